/*
 * Fills one feed row from a Baidu native content item: it reads the item's type, title, cover URLs
 * and footer text, then shows or hides the row's title, image, play-button and footer views to
 * match. The constructor looks up all views from the ViewHolder first and then calls setItemData.
 * setItemData gathers the values into fields and hands off to bindView, which expects those fields
 * to be set already. Footer text depends on the item type: dates become relative Chinese phrases
 * and play counts are shortened to units of 万. Text sizes scale with the stored textZoom
 * preference, and images load through Glide with centre cropping.
 */
package com.peldelia.app.jybrowser.baidu

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.baidu.mobads.nativecpu.IBasicCPUData
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.peldelia.app.jybrowser.R
import com.peldelia.app.jybrowser.utils.Preference
import com.peldelia.app.jybrowser.view.recyclerview.ViewHolder
import java.text.SimpleDateFormat
import java.util.Locale

class NativeCPUView(val context: Context, val holder: ViewHolder, val data: IBasicCPUData) {
    private var mType: String? = null
    private var mTitle: String? = null
    private var mLeftImageUrl: String? = null
    private var mMidImageUrl: String? = null
    private var mRightImageUrl: String? = null
    private var mBottomFirstText: String? = null
    private var mBottomSecondText: String? = null
    /**
     * Scales the text sizes in bindData2View; it is read through Preference under the key
     * textZoom, with 100 as the fallback.
     */
    private var mTextZoom by Preference("textZoom", 100)

    private var mTopTextView: TextView? = null
    private var mImageLeft: ImageView? = null
    private var mImageMid: ImageView? = null
    private var mImageRight: ImageView? = null
    private var mImageSingleBig: ImageView? = null
    private var mBtnPlayVideo: ImageView? = null
    private var mBottomFirstView: TextView? = null
    private var mBottomSecondView: TextView? = null
    private var mDislikeButton: ImageView? = null

    /**
     * Views must be looked up before setItemData runs, because bindView dereferences each of them
     * with !!.
     */
    init {
        holder.run {
            mTopTextView = getView(R.id.top_text_view)
            mImageLeft = getView(R.id.image_left)
            mImageMid = getView(R.id.image_mid)
            mImageRight = getView(R.id.image_right)
            mImageSingleBig = getView(R.id.image_big_pic)
            mBtnPlayVideo = getView(R.id.video_play)
            mBottomFirstView = getView(R.id.bottom_first_text)
            mBottomSecondView = getView(R.id.bottom_second_text)
            mDislikeButton = getView(R.id.dislike_icon)
        }
        setItemData()
    }

    /**
     * For a type outside the four branches below, the bottom texts keep whatever they held before,
     * which is null on the first call from the constructor.
     */
    fun setItemData() {
        mType = data.type
        mTitle = data.title
        readImageUrls(data)

        // Only the ad, news, image and video types set the bottom texts; a text left null is bound
        // as empty and its view hidden. Ads without a brand name show a fixed label.
        if ("ad".equals(mType, ignoreCase = true)) {
            mBottomFirstText = data.brandName
            if (TextUtils.isEmpty(mBottomFirstText)) {
                mBottomFirstText = "精选推荐"
            }
            mBottomSecondText = "广告"
        } else if ("news".equals(mType, ignoreCase = true)) {
            mBottomFirstText = data.author
            val longTime = data.updateTime
            mBottomSecondText = getTransformedDateString(longTime)
        } else if ("image".equals(mType, ignoreCase = true)) {
            mBottomFirstText = data.author
            val longTime = data.updateTime
            mBottomSecondText = getTransformedDateString(longTime)
        } else if ("video".equals(mType, ignoreCase = true)) {
            mBottomFirstText = data.author
            mBottomSecondText = getFormatPlayCounts(data.playCounts)
        }
        bindView()
    }

    /**
     * Chooses the cover layout: three small images only when at least three exist, otherwise the
     * first large image, otherwise the thumbnail. Setting mid and right to empty is what makes
     * bindView pick the single big picture.
     */
    private fun readImageUrls(data: IBasicCPUData) {
        val imageUrls = data.imageUrls // 大型封面图
        val smallImageUrls = data.smallImageUrls // 小型封面图
        if (smallImageUrls != null && smallImageUrls.size > 2) {
            mLeftImageUrl = smallImageUrls[0]
            mMidImageUrl = smallImageUrls[1]
            mRightImageUrl = smallImageUrls[2]
        } else if (imageUrls != null && imageUrls.size > 0) {
            mLeftImageUrl = imageUrls[0]
            mMidImageUrl = ""
            mRightImageUrl = ""
        } else {
            mLeftImageUrl = data.thumbUrl // 备用的缩略图
            mMidImageUrl = ""
            mRightImageUrl = ""
        }
    }

