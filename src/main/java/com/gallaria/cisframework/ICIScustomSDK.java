package com.gallaria.cisframework;

import android.app.Activity;
import android.app.Application;

/**
 * An SDK bridge that CISApplication creates from the settings and tells of the activities.
 */
public interface ICIScustomSDK {
    void onCreate(Application application);

    void onActivityCreated(Activity activity);

    void onActivityStarted(Activity activity);

    void onActivityResumed(Activity activity);

    void onActivityPaused(Activity activity);

    void onActivityStopped(Activity activity);

    void onActivityDestroyed(Activity activity);
}
