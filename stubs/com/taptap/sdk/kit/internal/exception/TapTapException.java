// Stand-in for the TapTap SDK's error type passed to onFail.
package com.taptap.sdk.kit.internal.exception;

public class TapTapException extends Exception {

    private static final long serialVersionUID = 1L;

    public TapTapException(String message) {
        super(message);
    }
}
