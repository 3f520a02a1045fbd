/*
 * Lets the user add or edit a dictionary entry. The editor is prefilled from the "key" extra and,
 * if WordDatabase has a match, from that word's fields. onInsertAction saves the entry locally
 * first, closes the screen and then uploads the same entry as JSON feedback of type "insert"; the
 * upload's result is ignored. Clicking tv_bh or tv_sy shows or hides the bh and sy editors.
 */
package com.cyleto.russiantool.core.home

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View

import com.google.gson.GsonBuilder
import com.cyleto.russiantool.R
import com.cyleto.russiantool.core.ToolbarActivity
import com.cyleto.russiantool.database.WordDatabase
import com.cyleto.russiantool.model.Word
import com.cyleto.russiantool.net.ApiClient
import com.cyleto.russiantool.net.ApiService
import com.cyleto.russiantool.net.ResponseModel
import com.cyleto.russiantool.util.AppPrefs
import com.cyleto.russiantool.util.ToastHelper

import kotlinx.android.synthetic.main.activity_word_insert.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class WordInsertActivity : ToolbarActivity(), View.OnClickListener {

    override val layoutId: Int get() {
        return R.layout.activity_word_insert
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initEditor()
    }

    private fun initEditor() {
        // Requires a "key" extra, which WordInsertNavigator.start always supplies. Every "^" and
        // U+0301 is stripped, so "ab^c" looks up "abc".
        var key = intent.getStringExtra("key")!!.replace("^", "")
        key = key.replace("\u0301".toRegex(), "")
        et_word_insertdb.setText(key)
        // A blank key skips the lookup and leaves an empty new-entry form.
        if (!key.isBlank()) {
            val word = WordDatabase.instance.lookupWord(key)
            Log.e("alex", "$key                             ->            $word")
            if (word != null) {
                et_word_insertdb.setText(word.word)
                et_trans_insertdb.setText(word.translation)
                et_bhtrans_insertdb.setText(word.bianhua)
                et_sy_insertdb.setText(word.shuangyu)
                mInsertAction.text = "修改"
            }
        }
        tv_bh.setOnClickListener(this)
        tv_sy.setOnClickListener(this)
    }

    fun onInsertAction(view: View) {
        val word = et_word_insertdb.text.toString().trim()
        val trans = et_trans_insertdb.text.toString().trim()
        val bh = et_bhtrans_insertdb.text.toString().trim()
        val sy = et_sy_insertdb.text.toString().trim()

        // Word and translation are required; bh and sy may be empty strings.
        if (!word.isBlank() && !trans.isBlank()) {
            val itemWord = Word()
            // The lookup key is the typed word lower-cased with "^" and U+0301 removed, so "Ab^c"
            // is stored with indexword "abc" while word keeps "Ab^c".
            itemWord.indexword = word.toLowerCase().replace("^", "").replace("\u0301".toRegex(), "")
            itemWord.word = word
            itemWord.translation = trans
            itemWord.bianhua = bh
            itemWord.shuangyu = sy
            WordDatabase.instance.save(itemWord)

            val json = GsonBuilder().disableHtmlEscaping().create().toJson(itemWord)
            Log.e("alex", json)

            ToastHelper.showToast("成功")
            // finish only schedules the close, so the request below is still enqueued.
            this.finish()
            val service = ApiClient.createService(ApiService::class.java)
            service.submitUserFeedback(json, AppPrefs.userId, "insert").enqueue(InsertCallback())
        } else {
            ToastHelper.showToast("请填写完整内容")
        }
    }

    /**
     * Both outcomes are ignored; the local save above stands whatever the server returns.
     */
    class InsertCallback : Callback<ResponseModel<String>> {
        override fun onResponse(call: Call<ResponseModel<String>>, response: Response<ResponseModel<String>>) {

        }

        override fun onFailure(call: Call<ResponseModel<String>>, t: Throwable) {

        }

    }

    companion object WordInsertNavigator {

        fun start(context: Context?, key: String?) {
            // A null context does nothing; a null key becomes an empty string, which initEditor
            // treats as blank.
            context?.apply {
                val intent = Intent(context, WordInsertActivity::class.java)
                intent.putExtra("key", key ?: "")
                startActivity(intent)
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_bh -> {
                // Anything other than VISIBLE, including INVISIBLE, is treated as hidden and turns
                // the editor on with the minus icon.
                if (et_bhtrans_insertdb.visibility == View.VISIBLE) {
                    et_bhtrans_insertdb.visibility = View.GONE
                    tv_bh.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_search_plus, 0, 0, 0)
                } else {
                    et_bhtrans_insertdb.visibility = View.VISIBLE
                    tv_bh.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_search_minus, 0, 0, 0)
                }
            }
            R.id.tv_sy -> {
                if (et_sy_insertdb.visibility == View.VISIBLE) {
                    et_sy_insertdb.visibility = View.GONE
                    tv_sy.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_search_plus, 0, 0, 0)
                } else {
                    et_sy_insertdb.visibility = View.VISIBLE
                    tv_sy.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_search_minus, 0, 0, 0)
                }
            }
        }
    }

}
