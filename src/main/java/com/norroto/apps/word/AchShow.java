/*
 * Shows short-lived floating popups on the shared stage: achievement banners, point, diamond and
 * hint counters, and a wrapped info message. init builds every group once, hidden and not
 * touchable, and must run after Main.stage exists and before any show method. Each show method
 * fills in the text, picks a start position and adds an action chain that pops the group in from
 * 0.1 scale, drifts and enlarges it, then fades and hides it. Achievement banners cycle through
 * five reusable slots, and every other kind has one group that a new call takes over. The start
 * positions of live banners and of the point and diamond popups are kept so that isYOkay can keep
 * new popups apart from them.
 */
package com.norroto.apps.word;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.parallel;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.rotateBy;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.Timer;
import com.norroto.apps.word.my.LabelImage;
import com.norroto.apps.word.my.Misc;
import com.norroto.apps.word.my.MyImage;
import com.norroto.apps.word.my.MyLabel;
import com.norroto.apps.word.my.Positioner;
import com.norroto.apps.word.my.PrefManager;

public class AchShow {
    public static Group pointGroup;
    private static MyLabel pointText;
    private static int pointStartX;
    private static int pointStartY;
    public static Group diamondGroup;
    private static MyLabel diamondText;
    private static int diamondStartX;
    private static int diamondStartY;
    public static Group hintGroup;
    private static MyLabel hintText;
    private static MyImage hintImage;
    private static int hintStartX;
    private static int hintStartY;
    public static Group infoGroup;
    private static MyLabel infoText;
    private static float infoGroupWidth;
    private static float infoGroupHeight;
    private static int infoStartX;
    private static int infoStartY;

    /**
     * Number of achievement banner slots. The static block sizes every per-slot array from it, and
     * showAchievement wraps achQueueHead at it.
     */
    private static int queueSize = 5;
    /**
     * Start x of each banner slot, set when the banner is shown and reset to 0 when its chain
     * ends. isYOkay checks new candidates against these values and startYs.
     */
    private static int[] startXs;
    private static int[] startYs;

    private static Group[] achGroups;
    private static MyLabel[] achGroupTitles;
    private static LabelImage[] achGroupInfoLeft;
    private static LabelImage[] achGroupInfoRight;

    /**
     * Banner size in design units. The point, diamond and hint groups also use it for their
     * bounds, their origin and their end-position arithmetic.
     */
    private static float groupWidth = 400;
    private static float groupHeight = 100;

    /**
     * Index of the next slot showAchievement fills. It advances by one per call and wraps at
     * queueSize, so the sixth call reuses slot 0 whatever state that slot is in.
     */
    private static int achQueueHead;
    private static int achQueueTail;

    /**
     * GetCurrentSecond value of the last achievement that played a sound, used to sound at most
     * one bubble per burst of achievements.
     */
    private static long lastAchTime = 0;

    static {
        // The static block only allocates the arrays. Their actors are created in init, so the
        // arrays hold nulls until init runs.
        startYs = new int[queueSize];
        startXs = new int[queueSize];
        achGroups = new Group[queueSize];
        achGroupTitles = new MyLabel[queueSize];
        achGroupInfoLeft = new LabelImage[queueSize];
        achGroupInfoRight = new LabelImage[queueSize];
    }

