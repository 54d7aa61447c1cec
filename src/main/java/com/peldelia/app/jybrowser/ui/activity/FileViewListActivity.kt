/*
 * Lists the files of one category, chosen by the "DATA_TYPE" key in the launching intent, and
 * opens a file when its row is tapped. initData turns the key into a numeric type and a prepared
 * FileItem list through FileCategoryConstant. initView reads both, so initData must have run
 * first. Type 2 appears as a three-column grid of Glide-loaded images, and every other type
 * appears as a list of icon, name, size and date rows. The inner adapter reads the activity's
 * mType to choose which layout and holder to build and bind.
 */
package com.peldelia.app.jybrowser.ui.activity

import android.content.Context
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.peldelia.app.jybrowser.R
import com.peldelia.app.jybrowser.base.BaseActivity
import com.peldelia.app.jybrowser.filedl.FileCategoryConstant
import com.peldelia.app.jybrowser.mvp.model.beans.FileItem
import com.peldelia.app.jybrowser.utils.OpenFileUtil
import zlc.season.rxdownload4.utils.formatSize
import java.io.File

class FileViewListActivity : BaseActivity() {

    /**
     * Set once in initData; because it is lateinit, reading it before then throws.
     */
    private lateinit var mData: List<FileItem>
    /**
     * Category number from FILE_CATEGORY_FLAG; null until initData runs, and initView and the
     * adapter read it with !!.
     */
    private var mType: Int? = null

    override fun layoutId(): Int {
        return R.layout.file_list_layout
    }

    override fun start() {

    }

    override fun initView() {

        supportActionBar?.hide()
        initWindow()

        val ib_back = findViewById<ImageButton>(R.id.file_item_type_back)
        ib_back.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })


        val tv_list_name = findViewById<TextView>(R.id.file_item_type_name)
        // The category title is looked up by the type number, so mType must already be set here.
        tv_list_name.setText(FileCategoryConstant.FILE_CATEGORY_NAME.get(mType!!))

        var recy_list = findViewById<RecyclerView>(R.id.file_rlv_list)
        // type 2 holds images and is shown as a grid
        if (mType != 2) {
            recy_list.layoutManager = LinearLayoutManager(this)
        } else {
            recy_list.layoutManager = GridLayoutManager(this, 3)
        }
        // The adapter shares mData as it is and does not copy it.
        val adapter = FileListAdapter(this, mData)
        recy_list.adapter = adapter


    }

    private fun initWindow() {
        if (Build.VERSION.SDK_INT >= 21) {
            window.statusBarColor = ContextCompat.getColor(this, R.color.themeBlue)
        }
    }

    override fun initData() {
        // Both !! here throw if the extra is missing or if FILE_CATEGORY_FLAG has no entry for the
        // key.
        val key = intent.getStringExtra("DATA_TYPE")!!
        mType = FileCategoryConstant.FILE_CATEGORY_FLAG.get(key)!!
        // A key whose files were never listed throws here too.
        mData = FileCategoryConstant.FILE_CATEGORY_DATA.get(key)!!
    }

    /**
     * The row layout depends on the outer activity's mType, not on viewType, so every row on one
     * screen uses the same holder class.
     */
    inner class FileListAdapter(val mContext: Context, private val mList: List<FileItem>) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

            var viewHolder: RecyclerView.ViewHolder? = null
            if (mType != 2) {
                val itemView =
                    LayoutInflater.from(mContext).inflate(R.layout.file_other_item, parent, false)
                viewHolder = FileItemViewHolder(itemView)

                // The position is read from the holder when the row is tapped, not captured when
                // the holder is created, so the handler still finds the right item after the
                // holder is recycled.
                viewHolder.view.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        val position = viewHolder.adapterPosition
                        val item = mList.get(position)
                        OpenFileUtil.openAndroidFile(mContext, File(item.filePath))
                    }
                })
            } else {
                val itemView =
                    LayoutInflater.from(mContext).inflate(R.layout.file_image_item, parent, false)
                viewHolder = FileImgItemViewHolder(itemView)

                viewHolder.view.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        val position = viewHolder.adapterPosition
                        val item = mList.get(position)
                        OpenFileUtil.openAndroidFile(mContext, File(item.filePath))
                    }
                })
            }

            return viewHolder
        }

        override fun getItemCount(): Int {
            return mList.size
        }

        /**
         * Each cast here follows the same mType test as onCreateViewHolder, and the two tests must
         * stay in step or the cast fails.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val item = mList.get(position)

            if (mType != 2) {
                val itemViewHolder = holder as FileItemViewHolder
                // FILE_CATEGORY_ICON gives a drawable name for the type, and getResId turns that
                // name into a resource id, so every row of a category shows the same icon.
                itemViewHolder.tv_file_icon.setImageResource(getResId(FileCategoryConstant.FILE_CATEGORY_ICON.get(mType!!)))
                itemViewHolder.tv_file_name.setText(item.fileName)
                // fileSize is shown as a readable size.
                itemViewHolder.tv_file_size.setText(formatSize(item.fileSize))
                itemViewHolder.tv_file_time.setText(item.fileDate)
            } else {
                val itemViewHolder = holder as FileImgItemViewHolder
                // Grid cells show only the image, which Glide loads from the file path; name, size
                // and date are not shown.
                Glide.with(mContext).load(item.filePath).into(itemViewHolder.file_item_image)
            }

        }

        /**
         * Resolves the drawable by name at run time; getIdentifier returns 0 when this package has
         * no drawable of that name.
         */
        private fun getResId(iconName: String?): Int {
            return mContext.resources.getIdentifier(iconName, "drawable", mContext.packageName)
        }

        /**
         * Holder for list rows; view is kept so that onCreateViewHolder can attach the click
         * handler to the whole row.
         */
        inner class FileItemViewHolder(v: View) : RecyclerView.ViewHolder(v) {
            var view = v
            var tv_file_icon: ImageView = v.findViewById(R.id.tv_file_icon)
            var tv_file_name: TextView = v.findViewById(R.id.tv_file_name)
            var tv_file_size: TextView = v.findViewById(R.id.tv_file_size)
            var tv_file_time: TextView = v.findViewById(R.id.tv_file_time)
        }

        /**
         * Holder for grid cells; view is kept so that onCreateViewHolder can attach the click
         * handler to the whole cell.
         */
        inner class FileImgItemViewHolder(v: View) : RecyclerView.ViewHolder(v) {
            var view = v
            var file_item_image: ImageView = v.findViewById(R.id.file_item_image)
        }

    }
}
