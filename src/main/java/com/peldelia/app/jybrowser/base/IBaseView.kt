package com.peldelia.app.jybrowser.base

/**
 * What every MVP view can show while a request runs.
 */
interface IBaseView {
    fun showLoading()
    fun dismissLoading()
}
