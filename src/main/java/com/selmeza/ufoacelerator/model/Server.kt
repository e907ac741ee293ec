/*
 * Immutable server entry holding a display name, locale, numeric id and latency.
 */
package com.selmeza.ufoacelerator.model

data class Server(val name: String, val locale: String, val id: Int, val latency: Int)
