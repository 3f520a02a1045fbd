/*
 * Downloads a ten-part split zip archive into a directory and extracts a dictionary file from it,
 * each job running on an IO thread with results delivered on the main thread. Parts are handled in
 * order by recursion: a part already on disk with a matching MD5 is kept, otherwise it is
 * downloaded, and each step emits an integer. Codes 200 and 400 share that stream with progress
 * values and mean finished or failed. unzipArchive works on the downloaded parts, extracts them
 * only after checking entry paths, and renames the extracted xo.rus to a.rus.
 */
package com.cyleto.russiantool.util

import android.annotation.SuppressLint
import android.util.Log
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import net.lingala.zip4j.core.ZipFile
import net.lingala.zip4j.exception.ZipException
import net.lingala.zip4j.model.FileHeader
import java.io.File

object PackDownloader {

    /**
     * Expected MD5 per part, indexed by part number minus one; order must match the file names
     * built in emitParts.
     */
    private val md5Hashes = arrayOf(
        "ffc009dd5d46062eb13ca1487310a913",    // xos.z01
        "e07cb826db394df0bd6bc4828f1d68b1",    // xos.z02
        "0ee0e69d5274129cb2a705d39752d271",    // xos.z03
        "32426905eb345bae1e3a9abe9ca0c261",    // xos.z04
        "d96452636097d23e2a550b9b0300336c",    // xos.z05
        "cd946e8066fff0ba8549642f8d7c42b3",    // xos.z06
        "5ace1b4c0dac19517634a02131efedda",    // xos.z07
        "b36eec2ad0cc1e297fb9ce89de043c09",    // xos.z08
        "0297c755a7ba61487660e8e3ef825c0d",    // xos.z09
        "79314abaf0a710adbfb87074b3985f62")    // xos.zip

    interface DownloadListener {

        /**
         * @param progress 0 - 100
         */
        fun onProgress(progress: Int)

        fun onError()

        fun onSuccess()
    }

    private class PartDownloader(private val url: String, private val dir: File) : ObservableOnSubscribe<Int> {

        override fun subscribe(emitter: ObservableEmitter<Int>) {
            emitParts(emitter, 1)
        }

        /**
         * Index runs 1 to 10 and part n covers progress (n-1)*10 to n*10; past 10 the code 200 is
         * emitted. The next part starts from inside the previous part's completion callback, so
         * the parts run one after another on the subscribing thread.
         */
        private fun emitParts(emitter: ObservableEmitter<Int>, index: Int) {
            if (index > 10) {
                emitter.onNext(200)
                return
            }
            // Parts 1 to 9 are xos.z01 to xos.z09 and part 10 is xos.zip.
            val fileName = if (index == 10) "xos.zip" else "xos.z0$index"
            val file = File(dir, fileName)
            if (file.exists()) {
                if (checkMd5(file, index - 1, md5Hashes)) {
                    emitter.onNext(index * 10)
                    emitParts(emitter, index + 1)
                } else {
                    AssetCopier.delete(file)
                    downloadPart(emitter, file, fileName, index)
                }
            } else {
                downloadPart(emitter, file, fileName, index)
            }
        }

        private fun downloadPart(emitter: ObservableEmitter<Int>,
                                 file: File,
                                 fileName: String,
                                 index: Int) {
            FileDownloader.download(url + fileName, File(dir, fileName), object : FileDownloader.SimpleProgressListener() {
                override fun onComplete() {
                    super.onComplete()
                    Log.e("sam", "down onComplete: " + fileName + System.currentTimeMillis())
                    emitter.onNext(index * 10)
                    emitParts(emitter, index + 1)
                }

                override fun onError(e: Exception) {
                    super.onError(e)
                    AssetCopier.delete(file)
                    // After 400 no later part is tried, since only onComplete continues the
                    // recursion.
                    emitter.onNext(400)
                    Log.e("sam", "down onError: " + fileName + e)
                }

                override fun onPercentChange(percent: Int) {
                    super.onPercentChange(percent)
                    // Maps this part's percent onto its tenth of the overall scale, e.g. index 4
                    // at 70% gives 30 + 7 = 37.
                    emitter.onNext((index - 1) * 10 + percent / 10)
                }
            })
        }
    }

