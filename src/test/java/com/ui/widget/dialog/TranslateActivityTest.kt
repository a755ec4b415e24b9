package com.ui.widget.dialog

import android.app.Activity
import android.app.Dialog
import android.content.ContentValues
import android.content.Intent
import android.content.pm.PackageManager.PERMISSION_DENIED
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.os.Environment
import android.provider.MediaStore.Images.Media.DISPLAY_NAME
import android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI
import android.provider.MediaStore.Images.Media.MIME_TYPE
import android.provider.MediaStore.Images.Media.RELATIVE_PATH
import android.provider.Settings
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.dialog.PermissionExplainDialog
import com.app.dialog.PermissionQuitDialog
import com.app.dialog.PermissionTipDialog
import com.common.ext.permissionsExternal
import com.common.utils.PrefsStore
import com.cynoro.yvdocmr.comiccamera.ComicCameraActivity
import com.fh.translate.mastermind.R
import com.home.ui.MainActivity
import com.stub.server.StubServer
import com.stub.server.baiduTokens
import com.stub.server.installBaiduRoutes
import com.stub.server.installTranslateRoutes
import com.stub.server.pictransRequests
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.util.ReflectionHelpers
import org.robolectric.shadows.ShadowDialog
import java.io.File
import kotlin.random.Random
import testkit.idle
import testkit.layOut
import testkit.started
import testkit.tap
import testkit.tapAgain
import testkit.waitFor

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class TranslateActivityTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before fun up() {
        StubServer.start(); installBaiduRoutes(); installTranslateRoutes()
        // Cleared so single() and size checks count only this test's requests.
        StubServer.log.clear(); pictransRequests.clear()
    }

    private fun Dialog.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** A noisy photo well over Luban's 100 KB, as the album or camera leaves it. */
    private fun photo(): File {
        // 480 x 640 is the height checked after translation (640).
        val bmp = Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888)
        // Random opaque pixels, seeded by index so each run draws the same picture; such noise
        // barely compresses, keeping the PNG large.
        bmp.setPixels(IntArray(480 * 640) { Random(it).nextInt() or 0xff000000.toInt() }, 0, 480, 0, 0, 480, 640)
        // nanoTime in the name gives every call its own file.
        return File(app.cacheDir, "photo${System.nanoTime()}.png").apply { outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) } }
    }

    private fun open(extras: Intent.() -> Unit = {}): TranslateActivity =
        Robolectric.buildActivity(TranslateActivity::class.java, Intent(app, TranslateActivity::class.java).apply(extras)).setup().get()

    /**
     * The view tapped to save becomes visible only once a translation is shown.
     */
    private fun TranslateActivity.translated() = waitFor("translated") { findViewById<View>(R.id.uhnsxy_gcira_zqptt).visibility == View.VISIBLE }
    /**
     * Null while the image view holds no bitmap drawable.
     */
    private fun TranslateActivity.shown() = (findViewById<ImageView>(R.id.onaowhd_nxmitne).drawable as? BitmapDrawable)?.bitmap
    private fun TranslateActivity.label(id: Int) = findViewById<TextView>(id).text.toString()
    private fun translatedJp(path: String = photo().path) =
        open { putExtra("photos", path); putExtra("from", "auto"); putExtra("to", "jp"); putExtra("fromTxt", "自动检测"); putExtra("toTxt", "日语") }
            .apply { translated() }

    @Test fun albumPhotoFromTranslateButtonReachesTranslatorWithItsPair() {
        val home = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        home.tap(R.id.vcpqyhx_ylta)
        val cameraIntent = started(home, ComicCameraActivity::class.java)
        assertEquals(2, cameraIntent.getIntExtra("translation_type", 0))
        // Storage permission granted up front so the camera screen goes on to the picker without a
        // request.
        shadowOf(app).grantPermissions(*permissionsExternal)
        val camera = Robolectric.buildActivity(ComicCameraActivity::class.java, cameraIntent).setup().get()
        camera.tap(R.id.aqdqxk_xibmxa_ykxga)
        val pickIntent = started(camera, PhotoPickerActivity::class.java)

        val src = photo() // the album holds one photo
        val values = ContentValues().apply { put(DISPLAY_NAME, "album.png"); put(MIME_TYPE, "image/png"); put(RELATIVE_PATH, "Pictures/") }
        // Inserting into MediaStore is what makes the photo appear in the picker's list.
        app.contentResolver.openOutputStream(app.contentResolver.insert(EXTERNAL_CONTENT_URI, values)!!)!!.use { src.inputStream().copyTo(it) }
        val picker = Robolectric.buildActivity(PhotoPickerActivity::class.java, pickIntent).setup().get()
        // Laying out the window gives the RecyclerView child rows to click.
        picker.window.decorView.layOut()
        picker.findViewById<RecyclerView>(R.id.uwhwta_mkpi).getChildAt(0).findViewById<View>(R.id.mwbdidb_xkph).performClick()
        assertEquals("已选择1张", picker.findViewById<TextView>(R.id.amkovm_pgwfhr_tevera).text.toString())
        picker.tap(R.id.lcjguh_fclla)
        assertEquals(701, shadowOf(picker).resultCode)
        val picked = shadowOf(picker).resultIntent.getStringExtra("photos")!!
        // The picker must hand over the album photo byte for byte.
        assertTrue(File(picked).readBytes().contentEquals(src.readBytes()))

        // The picker's 701 result fed back to the camera, which then starts the translator with
        // the pair.
        shadowOf(camera).receiveResult(pickIntent, 701, shadowOf(picker).resultIntent)
        val tr = started(camera, TranslateActivity::class.java)
        assertEquals(listOf(picked, "auto", "jp", "自动检测", "日语"), listOf("photos", "from", "to", "fromTxt", "toTxt").map { tr.getStringExtra(it) })
        // A 996 result from the translator makes the camera screen finish as well.
        shadowOf(camera).receiveResult(tr, 996, Intent())
        assertTrue(camera.isFinishing)
    }

    @Test fun translateSendsCompressedPhotoAndShowsPastedImageTapToggles() {
        val src = photo()
        val act = translatedJp(src.path)
        val sent = pictransRequests.single()
        assertEquals(listOf("auto", "jp", "3", "1"), listOf("from", "to", "v", "paste").map { sent[it] })
        // The image sent must be non-empty and smaller than the source file, so it was compressed
        // first.
        assertTrue(sent["image"]!!.toInt() in 1 until src.length())
        // The token used for pictrans must be one the stub issued, and the token call must be the
        // first request logged.
        val token = Regex("access_token=([^&]+)").find(StubServer.log.single { it.contains("pictrans") })!!.groupValues[1]
        assertTrue(StubServer.log.first().contains("oauth/2.0/token") && token in baiduTokens)
        assertEquals("local-ak", PrefsStore.getString("baidu_ak"))

        val translated = act.shown()!!
        assertEquals(640, translated.height)
        assertEquals(View.GONE, act.findViewById<View>(R.id.oopo_mfotfg).visibility)
        val hint = act.findViewById<TextView>(R.id.pxpq_lowwbze)
        assertEquals("点击图片切换原图", hint.text.toString())
        act.tap(R.id.onaowhd_nxmitne)
        assertEquals("点击图片切换译图", hint.text.toString())
        // The original is loaded asynchronously, so this waits for a bitmap other than the
        // translated one.
        waitFor("original shown") { act.shown().let { it != null && it !== translated } }
        // Real time has to pass before the second tap or the tap guard drops it.
        Thread.sleep(510)
        act.tap(R.id.onaowhd_nxmitne)
        assertSame(translated, act.shown())
        assertEquals("点击图片切换原图", hint.text.toString())
    }

    @Test fun changingLanguagesInWheelDialogTranslatesAgainWithNewPair() {
        val act = translatedJp()
        fun dialog(): TranslateSelectDialog {
            act.tapAgain(R.id.gdmh_jtsvyw) // past the button's double-tap guard, however fast the first answer came
            return act.supportFragmentManager.findFragmentByTag("TYDJCFXJGCR") as TranslateSelectDialog
        }
        var d = dialog()
        val fromWheel = d.requireView().findViewById<WheelView>(R.id.hbhplzg_ypujsj)
        val toWheel = d.requireView().findViewById<WheelView>(R.id.mnzoamz_vcize_ilwal)
        // One wheel row is 40dp in pixels; a scrollY of n rows selects item n.
        val row = (40 * app.resources.displayMetrics.density).toInt()
        assertEquals(2 * row, toWheel.scrollY) // preselected: 日语 (the pair the screen shows)
        // Row 1 on the source wheel and row 5 on the target wheel.
        fromWheel.scrollTo(0, row); toWheel.scrollTo(0, 5 * row) // settle on 英语 -> 法语
        // Lets the wheels settle on the rows before confirming.
        idle(200)
        d.requireView().findViewById<View>(R.id.incle_ufcjcg).performClick(); idle()
        assertEquals("英语" to "法语", act.label(R.id.cczgb_idal_ohufmhj) to act.label(R.id.slcymfw_ljzn))
        waitFor("second request") { pictransRequests.size == 2 }
        assertEquals("en" to "fra", pictransRequests[1]["from"] to pictransRequests[1]["to"])
        act.translated()

        d = dialog() // reused: its wheels still show the last pick, and confirming sends it
        idle(200)
        assertEquals(row to 5 * row, d.requireView().let { v -> listOf(R.id.hbhplzg_ypujsj, R.id.mnzoamz_vcize_ilwal).map { v.findViewById<WheelView>(it).scrollY } }.let { it[0] to it[1] })
        d.requireView().findViewById<View>(R.id.incle_ufcjcg).performClick(); idle()
        waitFor("third request") { pictransRequests.size == 3 }
        assertEquals("en" to "fra", pictransRequests[2]["from"] to pictransRequests[2]["to"])
    }

    @Test fun saveWritesTheTranslatedPictureAndClosesWith996() {
        shadowOf(app).grantPermissions(*permissionsExternal)
        val act = translatedJp()
        val dir = app.getExternalFilesDir(Environment.DIRECTORY_PICTURES)!!
        val before = dir.listFiles().orEmpty().toSet()
        act.tap(R.id.uhnsxy_gcira_zqptt)
        // Exactly one new PNG must appear in the pictures directory.
        val saved = dir.listFiles()!!.filter { it !in before && it.name.endsWith(".png") }.single()
        val bmp = BitmapFactory.decodeFile(saved.path)
        assertEquals(act.shown()!!.width to act.shown()!!.height, bmp.width to bmp.height)
        app.contentResolver.query(EXTERNAL_CONTENT_URI, null, "$DISPLAY_NAME = ?", arrayOf(saved.name), null)!!.use { assertEquals(1, it.count) } // in the gallery too
        assertEquals(996, shadowOf(act).resultCode)
        assertTrue(act.isFinishing)
    }

    @Test fun retakeAndBackAskFirst() {
        val act = translatedJp()
        act.tap(R.id.uwgv_vbqnlfw_ragkqtj)
        var d = ShadowDialog.getLatestDialog() as ConfirmDialog
        assertEquals("重拍替换", d.text(R.id.bbrh_yqoqji))
        d.tap(R.id.vverj_snzmn)
        assertFalse(act.isFinishing)
        act.onBackPressed(); idle()
        d = ShadowDialog.getLatestDialog() as ConfirmDialog
        assertEquals("返回将放弃已拍摄页面，确认返回吗？", d.text(R.id.qetgr_alxku_pmdfy))
        assertFalse(act.isFinishing)
        d.tap(R.id.incle_ufcjcg)
        assertTrue(act.isFinishing)
    }

    @Test fun storagePermissionAsksExplainsRefusalsAndGoesOnOnceGranted() {
        val act = translatedJp()
        val sa = shadowOf(act)
        fun answer(result: Int) = sa.lastRequestedPermission.let {
            assertEquals(permissionsExternal.toList(), it.requestedPermissions.toList())
            ReflectionHelpers.setField(act, "mHasCurrentPermissionsRequest", false) // as the platform does on delivery
            act.onRequestPermissionsResult(it.requestCode, it.requestedPermissions, IntArray(it.requestedPermissions.size) { result }); idle()
        }
        act.tap(R.id.uhnsxy_gcira_zqptt)
        val explain = ShadowDialog.getLatestDialog() as PermissionExplainDialog
        assertEquals(2 to "存储权限使用说明", explain.code to explain.text(R.id.bbrh_yqoqji))
        // With rationale allowed, a denial is an ordinary refusal and leads to the quit dialog.
        permissionsExternal.forEach { shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(it, true) }
        answer(PERMISSION_DENIED)
        assertFalse(explain.isShowing)
        val quit = ShadowDialog.getLatestDialog() as PermissionQuitDialog
        assertTrue(quit.text(R.id.bwgno_onovc).contains("存储权限"))
        quit.tap(R.id.uevwayc_lkok) // asks again
        assertTrue(ShadowDialog.getLatestDialog() is PermissionExplainDialog)
        // Without rationale the denial counts as permanent, so the tip dialog points to the app
        // settings.
        permissionsExternal.forEach { shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(it, false) }
        answer(PERMISSION_DENIED) // "don't ask again": only the settings are left
        val tip = ShadowDialog.getLatestDialog() as PermissionTipDialog
        assertEquals(2 to "无法使用存储权限", tip.code to tip.text(R.id.tv_permission_title))
        tip.tap(R.id.tv_permission_sure)
        val settings = sa.nextStartedActivityForResult
        // The settings screen is opened for a result with request code 799.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS to 799, settings.intent.action to settings.requestCode)
        assertFalse(act.isFinishing)

        // Waits out the tap guard so the second save tap is not ignored.
        Thread.sleep(510)
        act.tap(R.id.uhnsxy_gcira_zqptt)
        shadowOf(app).grantPermissions(*permissionsExternal)
        answer(PERMISSION_GRANTED)
        assertEquals(996, sa.resultCode)
        assertTrue(act.isFinishing)
    }

    @Test fun withoutPairExtrasTheDefaultAutoToEnglishIsShownAndSent() {
        val act = open { putExtra("photos", photo().path) }.apply { translated() }
        assertEquals("自动检测" to "英语", act.label(R.id.cczgb_idal_ohufmhj) to act.label(R.id.slcymfw_ljzn))
        assertEquals("auto" to "en", pictransRequests.single().let { it["from"] to it["to"] })
    }

    @Test fun failedTokenOrTranslationShowsTheTipAndNoSave() {
        fun tipShown(act: TranslateActivity) {
            waitFor("tip") { (ShadowDialog.getLatestDialog() as? ConfirmDialog)?.isShowing == true }
            assertEquals("温馨提示", (ShadowDialog.getLatestDialog() as ConfirmDialog).text(R.id.bbrh_yqoqji))
            assertEquals(View.GONE, act.findViewById<View>(R.id.uhnsxy_gcira_zqptt).visibility)
        }
        val path = photo().path
        tipShown(open { putExtra("photos", path); putExtra("to", "xx") }) // unknown target code: Baidu's error
        assertEquals("xx", pictransRequests.single()["to"])
        ShadowDialog.reset()
        // A wrong secret makes the token request fail.
        PrefsStore.set("baidu_ak", "local-ak"); PrefsStore.set("baidu_sk", "wrong")
        tipShown(open { putExtra("photos", path) }) // refused token: no translation is asked
        // Still one pictrans request: no translation is asked without a token.
        assertEquals(1, pictransRequests.size)
        // a screen left while its translation is asked shows no tip afterwards
        ShadowDialog.reset(); PrefsStore.set("baidu_sk", "local-sk")
        // The latch holds the translation response until the screen has been destroyed.
        val gate = java.util.concurrent.CountDownLatch(1)
        StubServer.routes["file/2.0/mt/pictrans/v1"] = { gate.await(); error("down") }
        val left = Robolectric.buildActivity(TranslateActivity::class.java, Intent(app, TranslateActivity::class.java).putExtra("photos", path)).setup()
        // The log is not cleared between parts, so the first part's request makes this the second.
        waitFor("asked") { StubServer.log.count { it.contains("pictrans") } == 2 }
        left.pause().stop().destroy()
        // Released after destroy; the wait lets the failed response arrive and be handled.
        gate.countDown(); Thread.sleep(300); idle()
        assertEquals(null, ShadowDialog.getLatestDialog())
    }
}
