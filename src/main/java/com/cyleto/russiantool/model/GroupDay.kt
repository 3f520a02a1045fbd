package com.cyleto.russiantool.model

/**
 * One day of the vocabulary book: the day and how many words were added on it.
 */
class GroupDay(val day: String, val count: Int)