    private fun bindView() {
        val isAd = "ad".equals(mType, ignoreCase = true)
        val isVideo = "video".equals(mType, ignoreCase = true)

        // 标题
        bindData2View(mTopTextView!!, mTitle!!, 1, true)
        // 封面
        if (TextUtils.isEmpty(mMidImageUrl) || TextUtils.isEmpty(mRightImageUrl)) {
            bindData2View(mImageSingleBig!!, mLeftImageUrl!!, 2)

            mImageLeft!!.visibility = View.GONE
            mImageMid!!.visibility = View.GONE
            mImageRight!!.visibility = View.GONE

        } else {
            // 使用小图实现三图模板
            bindData2View(mImageLeft!!, mLeftImageUrl!!, 2)
            bindData2View(mImageMid!!, mMidImageUrl!!, 2)
            bindData2View(mImageRight!!, mRightImageUrl!!, 2)

            mImageSingleBig!!.visibility = View.GONE
        }
        // 播放按钮
        mBtnPlayVideo!!.visibility = if (isVideo) View.VISIBLE else View.GONE
        // 第一行底部内容
        bindData2View(mBottomFirstView!!, mBottomFirstText.orEmpty(), 1)
        // 第二行底部内容
        bindData2View(mBottomSecondView!!, mBottomSecondText.orEmpty(), 1)
    }

    /**
     * 数据与控件结合
     */
    private fun bindData2View(view: View, data: String, dataType: Int) {
        bindData2View(view, data, dataType, false)
    }

    /**
     * An empty string hides the view instead of leaving blank space. dataType 1 treats the view as
     * a TextView and 2 as an ImageView; any other value only makes the view visible. With the
     * default zoom of 100, titles get size 20 and other text 14, in the scaled-pixel unit that
     * setTextSize uses by default.
     */
    private fun bindData2View(view: View, data: String, dataType: Int, isTitle: Boolean) {
        if (TextUtils.isEmpty(data)) {
            view.visibility = View.GONE
        } else {
            view.visibility = View.VISIBLE
            if (dataType == 1) {   // view is TextView
                if (isTitle) {
                    (view as TextView).setTextSize(0.2f * mTextZoom)
                } else {
                    (view as TextView).setTextSize(0.14f * mTextZoom)
                }
                view.text = data
            } else if (dataType == 2) { // view is ImageView
                val builder: RequestBuilder<Drawable> = Glide.with(context)
                        .load(data)
                        .centerCrop()
                builder.into(view as ImageView)
            }
        }
    }

    /**
     * 将新闻的发布事件，转换为诸如刚刚，22分钟前等事件
     * 将2018-11-08 18:19，转换为"刚刚"，"22分钟前"等
     */
    private fun getTransformedDateString(dateText: String): String {
        // Parses the text in the device's default time zone. Example: a time 5400 seconds in the
        // past falls in the hour bucket, and 5400 / 3600 = 1 gives "1小时前".
        try {
            val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US)
            val date = sdf.parse(dateText)
            if (date != null) {
                val time = date.time
                val currentTimeMillis = System.currentTimeMillis()
                // A timestamp in the future skips every bucket and falls through, so the raw text
                // is returned.
                if (currentTimeMillis >= time) {
                    val deltaSecond = (currentTimeMillis - time) / 1000
                    return if (deltaSecond < TIME_SECOND_MINUTE) { // 刚刚
                        "刚刚"
                    } else if (deltaSecond < TIME_SECOND_HOUR) { // 1分钟到60分钟前
                        "${deltaSecond / TIME_SECOND_MINUTE}分钟前"
                    } else if (deltaSecond < TIME_SECOND_DAY) { //  1小时到24小时前
                        "${deltaSecond / TIME_SECOND_HOUR}小时前"
                    } else if (deltaSecond < TIME_SECOND_MONTH) {      //  1天到30天前
                        "${deltaSecond / TIME_SECOND_DAY}天前"
                    } else if (deltaSecond < TIME_SECOND_YEAR) {   //  1月前到12月前
                        "${deltaSecond / TIME_SECOND_MONTH}月前"
                    } else {      //   1年前以后
                        "${deltaSecond / TIME_SECOND_YEAR}年前"
                    }
                }

            }
        } catch (throwable: Throwable) {
            // SimpleDateFormat.parse throws on text that does not match the pattern; the row then
            // shows the original text unchanged.
            return dateText
        }
        return dateText
    }

    /**
     * Negative counts show 0, counts under 10000 show in full, and larger ones show in 万 with one
     * truncated decimal. Example: 123456 gives 12 with remainder 3456, and 3456 / 1000 = 3, so the
     * result is "播放: 12.3万"; 120000 has remainder 0 and gives "播放: 12万".
     */
    private fun getFormatPlayCounts(playCounts: Int): String {
        val sb = StringBuilder()
        sb.append("播放: ")
        if (playCounts < 0) {
            sb.append(0)
        } else if (playCounts < 10000) {
            sb.append(playCounts)
        } else {
            sb.append((playCounts / 10000).toLong())
            // The decimal is truncated, not rounded: 10500 leaves 500, and 500 / 1000 = 0 still
            // appends ".0", giving "1.0万".
            val w = playCounts % 10000
            if (w > 0) {
                sb.append(".")
                sb.append((w / 1000).toLong())
            }
            sb.append("万")
        }
        return sb.toString()
    }

    /**
     * Bucket lengths in seconds for the relative-date text. A month is fixed at 30 days and a year
     * at 365, so "月前" and "年前" are approximate.
     */
    companion object {
        private const val TIME_SECOND_MINUTE = 60L
        private const val TIME_SECOND_HOUR = 3600L
        private const val TIME_SECOND_DAY = 24 * TIME_SECOND_HOUR
        private const val TIME_SECOND_MONTH = 30 * TIME_SECOND_DAY
        private const val TIME_SECOND_YEAR = 365 * TIME_SECOND_DAY
    }
}
