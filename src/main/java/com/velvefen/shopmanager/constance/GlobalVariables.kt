/*
 * Holds process-wide state: a lazily cached unique ID and a bounded record of recent print hashes
 * used to spot repeats.
 */
package com.velvefen.shopmanager.constance

import android.text.TextUtils

import com.velvefen.shopmanager.utils.RemoteSharedPreference

import java.util.LinkedList
import java.util.Queue

enum class GlobalVariables {
    INSTANCE;
    companion object {
        /**
         * Shared by all callers and capped at 50 hashes. For example, the 51st offer evicts the
         * oldest.
         */
        var printed: Queue<String> = LinkedList<String>()
    }

    var uniqueID: String? = null
        get() {
            // An empty cached value is re-read from preferences on each access until it becomes
            // non-empty.
            if (TextUtils.isEmpty(field))
                field = RemoteSharedPreference.getString("uniqueID")
            return field
        }

    fun isPrinted(printMD5: String): Boolean {
        return printed.contains(printMD5)
    }

    fun offerPrintHash(printMD5: String) {
        printed.offer(printMD5)
        if (printed.size > 50) printed.poll()
    }

    fun logout() {
        RemoteSharedPreference.put("token", "")
        RemoteSharedPreference.put("autoPrint", "")
    }
}
