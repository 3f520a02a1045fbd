/*
 * Speaks a word, preferring a cached mp3 in the app's external "tts" folder. A word starting with
 * Cyrillic plays from that cache. If the file is missing and download is set, the word is fetched
 * through the API service, saved there, and played by calling speak again. Non-Cyrillic words,
 * failed requests, short bodies and exceptions all fall back to streaming a remote TTS URL.
 */
package com.cyleto.russiantool.audio

import com.cyleto.russiantool.App
import com.cyleto.russiantool.net.ApiClient
import com.cyleto.russiantool.net.ApiService
import com.cyleto.russiantool.util.AssetCopier
import com.cyleto.russiantool.util.TextFormatter
import java.io.File
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object WordSpeaker {
    private const val ttsUrlPrefix = "https://fanyi.baidu.com/gettts?lan=ru&spd=3&source=web&text="

    private fun streamUrl(word: String) {
        AsyncAudioPlayer.playAsync(ttsUrlPrefix + word)
    }

    private fun requestAudio(word: String) {
        val api = ApiClient.createServiceForUrl(ApiService::class.java, ApiClient.getBaseUrl())
        api.fetchTts(word).enqueue(object : Callback<ResponseBody?> {
            override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                streamUrl(word)
            }

            override fun onResponse(call: Call<ResponseBody?>, response: Response<ResponseBody?>) {
                try {
                    if (response.isSuccessful && response.body() != null) {
                        val body = response.body()
                        if (body != null) {
                            // contentLength is -1 when the length is unknown, so such bodies, like
                            // those of 100 bytes or fewer, are streamed instead of saved.
                            if (body.contentLength() > 100) {
                                val ttsDir = App.app.getExternalFilesDir("tts")
                                if (ttsDir != null) {
                                    AssetCopier.copyToFile(body.byteStream(), File(ttsDir, "$word.mp3"))
                                    // Passing download=false means that if the file still can't be
                                    // found, no second request is made, so there is no loop.
                                    speak(word, false)
                                }
                            } else {
                                streamUrl(word)
                            }
                        } else {
                            // This is caught just below and ends in streaming, like every other
                            // failure.
                            throw NullPointerException()
                        }
                    } else {
                        streamUrl(word)
                    }
                } catch (e: Exception) {
                    streamUrl(word)
                }
            }
        })
    }

    private fun playFile(file: File) {
        FileAudioPlayer.play(file)
    }

    fun speak(word: String, download: Boolean) {
        if (TextFormatter.startsWithCyrillic(word)) {
            val ttsDir = App.app.getExternalFilesDir("tts")
            // A null external folder, or a missing file with download false, plays nothing at all.
            if (ttsDir != null) {
                val file = File(ttsDir, "$word.mp3")
                if (file.exists()) {
                    playFile(file)
                } else if (download) {
                    requestAudio(word)
                }
            }
        } else {
            streamUrl(word)
        }
    }
}
