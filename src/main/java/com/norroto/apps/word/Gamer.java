/*
 * Runs the hexagon word-search board for three kinds of play: numbered offline puzzles, offline
 * question puzzles answered one question at a time, and three-puzzle online matches. init builds
 * the actors, textures and repeating timers once. startGame, startQuestionGame or startOnline then
 * choose the puzzle source, and showHexagon lays the letters out on a staggered grid. Touches go
 * from handleTouch to handleTouchOnApp, which grows or shrinks a path of adjacent hexes; on
 * release the path is matched against the puzzle's words, and selectionOkay scores it, consumes
 * its hexes and, once every hex is used, moves on through jumpNextPuzzle. All state is static and
 * shared, with playing gating input while dialogs, animations or network calls are pending, and
 * PrefManager keeping progress, found hexes and hint use between sessions.
 */
package com.norroto.apps.word;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.Timer;
import com.norroto.apps.word.my.AdManager;
import com.norroto.apps.word.my.IntervalCounter;
import com.norroto.apps.word.my.LabelImage;
import com.norroto.apps.word.my.MessageDialog;
import com.norroto.apps.word.my.Misc;
import com.norroto.apps.word.my.MyImage;
import com.norroto.apps.word.my.MyLabel;
import com.norroto.apps.word.my.NetCaller;
import com.norroto.apps.word.my.NetInfo;
import com.norroto.apps.word.my.PageTransition;
import com.norroto.apps.word.my.Positioner;
import com.norroto.apps.word.my.PrefManager;
import com.norroto.apps.word.my.Shaker;
import com.norroto.apps.word.my.Wait;

import java.util.HashMap;

/**
 * Every member is static. init must run before any start method, because the start paths use the
 * groups, labels, hex actors and textures it creates.
 */
public class Gamer {

    /**
     * Capacity of every per-hex array. The largest grid in rows/cols is 6 by 7, whose 42 slots
     * lose the top slot of each of the four even columns, leaving 38 hexes. That fits inside 40,
     * and hintGens is sized to exactly those 38.
     */
    public static int MAX_NUMBER_OF_HEX = 40;

    private static MyImage menuOtherImage;
    private static LabelImage pointInfo;
    private static MyImage hintImage;
    private static MyImage backButtonImage;

    private static MyImage helpButtonImage;
    private static MyImage restartImage;

    public static MyLabel hintText;
    public static MyLabel opponentNameText;

    private static Group gameHeaderGroup;
    private static Group onlineHeaderGroup;
    public static float arenaHeight;

    private static float fingerHeight;

    /**
     * Letters of the current puzzle, one char per hex index. showHexagon treats a '-' as a slot
     * with no letter and marks it used. showBlinded reads it back to restore a hidden letter.
     */
    private static char[] puzzleText;

    private static Sound buzzerSound;

    /**
     * Parallel arrays indexed by hex number: the actor, its label, the top-left layout position in
     * the 0 to 1000 virtual space, and its grid row and column. showHexagon fills the first
     * hexCounter entries and resets every other entry to -1, which getHexFromPosition relies on to
     * skip unused slots.
     */
    private static MyImage[] hexImages = new MyImage[MAX_NUMBER_OF_HEX];
    private static MyLabel[] hexLabels = new MyLabel[MAX_NUMBER_OF_HEX];
    private static float[] hexLocationsX = new float[MAX_NUMBER_OF_HEX];
    private static float[] hexLocationsY = new float[MAX_NUMBER_OF_HEX];
    private static int[] hexRows = new int[MAX_NUMBER_OF_HEX];
    private static int[] hexCols = new int[MAX_NUMBER_OF_HEX];

    private static Texture genTexture;
    private static Texture redgenTexture;

    public static BitmapFont myFont;

    /**
     * hexSelected marks hexes that can no longer start or join a path: those in the current path,
     * plus found, '-' and empty slots. isAllUsed ends the puzzle when every laid-out hex is
     * marked. hexFounds holds only the hexes consumed by accepted words, and it is what saveFounds
     * persists and showHexagon reads back.
     */
    public static boolean[] hexSelected = new boolean[MAX_NUMBER_OF_HEX];
    public static boolean[] hexFounds = new boolean[MAX_NUMBER_OF_HEX];
    /**
     * Either GAME_MODE_NORMAL or GAME_MODE_QUESTION. startOnline also sets normal, so online
     * matches use the normal word matching in isSelectionOkay.
     */
    public static int gameMode;


    /**
     * Current drag path in the order the hexes were touched. selectionCounter is the index of its
     * last entry, and -1 means no path, so the path length is selectionCounter + 1. Unused entries
     * hold -1.
     */
    private static int[] selectedHexs = new int[MAX_NUMBER_OF_HEX];
    private static int selectionCounter = -1;

    /**
     * Seven textures in each array. Indices 0 to 5 are the direction that isNeighbour returns from
     * the previous hex, and index 6 is for the first hex of a path or hint, which has no
     * predecessor.
     */
    private static Texture[] selGenTexture = new Texture[7];
    private static Texture[] hintGenTexture = new Texture[7];
    private static float touchFingerHeight;
    private static float touchFingerWidth;

    /**
     * Grid size per level. currentLevel, read from field 0 of a puzzle, indexes these arrays and
     * also hexGaps, starTimes, blindTimes and certainTimes, so all of them must keep seven
     * entries. Example: level 2 gives a 3 by 5 grid, which has 15 minus 3 skipped slots, so 12
     * hexes.
     */
    private static int[] rows = {2, 3, 3, 4, 4, 5, 6};
    private static int[] cols = {3, 3, 5, 5, 7, 7, 7};

    /**
     * Number of hexes laid out by the last showHexagon call. It also scales the pop-in delays, so
     * tasks that wait for the board, such as startTimer and the header shake, finish after the
     * last hex appears.
     */
    private static int hexCounter = 0;
    private static int currentPuzzle = 0;
    private static int currentLevel = 0;

    public static boolean playing = false;

    public static boolean playOnline;
    /**
     * Online puzzle rows: field 0 is the level, field 1 holds the two headers joined by '-',
     * fields 2 to 9 hold the words as '-'-joined 1-based hex numbers, and field 10 holds the
     * letters. Only rows 0 to 2 are read, because jumpNextPuzzle ends the match when
     * onlinePuzzleCounter reaches 3.
     */
    public static String[][] onlinePuzzles = new String[5][11];
    private static int onlinePuzzleCounter = 0;

    public static int ONLINE_MODE_INSTANT = 1;
    public static int ONLINE_MODE_NORMAL = 2;
    /**
     * Copied from startOnline's argument. It decides whether the end of the match asks for an
     * instant result (checkOnlineGameResult) or reports a normal match (checkMyGameResult), and
     * whether the back button sends a retreat request.
     */
    private static int onlineMode;

    public static int completedPuzzleCounter = 0;
    /**
     * The 1-second timer raises hintShakeTimer while playing, and every touch clears it. After
     * more than 15 idle ticks the shaker nudges the hint button, at most three times per loaded
     * puzzle, as counted by hintShakeCounter.
     */
    private static Shaker hintShaker = new Shaker();
    private static int hintShakeTimer;
    private static MyImage headerHelpImage = null;
    private static MyImage header1Image = null;
    private static MyImage header2Image = null;
    public static boolean reloadAfterOnlineGame;
    /**
     * Wall-clock milliseconds of the previous 1-second timer tick. It stays -1 until the first
     * tick, so that tick counts zero elapsed seconds.
     */
    private static long lastExtraTime = -1;
    /**
     * When true, a finger image follows the player's touch. Help bubbles, header shakes, gift
     * pulsing, level messages and the random extras are all skipped, and the header and selection
     * labels are moved lower by init.
     */
    public static boolean fingerAnimationOnTouch = false;
    private static boolean fingerTouched = false;

    public static final int GAME_MODE_NORMAL = 1;
    public static final int GAME_MODE_QUESTION = 2;
    /**
     * Grows by 10 every 10 seconds, stops at 40000, and is reset when a game starts.
     * handleHintNotification subtracts it from one day, and the cap keeps that delay at 46400
     * seconds or more.
     */
    private static int gameOpenDuration = 0;
    private static int waitCounter = 0;
    private static MyImage fingerImage = null;
    private static float fingerWidth = 100;
    /**
     * Words found since the puzzle began, for the three-word speed achievement. loadPuzzle sets it
     * to -1 so a resumed puzzle never counts. firstPuzzle and jumpNextPuzzle set it to 0.
     */
    private static int foundWordCounter = 0;
    /**
     * hintHexes is the word being revealed by hints, or null when no hint is in progress.
     * hintCounter is how many of its hexes are shown. hintGens keeps the texture index of each
     * shown hint hex, so getDefaultTexture can restore the hint arrow after a path passes over it.
     */
    private static int[] hintHexes = null;
    private static int[] hintGens = new int[38];
    private static int hintCounter = 0;
    private static boolean isFirstHexagonShow;
    /**
     * starTimes, blindTimes and certainTimes give, per level, the seconds an extra stays active;
     * the 1-second timer counts them down. A value of -1 in starHex, blindedHex or certainStartHex
     * means that extra is off.
     */
    private static int[] starTimes = {1, 1, 12, 15, 19, 24, 28};
    private static int starHex = -1;
    private static int starTimeoutCounter = 0;

    private static MyLabel selectedText;
    private static MyLabel onlineSelectedText;
    private static MyLabel headerText;
    public static MyLabel onlineHeader1Label;
    public static MyLabel onlineHeader2Label;
    private static float headerHelpHeight;
    private static float headerHelpWidth;
    private static float hexWidth;
    private static float hexHeight;
    private static float hintHeight;
    private static float hintWidth;
    private static float hexShorten;
    private static MyLabel currentPuzzleLabel;
    private static int[] blindTimes = {1, 1, 12, 18, 25, 30, 35};
    private static MyLabel questionText;
    private static int certainStartHex = -1;
    private static int certainEndHex = -1;
    private static int[] certainTimes = {1, 1, 10, 14, 16, 18, 20};
    private static int certainTimeoutCounter = 0;
    private static int blindTimeoutCounter = 0;
    private static int blindedHex = -1;
    private static MyLabel questionMark;
    private static MyImage starGenImage;
    public static IntervalCounter addHintIn10Min;
    public static IntervalCounter addHintIn1Day;
    private static MyImage addHintImage;
    /**
     * Vertical gap between hexes per level, in layout units. The horizontal gap is this value
     * scaled by Positioner.getScaledYX so it looks the same on any aspect ratio.
     */
    private static int[] hexGaps = {18, 16, 10, 8, 7, 6, 6};
    public static boolean giftVideoState;
    private static MyImage giftImage;
    private static MyImage orangeStartGenImage;
    private static MyImage orangeEndGenImage;
    private static boolean isOnlineHeaderHelp;
    public static boolean giftHintState;
    private static MyImage touchFinger;
    /**
     * False while a handleTouchOnApp run is posted but has not yet run. Drag events that arrive
     * faster than frames therefore queue at most one hit test.
     */
    private static boolean touchHandled = true;
    public static boolean demoMode;
    private static int hintShakeCounter;
    private static int noTouchCounter;
    private static int selectionFailCounter;
    /**
     * Base multiplier for word points, indexed by the rank from Achievements.getAchievementLevel.
     * It has ten entries, so that rank must stay from 0 to 9.
     */
    static float[] levelCoeff = new float[]{1, 1.1f, 1.2f, 1.3f, 1.4f, 1.45f, 1.5f, 1.55f, 1.6f, 1.7f};
    /**
     * Set by startTimer's delayed task and cleared by loadPuzzle. getPointToWin and
     * getQuestionPointToWin add the speed bonus only while it is true.
     */
    private static boolean isTimerCounting;
    public static MyLabel onlinePuzzleCounterText;
    public static String GAME_BACK_STRING = "game";

