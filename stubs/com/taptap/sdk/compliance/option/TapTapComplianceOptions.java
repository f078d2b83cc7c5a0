// Stand-in for the TapTap SDK's compliance (anti-addiction) module options.
package com.taptap.sdk.compliance.option;

import com.taptap.sdk.core.TapTapSdkBaseOptions;

public class TapTapComplianceOptions implements TapTapSdkBaseOptions {

    // The two switches the caller passes; the stand-in does not act on them.
    private final boolean first;
    private final boolean second;

    public TapTapComplianceOptions(boolean first, boolean second) {
        this.first = first;
        this.second = second;
    }
}
