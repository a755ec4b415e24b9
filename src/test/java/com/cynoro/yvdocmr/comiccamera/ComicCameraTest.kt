package com.cynoro.yvdocmr.comiccamera

import android.Manifest
import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.common.utils.PrefsStore
import com.data.bean.PhotoResult
import com.fh.translate.mastermind.R
import com.stub.device.GalleryProvider
import com.stub.server.StubServer
import com.stub.server.installBaiduRoutes
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import testkit.idle
import testkit.layOut
import testkit.tap
import testkit.waitFor

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ComicCameraTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Source images live in the cache dir's gallery folder, which pick points the stub gallery
     * provider at.
     */
    private val dir = File(app.cacheDir, "gallery").apply { mkdirs() }

    @Before fun up() {
        // The log is cleared after routes are installed, so only this test's requests are seen.
        StubServer.start(); installBaiduRoutes(); StubServer.log.clear()
        // Only image reading is granted. The camera permission stays denied, which the shutter
        // check relies on.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
    }

    /**
     * Lays out the window and drains the main looper, so RecyclerView holders exist before they
     * are looked up.
     */
    private fun lay(a: Activity) = a.window.decorView.run { layOut(); idle() }
    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()
    private fun <T : Activity> open(c: Class<T>, i: Intent): T = Robolectric.buildActivity(c, i).setup().get().also { idle() }
    private fun preview(type: Int, vararg p: String, card: String? = null) = open(PhotoPreviewActivity::class.java,
        Intent(app, PhotoPreviewActivity::class.java).putExtra("photos", PhotoResult(p.toMutableList()))
            .putExtra("contentType", type).putExtra("cardType", card))
    /**
     * Any null along the way throws, failing the test.
     */
    private fun paths(i: Intent?) = i!!.getParcelableExtra<PhotoResult>("photos")!!.paths!!.toList()
    private fun bmp(p: String) = BitmapFactory.decodeFile(p)

    /** A PNG in the gallery folder: white, with the lines in large black text, then draw. */
    private fun image(name: String, w: Int, h: Int, vararg lines: String, draw: Canvas.() -> Unit = {}): String {
        val b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        val c = Canvas(b).apply { drawColor(Color.WHITE) }
        val p = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.BLACK; textSize = 48f }
        // Baselines are 80 px apart from y=80 (80, 160, 240), so three lines need a height above
        // 240.
        lines.forEachIndexed { i, s -> c.drawText(s, 30f, 80f + i * 80f, p) }
        c.draw()
        // PNG ignores the quality value and is lossless, so pixel colours checked later are exact.
        return File(dir, name).apply { outputStream().use { b.compress(Bitmap.CompressFormat.PNG, 100, it) } }.path
    }
    private fun Canvas.box(l: Int, t: Int, r: Int, b: Int, c: Int) = drawRect(l.toFloat(), t.toFloat(), r.toFloat(), b.toFloat(), Paint().apply { color = c })

    /**
     * tap lists adapter positions, tapped in order, with a layout pass before each so the holder
     * is bound.
     */
    private fun pick(type: Int, vararg tap: Int, extra: Intent.() -> Unit = {}): PhotoPickActivity {
        GalleryProvider.dir = dir
        Robolectric.setupContentProvider(GalleryProvider::class.java, MediaStore.AUTHORITY)
        val a = open(PhotoPickActivity::class.java, Intent(app, PhotoPickActivity::class.java).putExtra("contentType", type).apply(extra))
        val rv = a.findViewById<RecyclerView>(R.id.rv_photos)
        tap.forEach { lay(a); rv.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<View>(R.id.mwbdidb_xkph).performClick(); idle() }
        return a.also { lay(it) }
    }
    /** Done, then the copies made off the main thread come back as the result. */
    private fun done(a: PhotoPickActivity) { a.tap(R.id.tv_done); waitFor("copies") { a.isFinishing } }
    /**
     * Each image gets its own red (0, 40, 80) and a modified time 1 s older than the one before.
     * The asserts rely on positions 0, 1, 2 showing g0, g1, g2.
     */
    private fun gallery(n: Int) = (0 until n).map { i ->
        image("g$i.png", 200, 100) { box(0, 0, 200, 100, Color.rgb(40 * i, 0, 0)) }.also { File(it).setLastModified(1_700_000_000_000 - i * 1000L) }
    }

    @Test fun cameraOpensForItsContentTypeWithoutACamera() {
        val cam = open(ComicCameraActivity::class.java, Intent(app, ComicCameraActivity::class.java).putExtra("contentType", 2))
        val flash = cam.findViewById<ImageView>(R.id.vawjwx_ujeh_zvbiac)
        assertEquals(R.mipmap.evexi_dlwi_qsita, shadowOf(flash.drawable).createdFromResId)
        cam.tap(R.id.vawjwx_ujeh_zvbiac)
        assertEquals(R.mipmap.nmxtgzb_zofud, shadowOf(flash.drawable).createdFromResId)
        cam.tap(R.id.itbhrpy_fhvc)
        assertEquals(View.VISIBLE, cam.findViewById<View>(R.id.nhah_tfbtu).visibility)
        cam.tap(R.id.pumgiih_ysyxz_sjkh) // no camera permission: the shutter asks for it
        assertTrue(Manifest.permission.CAMERA in shadowOf(cam).lastRequestedPermission.requestedPermissions)
        cam.tap(R.id.aqdqxk_xibmxa_ykxga)
        val album = shadowOf(cam).nextStartedActivityForResult
        assertEquals(PhotoPickActivity::class.java.name, album.intent.component!!.className)
        // 700 opens the album. Its success result, 701, is fed back to the camera further down.
        assertEquals(700, album.requestCode)
        assertEquals(2, album.intent.getIntExtra("contentType", -1))
    }

    @Test fun albumListsSelectsAndHandsCopiesToPreview() {
        val g = gallery(3)
        val a = pick(2, 0, 2)
        assertEquals(3, a.findViewById<RecyclerView>(R.id.rv_photos).adapter!!.itemCount)
        assertEquals("已选择图片2张", text(a, R.id.tv_selected_count))
        done(a)
        // The copies must be new paths holding the same bytes as the chosen originals, in choice
        // order.
        assertEquals(701, shadowOf(a).resultCode)
        val copies = paths(shadowOf(a).resultIntent)
        assertEquals(2, copies.size)
        listOf(g[0], g[2]).zip(copies).forEach { (o, c) -> assertNotEquals(o, c); assertTrue(File(o).readBytes().contentEquals(File(c).readBytes())) }
        val cam = open(ComicCameraActivity::class.java, Intent(app, ComicCameraActivity::class.java).putExtra("contentType", 2))
        cam.tap(R.id.aqdqxk_xibmxa_ykxga)
        // The album result goes back to the camera, which must forward the same paths to the
        // preview.
        shadowOf(cam).receiveResult(shadowOf(cam).nextStartedActivityForResult.intent, 701, shadowOf(a).resultIntent)
        val pre = shadowOf(cam).nextStartedActivityForResult
        assertEquals(PhotoPreviewActivity::class.java.name, pre.intent.component!!.className)
        assertEquals(copies, paths(pre.intent))
        // single choice for the licence check: the second tap moves the choice
        val one = pick(7, 0, 1)
        assertEquals("已选择图片1张", text(one, R.id.tv_selected_count))
        done(one)
        assertEquals(listOf(File(g[1]).readBytes().toList()), paths(shadowOf(one).resultIntent).map { File(it).readBytes().toList() })
    }

    @Test fun albumLimitsEmptyChoiceAndVanishedFiles() {
        val g = gallery(3)
        // isSelectorqNumber caps the choice at 1, so the second tap only brings the limit toast.
        val retake = pick(2, 0, 1) { putExtra("isagin", 1).putExtra("isSelectorqNumber", 1) }
        assertEquals("最多支持选择1张", ShadowToast.getTextOfLatestToast())
        assertEquals("已选择图片1张", text(retake, R.id.tv_selected_count))
        val none = pick(2)
        none.tap(R.id.tv_done)
        assertEquals("请选择图片", ShadowToast.getTextOfLatestToast())
        assertFalse(none.isFinishing)
        val gone = pick(0, 0, 1)
        // The first file is deleted after it was chosen. Only the other one comes back as a copy.
        File(g[0]).delete()
        done(gone)
        assertEquals(701, shadowOf(gone).resultCode)
        assertEquals(1, paths(shadowOf(gone).resultIntent).size)
    }

    @Test fun previewPagesCropsRetakesOnePageAndConfirms() {
        val p1 = image("p1.png", 100, 100)
        // 800x400: red band x<80, blue band 80..160
        val p2 = image("p2.png", 800, 400) { box(0, 0, 80, 400, Color.RED); box(80, 0, 160, 400, Color.BLUE) }
        val p3 = image("p3.png", 120, 120)
        val a = preview(0, p1, p2, p3)
        lay(a)
        assertEquals("1/3", text(a, R.id.cdpro_zeqyjb))
        a.tap(R.id.wvukilf_amqe)
        assertEquals("2/3", text(a, R.id.cdpro_zeqyjb))
        assertTrue(a.findViewById<View>(R.id.tbflx_lvkpcr).isEnabled)
        a.tap(R.id.bbecb_ywbzi_vavznz)
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.qwmmv_akdomww).visibility)
        a.tap(R.id.dmwn_hrcicn_dfnkyh)   // restore the original: a document page has no card copy
        lay(a)
        a.tap(R.id.sphez_emkqd)
        assertEquals(View.GONE, a.findViewById<View>(R.id.qwmmv_akdomww).visibility)
        // The crop writes a new file and replaces page 2's path in place.
        val cut = a.photos!!.paths!![1]
        assertNotEquals(p2, cut)
        // the frame (10%..90% of the view) cuts 80 px off each side; above and below it the image ends
        bmp(cut).let { assertEquals(640 to 400, it.width to it.height); assertEquals(Color.BLUE, it.getPixel(2, 200)) }
        a.tap(R.id.wvukilf_amqe)
        assertEquals("3/3", text(a, R.id.cdpro_zeqyjb))
        // On the last page the next button is disabled.
        assertFalse(a.findViewById<View>(R.id.wvukilf_amqe).isEnabled)
        // retake page 3: camera in retake mode, a photo from its album comes back and replaces that page only
        a.tap(R.id.uwgv_vbqnlfw_ragkqtj)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.incle_ufcjcg).performClick(); idle()
        val again = shadowOf(a).nextStartedActivityForResult
        // 600 opens the camera in retake mode. It answers 601, and only page 3 is replaced.
        assertEquals(600, again.requestCode)
        val cam = open(ComicCameraActivity::class.java, again.intent)
        cam.tap(R.id.aqdqxk_xibmxa_ykxga)
        val p4 = image("p4.png", 90, 90)
        shadowOf(cam).receiveResult(shadowOf(cam).nextStartedActivityForResult.intent, 701,
            Intent().putExtra("photos", PhotoResult(mutableListOf(p4))))
        assertEquals(601, shadowOf(cam).resultCode)
        shadowOf(a).receiveResult(again.intent, 601, shadowOf(cam).resultIntent)
        assertEquals(listOf(p1, cut, p4), a.photos!!.paths)
        a.tap(R.id.ssvczx_nwdao_bjeh)
        // 999 is the preview's confirm result and carries the edited page list.
        assertEquals(999, shadowOf(a).resultCode)
        assertEquals(listOf(p1, cut, p4), paths(shadowOf(a).resultIntent))
    }

    @Test fun rotateTurnsThePageBy90DegreesAndSavesIt() {
        val p = image("r.png", 300, 200) { box(0, 0, 50, 50, Color.RED) }
        val a = preview(12, p)
        a.tap(R.id.tbmhbpp_yxpda_crhly)
        val r = a.photos!!.paths!![0]
        assertNotEquals(p, r)
        // turned a quarter anticlockwise: the top-left corner is now bottom-left
        bmp(r).let { assertEquals(200 to 300, it.width to it.height); assertEquals(Color.RED, it.getPixel(10, 290)); assertEquals(Color.WHITE, it.getPixel(10, 10)) }
        // The source keeps its size, so the rotation is saved to a new file.
        assertEquals(300 to 200, bmp(p).let { it.width to it.height })
    }

    @Test fun cardSetShowsBothSidesAndConfirms() {
        val a = preview(1, image("f.png", 100, 60), image("b.png", 100, 60), card = "身份证")
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.rqwfq_jroed_cbvg).visibility)
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.ajeji_epxkv_pbwnddw).visibility)
        a.tap(R.id.ajeji_epxkv_pbwnddw)
        assertEquals(Activity.RESULT_OK, shadowOf(a).resultCode)
        assertTrue(a.isFinishing)
    }

    /**
     * Null until the dialog's view exists, so polling on it waits for the text result.
     */
    private fun identifyDialog(a: PhotoPreviewActivity) = a.supportFragmentManager.fragments.filterIsInstance<IdentifyTextDialog>().firstOrNull()?.view

    @Test fun textRecognitionShowsEachPagesTextAndCopiesIt() {
        val a = preview(2, image("t1.png", 900, 260, "HELLO WORLD", "SECOND LINE"), image("t2.png", 900, 160, "星河科技有限公司"))
        a.tap(R.id.tbmhbpp_yxpda_crhly) // a page turned sideways is still read (detect_direction)
        a.tap(R.id.ssvczx_nwdao_bjeh)
        waitFor("text dialog") { identifyDialog(a) != null }
        val shown = identifyDialog(a)!!.findViewById<TextView>(R.id.tv_identify_text).text.toString()
        // Lines within a page are joined by one newline, and pages by a blank line.
        assertEquals("HELLO WORLD\nSECOND LINE\n\n星河科技有限公司", shown)
        identifyDialog(a)!!.findViewById<View>(R.id.tv_identify_copy).performClick(); idle()
        val cm = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals(shown, cm.primaryClip!!.getItemAt(0).text.toString())
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast())
    }

    private fun recognize(a: PhotoPreviewActivity): Intent? {
        // Toasts are reset so an older "no result" toast cannot end the wait early.
        ShadowToast.reset()
        a.tap(R.id.tiqa_uybo_kofasqk)
        waitFor("answer shown") {
            // Stops at any of three outcomes: a result screen started, the no-result toast, or the
            // tip dialog.
            shadowOf(a).peekNextStartedActivityForResult() != null || ShadowToast.getTextOfLatestToast() == "无识别结果" || ShadowDialog.getLatestDialog() is KnowTipDialog
        }
        // 777 is the request code for the result screen. Null means one of the no-result outcomes
        // was reached.
        return shadowOf(a).nextStartedActivityForResult?.also { assertEquals(777, it.requestCode) }?.intent
    }

    @Test fun licenceCheckShowsItsFieldsAndSaveOrBackReturn() {
        val lic = image("lic.png", 1000, 340, "名称 星河科技有限公司", "统一社会信用代码 91110000123456789X", "法定代表人 张三")
        val a = preview(7, lic)
        assertEquals("立即核验", text(a, R.id.tiqa_uybo_kofasqk))
        val res = recognize(a)!!
        val r = open(ResultActivity::class.java, res)
        assertEquals("营业执照核验结果", text(r, R.id.bbrh_yqoqji))
        val shown = text(r, R.id.qzmf_dbpoflw)
        listOf("社会信用代码：91110000123456789X", "法人：张三", "单位名称：星河科技有限公司").forEach { assertTrue(shown, shown.contains(it)) }
        r.tap(R.id.qxcz_iiim_rnbulv)
        // 778 after saving and 779 after back. The preview answers 779 by finishing with 999.
        assertEquals(778, shadowOf(r).resultCode)
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast())
        val back = open(ResultActivity::class.java, res)
        back.tap(R.id.bhzee_efomr)
        assertEquals(779, shadowOf(back).resultCode)
        shadowOf(a).receiveResult(res, 779, null)
        assertEquals(999, shadowOf(a).resultCode)
        assertTrue(a.isFinishing)
    }

    @Test fun landmarkNamesAKnownSignElseSaysNoResult() {
        val none = preview(8, image("street.png", 600, 200, "HELLO WORLD"))
        assertNull(recognize(none))
        assertEquals("无识别结果", ShadowToast.getTextOfLatestToast())
        val res = recognize(preview(8, image("sign.png", 600, 200, "故宫博物院")))!!
        val r = open(ResultActivity::class.java, res)
        assertEquals("地标识别结果", text(r, R.id.bbrh_yqoqji))
        assertEquals("地点名称：故宫", text(r, R.id.qzmf_dbpoflw))
    }

    @Test fun noResultBranches() {
        // a picture that is no licence: the tip dialog instead of the result screen
        assertNull(recognize(preview(7, image("x.png", 600, 200, "HELLO WORLD"))))
        assertTrue(ShadowDialog.getLatestDialog() is KnowTipDialog && ShadowDialog.getLatestDialog().isShowing)
        // a page without text
        val blank = preview(2, image("blank.png", 300, 300))
        blank.tap(R.id.ssvczx_nwdao_bjeh)
        waitFor("no-result toast") { ShadowToast.getTextOfLatestToast() == "无识别结果" }
        assertNull(identifyDialog(blank))
        // keys the server refuses: the progress closes and nothing is shown
        PrefsStore.set("baidu_ak", "stale-ak"); PrefsStore.set("baidu_sk", "stale-sk")
        val stale = preview(2, image("t.png", 600, 160, "HELLO"))
        stale.tap(R.id.ssvczx_nwdao_bjeh)
        waitFor("token refused") { StubServer.log.any { it.contains("stale-ak") } && stale.progressDialog?.dialog?.isShowing != true }
        assertNull(identifyDialog(stale))
        assertFalse(StubServer.log.any { it.contains("general_basic") && it.contains("stale") })
    }
}
