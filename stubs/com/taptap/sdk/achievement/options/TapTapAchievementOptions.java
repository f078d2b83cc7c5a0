// Stand-in for the TapTap SDK's achievement module options.
package com.taptap.sdk.achievement.options;

import com.taptap.sdk.core.TapTapSdkBaseOptions;

public class TapTapAchievementOptions implements TapTapSdkBaseOptions {

    // The switch the caller passes; the stand-in does not act on it.
    private final boolean enabled;

    public TapTapAchievementOptions(boolean enabled) {
        this.enabled = enabled;
    }
}
