/*
 * Streams a file through an MD5 MessageDigest in 1024-byte chunks and renders the 16-byte digest
 * as lowercase hex, two characters per byte.
 */
package com.cyleto.russiantool.util

import java.io.File
import java.io.FileInputStream
import java.security.MessageDigest

object FileHasher {

    private val HEX_DIGITS = charArrayOf(
        '0', '1', '2', '3', '4', '5',
        '6', '7', '8', '9', 'a', 'b',
        'c', 'd', 'e', 'f'
    )

    private fun appendHexByte(b: Byte, buf: StringBuffer) {
        // Masking before shifting keeps the index in 0..15 despite signed bytes, e.g. byte 0xAB is
        // -85 as Int, masks to 0xA0 and shifts to 10 ('a'), while the low nibble gives 'b'.
        val hi = HEX_DIGITS[b.toInt() and 0xF0 shr 4]
        val lo = HEX_DIGITS[b.toInt() and 0x0F]
        buf.append(hi)
        buf.append(lo)
    }

    private fun toHexString(b: ByteArray, offset: Int = 0, len: Int = b.size): String {
        val buf = StringBuffer(len * 2)
        for (i in offset until offset + len) appendHexByte(b[i], buf)
        return buf.toString()
    }

    fun computeMd5(file: File): String? {
        return try {
            val digest = MessageDigest.getInstance("MD5")
            val fis = FileInputStream(file)
            val buffer = ByteArray(1024)
            var bytesRead = fis.read(buffer)
            while (bytesRead > 0) {
                digest.update(buffer, 0, bytesRead)
                bytesRead = fis.read(buffer)
            }
            fis.close()
            val hash = digest.digest()
            toHexString(hash)
        } catch (e: Exception) {
            e.printStackTrace()
            // Any failure, such as a missing or unreadable file, is printed and reported as null
            // instead of thrown.
            null
        }
    }
}
