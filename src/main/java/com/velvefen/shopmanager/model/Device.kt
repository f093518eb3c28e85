package com.velvefen.shopmanager.model

/**
 * 搜索到的蓝牙设备：名称和 MAC 地址
 */
data class Device(var name: String = "", var mac: String = "")
