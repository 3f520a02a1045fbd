/*
 * Extends FixedWebView to report vertical scroll changes to one ScrollChangeListener, set through
 * setXOnScrollChangeListener. A later call replaces the earlier listener, and null stops
 * reporting. Touch dispatch goes straight to the superclass, and the move-listener setter stores
 * nothing.
 */
package com.wh.russiandictionary.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public final class WebView extends FixedWebView {
    public ScrollChangeListener scrollChangeListener;

    public WebView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public interface MoveListener {
    }

    @Override // android.webkit.WebView
    public final boolean dispatchTouchEvent(MotionEvent motionEvent) {
        return super.dispatchTouchEvent(motionEvent);
    }

    public interface ScrollChangeListener {
        void onScrollYChanged(int scrollY);
    }

    /**
     * Super runs first; the listener gets only the new vertical offset t, not the old one or the
     * horizontal offset.
     */
    @Override // android.view.View, android.webkit.WebView
    public final void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // The field is read into a local once, so the null check and the call use the same
        // listener.
        ScrollChangeListener listener = this.scrollChangeListener;
        if (listener != null) {
            listener.onScrollYChanged(t);
        }
    }

    public final void setXOnMoveListener(MoveListener moveListener) {
    }

    public final void setXOnScrollChangeListener(ScrollChangeListener listener) {
        this.scrollChangeListener = listener;
    }
}
