// Stand-in for the AppsFlyer SDK's request listener: told whether a start succeeded.
package com.appsflyer.attribution;

public interface AppsFlyerRequestListener {
    void onSuccess();

    void onError(int code, String message);
}
