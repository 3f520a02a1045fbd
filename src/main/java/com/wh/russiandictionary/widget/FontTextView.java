/*
 * AppCompatTextView subclass adding nothing beyond the two-argument constructor used by layout XML
 * inflation.
 */
package com.wh.russiandictionary.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public final class FontTextView extends AppCompatTextView {

    public FontTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }
}
