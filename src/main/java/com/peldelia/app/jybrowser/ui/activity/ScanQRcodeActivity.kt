/*
 * Scans a QR code with the camera or decodes one from a gallery image, then opens MainActivity
 * with the decoded text under the "weburl" extra. initView builds a ZXingScannerView that uses the
 * nested CustomViewFinderView and adds it to the content frame, while onResume and onPause start
 * and stop the camera. Camera results go to handleResult, which forwards only http and https text
 * and resumes the preview two seconds later. Gallery picks pass through PictureSelector,
 * onActivityResult and parsePhoto, which decodes off the main thread and forwards any non-empty
 * text.
 */
package com.peldelia.app.jybrowser.ui.activity

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.provider.MediaStore
import android.util.AttributeSet
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.google.zxing.Result
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.peldelia.app.jybrowser.R
import com.peldelia.app.jybrowser.base.BaseActivity
import com.peldelia.app.jybrowser.constants.Constants
import com.peldelia.app.jybrowser.extensions.showToast
import com.peldelia.app.jybrowser.utils.GlideEngine
import com.peldelia.app.jybrowser.utils.QRCodeDecoder
import me.dm7.barcodescanner.core.IViewFinder
import me.dm7.barcodescanner.core.ViewFinderView
import me.dm7.barcodescanner.zxing.ZXingScannerView

class ScanQRcodeActivity : BaseActivity(), ZXingScannerView.ResultHandler {
    private lateinit var mScannerView: ZXingScannerView
    private val TAG = "ScanQRcodeActivity"
    /**
     * Holds the state the next tap applies rather than the current torch state; it is flipped
     * after every tap, so taps alternate between on and off.
     */
    private var flashModel = true
    private lateinit var btnDengguang : ImageView

    override fun start() {}

    override fun layoutId(): Int {
        return R.layout.layout_scan_qr_code
    }

    /**
     * mScannerView must be assigned here because onResume reads the lateinit field. The camera
     * permission is requested but not awaited, so the scanner view is built either way.
     */
    override fun initView() {
        supportActionBar!!.hide()
        initWindow()
        checkPermission()
        btnDengguang = findViewById(R.id.btn_select_images_dengguang)
        // The anonymous subclass swaps the library's default viewfinder for CustomViewFinderView.
        mScannerView = object : ZXingScannerView(this@ScanQRcodeActivity) {
            override fun createViewFinderView(context: Context): IViewFinder? {
                return CustomViewFinderView(context)
            }
        }
        val contentFrame = findViewById<FrameLayout>(R.id.scanQRcodeContent)
        contentFrame.addView(mScannerView)
        mScannerView.setLaserEnabled(true)

        bindViewClickListener()
    }

    private fun initWindow() {
        window.statusBarColor = ContextCompat.getColor(this,R.color.themeBlue)
    }

