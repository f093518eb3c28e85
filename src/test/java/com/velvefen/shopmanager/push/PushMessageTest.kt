/*
 * Tests the push path end to end. A JPush onMessage broadcast plays a sound chosen by the "event"
 * in its extra JSON, and the raw extra goes to the web page as a javascript:appback.onPush call.
 * PushUtils registration binds the device on ShopServer, and setting or clearing a topic sets or
 * clears the alias. Every test starts and resets the shared ShopServer, the ShadowMediaPlayer
 * create listener records each sound in order, and time moves only by idling the main looper.
 */
package com.velvefen.shopmanager.push

import android.os.Looper
import cn.jpush.android.api.JPushInterface
import cn.jpush.android.service.JPushMessageReceiver
import com.velvefen.shopmanager.R
import com.velvefen.shopmanager.activities.BaseWebActivity
import com.velvefen.shopmanager.constance.GlobalVariables
import com.velvefen.shopmanager.utils.RemoteSharedPreference
import com.velvefen.shopmanager.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import shopserver.ShopServer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PushMessageTest {
    private val app = RuntimeEnvironment.getApplication()
    /** Raw sound ids of the players created, in order; each sound lasts 1 s. */
    private val players = mutableListOf<ShadowMediaPlayer>()
    /**
     * Maps the recorded players to their raw resource ids, so assertions compare sounds in the
     * order they were played.
     */
    private val played get() = players.map { it.sourceResId }

    @Before
    fun setUp() {
        ShopServer.start()
        ShopServer.reset()
        // Every source lasts 1000 ms, and the timing assertions on repeated sounds count on that.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1000, 0) }
        ShadowMediaPlayer.setCreateListener { _, shadow -> players += shadow }
    }

    private fun idle(seconds: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    /**
     * Builds the intent JPushMessageReceiver receives for onMessage, with the JSON under the
     * "extra" key.
     */
    private fun push(extra: String) = app.sendBroadcast(JPushMessageReceiver.callbackIntent(app, "onMessage")
        .putExtra("message", "m").putExtra("extra", extra).putExtra("msgId", "1"))

    /** The web shell after the page's requestPermission, as a logged-in user has it. */
    private fun webShell(): BaseWebActivity {
        RemoteSharedPreference.put("agree", true)
        val web = Robolectric.buildActivity(BaseWebActivity::class.java).setup().get()
        web.onWindowFocusChanged(true)
        // Runs the main-looper work posted within 300 ms of the focus change before the page's
        // requestPermission call is made.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        web.WebAppInterface(web, null).requestPermission()
        idle()
        return web
    }

    @Test
    fun messagePlaysEventSoundAndReachesPage() {
        val web = webShell()
        val extra = """{"event":"ORDER_C","order_id":"9","push_time":"100","pay_time":50,"remark":"Tom's"}"""
        push(extra)
        idle()
        assertEquals(listOf(R.raw.order_c), played)
        // The page gets the extra inside single quotes, so an apostrophe in a field reaches it
        // escaped with a backslash; the replace in the expectation reproduces that.
        assertEquals("javascript:appback.onPush('" + extra.replace("'", "\\'") + "')", shadowOf(web.webView).lastLoadedUrl)
        // Runs the looper past the end of the one-second sound.
        idle(2)
    }

    @Test
    fun unknownEventPlaysNothingAndSoundRulesHold() {
        val web = webShell()
        push("""{"event":"SOMETHING_NEW"}""")
        idle()
        assertEquals(emptyList<Int>(), played)
        assertEquals("""javascript:appback.onPush('{"event":"SOMETHING_NEW"}')""", shadowOf(web.webView).lastLoadedUrl)
        // An empty or missing extra: nothing to play, and the page still hears of it.
        push("")
        // This broadcast has no "extra" at all. Like the empty string above, it plays nothing and
        // gives onPush an empty argument.
        app.sendBroadcast(JPushMessageReceiver.callbackIntent(app, "onMessage").putExtra("message", "m").putExtra("msgId", "2"))
        idle()
        assertEquals(emptyList<Int>(), played)
        assertEquals("javascript:appback.onPush('')", shadowOf(web.webView).lastLoadedUrl)

        // An order sound is not started again while it plays; chat sounds always play.
        push("""{"event":"ORDER_P"}"""); push("""{"event":"ORDER_P"}""")
        push("""{"event":"NEW_CHAT"}"""); push("""{"event":"NEW_CHAT"}""")
        idle()
        assertEquals(listOf(R.raw.tfincomingorder, R.raw.new_chat, R.raw.new_chat), played)
        idle(2)
        // Meal out twice: four plays, each 3 s after the previous one ended.
        players.clear()
        push("""{"event":"ORDER_MO_T"}""")
        // Each play lasts 1 s and the next starts 3 s after it ends, so plays start at 0, 4, 8 and
        // 12 s. At 3 s only the first exists.
        idle(3)
        assertEquals(1, played.size)
        // The looper is now at 15 s, past the fourth start at 12 s, so all four meal_out plays are
        // recorded.
        idle(12)
        assertEquals(List(4) { R.raw.meal_out }, played)
    }

    @Test
    fun registrationBindsDeviceOnServerAndChecksConnectionEvery30s() {
        PushUtils.initPush(app, true)
        // The binding reaches the server from another thread, so the test polls until it arrives.
        waitUntil { ShopServer.bindings().isNotEmpty() }
        val id = JPushInterface.getRegistrationID(app)
        val binding = ShopServer.bindings().single()
        assertEquals(id, binding.getString("j_push_registration_id"))
        assertEquals(GlobalVariables.INSTANCE.uniqueID, binding.getString("device_token"))
        assertEquals(id, RemoteSharedPreference.getString("jPushId"))

        // Counts the broadcasts whose cmd extra is 2004. The first is at 10 s and the next ones
        // come every 30 s, so by 70 s the sends at 10, 40 and 70 make 3.
        fun checks() = shadowOf(app).broadcastIntents.count { it.getIntExtra("cmd", 0) == 2004 }
        idle(9)
        assertEquals(0, checks())
        idle(1)
        assertEquals(1, checks())
        idle(60)
        assertEquals(3, checks())
        // After stopCheck, another 60 s brings no further broadcast.
        PushUtils.stopCheck()
        idle(60)
        assertEquals(3, checks())
    }

    @Test
    fun aliasIsSetAfterDelaysAndUnsetUnbindsDevice() {
        // The shared preferences file the current alias is read back from.
        val standin = app.getSharedPreferences("jpush_standin", 0)
        PushUtils.initPush(app)
        waitUntil { ShopServer.bindings().isNotEmpty() }
        PushUtils.setTopic(app, "shop1")
        // The alias is applied 11 s after setTopic: still absent at 10 s, set at 11 s.
        idle(10)
        assertNull(standin.getString("alias", null))
        idle(1)
        assertEquals("shop1", standin.getString("alias", null))

        PushUtils.setTopic(app, "shop2")
        // Setting shop2 and then unsetting shop1 inside the delay leaves no alias after 20 s, and
        // the device binding on the server is removed.
        PushUtils.unsetTopics(app, arrayOf("shop1"))
        idle(20)
        assertNull(standin.getString("alias", null))
        waitUntil { ShopServer.bindings().isEmpty() }
    }
}
