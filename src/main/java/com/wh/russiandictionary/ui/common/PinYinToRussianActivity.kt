/*
 * Looks up Russian counterparts for space-separated pinyin syllables. onCreate reads a raw text
 * resource of key#value lines into pairs and shows the whole table in a RecyclerView through
 * PinyinAdapter. It also registers the activity as the edit field's TextWatcher and as the result
 * view's long-click listener. On each edit, the change start is recorded in lastCursorPosition,
 * afterTextChanged replaces 'v' with 'ü' and rebuilds the translation from the adapter's items,
 * and a long press on the result copies it to the clipboard. The adapter's items serve both as the
 * displayed list and as the lookup table.
 */
package com.wh.russiandictionary.ui.common

import android.content.ClipData
import android.content.ClipboardManager
import android.content.res.Resources
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.TypedValue
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.l_2
import androidx.viewbinding.ViewBinding
import com.google.android.gms.internal.ads.xk0
import com.wh.russiandictionary.App
import com.wh.russiandictionary.R
import f6.ItemAdapter
import w5.BaseActivity
import x5.ListItemBinding
import x5.PinYinToRussianBinding
import java.io.BufferedReader
import java.io.InputStreamReader
import java.util.regex.Matcher
import java.util.regex.Pattern

class PinYinToRussianActivity : BaseActivity(), TextWatcher, View.OnLongClickListener {
    /**
     * Start offset of the latest edit. onTextChanged writes it and afterTextChanged reads it to
     * place the cursor after a 'v' is replaced.
     */
    var lastCursorPosition = 0

    /**
     * Assigned in onCreate; afterTextChanged searches its items, so it must be set before any text
     * change arrives.
     */
    lateinit var adapter: PinyinAdapter

