package com.velvefen.shopmanager.model

/**
 * EventBus 消息：action 区分事件，b 表示成功/正常，s0 为附带文字（如错误码）。
 */
data class MessageEvent(var action: String, var b: Boolean, var s0: String)
