// Stand-in for the TapTap SDK's licence check callback.
package com.taptap.sdk.license;

public interface TapTapLicenseCallback {

    void onLicenseSuccess();
}
