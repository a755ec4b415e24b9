package com.app.ui.activity

import android.view.View
import android.webkit.WebView
import android.widget.ImageButton
import android.widget.TextView
import com.androidx.basis.BasisTask
import com.androidx.utils.PlateMmkvUtils
import com.app.dialog.AccountCancelDialog
import com.app.dialog.PrivacyRevokeDialog
import com.app.dialog.VersionUpdateDialog
import com.common.utils.PrefsStore
import com.core.ui.web.AgreementWebActivity
import com.fh.translate.mastermind.R
import com.storage.prefs.AgreementPrefs
import com.storage.prefs.SettingsStore
import com.stub.server.StubServer
import com.stub.server.backendConfigs
import com.stub.server.backendProtocols
import com.stub.server.installBackendRoutes
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import testkit.idle
import testkit.open
import testkit.tap
import testkit.tapAgain
import testkit.waitFor

@RunWith(RobolectricTestRunner::class)
class AccountSettingsActivityTest {
    private lateinit var base: String

    /**
     * Every test starts the stub server, keeps its base URL and installs the backend routes.
     */
    @Before fun setUp() { base = StubServer.start(); installBackendRoutes() }

    private fun web(a: AgreementWebActivity) = shadowOf(a.findViewById<WebView>(R.id.qeihle_spcipi_itsrl))
    private fun TextView.str() = text.toString()

    @Test fun pushSwitchShowsAndKeepsItsState() {
        // Push is stored as off before the screen opens, so the button's first state comes from
        // the store.
        SettingsStore.getInstance().setPush(false)
        val s = openSettings()
        val b = s.findViewById<ImageButton>(R.id.kwzjh_xggoad)
        assertFalse(b.isSelected)
        s.tap(R.id.kwzjh_xggoad)
        assertTrue(b.isSelected)
        assertTrue(SettingsStore.getInstance().getPush())
        // A freshly opened screen shows the new state, so the tap was persisted and not only held
        // by the view.
        assertTrue(openSettings().findViewById<ImageButton>(R.id.kwzjh_xggoad).isSelected)
    }

    @Test fun agreementRowsOpenTheUrlFetchedForTheirKey() {
        val s = openSettings()
        // Each entry holds the row id, the prefs key, the protocol type (an index into
        // backendProtocols) and the page title.
        for ((row, key, type, title) in listOf(
            listOf(R.id.zrov_owrn, "privacy_agreement", 1, "隐私政策"), listOf(R.id.feut_yilxtdd_hlrfvt, "user_agreement", 2, "用户协议"),
            listOf(R.id.xjdz_csnblxx, "sdk_list_agreement", 7, "第三方SDK列表"), listOf(R.id.bdlht_tmzb, "detailed_list_agreement", 8, "收集个人信息明示清单"))) {
            key as String
            // A stale cached URL is seeded, so the assertions prove the row fetches the URL again
            // and overwrites the cache.
            PrefsStore[key] = "http://stale/"
            s.tap(row as Int)
            val w = open(s, AgreementWebActivity::class.java)
            val url = waitFor { web(w).lastLoadedUrl }
            // The key is the failure message, so a failure names the row.
            assertEquals(key, base + "protocol/" + backendProtocols[type as Int] + ".html", url)
            assertEquals(url, PrefsStore.getString(key))
            assertEquals(title, w.findViewById<TextView>(R.id.bbrh_yqoqji).str())
        }
    }

    @Test fun icpLinkOpensTheFilingPage() {
        val s = openSettings()
        s.tap(R.id.nwdgbaj_zixhixh)
        val w = open(s, AgreementWebActivity::class.java)
        assertEquals("https://beian.miit.gov.cn/#/Integrated/recordQuery", web(w).lastLoadedUrl)
        assertEquals("备案", w.findViewById<TextView>(R.id.bbrh_yqoqji).str())
    }

