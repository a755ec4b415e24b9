/*
 * Lets the user pick a source and a target language on two wheels and passes the pair to a
 * listener on confirm. initView rebuilds both lists from getTranslations each time the view is
 * created. It drops the auto-detect entry from the target list, moves the wheels to fromIndex and
 * toIndex, and then updates those indices as the wheels move. The indices live in fields that
 * outlast the view, so setTranslationType can run before the dialog is shown, and initView then
 * applies the stored toIndex.
 */
package com.ui.widget.dialog

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.model.language.LanguageItem
import com.fh.translate.mastermind.R

class TranslateSelectDialog(val mContext: FragmentActivity) : BaseDialog() {

    var fromData = mutableListOf<LanguageItem>()
    var toData = mutableListOf<LanguageItem>()
    /**
     * Both default to 1. In fromData that is the "auto" entry, and in toData, after the removal,
     * it is "en".
     */
    var fromIndex = 1
    var toIndex = 1
    var listener: OnSelectContentListener? = null

    override fun getLayoutId(): Int {
        return R.layout.rbhjzxd_soalpxh_rajj
    }

    override fun viewCreated(view: View, savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView();
    }

    private fun initView() {
        // The lists are recreated so that repeated view creation does not append the languages
        // twice.
        fromData = mutableListOf<LanguageItem>()
        toData = mutableListOf<LanguageItem>()

        val datas = getTranslations()
        val fromWheel = requireView().findViewById<WheelView>(R.id.hbhplzg_ypujsj);
        fromWheel.selectedTextColor = fromWheel.resources.getColor(R.color.irask_vmjdna)
        fromData.addAll(datas)
        fromWheel.setItems(fromData)
        val toWheel = requireView().findViewById<WheelView>(R.id.mnzoamz_vcize_ilwal);
        toWheel.selectedTextColor = toWheel.resources.getColor(R.color.irask_vmjdna)
        // addAll copies the item references into a separate list, so the removal below changes
        // toData only and fromData keeps "auto".
        toData.addAll(datas)
        // the target list has no auto-detect entry
        toData.removeAt(1)
        toWheel.setItems(toData)
        fromWheel.setSeletion(fromIndex); toWheel.setSeletion(toIndex)

        // The wheel index is stored as-is and later indexes fromData or toData directly, so wheel
        // positions must match list positions. The text argument is unused.
        requireView().findViewById<WheelView>(R.id.hbhplzg_ypujsj).setOnWheelViewListener { index, s ->
            fromIndex = (index)
        }
        requireView().findViewById<WheelView>(R.id.mnzoamz_vcize_ilwal).setOnWheelViewListener { index, s ->
            toIndex = (index)
        }
        // These two views dismiss without calling the listener.
        requireView().findViewById<TextView>(R.id.okooxl_rpeif).setOnClickListener {
            dismiss()
        }
        requireView().findViewById<ImageView>(R.id.tuiixvf_djnvl_gzbin).setOnClickListener {
            dismiss()
        }
        // Confirm passes the lable and content of both selected items, but only when a listener is
        // set and both lists are non-empty. It dismisses in every case.
        requireView().findViewById<TextView>(R.id.incle_ufcjcg).setOnClickListener {
            if (listener != null) {
                if ((fromData.size  > 0) && (toData.size > 0)) {
                    listener?.sure(fromData[fromIndex].lable,
                        toData[toIndex].lable,
                        fromData[fromIndex].content,
                        toData[toIndex].content
                    )
                }

            }
            dismiss()

        }
    }


    /**
     * Entry order fixes the indices used elsewhere: empty entries sit at 0 and at the end, "auto"
     * is at 1 and "en" at 2. Reordering shifts the meaning of fromIndex, toIndex and
     * setTranslationType's mapping.
     */
    private fun getTranslations(): MutableList<LanguageItem> {
        var mutableList: MutableList<LanguageItem> = mutableListOf<LanguageItem>();
        mutableList.add(LanguageItem("", ""))
        mutableList.add(LanguageItem("自动检测", "auto"))
        mutableList.add(LanguageItem("英语", "en"))
        mutableList.add(LanguageItem("中文", "zh"))
        mutableList.add(LanguageItem("日语", "jp"))
        mutableList.add(LanguageItem("韩语", "kor"))
        mutableList.add(LanguageItem("葡萄牙语", "pt"))
        mutableList.add(LanguageItem("法语", "fra"))
        mutableList.add(LanguageItem("德语", "de"))
        mutableList.add(LanguageItem("意大利语", "it"))
        mutableList.add(LanguageItem("西班牙", "spa"))
        mutableList.add(LanguageItem("俄语", "ru"))
        mutableList.add(LanguageItem("荷兰语", "nl"))
        mutableList.add(LanguageItem("马来语", "may"))
        mutableList.add(LanguageItem("瑞典语", "swe"))
        mutableList.add(LanguageItem("印尼语", "id"))
        mutableList.add(LanguageItem("波兰语", "pl"))
        mutableList.add(LanguageItem("罗马尼亚语", "rom"))
        mutableList.add(LanguageItem("土耳其语", "tr"))
        mutableList.add(LanguageItem("希腊语", "el"))
        mutableList.add(LanguageItem("匈牙利语", "hu"))
        mutableList.add(LanguageItem("", ""))
        return mutableList
    }


    fun setTranslationType(laber: String) {
        // The indices are toData positions. With "auto" removed, "en" is 1, "jp" 3, "kor" 4 and
        // "fra" 6. Any other label returns without changing anything.
        toIndex = when (laber) { "en" -> 1; "jp" -> 3; "kor" -> 4; "fra" -> 6; else -> return }
        // If the view does not exist yet, only toIndex is stored, and initView applies it later.
        view?.findViewById<WheelView>(R.id.mnzoamz_vcize_ilwal)?.setSeletion(toIndex)
    }

    /**
     * 设置回调监听
     *
     * @param listener
     */
    fun setOnSelectButtonListener(listener: OnSelectContentListener?) {
        this.listener = listener
    }

    interface OnSelectContentListener {
        fun sure(from: String, to: String, fromTxt: String, toTxt: String)
    }

    /**
     * translationType - 1 picks the list index, so 2 gives "jp". 0, negatives and values above 3
     * fall back to "en".
     */
    companion object {
        /** Target of the home's translate buttons (translation_type 1, 2, 3), in setTranslationType's order; else English. */
        fun targetOf(translationType: Int): LanguageItem =
            listOf(LanguageItem("英语", "en"), LanguageItem("日语", "jp"), LanguageItem("韩语", "kor"))
                .getOrElse(translationType - 1) { LanguageItem("英语", "en") }
    }


}