    public static void init(Group parent) {
        float imageSize = Positioner.getScaledYX() * 30;

        // Builds each banner slot: a half-transparent stretched background, a title label that
        // showAchievement overwrites, and two label-and-icon pairs for the point award and the
        // diamond or hint reward.
        for (int i = 0; i < queueSize; i++) {
            achGroups[i] = new Group();

            Positioner.Image(achGroups[i], Generic.achBackTexture, groupWidth, groupHeight, 0, 900, Scaling.stretch).image.getColor().a = 0.5f;
            achGroupTitles[i] = Positioner.Label(achGroups[i], Generic.font_bold, "SANAL ALEMCI", groupWidth * 34 / 46, 30, groupWidth * 6 / 46, 915, 30, Align.center, Color.CYAN);

            achGroupInfoLeft[i] = new LabelImage(achGroups[i], 150, 40, 50, 955, Generic.font_bold, 30, Color.CYAN, Generic.achievementIcon, imageSize, 30, Scaling.fit);
            achGroupInfoRight[i] = new LabelImage(achGroups[i], 150, 40, 200, 955, Generic.font_bold, 30, Color.CYAN, Generic.diamondTexture, imageSize, 30, Scaling.fit);

            Main.stage.addActor(achGroups[i]);
            Positioner.setPositionGroup(achGroups[i], groupWidth, groupHeight, 0, 0);
            achGroups[i].setVisible(false);
            startYs[i] = 0;
            startXs[i] = 0;

            // With touch disabled, the stage's hit test skips the popup and its children, so taps
            // reach the actors underneath it.
            achGroups[i].setTouchable(Touchable.disabled);
        }

        // Point Group
        pointGroup = new Group();
        // The point, diamond and hint groups share one layout: a 200-wide background, a number
        // label, and a 50-unit icon placed just right of the group's horizontal centre.
        Positioner.Image(pointGroup, Generic.achBackTexture, 200, groupHeight, 100, 900, Scaling.stretch).image.getColor().a = 0.5f;
        pointText = Positioner.Label(pointGroup, Generic.font_bold, "90", groupWidth - 50, 30, 0, 940, 30, Align.center, Color.CYAN);
        Positioner.Image(pointGroup, Generic.pointTexture, 50, 50, groupWidth / 2 + 15, 930, Scaling.fit);
        Main.stage.addActor(pointGroup);
        Positioner.setPositionGroup(pointGroup, groupWidth, groupHeight, 0, 0);
        pointGroup.setVisible(false);

        pointGroup.setTouchable(Touchable.disabled);

        pointStartY = 0;
        pointStartX = 0;

        // Diamond Group
        diamondGroup = new Group();
        Positioner.Image(diamondGroup, Generic.achBackTexture, 200, groupHeight, 100, 900, Scaling.stretch).image.getColor().a = 0.5f;
        diamondText = Positioner.Label(diamondGroup, Generic.font_bold, "0", groupWidth - 50, 30, 0, 940, 30, Align.center, Color.CYAN);
        Positioner.Image(diamondGroup, Generic.diamondTexture, 50, 50, groupWidth / 2 + 15, 930, Scaling.fit);
        Main.stage.addActor(diamondGroup);
        Positioner.setPositionGroup(diamondGroup, groupWidth, groupHeight, 0, 0);
        diamondGroup.setVisible(false);

        diamondGroup.setTouchable(Touchable.disabled);

        diamondStartY = 0;
        diamondStartX = 0;

        // Hint Group
        hintGroup = new Group();
        Positioner.Image(hintGroup, Generic.achBackTexture, 200, groupHeight, 100, 900, Scaling.stretch).image.getColor().a = 0.5f;
        hintText = Positioner.Label(hintGroup, Generic.font_bold, "0", groupWidth - 50, 30, 0, 940, 30, Align.center, Color.CYAN);
        hintImage = Positioner.Image(hintGroup, Generic.hintIconTexture, 50, 50, groupWidth / 2 + 15, 930, Scaling.fit);
        // Centring the origin makes the rotateBy actions in showHint spin the icon in place rather
        // than around its corner.
        hintImage.image.setOrigin(hintImage.image.getWidth() / 2, hintImage.image.getHeight() / 2);
        Main.stage.addActor(hintGroup);
        Positioner.setPositionGroup(hintGroup, groupWidth, groupHeight, 0, 0);
        hintGroup.setVisible(false);

        hintGroup.setTouchable(Touchable.disabled);

        hintStartX = 0;
        hintStartY = 0;

        // Info Group
        infoGroupWidth = 500;
        infoGroupHeight = 200;
        infoGroup = new Group();
        Positioner.Image(infoGroup, Generic.achBackTexture, infoGroupWidth, infoGroupHeight, 0, 1000 - infoGroupHeight, Scaling.stretch).image.getColor().a = 0.5f;
        infoText = Positioner.Label(infoGroup, Generic.font_bold, "0", infoGroupWidth - 50, infoGroupHeight - 20, 25, 1000 - infoGroupHeight + 10, 30, Align.center, new Color(0.949218750f, 0.558593750f, 0.f, 1.f), false);
        infoText.label.setWrap(true);
        Main.stage.addActor(infoGroup);
        Positioner.setPositionGroup(infoGroup, infoGroupWidth, infoGroupHeight, 0, 0);
        infoGroup.setVisible(false);

        infoGroup.setTouchable(Touchable.disabled);

        infoStartX = 0;
        infoStartY = 0;
    }

