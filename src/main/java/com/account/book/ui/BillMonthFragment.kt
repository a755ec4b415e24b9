/*
 * Shows the bills of one month, read from the list cached under "billInfoList", and lets the user
 * switch months, open, add and swipe-delete bills. Each cached item pairs a "yyyy-MM" date with a
 * HomeBillBean holding month totals and a list of days, each day holding its entries.
 * refreshLocalData finds the item for chooseMonth, and setListData flattens it into dataList, the
 * rows the adapter draws. Deletes edit the cached objects, write the list back and reload;
 * pull-down, pull-up and the month picker change chooseMonth before reloading. Callers set
 * isRefresh and isLoadMore before reloading, because setListData reads them to choose a slide-in
 * animation.
 */
package com.account.book.ui

import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.common.utils.ClickUtils
import com.common.utils.PrefsStore
import com.common.utils.StatusBarUtils
import com.fh.translate.mastermind.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.umeng.analytics.MobclickAgent
import com.common.ext.loadInter
import com.common.ext.loadNative
import com.yanzhenjie.recyclerview.SwipeMenuItem
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import com.cynoro.yvdocmr.qresusjz.BaseFragment
import com.cynoro.yvdocmr.ujnzihaq.opfuka.CacheManager
import com.cynoro.yvdocmr.ujnzihaq.wfszdwiq.BillSection
import com.cynoro.yvdocmr.ujnzihaq.wfszdwiq.HomeBillBean
import com.cynoro.yvdocmr.ujnzihaq.wfszdwiq.HomeBillBean.DailyBillDetail

import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * Every edit goes to the cached list first and the screen is then rebuilt from it, so dataList
 * changes only inside setListData.
 */
class BillMonthFragment : BaseFragment() {
    /**
     * Created in initView; setListData dereferences it with !!, so initView must run before any
     * reload.
     */
    var monthBillAdapter: MonthBillAdapter? = null
    /**
     * Set true only by the pull-up handler; when setListData sees it, the list slides in from
     * below the screen.
     */
    var isLoadMore = false
    /**
     * Set true only by pull-down, which makes setListData drop the list in from above. Every
     * reload path sets both flags first and never both true, so at most one animation runs and the
     * other reloads show none.
     */
    var isRefresh = false
    /**
     * Month on screen as "yyyy-MM"; it must equal a cached item's date exactly for that month's
     * data to appear, so any change to its format breaks every lookup.
     */
    var chooseMonth = ""//选择的月份
    /**
     * The adapter holds this same list object, so setListData clears and refills it in place; the
     * swipe-menu and click handlers use their positions as indexes into it, with header and entry
     * rows mixed.
     */
    var dataList = mutableListOf<BillSection>()
    /**
     * Starts as the month before today, then each setListData replaces it with the bean's value,
     * or "" when that is null or empty.
     */
    var lastMonth = ""//上个月
    /**
     * Same as lastMonth, but one month after today at start.
     */
    var nextMonth = ""

