package com.peldelia.app.jybrowser.web;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.WebView;

/**
 * The screen that shows the tabs: a Tab reports its page events here, the tab cards ask it to
 * select or close a tab.
 */
public interface UiController {

    Context getContext();

    Activity getActivity();

    TabController getTabController();

    WebViewFactory getWebViewFactory();

    void onSetWebView(Tab tab, WebView webView);

    void onPageStarted(Tab tab, WebView webView, Bitmap favicon);

    void onPageFinished(Tab tab);

    void onProgressChanged(Tab tab);

    void onReceivedTitle(Tab tab, String title);

    void onFavicon(Tab tab, WebView view, Bitmap icon);

    void onTabDataChanged(Tab tab);

    void onTabCountChanged();

    void onWebsiteIconClicked(String url);

    void selectTab(Tab tab);

    void closeTab(Tab tab);
}
