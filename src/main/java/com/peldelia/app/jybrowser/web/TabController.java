package com.peldelia.app.jybrowser.web;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The open tabs in order, and which one is active.
 */
public class TabController {

    private final Context mContext;
    private final UiController mUiController;
    private final List<Tab> mTabs = new ArrayList<>();
    private Tab mActiveTab;
    private long mNextTabId;

    public TabController(Context context, UiController uiController) {
        mContext = context;
        mUiController = uiController;
    }

    public Tab createNewTab() {
        Tab tab = new Tab(mContext, mUiController, mNextTabId++);
        mTabs.add(tab);
        mUiController.onTabCountChanged();
        return tab;
    }

    public List<Tab> getTabs() {
        return mTabs;
    }

    public int getTabCount() {
        return mTabs.size();
    }

    public int getTabPosition(Tab tab) {
        return mTabs.indexOf(tab);
    }

    public int getCurrentPosition() {
        return mTabs.indexOf(mActiveTab);
    }

    /**
     * The tab that was active leaves the screen.
     */
    public void setActiveTab(Tab tab) {
        if (mActiveTab != null && mActiveTab != tab) mActiveTab.putInBackground();
        mActiveTab = tab;
    }

    /**
     * The tab is destroyed. When it was the active one and others are left, its neighbour is
     * selected through the UiController.
     */
    public void removeTab(int position) {
        if (position < 0 || position >= mTabs.size()) return;
        Tab tab = mTabs.remove(position);
        tab.destroy();
        mUiController.onTabCountChanged();
        if (tab == mActiveTab) {
            mActiveTab = null;
            if (!mTabs.isEmpty()) mUiController.selectTab(mTabs.get(Math.min(position, mTabs.size() - 1)));
        }
    }
}