    // A start position is rejected if a visible popup on the same screen side starts too close vertically
    private static boolean isYOkay(int x, int y) {
        // A candidate left of 400 is compared only with banners left of 400, and likewise on the
        // right. Example: candidate (120, 150) against a slot at (100, 180) is 30 apart, which is
        // under 100, so it is rejected. An x of exactly 400 matches neither side and is never
        // rejected by a banner.
        for (int i = 0; i < queueSize; i++) {
            if ((x > 400 && startXs[i] > 400) || (x < 400 && startXs[i] < 400))
                if (Math.abs(startYs[i] - y) < 100)
                    return false;
        }

        // Point and diamond popups are split at 500, since their x comes from the 0 to 100 band or
        // the 500 to 600 band. Hint and info popups are not checked here at all.
        if (((x > 400 && pointStartX > 500) || (x < 400 && pointStartX < 500)) && Math.abs(pointStartY - y) < 100)
            return false;

        if (((x > 400 && diamondStartX > 500) || (x < 400 && diamondStartX < 500)) && Math.abs(diamondStartY - y) < 100)
            return false;

        return true;
    }

    public static void showAchievement(int achiID) {
        // Returns before any state changes, so no points, hint or diamonds are awarded while
        // Gamer.fingerAnimationOnTouch is set.
        if (Gamer.fingerAnimationOnTouch)
            return;

        long currentSecond = Misc.GetCurrentSecond();

        // Example: with the last sounded achievement at 100, calls at 101 and 102 stay silent, and
        // a call at 103 plays and moves lastAchTime to 103.
        if (currentSecond - lastAchTime > 2) {
            lastAchTime = currentSecond;

            // Timer delays the bubble by 0.2 s instead of playing it at the moment of the call.
            Timer.schedule(new Timer.Task() {
                @Override
                public void run() {
                    if (PrefManager.getSound())
                        Generic.playBubble();
                }
            }, 0.2f);
        }

        // Every per-slot array is indexed by achQueueHead, which keeps pointing at this call's
        // slot until the end of the method.
        achGroupTitles[achQueueHead].setText(AchDefs.achievementNames[achiID]);

        int value = Achievements.getAchCurrentLevelAward(achiID);

        // Points and rank are read before the award is added so that both can be compared with
        // their new values.
        int lastAchPoint = PrefManager.getAchPoint();
        int lastMyRank = Achievements.getMyRank();

        // Add Points every achievements
        PrefManager.addAchPoint(value);

        int currentMyRank = Achievements.getMyRank();

        // Notify if changed
        if (lastMyRank != currentMyRank)
            Achievements.showMyRankChange();

        int currentAchPoint = PrefManager.getAchPoint();

        Gamer.updatePoints();

        achGroupInfoLeft[achQueueHead].setText(String.valueOf(value));

        // Crossing a multiple of 250 points awards a hint, otherwise diamonds
        if (lastAchPoint % 250 > currentAchPoint % 250) {
            // Example: 240 points plus an award of 30 makes 270. 240 % 250 = 240 is greater than
            // 270 % 250 = 20, so one hint is granted. An award of 0 leaves the remainders equal
            // and takes the diamond branch.
            achGroupInfoRight[achQueueHead].setText(String.valueOf(1));
            PrefManager.addHint(1, false);
            Gamer.hintText.setText(String.valueOf(PrefManager.getHint()));
            achGroupInfoRight[achQueueHead].image.setImage(Generic.hintIconTexture);

            // The slot's icon was built as a diamond, so its origin is re-centred before it spins
            // three turns each way, taking 4 s in all.
            achGroupInfoRight[achQueueHead].image.image.setOrigin(achGroupInfoRight[achQueueHead].image.image.getWidth() / 2, achGroupInfoRight[achQueueHead].image.image.getHeight() / 2);
            achGroupInfoRight[achQueueHead].image.image.clearActions();
            achGroupInfoRight[achQueueHead].image.image.addAction(sequence(delay(0.5f), rotateBy(360 * 3, 1.5f), delay(0.5f), rotateBy(-360 * 3, 1.5f)));

        } else {
            int count;

            // Draws above 20 give one diamond and the rest give two, so a draw of exactly 20
            // yields two.
            if (Misc.getRandomBetween(0, 100) > 20)
                count = 1;
            else
                count = 2;

            // The icon is set back to the diamond because this slot may last have shown a hint.
            achGroupInfoRight[achQueueHead].image.setImage(Generic.diamondTexture);
            achGroupInfoRight[achQueueHead].setText(String.valueOf(count));
            PrefManager.addDiamond(count);
            Gamer.updateDiamonds();
        }

        // A direction of 1 shifts the start x by 400, moving the banner from the left band (base
        // 50 to 150) to the right band.
        int direction = Misc.getRandomBetween(0, 1);

        int startX = direction * 400 + Misc.getRandomBetween(50, 150);
        int startY = Misc.getRandomBetween(100, 200);

        int tryCounter = 0;

        // At most 99 candidates are checked. If none passes isYOkay, the last one is used anyway,
        // so a crowded screen still shows the banner even if it overlaps another.
        while (++tryCounter < 100 && !isYOkay(startX, startY)) {
            direction = Misc.getRandomBetween(0, 1);

            startY = Misc.getRandomBetween(100, 200);
            startX = direction * 400 + Misc.getRandomBetween(50, 150);
        }

        // The position is recorded before animating so that popups shown later in the same frame
        // avoid this one.
        startYs[achQueueHead] = startY;
        startXs[achQueueHead] = startX;

        // The end point moves up to 50 sideways and lowers y by 40 to 80. Example: a start of
        // (120, 150) may end at (100, 90).
        int endX = startX + Misc.getRandomBetween(-50, 50);
        int endY = startY - Misc.getRandomBetween(40, 80);

        // moveTo works in stage coordinates, so the end point goes through Positioner, with y
        // first taken as 1000 - endY - groupHeight. Example: endY 90 gives getScaledY(810).
        float scaledX = Positioner.getScaledX(endX);
        float scaledY = Positioner.getScaledY(1000 - endY - groupHeight);

        achGroups[achQueueHead].setVisible(true);
        achGroups[achQueueHead].getColor().a = 1.0f;
        // Starting at 0.1 scale around the centred origin makes the bounceOut scale-up grow the
        // banner from its middle.
        achGroups[achQueueHead].setScale(0.1f, 0.1f);
        achGroups[achQueueHead].setOrigin(Positioner.getScaledX(groupWidth / 2), Positioner.getScaledY(groupHeight / 2));
        Positioner.setPositionGroup(achGroups[achQueueHead], groupWidth, groupHeight, startX, startY);

        // The slot is copied into a final local because achQueueHead moves on before the
        // completion action runs.
        final int index = achQueueHead;
        // Without this, the earlier banner's pending completion step would hide the new banner and
        // zero its start position.
        achGroups[achQueueHead].clearActions();
        // Timeline: a 0.5 s pop-in, then in parallel a 4 s drift, growth to 1.8 from 2.5 s to 4 s,
        // and a fade from 3 s to 4 s, after which the slot is hidden. That is about 4.5 s in all.
        achGroups[achQueueHead].addAction(sequence(scaleTo(1.0f, 1.0f, 0.5f, Interpolation.bounceOut),
                parallel(sequence(delay(3.f), Actions.fadeOut(1.0f), new Action() {
                    @Override
                    public boolean act(float delta) {
                        // Zeroing the position frees it for isYOkay. Returning true ends this
                        // action at once.
                        achGroups[index].setVisible(false);

                        startYs[index] = 0;
                        startXs[index] = 0;

                        return true;
                    }
                }), moveTo(scaledX, scaledY, 4.0f), sequence(delay(2.5f), scaleTo(1.8f, 1.8f, 1.5f)))));

        // The head wraps from 4 to 0. A reused slot's earlier actions are cleared before its new
        // one is added.
        if (++achQueueHead >= queueSize)
            achQueueHead = 0;
    }

