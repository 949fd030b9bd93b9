// Stand-in for the billing service client's constants: no billing service can be had on this machine.
package com.beldavan.billing;

public class BillingConsts {

    public enum PurchaseState {
        PURCHASED, CANCELED, REFUNDED
    }

    public enum ResponseCode {
        RESULT_OK, RESULT_USER_CANCELED
    }
}
