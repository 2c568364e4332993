/*
 * Robolectric tests of BillingManager wired as AndroidLauncher wires it: a Host activity forwards
 * activity results, and a PlayStoreBilling subclass is bound as the billing service. startTheHost
 * builds the activity and registers hints10 as consumable and removeads as not, each with
 * callbacks that record into happened. connect binds a store and idles the main looper so the
 * connection completes before a test goes on. The tests cover reading prices and buying, a
 * cancelled purchase, consuming a token kept from earlier, and a store that gives no details.
 */
package com.norroto.apps.word;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;

import com.android.vending.billing.PlayStoreBilling;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * BillingManager as AndroidLauncher joins it, with an activity in the launcher's place and the
 * stand-in for the Play store's billing service bound where Play's would be.
 */
@RunWith(RobolectricTestRunner.class)
public class BillingManagerTest {

    /** In the launcher's place: hands the store's activity results to BillingManager. */
    public static class Host extends Activity {
        /**
         * Set by startTheHost after Robolectric has built the activity, so it is null while the
         * activity is being created.
         */
        BillingManager billing;

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Without this forward, results of purchases launched from this activity would never
            // reach BillingManager.
            billing.handleActivityResult(requestCode, resultCode, data);
        }
    }

    /** The billing stand-in made to take payments, as only a test may make it. */
    static class PaidPlayStore extends PlayStoreBilling {
        final List<String> consumed = new ArrayList<String>();

        @Override
        public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skus) {
            ArrayList<String> details = new ArrayList<String>();
            // Only in-app items get details, each priced ₺9,99, and any other type gets an empty
            // list; RESPONSE_CODE 0 is the billing API's success code.
            if (type.equals("inapp")) {
                for (String sku : skus.getStringArrayList("ITEM_ID_LIST")) {
                    details.add("{\"productId\":\"" + sku + "\",\"price\":\"₺9,99\"}");
                }
            }
            Bundle answer = new Bundle();
            answer.putInt("RESPONSE_CODE", 0);
            answer.putStringArrayList("DETAILS_LIST", details);
            return answer;
        }

        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String payload) {
            Bundle answer = new Bundle();
            answer.putInt("RESPONSE_CODE", 0);
            // The intent's action names the sku, and starting it records an intent-sender request
            // on the shadow activity, which the tests read back; FLAG_IMMUTABLE keeps the
            // PendingIntent valid on API levels that require a mutability flag.
            answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0,
                    new Intent("buy " + sku), PendingIntent.FLAG_IMMUTABLE));
            return answer;
        }

        @Override
        public int consumePurchase(int apiVersion, String packageName, String token) {
            // Records each consumed token in order and reports success.
            consumed.add(token);
            return 0;
        }
    }

    private Host host;
    /**
     * Callbacks append here in the order they run, so whole lists can be compared.
     */
    private final List<String> happened = new ArrayList<String>();

    @Before
    public void startTheHost() {
        host = Robolectric.buildActivity(Host.class).setup().get();
        host.billing = new BillingManager(host.getApplicationContext(), host);
        host.billing.setPackageName(host.getPackageName());
        for (final String product : new String[] {"hints10", "removeads"}) {
            host.billing.addProduct(product, product.equals("hints10"), () -> happened.add("bought " + product),
                    () -> happened.add("cancelled " + product));
        }
    }

    /** Binds a billing service where Play's would be, and connects to it. */
    private void connect(PlayStoreBilling store) {
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        // Robolectric hands back store for a bindService with this exact action and package, so
        // BillingManager has to bind with the same pair.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.android.vending", "BillingService"), store);
        host.billing.connectGoogle(() -> happened.add("connected"));
        // The service connection callback runs on the main looper; idling runs it, so "connected"
        // is recorded before connect returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent purchase(String product, String orderId, String token) {
        // Builds what a completed purchase returns: RESPONSE_CODE 0 and the purchase JSON with
        // order id, token and product.
        return new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA",
                "{\"orderId\":\"" + orderId + "\",\"purchaseToken\":\"" + token + "\",\"productId\":\"" + product + "\"}");
    }

    private SharedPreferences kept() {
        // Mode 0 is MODE_PRIVATE; BillingManager keeps purchase tokens in this file.
        return host.getSharedPreferences("billing.manager", 0);
    }

    @Test
    public void itConnectsReadsPricesBuysAndHandsTheOrderOn() {
        connect(new PaidPlayStore());
        assertTrue(happened.contains("connected"));
        assertTrue(host.billing.queryProducts());
        assertEquals("₺9,99", host.billing.getProductPrice("hints10"));

        host.billing.startPurchase("hints10", "");
        // 1001 is the purchase request code, which AndroidLauncher's share code 1002 must not
        // reuse.
        assertEquals(1001, shadowOf(host).getLastIntentSenderRequest().requestCode);
        host.onActivityResult(1001, Activity.RESULT_OK, purchase("hints10", "GPA.1234-5678-9012-34567", "token1"));
        assertEquals(List.of("connected", "bought hints10"), happened);
        assertEquals("GPA.1234-5678-9012-34567", host.billing.getOrderID("hints10"));
        // The token is kept under the product name plus _token_ until it is consumed.
        assertEquals("token1", kept().getString("hints10_token_", "no"));
    }

    @Test
    public void aCancelledPurchaseIsReportedAndPaysNothing() {
        connect(new PaidPlayStore());
        host.billing.startPurchase("removeads", "");
        host.onActivityResult(1001, Activity.RESULT_CANCELED, new Intent().putExtra("RESPONSE_CODE", 1));
        assertTrue(happened.contains("cancelled removeads"));
        assertFalse(happened.contains("bought removeads"));
        // With no completed purchase, the order id is NoID.
        assertEquals("NoID", host.billing.getOrderID("removeads"));
    }

    @Test
    public void aStoredTokenIsConsumedWhenTheStoreConnects() throws Exception {
        // commit writes synchronously, so the token is stored before connect runs.
        kept().edit().putString("hints10_token_", "token1").commit();
        PaidPlayStore store = new PaidPlayStore();
        connect(store);
        host.billing.checkConsumedPurchases();
        // Consumption runs off the test thread, so the key is polled every 100 ms for at most 50
        // tries, about 5 seconds.
        for (int i = 0; i < 50 && kept().getString("hints10_token_", "no").equals("token1"); i++) Thread.sleep(100);
        assertEquals(List.of("token1"), store.consumed);
        assertEquals("no", kept().getString("hints10_token_", "no"));
        // After consumption the token leaves _token_ and is kept under _token_temp.
        assertEquals("token1", kept().getString("hints10_token_temp", "no"));
    }

    @Test
    public void theUnpaidStoreHasNoPricesAndStartsNoPurchase() {
        // With the base PlayStoreBilling, queryProducts gives false, prices are null and
        // startPurchase opens nothing.
        connect(new PlayStoreBilling());
        assertFalse(host.billing.queryProducts());
        assertNull(host.billing.getProductPrice("hints10"));
        host.billing.startPurchase("hints10", "");
        assertNull(shadowOf(host).getLastIntentSenderRequest());
    }
}
