/*
 * Shows a preview screen for the photos passed in through the intent extra "photos". It pages them
 * in a ViewPager2 and changes the title and buttons according to an integer contentType.
 * initViewZs reads the extras, sets up the pager, page counter and arrow buttons, and wires each
 * button to a panel switch (showLeftTwo, closeLeftTwo, showCorp), to a set-result-and-finish path,
 * or to an action object built with this activity. photos, copyPhotos, marketPhotos and aginIndex
 * are shared state: entering crop records aginIndex, and onActivityResult writes a returned path
 * back into that slot. Recognition results arrive through CameraViewModel LiveData, open
 * ResultActivity with request 777, and a 778 or 779 reply ends this screen with result 999.
 */
package com.cynoro.yvdocmr.comiccamera

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.viewpager2.widget.ViewPager2
import com.baidu.ocr.ui.crop.CropView
import com.data.bean.BusinessLicenseResponse
import com.data.bean.LocationIdentyResponse
import com.data.bean.PhotoResult
import com.data.bean.WordsResultBean
import com.bumptech.glide.Glide
import com.common.utils.ClickUtils
import com.common.utils.PrefsStore
import com.common.utils.StatusBarUtils
import com.common.utils.StringHelper
import com.common.utils.ToastUtils
import com.fh.translate.mastermind.R
import com.common.ext.loadInter
import com.app.ui.base.BaseVmActivity
import com.ui.widget.dialog.ConfirmDialog
import org.koin.androidx.viewmodel.ext.android.getViewModel

class PhotoPreviewActivity : BaseVmActivity<CameraViewModel>() {
    /**
     * Selects the title, the bottom buttons and the route of the main button; it is read from the
     * "contentType" extra and defaults to 0 when the extra is absent.
     */
    internal var contentType = 0
    internal var cardType: String? = null
    /**
     * When true, the button wired at the ssvczx_nwdao_bjeh id is hidden, and the sure(1) branch
     * returns the photos with result code 1009 instead of 999.
     */
    internal var isEdit = false
    /**
     * Holds a separate copy of the paths, filled only for the three card types handled in the
     * contentType 1 branch. Edits to photos.paths therefore never reach it, which is what lets the
     * restore button reload an unedited page.
     */
    internal var copyPhotos: PhotoResult? = null
    /**
     * When non-null, it takes precedence over photos as the source for crop loading, card
     * confirmation and the edit-mode result. onActivityResult keeps it in step with photos at
     * aginIndex.
     */
    internal var marketPhotos: PhotoResult? = null
    internal var photos: PhotoResult? = null
    /**
     * The same list object is handed to IdentifyTextDialog when that dialog is first created. The
     * tips handler refills this list in place rather than replacing it.
     */
    internal var identifyText: MutableList<WordsResultBean> = ArrayList()
    private var identifyTextDialog: IdentifyTextDialog? = null
    internal var commonTipDialog: ConfirmDialog? = null
    /**
     * The pager position captured when cropping is entered. Both the restore-original handler and
     * the 600/601 result use it as the index of the page being edited.
     */
    internal var aginIndex = 0
    private var knowTipDialog: KnowTipDialog? = null
    /**
     * Built on first access, so the adapter is created only when initViewZs or a later handler
     * first touches it.
     */
    internal val mAdapter: ImagePreviewAdapter by lazy {
        ImagePreviewAdapter(
            this@PhotoPreviewActivity
        )
    }
    internal var progressDialog: ProgressDialog? = null

    /**
     * Back never closes the screen directly; it only finishes after the user confirms in
     * showBackTip's dialog.
     */
    override fun onBackPressed() {
        showBackTip()
    }

    override fun initZsData() {
    }

