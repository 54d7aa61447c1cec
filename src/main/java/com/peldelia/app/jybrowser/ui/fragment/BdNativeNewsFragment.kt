package com.peldelia.app.jybrowser.ui.fragment

import android.view.View
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.baidu.mobads.nativecpu.IBasicCPUData
import com.baidu.mobads.nativecpu.NativeCPUManager
import com.scwang.smartrefresh.header.MaterialHeader
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.constant.SpinnerStyle
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.peldelia.app.jybrowser.R
import com.peldelia.app.jybrowser.base.BaseFragment
import com.peldelia.app.jybrowser.baidu.CpuChannel
import com.peldelia.app.jybrowser.constants.AdConstants
import com.peldelia.app.jybrowser.extensions.showToast
import com.peldelia.app.jybrowser.ui.adapter.BaiduNativeCpuAdapter

/**
 * The Baidu content feed of one channel: its "channelId" argument (a CpuChannel value, the
 * recommended channel when absent). Pull to refresh loads page 1 again, load more the next page.
 */
class BdNativeNewsFragment : BaseFragment(), NativeCPUManager.CPUAdListener {

    override fun getLayoutId() = R.layout.bd_native_news_fragment
    private var pageIndex = 1
    private var isRefresh = false
    private var channelId = CpuChannel.CHANNEL_RECOMMEND.value
    private val mDataList = arrayListOf<IBasicCPUData>()
    private var mAdapter: BaiduNativeCpuAdapter? = null
    private var mCpuManager: NativeCPUManager? = null
    var mRecyclerView: RecyclerView? = null
    var mRefreshLayout: SmartRefreshLayout? = null

    override fun initView() {
        view?.apply {
            mRecyclerView = findViewById<View>(R.id.rvBdItemView) as RecyclerView
            mRefreshLayout = findViewById<View>(R.id.mBdRefreshLayout) as SmartRefreshLayout
        }
        channelId = arguments?.getInt("channelId", channelId) ?: channelId
        mAdapter = activity?.let { BaiduNativeCpuAdapter(it, mDataList) }
        mCpuManager = activity?.let { NativeCPUManager(it, AdConstants.BAIDU_APP_ID, this) }
        mRecyclerView?.apply {
            layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
            itemAnimator = DefaultItemAnimator()
            adapter = mAdapter
        }
        mRefreshLayout?.run {
            setEnableHeaderTranslationContent(true)
            setRefreshHeader(MaterialHeader(context))
            setRefreshFooter(ClassicsFooter(context).setSpinnerStyle(SpinnerStyle.Scale))
            setOnRefreshListener { loadAd(1) }
            setOnLoadmoreListener { loadAd(pageIndex + 1) }
        }
    }

    override fun lazyLoad() {
        loadAd(1)
    }

    private fun loadAd(page: Int) {
        isRefresh = page == 1
        pageIndex = page
        mCpuManager?.loadAd(page, channelId, isRefresh)
    }

    override fun onAdLoaded(list: List<IBasicCPUData>) {
        if (isRefresh) mDataList.clear()
        mDataList.addAll(list)
        mAdapter?.notifyDataSetChanged()
        mRefreshLayout?.finishRefresh()
        mRefreshLayout?.finishLoadmore()
    }

    override fun onAdError(msg: String, errorCode: Int) {
        showToast(msg)
        mRefreshLayout?.finishRefresh()
        mRefreshLayout?.finishLoadmore()
    }
}
