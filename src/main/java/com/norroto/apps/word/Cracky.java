/*
 * Builds and runs a modal offer panel listing three purchasable packets of hints and diamonds.
 * Each packet has a price label filled from the ads controller and a full-row tap area that starts
 * a store purchase. init lays everything out once into the group it is given, and openCracky
 * always passes Main.crackyGroup, so later opens reuse the same actors. openCracky fills prices,
 * pushes the back key and plays a pop-in scale plus a looping blink on the expiry note;
 * closeCracky releases the key, then shrinks and hides the group.
 */
package com.norroto.apps.word;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.norroto.apps.word.my.MyLabel;
import com.norroto.apps.word.my.Positioner;
import com.norroto.apps.word.my.PrefManager;

public class Cracky {

    /**
     * Key under which closeCracky is registered with Back, pushed on each open and released on
     * each close; all three uses must stay the same string.
     */
    public static String CRACKY_BACK_STRING = "cracky";

    public static MyLabel expireInfo;
    public static MyLabel packet1Label;
    /**
     * Price labels start empty and get text only from initCrackyPrizes.
     */
    public static MyLabel packet1Price;
    public static MyLabel packet2Label;
    public static MyLabel packet2Price;
    public static MyLabel packet3Label;
    public static MyLabel packet3Price;

    /**
     * Set on the first init call and not cleared by this class, so the layout is built only once.
     */
    public static boolean initialized;
    /**
     * Gate for initCrackyPrizes: while false, the price labels keep their empty text.
     */
    public static boolean isPriceReady;

