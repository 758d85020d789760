package com.gallaria.cisframework;

import android.app.Application;
import android.content.Intent;

/**
 * A bridge that is also created in every process and receives the activities' results.
 */
public interface ICIScustomSDK1 extends ICIScustomSDK {
    void onCreateInAllProcesses(Application application, boolean isMainProcess);

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
