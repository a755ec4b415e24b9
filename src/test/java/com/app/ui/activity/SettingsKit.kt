package com.app.ui.activity

import com.fh.translate.mastermind.R
import com.home.ui.MainActivity
import org.robolectric.Robolectric
import testkit.idle
import testkit.open
import testkit.tap

/**
 * Kept at file level so a test can reach the home screen that opened settings.
 */
lateinit var home: MainActivity

/** From the home's settings button, as the user gets there. */
fun openSettings(): AccountSettingsActivity {
    home = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    idle()
    home.tap(R.id.kpafpmw_bwpmtdg_saouyot)
    return open(home, AccountSettingsActivity::class.java)
}
