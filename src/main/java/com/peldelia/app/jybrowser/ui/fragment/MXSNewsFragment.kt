/*
 * Shows a paged news list for one tab, fetching pages through a presenter and rendering them in a
 * RecyclerView with pull-to-refresh and load-more. initView attaches the presenter, binds the
 * views and reads the required "tabCode" argument, and lazyLoad then requests the first page. The
 * presenter answers through setNewsListData, setMoreNewsData, showError and dismissLoading. The
 * isRefresh and loadingMore flags stop repeat requests while one is pending. A banner appears
 * whenever the network is unavailable, and tapping it starts a refresh.
 */
package com.peldelia.app.jybrowser.ui.fragment

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.header.MaterialHeader
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.constant.SpinnerStyle
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.peldelia.app.jybrowser.BrowserApplication
import com.peldelia.app.jybrowser.R
import com.peldelia.app.jybrowser.base.BaseFragment
import com.peldelia.app.jybrowser.extensions.showToast
import com.peldelia.app.jybrowser.mvp.contract.NewsContract
import com.peldelia.app.jybrowser.mvp.model.beans.NewsBean
import com.peldelia.app.jybrowser.mvp.presenter.NewsPresenter
import com.peldelia.app.jybrowser.net.exception.ErrorStatus
import com.peldelia.app.jybrowser.ui.adapter.NewsItemViewAdapter
import com.peldelia.app.jybrowser.utils.NetworkUtil

class MXSNewsFragment : BaseFragment(), NewsContract.View {
    companion object {
        private const val TAG = "MXSNewsFragment"
    }

    override fun getLayoutId() = R.layout.mxs_news_fragment
    /**
     * Page last requested: a refresh resets it to 1, and load-more pre-increments it, so after
     * page 3 the next load-more asks for page 4.
     */
    private var pageNum = 1
    private var isRefresh = false
    private var loadingMore = false
    private lateinit var tabCode: String
    private var mDataList = arrayListOf<NewsBean.News>()
    private val mPresenter by lazy { NewsPresenter() }
    private var mNewsItemViewAdapter: NewsItemViewAdapter? = null
    var mRecyclerView: RecyclerView? = null
    var mRefreshLayout: SmartRefreshLayout? = null
    private var xsNonetworkView: TextView? = null

    override fun initView() {
        mPresenter.attachView(this)
        view?.apply {
            mRecyclerView = findViewById(R.id.rvItemView)
            xsNonetworkView = findViewById(R.id.xs_nonetwork_view)
            mRefreshLayout = findViewById(R.id.mRefreshLayout)
        }
        // Throws if the fragment has no arguments or no "tabCode". It must run before lazyLoad,
        // which reads this lateinit field.
        tabCode = arguments!!.getString("tabCode")!!
        mNewsItemViewAdapter = activity?.let {
            NewsItemViewAdapter(it, mDataList)
        }
        mRecyclerView?.apply {
            layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
            itemAnimator = DefaultItemAnimator()
            adapter = mNewsItemViewAdapter
        }

        mRefreshLayout?.run {
            setEnableHeaderTranslationContent(true)
            setRefreshHeader(MaterialHeader(context))  //设置Header为 Material样式
            setRefreshFooter(
                ClassicsFooter(context)
                    .setSpinnerStyle(SpinnerStyle.Scale)
            )
            //刷新
            setOnRefreshListener {
                // A second pull while a refresh is still flagged sends no new request. The header
                // still closes after the 2000 ms delay whether or not data arrived.
                if (!isRefresh) {
                    isRefresh = true
                    pageNum = 1
                    mPresenter.requestNewsListData(pageNum, tabCode)
                }
                it.finishRefresh(2000)
            }
            setOnLoadmoreListener {
                // A load-more that is already pending blocks another, so pageNum cannot skip
                // ahead.
                if (!loadingMore) {
                    loadingMore = true
                    mPresenter.requestNewsListData(++pageNum, tabCode)
                }
                it.finishLoadmore(2000)
            }
        }
    }

    override fun lazyLoad() {
        mPresenter.requestNewsListData(pageNum, tabCode)
    }

    override fun setNewsListData(data: List<NewsBean.News>) {
        isRefresh = false
        mNewsItemViewAdapter?.refreshData(data)
        noNetWorkBuild()
    }

    override fun setMoreNewsData(data: List<NewsBean.News>) {
        loadingMore = false
        mNewsItemViewAdapter?.addMoreData(data)
        noNetWorkBuild()
    }

    override fun showLoading() {
        // isRefresh=true不显示加载框
        if (!isRefresh) {
            isRefresh = false
            mLayoutStatusView?.showLoading()
        }
    }

    override fun dismissLoading() {
        // Closes the indicator of any request still flagged. setNewsListData and setMoreNewsData
        // clear their flag first, so if they ran earlier this branch is skipped and pageNum is
        // kept.
        if (isRefresh) {
            isRefresh = false
            mRefreshLayout?.finishRefresh()
        }
        if (loadingMore) {
            loadingMore = false
            // The failed page is asked for again by the next load-more.
            pageNum--
            mRefreshLayout?.finishLoadmore()
        }
    }

    override fun onResume() {
        super.onResume()
        noNetWorkBuild()
        // Redraws the whole list on every return to the screen, after rechecking the network.
        mNewsItemViewAdapter?.notifyDataSetChanged()
    }

    /**
     * 显示错误信息
     */
    override fun showError(msg: String, errorCode: Int) {
        showToast(msg)
        // Network errors show the no-network status; every other code shows the generic error
        // status.
        if (errorCode == ErrorStatus.NETWORK_ERROR) {
            mLayoutStatusView?.showNoNetwork()
        } else {
            mLayoutStatusView?.showError()
        }
    }

    private fun noNetWorkBuild() {
        // Runs after each delivered page and on resume. Tapping the banner calls autoRefresh,
        // which fires the refresh listener set in initView.
        if (!NetworkUtil.isNetworkAvailable(BrowserApplication.getContext())) {
            xsNonetworkView?.apply {
                visibility = View.VISIBLE
                setOnClickListener {
                    //设置刷新
                    mRefreshLayout?.autoRefresh()
                }
            }
        } else {
            xsNonetworkView?.visibility = View.GONE
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the view that initView attached to the presenter.
        mPresenter.detachView()
    }
}
