/*
 * Checks that KeepAliveSettingActivity shows only the settings block matching the device
 * manufacturer, that each row starts the expected vendor settings page with the right extras, that
 * a page which cannot be started is caught without closing the screen, and how the battery and
 * screen-timeout rows behave. Each test sets the manufacturer before building the activity. Rows
 * are found by their visible text and clicked. The result is read as the next intent recorded on
 * the activity's shadow.
 */
package com.velvefen.shopmanager.activities

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.PowerManager
import android.provider.Settings
import android.view.View
import com.velvefen.shopmanager.R
import com.velvefen.shopmanager.findText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class KeepAliveSettingActivityTest {

    private val app: android.app.Application get() = RuntimeEnvironment.getApplication()

    /**
     * The manufacturer is set before setup() so that it is already in place while the activity is
     * created and laid out.
     */
    private fun open(maker: String): KeepAliveSettingActivity {
        ShadowBuild.setManufacturer(maker)
        return Robolectric.buildActivity(KeepAliveSettingActivity::class.java).setup().get()
    }

    /**
     * The !! fails the test at once if no view shows this text. nextStartedActivity removes the
     * intent it returns, so each tap sees only its own launch, and null means nothing was started.
     */
    private fun KeepAliveSettingActivity.tap(text: String): Intent? {
        findText(this, text)!!.performClick()
        return shadowOf(this).nextStartedActivity
    }

    /**
     * Registers a component with the shadow package manager so that it resolves once activity
     * checking is switched on.
     */
    private fun installed(component: ComponentName) = shadowOf(app.packageManager).addActivityIfNotPresent(component)

    @Test
    fun xiaomiBlockOpensVendorPagesAndBackCloses() {
        val activity = open("Xiaomi")
        assertEquals("后台权限设置", activity.requireViewById<android.widget.TextView>(R.id.head_titleView).text.toString())
        assertTrue(findText(activity, "小米手机设置") != null)
        val page = activity.tap("省电策略（无限制）")!!
        assertEquals(ComponentName("com.miui.powerkeeper", "com.miui.powerkeeper.ui.HiddenAppsConfigActivity"), page.component)
        // The page receives this app's package name and its app_name label as extras.
        assertEquals(app.packageName, page.getStringExtra("package_name"))
        assertEquals(app.getString(R.string.app_name), page.getStringExtra("package_label"))
        assertEquals("com.miui.permcenter.autostart.AutoStartManagementActivity", activity.tap("自启动管理")!!.component!!.className)
        assertEquals("com.miui.securityscan.ui.settings.SettingsActivity", activity.tap("安全中心设置（锁定应用）")!!.component!!.className)
        findText(activity, "返回")!!.performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun onlyTheMakersBlockShowsIgnoringCase() {
        // All four block ids are checked on every run; the visible ones must equal the expected
        // block, or nothing at all for a maker with no block.
        val blocks = listOf(R.id.ll_huawei, R.id.ll_oppo, R.id.ll_vivo, R.id.ll_xiaomi)
        // "honor" maps to the same block as "HUAWEI", and mixed-case makers still match, which
        // shows the comparison ignores case.
        for ((maker, block) in listOf("HUAWEI" to R.id.ll_huawei, "honor" to R.id.ll_huawei, "oppo" to R.id.ll_oppo,
            "vivo" to R.id.ll_vivo, "XIAOMI" to R.id.ll_xiaomi, "samsung" to null)) {
            val activity = open(maker)
            assertEquals(maker, listOfNotNull(block), blocks.filter { activity.requireViewById<View>(it).isShown })
        }
    }

    @Test
    fun missingVendorPageIsCaughtAndTheSecondPageTriedWhereGiven() {
        // With checking on, starting an activity that nothing resolves throws, so unregistered
        // vendor pages exercise the activity's catch path.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        val huawei = open("HUAWEI")
        installed(ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.bootstart.BootStartActivity"))
        assertEquals("com.huawei.systemmanager.optimize.bootstart.BootStartActivity", huawei.tap("启动管理")!!.component!!.className)
        // This row's pages are not registered, so every attempt fails and nothing is recorded.
        assertNull(huawei.tap("耗电设置（休眠时保持网络连接）"))

        val vivo = open("vivo")
        assertNull(vivo.tap("后台启动管理"))
        // A failed launch leaves the screen open.
        assertTrue(!vivo.isFinishing)
    }

    @Test
    fun batteryOptimisationRequestedUntilIgnoredAndScreenTimeoutSet() {
        val activity = open("samsung")
        val request = activity.tap("忽略电池优化")!!
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, request.action)
        assertEquals("package:${app.packageName}", request.dataString)
        // Once PowerManager reports that the app is exempt, a second tap starts nothing and shows
        // a toast instead of a request.
        shadowOf(app.getSystemService(Context.POWER_SERVICE) as PowerManager).setIgnoringBatteryOptimizations(app.packageName, true)
        assertNull(activity.tap("忽略电池优化"))
        assertEquals("已开启", ShadowToast.getTextOfLatestToast())

        activity.tap("屏幕不自动休眠")
        // The row writes -1 into the system SCREEN_OFF_TIMEOUT setting.
        assertEquals(-1, Settings.System.getInt(app.contentResolver, Settings.System.SCREEN_OFF_TIMEOUT))
    }
}
