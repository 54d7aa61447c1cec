/*
 * Top-level lambda that returns a new HomePresenter on each call.
 */
package com.peldelia.app.jybrowser.ui.activity

import com.peldelia.app.jybrowser.mvp.presenter.HomePresenter

val homePresenterFactory = { HomePresenter() }
