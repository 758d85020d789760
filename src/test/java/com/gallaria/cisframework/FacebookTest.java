/*
 * Exercises the Facebook bridge end to end under Robolectric. Requests come in through the login,
 * social, supplementary and facebook protocols. The Facebook app's screens are played by answering
 * the activity the bridge starts for a result. Graph requests go to a local HTTP server whose
 * reply body each test sets. Each test logs out, opens MainActivity so that results route through
 * it, and starts the server on a free port, pointing the SDK at it with the facebook.graph.url
 * property. Replies are checked for the request's message id, result codes and their Properties
 * payload.
 */
package com.gallaria.cisframework;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginManager;
import com.gallaria.cisframework.protocol.LoginProtocol;
import com.gallaria.cisframework.protocol.SocialProtocol;
import com.gallaria.facebooksdk.CISFacebookSDK;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;
import com.weltano.pixelcoffee.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FacebookTest extends EngineTestBase {
    /**
     * The three category protocols the bridge serves through SDKInit.
     */
    private static final String LOGIN = "com.gallaria.login", SOCIAL = "com.gallaria.social", SUPPLY = "com.gallaria.supply";
    /**
     * FACEBOOK is the bridge's own protocol. FB is an unclosed JSON prefix naming the bridge, and
     * callers append more fields or just the closing brace.
     */
    private static final String FACEBOOK = "com.gallaria.facebook", FB = "{\"sdk\":\"com.gallaria.facebook\"";
    private MainActivity activity;
    private HttpServer graph;
    /**
     * Set by a test before it causes a Graph request; volatile because the server thread reads it.
     */
    private volatile String graphBody;
    /**
     * Request URIs with their query strings, in the order the server received them.
     */
    private final List<String> graphRequests = new ArrayList<>();

    @Before
    public void open() throws Exception {
        // Logs out first, so that no access token from an earlier test carries over.
        LoginManager.getInstance().logOut();
        activity = openMainActivity();
        // Port 0 lets the system pick a free port; a backlog of 0 uses the system default.
        graph = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        graph.createContext("/", exchange -> {
            graphRequests.add(exchange.getRequestURI().toString());
            // Every path gets the same 200 reply with the current graphBody, so tests set the body
            // before sending.
            byte[] body = graphBody.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        graph.start();
        // The port is read from the bound address, since it was chosen by the system.
        System.setProperty("facebook.graph.url", "http://127.0.0.1:" + graph.getAddress().getPort());
    }

    @After
    public void close() {
        graph.stop(0);
    }

    private void init(String protocol) {
        // Sends SDKInit naming the Facebook bridge on the given category protocol.
        send(protocol, "SDKInit", FB + "}");
    }

    /** The screen that the app opened, and the result that the Facebook app gives back */
    private Intent answer(int resultCode, String... extras) {
        // Takes and consumes the next activity the bridge started for a result, then delivers a
        // result for it to the activity, which MainActivity passes on to the bridges.
        Intent opened = shadowOf(activity).getNextStartedActivityForResult().intent;
        Intent data = new Intent();
        // Extras come as name/value pairs: ("user_id", "42") puts user_id=42. An odd count throws.
        for (int i = 0; i < extras.length; i += 2) data.putExtra(extras[i], extras[i + 1]);
        shadowOf(activity).receiveResult(opened, resultCode, data);
        return opened;
    }

    private void logIn(String permissions) {
        send(LOGIN, "LoginRequest", FB + "}");
        // Plays a successful Facebook login as user 42 with token tok, granting the
        // comma-separated permissions.
        answer(Activity.RESULT_OK, "user_id", "42", "token", "tok", "name", "Ann", "permissions", permissions);
    }

    private JsonObject last() {
        // The newest message the app sent.
        return sent.get(sent.size() - 1);
    }

    private static String prop(JsonObject msg, String name) {
        return msg.getAsJsonObject("Properties").get(name).getAsString();
    }

    @Test
    public void sdkInitAnswersEachCategoryAndIdsAndTypes() {
        init(LOGIN);
        init(SOCIAL);
        init(SUPPLY);
        // There is one SDKInitResult per init, each on its own category protocol.
        assertEquals(3, sent.size());
        String[] ids = {"FacebookLoginSDKInfo", "FacebookSocialSDKInfo", "FacebookSupplementarySDKInfo"};
        String[] protocols = {LOGIN, SOCIAL, SUPPLY};
        for (int i = 0; i < 3; i++) {
            assertEquals(protocols[i], sent.get(i).get("Protocol").getAsString());
            assertEquals("SDKInitResult", sent.get(i).get("Op").getAsString());
            assertEquals(ids[i], prop(sent.get(i), "sdkId"));
            // The sdk id from SDKInitResult must match what GetSDKId returns for the same
            // protocol.
            assertEquals(ids[i], prop(call(protocols[i], "GetSDKId", FB + "}"), "id"));
        }
        assertTrue(Boolean.parseBoolean(prop(call(FACEBOOK, "IsInitialized", "{}"), "inited")));
        // Sharing to Facebook lists Image as its only type, and Facebook is the only social type
        // listed.
        assertEquals("[\"Image\"]", result(call(SOCIAL, "GetSupportedShareTypes", FB + ",\"socialType\":\"Facebook\"}")).get("data").toString());
        assertEquals("[\"Facebook\"]", result(call(SOCIAL, "GetSupportedSocialTypes", FB + "}")).get("data").toString());
    }

    @Test
    public void loginRequestAnswersUnderItsIdAndLogoutClears() throws Exception {
        init(LOGIN);
        long id = send(LOGIN, "LoginRequest", FB + "}");
        assertEquals(id, awaitSent("LoginRequestResult").get("MessageId").getAsLong());
        // Without the Facebook app, the request fails with SDK_APP_NOT_INSTALLED, still under the
        // request's id.
        assertEquals(LoginProtocol.CISLoginRetCode.SDK_APP_NOT_INSTALLED.getValue(), errorCode(last()));

        install();
        id = send(LOGIN, "LoginRequest", FB + ",\"data\":{\"permission\":\"user_friends\"}}");
        Intent opened = answer(Activity.RESULT_OK, "user_id", "42", "token", "tok", "name", "Ann", "permissions", "public_profile,email,user_friends");
        // The login asks for public_profile and email, followed by the permission from data, in
        // that order.
        assertEquals(Arrays.asList("public_profile", "email", "user_friends"), opened.getStringArrayListExtra("permissions"));
        JsonObject ok = awaitSent("LoginRequestResult");
        assertEquals(id, ok.get("MessageId").getAsLong());
        // The result maps the answer: user_id to userid, token to token and name to username, plus
        // ptype facebook.
        assertEquals("{\"userid\":\"42\",\"token\":\"tok\",\"ptype\":\"facebook\",\"username\":\"Ann\"}", result(ok).get("data").toString());
        JsonObject token = call(FACEBOOK, "GetCurrentAccessToken", "{}").getAsJsonObject("Properties");
        assertEquals("42", token.get("UserId").getAsString());
        assertEquals("tok", token.get("TokenString").getAsString());
        assertTrue(Boolean.parseBoolean(prop(call(FACEBOOK, "IsLogined", "{}"), "logined")));

        send(LOGIN, "Logout", FB + "}");
        assertFalse(Boolean.parseBoolean(prop(call(FACEBOOK, "IsLogined", "{}"), "logined")));
        // After logout, the token properties no longer contain UserId.
        assertNull(call(FACEBOOK, "GetCurrentAccessToken", "{}").getAsJsonObject("Properties").get("UserId"));

        id = send(LOGIN, "LoginRequest", FB + "}");
        // An error extra turns even RESULT_OK into a failure, and its text becomes the error
        // message.
        answer(Activity.RESULT_OK, "error", "denied");
        assertEquals(id, last().get("MessageId").getAsLong());
        assertEquals(LoginProtocol.CISLoginRetCode.SDK_AUTH_FAILED.getValue(), errorCode(last()));
        assertEquals("denied", result(last()).getAsJsonObject("error").get("message").getAsString());
    }

    @Test
    public void publicLoginRequestAsksExactlyTheGivenPermissions() {
        // Calls the bridge's public LoginRequest directly, with neither the dispatcher nor
        // SDKInit; the login screen is then started from the activity passed to onActivityCreated.
        CISFacebookSDK sdk = new CISFacebookSDK();
        sdk.onActivityCreated(activity);
        CISApiDispatcher.CISApiMessage msg = CISApiDispatcher.CISApiMessage.create(FACEBOOK, "LoginRequest");
        msg.putProperty("permission", new String[]{"user_likes"});
        sdk.LoginRequest(msg);
        Intent opened = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Exactly the given list is asked for, so public_profile and email are not added on this
        // path.
        assertEquals(Arrays.asList("user_likes"), opened.getStringArrayListExtra("permissions"));
    }

    @Test
    public void shareContentAnswersUnderItsIdAndFiresAwakenedActions() throws Exception {
        String share = FB + ",\"socialType\":\"Facebook\",\"shareType\":\"Image\",\"content\":{\"imagePath\":\"/nowhere.png\"}}";
        // an action that was not awakened sends nothing
        SocialProtocol.InitUnitTest("other");
        SocialProtocol.TriggerAction("other", "ShareContentResult_Failed");
        assertEquals(0, sent.size());

        init(SOCIAL);
        sent.clear();
        // Each share first sends two action messages, naming the share path and then its outcome,
        // and then the reply under the request's id.
        long id = send(SOCIAL, "ShareContent", share);
        assertEquals("ShareContent_ShareImage_AppNotInstalled", prop(sent.get(0), "name"));
        assertEquals("ShareContentResult_Failed", prop(sent.get(1), "name"));
        assertEquals(id, sent.get(2).get("MessageId").getAsLong());
        assertEquals(SocialProtocol.CISSocialRetCode.AppNotInstalled.getValue(), errorCode(sent.get(2)));

        install();
        sent.clear();
        id = send(SOCIAL, "ShareContent", share);
        // With RESULT_OK and no error extra, the share succeeds.
        answer(Activity.RESULT_OK, "post_id", "p1");
        assertEquals("ShareContent_ShareImage_AppInstalled", prop(sent.get(0), "name"));
        assertEquals("ShareContentResult_Succeeded", prop(sent.get(1), "name"));
        assertEquals(id, sent.get(2).get("MessageId").getAsLong());
        assertTrue(result(sent.get(2)).get("success").getAsBoolean());

        id = send(SOCIAL, "ShareContent", share);
        // RESULT_CANCELED maps to Cancel, even with no extras.
        answer(Activity.RESULT_CANCELED);
        assertEquals(id, last().get("MessageId").getAsLong());
        assertEquals(SocialProtocol.CISSocialRetCode.Cancel.getValue(), errorCode(last()));

        send(SOCIAL, "ShareContent", share);
        answer(Activity.RESULT_OK, "error", "boom");
        // An error extra maps to Failed, with its text as the message.
        assertEquals(SocialProtocol.CISSocialRetCode.Failed.getValue(), errorCode(last()));
        assertEquals("boom", result(last()).getAsJsonObject("error").get("message").getAsString());
    }

    @Test
    public void isLikeToChecksGraphAndLogsInFirstWithoutPermission() throws Exception {
        init(SUPPLY);
        long id = send(SUPPLY, "Facebook_IsLikeTo", FB + ",\"id\":\"\"}");
        assertEquals(id, awaitSent("Facebook_IsLikeToRet").get("MessageId").getAsLong());
        // An empty page id is rejected with ParamInvalid, and no Graph request is made, since the
        // first recorded request is the later likes query.
        assertEquals(Defines.APICommonError.ParamInvalid.getValue(), errorCode(last()));

        // no user_likes yet: a login for it comes first, and the check resumes after it
        install();
        sent.clear();
        // Graph lists page1 among the user's likes, so the result is true.
        graphBody = "{\"data\":[{\"id\":\"page1\"}]}";
        id = send(SUPPLY, "Facebook_IsLikeTo", FB + ",\"id\":\"page1\"}");
        // The login answer grants user_likes, and the pending like check then continues with it.
        Intent opened = answer(Activity.RESULT_OK, "user_id", "42", "token", "tok", "name", "Ann", "permissions", "user_likes");
        assertTrue(opened.getStringArrayListExtra("permissions").contains("user_likes"));
        assertEquals(id, awaitSent("Facebook_IsLikeToRet").get("MessageId").getAsLong());
        assertTrue(result(last()).get("data").getAsBoolean());
        // The check asks /me/likes filtered by target_id.
        assertTrue(graphRequests.get(0), graphRequests.get(0).startsWith("/me/likes?target_id=page1"));


        sent.clear();
        graphBody = "{\"error\":{\"message\":\"expired\",\"code\":190}}";
        send(SUPPLY, "Facebook_IsLikeTo", FB + ",\"id\":\"page3\"}");
        JsonObject error = result(awaitSent("Facebook_IsLikeToRet")).getAsJsonObject("error");
        assertEquals(Defines.APICommonError.RequestError.getValue(), error.get("code").getAsInt());
        // A Graph error object becomes RequestError, with the Graph error code, here 190, as
        // subCode.
        assertEquals(190, error.get("subCode").getAsInt());
    }

    @Test
    public void getUserFriendsNeedsLoginAndPermissionThenAsksGraph() throws Exception {
        init(LOGIN);
        long id = send(FACEBOOK, "GetUserFriends", "{}");
        JsonObject needLogin = awaitSent("GetUserFriendsRet");
        assertEquals(id, needLogin.get("MessageId").getAsLong());
        // With no one logged in, the answer is NeedLogin.
        assertEquals(Defines.APICommonError.NeedLogin.getValue(), errorCode(needLogin));

        install();
        logIn("public_profile");
        sent.clear();
        send(FACEBOOK, "GetUserFriends", "{}");
        // A login without user_friends fails with OperationFailed and makes no Graph request,
        // since the first recorded request is the later friends query.
        assertEquals(Defines.APICommonError.OperationFailed.getValue(), errorCode(awaitSent("GetUserFriendsRet")));

        logIn("public_profile,user_friends");
        sent.clear();
        // The Graph reply is passed back whole as the result data.
        graphBody = "{\"data\":[{\"id\":\"7\",\"name\":\"Bo\"}]}";
        id = send(FACEBOOK, "GetUserFriends", "{}");
        JsonObject friends = awaitSent("GetUserFriendsRet");
        assertEquals(id, friends.get("MessageId").getAsLong());
        assertEquals("{\"data\":[{\"id\":\"7\",\"name\":\"Bo\"}]}", result(friends).get("data").toString());
        // Friends are asked of the logged-in user's id, 42, with the fields id,name URL-encoded.
        assertTrue(graphRequests.get(0), graphRequests.get(0).startsWith("/42/friends?fields=id%2Cname"));

        sent.clear();
        graphBody = "{\"error\":{\"message\":\"limit\",\"code\":4}}";
        send(FACEBOOK, "GetUserFriends", "{}");
        assertEquals(Defines.APICommonError.RequestError.getValue(), errorCode(awaitSent("GetUserFriendsRet")));
        // A failed request carries no data alongside its error.
        assertNull(result(sent.get(0)).get("data"));
    }
}
