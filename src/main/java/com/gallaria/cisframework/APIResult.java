/*
 * Builds the results that bridges hand back to the engine: Success sets success to true and
 * carries optional data, while every Error form leaves success false and data null and carries an
 * APIError.
 */
package com.gallaria.cisframework;

/**
 * A result that the engine reads as success, with data, or as an error.
 */
public class APIResult {
    public boolean success;
    public Object data;
    public APIError error;

    public static APIResult Success() {
        return Success(null);
    }

    public static APIResult Success(Object data) {
        APIResult result = new APIResult();
        result.success = true;
        result.data = data;
        return result;
    }

    /**
     * This form uses sub-code 0.
     */
    public static APIResult Error(int code, String message) {
        return Error(code, message, 0);
    }

    public static APIResult Error(int code, String message, int subCode) {
        return Error(APIError.create(code, message, subCode));
    }

    public static APIResult Error(APIError error) {
        APIResult result = new APIResult();
        result.error = error;
        return result;
    }
}
