/*
 * Shows a paged list of items from a remote games-list service, with pull-to-refresh and
 * load-more, and a row of buttons. Each button passes its action to loadInter as a callback:
 * opening a web page, account settings, or ComicCameraActivity in several modes. initView first
 * makes sure an appkey is stored in PrefsStore, fetching one through KeyInfro when it is absent.
 * getJiShu then requests pages of five using the shared pageNum, which the refresh and load-more
 * listeners set before each call. Each response replaces or extends dataList and the adapter. The
 * isFirst1 flag, set in initView, lets onResume load a native ad once.
 */
package com.cynoro.yvdocmr.sksjfdlktq

import android.graphics.Paint
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bktwbvi.bvkxwgkfy.BrainsBean
import com.common.utils.ClickUtils
import com.common.utils.PrefsStore
import com.common.utils.StatusBarUtils
import com.common.utils.ToastUtils
import com.fh.translate.mastermind.R
import com.ny.key.AccountCallBack
import com.ny.key.KeyInfro
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.client.api.CookieApiClient
import com.client.api.JISU_URL
import com.common.ext.loadFull
import com.common.ext.loadInter
import com.common.ext.loadNative
import com.app.ui.activity.AccountSettingsActivity
import com.cynoro.yvdocmr.qresusjz.BaseFragment
import com.core.ui.web.WebLauncher
import com.cynoro.yvdocmr.comiccamera.ComicCameraActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.jetbrains.anko.startActivity
import java.net.UnknownHostException
import java.net.SocketTimeoutException
import javax.net.ssl.SSLHandshakeException

/**
 * pageNum and dataList live as long as this fragment instance, so they carry over between
 * refreshes and load-mores.
 */
class HomeGamesFragment: BaseFragment() {


    /**
     * Page the next getJiShu call asks for, starting at 1; the listeners, the response path and
     * the error path all move it, so it has to stay in step with the pages held in dataList.
     */
    private var pageNum = 1
    var homeGamesAdapter: AnswerAdapter? = null
    private var loadJob: Job? = null
    /**
     * Items shown so far; page 1 replaces it with the response list, and later pages are appended
     * to it.
     */
    private var dataList: MutableList<BrainsBean>? = mutableListOf()
    override fun setLayoutResId(): Int {
        return R.layout.ymcp_flfmebl
    }

    override fun initData() {
    }

