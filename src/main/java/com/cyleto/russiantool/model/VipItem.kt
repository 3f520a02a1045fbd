package com.cyleto.russiantool.model

/**
 * A VIP offer: the amount paid ([sums], in yuan) and its description.
 */
class VipItem(val sums: String, val title: String)
