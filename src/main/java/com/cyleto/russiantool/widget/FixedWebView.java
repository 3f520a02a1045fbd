/*
 * Android WebView subclass keeping only the constructor that XML layout inflation calls.
 */
package com.cyleto.russiantool.widget;

import android.content.Context;
import android.util.AttributeSet;

public class FixedWebView extends android.webkit.WebView {

    public FixedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
