// Stand-in for the Play store's billing service, which only a phone with Play has: it answers
// unpaid. No product has a price, no purchase starts, and nothing is owned to be consumed. A test
// may make it answer paid by overriding its answers.
package com.android.vending.billing;

import android.os.Bundle;

public class PlayStoreBilling extends IInAppBillingService.Stub {
    /** Google Play's response code for "billing unavailable". */
    public static final int BILLING_UNAVAILABLE = 3;
    /** Google Play's response code for "item not owned". */
    public static final int ITEM_NOT_OWNED = 8;

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", BILLING_UNAVAILABLE);
        return answer;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", BILLING_UNAVAILABLE);
        return answer;
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        return ITEM_NOT_OWNED;
    }
}
