/*
 * Shows one bill entry passed in through intent extras and lets the user edit it or delete it from
 * the cached month list. initViewZs copies the extras into the fields, refreshData writes them
 * into the text views, and setColor picks an icon and background from the category name. Editing
 * opens BillEditActivity with request code 100, and onActivityResult copies the returned
 * SingleBillBean back into the fields and redraws. Deleting walks the cached "billInfoList" by
 * month, day group and bill id, subtracts the amount from the day and month totals, removes the
 * entry, writes the list back and finishes.
 */
package com.account.book.ui

import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.common.utils.ClickUtils
import com.common.utils.PrefsStore
import com.fh.translate.mastermind.R
import com.umeng.analytics.MobclickAgent
import com.common.ext.loadInter
import com.common.ext.loadNative
import com.common.ext.showLongToast
import com.app.ui.base.BaseActivity
import com.cynoro.yvdocmr.ujnzihaq.opfuka.CacheManager
import com.weather.picker.DeleteConfirmDialog
import com.cynoro.yvdocmr.ujnzihaq.wfszdwiq.SingleBillBean
import java.math.BigDecimal

class BillDetailActivity : BaseActivity() {
    /**
     * Id of the single entry; on delete it is matched against each userAccountBook.id.
     */
    var billId: Long = 0
    /**
     * Id of the day group; on delete it is matched against each dailyBillDetailItem.id.
     */
    var dailyBillId: Long = 0
    /**
     * Either "收入" or "支出" in practice; it decides which totals a delete subtracts from and changes
     * the icon for some categories.
     */
    var billTypeName: String = ""
    var billName: String? = null
    /**
     * Kept as a decimal string because delete parses it with BigDecimal, which throws if the text
     * is not a number.
     */
    var billAmount: String = ""
    var billDate: String? = null
    var remarks: String? = null
    /**
     * Compared with dailyBillItem.date to find the month on delete; after an edit it becomes the
     * first seven characters of the new billDate.
     */
    var chooseMonth: String = ""
    /**
     * Sets both flags to true on every pause, including when the user leaves for the edit screen
     * or the activity finishes.
     */
    override fun onPause() {
        super.onPause()
        PrefsStore.set("isFirst", true)
        PrefsStore.set("isFirst3", true)
    }

    override fun setZsLayoutId(): Int {
        return R.layout.wuvykrn_iscww
    }

    /**
     * Runs before refreshData can be used; billTypeName and billAmount are asserted with !!, so
     * starting without those extras throws, while the two ids default to 0.
     */
    override fun initViewZs(savedInstanceState: Bundle?) {
        MobclickAgent.onEvent(this, "billDetails")  // 自定义事件
        billId = intent.getLongExtra("billId", 0)
        billTypeName = intent.getStringExtra("billTypeName")!!
        billName = intent.getStringExtra("billName")
        billAmount = intent.getStringExtra("billAmount")!!
        billDate = intent.getStringExtra("billDate")
        remarks = intent.getStringExtra("remarks")
        dailyBillId = intent.getLongExtra("dailyBillId",0)
        // Only overwrites chooseMonth when the extra exists, so the field otherwise keeps its
        // initial value.
        if(intent.getStringExtra("chooseMonth")!=null){
            chooseMonth = intent.getStringExtra("chooseMonth")!!
        }
        this.refreshData()
    }

    /**
     * 查看之后刷新界面
     */
    fun refreshData() {
        // Re-reads every field, so it is also called after an edit returns; billName!! below
        // throws if no name was passed.
        findViewById<TextView>(R.id.wmrei_ksza).text = billTypeName
        findViewById<TextView>(R.id.niarbp_jpfil_psjme).text = billName
        findViewById<TextView>(R.id.zuerfrz_jekwc).text = billAmount
        findViewById<TextView>(R.id.prvi_dkddz).text = billDate
        findViewById<TextView>(R.id.rnjmqbu_czym).text = remarks
        setColor(billName!!,billTypeName)
    }

