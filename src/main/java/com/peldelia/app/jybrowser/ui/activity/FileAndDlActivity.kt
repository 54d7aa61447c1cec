/*
 * Shows downloads and the file manager as two swipeable pages under a tab bar, with a back button
 * that closes the screen. initView finds the views, builds the adapter from two fragments and
 * their titles, sets it on the pager, and then links the tabs to the pager. start and initData do
 * nothing here.
 */
package com.peldelia.app.jybrowser.ui.activity

import android.os.Build
import android.view.View
import android.widget.ImageButton
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.peldelia.app.jybrowser.R
import com.peldelia.app.jybrowser.base.BaseActivity
import com.peldelia.app.jybrowser.ui.adapter.FileAndDlAdapter
import com.peldelia.app.jybrowser.ui.fragment.DownloadFragment
import com.peldelia.app.jybrowser.ui.fragment.FlieManageFragment

class FileAndDlActivity : BaseActivity() {

    /**
     * The view fields stay null until initView finds them, so every use of them goes through a
     * safe call.
     */
    private var tab: TabLayout? = null
    private var vpPager: ViewPager? = null
    private var imageButton: ImageButton? = null
    private var fAdapter: FragmentPagerAdapter? = null


    override fun layoutId(): Int {
        return R.layout.layout_menu_file_manage
    }

    override fun start() {

    }

    override fun initView() {
        supportActionBar?.hide()
        initWindow()

        tab = findViewById(R.id.fdl_tab)
        vpPager = findViewById(R.id.fdl_viewpager)
        imageButton = findViewById(R.id.fdl_backimg)

        // Fragments and titles are paired by index, so both lists must keep the same order and
        // length.
        val fragments = arrayListOf<Fragment>(DownloadFragment(), FlieManageFragment())
        val titles = arrayListOf("下载", "文件")

        fAdapter = FileAndDlAdapter(supportFragmentManager, fragments, titles)
        vpPager?.adapter = fAdapter

        // If tab is null, the safe call skips the whole statement, including its argument, so the
        // !! is reached only when tab exists.
        tab?.addTab(tab?.newTab()!!.setText(titles[0]))
        tab?.addTab(tab?.newTab()!!.setText(titles[1]))

        // The pager already has its adapter here, which the TabLayout needs to build its tabs.
        tab?.setupWithViewPager(vpPager)

        imageButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
    }

    private fun initWindow() {
        if (Build.VERSION.SDK_INT >= 21) {
            window.statusBarColor = ContextCompat.getColor(this, R.color.themeBlue)
        }
    }


    override fun initData() {

    }
}
