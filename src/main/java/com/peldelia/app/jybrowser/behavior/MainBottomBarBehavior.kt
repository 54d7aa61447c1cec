/*
 * Drives the bottom bar's children from the vertical translation of the view with id
 * flMainHeadLayout. Each change turns the header's translationY into a rate from 0 down to -1.
 * That rate fades the forward, back and window-count views, slides the menu view sideways, and
 * lifts the three tab labels at different speeds. Child views are looked up again on every layout
 * pass. Resource dimensions are read on every call, so no offset is cached.
 */
package com.peldelia.app.jybrowser.behavior

import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.coordinatorlayout.widget.CoordinatorLayout

import com.peldelia.app.jybrowser.R
import com.peldelia.app.jybrowser.behavior.base.ViewOffsetBehavior
import com.peldelia.app.jybrowser.extensions.getScreenSize

import java.lang.ref.WeakReference

/**
 * desc: 底部导航栏的Behavior
 */
class MainBottomBarBehavior(private val context: Context, attrs: AttributeSet?) : ViewOffsetBehavior<View>(context, attrs) {

    /**
     * Weak reference to the bar, refreshed on each layout, used only to find its child views.
     */
    private var childRef: WeakReference<View>? = null
    private var ivForward: View? = null
    private var ivBack: View? = null
    private var ivMenu: View? = null
    /**
     * Screen width in pixels, read once at construction and used to size the menu view's sideways
     * slide.
     */
    private val mScreenWidth: Int
    private var flWindowNum: View? = null

    private var tvHeadline: View? = null
    private var tvVideo: View? = null
    private var tvSubscribe: View? = null

    init {
        mScreenWidth = context.getScreenSize().x
    }

    /**
     * The bar is looked up again on every layout pass before the normal layout runs, so the cached
     * views follow it if it is replaced.
     */
    override fun onLayoutChild(parent: CoordinatorLayout, child: View, layoutDirection: Int): Boolean {
        childRef = WeakReference(child)

        bindViews()

        return super.onLayoutChild(parent, child, layoutDirection)
    }

    /**
     * Links this bar only to the view whose id is flMainHeadLayout, so onDependentViewChanged runs
     * only for that view.
     */
    override fun layoutDependsOn(parent: CoordinatorLayout, child: View, dependency: View): Boolean {
        return isDependOn(dependency)
    }

    /**
     * Only translations and alpha are set, and the method reports false.
     */
    override fun onDependentViewChanged(parent: CoordinatorLayout, child: View, dependency: View): Boolean {
        offsetChildAsNeeded(parent, child, dependency)
        return false
    }

    private fun offsetChildAsNeeded(parent: CoordinatorLayout, child: View, dependency: View) {


        // 获取当前Child需要变化的 translationY
        val distanceY = when {
            // 表示 dependency 完全消失，需要展现 child
            dependency.translationY.toInt() == getHeaderOffsetRange() -> {
                -getFinalDistanceY()
            }
            // A header at rest gives distance 0 and rate 0, which leaves every view at its start
            // value.
            dependency.translationY.toInt() == 0 -> {
                0
            }
            else -> {
                (-dependency.translationY / (getHeaderOffsetRange() * 1f) * getFinalDistanceY()).toInt()
            }
        }

        // Example: bar height 56, range -100 and header translationY -50 give distanceY -28 and
        // rate -0.5. A fully scrolled header gives rate -1.
        val rate = distanceY.toFloat() / getFinalDistanceY()
        // Only rate <= 0 goes on; a fully scrolled header gives -1, so the views reach their end values.
        if (!(rate <= 0)) return

        // 1. 前进按钮，后退按钮，窗口数，菜单按钮
        ivForward?.let { it.alpha = calculateBtnAlpha(rate) }
        // Alpha is set from the rate with no further check, so views missing from the layout are
        // skipped only through the null check.
        ivBack?.let { it.alpha = calculateBtnAlpha(rate) }
        flWindowNum?.let { it.alpha = calculateBtnAlpha(rate) }
        // The menu view moves along X while the other controls fade.
        ivMenu?.let { it.translationX = calculateMenuBtnTransX(rate) }

        // 2. News, Video, Subscribe
        tvSubscribe?.let { it.translationY = calculateNewsBtnTranY(getFinalDistanceY(), rate, 1f) }
        // Amplify 1 for the subscribe label, 1.5 for video and 2 for headline, so the headline
        // reaches its end first.
        tvVideo?.let { it.translationY = calculateNewsBtnTranY(getFinalDistanceY(), rate, 1.5f) }
        tvHeadline?.let { it.translationY = calculateNewsBtnTranY(getFinalDistanceY(), rate, 2f)}
    }

    /**
     * 前进、后退和窗口数按钮的 alpha
     */
    private fun calculateBtnAlpha(rate: Float): Float {
        // Maps rate 0..-1 to alpha 1..0; for example rate -0.25 gives 0.75.
        return 1f + rate
    }


    /**
     * 计算Menu 按钮的 offsetX
     */
    private fun calculateMenuBtnTransX(rate: Float): Float {
        // With a 1080 px screen and rate -1 this gives -(216) * -1 = +216, a shift of one fifth of
        // the screen width.
        return  -(mScreenWidth / 5f) * rate
    }

    /**
     * @param rateAmplify   向上偏移 是逐渐加快加速度实现的，所以使用 rate 进行 amplify
     */
    private fun calculateNewsBtnTranY(finalY: Int, rate: Float, rateAmplify: Float): Float {
        // The product is clamped at -1. With finalY 56 and rate -0.5, amplify 2 gives -1, so -56.
        // Amplify 1.5 gives -0.75, so -42, and amplify 1 gives -28.
        return 0 + finalY * if (rate * rateAmplify < -1f) -1f else (rate * rateAmplify)
    }



    private fun isDependOn(dependency: View?): Boolean {
        return dependency != null && dependency.id == R.id.flMainHeadLayout
    }


    /**
     * Read from resources on each call, so it follows the current configuration.
     */
    private fun getFinalDistanceY(): Int {
        // 底部栏最终的偏移量
        return context.resources.getDimensionPixelOffset(R.dimen.app_bottom_bar_height)
    }

    /**
     * Negative sum of the search bar and tab bar heights. It is the header translationY that
     * counts as fully scrolled, so it is compared with the header's translationY truncated to an
     * int.
     */
    private fun getHeaderOffsetRange(): Int {
        // flMainHeadLayout 的最终偏移量
        return 0 - context.resources.getDimensionPixelOffset(R.dimen.main_top_search_bar_height) -
                context.resources.getDimensionPixelOffset(R.dimen.main_content_tab_bar_height)
    }


    /**
     * Does nothing when the referenced bar has been collected. Any id not found leaves its field
     * null, and that view is then skipped.
     */
    private fun bindViews() {
        val mChild = childRef?.get()
        mChild?.apply {
            ivForward = findViewById(R.id.ivForward)
            ivBack = findViewById(R.id.ivBack)
            ivMenu = findViewById(R.id.ivMenu)
            flWindowNum = findViewById(R.id.flWindowsNum)

            tvHeadline = findViewById(R.id.tvHeadline)
            tvVideo = findViewById(R.id.tvVideo)
            tvSubscribe = findViewById(R.id.tvSubscribe)
        }
    }



}
