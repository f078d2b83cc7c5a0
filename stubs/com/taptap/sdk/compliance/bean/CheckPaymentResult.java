// Stand-in for the TapTap SDK's payment limit check result.
package com.taptap.sdk.compliance.bean;

public class CheckPaymentResult {

    private final boolean status;
    private final String title;

    public CheckPaymentResult(boolean status, String title) {
        this.status = status;
        this.title = title;
    }

    public boolean getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }
}
