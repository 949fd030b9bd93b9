// Stand-in for the billing service client: no billing service can be had on this machine, so every
// purchase request is answered unpaid. Only a test's own call to ResponseHandler delivers a purchase state.
package com.beldavan.billing;

import android.content.Context;

public class BillingRequestService {

    public class RequestPurchase {
        public final String mProductId;

        public RequestPurchase(String productId) {
            mProductId = productId;
        }
    }

    public class RestoreTransactions {
    }

    public void setContext(Context context) {
    }

    public void unbind() {
    }

    /** Sends the request; the answer reaches the registered observer: nothing was paid. */
    public boolean doRequestPurchase(String productId, String developerPayload) {
        ResponseHandler.responseCodeReceived(new RequestPurchase(productId),
                BillingConsts.ResponseCode.RESULT_USER_CANCELED);
        return true;
    }
}
