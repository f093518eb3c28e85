/*
 * Sends JPush alias and tag operations and routes each result back to the operation that asked for
 * it. handleAction queues the bean under its sequence in aliasActions or tagActions, then calls
 * the SDK. The result callbacks call takeAction with the echoed sequence, and the action of the
 * dequeued bean decides the handling. Both maps are only read or changed under the instance lock.
 * One instance is shared by the whole process through getInstance.
 */
package com.velvefen.shopmanager.push.jpush

import android.content.Context
import android.util.Log
import cn.jpush.android.api.JPushInterface
import cn.jpush.android.api.JPushMessage
import com.velvefen.shopmanager.model.MessageEvent
import com.velvefen.shopmanager.services.PrintAndNotifyService
import com.velvefen.shopmanager.utils.AliLogSaveUtil
import org.greenrobot.eventbus.EventBus
import java.util.LinkedList

/**
 * 极光别名/标签操作及结果处理。
 * handleAction sends the operation with the caller's sequence, which the push SDK echoes in the
 * result. Operations are remembered per sequence in the order sent (alias and tag operations
 * apart), so calls sharing a sequence, such as the alias calls on 100, are matched to their
 * results in order.
 * Results: set alias (2) posts "reconnectComplete" and get alias (5) posts "setPushState" on the
 * EventBus, and both report the push state to PrintAndNotifyService. Success is errorCode 0, and for
 * get alias also a non-empty alias. Delete alias (3) and clean tags (4) are only logged.
 */
class TagAliasOperatorHelper private constructor() {

    /**
     * One requested operation. action is one of the ACTION_ constants, alias is only read for
     * ACTION_SET, and isAliasAction picks the queue in which its result is matched.
     */
    class TagAliasBean {
        var action = 0
        var alias: String? = null
        var isAliasAction = false

        override fun toString(): String {
            return "TagAliasBean{action=$action, alias=$alias, isAliasAction=$isAliasAction}"
        }
    }

    private val aliasActions = HashMap<Int, LinkedList<TagAliasBean>>()
    private val tagActions = HashMap<Int, LinkedList<TagAliasBean>>()

    fun handleAction(context: Context, sequence: Int, tagAliasBean: TagAliasBean) {
        Log.d(TAG, "handleAction sequence:$sequence $tagAliasBean")
        // This check comes before queueing, so a refused set leaves no waiting bean that a later
        // result on the same sequence could be matched to.
        if (tagAliasBean.action == ACTION_SET && tagAliasBean.alias.isNullOrEmpty()) {
            // 没有别名可设置：直接按失败处理，不请求 SDK
            AliLogSaveUtil.saveLog("JPush setAlias skipped: no alias")
            // The failure goes through the same path as an SDK failure, so listeners get
            // reconnectComplete with success false and the push state is reported as off.
            onSetAliasResult(context, false, "别名为空")
            return
        }
        synchronized(this) {
            // The bean is queued before the SDK call, so even a result that comes back at once
            // finds its bean.
            val pending = if (tagAliasBean.isAliasAction) aliasActions else tagActions
            // getOrPut builds the queue for a sequence on first use. Two calls on sequence 100
            // give a queue of two, which are answered oldest first.
            pending.getOrPut(sequence) { LinkedList() }.add(tagAliasBean)
        }
        // An action outside the four constants is taken straight back off its queue, so it cannot
        // use up a later result on this sequence.
        when (tagAliasBean.action) {
            ACTION_SET -> JPushInterface.setAlias(context, sequence, tagAliasBean.alias)
            ACTION_DELETE -> JPushInterface.deleteAlias(context, sequence)
            ACTION_CLEAN -> JPushInterface.cleanTags(context, sequence)
            ACTION_GET -> JPushInterface.getAlias(context, sequence)
            else -> {
                // 未支持的操作，不发送
                takeAction(tagAliasBean.isAliasAction, sequence)
            }
        }
    }

    /** The oldest unanswered operation sent with this sequence, removed, or null. */
    @Synchronized
    private fun takeAction(isAlias: Boolean, sequence: Int): TagAliasBean? {
        val pending = if (isAlias) aliasActions else tagActions
        val queue = pending[sequence] ?: return null
        val bean = queue.poll()
        // Empty queues are dropped, so the maps only hold sequences that still wait for a result.
        if (queue.isEmpty()) pending.remove(sequence)
        return bean
    }

    fun onAliasOperatorResult(context: Context, jPushMessage: JPushMessage) {
        // A result with no matching bean gives null, which reaches the else branch and is only
        // logged.
        val bean = takeAction(true, jPushMessage.sequence)
        val errorCode = jPushMessage.errorCode
        AliLogSaveUtil.saveLog("JPush alias result action:${bean?.action} alias:${jPushMessage.alias} errorCode:$errorCode")
        when (bean?.action) {
            ACTION_SET -> onSetAliasResult(context, errorCode == 0, errorCode.toString())
            ACTION_GET -> {
                val hasAlias = !jPushMessage.alias.isNullOrEmpty()
                val isPush = errorCode == 0 && hasAlias
                // errorCode 0 with an alias gives isPush true and an empty detail. errorCode 0
                // with no alias gives false and 未设置别名. Any nonzero code gives false, with the code
                // as text.
                val detail = if (errorCode != 0) errorCode.toString() else if (hasAlias) "" else "未设置别名"
                EventBus.getDefault().post(MessageEvent("setPushState", isPush, detail))
                PrintAndNotifyService.sendPushState(context, isPush)
            }
            else -> {}
        }
    }

    private fun onSetAliasResult(context: Context, success: Boolean, detail: String) {
        EventBus.getDefault().post(MessageEvent("reconnectComplete", success, detail))
        PrintAndNotifyService.sendPushState(context, success)
    }

    fun onTagOperatorResult(context: Context, jPushMessage: JPushMessage) {
        val bean = takeAction(false, jPushMessage.sequence)
        // Nothing follows a tag result except the log, but the bean is still taken so the queue
        // for this sequence moves on.
        AliLogSaveUtil.saveLog("JPush tag result action:${bean?.action} tags:${jPushMessage.tags} errorCode:${jPushMessage.errorCode}")
    }

    fun onCheckTagOperatorResult(context: Context, jPushMessage: JPushMessage) {
        AliLogSaveUtil.saveLog("JPush check tag result:$jPushMessage")
    }

    fun onMobileNumberOperatorResult(context: Context, jPushMessage: JPushMessage) {
        AliLogSaveUtil.saveLog("JPush mobile number result:$jPushMessage")
    }

    companion object {
        private const val TAG = "TagAliasOperator"

        /** 设置别名 */
        const val ACTION_SET = 2
        /** 删除别名 */
        const val ACTION_DELETE = 3
        /** 清除标签 */
        const val ACTION_CLEAN = 4
        /** 查询别名 */
        const val ACTION_GET = 5

        /**
         * Created once with the companion, so every caller shares the same two queue maps.
         */
        private val instance = TagAliasOperatorHelper()

        @JvmStatic
        fun getInstance(): TagAliasOperatorHelper = instance
    }
}
