/*
 * Mutable data holder; strings default to null, local to true.
 */
package com.cyleto.russiantool.model

import androidx.annotation.Keep

@Keep
data class ADBean constructor(
    var cover: String? = null, var url: String? = null, var title: String? = null, var local: Boolean? = true
)
