/*
 * A Serializable item whose progress and command can change after creation; title, subTitle and
 * type are private and not readable by callers.
 */
package com.cyleto.russiantool.model

import java.io.Serializable

data class PlayFile(
    private val title: String? = null,
    private val subTitle: String? = null,
    val path: String? = null,
    var progress: Int = 0,
    var command: Int = 0,
    private val type: Int = 0
) : Serializable
