/*
 * Base fragment that inflates the layout named by layoutId. It applies the app font once the view
 * exists and calls releaseViews when the view is destroyed, so subclasses can drop their view
 * references.
 */
package com.cyleto.russiantool.core

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import com.cyleto.russiantool.util.FontManager

abstract class BaseFragment : Fragment() {
    @get:LayoutRes
    abstract val layoutId: Int

    open fun releaseViews() {}
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(layoutId, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        FontManager.applyFontToPage(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // This runs after super, so the view is already being torn down and must not be used
        // again.
        releaseViews()
    }
}
