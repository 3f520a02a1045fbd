/*
 * A TextView that applies FontManager's shared typeface when it is constructed, and keeps its
 * default typeface when that is null.
 */
package com.cyleto.russiantool.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import com.cyleto.russiantool.util.FontManager

class FontTextView(context: Context, attrs: AttributeSet) : TextView(context, attrs) {

    init {
        if (null != FontManager.typeface) {
            typeface = FontManager.typeface
        }
    }
}
