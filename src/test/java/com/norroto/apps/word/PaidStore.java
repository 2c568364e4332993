package com.norroto.apps.word;

import com.badlogic.gdx.Gdx;

/** The phone's store as only a test may make it: it has prices, and each purchase completes with an order id. */
class PaidStore extends DesktopAdsController {
    String orderId = "GPA.1234-5678-9012-34567";

    @Override
    public boolean queryProducts() {
        return true;
    }

    @Override
    public String getProductPrice(String productName) {
        return productName.equals("hints200discount") ? "₺4,99" : "₺9,99";
    }

    @Override
    public void startPurchase(final String productName) {
        Gdx.app.postRunnable(() -> word.purchaseCompleted(productName, orderId));
    }
}
