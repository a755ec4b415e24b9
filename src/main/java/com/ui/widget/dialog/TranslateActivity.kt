/*
 * Shows a photo, sends it for image translation, and lets the user toggle between the original and
 * the translated image, save the result, or retake. The launch intent supplies the photo path and
 * the language pair. initViewZs loads the photo and calls startTranslation, which either uses the
 * stored ak/sk credentials or fetches them through KeyInfro before calling compressAndTranslate.
 * That method compresses the photo with Luban, requests an access token, and passes the token, the
 * language fields and the image part to getTranslation, whose success path decodes the returned
 * Base64 image into translatedBitmap. pasteImg and translatedBitmap together decide whether saving
 * and toggling are allowed, and type records which image is on screen. requestScope and
 * progressDisposable outlive single calls and are released in onDestroy.
 */
package com.ui.widget.dialog

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.util.Base64
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.data.bean.TranslationResponse
import com.client.api.ApiResponse
import com.client.api.BD_URL
import com.client.api.CookieApiClient
import com.common.utils.ClickUtils
import com.common.utils.FileUtils
import com.common.utils.PrefsStore
import com.common.utils.StatusBarUtils
import com.common.utils.StringHelper
import com.common.utils.ToastUtils
import com.common.ext.checkPermisssion
import com.common.ext.loadFull
import com.common.ext.loadInter
import com.common.ext.permissionsExternal
import com.common.image.saveBitmap
import com.fh.translate.mastermind.R
import com.google.gson.Gson
import com.gyf.immersionbar.ImmersionBar
import com.ny.key.AccountCallBack
import com.ny.key.KeyInfro
import com.app.ui.base.BaseActivity
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.io.File
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.json.JSONObject
import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener

class TranslateActivity : BaseActivity() {

    /**
     * Shared by the back prompt and the retake prompt and created only once, so each caller sets
     * its own title, text and confirm listener again.
     */
    internal var commonTipDialog: ConfirmDialog? = null
    /**
     * Shown when no translated image is available; confirming it finishes the activity.
     */
    private var noTextTipDialog: ConfirmDialog? = null
    private var isLoad = false
    private var loadingDialog: LoadingDialog? = null
    /**
     * Decoded from pasteImg after a successful translation and set to null whenever an attempt
     * fails. Saving and tap-to-toggle both require it together with a non-empty pasteImg.
     */
    internal var translatedBitmap: Bitmap? = null
    /**
     * Base64 image text from the translation response. It is set to an empty string on failure, so
     * the isNullOrEmpty checks treat that the same as null.
     */
    internal var pasteImg: String? = null
    /**
     * Created on first use with the current target language, then reused on later opens.
     */
    internal var translationDialog: TranslateSelectDialog? = null
    /**
     * Comes from the "photos" extra. It is loaded into the main image and read again by
     * compressAndTranslate and by the toggle back to the original.
     */
    private var photoPath: String? = null

    /**
     * The running hint countdown from downTime; it is disposed before a new one starts and in
     * onDestroy.
     */
    private var progressDisposable: Disposable? = null

    /** The token and translation requests; cancelled when the screen is destroyed. */
    private val requestScope = MainScope()

    /**
     * Language codes sent as the from and to form fields; they are replaced by the launch extras
     * or by the language dialog.
     */
    var from = "auto"
    var to = "en"
    /**
     * Display labels shown for the codes; they are never sent with the request.
     */
    var fromTxt = "自动检测"
    var toTxt = "英语"

    /**
     * 1 while the translated image is on screen and 0 while the original photo is. getTranslation
     * sets it to 1 through downTime(1).
     */
    private var type = 1

