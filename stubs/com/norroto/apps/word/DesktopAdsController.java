// Stand-in for the phone's services on the desktop, which has no ad network, store billing, push
// service, share sheet or notification tray. No banner or interstitial shows; a rewarded video
// counts as watched at once when the game allows one; the store answers unpaid (no prices, no
// purchase completes); the push service gives a fixed installation id and token; sharing
// completes at once; e-mail, app sharing and notifications are printed.
package com.norroto.apps.word;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Timer;

public class DesktopAdsController implements AdsController {
    protected Word word;

    @Override
    public void word(Word toWord) {
        word = toWord;
        // Starts libGDX's Timer thread here, on the render thread, before Main first schedules
        // a task from another thread: the desktop backend's lifecycle lock would deadlock them.
        Timer.instance();
    }

    @Override
    public void showBannerAd() {
    }

    @Override
    public void hideBannerAd() {
    }

    @Override
    public void loadBannerAd() {
    }

    @Override
    public void restoreIAP() {
    }

    @Override
    public void disconnectGoogle() {
    }

    @Override
    public void initPurchase() {
    }

    @Override
    public boolean appInstalled(String uri) {
        return false;
    }

    @Override
    public void requestVideoAd() {
    }

    @Override
    public boolean hasVideoReward() {
        return word.isVideoAvailable();
    }

    @Override
    public void showVideoAd() {
        word.videoWatched();
        word.rewardedVideoFinished();
    }

    @Override
    public void loadInterstital() {
    }

    @Override
    public void showInterstital() {
    }

    @Override
    public String getProductPrice(String productName) {
        return "";
    }

    @Override
    public boolean queryProducts() {
        return false;
    }

    @Override
    public void startPurchase(String productName) {
        System.out.println("store: no purchase of " + productName + " on the desktop");
    }

    @Override
    public void clearNotifications() {
    }

    @Override
    public void notification(String title, String text, int seconds) {
        System.out.println("notification in " + seconds + " s: " + title + " / " + text);
    }

    @Override
    public void clearScheduledNotification() {
    }

    @Override
    public void resetAdTime() {
    }

    @Override
    public void haltApplication() {
    }

    @Override
    public void sendEmail() {
        System.out.println("e-mail to the game's support");
    }

    @Override
    public void share(String text) {
        System.out.println("shared: " + text);
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                word.shared();
            }
        });
    }

    @Override
    public void shareApp(String text) {
        System.out.println("app shared by " + text);
    }

    @Override
    public String getToken() {
        return "desktop-token";
    }

    @Override
    public String getUserID() {
        return "desktop-installation";
    }
}
