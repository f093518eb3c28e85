/*
 * Keeps a looping media player running for as long as the service is alive. onCreate builds the
 * player from a raw resource and sets it to loop. Each start command begins playback on a new
 * thread, and onDestroy stops and releases the player. The player field is the only shared state:
 * it is created in onCreate or lazily in startPlaySong, and set to null after release.
 */
package com.velvefen.shopmanager.keepAlive

import android.app.Service
import android.content.Intent
import android.media.MediaPlayer
import android.os.IBinder
import com.velvefen.shopmanager.R
import com.velvefen.shopmanager.app.MyApplication

class PlayerMusicService : Service() {
    private var mMediaPlayer: MediaPlayer? = null

    override fun onCreate() {
        super.onCreate()
        mMediaPlayer = MediaPlayer.create(MyApplication.instance, R.raw.no_kill)
        mMediaPlayer!!.setLooping(true)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        try {
            Thread(Runnable {
                startPlaySong()
            }).start()
        } catch (e: Exception) {
        }
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY
    }


    private fun startPlaySong() {
        if (mMediaPlayer == null) {
            mMediaPlayer = MediaPlayer.create(MyApplication.instance, R.raw.no_kill)
        }
        mMediaPlayer!!.start()
    }

    private fun stopPlaySong() {
        if (mMediaPlayer != null) {
            mMediaPlayer!!.stop()
            mMediaPlayer!!.release()
            mMediaPlayer = null
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        stopPlaySong()
    }

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

}
