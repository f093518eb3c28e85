/*
 * Exposes the app's preferences through a content provider and reads and writes them through
 * static helpers. The provider serves the "main_prefs" file under the authority formed from the
 * package name plus ".preferences". init builds a RemotePreferences client with that same
 * authority and file, so the two strings must stay in step. init must run before any put, get or
 * clear, because sharedPreferences is lateinit and throws if it is read before being assigned.
 */
package com.velvefen.shopmanager.utils

import android.content.Context
import android.content.SharedPreferences
import com.crossbowffs.remotepreferences.RemotePreferenceProvider
import com.crossbowffs.remotepreferences.RemotePreferences
import com.velvefen.shopmanager.app.MyApplication

class RemoteSharedPreference : RemotePreferenceProvider(
    MyApplication.instance.packageName + ".preferences",
    arrayOf("main_prefs")
){
    companion object{
        /**
         * Assigned only in init; every helper below reads it.
         */
        private lateinit var sharedPreferences : SharedPreferences
        fun init(context: Context){
            sharedPreferences = RemotePreferences(context,
                MyApplication.instance.packageName + ".preferences" ,"main_prefs" )
        }

        fun put(key: String?, value: String?) {
            android.util.Log.e("RemoteSharedPreference", "put: $key")
            // commit writes synchronously, and its boolean result is ignored here and in the other
            // writers.
            sharedPreferences.edit().putString(key, value).commit()
        }
        fun put(key: String, value: Long) {
            sharedPreferences.edit().putLong(key, value).commit()
        }
        fun put(key: String, value: Boolean) {
            sharedPreferences.edit().putBoolean(key, value).commit()
        }
        fun put(key: String, value: Int) {
            Log.d("put: $key, $value")
            sharedPreferences.edit().putInt(key, value).commit()
        }
        fun getString(key: String?) : String {
            // Both a missing key and a stored null come back as "".
            return   sharedPreferences.getString(key, "") ?: ""
        }
        fun getString(key: String, defValue : String): String? {
            return  sharedPreferences.getString(key, defValue)
        }
        fun getLong(key: String): Long {
            // A missing key gives 0.
            return  sharedPreferences.getLong(key, 0)
        }
        fun getBoolean(key: String) : Boolean {
            // A missing key gives true here, whereas PermissionNotifyPop.show passes false through
            // the two-argument form.
            return  sharedPreferences.getBoolean(key, true)
        }
        fun getBoolean(key: String,defValue : Boolean) : Boolean {
            return  sharedPreferences.getBoolean(key, defValue)
        }
        fun clear(){
            // Removes every key in main_prefs, including the permission flags and all keys listed
            // below.
            sharedPreferences.edit().clear().commit()
        }
        /**
         * These are key names for the helpers above; the string value is what gets stored, so
         * cookie, for example, is saved under "canary_o2o".
         */
        const val IS_UN_NET ="is_un_net"
        const val bindBle = "bindBlueTooth"
        const val IS_USER_EXIT = "is_user_exit"
        const val userTel = "userTel"
        const val token = "token"
        const val uniqueID = "uniqueID"
        const val agree = "agree"
        const val autoPrint = "autoPrint"
        const val alias = "alias"
        const val jPushId = "jPushId"
        const val gPushId = "gPushId"
        const val connectBlueName ="connectBlueName"
        const val AUTO_BLUE_CONNECT = "auto_blue_connect"
        const val PrinterDeviceAddress = "printer_device_address"

        const val DEVICE_ID = "deviceId"
        const val batteryLevel = "batteryLevel"
        const val brightTime = "brightTime"
        const val SERVICE_DEVICE_MAC = "service_device_mac"

        const val LAST_CONNECT_TIME = "lastConnectTime"

        const val LATEST_DEVICE_MAC = "LATEST_DEVICE_MAC"
        const val LATEST_DEVICE_NAME = "LATEST_DEVICE_NAME"

        const val EXIT_TIME = "exitTime"

        const val cookie = "canary_o2o"
    }
}
