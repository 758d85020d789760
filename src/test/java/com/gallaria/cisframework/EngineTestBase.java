/*
 * Base for the Robolectric tests, playing the engine's part. Each test gets a fresh list that the
 * dispatcher's engine receiver fills with every JSON message the app sends. Helpers build request
 * JSON, pass it to ProcessMessage or ProcessMessageCall, and pick fields out of replies. The
 * application comes from the manifest, so Robolectric creates it before startEngine runs.
 * awaitSent pumps the main looper and polls, so that replies finished later on other threads are
 * still seen.
 */
package com.gallaria.cisframework;

import android.content.pm.PackageInfo;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.bugly.crashreport.CrashReport;
import com.weltano.pixelcoffee.MainActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Plays the engine: the app as started from its manifest, JSON messages in, the app's JSON out. */
@RunWith(RobolectricTestRunner.class)
public abstract class EngineTestBase {
    /**
     * Parsed messages in the order sent; each test instance starts with an empty list.
     */
    protected final List<JsonObject> sent = new ArrayList<>();
    /**
     * Counts up per test instance, so every send or call gets a new id.
     */
    private long lastId = 1000;

    @Before
    public void startEngine() {
        // Keeps Bugly's crash reports on the local machine during tests.
        CrashReport.setServerUrl("http://127.0.0.1:9/");
        // Replaces the engine receiver for this test, so replies land in this instance's list.
        CISApiDispatcher.SetEngineReceiver(json -> sent.add(JsonParser.parseString(json).getAsJsonObject()));
    }

    protected MainActivity openMainActivity() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Sends a message; properties as JSON; returns its id */
    protected long send(String protocol, String op, String properties) {
        // Pre-increment: the first send of a test uses id 1001.
        long id = ++lastId;
        CISApiDispatcher.ProcessMessage(json(protocol, op, id, properties));
        return id;
    }

    protected JsonObject call(String protocol, String op, String properties) {
        String answer = CISApiDispatcher.ProcessMessageCall(json(protocol, op, ++lastId, properties));
        // A null answer, as for an unknown op or protocol, is passed on as null.
        return answer == null ? null : JsonParser.parseString(answer).getAsJsonObject();
    }

    private static String json(String protocol, String op, long id, String properties) {
        // Properties is inserted raw, so it must already be valid JSON; protocol and op are not
        // escaped.
        return "{\"Protocol\":\"" + protocol + "\",\"Op\":\"" + op + "\",\"MessageId\":" + id + ",\"Properties\":" + properties + "}";
    }

    /** The Facebook app is on the device */
    public static void install() {
        PackageInfo katana = new PackageInfo();
        katana.packageName = "com.facebook.katana";
        // Registers a package with the Facebook app's package name in Robolectric's package
        // manager, so checks for that app find it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(katana);
    }

    protected static JsonObject result(JsonObject msg) {
        return msg.getAsJsonObject("Properties").getAsJsonObject("result");
    }

    protected static int errorCode(JsonObject msg) {
        return result(msg).getAsJsonObject("error").get("code").getAsInt();
    }

    /** The last message sent with that op, waiting for background work up to 5 s */
    protected JsonObject awaitSent(String op) throws InterruptedException {
        // Runs up to 500 rounds of idling plus a 10 ms sleep. Each round searches newest first, so
        // the latest message with that op wins.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (int j = sent.size() - 1; j >= 0; j--) {
                if (op.equals(sent.get(j).get("Op").getAsString())) return sent.get(j);
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no " + op + " in " + sent);
    }
}
