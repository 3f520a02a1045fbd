/*
 * Hosts the word book and switches one container between two fragments: words grouped by type
 * (NewWordTypeFragment) or by day (NewWordDayFragment). onCreate must call initViews before
 * selectInitialMode, because switchMode dereferences the menu, shader and label views that
 * initViews looks up. Tapping the title drops down a menu with a shading view behind it, and fenzu
 * and riqi call switchMode. switchMode hides the menu and swaps the fragment only if the other
 * kind is shown. It then highlights the chosen entry and stores the choice in
 * AppPrefs.isFenZhuByDay, so the next launch starts in the same mode.
 */
package com.cyleto.russiantool.core.collection

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import com.cyleto.russiantool.R
import com.cyleto.russiantool.core.ToolbarActivity
import com.cyleto.russiantool.core.account.CollActivity
import com.cyleto.russiantool.core.collection.fragment.NewWordDayFragment
import com.cyleto.russiantool.core.collection.fragment.NewWordTypeFragment
import com.cyleto.russiantool.util.AppPrefs

/**
 * 生词本列表的容器
 */
class CollectionGroupActivity : ToolbarActivity(), View.OnClickListener {

    /**
     * Drop-down menu holding the two mode entries. Its visibility is the menu's open or closed
     * state, which switchMode and onClick check.
     */
    private var menuView: View? = null
    private var titleView: TextView? = null
    private var backButton: View? = null
    private var fenzuText: TextView? = null
    private var riqiText: TextView? = null
    /**
     * Backdrop shown together with the menu; a tap on it closes the menu.
     */
    private var shaderView: View? = null
    private var fenzuIcon: ImageView? = null
    private var riqiIcon: ImageView? = null

    companion object {

        /**
         * 启动本Activity
         */
        fun start(context: Context?) {
            if (context != null) {
                context.startActivity(Intent(context, CollectionGroupActivity::class.java))
            }
        }

    }

    /**
     * 加载显示"生词本"的时候，判断是按分组管理还是按日期管理：
     */
    private fun selectInitialMode() {
        // switchMode writes this same flag back, so this only re-applies the saved choice.
        if (AppPrefs.isFenZhuByDay) {
            switchMode(ViewMode.Day)
        } else {
            switchMode(ViewMode.FenZu)
        }
    }

    /**
     * 初始化控件。
     */
    private fun initViews() {
        backButton = findViewById(R.id.title_back)
        menuView = findViewById(R.id.ll_menu_collection_group)
        shaderView = findViewById(R.id.bg_shader)
        titleView = findViewById<TextView>(R.id.title)
        fenzuText = findViewById<TextView>(R.id.tv_fenzu_menu_collection_group)
        fenzuIcon = findViewById<ImageView>(R.id.iv_fenzu_menu_collection_group)
        riqiText = findViewById<TextView>(R.id.tv_riqi_menu_collection_group)
        riqiIcon = findViewById<ImageView>(R.id.iv_riqi_menu_collection_group)
        titleView!!.text = "生词本"
        backButton!!.setOnClickListener(this)
        titleView!!.setOnClickListener(this)
        shaderView!!.setOnClickListener(this)
        findViewById<View>(R.id.right).setOnClickListener(this)
        // The menu starts closed, and switchMode and onClick keep the menu and shader visibility
        // in step.
        menuView!!.visibility = View.GONE
        shaderView!!.visibility = View.GONE
    }

