/*
 * Generic callback that receives the clicked item of type T.
 */
package com.cyleto.russiantool.core.account.callback

interface ItemClickListener<T> {
    fun onItemClick(item: T)
}
