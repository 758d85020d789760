package com.gallaria.cisframework;

/**
 * An error as the engine reads it: code, message and sub-code.
 */
public class APIError {
    public int code;
    public String message;
    public int subCode;

    public static APIError create(int code, String message, int subCode) {
        APIError error = new APIError();
        error.code = code;
        error.message = message;
        error.subCode = subCode;
        return error;
    }
}
