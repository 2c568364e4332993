/*
 * Builds and runs the in-game market pop-up: a dimmed backdrop, a framed table of purchasable rows
 * and a close button, all built once by init and reused. openStore shows it with a bounce-in
 * animation and refreshes prices. Row taps either start a store purchase through
 * Main.adsController or open the Cracky offer screen. refreshPrices queries product prices on a
 * worker thread and writes them into the public price labels on the render thread. purchaseItem is
 * the entry point for a completed purchase: it checks Android order ids, grants the matching
 * hints, diamonds or flags, hides ads and logs the result to the server.
 */
package com.norroto.apps.word;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.Timer;
import com.norroto.apps.word.my.MessageDialog;
import com.norroto.apps.word.my.Misc;
import com.norroto.apps.word.my.MyImage;
import com.norroto.apps.word.my.MyLabel;
import com.norroto.apps.word.my.Positioner;
import com.norroto.apps.word.my.PrefManager;
import com.norroto.apps.word.my.Wait;

public class Store {
    /**
     * Holds the panel, table, title, close button and warning icon, so the open and close
     * animations scale them as one unit.
     */
    private static Group innerGroup;
    /**
     * Full-screen dimmer added to the parent group rather than innerGroup, so it fades
     * independently and is not scaled; tapping it closes the store.
     */
    private static MyImage backImage;
	/**
	 * Loaded in init before any addToTable call, because addToTable draws its separator bars with
	 * it.
	 */
	private static Texture barTexture;
    /**
     * Blinking note under the table; openStore restarts its blink loop and closeStore stops it.
     */
    public static MyLabel oneBuyRemoveAdsText;
    /**
     * Text label of the offers row (that row passes hasPrice 1). openStore makes it blink only
     * when warningImage is null.
     */
    public static MyLabel crackyPriceText;
    public static MyLabel faceSharePriceText;
    /**
     * The price labels show "---" until refreshPrices fills them from the store query.
     */
    public static MyLabel hint10PriceText;
    public static MyLabel hint50PriceText;
    public static MyLabel hint200PriceText;
    public static MyLabel diamond100PriceText;
    public static MyLabel diamond500PriceText;
    public static MyLabel removeAdsPriceText;
	public static MyLabel restorePriceText;
    /**
     * Callback passed to the latest openStore call; it runs when the store closes, or at once when
     * the store is locked.
     */
    private static Runnable onFinish;
    private static Table storeTable;
    /**
     * Key used with Back so the device back action closes the store while it is open.
     */
    public static String STORE_BACK_STRING = "store";
    /**
     * Created only when the offers countdown has not started and the player is past puzzle 30;
     * otherwise it stays null.
     */
    private static MyImage warningImage;
    /**
     * Makes init idempotent, so refreshPrices can call it before the store has ever been opened.
     */
    private static boolean initialized;

    /**
     * Same as the full overload with the row text drawn in white.
     */
    private static MyLabel addToTable(final String text, final Runnable onClick, final boolean first, final boolean hasFirst, final int hasPrice){
        return addToTable(text, Color.WHITE, onClick, first, hasFirst, hasPrice);
    }


