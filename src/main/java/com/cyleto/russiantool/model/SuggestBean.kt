/*
 * A key-value pair whose k and v can be reassigned; the private id still counts in equals and
 * hashCode.
 */
package com.cyleto.russiantool.model

data class SuggestBean(private val id: Int = 0, var k: String = "", var v: String = "") {
}
