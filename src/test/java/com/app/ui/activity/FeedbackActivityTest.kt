package com.app.ui.activity

import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import com.fh.translate.mastermind.R
import com.stub.server.StubServer
import com.stub.server.backendFeedback
import com.stub.server.installBackendRoutes
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import testkit.idle
import testkit.open
import testkit.tap
import testkit.waitFor

@RunWith(RobolectricTestRunner::class)
class FeedbackActivityTest {
    @Before fun setUp() { StubServer.start(); installBackendRoutes() }

    private fun openFeedback(): FeedbackActivity {
        val s = openSettings()
        s.tap(R.id.msztee_runapq)
        return open(s, FeedbackActivity::class.java)
    }

    private fun FeedbackActivity.fill(content: String, phone: String) {
        findViewById<EditText>(R.id.ooszxhi_wjqtwcm).setText(content)
        findViewById<EditText>(R.id.hyoplvs_qzqswg_rcqcsx).setText(phone)
        // Toasts are reset before each submit, so the toast read next comes from this submit
        // alone.
        ShadowToast.reset()
        tap(R.id.qbor_efwzaf_ostn)
    }

    @Test fun validFeedbackIsSentAnsweredAndCloses() {
        val f = openFeedback()
        f.tap(R.id.pdjeeyd_rajgu_ipzxal)
        val chosen = f.findViewById<RadioButton>(R.id.pdjeeyd_rajgu_ipzxal).currentTextColor
        // The chosen type takes one text color and the unchosen ones keep another.
        assertEquals(f.getColor(R.color.fzqq_nqyuq), chosen)
        assertEquals(f.getColor(R.color.cxinj_jtjuhr), f.findViewById<RadioButton>(R.id.daevf_uxks).currentTextColor)
        val before = backendFeedback.size
        // The content is padded with spaces, and the sent content must arrive trimmed.
        f.fill("  拍照翻译后闪退  ", "13812345678")
        assertEquals("提交成功", waitFor { ShadowToast.getTextOfLatestToast() })
        assertTrue(f.isFinishing)
        assertEquals(before + 1, backendFeedback.size)
        val sent = backendFeedback.last()
        assertEquals("拍照翻译后闪退", sent["content"].asString)
        assertEquals("13812345678", sent["contactInformation"].asString)
        // The chosen radio button is sent as type 2.
        assertEquals(2, sent["feedbackType"].asInt)
        assertEquals("zdxfy", sent["appSource"].asString)
        assertEquals("1.0.0", sent["appVersion"].asString)
    }

    @Test fun formChecksShowTheirToastAndSendNothing() {
        val f = openFeedback()
        val content = f.findViewById<EditText>(R.id.ooszxhi_wjqtwcm)
        // Typing 301 characters leaves 300 in the field and shows the limit toast.
        content.setText("字".repeat(301))
        idle()
        assertEquals(300, content.length())
        assertEquals("已达到最大输入限制", ShadowToast.getTextOfLatestToast())
        // Sends are counted first, because no invalid form may add one.
        val sends = StubServer.log.count { "feedback/add" in it }
        for ((text, phone, toast) in listOf(
            Triple("好用", "1381234567", "请输入正确的手机号码"),
            Triple("好用", "12812345678", "请输入正确的手机号码"),
            Triple("   ", "13812345678", "反馈内容或者联系人不能为空"))) {
            f.fill(text, phone)
            assertEquals("$text/$phone", toast, ShadowToast.getTextOfLatestToast())
        }
        // The short idle gives any stray request time to reach the server before the count.
        idle(100)
        assertEquals(sends, StubServer.log.count { "feedback/add" in it })
        assertFalse(f.isFinishing)
    }

    @Test fun contactDialogCopiesTheContact() {
        val f = openFeedback()
        f.tap(R.id.kjpfx_nckyl)
        val d = ShadowDialog.getLatestDialog()
        d.findViewById<View>(R.id.btn_update).performClick()
        idle()
        val clip = (f.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        assertEquals("123456789", clip.getItemAt(0).text.toString())
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast())
        d.findViewById<View>(R.id.haoi_qaqmu_euhpbx).performClick()
        assertFalse(d.isShowing)
    }
}
