// Stand-in for the Facebook SDK's LoginManager: logs in through the Facebook app by activity result.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.Profile;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class LoginManager {
    public static final int REQUEST_CODE = 0xFB01;
    private static final LoginManager instance = new LoginManager();

    public static LoginManager getInstance() { return instance; }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        ((CallbackManager.Impl) callbackManager).registerCallback(REQUEST_CODE, callback, data -> new LoginResult(logIn(data)));
    }

    // Makes the login in the result the current token and profile (trackers are told).
    private static AccessToken logIn(Intent data) {
        Set<String> permissions = new HashSet<>();
        String granted = data.getStringExtra("permissions");
        if (granted != null) for (String p : granted.split(",")) if (!p.isBlank()) permissions.add(p.trim());
        Date expires = data.hasExtra("expires") ? new Date(data.getLongExtra("expires", 0)) : new Date(Long.MAX_VALUE);
        String userId = data.getStringExtra("user_id");
        AccessToken token = new AccessToken(data.getStringExtra("token"), userId, permissions, expires);
        AccessToken.setCurrentAccessToken(token);
        Profile.setCurrentProfile(new Profile(userId, data.getStringExtra("name")));
        return token;
    }

    /**
     * The SDK runs its own login flow; this stub only starts the Facebook app by explicit intent,
     * with no fallback when the app is absent.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent("com.facebook.katana.LOGIN").setPackage("com.facebook.katana")
                .putStringArrayListExtra("permissions", permissions == null ? new ArrayList<>() : new ArrayList<>(permissions));
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }
}
