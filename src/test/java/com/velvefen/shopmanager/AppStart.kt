/*
 * Drives the app under Robolectric from its launcher activity to the web shell, printing each
 * screen and saving it as an image. start finds the launcher activity by querying the manifest,
 * not by naming it. It then waits for the consent screen, taps 同意, and builds the activity that
 * screen started as a BaseWebActivity. show prints the visible texts and draws the decor view into
 * a PNG.
 */
package com.velvefen.shopmanager

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import com.velvefen.shopmanager.activities.BaseWebActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import shopserver.ShopServer
import java.io.File
import java.io.FileOutputStream
import java.time.Duration

/**
 * The README's start command (not part of `mvn test`): starts the stand-in shop server, launches the
 * app from its launcher activity through the real MyApplication and goes on as a new user would,
 * printing each screen's texts and saving a PNG of it under target/screens/.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {

    @Test
    fun start() {
        ShopServer.start()
        val context = RuntimeEnvironment.getApplication()
        // setPackage limits the launcher query to this app, so resolveActivity finds its own entry
        // activity.
        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.packageName)
        val launcher = context.packageManager.resolveActivity(launch, 0)!!.activityInfo.name
        @Suppress("UNCHECKED_CAST")
        val start = Robolectric.buildActivity(Class.forName(launcher) as Class<Activity>, launch).setup().get()
        waitUntil { findText(start, "同意") != null }
        show("1-consent", start)

        findText(start, "同意")!!.performClick()
        waitUntil { start.isFinishing }
        // Robolectric records started activities instead of launching them, so the intent is taken
        // from the shadow and its activity is built by hand.
        val next = shadowOf(start).nextStartedActivity
        val web = Robolectric.buildActivity(BaseWebActivity::class.java, next).setup().get()
        // Window focus is not delivered by Robolectric on its own. The 300 ms of looper time then
        // lets the shell build and load its page.
        web.onWindowFocusChanged(true)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        println("web shell loads: " + shadowOf(web.webView).lastLoadedUrl)
        show("2-web-shell", web)
    }

    private fun show(name: String, activity: Activity) {
        val view = activity.window.decorView
        println("== $name (${activity.javaClass.simpleName})")
        texts(view).forEach { println("   $it") }
        // The bitmap takes the decor view's laid-out size, so setup must already have run a layout
        // pass.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val file = File("target/screens/$name.png")
        // mkdirs creates target/screens on the first run and leaves an existing folder as it is.
        file.parentFile.mkdirs()
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("   saved ${file.path}")
    }
}
