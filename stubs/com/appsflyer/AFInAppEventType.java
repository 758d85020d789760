// Stand-in for the AppsFlyer SDK's event names.
package com.appsflyer;

public class AFInAppEventType {
    public static final String COMPLETE_REGISTRATION = "complete_registration";
    public static final String LOGIN = "login";
    public static final String PURCHASE = "purchase";
}
