/*
 * Shows a centered dialog with a three-column grid of six fixed Picture resources. Tapping a cell
 * passes that Picture to the registered listener and then closes the dialog. init wires the close
 * button, grid, adapter and click handler, then calls the activity's loadNative extension on a
 * frame container. A listener can be set through the property or through setOnSelectClickListence.
 */
package com.weather.picker

import android.app.Activity
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.dialog.BaseCenterDialog
import com.common.ext.loadNative
import com.fh.translate.mastermind.R

class ImagePickerDialog(private val activity: Activity) : BaseCenterDialog(activity) {

    /**
     * While this is null, a tap only dismisses the dialog.
     */
    var lisenter: OnSelectClickListence? = null

    private var adapter: ImageBeanAdapter? = null

    /**
     * The click position indexes straight into this list, so the adapter must show this same list
     * in this order.
     */
    private val imageList = arrayListOf<Picture>(
        Picture(R.mipmap.acrrtrf_xjxpapp),
        Picture(R.mipmap.kqrqaa_lhlx_zivy),
        Picture(R.mipmap.jahy_hsikd),
        Picture(R.mipmap.xfzvpjn_ppukt),
        Picture(R.mipmap.ncxvj_tlpmhfn_qnsqu),
        Picture(R.mipmap.pziras_xpiwdv_mndcch)
    )

    override fun init() {
        findViewById<ImageView>(R.id.ozhk_sbemhca).setOnClickListener { dismiss() }
        // With three columns, the six pictures fill two rows.
        findViewById<RecyclerView>(R.id.pnsbejg_xviskkz_ixbm).layoutManager = GridLayoutManager(context, 3, GridLayoutManager.VERTICAL, false)
        adapter = ImageBeanAdapter()
        findViewById<RecyclerView>(R.id.pnsbejg_xviskkz_ixbm).adapter = adapter
        adapter?.setNewInstance(imageList)
        // Position p selects imageList[p], so tapping the fourth cell (position 3) sends the
        // fourth Picture. The listener runs before dismiss.
        adapter?.setOnItemClickListener { _, _, position ->
            lisenter?.select(imageList[position])
            dismiss()
        }
        activity.loadNative(findViewById<FrameLayout>(R.id.dlps_aezmyj), 1)
    }

    override fun setEnterAnim() = null

    override fun setExitAnim() = null

    override fun setWidthScale(): Float {
        return 0.8f
    }

    override fun getContentViewId(): Int {
        return R.layout.kixp_zuzlfw
    }


    /**
     * Callback that receives the Picture chosen in the grid.
     */
    interface OnSelectClickListence {
        fun select(bean: Picture)
    }

    fun setOnSelectClickListence(lisenter: OnSelectClickListence) {
        this.lisenter = lisenter
    }

}
