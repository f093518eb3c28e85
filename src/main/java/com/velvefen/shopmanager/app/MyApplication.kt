/*
 * Sets up process-wide state before any screen runs. attachBaseContext installs MultiDex and
 * publishes the base context through the companion's instance. onCreate then installs the crash
 * handler, initialises the utilities and shared preferences, and creates a persistent device ID on
 * first launch. It also configures dialogs, replaces the StrictMode VM policy, suppresses the
 * hidden-API warning through reflection and logs startup in the main process.
 */
package com.velvefen.shopmanager.app

import android.app.Application
import android.content.Context
import android.os.StrictMode
import android.support.multidex.MultiDex
import android.text.TextUtils
import com.velvefen.shopmanager.utils.AliLogSaveUtil
import com.velvefen.shopmanager.utils.CommonUtils
import com.velvefen.shopmanager.utils.RemoteSharedPreference
import com.kongzue.dialog.util.DialogSettings
import MyUncaughtExceptionHandler
import java.util.UUID

class MyApplication : Application() {

    /**
     * 配置Multidex
     */
    override fun attachBaseContext(base: Context) {
        MultiDex.install(base)
        // instance holds the base Context, not the Application, and is assigned before super.
        // Because it is lateinit, reading it before this point throws.
        instance = base
        super.attachBaseContext(base)
    }

    companion object {
        //lateinit 延迟初始化
        lateinit var instance: Context
            private set
    }

    override fun onCreate() {
        super.onCreate()
        // The handler is installed first, so failures in the initialisation below also reach it.
        Thread.setDefaultUncaughtExceptionHandler(MyUncaughtExceptionHandler)

        CommonUtils.init(this)
        RemoteSharedPreference.init(this)
        // A new ID is generated only when none is stored, so later launches reuse the same value.
        if (TextUtils.isEmpty(RemoteSharedPreference.getString("uniqueID"))) {
            RemoteSharedPreference.put("uniqueID", UUID.randomUUID().toString())
        }

        //kongzue弹窗初始化
        DialogSettings.style = DialogSettings.STYLE.STYLE_KONGZUE
        DialogSettings.init()

        //重置VmPolicy，放开文件Uri暴露检查
        val builder = StrictMode.VmPolicy.Builder()
        StrictMode.setVmPolicy(builder.build())
        builder.detectFileUriExposure()

        //关闭弹窗限制
        closeAndroidPDialog()

        /**
         * 阿里云日志收集
         */
        val processName = CommonUtils.getProcessName(android.os.Process.myPid())
        // onCreate runs once in every process of the app. A null name counts as the main process,
        // so the startup log is not skipped when the name lookup fails.
        if (processName == null || processName == packageName) {
            AliLogSaveUtil.saveLog("Application onCreate")
        }

    }

    /**
     * 关闭android 9.0隐藏API警告弹窗
     */
    private fun closeAndroidPDialog() {
        // Each reflective step has its own try block, and errors only print a stack trace. A class
        // or member missing on some Android version therefore neither stops startup nor skips the
        // second block.
        try {
            val packageClass = Class.forName("android.content.pm.PackageParser\$Package")
            val packageConstructor = packageClass.getDeclaredConstructor(String::class.java)
            packageConstructor.isAccessible = true
        } catch (e: Exception) {
            e.printStackTrace()
        }


        try {
            val activityThreadClass = Class.forName("android.app.ActivityThread")
            val currentActivityThread = activityThreadClass.getDeclaredMethod("currentActivityThread")
            currentActivityThread.isAccessible = true
            // currentActivityThread is static, hence invoke(null). It returns the live
            // ActivityThread, whose mHiddenApiWarningShown field is then set to true.
            val activityThread = currentActivityThread.invoke(null)
            val mHiddenApiWarningShown = activityThreadClass.getDeclaredField("mHiddenApiWarningShown")
            mHiddenApiWarningShown.isAccessible = true
            mHiddenApiWarningShown.setBoolean(activityThread, true)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

}
