// Stand-in for the Facebook SDK's FacebookSdk: debug and logging settings are not kept; fullyInitialize() marks the SDK initialized.
package com.facebook;

public final class FacebookSdk {
    private static boolean initialized;

    public static void setIsDebugEnabled(boolean enabled) {}
    public static void setAutoInitEnabled(boolean enabled) {}
    public static void fullyInitialize() { initialized = true; }
    public static void addLoggingBehavior(LoggingBehavior behavior) {}
    public static boolean isInitialized() { return initialized; }
}
