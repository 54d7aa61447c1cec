/*
 * Binds each tab to a card in the stacked tab switcher. It reads the current position from the
 * UiController's tab controller and sends select and close back through the UiController. Every
 * bind sets both colors and both listeners again, so a reused card view keeps nothing from its
 * previous tab.
 */
package com.peldelia.app.jybrowser.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.peldelia.app.jybrowser.R
import com.peldelia.app.jybrowser.view.stackview.adapter.StackAdapter
import com.peldelia.app.jybrowser.web.Tab
import com.peldelia.app.jybrowser.web.UiController

/**
 * A card per tab: its title (the home page's for a blank tab) and captured thumbnail; the current
 * tab's title bar is blue. A tap selects the tab, the close button closes it.
 */
class UCTabAdapter(context: Context, private val mUiController: UiController) : StackAdapter<Tab>(context) {

    override fun onCreateView(parent: ViewGroup): View {
        return LayoutInflater.from(context).inflate(R.layout.layout_uc_tab_card, parent, false)
    }

    override fun onBindView(view: View, position: Int) {
        val tab = getItem(position)
        // Compared by position, so the highlight is right only while the adapter's items follow
        // the tab controller's order.
        val current = mUiController.tabController.currentPosition == position
        view.findViewById<View>(R.id.llTabCardTitleBar).setBackgroundColor(
            ContextCompat.getColor(context, if (current) R.color.themeBlue else R.color.tabCardTitleBar))
        view.findViewById<TextView>(R.id.tvTabCardTitle).apply {
            // A blank tab shows a fixed home title and no thumbnail, which also clears any picture
            // left on a reused view.
            text = if (tab.isBlank) context.getString(R.string.tab_card_home_title) else tab.title
            setTextColor(if (current) ContextCompat.getColor(context, android.R.color.white)
                         else ContextCompat.getColor(context, R.color.tabCardTitleText))
        }
        view.findViewById<ImageView>(R.id.ivTabCardThumbnail)
            .setImageBitmap(if (tab.isBlank) null else tab.thumbnail)
        // The listeners capture the tab, not its position, so they act on that tab even after the
        // list shifts.
        view.findViewById<View>(R.id.ivTabCardClose).setOnClickListener { mUiController.closeTab(tab) }
        view.setOnClickListener { mUiController.selectTab(tab) }
    }
}
