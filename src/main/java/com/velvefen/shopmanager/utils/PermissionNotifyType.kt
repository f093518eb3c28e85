/*
 * Lists the permissions that have popups; each value is also a preferences key.
 */
package com.velvefen.shopmanager.utils

enum class PermissionNotifyType(val value: String) {
    LOCATION("location_permission"),
    CAMERA("camera_permission"),
    STORAGE("storage_permission"),
    BLUETOOTH("bluetooth_permission");
}
