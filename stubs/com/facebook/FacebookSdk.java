// Stand-in for the Facebook SDK's FacebookSdk: static settings; fullyInitialize() marks the SDK initialized.
package com.facebook;

public final class FacebookSdk {
    private static boolean debugEnabled;
    private static boolean autoInitEnabled;
    private static boolean initialized;

    public static void setIsDebugEnabled(boolean enabled) { debugEnabled = enabled; }
    public static void setAutoInitEnabled(boolean enabled) { autoInitEnabled = enabled; }
    public static void fullyInitialize() { initialized = true; }
    public static void addLoggingBehavior(LoggingBehavior behavior) {}
    public static boolean isInitialized() { return initialized; }
}
