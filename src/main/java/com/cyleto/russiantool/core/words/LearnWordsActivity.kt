/*
 * Runs a flashcard session over the words loaded for one category. onCreate fetches the list and
 * wires buttons that move index forward or back, mark words known and speak them. Each move
 * redraws through showCurrentWord. Study time is summed across onResume, onPause and saved state.
 * Back opens AlertActivity with request code 888, and a RESULT_CANCELED reply writes the words
 * marked known to the database and ends the session.
 */
package com.cyleto.russiantool.core.words

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.ViewAnimator
import com.cyleto.russiantool.R
import com.cyleto.russiantool.audio.WordSpeaker
import com.cyleto.russiantool.core.ToolbarActivity
import com.cyleto.russiantool.database.WordDrillDatabase
import com.cyleto.russiantool.model.WordBean
import com.cyleto.russiantool.util.TextFormatter
import com.cyleto.russiantool.util.ToastHelper
import java.util.Locale

class LearnWordsActivity : ToolbarActivity() {
    
    private lateinit var words: List<WordBean>
    /**
     * Position of the card on screen, kept between 0 and words.size - 1.
     */
    private var index = 0
    private var studiedTime = 0L
    private var resumeTime = 0L
    /**
     * Counts how many times nextWord has wrapped past the last word; onBackPressed uses it to
     * report how many words were seen.
     */
    private var loopCount = 0
    
    /**
     * 显示下一个单词
     */
    private fun nextWord() {
        // The list wraps around instead of stopping. With 30 words, index 29 becomes 0 and
        // loopCount goes to 1.
        if (index < words.size - 1) {
            index++
        } else {
            index = 0
            loopCount++
        }
    }
    
    /**
     * 显示上一个单词
     */
    private fun prevWord() {
        if (index > 0) {
            index--
        } else {
            ToastHelper.showToast("已是第一个")
        }
    }
    
    /**
     * 播放单词
     */
    private fun playWord() {
        // Only words starting with a Cyrillic letter are passed to WordSpeaker; others are
        // skipped.
        if (index < words.size) {
            val ruword = words[index].ruword
            if (TextFormatter.startsWithCyrillic(ruword)) {
                WordSpeaker.speak(ruword, true)
            }
        }
    }
    
    /**
     * 标记单词为已掌握
     */
    private fun markKnown() {
        // Each press raises level by one, even for a word already marked in this session.
        words[index].isKnow = true
        words[index].level = words[index].level + 1
    }
    
    /**
     * 保存已标记的单词
     */
    private fun saveMarkedWords() {
        val markedWords = mutableListOf<WordBean>()
        // Only words flagged by markKnown are passed to updateWordStatus.
        for (i in words.indices) {
            if (words[i].isKnow) {
                markedWords.add(words[i])
            }
        }
        WordDrillDatabase.getInstance().updateWordStatus(markedWords)
    }
    
    /**
     * 绑定单词数据到界面
     */
    private fun bindWordViews() {
        // 设置进度
        val progressBar = findViewById<android.widget.ProgressBar>(R.id.mProgressBar)
        // The bar's max is set only here; showCurrentWord updates just progress, relying on the
        // list size staying fixed.
        progressBar.max = words.size
        progressBar.progress = index + 1
        
        val translationView = findViewById<TextView>(R.id.mTranslationView)
        translationView.text = words[index].translation
        
        val ruwordView = findViewById<TextView>(R.id.mRuwordView)
        ruwordView.text = TextFormatter.highlightWord(words[index])
        
        val learnProgressView = findViewById<TextView>(R.id.mLearnProgressView)
        learnProgressView.text = String.format(Locale.getDefault(), "%d/%d", (index + 1), words.size)
    }
    
    /**
     * 显示当前单词
     */
    private fun showCurrentWord() {
        val switcher = findViewById<ViewAnimator>(R.id.mSwitcher)
        // Child 0 hides the translation, so every move starts on the Russian side until showTrans
        // flips to child 1.
        switcher.displayedChild = 0
        
        val ruwordView = findViewById<TextView>(R.id.mRuwordView)
        ruwordView.text = TextFormatter.highlightWord(words[index])
        
        val translationView = findViewById<TextView>(R.id.mTranslationView)
        translationView.text = words[index].translation
        
        val progressBar = findViewById<android.widget.ProgressBar>(R.id.mProgressBar)
        progressBar.progress = index + 1
        
        val learnProgressView = findViewById<TextView>(R.id.mLearnProgressView)
        learnProgressView.text = String.format(Locale.getDefault(), "%d/%d", (index + 1), words.size)
    }
    
