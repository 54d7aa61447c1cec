/*
 * Shows favorites and history as two swipeable pages under a tab bar, with a back button that
 * closes the screen. initView builds the pager adapter from two fragments and their titles, then
 * links the pager to the TabLayout. start and initData do nothing here.
 */
package com.peldelia.app.jybrowser.ui.activity

import android.os.Build
import android.view.View
import android.widget.ImageButton
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.peldelia.app.jybrowser.R
import com.peldelia.app.jybrowser.base.BaseActivity
import com.peldelia.app.jybrowser.ui.adapter.FavoriteAndHistoryAdapter
import com.peldelia.app.jybrowser.ui.fragment.FavoriteFragment
import com.peldelia.app.jybrowser.ui.fragment.HistoryFragment

class FavoriteAndHistoryActivity : BaseActivity() {

    override fun layoutId(): Int {
        return R.layout.layout_favorite_and_history
    }

    override fun start() {

    }

    private var vpPager: ViewPager? = null

    override fun initView() {
        supportActionBar?.hide()
        initWindow()
        vpPager = findViewById(R.id.fh_viewpager)

        // The fragment list and the title list are paired by index, so they must keep the same
        // order and length.
        val list = arrayListOf<Fragment>(FavoriteFragment(), HistoryFragment())
        val titles = arrayListOf("收藏", "历史")
        val adapter = FavoriteAndHistoryAdapter(supportFragmentManager, list, titles)
        vpPager?.adapter = adapter

        //获取tab
        val tab = findViewById<TabLayout>(R.id.fh_tab)
        // setupWithViewPager rebuilds the tabs from the pager's adapter, so the adapter is set on
        // the pager before this call.
        if (tab != null) {
            //设置menu
            tab.addTab(tab.newTab().setText(titles[0]))
            tab.addTab(tab.newTab().setText(titles[1]))
            //关联ViewPager
            tab.setupWithViewPager(vpPager)
        }
        val imgButton = findViewById<ImageButton>(R.id.fh_backimg)
        imgButton?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }
        })
    }

    private fun initWindow() {
        // statusBarColor exists only from API 21, so older devices keep the default status bar
        // colour.
        if (Build.VERSION.SDK_INT >= 21) {
            window.statusBarColor = ContextCompat.getColor(this, R.color.themeBlue)
        }
    }

    override fun initData() {

    }

}
