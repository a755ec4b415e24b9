/*
 * Binds a list of image strings to rows, and hands each string to Glide as the load source for
 * that row's image view.
 */
package com.cynoro.yvdocmr.comiccamera

import android.content.Context
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.fh.translate.mastermind.R

class ImagePreviewAdapter(var mcontext: Context) :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_image_preview) {
    override fun convert(holder: BaseViewHolder, item: String) {
        Glide.with(mcontext).load(item).into(holder.getView<ImageView>(R.id.iv_image))
    }
}
