/*
 * Builds display text for the app: HTML Spanned strings with red highlights, and duration and
 * clock strings. It also checks strings for special or Cyrillic characters. It loads a
 * '#'-separated pinyin resource into two parallel lists. It extracts Russian word forms from HTML
 * table text: extractCandidates strips tags and separators from the output of extractTables and
 * filters the pieces with startsWithCyrillic. The methods hold no state between calls.
 */
package com.cyleto.russiantool.util

import android.content.Context
import android.text.Html
import android.text.Spanned
import com.cyleto.russiantool.R
import com.cyleto.russiantool.model.WordBean
import java.util.Locale

object TextFormatter {

    /**
     * 获取生词组名称的高亮文本
     */
    fun formatCategory(category: String): Spanned {
        return Html.fromHtml("生词组:<font size='3' color='red'>" + category + "</font>")
    }

    /**
     * 获取单词重音字母高亮的文本
     */
    fun highlightWord(word: WordBean): Spanned {
        // zhongyin is the 1-based position of the stressed letter; 0 means no stress mark, so the
        // word is shown plain.
        if (word.zhongyin == 0) {
            return Html.fromHtml(word.ruword)
        }
        val html = StringBuffer(word.ruword)
        html.insert(word.zhongyin - 1, "<font color='red'>")
        // The opening tag is 18 characters, so this index lands just after the single stressed
        // letter: ruword "мама" with zhongyin 2 becomes "м<font color='red'>а</font>ма".
        html.insert(word.zhongyin + 17 + 1, "</font>")
        return Html.fromHtml(html.toString())
    }

    /**
     * 获取学习进度,进度信息文本格式化
     */
    fun formatProgress(learned: Int, total: Int): Spanned {
        var strInfo = "已累计学习" +
                "<font size='3' color='red'>" +
                learned +
                "</font>" +
                "词，当前生词本" +
                "<font size='3' color='red'>" +
                total +
                "</font>" +
                "词"
        return Html.fromHtml(strInfo)
    }

    /**
     * 格式化毫秒数为包含详细小时和分钟的字符串
     *
     * @param diff
     * 毫秒数
     */
    fun formatDuration(diff: Long): String {
        // Seconds are truncated and, once hours are shown, dropped: 3,900,000 ms is 3900 s, 65
        // min, 1 h, giving "1小时5分钟"; 90,000 ms gives "1分钟30秒".
        val diffSecond = (diff / 1000).toInt()
        val diffMinute = diffSecond / 60
        val diffHour = diffMinute / 60
        return if (diffHour > 0) {
            if (diffMinute % 60 == 0) diffHour.toString() + "小时" else diffHour
                .toString() + "小时" + diffMinute % 60 + "分钟"
        } else if (diffMinute > 0) {
            if (diffSecond % 60 == 0) diffMinute.toString() + "分钟" else diffMinute.toString() + "分钟" + diffSecond % 60 + "秒"
        } else {
            diffSecond.toString() + "秒"
        }
    }

    /**
     * 判断字符串不包含特殊字符
     *
     * @param str
     * 检测文本
     * @return 包含返回false, 不包含返回true
     */
    fun hasNoSpecialChars(str: String?): Boolean {
        var flag = true
        // Null or empty input counts as not clean and returns false.
        if (str != null && str.isNotEmpty()) {
            for (element in str) {
                if ("~!:';?@#$%^&*()/<>[]{}|\\".contains(element.toString())) {
                    flag = false
                    break
                }
            }
        } else {
            return false
        }
        return flag
    }

    /**
     * 判断字符串是否以俄文开头
     *
     * @param s
     * String
     * @return 以俄文开头返回true, 否则返回false
     */
    fun startsWithCyrillic(s: String?): Boolean {
        if (s != null && s.isNotEmpty()) {
            // The range covers only lowercase а through ё, so a capitalised word does not match.
            val regEx = "^[\u0430-\u0451].*"
            return s.matches(Regex(regEx))
        }
        return false
    }

    /**
     * 判断字符串俄文占多数
     *
     * @param s
     * String
     * @return 返回true, 否则返回false
     */
    fun isMostlyCyrillic(s: String?): Boolean {
        if (s != null && s.isNotEmpty()) {
            var cyrillicCount = 0
            var otherCount = 0
            for (c in s) {
                // Codes 1000 to 1200 count as Cyrillic and ties return true; "мир1" has 3 against
                // 1, so it returns true.
                if (c.code in 1000..1200) {
                    cyrillicCount++
                } else {
                    otherCount++
                }
            }
            return cyrillicCount >= otherCount
        }
        return false
    }

