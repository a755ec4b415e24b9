/*
 * A diary entry screen that creates a new entry or shows an existing one read-only, with a switch
 * into editing. The entry and an optional listener arrive through static companion fields that
 * actionStart sets before the activity starts. initZsData reads them, picks new mode (id 0) or
 * view mode, and copies weather, mood and picture into fields. The picker dialogs replace those
 * fields and the toSelect methods redraw them. Saving runs tosave, then toAddDiary, which writes
 * the form into the same Diary object, inserts it, raises the id counter kept in PrefsStore,
 * reports "add" and finishes. Most actions run inside loadInter or loadFull blocks, so they happen
 * only when those helpers invoke the block.
 */
package com.weather.picker

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.androidx.utils.PlateMmkvUtils
import com.common.utils.ClickUtils
import com.common.utils.DateUtils
import com.common.utils.PrefsStore
import com.common.utils.StatusBarUtils
import com.fh.translate.mastermind.R
import com.common.ext.loadFull
import com.common.ext.loadInter
import com.common.ext.loadNative
import com.app.ui.base.BaseActivity

class DiaryEditActivity : BaseActivity() {
    override fun setZsLayoutId(): Int {
        return R.layout.mexd_hywm
    }

    /**
     * Stays false while an existing entry is only viewed; both edit paths set it true. tosave and
     * toDialog treat `id != 0 && !isEdit` as view mode.
     */
    var isEdit:Boolean = false
    override fun initViewZs(savedInstanceState: Bundle?) {
        StatusBarUtils.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.acwiznp_vlqesyo_vdyhvd))
        StatusBarUtils.darkMode(this, true)
        findViewById<TextView>(R.id.bbrh_yqoqji).setText("日记详情页")

        // The on-screen back icon goes through the same toDialog as the hardware back key, so both
        // exits follow one discard rule.
        findViewById<ImageView>(R.id.bhzee_efomr).setOnClickListener(View.OnClickListener {
            toDialog()
        })

        // The save button does not always save: tosave shows the edit/delete dialog in view mode
        // and saves only otherwise.
        ClickUtils.doubleClick(findViewById<TextView>(R.id.nybk_rrkb),object:ClickUtils.OnEvent{
            override fun onEventClick() {
                tosave()
            }

        })

        // Picking a picture only stores it in mImageBean and redraws the row. Nothing reaches
        // DiaryStore until toAddDiary copies the picker fields into the entry.
        findViewById<LinearLayout>(R.id.osjy_gjnwrq_vntuoib).setOnClickListener(View.OnClickListener {
            loadInter(this@DiaryEditActivity){
                val imagePickerDialog = ImagePickerDialog(this@DiaryEditActivity)
                imagePickerDialog.setOnSelectClickListence(object :
                    ImagePickerDialog.OnSelectClickListence {
                    override fun select(bean: Picture) {
                        mImageBean = bean
                        toSelectBg()

                    }

                })
                imagePickerDialog.show()
            }

        })

        // Same pattern for weather: the choice lands in mWeatherBean and toSelectWeather redraws
        // the row.
        findViewById<LinearLayout>(R.id.dsve_qdyhbh).setOnClickListener(View.OnClickListener {
            loadInter(this@DiaryEditActivity){
                val weatherPickerDialog = WeatherPickerDialog(this@DiaryEditActivity)
                weatherPickerDialog.setOnSelectClickListence(object :
                    WeatherPickerDialog.OnSelectClickListence {
                    override fun select(bean: WeatherBean) {
                        mWeatherBean = bean
                        toSelectWeather()

                    }

                })
                weatherPickerDialog.show()
            }

        })

        findViewById<LinearLayout>(R.id.eitkdic_asawdu).setOnClickListener(View.OnClickListener {
            loadInter(this@DiaryEditActivity){
                val feelPickerDialog = FeelPickerDialog(this@DiaryEditActivity)
                feelPickerDialog.setOnSelectClickListence(object :
                    FeelPickerDialog.OnSelectClickListence {
                    override fun select(bean: Mood) {
                        mFeelBean = bean
                        toSelectFeel()
                    }

                })
                feelPickerDialog.show()
            }

        })
        // Shows the title length as "n/20" and enables save only when both title and content are
        // non-empty. For example, a title of "Rain" with empty content keeps save disabled.
        findViewById<EditText>(R.id.gavs_pawov).addTextChangedListener(object:TextWatcher{
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
            }

            override fun afterTextChanged(s: Editable?) {
                findViewById<TextView>(R.id.nscneks_wqskgkx_yueqr).setText(""+ findViewById<EditText>(R.id.gavs_pawov).text.length+"/20")

                if (TextUtils.isEmpty(findViewById<EditText>(R.id.gavs_pawov).text.toString()) || TextUtils.isEmpty(findViewById<EditText>(R.id.wfkbdlq_kaxxf_xwzful).text.toString())){
                    findViewById<TextView>(R.id.nybk_rrkb).setEnabled(false)
                }else{
                    findViewById<TextView>(R.id.nybk_rrkb).setEnabled(true)
                }

            }

        })
        // Mirrors the title watcher with a "/800" counter, using the same enable rule, so
        // whichever field changed last sets the save state.
        findViewById<EditText>(R.id.wfkbdlq_kaxxf_xwzful).addTextChangedListener(object:TextWatcher{
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
            }

            override fun afterTextChanged(s: Editable?) {
                findViewById<TextView>(R.id.xmkth_xhsmmgd).setText(""+ findViewById<EditText>(R.id.wfkbdlq_kaxxf_xwzful).text.length+"/800")

                if (TextUtils.isEmpty(findViewById<EditText>(R.id.gavs_pawov).text.toString()) || TextUtils.isEmpty(findViewById<EditText>(R.id.wfkbdlq_kaxxf_xwzful).text.toString())){
                    findViewById<TextView>(R.id.nybk_rrkb).setEnabled(false)
                }else{
                    findViewById<TextView>(R.id.nybk_rrkb).setEnabled(true)
                }

            }

        })

        //删除日记
        findViewById<ImageView>(R.id.ssvczx_nwdao_bjeh).setOnClickListener(View.OnClickListener {
            // Removes the entry held in diaryBean from the store, reports "delete" to the caller's
            // listener, then closes.
            loadInter(this@DiaryEditActivity){
                val deleteConfirmDialog = DeleteConfirmDialog(this@DiaryEditActivity)
                deleteConfirmDialog.setOnSelectClickListence(object :
                    DeleteConfirmDialog.OnSelectClickListence {
                    override fun delete() {
                        diaryBean?.let { it1 -> DiaryStore.deleteDiary(it1) }
                        editDiaryInterface?.edit("delete")
                        finish()
                    }

                })
                deleteConfirmDialog.show()
            }

        })
        //编辑日记
        findViewById<ImageView>(R.id.abwr_bhwz_etib).setOnClickListener(View.OnClickListener {
            // Switches to edit mode: shows save and both counters, hides the delete and edit
            // icons, and enables the fields and picker rows. The onEdit block in tosave repeats
            // these steps, so a change to one should be made to both.
            loadInter(this@DiaryEditActivity){
                isEdit = true
                findViewById<TextView>(R.id.nybk_rrkb).setVisibility(View.VISIBLE)
                findViewById<TextView>(R.id.nscneks_wqskgkx_yueqr).setVisibility(View.VISIBLE)
                findViewById<TextView>(R.id.xmkth_xhsmmgd).setVisibility(View.VISIBLE)
                findViewById<ImageView>(R.id.ssvczx_nwdao_bjeh).setVisibility(View.GONE)
                findViewById<ImageView>(R.id.abwr_bhwz_etib).setVisibility(View.GONE)


                findViewById<EditText>(R.id.gavs_pawov).setEnabled(true)
                findViewById<EditText>(R.id.wfkbdlq_kaxxf_xwzful).setEnabled(true)
                findViewById<LinearLayout>(R.id.osjy_gjnwrq_vntuoib).setEnabled(true)
                findViewById<LinearLayout>(R.id.dsve_qdyhbh).setEnabled(true)
                findViewById<LinearLayout>(R.id.eitkdic_asawdu).setEnabled(true)
            }

        })

        loadNative(findViewById<FrameLayout>(R.id.dlps_aezmyj))
    }

    /**
     * In view mode the save button opens DiaryActionDialog with edit and delete. Otherwise it
     * checks title, then content, and saves after loadFull.
     */
    private fun tosave() {
        if (diaryBean?.id != 0 && !isEdit){
            loadInter(this@DiaryEditActivity){
                val diaryDialog = DiaryActionDialog(this@DiaryEditActivity)
                diaryDialog.setOnSelectClickListener(object :
                    DiaryActionDialog.OnSelectClickListener {
                    override fun onEdit() {

                        loadInter(this@DiaryEditActivity){
                            isEdit =true
                            findViewById<TextView>(R.id.nybk_rrkb).setVisibility(View.VISIBLE)
                            findViewById<TextView>(R.id.nscneks_wqskgkx_yueqr).setVisibility(View.VISIBLE)
                            findViewById<TextView>(R.id.xmkth_xhsmmgd).setVisibility(View.VISIBLE)
                            findViewById<ImageView>(R.id.ssvczx_nwdao_bjeh).setVisibility(View.GONE)
                            findViewById<ImageView>(R.id.abwr_bhwz_etib).setVisibility(View.GONE)


                            findViewById<EditText>(R.id.gavs_pawov).setEnabled(true)
                            findViewById<EditText>(R.id.wfkbdlq_kaxxf_xwzful).setEnabled(true)
                            findViewById<LinearLayout>(R.id.osjy_gjnwrq_vntuoib).setEnabled(true)
                            findViewById<LinearLayout>(R.id.dsve_qdyhbh).setEnabled(true)
                            findViewById<LinearLayout>(R.id.eitkdic_asawdu).setEnabled(true)
                        }

                    }

                    override fun onDelete() {
                        loadInter(this@DiaryEditActivity){
                            diaryBean?.let { it1 -> DiaryStore.deleteDiary(it1) }
                            editDiaryInterface?.edit("delete")
                            finish()
                        }


                    }

                })
                diaryDialog.show()
            }

            return
        }
        // The title is checked before the content, so with both empty only the title toast
        // appears.
        if (TextUtils.isEmpty(findViewById<EditText>(R.id.gavs_pawov).text.toString())){
            Toast.makeText(this@DiaryEditActivity, "请编辑日记标题", Toast.LENGTH_SHORT).show()



            return
        }
        if (TextUtils.isEmpty(findViewById<EditText>(R.id.wfkbdlq_kaxxf_xwzful).text.toString())){
            Toast.makeText(this@DiaryEditActivity, "请编辑日记内容", Toast.LENGTH_SHORT).show()

            return
        }

        loadFull(this@DiaryEditActivity){
            toAddDiary()
        }
    }

    private fun toAddDiary() {
        // The stored counter only moves up. A new entry with diaryId 6 and a stored 5 writes 6;
        // editing entry 3 while 6 is stored keeps 6.
        setDiaryId(maxOf(diaryId, getDiaryId()))
        diaryBean?.id = diaryId
        // time was taken from diaryBean.time in initZsData, so saving leaves the entry's date
        // unchanged.
        diaryBean?.time = time
        diaryBean?.title = findViewById<EditText>(R.id.gavs_pawov).text.toString()
        diaryBean?.content = findViewById<EditText>(R.id.wfkbdlq_kaxxf_xwzful).text.toString()
        // For a new entry, a picker the user never opened leaves its field null, and that null is
        // written into the entry.
        diaryBean?.weatherBean = mWeatherBean
        diaryBean?.feelBean = mFeelBean
        diaryBean?.imageBean = mImageBean

        // New and edited entries both go through insertDiary, using the same Diary object that was
        // passed to actionStart.
        diaryBean?.let { DiaryStore.insertDiary(it) }
        editDiaryInterface?.edit("add")
        finish()
    }

    /**
     * title and content only carry the stored text into the fields in view mode; saving reads the
     * EditTexts directly.
     */
    private var title = ""
    private var content = ""
    private var time:IntArray?=null
    /**
     * The id toAddDiary assigns: the next number for a new entry, or the entry's own id when
     * editing.
     */
    private var diaryId:Int = 0
    private var mWeatherBean:WeatherBean?= null
    private var mFeelBean:Mood?= null
    private var mImageBean:Picture?= null
    override fun initZsData() {
        if (diaryBean == null) return finish() // statics are gone after process death
        // Id 0 marks a new entry, which opens straight into edit layout with save and counters
        // shown and delete/edit hidden.
        if (diaryBean?.id == 0){
            findViewById<TextView>(R.id.nybk_rrkb).setVisibility(View.VISIBLE)
            findViewById<TextView>(R.id.nscneks_wqskgkx_yueqr).setVisibility(View.VISIBLE)
            findViewById<TextView>(R.id.xmkth_xhsmmgd).setVisibility(View.VISIBLE)
            findViewById<ImageView>(R.id.ssvczx_nwdao_bjeh).setVisibility(View.GONE)
            findViewById<ImageView>(R.id.abwr_bhwz_etib).setVisibility(View.GONE)
            // An empty store gives 1 whatever the counter holds. Otherwise the stored counter plus
            // one is used, so a stored 4 gives 5.
            if (DiaryStore.getDiaryList().size == 0){
                diaryId = 1
            }else{
                diaryId = getDiaryId()+1
            }

            // A new entry's date comes from diaryBean.time. It must hold year, month and day at
            // indices 0, 1 and 2, because the date lines at the end of this method read them with `!!`.
            time = diaryBean?.time

        }else{
            // An existing entry opens read-only with delete and edit icons shown.
            findViewById<TextView>(R.id.nybk_rrkb).setVisibility(View.GONE)
            findViewById<TextView>(R.id.nscneks_wqskgkx_yueqr).setVisibility(View.GONE)
            findViewById<TextView>(R.id.xmkth_xhsmmgd).setVisibility(View.GONE)
            findViewById<ImageView>(R.id.ssvczx_nwdao_bjeh).setVisibility(View.VISIBLE)
            findViewById<ImageView>(R.id.abwr_bhwz_etib).setVisibility(View.VISIBLE)
            diaryId = diaryBean?.id?:0
            time = diaryBean?.time
            title = diaryBean?.title?:""
            content = diaryBean?.content?:""
            // A missing weather, mood or picture falls back to a default, so all three rows always
            // show a value in view mode.
            mWeatherBean = diaryBean?.weatherBean ?:WeatherBean(R.mipmap.lvku_vcji,"晴天")
            mFeelBean = diaryBean?.feelBean ?: Mood(R.mipmap.bxabmx_ekix_gfxnzbj,"幸福")
            mImageBean = diaryBean?.imageBean?:Picture(R.mipmap.acrrtrf_xjxpapp)



            // setText fires the watchers, which update the hidden counters and the save button's
            // enabled state.
            findViewById<EditText>(R.id.gavs_pawov).setText(title)
            findViewById<EditText>(R.id.wfkbdlq_kaxxf_xwzful).setText(content)
            toSelectWeather()
            toSelectFeel()
            toSelectBg()

            // The fields and picker rows stay disabled until either edit path re-enables them.
            findViewById<EditText>(R.id.gavs_pawov).setEnabled(false)
            findViewById<EditText>(R.id.wfkbdlq_kaxxf_xwzful).setEnabled(false)
            findViewById<LinearLayout>(R.id.osjy_gjnwrq_vntuoib).setEnabled(false)
            findViewById<LinearLayout>(R.id.dsve_qdyhbh).setEnabled(false)
            findViewById<LinearLayout>(R.id.eitkdic_asawdu).setEnabled(false)


        }
        // Month is index 1 and day is index 2; a month value of 3 shows as "/3月". The weekday
        // comes from DateUtils.getWeek with year, month and day.
        findViewById<TextView>(R.id.phaggu_zthpotr_qosm).setText("/"+time!![1]+"月")
        findViewById<TextView>(R.id.aedr_godje_behci).setText(""+time!![2])
        findViewById<TextView>(R.id.akog_snucgid_vfeapq).setText(DateUtils.getWeek(time!![0], time!![1], time!![2]))

    }
    /**
     * Does nothing while no weather is chosen. Otherwise it shows the icon and name and colors the
     * name, replacing the row's unselected look.
     */
    fun toSelectWeather(){

        if (mWeatherBean == null){
            return
        }
        findViewById<ImageView>(R.id.evxyvx_yrkmly_sjdwyau).setImageResource(mWeatherBean!!.iconId)
        findViewById<TextView>(R.id.mnbiakx_irep_ygbed).setText(mWeatherBean!!.name)
        findViewById<TextView>(R.id.mnbiakx_irep_ygbed).setTextColor(this.getResources().getColor(R.color.sivoz_zjant_tcqfzgg))

    }
    /**
     * Same as toSelectWeather, applied to the mood row from mFeelBean.
     */
    fun toSelectFeel(){
        if (mFeelBean == null){
            return
        }
        findViewById<ImageView>(R.id.aseqryg_uuhaym_vaqbn).setImageResource(mFeelBean!!.iconId)
        findViewById<TextView>(R.id.fujzak_ujyqkj_wlcpuvj).setText(mFeelBean!!.name)
        findViewById<TextView>(R.id.fujzak_ujyqkj_wlcpuvj).setTextColor(this.getResources().getColor(R.color.sivoz_zjant_tcqfzgg))

    }
    /**
     * Does nothing while no picture is chosen. Otherwise it clears the row's background, hides the
     * placeholder layout and shows the chosen picture instead.
     */
    fun toSelectBg(){
        if (mImageBean == null){
            return
        }
        findViewById<LinearLayout>(R.id.osjy_gjnwrq_vntuoib).setBackgroundResource(0)
        findViewById<LinearLayout>(R.id.wqhyht_cnai).setVisibility(View.GONE)
        findViewById<ImageView>(R.id.dulqa_ualuc_kvik).setVisibility(View.VISIBLE)
        findViewById<ImageView>(R.id.dulqa_ualuc_kvik).setImageResource(mImageBean!!.iconId)

    }
    override fun onPause() {
        super.onPause()
        // Each pause stores true under "isFirst"; this screen never reads the value back.
        PlateMmkvUtils.set("isFirst",true)
    }

    /**
     * Back is consumed (returns true) and sent to toDialog, so the screen closes only through
     * toDialog's rules.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            toDialog()
            return true
        } else {
            return super.onKeyDown(keyCode, event)
        }
    }

    /**
     * View mode closes at once. While creating or editing, a confirmation appears only when both
     * title and content are non-empty. For example, a new entry with only a title closes without
     * asking.
     */
    private fun toDialog() {
        if (diaryBean?.id != 0 && !isEdit){
          finish()
            return
        }
        if (!TextUtils.isEmpty(findViewById<EditText>(R.id.gavs_pawov).text.toString())&& !TextUtils.isEmpty(findViewById<EditText>(R.id.wfkbdlq_kaxxf_xwzful).text.toString())){
            val confirmDialog = ConfirmDialog(this@DiaryEditActivity)
            confirmDialog.setOnSelectClickListence(object :
                ConfirmDialog.OnSelectClickListence {
                override fun out() {
                    finish()
                }

            })
            confirmDialog.show()
        }else{
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The caller's listener goes once this screen finishes, so it keeps no finished caller alive.
        if (isFinishing) editDiaryInterface = null
    }

    /**
     * These fields are static, so they outlive the activity and are overwritten by each
     * actionStart. The listener is cleared when the screen finishes.
     */
    companion object {
        var diaryBean: Diary? = null
        var editDiaryInterface: StatusListener? = null
        /**
         * Both static fields are set before the activity starts, so initZsData finds them. Passing
         * no listener clears any earlier one. The Diary passed in is the object that toAddDiary
         * later fills and stores.
         */
        fun actionStart(
            activity: Activity,
            diaryBean: Diary,
            editDiaryInterface: StatusListener? = null
        ) {
            DiaryEditActivity.diaryBean = diaryBean
            DiaryEditActivity.editDiaryInterface = editDiaryInterface
            activity.startActivity(Intent(activity, DiaryEditActivity::class.java))

        }

    }

    /**
     * The id counter lives in PrefsStore under "diary_id"; toAddDiary is the only caller that
     * writes it.
     */
    fun setDiaryId(diaryId: Int) {
        PrefsStore.set("diary_id",diaryId)
    }

    /**
     * Read in initZsData to number a new entry and in toAddDiary to keep the counter from going
     * down.
     */
    fun getDiaryId():Int{
        return PrefsStore.getInt("diary_id")
    }

}
