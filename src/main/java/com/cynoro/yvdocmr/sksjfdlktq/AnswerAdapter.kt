package com.cynoro.yvdocmr.sksjfdlktq

import com.bktwbvi.bvkxwgkfy.BrainsBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.fh.translate.mastermind.R

/** Brain-teaser list: the answer stays hidden until revealAnswer reveals it. */
class AnswerAdapter : BaseQuickAdapter<BrainsBean, BaseViewHolder>(R.layout.item_answer) {
    init {
        // Registers the answer cover for item-child clicks, so a tap on it can trigger
        // revealAnswer.
        addChildClickViewIds(R.id.vevv_uwdqz_umxsjv)
    }

    override fun convert(holder: BaseViewHolder, item: BrainsBean) {
        // The answer text and its cover are never visible together; isShow picks one.
        holder.setText(R.id.tv_answer_content, item.content)
            .setText(R.id.tv_answer_answer, "答案：" + item.answer)
            .setGone(R.id.tv_answer_answer, !item.isShow)
            .setGone(R.id.vevv_uwdqz_umxsjv, item.isShow)
    }

    fun revealAnswer(position: Int) {
        // An out-of-range position is ignored.
        val item = data.getOrNull(position) ?: return
        item.isShow = true
        // Adapter positions include header rows, while data indices do not.
        notifyItemChanged(position + headerLayoutCount)
    }
}
