/*
 * Base swipe-back activity. onCreate sets the layout from layoutId and tints the status bar. It
 * installs a view with id mToolbar as the action bar, with a back arrow that calls onBackPressed,
 * and applies the app font. getResources resets the font scale so text ignores the system size
 * setting.
 */
package com.cyleto.russiantool.core

import android.content.res.Configuration
import android.content.res.Resources
import android.os.Bundle
import android.view.View
import androidx.annotation.ColorRes
import androidx.appcompat.widget.Toolbar
import com.cyleto.russiantool.R
import com.cyleto.russiantool.util.FontManager
import me.imid.swipebacklayout.lib.app.SwipeBackActivity

abstract class ToolbarActivity : SwipeBackActivity() {
    /**
     * The view is typed Any? because the lookup can return null or a view that is not a Toolbar.
     */
    private var toolbar: Any? = null

    // ignore the system font scale
    override fun getResources(): Resources {
        val res = super.getResources()
        if (res != null && res.configuration.fontScale != 1f) {
            val newConfig = Configuration()
            // setToDefaults replaces the whole configuration with default values, not only
            // fontScale. The reset runs only when fontScale is not 1.
            newConfig.setToDefaults()
            res.updateConfiguration(newConfig, res.displayMetrics)
        }
        return res
    }

    override fun onConfigurationChanged(configuration: Configuration) {
        if (configuration.fontScale != 1f) {
            // Reading resources runs the reset in getResources.
            resources
        }
        super.onConfigurationChanged(configuration)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(layoutId)
        com.sunzn.tinker.library.a(this).a(statusBarColor)
        toolbar = findViewById<View>(R.id.mToolbar)
        val bar = toolbar
        // The action bar and back handling are wired only when the found view is a Toolbar.
        // Otherwise supportActionBar stays as the theme provides it.
        if (bar != null && bar is Toolbar) {
            setSupportActionBar(bar)
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            bar.setNavigationOnClickListener { onBackPressed() }
        }
        FontManager.applyFontToActivity(this)
    }

    /** Shows or hides the toolbar's back arrow. */
    fun setBackEnabled(enabled: Boolean) {
        supportActionBar?.setDisplayHomeAsUpEnabled(enabled)
    }

    protected abstract val layoutId: Int
    /**
     * This is a color resource id. Subclasses override it to tint the status bar differently.
     */
    @get:ColorRes
    open val statusBarColor: Int
        get() = R.color.colorPrimaryDark
}
