/*
 * Receives a downloaded image file, copies it into the device's Pictures collection and reports
 * the outcome through webAppInterface toasts. On Android Q and later it inserts a pending
 * MediaStore row, streams the file's bytes into it, then clears the pending flag. On earlier
 * versions it moves the file into the public Pictures directory and registers it with insertImage.
 * A download error only shows a failure toast, and progress updates are ignored.
 */
package com.velvefen.shopmanager.activities

import android.content.ContentValues
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.webkit.MimeTypeMap
import com.velvefen.shopmanager.R
import com.zhy.http.okhttp.callback.FileCallBack
import java.io.File
import kotlin.io.readBytes
import okhttp3.Call

//下载图片的文件回调
class ImageDownloadFileCallback(
        private val activity: BaseWebActivity,
        private val webAppInterface: BaseWebActivity.WebAppInterface,
        private val suffix: String,
        destFileDir: String?,
        destFileName: String?) : FileCallBack(destFileDir, destFileName) {
    override fun inProgress(progress: Float, total: Long, id: Int) {

    }

    override fun onError(call: Call, e: Exception, id: Int) {
        webAppInterface.showToast("保存失败")
    }

    override fun onResponse(response: File, id: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val values = ContentValues()
            values.put(MediaStore.Images.Media.DISPLAY_NAME, "${System.currentTimeMillis()}$suffix")
            // The MIME type comes from the suffix with its dot removed, so ".jpg" gives image/jpeg.
            values.put(MediaStore.Images.Media.MIME_TYPE, MimeTypeMap.getSingleton().getMimeTypeFromExtension(suffix.replace(".", "")))
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
            // The row stays pending until the update below sets the flag back to 0 after the bytes
            // are written.
            values.put(MediaStore.Images.Media.IS_PENDING, 1)
            val resolver = activity.contentResolver
            val insertUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
            // If insert returns null, nothing is written and no toast is shown.
            val os = insertUri?.let { resolver.openOutputStream(it) }
            os?.use {
                it.write(response.readBytes())
            }
            // The same ContentValues is reused, so it is cleared first and the update changes only
            // IS_PENDING.
            values.clear()
            values.put(MediaStore.Images.Media.IS_PENDING, 0)
            //表示写入完成
            if (insertUri != null) {
                resolver.update(insertUri, values, null, null)
                webAppInterface.showToast("已保存到系统相册！")
            }
        } else {
            // Keeps the downloaded file's name and deletes any file already at that name in
            // Pictures before renaming over it.
            val file = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), response.name)
            if (file.exists()) {
                file.delete()
            }
            response.renameTo(file)
            MediaStore.Images.Media.insertImage(activity.contentResolver,
                    file.absolutePath, "${System.currentTimeMillis()}", "${activity.getString(R.string.app_name)}保存的图片")
            webAppInterface.showToast("已保存到系统相册！")
        }
    }
}
