/*
 * Opens the system app-details settings page for this package from any Context.
 */
package com.velvefen.shopmanager.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings

/**
 * 跳转到本应用的系统设置页（应用详情），用户可在此开启被拒绝的权限。
 */
object PermissionPageManagement {
    fun goToSetting(context: Context) {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        intent.data = Uri.fromParts("package", context.packageName, null)
        // Starting an activity from a context that is not an Activity needs NEW_TASK, or
        // startActivity throws.
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }
}
