/*
 * Callback receiving the selected word as a nullable string.
 */
package com.cyleto.russiantool.core.home

interface WordSelectListener {
  fun onWordSelected(word: String?)
}