    /**
     * 切换至按日归类或按分组归类生词的显示形式
     * @param mode 按日归类或按分组归类
     */
    private fun switchMode(mode: ViewMode) {
        // The slide-up animation plays only if the menu was open, as when a mode is picked from
        // it. On the first call from onCreate the menu is already GONE, so no animation runs.
        if (menuView!!.visibility == View.VISIBLE) {
            val anim = AnimationUtils.loadAnimation(this, R.anim.menu_anim_up)
            menuView!!.startAnimation(anim)
        }
        menuView!!.visibility = View.GONE
        shaderView!!.visibility = View.GONE
        val fm = supportFragmentManager
        val currentFragment = fm.findFragmentById(R.id.fl_container_newword)
        if (mode === ViewMode.Day) {
            if (currentFragment == null || currentFragment is NewWordTypeFragment) {
                // 只有没有显示按天数归类显示生词或者显示的是按照类型展示的生词列表的时候才需要切换。
                val transaction = fm.beginTransaction()
                transaction.replace(R.id.fl_container_newword, NewWordDayFragment())
                // commitAllowingStateLoss lets the swap go through even after the activity's state
                // has been saved. The cost is that the swap can be lost if that state is restored.
                transaction.commitAllowingStateLoss()
            }
            riqiText!!.setTextColor(resources.getColor(R.color.cf76c05))
            riqiIcon!!.visibility = View.VISIBLE
            fenzuText!!.setTextColor(resources.getColor(R.color.c8f8f8f))
            fenzuIcon!!.visibility = View.GONE
            // Saved on every call, even when no fragment was replaced, so the preference always
            // matches the highlighted entry.
            AppPrefs.isFenZhuByDay = true
        } else {
            if (currentFragment == null || currentFragment is NewWordDayFragment) {
                val transaction = fm.beginTransaction()
                transaction.replace(R.id.fl_container_newword, NewWordTypeFragment())
                transaction.commitAllowingStateLoss()
            }
            fenzuText!!.setTextColor(resources.getColor(R.color.cf76c05))
            fenzuIcon!!.visibility = View.VISIBLE
            riqiText!!.setTextColor(resources.getColor(R.color.c8f8f8f))
            riqiIcon!!.visibility = View.GONE
            AppPrefs.isFenZhuByDay = false
        }
    }

    /**
     * 用户选择了“按分组查看生词”
     */
    fun fenzu(view: View) {
        switchMode(ViewMode.FenZu)
    }

    /**
     * 按钮点击
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.title_back -> finish()
            R.id.right -> CollActivity.start(this)
            // A title tap toggles the menu. Opening plays menu_anim_down and shows the shader;
            // closing plays menu_anim_up and hides both.
            R.id.title ->                 //点击“生词本”的标题部分
                if (menuView!!.visibility == View.GONE) {
                    val anim = AnimationUtils.loadAnimation(this, R.anim.menu_anim_down)
                    menuView!!.startAnimation(anim)
                    menuView!!.visibility = View.VISIBLE
                    shaderView!!.visibility = View.VISIBLE
                } else {
                    val anim = AnimationUtils.loadAnimation(this, R.anim.menu_anim_up)
                    menuView!!.startAnimation(anim)
                    menuView!!.visibility = View.GONE
                    shaderView!!.visibility = View.GONE
                }
            // A tap on the backdrop animates the menu closed only if it is open; the shader ends
            // up hidden either way.
            R.id.bg_shader -> {
                if (menuView!!.visibility == View.VISIBLE) {
                    val anim = AnimationUtils.loadAnimation(this, R.anim.menu_anim_up)
                    menuView!!.startAnimation(anim)
                    menuView!!.visibility = View.GONE
                    shaderView!!.visibility = View.GONE
                }
                shaderView!!.visibility = View.GONE
            }
        }
    }

    override val layoutId: Int get() {
        return R.layout.activity_collectiongroup
    }

    /**
     * 当Activity第一次显示的时候，需要加载生词的内容
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViews()
        selectInitialMode()
    }

    /**
     * 用户选择了“按日期查看生词”
     */
    fun riqi(view: View) {
        switchMode(ViewMode.Day)
    }

    /**
     * 表示归类生词的方式：按日期or按分类型
     */
    enum class ViewMode {
        FenZu, // 按分类型的方式
        Day // 按日期的方式
    }

}
