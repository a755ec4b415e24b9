/*
 * Adapter that shows each Picture only as its iconId image in the row layout; it binds no text.
 */
package com.weather.picker

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.fh.translate.mastermind.R

class ImageBeanAdapter : BaseQuickAdapter<Picture, BaseViewHolder>(R.layout.imxoms_jjszzm_wiahb) {
    override fun convert(holder: BaseViewHolder, item: Picture) {
        holder.setImageResource(R.id.curtw_yjarzo, item.iconId)

    }


}
