package com.velvefen.shopmanager.model

/**
 * EventBus 消息：action 区分事件，success 表示成功/正常，detail 为附带文字（如错误码）。
 */
data class MessageEvent(var action: String, var success: Boolean, var detail: String)
