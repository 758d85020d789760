// Stand-in for the AppsFlyer SDK's AppsFlyerLib: sends nothing anywhere; events go to the Android log.
package com.appsflyer;

import android.content.Context;
import android.util.Log;

import com.appsflyer.attribution.AppsFlyerRequestListener;

import java.util.HashMap;
import java.util.Map;

public class AppsFlyerLib {
    public static final String TAG = "AppsFlyer";
    private static final AppsFlyerLib instance = new AppsFlyerLib();
    private AppsFlyerConversionListener conversionListener;
    private String customerUserId;

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public void init(String devKey, AppsFlyerConversionListener listener, Context context) {
        conversionListener = listener;
        Log.i(TAG, "init key=" + devKey);
    }

    public void setDebugLog(boolean debug) {
        Log.i(TAG, "debug log " + debug);
    }

    /** Without a key the start fails; else it succeeds and this device is an organic install */
    public void start(Context context, String devKey, AppsFlyerRequestListener listener) {
        Log.i(TAG, "start from " + context);
        if (devKey == null || devKey.isEmpty()) {
            listener.onError(1, "no dev key");
            return;
        }
        listener.onSuccess();
        // The real SDK reports conversion data later, after a server reply; this stub reports it
        // at once, inside start.
        if (conversionListener != null) {
            Map<String, Object> conversion = new HashMap<>();
            conversion.put("af_status", "Organic");
            conversionListener.onConversionDataSuccess(conversion);
        }
    }

    public void setCustomerUserId(String id) {
        customerUserId = id;
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Log.i(TAG, "event " + eventName + " " + eventValues + " customerUserId=" + customerUserId);
    }
}
