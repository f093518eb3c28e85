/*
 * Checks that PlayerMusicService plays the no_kill raw sound on repeat and releases its player
 * when destroyed. A Robolectric create listener records every MediaPlayer, and each source is
 * reported as one second long, so three idle seconds cover several ends of playback.
 */
package com.velvefen.shopmanager.keepAlive

import android.media.MediaPlayer
import android.os.Looper
import com.velvefen.shopmanager.R
import com.velvefen.shopmanager.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PlayerMusicServiceTest {

    @Test
    fun startPlaysNoKillInALoopAndStopReleases() {
        val created = mutableListOf<MediaPlayer>()
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1000, 0) }
        ShadowMediaPlayer.setCreateListener { player, _ -> created += player }
        val controller = Robolectric.buildService(PlayerMusicService::class.java).create().startCommand(0, 1)
        val player = shadowOf(created.single())
        assertEquals(R.raw.no_kill, player.sourceResId)
        // Playback may start after startCommand returns, so the test polls for the STARTED state.
        waitUntil { player.state == ShadowMediaPlayer.State.STARTED }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        // The player is still STARTED after three one-second plays, which is how looping shows
        // here.
        assertEquals(ShadowMediaPlayer.State.STARTED, player.state)

        controller.destroy()
        assertEquals(ShadowMediaPlayer.State.END, player.state)
    }
}
