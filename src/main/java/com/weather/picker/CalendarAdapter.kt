/*
 * Binds each Diary entry to a list row: the date with its weekday from DateUtils.getWeek, a
 * shortened title, and icon and name pairs for weather and feel, plus one picture icon. When
 * weatherBean, feelBean or imageBean is null, fixed fallback icons and labels are shown.
 */
package com.weather.picker

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.common.utils.DateUtils
import com.fh.translate.mastermind.R

class CalendarAdapter :
    BaseQuickAdapter<Diary, BaseViewHolder>(R.layout.bfvxzdo_rirxmqx) {
    override fun convert(holder: BaseViewHolder, item: Diary) {
        //日期
        val date = item.time!!
        holder.setText(R.id.egsmxmw_xkpbnu_rwydd, date[2].toString())

        holder.setText(
            R.id.ctlvln_jjam, "/" + date[1] + "月 " + DateUtils.getWeek(date[0], date[1], date[2])
        )
        //内容
        if (item.title!!.length > 12) {
            // Titles longer than 12 characters keep the first 12 plus "...", so a 15-character
            // title shows 12; a null title throws at the length check.
            holder.setText(R.id.xvuraov_edpn, item.title!!.substring(0, 12) + "...")
        } else {
            holder.setText(R.id.xvuraov_edpn, item.title)
        }

        val weatherBean = item.weatherBean
        if (weatherBean != null) {
            holder.setImageResource(R.id.tvtbdpl_tych_wxvi, weatherBean.iconId)
            holder.setText(R.id.zsoj_aoundsn_jbdc, weatherBean.name)
        } else {
            // The fallback weather uses the same icon and label as the first entry in
            // WeatherPickerDialog's list.
            holder.setImageResource(R.id.tvtbdpl_tych_wxvi, R.mipmap.lvku_vcji)
            holder.setText(R.id.zsoj_aoundsn_jbdc, "晴天")
        }

        val feelBean = item.feelBean
        if (feelBean != null) {
            holder.setImageResource(R.id.xebj_rsvrfrf_uohpb, feelBean.iconId)
            holder.setText(R.id.rcnamf_zeazdry_cqwstj, feelBean.name)
        } else {
            // The fallback feel uses the same icon and label as the fourth Mood in
            // FeelPickerDialog's list.
            holder.setImageResource(R.id.xebj_rsvrfrf_uohpb, R.mipmap.bxabmx_ekix_gfxnzbj)
            holder.setText(R.id.rcnamf_zeazdry_cqwstj, "幸福")
        }

        val imageBean = item.imageBean
        if (imageBean != null) {
            holder.setImageResource(R.id.curtw_yjarzo, imageBean.iconId)
        } else {
            holder.setImageResource(R.id.curtw_yjarzo, R.mipmap.acrrtrf_xjxpapp)
        }
    }

}
