package com.cyleto.russiantool.model

/**
 * One day of the vocabulary book: the day and how many words were added on it.
 */
class GroupDay(private val mDay: String, val count: Int) {
    fun getmDay(): String = mDay
}
