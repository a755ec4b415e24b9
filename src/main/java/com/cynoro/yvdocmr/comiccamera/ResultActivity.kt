/*
 * Shows one recognition result passed in the launching Intent, where the "typeResult" extra picks
 * between business-licence fields (1) and a landmark name with its image (3). initViewZs reads the
 * extras into the fields, sets the title, wires the back and save views, then builds one text
 * block from the stored result and puts it into the result TextView. Back returns result code 779,
 * and save returns 778 once the loadFull callback runs. Any other type leaves the title as the
 * layout has it and the result text empty.
 */
package com.cynoro.yvdocmr.comiccamera

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.data.bean.LocationIdentyResponse
import com.network.bean.LocationIdentyResult
import com.network.bean.ResultsResponse
import com.bumptech.glide.Glide
import com.common.utils.StatusBarUtils
import com.common.utils.ToastUtils
import com.fh.translate.mastermind.R
import com.common.ext.loadFull
import com.common.ext.loadNative
import com.app.ui.base.BaseActivity

class ResultActivity : BaseActivity() {

    /**
     * 1 得到营业执照的结果
     * */
    private var type: Int = 0
    /**
     * Set only when type is 1; otherwise it stays null, so every ?. chain below yields null and
     * adds nothing.
     */
    private var businessLicenseResult: ResultsResponse? = null

    /**
     * 地标识别图片
     * */
    private var image: String? = null

    /**
     * 地标识别的结果
     * */
    private var locationIdentyResult: LocationIdentyResult? = null

    override fun setZsLayoutId(): Int {
        return R.layout.fshjbw_xmodk_zqtns
    }