    private class PartResultConsumer(private val listener: DownloadListener) : Consumer<Int> {
        // 400 marks a failed part, 200 that all parts are in place, anything else is progress
        override fun accept(code: Int?) {
            if (code != null && code == 400) {
                listener.onError()
            } else if (code != null && code == 200) {
                listener.onSuccess()
            } else {
                listener.onProgress(code!!)
            }
        }
    }

    /**
     * The subscription is not kept, so callers cannot cancel it; listener calls arrive on the main
     * thread.
     */
    @SuppressLint("CheckResult")
    fun downloadArchive(url: String, listener: DownloadListener, dir: File) {
        Observable
                .create(PartDownloader(url, dir))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(PartResultConsumer(listener))
    }

    interface UnzipListener {

        fun onSuccess()

        fun onFailure()
    }

    private class UnzipSource(private val dir: File) : ObservableOnSubscribe<Boolean> {

        override fun subscribe(emitter: ObservableEmitter<Boolean>) {
            // Falls back to xos2.zip when xos.zip is absent; with neither, the result is false.
            var zip = File(dir, "xos.zip")
            if (!zip.exists()) zip = File(dir, "xos2.zip")
            if (zip.exists()) {
                try {
                    var target = File(dir, "xo.rus")
                    AssetCopier.delete(target)
                    val zipFile = ZipFile(zip.absoluteFile)
                    // If any entry would land outside dir, extraction is skipped and the outcome
                    // rests on the xo.rus check below.
                    if (entriesStayInside(zipFile, dir)) {
                        zipFile.extractAll(dir.absolutePath)
                    }
                    val dictionaryFile = File(dir, "a.rus")
                    // Success needs an extracted xo.rus over 100000 bytes, which then replaces any
                    // existing a.rus through a rename.
                    if (target.exists() && target.length() > 100000) {
                        if (dictionaryFile.exists()) dictionaryFile.delete()
                        target.renameTo(dictionaryFile)
                        emitter.onNext(true)
                    } else {
                        emitter.onNext(false)
                    }
                    Log.e("sam", "unzip success: ")
                } catch (e: ZipException) {
                    e.printStackTrace()
                    emitter.onNext(false)
                }
            } else {
                emitter.onNext(false)
            }
        }

        /**
         * Resolves each entry against the canonical dir and rejects names that leave it, e.g. base
         * /d with entry ../e resolves to /e, which fails the /d/ prefix test.
         */
        private fun entriesStayInside(zipFile: ZipFile, dir: File): Boolean {
            val base = dir.canonicalFile
            for (header in zipFile.fileHeaders) {
                val name = (header as FileHeader).fileName
                val target = File(base, name).canonicalFile
                if (target != base && !target.path.startsWith(base.path + File.separator)) return false
            }
            return true
        }
    }

    private class UnzipResultConsumer(private val listener: UnzipListener) : Consumer<Boolean> {

        override fun accept(result: Boolean?) {
            if (result!!) {
                listener.onSuccess()
            } else {
                listener.onFailure()
            }
        }
    }

    @SuppressLint("CheckResult")
    fun unzipArchive(listener: UnzipListener, dir: File) {
        Observable
                .create(UnzipSource(dir))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(UnzipResultConsumer(listener))
    }

    /**
     * index is zero-based; the match is exact string equality, so FileHasher must produce the same
     * lowercase hex form as the table.
     */
    private fun checkMd5(file: File, index: Int, md5Hashes: Array<String>): Boolean {
        val md5 = FileHasher.computeMd5(file)
        Log.e("sam", "checkMd5: " + file.name + "  -> " + md5)
        return md5Hashes[index] == md5
    }
}
