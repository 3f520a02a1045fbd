package com.wh.russiandictionary.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.l0_2;

/**
 * Only the two-argument constructor exists, so it is built from layout XML.
 */
public final class FontTextView extends l0_2 {

    public FontTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }
}
