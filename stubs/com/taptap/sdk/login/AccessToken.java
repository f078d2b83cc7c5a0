// Stand-in for the TapTap SDK's sign-in access token (MAC token fields).
package com.taptap.sdk.login;

/**
 * Only code in this package can build one, and its fields never change after construction.
 */
public class AccessToken {

    private final String kid;
    private final String tokenType;
    private final String macKey;
    private final String macAlgorithm;

    AccessToken(String kid, String tokenType, String macKey, String macAlgorithm) {
        this.kid = kid;
        this.tokenType = tokenType;
        this.macKey = macKey;
        this.macAlgorithm = macAlgorithm;
    }

    public String getKid() {
        return kid;
    }

    public String getTokenType() {
        return tokenType;
    }

    public String getMacKey() {
        return macKey;
    }

    public String getMacAlgorithm() {
        return macAlgorithm;
    }
}
