package com.selmeza.ufoacelerator.utils

/**
 * Holds no members; helpers are the top-level declarations in UtilsKt.
 */
object Utils
