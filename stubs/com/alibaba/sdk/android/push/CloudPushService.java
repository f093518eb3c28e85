// Stand-in for the cloud push SDK's CloudPushService (com.alibaba.sdk.android.push): alias operations.
package com.alibaba.sdk.android.push;

public interface CloudPushService {
    void addAlias(String alias, CommonCallback callback);

    /** A null alias removes every alias. */
    void removeAlias(String alias, CommonCallback callback);
}
