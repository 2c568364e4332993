/*
 * Declares the platform services the game code calls without implementing them: banner,
 * interstitial and rewarded-video ads, product prices and purchases, notifications timed in
 * seconds, sharing and email, a token and user ID, and halting the app. Every method is abstract,
 * so each implementation must supply all of them.
 */
package com.norroto.apps.word;

public interface AdsController {

    public void showBannerAd();
    public void hideBannerAd();
    public void loadBannerAd();

    public void restoreIAP();
    public void disconnectGoogle();
    public void initPurchase();
    public boolean appInstalled(String uri);

    public void requestVideoAd();
    public boolean hasVideoReward();
    public void showVideoAd();

    public void loadInterstital();
    public void showInterstital();

    public String getProductPrice(String productName);
    public boolean queryProducts();
    public void startPurchase(String productName);

    public void clearNotifications();
    public void notification(String title, String text, int seconds);
    public void clearScheduledNotification();
    public void resetAdTime();

    public void haltApplication();

    public void word(Word toWord);

    public void sendEmail();
    public void share(String text);
    public void shareApp(String text);

    public String getToken();
    public String getUserID();


}
