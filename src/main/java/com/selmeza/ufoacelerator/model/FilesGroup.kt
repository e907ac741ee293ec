/*
 * Groups files under one name with a size total; the default state reuses AppItem.SOCIAL, value 1.
 */
package com.selmeza.ufoacelerator.model

class FilesGroup(
    var name: String,
    var fileSize: Long = 0,
    var filesItemList: ArrayList<FilesItem> = ArrayList(),
    var state: Int = AppItem.SOCIAL) {

    companion object{
        const val CACHE = 1
        const val APK = 2
        const val TEMP = 3
    }
}
