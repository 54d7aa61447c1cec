/*
 * Shows the favorites saved with LitePal as a list, opens a tapped favorite in MainActivity, and
 * in edit mode lets the user check rows and delete them. The fragment's favoriteList and list are
 * handed to the inner adapter as mFavoriteList and mList, the same objects, so index i in one
 * always pairs with index i in the other and both must change together. The edit, select-all and
 * delete buttons and the row clicks all adjust the adapter's count of checked rows and then call
 * countDelete, which syncs the delete and select-all labels with that count. lazyLoad and onResume
 * use the lateinit adapter, which is only assigned in initView.
 */
package com.peldelia.app.jybrowser.ui.fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.peldelia.app.jybrowser.R
import com.peldelia.app.jybrowser.base.BaseFragment
import com.peldelia.app.jybrowser.mvp.model.beans.Favorite
import com.peldelia.app.jybrowser.ui.activity.MainActivity
import org.litepal.LitePal

class FavoriteFragment : BaseFragment() {
    lateinit var adapter: FavoriteAdapter
    /**
     * Favorites in reverse database order; the same object the adapter reads as mFavoriteList.
     */
    private val favoriteList =  ArrayList<Favorite>()
    /**
     * Checked flag for each row, parallel to favoriteList; the same object as the adapter's mList.
     */
    private var list= ArrayList<Boolean>()
    /**
     * True in edit mode; the adapter reads it to show check boxes and to decide whether a row tap
     * opens the page or toggles the box.
     */
    var isShow:Boolean = false
    override fun initView() {
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.favorite_recyclerview)
        if (recyclerView !=null){
            val layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL,false)
            adapter = FavoriteAdapter(activity, favoriteList,list)
            recyclerView.layoutManager = layoutManager
            recyclerView.adapter = adapter
        }
        var btn = requireView().findViewById<Button>(R.id.delete)
        btn.visibility = View.GONE

        btn =requireView().findViewById<Button>(R.id.allSelect)
        btn.visibility = View.GONE

        // The mode is chosen by the button's current label. Entering edit mode shows delete,
        // disabled until something is checked, and select-all; leaving it hides both, resets the
        // select-all label and clears every flag.
        requireView().findViewById<Button>(R.id.edit).setOnClickListener {
            adapter.count = 0
            val btn = requireView().findViewById<Button>(R.id.edit)
            if (btn.text == "编辑"){
                isShow = true
                requireView().findViewById<Button>(R.id.edit).text ="完成"
                requireView().findViewById<Button>(R.id.delete).visibility  = View.VISIBLE
                requireView().findViewById<Button>(R.id.delete).isEnabled = false
                requireView().findViewById<Button>(R.id.allSelect).visibility  = View.VISIBLE
            }else if(requireView().findViewById<Button>(R.id.edit).text ==  "完成"){
                isShow = false
                requireView().findViewById<Button>(R.id.edit).text = "编辑"
                requireView().findViewById<Button>(R.id.delete).visibility  = View.GONE
                requireView().findViewById<Button>(R.id.allSelect).visibility  = View.GONE
                if (requireView().findViewById<Button>(R.id.allSelect).text ==  "取消全选"){
                    requireView().findViewById<Button>(R.id.allSelect).text = "全选"
                }
                for (i in 0 until adapter.mList.size){
                    adapter.mList[i] = false
                }
            }
            // Rebinding makes check boxes appear or disappear, and countDelete then refreshes the
            // labels with the count of zero.
            adapter.notifyDataSetChanged()
            countDelete(adapter.count)
        }

        // The count is rebuilt from scratch: clearing leaves 0, while selecting sets each flag and
        // counts it, so 5 favorites give count 5.
        requireView().findViewById<Button>(R.id.allSelect).setOnClickListener {
            adapter.count = 0
            val btn = requireView().findViewById<Button>(R.id.allSelect)
            if (btn.text == "取消全选"){
                requireView().findViewById<Button>(R.id.allSelect).text = "全选"
                for(i in 0 until list.size){
                    adapter.mList[i] = false
                }
            }else{
                requireView().findViewById<Button>(R.id.allSelect).text ="取消全选"
                for (i in 0 until list.size){
                    adapter.mList[i] = true
                    adapter.count += 1
                }
            }
            adapter.notifyDataSetChanged()
            countDelete(adapter.count)
        }

        // Deletes each checked favorite from the database by id and drops it from both lists at
        // the same index, which also shrinks the fragment's lists.
        requireView().findViewById<Button>(R.id.delete).setOnClickListener {
            var i = 0
            while (i < adapter.mList.size){
                if (adapter.mList[i]){
                    adapter.mList[i] = false
                    val id = adapter.mFavoriteList[i].id
                    LitePal.delete(Favorite::class.java, id!! )
                    // Worked example: flags [true, true, false]. At i=0 the first row is removed
                    // and i steps back to -1, then 0. The next row now at 0 is removed the same
                    // way. The unchecked row then sits at 0, and i=1 ends the loop.
                    adapter.mList.removeAt(i)
                    adapter.mFavoriteList.removeAt(i)
                    adapter.count -= 1
                    // step back so the item shifted into this slot is checked too
                    i -= 1
                }
                i += 1
            }
            // After deleting, edit mode is left, and emptyDataProcess shows the placeholder if no
            // favorites remain.
            isShow = false
            requireView().findViewById<Button>(R.id.edit).text = "编辑"
            emptyDataProcess()
            requireView().findViewById<Button>(R.id.delete).visibility  = View.GONE
            requireView().findViewById<Button>(R.id.allSelect).visibility  = View.GONE
            adapter.notifyDataSetChanged()
            countDelete(adapter.count)
        }
    }
    override fun lazyLoad() {
        initFavorite()
        emptyDataProcess()
        adapter.notifyDataSetChanged()
    }

    /**
     * An empty list disables the edit button and shows the empty placeholder; otherwise only the
     * placeholder is hidden.
     */
    private fun emptyDataProcess() {
        if (favoriteList.size == 0){
            requireView().findViewById<Button>(R.id.edit).isEnabled = false
            requireView().findViewById<View>(R.id.empty_dayta_show).visibility = View.VISIBLE
        }else{
            requireView().findViewById<View>(R.id.empty_dayta_show).visibility = View.GONE
        }
    }

    /**
     * An inner class, so it can read isShow and call the fragment's countDelete and startActivity.
     */
    inner class FavoriteAdapter(val mContext:Context?, val mFavoriteList:ArrayList<Favorite>,val mList:MutableList<Boolean>): RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * Number of checked rows, changed both by row clicks here and by the fragment's buttons.
         */
        var count:Int = 0

        inner class ViewHolder(var favoriteView: View) : RecyclerView.ViewHolder(favoriteView) {
            var favoriteTitle:TextView
            var favoriteUrl: TextView
            var checkBox: CheckBox
            init {
                favoriteTitle = favoriteView.findViewById(R.id.favoriteTitle)
                favoriteUrl = favoriteView.findViewById(R.id.favoriteUrl)
                checkBox = favoriteView.findViewById(R.id.check_box)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(mContext).inflate(R.layout.favorite_item, parent, false)
            val holder = ViewHolder(view)
            // Outside edit mode a tap opens MainActivity with the row's url under the key
            // "weburl"; in edit mode it flips the box and the flag and moves count by one.
            holder.favoriteView.setOnClickListener (object : View.OnClickListener{
                override fun onClick(view: View) {
                    // The position is read at click time, so the row's current index is used even
                    // after deletions have shifted rows.
                    val position = holder.adapterPosition
                    if (!isShow){
                        val favorite = mFavoriteList[position]
                        val intent = Intent()
                        intent.setClass(mContext!!, MainActivity::class.java)
                        val bundle = Bundle()
                        bundle.putString("weburl", favorite.url)
                        intent.putExtras(bundle)
                        startActivity(intent)
                    }else{
                        if (holder.checkBox.isChecked){
                            holder.checkBox.isChecked = false
                            mList[position] = false
                            count -= 1
                        }else{
                            holder.checkBox.isChecked = true
                            mList[position] = true
                            count += 1
                        }
                        countDelete(count)
                    }
                }
            })
            // By the time this runs, the check box has already toggled itself, so its new
            // isChecked value tells which way to move count.
            holder.checkBox.setOnClickListener(object : View.OnClickListener{
                override fun onClick(view: View) {
                    val position = holder.adapterPosition
                    if (holder.checkBox.isChecked){
                        mList[position] = true
                        count += 1
                    }else{
                        mList[position] = false
                        count -= 1
                    }
                    countDelete(count)
                }
            })
            return holder
        }

        /**
         * The box state comes from mList because recycled views would otherwise keep another row's
         * check state.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val favorite = mFavoriteList[position]
            if (holder is ViewHolder){
                holder.favoriteTitle.text = favorite.title
                holder.favoriteUrl.text = favorite.url
                holder.checkBox.isChecked = mList[position]
                if (isShow) holder.checkBox.visibility = View.VISIBLE else holder.checkBox.visibility = View.GONE
            }
        }

        override fun getItemCount(): Int {
            return mFavoriteList.size
        }

    }

    /**
     * The delete button shows the count and is enabled only when count is nonzero. The select-all
     * label flips to "取消全选" once count equals the number of rows and back when fewer are checked;
     * for example, with 3 rows, checking the third flips it, and unchecking one (2 < 3) flips it
     * back.
     */
    internal fun countDelete(count:Int){
        if (count != 0){
            requireView().findViewById<Button>(R.id.delete)?.let {
                it.text = "删除($count)"
                it.isEnabled = true
            }
        }else{
            requireView().findViewById<Button>(R.id.delete)?.let {
                it.text = "删除"
                it.isEnabled = false
            }
        }
        if (requireView().findViewById<Button>(R.id.allSelect)?.text == "取消全选" && count < list.size){
            requireView().findViewById<Button>(R.id.allSelect)?.let {
                it.text = "全选"
            }
        }else if (requireView().findViewById<Button>(R.id.allSelect)?.text == "全选" && count == list.size){
            requireView().findViewById<Button>(R.id.allSelect)?.let {
                it.text = "取消全选"
            }
        }
    }

    /**
     * Walks the rows findAll returns from last to first, so they are listed in reverse order. Each
     * row is copied with its title, url and id and the ic_internet icon, and gets an unchecked
     * flag.
     */
    private fun initFavorite(){
        val findAll = LitePal.findAll(Favorite::class.java)
        for (i in findAll.size-1 downTo 0){
            val favorite = findAll[i]
            val mFavorite = Favorite(favorite.title, favorite.url, R.drawable.ic_internet, favorite.id)
            list.add(false)
            favoriteList.add(mFavorite)
        }
    }

    override fun getLayoutId(): Int = R.layout.favorite_layout

    /**
     * Rebinds every row whenever the fragment becomes visible again.
     */
    override fun onResume() {
        super.onResume()
        adapter.notifyDataSetChanged()
    }
}