    public static void showPoint(final int point) {
        if (Gamer.fingerAnimationOnTouch)
            return;

        // Unlike achievements, the sound here plays at once and is not throttled.
        if (PrefManager.getSound())
            Generic.playBubble();

        // One point group serves every call, so clearing its actions cancels any point popup still
        // on screen and restarts it with the new value.
        pointGroup.clearActions();

        int direction = Misc.getRandomBetween(0, 1);
        // Point popups start in the x band 0 to 100 or 500 to 600, matching the 500 split that
        // isYOkay uses for them.
        int startX = direction * 500 + Misc.getRandomBetween(0, 100);
        int startY = Misc.getRandomBetween(100, 350);

        pointText.setText(String.valueOf(point));

        int tryCounter = 0;

        // Uses the same retry limit as banners: after 99 failed checks the last candidate stands.
        while (++tryCounter < 100 && !isYOkay(startX, startY)) {
            direction = Misc.getRandomBetween(0, 1);

            startY = Misc.getRandomBetween(100, 350);
            startX = direction * 500 + Misc.getRandomBetween(0, 100);
        }

        pointStartY = startY;
        pointStartX = startX;

        int endX = startX + Misc.getRandomBetween(-50, 50);
        int endY = startY - Misc.getRandomBetween(60, 100);

        float scaledX = Positioner.getScaledX(endX);
        float scaledY = Positioner.getScaledY(1000 - endY - groupHeight);

        pointGroup.setVisible(true);
        pointGroup.getColor().a = 1.0f;
        pointGroup.setScale(0.1f, 0.1f);
        pointGroup.setOrigin(Positioner.getScaledX(groupWidth / 2), Positioner.getScaledY(groupHeight / 2));
        Positioner.setPositionGroup(pointGroup, groupWidth, groupHeight, startX, startY);

        // Timeline: a 0.5 s pop-in, then a 1.5 s drift, with growth and fade both running from 1 s
        // to 1.5 s of it. The popup is hidden 2 s after the call.
        pointGroup.addAction(sequence(scaleTo(1.0f, 1.0f, 0.5f, Interpolation.bounceOut),
                parallel(sequence(delay(1.f), Actions.fadeOut(0.5f), new Action() {
                    @Override
                    public boolean act(float delta) {
                        pointGroup.setVisible(false);

                        pointStartY = 0;
                        pointStartX = 0;

                        return true;
                    }
                }), moveTo(scaledX, scaledY, 1.5f), sequence(delay(1.f), scaleTo(1.8f, 1.8f, 0.5f)))));
    }

