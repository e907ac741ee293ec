@file:JvmName("TypeKt")

package com.selmeza.ufoacelerator.model

const val SPEED_UP = 0
const val CLEAN = 1
const val BATTERY_PROTECTION = 2
const val CPU = 3
/**
 * Negative values match no Type entry, so getItems keeps all four entries for them.
 */
const val FlASHLIGHT = -100
const val CLEAR_APP = -200
