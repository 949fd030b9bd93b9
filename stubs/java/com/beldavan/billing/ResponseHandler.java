// Stand-in for the billing service client's response dispatch: hands answers to the registered observer.
package com.beldavan.billing;

public class ResponseHandler {

    private static PurchaseObserver sPurchaseObserver;

    public static synchronized void register(PurchaseObserver observer) {
        sPurchaseObserver = observer;
    }

    static synchronized void responseCodeReceived(final BillingRequestService.RequestPurchase request,
            final BillingConsts.ResponseCode responseCode) {
        final PurchaseObserver observer = sPurchaseObserver;
        if (observer != null) {
            observer.post(new Runnable() {
                public void run() {
                    observer.onRequestPurchaseResponse(request, responseCode);
                }
            });
        }
    }

    /** A purchase state as the billing service would send it; nothing but a test calls this. */
    public static synchronized void purchaseResponse(final BillingConsts.PurchaseState purchaseState,
            final String productId, final long purchaseTime, final String developerPayload) {
        final PurchaseObserver observer = sPurchaseObserver;
        if (observer != null) {
            observer.post(new Runnable() {
                public void run() {
                    observer.onPurchaseStateChange(purchaseState, productId, 1, purchaseTime, developerPayload);
                }
            });
        }
    }
}
