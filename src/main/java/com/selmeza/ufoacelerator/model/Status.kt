/*
 * Plain integer status codes; SELECTED equals LOADED and SELECTED_NOT_ALL equals LOADED_ALL
 * numerically.
 */
package com.selmeza.ufoacelerator.model

const val LOADING = 0
const val LOADED = 1
const val ERROR = 2
const val LOADED_ALL = 3
const val SELECTED = 1
const val NOT_SELECTED = 2
const val SELECTED_NOT_ALL = 3
