package com.account.book.ui

import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.animation.AnimationUtils
import android.view.animation.Transformation
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cynoro.yvdocmr.ujnzihaq.opfuka.CacheManager
import com.fh.translate.mastermind.R
import com.home.ui.MainActivity
import com.stub.server.StubServer
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat
import java.util.Date

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1400dp") // a tall screen: every row of a month in view
class BillBookTest {
    private lateinit var main: MainActivity
    private lateinit var tab: BillMonthFragment
    private val today = SimpleDateFormat("yyyy-MM-dd").format(Date())

    private fun idle() = testkit.idle(600)

    @Before
    fun setUp() { StubServer.start() } // the games tab's requests stay on loopback

    private fun openTab() {
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.tab_bill).performClick(); idle()
        // The bill tab's fragment is registered under the tag "tab1".
        tab = main.supportFragmentManager.findFragmentByTag("tab1") as BillMonthFragment
    }

    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()
    private fun tabText(id: Int) = tab.requireView().findViewById<TextView>(id).text.toString()
    private fun tap(v: View) { v.performClick(); idle() }
    private fun tapAgain(v: View) { Thread.sleep(510); tap(v) } // past the 500 ms (real-time) debounce of a repeated tap

    /** Activity started for a result by [from], launched and set up. */
    private fun <T : Activity> next(from: Activity, cls: Class<T>): T {
        // Peeking leaves the start queued so that back() can consume it later.
        val i = shadowOf(from).peekNextStartedActivityForResult().intent
        assertEquals(cls.name, i.component!!.className)
        // Built from the same intent so the extras reach the child.
        return Robolectric.buildActivity(cls, i).setup().get()
    }

    /** Hands [child]'s result back to [parent], as the system does when the child finishes. */
    private fun back(child: Activity, parent: Activity) {
        // Only a child that finished itself has a result to hand back.
        assertTrue(child.isFinishing)
        // Consumes the pending start so the next peek sees the following one.
        val req = shadowOf(parent).nextStartedActivityForResult
        shadowOf(parent).receiveResult(req.intent, shadowOf(child).resultCode, shadowOf(child).resultIntent); idle()
    }

    private fun pickDate(y: Int, m: Int, d: Int = 1) {
        val dlg = ShadowDialog.getLatestDialog() as DatePickerDialog
        // DatePickerDialog months are 0-based. Callers pass 1-based months.
        dlg.updateDate(y, m - 1, d)
        dlg.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); idle()
    }

    private val keyIds = intArrayOf(R.id.tv_key_0, R.id.tv_key_1, R.id.tv_key_2, R.id.tv_key_3, R.id.tv_key_4,
        R.id.tv_key_5, R.id.tv_key_6, R.id.tv_key_7, R.id.tv_key_8, R.id.tv_key_9)

    /** Presses keypad keys: digits, '.', '+', '-', '<' (delete), '=' (the done key). */
    private fun BillEditActivity.keys(s: String) = s.forEach {
        // Any other character indexes keyIds by its code minus '0', so only digits are valid
        // there.
        findViewById<View>(when (it) {
            '.' -> R.id.tv_key_dot; '+' -> R.id.tv_key_plus; '-' -> R.id.tv_key_minus
            '<' -> R.id.layout_key_delete; '=' -> R.id.tv_key_done; else -> keyIds[it - '0']
        }).performClick(); idle()
    }

    /** The add button, then the editor: category, amount, optional date and remarks, done. */
    private fun add(cat: Int, amount: String, date: IntArray? = null, remarks: String = "") {
        // Waits out the debounce, since add() is often called back to back.
        tapAgain(tab.requireView().findViewById(R.id.cdelkru_gsteu_aanqm))
        val e = next(main, BillEditActivity::class.java)
        // Income categories sit on their own tab, which must be opened first.
        if (cat in INCOME) tap(e.findViewById(R.id.layout_income_tab))
        tap(e.findViewById(cat))
        e.keys(amount)
        if (date != null) { tap(e.findViewById(R.id.tv_bill_date)); pickDate(date[0], date[1], date[2]) }
        e.findViewById<TextView>(R.id.et_remarks).text = remarks
        e.keys("=")
        // Only a finished editor has a result. A refused amount leaves it open.
        if (e.isFinishing) back(e, main)
    }

    /** The month list as shown: "MM月dd日 星期X 收入:a 支出:b" for a day, "name ±amount remarks" for a bill. */
    private fun rows(): List<String> {
        val rv = tab.requireView().findViewById<RecyclerView>(R.id.ucrfnwp_eypuja_qhjoxf)
        // A hidden list counts as no rows.
        if (rv.visibility != View.VISIBLE) return emptyList()
        // Sorted by top so the order matches the screen, whatever the child order.
        return (0 until rv.childCount).map { rv.getChildAt(it) }.sortedBy { it.top }.map { v ->
            listOf(R.id.tv_day_date, R.id.tv_day_week, R.id.tv_day_income, R.id.tv_day_expend, R.id.tv_bill_name,
                R.id.tv_bill_amount, R.id.tv_bill_remarks).mapNotNull { v.findViewById<TextView>(it)?.text?.toString() }
                .filter { it.isNotEmpty() }.joinToString(" ")
        }
    }

    /**
     * Income and expense as shown, e.g. "3000/16.5".
     */
    private fun totals() = tabText(R.id.gxfjue_vgbib_xkvjq) + "/" + tabText(R.id.azhzdia_jegz)
    private fun shownMonth() = tabText(R.id.ferdbxu_yeyllkf) + "-" + tabText(R.id.xgajlg_mbip_vvpjm)
    private fun empty() = tab.requireView().findViewById<View>(R.id.movyu_cieizzy).visibility == View.VISIBLE

    private fun pickMonth(y: Int, m: Int) { tapAgain(tab.requireView().findViewById(R.id.ytsc_iksu_tequnra)); pickDate(y, m) }

    /** A finger drag on the refresh layout: dy > 0 pulls down, dy < 0 pulls up. */
    private fun pull(dy: Float) {
        val l = tab.requireView().findViewById<SmartRefreshLayout>(R.id.pxtbz_chfy_qdqs)
        val t = SystemClock.uptimeMillis()
        // The drag starts high to pull down and low to pull up, so it stays inside the layout.
        val y0 = if (dy > 0) 50f else 650f
        listOf(MotionEvent.ACTION_DOWN to y0, MotionEvent.ACTION_MOVE to y0 + dy / 2, MotionEvent.ACTION_MOVE to y0 + dy,
            MotionEvent.ACTION_UP to y0 + dy).forEach { (a, y) -> l.dispatchTouchEvent(MotionEvent.obtain(t, t, a, 100f, y, 0)) }
        idle()
        // the list's slide-in ends on the next frame drawn (the page re-enables pulling then); run it as a draw would
        l.getChildAt(0).animation?.getTransformation(AnimationUtils.currentAnimationTimeMillis(), Transformation())
    }

    /** The row for a bill (or day) whose text starts with [start], as a view of the list. */
    private fun row(start: String): View {
        val rv = tab.requireView().findViewById<RecyclerView>(R.id.ucrfnwp_eypuja_qhjoxf)
        val i = rows().indexOfFirst { it.startsWith(start) }
        return rv.getChildAt(i) // children are in position order after rows()
    }

    /**
     * The persisted month list. The !! fails the test if nothing has been stored.
     */
    private fun cached() = CacheManager.getInstance().getDataList("billInfoList")!!

    @Test
    fun monthViewTotalsGroupingEmptyStatePickerAndPaging() {
        openTab()
        assertTrue(empty()); assertEquals("0/0", totals())
        add(R.id.rb_expend_food, "12.5", intArrayOf(2024, 3, 5), "lunch")
        add(R.id.rb_income_salary, "3000", intArrayOf(2024, 3, 18))
        add(R.id.rb_expend_traffic, "4", intArrayOf(2024, 3, 18))
        add(R.id.rb_expend_fruit, "7", intArrayOf(2024, 1, 9))
        add(R.id.rb_expend_books, "30", intArrayOf(2024, 5, 2))
        assertTrue(empty()) // the current month still has none
        pickMonth(2024, 3)
        // The expense total is 12.5 + 4.
        assertEquals("2024-03", shownMonth()); assertEquals("3000/16.5", totals()); assertFalse(empty())
        // Later days come first. A day's bills appear in the order they were added.
        assertEquals(listOf("03月18日 星期一 收入:3000 支出:4", "工资 +3000", "交通 -4",
            "03月05日 星期二 收入:0 支出:12.5", "餐饮 -12.5 lunch"), rows())
        pull(600f) // pull down: the next later month with bills
        assertEquals("2024-05", shownMonth()); assertEquals("0/30", totals())
        pull(-600f); pull(-600f) // pull up twice: back to March, then January
        assertEquals("2024-01", shownMonth()); assertEquals(listOf("01月09日 星期二 收入:0 支出:7", "水果 -7"), rows())
        pickMonth(2024, 2)
        // A month with no bills still switches, showing empty at 0/0.
        assertTrue(empty()); assertEquals("0/0", totals()); assertEquals("2024-02", shownMonth())
    }

    private fun openDetail(name: String): BillDetailActivity {
        tap(row(name).findViewById(R.id.psutbcv_lgovuq))
        return next(main, BillDetailActivity::class.java)
    }

    /** Detail's edit button, new keys and/or date in the editor, done; the result goes back to the detail. */
    private fun edit(d: BillDetailActivity, keys: String, date: IntArray? = null) {
        tap(d.findViewById(R.id.xosdam_szblhka))
        val e = next(d, BillEditActivity::class.java)
        e.keys(keys)
        if (date != null) { tap(e.findViewById(R.id.tv_bill_date)); pickDate(date[0], date[1], date[2]) }
        e.keys("="); back(e, d)
    }

    private fun close(d: BillDetailActivity) { tap(d.findViewById(R.id.bhzee_efomr)); back(d, main) }

    private fun deleteInDetail(name: String) = deleteIn(openDetail(name))

    private fun deleteIn(d: BillDetailActivity) {
        tap(d.findViewById(R.id.egec_otssd_kzezz))
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.egec_otssd_kzezz)) // the confirm dialog's delete
        // The toast confirms the delete before the detail hands its result back.
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast())
        back(d, main)
    }

    /** Swipes the row open and taps its "删除" menu item. */
    private fun swipeDelete(start: String) {
        val rv = tab.requireView().findViewById<SwipeRecyclerView>(R.id.ucrfnwp_eypuja_qhjoxf)
        val i = rows().indexOfFirst { it.startsWith(start) }
        // Opens the swipe menu without a real drag.
        rv.smoothOpenRightMenu(i); idle()
        val hits = ArrayList<View>()
        rv.getChildAt(i).findViewsWithText(hits, "删除", View.FIND_VIEWS_WITH_TEXT)
        // single() requires exactly one match. The text's parent is the clickable menu item.
        tap(hits.single().parent as View)
    }

    private fun details(d: Activity) = listOf(R.id.wmrei_ksza, R.id.niarbp_jpfil_psjme, R.id.zuerfrz_jekwc, R.id.prvi_dkddz,
        R.id.rnjmqbu_czym).joinToString(" ") { text(d, it) }

    @Test
    fun addBillWithTheKeypad() {
        openTab()
        tap(tab.requireView().findViewById(R.id.cdelkru_gsteu_aanqm))
        val e = next(main, BillEditActivity::class.java)
        // The keypad stays hidden until a category is picked.
        assertEquals(View.GONE, e.findViewById<View>(R.id.layout_input_panel).visibility)
        tap(e.findViewById(R.id.layout_income_tab)); tap(e.findViewById(R.id.rb_income_part_time))
        assertEquals(View.VISIBLE, e.findViewById<View>(R.id.layout_input_panel).visibility)
        e.keys("20+5.5")
        // The done key reads "=" while an expression is pending.
        assertEquals("20+5.5", text(e, R.id.tv_amount)); assertEquals("=", text(e, R.id.tv_key_done))
        e.keys("=")
        // The first done evaluates the expression to two decimals and keeps the editor open. The
        // second done saves.
        assertEquals("25.50", text(e, R.id.tv_amount)); assertEquals("完成", text(e, R.id.tv_key_done)); assertFalse(e.isFinishing)
        e.findViewById<TextView>(R.id.et_remarks).text = "tips"
        e.keys("="); back(e, main)
        assertEquals("25.50/0", totals()); assertFalse(empty())
        val r = rows()
        assertTrue(r[0], r[0].startsWith(SimpleDateFormat("MM月dd日").format(Date())) && r[0].endsWith("收入:25.50 支出:0"))
        assertEquals(listOf("兼职 +25.50 tips"), r.drop(1))
        // A bill saved without a picked date gets today's date.
        assertEquals(today, cached().single().JZHomeBillBean!!.dailyBillDetailList!!.single().userAccountBooks!!.single().billDate)
    }

    @Test
    fun tapBillOpensItsDetail() {
        openTab()
        add(R.id.rb_expend_food, "8", remarks = "noodles")
        add(R.id.rb_income_other, "50")
        assertEquals("支出 餐饮 8 $today noodles", details(openDetail("餐饮")))
        // Empty remarks still leave a trailing space in the joined details.
        assertEquals("收入 其他 50 $today ", details(openDetail("其他")))
    }

    @Test
    fun editFromDetailMovesBillToItsNewDate() {
        openTab()
        add(R.id.rb_expend_food, "8", intArrayOf(2024, 3, 5), "noodles")
        add(R.id.rb_expend_fruit, "2", intArrayOf(2024, 3, 5))
        pickMonth(2024, 3)
        val d = openDetail("餐饮")
        tap(d.findViewById(R.id.xosdam_szblhka))
        val e = next(d, BillEditActivity::class.java)
        // The editor opens prefilled with the bill's amount, date and remarks.
        assertEquals("8 2024-03-05 noodles", listOf(R.id.tv_amount, R.id.tv_bill_date, R.id.et_remarks).joinToString(" ") { text(e, it) })
        assertTrue(e.findViewById<RadioButton>(R.id.rb_expend_food).isChecked)
        assertEquals(View.GONE, e.findViewById<View>(R.id.layout_income_tab).visibility) // the type stays
        e.keys("15") // the first key replaces the old amount
        tap(e.findViewById(R.id.tv_bill_date)); pickDate(2024, 3, 20)
        e.keys("="); back(e, d)
        assertEquals("支出 餐饮 15 2024-03-20 noodles", details(d))
        close(d)
        // The expense total is 15 + 2.
        assertEquals("0/17", totals())
        assertEquals(listOf("03月20日 星期三 收入:0 支出:15", "餐饮 -15 noodles", "03月05日 星期二 收入:0 支出:2", "水果 -2"), rows())
    }

    @Test
    fun deleteFromDetailAndBySwipe() {
        openTab()
        add(R.id.rb_expend_food, "10", intArrayOf(2024, 3, 5))
        add(R.id.rb_expend_traffic, "5", intArrayOf(2024, 3, 5))
        add(R.id.rb_income_salary, "100", intArrayOf(2024, 3, 18))
        add(R.id.rb_expend_books, "1", intArrayOf(2024, 5, 1))
        pickMonth(2024, 3)
        assertEquals("100/15", totals())
        deleteInDetail("交通")
        assertEquals("100/10", totals())
        assertEquals(listOf("03月18日 星期一 收入:100 支出:0", "工资 +100", "03月05日 星期二 收入:0 支出:10", "餐饮 -10"), rows())
        swipeDelete("餐饮") // the day's last bill: the day goes too
        assertEquals("100/0", totals()); assertEquals(listOf("03月18日 星期一 收入:100 支出:0", "工资 +100"), rows())
        swipeDelete("03月18日") // a day row: the whole day
        assertTrue(empty()); assertEquals("0/0", totals())
        // January has no bills, so pulling down passes March and lands on May.
        pickMonth(2024, 1); pull(600f) // pull down skips the emptied March
        assertEquals("2024-05", shownMonth()); assertEquals("0/1", totals())
    }

    /** A new bill's editor with [cat] picked. */
    private fun editor(cat: Int = R.id.rb_expend_food): BillEditActivity {
        tap(tab.requireView().findViewById(R.id.cdelkru_gsteu_aanqm))
        return next(main, BillEditActivity::class.java).also { tap(it.findViewById(cat)) }
    }

    /** Keys typed from a cleared amount; the amount shown and the done key's label. */
    private fun BillEditActivity.typed(k: String): String {
        // Sets the display directly so each case starts from "0" with the done label.
        findViewById<TextView>(R.id.tv_amount).text = "0"; findViewById<TextView>(R.id.tv_key_done).text = "完成"
        keys(k)
        return text(this, R.id.tv_amount) + " " + text(this, R.id.tv_key_done)
    }

    @Test
    fun keypadArithmeticAndLimits() {
        openTab()
        val e = editor()
        // Rules shown here: leading zeros are dropped; at most 8 integer digits and 2 decimals; a
        // second "." is ignored. A new operator replaces a trailing one, and a second operator
        // evaluates the first, so "1+2+" gives "3.00+".
        mapOf("007" to "7 完成", "123456789" to "12345678 完成", "1.239" to "1.23 完成", "1..5" to "1.5 完成",
            "." to "0. 完成", "5+.5" to "5+0.5 =", "5+.5=" to "5.50 完成", "9-+" to "9+ =", "1+2+" to "3.00+ =",
            "2.5-4=" to "-1.50 完成", "-3-" to "-3.00- =", "1+123456789" to "1+12345678 =", "0.1+0.2=" to "0.30 完成",
            "12345678+12345678=" to "24691356.00 完成", "3.5-0.25=" to "3.25 完成", "12<" to "1 完成", "1<<" to "0 完成"
        ).forEach { (k, want) -> assertEquals(k, want, e.typed(k)) }
        assertFalse(e.isFinishing)
    }

    @Test
    fun zeroOrNegativeAmountIsRefused() {
        openTab()
        val e = editor()
        // In "1-1==" and "2-4==" the first "=" evaluates and the second tries to save a result of
        // 0 or less.
        listOf("=", "0.=", "0.00=", "1-1==", "2-4==").forEach {
            ShadowToast.reset()
            e.typed(it)
            assertEquals(it, "输入金额必须大于0~", ShadowToast.getTextOfLatestToast())
            assertFalse(it, e.isFinishing)
        }
        // A refused amount stores nothing, not even an empty list.
        assertEquals(null, CacheManager.getInstance().getDataList("billInfoList"))
    }

    @Test
    fun editKeepsTotalsAndMovesBillsAcrossMonths() {
        openTab()
        add(R.id.rb_income_salary, "100", intArrayOf(2024, 3, 5))
        add(R.id.rb_expend_food, "10", intArrayOf(2024, 3, 5))
        pickMonth(2024, 3)
        var d = openDetail("工资"); edit(d, "150"); close(d) // same day: amount changes in place
        // The income total moves from 100 to 150.
        assertEquals("150/10", totals()); assertEquals("03月05日 星期二 收入:150 支出:10", rows()[0])
        d = openDetail("餐饮"); edit(d, "", intArrayOf(2024, 4, 2)); close(d) // to a month not yet in the book
        assertEquals("150/0", totals()); assertEquals(listOf("03月05日 星期二 收入:150 支出:0", "工资 +150"), rows())
        d = openDetail("工资"); edit(d, "", intArrayOf(2024, 2, 29)) // March is left empty
        assertEquals("收入 工资 150 2024-02-29 ", details(d))
        assertEquals(listOf("2024-02", "2024-04"), cached().map { it.date }) // March gone, months in date order
        // The month's totals follow the bill to its new month.
        assertEquals("150", cached()[0].JZHomeBillBean!!.totalIncomeAmount)
        deleteIn(d) // the same detail deletes the bill where it now is
        assertTrue(empty()); assertEquals("0/0", totals())
        pickMonth(2024, 4)
        assertEquals("0/10", totals()); assertEquals(listOf("04月02日 星期二 收入:0 支出:10", "餐饮 -10"), rows())
        pickMonth(2024, 2)
        assertTrue(empty()); assertEquals("0/0", totals())
    }

    @Test
    fun idsStayUniqueAfterDeletes() {
        openTab()
        add(R.id.rb_expend_food, "1", intArrayOf(2024, 3, 18))
        add(R.id.rb_expend_traffic, "2", intArrayOf(2024, 3, 5))
        pickMonth(2024, 3)
        swipeDelete("03月18日")
        add(R.id.rb_expend_snacks, "3", intArrayOf(2024, 3, 20)) // a new day next to 03-05: its own day id
        deleteInDetail("交通")
        assertEquals(listOf("03月20日 星期三 收入:0 支出:3", "零食 -3"), rows())
        add(R.id.rb_expend_fruit, "4", intArrayOf(2024, 3, 20))
        swipeDelete("零食")
        add(R.id.rb_expend_books, "5", intArrayOf(2024, 3, 20)) // a new bill next to 水果: its own id
        deleteInDetail("书籍")
        assertEquals(listOf("03月20日 星期三 收入:0 支出:4", "水果 -4"), rows()); assertEquals("0/4", totals())
    }

    companion object {
        /**
         * Categories on the income tab. add() opens that tab first for these.
         */
        val INCOME = setOf(R.id.rb_income_salary, R.id.rb_income_part_time, R.id.rb_income_cash_gift, R.id.rb_income_finance, R.id.rb_income_other)
    }
}
