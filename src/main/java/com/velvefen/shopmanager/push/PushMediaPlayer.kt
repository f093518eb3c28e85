/*
 * Plays push alert sounds from raw resources, each on a MediaPlayer built from the application
 * context rather than the caller's context. All three entry points hand their player to play,
 * which attaches release and a follow-up step to completion, to error and to a failed start. The
 * only shared state is current, and only playSendSound touches it. Repeats in playSendSoundByCount
 * are not a loop: each play schedules the next call through the main-thread handler.
 */
package com.velvefen.shopmanager.push

import android.content.Context
import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper

/**
 * 推送提示音播放。Each sound gets its own MediaPlayer, released when it completes or fails.
 * - playSendSound: plays once, but is skipped while the previous playSendSound sound is still
 *   playing, so a burst of the same order event (or one message delivered twice) is heard once
 *   instead of piling up.
 * - playSendSoundAll: always plays in full, even over another sound, so no chat alert is lost.
 * - playSendSoundByCount: plays the sound `count` times, waiting `intervalSeconds` between the end
 *   of one play and the start of the next (4 and 3 give four plays 3 s apart).
 * Call on the main thread; a sound that cannot be created is not played.
 */
object PushMediaPlayer {

    /**
     * Posts on the main looper, so repeats of playSendSoundByCount always run on the main thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    /** The sound started by playSendSound that has not finished yet, or null. */
    private var current: MediaPlayer? = null

    fun playSendSound(context: Context, res: Int) {
        if (current != null) return
        val player = MediaPlayer.create(context.applicationContext, res) ?: return
        current = player
        play(player) {
            // This is an identity check, so an old callback clears the slot only if it still holds
            // this player and never drops a newer one.
            if (current === player) current = null
        }
    }

    fun playSendSoundAll(context: Context, res: Int) {
        val player = MediaPlayer.create(context.applicationContext, res) ?: return
        play(player) {}
    }

    fun playSendSoundByCount(context: Context, res: Int, count: Int, intervalSeconds: Int) {
        // A zero or negative count plays nothing. Each repeat recurses with count - 1, so a count
        // of 3 plays at 3, 2 and 1, and the play at 1 schedules nothing.
        if (count <= 0) return
        val appContext = context.applicationContext
        val player = MediaPlayer.create(appContext, res) ?: return
        play(player) {
            if (count > 1) {
                handler.postDelayed({
                    playSendSoundByCount(appContext, res, count - 1, intervalSeconds)
                }, intervalSeconds * 1000L)
            }
        }
    }

    /**
     * Starts the player and releases it when it ends or fails, then runs onEnd.
     */
    private fun play(player: MediaPlayer, onEnd: () -> Unit) {
        player.setOnCompletionListener {
            it.release()
            onEnd()
        }
        player.setOnErrorListener { mp, _, _ ->
            mp.release()
            onEnd()
            // Returning true marks the error as handled, so MediaPlayer does not also call the
            // completion listener, which would release the player and run onEnd a second time.
            true
        }
        try {
            player.start()
        } catch (e: Exception) {
            e.printStackTrace()
            // A start that throws gets the same release and onEnd as a normal end, so current is
            // cleared and a repeat chain still goes on.
            player.release()
            onEnd()
        }
    }
}
