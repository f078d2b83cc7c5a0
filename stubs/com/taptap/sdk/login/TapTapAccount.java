// Stand-in for the TapTap SDK's signed-in account.
package com.taptap.sdk.login;

/**
 * Built only within this package, then never changed.
 */
public class TapTapAccount {

    private final String openId;
    private final AccessToken accessToken;

    TapTapAccount(String openId, AccessToken accessToken) {
        this.openId = openId;
        this.accessToken = accessToken;
    }

    public String getOpenId() {
        return openId;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }
}
