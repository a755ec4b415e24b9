package com.home.ui

import android.view.View
import androidx.fragment.app.Fragment
import com.account.book.ui.BillMonthFragment
import com.cynoro.yvdocmr.sksjfdlktq.HomeGamesFragment
import com.fh.translate.mastermind.R
import com.weather.picker.CalendarFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import testkit.idle

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Test
    fun homeHostsTheThreeTabsAndSwitchesBetweenThem() {
        val home = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        val fm = home.supportFragmentManager
        // Hidden tabs stay in the fragment manager, so only visible fragments count as shown.
        fun shown(): List<Fragment> = fm.fragments.filter { it.isVisible }
        fun tab(id: Int) { home.findViewById<View>(id).performClick(); idle() }

        val games = shown().single()
        assertEquals(HomeGamesFragment::class.java, games.javaClass)
        tab(R.id.tab_bill)
        assertEquals(BillMonthFragment::class.java, shown().single().javaClass)
        tab(R.id.tab_calendar)
        assertEquals(CalendarFragment::class.java, shown().single().javaClass)
        assertEquals(listOf(false, false, true), listOf(R.id.tab_games, R.id.tab_bill, R.id.tab_calendar).map { home.findViewById<View>(it).isSelected })
        tab(R.id.tab_games)
        // The games tab keeps its first fragment instead of a new one, and the manager ends with
        // exactly one fragment per tab.
        assertSame(games, shown().single())
        assertEquals(3, fm.fragments.size)
    }
}
