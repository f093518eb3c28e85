// Stand-in for the push SDK's JPushInterface (cn.jpush.android.api): a plain local push service.
// State kept in the app's SharedPreferences file "jpush_standin": "registration_id" (made once per
// install), "alias", "tags" (string set), "stopped" (boolean; resumePush clears it, a run or test may set
// it to simulate stopped push). init runs once per process (per Application instance) and answers
// onRegister + onConnected(true). Every answer is posted to the main thread and sent as an explicit
// broadcast to the app's JPushMessageReceiver subclass (protocol in JPushMessageReceiver's header).
// Alias/tag operations while push is not initialised or is stopped change nothing and answer
// errorCode 6022.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.UUID;

import cn.jpush.android.service.JPushMessageReceiver;

public class JPushInterface {
    private static final String PREFS = "jpush_standin";
    private static final int ERROR_NOT_RUNNING = 6022;
    private static Context initialisedFor;   // the Application init ran for
    private static boolean debugMode;
    private static boolean smartPushEnabled = true;

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static boolean initialised(Context context) {
        return initialisedFor != null && initialisedFor == context.getApplicationContext();
    }

    private static boolean running(Context context) {
        return initialised(context) && !isPushStopped(context);
    }

    private static void send(Context context, Intent intent) {
        Context app = context.getApplicationContext();
        new Handler(Looper.getMainLooper()).post(() -> app.sendBroadcast(intent));
    }

    /**
     * This stub only stores the flag, and nothing here reads it; in the SDK, debug mode turns on
     * its debug logging.
     */
    public static void setDebugMode(boolean enable) {
        debugMode = enable;
    }

    public static void init(Context context) {
        if (initialised(context)) return;
        Context app = context.getApplicationContext();
        initialisedFor = app;
        SharedPreferences prefs = prefs(app);
        String id = prefs.getString("registration_id", null);
        if (id == null) {
            // This stub makes the registration id locally from a random UUID, while the SDK
            // receives it from the push server when registration succeeds.
            id = UUID.randomUUID().toString().replace("-", "").substring(0, 19);
            prefs.edit().putString("registration_id", id).apply();
        }
        send(app, JPushMessageReceiver.callbackIntent(app, "onRegister").putExtra("registrationId", id));
        send(app, JPushMessageReceiver.callbackIntent(app, "onConnected").putExtra("connected", true));
    }

    public static String getRegistrationID(Context context) {
        return initialised(context) ? prefs(context).getString("registration_id", "") : "";
    }

    public static void setSmartPushEnable(Context context, boolean enable) {
        smartPushEnabled = enable;
    }

    public static boolean isPushStopped(Context context) {
        return prefs(context).getBoolean("stopped", false);
    }

    public static void resumePush(Context context) {
        prefs(context).edit().putBoolean("stopped", false).apply();
    }

    public static void getConnectionState(Context context) {
        boolean connected = running(context);
        send(context, JPushMessageReceiver.callbackIntent(context, "onCommandResult")
                .putExtra("cmd", 2004)
                .putExtra("errorCode", connected ? 0 : -1)
                .putExtra("msg", connected ? "connected" : "disconnected"));
    }

    public static void setAlias(Context context, int sequence, String alias) {
        if (running(context)) prefs(context).edit().putString("alias", alias).apply();
        answerAlias(context, sequence);
    }

    public static void deleteAlias(Context context, int sequence) {
        if (running(context)) prefs(context).edit().remove("alias").apply();
        answerAlias(context, sequence);
    }

    public static void getAlias(Context context, int sequence) {
        answerAlias(context, sequence);
    }

    /** Answers with the alias held after the operation. */
    private static void answerAlias(Context context, int sequence) {
        send(context, JPushMessageReceiver.callbackIntent(context, "onAliasOperatorResult")
                .putExtra("sequence", sequence)
                .putExtra("alias", prefs(context).getString("alias", null))
                .putExtra("errorCode", running(context) ? 0 : ERROR_NOT_RUNNING));
    }

    public static void cleanTags(Context context, int sequence) {
        boolean running = running(context);
        if (running) prefs(context).edit().remove("tags").apply();
        send(context, JPushMessageReceiver.callbackIntent(context, "onTagOperatorResult")
                .putExtra("sequence", sequence)
                .putExtra("tags", prefs(context).getStringSet("tags", Collections.emptySet()).toArray(new String[0]))
                .putExtra("errorCode", running ? 0 : ERROR_NOT_RUNNING));
    }
}
