// Stand-in for the push SDK's UPSRegisterCallBack (cn.jpush.android.ups): result of registerToken.
package cn.jpush.android.ups;

public interface UPSRegisterCallBack {
    void onResult(TokenResult result);
}
