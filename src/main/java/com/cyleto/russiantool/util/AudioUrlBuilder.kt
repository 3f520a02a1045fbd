package com.cyleto.russiantool.util

import com.cyleto.russiantool.model.CategoryTable
import com.cyleto.russiantool.model.ListenBean

object AudioUrlBuilder {
    // 调试模式开关
    private val DEBUG_MODE = false

    // 音频服务器地址
    private var baseUrl = "http://media.example"

    init {
        // 调试与发布环境使用同一地址
        baseUrl = if (DEBUG_MODE) "http://media.example" else "http://media.example"
        // The system property russiantool.media points the app at another audio host.
        baseUrl = System.getProperty("russiantool.media", baseUrl)
    }

    /**
     * 构建完整的音频文件URL
     *
     * @param bean 听力数据Bean
     * @return 完整的音频文件URL
     */
    fun buildAudioUrl(bean: ListenBean, fileName: String): String {
        // The result has the form baseUrl/app/listen/<lookup key of bean.type>/<fileName>.mp3.
        return baseUrl + "/app/listen/" + CategoryTable.getLookupKey(bean.type) + "/" + fileName + ".mp3"
    }
}
