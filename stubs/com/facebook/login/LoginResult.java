package com.facebook.login;

import com.facebook.AccessToken;

import java.util.Collections;
import java.util.Set;

/** Facebook SDK stand-in: a successful login. */
public final class LoginResult {
    private final AccessToken token;

    LoginResult(AccessToken token) {
        this.token = token;
    }

    public AccessToken getAccessToken() {
        return token;
    }

    public Set<String> getRecentlyGrantedPermissions() {
        // Gives all the token's permissions, not only those just granted.
        return token.getPermissions();
    }

    public Set<String> getRecentlyDeniedPermissions() {
        return Collections.emptySet();
    }
}
