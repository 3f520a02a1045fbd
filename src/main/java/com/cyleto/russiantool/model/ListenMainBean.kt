/*
 * An immutable entry whose icon and subTitle are private, so callers can read only title and type.
 */
package com.cyleto.russiantool.model

data class ListenMainBean(
    private val icon: String = "",
    val title: String = "",
    private val subTitle: String = "",
    val type: Int = 0
)
