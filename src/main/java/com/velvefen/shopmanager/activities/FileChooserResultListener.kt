/*
 * Hands a gallery selection back through filePathCallback as a single Uri. onResult uses only the
 * first selected item. On Android Q and later its path is parsed directly as a Uri. On earlier
 * versions the path is wrapped through a FileProvider whose authority is the package name plus
 * .DownloadFileProvider. Each path calls filePathCallback once with a one-element array or with
 * null, including cancel, an empty or null result, and a FileProvider exception.
 */
package com.velvefen.shopmanager.activities

import android.net.Uri
import android.os.Build
import android.webkit.ValueCallback
import androidx.core.content.FileProvider
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import java.io.File

//图库选择完成回调
class FileChooserResultListener(
        private val activity: BaseWebActivity,
        private val filePathCallback: ValueCallback<Array<Uri>>?) : OnResultCallbackListener<LocalMedia> {

    override fun onResult(result: ArrayList<LocalMedia>?) {
        if (result != null && result.isNotEmpty()) {
            val localMedia: LocalMedia = result[0]
            // 图片路径
            val path: String = localMedia.path
            // 通过路径生成文件Uri
            var uri: Uri? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                Uri.parse(path)
            } else {
                try {
                    FileProvider.getUriForFile(
                            activity,
                            "${activity.applicationInfo.packageName}.DownloadFileProvider",
                            File(path))
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
            }
            if (uri != null) {
                filePathCallback?.onReceiveValue(arrayOf(uri))
            } else {
                filePathCallback?.onReceiveValue(null)
            }
        } else {
            filePathCallback?.onReceiveValue(null)
        }
    }

    override fun onCancel() {
        filePathCallback?.onReceiveValue(null)
    }
}
