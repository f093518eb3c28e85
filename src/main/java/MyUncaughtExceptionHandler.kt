/*
 * On an uncaught exception, calls PrintAndNotifyService.sendStartActivity with the application,
 * then forwards the thread and throwable to the default handler captured when this object was
 * first initialized.
 */
import com.velvefen.shopmanager.app.MyApplication
import com.velvefen.shopmanager.services.PrintAndNotifyService

object MyUncaughtExceptionHandler : Thread.UncaughtExceptionHandler {

    private var defaultUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler()

    override fun uncaughtException(t: Thread, e: Throwable) {
        val application = MyApplication.instance

        PrintAndNotifyService.sendStartActivity(application)

        // Does nothing when no default handler existed at initialization.
        defaultUncaughtExceptionHandler?.uncaughtException(t, e)
    }
}
