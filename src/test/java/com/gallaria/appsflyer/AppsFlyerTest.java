/*
 * Drives the AppsFlyer bridge through the dispatcher and reads back what the AppsFlyerLib stub
 * wrote to the Android log under the tags "AppsFlyer" and "CISAppsFlyer". One test checks two
 * things. The library is initialised with the configured key at app start, and it is started only
 * once, from the opened activity, even though SDKInit arrives twice. The other test checks the
 * events logged for registration, session start and a purchase.
 */
package com.gallaria.appsflyer;

import com.gallaria.cisframework.EngineTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class AppsFlyerTest extends EngineTestBase {
    private static final String PROTOCOL = "com.gallaria.appsflyer";

    /**
     * Collects the message text of every log line with this tag, in the order logged, as
     * Robolectric's ShadowLog records them.
     */
    private static List<String> log(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).collect(Collectors.toList());
    }

    @Test
    public void configuredOnCreateAndStartedOnceOnSdkInit() {
        // The init line is already in the log before any message is sent, so it comes from app
        // start-up, not from SDKInit.
        assertTrue(log("AppsFlyer").contains("init key=APPSFLYER_DEV_KEY"));
        Object activity = openMainActivity();
        send(PROTOCOL, "SDKInit", "{\"data\":{},\"category\":0}");
        send(PROTOCOL, "SDKInit", "{\"data\":{},\"category\":0}");
        List<String> log = log("CISAppsFlyer");
        // The second SDKInit must not start AppsFlyer again, so exactly one success line may
        // appear.
        assertEquals(1, log.stream().filter("appsflyer start success"::equals).count());
        assertTrue(log.contains("attribute: af_status = Organic"));
        assertTrue(log("AppsFlyer").contains("start from " + activity));
    }

    @Test
    public void accountSessionAndTransactionEvents() {
        openMainActivity();
        send(PROTOCOL, "RegisterAccount", "{\"userId\":\"player7\"}");
        send(PROTOCOL, "StartSession", "{\"userId\":\"player7\"}");
        send(PROTOCOL, "LogTransection", "{\"item\":\"latte\",\"transId\":\"T-1\",\"sku\":\"sku1\",\"price\":4.99,\"currencyCode\":\"USD\"}");
        List<String> log = log("AppsFlyer");
        assertTrue(log.contains("event complete_registration {} customerUserId=player7"));
        // The session start logs a login event with no value map, which prints as null.
        assertTrue(log.contains("event login null customerUserId=player7"));
        // The purchase must be the last AppsFlyer line; the printed order of its map is not relied
        // on, so each entry is checked with contains.
        String purchase = log.get(log.size() - 1);
        assertTrue(purchase, purchase.startsWith("event purchase {"));
        for (String value : new String[]{"revenue=4.99", "content_type=latte", "content_id=T-1", "currency=USD"}) {
            assertTrue(purchase, purchase.contains(value));
        }
    }
}