    /**
     * Shows each key/value pair as one text row.
     */
    class PinyinAdapter() : ItemAdapter<Pair<String, String>>(null) {
        override fun onCreateViewHolder(parent: RecyclerView, viewType: Int): RecyclerView.ViewHolder {
            val binding = ListItemBinding.inflate(getInflater(parent), parent)
            // Converts 5 dp to whole pixels with the system display metrics. For example, at
            // density 2.0 this gives 10 px of padding on every side.
            val padding = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 5F,
                Resources.getSystem().displayMetrics
            ).toInt()
            binding.textView.setPadding(padding, padding, padding, padding)
            return ItemViewHolder(binding)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val viewHolder = holder as ItemViewHolder<ListItemBinding>
            // A null item leaves the recycled row showing whatever text it had before.
            val item = getItem(position) as Pair<String, String>?
            if (item != null) {
                // The row text is the key, three spaces, an arrow and the value, so ('ab', 'cd')
                // shows 'ab   -->  cd'.
                viewHolder.binding.textView.text = item.first + "   -->  " + item.second
            }
        }
    }

    override fun createBinding(): ViewBinding {
        val view: View = layoutInflater.inflate(R.layout.activity_pinyintorussian, null, false)
        // id follows the lookup in progress, so the exception names the first required view that
        // is missing.
        var id = R.id.edit_text
        val editText = xk0.d(view, R.id.edit_text) as EditText?
        if (editText != null) {
            id = R.id.recycler_view
            val recyclerView = xk0.d(view, R.id.recycler_view) as RecyclerView?
            if (recyclerView != null) {
                id = R.id.toolBar
                if ((xk0.d(view, R.id.toolBar) as Toolbar?) != null) {
                    id = R.id.tv
                    val tv = xk0.d(view, R.id.tv) as TextView?
                    if (tv != null) {
                        return PinYinToRussianBinding(view as LinearLayout, editText, recyclerView, tv)
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "中俄拼音对照"
        adapter = PinyinAdapter()

        val list: ArrayList<Pair<String, String>> = ArrayList<Pair<String, String>>() //数据List
        val inputStream = this.resources.openRawResource(R.raw.pinyin)
        val lines: ArrayList<String> = ArrayList()

        // A failure while reading is only logged. Lines read before it are still used, and an
        // empty resource gives an empty list.
        try { //打开文件
            val inputStreamReader = InputStreamReader(inputStream, "utf-8")
            val bufReader = BufferedReader(inputStreamReader)
            var line: String? = ""
            while (bufReader.readLine().also { line = it } != null) {
                lines.add(line!!)
            }
            bufReader.close()
            inputStream.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Each line is split at its first '#': the text before it is the key and the rest is the
        // value, so 'ab#c#d' yields ('ab', 'c#d'). Every line must contain a '#', because
        // otherwise indexOf returns -1 and substring(0, -1) throws.
        for (value in lines) {
            list.add(
                Pair(
                    value.substring(0, value.indexOf("#")),
                    value.substring(value.indexOf("#") + 1)
                )
            )
        }
        // The same list backs both the displayed table and the lookups in afterTextChanged. The
        // listener is removed before it is added, so the activity is registered only once.
        adapter.items = list
        (binding as PinYinToRussianBinding).recyclerView.adapter = adapter
        (binding as PinYinToRussianBinding).recyclerView.addItemDecoration(
            l_2((binding as PinYinToRussianBinding).recyclerView.context)
        )
        (binding as PinYinToRussianBinding).recyclerView.layoutManager = LinearLayoutManager(this)
        (binding as PinYinToRussianBinding).editText.removeTextChangedListener(this)
        (binding as PinYinToRussianBinding).editText.addTextChangedListener(this)
        (binding as PinYinToRussianBinding).tv.text = ""
        (binding as PinYinToRussianBinding).tv.setOnLongClickListener(this)
    }

    override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
        // start is where the change begins; typing one character at offset 3 records 3.
        lastCursorPosition = start
    }

    override fun afterTextChanged(editable: Editable) {
        // The check is case-sensitive, so an uppercase 'V' is left as typed.
        if (editable.toString().contains("v")) {
            (binding as PinYinToRussianBinding).editText.removeTextChangedListener(this)
            // Every lowercase 'v' in the text is replaced, not only the one just typed. The
            // listener is removed around setText so the replacement does not re-enter this method.
            // For example, typing 'v' after 'l' records start 1, the text becomes 'lü' and the
            // cursor goes to 2.
            val source = editable.toString()
            val regex = "v"
            val pattern: Pattern = Pattern.compile(regex)
            val matcher: Matcher = pattern.matcher(source)
            val newString: String = matcher.replaceAll("ü")
            (binding as PinYinToRussianBinding).editText.setText(newString)
            (binding as PinYinToRussianBinding).editText.addTextChangedListener(this)
            (binding as PinYinToRussianBinding).editText.setSelection(lastCursorPosition + 1)
        }
        // Reads the field again so the replaced text is used. When the trimmed text is empty, tv
        // keeps its previous value.
        val content = (binding as PinYinToRussianBinding).editText.text.toString().trim { it <= ' ' }
        if (!TextUtils.isEmpty(content)) {
            // Splits on single spaces and drops trailing empty tokens. A run of spaces leaves
            // empty tokens in the middle, which normally match no key.
            val tokens = content.split(" ".toRegex()).dropLastWhile { it.isEmpty() }
                .toTypedArray()
            val builder = StringBuilder("")
            for (token in tokens) {
                // Each token is lowercased and compared with the keys in list order, and the first
                // match wins. Unmatched tokens are skipped, so 'ab zz' with only 'ab' known gives
                // that value followed by one space.
                val pinyinEntry = adapter.items?.firstOrNull { it.first == token.lowercase() }
                if (null != pinyinEntry) {
                    builder.append(pinyinEntry.second)
                    builder.append(" ")
                }
            }
            // A single space is shown when nothing matched. The long-click handler trims it to
            // empty and so copies nothing.
            val result = builder.toString()
            (binding as PinYinToRussianBinding).tv.text = if (!TextUtils.isEmpty(result)) result else " "
        }
    }

    override fun onLongClick(view: View?): Boolean {
        // Only the result view is handled, and only when its trimmed text is not empty.
        if (view != null && view.id == R.id.tv) {
            val content = (binding as PinYinToRussianBinding).tv.text.toString()
            if (content.trim { it <= ' ' }.isNotEmpty()) {
                val shownText = (binding as PinYinToRussianBinding).tv.text.toString()
                val trimContent = shownText.trim { it <= ' ' }
                if (trimContent.isNotEmpty()) {
                    val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
                    val clipData = ClipData.newPlainText("trans", trimContent)
                    clipboard.setPrimaryClip(clipData)
                }
                val message = "已复制到粘贴板"
                // The toast appears only up to API 32 (S_V2). From Android 13 the system shows its
                // own confirmation when the clipboard changes.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.S_V2) {
                    if (!TextUtils.isEmpty(message)) {
                        Toast.makeText(App.Companion.context(), message, Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }
        // Returning false reports the long click as not consumed.
        return false
    }
}
