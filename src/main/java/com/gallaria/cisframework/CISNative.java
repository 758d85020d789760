/*
 * Reports whether a package is installed by asking the PackageManager for its info.
 * NameNotFoundException means false, and any other exception propagates to the caller.
 */
package com.gallaria.cisframework;

import android.content.pm.PackageManager;

/**
 * Questions about the device.
 */
public class CISNative {
    public static boolean IsPackageInstalled(String packageName) {
        try {
            CISApplication.getApplication().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
