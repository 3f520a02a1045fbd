/*
 * Single no-argument refresh() hook for implementers; it returns nothing.
 */
package com.cyleto.russiantool.core.home

interface Refreshable {
  fun refresh()
}
