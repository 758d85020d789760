/*
 * Checks the Bugly bridge through the dispatcher and reads its state back from CrashReport.
 * SDKInit starts crash reporting with the configured app id and channel. On the first init only,
 * it also restores a user id saved by an earlier StartSession, with a '#' prefix. StartSession
 * sets the id, saves it under "bugly.userid" and skips an empty id.
 */
package com.gallaria.bugly;

import com.gallaria.cisframework.CISApplication;
import com.gallaria.cisframework.EngineTestBase;
import com.tencent.bugly.crashreport.CrashReport;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class BuglyTest extends EngineTestBase {
    private static final String PROTOCOL = "com.gallaria.bugly";

    @Test
    public void sdkInitStartsWithSettingsAndRestoresSavedUserOnce() {
        send(PROTOCOL, "StartSession", "{\"userId\":\"player7\"}");
        send(PROTOCOL, "SDKInit", "{\"data\":{}}");
        assertEquals("0000000000", CrashReport.getAppID());
        assertEquals("default", CrashReport.getAppChannel());
        assertEquals("#player7", CrashReport.getUserId());

        // a second SDKInit does not restore the saved id again
        send(PROTOCOL, "StartSession", "{\"userId\":\"player8\"}");
        send(PROTOCOL, "SDKInit", "{\"data\":{}}");
        assertEquals("player8", CrashReport.getUserId());
    }

    @Test
    public void startSessionSavesUserAndIgnoresEmptyId() {
        send(PROTOCOL, "SDKInit", "{\"data\":{}}");
        send(PROTOCOL, "StartSession", "{\"userId\":\"player9\"}");
        // An empty id must leave both the reported id and the saved id at player9.
        send(PROTOCOL, "StartSession", "{\"userId\":\"\"}");
        assertEquals("player9", CrashReport.getUserId());
        assertEquals("player9", CISApplication.getSharedPrefernce().getString("bugly.userid", null));
    }
}
