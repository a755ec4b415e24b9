/*
 * Shows a month calendar above the diaries written on the selected day, and lets the user page
 * through months, pick a day, and open or add diaries. cDate holds the selected date as an int
 * array. showAdapter filters the stored diaries down to those whose time equals cDate, keeps them
 * in realList and hands them to the adapter. Picking a day replaces cDate and filters again, while
 * paging months only changes the header. The activity passes itself to the editor as
 * StatusListener, and edit reloads the list when the editor reports back.
 */
package com.weather.picker

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.androidx.utils.PlateMmkvUtils
import com.common.utils.ClickUtils
import com.common.utils.StatusBarUtils
import com.fh.translate.mastermind.R
import com.common.ext.loadInter
import com.common.ext.loadNative
import com.common.utils.DateUtils
import com.weather.picker.calendar.widget.CalendarView
import com.app.ui.base.BaseActivity
import java.util.Arrays

class CalendarActivity : BaseActivity(), StatusListener {
    private var diaryListAdapter: CalendarAdapter? = null
    /**
     * Diaries of the selected day, rebuilt by showAdapter. Item clicks index into it by adapter
     * position, and the add button checks its size.
     */
    var realList: List<Diary>? = null
    /**
     * Selected date. Indexes 0, 1 and 2 are formatted as year, month and day, so the array must
     * hold at least three values.
     */
    var cDate: IntArray? = DateUtils.getCurrentDate()
    override fun setZsLayoutId(): Int {
        return R.layout.ignkbw_fjhuhcy
    }

    override fun onPause() {
        super.onPause()
        // Writes "isFirst" = true to MMKV storage each time this screen is paused.
        PlateMmkvUtils.set("isFirst",true)
    }
    override fun initViewZs(savedInstanceState: Bundle?) {
        StatusBarUtils.setPaddingSmart(this,findViewById(R.id.qllc_irdd_faffdyo))
        StatusBarUtils.darkMode(this,false)
        loadNative(
            findViewById(R.id.dlps_aezmyj))
        findViewById<ImageView>(R.id.bhzee_efomr).setOnClickListener { finish() }
        val ivLastMonth: ImageView = findViewById(R.id.hxcmrpx_devl)
        ClickUtils.doubleClick(ivLastMonth, object : ClickUtils.OnEvent {
            override fun onEventClick() {
                // The interstitial callback is empty, so the month changes at once rather than
                // after the ad closes.
                loadInter(
                    this@CalendarActivity
                ) { }
                findViewById<CalendarView>(R.id.xdupqv_zqrma_ymyd).lastMonth()
            }
        })
        val ivNextMonth: ImageView = findViewById(R.id.ifjfiuh_byajki_ierejk)
        ClickUtils.doubleClick(ivNextMonth, object : ClickUtils.OnEvent {
            override fun onEventClick() {
                loadInter(
                    this@CalendarActivity
                ) { }
                findViewById<CalendarView>(R.id.xdupqv_zqrma_ymyd).nextMonth()
            }
        })
        val ivAdd: ImageView = findViewById(R.id.mxhnb_zowgt_leqs)
        ClickUtils.doubleClick(ivAdd, object : ClickUtils.OnEvent {
            override fun onEventClick() {
                // Caps diaries per day. With 5 already listed the toast shows and no editor opens;
                // with 4 the editor opens.
                if (realList != null && realList!!.size >= 5) {
                    Toast.makeText(this@CalendarActivity, "同一天内，最多可写5篇日记", Toast.LENGTH_SHORT).show()
                    return
                }
                loadInter(
                    this@CalendarActivity
                ) {
                    // Starts a new diary stamped with the selected date. This activity is the
                    // listener that is told when editing ends.
                    DiaryEditActivity.actionStart(
                        this@CalendarActivity,
                        Diary(time = cDate),
                        this@CalendarActivity
                    )
                }

            }
        })
        // A linear layout manager with vertical scrolling disabled
        val mLayoutManager: LinearLayoutManager =
            object : LinearLayoutManager(this, VERTICAL, false) {
                override fun canScrollVertically(): Boolean {
                    return false
                }
            }

        findViewById<RecyclerView>(R.id.lpiha_sxng_tbuocxj).layoutManager = mLayoutManager
        diaryListAdapter = CalendarAdapter()
        findViewById<RecyclerView>(R.id.lpiha_sxng_tbuocxj).adapter = diaryListAdapter
        // position indexes realList, which is the same list showAdapter gave the adapter, so the
        // tapped row and the opened diary match.
        diaryListAdapter?.setOnItemClickListener { adapter, view, position ->
            loadInter(
                this@CalendarActivity
            ) {
                DiaryEditActivity.actionStart(
                    this@CalendarActivity,
                    realList!![position],
                    this@CalendarActivity
                )
            }
        }
        diaryListAdapter?.setEmptyView(R.layout.bixnwbs_sqbbk_ojjubea)
        loadNative(
            findViewById(R.id.dlps_aezmyj))
    }

    override fun initZsData() {

        findViewById<TextView>(R.id.ctfitn_aypi).text = "${cDate!![0]}年${cDate!![1]}月"
        if (findViewById<CalendarView>(R.id.xdupqv_zqrma_ymyd) != null) {
            // post defers init until the view's queued work runs. The calendar then starts on
            // cDate's month with cDate's day selected.
            findViewById<CalendarView>(R.id.xdupqv_zqrma_ymyd).post {
                findViewById<CalendarView>(R.id.xdupqv_zqrma_ymyd)
                    .setInitDate(
                        "${cDate!![0]}.${cDate!![1]}"
                    ).setSingleDate(
                        "${cDate!![0]}.${cDate!![1]}.${cDate!![2]}"
                    ).init()
            }
        }
        showAdapter()


        // item.solar becomes the new selected date, and the diary list is filtered again for it.
        findViewById<CalendarView>(R.id.xdupqv_zqrma_ymyd).setOnSingleChooseListener { view, item ->
            cDate = item.solar
            showAdapter()
        }

        findViewById<CalendarView>(R.id.xdupqv_zqrma_ymyd).setOnPagerChangeListener { position, params ->
            Log.e("position",position.toString())
            // Paging only changes the header text. cDate and the diary list keep the previously
            // chosen day.
            findViewById<TextView>(R.id.ctfitn_aypi).text = "${params!![0]}年${params[1]}月"

        }

    }


    override fun onStart() {
        super.onStart()
    }

    private fun showAdapter() {
        val list = DiaryStore.getDiaryList()
        val selectList: MutableList<Diary> = java.util.ArrayList()
        for (obj: Diary in list) {
            // Arrays.equals compares element by element, so a diary is listed only when its time
            // array has the same length and values as cDate.
            if (Arrays.equals(obj.time, cDate!!)) {
                selectList.add(obj)
            }
        }
        realList = selectList
        findViewById<RecyclerView>(R.id.lpiha_sxng_tbuocxj).visibility = View.VISIBLE
        // The cast holds because selectList is built as an ArrayList.
        diaryListAdapter?.setNewInstance(realList as MutableList<Diary>)
    }

    override fun edit(status: String) {
        // The editor calls this through StatusListener. It rebuilds the day's list and refreshes
        // the calendar so the day view reflects the edit.
        showAdapter()
        findViewById<CalendarView>(R.id.xdupqv_zqrma_ymyd).refreshDay()
    }


    override fun onResume() {
        super.onResume()
    }
}
