/*
 * Abstract base for banner views: a FrameLayout that also observes a lifecycle, so once it is
 * added as an observer to a lifecycle owner it receives the create, start, resume, pause, stop and
 * destroy events. Here each callback only writes a debug log, and subclasses override the ones
 * they need.
 */
package com.cyleto.lib.banner

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.widget.FrameLayout
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

/**
 * Both constructors require an AttributeSet, so code that builds this view directly must supply
 * one.
 */
abstract class BannerBaseView : FrameLayout, DefaultLifecycleObserver {

    private val tag = "BannerBaseView"

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun onCreate(owner: LifecycleOwner) {
        Log.d(tag, "onCreate")
    }

    override fun onResume(owner: LifecycleOwner) {
        Log.d(tag, "onResume")
    }

    override fun onPause(owner: LifecycleOwner) {
        Log.d(tag, "onPause")
    }

    override fun onStart(owner: LifecycleOwner) {
        Log.d(tag, "onStart")
    }

    override fun onStop(owner: LifecycleOwner) {
        Log.d(tag, "onStop")
    }

    override fun onDestroy(owner: LifecycleOwner) {
        Log.d(tag, "onDestroy")
    }

}
