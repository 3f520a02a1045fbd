/*
 * Shows a session summary, made of the new-word count and the study time passed in as extras, and
 * returns the user's choice to the caller: RESULT_OK means keep studying and RESULT_CANCELED means
 * stop. LearnWordsActivity opens it from its back handler and acts on the result in
 * onActivityResult.
 */
package com.cyleto.russiantool.core.words

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.cyleto.russiantool.R
import com.cyleto.russiantool.core.ToolbarActivity
import com.cyleto.russiantool.util.TextFormatter

class AlertActivity : ToolbarActivity() {
    
    /**
     * 继续背单词
     */
    fun learnAgain(view: View) {
        setResult(Activity.RESULT_OK)
        finish()
    }
    
    /**
     * 休息一下
     */
    fun rest(view: View) {
        setResult(Activity.RESULT_CANCELED)
        finish()
    }
    
    override fun onBackPressed() {
        // Back counts as "continue". Without this setResult, a finished activity reports
        // RESULT_CANCELED by default, and the caller treats that as taking a rest.
        setResult(Activity.RESULT_OK)
        finish()
    }
    
    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        // 获取传递的参数
        val time = intent.getLongExtra("time", 0)
        val size = intent.getIntExtra("size", 0)
        
        // 显示学习统计信息
        val learnWordsView = findViewById<TextView>(R.id.mLearnWordsView)
        learnWordsView.text = "本次学习${size}个新单词"
        
        val learnTimeView = findViewById<TextView>(R.id.mLearnTimeView)
        // time is in milliseconds, built by LearnWordsActivity from System.currentTimeMillis
        // differences.
        learnTimeView.text = TextFormatter.formatDuration(time)
    }
    
    override val layoutId: Int get() {
        return R.layout.activity_word_alert
    }
    
    companion object {
        /**
         * 启动学习提醒页面
         */
        fun start(activity: Activity, time: Long, size: Int, requestCode: Int) {
            val intent = Intent(activity, AlertActivity::class.java).apply {
                putExtra("time", time)
                putExtra("size", size)
            }
            // This must be startActivityForResult so the caller's onActivityResult receives the
            // choice under requestCode.
            activity.startActivityForResult(intent, requestCode)
        }
    }
}
