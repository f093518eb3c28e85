/*
 * Shows a screen of shortcuts into the phone's system pages for battery, startup and background
 * settings, so the user can let this app keep running. onCreate binds the header and four
 * manufacturer panels, then checkRom makes at most one panel visible based on Build.MANUFACTURER.
 * The public methods that take a View each open one system page, mostly through the two-argument
 * showActivity. Any launch failure is caught and only its stack trace printed, so a page missing
 * on a given device leaves the screen open and unchanged. Two of the methods try a second page
 * when the first cannot be opened.
 */
package com.velvefen.shopmanager.activities

import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.PowerManager
import android.provider.Settings
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.velvefen.shopmanager.R
import com.velvefen.shopmanager.utils.CommonUtils

class KeepAliveSettingActivity : AppCompatActivity() {
    /**
     * Set from Build.MANUFACTURER inside checkRom and read only there.
     */
    private var phoneManu: String = ""
    private var btnBack: Button? = null
    private var tvTitle: TextView? = null
    /**
     * These panel fields stay null until onCreate looks them up; checkRom dereferences them with
     * !!, so it must not run earlier.
     */
    private var llXiaomi: LinearLayout? = null
    private var llVivo: LinearLayout? = null
    private var llHuawei: LinearLayout? = null
    private var llOppo: LinearLayout? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_keep_alive_setting)
        btnBack = findViewById(R.id.head_back_button)
        btnBack!!.setOnClickListener { finish() }
        tvTitle = findViewById(R.id.head_titleView)
        tvTitle!!.text = "后台权限设置"
        llXiaomi = findViewById(R.id.ll_xiaomi)
        llVivo = findViewById(R.id.ll_vivo)
        llHuawei = findViewById(R.id.ll_huawei)
        llOppo = findViewById(R.id.ll_oppo)
        // Must follow the findViewById calls above, since checkRom dereferences the panel fields
        // with !!.
        checkRom()
    }

    /**
     * 根据手机厂商显示对应的设置项
     * Xiaomi 小米
     * Vivo
     * HuaWei 华为
     * Oppo
     */
    private fun checkRom() {
        // All comparisons below ignore case, so a value of "huawei" or "Honor" still matches the
        // first branch.
        phoneManu = Build.MANUFACTURER
        //华为
        if (phoneManu.equals("HUAWEI", ignoreCase = true)
            or phoneManu.equals(
                "HONOR",
                ignoreCase = true
            )
        ) {
            llHuawei!!.visibility = View.VISIBLE
        } else if (phoneManu.equals("OPPO", ignoreCase = true)) {
            llOppo!!.visibility = View.VISIBLE
        } else if (phoneManu.equals("VIVO", ignoreCase = true)) {
            llVivo!!.visibility = View.VISIBLE
        } else if (phoneManu.equals("Xiaomi", ignoreCase = true)){
            llXiaomi!!.visibility = View.VISIBLE
        }
    }

    /**
     * The View parameter is unused. Below API 23 (M) there is no battery-optimization check, so
     * only a toast is shown. From M on, the request page opens only while this package is still
     * optimized; otherwise a different toast reports that it is already exempt.
     */
    fun batteryIgnore(view: View?) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val pm = getSystemService(POWER_SERVICE) as PowerManager
            if (!pm.isIgnoringBatteryOptimizations(packageName)) {
                val intent =
                    Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS)
                // The request action needs a package: URI naming this app as its target; the data
                // is built from packageName.
                intent.data = Uri.parse("package:$packageName")
                // The catch keeps the screen alive if no activity on the device handles the
                // request action.
                try {
                    startActivity(intent)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                CommonUtils.toast("已开启")
            }
        } else {
            CommonUtils.toast("无需开启")
        }
    }

    fun screenOffTimeOut(view: View?) {
        // Without the right to write system settings this throws, so the failure is caught.
        try {
            Settings.System.putInt(
                contentResolver,
                Settings.System.SCREEN_OFF_TIMEOUT, -1
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Builds its intent inline instead of calling showActivity because the target also receives
     * two extras. These extras carry this app's package name and its display label from
     * R.string.app_name.
     */
    fun miuiHiddenAppsConfig(view: View?) {
        try {
            val intent = Intent()
            intent.component = ComponentName(
                "com.miui.powerkeeper",
                "com.miui.powerkeeper.ui.HiddenAppsConfigActivity"
            )
            intent.putExtra("package_name", packageName)
            intent.putExtra("package_label", getString(R.string.app_name))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun miuiAutoStartManagement(view: View?) {
        try {
            // showActivity does not catch exceptions itself, so a missing or unexported component
            // surfaces here and is only logged.
            showActivity(
                "com.miui.securitycenter",
                "com.miui.permcenter.autostart.AutoStartManagementActivity"
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun miuiLockAppManage(view: View?) {
        try {
            showActivity(
                "com.miui.securitycenter",
                "com.miui.securityscan.ui.settings.SettingsActivity"
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * vivo 后台启动管理，打不开时改为打开权限管理页
     *
     * @param view
     */
    fun vivoBgStartUpManager(view: View?) {
        try {
            showActivity(
                "com.vivo.permissionmanager",
                "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"
            )
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            // The fallback page is tried only after the first launch throws. Its own try keeps a
            // second failure to a logged stack trace as well.
            try {
                showActivity(
                    "com.vivo.permissionmanager",
                    "com.vivo.permissionmanager.activity.PurviewTabActivity"
                )
            } catch (e1: java.lang.Exception) {
                e1.printStackTrace()
            }
        }
    }

    /**
     * vivo 自启动管理
     *
     * @param view
     */
    fun vivoStartupManager(view: View?) {
        try {
            showActivity(
                "com.vivo.appfilter",
                "com.vivo.appfilter.activity.StartupManagerActivityRom30"
            )
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    fun vivoStatusbarSetting(view: View?) {
        try {
            showActivity(
                "com.android.systemui",
                "com.vivo.systemui.statusbar.notification.settings.StatusbarSettingActivity"
            )
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    fun vivoPowerSavingManager(view: View?) {
        try {
            showActivity(
                "com.iqoo.powersaving",
                "com.iqoo.powersaving.PowerSavingManagerActivity"
            )
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Follows the same pattern as the fallback method above. The BootStartActivity page is
     * attempted only when StartupNormalAppListActivity cannot be launched, and both failures are
     * only logged.
     */
    fun huaweiStartupNormalAppList(view: View?) {
        try {
            showActivity(
                "com.huawei.systemmanager",
                "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity"
            )
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            try {
                showActivity(
                    "com.huawei.systemmanager",
                    "com.huawei.systemmanager.optimize.bootstart.BootStartActivity"
                )
            } catch (e1: java.lang.Exception) {
                e1.printStackTrace()
            }
        }
    }

    fun huaweiHighPowerApplications(view: View?) {
        try {
            // The backslash keeps the nested class name literal. Without it, Kotlin would read
            // $HighPowerApplicationsActivity as a string template and fail to compile.
            showActivity(
                "com.android.settings",
                "com.android.settings.Settings\$HighPowerApplicationsActivity"
            )
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    fun huaweiPowerSetting(view: View?) {
        try {
            showActivity(
                "com.huawei.systemmanager",
                "com.huawei.systemmanager.power.ui.PowerSettingActivity"
            )
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    fun oppoStartupAppList(view: View?) {
        try {
            showActivity(
                "com.coloros.safecenter",
                "com.coloros.safecenter.startupapp.StartupAppListActivity"
            )
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    private fun showActivity(packageName: String) {
        startActivity(packageManager.getLaunchIntentForPackage(packageName))
    }

    /**
     * Builds an explicit intent for the given package and class, adding FLAG_ACTIVITY_NEW_TASK.
     * Launch exceptions propagate, so every caller wraps this in try/catch.
     */
    private fun showActivity(packageName: String, className: String) {
        val intent = Intent()
        intent.component = ComponentName(packageName, className)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
    }



}
