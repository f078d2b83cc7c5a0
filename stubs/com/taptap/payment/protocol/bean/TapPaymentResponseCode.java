// Stand-in for the TapTap SDK's payment response codes (only those the stand-in answers).
package com.taptap.payment.protocol.bean;

public enum TapPaymentResponseCode {
    OK,
    USER_CANCELED,
    DEVELOPER_ERROR,
    ITEM_NOT_OWNED
}
