// Stand-in for the Facebook SDK's GraphRequest: a real HTTP request to the URL in System property facebook.graph.url.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class GraphRequest {
    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    private final AccessToken accessToken;
    private final String graphPath;
    private Bundle parameters;
    private final HttpMethod httpMethod;
    private final Callback callback;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.parameters = parameters;
        this.httpMethod = httpMethod;
        this.callback = callback;
    }

    public static GraphRequest newGraphPathRequest(AccessToken accessToken, String graphPath, Callback callback) {
        return new GraphRequest(accessToken, graphPath, null, HttpMethod.GET, callback);
    }

    public void setParameters(Bundle parameters) { this.parameters = parameters; }

    /**
     * Returns void here, unlike the SDK, which returns a GraphRequestAsyncTask; runs on a new
     * thread and posts the callback to the main looper.
     */
    public void executeAsync() {
        new Thread(() -> {
            GraphResponse response = execute();
            new Handler(Looper.getMainLooper()).post(() -> callback.onCompleted(response));
        }).start();
    }

    private GraphResponse execute() {
        // Unlike the SDK, which targets the Graph domain and API version, the base URL comes from
        // a System property, and an unset property gives an error response.
        String base = System.getProperty("facebook.graph.url");
        if (base == null) return new GraphResponse(null, null, new FacebookRequestError(-1, "facebook.graph.url is not set"));
        if (base.endsWith("/")) base = base.substring(0, base.length() - 1);
        StringBuilder url = new StringBuilder(base).append('/').append(graphPath.replaceFirst("^/", "")).append('?');
        if (parameters != null) for (String key : parameters.keySet()) url.append(encode(key)).append('=').append(encode(parameters.getString(key))).append('&');
        if (accessToken != null && accessToken.getToken() != null) url.append("access_token=").append(encode(accessToken.getToken()));
        String body = null;
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url.toString()).openConnection();
            conn.setRequestMethod(httpMethod.name());
            InputStream in = conn.getResponseCode() >= 400 ? conn.getErrorStream() : conn.getInputStream();
            body = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
            conn.disconnect();
            JSONObject json = new JSONObject(body);
            JSONObject error = json.optJSONObject("error");
            return new GraphResponse(body, json, error == null ? null : new FacebookRequestError(error.optInt("code"), error.optString("message")));
        } catch (Exception e) {
            return new GraphResponse(body, null, new FacebookRequestError(-1, e.toString()));
        }
    }

    private static String encode(String s) { return URLEncoder.encode(String.valueOf(s), StandardCharsets.UTF_8); }
}
