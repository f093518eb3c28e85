/*
 * Drives PushSettingActivity under Robolectric. The screen shows push registration ids, media
 * volume, standby and background state, and the push connection and alias status, and it offers
 * reset, reconnect and settings actions. ShopServer is started and reset before every test. The
 * screen is opened with alias "shop1" and the main looper is drained, so posted work runs.
 * Connection changes arrive as JPush receiver callback broadcasts. idle(seconds) moves the looper
 * clock forward so that delayed re-initialisation and alias work can fire. Alias results are
 * checked in a shared preferences file the test reads directly.
 */
package com.velvefen.shopmanager.activities

import android.app.ActivityManager
import android.app.usage.UsageStatsManager
import android.content.ClipboardManager
import android.content.Intent
import android.media.AudioManager
import android.os.Looper
import cn.jpush.android.api.JPushInterface
import cn.jpush.android.service.JPushMessageReceiver
import com.velvefen.shopmanager.R
import com.velvefen.shopmanager.utils.RemoteSharedPreference
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import shopserver.ShopServer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PushSettingActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun server() {
        ShopServer.start()
        ShopServer.reset()
    }

    /**
     * idleFor moves the main looper's clock forward by the given time and runs every task that
     * falls due; with 0 it runs only tasks that are already due.
     */
    private fun idle(seconds: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    /** The screen as the page's presentPushSettingVC(["shop1"]) opens it. */
    private fun open() = Robolectric.buildActivity(PushSettingActivity::class.java,
        Intent(app, PushSettingActivity::class.java).putExtra("alias", "shop1")).setup().also { idle() }

    /**
     * Broadcasts the receiver's onCommandResult callback with cmd 2004. The screen shows errorCode
     * 0 with "connected" as normal, and any other code as 异常(code), for example 7 gives 异常(7).
     */
    private fun connectionState(msg: String, errorCode: Int) = app.sendBroadcast(JPushMessageReceiver
        .callbackIntent(app, "onCommandResult").putExtra("cmd", 2004).putExtra("msg", msg).putExtra("errorCode", errorCode))

    @Test
    fun screenShowsStatesAndResetSetsAlias() {
        RemoteSharedPreference.put("jPushId", "j1")
        RemoteSharedPreference.put("gPushId", "g2")
        // With a maximum of 15 and a volume of 7, 7/15 is about 0.467, shown as "46%", so the
        // percentage is truncated, not rounded.
        shadowOf(app.getSystemService(AudioManager::class.java)).apply { setStreamMaxVolume(15); setStreamVolume(7) }
        shadowOf(app.getSystemService(UsageStatsManager::class.java)).setCurrentAppStandbyBucket(UsageStatsManager.STANDBY_BUCKET_RARE)
        val controller = open()
        val screen = controller.get()
        val b = screen.binding
        // Both ids are joined with a newline, the JPush id first.
        assertEquals("j1\ng2", b.tvPushState.text.toString())
        assertEquals("46%", b.tvVolume.text.toString())
        assertEquals("被后台限制", b.tvBatteryState.text.toString())
        // Push is not running yet: both states are errors in red.
        assertEquals("异常(-1)", b.tvConnectionState.text.toString())
        assertEquals(app.getColor(R.color.text_red), b.tvConnectionState.currentTextColor)
        assertEquals("异常(6022)", b.tvAliasState.text.toString())

        b.tvPushState.performClick()
        // Tapping the id text copies exactly the text it shows.
        assertEquals("j1\ng2", app.getSystemService(ClipboardManager::class.java)!!.text.toString())

        b.btnReset.performClick()
        // While the alias is in error, reset opens a progress dialog; idling lets the alias call
        // finish and the dialog close.
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        idle()
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertEquals("正常", b.tvAliasState.text.toString())
        assertEquals(app.getColor(R.color.text_green), b.tvAliasState.currentTextColor)
        // The alias saved is the "alias" extra the screen was opened with.
        assertEquals("shop1", app.getSharedPreferences("jpush_standin", 0).getString("alias", null))

        // Reset again while the alias is normal only says so.
        ShadowDialog.reset()
        b.btnReset.performClick()
        assertEquals("当前状态正常", ShadowToast.getTextOfLatestToast())
        assertEquals(null, ShadowDialog.getLatestDialog())

        // The battery label changes only after pause and resume, so the state is read again on
        // resume. The standby bucket is still rare, so the background-restricted state wins over
        // it.
        shadowOf(app.getSystemService(ActivityManager::class.java)).setBackgroundRestricted(true)
        controller.pause().resume()
        assertEquals("后台被限制", b.tvBatteryState.text.toString())
        b.btnIntoSetting.performClick()
        // The settings button opens KeepAliveSettingActivity.
        assertEquals(KeepAliveSettingActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        b.head.headBackButton.performClick()
        assertTrue(screen.isFinishing)
    }

    @Test
    fun connectedShowsNormalAndLostReinitialisesPushAndAlias() {
        val b = open().get().binding
        idle(12)  // the first lost report re-initialised push and set the alias again
        connectionState("connected", 0)
        idle()
        assertEquals("正常", b.tvConnectionState.text.toString())
        assertEquals(app.getColor(R.color.text_green), b.tvConnectionState.currentTextColor)
        ShadowDialog.reset()
        b.btnReconnect.performClick()
        assertEquals("当前连接正常", ShadowToast.getTextOfLatestToast())
        assertEquals(null, ShadowDialog.getLatestDialog())

        val standin = app.getSharedPreferences("jpush_standin", 0)
        // The alias is removed first so that the later check can only pass if the lost connection
        // caused the alias to be set again.
        standin.edit().remove("alias").commit()
        connectionState("disconnected", 7)
        idle()
        assertEquals("异常(7)", b.tvConnectionState.text.toString())
        assertEquals(app.getColor(R.color.text_red), b.tvConnectionState.currentTextColor)
        // A non-empty registration id shows that push was initialised again after the disconnect.
        assertTrue(JPushInterface.getRegistrationID(app).isNotEmpty())
        // Eleven seconds is enough for the delayed alias call to run after re-initialisation.
        idle(11)
        assertEquals("shop1", standin.getString("alias", null))

        // Reconnect while lost: a progress dialog until the alias is set again.
        b.btnReconnect.performClick()
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        // The same eleven-second wait lets the alias call finish, which closes the dialog.
        idle(11)
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertEquals("正常", b.tvAliasState.text.toString())
    }
}
