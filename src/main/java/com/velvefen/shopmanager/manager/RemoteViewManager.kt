/*
 * Forwards lifecycle events from an activity, a fragment or a bare Lifecycle to a RemoteView. The
 * view may be null, in which case each forwarded call is skipped. The host must call one onCreate
 * overload once: it registers this observer and passes the saved state to the view's onCreate.
 * After that, the observer callbacks relay start, resume, pause, stop and destroy.
 */
package com.velvefen.shopmanager.manager

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.huawei.hms.hmsscankit.RemoteView

/**
 * 管理RemoteView生命周期
 */
class RemoteViewManager(val remoteView: RemoteView?) : DefaultLifecycleObserver {
    fun onCreate(activity: AppCompatActivity, savedInstanceState: Bundle?) {
        this.onCreate(activity.lifecycle, savedInstanceState)
    }

    fun onCreate(fragment: Fragment, savedInstanceState: Bundle?) {
        this.onCreate(fragment.lifecycle, savedInstanceState)
    }

    fun onCreate(lifecycle: Lifecycle, savedInstanceState: Bundle?) {
        // Registering before the view's onCreate means later lifecycle events reach the view
        // through the overrides below.
        lifecycle.addObserver(this)
        remoteView?.onCreate(savedInstanceState)
    }

    override fun onResume(owner: LifecycleOwner) {
        remoteView?.onResume()
    }

    override fun onStart(owner: LifecycleOwner) {
        remoteView?.onStart()
    }

    override fun onPause(owner: LifecycleOwner) {
        remoteView?.onPause()
    }

    override fun onStop(owner: LifecycleOwner) {
        remoteView?.onStop()
    }

    override fun onDestroy(owner: LifecycleOwner) {
        remoteView?.onDestroy()
    }
}
