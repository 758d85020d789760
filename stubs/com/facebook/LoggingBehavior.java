// Stand-in for the Facebook SDK's LoggingBehavior: what FacebookSdk is asked to log.
package com.facebook;

public enum LoggingBehavior { REQUESTS }
