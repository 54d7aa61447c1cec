/*
 * A search and address entry screen: typed text is sorted into keyword mode or web address mode,
 * and MainActivity is then launched with a "weburl" extra holding either a search URL or the
 * address itself. The text watcher writes inputModel and the button click listener reads it, so
 * that field is the only link between typing and acting. The presenter is attached in init and
 * asked for the hot ranking list in start. It answers through setHotrankListData, which fills the
 * RecyclerView.
 */
package com.peldelia.app.jybrowser.ui.activity

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Patterns
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.peldelia.app.jybrowser.R
import com.peldelia.app.jybrowser.base.BaseActivity
import com.peldelia.app.jybrowser.behavior.SearchBoxHelperBehavior
import com.peldelia.app.jybrowser.extensions.showToast
import com.peldelia.app.jybrowser.mvp.contract.SearchContract
import com.peldelia.app.jybrowser.mvp.model.beans.HotrankingBean
import com.peldelia.app.jybrowser.mvp.model.beans.XSEnumBean
import com.peldelia.app.jybrowser.mvp.presenter.SearchPresenter
import com.peldelia.app.jybrowser.ui.adapter.HotrankItemViewAdapter
import com.peldelia.app.jybrowser.utils.Preference
import com.peldelia.app.jybrowser.utils.ViewUtil
import kotlinx.android.synthetic.main.layout_search_keywords_url.*
import java.net.URL

class SearchBoxActivity : BaseActivity(), SearchContract.View {

    private val mPresenter: SearchPresenter by lazy { SearchPresenter() }

    private var mHotrankItemViewAdapter: HotrankItemViewAdapter? = null

    /**
     * Shared mode flag. It is DEFAULT_MODEL whenever the field is empty, and in that mode the
     * action button falls through to onBackPressed, so it works as a cancel button.
     */
    private var inputModel = XSEnumBean.InputModel.DEFAULT_MODEL

    // Matches input that looks like a web address (scheme or common host prefix)
    private val regexWebUrl =
        Regex("([hH][tT]{2}[pP]://|[hH][tT]{2}[pP][sS]://|[wW]{3}\\.|[mM]\\.|[wW][aA][pP]\\.|[fF][tT][pP]\\.|[fF][iI][lL][eE]\\.)[-A-Za-z0-9+&@#/%?=~_|!:,.;]+[-A-Za-z0-9+&@#/%=~_|]")

    private val searchBoxHelperBehavior: SearchBoxHelperBehavior by lazy { SearchBoxHelperBehavior(this, window) }

    /**
     * Prefix used only in keyword mode. The URL-encoded keywords are appended directly, so the
     * stored value must end where the query term begins.
     */
    private var searchUrl by Preference("set_searchUrl", "https://www.baidu.com/s?wd=")

    init {
        // Attaching here makes the view available before start asks the presenter for hot
        // rankings.
        mPresenter.attachView(this)
    }

    override fun start() {
        mPresenter.requestHotRanking()
    }


    override fun layoutId(): Int {
        return R.layout.layout_search_keywords_url
    }


    override fun initView() {
        supportActionBar!!.hide()
        initWindow()
        searchBoxHelperBehavior.showSoftInputFromWindow(iKeyWords)
        bindViewListener()
        // Runs after bindViewListener, so the setText call here fires the text watcher and
        // classifies the prefilled address before the user types. selectAll lets the first
        // keystroke replace it.
        initIKeyWords()
    }

    private fun initIKeyWords() {
        val bundle = intent.extras
        bundle?.getString("weburl")?.let { msg ->
            iKeyWords.setText(msg)
            iKeyWords.selectAll()
        }
    }

    private fun initWindow() {
        window.statusBarColor = ContextCompat.getColor(this, R.color.themeBlue)
    }

