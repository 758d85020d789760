/*
 * Starts the bridge layer when the app process starts. onCreate loads cis_settings.json from the
 * assets into a static JsonObject, then creates by reflection each class named as a key under
 * "SDKs" and keeps each one that succeeds. The same settings answer the static getters for a
 * bridge's config, the debug flag and the verbose-log flag. Activity lifecycle callbacks,
 * registered on this object itself, are forwarded to every kept bridge, while onActivityResult
 * reaches only the bridges that also implement ICIScustomSDK1.
 */
package com.gallaria.cisframework;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The application that the manifest names: reads the settings asset, creates each bridge that it
 * lists and forwards the activity callbacks and results to them.
 */
public class CISApplication extends Application implements Application.ActivityLifecycleCallbacks {
    private static final String TAG = "CISApplication";
    public static final String SETTINGS = "cis_settings.json";

    private static CISApplication application;
    /**
     * Starts empty, so the getters answer null or false when the asset is missing or cannot be
     * read.
     */
    private static JsonObject settings = new JsonObject();
    private final List<ICIScustomSDK> sdks = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before any bridge is created, so each bridge's own onCreate can already reach
        // getApplication and getSharedPrefernce.
        application = this;
        try (Reader reader = new InputStreamReader(getAssets().open(SETTINGS), "UTF-8")) {
            settings = JsonParser.parseReader(reader).getAsJsonObject();
        } catch (Exception e) {
            Log(TAG, "cannot read " + SETTINGS + ": " + e);
        }
        registerActivityLifecycleCallbacks(this);
        if (!settings.has("SDKs")) return;
        for (Map.Entry<String, JsonElement> entry : settings.getAsJsonObject("SDKs").entrySet()) {
            try {
                // Each key must be a fully qualified class name with a no-argument constructor,
                // and the class must implement ICIScustomSDK. A failure while loading,
                // constructing, casting or in either onCreate call is logged, and only that bridge
                // is skipped.
                ICIScustomSDK sdk = (ICIScustomSDK) Class.forName(entry.getKey()).getDeclaredConstructor().newInstance();
                // isMainProcess is passed as true here in every case.
                if (sdk instanceof ICIScustomSDK1) ((ICIScustomSDK1) sdk).onCreateInAllProcesses(this, true);
                sdk.onCreate(this);
                sdks.add(sdk);
            } catch (Exception e) {
                Log(TAG, "cannot create " + entry.getKey() + ": " + e);
            }
        }
    }

    public static Application getApplication() {
        return application;
    }

    /** A bridge's setting, or null */
    public static String GetConfigData(String className, String key) {
        JsonObject sdks = settings.getAsJsonObject("SDKs");
        JsonObject sdk = sdks == null ? null : sdks.getAsJsonObject(className);
        // Returns null when "SDKs", the class entry or the key is absent. Gson's getAsString
        // throws for a value that is an object or an array.
        return sdk == null || !sdk.has(key) ? null : sdk.get(key).getAsString();
    }

    public static boolean getSDKDbg() {
        // An absent key reads as false.
        return settings.has("SDKDbg") && settings.get("SDKDbg").getAsBoolean();
    }

    public static boolean getLogVerb() {
        return settings.has("LogVerb") && settings.get("LogVerb").getAsBoolean();
    }

    public static SharedPreferences getSharedPrefernce() {
        // All callers share one private preferences file named after TAG. This needs onCreate to
        // have set application.
        return application.getSharedPreferences(TAG, Context.MODE_PRIVATE);
    }

    public static void Log(String tag, String text) {
        android.util.Log.i(tag, text);
    }

    /** Logs only when the settings' LogVerb is on */
    public static void LogD(String tag, String text) {
        if (getLogVerb()) android.util.Log.d(tag, text);
    }

    /** Login and share dialogs answer through the activity's result */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Static, and it reads application.sdks, so it needs onCreate to have run.
        for (ICIScustomSDK sdk : application.sdks) {
            if (sdk instanceof ICIScustomSDK1) ((ICIScustomSDK1) sdk).onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        for (ICIScustomSDK sdk : sdks) sdk.onActivityCreated(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        for (ICIScustomSDK sdk : sdks) sdk.onActivityStarted(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        for (ICIScustomSDK sdk : sdks) sdk.onActivityResumed(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        for (ICIScustomSDK sdk : sdks) sdk.onActivityPaused(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        for (ICIScustomSDK sdk : sdks) sdk.onActivityStopped(activity);
    }

    /**
     * Saving state is not forwarded, because ICIScustomSDK has no method for it.
     */
    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        for (ICIScustomSDK sdk : sdks) sdk.onActivityDestroyed(activity);
    }
}
