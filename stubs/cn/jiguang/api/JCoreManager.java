// Stand-in for the push SDK core's JCoreManager (cn.jiguang.api): keeps the SDK configs it is given.
package cn.jiguang.api;

import android.content.Context;
import android.os.Bundle;

public class JCoreManager {
    static Bundle configs = new Bundle();

    public static void setSDKConfigs(Context context, Bundle bundle) {
        if (bundle != null) configs.putAll(bundle);
    }
}
