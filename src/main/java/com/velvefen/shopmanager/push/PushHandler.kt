/*
 * Handles an incoming push. It first starts the delivery-delay check in PushCheckUtil, then plays
 * the sound that matches the event name. The check hands its network work to ThreadManager's
 * executor, so its request does not run inside this method. Most events call playSendSound;
 * NEW_CHAT and SHOP_CHAT_REMIND call playSendSoundAll instead. ORDER_MO_T calls
 * playSendSoundByCount with meal_out, 4 and 3, while ORDER_MO_O plays meal_out through
 * playSendSound.
 */
package com.velvefen.shopmanager.push

import android.content.Context
import com.velvefen.shopmanager.R

object PushHandler {
    fun handle(context: Context, event: String?, order_id: String?, push_time: String?, pay_time: Long) {

        try {
            // An exception while scheduling the check is printed and does not stop the sound from
            // playing.
            PushCheckUtil.checkPushTimeout(push_time, pay_time, order_id)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // A null event or an unmatched name plays nothing. The timeout check has already been
        // started in both cases.
        if (event != null) {
            when (event) {
                "ORDER_P" -> PushMediaPlayer.playSendSound(context, R.raw.tfincomingorder)
                "ORDER_C" -> PushMediaPlayer.playSendSound(context, R.raw.order_c)
                "ORDER_P_O" -> PushMediaPlayer.playSendSound(context, R.raw.order_p_o)
                "ORDER_C_T" -> PushMediaPlayer.playSendSound(context, R.raw.order_c_t)
                "ORDER_N_O" -> PushMediaPlayer.playSendSound(context, R.raw.order_n_o)
                "ORDER_P_T" -> PushMediaPlayer.playSendSound(context, R.raw.order_p_t)
                "ORDER_APPLY_CANCEL" -> PushMediaPlayer.playSendSound(context, R.raw.order_apply_cancel)
                "ORDER_CONSUME" -> PushMediaPlayer.playSendSound(context, R.raw.order_consume)
                "ORDER_APPLY_CANCEL_WARN" -> PushMediaPlayer.playSendSound(context, R.raw.order_apply_cancel_warn)
                "NEW_CHAT" -> PushMediaPlayer.playSendSoundAll(context, R.raw.new_chat)
                "OVERTIME_CHAT" -> PushMediaPlayer.playSendSound(context, R.raw.overtime_chat)
                "ORDER_APPLY_CANCEL_THREE" -> PushMediaPlayer.playSendSound(context, R.raw.order_apply_cancel_three)
                "ORDER_APPLY_CANCEL_WARN_THREE" -> PushMediaPlayer.playSendSound(context, R.raw.order_apply_cancel_warn_three)
                "SHOP_CHAT_REMIND" -> PushMediaPlayer.playSendSoundAll(context, R.raw.message_alerts)
                "ORDER_AUTO_O" -> PushMediaPlayer.playSendSound(context, R.raw.order_auto_o)
                "ORDER_AUTO_T" -> PushMediaPlayer.playSendSound(context, R.raw.order_auto_t)
                "ORDER_MO_O" -> PushMediaPlayer.playSendSound(context, R.raw.meal_out)
                "ORDER_MO_T" -> PushMediaPlayer.playSendSoundByCount(context, R.raw.meal_out, 4, 3)
                else -> {
                }
            }
        }
    }
}