    override fun initViewZs(savedInstanceState: Bundle?) {
        StatusBarUtils.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.naqzui_ptspfbn_xuyes))
        ImmersionBar.with(this).statusBarDarkFont(false).init()
        findViewById<ImageView>(R.id.ozhk_sbemhca).setOnClickListener { showBackTip() }
        findViewById<ImageView>(R.id.bhzee_efomr).setOnClickListener { showBackTip() }
        findViewById<ImageView>(R.id.ozhk_sbemhca).setOnClickListener { showBackTip() }

        // Each extra falls back to the current value when absent. So an intent carrying only
        // "photos" translates with from=auto and to=en.
        val launchIntent = intent
        if (launchIntent != null) {
            photoPath = launchIntent.getStringExtra("photos")
            from = launchIntent.getStringExtra("from") ?: from
            to = launchIntent.getStringExtra("to") ?: to
            fromTxt = launchIntent.getStringExtra("fromTxt") ?: fromTxt
            toTxt = launchIntent.getStringExtra("toTxt") ?: toTxt
            findViewById<TextView>(R.id.cczgb_idal_ohufmhj).text = fromTxt
            findViewById<TextView>(R.id.slcymfw_ljzn).text = toTxt
        }

        if (photoPath != null) {
            // The original photo is shown while the translation runs.
            Glide.with(this).load(photoPath!!).into(findViewById<ImageView>(R.id.onaowhd_nxmitne))
            startTranslation()
        }
        val saveButton = findViewById<TextView>(R.id.uhnsxy_gcira_zqptt)
        // Save runs in this order: permission check, then loadFull, then save only if a translated
        // image exists; otherwise the no-text tip is shown.
        ClickUtils.doubleClick(saveButton, object : ClickUtils.OnEvent {
            override fun onEventClick() {
                this@TranslateActivity.checkPermisssion(
                    permissionsExternal, 2
                ) {
                    loadFull(this@TranslateActivity) {
                        if (pasteImg.isNullOrEmpty() || translatedBitmap == null) {
                            showTip()
                        } else if (!isLoad) {
                            save()
                        }
                    }
                }
            }
        })

        val retakeButton = findViewById<TextView>(R.id.uwgv_vbqnlfw_ragkqtj)
        ClickUtils.doubleClick(retakeButton, object : ClickUtils.OnEvent {
            override fun onEventClick() {
                loadInter(this@TranslateActivity) {
                    // The shared dialog is reused, so the listener, title and text are applied
                    // again here in case the back prompt set them last.
                    if (commonTipDialog == null) {
                        commonTipDialog = ConfirmDialog(
                            this@TranslateActivity,
                            "重拍替换",
                            "重拍替换将删除当前图片，确定重拍吗？"
                        )
                    }
                    commonTipDialog!!.setConfirmListen(object : ConfirmDialog.OnClickListen {
                        override fun onClickConfrim() {
                            // Confirming a retake just closes this screen; neither the current
                            // photo nor the result is kept.
                            finish()
                        }
                    })
                    commonTipDialog!!.show()
                    commonTipDialog!!.setTitle("重拍替换")
                    commonTipDialog!!.setContentText("重拍替换将删除当前图片，确定重拍吗？")
                }
            }
        })
        val translationImg = findViewById<ImageView>(R.id.onaowhd_nxmitne)
        ClickUtils.doubleClick(translationImg, object : ClickUtils.OnEvent {
            override fun onEventClick() {
                // Taps are ignored until a translated image exists. After a success type is 1: a
                // tap loads photoPath and sets type to 0, and the next tap restores
                // translatedBitmap and sets it to 1.
                if (!pasteImg.isNullOrEmpty() && translatedBitmap != null) {
                    // toggle between the original photo and the translated image
                    if (type == 1) {
                        if (photoPath != null) {
                            Glide.with(this@TranslateActivity).load(photoPath!!)
                                .into(findViewById<ImageView>(R.id.onaowhd_nxmitne))
                        }
                        type = 0
                    } else {
                        findViewById<ImageView>(R.id.onaowhd_nxmitne).setImageBitmap(translatedBitmap)
                        type = 1
                    }
                    // Restarts the hint so that it names the image the next tap would show.
                    downTime(type)
                }
            }
        })


        val selectebtn = findViewById<RelativeLayout>(R.id.gdmh_jtsvyw)
        ClickUtils.doubleClick(selectebtn, object : ClickUtils.OnEvent {
            override fun onEventClick() {
                loadInter(this@TranslateActivity) {
                    if (translationDialog == null) {
                        // setTranslationType runs only when the dialog is first created, with the
                        // target code current at that moment.
                        translationDialog = TranslateSelectDialog(this@TranslateActivity).also { it.setTranslationType(to) }
                    }
                    translationDialog!!.showDialog(supportFragmentManager)
                    // The listener is set on every open, replacing the one from the previous open.
                    translationDialog!!.setOnSelectButtonListener(object :
                        TranslateSelectDialog.OnSelectContentListener {
                        override fun sure(
                            mfrom: String,
                            mto: String,
                            mfromTxt: String,
                            mtoTxt: String
                        ) {
                            from = mfrom
                            to = mto
                            fromTxt = mfromTxt
                            toTxt = mtoTxt

                            findViewById<TextView>(R.id.cczgb_idal_ohufmhj).text = fromTxt
                            findViewById<TextView>(R.id.slcymfw_ljzn).text = toTxt

                            // Choosing a new pair runs the whole translation again on the same
                            // photo, not just a relabel.
                            startTranslation()
                        }
                    })
                }
            }
        })
    }

    /**
     * Saves translatedBitmap through saveBitmap and asks the media scanner to index the returned
     * path. It then always finishes with result code 996, even when the bitmap was null and
     * nothing was written.
     */
    internal fun save() {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog(this, 1)
        }
        loadingDialog!!.showDialog(supportFragmentManager)
        FileUtils.getSaveFile(this, System.currentTimeMillis().toString() + ".png")
        if (translatedBitmap != null) {
            val file = saveBitmap(translatedBitmap!!, this)
            val values = ContentValues()
            values.put(MediaStore.Images.Media.DATA, file)
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/commic")
            sendBroadcast(
                Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.parse("file://$file")
                )
            )
            ToastUtils.showShort("保存完成")
        }
        setResult(996, Intent())
        finish()
    }

    /**
     * Shows a hint for about three seconds that names the other image, depending on mtype.
     */
    internal fun downTime(mtype: Int) {
        // Disposing first stops an older countdown from hiding the new hint early. For example,
        // with taps at 0 s and 2 s, the first timer would otherwise hide the second hint at 3 s.
        progressDisposable?.dispose()
        type = mtype
        findViewById<TextView>(R.id.pxpq_lowwbze).visibility = View.VISIBLE
        if (type == 1) {
            findViewById<TextView>(R.id.pxpq_lowwbze).text = "点击图片切换原图"
        } else {
            findViewById<TextView>(R.id.pxpq_lowwbze).text = "点击图片切换译图"
        }
        // intervalRange(0, 4, 0, 1, SECONDS) emits 0, 1, 2 and 3 at 0, 1, 2 and 3 seconds and
        // completes after the last one, so the hint hides about 3 s after the call.
        progressDisposable = Flowable.intervalRange(
            0,
            4,
            0,
            1,
            TimeUnit.SECONDS
        )
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { }
            .doOnComplete { findViewById<TextView>(R.id.pxpq_lowwbze).visibility = View.GONE }
            .subscribe()
    }

    /**
     * Back goes through the same confirmation as the close icons instead of leaving at once.
     */
    override fun onBackPressed() {
        showBackTip()
    }

    private fun showBackTip() {
        if (commonTipDialog == null) {
            commonTipDialog =
                ConfirmDialog(this, "提示", "返回将放弃已拍摄页面，确认返回吗？")
        }
        // The listener, title and text are set on every call because commonTipDialog may still
        // hold the retake texts.
        commonTipDialog!!.setConfirmListen(object : ConfirmDialog.OnClickListen {
            override fun onClickConfrim() {
                finish()
            }
        })
        commonTipDialog!!.show()
        commonTipDialog!!.setTitle("提示")
        commonTipDialog!!.setContentText("返回将放弃已拍摄页面，确认返回吗？")
    }

    /**
     * Tells the user that no text was found; every failure path in the translation flow ends here.
     */
    internal fun showTip() {
        if (noTextTipDialog == null) {
            noTextTipDialog = ConfirmDialog(
                this, "温馨提示",
                "没有检测到您要翻译的文字，请确认拍摄文字清晰，语言方向正确", false
            )
        }
        noTextTipDialog!!.show()
        // The instance is reused, so repeated failures show the same dialog again rather than
        // stacking new ones.
        noTextTipDialog!!.setConfirmListen(object : ConfirmDialog.OnClickListen {
            override fun onClickConfrim() {
                finish()
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling the scope stops in-flight token and translation requests. Their catch blocks
        // call ensureActive, so cancellation is rethrown instead of showing a dialog on a
        // destroyed screen.
        requestScope.cancel()
        // Stops a pending countdown from changing a view after destroy.
        progressDisposable?.dispose()
    }

    /**
     * Fetches ak/sk through KeyInfro, stores them under baidu_ak and baidu_sk, and then continues
     * to compressAndTranslate; on error it shows the no-text tip.
     */
    private fun getAccountInfro() {
        KeyInfro.getAcccount("YOUR_APP_ID", false, "YOUR_APP_KEY", object : AccountCallBack {
            override fun baiduInfro(ak: String?, sk: String?) {
                PrefsStore.set("baidu_ak", ak) // 设置
                PrefsStore.set("baidu_sk", sk) // 设置

                // runOnUiThread keeps the view work on the main thread, whichever thread delivers
                // the callback.
                runOnUiThread { compressAndTranslate() }
            }

            override fun error() {
                runOnUiThread { showTip() }
            }
        })
    }

    /**
     * Uses the stored credentials when both are non-empty. If either is missing it fetches both
     * first, so later calls skip the fetch.
     */
    internal fun startTranslation() {
        val ak = PrefsStore.getString("baidu_ak")
        val sk = PrefsStore.getString("baidu_sk")
        if (StringHelper.isEmpty(ak) || StringHelper.isEmpty(sk)) {
            getAccountInfro()
        } else {
            compressAndTranslate()
        }
    }

    /**
     * Requires photoPath to be non-null. It puts the screen into the in-progress state: close icon
     * shown, retake and save hidden, TranslateView cleared and shown. getTranslation reverses this
     * on success.
     */
    private fun compressAndTranslate() {
        findViewById<ImageView>(R.id.ozhk_sbemhca).visibility = View.VISIBLE
        findViewById<TextView>(R.id.uwgv_vbqnlfw_ragkqtj).visibility = View.GONE
        findViewById<TextView>(R.id.uhnsxy_gcira_zqptt).visibility = View.GONE
        findViewById<TranslateView>(R.id.oopo_mfotfg).setText("")
        findViewById<TranslateView>(R.id.oopo_mfotfg).visibility = View.VISIBLE

        // Compresses the photo first; ignoreBy(100) sets Luban's size threshold, and files below
        // it are passed on uncompressed.
        Luban.with(this@TranslateActivity)
            .load(photoPath!!)
            .ignoreBy(100)
            .setCompressListener(object : OnCompressListener {
                override fun onSuccess(file: File) {
                    // Runs in two stages: obtain an access token, then build the form and call
                    // getTranslation with it.
                    requestScope
                        .launch {
                            var tokenResponse: Any? = null
                            try {
                                // A client_credentials grant, with the stored ak as client_id and
                                // sk as client_secret.
                                val params = HashMap<String, Any>()
                                params["grant_type"] = "client_credentials"
                                params["client_id"] = PrefsStore.getString("baidu_ak")
                                params["client_secret"] = PrefsStore.getString("baidu_sk")
                                tokenResponse = CookieApiClient(BD_URL).service.getAcessToken(params)
                            } catch (e: Exception) {
                                // Rethrows if the failure came from the scope being cancelled, so
                                // showTip runs only for real request errors.
                                ensureActive()
                                return@launch showTip()
                            }
                            try {
                                // The response is typed Any, so it is serialized with Gson and
                                // parsed again as a JSONObject to read access_token. getString
                                // throws when the key is absent, which lands in the catch below
                                // and shows the tip.
                                val json = Gson().toJson(tokenResponse)
                                val jsonObject = JSONObject(json)
                                val accessToken = jsonObject.getString("access_token")
                                if (accessToken.isNotEmpty()) {
                                    // The form fields are the from and to codes, v=3 and paste=1,
                                    // plus the compressed file as the image part.
                                    val params = HashMap<String, RequestBody>()
                                    params["from"] = getMutil(from)
                                    params["to"] = getMutil(to)
                                    params["v"] = getMutil("3")
                                    params["paste"] = getMutil("1")
                                    getTranslation(accessToken, params, getMultPart(file, "image"))
                                } else showTip()
                            } catch (e: Exception) {
                                showTip()
                            }
                        }
                }

                override fun onStart() {
                }

                // A compression failure ends like any other failure, with the no-text tip.
                override fun onError(e: Throwable) {
                    showTip()
                }
            }).launch()


    }

    /**
     * Posts the image and fields with the token, and loadFull then applies the outcome. Only code
     * 0 with non-null data and a non-empty pasteImg counts as success. Every other case clears
     * translatedBitmap and pasteImg, hides retake and save, shows the close icon and shows the
     * tip.
     */
    internal fun getTranslation(
        acessToken: String,
        params: HashMap<String, RequestBody>,
        multPart: MultipartBody.Part
    ) {
        requestScope
            .launch {
                var translation: ApiResponse<TranslationResponse>
                try {
                    translation =
                        CookieApiClient(BD_URL).service.getTranslation(acessToken, params, multPart)
                    loadFull(this@TranslateActivity) {
                        if (translation.code == 0) {
                            val item = translation!!.data
                            if (item != null) {
                                pasteImg = item.getPasteImg()
                                if (!pasteImg.isNullOrEmpty()) {
                                    findViewById<TextView>(R.id.uwgv_vbqnlfw_ragkqtj).visibility =
                                        View.VISIBLE
                                    findViewById<TextView>(R.id.uhnsxy_gcira_zqptt).visibility =
                                        View.VISIBLE
                                    findViewById<ImageView>(R.id.ozhk_sbemhca).visibility =
                                        View.GONE
                                    findViewById<TranslateView>(R.id.oopo_mfotfg).visibility =
                                        View.GONE
                                    ToastUtils.showShort("翻译成功")
                                    // pasteImg is decoded as Base64 with default flags.
                                    // decodeByteArray returns null for bytes it cannot decode,
                                    // which leaves translatedBitmap null.
                                    val decodedBytes: ByteArray = Base64.decode(pasteImg, Base64.DEFAULT)
                                    translatedBitmap =
                                        BitmapFactory.decodeByteArray(
                                            decodedBytes,
                                            0,
                                            decodedBytes.size
                                        )
                                    findViewById<ImageView>(R.id.onaowhd_nxmitne).setImageBitmap(
                                        translatedBitmap
                                    )
                                    // Starts the hint in the translated state, matching type 1.
                                    downTime(1)
                                } else {
                                    translatedBitmap = null
                                    pasteImg = ""

                                    findViewById<TextView>(R.id.uwgv_vbqnlfw_ragkqtj).visibility =
                                        View.GONE
                                    findViewById<TextView>(R.id.uhnsxy_gcira_zqptt).visibility =
                                        View.GONE
                                    findViewById<ImageView>(R.id.ozhk_sbemhca).visibility =
                                        View.VISIBLE
                                    showTip()
                                }
                            } else {
                                translatedBitmap = null
                                pasteImg = ""

                                findViewById<TextView>(R.id.uwgv_vbqnlfw_ragkqtj).visibility =
                                    View.GONE
                                findViewById<TextView>(R.id.uhnsxy_gcira_zqptt).visibility =
                                    View.GONE
                                findViewById<ImageView>(R.id.ozhk_sbemhca).visibility =
                                    View.VISIBLE
                                showTip()
                            }
                        } else {
                            translatedBitmap = null
                            pasteImg = ""

                            findViewById<TextView>(R.id.uwgv_vbqnlfw_ragkqtj).visibility =
                                View.GONE
                            findViewById<TextView>(R.id.uhnsxy_gcira_zqptt).visibility = View.GONE
                            findViewById<ImageView>(R.id.ozhk_sbemhca).visibility = View.VISIBLE
                            showTip()
                        }
                    }

                } catch (e: Exception) {
                    // If the scope was cancelled this rethrows instead of updating views.
                    ensureActive()
                    translatedBitmap = null
                    pasteImg = ""

                    findViewById<TextView>(R.id.uwgv_vbqnlfw_ragkqtj).visibility = View.GONE
                    findViewById<TextView>(R.id.uhnsxy_gcira_zqptt).visibility = View.GONE
                    findViewById<ImageView>(R.id.ozhk_sbemhca).visibility = View.VISIBLE
                    showTip()
                }
            }
    }

    /**
     * Wraps a plain string as a form-part body with the multipart/form-data media type.
     */
    fun getMutil(obj: String): RequestBody {
        return RequestBody.create("multipart/form-data".toMediaTypeOrNull(), obj)
    }

    fun getMultPart(file: File, name: String): MultipartBody.Part {
        val requestBody: RequestBody = RequestBody.create("image/*".toMediaTypeOrNull(), file)

        return MultipartBody.Part.createFormData(name, file.name, requestBody)
    }

    /**
     * Empty, because all setup happens in initViewZs.
     */
    override fun initZsData() {
    }

    override fun setZsLayoutId(): Int {
        return R.layout.aidaijp_pmtw
    }

    companion object {
        /** The camera's photo-translation hand-off: the photo and the pair the home's button (translation_type) chose. */
        fun intentOf(context: Context, photo: String?, translationType: Int): Intent {
            // targetOf maps translationType to an entry whose lable becomes the "to" code and
            // whose content becomes the shown label. The source is fixed to auto with its matching
            // label.
            val to = TranslateSelectDialog.targetOf(translationType)
            return Intent(context, TranslateActivity::class.java).putExtra("photos", photo).putExtra("from", "auto")
                .putExtra("fromTxt", "自动检测").putExtra("to", to.lable).putExtra("toTxt", to.content)
        }
    }
}