    /**
     * delayDuration lengthens the hold before growth and fade, and stretches the drift by the same
     * amount. With 1.0, the fade and growth run from 2 s to 2.5 s after the pop-in starts, and the
     * drift lasts 2.5 s.
     */
    public static void showDiamond(final int value, final float delayDuration) {
        if (Gamer.fingerAnimationOnTouch)
            return;

        // The sound is delayed by 0.1 s and, unlike for achievements, is not throttled.
        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                if (PrefManager.getSound())
                    Generic.playBubble();
            }
        }, 0.1f);

        // The single diamond group is reused, so clearing its actions replaces any diamond popup
        // still showing.
        diamondGroup.clearActions();

        int direction = Misc.getRandomBetween(0, 1);
        int startX = direction * 500 + Misc.getRandomBetween(0, 100);
        int startY = Misc.getRandomBetween(100, 350);

        diamondText.setText(String.valueOf(value));

        int tryCounter = 0;

        while (++tryCounter < 100 && !isYOkay(startX, startY)) {
            direction = Misc.getRandomBetween(0, 1);

            startY = Misc.getRandomBetween(100, 350);
            startX = direction * 500 + Misc.getRandomBetween(0, 100);
        }

        diamondStartY = startY;
        diamondStartX = startX;

        int endX = startX + Misc.getRandomBetween(-50, 50);
        int endY = startY - Misc.getRandomBetween(60, 100);

        float scaledX = Positioner.getScaledX(endX);
        float scaledY = Positioner.getScaledY(1000 - endY - groupHeight);

        diamondGroup.setVisible(true);
        diamondGroup.getColor().a = 1.0f;
        diamondGroup.setScale(0.1f, 0.1f);
        diamondGroup.setOrigin(Positioner.getScaledX(groupWidth / 2), Positioner.getScaledY(groupHeight / 2));
        Positioner.setPositionGroup(diamondGroup, groupWidth, groupHeight, startX, startY);

        diamondGroup.addAction(sequence(scaleTo(1.0f, 1.0f, 0.5f, Interpolation.bounceOut),
                parallel(sequence(delay(1.f + delayDuration), Actions.fadeOut(0.5f), new Action() {
                    @Override
                    public boolean act(float delta) {
                        diamondGroup.setVisible(false);

                        diamondStartY = 0;
                        diamondStartX = 0;

                        return true;
                    }
                }), moveTo(scaledX, scaledY, 1.5f + delayDuration), sequence(delay(1.f + delayDuration), scaleTo(1.8f, 1.8f, 0.5f)))));
    }

    /**
     * Fades from the current alpha over 0.5 s, then hides the group. It clears any running show
     * chain, so that chain's completion step never runs and diamondStartX and diamondStartY keep
     * their values, which isYOkay still checks.
     */
    public static void hideDiamond() {
        diamondGroup.clearActions();
        diamondGroup.addAction(sequence(Actions.fadeOut(0.5f), new Action() {
            @Override
            public boolean act(float delta) {
                diamondGroup.setVisible(false);

                return true;
            }
        }));
    }

    /**
     * Unlike showPoint and showDiamond, there is no fingerAnimationOnTouch check and no isYOkay
     * placement. The start is drawn from x 100 to 700 and y 300 to 400.
     */
    public static void showHint(final int value, final float delayDuration, boolean fromShop) {
        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                if (PrefManager.getSound())
                    Generic.playBubble();
            }
        }, 0.1f);

        hintGroup.clearActions();

        hintStartX = Misc.getRandomBetween(100, 700);
        hintStartY = Misc.getRandomBetween(300, 400);

        hintText.setText(String.valueOf(value));

        int endX = hintStartX + Misc.getRandomBetween(-50, 50);
        int endY = hintStartY - Misc.getRandomBetween(100, 120);

        // A shop purchase sends the popup to a fixed end at (650, 800) instead of a nearby drift
        // point.
        if (fromShop) {
            endX = 650;
            endY = 800;
        }

        float scaledX = Positioner.getScaledX(endX);
        float scaledY = Positioner.getScaledY(1000 - endY - groupHeight);

        hintGroup.setVisible(true);
        hintGroup.getColor().a = 1.0f;
        hintGroup.setScale(0.1f, 0.1f);
        hintGroup.setOrigin(Positioner.getScaledX(groupWidth / 2), Positioner.getScaledY(groupHeight / 2));
        Positioner.setPositionGroup(hintGroup, groupWidth, groupHeight, hintStartX, hintStartY);
        // The icon spins three turns, pauses, then spins back, over 4 s. This runs on the image,
        // apart from the group's chain, and clearing first keeps only one spin sequence running.
        final Action action = sequence(delay(0.5f), rotateBy(360 * 3, 1.5f), delay(0.5f), rotateBy(-360 * 3, 1.5f));

        hintImage.image.clearActions();
        hintImage.image.addAction(action);

        hintGroup.addAction(sequence(scaleTo(1.0f, 1.0f, 0.5f, Interpolation.bounceOut),
                parallel(sequence(delay(1.f + delayDuration), Actions.fadeOut(0.5f), new Action() {
                    @Override
                    public boolean act(float delta) {
                        hintGroup.setVisible(false);

                        hintStartY = 0;
                        hintStartX = 0;

                        return true;
                    }
                }), moveTo(scaledX, scaledY, 1.5f + delayDuration), sequence(delay(1.f + delayDuration), scaleTo(1.8f, 1.8f, 0.5f)))));
    }

    /**
     * Shows a wrapped text message and runs runnable, if not null, when the growth step finishes,
     * 2 s plus delayDuration after the call. That is about when the fade ends and the group is
     * hidden.
     */
    public static void showInfo(String text, final float delayDuration, final Runnable runnable) {
        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                if (PrefManager.getSound())
                    Generic.playBubble();
            }
        }, 0.1f);

        // Clearing cancels any earlier message's chain, including its pending runnable, which then
        // never runs.
        infoGroup.clearActions();

        // When Main.crackyInfoGroup is visible, the message starts at x 0 and moves only
        // vertically. Otherwise it starts between 100 and 400 and drifts up to 50 sideways.
        infoStartX = Main.crackyInfoGroup.isVisible() ? 0 : Misc.getRandomBetween(100, 400);
        infoStartY = Misc.getRandomBetween(500, 550);

        infoText.setText(text);

        int endX = infoStartX + (!Main.crackyInfoGroup.isVisible() ? Misc.getRandomBetween(-50, 50) : 0);
        int endY = infoStartY - Misc.getRandomBetween(80, 120);

        float scaledX = Positioner.getScaledX(endX);
        // Uses infoGroupHeight instead of groupHeight in this conversion. Example: endY 430 gives
        // getScaledY(1000 - 430 - 200) = getScaledY(370).
        float scaledY = Positioner.getScaledY(1000 - endY - infoGroupHeight);

        infoGroup.setVisible(true);
        infoGroup.getColor().a = 1.0f;
        infoGroup.setScale(0.1f, 0.1f);
        Positioner.setPositionGroup(infoGroup, infoGroupWidth, infoGroupHeight, infoStartX, infoStartY);
        // The origin is read from the group's size after setPositionGroup has run, not computed
        // from design units as it is for the other groups.
        infoGroup.setOrigin(infoGroup.getWidth() / 2, infoGroup.getHeight() / 2);

        infoGroup.addAction(sequence(scaleTo(1.0f, 1.0f, 0.5f, Interpolation.bounceOut),
                parallel(sequence(delay(1.f + delayDuration), Actions.fadeOut(0.5f), new Action() {
                    @Override
                    public boolean act(float delta) {
                        infoGroup.setVisible(false);

                        infoStartY = 0;
                        infoStartX = 0;

                        return true;
                    }
                }), moveTo(scaledX, scaledY, 1.5f + delayDuration), sequence(delay(1.f + delayDuration), scaleTo(1.8f, 1.8f, 0.5f), new Action() {
                    @Override
                    public boolean act(float delta) {
                        // Returning true completes this final step of the growth sequence.
                        if (runnable != null)
                            runnable.run();
                        return true;
                    }
                }))));
    }
}
