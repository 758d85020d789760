// Stand-in for the Facebook SDK's Profile: the logged-in user's profile, set from the login result.
package com.facebook;

import java.util.ArrayList;
import java.util.List;

public final class Profile {
    private static Profile current;
    static final List<ProfileTracker> trackers = new ArrayList<>();

    private final String id;
    private final String name;

    public Profile(String id, String name) { this.id = id; this.name = name; }

    public String getName() { return name; }

    public static Profile getCurrentProfile() { return current; }

    // Nothing is fetched: the profile comes with the login result; this only drops it once the token is gone.
    public static void fetchProfileForCurrentAccessToken() {
        if (AccessToken.getCurrentAccessToken() == null && current != null) setCurrentProfile(null);
    }

    public static void setCurrentProfile(Profile profile) {
        Profile old = current;
        current = profile;
        for (ProfileTracker tracker : trackers) tracker.onCurrentProfileChanged(old, profile);
    }
}
