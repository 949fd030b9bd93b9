// Stand-in for the billing service client's observer: callbacks run on the handler's thread.
package com.beldavan.billing;

import android.app.Activity;
import android.os.Handler;

public abstract class PurchaseObserver {

    private final Handler mHandler;

    public PurchaseObserver(Activity activity, Handler handler) {
        mHandler = handler;
    }

    public abstract void onBillingSupported(boolean supported);

    public abstract void onPurchaseStateChange(BillingConsts.PurchaseState purchaseState, String itemId,
            int quantity, long purchaseTime, String developerPayload);

    public abstract void onRequestPurchaseResponse(BillingRequestService.RequestPurchase request,
            BillingConsts.ResponseCode responseCode);

    public abstract void onRestoreTransactionsResponse(BillingRequestService.RestoreTransactions request,
            BillingConsts.ResponseCode responseCode);

    void post(Runnable runnable) {
        mHandler.post(runnable);
    }
}
