/*
 * Base for home fragments: adds an onQueryChanged hook whose default does nothing, so subclasses
 * that ignore queries need no override.
 */
package com.cyleto.russiantool.core.home.fragment

import com.cyleto.russiantool.core.BaseFragment

abstract class HomeBaseFragment : BaseFragment() {
  open fun onQueryChanged(key: String) {}

  override fun onDestroyView() {
    super.onDestroyView()
  }
}
