// Stand-in for the Facebook SDK's GraphResponse: the body of a Graph request, parsed, or its error.
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {
    private final String rawResponse;
    private final JSONObject jsonObject;
    private final FacebookRequestError error;

    GraphResponse(String rawResponse, JSONObject jsonObject, FacebookRequestError error) {
        this.rawResponse = rawResponse; this.jsonObject = jsonObject; this.error = error;
    }

    public FacebookRequestError getError() { return error; }
    public JSONObject getJSONObject() { return jsonObject; }
    public String getRawResponse() { return rawResponse; }
}