    /**
     * 协同初始化额外的数据
     */
    override fun initZsData() {
        val  container = findViewById<FrameLayout>(R.id.zzyxb_wrua_exsz)
        // loadNative receives this container to fill.
        loadNative(this,container)
        // Back icon simply closes the screen without returning a result.
        findViewById<ImageView>(R.id.bhzee_efomr).setOnClickListener {
            finish()
        }
        // 编辑账单
        val editButton = findViewById<TextView>(R.id.xosdam_szblhka)
        ClickUtils.doubleClick(editButton, object : ClickUtils.OnEvent {
            override fun onEventClick() {
                MobclickAgent.onEvent(this@BillDetailActivity, "editBill")  // 自定义事件
                // The edit intent is only built inside the loadInter callback, so nothing launches
                // until that callback runs.
                loadInter(this@BillDetailActivity){
                    val intent = Intent(
                        this@BillDetailActivity,
                        BillEditActivity::class.java
                    )
                    intent.putExtra("isAppend", 2) // 把是添加还是编辑传过去
                    intent.putExtra("billId", billId) // 账单id
                    intent.putExtra("dailyBillId", dailyBillId)
                    intent.putExtra("billTypeName", billTypeName)
                    intent.putExtra("billName", billName)
                    intent.putExtra("billAmount", billAmount)
                    intent.putExtra("billDate", billDate)
                    intent.putExtra("remarks", remarks)
                    intent.putExtra("chooseMonth", chooseMonth)
                    // Request code 100 must match the check in onActivityResult, or the edited
                    // values are never shown.
                    startActivityForResult(
                        intent,
                        100
                    )
                }
            }
        })

        // 删除单条账单
        val deleteButton = findViewById<TextView>(R.id.egec_otssd_kzezz)
        ClickUtils.doubleClick(deleteButton, object : ClickUtils.OnEvent {
            override fun onEventClick() {
                loadInter(this@BillDetailActivity){
                    // The dialog is created inside the loadInter callback; delete() runs only
                    // after the user confirms in it.
                    val deleteConfirmDialog = DeleteConfirmDialog(this@BillDetailActivity)
                    deleteConfirmDialog.setOnSelectClickListence(object :
                        DeleteConfirmDialog.OnSelectClickListence {
                        override fun delete() {
                            MobclickAgent.onEvent(this@BillDetailActivity,"deleteBill")
                            // 当前整个月份账单的数据
                            val billInfoList = CacheManager.getInstance().getDataList("billInfoList")
                            if(billInfoList!=null){
                                // Shared by all three loops so only the first matching month, day
                                // and entry are changed, even if ids repeat.
                                var isDeleted = false
                                // 遍历查找要删除的那条账单数据
                                for (dailyBillItem in billInfoList) {
                                    if(chooseMonth == dailyBillItem.date && !isDeleted){
                                        // Both the month bean and its day list are asserted
                                        // non-null once a month matches.
                                        val jzHomeBillBean = dailyBillItem.jzHomeBillBean!!
                                        val dailyBillDetailList = jzHomeBillBean!!.dailyBillDetailList!!
                                        for (dailyBillDetailItem in dailyBillDetailList){
                                            // The day group is identified by dailyBillId, then the
                                            // entry inside it by billId.
                                            if(dailyBillDetailItem.id == dailyBillId && !isDeleted){
                                                // 遍历账单list找到这条账单
                                                val userAccountBooks = dailyBillDetailItem.userAccountBooks!!
                                                for (userAccountBook in userAccountBooks){
                                                    if(userAccountBook.id == billId && !isDeleted){
                                                        // 更改详情
                                                        if(billTypeName == "收入"){
                                                            dailyBillDetailItem.incomeAmount = BigDecimal(dailyBillDetailItem.incomeAmount).subtract(BigDecimal(billAmount)).toString()
                                                            jzHomeBillBean.totalIncomeAmount = BigDecimal(jzHomeBillBean.totalIncomeAmount).subtract(BigDecimal(billAmount)).toString()
                                                        }else{
                                                            dailyBillDetailItem.expenditureAmount = BigDecimal(dailyBillDetailItem.expenditureAmount).subtract(BigDecimal(billAmount)).toString()
                                                            jzHomeBillBean.totalExpenditureAmount = BigDecimal(jzHomeBillBean.totalExpenditureAmount).subtract(BigDecimal(billAmount)).toString()
                                                        }
                                                        // 删除账单
                                                        userAccountBooks.remove(userAccountBook)
                                                        isDeleted = true
                                                        break
                                                    }
                                                }
                                                // When the day has no entries left, the whole day
                                                // group is dropped and the day loop stops, since
                                                // that list was just changed during iteration.
                                                if(userAccountBooks.size == 0){
                                                    dailyBillDetailList.remove(dailyBillDetailItem)
                                                    break
                                                }
                                            }
                                        }

                                    }
                                }
                                // The list is saved back even when nothing matched; the toast only
                                // appears for a real deletion, but the screen closes either way.
                                CacheManager.getInstance().setDataList("billInfoList",billInfoList)
                                if (isDeleted) showLongToast("删除成功")
                                finish()
                            }
                        }
                    })
                    deleteConfirmDialog.show()
                }
            }
        })
    }

