// Stand-in for the Facebook SDK's AccessToken: a token, its user and its granted permissions.
package com.facebook;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public final class AccessToken {
    private static AccessToken current;

    private final String token;
    private final String userId;
    private final Set<String> permissions;
    private final Date expires;

    public AccessToken(String token, String userId, Set<String> permissions, Date expires) {
        this.token = token;
        this.userId = userId;
        this.permissions = permissions == null ? new HashSet<>() : new HashSet<>(permissions);
        this.expires = expires;
    }

    public String getUserId() { return userId; }
    public String getToken() { return token; }
    public Set<String> getPermissions() { return permissions; }
    public boolean isExpired() { return expires != null && new Date().after(expires); }

    public static AccessToken getCurrentAccessToken() { return current; }
    /**
     * This stub only keeps the token in a static field; the Facebook SDK also caches it and
     * broadcasts the change.
     */
    public static void setCurrentAccessToken(AccessToken token) { current = token; }
    public static boolean isCurrentAccessTokenActive() { return current != null && !current.isExpired(); }
}
