/*
 * Shows the vocabulary home screen. On creation it reads the total and studied word counts from
 * the WordDrillDatabase singleton into the circle view, then wires both buttons to open
 * WordListActivity.
 */
package com.cyleto.russiantool.core.words

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import com.cyleto.russiantool.R
import com.cyleto.russiantool.core.ToolbarActivity
import com.cyleto.russiantool.database.WordDrillDatabase
import com.cyleto.russiantool.widget.CircleView

class WordMainActivity : ToolbarActivity() {

    /**
     * Sets the title and the learned/remaining labels from the WordDrillDatabase counts; it runs once in
     * onCreate, so the labels are not refreshed when returning to this screen.
     */
    private fun updateCounts() {
        title = "词汇"
        val words = WordDrillDatabase.getInstance().getWordCount()
        val learned = WordDrillDatabase.getInstance().getStudiedCount()
        findViewById<CircleView>(R.id.mCircleView).setLearnText("$learned")
        // The remaining figure is total minus studied, so 500 words with 120 studied shows 380.
        findViewById<CircleView>(R.id.mCircleView).setLastText("还剩 ${words - learned} >")
    }

    private fun bindButtons() {
        findViewById<Button>(R.id.btn_learn_word_fragment).setOnClickListener { WordListActivity.start(this) }
        // Both buttons open the same list screen.
        findViewById<Button>(R.id.btn_learnagain_word_fragment).setOnClickListener { WordListActivity.start(this) }
    }

    override val layoutId: Int get() = R.layout.activity_words_main

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        updateCounts()
        bindButtons()
    }

    companion object {
        fun start(context: Context?) {
            // A null context makes start do nothing.
            context ?: return
            val intent = Intent(context, WordMainActivity::class.java)
            context.startActivity(intent)
        }
    }
}
