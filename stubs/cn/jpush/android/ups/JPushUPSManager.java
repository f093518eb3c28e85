// Stand-in for the push SDK's JPushUPSManager (cn.jpush.android.ups): registerToken answers on the main
// thread with the install's registration id as token (return code 0), or "" and -1 when push has not
// been initialised (JPushInterface.init) by then.
package cn.jpush.android.ups;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.jpush.android.api.JPushInterface;

public class JPushUPSManager {
    public static void registerToken(Context context, String appKey, String appSecret, String extra,
                                     UPSRegisterCallBack callback) {
        final Context app = context.getApplicationContext();
        new Handler(Looper.getMainLooper()).post(() -> {
            String token = JPushInterface.getRegistrationID(app);
            if (callback != null) callback.onResult(new TokenResult(token, token.isEmpty() ? -1 : 0));
        });
    }
}
