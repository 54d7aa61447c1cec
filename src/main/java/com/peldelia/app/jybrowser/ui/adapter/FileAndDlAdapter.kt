/*
 * Pages fragments with FragmentPagerAdapter: listTab gives the count and titles, listFragment the
 * page at each index, and neither may be null.
 */
package com.peldelia.app.jybrowser.ui.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class FileAndDlAdapter(fm: FragmentManager, var listFragment: List<Fragment>?, var listTab: List<String>?) : FragmentPagerAdapter(fm) {


    override fun getItem(i: Int): Fragment {
        return listFragment!![i]

    }

    override fun getCount(): Int {
        return listTab!!.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        // The modulo keeps the index inside the tab list; with 3 tabs, position 4 would give 1.
        return listTab!![position % listTab!!.size]
    }
}
