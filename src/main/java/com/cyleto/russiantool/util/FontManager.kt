/*
 * Holds the app-wide font choice and applies it to view trees. The chosen index is stored in
 * AppPrefs.typefaceIndex; loadTypeface reads it back and loads the matching asset font, so init
 * must run before the apply methods have a typeface to set. Index 0 means the system font and
 * leaves typeface null, in which case applying changes nothing.
 */
package com.cyleto.russiantool.util

import android.app.Activity
import android.content.Context
import android.graphics.Typeface
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.get
import com.cyleto.russiantool.App
import com.cyleto.russiantool.core.BaseFragment
import com.cyleto.russiantool.widget.FontTextView

object FontManager  {

    /**
     * Entry 0 is a label for the system font, not a path; later entries are asset paths passed to
     * Typeface.createFromAsset.
     */
    val fontNames = arrayListOf("系统", "fonts/times.ttf")

    var typeface: Typeface? = null
        private set

    private var position = 0

    /**
     * Out-of-range positions fall back to the system label, e.g. 5 with two entries.
     */
    val fontName: String
        get() {
            return if (position in 0..(fontNames.size - 1)) {
                fontNames[position]
            } else "系统"
        }

    fun isSystemFont(): Boolean {
        return "系统" == fontName
    }

    fun init(context: Context) {
        loadTypeface(context)
    }

    fun applyFontToActivity(activity: Activity?) {
        if (activity != null) {
            try {
                val viewGroup = activity.window.decorView
                if (viewGroup is ViewGroup) {
                    applyFontToViews(viewGroup)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun applyFontToPage(fragment: BaseFragment?) {
        if (fragment != null) {
            try {
                val root = fragment.view
                if (root is ViewGroup) {
                    applyFontToViews(root)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Walks the children depth-first: groups recurse, FontTextView is skipped, any other TextView
     * gets the typeface. root itself is never restyled.
     */
    private fun applyFontToViews(root: ViewGroup) {
        if (root.childCount > 0) {
            val size = root.childCount
            for (i in 0 until size) {
                val v = root[i]
                if (v is ViewGroup) applyFontToViews(v)
                else if (v is FontTextView) {
                    continue
                } else if (v is TextView) applyTypeface(v)
            }
        }
    }

    private fun applyTypeface(tv: TextView) {
        if (typeface != null) tv.typeface = typeface
    }

    /**
     * Null or unlisted names are ignored; otherwise the index is saved and the font reloaded at
     * once with the application context. Views already on screen keep their font until an apply
     * method runs again.
     */
    fun setFontName(fontName: String?) {
        try {
            if (fontName != null && fontNames.contains(fontName)) {
                AppPrefs.typefaceIndex = fontNames.indexOf(fontName)
                loadTypeface(App.app)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    fun loadTypeface(context: Context) {
        position = AppPrefs.typefaceIndex
        // Index 0 and out-of-range values both leave typeface null.
        if (position in 1..(fontNames.size - 1)) {
            typeface = Typeface.createFromAsset(context.assets, fontNames[position])
        } else {
            typeface = null
        }
    }
}
