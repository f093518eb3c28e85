// Stand-in for the cloud push SDK's PushServiceFactory (com.alibaba.sdk.android.push.noonesdk): one
// CloudPushService per process that keeps an alias set and answers onSuccess on the main thread.
package com.alibaba.sdk.android.push.noonesdk;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;

import java.util.LinkedHashSet;
import java.util.Set;

public class PushServiceFactory {
    private static final CloudPushService SERVICE = new CloudPushService() {
        private final Set<String> aliases = new LinkedHashSet<>();
        @Override
        public synchronized void addAlias(String alias, CommonCallback callback) {
            if (alias == null || alias.isEmpty()) {
                answer(callback, null, "alias is empty");
                return;
            }
            aliases.add(alias);
            answer(callback, "aliases=" + aliases, null);
        }

        @Override
        public synchronized void removeAlias(String alias, CommonCallback callback) {
            if (alias == null) aliases.clear(); else aliases.remove(alias);
            answer(callback, "aliases=" + aliases, null);
        }

        private void answer(CommonCallback callback, String response, String error) {
            if (callback == null) return;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (error == null) callback.onSuccess(response); else callback.onFailed("-1", error);
            });
        }
    };

    public static CloudPushService getCloudPushService() {
        return SERVICE;
    }
}
