/*
 * Shows a grid of Russian-letter categories with their total and unlearned word counts, and opens
 * the chosen one in ChooseNumActivity. Two parallel arrays from WordDrillDatabase, indexed by grid
 * position, feed both the adapter and the click handling. initData must run before initGrid
 * because the grid reads them. A fully learned category offers a reset through NotifyDialog, and
 * the counts are reloaded before the category opens.
 */
package com.cyleto.russiantool.core.words

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.GridView
import com.cyleto.russiantool.R
import com.cyleto.russiantool.core.ToolbarActivity
import com.cyleto.russiantool.database.WordDrillDatabase
import com.cyleto.russiantool.model.CategoryBean
import com.cyleto.russiantool.widget.NotifyDialog
import java.util.Locale

class WordListActivity : ToolbarActivity(), AdapterView.OnItemClickListener {
    
    private lateinit var adapter: WordListAdapter
    /**
     * Indexed like the grid and like WordDrillDatabase.getRussianLetters(), with position 0 as the
     * first letter.
     */
    private lateinit var totalWords: IntArray
    private lateinit var unlearnedWords: IntArray
    
    /**
     * 重置分类
     */
    private fun resetCategory(position: Int) {
        // Grid positions are 0-based and WordDrillDatabase categories 1-based; openCategory uses the same
        // +1.
        WordDrillDatabase.getInstance().resetCategory(position + 1)
    }
    
    /**
     * 初始化网格视图
     */
    private fun initGrid() {
        title = "单词背诵"
        
        findViewById<GridView>(R.id.mGridView).adapter = adapter
        adapter.setTotals(totalWords)
        adapter.setUnlearns(unlearnedWords)
        
        findViewById<GridView>(R.id.mGridView).onItemClickListener = this
    }
    
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // Zero unlearned words means the category is finished, and it opens only if the user picks
        // restart in the dialog.
        if (unlearnedWords[position] == 0) {
            NotifyDialog.show(supportFragmentManager, "提示", "恭喜您已全部学完",
                "重新开始", object : NotifyDialog.ActionListener {
                    override fun onClick() {
                        resetCategory(position)
                        // Counts are refreshed first so openCategory puts the post-reset unlearned
                        // count into the CategoryBean.
                        reloadUnlearned()
                        openCategory(position)
                    }
                })
        } else {
            openCategory(position)
        }
    }
    
    /**
     * 打开分类学习
     */
    private fun openCategory(position: Int) {
        val category = CategoryBean()
        // Builds the display label for ChooseNumActivity; Locale.getDefault decides the uppercase
        // mapping.
        category.category = WordDrillDatabase.getRussianLetters()[position].uppercase(Locale.getDefault())
        // learn carries the unlearned count, not the learned one; ChooseNumActivity subtracts it
        // from all.
        category.learn = unlearnedWords[position]
        category.all = totalWords[position]
        category.position = position + 1
        
        ChooseNumActivity.start(this, category)
        // Closes the grid, so a fresh grid with new counts is built the next time start is called.
        finish()
    }
    
    /**
     * 初始化数据
     */
    private fun initData() {
        adapter = WordListAdapter()
        
        // 获取类别总数
        totalWords = WordDrillDatabase.getInstance().getCategoryCounts()
        // 获取未学习的单词数
        unlearnedWords = WordDrillDatabase.getInstance().getUnlearnedCategoryCounts()
    }
    
    /**
     * 重新加载未学习的单词数
     */
    private fun reloadUnlearned() {
        unlearnedWords = WordDrillDatabase.getInstance().getUnlearnedCategoryCounts()
        adapter.setUnlearns(unlearnedWords)
    }
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initData()
        initGrid()
    }
    
    override val layoutId: Int get() {
        return R.layout.activity_wordlist
    }
    
    override fun onRestart() {
        super.onRestart()
        // Picks up counts changed elsewhere when this activity returns after being stopped.
        reloadUnlearned()
    }
    
    companion object {
        /**
         * 启动单词列表页面
         */
        fun start(context: Context?) {
            // A null context does nothing.
            context?.startActivity(Intent(context, WordListActivity::class.java))
        }
    }
}
