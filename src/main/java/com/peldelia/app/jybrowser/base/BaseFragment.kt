package com.peldelia.app.jybrowser.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.peldelia.app.jybrowser.view.MultipleStatusView

/**
 * Inflates getLayoutId, runs initView once the view exists, and lazyLoad the first time the
 * fragment is shown.
 */
abstract class BaseFragment : Fragment() {

    private var hasLoadData = false

    /** The page's status view, where a page has one. */
    protected var mLayoutStatusView: MultipleStatusView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    override fun onResume() {
        super.onResume()
        if (!hasLoadData) {
            hasLoadData = true
            lazyLoad()
        }
    }

    abstract fun getLayoutId(): Int

    abstract fun initView()

    abstract fun lazyLoad()
}
