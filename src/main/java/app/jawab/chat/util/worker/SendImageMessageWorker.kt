/*
 * Runs as a WorkManager job that sends one chat image. It reads the image path from the input
 * data, re-encodes the picture at reduced quality and saves it into the cache. It then uploads the
 * cached copy as Base64 through DataAccessManager on the io scheduler and waits for the reply: a
 * refusal by the server gives a failed Result, a failed request a retry. Any throwable raised while
 * reading input or preparing the file gives a failed Result.
 */
package app.jawab.chat.util.worker

import android.content.Context
import android.graphics.BitmapFactory
import androidx.work.Worker
import androidx.work.WorkerParameters
import app.belrirel.new_app.util.ext.getSizeInMB
import app.belrirel.new_app.util.ext.saveImageSentIntoCache
import app.belrirel.new_app.util.ext.systemTimeMillis
import app.belrirel.new_app.util.ext.toBase64
import com.a2a.android.hbtf.data.DataAccessManager
import com.a2a.android.hbtf.util.AppLogger
import com.blankj.utilcode.util.ImageUtils
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.FileInputStream

class SendImageMessageWorker(appContext: Context, workerParams: WorkerParameters) :
    Worker(appContext, workerParams) {



    override fun doWork(): Result {
        try {

            ///Duplicated Files With Compressing
            val imagePath = inputData.getString(IMAGE_PATH)!!

            val file = File(imagePath)
            val imageStream = FileInputStream(file)
            val bitmap = BitmapFactory.decodeStream(imageStream)
            // Re-encodes the decoded bitmap at quality 40 on a 0–100 scale to shrink the upload.
            val bitmapCompressed = ImageUtils.bytes2Bitmap(ImageUtils.compressByQuality(bitmap, 40))
            val timeStamp = systemTimeMillis().toString() + "_" + id
            // The cached copy is saved under the timestamp string (with the work id, since two photos'
            // workers may start in the same millisecond), then reopened as a File so that its name,
            // extension, size and Base64 content can fill the request.
            val compressedImage =
                saveImageSentIntoCache(applicationContext, bitmapCompressed, timeStamp).path
            val compressedFile = File(compressedImage)

            var result = Result.retry()
            // P_ROW_ID fills both userId and rowId and falls back to an empty string when it is
            // absent. A missing SCREEN_NAME makes the !! throw, which ends in failure.
            DataAccessManager()
                .sendImage(
                    userId = inputData.getString(P_ROW_ID) ?: "",
                    screenName = inputData.getString(SCREEN_NAME)!!,
                    fileName = compressedFile.name,
                    fileType = compressedFile.extension,
                    fileSize = compressedFile.getSizeInMB().toString(),
                    fileContent = compressedFile.toBase64(),
                    rowId = inputData.getString(P_ROW_ID) ?: ""
                ).subscribeOn(Schedulers.io()).blockingSubscribe(
                    { response ->
                        AppLogger.d("API :Success send image message ")
                        result = if (response.responseCode == "0") Result.success() else Result.failure()
                    }, { error ->
                        AppLogger.d("API :Fail send image message ")
                    })
            return result
        } catch (t: Throwable) {
            AppLogger.d("API :Exception send image message with " + t.cause)
            // Result.failure() tells WorkManager not to retry this work.
            return Result.failure()
        }

    }

    companion object {
        const val IMAGE_PATH = "imagePath"
        const val SCREEN_NAME = "screenName"
        const val P_ROW_ID = "P_ROW_ID"
    }
}
