package com.selmeza.ufoacelerator.model

/**
 * Holds no members; the status constants are top-level values in StatusKt.
 */
object Status {

}
