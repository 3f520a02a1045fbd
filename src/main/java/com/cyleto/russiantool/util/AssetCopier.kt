package com.cyleto.russiantool.util

import java.io.File
import java.io.InputStream

/**
 * File helpers for the bundled data: copying a raw resource or a download into a file, and
 * reading text resources.
 */
object AssetCopier {
    /** Creates the parent folders of [file], so a database or copy can be written there. */
    fun prepareFile(file: File) {
        file.parentFile?.mkdirs()
    }

    /** Writes [input] to [file], replacing what was there, and closes the stream. */
    fun copyToFile(input: InputStream, file: File) {
        prepareFile(file)
        input.use { src -> file.outputStream().use { src.copyTo(it) } }
    }

    fun delete(file: File) {
        if (file.exists()) {
            file.delete()
        }
    }

    fun readLines(input: InputStream, charset: String): List<String> {
        return input.use { it.reader(charset(charset)).readLines() }
    }
}
