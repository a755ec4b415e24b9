/*
 * Centered dialog at 80% width that shows the fixed feelList in a four-column grid through
 * MoodAdapter. A tapped Mood goes to the listener and then the dialog closes. init sets the title,
 * the close button, the grid, the adapter and item clicks, and passes a frame to loadNative. It
 * uses the same layout and view ids as WeatherPickerDialog and sets its own title text.
 */
package com.weather.picker

import android.app.Activity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.dialog.BaseCenterDialog
import com.fh.translate.mastermind.R
import com.common.ext.loadNative

class FeelPickerDialog(activity: Activity) : BaseCenterDialog(activity) {
    private val activity = activity
    var lisenter: OnSelectClickListence? = null

    override fun init() {

        // Sets the title, since the layout is shared with the weather picker.
        findViewById<TextView>(R.id.mpdqhr_oubyuhy_lwoc).text = "添加心情"

        findViewById<ImageView>(R.id.ozhk_sbemhca).setOnClickListener {
            dismiss()
        }
        findViewById<RecyclerView>(R.id.ejiy_fbmas).layoutManager =
            GridLayoutManager(context, 4, RecyclerView.VERTICAL, false)
        adapter = MoodAdapter()
        findViewById<RecyclerView>(R.id.ejiy_fbmas).adapter = adapter;
        // The adapter is given feelList itself, so grid positions match list indexes.
        adapter?.setNewInstance(feelList)
        adapter?.setOnItemClickListener { adapter, view, position ->
            lisenter?.select(feelList.get(position))
            dismiss()
        }
        activity.loadNative(findViewById<FrameLayout>(R.id.dlps_aezmyj), 1)
    }

    fun setOnSelectClickListence(lisenter: OnSelectClickListence) {
        this.lisenter = lisenter
    }

    private var adapter: MoodAdapter? = null
    override fun getContentViewId(): Int {
        return R.layout.lked_szlvfkr_otrx
    }

    /**
     * Twelve moods fill three rows of the four-column grid, and the order here sets each one's
     * grid cell.
     */
    private val feelList = arrayListOf<Mood>(
        Mood(R.mipmap.otiq_fkwor, "开心"),
        Mood(R.mipmap.zdughh_iance_baio, "调皮"),
        Mood(R.mipmap.ubegkys_deveirs_xbowco, "得意"),
        Mood(R.mipmap.bxabmx_ekix_gfxnzbj, "幸福"),
        Mood(R.mipmap.xssire_cplsn_mhfb, "恐惧"),
        Mood(R.mipmap.whuuf_abfhxl_qomjee, "伤心"),
        Mood(R.mipmap.ccdd_oyhc, "焦虑"),
        Mood(R.mipmap.xybi_ydbz_gipm, "生气"),
        Mood(R.mipmap.ngrig_ptthjoa, "思考"),
        Mood(R.mipmap.brybznh_jkjam_nucdet, "失望"),
        Mood(R.mipmap.rpyfd_qybrtfg_sfkny, "恶心"),
        Mood(R.mipmap.emssv_vmmhi, "平静")
    )


    override fun setWidthScale(): Float {
        return 0.8f
    }

    interface OnSelectClickListence {
        fun select(bean: Mood)
    }

    override fun setEnterAnim() = null

    override fun setExitAnim() = null
}
