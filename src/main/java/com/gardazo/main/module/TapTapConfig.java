/*
 * TapTap settings exposed through getters only. The fields are private with no setters, so Gson
 * fills them by field name. A key missing from the file leaves null for the two strings and false
 * for each flag.
 */
package com.gardazo.main.module;

/**
 * Read by Gson from assets/taptap_config.json.
 */
public class TapTapConfig {
    private String clientId;
    private String clientToken;
    private boolean debugLog;
    private boolean automaticLogon;
    private boolean supportAchievement;
    private boolean supportThirdPartyLogin;
    private boolean pay;

    public String getClientId() {
        return clientId;
    }

    public String getClientToken() {
        return clientToken;
    }

    public boolean isDebugLog() {
        return debugLog;
    }

    public boolean isAutomaticLogon() {
        return automaticLogon;
    }

    public boolean isSupportAchievement() {
        return supportAchievement;
    }

    public boolean isSupportThirdPartyLogin() {
        return supportThirdPartyLogin;
    }

    public boolean isPay() {
        return pay;
    }
}
