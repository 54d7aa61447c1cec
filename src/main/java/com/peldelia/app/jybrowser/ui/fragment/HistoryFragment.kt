/*
 * Shows the browsing history stored with LitePal as one RecyclerView list, grouped under three
 * header rows for today, yesterday and earlier, with an edit mode for deleting many entries at
 * once. historyList and list are parallel lists that the adapter also holds as mHistory and mList,
 * so each row has a Boolean selection flag at the same index. initView builds the adapter and
 * wires the buttons, and lazyLoad fills the lists. The edit, select-all and delete buttons and the
 * row clicks change the flags and adapter.count, then call countDelete to update the button
 * labels.
 */
package com.peldelia.app.jybrowser.ui.fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.peldelia.app.jybrowser.R
import com.peldelia.app.jybrowser.base.BaseFragment
import com.peldelia.app.jybrowser.mvp.model.beans.History
import com.peldelia.app.jybrowser.ui.activity.MainActivity

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date

import kotlinx.android.synthetic.main.history_layout.*

import org.litepal.LitePal

class HistoryFragment : BaseFragment() {
	/**
	 * Header beans and history beans are interleaved here, each at the same index as its flag in
	 * list.
	 */
	private var historyList = arrayListOf<History>()
	private var list = arrayListOf<Boolean>()
	/**
	 * Edit mode flag that the adapter reads to show checkboxes and to choose what a row click
	 * does.
	 */
	var isShow = false

	/**
	 * Created in initView, so lazyLoad and onResume rely on initView having run first.
	 */
	lateinit var adapter: HistoryAdapter

	override fun getLayoutId(): Int {
		return R.layout.history_layout
	}

	override fun initView() {
		val layoutManager = LinearLayoutManager(activity)
		adapter = HistoryAdapter(activity, historyList, list)
		historyRecyclerView?.let {
			it.layoutManager = layoutManager
			it.adapter = adapter
		}
		delete.visibility = View.GONE
		allSelect.visibility = View.GONE

		edit.setOnClickListener {
			// Entering edit mode starts with nothing selected, and leaving it clears every flag
			// below, so zero is right in both branches.
			adapter.count = 0
			if (edit.text == "编辑") {
				isShow = true
				edit.text = "完成"
				delete.visibility = View.VISIBLE
				delete.isEnabled = false
				allSelect.visibility = View.VISIBLE
			} else if (edit.text == "完成") {
				isShow = false
				edit.text = "编辑"
				delete.visibility = View.GONE
				allSelect.visibility = View.GONE
				if (allSelect.text == "取消全选") {
					allSelect.text = "全选"
				}
				for (i in 0 until adapter.mList.size) {
					adapter.mList[i] = false
				}
			}
			adapter.notifyDataSetChanged()
			countDelete(adapter.count)
		}

		allSelect.setOnClickListener {
			adapter.count = 0
			if (allSelect.text == "取消全选") {
				allSelect.text = "全选"
				for (i in 0 until list.size) {
					adapter.mList[i] = false
				}
			} else {
				allSelect.text = "取消全选"
				for (i in 0 until list.size) {
					// Header rows are skipped, so with the three headers a full selection gives
					// count == list.size - 3, which countDelete tests.
					if (!historyList[i].tag) {
						adapter.mList[i] = true
						adapter.count++
					}
				}
			}
			adapter.notifyDataSetChanged()
			countDelete(adapter.count)
		}

		delete.setOnClickListener {
			var id: Long
			var i = 0
			// After removeAt the next element moves into slot i, so i is stepped back to check it.
			// With flags [F,T,T], removing index 1 returns i to 1, where the former index 2 now
			// sits.
			while (i < adapter.mList.size) {
				if (adapter.mList[i]) {
					adapter.mList[i] = false
					// The row clicks and select-all never flag header rows, so their negative ids
					// are not sent to LitePal.
					id = adapter.mHistory[i].id!!
					LitePal.delete(History::class.java, id)
					adapter.mList.removeAt(i)
					adapter.mHistory.removeAt(i)
					adapter.count--
					i--
				}
				i++
			}
			isShow = false
			edit.text = "编辑"
			delete.visibility = View.GONE
			allSelect.visibility = View.GONE
			// The three header rows always remain, so a size of 3 or less means no history entries
			// are left.
			if (historyList.size <= 3) {
				edit.isEnabled = false
			}
			adapter.notifyDataSetChanged()
			countDelete(adapter.count)
		}
	}

	override fun lazyLoad() {
		// The adapter holds these same list objects, so a notify is enough to show the loaded
		// rows.
		initHistories()
		if (historyList.size <= 3) {
			edit.isEnabled = false
		}
		adapter.notifyDataSetChanged()
	}

	/**
	 * The delete button shows the count and is enabled only when it is nonzero. The select-all
	 * label flips when num reaches or drops below the number of selectable rows. For example, two
	 * entries today and one yesterday give list.size 6, so a full selection is 3.
	 */
	private fun countDelete(num: Int) {
		if (num != 0) {
			delete?.run {
				text = "删除($num)"
				isEnabled = true
			}
		} else {
			delete?.run {
				text = "删除"
				isEnabled = false
			}
		}
		if (allSelect?.text == "取消全选" && num < list.size - 3) {
			allSelect?.run {
				text = "全选"
			}
		} else if (allSelect?.text == "全选" && num == list.size - 3) {
			allSelect?.run {
				text = "取消全选"
			}
		}
	}

