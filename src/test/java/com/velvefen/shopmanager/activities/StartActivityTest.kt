package com.velvefen.shopmanager.activities

import com.velvefen.shopmanager.findText
import com.velvefen.shopmanager.utils.RemoteSharedPreference
import com.velvefen.shopmanager.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import shopserver.ShopServer

@RunWith(RobolectricTestRunner::class)
class StartActivityTest {

    @Before
    fun server() {
        ShopServer.start()
        ShopServer.reset()
    }

    @Test
    fun firstLaunchShowsConsentFromServerAndAgreeingOpensWebShell() {
        val activity = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        waitUntil { findText(activity, "同意") != null }
        assertEquals("3", ShopServer.lastRequest("/platform/v2/Agreement/getHomeTypeAgreementList")
            .getJSONObject("params").getString("type"))

        findText(activity, "同意")!!.performClick()
        assertTrue(RemoteSharedPreference.getBoolean("agree", false))
        waitUntil { activity.isFinishing }
        assertEquals(BaseWebActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
