// Stand-in for the TapTap SDK's common type of the per-module options passed to init.
package com.taptap.sdk.core;

public interface TapTapSdkBaseOptions {
}
