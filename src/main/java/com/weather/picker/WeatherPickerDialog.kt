/*
 * Centered dialog at 80% width that shows the fixed weatherList in a four-column grid through
 * MenuAdapter. A tapped WeatherBean goes to the listener and then the dialog closes. init sets the
 * title, the close button, the grid, the adapter and item clicks, and passes a frame to
 * loadNative. It uses the same layout and ids as FeelPickerDialog and differs only in its title,
 * adapter and list.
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

class WeatherPickerDialog(activity: Activity) : BaseCenterDialog(activity) {
    private val activity = activity
    var lisenter: OnSelectClickListence? = null

    override fun init() {

        // Sets the title, since the layout is shared with the feel picker.
        findViewById<TextView>(R.id.mpdqhr_oubyuhy_lwoc).text = "添加天气"
        findViewById<ImageView>(R.id.ozhk_sbemhca).setOnClickListener {
            dismiss()
        }
        findViewById<RecyclerView>(R.id.ejiy_fbmas).layoutManager =
            GridLayoutManager(context, 4, RecyclerView.VERTICAL, false)
        adapter = MenuAdapter()
        findViewById<RecyclerView>(R.id.ejiy_fbmas).adapter = adapter;
        // The adapter is given weatherList itself, so each grid position equals a list index.
        adapter?.setNewInstance(weatherList)
        adapter?.setOnItemClickListener { adapter, view, position ->
            lisenter?.select(weatherList.get(position))
            dismiss()
        }
        // Loads a native view into the frame container through the kept activity.
        activity.loadNative(findViewById<FrameLayout>(R.id.dlps_aezmyj), 1)
    }

    fun setOnSelectClickListence(lisenter: OnSelectClickListence) {
        this.lisenter = lisenter
    }

    private var adapter: MenuAdapter? = null
    override fun getContentViewId(): Int {
        return R.layout.lked_szlvfkr_otrx
    }

    /**
     * Twelve entries fill three rows of four; the first one is also CalendarAdapter's fallback
     * when a diary has no weather.
     */
    private val weatherList = arrayListOf<WeatherBean>(
        WeatherBean(R.mipmap.lvku_vcji, "晴天"),
        WeatherBean(R.mipmap.tujtp_jgnh, "多云"),
        WeatherBean(R.mipmap.pxbps_tmaonnw, "阴天"),
        WeatherBean(R.mipmap.yuzqfr_npsjdsc, "小雨"),
        WeatherBean(R.mipmap.threax_mosmdi_eriu, "中雨"),
        WeatherBean(R.mipmap.qucssb_bksckcx_glqlnbq, "大雨"),
        WeatherBean(R.mipmap.phkhin_uvylrt_rvtt, "闪电"),
        WeatherBean(R.mipmap.ycilf_cwzn, "大风"),
        WeatherBean(R.mipmap.zogko_qqli_vqwo, "雪"),
        WeatherBean(R.mipmap.btifs_ukmmo_niaq, "雾"),
        WeatherBean(R.mipmap.vyiaevz_lnch, "沙尘暴"),
        WeatherBean(R.mipmap.cavpbid_ltlui_hdyw, "未知")
    )


    override fun setWidthScale(): Float {
        return 0.8f
    }

    interface OnSelectClickListence {
        fun select(bean: WeatherBean)
    }

    override fun setEnterAnim() = null

    override fun setExitAnim() = null
}
