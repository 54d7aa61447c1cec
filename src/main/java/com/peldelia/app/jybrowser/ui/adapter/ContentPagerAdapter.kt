/*
 * Pages a fixed list of fragments with FragmentStatePagerAdapter; the page count comes from
 * mFragments, and each title is read at the same index from titlesList, which must hold at least
 * as many entries.
 */
package com.peldelia.app.jybrowser.ui.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import java.util.ArrayList

class ContentPagerAdapter(fm: FragmentManager, private val titlesList: ArrayList<String>, private val mFragments: ArrayList<Fragment>) : FragmentStatePagerAdapter(fm) {
    override fun getItem(i: Int): Fragment {
        return mFragments[i]
    }

    override fun getCount(): Int {
        return mFragments.size
    }

    override fun getPageTitle(position: Int): CharSequence {
        return titlesList[position]
    }
}
