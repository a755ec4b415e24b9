package com.app.dialog

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.androidx.basis.BasisTask
import com.androidx.utils.PlateMmkvUtils
import com.fh.translate.mastermind.R
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import testkit.idle
import testkit.reports

@RunWith(RobolectricTestRunner::class)
class NativeAdDialogTest {
    /**
     * JUnit makes a new test instance per test, so each test gets its own activity and its own
     * dismissal count.
     */
    private val act = Robolectric.buildActivity(Activity::class.java).setup().get()
    private var dismissed = 0
    private fun dialog() = NativeAdDialog(act).apply {
        setDismissListener(object : NativeAdDialog.DismissListener { override fun onDismiss() { dismissed++ } })
    }

    @Before
    fun clear() { BasisTask.setAgree(true); BasisTask.uploaded.clear() }

    @Test
    fun showsItsAdThenClosesOnTheButton() {
        val d = dialog()
        d.show()
        val added = mutableListOf<View>()
        // The listener goes on after show() but before idle(), so it counts only the ad views
        // added by the work that show() queued.
        d.findViewById<FrameLayout>(R.id.wtjvhp_jqnvsrm_vtnahn).setOnHierarchyChangeListener(object : ViewGroup.OnHierarchyChangeListener {
            override fun onChildViewAdded(parent: View, child: View) { added += child }
            override fun onChildViewRemoved(parent: View, child: View) {}
        })
        idle()
        assertEquals(1, added.size)
        // The exact sequence of reported codes, order included.
        assertEquals(listOf(0, 1, 4), reports(BasisTask.BASIS_THREE))
        assertTrue(d.isShowing)
        d.findViewById<View>(R.id.ozhk_sbemhca).performClick()
        assertFalse(d.isShowing)
        assertEquals(1, dismissed)
    }

    @Test
    fun dismissesAtOnceWhenTheSwitchesAreOff() {
        // With this switch off, the dialog closes itself, fires its dismiss listener once and
        // uploads nothing.
        PlateMmkvUtils.set("basis_inside_l", false)
        val d = dialog()
        d.show()
        idle()
        assertFalse(d.isShowing)
        assertEquals(1, dismissed)
        assertTrue(BasisTask.uploaded.isEmpty())
    }
}
