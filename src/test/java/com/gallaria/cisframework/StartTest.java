/*
 * Checks the app as started from its manifest. The application is CISApplication, the settings
 * give the AppsFlyer key and the debug flags, and the Facebook bridge answers before any SDKInit.
 * The launch intent must name MainActivity. A cancelled login result delivered to MainActivity
 * must reach the bridge, which answers the pending LoginRequest with SDK_USER_CANCEL under that
 * request's id.
 */
package com.gallaria.cisframework;

import android.app.Activity;
import android.content.Intent;

import com.gallaria.cisframework.protocol.LoginProtocol;
import com.google.gson.JsonObject;
import com.weltano.pixelcoffee.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends EngineTestBase {
    @Test
    public void appStartsFromManifestWithBridgesFromSettings() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof CISApplication);
        assertEquals("APPSFLYER_DEV_KEY", CISApplication.GetConfigData("com.gallaria.appsflyer.CISAppsFlyer", "AppKey"));
        assertTrue(CISApplication.getSDKDbg() && CISApplication.getLogVerb());
        // the Facebook bridge answers, so it was created and registered
        assertNotNull(call("com.gallaria.facebook", "IsInitialized", "{}"));

        // The launcher activity is looked up through the package manager, which reads it from the
        // manifest.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.weltano.pixelcoffee");
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        MainActivity activity = openMainActivity();

        // an activity result reaches the Facebook bridge (an ICIScustomSDK1) through MainActivity
        send("com.gallaria.login", "SDKInit", "{\"sdk\":\"com.gallaria.facebook\"}");
        install();
        long id = send("com.gallaria.login", "LoginRequest", "{\"sdk\":\"com.gallaria.facebook\"}");
        Intent login = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(login, Activity.RESULT_CANCELED, null);
        JsonObject cancel = awaitSent("LoginRequestResult");
        assertEquals(id, cancel.get("MessageId").getAsLong());
        assertEquals(LoginProtocol.CISLoginRetCode.SDK_USER_CANCEL.getValue(), errorCode(cancel));
    }
}