    private fun bindViewListener() {
        iKeyWords.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(view: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Any editor action, whatever actionId, is routed to the action button. The return
                // value is true because that button has a click listener.
                return btnSearchPageSearch.callOnClick()
            }

        })

        iKeyWords.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // Empty text resets the mode, relabels the button as cancel and hides the clear
                // button.
                if (TextUtils.isEmpty(s)) {
                    inputModel = XSEnumBean.InputModel.DEFAULT_MODEL
                    btnSearchPageSearch.text = getText(R.string.cancel)
                    mBtnClearText.apply {
                        alpha = 0f
                        visibility = View.GONE
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        btnSearchPageSearch.setTextColor(this@SearchBoxActivity.getColor(R.color.textGray))
                    } else {
                        btnSearchPageSearch.setTextColor(this@SearchBoxActivity.resources.getColor(R.color.textGray))
                    }
                } else {
                    mBtnClearText.apply {
                        alpha = 0.5f
                        visibility = View.VISIBLE
                    }
                    val matcher = regexWebUrl.find(s.toString())
                    val isURL =
                        matcher != null ||
                                try {
                                    URL(s.toString())
                                    true
                                } catch (ex: Exception) {
                                    try {
                                        Patterns.WEB_URL.matcher("http://${s}").matches()
                                    } catch (ex: Exception) {
                                        false
                                    }
                                }
                    if (isURL) {
                        urlModel()
                    } else {
                        keyWordModel()
                    }
                }
            }


            private fun urlModel() {
                inputModel = XSEnumBean.InputModel.WEB_URL_MODEL
                // Only the label changes here. The text colour is left as the previous state set
                // it: gray after empty text, blue after keywords.
                btnSearchPageSearch.text = getText(R.string.enterurl)
            }

            private fun keyWordModel() {
                inputModel = XSEnumBean.InputModel.KEY_WORDS_MODEL
                btnSearchPageSearch.text = getText(R.string.ok)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    btnSearchPageSearch.setTextColor(this@SearchBoxActivity.getColor(R.color.mainBlue))
                } else {
                    btnSearchPageSearch.setTextColor(this@SearchBoxActivity.resources.getColor(R.color.mainBlue))
                }
            }
        })

        btnSearchPageSearch.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                when (inputModel) {
                    XSEnumBean.InputModel.KEY_WORDS_MODEL -> {
                        val intent = Intent()
                        intent.setClass(this@SearchBoxActivity, MainActivity::class.java)
                        val bundle = Bundle()
                        // Keyword search: the typed text is URL-encoded and joined to the stored
                        // search prefix.
                        bundle.putString("weburl", searchUrl + ViewUtil.urlEncoder(iKeyWords.text.toString()))
                        intent.putExtras(bundle)
                        startActivity(intent)
                    }
                    XSEnumBean.InputModel.WEB_URL_MODEL -> {
                        val intent = Intent()
                        intent.setClass(this@SearchBoxActivity, MainActivity::class.java)
                        val bundle = Bundle()
                        var url = iKeyWords.text.toString()
                        if (!(url.startsWith("http://", true) || url.startsWith("https://", true))) {
                            url = "http://${iKeyWords.text.toString()}"
                        }
                        bundle.putString("weburl", url)
                        intent.putExtras(bundle)
                        startActivity(intent)
                    }
                    else -> {
                        // DEFAULT_MODEL means the field is empty, so the button acts as cancel and
                        // leaves through the same path as Back.
                        onBackPressed()
                    }
                }
            }


        })

        mBtnClearText.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Setting an empty Editable fires afterTextChanged, which puts the screen back
                // into DEFAULT_MODEL.
                iKeyWords.text = Editable.Factory.getInstance().newEditable("")
            }
        })


    }

    override fun setHotrankListData(data: List<HotrankingBean.Hotranking>) {
        // A new adapter is built on every delivery. It is given the input field and the action
        // button along with the data.
        mHotrankItemViewAdapter = HotrankItemViewAdapter(
            this, data as ArrayList<HotrankingBean.Hotranking>,
            iKeyWords, btnSearchPageSearch
        )
        (findViewById<RecyclerView>(R.id.reSearchContRecomList))?.apply {
            layoutManager = LinearLayoutManager(
                this@SearchBoxActivity,
                RecyclerView.VERTICAL, false
            )
            itemAnimator = DefaultItemAnimator()
            adapter = mHotrankItemViewAdapter
        }
    }

    override fun showError(msg: String, errorCode: Int) {
        // Presenter errors appear only as a toast, and the error code is not used.
        showToast(msg)
    }

    override fun showLoading() {

    }

    override fun dismissLoading() {


    }

    override fun initData() {

    }

    /**
     * Back does not simply close the screen: it starts MainActivity explicitly and then finishes
     * this activity.
     */
    override fun onBackPressed() {
        val intent = Intent()
        intent.setClass(this, MainActivity::class.java)
        startActivity(intent)
        finish()
    }
}
