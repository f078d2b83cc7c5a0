// Stand-in for the TapTap SDK's DLC query and purchase callback.
package com.taptap.sdk.license;

import java.util.HashMap;

public interface TapTapDLCCallback {

    void onQueryResult(int resultCode, HashMap<String, Integer> ownership);

    void onPurchaseResult(String productId, int purchaseResult);
}
