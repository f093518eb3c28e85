/*
 * Applies the parent's notification keep-alive on each start and removes it before destruction.
 * START_STICKY asks the system to recreate the service after it is killed.
 */
package com.velvefen.shopmanager.keepAlive

import android.app.Service
import android.content.Intent

class KeepAliveService : NotiService() {
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        super.onStartCommand(intent, flags, startId)
        applyNotiKeepMech()
        return Service.START_STICKY
    }

    override fun onDestroy() {
        unApplyNotiKeepMech()
        super.onDestroy()
    }
}
