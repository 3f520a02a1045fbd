/*
 * A FixedWebView subclass that forwards each scroll change, with new and old offsets, to one
 * listener set through setXOnScrollChangeListener. The listener is called after the superclass
 * handles the change. Passing null stops the forwarding, and a later call replaces the earlier
 * listener.
 */
package com.cyleto.russiantool.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

class WebView(context: Context, attrs: AttributeSet?) : FixedWebView(context, attrs) {
    private var scrollListener: OnScrollChangeListener? = null

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        return super.dispatchTouchEvent(ev)
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        scrollListener?.onWebScrollChanged(l, t, oldl, oldt)
    }

    fun setXOnScrollChangeListener(listener: OnScrollChangeListener?) {
        scrollListener = listener
    }

    fun setXOnMoveListener(listener: OnMoveListener?) {
    }

    interface OnMoveListener{
        fun selectPreviousTab()
        fun selectNextTab()
    }

    interface OnScrollChangeListener {
        fun onWebScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int)
    }
}