    override fun initViewZs(savedInstanceState: Bundle?) {
        val titleBarLayout = findViewById<RelativeLayout>(R.id.vzcw_lnkjlc_bxqbz)
        StatusBarUtils.setPaddingSmart(this, titleBarLayout)
        StatusBarUtils.darkMode(this, false)
        //拿到数据
        if (intent != null) {
            // Defaults to 0 when the extra is absent, which matches neither branch and leaves the
            // result text empty.
            type = intent.getIntExtra("typeResult", 0)
            if (type == 1) {
                businessLicenseResult =
                    intent.getSerializableExtra("businessLicenseResult") as ResultsResponse
                val titleText = findViewById<TextView>(R.id.bbrh_yqoqji)
                titleText.text = "营业执照核验结果"
            } else if (type == 3) {
                //地标识别
                val landmarkImage = findViewById<ImageView>(R.id.edyfc_qcmebc)
                landmarkImage.visibility = View.VISIBLE
                locationIdentyResult =
                    (intent.getSerializableExtra("locationResult") as LocationIdentyResponse).result

                image = intent.getStringExtra("image")
                // Glide loads only when a path was passed; without one the view is visible but
                // shows nothing.
                if (image != null) {
                    Glide.with(this).load(image).into(landmarkImage)
                }
                val titleText = findViewById<TextView>(R.id.bbrh_yqoqji)
                titleText.text = "地标识别结果"
            }
        }
        // Looked up again as btn below with the same id, so the "保存" label and the save click
        // handler sit on one view.
        val saveText = findViewById<TextView>(R.id.qxcz_iiim_rnbulv)
        saveText.text = "保存"
        val backButton = findViewById<ImageView>(R.id.bhzee_efomr)
        backButton.setOnClickListener {
            // 779 lets the caller tell a plain back press apart from a save, which uses 778.
            setResult(779)
            this.finish()
        }
        val btn = findViewById<TextView>(R.id.qxcz_iiim_rnbulv)
        btn.setOnClickListener {
            // The toast, result code and finish run only inside this callback, so the screen stays
            // open until loadFull invokes it.
            loadFull(this) {
                ToastUtils.showShort("保存成功")
                setResult(778)
                this.finish()
            }
        }
        // Collects "label：value\n" lines in the fixed order of the checks below, skipping any
        // field whose words are null or empty; e.g. a credit code "A1" and a type "B" alone give
        // "社会信用代码：A1\n类型：B\n".
        var sourceStr = ""


        if (type == 1) {

            val word_shehui =
                businessLicenseResult?.`get社会信用代码`()?.words
            if (!TextUtils.isEmpty(word_shehui)) {
                sourceStr += "社会信用代码："
                sourceStr += word_shehui + "\n"
            }
            val word_zuchen = businessLicenseResult?.`get组成形式`()?.words
            if (!TextUtils.isEmpty(word_zuchen)) {
                sourceStr += "组成形式："
                sourceStr += word_zuchen + "\n"
            }
            val word_jingying = businessLicenseResult?.`get经营范围`()?.words
            if (!TextUtils.isEmpty(word_jingying)) {
                sourceStr += "经营范围："
                sourceStr += word_jingying + "\n"
            }
            val word_chenglid = businessLicenseResult?.`get成立日期`()?.words
            if (!TextUtils.isEmpty(word_chenglid)) {
                sourceStr += "成立日期："
                sourceStr += word_chenglid + "\n"
            }
            val word_faren = businessLicenseResult?.`get法人`()?.words
            if (!TextUtils.isEmpty(word_faren)) {
                sourceStr += "法人："
                sourceStr += word_faren + "\n"
            }
            val word_zhuceziben = businessLicenseResult?.`get注册资本`()?.words
            if (!TextUtils.isEmpty(word_zhuceziben)) {
                sourceStr += "注册资本："
                sourceStr += word_zhuceziben + "\n"
            }
            val word_zhengjianbh = businessLicenseResult?.`get证件编号`()?.words
            if (!TextUtils.isEmpty(word_zhengjianbh)) {
                sourceStr += "证件编号："
                sourceStr += word_zhengjianbh + "\n"
            }
            val word_didian = businessLicenseResult?.`get地址`()?.words
            if (!TextUtils.isEmpty(word_didian)) {
                sourceStr += "地址："
                sourceStr += word_didian + "\n"
            }
            val word_danwei = businessLicenseResult?.`get单位名称`()?.words
            if (!TextUtils.isEmpty(word_danwei)) {
                sourceStr += "单位名称："
                sourceStr += word_danwei + "\n"
            }
            val word_youxiao = businessLicenseResult?.`get有效期`()?.words
            if (!TextUtils.isEmpty(word_youxiao)) {
                sourceStr += "有效期："
                sourceStr += word_youxiao + "\n"
            }
            val word_hezhend = businessLicenseResult?.`get核准日期`()?.words
            if (!TextUtils.isEmpty(word_hezhend)) {
                sourceStr += "核准日期："
                sourceStr += word_hezhend + "\n"
            }
            val word_leixing = businessLicenseResult?.`get类型`()?.words
            if (!TextUtils.isEmpty(word_leixing)) {
                sourceStr += "类型："
                sourceStr += word_leixing + "\n"
            }
        } else if (type == 3) {

            // The landmark gets a single line with no trailing newline, and the text stays empty
            // when the name is null or empty.
            if (locationIdentyResult != null) {
                if (!TextUtils.isEmpty(locationIdentyResult!!.landmark)) {
                    sourceStr += "地点名称：" + locationIdentyResult!!.landmark
                }
            }

        }



        val resultText = findViewById<TextView>(R.id.qzmf_dbpoflw)
        // Set after both branches, so it shows the empty string when type matched neither.
        resultText.text = sourceStr
        val adContainer = findViewById<FrameLayout>(R.id.wtjvhp_jqnvsrm_vtnahn)
        // The FrameLayout looked up just above is handed to loadNative as its container.
        loadNative(this, adContainer)
    }

    /**
     * Left empty because all setup, including reading the Intent, happens in initViewZs.
     */
    override fun initZsData() {
    }
}
