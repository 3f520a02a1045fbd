/*
 * Lets the user pick how many words of one category to study, then hands off to
 * LearnWordsActivity. The CategoryBean arrives as a serializable extra from WordListActivity and
 * is read in onCreate before initViews uses it. The radio group updates selectedNum until the
 * learn button launches the session and closes this screen.
 */
package com.cyleto.russiantool.core.words

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.RadioGroup
import android.widget.TextView
import com.cyleto.russiantool.R
import com.cyleto.russiantool.core.ToolbarActivity
import com.cyleto.russiantool.model.CategoryBean
import com.cyleto.russiantool.util.TextFormatter

class ChooseNumActivity : ToolbarActivity(), RadioGroup.OnCheckedChangeListener {
    
    /**
     * This value is used as-is if no radio change ever fires.
     */
    private var selectedNum = 30
    
    /**
     * 初始化界面
     */
    private fun initViews() {
        title = "选择单词数"
        
        // 显示类别信息
        val categoryView = findViewById<TextView>(R.id.mCatelogView)
        categoryView.text = TextFormatter.formatCategory(category.category)
        
        val learnProgressView = findViewById<TextView>(R.id.mLearnProgressView)
        // WordListActivity stores the unlearned count in learn, so the first argument is the
        // number already learned; for example, all 120 and learn 80 give 40 of 120.
        learnProgressView.text = TextFormatter.formatProgress(
            category.all - category.learn,
            category.all
        )
        
        // 设置选择监听器
        val radioGroup = findViewById<RadioGroup>(R.id.mRadioGroup)
        radioGroup.setOnCheckedChangeListener(this)
        
        // 设置按钮点击事件
        val learnButton = findViewById<Button>(R.id.btn_learn_choosenums)
        learnButton.setOnClickListener {
            // position is already 1-based, as set by WordListActivity.openCategory. finish removes
            // this screen, so leaving the session does not come back here.
            LearnWordsActivity.start(this, category.position, selectedNum)
            finish()
        }
    }
    
    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        // Any other id leaves selectedNum unchanged.
        when(checkedId) {
            R.id.rg_10_choosenums -> selectedNum = 10
            R.id.rg_20_choosenums -> selectedNum = 20
            R.id.rg_30_choosenums -> selectedNum = 30
            R.id.rg_40_choosenums -> selectedNum = 40
            R.id.rg_50_choosenums -> selectedNum = 50
        }
    }
    
    private lateinit var category: CategoryBean
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        // Throws if the extra is absent or is not a CategoryBean. It must run before initViews,
        // which reads the lateinit category.
        category = intent.getSerializableExtra("category") as CategoryBean
        
        // 初始化界面
        initViews()
    }
    
    override val layoutId: Int get() {
        return R.layout.activity_word_choosenums
    }
    
    companion object {
        /**
         * 启动选择单词数页面
         */
        fun start(context: Context, category: CategoryBean) {
            val intent = Intent(context, ChooseNumActivity::class.java).apply {
                putExtra("category", category)
            }
            context.startActivity(intent)
        }
    }
}
