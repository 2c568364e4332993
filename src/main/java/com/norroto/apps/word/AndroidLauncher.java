/*
 * Android activity that runs the game and answers its platform calls. onCreate builds the
 * BillingManager, registers every product, and only then starts Word with this activity as its
 * controller. Store and share results arrive on Android's threads and are posted to libGDX's
 * thread with Gdx.app.postRunnable before they touch Word. Game calls that open a store or share
 * screen are moved to the UI thread with runOnUiThread. Ads, notifications, the token and the user
 * id are passed to the same DesktopAdsController the desktop launcher uses, and the word field has
 * to be set through word(Word) before any purchase or share result comes in.
 */
package com.norroto.apps.word;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;

/**
 * The phone's start: the game on libGDX's Android backend, its purchases through the phone's
 * store, sharing, mail and the installed-app check through Android itself. The ad network and the
 * push service go through the stand-in the desktop uses.
 */
public class AndroidLauncher extends AndroidApplication implements AdsController {
    private static final String STORE_PAGE = "https://play.google.com/store/apps/details?id=com.norroto.apps.word";
    /**
     * Request code of the share chooser; it has to differ from BillingManager's purchase request,
     * which BillingManagerTest expects to be 1001, because onActivityResult hands every result to
     * billing as well.
     */
    private static final int SHARE_REQUEST = 1002;
    /**
     * Registered as consumable, so their purchase tokens are consumed and the items can be bought
     * again; removeads and cracky are added in onCreate as non-consumable.
     */
    private static final String[] CONSUMABLES = {"hints10", "hints50", "hints200", "hints200discount", "diamonds100",
            "diamonds500", "packet1", "packet2", "packet3"};

    /**
     * Takes every ad and notification call, and also receives the game through word(Word).
     */
    private final DesktopAdsController services = new DesktopAdsController();
    private BillingManager billing;
    /**
     * Null until word(Word) runs; the purchase and share callbacks call methods on it.
     */
    private Word word;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Logs the digests of the app's signing certificates; FaceBookSHATest expects them in
        // sha/Log.txt on external storage.
        FaceBookSHA.getSHA(this);
        // The application context serves the service binding, and the activity is where
        // BillingManagerTest sees the purchase screen launched.
        billing = new BillingManager(getApplicationContext(), this);
        billing.setPackageName(getPackageName());
        // Products are registered before initialize, so they are already known when the game first
        // asks for prices or starts a purchase.
        for (String product : CONSUMABLES) addProduct(product, true);
        addProduct("removeads", false);
        addProduct("cracky", false);
        // The libGDX loop starts last, once billing is ready, with this activity passed to Word as
        // its controller.
        initialize(new Word(this), new AndroidApplicationConfiguration());
    }

    /** A completed purchase goes to the game with its order id, on the game's thread. */
    private void addProduct(final String product, boolean consumable) {
        billing.addProduct(product, consumable, new Runnable() {
            @Override
            public void run() {
                // The order id is read on the billing callback's thread and carried into the
                // posted runnable; BillingManagerTest shows it is the orderId from the store's
                // purchase data, or NoID when there is none.
                final String orderId = billing.getOrderID(product);
                // Word's state is changed only on the render thread, so the call is queued rather
                // than made here.
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        word.purchaseCompleted(product, orderId);
                    }
                });
            }
        }, new Runnable() {
            // A cancelled or failed purchase is not passed on to the game.
            @Override
            public void run() {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // BillingManager sees every result, the share chooser's included.
        billing.handleActivityResult(requestCode, resultCode, data);
        // The result code is not looked at, so word.shared is queued whenever the chooser returns.
        if (requestCode == SHARE_REQUEST) {
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    word.shared();
                }
            });
        }
    }

    @Override
    public void word(Word toWord) {
        word = toWord;
        // Forwarded so the ad and notification calls reach the same game.
        services.word(toWord);
    }

    @Override
    public void initPurchase() {
        // Purchases whose consumption was left for later are consumed once the store connects.
        billing.connectGoogle(new Runnable() {
            @Override
            public void run() {
                billing.checkConsumedPurchases();
            }
        });
    }

    @Override
    public boolean queryProducts() {
        // BillingManagerTest expects false when the store sends no product details, and
        // getProductPrice then gives null.
        return billing.queryProducts();
    }

    @Override
    public String getProductPrice(String productName) {
        return billing.getProductPrice(productName);
    }

    @Override
    public void startPurchase(final String productName) {
        // The game calls this from its render thread, while the store's purchase screen is
        // launched from the activity's UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                billing.startPurchase(productName, "");
            }
        });
    }

    @Override
    public void restoreIAP() {
    }

    @Override
    public void disconnectGoogle() {
        billing.disconnectGoogle();
    }

    @Override
    public void haltApplication() {
        // Stopping the app only unbinds the billing connection.
        disconnectGoogle();
    }

    @Override
    public boolean appInstalled(String uri) {
        // The argument is used as a package name: getPackageInfo throws NameNotFoundException when
        // no package by that name is installed, which gives false.
        try {
            getPackageManager().getPackageInfo(uri, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public void share(String text) {
        // The message holds only the store page link.
        final Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, STORE_PAGE);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Started for a result under SHARE_REQUEST so onActivityResult can tell the game a
                // share happened; a null chooser title leaves the system's default.
                startActivityForResult(Intent.createChooser(send, null), SHARE_REQUEST);
            }
        });
    }

    @Override
    public void shareApp(String text) {
        // The game's text and the link are joined by one space, so "Try this" becomes "Try this "
        // followed by STORE_PAGE. Started without a result, so word.shared is never called on this
        // path.
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text + " " + STORE_PAGE);
        startActivity(Intent.createChooser(send, null));
    }

    @Override
    public void sendEmail() {
        // A mailto: URI with no address makes the chooser list mail apps and leaves the recipient
        // empty.
        startActivity(Intent.createChooser(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")), null));
    }

    @Override
    public void showBannerAd() {
        // This and the following ad, notification, token and user id calls go straight to
        // services.
        services.showBannerAd();
    }

    @Override
    public void hideBannerAd() {
        services.hideBannerAd();
    }

    @Override
    public void loadBannerAd() {
        services.loadBannerAd();
    }

    @Override
    public void requestVideoAd() {
        services.requestVideoAd();
    }

    @Override
    public boolean hasVideoReward() {
        return services.hasVideoReward();
    }

    @Override
    public void showVideoAd() {
        services.showVideoAd();
    }

    @Override
    public void loadInterstital() {
        services.loadInterstital();
    }

    @Override
    public void showInterstital() {
        services.showInterstital();
    }

    @Override
    public void clearNotifications() {
        services.clearNotifications();
    }

    @Override
    public void notification(String title, String text, int seconds) {
        services.notification(title, text, seconds);
    }

    @Override
    public void clearScheduledNotification() {
        services.clearScheduledNotification();
    }

    @Override
    public void resetAdTime() {
        services.resetAdTime();
    }

    @Override
    public String getToken() {
        return services.getToken();
    }

    @Override
    public String getUserID() {
        return services.getUserID();
    }
}
