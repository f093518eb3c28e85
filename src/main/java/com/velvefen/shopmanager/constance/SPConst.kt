/*
 * Preference keys for first-time permission flags covering location, camera, Bluetooth and
 * storage.
 */
package com.velvefen.shopmanager.constance

/**
 *  SharePrefences相关常量
 */
object SPConst {
    const val FIRST_LOCATION_PERMISSION = "location_permission"
    const val FIRST_CAMERA_PERMISSION = "camera_permission"
    const val FIRST_BLUETOOTH_PERMISSION = "bluetooth_permission"
    const val FIRST_STORAGE_PERMISSION = "storage_permission"
}
