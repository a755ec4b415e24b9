/*
 * Supplies the footer layout and the four state views that the adapter library's load-more footer
 * switches between while paging: loading, failed, complete and end. Each getter looks up a child
 * of the root returned by getRootView by its ID, so each ID must exist in that layout.
 */
package com.app.ui.widget

import android.view.View
import android.view.ViewGroup

import com.chad.library.adapter.base.loadmore.BaseLoadMoreView
import com.chad.library.adapter.base.util.getItemView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.fh.translate.mastermind.R

class LoadMoreView : BaseLoadMoreView() {
    override fun getRootView(parent: ViewGroup): View {
        return parent.getItemView(R.layout.wbtjucb_xlfvtpf)
    }

    override fun getLoadingView(holder: BaseViewHolder): View {
        return holder.getView(R.id.hxty_obldzd)
    }

    override fun getLoadFailView(holder: BaseViewHolder): View {
        return holder.getView(R.id.ctmzjl_bsmx_kncheeu)
    }

    override fun getLoadComplete(holder: BaseViewHolder): View {
        return holder.getView(R.id.xnss_zgyqluc)
    }

    override fun getLoadEndView(holder: BaseViewHolder): View {
        return holder.getView(R.id.tktbxh_dkns)
    }
}
