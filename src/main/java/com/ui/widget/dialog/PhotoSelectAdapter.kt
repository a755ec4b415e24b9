/*
 * Binds PhotoItem rows: each row loads item.path into its image with Glide and shows one of two
 * icons chosen by isChoose. The update methods change isChoose in the adapter's data and then
 * refresh. One toggles a single row, one keeps exactly one row chosen, and one sets every row.
 * Taps on the icon view are registered as child clicks, so the caller's handler decides which
 * update to run.
 */
package com.ui.widget.dialog

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.fh.translate.mastermind.R

class PhotoSelectAdapter(var mcontext: Context) :
    BaseQuickAdapter<PhotoItem, BaseViewHolder>(R.layout.qbri_mzfed_dyld) {

    init {
        addChildClickViewIds(R.id.mwbdidb_xkph);
    }

    override fun convert(holder: BaseViewHolder, item: PhotoItem) {
        var image: ImageView = holder.getView(R.id.emxnxkb_mpuhgeo);
        Glide.with(mcontext!!)
            .load(item.path)
            .into(image);
        if (item.isChoose) {
            holder.setImageResource(R.id.mwbdidb_xkph, R.mipmap.ebmm_ngifrb)
        } else {
            holder.setImageResource(R.id.mwbdidb_xkph, R.mipmap.irghox_jovv_qjoi)
        }

    }

    /**
     * position must be inside data, or the list access throws. Only that row is redrawn.
     */
    fun updateItems(position: Int) {
        data[position].isChoose = !data[position].isChoose
        notifyItemChanged(position)
    }

    /**
     * Every flag is cleared first, so the toggle always ends true. For example, with row 2 already
     * chosen, calling this for 2 leaves 2 chosen instead of clearing it.
     */
    fun updateSingleItems(position: Int) {
        for (index in 0 until data.size) {
            data[index].isChoose = false;
        }
        data[position].isChoose = !data[position].isChoose
        notifyDataSetChanged()
    }

    fun updateAllItems(ischoose:Boolean) {
        for (index in 0 until data.size) {
            data[index].isChoose = ischoose;
        }
        notifyDataSetChanged()
    }
}
