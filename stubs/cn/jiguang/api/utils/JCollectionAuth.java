// Stand-in for the push SDK core's JCollectionAuth (cn.jiguang.api.utils): keeps the data-collection
// consent flag it is given.
package cn.jiguang.api.utils;

import android.content.Context;

public class JCollectionAuth {
    static boolean auth;

    public static void setAuth(Context context, boolean enable) {
        auth = enable;
    }
}
