/*
 * Reversible byte scrambling for stored text. textToBytes encodes UTF-8, shifts each byte up and
 * interleaves; bytesToText and decode undo both steps, so bytesToText(textToBytes(s)) returns s.
 * Null input gives an empty result.
 */
package com.cyleto.russiantool.database

import android.util.Base64

/**
 * <b>DESCRIPTION：</b> 对字节进行简单的打乱 <br>
 * <p>
 * 这算不上加密。打乱时每个字节先加 10，再按步长 7 交错重排；
 * 还原时先解交错，再每个字节减 10。
 */
internal object ByteScrambler {


    private const val STEP = 7               // 交错的步长
    private const val SHIFT = 10             // 整体平移的偏移量

    // 把每个字节整体加上偏移量
    private fun shiftUp(src: ByteArray?): ByteArray {
        if (src == null) return "".toByteArray(Charsets.UTF_8)
        val out = ByteArray(src.size)
        for (i in src.indices) {
            // Addition wraps within a byte: 120 + 10 becomes -126, and the subtraction in
            // shiftDown wraps it back to 120.
            out[i] = (src[i] + SHIFT).toByte()
        }
        return out
    }

    // 把每个字节整体减去偏移量
    private fun shiftDown(src: ByteArray?): ByteArray {
        if (src == null) return "".toByteArray(Charsets.UTF_8)
        val out = ByteArray(src.size)
        for (i in src.indices) {
            out[i] = (src[i] - SHIFT).toByte()
        }
        return out
    }

    // 步长交错重排：把数据分成 7 段，各段的第 i 个字节依次放到 i*7 起的 7 个位置上
    private fun interleave(src: ByteArray?): ByteArray {
        if (src == null) return "".toByteArray(Charsets.UTF_8)
        val out = ByteArray(src.size)
        // Only the first block*7 bytes are reordered. For 15 bytes, block is 2: out[0..6] takes
        // src[0,2,4,6,8,10,12], out[7..13] takes src[1,3,5,7,9,11,13], and src[14] stays at index
        // 14. Inputs under 7 bytes come back unchanged.
        val block = src.size / STEP
        for (i in 0 until block) {
            val dst = i * STEP
            out[dst] = src[i]
            out[dst + 1] = src[block + i]
            out[dst + 2] = src[block * 2 + i]
            out[dst + 3] = src[block * 3 + i]
            out[dst + 4] = src[block * 4 + i]
            out[dst + 5] = src[block * 5 + i]
            out[dst + 6] = src[block * 6 + i]
        }
        // 块整除后会剩几个散落字节拼到最尾巴
        val rest = block * STEP
        src.copyInto(out, rest, rest, src.size)
        return out
    }

    // 解交错 逆的重排 把步长交错摊开的字节捋回原本的顺序
    private fun deinterleave(src: ByteArray?): ByteArray {
        if (src == null) return "".toByteArray(Charsets.UTF_8)
        val out = ByteArray(src.size)
        val block = src.size / STEP
        // Puts each group of 7 back into the segment slots interleave took them from. Both sides
        // derive block from the same length, so the tail bytes line up without extra bookkeeping.
        for (i in 0 until block) {
            val s = i * STEP
            out[i] = src[s]
            out[block + i] = src[s + 1]
            out[block * 2 + i] = src[s + 2]
            out[block * 3 + i] = src[s + 3]
            out[block * 4 + i] = src[s + 4]
            out[block * 5 + i] = src[s + 5]
            out[block * 6 + i] = src[s + 6]
        }
        val rest = block * STEP
        src.copyInto(out, rest, rest, src.size)
        return out
    }

    // Base64 解出字节，再还原成文字
    fun decode(src: String): String {
        // Expects Base64 without line breaks, holding bytes in the form textToBytes produces.
        return bytesToText(Base64.decode(src, Base64.NO_WRAP))
    }

    // 文字 → 打乱后的字节
    fun textToBytes(text: String?): ByteArray {
        if (text == null) return "".toByteArray(Charsets.UTF_8)
        return interleave(shiftUp(text.toByteArray(Charsets.UTF_8)))
    }

    // 打乱的字节 → 文字
    fun bytesToText(data: ByteArray?): String {
        if (data == null) return ""
        // Undoes both steps of textToBytes; a null array gives an empty string.
        return String(shiftDown(deinterleave(data)), Charsets.UTF_8)
    }
}
