package com.fh.translate.mastermind.ui.splash

import android.app.Activity
import android.content.Intent
import org.robolectric.RuntimeEnvironment
import com.fh.translate.mastermind.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SplashActivityZsTest {

    @Test
    fun launcherStartsSplashWithItsLayout() {
        val context = RuntimeEnvironment.getApplication()
        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.packageName)
        val info = context.packageManager.queryIntentActivities(launch, 0).single().activityInfo
        assertEquals(SplashActivityZs::class.java.name, info.name)

        @Suppress("UNCHECKED_CAST")
        val activity = Robolectric.buildActivity(Class.forName(info.name) as Class<Activity>, launch).setup().get()
        assertNotNull(activity.findViewById(R.id.splash_container))
    }
}