    // Adds a clickable row; returns the price label when hasPrice is 0, otherwise the text label
    private static MyLabel addToTable(final String text, final Color color, final Runnable onClick,
                                      final boolean first, final boolean hasFirst, final int hasPrice){
        // Sizes are in design units that Positioner scales to the screen; text width 500 plus
        // price width 200 makes 700, which matches the table width given in init.
        float w = 500;
        float h = 20;
        float priceWidth = 200;
        // Each item takes a blank spacer row, a text-and-price row and a second blank row, so the
        // tappable band is three rows tall.
        MyLabel label = Positioner.Label(null, Generic.font_1_20, "              ", w, h, 0, 0, h, Align.left, Color.WHITE);
        storeTable.add(label.label).width(Positioner.getScaledX(w)).height(Positioner.getScaledY(h)).row();
        // The same onClick goes on every label of the item, so a tap anywhere in its band triggers
        // it; a null onClick makes the row inert.
        label.label.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if(onClick != null)
                    onClick.run();
            }
        });

        MyLabel textLabel = Positioner.Label(null, Generic.font_1_20, text, w, h, 0, 0, h, Align.left, color);
        // The text cell ends without row(), so the price label on the next line shares this row as
        // the second column.
        storeTable.add(textLabel.label).width(Positioner.getScaledX(w)).height(Positioner.getScaledY(h));

        MyLabel priceLabel = Positioner.Label(null, Generic.font_prize, "", priceWidth, h, 0, 0, h, Align.right, Color.WHITE);
        storeTable.add(priceLabel.label).width(Positioner.getScaledX(priceWidth)).height(Positioner.getScaledY(h)).row();
        textLabel.label.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if(onClick != null)
                    onClick.run();
            }
        });

        label = Positioner.Label(null, Generic.font_1_20, "              ", w, h, 0, 0, h, Align.left, Color.WHITE);
        storeTable.add(label.label).width(Positioner.getScaledX(w)).height(Positioner.getScaledY(h)).row();
        label.label.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if(onClick != null)
                    onClick.run();
            }
        });

        // The separator is drawn with height 2 in both columns, below the item's bottom spacer.
        if(hasFirst){
            storeTable.add(Positioner.Image(null, barTexture, w, 10, 0, 0, Scaling.stretch).image).width(Positioner.getScaledX(w)).height(Positioner.getScaledY(2));
            storeTable.add(Positioner.Image(null, barTexture, priceWidth, 10, 0, 0, Scaling.stretch).image).width(Positioner.getScaledX(priceWidth)).height(Positioner.getScaledY(2)).row();
        }
        // An empty 40-unit cell after the item, used to split rows into groups.
        if(first)
            storeTable.add().width(Positioner.getScaledX(w)).height(Positioner.getScaledY(40)).row();

        priceLabel.label.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if(onClick != null)
                    onClick.run();
            }
        });
        if(hasPrice == 0)
            return priceLabel;
        return textLabel;
    }

    /**
     * Builds the whole pop-up once. storeTable and barTexture are created before the first
     * addToTable call, which depends on both.
     */
    public static void init(Group p){
        if(initialized)
            return;
        initialized = true;
        innerGroup = new Group();

        // Added to the parent before innerGroup is added at the end, so the dimmer is drawn
        // underneath the panel.
        backImage = Positioner.ImageMidPointAndHeight(p, Generic.backTexture, 1000, 500, 500, Scaling.fit);
        backImage.image.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                closeStore();
            }
        });

        // Panel frame from x 100 to 900; the table is placed inside it at x 150 with size 700.
        Positioner.Image(innerGroup, Generic.orderTableTexture, 800, 800, 100, 50, Scaling.stretch);
        storeTable = Positioner.createTable( 700, 700, 150, 100);
        barTexture = new Texture("storebar.png");

        Positioner.Label(innerGroup, Generic.font_1_20, "MARKET", 500, 25, 250, 60, 25, Align.center, Color.WHITE);

        // The width h is the height 55 scaled by the Y/X ratio so the icon stays square; x = 885 -
        // h puts its right edge at 885, just inside the frame's right edge at 900.
        float h = Positioner.getScaledYX()*55;
        Positioner.Image(innerGroup, Generic.cancelTexture, h, 55, 885-h, 50, Scaling.stretch).image.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                closeStore();
            }
        });

        // Offers row: passing first and hasFirst gives it a separator and a gap below, and
        // hasPrice 1 returns its text label.
        crackyPriceText = addToTable("FIRSAT PAKETLERİ", Color.ORANGE, new Runnable(){
            public void run() {
                if(PrefManager.isDiscountAvailable()){
                    closeStore();
                    // The 0.15 s delay is longer than the 0.1 s shrink in closeStore, so the store
                    // is hidden and onFinish has run before Cracky opens.
                    Timer.schedule(new Timer.Task() {
                        @Override
                        public void run() {
                            if(MainMenu.hintDiscountWarningImage != null)
                                MainMenu.showHintDiscountWarning(false);
                            if(warningImage != null)
                                warningImage.setVisible(false);
                            // Stamps the offer start minute only once; later taps keep the first
                            // value, and a non-zero value also stops the warning icon being
                            // created on a later init.
                            if(PrefManager.GetPrefInt("discountstart", 0) == 0)
                                PrefManager.SetPrefInt("discountstart", Misc.GetCurrentMinute());
                            Cracky.openCracky();
                        }
                    }, .15f);
                } else
                    MessageDialog.showMessage("Bir Sonraki Fırsatlar İçin Lütfen Bekleyin");
            }
        }, true, true, 1);

        // Every purchase row first checks a per-amount limit from PrefManager, then starts the
        // purchase and shows the iOS wait overlay.
        hint10PriceText = addToTable("10 İPUCU", new Runnable(){
            public void run() {
                if(PrefManager.isHintPurchaseAvailable(10)){
                    Main.adsController.startPurchase("hints10");
                    showWaitForAWhile();
                } else {
                	MessageDialog.showMessage("Daha fazla ipucu alabilmek için oyunumuzda biraz vakit geçirmeniz gerekmektedir.");
                }
            }
        }, false, true, 0);
        // Placeholder shown until refreshPrices receives real prices.
        hint10PriceText.setText("---");

        hint50PriceText = addToTable("50 İPUCU", new Runnable(){
            public void run() {
                if(PrefManager.isHintPurchaseAvailable(50)){
                    Main.adsController.startPurchase("hints50");
                    showWaitForAWhile();
                } else 
                	MessageDialog.showMessage("Daha fazla ipucu alabilmek için oyunumuzda biraz vakit geçirmeniz gerekmektedir.");
            }
        }, false, true, 0);
        hint50PriceText.setText("---");
        hint200PriceText = addToTable("200 İPUCU", new Runnable(){
            public void run() {

                // The discount lets the 200-hint purchase go through even when the normal limit
                // check fails, and it switches to the discounted product id.
                boolean discount = PrefManager.isHintDiscountAvailable();
                if(PrefManager.isHintPurchaseAvailable(200) || discount){
                    if(discount)
                        Main.adsController.startPurchase("hints200discount");
                    else
                        Main.adsController.startPurchase("hints200");
                    showWaitForAWhile();
                } else 
                	MessageDialog.showMessage("Daha fazla ipucu alabilmek için oyunumuzda biraz vakit geçirmeniz gerekmektedir.");
            }
        }, true, true, 0);
        hint200PriceText.setText("---");

        diamond100PriceText = addToTable("100 ELMAS", new Runnable(){
            public void run() {
                // Both diamond packs can be bought only while the balance is below 250; at 250 or
                // more a message is shown instead.
                if(PrefManager.getDiamond() < 250){
                    Main.adsController.startPurchase("diamonds100");
                    showWaitForAWhile();
                } else
                    MessageDialog.showMessage("Yeterince elmasınız var", "Oynayarak kazanmaya devam edebilirsiniz", "");
            }
        }, false, true, 0);
        diamond100PriceText.setText("---");

        diamond500PriceText = addToTable("500 ELMAS", new Runnable(){
            public void run() {
                if(PrefManager.getDiamond() < 250){
                    Main.adsController.startPurchase("diamonds500");
                    showWaitForAWhile();
                } else
                    MessageDialog.showMessage("Yeterince elmasınız var", "Oynayarak kazanmaya devam edebilirsiniz", "");
            }
        }, true, true, 0);
        diamond500PriceText.setText("---");

        // On iOS the share row gets a separator and a Restore row is added after it; elsewhere the
        // share row is the last row.
        if(Gdx.app.getType() == Application.ApplicationType.iOS){
            faceSharePriceText = addToTable("Facebook ile Paylaş", new Runnable(){
                public void run() {
                    openFaceShare();
                }
            }, false, true, 0);

            restorePriceText = addToTable("Geri Yükle", new Runnable(){
                public void run() {
                    Main.adsController.restoreIAP();
                    showWaitForAWhile();
                }
            }, false, false, 0); restorePriceText.setText("");
        }else {
            faceSharePriceText = addToTable("Facebook ile Paylaş", new Runnable(){
                public void run() {
                    openFaceShare();
                }
            }, false, false, 0);
        }

        innerGroup.addActor(storeTable);
        // The share row's price column shows its reward rather than a price.
        faceSharePriceText.setText("5 İPUCU");

        // The warning icon is added only when the offers have not started yet and the current
        // puzzle is above 30.
        if(PrefManager.GetPrefInt("discountstart", 0) == 0 && PrefManager.getCurrentPuzzle() > 30){
            float whh = Positioner.getScaledYX()*35;
            if(Gdx.app.getType() == Application.ApplicationType.iOS){
                warningImage = Positioner.Image(innerGroup, Generic.warningTexture, whh, 35, 160-whh, 140, Scaling.fit);
            } else {
                warningImage = Positioner.Image(innerGroup, Generic.warningTexture, whh, 35, 160-whh, 170, Scaling.fit);
            }
            warningImage.image.setOrigin(Align.center);
            // Pulses between 1.1x and 0.9x, 0.5 s each way, so one cycle takes 1 s; the centred
            // origin makes it scale in place.
            warningImage.image.addAction(Actions.forever(Actions.sequence(
                    Actions.scaleTo(1.1f, 1.1f,0.5f, Interpolation.sineOut),
                    Actions.scaleTo(0.9f, 0.9f,0.5f, Interpolation.sineOut)
            )));
            // Lets taps pass through the icon to the offers row underneath it.
            warningImage.image.setTouchable(Touchable.disabled);
        }

        Back.register(STORE_BACK_STRING, new Runnable() {
            public void run() {
                closeStore();
            }
        });

        // The origin at the screen centre makes the 0.1 to 1 scale animations grow and shrink
        // around the middle of the screen.
        p.addActor(innerGroup);
        innerGroup.setOrigin(Gdx.graphics.getWidth()/2, Gdx.graphics.getHeight()/2);

        // Placed at y 800, below the table area.
        oneBuyRemoveAdsText = Positioner.Label(innerGroup, Generic.font_1_20, "Herhangi bir satın alma reklamları kaldırır", 700, 30, 150, 800, 20, Align.center, Color.CYAN, true);
    }

    /**
     * Closes the store first, then shares after 0.15 s, once closeStore's 0.1 s shrink has
     * finished.
     */
    private static void openFaceShare() {
        closeStore();
        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                HelpChecker.disableHelp(HelpChecker.SHARE_BUTTON_HELP_CHECK);
                Main.adsController.share("tr");
            }
        }, .15f);
    }

    /**
     * Shows the wait overlay for a fixed 2 s on iOS only; on other platforms it does nothing.
     */
    public static void showWaitForAWhile(){
		if (Gdx.app.getType() == Application.ApplicationType.iOS) {
			Wait.show();
			Timer.schedule(new Timer.Task() {
				@Override
				public void run() {
					Wait.hide();
				}
			}, 2f);
		}
    }

    /**
     * onFinish is stored before the lock check, so the callback still runs after the lock message
     * is dismissed.
     */
    public static void openStore(Runnable ondone){
        onFinish = ondone;
        // the store stays locked for a while after a rejected purchase
        if(Misc.GetCurrentMinute() <= PrefManager.GetPrefInt("lastbadpurchase", 0) + 15) {
            MessageDialog.showMessage("Lütfen Daha Sonra Tekrar Deneyin", new Runnable(){
                public void run() {
                    if(onFinish != null)
                        onFinish.run();
                }
            });
            return;
        }
        PrefManager.SetStringToPref("discountstr", "NO");
        // Prices are queried again on every opening; the labels keep their previous text until the
        // query succeeds.
        refreshPrices();
        // Resets the dimmer to transparent so each opening fades it in from 0 to 0.9 alpha over
        // 0.3 s.
        backImage.image.getColor().a = 0;
        backImage.image.addAction(Actions.alpha(0.9f, 0.3f, Interpolation.sineOut));
        // Registers this screen with Back, paired with backHandled in closeStore.
        Back.putBack(STORE_BACK_STRING);
        Main.storeGroup.setVisible(true);
        // Starts at 10% scale and bounces to full size over 0.3 s.
        innerGroup.setScale(0.1f);
        innerGroup.addAction(Actions.sequence(
                Actions.scaleTo(1f, 1f, 0.3f, Interpolation.bounceOut),
                new Action() {
                    @Override
                    public boolean act(float v) {
                        return true;
                    }
                }
        ));
        // Resets alpha and removes old actions first, so reopening does not stack a second endless
        // loop on a label left half faded.
        oneBuyRemoveAdsText.label.getColor().a = 1;
        oneBuyRemoveAdsText.label.clearActions();
        // Each cycle waits 2 s, fades out for 0.5 s and fades in for 0.5 s, so it repeats every 3
        // s.
        oneBuyRemoveAdsText.label.addAction(
                Actions.forever(
                Actions.sequence(
                    Actions.delay(2),
                Actions.fadeOut(0.5f, Interpolation.exp10In),
                Actions.fadeIn(0.5f, Interpolation.exp10Out)
                    ))
        );

        // The offers text blinks only when the warning icon is absent, so the row has one
        // attention cue at a time.
        if(warningImage == null) {
            crackyPriceText.label.getColor().a = 1;
            crackyPriceText.label.clearActions();
            crackyPriceText.label.addAction(
                Actions.forever(
                Actions.sequence(
                    Actions.delay(2),
                    Actions.fadeOut(0.5f, Interpolation.exp10In),
                    Actions.fadeIn(0.5f, Interpolation.exp10Out)
                    ))
            );
        }
    }

    /**
     * Ensures the labels exist, then runs the blocking product query on a new thread; labels are
     * changed only inside postRunnable, which runs on the render thread.
     */
    public static void refreshPrices() {
        init(Main.storeGroup);
        new Thread(new Runnable() {
            public void run() {
                // When the query fails nothing is posted, so the labels keep "---" or their last
                // prices and Cracky prices stay not ready.
                if(Main.adsController.queryProducts()){
                    Gdx.app.postRunnable(new Runnable() {
                        public void run() {
                            // the price font shows the lira sign at the (char)168 glyph
                            hint10PriceText.setText(
                               Main.adsController.getProductPrice( "hints10").replace('₺', (char)168));

                            hint50PriceText.setText(Main.adsController.getProductPrice("hints50").replace('₺', (char)168));

                            // With the hint discount the 200 row turns orange and pulses its alpha
                            // between 0.5 and 1.0 every 0.7 s, and shows the discounted product's
                            // price.
                            if(PrefManager.isHintDiscountAvailable()){
                                hint200PriceText.label.setColor(Misc.orangeColor);
                                hint200PriceText.label.clearActions();
                                hint200PriceText.label.addAction(Actions.forever(Actions.sequence(
                                        Actions.alpha(0.5f, 0.7f, Interpolation.sineOut), Actions.alpha(1.0f, 0.7f, Interpolation.sineOut)
                                )));
                                hint200PriceText.setText(
                                        Main.adsController.getProductPrice( "hints200discount").replace('₺', (char)168));
                            } else {
                                // Clearing actions here stops a pulse left over from an earlier
                                // refresh when the discount is gone.
                                hint200PriceText.label.setColor(Color.WHITE);
                                hint200PriceText.label.clearActions();
                                hint200PriceText.setText(
                                        Main.adsController.getProductPrice( "hints200").replace('₺', (char)168));
                            }

                            diamond100PriceText.setText(
                                    Main.adsController.getProductPrice("diamonds100").replace('₺', (char)168));

                            diamond500PriceText.setText(
                                    Main.adsController.getProductPrice("diamonds500").replace('₺', (char)168));

                            // Marks prices as available before Cracky builds its prize labels,
                            // which come from the same price query.
                            Cracky.isPriceReady = true;
                            Cracky.initCrackyPrizes();
                         }
                    });
                }
            }
        }).start();
    }

    /**
     * Stops both blink loops so they do not run while the store is hidden; openStore restarts
     * them.
     */
    public static void closeStore(){
        oneBuyRemoveAdsText.label.clearActions();
        crackyPriceText.label.clearActions();
        backImage.image.addAction(Actions.fadeOut(0.3f, Interpolation.sineOut));
        Back.backHandled(STORE_BACK_STRING);
        // Shrinks to 10% in 0.1 s, then the inline action hides the store group and runs onFinish;
        // returning true ends the action after one call.
        innerGroup.addAction(Actions.sequence(
                Actions.scaleTo(0.1f, 0.1f, 0.1f),
                new Action() {
                    @Override
                    public boolean act(float v) {
                        Main.storeGroup.setVisible(false);
                        if(onFinish != null)
                            onFinish.run();
                        return true;
                    }
                }
        ));
    }

    /**
     * Handles a completed purchase reported by the store; msg is an order id or "none", and it is
     * written into the server log line as given.
     */
    public static void purchaseItem(String productId, String msg){
        // Only Android order ids are checked; on other platforms, or when msg is "none", the grant
        // goes ahead directly.
        if(Gdx.app.getType() == Application.ApplicationType.Android) {
            if(!msg.equals("none")){
                // a valid Google Play order id has four dash-separated parts and starts with "GPA"
                String arr[] = msg.split("-");
                // Example: "GPA.1234-5678-9012-34567" splits into four parts with the first
                // starting with "GPA" and is accepted; "12345" gives one part and is rejected.
                if(arr.length != 4  ||  arr[0].indexOf("GPA") != 0){
                    Misc.LogToServer("purchase",
                            PrefManager.getUsername()+","+productId+","+ Misc.getDeviceType()+","+msg+",FAKE");
                    MessageDialog.showMessage("Satın Alma İşleminizde Problem Oldu","","Lütfen Bize Ulaşın");
                    // This stamp feeds the 15-minute lock in openStore; the rejected purchase
                    // grants nothing and returns after closing whichever screen is showing.
                    PrefManager.SetPrefInt("lastbadpurchase", Misc.GetCurrentMinute());

                    if(Main.storeGroup.isVisible())
                        closeStore();
                    else if(Main.crackyGroup.isVisible())
                        Cracky.closeCracky();

                    return;
                }

            }
        }

        // The product checks are separate ifs on distinct ids, so at most one branch runs; an
        // unknown id grants nothing.
        if(productId.equals("removeads")){
            Main.adsController.hideBannerAd();
            PrefManager.removeAds(true);
            MessageDialog.showMessage("Satın Aldığınız için Teşekkür Ederiz", 1);
            Misc.LogToServer("purchase",
                    PrefManager.getUsername()+",removeads,"+ Misc.getDeviceType()+","+msg+",okay");
        }

        // Each hint pack records the amount with hintPurchased, adds the hints, removes ads and
        // refreshes the in-game hint counter.
        if(productId.equals("hints10")){
            PrefManager.hintPurchased(10);
            PrefManager.addHint(10, true);
            removeAds();
            Gamer.hintText.setText(String.valueOf(PrefManager.getHint()));
            MessageDialog.showMessage("Satın Aldığınız için Teşekkür Ederiz", 1);
            Misc.LogToServer("purchase",
                    PrefManager.getUsername()+",hints10,"+ Misc.getDeviceType()+","+msg+",okay");
        }

        if(productId.equals("hints50")){
	        PrefManager.hintPurchased(50);
            PrefManager.addHint(50, true);
            removeAds();
            Gamer.hintText.setText(String.valueOf(PrefManager.getHint()));
            MessageDialog.showMessage("Satın Aldığınız için Teşekkür Ederiz", 1);
            Misc.LogToServer("purchase",
                    PrefManager.getUsername()+",hints50,"+ Misc.getDeviceType()+","+msg+",okay");
        }
        if(productId.equals("hints200")){
	        PrefManager.hintPurchased(200);
            PrefManager.addHint(200, true);
            removeAds();
            Gamer.hintText.setText(String.valueOf(PrefManager.getHint()));
            MessageDialog.showMessage("Satın Aldığınız için Teşekkür Ederiz", 1);
            Misc.LogToServer("purchase",
                    PrefManager.getUsername()+",hints200,"+ Misc.getDeviceType()+","+msg+",okay");
        }

        if(productId.equals("hints200discount")){
	        PrefManager.hintPurchased(200);
            PrefManager.addHint(200, true);
            removeAds();
            Gamer.hintText.setText(String.valueOf(PrefManager.getHint()));
            MessageDialog.showMessage("Satın Aldığınız için Teşekkür Ederiz", 1);
            Misc.LogToServer("purchase",
                    PrefManager.getUsername()+",hints200discount,"+ Misc.getDeviceType()+","+msg+",okay");
            // Resetting the discount start ends the hint discount after it has been used.
            PrefManager.SetPrefInt("hintdiscountstart", 0);
        }

        // Diamond packs add to the balance, play the diamond animation and refresh the diamond
        // display.
        if(productId.equals("diamonds100")){
            PrefManager.addDiamond(100);
            AchShow.showDiamond(100, 2);
            Gamer.updateDiamonds();
            removeAds();
            MessageDialog.showMessage("Satın Aldığınız için Teşekkür Ederiz", 1);
            Misc.LogToServer("purchase",
                    PrefManager.getUsername()+",diamonds100,"+ Misc.getDeviceType()+","+msg+",okay");
        }

        if(productId.equals("diamonds500")){
            PrefManager.addDiamond(500);
            AchShow.showDiamond(500, 2);
            Gamer.updateDiamonds();
            removeAds();
            MessageDialog.showMessage("Satın Aldığınız için Teşekkür Ederiz", 1);
            Misc.LogToServer("purchase",
                    PrefManager.getUsername()+",diamonds500,"+ Misc.getDeviceType()+","+msg+",okay");
        }

        // The membership grants 250 diamonds and 200 hints, turns off ads and sets the member
        // flag.
        if(productId.equals("cracky")){
            PrefManager.addDiamond(250);
            PrefManager.addHint(200, true);
            Gamer.hintText.setText(String.valueOf(PrefManager.getHint()));
            AchShow.showDiamond(250, 2);
            Gamer.updateDiamonds();
            Main.adsController.hideBannerAd();
            PrefManager.removeAds(true);
            PrefManager.iAmCracky(true);
            MessageDialog.showMessage("Artık Çatlak Üyesiniz", 1);
            Misc.LogToServer("purchase",
                    PrefManager.getUsername()+",cracky,"+ Misc.getDeviceType()+","+msg+",okay");
        }

        // Restoring membership only sets the flags again; no items are granted and nothing is
        // logged.
        if(productId.equals("crackyrestore")){
            Main.adsController.hideBannerAd();
            PrefManager.removeAds(true);
            PrefManager.iAmCracky(true);
            MessageDialog.showMessage("Artık Çatlak Üyesiniz", 1);
        }

        // Packets 1 to 3 grant 100/25, 250/100 and 500/250 diamonds/hints; each can be bought
        // once, since it is marked unavailable and its Cracky labels turn gray.
        if(productId.equals("packet1")){
            PrefManager.addDiamond(100);
            PrefManager.addHint(25, true);
            Gamer.hintText.setText(String.valueOf(PrefManager.getHint()));
            AchShow.showDiamond(100, 2);
            PrefManager.setPacketAvailable(1, false);
            Cracky.packet1Label.label.setColor(Color.GRAY);
            Cracky.packet1Price.label.setColor(Color.GRAY);
            Gamer.updateDiamonds();
            removeAds();
            MessageDialog.showMessage("Satın Aldığınız için Teşekkür Ederiz", 1);
            Misc.LogToServer("purchase",
                    PrefManager.getUsername()+",packet1,"+ Misc.getDeviceType()+","+msg+",okay");

        }

        if(productId.equals("packet2")){
            PrefManager.addDiamond(250);
            PrefManager.addHint(100, true);
            Gamer.hintText.setText(String.valueOf(PrefManager.getHint()));
            AchShow.showDiamond(250, 2);
            PrefManager.setPacketAvailable(2, false);
            Cracky.packet2Label.label.setColor(Color.GRAY);
            Cracky.packet2Price.label.setColor(Color.GRAY);
            Gamer.updateDiamonds();
            removeAds();
            MessageDialog.showMessage("Satın Aldığınız için Teşekkür Ederiz", 1);
            Misc.LogToServer("purchase",
                    PrefManager.getUsername()+",packet2,"+ Misc.getDeviceType()+","+msg+",okay");
        }

        if(productId.equals("packet3")){
            PrefManager.addDiamond(500);
            PrefManager.addHint(250, true);
            Gamer.hintText.setText(String.valueOf(PrefManager.getHint()));
            AchShow.showDiamond(500, 2);
            PrefManager.setPacketAvailable(3, false);
            Cracky.packet3Label.label.setColor(Color.GRAY);
            Cracky.packet3Price.label.setColor(Color.GRAY);
            Gamer.updateDiamonds();
            removeAds();
            MessageDialog.showMessage("Satın Aldığınız için Teşekkür Ederiz", 1);
            Misc.LogToServer("purchase",
                    PrefManager.getUsername()+",packet3,"+ Misc.getDeviceType()+","+msg+",okay");
        }

    }

    /**
     * Hides the banner now and stores the no-ads flag for later sessions.
     */
    private static void removeAds() {
        Main.adsController.hideBannerAd();
        PrefManager.removeAds(true);
    }
}
