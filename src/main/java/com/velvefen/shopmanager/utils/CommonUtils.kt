/*
 * Keeps the application context set by init and builds process lookup, debug logging, main-thread
 * toasts and dp conversion on it. init must run before toast or dp2px, which read appContext
 * directly. getProcessName catches the failure and falls back to /proc.
 */
package com.velvefen.shopmanager.utils

import android.app.ActivityManager
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import java.io.File

/**
 * 通用工具：保存应用 Context（init 在 Application.onCreate 中调用），提供日志、Toast、尺寸换算等。
 */
object CommonUtils {

    const val TAG = "ShopManager"

    /**
     * Reading this before init throws UninitializedPropertyAccessException. getProcessName's catch
     * takes it, and the other members let it propagate.
     */
    private lateinit var appContext: Context
    private val mainHandler = Handler(Looper.getMainLooper())

    fun init(context: Context) {
        appContext = context.applicationContext
    }

    /**
     * 进程名：先从正在运行的进程列表中按 pid 查找，找不到再读 /proc/<pid>/cmdline。
     * Returns null when neither gives a name.
     */
    fun getProcessName(pid: Int): String? {
        try {
            val am = appContext.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            // A null list skips straight to the /proc read. Only a pid match returns early.
            am.runningAppProcesses?.forEach {
                if (it.pid == pid) return it.processName
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return try {
            // cmdline holds NUL-separated arguments, and trim strips NULs and spaces from both
            // ends, so a name followed by NUL padding comes back as the bare name. An empty result
            // becomes null.
            val name = File("/proc/$pid/cmdline").readText().trim { it <= ' ' || it == '\u0000' }
            if (name.isEmpty()) null else name
        } catch (e: Exception) {
            null
        }
    }

    fun tag(text: String) {
        android.util.Log.d(TAG, text)
    }

    fun tag(tag: String, text: String?) {
        android.util.Log.d(tag, text ?: "null")
    }

    /**
     * Shown on the main thread whichever thread calls it.
     */
    fun toast(text: String) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(appContext, text, Toast.LENGTH_SHORT).show()
        } else {
            mainHandler.post { Toast.makeText(appContext, text, Toast.LENGTH_SHORT).show() }
        }
    }

    /**
     * dp 转 px，四舍五入：密度 3 时 25dp 为 75px。
     */
    fun dp2px(dp: Float): Int {
        return (dp * appContext.resources.displayMetrics.density + 0.5f).toInt()
    }
}
