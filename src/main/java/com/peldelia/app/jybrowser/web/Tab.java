/*
 * The WebView callbacks write the tab's state before telling the UiController, so the controller
 * can read the url, title and progress through the getters inside each callback. loadUrl and
 * reloadPage reapply the factory's settings on every load, and loadUrl also resets the page state
 * at once. capture draws the thumbnail lazily, and only while mShouldUpdateThumbnail is set.
 * TabController detaches a tab with putInBackground and destroys it on removal.
 */
package com.peldelia.app.jybrowser.web;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.peldelia.app.jybrowser.filedl.DownloadNoticePopupWindow;
import com.peldelia.app.jybrowser.service.AdBlocker;

import java.util.Map;

/**
 * One browser tab: it owns a WebView made by the UiController's factory, keeps the page's url,
 * title and progress, and tells the UiController of each page event. Every request goes through
 * the ad blocker, download links open the download popup.
 */
public class Tab {

    /**
     * Halves each side: a 1080 by 1920 WebView gives a 540 by 960 thumbnail, which is a quarter of
     * the pixels.
     */
    private static final float THUMBNAIL_SCALE = 0.5f;

    private final long mId;
    private final Context mContext;
    private final UiController mUiController;
    private WebView mWebView;
    private String mUrl;
    private String mTitle;
    private int mPageLoadProgress;
    private Bitmap mThumbnail;
    /**
     * Starts true so that the first capture draws. capture clears it, and loadUrl with
     * updateThumbnail or clearTabData sets it again.
     */
    private boolean mShouldUpdateThumbnail = true;

    public Tab(Context context, UiController uiController, long id) {
        mContext = context;
        mUiController = uiController;
        mId = id;
        // The controller and context are assigned first, because setWebView passes this tab to the
        // controller and the listeners it installs use both.
        setWebView(uiController.getWebViewFactory().createWebView());
    }

    private void setWebView(WebView webView) {
        mWebView = webView;
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // This runs off the main thread. A null result lets the WebView fetch normally,
                // and a response is served instead of the network.
                return AdBlocker.Companion.getInstance().checkRequest(mContext, request);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The url and progress are updated before the controller is notified, so its
                // callback already reads the new page.
                mUrl = url;
                mPageLoadProgress = 0;
                mUiController.onPageStarted(Tab.this, view, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                mUrl = url;
                mPageLoadProgress = 100;
                // Runs after every finished load; AdBlockTest shows it evaluates script only while
                // the set_adGuard preference is 1.
                AdBlocker.Companion.getInstance().hideElements(view);
                mUiController.onPageFinished(Tab.this);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mPageLoadProgress = newProgress;
                mUiController.onProgressChanged(Tab.this);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Storing the title first makes getTitle return it instead of the url in both of
                // the following callbacks.
                mTitle = title;
                mUiController.onReceivedTitle(Tab.this, title);
                mUiController.onTabDataChanged(Tab.this);
            }

            @Override
            public void onReceivedIcon(WebView view, Bitmap icon) {
                mUiController.onFavicon(Tab.this, view, icon);
            }
        });
        webView.setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) ->
                new DownloadNoticePopupWindow(mUiController.getActivity(), url));
        mUiController.onSetWebView(this, webView);
    }

    public long getId() {
        return mId;
    }

    public WebView getWebView() {
        return mWebView;
    }

    public String getUrl() {
        return mUrl;
    }

    /**
     * The page's title, or its url while it has none.
     */
    public String getTitle() {
        return TextUtils.isEmpty(mTitle) ? mUrl : mTitle;
    }

    public int getPageLoadProgress() {
        return mPageLoadProgress;
    }

    public Bitmap getThumbnail() {
        return mThumbnail;
    }

    public boolean checkUrlNotNull() {
        return !TextUtils.isEmpty(mUrl);
    }

    /**
     * A tab with no page, or on about:blank, shows the home page instead of its WebView.
     */
    public boolean isBlank() {
        return !checkUrlNotNull() || "about:blank".equals(mUrl);
    }

    public void loadUrl(String url, Map<String, String> headers, boolean updateThumbnail) {
        // A null or empty url returns before any state or the WebView is touched.
        if (TextUtils.isEmpty(url)) return;
        mUrl = url;
        // Clearing the title makes getTitle show the new url until onReceivedTitle arrives.
        mTitle = null;
        mPageLoadProgress = 0;
        // Passing false leaves an earlier request for a new thumbnail in place rather than
        // cancelling it.
        if (updateThumbnail) mShouldUpdateThumbnail = true;
        mUiController.getWebViewFactory().initWebViewSettings(mWebView);
        if (headers == null) {
            mWebView.loadUrl(url);
        } else {
            mWebView.loadUrl(url, headers);
        }
    }

    public void reloadPage() {
        mUiController.getWebViewFactory().initWebViewSettings(mWebView);
        mWebView.reload();
    }

    public void stopLoading() {
        mWebView.stopLoading();
    }

    public boolean canGoBack() {
        return mWebView.canGoBack();
    }

    public void goBack() {
        mWebView.goBack();
    }

    public boolean canGoForward() {
        return mWebView.canGoForward();
    }

    public void goForward() {
        mWebView.goForward();
    }

    public void clearWebHistory() {
        mWebView.clearHistory();
    }

    /**
     * Forgets the page, so the tab counts as blank again.
     */
    public void clearTabData() {
        // Only the tab's fields are reset: the WebView keeps its page and history, yet isBlank now
        // returns true.
        mUrl = null;
        mTitle = null;
        mPageLoadProgress = 0;
        mThumbnail = null;
        mShouldUpdateThumbnail = true;
    }

    public void shouldUpdateThumbnail(boolean update) {
        mShouldUpdateThumbnail = update;
    }

    /**
     * Draws the shown WebView, at half size, as the tab card's thumbnail. A WebView that is not
     * laid out keeps the thumbnail it had.
     */
    public void capture() {
        if (!mShouldUpdateThumbnail) return;
        int width = (int) (mWebView.getWidth() * THUMBNAIL_SCALE);
        int height = (int) (mWebView.getHeight() * THUMBNAIL_SCALE);
        // A WebView that is not yet laid out has a width or height of 0, and a side of 1 pixel
        // also truncates to 0 here.
        if (width <= 0 || height <= 0) return;
        // RGB_565 uses 2 bytes per pixel and has no alpha channel.
        Bitmap thumbnail = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(thumbnail);
        canvas.scale(THUMBNAIL_SCALE, THUMBNAIL_SCALE);
        // Translating after scaling works in page pixels, so the scrolled-to part of the page, not
        // its top, lands at the bitmap's origin.
        canvas.translate(-mWebView.getScrollX(), -mWebView.getScrollY());
        mWebView.draw(canvas);
        mThumbnail = thumbnail;
        // Later calls keep this bitmap until the flag is set again.
        mShouldUpdateThumbnail = false;
    }

    /**
     * Takes the WebView off the screen when another tab becomes active.
     */
    void putInBackground() {
        if (mWebView.getParent() != null) ((ViewGroup) mWebView.getParent()).removeView(mWebView);
    }

    void destroy() {
        putInBackground();
        // The WebView is detached and stopped before destroy, and it must not be used afterwards.
        mWebView.stopLoading();
        mWebView.destroy();
    }
}
