/*
 * Binds each Mood to one row of the item layout, showing its name as text and its iconId as the
 * image resource.
 */
package com.weather.picker

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.fh.translate.mastermind.R

class MoodAdapter : BaseQuickAdapter<Mood, BaseViewHolder>(R.layout.aawam_zmxuxeg_okmjy) {

    override fun convert(holder: BaseViewHolder, item: Mood) {
        holder.setText(R.id.whgk_nvrbzm,item.name);
        holder.setImageResource(R.id.tvtbdpl_tych_wxvi, item.iconId);
    }
}