    /**
     * All view setup and click wiring happen here, in one pass. Extras are read first because
     * every later branch depends on photos, contentType, cardType and isEdit.
     */
    override fun initViewZs(savedInstanceState: Bundle?) {
        val rootLayout = findViewById<RelativeLayout>(R.id.naqzui_ptspfbn_xuyes)
        StatusBarUtils.setPaddingSmart(this, rootLayout)
        val intent = intent
        // With a null intent, photos stays null. Every block guarded by photos != null is then
        // skipped, and contentType keeps its default of 0.
        if (intent != null) {
            photos = intent.getParcelableExtra("photos")
            contentType = intent.getIntExtra("contentType", 0)
            cardType = intent.getStringExtra("cardType")
            isEdit = intent.getBooleanExtra("isEdit", false)
            if (isEdit) {
                findViewById<View>(R.id.ssvczx_nwdao_bjeh).visibility = View.GONE
            }
        }
        findViewById<View>(R.id.bhzee_efomr).setOnClickListener { showBackTip() }
        // For these content types the button is relabelled and, once clicked, returns
        // RESULT_CANCELED with a "retake" extra of true, so the caller can tell a retake from a
        // plain cancel.
        if (contentType == 3 || contentType == 7 ||
            contentType == 8 || contentType == 12 || contentType == 10
        ) {
            findViewById<TextView>(R.id.qxcz_iiim_rnbulv).text = "重拍"
            findViewById<TextView>(R.id.qxcz_iiim_rnbulv).setOnClickListener {
                loadInter(this@PhotoPreviewActivity) {
                    val intent = Intent()
                    intent.putExtra("retake", true)
                    setResult(RESULT_CANCELED, intent)
                    finish()
                }
            }
        }

        // Only the listed values set a title; 10, 11 and any other value keep the layout's own
        // text.
        when (contentType) {
            0 -> findViewById<TextView>(R.id.bbrh_yqoqji).text =
                "文件扫描"
            1 -> findViewById<TextView>(R.id.bbrh_yqoqji).text =
                "证件扫描"
            2 -> findViewById<TextView>(R.id.bbrh_yqoqji).text =
                "文字识别"
            3 -> findViewById<TextView>(R.id.bbrh_yqoqji).text =
                "红酒识别"
            4 -> findViewById<TextView>(R.id.bbrh_yqoqji).text =
                "添加水印"
            5 -> findViewById<TextView>(R.id.bbrh_yqoqji).text =
                "格式转换"
            6 -> findViewById<TextView>(R.id.bbrh_yqoqji).text =
                "拍照翻译"
            7 -> findViewById<TextView>(R.id.bbrh_yqoqji).text =
                "营业执照核验"
            8 -> findViewById<TextView>(R.id.bbrh_yqoqji).text =
                "地标识别"
            9 -> findViewById<TextView>(R.id.bbrh_yqoqji).text =
                "车型识别"
            12 -> findViewById<TextView>(R.id.bbrh_yqoqji).text =
                "试卷分析"
        }
        // Keeps one page on each side of the current page laid out, so the neighbours are ready
        // while swiping.
        findViewById<ViewPager2>(R.id.cmwxkvc_lyerll_ykafqq).offscreenPageLimit = 1

        // The counter starts at the first page over the total. For example, three paths show
        // "1/3".
        if (photos != null) {
            //初始化viewpager数据
            findViewById<ViewPager2>(R.id.cmwxkvc_lyerll_ykafqq).adapter = mAdapter
            mAdapter.setNewInstance(photos!!.paths)
            findViewById<TextView>(R.id.cdpro_zeqyjb).text =
                "1/" + photos!!.paths!!.size
        }
        // Adjusts the bottom controls for each content type. Types 0, 4, 5, 6 and 11 have no
        // branch here and keep the layout defaults.
        when (contentType) {
            1 -> {
                // cardType.equals on a null cardType simply compares false, so a missing
                // "cardType" extra skips this branch. Any other card name also leaves the
                // single-image layout in place.
                if (cardType.equals("身份证") || cardType.equals("户口本(双拼)") || cardType.equals("卡证(双拼)")) {
                    val list: MutableList<String> = ArrayList()
                    // addAll into a fresh ArrayList means copyPhotos has its own list. Later
                    // writes into photos.paths do not change it.
                    list.addAll(photos!!.paths!!)
                    copyPhotos = PhotoResult(
                        list, photos!!.type, photos!!.title,
                        cardType ?: "", 0, photos!!.creatTime
                    )
                    showCardTwo()
                    if (copyPhotos != null) {
                        // From here on the pager shows copyPhotos' list, not photos' list.
                        mAdapter.setNewInstance(copyPhotos!!.paths)
                    }
                }
            }

            2 -> {
                findViewById<TextView>(R.id.tbmhbpp_yxpda_crhly).visibility = View.VISIBLE
                findViewById<TextView>(R.id.bbecb_ywbzi_vavznz).text = "裁剪图片"
                findViewById<TextView>(R.id.uwgv_vbqnlfw_ragkqtj).visibility = View.GONE
                val tipView = findViewById<TextView>(R.id.azzzrr_znija)
                tipView.visibility = View.VISIBLE
            }

            3, 8, 9, 10 -> {
                val cropText = findViewById<TextView>(R.id.bbecb_ywbzi_vavznz)
                cropText.visibility = View.GONE
                val retakeText = findViewById<TextView>(R.id.uwgv_vbqnlfw_ragkqtj)
                retakeText.visibility = View.GONE
                val mergeLayout = findViewById<LinearLayout>(R.id.sogocoi_btdrls_fggr)
                mergeLayout.visibility = View.GONE
                val recognize = findViewById<TextView>(R.id.tiqa_uybo_kofasqk)
                recognize.visibility = View.VISIBLE
                recognize.text = "立即识别"
            }

            7 -> {
                findViewById<TextView>(R.id.bbecb_ywbzi_vavznz).visibility = View.GONE
                findViewById<TextView>(R.id.uwgv_vbqnlfw_ragkqtj).visibility = View.GONE
                val mergeLayout = findViewById<LinearLayout>(R.id.sogocoi_btdrls_fggr)
                mergeLayout.visibility = View.GONE
                val recognize = findViewById<TextView>(R.id.tiqa_uybo_kofasqk)
                recognize.visibility = View.VISIBLE
                recognize.text = "立即核验"
            }

            12 -> {
                findViewById<TextView>(R.id.tbmhbpp_yxpda_crhly).visibility = View.VISIBLE
                findViewById<TextView>(R.id.bbecb_ywbzi_vavznz).text = "裁剪图片"
                findViewById<TextView>(R.id.uwgv_vbqnlfw_ragkqtj).visibility = View.VISIBLE
                val tipView = findViewById<TextView>(R.id.azzzrr_znija)
                tipView.visibility = View.VISIBLE
            }

        }
        findViewById<ViewPager2>(R.id.cmwxkvc_lyerll_ykafqq).registerOnPageChangeCallback(object :
            ViewPager2.OnPageChangeCallback() {
            // Updates the counter and the enabled state and icon of the previous and next arrows.
            // With one page, both arrows are disabled whatever the position. Otherwise the first
            // page disables only previous and the last page disables only next. For three pages:
            // position 0 turns off previous, position 2 turns off next, and position 1 enables
            // both.
            override fun onPageSelected(position: Int) {
                if (position != 0) {
                    loadInter(this@PhotoPreviewActivity) {}
                }
                if (photos != null) {
                    findViewById<TextView>(R.id.cdpro_zeqyjb).text =
                        (position + 1).toString() + "/" + photos!!.paths!!.size
                    // This single-page check must come first, because with one page position 0 is
                    // both the first and the last page.
                    if (photos!!.paths!!.size == 1) {
                        findViewById<View>(R.id.wvukilf_amqe).isEnabled = false
                        findViewById<ImageView>(R.id.wvukilf_amqe).setImageResource(R.mipmap.ifbpo_evmk_ztgbpt)
                        findViewById<View>(R.id.tbflx_lvkpcr).isEnabled = false
                        findViewById<ImageView>(R.id.tbflx_lvkpcr).setImageResource(R.mipmap.ashzll_vymx)
                    } else if (position + 1 == 1) {
                        findViewById<View>(R.id.tbflx_lvkpcr).isEnabled = false
                        findViewById<ImageView>(R.id.tbflx_lvkpcr).setImageResource(R.mipmap.ashzll_vymx)
                        findViewById<View>(R.id.wvukilf_amqe).isEnabled = true
                        findViewById<ImageView>(R.id.wvukilf_amqe).setImageResource(R.mipmap.srnm_qmglbj_qskxrkc)
                    } else if (position + 1 == photos!!.paths!!.size) {
                        findViewById<View>(R.id.wvukilf_amqe).isEnabled = false
                        findViewById<ImageView>(R.id.wvukilf_amqe).setImageResource(R.mipmap.ifbpo_evmk_ztgbpt)
                        findViewById<View>(R.id.tbflx_lvkpcr).isEnabled = true
                        findViewById<ImageView>(R.id.tbflx_lvkpcr).setImageResource(R.mipmap.ejsdfph_waru)
                    } else {
                        findViewById<View>(R.id.wvukilf_amqe).isEnabled = true
                        findViewById<ImageView>(R.id.wvukilf_amqe).setImageResource(R.mipmap.srnm_qmglbj_qskxrkc)
                        findViewById<View>(R.id.tbflx_lvkpcr).isEnabled = true
                        findViewById<ImageView>(R.id.tbflx_lvkpcr).setImageResource(R.mipmap.ejsdfph_waru)
                    }
                }
            }
        })
        // Steps the pager back by one. The arrow is disabled on the first page by the callback
        // above.
        findViewById<View>(R.id.tbflx_lvkpcr).setOnClickListener {
            findViewById<ViewPager2>(R.id.cmwxkvc_lyerll_ykafqq).currentItem =
                findViewById<ViewPager2>(R.id.cmwxkvc_lyerll_ykafqq).currentItem - 1
        }
        findViewById<View>(R.id.wvukilf_amqe).setOnClickListener {
            findViewById<ViewPager2>(R.id.cmwxkvc_lyerll_ykafqq).currentItem =
                findViewById<ViewPager2>(R.id.cmwxkvc_lyerll_ykafqq).currentItem + 1
        }

        // Content types 0, 1, 2, 4 and 12 go through ConfirmPhotosAction. Every other type opens
        // the identify-text dialog instead.
        findViewById<View>(R.id.ssvczx_nwdao_bjeh).setOnClickListener {
            loadInter(this@PhotoPreviewActivity) {
                if (contentType in intArrayOf(0, 1, 2, 4, 12)) ConfirmPhotosAction(this@PhotoPreviewActivity)() else showIdentifyTextDialog(contentType)
            }
        }

        //重拍
        val retakeText = findViewById<TextView>(R.id.uwgv_vbqnlfw_ragkqtj)
        ClickUtils.doubleClick(retakeText, object : ClickUtils.OnEvent {
            override fun onEventClick() {
                loadInter(this@PhotoPreviewActivity) {
                    RetakeDialogAction(this@PhotoPreviewActivity)()
                }
            }
        })
        val tipsText = findViewById<TextView>(R.id.pguag_qdvuw)
        ClickUtils.doubleClick(tipsText, object : ClickUtils.OnEvent {
            override fun onEventClick() {
                loadInter(this@PhotoPreviewActivity) {
                    if (photos != null) {
                        // The list is cleared before refilling, so repeated taps leave exactly two
                        // tip entries and never accumulate duplicates.
                        identifyText.clear()
                        identifyText.add(
                            WordsResultBean(
                                "将证件参照指示对准扫描框，也可拿起手机，保持证件充满取景框", "一接近证件，自动启动识别"
                            )
                        )
                        identifyText.add(
                            WordsResultBean(
                                "尽量在光线较好的环境使用本功能，识别结果更准确快捷"
                            )
                        )
                        showIdentifyTextDialog(contentType)
                    }
                }
            }
        })
        val cropText = findViewById<TextView>(R.id.bbecb_ywbzi_vavznz)
        ClickUtils.doubleClick(cropText, object : ClickUtils.OnEvent {
            override fun onEventClick() {
                loadInter(this@PhotoPreviewActivity) {
                    // The page index must be stored before EnterCropAction runs, because
                    // onActivityResult and the restore handler later rely on aginIndex pointing at
                    // this page.
                    aginIndex = findViewById<ViewPager2>(R.id.cmwxkvc_lyerll_ykafqq).currentItem
                    EnterCropAction(this@PhotoPreviewActivity)()
                }
            }
        })
        val cancelCropView = findViewById<ImageView>(R.id.kvludk_pveir)
        ClickUtils.doubleClick(cancelCropView, object : ClickUtils.OnEvent {
            override fun onEventClick() {
                // Leaves the crop panel without saving; showCorp(false) also clears the CropView's
                // file path.
                showCorp(false)
            }
        })
        val saveIV = findViewById<ImageView>(R.id.sphez_emkqd)
        ClickUtils.doubleClick(saveIV, object : ClickUtils.OnEvent {
            override fun onEventClick() {
                loadInter(this@PhotoPreviewActivity) {
                    CropAndSaveAction(this@PhotoPreviewActivity)()
                }
            }
        })
        val rotateView = findViewById<TextView>(R.id.tbmhbpp_yxpda_crhly)
        ClickUtils.doubleClick(rotateView, object : ClickUtils.OnEvent {
            override fun onEventClick() {
                loadInter(this@PhotoPreviewActivity) {
                    RotateAndSaveAction(this@PhotoPreviewActivity)()
                }
            }
        })

        val confirmCardView = findViewById<TextView>(R.id.ajeji_epxkv_pbwnddw)
        ClickUtils.doubleClick(confirmCardView, object : ClickUtils.OnEvent {
            override fun onEventClick() {
                loadInter(this@PhotoPreviewActivity) {
                    // This overwrites the caller's path list in place, index by index, so anything
                    // that holds the same list sees the edited paths (photos itself when nothing
                    // was merged into marketPhotos).
                    val copyL = (marketPhotos ?: photos)!!.paths!!
                    val oriL = photos!!.paths!!
                    // The loop runs over copyL's indices, so oriL must hold at least as many
                    // entries. When marketPhotos is null, both names refer to the same list and
                    // each element is assigned to itself.
                    for (i in copyL.indices) {
                        oriL[i] = copyL[i]
                    }
                    mAdapter.setNewInstance(copyL)
                    // Returns RESULT_OK with an empty Intent; the caller gets the edits only
                    // through the path list it shares with this screen.
                    setResult(RESULT_OK, Intent())
                    finish()
                }
            }
        })

        val leftTwoClose = findViewById<ImageView>(R.id.fjjktzk_ccoyjbe)
        ClickUtils.doubleClick(leftTwoClose, object : ClickUtils.OnEvent {
            override fun onEventClick() {
                closeLeftTwo()
            }
        })

        val editCardView = findViewById<ImageView>(R.id.ktrhq_ztkzkyi_rzkfgq)
        ClickUtils.doubleClick(editCardView, object : ClickUtils.OnEvent {
            override fun onEventClick() {
                loadInter(this@PhotoPreviewActivity) {
                    showLeftTwo()
                }
            }
        })

        //还原原图
        val restoreOriginalText = findViewById<TextView>(R.id.dmwn_hrcicn_dfnkyh)
        ClickUtils.doubleClick(restoreOriginalText, object : ClickUtils.OnEvent {
            override fun onEventClick() {
                loadInter(this@PhotoPreviewActivity) {
                    // This restores the crop view from the untouched copy at the page that was
                    // open when cropping began. Only the card types in showCardTwo's branch keep
                    // copyPhotos; the other types restore the page as it stands in photos.
                    findViewById<CropView>(R.id.fnpbx_mosq).setFilePath((copyPhotos ?: photos)!!.paths!![aginIndex])
                }
            }
        })

        val recognizeText = findViewById<TextView>(R.id.tiqa_uybo_kofasqk)
        ClickUtils.doubleClick(recognizeText, object : ClickUtils.OnEvent {
            override fun onEventClick() {
                loadInter(this@PhotoPreviewActivity) {
                    // Recognition needs at least one path; a null photos or an empty list makes
                    // the tap do nothing.
                    if (photos != null && photos!!.paths!!.isNotEmpty()) {
                        CompressAndRecognizeAction(this@PhotoPreviewActivity)()
                    }
                }
            }
        })

        //合并
        val mergeLayout = findViewById<LinearLayout>(R.id.sogocoi_btdrls_fggr)
        ClickUtils.doubleClick(mergeLayout, object : ClickUtils.OnEvent {
            override fun onEventClick() {
                loadInter(this@PhotoPreviewActivity) {
                    // Acts only when copyPhotos exists with two or three paths; any other size
                    // ignores the tap. If neither of the first two paths passes
                    // StringHelper.isNotEmpty, a toast is shown instead of the panel.
                    if (copyPhotos != null && (copyPhotos!!.paths!!.size == 2 || copyPhotos!!.paths!!.size == 3)) {
                        if (!StringHelper.isNotEmpty(copyPhotos!!.paths!![0]) && !StringHelper.isNotEmpty(copyPhotos!!.paths!![1])) {
                            ToastUtils.showShort("暂无证件图片")
                        } else {
                            showLeftTwo()
                        }
                    }
                }
            }
        })
    }

