/*
 * Pages fragments with FragmentPagerAdapter; the count comes from listTab, so listFragment must
 * hold at least as many entries, and both lists must be non-null when read or the !! throws.
 */
package com.peldelia.app.jybrowser.ui.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class FavoriteAndHistoryAdapter(fm: FragmentManager, var listFragment: List<Fragment>?, var listTab: List<String>?) :
    FragmentPagerAdapter(fm) {

    override fun getItem(position: Int): Fragment {
        return listFragment!![position]
    }

    override fun getCount(): Int {
        return listTab!!.size
    }

    override fun getPageTitle(position: Int): CharSequence {
        return listTab!![position]
    }


}
