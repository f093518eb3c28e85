// Stand-in for the maker's device library (com.velvefen.device.utils): a stable id for this device.
package com.velvefen.device.utils;

import android.app.Application;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import com.velvefen.device.UtilsApp;

import java.util.UUID;

public class OtherUtils {
    /** ANDROID_ID of the initialised application, or a UUID kept in its own preferences when the
     *  system has none. Throws when UtilsApp.init has not run. */
    public static synchronized String getDeviceid() {
        Application app = UtilsApp.getApp();
        String id = Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(id)) return id;
        SharedPreferences sp = app.getSharedPreferences("device_id", Application.MODE_PRIVATE);
        id = sp.getString("uuid", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            sp.edit().putString("uuid", id).commit();
        }
        return id;
    }
}
