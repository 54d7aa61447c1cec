/*
 * Runs the browser's main screen: a home page with a collapsible header (weather and a grid of
 * site shortcuts) over a pager of news fragments, plus web tabs whose WebViews are swapped into
 * one shared content wrapper. The presenter is attached at construction, sends its requests in
 * start(), and answers through the setXxx view methods, which fill the header and the pager.
 * switchToMain and switchToTab put either the home coordinator layout or the active tab's WebView
 * into the wrapper, and they set mIsInMain, which the back handling and the bottom bar both read.
 * The tab manager overlay shows cards for TabController's tabs, and showTabs, hideTabs and
 * selectTab each return early while an animation is running. Links that arrive as a "weburl" extra
 * or as intent data pass through isLoadableFromIntent before they load into the active tab.
 */
package com.peldelia.app.jybrowser.ui.activity

import android.Manifest
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.baidu.mobads.production.BaiduXAdSDKContext
import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.tabs.TabLayout
import com.umeng.socialize.ShareAction
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import com.peldelia.app.jybrowser.BrowserApplication
import com.peldelia.app.jybrowser.R
import com.peldelia.app.jybrowser.adblock.service.AbpUpdateService
import com.peldelia.app.jybrowser.baidu.BaiduUtils
import com.peldelia.app.jybrowser.base.BaseActivity
import com.peldelia.app.jybrowser.behavior.MainHeadViewBehavior
import com.peldelia.app.jybrowser.constants.PreferenceConstant
import com.peldelia.app.jybrowser.extensions.showToast
import com.peldelia.app.jybrowser.listener.ShareListener
import com.peldelia.app.jybrowser.mvp.contract.HomeContract
import com.peldelia.app.jybrowser.mvp.model.beans.Favorite
import com.peldelia.app.jybrowser.mvp.model.beans.History
import com.peldelia.app.jybrowser.mvp.model.beans.SettingBean
import com.peldelia.app.jybrowser.mvp.model.beans.Share
import com.peldelia.app.jybrowser.mvp.model.beans.TabBean
import com.peldelia.app.jybrowser.mvp.model.beans.VersionBean
import com.peldelia.app.jybrowser.mvp.model.beans.WeatherBean
import com.peldelia.app.jybrowser.mvp.model.beans.WebSiteBean
import com.peldelia.app.jybrowser.mvp.model.beans.XSEnumBean
import com.peldelia.app.jybrowser.mvp.presenter.HomePresenter
import com.peldelia.app.jybrowser.net.exception.ErrorStatus
import com.peldelia.app.jybrowser.ui.adapter.ContentPagerAdapter
import com.peldelia.app.jybrowser.ui.adapter.UCTabAdapter
import com.peldelia.app.jybrowser.ui.adapter.WebSiteItemViewAdapter
import com.peldelia.app.jybrowser.ui.fragment.BdNativeNewsFragment
import com.peldelia.app.jybrowser.ui.fragment.MXSNewsFragment
import com.peldelia.app.jybrowser.utils.AppUtils
import com.peldelia.app.jybrowser.utils.Preference
import com.peldelia.app.jybrowser.utils.PushMessageManager
import com.peldelia.app.jybrowser.utils.VersionManager
import com.peldelia.app.jybrowser.utils.ViewUtil
import com.peldelia.app.jybrowser.view.FixedViewPager
import com.peldelia.app.jybrowser.view.stackview.widget.UCStackView
import com.peldelia.app.jybrowser.view.stackview.widget.UCTabCard
import com.peldelia.app.jybrowser.web.BrowserWebViewFactory
import com.peldelia.app.jybrowser.web.Tab
import com.peldelia.app.jybrowser.web.TabController
import com.peldelia.app.jybrowser.web.UiController
import com.peldelia.app.jybrowser.web.WebViewFactory

import java.text.SimpleDateFormat
import java.util.Date

import org.litepal.LitePal

import pub.devrel.easypermissions.EasyPermissions

/**
 * The activity implements every listener itself, so the header behavior, the tab layout, the stack
 * view, the tab controller and the presenter all call back into this one instance and share its
 * fields.
 */