    override fun initView() {
        // Arms the flag that onResume reads, so the native ad loads on the first resume after the
        // view is built.
        PrefsStore.set("isFirst1", true)
        StatusBarUtils.setPaddingSmart(requireActivity(),requireView().findViewById<RelativeLayout>(R.id.naqzui_ptspfbn_xuyes))
        StatusBarUtils.darkMode(requireActivity(),false)
        // Underlines the link-style text, whose click opens a web page through WebLauncher after
        // loadInter.
        requireView().findViewById<TextView>(R.id.nwdgbaj_zixhixh).paint.flags = Paint.UNDERLINE_TEXT_FLAG
        ClickUtils.doubleClick(requireView().findViewById<TextView>(R.id.nwdgbaj_zixhixh), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                requireActivity().loadInter {
                    WebLauncher.showWeb(requireContext(),"https://beian.miit.gov.cn/#/Integrated/recordQuery","备案",1)
                }
            }

        }

        )
        ClickUtils.doubleClick(requireView().findViewById<ImageView>(R.id.kpafpmw_bwpmtdg_saouyot), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                requireActivity().loadInter {
                   requireActivity().startActivity<AccountSettingsActivity>()
                }

            }

        }

        )

        // Each camera button opens ComicCameraActivity with a different extra: none here,
        // contentType 2, or translation_type 1, 2 or 3 below.
        ClickUtils.doubleClick(requireView().findViewById<ImageView>(R.id.jfjhqln_zuhpfsk_ymeo), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                requireActivity().loadInter {
                    requireActivity().startActivity<ComicCameraActivity>()
                }

            }

        }

        )

        ClickUtils.doubleClick(requireView().findViewById<ImageView>(R.id.mlgkvac_hewm), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                requireActivity().loadInter {
                    requireActivity().startActivity<ComicCameraActivity>("contentType" to 2)
                }

            }

        }

        )
        ClickUtils.doubleClick(requireView().findViewById<ImageView>(R.id.okgqpxv_sjiubmb_rnfzp), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                requireActivity().loadInter {
                    requireActivity().startActivity<ComicCameraActivity>("translation_type" to 1)
                }

            }

        }

        )
        ClickUtils.doubleClick(requireView().findViewById<ImageView>(R.id.vcpqyhx_ylta), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                requireActivity().loadInter {
                    requireActivity().startActivity<ComicCameraActivity>("translation_type" to 2)
                }

            }

        }

        )
        ClickUtils.doubleClick(requireView().findViewById<ImageView>(R.id.zrnyq_hvnfa), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                requireActivity().loadInter {
                    requireActivity().startActivity<ComicCameraActivity>("translation_type" to 3)
                }

            }

        }

        )

        // getJiShu asserts the appkey is non-null, so when none is stored one is fetched first,
        // and getJiShu runs from that callback instead.
        var appKey = PrefsStore.getString("appkey")
        if (appKey.isNullOrEmpty()){
            getAccJiSu()
        }else{
            getJiShu()
        }


        // NonScrollLinearLayoutManager turns off the list's own vertical scrolling.
        requireView().findViewById<RecyclerView>(R.id.ahahoq_bzqeadd_ifkuq).layoutManager = NonScrollLinearLayoutManager(requireContext())
        homeGamesAdapter = AnswerAdapter()
        requireView().findViewById<RecyclerView>(R.id.ahahoq_bzqeadd_ifkuq).adapter = homeGamesAdapter
        requireView().findViewById<SmartRefreshLayout>(R.id.zngz_tgdn_gayqqy)?.setOnRefreshLoadMoreListener(object :
            OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Going back to page 1 makes the response replace the list instead of appending to
                // it.
                pageNum = 1
                getJiShu()
                requireActivity().loadInter()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // pageNum is raised before the request, so getJiShu asks for the next page and
                // appends it.
                pageNum++
                getJiShu()
                requireActivity().loadInter()
            }
        })


    }


    private fun getAccJiSu() {
        // Stores the returned key and then loads the first page; a null info leaves the list
        // empty, and nothing here asks again.
        KeyInfro.getAcccount("YOUR_APP_ID",false,"YOUR_APP_SECRET",object :
            AccountCallBack {
            override fun jishuInfro(info: String?) {
                if (info != null) {
                    PrefsStore.set("appkey",info)
                    getJiShu()
                }
            }

        })
    }




    private fun getJiShu() {

        // Runs on the main dispatcher, so the suspend call and the view updates share one thread;
        // the scope is separate from the fragment's lifecycle, which is why the error path checks
        // view.
        loadJob = CoroutineScope(Dispatchers.Main).launch  {
            try {
                val map = HashMap<String, Any>()
                val appKey = PrefsStore.getString("appkey")
                map["appkey"] = appKey!!
                map["pagenum"] =  pageNum
                // The page size of 5 is the same number used below to decide whether more pages
                // exist.
                map["pagesize"] =  5
                val response = CookieApiClient(JISU_URL).service.getGamesList(map)
                // pageNum still holds the page this request asked for, so page 1 ends a
                // pull-to-refresh and any later page ends a load-more.
                if (pageNum == 1) {
                    requireView().findViewById<SmartRefreshLayout>(R.id.zngz_tgdn_gayqqy)?.finishRefresh()
                } else {
                    requireView().findViewById<SmartRefreshLayout>(R.id.zngz_tgdn_gayqqy)?.finishLoadMore()
                }
                if (response.msg == "ok") {
                    // A short page, for example 3 items when 5 were asked for, means the end was
                    // reached, so load-more is turned off; a full page of 5 keeps it on.
                    if (response.result.list!!.size < 5) {
                        requireView().findViewById<SmartRefreshLayout>(R.id.zngz_tgdn_gayqqy)?.setEnableLoadMore(false)
                    } else {
                        requireView().findViewById<SmartRefreshLayout>(R.id.zngz_tgdn_gayqqy)?.setEnableLoadMore(true)
                    }
                    if (pageNum == 1) {
                        dataList = response.result.list
                        homeGamesAdapter?.setNewInstance(dataList)
                    } else {
                        dataList?.addAll(response.result.list!!)
                        homeGamesAdapter?.setList(dataList)
                    }
                    // The listener is set again on every successful response; only the child with
                    // this id reacts, and it reveals that row's answer after loadFull.
                    homeGamesAdapter?.setOnItemChildClickListener { adapter, view, position ->
                        if (view.id == R.id.vevv_uwdqz_umxsjv) {
                            requireActivity().loadFull {
                                homeGamesAdapter?.revealAnswer(position)
                            }

                        }

                    }
                } else if (pageNum > 1) {
                    // A refused load-more leaves pageNum at the last page shown, so it is asked again.
                    pageNum--
                }

            } catch (e: Exception) {
                // The view is gone when the answer comes after the screen closed.
                if (view == null) return@launch
                // For example, a failed refresh with 12 items held sets pageNum to 12 / 5 = 2, and
                // with no items it sets pageNum to 1.
                if (pageNum == 1) {
                    requireView().findViewById<SmartRefreshLayout>(R.id.zngz_tgdn_gayqqy)?.finishRefresh()
                    // The list stays, so pageNum goes back to its last full page.
                    pageNum = maxOf(1, (dataList?.size ?: 0) / 5)
                } else {
                    requireView().findViewById<SmartRefreshLayout>(R.id.zngz_tgdn_gayqqy)?.finishLoadMore()
                    // Undoes the increment from onLoadMore, so the same page is requested next
                    // time.
                    pageNum--
                }
                // Only these three network errors show a toast, and it is the same short message
                // for each; other exceptions pass silently once the refresh state is closed.
                when (e) {
                    is UnknownHostException -> {
                        ToastUtils.showShort("请检查网络是否连接!")
                    }

                    is SocketTimeoutException -> {
                        ToastUtils.showShort("请检查网络是否连接!")
                    }

                    is SSLHandshakeException -> {
                        ToastUtils.showShort("请检查网络是否连接!")
                    }

                    else -> {
                    }
                }
            }

        }
    }

    override fun onResume() {
        super.onResume()
        // The native ad is loaded only on the first resume after initView
        if  (PrefsStore.getBoolean("isFirst1")){
            // The flag is cleared before the load, so later resumes skip the ad until initView
            // sets the flag again.
            PrefsStore.set("isFirst1",false)
                    requireActivity().loadNative(requireView().findViewById<FrameLayout>(R.id.hkzhxg_zdqvw_yresb))

        }
    }
}