    /**
     * 标记单词已掌握动作
     */
    fun knowAction(view: View) {
        markKnown()
        nextWord()
        showCurrentWord()
    }
    
    /**
     * 点击显示释义
     */
    fun showTrans(view: View) {
        val switcher = findViewById<ViewAnimator>(R.id.mSwitcher)
        if (switcher.displayedChild == 0) {
            switcher.displayedChild = 1
        }
    }
    
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 888 matches the request code passed to AlertActivity.start in onBackPressed. RESULT_OK
        // leaves the session running at the same word.
        if (requestCode == 888) {
            if (resultCode != Activity.RESULT_OK) {
                if (resultCode == Activity.RESULT_CANCELED) {
                    // 暂停后，保存结果
                    saveMarkedWords()
                    // 暂停后，结束当前界面
                    finish()
                }
            }
        }
    }
    
    override fun onBackPressed() {
        // 记录学习时间
        studiedTime += System.currentTimeMillis() - resumeTime
        resumeTime = System.currentTimeMillis()
        
        // Before any wrap, the words seen number index + 1, so index 4 gives 5. After a wrap every
        // word has been shown, so the full size is reported.
        val size = if (loopCount == 0) {
            index + 1
        } else {
            words.size
        }
        
        // super.onBackPressed is not called, so back never closes this screen directly. Closing
        // happens only through the RESULT_CANCELED branch in onActivityResult.
        AlertActivity.start(this, studiedTime, size, 888)
    }
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        title = "学习"
        
        // pos is the 1-based category position from ChooseNumActivity and size is the number of
        // words requested; both default to 1.
        val pos = intent.getIntExtra("pos", 1)
        val size = intent.getIntExtra("size", 1)
        
        words = WordDrillDatabase.getInstance().fetchWordsByLetter(pos, size)
        
        // 恢复学习时间
        studiedTime = savedInstanceState?.getLong("studiedTime") ?: 0
        
        // An empty result ends the activity before any view is bound, because bindWordViews and
        // the handlers index words[index].
        if (words.isEmpty()) {
            finish()
            return
        }
        
        // 设置翻译文本滚动
        findViewById<TextView>(R.id.mTranslationView).movementMethod = 
            android.text.method.ScrollingMovementMethod.getInstance()
        
        // 设置按钮点击事件
        findViewById<TextView>(R.id.btn_easy_study).setOnClickListener {
            markKnown()
            nextWord()
            showCurrentWord()
        }
        
        findViewById<TextView>(R.id.btn_unknow_study).setOnClickListener {
            // Moves on without marking, so this word is not among those saved as known.
            nextWord()
            showCurrentWord()
        }
        
        findViewById<ImageView>(R.id.iv_music_learn).setOnClickListener {
            playWord()
        }
        
        findViewById<ImageView>(R.id.iv_music_learn2).setOnClickListener {
            playWord()
        }
        
        findViewById<TextView>(R.id.btn_unkn_shang).setOnClickListener {
            // At the first word, prevWord only shows a toast, and the redraw repeats the same
            // word.
            prevWord()
            showCurrentWord()
        }
        
        // 初始化界面
        bindWordViews()
    }
    
    override fun onPause() {
        super.onPause()
        // 记录学习时间
        studiedTime += System.currentTimeMillis() - resumeTime
    }
    
    override fun onResume() {
        super.onResume()
        // Starts the clock that onPause and onBackPressed subtract from.
        resumeTime = System.currentTimeMillis()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Restored in onCreate, so the accumulated time survives recreation such as rotation.
        outState.putLong("studiedTime", studiedTime)
    }
    
    override val layoutId: Int get() {
        return R.layout.activity_word_learn_words
    }
    
    companion object {
        /**
         * 启动学习单词页面
         */
        fun start(context: Context, pos: Int, size: Int) {
            val intent = Intent(context, LearnWordsActivity::class.java).apply {
                putExtra("pos", pos)
                putExtra("size", size)
            }
            context.startActivity(intent)
        }
    }
}
