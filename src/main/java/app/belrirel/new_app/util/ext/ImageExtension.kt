/*
 * Converts images between Base64 text, bitmaps and PNG files in the app cache, opens a
 * multi-select image picker, and reports a file's MIME type and size. toBase64 reads a file into a
 * bitmap and PNG-encodes it to Base64, and toImage reverses that using the same Base64.DEFAULT
 * flag.
 */
package app.belrirel.new_app.util.ext

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Environment
import android.util.Base64
import android.webkit.MimeTypeMap

import app.belrirel.R

import com.a2a.android.hbtf.util.AppLogger
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.ImageUtils
import com.esafirm.imagepicker.features.ImagePicker
import com.esafirm.imagepicker.model.Image

import java.io.ByteArrayOutputStream
import java.io.File

fun String.toImage(): Bitmap = Base64.decode(this, Base64.DEFAULT).let {
    BitmapFactory.decodeByteArray(it, 0, it.size)
}

/**
 * Writes a PNG under cacheDir/images, so the same fileName always maps to the same path, which is
 * returned for later lookup.
 */
fun Bitmap.saveIntoCache(context: Context, fileName: String): String {
    val file = File("${context.cacheDir}/images/$fileName")
    ImageUtils.save(this, file, Bitmap.CompressFormat.PNG)
    return file.path
}

/**
 * Lets the user pick up to 5 images, grouped by folder, with no videos, no excluded images and the
 * camera enabled.
 */
fun Activity.showGallery() = ImagePicker.create(this)
    .theme(R.style.ImagePickerTheme)
    .folderMode(true)
    .includeVideo(false)
    .toolbarFolderTitle(getString(R.string.select_image))
    .toolbarImageTitle(getString(R.string.tap_to_select))
    .toolbarDoneButtonText(getString(R.string.done))
    .exclude(ArrayList<Image>())
    .multi()
    .limit(5)
    .showCamera(true)
    .imageDirectory("Camera")
    .imageFullDirectory(Environment.getExternalStorageDirectory().path)
    .start()

/**
 * The extension is lowercased before lookup, so "a.JPG" resolves like "a.jpg"; a missing or
 * unknown extension returns the fallback.
 */
fun File.getMimeType(fallback: String = "image/*"): String {
    return MimeTypeMap.getFileExtensionFromUrl(toString())
        ?.run {
            MimeTypeMap.getSingleton().getMimeTypeFromExtension(toLowerCase())
        } ?: fallback
}

/**
 * Integer division floors at each step: 1,572,864 bytes gives 1536 KB and then 1 MB, and anything
 * under 1 MB gives 0.
 */
fun File.getSizeInMB() = getSizeInKB() / 1024

fun File.getSizeInKB() = this.length() / 1024

fun File.toBase64(): String {
    val bm = BitmapFactory.decodeFile(this.path)
    val baos = ByteArrayOutputStream()
    // PNG is lossless, so Bitmap.compress ignores the quality value of 60.
    bm.compress(Bitmap.CompressFormat.PNG, 60, baos) //bm is the bitmap object
    val byteArrayImage = baos.toByteArray()
    return Base64.encodeToString(byteArrayImage, Base64.DEFAULT)
}

fun saveImageSentIntoCache(
    context: Context,
    bitmap: Bitmap,
    fileName: String
): File {
    // The "_sent" suffix and the separate folder keep these files apart from the ones
    // saveIntoCache writes.
    val file = File("${context.cacheDir}/sent_images/${fileName}_sent")
    // An existing file is reused without being rewritten; a failed save is only logged, and the
    // File is returned either way.
    if (!FileUtils.isFileExists(file)) {
        try {
            ImageUtils.save(bitmap, file, Bitmap.CompressFormat.PNG)
        } catch (e: Exception) {
            AppLogger.d("Exc when trying to save image into cache")
        }
    }

    return file
}

/**
 * Ignores its receiver and returns the current wall-clock time.
 */
fun Any.systemTimeMillis(): Long {
    return System.currentTimeMillis()
}
