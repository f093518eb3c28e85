// Stand-in for the maker's device library (com.velvefen.device): remembers the application.
package com.velvefen.device;

import android.app.Application;

public class UtilsApp {
    private static Application app;

    public static void init(Application application) {
        app = application;
    }

    /** The application given to init; throws if init has not run. */
    public static Application getApp() {
        if (app == null) throw new IllegalStateException("UtilsApp.init has not been called");
        return app;
    }
}
