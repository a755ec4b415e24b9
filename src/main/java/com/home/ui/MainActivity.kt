package com.home.ui

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.account.book.ui.BillMonthFragment
import com.app.ui.base.BaseActivity
import com.cynoro.yvdocmr.sksjfdlktq.HomeGamesFragment
import com.fh.translate.mastermind.R
import com.weather.picker.CalendarFragment

/** Home: three tabs (games, bills, diary calendar) switched by the bottom bar. */
class MainActivity : BaseActivity() {

    private val tabIds = intArrayOf(R.id.tab_games, R.id.tab_bill, R.id.tab_calendar)

    override fun setZsLayoutId(): Int = R.layout.activity_main

    override fun initViewZs(savedInstanceState: Bundle?) {
        tabIds.forEachIndexed { i, id -> findViewById<View>(id).setOnClickListener { select(i) } }
        // Tab 0 shows first; after recreation the tagged fragments are reused, not added twice.
        select(0)
    }

    override fun initZsData() {
    }

    /**
     * Index is the position in tabIds; anything past 1 gives the calendar.
     */
    private fun newTab(index: Int): Fragment = when (index) {
        0 -> HomeGamesFragment()
        1 -> BillMonthFragment()
        else -> CalendarFragment()
    }

    /**
     * Fragments are found by tag "tabN", so each tab is created once, then only shown or hidden
     * and keeps its state.
     */
    private fun select(index: Int) {
        val fm = supportFragmentManager
        val tx = fm.beginTransaction()
        for (i in tabIds.indices) {
            val f = fm.findFragmentByTag("tab$i")
            if (i == index) {
                if (f == null) tx.add(R.id.main_container, newTab(i), "tab$i") else tx.show(f)
            } else if (f != null) {
                tx.hide(f)
            }
            findViewById<View>(tabIds[i]).isSelected = i == index
        }
        // commit, not commitNow: the switch is applied asynchronously.
        tx.commit()
    }
}