	private fun initHistories() {
		//获取当天日期并将其转换为字符串
		val date = Date()
		// Dates are compared as yyyyMMdd strings, so each query matches a whole calendar day.
		val sdf = SimpleDateFormat("yyyyMMdd")
		val newDate = sdf.format(date)
		// Headers have tag true and are built before their entries, so each group follows its
		// label.
		val bean = History(true, "今天", null, null, -1)
		list.add(false)
		historyList.add(bean)
		//获取并显示今天的历史记录
		val listTmpToday = LitePal.where("date = ?", newDate).find(History::class.java)
		for (i in listTmpToday.indices.reversed()) {
			val tmp = listTmpToday[i]
			// Entries with a null title are left out of the list.
			if (tmp.title != null) {
				val newBean = History(false, tmp.title, tmp.url, tmp.date, tmp.id)
				list.add(false)
				historyList.add(newBean)
			}
		}
		//推测出昨天的日期并将其转换为字符串
		val calendar = Calendar.getInstance()
		calendar.add(Calendar.DATE, -1)
		val yesterday = calendar.time
		val newYesterday = sdf.format(yesterday)
		//获取并显示昨天的历史记录
		val listTmpYesterday = LitePal.where("date = ?", newYesterday).find(History::class.java)
		var bean2 = History(true, "昨天", null, null, -2)
		historyList.add(bean2)
		list.add(false)
		for (i in listTmpYesterday.indices.reversed()) {
			val tmp = listTmpYesterday[i]
			if (tmp.title != null) {
				val newBean = History(false, tmp.title, tmp.url, tmp.date, tmp.id)
				list.add(false)
				historyList.add(newBean)
			}
		}
		//获取更早前的历史记录
		val listTmpOld = LitePal.where("date != ? and date != ?", newDate, newYesterday).find(History::class.java)
		bean2 = History(true, "更早以前", null, null, -3)
		historyList.add(bean2)
		list.add(false)
		for (i in listTmpOld.indices.reversed()) {
			val tmp = listTmpOld[i]
			if (tmp.title != null) {
				val newBean = History(false, tmp.title, tmp.url, tmp.date, tmp.id)
				list.add(false)
				historyList.add(newBean)
			}
		}
	}

	override fun onResume() {
		super.onResume()
		adapter.notifyDataSetChanged()
	}

	/**
	 * The adapter is an inner class so it can read isShow and call countDelete and startActivity
	 * on the fragment.
	 */
	inner class HistoryAdapter(
		private val mContext: Context?,
		val mHistory: ArrayList<History>,
		val mList: ArrayList<Boolean>
	) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

		/**
		 * Number of selected rows, kept in step by the row handlers and the fragment's buttons.
		 */
		var count = 0

		inner class HistoryViewHolder(var historyView: View) : RecyclerView.ViewHolder(historyView) {
			var historyTitle: TextView = historyView.findViewById(R.id.historyTitle)
			var historyUrl: TextView = historyView.findViewById(R.id.historyUrl)
			var checkBox: CheckBox = historyView.findViewById(R.id.check_box)

		}

		inner class TagViewHolder(view: View) : RecyclerView.ViewHolder(view) {
			var historyGroupTitle: TextView = view.findViewById(R.id.group_title)
		}

		override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
			val inflater = LayoutInflater.from(mContext)
			return when {
				viewType != TYPE_URL -> {
					val view = inflater.inflate(R.layout.history_item_tag, parent, false)
					TagViewHolder(view)
				}
				else -> {
					val view = inflater.inflate(R.layout.history_item, parent, false)
					HistoryViewHolder(view).apply {
						historyView.setOnClickListener {
							// The position is read at click time because holders are reused for
							// other rows.
							val position = adapterPosition
							// The box is synced with the stored flag before toggling, so a
							// recycled view's state cannot flip the wrong way.
							checkBox.isChecked = mList[position]
							if (!isShow) {
								val (_, _, url) = mHistory[position]
								val intent = Intent()
								intent.setClass(mContext!!, MainActivity::class.java)
								val bundle = Bundle()
								bundle.putString("weburl", url)
								intent.putExtras(bundle)
								startActivity(intent)
							} else {
								if (checkBox.isChecked) {
									checkBox.isChecked = false
									mList[position] = false
									count--
								} else {
									checkBox.isChecked = true
									mList[position] = true
									count++
								}
								countDelete(count)
							}
						}
						// A click on the box has already toggled isChecked, so the new state is
						// copied into the flag.
						checkBox.setOnClickListener {
							val position = adapterPosition
							if (checkBox.isChecked) {
								mList[position] = true
								count++
							} else {
								mList[position] = false
								count--
							}
							countDelete(count)
						}
					}
				}
			}
		}

		override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
			val (tag, title, url) = mHistory[position]
			when (holder.itemViewType) {
				TYPE_TAG -> (holder as TagViewHolder).historyGroupTitle.text = title
				TYPE_URL -> {
					(holder as HistoryViewHolder).run {
						historyTitle.text = title
						historyUrl.text = url
						// The flag is restored on every bind because recycled views keep the old
						// check state.
						checkBox.isChecked = mList[position]
						if (isShow) {
							checkBox.visibility = View.VISIBLE
						} else {
							checkBox.visibility = View.GONE
						}
					}
				}
			}
		}

		private fun isTag(pos: Int): Boolean {
			return mHistory[pos].tag
		}

		override fun getItemViewType(position: Int): Int {
			return if (isTag(position)) TYPE_TAG else TYPE_URL
		}

		override fun getItemCount(): Int {
			return mHistory.size
		}
	}

	companion object {
		private const val TYPE_URL = 0
		private const val TYPE_TAG = 1
	}
}
