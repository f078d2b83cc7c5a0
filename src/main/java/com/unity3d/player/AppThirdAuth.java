package com.unity3d.player;

import java.util.Map;

/**
 * The third-party sign-in that AccountBridge sends to Unity as JSON.
 */
public class AppThirdAuth {
    private String platform;
    private Map<String, Object> params;

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setParams(Map<String, Object> params) {
        this.params = params;
    }
}
