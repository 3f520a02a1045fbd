/*
 * Describes a listening item whose mp3 sits in the app's external files directory, in a subfolder
 * named by CategoryTable's lookup key for its type. getFileName builds the name, and isDownloaded
 * and getFilePath resolve that same folder and name, giving false or an empty string when context
 * is null.
 */
package com.cyleto.russiantool.model

import android.content.Context
import java.io.File
import java.io.Serializable

class ListenBean constructor(
    var id: Int= 0, var title: String = "", var content: String= "", var type: Int= 0
) : Serializable{

    /**
     * Not part of equals, hashCode or toString.
     */
    var tag = ""

    /**
     * Id 12 gives the key followed by 12.mp3.
     */
    fun getFileName(): String {
        return CategoryTable.getLookupKey(type) + id + ".mp3"
    }

    fun isDownloaded(context: Context?): Boolean {
        return context != null && File(context.getExternalFilesDir(CategoryTable.getLookupKey(type)), getFileName()).exists()
    }

    fun getFilePath(context: Context?): String {
        return if (context == null) "" else File(context.getExternalFilesDir(CategoryTable.getLookupKey(type)), getFileName()).path
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        return other is ListenBean && id == other.id && title == other.title && content == other.content && type == other.type
    }

    override fun hashCode(): Int {
        var result = id
        result = 31 * result + title.hashCode()
        result = 31 * result + content.hashCode()
        result = 31 * result + type
        return result
    }

    override fun toString(): String {
        return "ListenBean(id=$id, title=$title, content=$content, type=$type)"
    }
}
