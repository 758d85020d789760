// Stand-in for the Facebook SDK's ProfileTracker: told by Profile whenever the current profile is set.
package com.facebook;

public abstract class ProfileTracker {
    protected abstract void onCurrentProfileChanged(Profile oldProfile, Profile newProfile);

    public void startTracking() {
        if (!Profile.trackers.contains(this)) Profile.trackers.add(this);
    }
}
