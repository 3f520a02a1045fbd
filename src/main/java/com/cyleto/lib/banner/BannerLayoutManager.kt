/*
 * A LinearLayoutManager whose smooth scrolls run at a speed set by a shared inch value.
 * smoothScrollToPosition builds a LinearSmoothScroller that reads that value to work out the time
 * per pixel, so a larger value gives a slower scroll.
 */
package com.cyleto.lib.banner

import android.content.Context
import android.util.AttributeSet
import android.util.DisplayMetrics
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

/**
 * <b>DESCRIPTION：</b> 设置滑动速度的LayoutManager <br>
 *
 */
class BannerLayoutManager : LinearLayoutManager {

    private var context: Context? = null

    /**
     * scrollInch lives in the companion object, so every instance shares it. The four-argument
     * constructor overwrites it for all instances, and the attribute constructor keeps whatever
     * value was last set, or 100.
     */
    companion object {
        /**
         * 每英寸滑过的距离 此值越大 滑动越慢
         */
        private var scrollInch = 100f
        fun getInch() = scrollInch
    }

    constructor(context: Context, orientation: Int, reverseLayout: Boolean, inch: Float) : super(
        context,
        orientation,
        reverseLayout
    ) {
        scrollInch = inch
        this.context = context
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(
        context, attrs, defStyleAttr, defStyleRes
    ) {
        this.context = context
    }


    override fun smoothScrollToPosition(
        recyclerView: RecyclerView,
        state: RecyclerView.State?,
        position: Int
    ) {
        val ctx = context!!
        val linearSmoothScroller: LinearSmoothScroller =
            object : LinearSmoothScroller(ctx) {


                /**
                 * 修改每英寸滑过的距离 此值越大 滑动越慢
                 */
                override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
                    // Returns milliseconds per pixel. With the default 100 on a 480 dpi screen
                    // this is about 0.21 ms, so a 1000 px scroll takes about 208 ms.
                    return getInch() / displayMetrics.densityDpi
                }
            }
        linearSmoothScroller.targetPosition = position
        startSmoothScroll(linearSmoothScroller)

    }


}