    /**
     * 判断字符串是否以俄文字母(Ё至ё)或重音符开头
     *
     * @param key 搜索内容
     * @return true 或者 false
     */
    fun startsWithRussianYo(key: String): Boolean {
        val pattern = "^[\u0401-\u0451\u0301].*"
        return key.matches(Regex(pattern))
    }

    /**
     * 标记字符
     *
     * @param source 获取原文字
     * @return 修改后文字
     */
    fun markCaret(source: String?): String {
        if (source == null) {
            return ""
        }
        val content = StringBuffer()
        for (i in source.indices) {
            val ch = source[i]
            // A '^' marks the character before it: the opening tag goes in front of the last
            // appended character and the closing tag after it, so "ма^ма" becomes "м<font
            // color='red'>а</font>ма".
            if (ch == '^') {
                content.insert(content.length - 1, "<font color='red'>")
                content.append("</font>")
                continue
            }
            content.append(ch)
        }
        return content.toString()
    }

    /**
     * 毫秒数转换为00:00
     *
     * @param millisecond 毫秒数
     * @return 00:00格式文本
     */
    fun formatClock(millisecond: Int): String {
        // Adding 200 ms rounds up values just under a second: 59,850 ms becomes 60 s and "01:00".
        // Minutes are not capped, so 100 minutes prints three digits.
        var second = (millisecond + 200) / 1000
        val minute = second / 60
        second %= 60
        var strSecond = "$second"
        if (second < 10) {
            strSecond = "0$strSecond"
        }
        var strMinute = "$minute"
        if (minute < 10) {
            strMinute = "0$strMinute"
        }
        return "$strMinute:$strSecond"
    }

    /**
     * keys and values are filled together, so the same index pairs a key with its value.
     */
    class PinyinIndex {
        val keys: MutableList<String> = ArrayList()
        val values: MutableList<String> = ArrayList()
    }

    /**
     * 读取拼音资源, 每行以#分隔键和值
     */
    fun loadPinyinIndex(context: Context): PinyinIndex {
        val pinyinIndex = PinyinIndex()
        val inputStream = context.resources.openRawResource(R.raw.pinyin)
        val lines = AssetCopier.readLines(inputStream, "utf-8")
        for (line in lines) {
            // Each line needs a '#'; the key is the text before the first '#' and the value is
            // everything after it.
            val key = line.substring(0, line.indexOf("#"))
            val value = line.substring(line.indexOf("#") + 1)
            pinyinIndex.keys.add(key)
            pinyinIndex.values.add(value)
        }
        return pinyinIndex
    }

    /**
     * 截取table标签中数据
     *
     * @param html html标签文本
     * @return table标签中数据
     */
    private fun extractTables(html: String): String {
        // html must contain "<table>". Each call takes the text up to the first "</table>" and
        // recurses on the rest, so all tables are joined in order.
        val result = html.substring(html.indexOf("<table>"), html.indexOf("</table>") + "</table>".length)
        val rest = html.substring(html.indexOf("</table>") + "</table>".length)
        return if (rest.isNotEmpty() && rest.contains("<table>")) {
            result + extractTables(rest)
        } else {
            result
        }
    }

    /**
     * 从表格文本中提取俄文词形, 不含原形和重复项
     */
    fun extractCandidates(baseForm: String, bianhua: String): List<String> {
        // 去除多余空格和其它杂项, 然后分解单词
        val lowerBaseForm = baseForm.trim { it <= ' ' }.lowercase(Locale.getDefault())
        val tables = extractTables(bianhua)
        val words: MutableList<String> = ArrayList()
        // Stress marks (U+0301) and the digit 2 are removed and the label 同一或二格 is dropped. Table
        // tags, commas, spaces, slashes and full-width commas all become line breaks, so each cell
        // splits into single tokens.
        var tempWords = tables
            .replace("2", "")
            .replace("\u0301", "")
            .replace("同一或二格", "")
            .replace("<table>", "")
            .replace("</table>", "")
            .replace("</tr>", "\n")
            .replace("</td>", "\n")
            .replace("<td>", "\n")
            .replace(",", "\n")
            .replace(" ", "\n")
            .replace("，", "\n")
            .replace("/", "\n")
        val strings = tempWords.split("\n").dropLastWhile { it.isEmpty() }.toTypedArray()
        for (string in strings) {
            var tempWord = string.trim { it <= ' ' }.lowercase(Locale.getDefault())
            // A token is kept only if, after removing '^', it has more than two characters, starts
            // with a lowercase Cyrillic letter, is not already listed and differs from the
            // lowercased base form; for example a cell "дом, дома" with base "дом" yields only
            // "дома".
            tempWord = tempWord.replace("^", "")
            if (tempWord.length > 2
                && startsWithCyrillic(tempWord)
                && !words.contains(tempWord)
                && tempWord != lowerBaseForm
            ) {
                words.add(tempWord)
            }
        }
        return words
    }

}
