/*
 * Pairs a news presenter with its view. The single paged request takes a page number and a tab
 * code, and the view has separate setters for a first list and for more items.
 */
package com.peldelia.app.jybrowser.mvp.contract

import com.peldelia.app.jybrowser.base.IBaseView
import com.peldelia.app.jybrowser.base.IPresenter
import com.peldelia.app.jybrowser.mvp.model.beans.NewsBean

interface NewsContract {
	interface Presenter : IPresenter<View> {
		fun requestNewsListData(pgnum: Int, tabCode: String)
	}

	interface View : IBaseView {
		fun setNewsListData(data: List<NewsBean.News>)
		fun setMoreNewsData(data: List<NewsBean.News>)
		fun showError(msg: String, errorCode: Int)
	}
}