    /**
     * Sets the "isFirst3" flag that onResume checks and clears, fills the header with the current
     * month, wires the swipe-to-delete menu, the adapter and its click handler, and ends with the
     * first refreshLocalData.
     */
    override fun initView() {
        PrefsStore.set("isFirst3",true)
        val mContext: Context = requireActivity()
        val statusBarBg = requireView().findViewById<RelativeLayout>(R.id.eiyw_rnevtk_uvqieb)
        StatusBarUtils.setPaddingSmart(mContext, statusBarBg)



        // "yyyy-MM" gives a four-digit year and a zero-padded two-digit month, so split("-")
        // yields exactly two parts: index 0 for the year label and index 1 for the month label.
        val c = Calendar.getInstance()
        val df = SimpleDateFormat("yyyy-MM")
        val mm = df.format(c.time)
        chooseMonth=mm
        val units = mm.split("-").toTypedArray()
        requireView().findViewById<TextView>(R.id.ferdbxu_yeyllkf).text = units[0]
        requireView().findViewById<TextView>(R.id.xgajlg_mbip_vvpjm).text = units[1]

        // Calendar.add carries across the year, so in January the month before formats as December
        // of the previous year.
        val cc = Calendar.getInstance()
        cc.add(Calendar.MONTH,-1)
        lastMonth = df.format(cc.time)



        // Likewise, in December this formats as January of the following year.
        val cc2 = Calendar.getInstance()
        cc2.add(Calendar.MONTH,+1)
        nextMonth =  df.format(cc2.time)

        Log.d("hahah",lastMonth+"...."+nextMonth)


        val layoutManager = LinearLayoutManager(activity)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        requireView().findViewById<SwipeRecyclerView>(R.id.ucrfnwp_eypuja_qhjoxf).setLayoutManager(layoutManager)
        // The creator runs for each view type, and each type gets the same single right-side
        // delete item, so header and entry rows can both be swiped; dp2px turns the 67 dp width
        // into pixels.
        requireView().findViewById<SwipeRecyclerView>(R.id.ucrfnwp_eypuja_qhjoxf).setSwipeMenuCreator { swipeLeftMenu, swipeRightMenu, viewType ->
            val deleteItem = SwipeMenuItem(activity) // 各种文字和图标属性
                .setBackgroundColor(resources.getColor(R.color.yjrstv_veiyo))
                .setText("删除")
                .setTextColor(resources.getColor(R.color.whenbv_qbnwpz_qnehn))
                .setWidth(dp2px(67f))
                .setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
            // 添加右侧的，如果不添加，则右侧不会出现菜单。
            swipeRightMenu.addMenuItem(deleteItem)
        }

        // The handler treats position as an index into dataList; the menu is closed and an
        // analytics event logged before the deletion itself, which is in the block passed to
        // loadInter.
        requireView().findViewById<SwipeRecyclerView>(R.id.ucrfnwp_eypuja_qhjoxf).setOnItemMenuClickListener { menuBridge, position ->
            menuBridge.closeMenu()
            MobclickAgent.onEvent(activity,"deleteBill")

            loadInter(requireActivity()) {
                // A header row (dailyBillDetail set) deletes its whole day; any other row is taken
                // as an entry row and deletes only its userAccountBook.
                val billSection = dataList[position]

                // Day deletion: find the cached item for chooseMonth, find the day by id, take its
                // income and expenditure off the month totals, then remove the day. With a null
                // cache nothing happens; if no month or day matches, the unchanged list is still
                // written back and reloaded.
                if (billSection.dailyBillDetail != null) {
                    val dailyBillId = billSection.dailyBillDetail!!.id
                    val list = CacheManager.getInstance().getDataList("billInfoList")
                    if (null != list) {
                        // isDeleted stops all further matching once one day is removed; break only
                        // leaves the inner loop, so the outer loop goes on but skips every
                        // remaining item.
                        var isDeleted = false
                        for (dailyBillItem in list) {
                            if (chooseMonth == dailyBillItem.date&&!isDeleted) {
                                val jzHomeBillBean = dailyBillItem.JZHomeBillBean!!
                                val dailyBillDetailList: MutableList<DailyBillDetail> = jzHomeBillBean.dailyBillDetailList!!
                                // Totals are read once before the inner loop, which holds because
                                // at most one day is subtracted.
                                val totalIncomeAmount = jzHomeBillBean.totalIncomeAmount
                                val totalExpenditureAmount = jzHomeBillBean.totalExpenditureAmount

                                for (dailyBillDetail in dailyBillDetailList){
                                    if (dailyBillId == dailyBillDetail.id&&!isDeleted) {

                                        val incomeAmount = dailyBillDetail.incomeAmount
                                        val expenditureAmount = dailyBillDetail.expenditureAmount
                                        // BigDecimal works on the decimal text exactly, so a total
                                        // of "120.50" minus a day income of "20.50" gives "100.00"
                                        // with no binary rounding; every amount here must be valid
                                        // decimal text.
                                        jzHomeBillBean.totalIncomeAmount =
                                            BigDecimal(totalIncomeAmount).subtract(
                                                BigDecimal(
                                                    incomeAmount
                                                )
                                            )
                                                .toString()

                                        jzHomeBillBean.totalExpenditureAmount =
                                            BigDecimal(totalExpenditureAmount).subtract(
                                                BigDecimal(
                                                    expenditureAmount
                                                )
                                            )
                                                .toString()

                                        // The break right after remove ends the walk over the list
                                        // that was just changed; iterating on would trip the
                                        // modification check of standard Java list iterators.
                                        dailyBillDetailList.remove(
                                            dailyBillDetail
                                        )
                                        isDeleted = true
                                        break
                                    }
                                }
                            }
                        }
                        // The whole cached list is stored again and the month reloaded with both
                        // flags false, so the rows change without an animation.
                        CacheManager.getInstance().setDataList("billInfoList", list)
                        isRefresh = false
                        isLoadMore = false
                        refreshLocalData()
                    }
                } else {

                    // Entry deletion: the month item, then the day by the entry's dailyBillId,
                    // then the entry by its id; the amount comes off the day and month income when
                    // the type name is 收入 (income), otherwise off their expenditure.
                    val userAccountBook = billSection.userAccountBook
                    val billId = userAccountBook!!.id

                    val dailyBillId = userAccountBook!!.dailyBillId
                    val billAmount = userAccountBook!!.billAmount
                    val billTypeName = userAccountBook!!.billTypeName
                    val list = CacheManager.getInstance().getDataList("billInfoList")
                    if (null != list) {
                        var isDeleted = false
                        for (dailyBillItem in list) {
                            if (chooseMonth == dailyBillItem.date&&!isDeleted) {
                                val jzHomeBillBean = dailyBillItem.JZHomeBillBean!!
                                val dailyBillDetailList: MutableList<DailyBillDetail> = jzHomeBillBean.dailyBillDetailList!!
                                for (dailyBillDetail in dailyBillDetailList){
                                    if (dailyBillId == dailyBillDetail.id&&!isDeleted) {
                                        val userAccountBooks = dailyBillDetail.userAccountBooks!!

                                        for (userAccountBook in userAccountBooks){
                                            // Example: an expenditure entry of "15" in a day at
                                            // "40" and a month at "300" leaves the day at "25" and
                                            // the month at "285".
                                            if (billId == userAccountBook.id&&!isDeleted) {

                                                if (billTypeName == "收入") {
                                                    dailyBillDetail.incomeAmount =
                                                        BigDecimal(dailyBillDetail.incomeAmount).subtract(
                                                            BigDecimal(billAmount)
                                                        )
                                                            .toString()
                                                    jzHomeBillBean.totalIncomeAmount =
                                                        BigDecimal(jzHomeBillBean.totalIncomeAmount).subtract(
                                                            BigDecimal(billAmount)
                                                        )
                                                            .toString()
                                                } else {
                                                    dailyBillDetail.expenditureAmount =
                                                        BigDecimal(dailyBillDetail.expenditureAmount).subtract(
                                                            BigDecimal(billAmount)
                                                        )
                                                            .toString()
                                                    jzHomeBillBean.totalExpenditureAmount =
                                                        BigDecimal(jzHomeBillBean.totalExpenditureAmount).subtract(
                                                            BigDecimal(billAmount)
                                                        )
                                                            .toString()
                                                }
                                                // As in the day branch, break follows the removal at
                                                // once so the entry list is not iterated after the
                                                // change.
                                                userAccountBooks.remove(
                                                    userAccountBook
                                                )
                                                isDeleted = true

                                                break
                                            }
                                        }
                                        // A day left with no entries is removed too, and break
                                        // again leaves the day list right after changing it. A day
                                        // that still has entries stays, and the outer loops run on
                                        // with isDeleted blocking further matches.
                                        if (userAccountBooks.size == 0) {
                                            dailyBillDetailList.remove(
                                                dailyBillDetail
                                            )
                                            break
                                        }
                                    }
                                }
                            }
                        }
                        // Same save and plain reload as the day branch.
                        CacheManager.getInstance().setDataList("billInfoList", list)
                        isRefresh = false
                        isLoadMore = false
                        refreshLocalData()
                    }
                }
            }
        }


        // The adapter gets dataList itself, which lets setListData refresh it with
        // notifyDataSetChanged alone.
        monthBillAdapter = MonthBillAdapter(dataList)
        requireView().findViewById<SwipeRecyclerView>(R.id.ucrfnwp_eypuja_qhjoxf).setAdapter(monthBillAdapter)

        monthBillAdapter!!.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // Only clicks on the view with this id are handled, and only on entry rows; header
                // rows, with no userAccountBook, do nothing.
                if (view.id == R.id.psutbcv_lgovuq) {
                    val billSection = dataList[position]
                    if (billSection.userAccountBook != null) {
                        loadInter(requireActivity()) {

                            val userAccountBook = billSection.userAccountBook
                            // The detail screen gets the entry's fields as extras, with billAmount
                            // turned into text, plus chooseMonth; request code 100 is the one
                            // onActivityResult reloads on.
                            val intent = Intent(context, BillDetailActivity::class.java)
                            intent.putExtra("billId", userAccountBook!!.id)
                            intent.putExtra("dailyBillId", userAccountBook!!.dailyBillId)
                            intent.putExtra("billTypeName", userAccountBook!!.billTypeName)
                            intent.putExtra("billName", userAccountBook!!.billName)
                            intent.putExtra("billAmount", userAccountBook!!.billAmount.toString())
                            intent.putExtra("billDate", userAccountBook!!.billDate)
                            intent.putExtra("remarks", userAccountBook!!.remarks)
                            intent.putExtra("chooseMonth", chooseMonth)
                            startActivityForResult(intent, 100)
                        }
                    }
                }
            }
        })

        // First render of the current month, with both flags false so no animation runs.
        refreshLocalData()
    }

    /**
     * Finds the cached item whose date equals chooseMonth and hands its bean to setListData; if
     * several match, each call clears dataList first, so the last one wins. When no item matches
     * or the cache is null, the list is hidden, the empty view shown and both totals set to "0".
     * In every case the refresh and load-more indicators are finished, ending any pull in
     * progress.
     */
    fun refreshLocalData() {


        val billInfoList = CacheManager.getInstance().getDataList("billInfoList")
        var isSaved = false
        if (billInfoList != null) {
            for (dailyBillItem in billInfoList) {
                if (dailyBillItem.date == chooseMonth){
                    setListData(dailyBillItem.JZHomeBillBean!!)
                    isSaved = true
                }
            }
        } else {
            requireView().findViewById<TextView>(R.id.gxfjue_vgbib_xkvjq).text = "0"
            requireView().findViewById<TextView>(R.id.azhzdia_jegz).text  = "0"
        }
        if (!isSaved) {

            requireView().findViewById<SwipeRecyclerView>(R.id.ucrfnwp_eypuja_qhjoxf).removeAllViews()
            requireView().findViewById<SwipeRecyclerView>(R.id.ucrfnwp_eypuja_qhjoxf).visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.movyu_cieizzy).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.gxfjue_vgbib_xkvjq).text = "0"
            requireView().findViewById<TextView>(R.id.azhzdia_jegz).text  = "0"

        }
        requireView().findViewById<SmartRefreshLayout>(R.id.pxtbz_chfy_qdqs).finishLoadMore()
        requireView().findViewById<SmartRefreshLayout>(R.id.pxtbz_chfy_qdqs).finishRefresh()
    }


    /**
     * Returns true only when nowDate is a strictly earlier month than compareDate. Parsing
     * "yyyy-MM" gives the first day of that month, so the same month twice gives false, and text
     * that fails to parse is printed and also gives false. Pull-down passes chooseMonth first to
     * find later months; pull-up passes the cached date first to find earlier ones.
     */
    fun compareDate(nowDate:String,compareDate:String):Boolean{
        val sdf = SimpleDateFormat("yyyy-MM")
        try {
            val nowTime = sdf.parse(nowDate);
            val compareTime = sdf.parse(compareDate);
            return  nowTime.before(compareTime);

        }  catch(e:Exception) {
            e.printStackTrace();
            return false;

        }
    }


    /**
     * Registers the pull-down, pull-up, add and month-picker handlers; each one that changes
     * chooseMonth updates the two header labels before calling refreshLocalData.
     */
    override fun initData() {
        requireView().findViewById<SmartRefreshLayout>(R.id.pxtbz_chfy_qdqs)
            .setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
                // The setOnLoadMoreListener call further down replaces this empty handler, so
                // pull-up is handled there.
                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    //加载更多

                }

                // Pull-down moves to a later month: the first cached item, in list order, that is
                // later than chooseMonth and has at least one day. That is the nearest later month
                // only when the cache is stored in ascending date order.
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    //刷新
                    loadInter(requireActivity()) {
                        // isRefresh true makes setListData drop the new month in from above.
                        isRefresh = true
                        isLoadMore = false
                        val billInfoList = CacheManager.getInstance().getDataList("billInfoList")
                        var isGet: Boolean = false
                        var laterMonth: String = ""

                        if (null != billInfoList) {


                            for (dailyBillItem in billInfoList) {
                                if (!isGet){

                                    if (chooseMonth != dailyBillItem.date){
                                        // isGet stops the search at the first match; months whose
                                        // day list is null or empty are passed over, so pulling
                                        // skips empty months.
                                        if (compareDate(chooseMonth,dailyBillItem.date) && !dailyBillItem.JZHomeBillBean?.dailyBillDetailList.isNullOrEmpty()){
                                            laterMonth = dailyBillItem.date
                                            isGet = true
                                        }
                                    }
                                }
                            }

                            // An empty laterMonth means no later month is cached, so the view stays
                            // as it is and only the pull gesture is ended.
                            if (laterMonth.length >0 ){
                                // The found month becomes current, and its labels come from the
                                // same "yyyy-MM" split used in initView.
                                chooseMonth=laterMonth
                                val units = chooseMonth.split("-").toTypedArray()
                                requireView().findViewById<TextView>(R.id.ferdbxu_yeyllkf).text = units[0]
                                requireView().findViewById<TextView>(R.id.xgajlg_mbip_vvpjm).text = units[1]
                                refreshLocalData()

                            }else{
                                requireView().findViewById<SmartRefreshLayout>(R.id.pxtbz_chfy_qdqs).finishLoadMore()
                                requireView().findViewById<SmartRefreshLayout>(R.id.pxtbz_chfy_qdqs).finishRefresh()
                            }

                        } else {
                            // With no cache at all, both totals read "0", the empty view replaces
                            // the list and the pull is ended.
                            requireView().findViewById<TextView>(R.id.gxfjue_vgbib_xkvjq).text = "0"
                            requireView().findViewById<TextView>(R.id.azhzdia_jegz).text  = "0"
                            requireView().findViewById<SwipeRecyclerView>(R.id.ucrfnwp_eypuja_qhjoxf).visibility = View.GONE
                            requireView().findViewById<RelativeLayout>(R.id.movyu_cieizzy).visibility = View.VISIBLE
                            requireView().findViewById<SmartRefreshLayout>(R.id.pxtbz_chfy_qdqs).finishLoadMore()
                            requireView().findViewById<SmartRefreshLayout>(R.id.pxtbz_chfy_qdqs).finishRefresh()


                        }

                    }

                }
            })


        // Load-more then fires only on an explicit pull-up, not on reaching the end of the list.
        requireView().findViewById<SmartRefreshLayout>(R.id.pxtbz_chfy_qdqs).setEnableAutoLoadMore(false)

        // Pull-up moves to an earlier month. Registered after the combined listener, this lambda
        // takes over its load-more role; unlike the other handlers it runs directly, not inside
        // loadInter.
        requireView().findViewById<SmartRefreshLayout>(R.id.pxtbz_chfy_qdqs).setOnLoadMoreListener {
            //加载更多
            isRefresh = false
            isLoadMore = true
            val billInfoList = CacheManager.getInstance().getDataList("billInfoList")
            // Each earlier, non-empty cached month overwrites tempChooseMonth, so the last match
            // in list order wins, which is the nearest earlier month only with an ascending cache.
            // If none qualify, it keeps chooseMonth, the length check below passes, and the
            // current month is reloaded with the slide-up animation.
            var tempChooseMonth: String = chooseMonth

            if (null != billInfoList) {
                for (dailyBillItem in billInfoList) {
                    if ( chooseMonth != dailyBillItem.date){
                        if(compareDate(dailyBillItem.date,chooseMonth) && !dailyBillItem.JZHomeBillBean?.dailyBillDetailList.isNullOrEmpty()){
                            tempChooseMonth = dailyBillItem.date
                        }
                    }
                }
                if (tempChooseMonth.length >0){
                    chooseMonth = tempChooseMonth

                    val units = tempChooseMonth.split("-").toTypedArray()
                    requireView().findViewById<TextView>(R.id.ferdbxu_yeyllkf).text = units[0]
                    requireView().findViewById<TextView>(R.id.xgajlg_mbip_vvpjm).text = units[1]
                    refreshLocalData()
                }else{
                    requireView().findViewById<SmartRefreshLayout>(R.id.pxtbz_chfy_qdqs).finishLoadMore()
                    requireView().findViewById<SmartRefreshLayout>(R.id.pxtbz_chfy_qdqs).finishRefresh()
                }

            }else {
                // No cache: the same empty state as pull-down.
                requireView().findViewById<TextView>(R.id.gxfjue_vgbib_xkvjq).text  = "0"
                requireView().findViewById<TextView>(R.id.azhzdia_jegz).text = "0"
                requireView().findViewById<SwipeRecyclerView>(R.id.ucrfnwp_eypuja_qhjoxf).visibility = View.GONE
                requireView().findViewById<RelativeLayout>(R.id.movyu_cieizzy).visibility = View.VISIBLE


                requireView().findViewById<SmartRefreshLayout>(R.id.pxtbz_chfy_qdqs).finishLoadMore()
                requireView().findViewById<SmartRefreshLayout>(R.id.pxtbz_chfy_qdqs).finishRefresh()

            }
        }

        //添加
        var addButton = requireView().findViewById<ImageView>(R.id.cdelkru_gsteu_aanqm)
        // Opens BillEditActivity with request code 100, so returning from it reloads the month
        // through onActivityResult.
        ClickUtils.doubleClick(addButton, object : ClickUtils.OnEvent {
            override fun onEventClick() {
                loadInter(requireActivity()) {
                    startActivityForResult(Intent(activity, BillEditActivity::class.java), 100)
                }
            }
        })



        //筛选

        var chooseMonthButton = requireView().findViewById<LinearLayout>(R.id.ytsc_iksu_tequnra)
        ClickUtils.doubleClick(chooseMonthButton, object : ClickUtils.OnEvent {
            override fun onEventClick() {

                // Logs an analytics event before the picker work, which is in the block passed to
                // loadInter.
                MobclickAgent.onEvent(activity,"chooseMonth")

                loadInter(requireActivity()) {
                    val yearMonth: List<String>
                    // chooseMonth is always "yyyy-MM", so yearMonth holds the year and month text.
                    yearMonth = chooseMonth.split("-")
                    // Kotlin's indexed set calls Calendar.set(year, month, day), so the allowed
                    // range runs from year 1900, month index 0, day 1 to year 2100, month index 0,
                    // day 1.
                    val startDate = Calendar.getInstance() //起始时间
                    startDate[1900, 0] = 1 //起始时间
                    val endDate = Calendar.getInstance() //终止时间
                    endDate[2100, 0] = 1 //终止时间
                    val c = Calendar.getInstance()
                    // Calendar months count from 0 while the text counts from 1, so "03" becomes
                    // index 2; the picker opens on the current chooseMonth.
                    c.set(yearMonth[0].toInt(), yearMonth[1].toInt()-1, 1)
                    // setType turns on only the year and month wheels, so only those matter in the
                    // picked Date, and the format below drops the day.
                    val pvTime = TimePickerBuilder(activity,
                        object : OnTimeSelectListener {
                            override fun onTimeSelect(date: Date?, v: View?) {
                                val simpleDateFormat = SimpleDateFormat("yyyy-MM")
                                // Formatting gives a new "yyyy-MM" key; reloading with both flags
                                // false shows it without animation, or shows the empty view if no
                                // cached item has that date.
                                chooseMonth = simpleDateFormat.format(date)

                                val units = chooseMonth.split("-").toTypedArray()

                                requireView().findViewById<TextView>(R.id.ferdbxu_yeyllkf).text  = units[0]

                                requireView().findViewById<TextView>(R.id.xgajlg_mbip_vvpjm).text = units[1]





                                isRefresh = false
                                isLoadMore = false
                                refreshLocalData()
                            }
                        })
                        .setType(booleanArrayOf(true, true, false, false, false, false))
                        .setCancelText("取消") //取消按钮文字
                        .setSubmitText("确定") //确认按钮文字
                        .setContentTextSize(20) //滚轮文字大小
                        .setTitleSize(20) //标题文字大小
                        .setTitleText("选择月份") //标题文字
                        .setOutSideCancelable(false) //点击屏幕，点在控件外部范围时，是否取消显示
                        .isCyclic(false) //是否循环滚动
                        .setTitleBgColor(resources.getColor(R.color.whenbv_qbnwpz_qnehn)) //标题背景颜色
                        .setTitleColor(resources.getColor(R.color.sivoz_zjant_tcqfzgg)) //标题文字颜色
                        .setSubmitColor(resources.getColor(R.color.sivoz_zjant_tcqfzgg)) //确定按钮文字颜色
                        .setCancelColor(resources.getColor(R.color.sivoz_zjant_tcqfzgg)) //取消按钮文字颜色
                        .setBgColor(resources.getColor(R.color.whenbv_qbnwpz_qnehn)) //滚轮背景颜色
                        .setDate(c)
                        .setRangDate(startDate, endDate) //起始终止年月日设定
                        .setLabel("年", "月", "", "", "", "")
                        .isCenterLabel(false)
                        .isDialog(false)
                        .build()

                    pvTime.show()
                }

            }
        })
    }


    /**
     * Both launched activities use request code 100, and the month is reloaded whatever the result
     * code, including a cancel, so the screen is rebuilt from the cache on every return.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if(100 == requestCode){

            isRefresh = false
            isLoadMore = false
            refreshLocalData()
        }
    }

    /**
     * Rebuilds the screen from one month's bean: the totals' text and size, the month neighbours,
     * the flattened rows, the list or empty view, and last the slide-in animation chosen by
     * isRefresh or isLoadMore.
     */
    fun setListData(data: HomeBillBean) {
        dataList.clear()
        requireView().findViewById<SwipeRecyclerView>(R.id.ucrfnwp_eypuja_qhjoxf).removeAllViews()
        // "0.0" and "0.00" are shown as "0"; other values keep their stored text, so "12.50" stays
        // "12.50".
        var sIncome = data.totalIncomeAmount.toString()
        if (sIncome == "0.0"||sIncome=="0.00")
            sIncome = "0"
        requireView().findViewById<TextView>(R.id.gxfjue_vgbib_xkvjq).text = sIncome

        // Text size steps down with length: up to 8 characters gets 25, 9 or 10 gets 19, more than
        // 10 gets 16. "12345.67" has 8 and gets 25; "123456.78" has 9 and gets 19. The raw total
        // is measured, not the normalised text, which gives the same size for zeros because "0.00"
        // is short.
        if (data.totalIncomeAmount.toString().length > 10){

            requireView().findViewById<TextView>(R.id.gxfjue_vgbib_xkvjq).textSize = 16F
        }else if (data.totalIncomeAmount.toString().length > 8){

            requireView().findViewById<TextView>(R.id.gxfjue_vgbib_xkvjq).textSize = 19F
        }else{
            requireView().findViewById<TextView>(R.id.gxfjue_vgbib_xkvjq).textSize = 25F
        }


        // Expenditure follows the same zero rule and size steps as income.
        var sSpend = data.totalExpenditureAmount.toString()
        if (sSpend == "0.0"||sSpend=="0.00")
            sSpend = "0"
        requireView().findViewById<TextView>(R.id.azhzdia_jegz).text = sSpend

        if (data.totalExpenditureAmount.toString().length > 10){

            requireView().findViewById<TextView>(R.id.azhzdia_jegz).textSize = 16F
        }else if (data.totalExpenditureAmount.toString().length > 8){

            requireView().findViewById<TextView>(R.id.azhzdia_jegz).textSize = 19F
        }else{
            requireView().findViewById<TextView>(R.id.azhzdia_jegz).textSize = 25F
        }

        // Null and empty both become "".
        if (data.lastMonth.isNullOrEmpty()) {
            lastMonth=""
        }else{
            lastMonth = data.lastMonth
        }

        if (data.nextMonth.isNullOrEmpty()) {
            nextMonth = ""
        }else{
            nextMonth =  data.nextMonth
        }


        // The !! requires every bean reaching here to have a non-null day list; an empty one
        // simply yields no rows.
        val dailyBillDetailList: MutableList<DailyBillDetail> = data.dailyBillDetailList!!

        if (dailyBillDetailList.isNotEmpty()){


            // Rows are flattened as each day's header followed by its entries: two days with three
            // and one entries give six rows, with headers at positions 0 and 4. This is the layout
            // the delete and click handlers index into.
            for (
                    dailyBillDetail in dailyBillDetailList) {
                dataList.add(BillSection(true, dailyBillDetail))
                val userAccountBooks = dailyBillDetail.userAccountBooks
                if (userAccountBooks != null){
                    if (userAccountBooks.isNotEmpty()){
                        for (userAccountBook in userAccountBooks){
                            dataList.add(BillSection(userAccountBook))
                        }

                    }

                }
            }

        }

        // A matched month whose day list is empty still ends with zero rows and so shows the empty
        // view.
        if (dataList.size>0){
            requireView().findViewById<SwipeRecyclerView>(R.id.ucrfnwp_eypuja_qhjoxf).visibility = View.VISIBLE
            requireView().findViewById<RelativeLayout>(R.id.movyu_cieizzy).visibility = View.GONE
        }else{
            requireView().findViewById<SwipeRecyclerView>(R.id.ucrfnwp_eypuja_qhjoxf).visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.movyu_cieizzy).visibility = View.VISIBLE
        }

        // Needed because dataList was changed in place; without it the adapter is not told that
        // the rows changed.
        monthBillAdapter!!.notifyDataSetChanged()


        requireView().findViewById<SwipeRecyclerView>(R.id.ucrfnwp_eypuja_qhjoxf).measure(
            View.MeasureSpec.UNSPECIFIED,
            View.MeasureSpec.UNSPECIFIED
        )
        val num =  requireView().findViewById<SwipeRecyclerView>(R.id.ucrfnwp_eypuja_qhjoxf).measuredHeight
        val dm = DisplayMetrics();
        requireActivity().windowManager
            .defaultDisplay.getMetrics(dm);
        val screenWidth = dm.widthPixels

        // The display height in pixels; only the pull-up animation uses it, as its start offset.
        var screenHeight = dm.heightPixels
            // Pull-down animation: refresh and load-more are disabled and the header and footer
            // collapsed to 0 while it runs. The list moves from 1000 px above its place to its
            // place over 400 ms, and fillAfter keeps it there; onAnimationEnd re-enables both and
            // sets the header and footer heights to 100.
            if (isRefresh) {
                requireView().findViewById<SmartRefreshLayout>(R.id.pxtbz_chfy_qdqs).setEnableRefresh(false)
                requireView().findViewById<SmartRefreshLayout>(R.id.pxtbz_chfy_qdqs).setEnableLoadMore(false)

                requireView().findViewById<SmartRefreshLayout>(R.id.pxtbz_chfy_qdqs).setHeaderHeight(0f)
                requireView().findViewById<SmartRefreshLayout>(R.id.pxtbz_chfy_qdqs).setFooterHeight(0f)
                val animation: Animation = TranslateAnimation(
                    0f,
                    0f,
                    -1000f,
                    0f
                )
                animation.setDuration(400)
                animation.setFillEnabled(true) //使其可以控制
                animation.setFillAfter(true) //动画执行完后是否停留在执行完的状态
                animation.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationEnd(arg0: Animation) {
                        requireView().findViewById<SmartRefreshLayout>(R.id.pxtbz_chfy_qdqs)
                            .setEnableRefresh(true)
                        requireView().findViewById<SmartRefreshLayout>(R.id.pxtbz_chfy_qdqs)
                            .setEnableLoadMore(true)

                        requireView().findViewById<SmartRefreshLayout>(R.id.pxtbz_chfy_qdqs).setHeaderHeight(100f)
                        requireView().findViewById<SmartRefreshLayout>(R.id.pxtbz_chfy_qdqs).setFooterHeight(100f)
                    }

                    override fun onAnimationRepeat(arg0: Animation) {}
                    override fun onAnimationStart(arg0: Animation) {}
                })
                requireView().findViewById<SwipeRecyclerView>(R.id.ucrfnwp_eypuja_qhjoxf).setAnimation(animation)
                animation.startNow()
                // Shows the new month from its first row.
                requireView().findViewById<SwipeRecyclerView>(R.id.ucrfnwp_eypuja_qhjoxf).scrollToPosition(0)
            }
            // Pull-up animation: it starts 300 px less than the display height below its place, so
            // a 2000 px display starts the list 1700 px down, then slides up over 400 ms. On end
            // only the enable flags are restored; the header and footer heights are left as they
            // are.
            if (isLoadMore) {

                requireView().findViewById<SmartRefreshLayout>(R.id.pxtbz_chfy_qdqs).setEnableRefresh(false)
                requireView().findViewById<SmartRefreshLayout>(R.id.pxtbz_chfy_qdqs).setEnableLoadMore(false)


                screenHeight -= 300
                val animation: Animation = TranslateAnimation(
                    0f,
                    0f,
                    screenHeight.toFloat(),
                    0f
                )
                animation.setDuration(400)
                animation.setFillEnabled(true) //使其可以控制
                animation.setFillAfter(true) //动画执行完后是否停留在执行完的状态
                animation.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationEnd(arg0: Animation) {

                        requireView().findViewById<SmartRefreshLayout>(R.id.pxtbz_chfy_qdqs)
                            .setEnableLoadMore(true)

                        requireView().findViewById<SmartRefreshLayout>(R.id.pxtbz_chfy_qdqs)
                            .setEnableRefresh(true)
                    }

                    override fun onAnimationRepeat(arg0: Animation) {}
                    override fun onAnimationStart(arg0: Animation) {}
                })
                requireView().findViewById<SwipeRecyclerView>(R.id.ucrfnwp_eypuja_qhjoxf).setAnimation(animation)
                animation.startNow()
                requireView().findViewById<SwipeRecyclerView>(R.id.ucrfnwp_eypuja_qhjoxf).scrollToPosition(0)
            }


    }

    override fun setLayoutResId() = R.layout.wqcrxiv_kaabx_jeyj

    /**
     * Converts dp to pixels with the system display density, rounding by adding 0.5 before
     * truncating: 67 dp at density 2.75 gives 184.25 + 0.5 = 184.75, so 184 px.
     */
    fun dp2px(dpValue: Float): Int {
        val scale = Resources.getSystem().displayMetrics.density
        return (dpValue * scale + 0.5f).toInt()
    }


    /**
     * Loads the native view into its frame only while "isFirst3" is true, clearing the flag first,
     * so this runs once after each initView sets it, not on every resume.
     */
    override  fun onResume() {
        super.onResume()
        if (PrefsStore.getBoolean("isFirst3")) {
            PrefsStore.set("isFirst3", false)
            requireActivity().loadNative(requireView().findViewById<FrameLayout>(R.id.kpwuh_cstf))
        }


    }

}
