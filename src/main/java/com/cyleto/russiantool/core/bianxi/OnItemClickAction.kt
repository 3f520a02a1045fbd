/*
 * Callback through which a host activity receives a tapped word.
 */
package com.cyleto.russiantool.core.bianxi

import com.cyleto.russiantool.model.BianXiBean

interface OnItemClickAction {
    fun onWordSelected(word: BianXiBean)
}