class MainActivity : BaseActivity(), MainHeadViewBehavior.OnViewStateListener, TabLayout.OnTabSelectedListener,
        UCStackView.OnChildDismissedListener, UiController, HomeContract.View {

    /**
     * Created on its first use, which is the init block below, so the presenter holds this view
     * from construction until onDestroy detaches it.
     */
    private val mPresenter by lazy { HomePresenter() }
    private lateinit var headViewLayout: NestedScrollView
    private lateinit var websiteList: RecyclerView
    private lateinit var bottomBar: View
    private lateinit var tabLayout: TabLayout
    private lateinit var contentPager: ViewPager
    private lateinit var headViewBehavior: MainHeadViewBehavior
    private lateinit var mainRoot: FrameLayout
    private lateinit var mContentWrapper: FrameLayout

    private lateinit var tabBar: TabLayout
    private lateinit var mCoorMainLayout: CoordinatorLayout
    private lateinit var mTabsManagerLayout: FrameLayout
    private lateinit var dialogButtomMenuLayout: View
    private lateinit var mUCStackView: UCStackView
    private lateinit var llMainBottomBarLayout: LinearLayout
    private lateinit var mTabController: TabController
    /**
     * Time of the last back press on the bottom bar that did not leave the app; a second press
     * within 2000 ms of it finishes the activity.
     */
    private var mExitTime: Long = 0
    /**
     * Stays empty unless initData finds the package name in the intent's data string; initView and
     * onNewIntent load it only when it is not empty.
     */
    private var schemaUrl: String = ""
    /**
     * switchToMain sets this to true and switchToTab sets it to false; the back handling and
     * confBottomBar read it to decide whether a web page or the home layout is showing.
     */
    private var mIsInMain = true // 记录是否打开的是主页
    /**
     * True only while animateShowFromBottomToTop runs; isAnimating combines it with the stack
     * view's own flag so the tab actions wait for both animations.
     */
    private var mIsAnimating = false
    private lateinit var mTabAdapter: UCTabAdapter
    private lateinit var mFactory: WebViewFactory
    /**
     * Assigned by addTab or selectTab, and read by almost every click handler and tab callback, so
     * it must be assigned before any of them runs.
     */
    private lateinit var mActiveTab: Tab
    /* app启动的schema跳入的协议授权码 */
    private var appSchema by Preference(PreferenceConstant.APP_SCHEMA_DATA, "")

    /* 数据仓库 */
    private val newsFragments = arrayListOf<Fragment>()
    private val newsTitles = arrayListOf<String>()
    private val videoFragments = arrayListOf<Fragment>()
    private val videoTitles = arrayListOf<String>()
    /**
     * Records which content the pager is bound to; the Home and Headline handlers compare against
     * it and rebind the pager only when the mode actually changes.
     */
    private var currentModel: XSEnumBean.ContentType = XSEnumBean.ContentType.DEFAULT_MODEL
    private lateinit var dialogMenu: BottomSheetDialog
    /* 无痕浏览标识 */
    private var noTrace by Preference(PreferenceConstant.IS_OPEN_NO_TRACE, false)

    init {
        mPresenter.attachView(this)
    }


    /**
     * A collapsed header is reopened instead of leaving the activity; in every other case the
     * default back behavior runs.
     */
    override fun onBackPressed() {
        if (headViewBehavior.isClosed()) {
            headViewBehavior.openViewPager()
        } else {
            super.onBackPressed()
        }
    }


    /**
     * The presenter's loading callbacks have no visible effect on this screen.
     */
    override fun dismissLoading() {}

    override fun showLoading() {}

    /**
     * Detaching pairs with attachView in the init block, and the Baidu ad SDK context is exited
     * together with the activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
        BaiduXAdSDKContext.exit()
    }

    override fun onResume() {
        super.onResume()
        Log.v(TAG, "onResume ... ")
        // The extras come from the current intent: the launch intent, or a later link that
        // onNewIntent made current after reading its weburl. The weburl is removed once read, so a
        // later resume does not load it again.
        val bundle = intent.extras
        if (bundle != null) {
            if (bundle.getString("weburl") != null) {
                val targetUrl = bundle.getString("weburl")
                Log.v(TAG, "onResume weburl is $targetUrl")
                if (isLoadableFromIntent(targetUrl)) load(targetUrl)
                intent.removeExtra("weburl")
            }
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        val bundle = intent?.extras
        Log.v(TAG, "onNewIntent ... ")
        if (bundle != null) {
            if (bundle.getString("weburl") != null) {
                val targetUrl = bundle.getString("weburl")
                Log.v(TAG, "onNewIntent weburl is $targetUrl")
                if (isLoadableFromIntent(targetUrl)) load(targetUrl)
                // The extra is removed from the new intent because, when that intent carries data,
                // setIntent below makes it current, and onResume would otherwise load the same
                // weburl a second time.
                intent.removeExtra("weburl")
            }
        }
        // A link into the running app becomes the current intent, so initData parses it as at a
        // cold start, and its target is loaded as initView loads it.
        if (intent?.data != null) {
            setIntent(intent)
            initData()
            if (schemaUrl != "" && isLoadableFromIntent(schemaUrl)) load(schemaUrl)
        }
    }

    /**
     * Trims the URL and rejects only the javascript and file schemes, in any letter case. A null
     * URL is refused, and a URL without a scheme, such as a bare host and path, is accepted. For
     * example, "JavaScript:alert(1)" parses with the scheme "JavaScript" and is refused, while an
     * https URL passes.
     */
    private fun isLoadableFromIntent(url: String?): Boolean {
        if (url == null) return false
        val scheme = Uri.parse(url.trim()).scheme ?: return true
        return !scheme.equals("javascript", true) && !scheme.equals("file", true)
    }

    /**
     * Any denial ends this screen: a toast asks for the permissions, the app's system settings
     * page opens, and the activity finishes.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        super.onPermissionsDenied(requestCode, perms)
        Toast.makeText(this, "应用缺少必要的权限！请点击\"权限\"，打开所需要的权限。", Toast.LENGTH_LONG)
                .show()
        val intent = Intent("android.settings.APPLICATION_DETAILS_SETTINGS")
        intent.data = Uri.parse("package:$packageName")
        startActivity(intent)
        finish()
    }

    override fun layoutId(): Int {
        return R.layout.activity_main
    }

    /**
     * The order of these calls matters. initBottomSheetMenuView must run before
     * bindViewClickListener, because the listeners are attached to views inside the dialog layout,
     * and initUCStackView must run before load, because it creates the first active tab. schemaUrl
     * is loaded here only if initData has already set it. Permissions are requested only when both
     * the device and the app's target version are Marshmallow or newer.
     */
    override fun initView() {
        initWindow()
        mainRoot = findViewById(R.id.mainRoot)
        mContentWrapper = findViewById(R.id.mContentRoot)
        mCoorMainLayout = findViewById(R.id.mCoorMainLayout)
        headViewLayout = findViewById(R.id.flMainHeadLayout)
        // The cast throws if the header's behavior is not a MainHeadViewBehavior, so the layout
        // must declare that behavior on flMainHeadLayout.
        headViewBehavior = (headViewLayout.layoutParams as CoordinatorLayout.LayoutParams).behavior as MainHeadViewBehavior
        headViewBehavior.attachViewStateListener(this)
        websiteList = headViewLayout.findViewById(R.id.rvWebsiteList)
        tabLayout = findViewById(R.id.tlContentTab)
        contentPager = findViewById(R.id.vpContentPager)
        // bottomBar and llMainBottomBarLayout both point to the same view; one is used for looking
        // up child buttons, the other for visibility and z-order.
        bottomBar = findViewById(R.id.ll_main_bottomBarLayout)
        llMainBottomBarLayout = findViewById(R.id.ll_main_bottomBarLayout)
        findViewById<LinearLayout>(R.id.mHeaderWebViewTopBar).setBackgroundResource(R.color.translation)
        initBottomSheetMenuView()
        initUCStackView()
        bindViewClickListener()
        if (schemaUrl != "" && isLoadableFromIntent(schemaUrl)) {
            load(schemaUrl)
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && AppUtils.getTargetVersion(this) >= Build.VERSION_CODES.M) {
            checkPermission()
        }
    }

    /**
     * Runs again from onNewIntent for each link that carries data, so the Baidu setup and the
     * parsing below repeat once for every such link.
     */
    override fun initData() {
        BaiduUtils.baiduInit(this)
        val uri = intent.dataString
        if (uri != null) {
            val schemaUrls = uri.split(packageName)
            val path = schemaUrls.getOrElse(1) { "" }
            Log.e("WEIWEI", uri)
            Log.e("WEIWEI", "path is :$path")
            // Keeps the text after the package name in the intent's data string and drops its first
            // 11 characters; without the package name or those characters it is empty. initView or
            // onNewIntent loads the result when it is not empty.
            schemaUrl = path.drop(11)
        }
    }

    /**
     * Sends the site list, news tab, weather and version requests, whose results come back through
     * setWebSiteData, setTabsData, setWeatherData and setVersionData. The ad-block update runs
     * only when the application returns an entity.
     */
    override fun start() {
        mPresenter.requestWebSiteListData()
        mPresenter.requestTabsListData()
        mPresenter.requestWeatherData()
        mPresenter.requestVersionData("android")
        PushMessageManager.getInstance().init(context).getToken()
        BrowserApplication.getAbpEntity(this)?.also {
            AbpUpdateService.update(this, it, null)
        }
    }

    override fun setVersionData(data: VersionBean.Version) {
        VersionManager.getInstance().init(this, data).update()
    }

    /**
     * Adds one MXSNewsFragment per tab, with that tab's code as its "tabCode" argument, to the
     * fields that already exist. The pager is bound even for an empty or null list, in which case
     * it has no pages.
     */
    override fun setTabsData(data: List<TabBean.Tab>) {
        if (!data.isNullOrEmpty()) {
            data.forEach {
                val bundle = Bundle()
                bundle.putString("tabCode", it.tabCode)
                val fragment = MXSNewsFragment()
                fragment.arguments = bundle
                newsFragments.add(fragment)
                newsTitles.add(it.tabName)
            }
        }
        bindNewContentPage()
    }

    /**
     * inflate with mainRoot as its root attaches the layout to mainRoot and returns mainRoot, so
     * flPagersManager is found inside it. The overlay starts hidden. TabController receives this
     * activity as its UiController, and the first tab is added without animation only when the
     * controller holds no tabs.
     */
    private fun initUCStackView() {
        mTabsManagerLayout = LayoutInflater.from(this)
                .inflate(R.layout.layout_tasks_pagers_manager, mainRoot)
                .findViewById(R.id.flPagersManager)
        mUCStackView = mTabsManagerLayout.findViewById(R.id.ucStackView)
        mTabsManagerLayout.visibility = View.GONE
        mTabAdapter = UCTabAdapter(context, this)
        mUCStackView.setAdapter(mTabAdapter)
        mUCStackView.setOnChildDismissedListener(this)
        mTabController = TabController(context, this)
        mFactory = BrowserWebViewFactory(context)
        if (mTabController.getTabCount() <= 0) addTab(false)
    }

    /**
     * The sheet's container is given a transparent background through the material
     * design_bottom_sheet id. The no-trace icon starts out matching the persisted preference, and
     * the toggle handler in bindViewClickListener keeps it in step afterwards.
     */
    private fun initBottomSheetMenuView() {
        dialogButtomMenuLayout = LayoutInflater.from(context).inflate(R.layout.dialog_buttom_menu_setting, null)
        dialogMenu = BottomSheetDialog(context)
        dialogMenu.setContentView(dialogButtomMenuLayout)
        dialogMenu.window!!.findViewById<View>(R.id.design_bottom_sheet).setBackgroundResource(R.color.translation)
        if (noTrace) {
            dialogButtomMenuLayout.findViewById<LinearLayout>(R.id.dialog_menu_button_wuheng)
                    .findViewById<ImageView>(R.id.wuheng_mode_img)
                    .setImageResource(R.mipmap.icon_menu_wuheng_mode_pressed)
        } else {
            dialogButtomMenuLayout.findViewById<LinearLayout>(R.id.dialog_menu_button_wuheng)
                    .findViewById<ImageView>(R.id.wuheng_mode_img)
                    .setImageResource(R.mipmap.icon_menu_wuheng_mode)
        }
    }

    /**
     * Binds the news fragments to the pager and resets it to the first page. setupWithViewPager
     * rebuilds the tabs from the adapter's titles, and offscreenPageLimit 5 keeps up to five pages
     * on each side of the current one alive.
     */
    private fun bindNewContentPage() {
        tabLayout.addOnTabSelectedListener(this)
        contentPager.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(tabLayout))
        contentPager.adapter = ContentPagerAdapter(supportFragmentManager, newsTitles, newsFragments)
        contentPager.offscreenPageLimit = 5
        contentPager.currentItem = 0
        tabLayout.setupWithViewPager(contentPager)
    }

    private fun bindVideoContentPage() {
        tabLayout.removeAllTabs()
        tabLayout.addOnTabSelectedListener(this)
        contentPager.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(tabLayout))
        contentPager.adapter = ContentPagerAdapter(supportFragmentManager, videoTitles, videoFragments)
        contentPager.offscreenPageLimit = 5
        contentPager.currentItem = 0
        tabLayout.setupWithViewPager(contentPager)
    }

    private fun initWindow() {
        window.statusBarColor = ContextCompat.getColor(this, R.color.themeBlue)
    }

    private fun bindViewClickListener() {
        // The Home button reopens the header, leaves any open web page after clearing its tab,
        // returns to DEFAULT_MODEL, and then refreshes the current news page and scrolls it to the
        // top.
        bottomBar.findViewById<View>(R.id.xsHome).setOnClickListener {
            if (headViewBehavior.isClosed()) {
                headViewBehavior.openViewPager()
            }
            if (!mIsInMain) {
                cleanActiveTab()
                switchToMain()
            }
            // Only a switch from another mode rebinds the pager and restores the grey headline
            // icon; in DEFAULT_MODEL nothing is rebound.
            when (currentModel) {
                XSEnumBean.ContentType.DEFAULT_MODEL -> {

                }

                else -> {
                    currentModel = XSEnumBean.ContentType.DEFAULT_MODEL
                    bottomBar.findViewById<ImageView>(R.id.xsHeadline)
                            .setImageResource(R.drawable.ic_headline)
                    bindNewContentPage()
                }
            }
            // Before the tab list arrives, or with no tabs, there is no page to refresh.
            val adapter = contentPager.adapter as ContentPagerAdapter?
            val fragment = adapter?.takeIf { it.count > 0 }?.getItem(contentPager.currentItem)
            // Only the two news fragment types are refreshed; any other page, or no page at all,
            // is left unchanged.
            when (fragment) {
                is BdNativeNewsFragment -> {
                    fragment.mRefreshLayout?.autoRefresh()
                    fragment.mRecyclerView?.smoothScrollToPosition(0)
                }
                is MXSNewsFragment -> {
                    fragment.mRefreshLayout?.autoRefresh()
                    fragment.mRecyclerView?.smoothScrollToPosition(0)
                }
            }
        }

        // The Headline button collapses the header, and it rebinds the pager with the blue icon
        // only the first time it enters NEWS_MODEL.
        bottomBar.findViewById<View>(R.id.xsHeadline).setOnClickListener {
            if (!headViewBehavior.isClosed()) {
                headViewBehavior.closeViewPager()
            }
            when (currentModel) {
                XSEnumBean.ContentType.NEWS_MODEL -> {

                }
                else -> {
                    bottomBar.findViewById<ImageView>(R.id.xsHeadline)
                            .setImageResource(R.drawable.ic_headline_blue)
                    currentModel = XSEnumBean.ContentType.NEWS_MODEL
                    bindNewContentPage()
                }
            }
        }

        // Tries the page history first, then leaves the web page for home, and only on the home
        // page counts presses toward exiting. For example, presses at 0 ms and 1500 ms finish the
        // activity, while presses at 0 ms and 2500 ms only show the toast again.
        bottomBar.findViewById<ImageView>(R.id.xsBack).setOnClickListener {
            if (mActiveTab.canGoBack()) {
                mActiveTab.goBack()
            } else if (!mIsInMain) {
                cleanActiveTab()
                switchToMain()
            } else {
                if (System.currentTimeMillis() - mExitTime <= 2000) {
                    finish()
                } else {
                    mExitTime = System.currentTimeMillis()
                    showToast(this, "再按一次就找不到我了^^")
                }
            }
        }
        bottomBar.findViewById<ImageView>(R.id.xsForward).setOnClickListener {
            // Does nothing when there is no forward history; backForwardProcess also disables this
            // button in that case.
            if (mActiveTab.canGoForward())
                mActiveTab.goForward()
        }
        bottomBar.findViewById<View>(R.id.xsMenu).setOnClickListener {
            dialogMenu.show()
        }

        bottomBar.findViewById<View>(R.id.xsWindowsNum)
                .setOnClickListener {
                    showTabs()
                }
        dialogButtomMenuLayout.findViewById<View>(R.id.dialog_menu_button_down)
                .setOnClickListener {
                    dialogMenu.hide()
                }
        dialogButtomMenuLayout.findViewById<View>(R.id.bottom_menu_collectiont)
                .setOnClickListener {
                    val intent = Intent()
                    intent.setClass(this, SettingActivity::class.java)
                    startActivity(intent)
                    dialogMenu.hide()
                }

        dialogButtomMenuLayout.findViewById<View>(R.id.dialog_menu_button_download)
                .setOnClickListener {
                    val intent = Intent()
                    intent.setClass(this, FileAndDlActivity::class.java)
                    startActivity(intent)
                    dialogMenu.hide()
                }
        dialogButtomMenuLayout.findViewById<View>(R.id.dialog_menu_button_hislike)
                .setOnClickListener {
                    val intent = Intent()
                    intent.setClass(this, FavoriteAndHistoryActivity::class.java)
                    startActivity(intent)
                    dialogMenu.hide()
                }
        dialogButtomMenuLayout.findViewById<View>(R.id.dialog_menu_button_share)
                .setOnClickListener {
                    // The shared link is the active page's URL and title, or the fixed default
                    // link and description when no real page is open; the app name is always the
                    // title of the share card.
                    val share = getShareCurrent()
                    val web = UMWeb(share.url)
                    web.title = getString(R.string.app_name)
                    web.setThumb(UMImage(this, R.mipmap.share_default_thumb))
                    web.description = share.title
                    ShareAction(this)
                            .withMedia(web)
                            .setDisplayList(
                                    SHARE_MEDIA.WEIXIN,
                                    SHARE_MEDIA.WEIXIN_CIRCLE,
                                    SHARE_MEDIA.DINGTALK,
                                    SHARE_MEDIA.WEIXIN_FAVORITE,
                                    SHARE_MEDIA.SMS,
                                    SHARE_MEDIA.EMAIL,
                                    SHARE_MEDIA.MORE
                            )
                            .setCallback(ShareListener())
                            .open()
                    dialogMenu.hide()
                }
        dialogButtomMenuLayout.findViewById<View>(R.id.dialog_menu_button_exit)
                .setOnClickListener {
                    finish()
                }
        dialogButtomMenuLayout.findViewById<View>(R.id.dialog_menu_button_refresh)
                .setOnClickListener {
                    refresh()
                    dialogMenu.hide()
                }
        dialogButtomMenuLayout.findViewById<View>(R.id.dialog_menu_button_collection)
                .setOnClickListener {
                    // Blank pages and about:blank cannot be saved. For any other page, LitePal
                    // looks for a favorite with the same URL, and only if none exists is a new
                    // favorite saved, so each URL is stored at most once.
                    if (!TextUtils.isEmpty(mActiveTab.url) && mActiveTab.url != "about:blank") {
                        val favorites = LitePal.where("url = ?", mActiveTab.url).findFirst(Favorite::class.java)
                        if (favorites == null) {
                            val favorite = Favorite(mActiveTab.title, mActiveTab.url, null, null)
                            favorite.save()
                            Toast.makeText(this, "添加收藏成功", Toast.LENGTH_LONG).show()
                        } else {
                            Toast.makeText(this, "收藏页已存在", Toast.LENGTH_LONG).show()
                        }
                    } else {
                        Toast.makeText(this, "当前页不支持添加收藏", Toast.LENGTH_LONG).show()
                    }
                    dialogMenu.hide()
                }

        dialogButtomMenuLayout.findViewById<View>(R.id.dialog_menu_button_wuheng).setOnClickListener {
            // The if expression returns the opposite of the current value, and assigning that
            // result stores the new state in the persisted preference. The icon is updated inside
            // the same branch.
            noTrace = if (noTrace) {
                Toast.makeText(this, "已关闭无痕浏览", Toast.LENGTH_LONG).show()
                dialogButtomMenuLayout.findViewById<LinearLayout>(R.id.dialog_menu_button_wuheng)
                        .findViewById<ImageView>(R.id.wuheng_mode_img).setImageResource(R.mipmap.icon_menu_wuheng_mode)
                false
            } else {
                Toast.makeText(this, "已开启无痕浏览", Toast.LENGTH_LONG).show()
                dialogButtomMenuLayout.findViewById<LinearLayout>(R.id.dialog_menu_button_wuheng)
                        .findViewById<ImageView>(R.id.wuheng_mode_img)
                        .setImageResource(R.mipmap.icon_menu_wuheng_mode_pressed)
                true
            }
            dialogMenu.hide()
        }

        findViewById<ImageView>(R.id.ivAddPager).setOnClickListener {
            // Opens a new tab with the slide-up animation, which also closes the tab manager once
            // the animation finishes.
            addTab(true)
        }

        findViewById<TextView>(R.id.tvBack).setOnClickListener {
            hideTabs(true)
        }

        findViewById<ImageView>(R.id.ivScan).setOnClickListener {
            val intent = Intent()
            intent.setClass(this, ScanQRcodeActivity::class.java)
            startActivity(intent)
        }

        findViewById<TextView>(R.id.mHomeSearcheBoxNewsTitle).setOnClickListener {
            val intent = Intent()
            intent.setClass(this, SearchBoxActivity::class.java)
            startActivity(intent)
        }

        findViewById<LinearLayout>(R.id.mainFloatTopTextSearhBox).setOnClickListener {
            val intent = Intent()
            intent.setClass(this, SearchBoxActivity::class.java)
            startActivity(intent)
        }

        // Hands the active tab's URL to the search screen as the "weburl" extra.
        findViewById<TextView>(R.id.tvFloatSearchTitle).setOnClickListener {
            val intent = Intent()
            intent.setClass(activity, SearchBoxActivity::class.java)
            val bundle = Bundle()
            bundle.putString("weburl", mActiveTab.url)
            intent.putExtras(bundle)
            startActivity(intent)
        }
    }

    /**
     * Only a FixedViewPager can be locked; any other pager is left as it is.
     */
    private fun setViewPagerScrollEnable(viewPager: ViewPager, enable: Boolean) {
        if (viewPager !is FixedViewPager) return
        viewPager.setScrollable(enable)
    }


    /**
     * A null result leaves the header as it is. The temperature gets a degree sign, so a qw of
     * "25" shows as "25°", and the icon is loaded by Glide from a path built from numtq.
     */
    override fun setWeatherData(data: WeatherBean.Weather?) {
        data?.let {
            headViewLayout.apply {
                findViewById<TextView>(R.id.tvTemperature).text = "${it.qw}°"
                findViewById<TextView>(R.id.tvAqiNumber).text = it.aqi
                findViewById<TextView>(R.id.tvAirDescription).text = it.grade.toString()
                findViewById<TextView>(R.id.tvAddress).text = it.cityName
                findViewById<TextView>(R.id.tvWeather).text = it.tq
                Glide.with(this@MainActivity.context).load("http://icons.example/app/${it.numtq}").centerCrop()
                        .into(findViewById<ImageView>(R.id.tvWeatherPic))
            }
        }
    }

    override fun setWebSiteData(data: List<WebSiteBean.WebSite>) {
        // data must be an ArrayList at runtime, otherwise this cast throws.
        websiteList.adapter = WebSiteItemViewAdapter(context, data as ArrayList<WebSiteBean.WebSite>, R.layout.layout_main_head_website_item)
        // There is one column per site, from one up to six. For example, 4 sites give 4 columns,
        // and 10 sites give 6 columns in two rows.
        websiteList.layoutManager = GridLayoutManager(context, if (data.size <= 6) maxOf(data.size, 1) else 6)
    }

    /**
     * Only entries of type "permit" are kept, and when there are several, the last one's code is
     * the value that stays in the preference.
     */
    override fun setSettings(data: List<SettingBean.Setting>) {
        data.forEach {
            if (it.type == "permit") appSchema = it.code
        }
    }

    /**
     * The message is always shown as a toast, and the status view shows the no-network state only
     * for NETWORK_ERROR; it is skipped if the status view is null.
     */
    override fun showError(msg: String, errorCode: Int) {
        showToast(this, msg)
        if (errorCode == ErrorStatus.NETWORK_ERROR) {
            mLayoutStatusView?.showNoNetwork()
        } else {
            mLayoutStatusView?.showError()
        }
    }

    /**
     * Once the header has collapsed, the pager may be swiped. Outside VIDEO_MODEL a simulated
     * Headline click switches to news mode, and since the header is already closed, that click
     * does not try to close it again.
     */
    override fun onViewClosed() {
        setViewPagerScrollEnable(contentPager, true)
        when (currentModel) {
            XSEnumBean.ContentType.VIDEO_MODEL -> {}
            else -> {
                bottomBar.findViewById<ImageView>(R.id.xsHeadline).callOnClick()
            }
        }
    }

    /**
     * With the header open, swiping is locked and the pager goes back to its first page.
     */
    override fun onViewOpened() {
        setViewPagerScrollEnable(contentPager, false)
        contentPager.currentItem = 0
    }

    override fun onTabSelected(tab: TabLayout.Tab) {
        contentPager.currentItem = tab.position
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {

    }

    override fun onTabReselected(tab: TabLayout.Tab?) {
    }


    private fun isAnimating(): Boolean {
        return mUCStackView.isAnimating || mIsAnimating
    }

    /**
     * In the animated path the screen switches to home and the wrapper slides up from below the
     * screen, and the tab manager is hidden without animation only when the slide ends. In both
     * paths the new tab is created and made active at once, before any animation finishes.
     */
    private fun addTab(animate: Boolean) {
        Log.e(TAG, "addTab = ;-----------")
        if (animate) {
            switchToMain()
            mContentWrapper.bringToFront()
            animateShowFromBottomToTop(mContentWrapper, Runnable {
                hideTabs(false)
                llMainBottomBarLayout.bringToFront()
                initWindow()
            })
        }
        mActiveTab = buildTab()
        mTabController.setActiveTab(mActiveTab)
    }

    private fun removeTab(position: Int) {
        mTabController.removeTab(position)
    }

    private fun buildTab(): Tab {
        Log.e(TAG, "buildTab = ;-----------")
        return mTabController.createNewTab()
    }


    /**
     * Becomes true only when showTabs' animation ends, and false again in hideTabs or selectTab;
     * onKeyDown uses it to let the back key close the manager.
     */
    private var mTabsManagerUIShown = false
    /**
     * Does nothing while an animation runs. The animated path plays the stack view's closing
     * animation, deactivates the selected card and fades the manager's bottom bar over 350 ms
     * after a 40 ms delay. Both paths make the wrapper and the bottom bar visible at once, without
     * waiting for the animation.
     */
    private fun hideTabs(animated: Boolean) {
        if (isAnimating()) return
        if (animated) {
            mUCStackView.animateShow(
                mTabController.getCurrentPosition(), mContentWrapper, mTabsManagerLayout, false,
                Runnable {
                    mTabsManagerLayout.visibility = View.GONE
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        initWindow()
                    }
                })
            // getSelectedChild must return a card here, otherwise the !! throws.
            mUCStackView.getSelectedChild()!!
                    .findViewById<UCTabCard>(R.id.ucTabCard)
                    .active(false, 350, 40, null)
            animateShowFromAlpha(
                mTabsManagerLayout.findViewById(R.id.mTabbottomBar),
                false, animated, 350, 40, null)
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            initWindow()
        }
        mContentWrapper.visibility = View.VISIBLE
        llMainBottomBarLayout.visibility = View.VISIBLE
        mTabsManagerUIShown = false
    }

    /**
     * Replaces the home layout in the wrapper with the active tab's WebView. The WebView is given
     * 48dp top and bottom margins, reusing its existing layout params if it has any, and the top
     * bar is shown and raised above it.
     */
    private fun switchToTab() {
        if (mCoorMainLayout.parent != null)
            mContentWrapper.removeView(mCoorMainLayout)

        mActiveTab.webView?.let {
            // addView throws if the view already has a parent, so the WebView is added only when
            // it is detached, and a tab reopened more than once is not added twice.
            if (it.parent == null) {
                var params = it.layoutParams
                if (params == null) {
                    params = FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT)
                }
                (params as FrameLayout.LayoutParams).apply {
                    topMargin = resources.getDimensionPixelSize(R.dimen.dimen_48dp)
                    bottomMargin = resources.getDimensionPixelSize(R.dimen.dimen_48dp)
                }
                mContentWrapper.addView(it, params)
            }
        }

        findViewById<LinearLayout>(R.id.mHeaderWebViewTopBar).alpha = 1f
        findViewById<LinearLayout>(R.id.mHeaderWebViewTopBar).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.mHeaderWebViewTopBar).bringToFront()
        mIsInMain = false
        confBottomBar(mIsInMain)
        backForwardProcess()
    }

    /**
     * Puts the home layout back into the wrapper if switchToTab removed it, detaches the tab's
     * WebView so it can be added again later, stops the page from loading, and restores the
     * z-order of the wrapper and the bottom bar.
     */
    private fun switchToMain() {
        if (mCoorMainLayout.parent == null){
            mContentWrapper.addView(mCoorMainLayout)
        }

        mCoorMainLayout.bringToFront()
        mActiveTab.webView?.let {
            mContentWrapper.removeView(it)
        }
        mActiveTab.stopLoading()
        mContentWrapper.bringToFront()
        llMainBottomBarLayout.bringToFront()
        mActiveTab.stopLoading()
        findViewById<LinearLayout>(R.id.mHeaderWebViewTopBar).visibility = View.GONE
        mIsInMain = true
        confBottomBar(mIsInMain)
    }

    /**
     * On home only the Headline button shows; on a web page it is replaced by the back and forward
     * buttons.
     */
    private fun confBottomBar(isMain: Boolean) {
        bottomBar.findViewById<ImageView>(R.id.xsHeadline).apply {
            visibility =
                if (isMain) View.VISIBLE
                else View.GONE
        }
        bottomBar.findViewById<ImageView>(R.id.xsBack).apply {
            visibility =
                if (isMain) View.GONE
                else View.VISIBLE
        }
        bottomBar.findViewById<ImageView>(R.id.xsForward).apply {
            visibility =
                if (isMain) View.GONE
                else View.VISIBLE
        }
    }

    /**
     * When the last card has been dismissed, a new tab is added with animation so that there is
     * always an active tab.
     */
    private fun onTabClosed(position: Int) {
        removeTab(position)
        if (mUCStackView.getChildCount() <= 0) addTab(true)
    }

    /**
     * The thumbnail is captured before the adapter receives the tab list, so the active card shows
     * the current page. The wrapper and the bottom bar are hidden only when the stack animation
     * ends, and at that point the manager counts as shown.
     */
    fun showTabs() {
        if (isAnimating()) return
        mActiveTab.capture()
        mTabAdapter.updateData(mTabController.getTabs())
        mTabsManagerLayout.bringToFront()
        mTabsManagerLayout.visibility = View.VISIBLE
        window.statusBarColor = ContextCompat.getColor(this, R.color.windowGrayL)

        mUCStackView.animateShow(mTabController.getCurrentPosition(), mContentWrapper,
                 mTabsManagerLayout, true, Runnable {
                    mContentWrapper.visibility = View.GONE
                    llMainBottomBarLayout.visibility = View.GONE
                    mTabsManagerUIShown = true
                })

        mUCStackView.getSelectedChild()!!
                .findViewById<UCTabCard>(R.id.ucTabCard)
                .active(true, 350, 40, null)

        animateShowFromAlpha(
            mTabsManagerLayout.findViewById(R.id.mTabbottomBar),
            true, true, 300, 40, null)
    }

    /**
     * With animation, only alpha changes, visibility is left alone, and the completion runnable
     * runs when the animation ends. Without animation, visibility and alpha are set at once and
     * the runnable never runs. For example, show=false with animate=true fades from 1 to 0 over
     * the given duration after the delay.
     */
    private fun animateShowFromAlpha(view: View, show: Boolean, animate: Boolean, duration: Int, startDelay: Int, onCompleteRunnable: Runnable?) {
        if (animate) {
            ObjectAnimator.ofFloat(view, "alpha", if (show) 0f else 1f, if (show) 1f else 0f)
                .apply {
                    setDuration(duration.toLong())
                    setStartDelay(startDelay.toLong())
                    addListener(
                        object : AnimatorListenerAdapter() {
                            override fun onAnimationEnd(animation: Animator) {
                                onCompleteRunnable?.run()
                            }
                        }
                    )
                }
                .start()
        } else {
            view.visibility = if (show) View.VISIBLE else View.GONE
            view.alpha = if (show) 1f else 0f
        }
    }

    /**
     * The view starts one screen height below its place and slides to 0 over 500 ms.
     * mContentWrapper is made visible whatever view is passed, and mIsAnimating blocks the tab
     * actions until the slide ends.
     */
    private fun animateShowFromBottomToTop(view: View, onCompleteRunnable: Runnable?) {
        mContentWrapper.visibility = View.VISIBLE
        val animator =
            ObjectAnimator.ofFloat(view, "translationY", ViewUtil.getScreenSize(this).y.toFloat(), 0f)
                .apply {
                    setDuration(500)
                }
        animator.start()
        mIsAnimating = true
        animator.addListener(object : AnimatorListenerAdapter() {

            override fun onAnimationEnd(animation: Animator) {
                mIsAnimating = false
                onCompleteRunnable?.run()
            }
        })
    }

    /**
     * The progress bar is hidden only at exactly 100; the title and the back and forward buttons
     * are refreshed every time.
     */
    private fun updateFloatSearchBar() {
        if (mActiveTab.pageLoadProgress == 100)
            findViewById<ProgressBar>(R.id.pbWebViewProgress).visibility = View.GONE
        findViewById<TextView>(R.id.tvFloatSearchTitle).text = mActiveTab.title
        backForwardProcess()
    }

    /**
     * Whatever URL comes in, including null, goes straight to the active tab, and its WebView is
     * then shown in place of home.
     */
    private fun load(url: String?) {
        mActiveTab.loadUrl(url, null, true)
        switchToTab()
    }

    private fun refresh() {
        mActiveTab.reloadPage()
    }


    /**
     * Starts from the fixed default link and description. Only a non-empty URL other than
     * about:blank replaces them, and in that case a null title becomes an empty string.
     */
    private fun getShareCurrent(): Share {
        val share = Share("https://share.example/share.html", getString(R.string.share_default_description), "")
        val url = mActiveTab.url ?: ""
        if (url != "" && url != "about:blank") {
            share.url = url
            share.title = mActiveTab.title ?: ""
        }
        return share
    }

    override fun onSetWebView(tab: Tab?, webView: WebView?) {
        Log.d(TAG, "onSetWebView")
    }

    /**
     * Each page start shows the progress bar again; onPageFinished sets it to INVISIBLE, which
     * keeps its space in the layout.
     */
    override fun onPageStarted(tab: Tab?, webView: WebView?, favicon: Bitmap?) {
        findViewById<ProgressBar>(R.id.pbWebViewProgress).visibility = View.VISIBLE
    }

    /**
     * A null tab throws here. The tab is marked for a new thumbnail, the cards are refreshed, and
     * the visit is recorded in history unless no-trace mode is on.
     */
    override fun onPageFinished(tab: Tab?) {
        findViewById<ProgressBar>(R.id.pbWebViewProgress).visibility = View.INVISIBLE
        tab!!.shouldUpdateThumbnail(true)
        mTabAdapter.notifyDataSetChanged()
        if (!noTrace) saveViewHistory(tab)
    }

    /**
     * Stores the date as an eight-digit year-month-day string. A new row is saved for every
     * finished load except about:blank, including repeat visits.
     */
    private fun saveViewHistory(tab: Tab) {
        if (tab.getUrl() != "about:blank"){
            val date = SimpleDateFormat("yyyyMMdd").format(Date(System.currentTimeMillis()))
            History(false, tab.title, tab.url, date, null).save()
        }
    }

    override fun onFavicon(tab: Tab?, view: WebView?, icon: Bitmap?) {
    }

    /**
     * The bar follows the tab's progress value, and a null tab throws.
     */
    override fun onProgressChanged(tab: Tab?) {
        findViewById<ProgressBar>(R.id.pbWebViewProgress).progress = tab!!.pageLoadProgress
    }

    override fun onTabDataChanged(tab: Tab?) {
        mTabAdapter.notifyDataSetChanged()
    }

    override fun onWebsiteIconClicked(url: String?) {
        load(url)
    }

    /**
     * Ignored while an animation runs. The position is looked up before the tab is made active,
     * and a blank tab shows home instead of a WebView. When the stack animation ends, the wrapper
     * and the bottom bar come back, the manager is hidden and the status bar color is restored.
     */
    override fun selectTab(tab: Tab?) {
        if (isAnimating()) {
            return
        }
        val index = mTabController.getTabPosition(tab)
        mActiveTab = tab!!
        mTabController.setActiveTab(mActiveTab)

        if (!mActiveTab.isBlank()) {
            updateFloatSearchBar()
            switchToTab()
        }else{
            switchToMain()
        }

        mUCStackView.selectTab(
            index,
            Runnable {
                Log.e(TAG, "onSelect ----- mActiveTab.checkUrlNotNull() =:${mActiveTab.checkUrlNotNull()}mActiveTab ${mActiveTab.title},${mActiveTab.url}")
                mContentWrapper.visibility = View.VISIBLE
                llMainBottomBarLayout.visibility = View.VISIBLE
                mTabsManagerLayout.visibility = View.GONE
                mTabsManagerUIShown = false
                initWindow()
            })
        mUCStackView.getSelectedChild()!!
            .findViewById<UCTabCard>(R.id.ucTabCard)
            .active(false, 350,
                40,
                null
            )
        animateShowFromAlpha(
            mTabsManagerLayout.findViewById(R.id.mTabbottomBar),
            false,
            true,
            300,
            40,
            null
        )
        Log.e(TAG, "onSelect :: key =:" + tab.id)
    }

    /**
     * Updates the open-tab counter on the bottom bar from the controller's current tab count.
     */
    override fun onTabCountChanged() {
        findViewById<TextView>(R.id.xsPageNum).text =
            mTabController.getTabCount().toString()
    }

    /**
     * The activity serves as both the context and the activity for the UiController.
     */
    override fun getContext(): Context {
        return this
    }

    override fun getActivity(): Activity {
        return this
    }

    override fun getTabController(): TabController {
        return mTabController
    }

    override fun getWebViewFactory(): WebViewFactory {
        return mFactory
    }

    /**
     * A page titled "about:blank" counts as leaving the web page, so its tab is cleared and home
     * is shown; any other title updates the top bar.
     */
    override fun onReceivedTitle(tab: Tab?, title: String?) {
        if ("about:blank" == title) {
            cleanActiveTab()
            switchToMain()
        } else {
            findViewById<TextView>(R.id.tvFloatSearchTitle).text = title
            backForwardProcess()
        }
    }

    /**
     * This only asks the stack view to dismiss the card; the tab is removed from TabController in
     * onChildDismissed, the listener registered in initUCStackView.
     */
    override fun closeTab(tab: Tab?) {
        mUCStackView.closeTab(mTabController.getTabPosition(tab))
    }

    override fun onChildDismissed(position: Int) {
        onTabClosed(position)
    }

    /**
     * Handles the back key in this order: close the tab manager, go back in the page history,
     * leave the web page for home, and on home act like the Home button.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mTabsManagerUIShown) {
                hideTabs(true)
                return true
            }

            if (mActiveTab.canGoBack()) {
                mActiveTab.goBack()
                return true
            } else if (!mIsInMain) {
                cleanActiveTab()
                switchToMain()
                return true
            } else {
                if (!mIsInMain){
                    if (System.currentTimeMillis() - mExitTime <= 2000) {
                        finish()
                    } else {
                        mExitTime = System.currentTimeMillis()
                        showToast(this, "再按一次退出程序")
                    }
                    return true
                }else{
                    // After the Home action, the key still goes on to the superclass below.
                    bottomBar.findViewById<ImageView>(R.id.xsHome).callOnClick()
                }
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Back stays enabled because it can also leave the page or exit; forward is dimmed to 0.3
     * alpha and disabled when there is no forward history.
     */
    private fun backForwardProcess() {
        bottomBar.findViewById<ImageView>(R.id.xsBack).apply {
            alpha = 1f
            isEnabled = true
        }

        if (mActiveTab.canGoForward()) {
            bottomBar.findViewById<ImageView>(R.id.xsForward).apply {
                alpha = 1f
                isEnabled = true
            }
        } else {
            bottomBar.findViewById<ImageView>(R.id.xsForward).apply {
                alpha = 0.3f
                isEnabled = false
            }
        }
    }

    /**
     * Clears the tab's history and data so its card no longer shows the old page once the adapter
     * refreshes.
     */
    private fun cleanActiveTab() {
        mActiveTab.clearWebHistory()
        mActiveTab.clearTabData()
        mTabAdapter.notifyDataSetChanged()
    }

    /**
     * All four permissions are requested together with request code 0; a denial reaches
     * onPermissionsDenied, which closes this screen.
     */
    private fun checkPermission() {
        EasyPermissions.requestPermissions(this, "鲸鱼浏览器需要以下权限，请依次允许！",
                0, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION)
    }

    companion object {
        /**
         * Tag used for this activity's log messages.
         */
        private const val TAG = "MainActivity"
    }
}