    @Test fun versionCheckSameToastsNewerOpensUpdateDialog() {
        // The shared config reply is restored in finally, so later tests see the original version
        // again.
        val same = backendConfigs["version_message_info"]!!
        try {
            val s = openSettings()
            // This screen shows "V 1.0.0" with a space; the About screen shows "V1.0.0" without
            // one.
            assertEquals("V 1.0.0", s.findViewById<TextView>(R.id.xzjdssm_bkjmpfi_cxpduzw).str())
            s.tap(R.id.nxzrqyz_zihn_btma)
            assertEquals("您已是最新版本", waitFor { ShadowToast.getTextOfLatestToast() })
            // mustUpdate 1 makes the update forced, so the cancel button is hidden.
            backendConfigs["version_message_info"] =
                """{"versionId":"1.0.1","versionBody":"新功能","downloadUrl":"http://127.0.0.1/a.apk","mustUpdate":1}"""
            s.tapAgain(R.id.nxzrqyz_zihn_btma)
            val d = waitFor { ShadowDialog.getLatestDialog() as? VersionUpdateDialog }
            assertEquals("发现新版本 V1.0.1", d.findViewById<TextView>(R.id.tv_version_title).str())
            assertEquals(View.GONE, d.findViewById<View>(R.id.tv_version_cancel).visibility)
            d.findViewById<View>(R.id.tv_version_update).performClick()
            assertEquals("http://127.0.0.1/a.apk", shadowOf(s).nextStartedActivity.dataString)
            // On a forced update, tapping update opens the download URL and the dialog stays up.
            assertTrue(d.isShowing)
            // A reply with only the newer id still opens the (optional) update dialog.
            backendConfigs["version_message_info"] = """{"versionId":"1.0.2"}"""
            s.tapAgain(R.id.nxzrqyz_zihn_btma)
            // The takeIf waits for a new dialog instance, not the forced one that is still
            // showing.
            val bare = waitFor { (ShadowDialog.getLatestDialog() as? VersionUpdateDialog)?.takeIf { it !== d } }
            assertEquals("发现新版本 V1.0.2", bare.findViewById<TextView>(R.id.tv_version_title).str())
            // Without mustUpdate the update is optional and cancel is shown.
            assertEquals(View.VISIBLE, bare.findViewById<View>(R.id.tv_version_cancel).visibility)
        } finally {
            backendConfigs["version_message_info"] = same
        }
    }

    @Test fun aboutShowsVersionNameAndGoesBack() {
        val s = openSettings()
        s.tap(R.id.fvfdqs_bxtttzq)
        val a = open(s, AboutActivity::class.java)
        assertEquals("V1.0.0", a.findViewById<TextView>(R.id.gfsfvev_nlxk).str())
        a.tap(R.id.bhzee_efomr)
        assertTrue(a.isFinishing)
    }

    /**
     * Sets every piece of state that signing out must clear.
     */
    private fun signedIn() {
        AgreementPrefs.saveAgreement(true)
        BasisTask.setAgree(true)
        SettingsStore.getInstance().setPush(true)
        PlateMmkvUtils.set("login_token", "tk1")
        PlateMmkvUtils.set("is_login", true)
        PlateMmkvUtils.set("login_phone", "13812345678")
    }

    /** 3 s after the toast: consent, push and login are cleared and every screen is closed. */
    private fun assertSignedOutAndClosed(s: AccountSettingsActivity, toast: String) {
        assertEquals(toast, ShadowToast.getTextOfLatestToast())
        // 2900 ms plus 100 ms pins the clearing at 3000 ms, which matches the "3s" in the toast.
        idle(2900)
        assertTrue(AgreementPrefs.isAgree())
        idle(100)
        assertFalse(AgreementPrefs.isAgree())
        assertFalse(BasisTask.exeTaskEventResultBoolen(null, 5))
        assertFalse(SettingsStore.getInstance().getPush())
        assertEquals("", PlateMmkvUtils.getString("login_token"))
        assertFalse(PlateMmkvUtils.getBoolean("is_login"))
        assertEquals("", PlateMmkvUtils.getString("login_phone"))
        assertTrue("settings closed", s.isFinishing)
        assertTrue("home closed", home.isFinishing)
    }

    @Test fun accountCancelTakesTwoConfirmsThenSignsOut() {
        signedIn()
        val s = openSettings()
        s.tap(R.id.htanyif_batsk)
        val first = ShadowDialog.getLatestDialog() as AccountCancelDialog
        assertEquals("注销提示", first.findViewById<TextView>(R.id.tv_cancel_title).str())
        first.findViewById<View>(R.id.tv_cancel_confirm).performClick()
        idle()
        // The second confirm is a new dialog, found as the latest one shown.
        val second = ShadowDialog.getLatestDialog() as AccountCancelDialog
        assertEquals("确认注销", second.findViewById<TextView>(R.id.tv_cancel_title).str())
        second.findViewById<View>(R.id.tv_cancel_confirm).performClick()
        idle()
        assertSignedOutAndClosed(s, "已注销，3s后将自动退出应用")
    }

    @Test fun revokingTheAgreementSignsOut() {
        signedIn()
        val s = openSettings()
        s.tap(R.id.yeiqnh_smpjug_kvcuyl)
        val d = ShadowDialog.getLatestDialog() as PrivacyRevokeDialog
        d.findViewById<View>(R.id.dzfmxt_zyxb_ywgtqu).performClick()
        idle()
        assertSignedOutAndClosed(s, "已撤销协议，3s后将自动退出应用")
    }
}