    /**
     * Forwards to the progress dialog only while its dialog is showing. The total is always the
     * number of paths in photos; for example, index 0 with four paths reports 0 of 4.
     */
    internal fun updateProgress(index: Int) {
        if (progressDialog != null && progressDialog!!.dialog != null && progressDialog!!.dialog!!.isShowing) {
            progressDialog!!.updateProgress(index, photos!!.paths!!.size)
        }
    }

    /**
     * Exact inverse of showLeftTwo: each of the same five views is set to the opposite visibility,
     * so calling one after the other restores the layout.
     */
    internal fun closeLeftTwo() {
        findViewById<FrameLayout>(R.id.oudpk_ayujib_yxznirm).visibility = View.GONE
        findViewById<NestedScrollView>(R.id.rqwfq_jroed_cbvg).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.csml_vtgvch).visibility = View.GONE
        findViewById<LinearLayout>(R.id.ttfbhv_qmdb_jkqall).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.rpvb_dgzu).visibility = View.GONE
    }

    internal fun showLeftTwo() {
        findViewById<FrameLayout>(R.id.oudpk_ayujib_yxznirm).visibility = View.VISIBLE
        findViewById<NestedScrollView>(R.id.rqwfq_jroed_cbvg).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.csml_vtgvch).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.ttfbhv_qmdb_jkqall).visibility = View.GONE
        findViewById<LinearLayout>(R.id.rpvb_dgzu).visibility = View.VISIBLE
    }

    /**
     * Loads the first path into one image and the second path into the other only when a second
     * path exists. It then hides the crop and retake buttons and shows the card confirm button. It
     * requires photos to be non-null with at least one path.
     */
    private fun showCardTwo() {
        findViewById<NestedScrollView>(R.id.rqwfq_jroed_cbvg).visibility = View.VISIBLE
        findViewById<FrameLayout>(R.id.oudpk_ayujib_yxznirm).visibility = View.GONE
        Glide.with(this@PhotoPreviewActivity)
            .load(photos!!.paths!![0])
            .into(findViewById<ImageView>(R.id.ipakthx_ssuxb_aguht))
        if (photos!!.paths!!.size >= 2) {
            Glide.with(this@PhotoPreviewActivity)
                .load(photos!!.paths!![1])
                .into(findViewById<ImageView>(R.id.aegae_kjttbip))
        }
        findViewById<View>(R.id.bbecb_ywbzi_vavznz).visibility = View.GONE
        findViewById<View>(R.id.uwgv_vbqnlfw_ragkqtj).visibility = View.GONE
        findViewById<View>(R.id.ajeji_epxkv_pbwnddw).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.rpvb_dgzu).visibility = View.GONE
    }

    /**
     * The dialog is created once and reused; the selection listener is set again on every call, so
     * the latest listener replaces the previous one.
     */
    internal fun showIdentifyTextDialog(currentType: Int) {
        if (identifyTextDialog == null) {
            identifyTextDialog = IdentifyTextDialog(this@PhotoPreviewActivity, identifyText)
        }
        identifyTextDialog!!.showDialog(supportFragmentManager)
        identifyTextDialog!!.setOnSelectButtonListener(object :
            IdentifyTextDialog.OnSelectActionListener {
            override fun sure(type: Int) {
                when (type) {
                    0 -> {
                        //返回
                        showBackTip()
                    }
                    // Type 1 returns the photos and finishes. In edit mode it puts marketPhotos,
                    // or photos when that is null, into the result with code 1009. Otherwise it
                    // reports progress 0 and finishes with 999. Both paths set the "isrefresh"
                    // preference to true first.
                    1 -> {
                        if (photos == null) {
                            return
                        }
                        if (progressDialog == null) {
                            progressDialog = ProgressDialog(this@PhotoPreviewActivity)
                        }
                        progressDialog!!.showDialog(supportFragmentManager)
                        if (isEdit) {//编辑页面直接返回数据
                            progressDialog?.dismiss()
                            PrefsStore.set("isrefresh", true)
                            val intent = Intent()
                            if (marketPhotos != null) {
                                intent.putExtra("photos", marketPhotos)
                            } else {
                                intent.putExtra("photos", photos)
                            }
                            setResult(1009, intent)
                            finish()
                        } else {
                            updateProgress(0)
                            progressDialog?.dismiss()
                            PrefsStore.set("isrefresh", true)
                            setResult(999, intent)
                            finish()
                        }
                    }
                    // Dialog type 3 moves back one page; types 12, 7, 8 and 9 move forward one
                    // page. Any other type is ignored.
                    3 -> {
                        findViewById<ViewPager2>(R.id.cmwxkvc_lyerll_ykafqq).currentItem =
                            findViewById<ViewPager2>(R.id.cmwxkvc_lyerll_ykafqq).currentItem - 1
                    }
                    12, 7, 8, 9 -> {
                        findViewById<ViewPager2>(R.id.cmwxkvc_lyerll_ykafqq).currentItem =
                            findViewById<ViewPager2>(R.id.cmwxkvc_lyerll_ykafqq).currentItem + 1
                    }
                }
            }
        })
    }

    /**
     * With true, it hides the main panels, shows the crop panel and loads the current page from
     * marketPhotos, or from photos when marketPhotos is null. The load happens only when the
     * current item is within that list. For example, two paths with current item 2 load nothing.
     * With false, it restores the panels and clears the CropView.
     */
    internal fun showCorp(ishowCorp: Boolean) {
        if (ishowCorp) {
            findViewById<FrameLayout>(R.id.oudpk_ayujib_yxznirm).visibility = View.GONE
            findViewById<LinearLayout>(R.id.rpvb_dgzu).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ttfbhv_qmdb_jkqall).visibility = View.GONE
            //crop
            findViewById<FrameLayout>(R.id.qwmmv_akdomww).visibility = View.VISIBLE
            //left one
            findViewById<RelativeLayout>(R.id.oxeus_usmblt_hbbiw).visibility = View.VISIBLE
            if (marketPhotos != null) {
                if (marketPhotos!!.paths!!.size > findViewById<ViewPager2>(R.id.cmwxkvc_lyerll_ykafqq).currentItem) {
                    findViewById<CropView>(R.id.fnpbx_mosq).setFilePath(
                        marketPhotos!!.paths!![findViewById<ViewPager2>(R.id.cmwxkvc_lyerll_ykafqq).currentItem]
                    )
                }
            } else {
                if (photos!!.paths!!.size > findViewById<ViewPager2>(R.id.cmwxkvc_lyerll_ykafqq).currentItem) {
                    findViewById<CropView>(R.id.fnpbx_mosq).setFilePath(
                        photos!!.paths!![findViewById<ViewPager2>(R.id.cmwxkvc_lyerll_ykafqq).currentItem]
                    )
                }
            }
        } else {
            //full
            findViewById<FrameLayout>(R.id.oudpk_ayujib_yxznirm).visibility = View.VISIBLE
            //left four
            findViewById<LinearLayout>(R.id.rpvb_dgzu).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ttfbhv_qmdb_jkqall).visibility = View.VISIBLE
            //crop
            findViewById<FrameLayout>(R.id.qwmmv_akdomww).visibility = View.GONE
            //left one
            findViewById<RelativeLayout>(R.id.oxeus_usmblt_hbbiw).visibility = View.GONE
            findViewById<CropView>(R.id.fnpbx_mosq).setFilePath(null)
        }
    }

    /**
     * Request 600 with result 601 swaps the returned first path into slot aginIndex of photos, and
     * of marketPhotos when that is set, then refreshes that one pager item. Request 777 with
     * either 778 or 779 passes 999 back to this screen's caller and closes it.
     */
    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        try {
            super.onActivityResult(requestCode, resultCode, data)

            if (requestCode == 600 && resultCode == 601 && data != null) {
                val result = data.getParcelableExtra<Parcelable>("photos")
                // The reply is ignored unless it is a PhotoResult with a non-null, non-empty path
                // list; only its first path is used.
                if (result != null && (result as PhotoResult).paths != null && result.paths!!.size > 0) {
                    if (photos != null) {
                        photos!!.paths!![aginIndex] = result.paths!![0]
                        if (marketPhotos != null) {
                            marketPhotos!!.paths!![aginIndex] = result.paths!![0]
                        }
                        mAdapter.notifyItemChanged(aginIndex)
                    }
                }
            }
            if (requestCode == 777 && resultCode == 778) {
                setResult(999)
                finish()
            }
            if (requestCode == 777 && resultCode == 779) {
                setResult(999)
                finish()
            }
        } catch (e: Exception) {
        }
    }

    /**
     * The dialog is built once. Its confirm listener, title and content are applied again on every
     * call, and confirming simply finishes the activity.
     */
    private fun showBackTip() {
        if (commonTipDialog == null) {
            commonTipDialog =
                ConfirmDialog(this@PhotoPreviewActivity, "提示", "返回将放弃已拍摄页面，确认返回吗？")
        }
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
     * Resolves CameraViewModel through Koin's getViewModel for this activity.
     */
    override fun initVM(): CameraViewModel {
        return getViewModel()
    }

    /**
     * Both observers close the progress dialog once a response arrives, whether it succeeded or
     * not. Success opens ResultActivity with request 777, which onActivityResult handles.
     */
    override fun startObserve() {
        // A response whose words_result is present opens ResultActivity with typeResult 1. A null
        // response or a missing words_result shows the KnowTipDialog, which is created once and
        // reused.
        mViewModel.businessLicenseData.observe(this@PhotoPreviewActivity) { businessLicenseResponse: BusinessLicenseResponse? ->
            when {
                businessLicenseResponse?.words_result != null -> {
                    startActivityForResult(
                        Intent(this@PhotoPreviewActivity, ResultActivity::class.java)
                            .putExtra("typeResult", 1)
                            .putExtra("businessLicenseResult", businessLicenseResponse.words_result),
                        777
                    )
                }
                else -> {
                    if (knowTipDialog == null) {
                        knowTipDialog = KnowTipDialog(this@PhotoPreviewActivity)
                    }
                    knowTipDialog!!.setConfirmListen(object : KnowTipDialog.OnClickListen {
                        override fun onClickConfrim() {
                            knowTipDialog!!.dismiss()
                        }
                    })
                    knowTipDialog!!.show()
                }
            }
            progressDialog?.dismiss()
        }

        // A result counts only when result is non-null and its landmark passes
        // StringHelper.isNotEmpty; ResultActivity then gets typeResult 3 and the first photo path.
        // Otherwise a short toast is shown.
        mViewModel.locationIdentyData.observe(
            this@PhotoPreviewActivity,
            Observer { locationIdentyResponse: LocationIdentyResponse? ->
                if (locationIdentyResponse?.result != null &&
                    StringHelper.isNotEmpty(locationIdentyResponse.result!!.landmark)
                ) {
                    startActivityForResult(
                        Intent(this@PhotoPreviewActivity, ResultActivity::class.java)
                            .putExtra("typeResult", 3)
                            .putExtra("image", photos?.paths!![0])
                            .putExtra("locationResult", locationIdentyResponse),
                        777
                    )
                } else {
                    ToastUtils.showShort("无识别结果")
                }

                progressDialog?.dismiss()
            })
    }

    /**
     * Every findViewById in this class expects its id to exist in the layout returned here.
     */
    override fun setZsLayoutId(): Int {
        return R.layout.bocrc_tcewrn
    }
}
