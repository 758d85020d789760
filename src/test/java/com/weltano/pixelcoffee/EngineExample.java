/*
 * Runs the app under Robolectric as a hand-driven example, checking nothing. It reads a script of
 * engine lines from the file named by the messages property and prints each line with "-> ". It
 * prints each app message or call answer with "<- ". A result line answers the activity most
 * recently started for a result. Without -Dmessages, Paths.get receives null and the run fails.
 */
package com.weltano.pixelcoffee;

import android.content.Intent;
import android.os.Looper;

import com.gallaria.cisframework.CISApiDispatcher;
import com.gallaria.cisframework.EngineTestBase;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.bugly.crashreport.CrashReport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start: the app from its manifest, with the engine's part played from a file of
 * lines "message JSON", "call JSON" or "result {resultCode, extras}" (the Facebook app's answer).
 * Settings: -Dmessages=FILE, -Dkatana=true (the Facebook app installed), -Dgraph=URL (Graph server).
 */
@RunWith(RobolectricTestRunner.class)
public class EngineExample {
    @Test
    public void run() throws Exception {
        CrashReport.setServerUrl("http://127.0.0.1:9/");
        // Without -Dgraph, facebook.graph.url is left as it is.
        if (System.getProperty("graph") != null) System.setProperty("facebook.graph.url", System.getProperty("graph"));
        if (Boolean.getBoolean("katana")) EngineTestBase.install();
        CISApiDispatcher.SetEngineReceiver(json -> System.out.println("<- " + json));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("messages")))) {
            if (line.isBlank()) continue;
            System.out.println("-> " + line);
            // The JSON is everything after the first space, so "call {...}" gives "{...}". A line
            // with no space yields the whole line. A line with any other keyword is only printed.
            String json = line.substring(line.indexOf(' ') + 1);
            if (line.startsWith("message ")) CISApiDispatcher.ProcessMessage(json);
            else if (line.startsWith("call ")) System.out.println("<- " + CISApiDispatcher.ProcessMessageCall(json));
            else if (line.startsWith("result ")) {
                JsonObject result = JsonParser.parseString(json).getAsJsonObject();
                Intent data = new Intent();
                result.getAsJsonObject("extras").entrySet().forEach(e -> data.putExtra(e.getKey(), e.getValue().getAsString()));
                // Throws if no activity has been started for a result since the last result line
                // consumed one.
                Intent opened = shadowOf(activity).getNextStartedActivityForResult().intent;
                shadowOf(activity).receiveResult(opened, result.get("resultCode").getAsInt(), data);
            }
            // Gives main-looper and background work about 200 ms after each line, since nothing
            // here waits for a particular reply.
            for (int i = 0; i < 20; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
        }
    }
}
