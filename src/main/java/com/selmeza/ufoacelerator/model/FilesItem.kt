/*
 * Describes one named entry with its file paths, size and optional app or drawable icon source.
 */
package com.selmeza.ufoacelerator.model

import android.content.pm.ApplicationInfo

class FilesItem(
    val name: String,
    val filePathes: ArrayList<String>,
    var fileSize: Long = 0,
    val applicationInfo: ApplicationInfo? = null,
    val drawableResId: Int = 0,
    var state: Int = SELECTED) : Comparable<FilesItem> {
    /**
     * Orders by fileSize ascending, e.g. 10 against 20 gives -1, so sorting puts the smallest
     * first.
     */
    override fun compareTo(other: FilesItem): Int {
        return when{
            fileSize < other.fileSize -> -1
            fileSize == other.fileSize ->  0
           else -> 1
        }
    }
}