    private fun bindViewClickListener() {
        // This is the same view id that btnDengguang uses, so the listener and the icon changes
        // act on one view.
        val btnOpenLight = findViewById<ImageView>(R.id.btn_select_images_dengguang)
        btnOpenLight.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // The current flag is applied first, then the highlighted icon is shown when the
                // torch was just turned on, and only then is the flag flipped.
                mScannerView.setFlash(flashModel)
                if (flashModel){
                    btnDengguang.setImageResource(R.drawable.ic_btnimagshoudian_select)
                }else{
                    btnDengguang.setImageResource(R.drawable.ic_btnimagshoudian)
                }
                flashModel = !flashModel
            }
        })

        val btnPhotoAlbum = findViewById<ImageView>(R.id.btn_select_images)
        btnPhotoAlbum.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                goToPhotoAlbum()
            }
        })
    }

    /**
     * Runtime permission checks run only from API 23 (M); on older versions nothing is requested.
     */
    private fun checkPermission(){
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
            val permission = ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.CAMERA
            )
            if (permission != PackageManager.PERMISSION_GRANTED){
               ActivityCompat.requestPermissions(this,
                   arrayOf(Manifest.permission.CAMERA),322)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The handler is set before the camera starts so that the first decoded frame already
        // reaches handleResult.
        mScannerView.setResultHandler(this)
        mScannerView.startCamera()
    }

    override fun onPause() {
        super.onPause()
        mScannerView.stopCamera()
    }

    /**
     * When storage permission is missing, the request is made and this method returns without
     * opening the gallery.
     */
    private fun goToPhotoAlbum(){
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
            val permission = ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
            if (permission!=PackageManager.PERMISSION_GRANTED){
                ActivityCompat.requestPermissions(this,
                    arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE),321)
                return
            }
        }
        // With min and max of 1 and selection mode 1, a successful pick returns exactly one item,
        // which onActivityResult reads at index 0.
        PictureSelector
        .create(this)
        .openGallery(PictureMimeType.ofAll())
        .theme(R.style.picture_default_style)
        .loadImageEngine(GlideEngine.createGlideEngine())
        .maxSelectNum(1)
        .minSelectNum(1)
        .imageSpanCount(4)
        .selectionMode(1)
        .previewImage(true)
        .previewVideo(false)
        .enablePreviewAudio(false)
        .isCamera(true)
        .isZoomAnim(true)
        .enableCrop(false)
        .compress(true)
        .synOrAsy(true)
        .glideOverride(160, 160) // glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
        .withAspectRatio(16, 9)   // 比例 16:9
        .hideBottomControls(true)
        .isGif(false)
        .freeStyleCropEnabled(false)  // 裁剪框是否可拖拽
        .circleDimmedLayer(false)  // 是否圆形裁剪
        .showCropFrame(false)  // 是否显示裁剪边框
        .showCropGrid(false)   // 是否显示裁剪矩阵网格
        .openClickSound(false)
        .minimumCompressSize(100)  // 小于100kb的图片不压缩
        .forResult(Constants.IMAGE_REQUEST_CODE)
    }

    override fun onActivityResult(requestCode:Int,resultCode:Int,data: Intent?){
        super.onActivityResult(requestCode,resultCode,data)
        // The request code matches forResult in goToPhotoAlbum. The permission request codes 321
        // and 322 are not handled here.
        if (requestCode == Constants.IMAGE_REQUEST_CODE && resultCode == Activity.RESULT_OK){
            val selectList = PictureSelector.obtainMultipleResult(data)
            //解析图片
            val path = selectList[0].realPath
            if (path == null){
                Toast.makeText(this,"图片获取失败,请重试",Toast.LENGTH_SHORT).show()
            }else{
                parsePhoto(path)
            }
        }

    }

    override fun handleResult(rawResult: Result?) {
        val url = rawResult?.text!!
        if (url.startsWith("http://") || url.startsWith("https://")){
            val intent = Intent()
            intent.setClass(this, MainActivity::class.java)
            val bundle = Bundle()
            bundle.putString("weburl", url)
            intent.putExtras(bundle)
            startActivity(intent)
            Log.d(TAG, "weburl is : $url")
        }else{
            Toast.makeText(this,"识别出不是web地址！",Toast.LENGTH_SHORT).show()
        }


        val handler = Handler()
        handler.postDelayed(object :Runnable{
            override fun run() {
                mScannerView.resumeCameraPreview(this@ScanQRcodeActivity)
            }
        },2000)
    }

    override fun initData() {

    }
    /**
     * Keeps a square framing rect, replaces the laser line with a scan_image bar that sweeps
     * downward, and draws a caption below the frame.
     */
    private class CustomViewFinderView : ViewFinderView {
        val PAINT = Paint()

        private lateinit var scanLight: Bitmap
        /**
         * The top y of the sweeping bar in view pixels; 0 means it has not been placed yet.
         */
        private var mMoveLineY = 0


        constructor(context: Context) : super(context) {
            init()
        }

        constructor(context: Context,attrs: AttributeSet) : super(context,attrs) {
            init()
        }

        private fun init() {
            PAINT.color = Color.WHITE
            PAINT.isAntiAlias = true

            // Converts 14 sp to pixels using the display scale, which gives 42 px at a density of
            // 3.
            val textPixelSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, TRADE_MARK_TEXT_SIZE_SP.toFloat(), resources.displayMetrics)
            PAINT.textSize = textPixelSize

            // Decoded once here and then reused on every drawLaser call.
            scanLight = BitmapFactory.decodeResource(resources, R.drawable.scan_image)
            setSquareViewFinder(true)
        }

        override fun onDraw(canvas: Canvas) {
            super.onDraw(canvas)
            drawTradeMark(canvas)
        }

        /**
         * Each call stretches scan_image into a 10 px high band at mMoveLineY, schedules a redraw
         * of the frame area and moves the band down by 10 px. For a frame with top 200 and bottom
         * 600, bands start at 200, 210 and so on up to 580; after that mMoveLineY reaches 590 and
         * wraps back to 200.
         */
        override fun drawLaser(canvas: Canvas) {
            Log.d("CustomViewFinderView", "drawLaser")
            val frame = getFramingRect()

            // A frame top of 0 yields the same value, so 0 works safely as the unset marker.
            if (mMoveLineY==0) mMoveLineY = frame.top

            val to = Rect(frame.left,mMoveLineY,frame.right,mMoveLineY+10)
            canvas.drawBitmap(scanLight,null,to,mLaserPaint)

            // A delay of 0 keeps redrawing continuously, so the bar moves 10 px per frame and its
            // speed follows the frame rate.
            postInvalidateDelayed(0,frame.left,frame.top,frame.right,frame.bottom)
            mMoveLineY+=10

            if (mMoveLineY >=frame.bottom-10){
                mMoveLineY = frame.top
            }
        }

        /**
         * When a frame exists, the baseline sits one text height plus 10 px below the frame bottom
         * and the text lines up with the frame's left edge. For example, with a bottom of 600 and
         * a text size of 42, the baseline is at y 652.
         */
        private fun drawTradeMark(canvas: Canvas) {
            val framingRect = getFramingRect()
            val tradeMarkTop: Float
            val tradeMarkLeft: Float
            if (framingRect != null) {
                tradeMarkTop = framingRect.bottom + PAINT.textSize + 10
                tradeMarkLeft = framingRect.left.toFloat()
            } else {
                tradeMarkTop = 10f
                tradeMarkLeft = canvas.height - PAINT.textSize - 10
            }
            canvas.drawText(TRADE_MARK_TEXT, tradeMarkLeft, tradeMarkTop, PAINT)
        }

        companion object{
            private const val TRADE_MARK_TEXT = "仅支持扫码web地址二维码"
            private const val TRADE_MARK_TEXT_SIZE_SP = 14
        }
    }
    private fun getRealPathFromURI(contentURI: Uri): String? {
        val result: String?
        val cursor = contentResolver.query(contentURI, null, null, null, null)
        if (cursor == null) {
            result = contentURI.path
        } else {
            cursor.moveToFirst()
            val idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA)
            result = cursor.getString(idx)
            cursor.close()
        }
        return result
    }

    private fun parsePhoto(path: String) {
        object : AsyncTask<String, Int, String>() {
            override fun doInBackground(vararg params: String): String {
                // A null from the decoder becomes "", so the empty check in onPostExecute covers
                // both a failed decode and empty text.
                return QRCodeDecoder.syncDecodeQRCode(path) ?: ""
            }

            /**
             * Runs on the main thread. Unlike handleResult, it forwards any non-empty text, not
             * only http or https addresses.
             */
            override fun onPostExecute(s: String?) {
                super.onPostExecute(s)
                if (s == null || s == "") {
                    showToast(this@ScanQRcodeActivity,"没有识别出内容")
                } else {
                    val intent = Intent()
                    intent.setClass(this@ScanQRcodeActivity, MainActivity::class.java)
                    val bundle = Bundle()
                    bundle.putString("weburl", s)
                    intent.putExtras(bundle)
                    startActivity(intent)
                }
            }
        }.execute(path)

    }
}
