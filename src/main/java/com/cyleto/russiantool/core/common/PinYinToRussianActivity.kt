/*
 * Shows a list of pinyin-to-Russian pairs from a loaded index and converts the space-separated
 * pinyin typed into the search field into the matching Russian text. The activity is its own
 * TextWatcher: each edit swaps "v" for "ü", trims the text and looks up every token, then writes
 * the joined values to the result view. Long-pressing the result copies its trimmed text to the
 * clipboard. initData must run before setupList, because the adapter it builds is what setupList
 * attaches to the list.
 */
package com.cyleto.russiantool.core.common

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import com.cyleto.russiantool.R
import com.cyleto.russiantool.core.ToolbarActivity
import com.cyleto.russiantool.util.ClipboardUtil
import com.cyleto.russiantool.util.TextFormatter
import com.cyleto.russiantool.util.TextFormatter.PinyinIndex
import com.cyleto.russiantool.util.ToastHelper

class PinYinToRussianActivity : ToolbarActivity(), TextWatcher, View.OnLongClickListener {
	private var searchInput: EditText? = null
	private var resultList: ListView? = null
	private var adapter: PinYinAdapter? = null
	private var pinyinDic: PinyinIndex? = null
	private var resultView: TextView? = null
	/**
	 * Start offset of the latest edit, recorded in onTextChanged, which afterTextChanged uses to
	 * put the cursor back after a "v" swap.
	 */
	private var cursorPosition = 0
	private fun setupList() {
		resultList!!.adapter = adapter
		// Removing before adding keeps the watcher registered only once, even if setupList runs
		// again.
		searchInput!!.removeTextChangedListener(this)
		searchInput!!.addTextChangedListener(this)
		resultView!!.text = ""
	}

	class PinYinAdapter(private val context: Context, private val dic: PinyinIndex?) : BaseAdapter() {
		override fun getCount(): Int {
			// keys and values are parallel arrays, and getView reads both at the same position, so
			// the row count follows keys alone.
			return if (dic == null || dic.keys == null) 0 else dic.keys.size
		}

		override fun getItem(position: Int): Any? {
			return null
		}

		override fun getItemId(position: Int): Long {
			return 0
		}

		@SuppressLint("SetTextI18n")
		override fun getView(position: Int, view: View?, parent: ViewGroup): View {
			var convertView = view
			val holder: ViewHolder
			// Recycled rows reuse the ViewHolder stored in their tag, so a row is inflated and
			// looked up only once.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_lv, parent, false)
				holder = ViewHolder()
				holder.textView = convertView!!.findViewById<TextView>(R.id.word_item)
				convertView.tag = holder
			} else {
				holder = convertView.tag as ViewHolder
			}
			holder.textView!!.text = dic!!.keys[position] + "   -->  " + dic.values[position]
			return convertView
		}

		inner class ViewHolder {
			var textView: TextView? = null
		}

	}

	private fun convertPinyin(s: String) {
		if (TextUtils.isEmpty(s)) {
			return
		}
		// Splits on single spaces and drops trailing empty tokens, so "ni  hao " gives ["ni", "",
		// "hao"]; the inner empty token is looked up like any other.
		val tokens = s.split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
		val result = StringBuilder("")
		for (key in tokens) {
			// indexOf does a linear search and takes the first match. Tokens not in the index are
			// skipped, so "ni xx" yields only the value for "ni" plus a space.
			val index = pinyinDic!!.keys.indexOf(key)
			if (index > -1) {
				result.append(pinyinDic!!.values[index]).append(" ")
			}
		}
		// When nothing matched, a single space is shown instead of an empty string; onLongClick
		// trims it to nothing, so nothing is copied.
		resultView!!.text = if (TextUtils.isEmpty(result.toString())) " " else result.toString()
	}

	private fun findViews() {
		searchInput = findViewById<EditText>(R.id.et_search_pinyintorussian)
		resultList = findViewById<ListView>(R.id.lv_pinyintorussian)
		resultView = findViewById<TextView>(R.id.tv_result_pinyintorussian)
		resultView!!.setOnLongClickListener(this)
	}

	private fun initData() {
		pinyinDic = TextFormatter.loadPinyinIndex(this)
		adapter = PinYinAdapter(this, pinyinDic)
	}

	override val layoutId: Int get() {
		return R.layout.activity_pinyintorussian
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setTitle("中俄拼音对照")
		initData()
		findViews()
		setupList()
	}

	override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
	override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
		Log.e("dev", "onTextChanged: $start     ,   $before    ,   $count")
		cursorPosition = start
	}

	override fun afterTextChanged(s: Editable) {
		// Every "v" in the text is replaced, not just the one typed. The listener is detached
		// during setText so the replacement does not re-enter this method.
		if (s.toString().contains("v")) {
			searchInput!!.removeTextChangedListener(this)
			searchInput!!.setText(s.toString().replace("v".toRegex(), "ü"))
			searchInput!!.addTextChangedListener(this)
			// For a "v" typed at offset 3, start is 3 and the cursor lands at 4, just after the
			// new "ü".
			searchInput!!.setSelection(cursorPosition + 1)
		}
		// This strips characters up to ' ' from both ends, as String.trim does. For example, "  ni
		// hao " becomes "ni hao", and all-blank input becomes "".
		// Read back from the field: after the "v" replacement s is the replaced, stale Editable.
		var text = searchInput!!.text.toString()
		var firstIndex = 0
		var lastIndex = text.length - 1
		var trimmingEnd = 0
		while (firstIndex <= lastIndex) {
			var blank = text[if (0 == trimmingEnd) firstIndex else lastIndex].code <= ' '.code
			if (0 == trimmingEnd) {
				if (blank) firstIndex++
				else trimmingEnd = 1
			} else {
				if (blank) lastIndex--
				else break
			}
		}
		text = text.subSequence(firstIndex, lastIndex + 1).toString()
		convertPinyin(text)
	}

	override fun onLongClick(v: View): Boolean {
		if (v.id == R.id.tv_result_pinyintorussian) {
			val result = resultView!!.text.toString()
			var firstIndex = 0
			var lastIndex = result.length - 1
			var trimmingEnd = 0
			while (firstIndex <= lastIndex) {
				var blank = result[if (0 == trimmingEnd) firstIndex else lastIndex].code <= ' '.code
				if (0 == trimmingEnd) {
					if (blank) firstIndex++
					else trimmingEnd = 1
				} else {
					if (blank) lastIndex--
					else break
				}
			}
			val trimmed = result.subSequence(firstIndex, lastIndex + 1).toString()
			if (trimmed.isNotEmpty()) {
				ClipboardUtil.copyToClipboard(this, trimmed)
				ToastHelper.showToast("已复制到粘贴板")
			}
		}
		// Returning false leaves the long click unconsumed.
		return false
	}

	companion object PinYinToRussianCompanion {
		fun start(context: Context?) {
			context?.startActivity(Intent(context, PinYinToRussianActivity::class.java))
		}
	}
}