    /**
     * 编辑账单返回过来的参数回调
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // resultCode is not checked, so any returned data with request code 100 is applied.
        if (requestCode == 100 && data != null) {
            // 更改显示在界面中的数值
            val billBean = data.getSerializableExtra("singleBillBean") as SingleBillBean
            val billType = billBean.billType
            // Type 1 means income; null or any other value is shown as expenditure.
            if (billType == null || billType != 1) {
                billTypeName = "支出"
            } else {
                billTypeName = "收入"
            }
            // The id is asserted non-null, while dailyBillId and chooseMonth keep their previous
            // values when the bean lacks a day id or date, so a later delete still searches a
            // month and day.
            billId = billBean.id!!; dailyBillId = billBean.dailyBillId ?: dailyBillId; chooseMonth = billBean.billDate?.take(7) ?: chooseMonth
            billName = billBean.billName
            billAmount = billBean.billAmount.toString()
            billDate = billBean.billDate
            remarks = billBean.remarks
            // Redraws text, icon and background with the edited values.
            refreshData()
        }
    }

    /**
     * Starts from a default icon and background and lets the category name override either.
     * Categories that only set an icon, such as "住房", keep the default background, and unknown
     * names keep the default icon but get the else background. Only "其他" and "礼金" also depend on
     * billTypeName.
     */
    fun setColor(billName: String, billTypeName: String){
        var iconId = R.mipmap.gpam_gvutblw
        // 设置背景颜色和图标
        var drawableId = R.color.brjep_shshdts
        when (billName!!) {
            "亲友" -> {
                drawableId = R.color.pcfqthz_wghttvl_qjrhco
                iconId = R.mipmap.gyhnluy_pjejyjg
            }
            "书籍" -> {
                drawableId = R.color.qqbp_nrjk_kurnja
                iconId = R.mipmap.oefa_updwgm
            }
            "住房" ->
                iconId = R.mipmap.znug_wksriru
            "交通" -> {
                drawableId = R.color.aecjsub_srdud
                iconId = R.mipmap.wmklfg_pkjj
            }
            "其他" -> {
                // For expenditure only the background changes, so the default icon stays.
                if (billTypeName == "支出") {
                    drawableId = R.color.vbnsypu_wlgqfi_cqdoolc
                } else {
                    iconId = R.mipmap.orbj_fttr_erqz
                    drawableId = R.color.qqbp_nrjk_kurnja
                }
            }
            "办公" -> {
                drawableId = R.color.yiialyy_nxey
                iconId = R.mipmap.ckjxkmp_voxgz
            }
            "兼职" -> {
                drawableId = R.color.vbnsypu_wlgqfi_cqdoolc
                iconId = R.mipmap.fkqdt_kgxi_fhbli
            }
            "医疗" -> {
                drawableId = R.color.ffyuzok_hutgw
                iconId = R.mipmap.nmzjme_nhbfjxs
            }
            "娱乐" -> {
                drawableId = R.color.vbnsypu_wlgqfi_cqdoolc
                iconId = R.mipmap.eqfpld_dqlth_bkukf
            }
            "学习" ->
                iconId = R.mipmap.hahgxgx_krvf_zzjpgoe
            "孩子" -> {
                drawableId = R.color.ffyuzok_hutgw
                iconId = R.mipmap.twkquer_dwjo
            }
            "居家" -> {
                drawableId = R.color.pcfqthz_wghttvl_qjrhco
                iconId = R.mipmap.fybe_fkinqr_yrbqw
            }
            "宠物" -> {
                drawableId = R.color.aecjsub_srdud
                iconId = R.mipmap.ogbpvn_jchejiq_drgkaz
            }
            "工资" -> {
                drawableId = R.color.owgcrlc_ytds_gpiu
                iconId = R.mipmap.hrkso_llyhq_fzyy
            }
            "快递" -> {
                drawableId = R.color.owgcrlc_ytds_gpiu
                iconId = R.mipmap.ioagqx_ahou
            }
            "捐赠" -> {
                drawableId = R.color.qqbp_nrjk_kurnja
                iconId = R.mipmap.dkdhgok_wfaz_aeevqox
            }
            "数码" -> {
                drawableId = R.color.vbnsypu_wlgqfi_cqdoolc
                iconId = R.mipmap.ketun_tznxbh_wwpp
            }
            "日用" -> {
                drawableId = R.color.vbnsypu_wlgqfi_cqdoolc
                iconId = R.mipmap.dgoqyf_sahl_lvtnzv
            }
            "旅行" -> {
                drawableId = R.color.aecjsub_srdud
                iconId = R.mipmap.bbcljzp_ylzdms_vgkgdev
            }
            "服饰" -> {
                drawableId = R.color.aecjsub_srdud
                iconId = R.mipmap.ipdg_wxkh_eushy
            }
            "水果" ->
                iconId = R.mipmap.klbrz_flscz
            "汽车" -> {
                drawableId = R.color.pcfqthz_wghttvl_qjrhco
                iconId = R.mipmap.ydufl_yzdplml_ntefh
            }
            "烟酒" -> {
                drawableId = R.color.owgcrlc_ytds_gpiu
                iconId = R.mipmap.ainolk_pbzp
            }
            "理财" -> {
                drawableId = R.color.yiialyy_nxey
                iconId = R.mipmap.jeqkv_jianb_mlib
            }
            "社交" -> {
                drawableId = R.color.yiialyy_nxey
                iconId = R.mipmap.kzsvknt_mvel
            }
            "礼物" -> {
                drawableId = R.color.vbnsypu_wlgqfi_cqdoolc
                iconId = R.mipmap.vvqodtm_aecq
            }
            "礼金" -> {
                // Gift money gets a different color and icon depending on whether it was paid out
                // or received.
                if (billTypeName == "支出") {
                    drawableId = R.color.owgcrlc_ytds_gpiu
                    iconId = R.mipmap.vrbt_iayte
                } else {
                    drawableId = R.color.aecjsub_srdud
                    iconId = R.mipmap.jkqfd_qlocj_tumuvzv
                }
            }
            "维修" -> {
                drawableId = R.color.ffyuzok_hutgw
                iconId = R.mipmap.albkr_goiizt
            }
            "美容" -> {
                drawableId = R.color.owgcrlc_ytds_gpiu
                iconId = R.mipmap.nbeebsd_kfdjap
            }
            "蔬菜" -> {
                drawableId = R.color.qqbp_nrjk_kurnja
                iconId = R.mipmap.uqgtl_vzpyj
            }
            "购物" -> {
                drawableId = R.color.yiialyy_nxey
                iconId = R.mipmap.sdjos_qnyyaxu
            }
            "运动" -> {
                drawableId = R.color.ffyuzok_hutgw
                iconId = R.mipmap.btkayb_wutxil
            }
            "通讯" -> {
                drawableId = R.color.yiialyy_nxey
                iconId = R.mipmap.dfla_ptlg_nszwuwt
            }
            "长辈" -> {
                drawableId = R.color.qqbp_nrjk_kurnja
                iconId = R.mipmap.aherou_fpkzijb_gvxdazn
            }
            "零食" -> {
                drawableId = R.color.pcfqthz_wghttvl_qjrhco
                iconId = R.mipmap.rzsi_kjncu
            }
            "餐饮" -> {
                drawableId = R.color.owgcrlc_ytds_gpiu
                iconId = R.mipmap.secjwfn_scztt
            }
            else ->
                drawableId = R.color.ffyuzok_hutgw
        }
        // Glide loads the chosen resource id into the icon view, and the layout behind it takes
        // the chosen color as its background.
        Glide.with(this).load(iconId)
            .into(findViewById<ImageView>(R.id.kfsmlzn_qadrs_vwlbf))
        findViewById<RelativeLayout>(R.id.nzuaj_lsdiclo).setBackgroundResource(drawableId)
    }

}