    /**
     * Must be called once before any game starts. It creates every actor in a fixed order, because
     * later actors draw above earlier ones, and it schedules three repeating Timer tasks that keep
     * running for the life of the app.
     */
    public static void init(final Group gameGroup) {
        // These two counters gate the rewarded hint video. The gift task pulses addHintImage only
        // while both report available, and giftHint records each use with both of them.
        addHintIn10Min = new IntervalCounter("addhintinmin", 3, 10 * 60, false);
        addHintIn1Day = new IntervalCounter("addhintinday", 9, 24 * 60 * 60, false);
        reloadAfterOnlineGame = false;
        isOnlineHeaderHelp = false;

        demoMode = false;
        selectionFailCounter = 0;
        noTouchCounter = 0;
        hintShakeCounter = 0;
        hintShakeTimer = 0;
        isTimerCounting = false;

        playOnline = false;
        playing = false;
        genTexture = new Texture("gen.png");
        redgenTexture = new Texture("redgen.png");
        // Loads selgen0 to selgen6 and hintgen0 to hintgen6, so each array index equals the
        // isNeighbour direction, with 6 for a path start.
        for (int i = 0; i < selGenTexture.length; i++) {
            selGenTexture[i] = new Texture("selgen" + i + ".png");
            hintGenTexture[i] = new Texture("hintgen" + i + ".png");
        }

        Positioner.ImageMidPointAndHeight(gameGroup, Generic.backTexture, 1000, 500, 500, Scaling.fit);

        gameHeaderGroup = new Group();
        onlineHeaderGroup = new Group();

        hintHeight = 80;
        // Derives the width from the texture's aspect ratio and the screen's axis scale, so the
        // 80-unit-high button keeps its proportions. The same derivation is used later for the
        // back, menu and help buttons.
        hintWidth = hintHeight * Positioner.getScaledYX() * Misc.getTextureRatio(Generic.hintTexture);

        hintImage = Positioner.Image(gameGroup, Generic.hintTexture, hintWidth, hintHeight, 950 - hintWidth, 800, Scaling.fit);

        hintImage.image.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Records a paid hint in preferences before hint() runs, so loadPuzzle can replay
                // it if the puzzle is resumed. This happens only offline and only while hints
                // remain; in normal mode the puzzle index must also be inside Puzzler's range.
                // hint() runs in every case and opens the store when no hints are left.
                if (!playOnline && PrefManager.getHint() > 0) {
                    if (gameMode == GAME_MODE_NORMAL) {
                        if (PrefManager.getCurrentPuzzle() < Puzzler.getLength())
                            PrefManager.SetPrefInt("hintinpuzzle", PrefManager.GetPrefInt("hintinpuzzle", 0) + 1);
                    } else if (gameMode == GAME_MODE_QUESTION) {
                        PrefManager.SetPrefInt("hintinquestion", PrefManager.GetPrefInt("hintinquestion", 0) + 1);
                    }
                }
                hint(false, false);
            }
        });

        giftImage = Positioner.Image(gameGroup, Generic.giftTexture, hintWidth, hintHeight, 50, 800, Scaling.fit);
        giftImage.image.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Gift buttons only act while playing, so taps during dialogs or evaluation do
                // nothing.
                if (playing) {
                    giftVideo(1);
                }
            }
        });

        addHintImage = Positioner.Image(gameGroup, Generic.addHintTexture, hintWidth / 2, hintHeight, 500 - hintWidth / 4,
                800, Scaling.fit);
        addHintImage.image.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (playing) {
                    giftHint(3);
                }
            }
        });

        // Shares the gift image's position. startGame hides it and shows the gift, and startOnline
        // does the reverse and writes the match progress into it.
        onlinePuzzleCounterText = Positioner.Label(gameGroup, Generic.font_bold, "", hintWidth,
                hintHeight, 50, 800, 30, Align.center, Color.WHITE);

        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                // Counts open time in 10-second steps. The cap keeps the notification delay in
                // handleHintNotification positive.
                if (gameOpenDuration < 40000) {
                    gameOpenDuration += 10;
                }
            }
        }, 10, 10);

        hintText = Positioner.Label(gameGroup, Generic.font_1_20, String.valueOf(PrefManager.getHint()), hintWidth * 7 / 15, 15,
                950 - hintWidth * 14 / 15, 820, 15, Align.center, Color.WHITE);
        // Disabled for touch so taps on the count fall through to the hint image's listener below
        // it.
        hintText.label.setTouchable(Touchable.disabled);
        Positioner.Label(gameGroup, Generic.font_1_20, "İPUCU", hintWidth * 7 / 15, 15, 950 - hintWidth * 14 / 15,
                845, 15, Align.center, Color.WHITE).label.setTouchable(Touchable.disabled);

        myFont = Misc.generateFont(128, "gnuolane.ttf");

        // These labels go into gameHeaderGroup, and the next block goes into onlineHeaderGroup.
        // The start methods show one group and hide the other to switch headers between offline
        // and online play.
        currentPuzzleLabel = Positioner.Label(gameHeaderGroup, myFont, "", 600, 20, 200,
                10, 20, Align.center, Color.WHITE);

        selectedText = Positioner.Label(gameHeaderGroup, myFont, "", 350, 30, 325, 825, 25, Align.center, Color.WHITE);
        selectedText.setVisible(false);
        headerText = Positioner.Label(gameHeaderGroup, myFont, "", 800, 40, 100, 95, 40, Align.center, Misc.orangeColor);
        headerText.label.setTouchable(Touchable.disabled);

        questionText = Positioner.Label(gameHeaderGroup, myFont, "", 950, 120, 25, 40, 25, Align.center, Misc.orangeColor, false);
        questionText.label.setTouchable(Touchable.disabled);
        questionText.label.setWrap(true);

        opponentNameText = Positioner.Label(onlineHeaderGroup, myFont, "", 800, 40, 100, 10, 40, Align.center, Color.RED);
        onlineHeader1Label = Positioner.Label(onlineHeaderGroup, myFont, "", 800, 40, 100, 70, 40, Align.center, Misc.orangeColor);
        onlineHeader2Label = Positioner.Label(onlineHeaderGroup, myFont, "", 800, 40, 100, 130, 40, Align.center, Misc.orangeColor);
        onlineSelectedText = Positioner.Label(onlineHeaderGroup, myFont, "", 350, 30, 325, 825, 25, Align.center, Color.WHITE);

        float pointWidth = Positioner.getScaledYX() * 30;
        pointInfo = new LabelImage(gameHeaderGroup, 400, 40, 300, 40, myFont, 30, Color.WHITE, Generic.pointTexture, pointWidth, 30, Scaling.fit);
        pointInfo.setText(String.valueOf(PrefManager.getPoint()));

        if (fingerAnimationOnTouch) {
            // In finger mode the header and the selected-word text move down, out of the finger
            // overlay's way.
            Positioner.setPositionLabel(headerText, 800, 40, 100, 185);
            Positioner.setPositionLabel(selectedText, 350, 30, 325, 700);
        }

        // A fixed pool of 40 hex images is reused by every layout. The star and orange overlays
        // are added after it and the letter labels after those, so letters draw over overlays and
        // overlays draw over hexes.
        for (int i = 0; i < MAX_NUMBER_OF_HEX; i++) {
            hexImages[i] = new MyImage(gameGroup, genTexture, 100, 100, 0, 0, Scaling.fit);
            hexImages[i].image.setVisible(false);
        }

        starGenImage = new MyImage(gameGroup, Generic.yellowTexture, 100, 100, 0, 0, Scaling.fit);
        starGenImage.image.setVisible(false);

        orangeStartGenImage = new MyImage(gameGroup, Generic.orangeTexture, 100, 100, 0, 0, Scaling.fit);
        orangeStartGenImage.image.setVisible(false);

        orangeEndGenImage = new MyImage(gameGroup, Generic.orangeTexture, 100, 100, 0, 0, Scaling.fit);
        orangeEndGenImage.image.setVisible(false);

        for (int i = 0; i < MAX_NUMBER_OF_HEX; i++) {
            hexLabels[i] = new MyLabel(gameGroup, myFont, "", 100, 100, 0, 0, 50, Align.center, Color.WHITE, false);
            hexLabels[i].label.setColor(0, 0, 0, 1.0f);
            hexLabels[i].label.setVisible(false);
        }

        // Red '?' drawn over a blinded hex. blindHex moves it into place and showBlinded hides it
        // again.
        questionMark = new MyLabel(gameGroup, myFont, "?", 100, 100, 0, 0, 50, Align.center, Color.RED, false);
        questionMark.label.setVisible(false);

        float backWidth = Positioner.getScaledYX() * 60 * Misc.getTextureRatio(Generic.backButtonTexture);
        backButtonImage = Positioner.Image(gameGroup, Generic.backButtonTexture, backWidth, 60, 20, 10, Scaling.fit);

        // The listener sits on a transparent image with the same bounds as the back button, so the
        // visible image only supplies the look.
        Positioner.Image(gameGroup, Generic.emptyTexture, backWidth, 60, 20, 10, Scaling.fit).
                image.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                backButton();
            }
        });

        float otherWidth = Positioner.getScaledYX() * 60 * Misc.getTextureRatio(Generic.menuOtherTexture);
        menuOtherImage = Positioner.Image(gameGroup, Generic.menuOtherTexture, otherWidth, 60, 980 - otherWidth, 10, Scaling.fit);

        Positioner.Image(gameGroup, Generic.emptyTexture, otherWidth, 60, 980 - otherWidth, 10, Scaling.fit).
                image.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Opens the help and restart buttons only while playing and while they are closed.
                // A timer closes them again after 2 seconds even if neither is pressed.
                if (playing && !helpButtonImage.image.isVisible()) {
                    openSubMenu();
                    Timer.schedule(new Timer.Task() {
                        @Override
                        public void run() {
                            closeSubMenu();
                        }
                    }, 2);
                }
            }
        });

        float helpWidth = Positioner.getScaledYX() * 60 * Misc.getTextureRatio(Generic.helpTexture);
        helpButtonImage = Positioner.Image(gameGroup, Generic.helpTexture, helpWidth, 60, 980 - helpWidth, 100, Scaling.fit);
        helpButtonImage.image.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (playOnline) {
                    Help.openHelp(Help.HELP_ONLINE, false, null);
                } else {
                    if (gameMode == GAME_MODE_NORMAL) {
                        Help.openHelp(Help.HELP_ALL, false, null);
                    } else if (gameMode == GAME_MODE_QUESTION) {
                        Help.openHelp(Help.HELP_QUESTIONPUZZLE, false, null);
                    }
                }
                closeSubMenu();
            }
        });
        // A centred origin makes the scale animations in openSubMenu and closeSubMenu grow and
        // shrink from the middle.
        helpButtonImage.image.setOrigin(helpButtonImage.image.getWidth() / 2, helpButtonImage.image.getHeight() / 2);
        helpButtonImage.setVisible(false);

        restartImage = Positioner.Image(gameGroup, Generic.restartTexture, helpWidth, 60, 980 - helpWidth, 180, Scaling.fit);
        restartImage.image.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                closeSubMenu();
                // Restart exists only offline. Play is paused while the dialog is open; yes resets
                // the puzzle, and no only resumes.
                if (!playOnline) {
                    pauseGame(true);
                    MessageDialog.showYesNoDialog("", "Bu " + (gameMode == GAME_MODE_NORMAL ? "Bulmacaya " : "Bilmeceye ") + "Yeniden Başlamak İstiyor Musunuz?", "", new Runnable() {
                        @Override
                        public void run() {
                            resetCurrentGame();
                        }
                    }, new Runnable() {
                        @Override
                        public void run() {
                            pauseGame(false);
                        }
                    });
                }
            }
        });

        restartImage.image.setOrigin(restartImage.image.getWidth() / 2, restartImage.image.getHeight() / 2);
        restartImage.setVisible(false);

        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                // Converts real elapsed time into whole seconds, so the extra timeouts follow the
                // clock even when ticks run late or bunch together. The added 10 ms absorbs
                // jitter: a 995 ms gap gives (995 + 10) / 1000 = 1 second instead of 0.
                int passedSeconds = 0;
                if (lastExtraTime == -1) {
                    lastExtraTime = System.currentTimeMillis();
                } else {
                    passedSeconds = (int) ((System.currentTimeMillis() - lastExtraTime + 10) / 1000);
                    lastExtraTime = System.currentTimeMillis();
                }

                // Counts down only while playing. lastExtraTime is still updated during a pause,
                // so paused time is dropped rather than charged on the next tick.
                if (playing) {
                    // When the star's time runs out it is hidden and the star series achievement
                    // drops to 0. The certain and blind blocks below follow the same rule, the
                    // blind one by showing the hidden letter again.
                    if (starHex != -1) {
                        if (starTimeoutCounter > 0) {
                            starTimeoutCounter -= passedSeconds;
                            if (starTimeoutCounter <= 0) {
                                starTimeoutCounter = 0;
                                hideStar();
                                Achievements.setAchCurrentScore(AchDefs.ACHI_STAR_IN_SERIES, 0);
                            }
                        }
                    }
                    if (certainStartHex != -1) {
                        if (certainTimeoutCounter > 0) {
                            certainTimeoutCounter -= passedSeconds;
                            if (certainTimeoutCounter <= 0) {
                                certainTimeoutCounter = 0;
                                hideCertain();
                                Achievements.setAchCurrentScore(AchDefs.ACHI_CERTAIN_SERIES, 0);
                            }
                        }
                    }
                    if (blindedHex != -1) {
                        if (blindTimeoutCounter > 0) {
                            blindTimeoutCounter -= passedSeconds;
                            if (blindTimeoutCounter <= 0) {
                                blindTimeoutCounter = 0;
                                showBlinded();
                                Achievements.setAchCurrentScore(AchDefs.ACHI_QUESTION_IN_SERIES, 0);
                            }
                        }
                    }
                    // Nudges the hint button after idle ticks. The shake is skipped after three
                    // per puzzle, and the timer restarts either way.
                    hintShakeTimer++;
                    if (hintShakeTimer > 15) {
                        hintShakeTimer = 0;
                        if (hintShakeCounter < 3) {
                            hintShakeCounter++;
                            hintShaker.shakeImage(hintImage, hintWidth, hintHeight, 950 - hintWidth, 800, 10, 0, 4, 0.03f, null);
                        }
                    }

                    if (!playOnline) {
                        // Offline idle ticks. Every 30 ticks the achievement is checked with whole
                        // idle minutes, noTouchCounter / 60: 30 ticks give 0, 60 and 90 give 1.
                        // The counter resets only when that check returns true or on a touch.
                        noTouchCounter++;
                        if (noTouchCounter % 30 == 0) {
                            if (Achievements.checkAchievement(AchDefs.ACHI_LOOKING_PUZZLE, noTouchCounter / 60)) {
                                noTouchCounter = 0;
                            }
                        }
                    }
                }
            }
        }, 1, 1);

        // New sessions start with a clean puzzle series and no found hexes in memory. The
        // persisted strings are left alone until saveFounds or loadFounds runs.
        completedPuzzleCounter = 0;
        Achievements.setAchCurrentScore(AchDefs.ACHI_PUZZLES_IN_SERIES, 0);
        for (int i = 0; i < MAX_NUMBER_OF_HEX; i++) {
            hexFounds[i] = false;
        }

        gameGroup.addActor(gameHeaderGroup);
        gameGroup.addActor(onlineHeaderGroup);

        // The device back key runs the same path as the on-screen back button.
        Back.register(GAME_BACK_STRING, new Runnable() {
            @Override
            public void run() {
                backButton();
            }
        });

        giftVideoState = false;
        giftHintState = false;
        // Pulses the gift buttons while a reward video is available. The state flags make the task
        // react only when availability changes, so the forever actions are not restarted every
        // second. When the hint gift switches on, a running gift pulse is restarted in the same
        // tick, so all pulsing buttons start together.
        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                if (fingerAnimationOnTouch) {
                    return;
                }

                if (!Main.adsController.hasVideoReward()) {
                    if (giftVideoState) {
                        giftVideoState = false;
                        giftImage.image.clearActions();
                    }
                } else {
                    if (!giftVideoState) {
                        giftVideoState = true;
                        giftImage.image.clearActions();
                        giftImage.image.setOrigin(giftImage.image.getWidth() / 2, giftImage.image.getHeight() / 2);
                        giftImage.image.addAction(Actions.forever(Actions.sequence(
                                Actions.scaleTo(1.04f, 1.04f, 1.5f, Interpolation.sineOut),
                                Actions.scaleTo(0.96f, 0.96f, 1.5f, Interpolation.sineOut)
                        )));
                        Online.giftDiamondImage.image.clearActions();
                        Online.giftDiamondImage.image.setOrigin(Online.giftDiamondImage.image.getWidth() / 2,
                                Online.giftDiamondImage.image.getHeight() / 2);
                        Online.giftDiamondImage.image.addAction(Actions.forever(Actions.sequence(
                                Actions.scaleTo(1.04f, 1.04f, 1.5f, Interpolation.sineOut),
                                Actions.scaleTo(0.96f, 0.96f, 1.5f, Interpolation.sineOut)
                        )));
                    }
                }

                // The hint gift needs a reward video and both interval counters available. Losing
                // any of them stops the pulse and resets the scale to 1, so the button does not
                // freeze partway through a pulse.
                if (!Main.adsController.hasVideoReward() || !addHintIn10Min.isAvailable() || !addHintIn1Day.isAvailable()) {
                    if (giftHintState) {
                        giftHintState = false;
                        addHintImage.image.clearActions();
                        addHintImage.image.setScale(1);
                        Online.giftHintImage.image.clearActions();
                        Online.giftHintImage.image.setScale(1);
                    }
                } else {
                    if (!giftHintState) {
                        giftHintState = true;
                        addHintImage.image.clearActions();
                        addHintImage.image.setOrigin(addHintImage.image.getWidth() / 2, addHintImage.image.getHeight() / 2);
                        addHintImage.image.addAction(Actions.forever(Actions.sequence(
                                Actions.scaleTo(1.04f, 1.04f, 1.5f, Interpolation.sineOut),
                                Actions.scaleTo(0.96f, 0.96f, 1.5f, Interpolation.sineOut)
                        )));

                        if (giftVideoState) {
                            giftImage.image.clearActions();
                            giftImage.image.setOrigin(giftImage.image.getWidth() / 2, giftImage.image.getHeight() / 2);
                            giftImage.image.addAction(Actions.forever(Actions.sequence(
                                    Actions.scaleTo(1.04f, 1.04f, 1.5f, Interpolation.sineOut),
                                    Actions.scaleTo(0.96f, 0.96f, 1.5f, Interpolation.sineOut)
                            )));
                            Online.giftDiamondImage.image.clearActions();
                            Online.giftDiamondImage.image.setOrigin(Online.giftDiamondImage.image.getWidth() / 2,
                                    Online.giftDiamondImage.image.getHeight() / 2);
                            Online.giftDiamondImage.image.addAction(Actions.forever(Actions.sequence(
                                    Actions.scaleTo(1.04f, 1.04f, 1.5f, Interpolation.sineOut),
                                    Actions.scaleTo(0.96f, 0.96f, 1.5f, Interpolation.sineOut)
                            )));
                        }
                        Online.giftHintImage.image.clearActions();
                        Online.giftHintImage.image.setOrigin(Online.giftHintImage.image.getWidth() / 2,
                                Online.giftHintImage.image.getHeight() / 2);
                        Online.giftHintImage.image.addAction(Actions.forever(Actions.sequence(
                                Actions.scaleTo(1.04f, 1.04f, 1.5f, Interpolation.sineOut),
                                Actions.scaleTo(0.96f, 0.96f, 1.5f, Interpolation.sineOut)
                        )));
                    }
                }
            }
        }, 1, 1);

        if (fingerAnimationOnTouch) {
            touchFingerWidth = 120;
            // The finger overlay's height comes from its width through the axis scale, so it stays
            // square on screen. It starts fully transparent until handleTouch fades it in.
            touchFingerHeight = touchFingerWidth / Positioner.getScaledYX();
            touchFinger = Positioner.Image(gameGroup, "finger.png", touchFingerWidth, touchFingerHeight, 0, 0, Scaling.fit);
            touchFinger.image.getColor().a = 0;
        }
    }

    /**
     * Sets the reward and shows the ad, then checks availability again right away. If no further
     * video is ready, it stops the pulses at once instead of waiting for the next gift-task tick.
     * Setting both flags here means the gift task restarts the pulses only when a video becomes
     * available again.
     */
    public static void giftVideo(int reward) {
        if (Main.adsController.hasVideoReward()) {
            Main.setVideoReward(reward);
            Main.adsController.showVideoAd();
            giftVideoState = Main.adsController.hasVideoReward();
            giftHintState = Main.adsController.hasVideoReward();

            if (!giftVideoState) {
                giftImage.image.clearActions();
                giftImage.image.setScale(1);
                Online.giftDiamondImage.image.clearActions();
                Online.giftDiamondImage.image.setScale(1);
            }
            if (!giftHintState) {
                addHintImage.image.clearActions();
                addHintImage.image.setScale(1);
                Online.giftHintImage.image.clearActions();
                Online.giftHintImage.image.setScale(1);
            }
        } else
            MessageDialog.showMessage("Şu an video yok.", "Lütfen daha sonra tekrar deneyiniz", "");
    }

    /**
     * Works like giftVideo, but also records the use with both interval counters. That can make
     * the hint gift unavailable to the gift task until the counters allow it again.
     */
    public static void giftHint(int reward) {
        if (Main.adsController.hasVideoReward()) {
            Main.setVideoReward(reward);
            Main.adsController.showVideoAd();
            addHintIn10Min.action();
            addHintIn1Day.action();
            giftVideoState = Main.adsController.hasVideoReward();
            giftHintState = Main.adsController.hasVideoReward();

            if (!giftVideoState) {
                giftImage.image.clearActions();
                giftImage.image.setScale(1);
                Online.giftDiamondImage.image.clearActions();
                Online.giftDiamondImage.image.setScale(1);
            }
            if (!giftHintState) {
                addHintImage.image.clearActions();
                addHintImage.image.setScale(1);
                Online.giftHintImage.image.clearActions();
                Online.giftHintImage.image.setScale(1);
            }
        } else
            MessageDialog.showMessage("Şu an video yok.", "Lütfen daha sonra tekrar deneyiniz", "");
    }

    /**
     * Clears and saves the found hexes, then restarts the current puzzle; question mode returns to
     * the first question. The no-point flag set afterwards stops the replay from awarding points,
     * and jumpNextPuzzle clears it when the next puzzle begins.
     */
    private static void resetCurrentGame() {
        clearFounds();
        if (gameMode == GAME_MODE_QUESTION) {
            PrefManager.setCurrentQuestion(0);
            startQuestionGame();
            PrefManager.SetPrefInt("nopointquestion", 1);
        } else if (gameMode == GAME_MODE_NORMAL) {
            hideExtras();
            startGame();
            PrefManager.SetPrefInt("nopointnormal", 1);
        }
    }

    /**
     * Both buttons start at a tenth of their size and bounce to full size, so they appear to pop
     * out of the menu button.
     */
    private static void openSubMenu() {
        helpButtonImage.image.setScale(0.1f);
        helpButtonImage.setVisible(true);
        restartImage.image.setScale(0.1f);
        restartImage.setVisible(true);
        helpButtonImage.image.addAction(Actions.scaleTo(1, 1, 0.3f, Interpolation.bounceOut));
        restartImage.image.addAction(Actions.scaleTo(1, 1, 0.3f, Interpolation.bounceOut));
    }

    /**
     * Does nothing when already closed. Otherwise each button shrinks, then a one-shot action
     * hides it; returning true ends that action after one frame.
     */
    private static void closeSubMenu() {
        if (helpButtonImage.image.isVisible()) {
            helpButtonImage.image.addAction(Actions.sequence(
                    Actions.scaleTo(0.1f, 0.1f, 0.2f),
                    new Action() {
                        @Override
                        public boolean act(float delta) {
                            helpButtonImage.setVisible(false);
                            return true;
                        }
                    }
            ));
            restartImage.image.addAction(Actions.sequence(
                    Actions.scaleTo(0.1f, 0.1f, 0.2f),
                    new Action() {
                        @Override
                        public boolean act(float delta) {
                            restartImage.setVisible(false);
                            return true;
                        }
                    }
            ));
        }
    }

    /**
     * Marks the back request as handled and re-enables back handling after 1.5 seconds, so one
     * press cannot trigger this screen twice.
     */
    private static void handleBack() {
        Back.backHandled(GAME_BACK_STRING);
        Back.enableBackAfter(1.5f);
    }

    /**
     * Pauses first so no touch is processed during the page transition. Online, it returns to the
     * online page and records the result as a loss. A normal match also sends a retreat request
     * and clears the match locally. Offline, it may show an ad, then returns to the main menu and
     * tears down the board 0.6 seconds after the transition.
     */
    private static void backButton() {
        handleBack();
        pauseGame(true);
        if (playOnline) {
            Online.checkForReload();
            PageTransition.transtion(Main.gameGroup, Main.onlineGroup, 0.5f, 0.3f, new Runnable() {
                @Override
                public void run() {
                    hideHexagon();
                }
            });
            checkOnlineAchievement(false, -1);

            Online.waitingText.setText("");
            Online.extraInfoText.setText("");
            Online.opponentNameText.setText("");

            if (onlineMode == ONLINE_MODE_NORMAL) {
                retreat();
                Online.showFace(false, true);
                PrefManager.MatchData data = PrefManager.getMatchByIndex(Online.matchID);
                if (data != null) {
                    data.state = PrefManager.ONLINE_CLEAR;
                    PrefManager.putMatch(data);
                }
                Online.playAgainGroup.setVisible(true);
            } else {
                Online.randomRandomAgainGroup.setVisible(true);
            }
        } else {
            if (PrefManager.isAdsPresent()) {
                if (AdManager.isAvailable()) {
                    // While the ad runs, back is disabled and the banner is hidden after 1.4
                    // seconds. The ad's close callback shows the banner and re-enables back.
                    // Without AdManager the interstitial is used directly.
                    Back.cancelEnableTimerAfter();
                    Back.enableBack(false);
                    PageTransition.dontShowBannerAfterTransition = true;
                    Timer.schedule(new Timer.Task() {
                        @Override
                        public void run() {
                            Main.adsController.hideBannerAd();
                        }
                    }, 1.4f);
                    Timer.schedule(new Timer.Task() {
                        @Override
                        public void run() {
                            AdManager.showAd(new Runnable() {
                                @Override
                                public void run() {
                                    Main.adsController.showBannerAd();
                                    Back.enableBack(true);
                                }
                            }, 2f);
                        }
                    }, 0.5f);
                } else {
                    Main.adsController.showInterstital();
                }
            }

            PrefManager.SetPrefInt("playpress", 0);
            PageTransition.transtion(Main.gameGroup, Main.mainGroup, 0.5f, 0.3f, new Runnable() {
                @Override
                public void run() {
                    // Extras and hex actors are cleared only after the transition has moved the
                    // board off screen, so the player does not see it empty out.
                    Timer.schedule(new Timer.Task() {
                        @Override
                        public void run() {
                            hideStar();
                            hideCertain();
                            showBlinded();
                            hideHexagon();
                            Achievements.updateStars();
                            MainMenu.menuOpened();
                        }
                    }, 0.6f);
                }
            });
        }
    }

    /**
     * Copies the stored diamond count into the main menu and online screen labels, so both stay in
     * sync after any change.
     */
    public static void updateDiamonds() {
        int diamond = PrefManager.getDiamond();
        MainMenu.diamondInfo.setText(String.valueOf(diamond));
        Online.diamondInfo.setText(String.valueOf(diamond));
    }

    /**
     * Refreshes point and achievement labels on every screen that shows them; AchLevel's label is
     * updated only once AchLevel is initialised. The rank is recomputed from achievement points,
     * and MainMenu is flagged only when the rank actually changes. It ends by refreshing diamonds.
     */
    public static void updatePoints() {
        int point = PrefManager.getPoint();
        int achPoint = PrefManager.getAchPoint();
        pointInfo.setText(String.valueOf(point));
        MainMenu.pointInfo.setText(String.valueOf(point));
        MainMenu.achInfo.setText(String.valueOf(achPoint));
        if (AchLevel.initialized) {
            AchLevel.achInfo.setText(String.valueOf(achPoint));
        }

        int rank = Achievements.getAchievementLevel(achPoint);
        if (MainMenu.myCurrentRank != rank) {
            MainMenu.myCurrentRank = rank;
            MainMenu.myRankImage.setImage(Generic.rankTexturesSmall[rank]);
            MainMenu.isRankChanged = true;
        }
        updateDiamonds();
    }

    /**
     * Packs hexFounds into 40 '0'/'1' characters under a key for each offline mode; online
     * progress is never saved. Example: hexes 0 and 2 found gives "101" followed by 37 zeros.
     */
    private static void saveFounds() {
        if (!playOnline) {
            if (gameMode == GAME_MODE_NORMAL) {
                String s = "";
                for (int i = 0; i < MAX_NUMBER_OF_HEX; i++) {
                    s += hexFounds[i] ? "1" : "0";
                }
                PrefManager.SetPrefString("hexfoundsall", s);
            } else if (gameMode == GAME_MODE_QUESTION) {
                String s = "";
                for (int i = 0; i < MAX_NUMBER_OF_HEX; i++) {
                    s += hexFounds[i] ? "1" : "0";
                }
                PrefManager.SetPrefString("hexfoundsquestion", s);
            }
        }
    }

    /**
     * Without the packed string, normal mode falls back to the per-index keys hexfound_0 to
     * hexfound_39, and question mode starts with nothing found. A packed string is read as exactly
     * 40 characters, the length saveFounds writes.
     */
    private static void loadFounds() {
        if (gameMode == GAME_MODE_NORMAL) {
            //check hexfoundsall
            String hexfoundsall = PrefManager.GetPrefString("hexfoundsall", "none");
            if (hexfoundsall.equals("none")) {
                for (int i = 0; i < MAX_NUMBER_OF_HEX; i++) {
                    hexFounds[i] = PrefManager.GetPrefIntWithoutCheck("hexfound_" + i, 0) == 1;
                }
            } else {
                char[] chs = hexfoundsall.toCharArray();
                for (int i = 0; i < MAX_NUMBER_OF_HEX; i++) {
                    hexFounds[i] = chs[i] == '1';
                }
            }
        } else if (gameMode == GAME_MODE_QUESTION) {
            //check hexfoundsquestion
            String hexfoundsquestion = PrefManager.GetPrefString("hexfoundsquestion", "none");
            if (hexfoundsquestion.equals("none")) {
                for (int i = 0; i < MAX_NUMBER_OF_HEX; i++) {
                    hexFounds[i] = false;
                }
            } else {
                char[] chs = hexfoundsquestion.toCharArray();
                for (int i = 0; i < MAX_NUMBER_OF_HEX; i++) {
                    hexFounds[i] = chs[i] == '1';
                }
            }
        }
    }

    public static void clearFounds() {
        for (int i = 0; i < MAX_NUMBER_OF_HEX; i++) {
            hexFounds[i] = false;
        }
        saveFounds();
    }

    /**
     * Switches gameMode in turn so saveFounds writes both the normal and the question key, then
     * restores the caller's mode.
     */
    public static void clearAllFounds() {
        int prevGameMode = gameMode;
        gameMode = GAME_MODE_NORMAL;
        clearFounds();
        gameMode = GAME_MODE_QUESTION;
        clearFounds();
        gameMode = prevGameMode;
    }

    /**
     * The very first normal game goes through firstPuzzle. Later starts restore the found hexes
     * and the saved puzzle, then shake the header once the pop-in delay of 0.3 + 0.03 per hex has
     * passed. This path does not call startTimer, so words in a resumed puzzle score without the
     * speed bonus until the next puzzle. playing becomes true only at the end.
     */
    public static void startGame() {
        gameMode = GAME_MODE_NORMAL;
        gameOpenDuration = 0;
        noTouchCounter = 0;
        playOnline = false;
        gameHeaderGroup.setVisible(true);
        onlineHeaderGroup.setVisible(false);
        giftImage.setVisible(true);
        onlinePuzzleCounterText.setVisible(false);
        addHintImage.setVisible(true);
        if (PrefManager.GetPrefInt("anypuzzle", 0) == 0) {
            firstPuzzle();
            PrefManager.SetPrefInt("anypuzzle", 1);
        } else {
            loadFounds();
            loadPuzzle();
            Timer.schedule(new Timer.Task() {
                @Override
                public void run() {
                    if (!fingerAnimationOnTouch) {
                        new Shaker().shakeLabel(headerText, 800, 40, 100, 95, 15, 0, 4, 0.03f, null);
                    }
                }
            }, 0.3f + hexCounter * 0.03f);
            checkHeaderHelp();
            checkOnlineHeaderHelp();
        }
        playing = true;
    }

    /**
     * Like startGame, but it always resumes from the saved question puzzle. isFirstHexagonShow
     * makes showHexagon shrink the corner buttons once. The question help opens one second later,
     * only the first time.
     */
    public static void startQuestionGame() {
        gameMode = GAME_MODE_QUESTION;
        gameOpenDuration = 0;
        noTouchCounter = 0;
        playOnline = false;
        gameHeaderGroup.setVisible(true);
        onlineHeaderGroup.setVisible(false);
        giftImage.setVisible(true);
        onlinePuzzleCounterText.setVisible(false);
        addHintImage.setVisible(true);
        isFirstHexagonShow = true;
        loadFounds();
        loadPuzzle();
        playing = true;
        if (PrefManager.GetPrefInt("helpquestionpuzzle", 0) == 0) {
            Timer.schedule(new Timer.Task() {
                @Override
                public void run() {
                    PrefManager.SetPrefInt("helpquestionpuzzle", 1);
                    Help.openHelp(Help.HELP_QUESTIONPUZZLE, true, null);
                }
            }, 1f);
        }
    }

    /**
     * Opens each one-time help at most once, keyed by a preference that is set before the help is
     * scheduled. The gold, certain and question helps also pause play and the Misc timer until
     * their close callback runs.
     */
    private static void checkHeaderHelp() {
        if (fingerAnimationOnTouch) {
            return;
        }

        if (PrefManager.GetPrefIntWithoutCheck("doublehelp", 0) == 0 && Puzzler.getHowmanyWords(PrefManager.getCurrentPuzzle()) > 1) {
            PrefManager.SetPrefInt("doublehelp", 1);
            Timer.schedule(new Timer.Task() {
                @Override
                public void run() {
                    Help.openHelp(Help.HELP_DOUBLE, true, null);
                }
            }, 0.5f);
        }

        if (PrefManager.GetPrefIntWithoutCheck("helpgold", 0) == 0 && starHex != -1) {
            playing = false;
            Misc.pauseTimer();
            PrefManager.SetPrefInt("helpgold", 1);
            Timer.schedule(new Timer.Task() {
                @Override
                public void run() {
                    Help.openHelp(Help.HELP_GOLD, true, new Runnable() {
                        @Override
                        public void run() {
                            playing = true;
                            Misc.resumeTimer();
                        }
                    });
                }
            }, 0.5f);
        }
        if (PrefManager.GetPrefIntWithoutCheck("helpcertain", 0) == 0 && certainStartHex != -1) {
            playing = false;
            Misc.pauseTimer();
            PrefManager.SetPrefInt("helpcertain", 1);
            Timer.schedule(new Timer.Task() {
                @Override
                public void run() {
                    Help.openHelp(Help.HELP_CERTAIN, true, new Runnable() {
                        @Override
                        public void run() {
                            playing = true;
                            Misc.resumeTimer();
                        }
                    });
                }
            }, 0.5f);
        }
        if (PrefManager.GetPrefIntWithoutCheck("helpquestion", 0) == 0 && blindedHex != -1) {
            playing = false;
            Misc.pauseTimer();
            PrefManager.SetPrefInt("helpquestion", 1);
            Timer.schedule(new Timer.Task() {
                @Override
                public void run() {
                    Help.openHelp(Help.HELP_QUESTION, true, new Runnable() {
                        @Override
                        public void run() {
                            playing = true;
                            Misc.resumeTimer();
                        }
                    });
                }
            }, 0.5f);
        }

        // For offline puzzles 0 to 2, it shows the finger demo and a pulsing arrow at
        // headerText.realWidth / 2 + 500, the right edge of the centred header. On later calls the
        // arrow fades out, moves to fit the new header width and fades back in. Past puzzle 2, or
        // online, both helpers are hidden.
        if (PrefManager.getCurrentPuzzle() < 3 && !playOnline) {
            checkFingerHelp();
            if (headerHelpImage == null) {
                Texture texture = new Texture("headerhelp.png");
                headerHelpWidth = 300;
                headerHelpHeight = headerHelpWidth / (Positioner.getScaledYX() * Misc.getTextureRatio(texture));
                headerHelpImage = Positioner.Image(Main.gameGroup, texture, headerHelpWidth, headerHelpHeight,
                        headerText.realWidth / 2 + 500, 115 - headerHelpHeight / 2, Scaling.fit);
                headerHelpImage.image.setOrigin(Positioner.getScaledX(headerHelpWidth / 2), Positioner.getScaledY(headerHelpHeight / 2));
                headerHelpImage.image.addAction(Actions.forever(Actions.sequence(
                        Actions.scaleTo(1.05f, 1.05f, 0.5f, Interpolation.sineOut),
                        Actions.scaleTo(0.95f, 0.95f, 0.5f, Interpolation.sineOut)
                        )));
            } else {
                headerHelpImage.image.addAction(Actions.sequence(
                        Actions.fadeOut(0.3f),
                        new Action() {
                            @Override
                            public boolean act(float delta) {
                                Positioner.setPositionImage(headerHelpImage, headerHelpWidth, headerHelpHeight, headerText.realWidth / 2 + 500, 115 - headerHelpHeight / 2);
                                headerHelpImage.image.setOrigin(Positioner.getScaledX(headerHelpWidth / 2), Positioner.getScaledY(headerHelpHeight / 2));
                                return true;
                            }
                        }, Actions.fadeIn(0.3f)
                ));
            }
        } else {
            if (headerHelpImage != null) {
                headerHelpImage.image.setVisible(false);
                headerHelpImage.image.clearActions();
            }
            if (fingerImage != null) {
                fingerImage.image.setVisible(false);
                fingerImage.image.clearActions();
            }
        }
    }

    /**
     * Shows the pulsing arrows beside the two online headers only on the first match of each mode,
     * as flagged by startOnline; otherwise they are hidden.
     */
    private static void checkOnlineHeaderHelp() {

        if (isOnlineHeaderHelp && playOnline) {
            if (header1Image == null) {
                Texture texture = Generic.getTexture("header1.png");
                headerHelpWidth = 250;
                headerHelpHeight = headerHelpWidth / (Positioner.getScaledYX() * Misc.getTextureRatio(texture));
                // Places header 1's arrow just right of its centred label and clamps it on screen.
                // Example: a label 700 wide gives x = 850, and 850 + 250 exceeds 1000, so x
                // becomes 750.
                float x = onlineHeader1Label.realWidth / 2 + 500;
                if (x + headerHelpWidth > 1000) {
                    x = 1000 - headerHelpWidth;
                }
                header1Image = Positioner.Image(Main.gameGroup, texture, headerHelpWidth, headerHelpHeight,
                        x, 90 - headerHelpHeight / 2, Scaling.fit);
                header1Image.image.setOrigin(Positioner.getScaledX(headerHelpWidth / 2), Positioner.getScaledY(headerHelpHeight / 2));
                header1Image.image.addAction(Actions.forever(Actions.sequence(
                        Actions.scaleTo(1.05f, 1.05f, 0.5f, Interpolation.sineOut),
                        Actions.scaleTo(0.95f, 0.95f, 0.5f, Interpolation.sineOut)
                )));

                Texture texture2 = Generic.getTexture("header2.png");
                // Places header 2's arrow just left of its label, clamped at 0. Example: a label
                // 700 wide gives 500 - 350 - 250 = -100, so x becomes 0.
                x = 500 - onlineHeader2Label.realWidth / 2 - headerHelpWidth;
                if (x < 0) {
                    x = 0;
                }
                header2Image = Positioner.Image(Main.gameGroup, texture2, headerHelpWidth, headerHelpHeight,
                        x, 150 - headerHelpHeight / 2, Scaling.fit);
                header2Image.image.setOrigin(Positioner.getScaledX(headerHelpWidth / 2), Positioner.getScaledY(headerHelpHeight / 2));
                header2Image.image.addAction(Actions.forever(Actions.sequence(
                        Actions.scaleTo(1.05f, 1.05f, 0.5f, Interpolation.sineOut),
                        Actions.scaleTo(0.95f, 0.95f, 0.5f, Interpolation.sineOut)
                )));
            } else {
                header1Image.image.addAction(Actions.sequence(
                        Actions.fadeOut(0.3f),
                        new Action() {
                            @Override
                            public boolean act(float delta) {
                                float x = onlineHeader1Label.realWidth / 2 + 500;
                                if (x + headerHelpWidth > 1000) {
                                    x = 1000 - headerHelpWidth;
                                }
                                Positioner.setPositionImage(header1Image, headerHelpWidth, headerHelpHeight,
                                        x, 90 - headerHelpHeight / 2);
                                header1Image.setVisible(true);
                                header1Image.image.getColor().a = 1;
                                header1Image.image.setOrigin(Positioner.getScaledX(headerHelpWidth / 2), Positioner.getScaledY(headerHelpHeight / 2));
                                header1Image.image.clearActions();
                                header1Image.image.addAction(Actions.forever(Actions.sequence(
                                        Actions.scaleTo(1.05f, 1.05f, 0.5f, Interpolation.sineOut),
                                        Actions.scaleTo(0.95f, 0.95f, 0.5f, Interpolation.sineOut)
                                )));
                                return true;
                            }
                        }, Actions.fadeIn(0.3f)
                ));
                header2Image.image.addAction(Actions.sequence(
                        Actions.fadeOut(0.3f),
                        new Action() {
                            @Override
                            public boolean act(float delta) {
                                float x = 500 - onlineHeader2Label.realWidth / 2 - headerHelpWidth;
                                if (x < 0) {
                                    x = 0;
                                }
                                Positioner.setPositionImage(header2Image, headerHelpWidth, headerHelpHeight,
                                        x, 150 - headerHelpHeight / 2);
                                header2Image.setVisible(true);
                                header2Image.image.getColor().a = 1;
                                header2Image.image.setOrigin(Positioner.getScaledX(headerHelpWidth / 2), Positioner.getScaledY(headerHelpHeight / 2));
                                header2Image.image.clearActions();
                                header2Image.image.addAction(Actions.forever(Actions.sequence(
                                        Actions.scaleTo(1.05f, 1.05f, 0.5f, Interpolation.sineOut),
                                        Actions.scaleTo(0.95f, 0.95f, 0.5f, Interpolation.sineOut)
                                )));
                                return true;
                            }
                        }, Actions.fadeIn(0.3f)
                ));
            }
        } else {
            if (header1Image != null) {
                header1Image.image.setVisible(false);
                header1Image.image.clearActions();
                header2Image.image.setVisible(false);
                header2Image.image.clearActions();
            }
        }
    }

    /**
     * Creates the finger lazily, then loops it forever over the hint word. It fades in at the
     * first hex, glides through hexes two to four, and fades out. The 0.4 width and 0.75 height
     * offsets put the fingertip inside each hex, and 1000 - y flips the layout's downward y into
     * stage coordinates. Only the first four hexes of the hint word are visited.
     */
    private static void checkFingerHelp() {
        if (fingerAnimationOnTouch) {
            return;
        }
        if (fingerImage == null) {
            fingerHeight = fingerWidth / Positioner.getScaledYX();
            fingerImage = Positioner.Image(Main.gameGroup, "finger.png", fingerWidth, fingerHeight, 0, 0, Scaling.fit);
            fingerImage.image.getColor().a = 0;
            fingerImage.image.setOrigin(Positioner.getScaledX(fingerWidth / 2), Positioner.getScaledY(fingerHeight / 2));
        }

        int[] hint = Puzzler.getHintWord(currentPuzzle);
        float[] hintHexLocationsX = new float[hint.length];
        float[] hintHexLocationsY = new float[hint.length];
        for (int i = 0; i < hint.length; i++) {
            hintHexLocationsX[i] = hexLocationsX[hint[i]] + hexWidth * 0.4f;
            hintHexLocationsY[i] = hexLocationsY[hint[i]] + hexHeight * 0.75f;
        }

        fingerImage.image.clearActions();
        fingerImage.image.addAction(Actions.forever(Actions.sequence(
                Actions.alpha(0.0f),
                Actions.moveTo(Positioner.getScaledX(hintHexLocationsX[0]), Positioner.getScaledY(1000 - hintHexLocationsY[0])),
                Actions.scaleTo(2.0f, 2.0f),
                Actions.delay(0.5f),
                Actions.parallel(Actions.fadeIn(0.5f), Actions.scaleTo(1, 1, 0.5f)),
                Actions.delay(0.3f),
                Actions.moveTo(Positioner.getScaledX(hintHexLocationsX[1]), Positioner.getScaledY(1000 - hintHexLocationsY[1]), 0.5f),
                Actions.moveTo(Positioner.getScaledX(hintHexLocationsX[2]), Positioner.getScaledY(1000 - hintHexLocationsY[2]), 0.5f),
                Actions.moveTo(Positioner.getScaledX(hintHexLocationsX[3]), Positioner.getScaledY(1000 - hintHexLocationsY[3]), 0.5f),
                Actions.parallel(Actions.fadeOut(0.5f), Actions.scaleTo(2, 2, 0.5f))
        )));
    }

    /**
     * Resets the board for a three-puzzle match and shows "1/3". isOnlineHeaderHelp is raised only
     * the first time each mode is played, since the preference is set at once. Normal mode with
     * the online help pending keeps the board hidden and fills the headers in the help's close
     * callback. Otherwise the board and timer start at once.
     */
    public static void startOnline(int onlineMode) {
        gameMode = GAME_MODE_NORMAL;
        PrefManager.SetPrefInt("winnerGetsAll", 1);
        isOnlineHeaderHelp = false;
        if (onlineMode == ONLINE_MODE_INSTANT && PrefManager.GetPrefIntWithoutCheck("onlineheaderinstant", 0) == 0) {
            isOnlineHeaderHelp = true;
            PrefManager.SetPrefInt("onlineheaderinstant", 1);
        } else if (onlineMode == ONLINE_MODE_NORMAL && PrefManager.GetPrefIntWithoutCheck("onlineheadernormal", 0) == 0) {
            isOnlineHeaderHelp = true;
            PrefManager.SetPrefInt("onlineheadernormal", 1);
        }
        gameHeaderGroup.setVisible(false);
        onlineHeaderGroup.setVisible(true);
        giftImage.setVisible(false);
        onlinePuzzleCounterText.setVisible(true);
        onlinePuzzleCounterText.setText("1/3");
        onlineHeader1Label.setText("");
        onlineHeader2Label.setText("");
        addHintImage.setVisible(false);

        if (header1Image != null) {
            header1Image.image.setVisible(false);
            header1Image.image.clearActions();
            header2Image.image.setVisible(false);
            header2Image.image.clearActions();
        }

        clearHint();

        playOnline = true;
        playing = true;
        onlinePuzzleCounter = 0;
        Gamer.onlineMode = onlineMode;
        if (Gamer.onlineMode == ONLINE_MODE_NORMAL && HelpChecker.isHelpEnabled(HelpChecker.ONLINE_HEADER_HELP_CHECK)) {
            Help.openHelp(Help.HELP_ONLINE, true, new Runnable() {
                @Override
                public void run() {
                    HelpChecker.checkForHelp(HelpChecker.ONLINE_HEADER_HELP_CHECK);
                    String[] splits = onlinePuzzles[onlinePuzzleCounter][1].split("-");
                    onlineHeader1Label.setText(splits[0]);
                    onlineHeader2Label.setText(splits[1]);
                    onlineHeader1Label.label.getColor().a = 1;
                    onlineHeader2Label.label.getColor().a = 1;

                    checkOnlineHeaderHelp();
                }
            });
            clearFounds();
            hideHexagon();
        } else {
            clearFounds();
            showHexagon();
            startTimer();
            checkOnlineHeaderHelp();
        }

        checkHeaderHelp();
    }

    /**
     * Only flips the input gate. The Misc timer keeps running unless the caller pauses it
     * separately.
     */
    public static void pauseGame(boolean isPause) {
        playing = !isPause;
    }

    /**
     * Hexes revealed by a hint keep their hint arrow when a path leaves them. The scan over the
     * shown hint hexes returns that texture, or the plain one for any other hex.
     */
    private static Texture getDefaultTexture(int counter) {
        for (int i = 0; i < hintCounter; i++) {
            if (hintHexes[i] == counter) {
                return hintGenTexture[hintGens[i]];
            }
        }
        return genTexture;
    }

    /**
     * Online: it advances to the next of three puzzles, or at the third pauses and reports the
     * result for the match mode. Offline: it picks the next puzzle, may show a level message, and
     * then shows the board, extras and timer. When the crack info dialog is open it stays paused,
     * so the dialog's close callback resumes play.
     */
    private static void jumpNextPuzzle() {
        if (playOnline) {
            pauseGame(false);
            isOnlineHeaderHelp = false;
            onlinePuzzleCounter++;
            if (onlinePuzzleCounter == 3) {
                pauseGame(true);
                if (onlineMode == ONLINE_MODE_INSTANT) {
                    checkOnlineGameResult();
                } else if (onlineMode == ONLINE_MODE_NORMAL) {
                    checkMyGameResult();
                }
            } else {
                onlinePuzzleCounterText.setText(String.valueOf(onlinePuzzleCounter + 1) + "/" + 3);
                // On the second online puzzle of a normal match, the count help may pause play and
                // the timer. The board is still laid out underneath.
                if (onlinePuzzleCounter == 1 && onlineMode == ONLINE_MODE_NORMAL &&
                        HelpChecker.checkForHelp(HelpChecker.ONLINE_COUNT_HELP_CHECK)) {
                    pauseGame(true);
                    Misc.pauseTimer();
                }
                clearFounds();
                showHexagon();

                checkOnlineHeaderHelp();
            }
        } else {
            clearFounds();
            if (gameMode == GAME_MODE_NORMAL) {
                PrefManager.SetPrefInt("nopointnormal", 0);
                currentPuzzle = PrefManager.getCurrentPuzzle();
                // When the stored index is already past the last numbered puzzle, it only advances
                // the index and shows the next board. No extras, timer or level messages run in
                // that case.
                if (currentPuzzle >= Puzzler.getLength()) {
                    currentPuzzle = PrefManager.getCurrentPuzzle();
                    currentPuzzle++;
                    PrefManager.setCurrentPuzzle(currentPuzzle);
                    currentPuzzle = PrefManager.getCurrentPuzzle();
                    showHexagon();
                    pauseGame(false);
                    return;
                } else {
                    // NotPlayingPuzzles chooses the next index. If that lands past the end, a
                    // completion message appears and the board is shown paused until the message
                    // is closed.
                    currentPuzzle = NotPlayingPuzzles.jumpToWhich(currentPuzzle);
                    PrefManager.setCurrentPuzzle(currentPuzzle);
                    if (currentPuzzle >= Puzzler.getLength()) {
                        playing = false;
                        CrackyInfo.openCrackyInfo("\nTebrikler\n\nBütün bölümleri bitirdiniz\r\nBaşlıksız bölümler ile bulmacalara devam",
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        pauseGame(false);
                                    }
                                });
                        currentPuzzle = PrefManager.getCurrentPuzzle();
                        showHexagon();
                        pauseGame(true);
                        return;
                    }
                    // Achievements record the 1-based puzzle number.
                    Achievements.setAchCurrentScore(AchDefs.ACHI_CURRENT_PUZZLE, currentPuzzle + 1);
                    Achievements.checkAchievement(AchDefs.ACHI_CURRENT_PUZZLE, currentPuzzle + 1);
                }

                // -1 means no message; 0 means a milestone, which also grants two hints; any other
                // value is the number of puzzles still to go, shown briefly before the board. Each
                // branch runs the same board, extras, timer and help steps, some of them inside a
                // message callback.
                final int puzzlesLeft = howManyPuzzlesLeft();
                if (puzzlesLeft == -1) {
                    showHexagon();
                    showExtra();
                    startTimer();
                    pauseGame(Main.crackyInfoGroup.isVisible());
                    checkHeaderHelp();
                } else if (puzzlesLeft == 0) {
                    PrefManager.addHint(2, true);
                    hintText.setText(String.valueOf(PrefManager.getHint()));
                    AchShow.showInfo("TEBRİKLER\nÜst Seviyeye\nGeçtiniz", 2, new Runnable() {
                        @Override
                        public void run() {
                            showHexagon();
                            showExtra();
                            startTimer();
                            pauseGame(Main.crackyInfoGroup.isVisible());
                            checkHeaderHelp();
                        }
                    });
                } else {
                    if (!Main.crackyInfoGroup.isVisible()) {
                        AchShow.showInfo("Üst Seviyeye\n" + String.valueOf(puzzlesLeft) + "\nBulmaca Kaldı",
                                0.4f, new Runnable() {
                                    @Override
                                    public void run() {
                                        showHexagon();
                                        showExtra();
                                        startTimer();
                                        pauseGame(false);
                                        checkHeaderHelp();
                                    }
                                });
                    } else {
                        showHexagon();
                        showExtra();
                        startTimer();
                        pauseGame(false);
                        checkHeaderHelp();
                    }
                }
            } else if (gameMode == GAME_MODE_QUESTION) {
                // Question puzzles always restart at question 0. Passing the last puzzle opens the
                // final screen, whose callback leaves through backButton.
                PrefManager.SetPrefInt("nopointquestion", 0);
                PrefManager.setCurrentQuestion(0);
                currentPuzzle = PrefManager.getCurrentQuestionPuzzle();
                if (currentPuzzle < Questions.getLength()) {
                    currentPuzzle++;
                    PrefManager.setCurrentQuestionPuzzle(currentPuzzle);
                    if (currentPuzzle >= Questions.getLength()) {
                        playing = false;
                        Last.openLast(new Runnable() {
                            @Override
                            public void run() {
                                backButton();
                            }
                        });
                        return;
                    }
                }
                showHexagon();
                pauseGame(false);
                startTimer();
            }
            // Re-enables the three-word speed count that loadPuzzle disabled. The normal-mode
            // early returns above skip this line.
            foundWordCounter = 0;
        }
    }

    /**
     * Lays out the saved puzzle, then 0.6 seconds later replays the stored hint count with
     * noCharge and force. Hints already bought reappear for free even while paused. Example: a
     * stored count of 3 marks the start hex and reveals hexes 2 and 3 of the hint word.
     */
    private static void loadPuzzle() {
        clearHint();
        isTimerCounting = false;
        foundWordCounter = -1;
        currentPuzzle = gameMode == GAME_MODE_QUESTION ? PrefManager.getCurrentQuestionPuzzle() :
                PrefManager.getCurrentPuzzle();
        showHexagon();
        hintShakeCounter = 0;
        hintShakeTimer = 0;
        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                int hintPuzzle = PrefManager.GetPrefInt(gameMode == GAME_MODE_NORMAL ? "hintinpuzzle" : "hintinquestion", 0);
                for (int i = 0; i < hintPuzzle; i++) {
                    hint(true, true);
                }
            }
        }, 0.6f);
    }

    private static void firstPuzzle() {
        hintShakeTimer = 0;
        hintShakeCounter = 0;
        currentPuzzle = 0;
        PrefManager.setCurrentPuzzle(currentPuzzle);
        Achievements.setAchCurrentScore(AchDefs.ACHI_CURRENT_PUZZLE, currentPuzzle + 1);
        foundWordCounter = 0;
        // While the header help is pending, only the header text is set. The board, extras and
        // timer are left to continueAfterHeaderHelp, which runs the same three steps as the else
        // branch.
        if (HelpChecker.isHelpEnabled(HelpChecker.PUZZLE_HEADER_HELP_CHECK)) {
            headerText.setText(Puzzler.getText(currentPuzzle, 1));
            Timer.schedule(new Timer.Task() {
                @Override
                public void run() {
                    HelpChecker.checkForHelp(HelpChecker.PUZZLE_HEADER_HELP_CHECK);
                }
            }, 0.9f);
        } else {
            showHexagon();
            showExtra();
            startTimer();
        }
    }

    public static void continueAfterHeaderHelp() {
        showHexagon();
        showExtra();
        startTimer();
    }

    public static void continueAfterWordHelp() {
        checkHeaderHelp();
    }

    public static void continueAfterOnlineWordHelp() {
    }

    /**
     * Hides every pooled hex and label but leaves positions and selection state for the next
     * showHexagon to reset.
     */
    public static void hideHexagon() {
        for (int i = 0; i < MAX_NUMBER_OF_HEX; i++) {
            hexImages[i].image.setVisible(false);
            hexLabels[i].label.setVisible(false);
        }
    }

    /**
     * Chooses the data source for the current mode, sets the header or question text and
     * puzzleText, and calls the layout overload with the level's grid size. Online headers come
     * from field 1 split on '-' and fade in from transparent.
     */
    public static void showHexagon() {
        if (playOnline) {
            backButtonImage.image.setScale(1);
            menuOtherImage.image.setScale(1);

            String[] texts = onlinePuzzles[onlinePuzzleCounter][1].split("-");
            onlineHeader1Label.setText(texts[0]);
            onlineHeader2Label.setText(texts[1]);

            onlineHeader1Label.label.getColor().a = 0;
            onlineHeader2Label.label.getColor().a = 0;

            onlineHeader1Label.label.addAction(Actions.fadeIn(0.5f));
            onlineHeader2Label.label.addAction(Actions.fadeIn(0.5f));

            puzzleText = onlinePuzzles[onlinePuzzleCounter][10].toCharArray();
            currentLevel = Integer.parseInt(onlinePuzzles[onlinePuzzleCounter][0]);

            showHexagon(rows[currentLevel], cols[currentLevel], currentLevel);
        } else {
            if (gameMode == GAME_MODE_NORMAL) {
                backButtonImage.image.setScale(1);
                menuOtherImage.image.setScale(1);

                pointInfo.setVisible(!PrefManager.isInInfinitePuzzle());

                questionText.setText("");
                String header = Puzzler.getText(currentPuzzle, 1);

                // The hidden-header puzzle shows a one-time notice after 3 seconds; play stays
                // paused until the notice is closed and the preference is set.
                if (header.equals("GİZLİ KONU") && PrefManager.GetPrefInt("hiddenheader", 0) == 0) {
                    Timer.schedule(new Timer.Task() {
                        @Override
                        public void run() {
                            pauseGame(true);
                            CrackyInfo.openCrackyInfo("GİZLİ KONU\n\nBu Bölümde Konu Başlığını Siz Tahmin Edin :)", new Runnable() {
                                @Override
                                public void run() {
                                    PrefManager.SetPrefInt("hiddenheader", 1);
                                    pauseGame(false);
                                }
                            });
                        }
                    }, 3);
                }

                headerText.setText(header);
                headerText.label.addAction(Actions.fadeIn(0.5f));
                puzzleText = Puzzler.getText(currentPuzzle, 10).toCharArray();
                currentPuzzleLabel.setVisible(!PrefManager.isInInfinitePuzzle());

                // For puzzles 3 to 19 the header shakes first. Input is paused almost at once, and
                // the board is laid out and play resumed 0.6 seconds later. Every other puzzle is
                // laid out immediately.
                if (currentPuzzle > 2 && currentPuzzle < 20 && !fingerAnimationOnTouch) {
                    new Shaker().shakeLabel(headerText, 800, 40, 100, 95, 15, 0, 6, 0.03f, null);
                    Timer.schedule(new Timer.Task() {
                        @Override
                        public void run() {
                            pauseGame(true);
                        }
                    }, 0.01f);
                    Timer.schedule(new Timer.Task() {
                        @Override
                        public void run() {
                            currentLevel = Integer.parseInt(Puzzler.getText(currentPuzzle, 0));
                            showHexagon(rows[currentLevel], cols[currentLevel], currentLevel);
                            currentPuzzleLabel.setText("Bulmaca " + String.valueOf(currentPuzzle + 1) + " / " + String.valueOf(Puzzler.getLength()));
                            pauseGame(false);
                        }
                    }, 0.6f);
                } else {
                    currentLevel = Integer.parseInt(Puzzler.getText(currentPuzzle, 0));
                    showHexagon(rows[currentLevel], cols[currentLevel], currentLevel);
                    currentPuzzleLabel.setText("Bulmaca " + String.valueOf(currentPuzzle + 1) + " / " + String.valueOf(Puzzler.getLength()));
                }

                handleHintNotification();
            } else if (gameMode == GAME_MODE_QUESTION) {
                if (isFirstHexagonShow) {
                    isFirstHexagonShow = false;
                    // On the first question board, the back and menu buttons get origins at their
                    // outer top corners, so the 0.4 shrink after 0.7 seconds pulls them into the
                    // screen corners.
                    backButtonImage.image.setOrigin(0, backButtonImage.image.getHeight());
                    menuOtherImage.image.setOrigin(menuOtherImage.image.getWidth(), menuOtherImage.image.getHeight());
                    backButtonImage.image.setScale(1);
                    menuOtherImage.image.setScale(1);

                    Timer.schedule(new Timer.Task() {
                        @Override
                        public void run() {
                            backButtonImage.image.addAction(Actions.scaleTo(0.4f, 0.4f, 1f, Interpolation.bounceOut));
                            menuOtherImage.image.addAction(Actions.scaleTo(0.4f, 0.4f, 1f, Interpolation.bounceOut));
                        }
                    }, 0.7f);
                }
                pointInfo.setVisible(false);

                // Question n's text is column n + 1 of the question puzzle, its answer column n +
                // 8, and the letters column 15.
                String header = Questions.getText(currentPuzzle, PrefManager.getCurrentQuestion() + 1);

                headerText.setText("");
                questionText.setText(header);
                questionText.label.getColor().a = 0;
                questionText.label.addAction(Actions.fadeIn(1));
                puzzleText = Questions.getText(currentPuzzle, 15).toCharArray();
                currentLevel = Integer.parseInt(Questions.getText(currentPuzzle, 0));
                showHexagon(rows[currentLevel], cols[currentLevel], currentLevel);
                currentPuzzleLabel.setText("Bilmece " + String.valueOf(currentPuzzle + 1) + " / " + String.valueOf(Questions.getLength()));
            }
        }
    }

    /**
     * Boards of 17 or more hexes with at least two words draw one random extra: 70 or more gives a
     * star, 50 to 69 a blind hex, 20 to 49 a certain pair, and lower values nothing. Boards of 12
     * to 16 hexes use the 1-based puzzle number modulo 15 instead. Example: puzzle index 4 gives
     * 5, a star; 14 gives 0, a blind hex; 9 gives 10, a certain pair.
     */
    private static void showExtra() {
        if (fingerAnimationOnTouch) {
            return;
        }

        if (Puzzler.getHowmanyWords(currentPuzzle) >= 2 && hexCounter >= 17) {
            int random = Misc.getRandomBetween(0, 99);
            if (random >= 70) {
                showStar();
            } else if (random >= 50) {
                blindHex();
            } else if (random >= 20) {
                showCertain();
            }
        } else if (Puzzler.getHowmanyWords(currentPuzzle) >= 2 && hexCounter >= 12) {
            int value = (PrefManager.getCurrentPuzzle() + 1) % 15;
            if (value == 5) {
                showStar();
            } else if (value == 0) {
                blindHex();
            } else if (value == 10) {
                showCertain();
            }
        }
    }

    /**
     * Waits until the last label's fade-in begins, at 0.3 + 0.03 per hex, before resetting the
     * Misc timer. Time spent on the pop-in animation is therefore not scored. Example: 38 hexes
     * wait 1.44 seconds.
     */
    private static void startTimer() {
        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                isTimerCounting = true;
                Misc.resetTimer();
            }
        }, 0.3f + hexCounter * 0.03f);
    }

    /**
     * Each call reveals one more hex of the hint word and costs one hint unless noCharge is set;
     * force lets loadPuzzle replay hints while paused. With no hints left, offline play opens the
     * store and play resumes when it closes. Revealing the final hex feeds the whole hint word in
     * as a selection, so a full hint completes the word.
     */
    public static void hint(boolean noCharge, boolean force) {
        if (!playing && !force) return;
        int hint = PrefManager.getHint();
        if (hint <= 0 && !noCharge) {
            if (!playOnline) {
                pauseGame(true);
                Store.openStore(
                        new Runnable() {
                            @Override
                            public void run() {
                                pauseGame(false);
                            }
                        }
                );
            }
            return;
        }

        // The first call picks the hint word for the current mode and marks its first hex with the
        // start texture (index 6).
        if (hintHexes == null) {
            if (playOnline) {
                hintHexes = Puzzler.getHintWordOnline(onlinePuzzleCounter);
            } else if (gameMode == GAME_MODE_NORMAL) {
                hintHexes = Puzzler.getHintWord(currentPuzzle);
            } else if (gameMode == GAME_MODE_QUESTION) {
                hintHexes = Questions.getHintWord(currentPuzzle, PrefManager.getCurrentQuestion());
            }

            if (hintHexes != null) {
                hexImages[hintHexes[0]].setImage(hintGenTexture[6]);
                hintGens[0] = 6;
                hintCounter = 1;
                if (!noCharge) {
                    hint--;
                    PrefManager.setHintUsed(true);
                    PrefManager.setHint(hint);
                }
            }
        } else if (hintCounter < hintHexes.length) {
            // Each later hex gets the arrow texture pointing from the previous hint hex. If the
            // two are not adjacent, nothing changes and the hint count stays as it is.
            int prevHex = hintHexes[hintCounter - 1];
            int nowHex = hintHexes[hintCounter];
            int dir = isNeighbour(hexRows[prevHex], hexCols[prevHex], hexRows[nowHex], hexCols[nowHex]);
            if (dir != -1) {
                hexImages[hintHexes[hintCounter]].setImage(hintGenTexture[dir]);
                hintGens[hintCounter] = dir;
                hintCounter++;
                if (!noCharge) {
                    hint--;
                    PrefManager.setHintUsed(true);
                }
                PrefManager.setHint(hint);
                if (hintCounter == hintHexes.length) {
                    // Blocks touches, then after 0.1 seconds copies the hint word into the
                    // selection path and accepts it through selectionOkay, as if the player had
                    // dragged it.
                    playing = false;
                    Timer.schedule(new Timer.Task() {
                        @Override
                        public void run() {
                            for (int i = 0; i < hintHexes.length; i++) {
                                selectedHexs[i] = hintHexes[i];
                                hexSelected[hintHexes[i]] = true;
                            }
                            selectionCounter = hintHexes.length - 1;
                            selectionOkay();
                        }
                    }, 0.1f);
                }
            }
        }

        hintText.setText(String.valueOf(hint));
    }

    /**
     * Restores the plain texture on revealed hint hexes and forgets the hint word. Without this, a
     * new board would still show arrows from the old one.
     */
    private static void clearHint() {
        if (hintHexes != null) {
            for (int hex : hintHexes) {
                hexImages[hex].setImage(genTexture);
            }
            hintHexes = null;
            hintCounter = 0;
        }
    }

    /**
     * Puts the star overlay on the puzzle's hidden hex and pops it in with the same per-index
     * delay as the hex below it, so both appear together.
     */
    private static void showStar() {
        starTimeoutCounter = starTimes[currentLevel];
        starHex = Puzzler.getHiddenHex(currentPuzzle);
        Positioner.setPositionImage(starGenImage, hexWidth, hexHeight, hexLocationsX[starHex], hexLocationsY[starHex]);
        starGenImage.image.getColor().a = 1;
        starGenImage.image.setVisible(true);
        starGenImage.image.setScale(0);
        starGenImage.image.setOrigin(Align.center);
        starGenImage.image.addAction(Actions.sequence(
                Actions.delay(starHex * 0.03f),
                Actions.scaleTo(1, 1, 0.5f, Interpolation.bounceOut)
        ));
        starGenImage.image.setVisible(true);
    }

    private static void hideStar() {
        if (starHex != -1) {
            starGenImage.image.setVisible(false);
            starHex = -1;
        }
    }

    /**
     * Marks the first and last hex of the puzzle's certain word in orange; the stored numbers are
     * 1-based, hence the -1. When Puzzler returns null the timeout is still set, but
     * certainStartHex stays -1, so the timer ignores it.
     */
    private static void showCertain() {
        certainTimeoutCounter = certainTimes[currentLevel];
        String[] words = Puzzler.getCertainWord(currentPuzzle);
        if (words != null) {
            certainStartHex = Integer.parseInt(words[0]) - 1;
            certainEndHex = Integer.parseInt(words[words.length - 1]) - 1;

            Positioner.setPositionImage(orangeStartGenImage, hexWidth, hexHeight, hexLocationsX[certainStartHex], hexLocationsY[certainStartHex]);
            orangeStartGenImage.image.getColor().a = 1;
            orangeStartGenImage.image.setVisible(true);
            orangeStartGenImage.image.setScale(0);
            orangeStartGenImage.image.setOrigin(Align.center);
            orangeStartGenImage.image.addAction(Actions.sequence(
                    Actions.delay(certainStartHex * 0.03f),
                    Actions.scaleTo(1, 1, 0.5f, Interpolation.bounceOut)
            ));
            orangeStartGenImage.image.setVisible(true);

            Positioner.setPositionImage(orangeEndGenImage, hexWidth, hexHeight, hexLocationsX[certainEndHex], hexLocationsY[certainEndHex]);
            orangeEndGenImage.image.getColor().a = 1;
            orangeEndGenImage.image.setVisible(true);
            orangeEndGenImage.image.setScale(0);
            orangeEndGenImage.image.setOrigin(Align.center);
            orangeEndGenImage.image.addAction(Actions.sequence(
                    Actions.delay(certainEndHex * 0.03f),
                    Actions.scaleTo(1, 1, 0.5f, Interpolation.bounceOut)
            ));

            orangeEndGenImage.image.setVisible(true);
        }
    }

    private static void hideCertain() {
        if (certainStartHex != -1) {
            orangeEndGenImage.image.setVisible(false);
            orangeStartGenImage.image.setVisible(false);
            certainStartHex = -1;
            certainEndHex = -1;
        }
    }

    /**
     * The letter is first replaced by '?'. Once the hex has popped in, the label is hidden and the
     * red questionMark overlay is shown in its place. getSelectedText therefore reads '?' for this
     * hex while it is blinded.
     */
    private static void blindHex() {
        blindTimeoutCounter = blindTimes[currentLevel];
        blindedHex = Puzzler.getHiddenHex(currentPuzzle);
        hexLabels[blindedHex].setText("?");
        Positioner.setPositionLabel(questionMark, hexWidth, hexHeight, hexLocationsX[blindedHex], hexLocationsY[blindedHex]);
        questionMark.reSizeFont(hexHeight * 5 / 10);
        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                hexLabels[blindedHex].label.setVisible(false);
                questionMark.label.setVisible(true);
            }
        }, 0.4f + blindedHex * 0.03f);
    }

    /**
     * Restores the real letter from puzzleText, then switches the blind extra off.
     */
    private static void showBlinded() {
        if (blindedHex != -1) {
            if (blindedHex < MAX_NUMBER_OF_HEX) {
                questionMark.label.setVisible(false);
                hexLabels[blindedHex].label.setVisible(true);
                hexLabels[blindedHex].setText(String.valueOf(puzzleText[blindedHex]));
                blindedHex = -1;
            }
        }
    }

    /**
     * Switches off all three extras in one call, for example before a restart.
     */
    public static void hideExtras() {
        hideStar();
        hideCertain();
        showBlinded();
    }

    /**
     * Lays out p_rows by p_cols staggered hexes for the level and assigns the letters in row-major
     * slot order. It resets all per-hex and selection state first, so any earlier board is fully
     * replaced.
     */
    public static void showHexagon(int p_rows, int p_cols, int level) {
        float hexGap = hexGaps[level];
        float hexGapX = Positioner.getScaledYX() * hexGap;
        float widthSeg = p_cols - 1;
        float sideMarginX = 20;
        // Columns overlap by a quarter hex width, so the width is solved from 2 * margin + (cols -
        // 1) * (0.75 * width + gapX) + width = 1000. The side margin then grows by 5 until the
        // grid height is at most 600. Example, with an axis scale of 1 at level 0: the margin
        // reaches 65, the width 333.6, and the height 598.2.
        do {
            sideMarginX += 5;
            hexWidth = (1000 - (2 * sideMarginX) - (widthSeg * hexGapX)) / (widthSeg * 0.75f + 1);
            hexHeight = (hexWidth / Positioner.getScaledYX()) * 0.86956525f;
            hexShorten = hexWidth * 0.25f;
            arenaHeight = p_rows * hexHeight + (p_rows - 1) * hexGap;
        } while (arenaHeight > 600);

        // Centres the grid vertically around y = 470. Question boards sit 25 lower to leave room
        // for the question text.
        float pixelCenterY = 470 - arenaHeight / 2;
        if (gameMode == GAME_MODE_QUESTION) {
            pixelCenterY += 25;
        }

        for (int i = 0; i < MAX_NUMBER_OF_HEX; i++) {
            hexImages[i].image.setVisible(false);
            hexLabels[i].label.setVisible(false);
            hexImages[i].image.setScale(1);
            hexLocationsX[i] = hexLocationsY[i] = -1;
            hexRows[i] = hexCols[i] = -1;
            hexSelected[i] = false;
            selectedHexs[i] = -1;
        }
        selectionCounter = -1;
        hexCounter = 0;

        float heightOfHex;
        float shiftHalf;
        int pos;
        for (int i = 0; i < p_rows; i++) {
            for (int j = 0; j < p_cols; j++) {
                // Even columns sit half a step higher than odd ones. Their row 0 slot would stick
                // out above the grid, so it is skipped and numbering continues. Example, 2 by 3:
                // row 0 gives hex 0 at column 1, and row 1 gives hexes 1 to 3.
                pos = j % 2;
                shiftHalf = pos == 0 ? (hexHeight + hexGap) / 2 : 0;
                heightOfHex = i * (hexHeight + hexGap) + pixelCenterY - shiftHalf;

                // even columns are shifted up half a hex, so their first row has no slot
                if (pos != 0 || i != 0) {

                    hexRows[hexCounter] = i;
                    hexCols[hexCounter] = j;

                    // The column pitch is 0.75 of a hex width plus the scaled gap, which
                    // interlocks the hexes.
                    hexLocationsX[hexCounter] = j * (hexWidth - hexShorten + hexGapX) + sideMarginX;
                    hexLocationsY[hexCounter] = heightOfHex;

                    Positioner.setPositionImage(hexImages[hexCounter], hexWidth, hexHeight, hexLocationsX[hexCounter], heightOfHex);
                    Positioner.setPositionLabel(hexLabels[hexCounter], hexWidth, hexHeight, hexLocationsX[hexCounter], heightOfHex);

                    // Letter labels start transparent and fade in after their hex. '-' slots and
                    // already found hexes keep a hidden image and count as used. Slots past the
                    // end of the text get no label at all.
                    if (hexCounter < puzzleText.length) {
                        hexLabels[hexCounter].setText(String.valueOf(puzzleText[hexCounter]));
                        hexLabels[hexCounter].label.setVisible(true);
                        hexLabels[hexCounter].label.getColor().a = 0;

                        hexLabels[hexCounter].reSizeFont(hexHeight * 5 / 10);
                        if (puzzleText[hexCounter] == '-' || hexFounds[hexCounter]) {
                            hexSelected[hexCounter] = true;
                        } else {
                            hexImages[hexCounter].image.setVisible(true);
                            hexImages[hexCounter].image.setScale(0);
                            hexImages[hexCounter].image.setOrigin(Align.center);
                            hexImages[hexCounter].image.addAction(Actions.sequence(
                                    Actions.delay(hexCounter * 0.03f),
                                    Actions.scaleTo(1, 1, 0.5f, Interpolation.bounceOut)
                            ));
                            hexLabels[hexCounter].label.addAction(Actions.sequence(
                                    Actions.delay(0.3f + hexCounter * 0.03f),
                                    Actions.fadeIn(0.3f)
                            ));
                        }
                    } else {
                        hexSelected[hexCounter] = true;
                        hexLabels[hexCounter].setVisible(false);
                    }

                    hexCounter++;
                }
            }
        }
    }

    /**
     * A touch counts only inside the middle 60 percent of a hex's box in both directions. This
     * keeps touches near the edges shared by overlapping neighbours from selecting the wrong hex.
     * Unused slots have x = -1 and fail the first test.
     */
    private static int getHexFromPosition(float screenX, float screenY) {
        float pixelX = Positioner.getPixelToX(screenX);
        float pixelY = Positioner.getPixelToY(screenY);

        for (int i = 0; i < MAX_NUMBER_OF_HEX; i++) {
            if (hexLocationsX[i] > 0
                    && pixelX < hexLocationsX[i] + hexWidth * 0.8f
                    && pixelX > hexLocationsX[i] + hexWidth * 0.2f
                    && pixelY < hexLocationsY[i] + hexHeight * 0.8f
                    && pixelY > hexLocationsY[i] + hexHeight * 0.2f) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Runs on the render thread. It starts a path on an unused hex, shrinks the path when the
     * finger goes back onto the second-to-last hex, or extends it onto an unused neighbour. Hits
     * on the current last hex change nothing. Selected hexes turn white-lettered, and any overlay
     * on them drops to half alpha.
     */
    private static void handleTouchOnApp(float screenX, float screenY) {
        int selectedHex = getHexFromPosition(screenX, screenY);
        if (selectedHex != -1) {
            if (selectionCounter == -1) {
                if (!hexSelected[selectedHex]) {
                    selectionCounter = 0;
                    selectedHexs[selectionCounter] = selectedHex;

                    hexImages[selectedHex].setImage(selGenTexture[6]);
                    hexSelected[selectedHex] = true;

                    selectedText.setText(getSelectedText());
                    onlineSelectedText.setText(getSelectedText());
                    hexLabels[selectedHex].label.setColor(1, 1, 1, 1);
                    handleExtraAlpha(selectedHex, 0.5f, true);
                }
            } else if (selectedHex != selectedHexs[selectionCounter]) {
                int prevHex = selectedHexs[selectionCounter];
                int dir = isNeighbour(hexRows[prevHex], hexCols[prevHex], hexRows[selectedHex], hexCols[selectedHex]);
                // Backtracking is checked before extending, so moving back one step always undoes
                // the last hex, even though that hex is still marked selected.
                if ((selectionCounter > 0 &&
                        (selectedHex == selectedHexs[selectionCounter - 1]))) {
                    prevHex = selectedHexs[selectionCounter];
                    selectedHexs[selectionCounter] = -1;
                    hexImages[prevHex].setImage(getDefaultTexture(prevHex));
                    hexSelected[prevHex] = false;
                    hexLabels[prevHex].label.setColor(0, 0, 0, 1);
                    selectionCounter--;
                    handleExtraAlpha(prevHex, 1.0f, true);
                } else if (!hexSelected[selectedHex]) {
                    if (dir != -1) {
                        selectionCounter++;
                        selectedHexs[selectionCounter] = selectedHex;
                        hexImages[selectedHex].setImage(selGenTexture[dir]);
                        hexSelected[selectedHex] = true;
                        hexLabels[selectedHex].label.setColor(1, 1, 1, 1);
                        handleExtraAlpha(selectedHex, 0.5f, true);
                    }
                }
                selectedText.setText(getSelectedText());
                onlineSelectedText.setText(getSelectedText());
            }
        }
        // Allows handleTouch to post the next hit test.
        touchHandled = true;
    }

    /**
     * touched is true while the finger is down and false on release. While the finger is down,
     * touches are handed to handleTouchOnApp one at a time. On release, a non-empty path is
     * checked on the render thread. All of this happens only while playing.
     */
    public static void handleTouch(final float screenX, final float screenY, final boolean touched) {
        if (playing) {
            if (touched) {
                if (fingerAnimationOnTouch) {
                    if (!fingerTouched) {
                        fingerTouched = true;
                        touchFinger.image.getColor().a = 0;
                        touchFinger.image.setScale(2, 2);
                        Positioner.setPositionImage(touchFinger, touchFingerWidth, touchFingerHeight,
                                Positioner.getPixelToX(screenX) - 30, Positioner.getPixelToY(screenY));
                        touchFinger.image.setOrigin(touchFinger.image.getWidth() / 2, touchFinger.image.getHeight() / 2);
                        touchFinger.image.addAction(Actions.parallel(Actions.fadeIn(0.3f),
                                Actions.scaleTo(1f, 1f, 0.3f)));
                    } else {
                        Positioner.setPositionImage(touchFinger, touchFingerWidth, touchFingerHeight,
                                Positioner.getPixelToX(screenX) - 30, Positioner.getPixelToY(screenY));
                        touchFinger.image.setOrigin(touchFinger.image.getWidth() / 2, touchFinger.image.getHeight() / 2);
                    }
                }
                // Any touch counts as activity and restarts both the idle-achievement and the
                // hint-shake counters.
                noTouchCounter = 0;
                hintShakeTimer = 0;
                if (touchHandled) {
                    touchHandled = false;
                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            handleTouchOnApp(screenX, screenY);
                        }
                    });
                }
            } else {
                if (selectionCounter != -1) {
                    if (fingerAnimationOnTouch) {
                        if (fingerTouched) {
                            fingerTouched = false;
                            touchFinger.image.clearActions();
                            touchFinger.image.setOrigin(touchFinger.image.getWidth() / 2, touchFinger.image.getHeight() / 2);
                            touchFinger.image.addAction(Actions.parallel(Actions.fadeOut(0.3f),
                                    Actions.scaleTo(2f, 2f, 0.3f)));
                        }
                    }
                    // Blocks further input until the result is handled. A failure restores play in
                    // its shake callback or directly, and selectionOkay resumes it itself.
                    playing = false;
                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            if (isSelectionOkay()) {
                                selectionOkay();
                            } else {
                                // Two or more hexes that form no word flash red and shake. Each
                                // shake's callback restores the texture and the overlay and
                                // re-enables play. The word series resets, and every third failure
                                // nudges the hint button one second later.
                                if (selectionCounter > 0) {
                                    for (int i = 0; i <= selectionCounter; i++) {
                                        hexImages[selectedHexs[i]].setImage(redgenTexture);
                                        final int selectedHex = selectedHexs[i];
                                        handleExtraAlpha(selectedHex, 1.0f, false);
                                        new Shaker().shakeImage(hexImages[selectedHex], hexWidth, hexHeight, hexLocationsX[selectedHex],
                                                hexLocationsY[selectedHex], 15, 0, 4, 0.03f, new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        hexImages[selectedHex].setImage(getDefaultTexture(selectedHex));
                                                        playing = true;
                                                        handleExtraAlpha(selectedHex, 1.0f, true);
                                                    }
                                                });

                                        hexSelected[selectedHexs[i]] = false;
                                        hexLabels[selectedHexs[i]].label.setColor(0, 0, 0, 1);
                                        selectedHexs[i] = -1;
                                    }
                                    Achievements.setAchCurrentScore(AchDefs.ACHI_WORDS_IN_SERIES, 0);
                                    selectionFailCounter++;
                                    if (selectionFailCounter >= 3) {
                                        selectionFailCounter = 0;
                                        Timer.schedule(new Timer.Task() {
                                            @Override
                                            public void run() {
                                                hintShaker.shakeImage(hintImage, hintWidth, hintHeight, 950 - hintWidth, 800, 10, 0, 4, 0.03f, null);
                                            }
                                        }, 1);
                                    }
                                } else {
                                    // A single touched hex is not a failed word: it is just
                                    // released, with no shake and no penalty.
                                    for (int i = 0; i <= selectionCounter; i++) {
                                        int selectedHex = selectedHexs[i];
                                        hexImages[selectedHex].setImage(getDefaultTexture(selectedHexs[i]));
                                        hexSelected[selectedHex] = false;
                                        hexLabels[selectedHex].label.setColor(0, 0, 0, 1);
                                        handleExtraAlpha(selectedHex, 1.0f, true);
                                        selectedHexs[i] = -1;
                                    }
                                    playing = true;
                                }
                                selectionCounter = -1;
                                hintShakeTimer = 0;
                            }
                            selectedText.setText("");
                            onlineSelectedText.setText("");
                        }
                    });
                }
            }
        }
    }

    /**
     * Accepts the current path as a found word. Offline normal play clears any extra the word
     * touched, then awards points and possibly diamonds unless no-point or infinite mode applies.
     * The word's hexes are then consumed with a shrink animation, and the puzzle either ends or
     * moves to the next question or header. selectionCounter must still describe the word while
     * scoring runs, since the points depend on its length.
     */
    private static void selectionOkay() {
        if (!playOnline) {
            if (gameMode == GAME_MODE_NORMAL) {
                if (isFoundWordHasStar()) {
                    hideStar();
                }
                if (isFoundWordHasQuestion()) {
                    showBlinded();
                }
                if (isFoundWordHasCertain()) {
                    hideCertain();
                }
                if (!PrefManager.isInInfinitePuzzle()) {
                    checkFoundWordForAch();
                    if (PrefManager.GetPrefInt("nopointnormal", 0) == 0) {
                        int point = getPointToWin();
                        AchShow.showPoint(point);
                        Achievements.checkAchievement(AchDefs.ACHI_POINTS_LEVEL, PrefManager.addPoint(point));

                        // After puzzle 20, a random draw awards diamonds only when it returns 1,
                        // and the range widens by one every 200 puzzles. A word of six letters or
                        // fewer gives 1 diamond, a longer one gives 2. The question branch below
                        // draws from a range that widens every 50 puzzles.
                        if (currentPuzzle > 20) {
                            int random = Misc.getRandomBetween(1, 5 + currentPuzzle / 200);
                            if (random == 1) {
                                int diamonds;
                                if (selectionCounter < 6) {
                                    diamonds = 1;
                                } else {
                                    diamonds = 2;
                                }
                                AchShow.showDiamond(diamonds, 0);
                                Achievements.checkAchievement(AchDefs.ACHI_DIAMONDS_LEVEL, PrefManager.addDiamond(diamonds));
                            }
                        }
                        updatePoints();
                    }
                }
            } else if (gameMode == GAME_MODE_QUESTION && PrefManager.GetPrefInt("nopointquestion", 0) == 0) {
                int point = getQuestionPointToWin();
                AchShow.showPoint(point);
                Achievements.checkAchievement(AchDefs.ACHI_POINTS_LEVEL, PrefManager.addPoint(point));

                int random = Misc.getRandomBetween(1, 8 + currentPuzzle / 50);
                if (random == 1) {
                    int diamonds;
                    if (selectionCounter < 6) {
                        diamonds = 1;
                    } else {
                        diamonds = 2;
                    }
                    AchShow.showDiamond(diamonds, 0);
                    Achievements.checkAchievement(AchDefs.ACHI_DIAMONDS_LEVEL, PrefManager.addDiamond(diamonds));
                }
                updatePoints();
            }
        }

        PrefManager.addWordFoundToPurchaseHint(-1);
        // If a hint was running and the accepted word begins at the hint's first hex, the stored
        // hint count for this mode is reset and the hint visuals are cleared, so a later resume
        // does not replay it.
        if (hintCounter > 0 && hintHexes[0] == selectedHexs[0]) {
            if (!Gamer.playOnline) {
                if (gameMode == GAME_MODE_NORMAL) PrefManager.SetPrefInt("hintinpuzzle", 0);
                else if (gameMode == GAME_MODE_QUESTION) PrefManager.SetPrefInt("hintinquestion", 0);
            }
            clearHint();
        }
        // Marks each hex of the word found, shrinks its image to zero and fades its letter.
        // hexSelected stays true from the path, so these hexes count as used.
        for (int i = 0; i <= selectionCounter; i++) {
            int selectedHex = selectedHexs[i];
            hexImages[selectedHex].image.setOrigin(Align.center);
            hexImages[selectedHex].setImage(getDefaultTexture(selectedHex));
            hexImages[selectedHex].image.addAction(Actions.scaleTo(0, 0, 0.5f, Interpolation.bounceIn));

            hexLabels[selectedHex].label.addAction(Actions.fadeOut(0.3f));
            hexLabels[selectedHex].label.setColor(0, 0, 0, 1);
            selectedHexs[i] = -1;

            hexFounds[selectedHex] = true;
            handleExtraAlpha(selectedHex, 1.0f, true);
        }

        selectionCounter = -1;

        if (gameMode == GAME_MODE_QUESTION) {
            // Advancing the question index also moves the next isSelectionOkay to the next answer
            // column.
            PrefManager.setCurrentQuestion(PrefManager.getCurrentQuestion() + 1);
        }

        // When every hex is used, the header fades out and puzzleFinished schedules the next
        // puzzle. Offline normal play also checks the finish achievements.
        if (isAllUsed()) {
            if (!playOnline) {
                if (gameMode == GAME_MODE_NORMAL) {
                    if (!PrefManager.isInInfinitePuzzle()) {
                        checkFinishedPuzzleForAch();
                    }
                    headerText.label.addAction(Actions.fadeOut(0.5f));
                } else if (gameMode == GAME_MODE_QUESTION) {
                    questionText.label.addAction(Actions.fadeOut(0.5f));
                }
            } else {
                onlineHeader1Label.label.addAction(Actions.fadeOut(0.5f));
                onlineHeader2Label.label.addAction(Actions.fadeOut(0.5f));
                if (header1Image != null) {
                    header1Image.image.addAction(Actions.fadeOut(0.5f));
                    header2Image.image.addAction(Actions.fadeOut(0.5f));
                }
            }
            puzzleFinished();
        } else {
            if (playOnline) {
                // Online, the header whose word is now complete fades out together with its arrow.
                int whichFounded = whichHeaderFound();
                if (whichFounded == 1) {
                    onlineHeader1Label.label.addAction(Actions.fadeOut(0.5f));
                    if (header1Image != null) {
                        header1Image.image.addAction(Actions.fadeOut(0.5f));
                    }
                }
                if (whichFounded == 2) {
                    onlineHeader2Label.label.addAction(Actions.fadeOut(0.5f));
                    if (header2Image != null) {
                        header2Image.image.addAction(Actions.fadeOut(0.5f));
                    }
                }
            } else {
                if (gameMode == GAME_MODE_NORMAL) {
                    handleHintNotification();
                } else if (gameMode == GAME_MODE_QUESTION) {
                    questionText.label.addAction(Actions.sequence(
                            Actions.fadeOut(0.5f),
                            new Action() {
                                @Override
                                public boolean act(float delta) {
                                    questionText.setText(Questions.getText(currentPuzzle, PrefManager.getCurrentQuestion() + 1));
                                    if (currentPuzzle < 8) {
                                        new Shaker().shakeLabel(questionText, 950, 120, 25, 40, 15, 0, 6, 0.03f, null);
                                    }
                                    return true;
                                }
                            }, Actions.fadeIn(0.5f)
                    ));
                }
            }
            // Play resumes unless the info dialog is open, and progress is saved after every word
            // that does not finish the puzzle.
            pauseGame(Main.crackyInfoGroup.isVisible());
            saveFounds();
        }
    }

    /**
     * Applies alpha and visibility to any star or orange overlay sitting on this hex; hexes
     * without an overlay are unaffected.
     */
    private static void handleExtraAlpha(int index, float alpha, boolean changeVisibility) {
        if (starHex == index) {
            starGenImage.image.getColor().a = alpha;
            starGenImage.image.setVisible(changeVisibility);
        }
        if (certainStartHex == index) {
            orangeStartGenImage.image.getColor().a = alpha;
            orangeStartGenImage.image.setVisible(changeVisibility);
        }
        if (certainEndHex == index) {
            orangeEndGenImage.image.getColor().a = alpha;
            orangeEndGenImage.image.setVisible(changeVisibility);
        }
    }

    /**
     * Waits 0.6 seconds so the 0.5-second shrink of the last word finishes before the board is
     * replaced.
     */
    private static void puzzleFinished() {
        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                jumpNextPuzzle();
            }
        }, 0.6f);
    }

    // Returns the direction index (0-5) from the previous hex to the new one, or -1 if they are not adjacent.
    // Neighbour rows differ for even and odd columns because of the half-hex column offset.
    private static int isNeighbour(int prevY, int prevX, int nowY, int nowX) {
        int dir = -1;
        // Worked example: from even column 2 at row 2, the hex at row 1, column 3 gives 4. From
        // odd column 3 at row 2, the hex at row 2, column 4 also gives 4. Both are the same
        // on-screen step, because the stagger offsets the rows.
        if (prevX % 2 == 0) {

            if (nowY == prevY - 1 && nowX == prevX) {
                dir = 3;
            } else if (nowY == prevY + 1 && nowX == prevX) {
                dir = 0;
            } else if (nowY == prevY - 1 && nowX == prevX - 1) {
                dir = 2;
            } else if (nowY == prevY - 1 && nowX == prevX + 1) {
                dir = 4;
            } else if (nowY == prevY && nowX == prevX - 1) {
                dir = 1;
            } else if (nowY == prevY && nowX == prevX + 1) {
                dir = 5;
            }
        } else {
            if (nowY == prevY - 1 && nowX == prevX) {
                dir = 3;
            } else if (nowY == prevY + 1 && nowX == prevX) {
                dir = 0;
            } else if (nowY == prevY && nowX == prevX - 1) {
                dir = 2;
            } else if (nowY == prevY && nowX == prevX + 1) {
                dir = 4;
            } else if (nowY == prevY + 1 && nowX == prevX - 1) {
                dir = 1;
            } else if (nowY == prevY + 1 && nowX == prevX + 1) {
                dir = 5;
            }
        }

        return dir;
    }

    /**
     * Only the hexCounter laid-out slots are checked, so extra pool entries never block
     * completion.
     */
    private static boolean isAllUsed() {
        for (int i = 0; i < hexCounter; i++) {
            if (!hexSelected[i])
                return false;
        }

        return true;
    }

    /**
     * Builds the word from the label texts, so a blinded hex contributes '?' rather than its
     * letter.
     */
    private static String getSelectedText() {
        String s = "";
        for (int i = 0; i <= selectionCounter; i++) {
            s += hexLabels[selectedHexs[i]].text;
        }
        return s;
    }

    /**
     * A path matches only if it visits the exact 1-based hex numbers of a word in the stored
     * order. Example: "3-4-8" matches a path of hexes 2, 3 and 7; the reverse path does not.
     * Normal and online play try word fields 2 to 9; question mode tries only the current
     * question's answer.
     */
    private static boolean isSelectionOkay() {
        String text;
        if (gameMode == GAME_MODE_NORMAL) {
            for (int i = 2; i < 10; i++) {
                if (playOnline) {
                    text = onlinePuzzles[onlinePuzzleCounter][i];
                } else {
                    text = Puzzler.getText(currentPuzzle, i);
                }

                if (text.length() > 0) {
                    String[] splits = text.split("-");
                    if (splits.length == selectionCounter + 1) {
                        boolean isOkay = true;
                        for (int j = 0; j < splits.length; j++) {
                            if (Integer.parseInt(splits[j]) != selectedHexs[j] + 1) {
                                isOkay = false;
                                break;
                            }
                        }
                        if (isOkay) {
                            return true;
                        }
                    }
                }
            }
        } else if (gameMode == GAME_MODE_QUESTION) {
            text = Questions.getText(currentPuzzle, PrefManager.getCurrentQuestion() + 8);

            if (text.length() > 0) {
                String[] splits = text.split("-");
                if (splits.length == selectionCounter + 1) {
                    boolean isOkay = true;
                    for (int j = 0; j < splits.length; j++) {
                        if (Integer.parseInt(splits[j]) != selectedHexs[j] + 1) {
                            isOkay = false;
                            break;
                        }
                    }
                    if (isOkay) {
                        return true;
                    }
                }
            }
        }

        return false;
    }


    /**
     * Returns 1 or 2 when every hex of online word field 2 or 3 is found, checking field 2 first,
     * and 0 when neither is complete. selectionOkay uses it to fade the matching header.
     */
    private static int whichHeaderFound() {
        for (int i = 2; i < 4; i++) {
            String text = onlinePuzzles[onlinePuzzleCounter][i];
            if (text.length() > 0) {
                String[] splits = text.split("-");
                boolean isComplated = true;
                for (int j = 0; j < splits.length; j++) {
                    if (!hexFounds[Integer.parseInt(splits[j]) - 1]) {
                        isComplated = false;
                        break;
                    }
                }
                if (isComplated) {
                    return i - 1;
                }
            }
        }

        return 0;
    }

    /**
     * Tells whether a hex index is in the current path, scanning entries 0 to selectionCounter.
     */
    private static boolean isSelected(int counter) {
        for (int i = 0; i <= selectionCounter; i++) {
            if (selectedHexs[i] == counter) {
                return true;
            }
        }
        return false;
    }

    /**
     * Records the finish time for a speed achievement for levels 1 to 6, with none at level 0.
     * From puzzle 110 it extends the puzzle series. The hint-free streak resets when a hint was
     * used, and the used flag is then cleared for the next puzzle.
     */
    private static void checkFinishedPuzzleForAch() {
        float time = Misc.getTimeFloat();
        if (currentLevel == 1) Achievements.checkAchievement(AchDefs.ACHI_SPEED_PUZZLE_LEVEL_2, time);
        if (currentLevel == 2) Achievements.checkAchievement(AchDefs.ACHI_SPEED_PUZZLE_LEVEL_3, time);
        if (currentLevel == 3) Achievements.checkAchievement(AchDefs.ACHI_SPEED_PUZZLE_LEVEL_4, time);
        if (currentLevel == 4) Achievements.checkAchievement(AchDefs.ACHI_SPEED_PUZZLE_LEVEL_5, time);
        if (currentLevel == 5) Achievements.checkAchievement(AchDefs.ACHI_SPEED_PUZZLE_LEVEL_6, time);
        if (currentLevel == 6) Achievements.checkAchievement(AchDefs.ACHI_SPEED_PUZZLE_LEVEL_7, time);
        if (currentPuzzle >= 110) {
            int currentScore = Achievements.getAchCurrentScore(AchDefs.ACHI_PUZZLES_IN_SERIES) + 1;
            Achievements.setAchCurrentScore(AchDefs.ACHI_PUZZLES_IN_SERIES, currentScore);
            Achievements.checkAchievement(AchDefs.ACHI_PUZZLES_IN_SERIES, currentScore);
        }
        if (PrefManager.isHintUsed()) {
            PrefManager.setHintUsed(false);
            Achievements.incrementAchScoreAndCheck(AchDefs.ACHI_USING_HINT);
        } else {
            Achievements.setAchCurrentScore(AchDefs.ACHI_USING_HINT, 0);
        }
    }

    /**
     * Runs only from puzzle 60. Words of 5 to 8 letters (selectionCounter 4 to 7) check speed
     * achievements. Every word extends the word series, and star, blind and certain words extend
     * their own counts. The third word of a freshly started puzzle checks the three-word speed.
     */
    private static void checkFoundWordForAch() {
        if (currentPuzzle < 60)
            return;
        float time = Misc.getTimeFloat();
        if (selectionCounter == 4) Achievements.checkAchievement(AchDefs.ACHI_SPEED_WORD_5, time);
        if (selectionCounter == 5) Achievements.checkAchievement(AchDefs.ACHI_SPEED_WORD_6, time);
        if (selectionCounter == 6) Achievements.checkAchievement(AchDefs.ACHI_SPEED_WORD_7, time);
        if (selectionCounter == 7) Achievements.checkAchievement(AchDefs.ACHI_SPEED_WORD_8, time);
        int currentScore = Achievements.getAchCurrentScore(AchDefs.ACHI_WORDS_IN_SERIES) + 1;
        Achievements.setAchCurrentScore(AchDefs.ACHI_WORDS_IN_SERIES, currentScore);
        Achievements.checkAchievement(AchDefs.ACHI_WORDS_IN_SERIES, currentScore);
        if (starHex != -1) {
            if (isFoundWordHasStar()) {
                Achievements.incrementAchScoreAndCheck(AchDefs.ACHI_STAR_IN_TOTAL);
                Achievements.incrementAchScoreAndCheck(AchDefs.ACHI_STAR_IN_SERIES);
                Achievements.checkAchievement(AchDefs.ACHI_STAR_GONZALES, time);
            }
        }
        if (blindedHex != -1) {
            if (isFoundWordHasQuestion()) {
                Achievements.incrementAchScoreAndCheck(AchDefs.ACHI_QUESTION_IN_TOTAL);
                Achievements.incrementAchScoreAndCheck(AchDefs.ACHI_QUESTION_IN_SERIES);
                Achievements.checkAchievement(AchDefs.ACHI_QUESTION_GONZALES, time);
            }
        }
        if (certainStartHex != -1) {
            if (isFoundWordHasCertain()) {
                Achievements.incrementAchScoreAndCheck(AchDefs.ACHI_CERTAIN_TOTAL);
                Achievements.incrementAchScoreAndCheck(AchDefs.ACHI_CERTAIN_SERIES);
                Achievements.checkAchievement(AchDefs.ACHI_CERTAIN_GONZALES, time);
            }
        }
        if (foundWordCounter >= 0) {
            foundWordCounter++;
            if (foundWordCounter == 3)
                Achievements.checkAchievement(AchDefs.ACHI_SPEED_3_WORDS, time);
        }
    }

    private static boolean isFoundWordHasStar() {
        for (int i = 0; i <= selectionCounter; i++) {
            if (selectedHexs[i] == starHex) {
                return true;
            }
        }

        return false;
    }

    private static boolean isFoundWordHasQuestion() {
        for (int i = 0; i <= selectionCounter; i++) {
            if (selectedHexs[i] == blindedHex) {
                return true;
            }
        }

        return false;
    }

    /**
     * Only the start hex is checked, so a word touching just the end marker does not count as
     * certain.
     */
    private static boolean isFoundWordHasCertain() {
        for (int i = 0; i <= selectionCounter; i++) {
            if (selectedHexs[i] == certainStartHex) {
                return true;
            }
        }

        return false;
    }

    /**
     * Asks the server for the instant-match result and shows it on the online page. A first field
     * of "WIN" shows the win face, adds diamonds after 1.5 seconds and counts the win. "LOSE" is
     * followed by the opponent's lead in milliseconds. Failure or timeout returns to the online
     * page and records a loss with no time.
     */
    private static void checkOnlineGameResult() {
        Wait.show();
        HashMap<String, String> values = new HashMap<String, String>();
        values.put("p1", Misc.EncodeID(2100));
        values.put("p2", PrefManager.getUsername());
        values.put("p3", Misc.EncodeID(Online.matchID));
        final float passedTime = Misc.getTimeFloat();
        NetCaller.call(new NetInfo("http://game-api.example/word/word.aspx", values, 20) {
            @Override
            public void onSuccess(Net.HttpResponse httpResponse) {
                String result = httpResponse.getResultAsString();
                String[] splits = result.split(";");
                if (splits[0].equals("WIN")) {
                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            Online.showFace(true, true);
                            Timer.schedule(new Timer.Task() {
                                @Override
                                public void run() {
                                    Online.changeDiamond(2, true);
                                }
                            }, 1.5f);
                            PrefManager.addOnlineWin(1);
                            checkOnlineAchievement(true, passedTime);
                            Online.randomRandomAgainGroup.setVisible(true);
                        }
                    });
                } else if (splits[0].equals("LOSE")) {
                    int time = Integer.parseInt(splits[1]);
                    Online.opponentNameText.setText(Online.onlineOpponentName);
                    Online.opponentNameText.setVisible(true);
                    // Formats the lead as seconds with three decimals; example: 2345 gives
                    // "2.345".
                    Online.extraInfoText.setText(String.valueOf(time / 1000) + "." + String.format("%03d", time % 1000)
                            + " sn\ndaha erken bitirdi");
                    checkOnlineAchievement(false, passedTime);
                    Online.randomRandomAgainGroup.setVisible(true);
                    Online.randomPlayAgainGroup.setVisible(true);
                }
                Wait.hide();
                PageTransition.transtion(Main.gameGroup, Main.onlineGroup, 0.5f, 0.3f, null);
                handleBack();
                Online.checkForReload();
            }

            @Override
            public void onFail() {
                Wait.hide();
                PageTransition.transtion(Main.gameGroup, Main.onlineGroup, 0.5f, 0.3f, null);
                checkOnlineAchievement(false, -1);
                handleBack();
                Online.checkForReload();
            }

            @Override
            public void onTimeout() {
                onFail();
            }
        });
    }

    /**
     * Reports the finished normal match with its elapsed time, then reads "OK;state;time". Win and
     * loss are saved as cleared, a reject shows a notice and changes diamonds, and any other state
     * shows the player's own finishing time. secondState is in milliseconds and is formatted as in
     * checkOnlineGameResult. A reply that does not match is ignored, but the page still returns to
     * the online screen.
     */
    private static void checkMyGameResult() {
        Wait.show();
        Online.playAgainGroup.setVisible(true);
        final float passedTime = Misc.getTimeFloat();
        HashMap<String, String> values = new HashMap<String, String>();
        values.put("p1", Misc.EncodeID(1400));
        values.put("p2", Misc.EncodeID(Online.matchID));
        values.put("p3", Misc.EncodeID(PrefManager.getUserID()));
        values.put("p4", Misc.EncodeID((int) Misc.getTime()));
        NetCaller.call(new NetInfo("http://game-api.example/word/word.aspx", values, 20) {
            @Override
            public void onSuccess(Net.HttpResponse httpResponse) {
                String result = httpResponse.getResultAsString();
                String[] splits = result.split(";");
                if (splits.length >= 3 && splits[0].equals("OK")) {
                    int state = Integer.parseInt(splits[1]);
                    int secondState = Integer.parseInt(splits[2]);
                    if (state == PrefManager.ONLINE_WIN) {
                        state = PrefManager.ONLINE_CLEAR;
                        Online.showFace(true, true);
                        Timer.schedule(new Timer.Task() {
                            @Override
                            public void run() {
                                Online.changeDiamond(2, true);
                            }
                        }, 1.5f);
                        PrefManager.addOnlineWin(1);
                        Online.waitingText.setText("");
                        if (secondState > 0) {
                            Online.opponentNameText.setText(Online.opponentName);
                            Online.opponentNameText.setVisible(true);
                            Online.extraInfoText.setText(String.valueOf(secondState / 1000) + "."
                                    + String.format("%03d", secondState % 1000) + "sn\ndaha geç bitirdi");
                        } else {
                            Online.extraInfoText.setText("");
                            Online.opponentNameText.setText("");
                        }
                        Gamer.checkOnlineAchievement(true, passedTime);
                    } else if (state == PrefManager.ONLINE_LOST) {
                        state = PrefManager.ONLINE_CLEAR;
                        Online.waitingText.setText("");
                        Online.showFace(false, true);
                        Gamer.checkOnlineAchievement(false, passedTime);
                        Online.opponentNameText.setText(Online.opponentName);
                        Online.opponentNameText.setVisible(true);
                        Online.extraInfoText.setText(String.valueOf(secondState / 1000) + "."
                                + String.format("%03d", secondState % 1000) + "sn\ndaha erken bitirdi");
                    } else if (state == PrefManager.ONLINE_REJECT) {
                        Achievements.checkAchievement(AchDefs.ACHI_ONLINE_GONZALES, passedTime);
                        Online.waitingText.setText("Rakibiniz bu oyunu kabul etmedi");
                        Timer.schedule(new Timer.Task() {
                            @Override
                            public void run() {
                                Online.changeDiamond(1, true);
                            }
                        }, 1.5f);
                        Online.extraInfoText.setText("");
                        Online.opponentNameText.setText("");
                    } else {
                        Achievements.checkAchievement(AchDefs.ACHI_ONLINE_GONZALES, passedTime);
                        Online.opponentNameText.setText("");
                        Online.extraInfoText.setText(String.valueOf(secondState / 1000) + "."
                                + String.format("%03d", secondState % 1000) + "sn\nbulmacayı bitirme süreniz");
                    }
                    PrefManager.setMatchState(Online.matchID, state);
                }
                Wait.hide();
                PageTransition.transtion(Main.gameGroup, Main.onlineGroup, 0.5f, 0.3f, null);
                handleBack();
                Online.checkForReload();
            }

            @Override
            public void onFail() {
                Wait.hide();
                PageTransition.transtion(Main.gameGroup, Main.onlineGroup, 0.5f, 0.3f, null);
                checkOnlineAchievement(false, -1);
                handleBack();
                Online.checkForReload();
            }

            @Override
            public void onTimeout() {
                onFail();
            }
        });
    }

    /**
     * Points equal the word length times the rank coefficient, boosted when the timer is running
     * by 2 under 5 seconds, 1.5 under 10 and 1.2 under 15, then truncated. Example: 5 letters,
     * coefficient 1.2, 7 seconds gives 5 * 1.8 = 9.
     */
    private static int getPointToWin() {
        float timeMultiplier = levelCoeff[Achievements.getAchievementLevel(PrefManager.getAchPoint())];
        if (isTimerCounting) {
            float time = Misc.getTimeFloat();

            if (time < 5) {
                timeMultiplier *= 2;
            } else if (time < 10) {
                timeMultiplier *= 1.5f;
            } else if (time < 15) {
                timeMultiplier *= 1.2f;
            }
        }

        return (int) ((selectionCounter + 1) * timeMultiplier);
    }

    /**
     * Question points ignore rank and use slower thresholds: 2 under 15 seconds, then 1.5, 1.3 and
     * 1.2 under 25, 35 and 45, otherwise 1. Example: 4 letters at 20 seconds gives 4 * 1.5 = 6.
     */
    private static int getQuestionPointToWin() {
        float timeMultiplier;
        if (isTimerCounting) {
            float time = Misc.getTimeFloat();

            if (time < 15) {
                timeMultiplier = 2;
            } else if (time < 25) {
                timeMultiplier = 1.5f;
            } else if (time < 35) {
                timeMultiplier = 1.3f;
            } else if (time < 45) {
                timeMultiplier = 1.2f;
            } else {
                timeMultiplier = 1;
            }
        } else {
            timeMultiplier = 1;
        }

        return (int) ((selectionCounter + 1) * timeMultiplier);
    }

    /**
     * Runs 1.5 seconds later, after the transition. Play counts are always updated, and a win also
     * raises the win, series and distinct-opponent counts while a loss resets the series. A time
     * of zero or less, such as the -1 from a failed call, skips the speed check.
     */
    public static void checkOnlineAchievement(final boolean isWin, final float time) {
        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                Achievements.setAchCurrentScoreAndCheck(AchDefs.ACHI_ONLINE_PLAY, PrefManager.getOnlinePlay());
                if (isWin) {
                    Achievements.setAchCurrentScoreAndCheck(AchDefs.ACHI_ONLINE_WIN, PrefManager.getOnlineWin());
                    Achievements.incrementAchScoreAndCheck(AchDefs.ACHI_ONLINE_SERIES);
                    Achievements.setAchCurrentScoreAndCheck(AchDefs.ACHI_ONLINE_DIFFERENT_WIN, PrefManager.winOpponent(Online.onlineOpponentName));
                } else {
                    Achievements.setAchCurrentScore(AchDefs.ACHI_ONLINE_SERIES, 0);
                }

                if (time > 0) {
                    Achievements.checkAchievement(AchDefs.ACHI_ONLINE_GONZALES, time);
                }
                Achievements.setAchCurrentScoreAndCheck(AchDefs.ACHI_ONLINE_DIFFERENT_PLAY, PrefManager.playedWith(Online.onlineOpponentName));
                Timer.schedule(new Timer.Task() {
                    @Override
                    public void run() {
                        Achievements.updateStars();
                    }
                }, 0.5f);
            }
        }, 1.5f);
    }

    /**
     * Sends a request with the user and match ids and takes no action on the reply, failure or
     * timeout. backButton has already updated the local match state.
     */
    private static void retreat() {
        HashMap<String, String> values = new HashMap<String, String>();
        values.put("p1", Misc.EncodeID(1800));
        values.put("p2", Misc.EncodeID(PrefManager.getUserID()));
        values.put("p3", Misc.EncodeID(Online.matchID));
        NetCaller.call(new NetInfo("http://game-api.example/word/word.aspx", values, 8) {
            @Override
            public void onSuccess(Net.HttpResponse httpResponse) {
            }

            @Override
            public void onFail() {
            }

            @Override
            public void onTimeout() {
                onFail();
            }
        });
    }

    /**
     * Counts down to the level milestones at 20, 60, 110, 160, 220 and 280, but only on multiples
     * of 5 inside each band. Example: 45 gives 15, 47 gives -1, 60 gives 0, and 25 gives -1
     * because that band starts above 28. Finger mode always gets -1.
     */
    private static int howManyPuzzlesLeft() {
        if (fingerAnimationOnTouch) {
            return -1;
        }

        if (currentPuzzle == 20 || currentPuzzle == 60 || currentPuzzle == 110
                || currentPuzzle == 160 || currentPuzzle == 220 || currentPuzzle == 280) {
            return 0;
        } else if (currentPuzzle > 8 && currentPuzzle < 20 && currentPuzzle % 5 == 0) {
            return 20 - currentPuzzle;
        } else if (currentPuzzle > 28 && currentPuzzle < 60 && currentPuzzle % 5 == 0) {
            return 60 - currentPuzzle;
        } else if (currentPuzzle > 68 && currentPuzzle < 110 && currentPuzzle % 5 == 0) {
            return 110 - currentPuzzle;
        } else if (currentPuzzle > 118 && currentPuzzle < 160 && currentPuzzle % 5 == 0) {
            return 160 - currentPuzzle;
        } else if (currentPuzzle > 168 && currentPuzzle < 220 && currentPuzzle % 5 == 0) {
            return 220 - currentPuzzle;
        } else if (currentPuzzle > 228 && currentPuzzle < 280 && currentPuzzle % 5 == 0) {
            return 280 - currentPuzzle;
        } else {
            return -1;
        }
    }

    /**
     * Replaces any pending local notification with one due 24 hours minus the open time. It names
     * the puzzle header and describes the hint word by its length, first letter, one " _ " per
     * middle letter and last letter. Example: a 5-letter word gives its first letter, three blanks
     * and its last letter.
     */
    private static void handleHintNotification() {
        Main.adsController.clearScheduledNotification();
        int[] hintWord = Puzzler.getHintWord(currentPuzzle);
        if (hintWord != null) {
            String s = String.valueOf(hintWord.length) + " harfli " + puzzleText[hintWord[0]];
            for (int i = 0; i < hintWord.length - 2; i++) {
                s += " _ ";
            }
            s += puzzleText[hintWord[hintWord.length - 1]];
            Main.adsController.notification("Konu: " + Puzzler.getText(currentPuzzle, 1),
                    "Kelimeniz " + s, 24 * 60 * 60 - gameOpenDuration);
        }
    }
}