    /**
     * Later calls return at once. Actors are added in draw order, so the tap-to-close background
     * goes first and each packet's tap area comes after its labels and icons, putting it on top
     * for touches.
     */
    public static void init(Group group) {
        if (initialized) {
            return;
        }
        initialized = true;

        // background
        Positioner.Image(group, Generic.emptyTexture, 1000, 1000, 0, 0, Scaling.stretch).image.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Closes the panel on a tap that lands on this background actor, meaning where no
                // later-added touchable actor covers it.
                closeCracky();
            }
        });

        // wall paper texture
        final float CRACKY_MAX_WIDTH = 900;
        // The panel covers x 50..950 and y 50..900, in the same layout units as the 1000 by 1000
        // background.
        final float CRACKY_MAX_HEIGHT = 850;
        final float CRACKY_TOP_X = 50;
        final float CRACKY_TOP_Y = 50;
        Positioner.Image(group, Generic.orderTableTexture, CRACKY_MAX_WIDTH, CRACKY_MAX_HEIGHT,
                CRACKY_TOP_X, CRACKY_TOP_Y, Scaling.stretch);

        // CRACKY image
        final float CRACKY_SIZE = 100 * Positioner.getScaledYX();
        // The hare is 2.3 times the scaled cracky width, centred on x 500 by subtracting half its
        // width, and drawn at 35% opacity behind the cracky icon.
        final float HARE_WIDTH = CRACKY_SIZE * 2.3f;
        final float HARE_HEIGHT = 230;
        Positioner.Image(group, Generic.getTexture("hare.png"), HARE_WIDTH, HARE_HEIGHT,
                500 - HARE_WIDTH / 2, 65, Scaling.fit).image.getColor().a = 0.35f;
        Positioner.Image(group, Generic.getTexture("cracky.png"), CRACKY_SIZE, 100,
                500 - CRACKY_SIZE / 2, 130, Scaling.fit);

        // title of the purchase list
        Positioner.Label(group, Generic.font_1_20, "FIRSAT PAKETLERİ", 700, 30, CRACKY_TOP_X + 100, CRACKY_TOP_Y + 20, 30, Align.center, Color.ORANGE);

        // cancel button
        final float CANCEL_SIZE = 55 * Positioner.getScaledYX();
        // The cancel button's right edge is pinned at x 935, inside the panel's right edge at 950,
        // by subtracting its scaled width; a tap closes the panel like the background does.
        Positioner.Image(group, Generic.cancelTexture, CANCEL_SIZE, 55, 935 - CANCEL_SIZE, CRACKY_TOP_Y, Scaling.stretch).image.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                closeCracky();
            }
        });

        // prizes
        final float PRIZE_WIDTH = 600;
        // Each block has a header at its base y, a hint row 50 below and a diamond row 100 below;
        // for packet 1 that is y 280, 330 and 380, with icons 5 lower at 335 and 385.
        final float PRIZE_HEIGHT = 40;
        final float PRIZE_MARGIN = 50;

        final float ICON_HEIGHT = 30;
        final float ICON_WIDTH = 100;
        final float ICON_MARGIN = 5;

        final float pos_X_1 = CRACKY_TOP_X + 75;
        final float pos_Y_1 = CRACKY_TOP_Y + 230;

        // packet 1
        packet1Label = Positioner.Label(group, Generic.font_1_20, "PAKET 1", PRIZE_WIDTH, 50, pos_X_1, pos_Y_1, 40, Align.left, Color.WHITE);
        // Availability colour is read only during the one-time build, so later changes are not
        // reflected here; the tap handler re-checks availability.
        packet1Label.label.setColor(PrefManager.isPacketAvailable(1) ? Color.ORANGE : Color.GRAY);

        Positioner.Label(group, Generic.font_1_20, "25 İpucu", PRIZE_WIDTH, PRIZE_HEIGHT, pos_X_1 + 150, pos_Y_1 + PRIZE_MARGIN, 25, Align.left, Color.WHITE);
        Positioner.Label(group, Generic.font_1_20, "100 Elmas", PRIZE_WIDTH, PRIZE_HEIGHT, pos_X_1 + 150, pos_Y_1 + 2 * PRIZE_MARGIN, 25, Align.left, Color.WHITE);

        // The price box spans x 675..875 (50 + 900 * 0.75 - 50), is right-aligned and sits at y
        // 350 for this packet.
        packet1Price = Positioner.Label(group, Generic.font_prize, "", 200, 50, CRACKY_TOP_X + CRACKY_MAX_WIDTH * 0.75f - 50, pos_Y_1 + 70, 30, Align.right, Color.WHITE);
        packet1Price.label.setColor(PrefManager.isPacketAvailable(1) ? Color.ORANGE : Color.GRAY);

        Positioner.Image(group, Generic.hintIconTexture, ICON_WIDTH, ICON_HEIGHT, pos_X_1 + 50, pos_Y_1 + PRIZE_MARGIN + ICON_MARGIN, Scaling.fit);
        Positioner.Image(group, Generic.diamondTexture, ICON_WIDTH, ICON_HEIGHT, pos_X_1 + 50, pos_Y_1 + 2 * PRIZE_MARGIN + ICON_MARGIN, Scaling.fit);

        // Invisible tap area 800 wide and 140 tall (2 * 50 + 40) from x 100, covering the header
        // and both reward rows.
        Positioner.Image(group, Generic.emptyTexture, CRACKY_MAX_WIDTH - 100, 2 * PRIZE_MARGIN + PRIZE_HEIGHT, CRACKY_TOP_X + 50, pos_Y_1, Scaling.stretch, new Runnable() {
            @Override
            public void run() {
                // Tapping a gray packet does nothing; otherwise the purchase for this product id
                // starts and then the store wait notice is shown.
                if (PrefManager.isPacketAvailable(1)) {
                    Main.adsController.startPurchase("packet1");
                    Store.showWaitForAWhile();
                }
            }
        });

        // packet 2
        final float pos_X_2 = CRACKY_TOP_X + 75;
        // Packet 2 repeats packet 1 180 units lower: header at 460, rows at 510 and 560, price at
        // 530, tap area 460..600.
        final float pos_Y_2 = CRACKY_TOP_Y + 410;

        packet2Label = Positioner.Label(group, Generic.font_1_20, "PAKET 2", PRIZE_WIDTH, 50, pos_X_2, pos_Y_2, 40, Align.left, Color.WHITE);
        packet2Label.label.setColor(PrefManager.isPacketAvailable(2) ? Color.ORANGE : Color.GRAY);

        Positioner.Label(group, Generic.font_1_20, "100 İpucu", PRIZE_WIDTH, PRIZE_HEIGHT, pos_X_2 + 150, pos_Y_2 + PRIZE_MARGIN, 25, Align.left, Color.WHITE);
        Positioner.Label(group, Generic.font_1_20, "250 Elmas", PRIZE_WIDTH, PRIZE_HEIGHT, pos_X_2 + 150, pos_Y_2 + 2 * PRIZE_MARGIN, 25, Align.left, Color.WHITE);

        packet2Price = Positioner.Label(group, Generic.font_prize, "", 200, 50, CRACKY_TOP_X + CRACKY_MAX_WIDTH * 0.75f - 50, pos_Y_2 + 70, 30, Align.right, Color.WHITE);
        packet2Price.label.setColor(PrefManager.isPacketAvailable(2) ? Color.ORANGE : Color.GRAY);

        Positioner.Image(group, Generic.hintIconTexture, ICON_WIDTH, ICON_HEIGHT, pos_X_2 + 50, pos_Y_2 + PRIZE_MARGIN + ICON_MARGIN, Scaling.fit);
        Positioner.Image(group, Generic.diamondTexture, ICON_WIDTH, ICON_HEIGHT, pos_X_2 + 50, pos_Y_2 + 2 * PRIZE_MARGIN + ICON_MARGIN, Scaling.fit);
        Positioner.Image(group, Generic.emptyTexture, CRACKY_MAX_WIDTH - 100, 2 * PRIZE_MARGIN + PRIZE_HEIGHT, CRACKY_TOP_X + 50, pos_Y_2, Scaling.stretch, new Runnable() {
            @Override
            public void run() {
                // The product ids here must match the ids initCrackyPrizes reads prices for.
                if (PrefManager.isPacketAvailable(2)) {
                    Main.adsController.startPurchase("packet2");
                    Store.showWaitForAWhile();
                }
            }
        });

        // packet 3
        final float pos_X_3 = CRACKY_TOP_X + 75;
        // Packet 3 at y 640 has rows at 690 and 740, price at 710 and tap area 640..780, which
        // ends 70 above the expiry note.
        final float pos_Y_3 = CRACKY_TOP_Y + 590;

        packet3Label = Positioner.Label(group, Generic.font_1_20, "PAKET 3", PRIZE_WIDTH, 50, pos_X_3, pos_Y_3, 40, Align.left, Color.WHITE);
        packet3Label.label.setColor(PrefManager.isPacketAvailable(3) ? Color.ORANGE : Color.GRAY);

        Positioner.Label(group, Generic.font_1_20, "250 İpucu", PRIZE_WIDTH, PRIZE_HEIGHT, pos_X_3 + 150, pos_Y_3 + PRIZE_MARGIN, 25, Align.left, Color.WHITE);
        Positioner.Label(group, Generic.font_1_20, "500 Elmas", PRIZE_WIDTH, PRIZE_HEIGHT, pos_X_3 + 150, pos_Y_3 + 2 * PRIZE_MARGIN, 25, Align.left, Color.WHITE);

        packet3Price = Positioner.Label(group, Generic.font_prize, "", 200, 50, CRACKY_TOP_X + CRACKY_MAX_WIDTH * 0.75f - 50, pos_Y_3 + 70, 30, Align.right, Color.WHITE);
        packet3Price.label.setColor(PrefManager.isPacketAvailable(3) ? Color.ORANGE : Color.GRAY);

        Positioner.Image(group, Generic.hintIconTexture, ICON_WIDTH, ICON_HEIGHT, pos_X_3 + 50, pos_Y_3 + PRIZE_MARGIN + ICON_MARGIN, Scaling.fit);
        Positioner.Image(group, Generic.diamondTexture, ICON_WIDTH, ICON_HEIGHT, pos_X_3 + 50, pos_Y_3 + 2 * PRIZE_MARGIN + ICON_MARGIN, Scaling.fit);
        Positioner.Image(group, Generic.emptyTexture, CRACKY_MAX_WIDTH - 100, 2 * PRIZE_MARGIN + PRIZE_HEIGHT, CRACKY_TOP_X + 50, pos_Y_3, Scaling.stretch, new Runnable() {
            @Override
            public void run() {
                if (PrefManager.isPacketAvailable(3)) {
                    Main.adsController.startPurchase("packet3");
                    Store.showWaitForAWhile();
                }
            }
        });

        // The expiry note sits at y 850, 50 above the panel's bottom edge, spans x 75..925 and is
        // centred; openCracky makes it blink.
        expireInfo = Positioner.Label(group, Generic.font_1_20, "Fırsat paketleri sınırlı süre geçerlidir", CRACKY_MAX_WIDTH - 50, 30, CRACKY_TOP_X + 25, CRACKY_TOP_Y + CRACKY_MAX_HEIGHT - 50, 20, Align.center, Color.CYAN, true);

        Back.register(CRACKY_BACK_STRING, new Runnable() {
            @Override
            public void run() {
                closeCracky();
            }
        });

        // The origin is half the screen size in pixels, so the scale actions in openCracky and
        // closeCracky resize the group around that point.
        group.setOrigin(Gdx.graphics.getWidth() / 2, Gdx.graphics.getHeight() / 2);
    }

    public static void openCracky() {
        init(Main.crackyGroup);
        initCrackyPrizes();

        Back.putBack(CRACKY_BACK_STRING);

        Main.crackyGroup.setVisible(true);
        // Scaling from 0.1 to 1 over 0.3 s with bounceOut gives the pop-in; closeCracky ends back
        // at 0.1.
        Main.crackyGroup.setScale(0.1f);
        Main.crackyGroup.addAction(Actions.sequence(Actions.scaleTo(1, 1, 0.3f, Interpolation.bounceOut),
                new Action() {
                    @Override
                    public boolean act(float delta) {
                        // Does nothing and returns true, so the sequence ends straight after the
                        // scale.
                        return true;
                    }
                }));

        // Alpha is reset and old actions cleared first, so a fade left mid-way or a loop from an
        // earlier open cannot stack with the new one; each cycle lasts 3 s: a 2 s wait, a 0.5 s
        // fade out and a 0.5 s fade in.
        expireInfo.label.getColor().a = 1;
        expireInfo.label.clearActions();
        expireInfo.label.addAction(Actions.forever(Actions.sequence(Actions.delay(2),
                Actions.fadeOut(0.5f, Interpolation.exp10In), Actions.fadeIn(0.5f, Interpolation.exp10Out))));
    }

    /**
     * Stops the blink and releases the back key, then shrinks to 0.1 over 0.1 s and hides the
     * group only when the shrink is done.
     */
    public static void closeCracky() {
        expireInfo.label.clearActions();
        Back.backHandled(CRACKY_BACK_STRING);

        Main.crackyGroup.addAction(Actions.sequence(Actions.scaleTo(0.1f, 0.1f, 0.1f),
                new Action() {
                    @Override
                    public boolean act(float delta) {
                        Main.crackyGroup.setVisible(false);
                        return true;
                    }
                }));
    }

    public static void initCrackyPrizes() {
        // Returns until the layout exists and prices are ready, so it can be called before the
        // store has prices and again once they arrive.
        if (!initialized || !isPriceReady) return;

        // Every lira sign in the returned price is replaced with the '¨' character before display
        // in font_prize; a price without that sign is shown unchanged.
        packet1Price.setText(Main.adsController.getProductPrice("packet1").replace("₺", String.valueOf( '¨' ) ));
        packet2Price.setText(Main.adsController.getProductPrice("packet2").replace("₺", String.valueOf( '¨' ) ));
        packet3Price.setText(Main.adsController.getProductPrice("packet3").replace("₺", String.valueOf( '¨' ) ));
    }
}
