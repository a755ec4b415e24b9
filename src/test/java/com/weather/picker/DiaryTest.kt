package com.weather.picker

import android.app.Activity
import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.common.utils.PrefsStore
import com.fh.translate.mastermind.R
import com.home.ui.MainActivity
import com.weather.picker.calendar.widget.CalendarView
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.util.Calendar
import testkit.idle

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class DiaryTest {
    /**
     * Calendar.MONTH is zero-based, hence +1; the array is year, month, day.
     */
    private val today = Calendar.getInstance().let { intArrayOf(it[Calendar.YEAR], it[Calendar.MONTH] + 1, it[Calendar.DAY_OF_MONTH]) }
    /**
     * Days 1 to 3 minus today leave at least two days of the current month; free[0] holds other
     * diaries and free[1] stays empty.
     */
    private val free = (1..3).filter { it != today[2] }
    private val other = today.copyOf().also { it[2] = free[0] }
    private val limit = "同一天内，最多可写5篇日记"

    private fun click(v: View) { assertTrue(v.isShown && v.isEnabled); v.performClick(); idle() }
    private fun Activity.v(id: Int): View = findViewById(id)
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun store(vararg d: Diary) = d.forEach { DiaryStore.insertDiary(it) }
    /**
     * The day is copied so later edits to a shared array cannot change stored diaries.
     */
    private fun diary(id: Int, day: IntArray = today) = Diary(id, day.copyOf(), "t$id", "c$id")
    private fun titles() = DiaryStore.getDiaryList().map { it.title }.sortedBy { it }

    private fun home(): Pair<MainActivity, View> {
        val a = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        click(a.v(R.id.tab_calendar))
        return a to a.supportFragmentManager.findFragmentByTag("tab2")!!.requireView()
    }

    /**
     * Asserts which activity was started and builds it from that intent.
     */
    private inline fun <reified T : Activity> next(from: Activity): T {
        idle()
        val i = shadowOf(from).nextStartedActivity
        assertEquals(T::class.java.name, i?.component?.className)
        return Robolectric.buildActivity(T::class.java, i).setup().get().also { idle() }
    }

    private fun calendar(): CalendarActivity {
        val (a, card) = home()
        click(card.findViewById(R.id.ihwy_lvuo))
        return next(a)
    }

    private fun CalendarActivity.rows(): List<String> { idle()
        val rv = v(R.id.lpiha_sxng_tbuocxj) as RecyclerView
        // mapNotNull skips rows without the title view.
        return (0 until rv.childCount).mapNotNull { rv.getChildAt(it).findViewById<TextView>(R.id.xvuraov_edpn)?.text?.toString() } }

    private fun CalendarActivity.open(row: Int): DiaryEditActivity {
        click((v(R.id.lpiha_sxng_tbuocxj) as RecyclerView).getChildAt(row))
        return next(this)
    }

    /** Centre of a day's cell as the calendar draws it (Sunday first, 32dp header, cells w/7 x 0.8 w/7). */
    private fun cell(cv: CalendarView, day: IntArray): FloatArray {
        // clear() drops the current time of day, leaving only the first of the month.
        val c = Calendar.getInstance().apply { clear(); set(day[0], day[1] - 1, 1) }
        // Grid index: weekday of the 1st (Sunday = 0) plus day - 1; a month starting on Wednesday
        // puts day 10 at index 12, column 5, row 1.
        val i = c[Calendar.DAY_OF_WEEK] - 1 + day[2] - 1
        val cw = cv.width / 7f
        // Returns the cell centre x, centre y and the cell height.
        return floatArrayOf(cw * (i % 7) + cw / 2, 32 * cv.resources.displayMetrics.density + cw * 0.8f * (i / 7 + 0.5f), cw * 0.8f)
    }

    private fun tapDay(cv: CalendarView, day: IntArray) {
        val (x, y) = cell(cv, day)
        // A down and an up at the same point, read by the calendar as a tap.
        for (a in intArrayOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) cv.dispatchTouchEvent(MotionEvent.obtain(0, 0, a, x, y, 0))
        idle()
    }

    private fun marked(cv: CalendarView, day: IntArray): Boolean {
        val bmp = Bitmap.createBitmap(cv.width, cv.height, Bitmap.Config.ARGB_8888)
        cv.draw(Canvas(bmp))
        val (x, y, ch) = cell(cv, day)
        // A day counts as marked when the mark colour is drawn at this offset below the cell
        // centre.
        return bmp.getPixel(x.toInt(), (y + ch * 0.42f * 0.65f).toInt()) == Color.rgb(0xFF, 0x8A, 0x00)
    }

    private fun DiaryEditActivity.write(title: String, content: String) {
        findViewById<EditText>(R.id.gavs_pawov).setText(title)
        findViewById<EditText>(R.id.wfkbdlq_kaxxf_xwzful).setText(content)
    }

    /**
     * A successful save must also close the editor.
     */
    private fun DiaryEditActivity.save() { click(v(R.id.nybk_rrkb)); assertTrue(isFinishing) }

    private fun dialog(): Dialog = ShadowDialog.getLatestDialog().also { assertTrue(it.isShowing) }

    private fun DiaryEditActivity.pick(area: Int, list: Int, item: Int) {
        click(v(area))
        val d = dialog()
        d.findViewById<RecyclerView>(list).getChildAt(item).performClick(); idle()
        // Picking an item must close the picker dialog.
        assertFalse(d.isShowing)
    }

    @Test
    fun todayCardShowsTodayTextStartsADiaryImageOpensCalendar() {
        val (a, card) = home()
        fun t(id: Int) = card.findViewById<TextView>(id).text.toString()
        assertEquals("/${today[1]}月", t(R.id.phaggu_zthpotr_qosm))
        assertEquals("${today[2]}", t(R.id.aedr_godje_behci))
        assertEquals("${today[0]}年${today[1]}月${today[2]}日", t(R.id.acsyv_qkyku_kgerjps))
        // DAY_OF_WEEK starts at Sunday = 1, matching the Sunday-first string.
        val week = "日一二三四五六"[Calendar.getInstance()[Calendar.DAY_OF_WEEK] - 1]
        assertEquals("星期$week", t(R.id.akog_snucgid_vfeapq))

        click(card.findViewById(R.id.jnjmq_xhydz))
        val ed = next<DiaryEditActivity>(a)
        // The editor is given today as the diary's day.
        assertArrayEquals(today, DiaryEditActivity.diaryBean!!.time)
        assertEquals(View.VISIBLE, ed.v(R.id.nybk_rrkb).visibility)
        assertEquals("${today[2]}", ed.text(R.id.aedr_godje_behci))

        click(card.findViewById(R.id.ihwy_lvuo))
        next<CalendarActivity>(a)
    }

    @Test
    fun calendarPagesMonthsPicksADayListsItsDiariesAndMarksDays() {
        store(diary(1), diary(2), diary(3, other))
        val cal = calendar()
        val cv = cal.findViewById<CalendarView>(R.id.xdupqv_zqrma_ymyd)
        assertEquals(listOf("t1", "t2"), cal.rows())
        assertTrue(marked(cv, other))
        // free[1] has no diary, so its cell must stay unmarked.
        assertFalse(marked(cv, today.copyOf().also { it[2] = free[1] }))

        tapDay(cv, other)
        assertEquals(listOf("t3"), cal.rows())

        val prev = Calendar.getInstance().apply { add(Calendar.MONTH, -1) }
        click(cal.v(R.id.hxcmrpx_devl))
        // prev is taken from the real date, so January pages back to December of the previous
        // year.
        assertEquals("${prev[Calendar.YEAR]}年${prev[Calendar.MONTH] + 1}月", cal.text(R.id.ctfitn_aypi))
        click(cal.v(R.id.ifjfiuh_byajki_ierejk))
        assertEquals("${today[0]}年${today[1]}月", cal.text(R.id.ctfitn_aypi))
    }

    @Test
    fun calendarPlusWritesForThePickedDayRowOpensAndListRefreshes() {
        val cal = calendar()
        val cv = cal.findViewById<CalendarView>(R.id.xdupqv_zqrma_ymyd)
        tapDay(cv, other)
        assertEquals(emptyList<String>(), cal.rows())
        assertFalse(marked(cv, other))

        click(cal.v(R.id.mxhnb_zowgt_leqs))
        val ed = next<DiaryEditActivity>(cal)
        assertArrayEquals(other, DiaryEditActivity.diaryBean!!.time)
        ed.write("new", "body")
        ed.save()
        assertEquals(listOf("new"), cal.rows())
        // Tapping another day redraws the calendar, after which the new diary's day shows its
        // mark.
        tapDay(cv, today)
        assertTrue(marked(cv, other))

        tapDay(cv, other)
        val opened = cal.open(0)
        assertEquals("new", opened.text(R.id.gavs_pawov))
        assertEquals("body", opened.text(R.id.wfkbdlq_kaxxf_xwzful))
    }

    @Test
    fun writeWithCountersPickersAndSave() {
        val (a, card) = home()
        click(card.findViewById(R.id.jnjmq_xhydz))
        val ed = next<DiaryEditActivity>(a)
        // 25 characters are cut to 20; Save stays off because the content is empty.
        ed.write("a".repeat(25), "")
        assertEquals("20/20", ed.text(R.id.nscneks_wqskgkx_yueqr))
        assertFalse(ed.v(R.id.nybk_rrkb).isEnabled)
        ed.write("a".repeat(20), "b".repeat(900))
        // 900 characters are cut to 800, which the saved diary confirms.
        assertEquals("800/800", ed.text(R.id.xmkth_xhsmmgd))

        ed.pick(R.id.dsve_qdyhbh, R.id.ejiy_fbmas, 2)
        assertEquals("阴天", ed.text(R.id.mnbiakx_irep_ygbed))
        ed.pick(R.id.eitkdic_asawdu, R.id.ejiy_fbmas, 5)
        assertEquals("伤心", ed.text(R.id.fujzak_ujyqkj_wlcpuvj))
        ed.pick(R.id.osjy_gjnwrq_vntuoib, R.id.pnsbejg_xviskkz_ixbm, 1)
        assertEquals(View.VISIBLE, ed.v(R.id.dulqa_ualuc_kvik).visibility)
        assertEquals(View.GONE, ed.v(R.id.wqhyht_cnai).visibility)

        ed.save()
        val d = DiaryStore.getDiaryList().single()
        assertArrayEquals(today, d.time)
        assertEquals("a".repeat(20), d.title)
        assertEquals(800, d.content!!.length)
        assertEquals(R.mipmap.pxbps_tmaonnw to "阴天", d.weatherBean!!.iconId to d.weatherBean!!.name)
        assertEquals(R.mipmap.whuuf_abfhxl_qomjee to "伤心", d.feelBean!!.iconId to d.feelBean!!.name)
        assertEquals(R.mipmap.kqrqaa_lhlx_zivy, d.imageBean!!.iconId)
    }

    @Test
    fun storedDiaryOpensReadOnlyAndEditSavesInPlace() {
        // The id counter is set to the highest stored id before opening them.
        store(diary(1), diary(2)); PrefsStore["diary_id"] = 2
        val cal = calendar()
        val ed = cal.open(0)
        assertEquals("t1", ed.text(R.id.gavs_pawov))
        for (id in intArrayOf(R.id.gavs_pawov, R.id.wfkbdlq_kaxxf_xwzful, R.id.dsve_qdyhbh, R.id.eitkdic_asawdu, R.id.osjy_gjnwrq_vntuoib))
            assertFalse(ed.v(id).isEnabled)
        assertEquals(View.GONE, ed.v(R.id.nybk_rrkb).visibility)
        assertEquals("晴天", ed.text(R.id.mnbiakx_irep_ygbed))

        click(ed.v(R.id.abwr_bhwz_etib))
        assertTrue(ed.v(R.id.gavs_pawov).isEnabled)
        // Delete is hidden while editing.
        assertEquals(View.GONE, ed.v(R.id.ssvczx_nwdao_bjeh).visibility)
        ed.pick(R.id.dsve_qdyhbh, R.id.ejiy_fbmas, 8)
        ed.write("t1 edited", "c1")
        ed.save()
        // Editing keeps the diary's id and adds no row.
        assertEquals(listOf(1, 2), DiaryStore.getDiaryList().map { it.id }.sorted())
        assertEquals("雪", DiaryStore.getDiaryWithId(1)!!.weatherBean!!.name)
        assertEquals(listOf("t1 edited", "t2"), cal.rows().sorted())
    }

    // Rule: delete removes just that diary
    @Test
    fun deleteAsksThenRemovesOnlyThatDiary() {
        store(diary(1), diary(2), diary(3, other)); PrefsStore["diary_id"] = 3
        val cal = calendar()
        // Row 1 is t2, the only diary removed below.
        val ed = cal.open(1)
        click(ed.v(R.id.ssvczx_nwdao_bjeh))
        // Cancelling keeps all three diaries and the editor open.
        click(dialog().findViewById(R.id.vverj_snzmn))
        assertEquals(3, DiaryStore.getDiaryList().size)
        assertFalse(ed.isFinishing)

        click(ed.v(R.id.ssvczx_nwdao_bjeh))
        click(dialog().findViewById(R.id.egec_otssd_kzezz))
        assertTrue(ed.isFinishing)
        assertEquals(listOf("t1", "t3"), titles())
        assertEquals(listOf("t1"), cal.rows())
    }

    @Test
    fun leavingWithUnsavedTextAsksFirst() {
        store(diary(1)); PrefsStore["diary_id"] = 1
        val cal = calendar()
        val stored = cal.open(0)
        // A stored diary opened without changes closes without asking.
        click(stored.v(R.id.bhzee_efomr))
        assertTrue(stored.isFinishing)

        click(cal.v(R.id.mxhnb_zowgt_leqs))
        val ed = next<DiaryEditActivity>(cal)
        ed.write("x", "y")
        // Taken before leaving so the check proves a new confirm dialog appeared.
        val before = ShadowDialog.getLatestDialog()
        click(ed.v(R.id.bhzee_efomr))
        val ask = dialog()
        assertTrue(ask !== before && ask is ConfirmDialog)
        click(ask.findViewById(R.id.vverj_snzmn))
        assertFalse(ed.isFinishing)
        click(ed.v(R.id.bhzee_efomr))
        click(dialog().findViewById(R.id.tchkn_daxwlxy))
        assertTrue(ed.isFinishing)
        // Leaving with unsaved text discards it: only t1 remains.
        assertEquals(listOf("t1"), titles())
    }

    // Rule: at most 5 diaries a day, from the today card and the calendar "+"
    @Test
    fun fiveADayLimitShowsToastAndOpensNothing() {
        // Five diaries today reach the limit; four on the other day stay below it.
        store(*Array(5) { diary(it + 1) }, *Array(4) { diary(it + 6, other) })
        val (a, card) = home()
        click(card.findViewById(R.id.jnjmq_xhydz))
        assertEquals(limit, ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(a).nextStartedActivity)

        click(card.findViewById(R.id.ihwy_lvuo))
        val cal = next<CalendarActivity>(a)
        ShadowToast.reset()
        click(cal.v(R.id.mxhnb_zowgt_leqs))
        assertEquals(limit, ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(cal).nextStartedActivity)

        tapDay(cal.findViewById(R.id.xdupqv_zqrma_ymyd), other)
        // Real time passes so the next tap on "+" is not dropped by the tap guard.
        ShadowToast.reset(); Thread.sleep(510)
        click(cal.v(R.id.mxhnb_zowgt_leqs))
        assertNull(ShadowToast.getTextOfLatestToast())
        next<DiaryEditActivity>(cal)
    }

    // Rule: editing an old diary must not let the next new diary take a live id
    @Test
    fun idCounterAfterEditsKeepsNewIdsUnique() {
        val cal = calendar()
        for (t in listOf("t1", "t2", "t3")) {
            DiaryEditActivity.actionStart(cal, Diary(time = today.copyOf()), cal)
            next<DiaryEditActivity>(cal).apply { write(t, "c") }.save()
        }
        val ed = cal.open(cal.rows().indexOf("t1"))
        click(ed.v(R.id.abwr_bhwz_etib))
        ed.write("t1 edited", "c")
        ed.save()
        DiaryEditActivity.actionStart(cal, Diary(time = today.copyOf()), cal)
        next<DiaryEditActivity>(cal).apply { write("t4", "c") }.save()
        assertEquals(listOf("t1 edited", "t2", "t3", "t4"), titles())
        // Four distinct ids: the edit must not make the counter hand out an id already in use.
        assertEquals(4, DiaryStore.getDiaryList().map { it.id }.toSet().size)
    }

    // Rule: Save is enabled only while title and content are both filled
    @Test
    fun saveEnabledOnlyWithBothFields() {
        store(diary(1)); PrefsStore["diary_id"] = 1
        val cal = calendar()
        click(cal.v(R.id.mxhnb_zowgt_leqs))
        val ed = next<DiaryEditActivity>(cal)
        val save = ed.v(R.id.nybk_rrkb)
        assertFalse(save.isEnabled)
        // The last case checks Save turns off again after having been on.
        for ((t, c, on) in listOf(Triple("a", "", false), Triple("", "b", false), Triple("a", "b", true), Triple("", "b", false)))
            assertEquals("$t/$c", on, ed.write(t, c).let { save.isEnabled })

        val old = cal.open(0)
        click(old.v(R.id.abwr_bhwz_etib))
        // A stored diary has both fields filled, so Save is on as soon as editing starts.
        assertTrue(old.v(R.id.nybk_rrkb).isEnabled)
        old.write("t1", "")
        assertFalse(old.v(R.id.nybk_rrkb).isEnabled)
    }
}
