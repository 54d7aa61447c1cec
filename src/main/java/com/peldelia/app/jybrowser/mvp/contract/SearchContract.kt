/*
 * Pairs a presenter that requests the hot ranking with a view that receives the ranking list, or
 * an error message and code.
 */
package com.peldelia.app.jybrowser.mvp.contract

import com.peldelia.app.jybrowser.base.IBaseView
import com.peldelia.app.jybrowser.base.IPresenter
import com.peldelia.app.jybrowser.mvp.model.beans.HotrankingBean

interface SearchContract {
	interface Presenter : IPresenter<View> {
		fun requestHotRanking()
	}

	interface View : IBaseView {
		fun setHotrankListData(data: List<HotrankingBean.Hotranking>)
		fun showError(msg: String, errorCode: Int)
	}
}
