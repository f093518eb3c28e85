// Stand-in for the push SDK's JPushMessageReceiver (cn.jpush.android.service): the app subclasses it
// and declares the subclass in its manifest with the action cn.jpush.android.intent.RECEIVE_MESSAGE.
//
// Broadcast protocol (used by the stand-in JPushInterface, and by a run or test for incoming messages):
// an Intent with action ACTION, aimed at the app's receiver (callbackIntent finds it through
// PackageManager.queryBroadcastReceivers(new Intent(ACTION).setPackage(packageName), 0) and sets its
// component), with the string extra "callback" naming the callback to run and its data in extras:
//   onRegister                    "registrationId" (String)
//   onConnected                   "connected" (boolean)
//   onCommandResult               "cmd" (int), "errorCode" (int), "msg" (String)
//   onMessage                     "message", "extra" (JSON object text), "msgId" (Strings)
//   onAliasOperatorResult, onTagOperatorResult, onCheckTagOperatorResult, onMobileNumberOperatorResult
//                                 "sequence" (int), "alias" (String), "tags" (String[]), "errorCode" (int)
//   onNotifyMessageArrived, onNotifyMessageOpened, onNotifyMessageDismiss
//                                 "msgId", "title", "content", "extra" (Strings)
// onReceive rebuilds the message object and calls the callback; every callback is empty by default.
// Incoming custom message from a test:
//   ctx.sendBroadcast(JPushMessageReceiver.callbackIntent(ctx, "onMessage")
//       .putExtra("message", "text").putExtra("extra", "{\"event\":\"...\"}").putExtra("msgId", "1"));
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;

public abstract class JPushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION = "cn.jpush.android.intent.RECEIVE_MESSAGE";

    /** The protocol Intent for one callback, aimed at the app's manifest receiver (package-only if none). */
    public static Intent callbackIntent(Context context, String callback) {
        Intent intent = new Intent(ACTION).setPackage(context.getPackageName());
        List<ResolveInfo> found = context.getPackageManager().queryBroadcastReceivers(intent, 0);
        if (found != null && !found.isEmpty()) {
            ActivityInfo info = found.get(0).activityInfo;
            intent.setComponent(new ComponentName(info.packageName, info.name));
        }
        return intent.putExtra("callback", callback);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String callback = intent.getStringExtra("callback");
        if (callback == null) return;
        switch (callback) {
            case "onRegister":
                onRegister(context, intent.getStringExtra("registrationId"));
                break;
            case "onConnected":
                onConnected(context, intent.getBooleanExtra("connected", false));
                break;
            case "onCommandResult":
                CmdMessage cmd = new CmdMessage();
                cmd.cmd = intent.getIntExtra("cmd", 0);
                cmd.errorCode = intent.getIntExtra("errorCode", 0);
                cmd.msg = intent.getStringExtra("msg");
                onCommandResult(context, cmd);
                break;
            case "onMessage":
                CustomMessage custom = new CustomMessage();
                custom.messageId = intent.getStringExtra("msgId");
                custom.message = intent.getStringExtra("message");
                custom.extra = intent.getStringExtra("extra");
                onMessage(context, custom);
                break;
            case "onAliasOperatorResult":
                onAliasOperatorResult(context, jPushMessage(intent));
                break;
            case "onTagOperatorResult":
                onTagOperatorResult(context, jPushMessage(intent));
                break;
            case "onCheckTagOperatorResult":
                onCheckTagOperatorResult(context, jPushMessage(intent));
                break;
            case "onMobileNumberOperatorResult":
                onMobileNumberOperatorResult(context, jPushMessage(intent));
                break;
            case "onNotifyMessageArrived":
                onNotifyMessageArrived(context, notification(intent));
                break;
            case "onNotifyMessageOpened":
                onNotifyMessageOpened(context, notification(intent));
                break;
            case "onNotifyMessageDismiss":
                onNotifyMessageDismiss(context, notification(intent));
                break;
        }
    }

    private static JPushMessage jPushMessage(Intent intent) {
        String[] tags = intent.getStringArrayExtra("tags");
        return new JPushMessage(intent.getIntExtra("sequence", 0), intent.getStringExtra("alias"),
                tags == null ? null : new LinkedHashSet<>(Arrays.asList(tags)), intent.getIntExtra("errorCode", 0));
    }

    private static NotificationMessage notification(Intent intent) {
        NotificationMessage message = new NotificationMessage();
        message.msgId = intent.getStringExtra("msgId");
        message.notificationTitle = intent.getStringExtra("title");
        message.notificationContent = intent.getStringExtra("content");
        message.notificationExtras = intent.getStringExtra("extra");
        return message;
    }

    public void onRegister(Context context, String registrationId) {}

    public void onConnected(Context context, boolean isConnected) {}

    public void onCommandResult(Context context, CmdMessage cmdMessage) {}

    public void onMessage(Context context, CustomMessage customMessage) {}

    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {}

    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {}

    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {}

    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {}

    public void onNotifyMessageArrived(Context context, NotificationMessage message) {}

    public void onNotifyMessageOpened(Context context, NotificationMessage message) {}

    public void onNotifyMessageDismiss(Context context, NotificationMessage message) {}
}
