package com.account.book.ui

import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cynoro.yvdocmr.ujnzihaq.wfszdwiq.BillSection
import com.fh.translate.mastermind.R

/** The month list: a header row per day, then one row per bill (the row root is R.id.psutbcv_lgovuq). */
class MonthBillAdapter(data: MutableList<BillSection>) :
    BaseSectionQuickAdapter<BillSection, BaseViewHolder>(R.layout.item_bill_day_header, R.layout.item_bill_row, data) {

    override fun convertHeader(helper: BaseViewHolder, item: BillSection) {
        val day = item.dailyBillDetail ?: return
        helper.setText(R.id.tv_day_date, day.billDate)
            .setText(R.id.tv_day_week, day.weekFlag)
            .setText(R.id.tv_day_income, "收入:" + day.incomeAmount)
            .setText(R.id.tv_day_expend, "支出:" + day.expenditureAmount)
    }

    override fun convert(holder: BaseViewHolder, item: BillSection) {
        val bill = item.userAccountBook ?: return
        val income = bill.billTypeName == "收入"
        val icon = when (bill.billName) {
            "其他" -> if (income) R.mipmap.orbj_fttr_erqz else R.mipmap.gpam_gvutblw
            "礼金" -> if (income) R.mipmap.jkqfd_qlocj_tumuvzv else R.mipmap.vrbt_iayte
            else -> ICONS[bill.billName] ?: R.mipmap.gpam_gvutblw
        }
        holder.setImageResource(R.id.iv_bill_icon, icon)
            .setText(R.id.tv_bill_name, bill.billName)
            .setText(R.id.tv_bill_remarks, bill.remarks)
            .setText(R.id.tv_bill_amount, (if (income) "+" else "-") + bill.billAmount)
    }

    companion object {
        private val ICONS = mapOf(
            "亲友" to R.mipmap.gyhnluy_pjejyjg, "书籍" to R.mipmap.oefa_updwgm, "住房" to R.mipmap.znug_wksriru,
            "交通" to R.mipmap.wmklfg_pkjj, "办公" to R.mipmap.ckjxkmp_voxgz, "兼职" to R.mipmap.fkqdt_kgxi_fhbli,
            "医疗" to R.mipmap.nmzjme_nhbfjxs, "娱乐" to R.mipmap.eqfpld_dqlth_bkukf, "学习" to R.mipmap.hahgxgx_krvf_zzjpgoe,
            "孩子" to R.mipmap.twkquer_dwjo, "居家" to R.mipmap.fybe_fkinqr_yrbqw, "宠物" to R.mipmap.ogbpvn_jchejiq_drgkaz,
            "工资" to R.mipmap.hrkso_llyhq_fzyy, "快递" to R.mipmap.ioagqx_ahou, "捐赠" to R.mipmap.dkdhgok_wfaz_aeevqox,
            "数码" to R.mipmap.ketun_tznxbh_wwpp, "日用" to R.mipmap.dgoqyf_sahl_lvtnzv, "旅行" to R.mipmap.bbcljzp_ylzdms_vgkgdev,
            "服饰" to R.mipmap.ipdg_wxkh_eushy, "水果" to R.mipmap.klbrz_flscz, "汽车" to R.mipmap.ydufl_yzdplml_ntefh,
            "烟酒" to R.mipmap.ainolk_pbzp, "理财" to R.mipmap.jeqkv_jianb_mlib, "社交" to R.mipmap.kzsvknt_mvel,
            "礼物" to R.mipmap.vvqodtm_aecq, "维修" to R.mipmap.albkr_goiizt, "美容" to R.mipmap.nbeebsd_kfdjap,
            "蔬菜" to R.mipmap.uqgtl_vzpyj, "购物" to R.mipmap.sdjos_qnyyaxu, "运动" to R.mipmap.btkayb_wutxil,
            "通讯" to R.mipmap.dfla_ptlg_nszwuwt, "长辈" to R.mipmap.aherou_fpkzijb_gvxdazn, "零食" to R.mipmap.rzsi_kjncu,
            "餐饮" to R.mipmap.secjwfn_scztt
        )
    }
}
