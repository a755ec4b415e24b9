/*
 * Binds each WeatherBean to a row built from one layout, showing its name as text and its iconId
 * as the row's image.
 */
package com.weather.picker

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.fh.translate.mastermind.R

class MenuAdapter :
    BaseQuickAdapter<WeatherBean, BaseViewHolder>(R.layout.aawam_zmxuxeg_okmjy) {

    override fun convert(holder: BaseViewHolder, item: WeatherBean) {
        holder.setText(R.id.whgk_nvrbzm, item.name)
        holder.setImageResource(R.id.tvtbdpl_tych_wxvi, item.iconId)

    }
}
