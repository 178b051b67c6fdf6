/*
 * Stand-in for the 101XP SDK's sign-in token (see Platform101XP): it holds the access token.
 */
package com.platform101xp.sdk;

public class Platform101XPToken {
    private final AccessToken accessToken;

    public Platform101XPToken(String accessTokenId) {
        accessToken = new AccessToken(accessTokenId);
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }

    public static class AccessToken {
        private final String id;

        AccessToken(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }
}
