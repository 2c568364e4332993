/*
 * Builds and runs the online-play screens of a libGDX word game as one set of static scene2d
 * groups. These are a main online menu, a friend list with an add-friend page and on-screen
 * keyboard, a diamond stake picker, a waiting page with a countdown bar, and a list of matches
 * waiting for this user. init must run once before any other member, because the click handlers
 * and network callbacks read the labels, groups, tables and keyboard it creates. activeMenu
 * records which page is showing, and backButton walks it back one step. The match starters send a
 * form to the game server through NetCaller and split the ';;;'-separated reply. They then copy
 * three 11-field puzzles into Gamer.onlinePuzzles and hand control to Gamer, taking or returning
 * the chosen stake through changeDiamond.
 */
package com.norroto.apps.word;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.Timer;
import com.norroto.apps.word.my.LabelImage;
import com.norroto.apps.word.my.MessageDialog;
import com.norroto.apps.word.my.Misc;
import com.norroto.apps.word.my.MyImage;
import com.norroto.apps.word.my.MyKeyboard;
import com.norroto.apps.word.my.MyLabel;
import com.norroto.apps.word.my.NetCaller;
import com.norroto.apps.word.my.NetInfo;
import com.norroto.apps.word.my.PageTransition;
import com.norroto.apps.word.my.Positioner;
import com.norroto.apps.word.my.PrefManager;
import com.norroto.apps.word.my.Wait;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Has no instance state: every field is static, so the pages, the pending opponent, the match
 * number and the stake choice form one shared session that later handlers, such as the play-again
 * buttons, read back.
 */
public class Online {

    /**
     * One friend entry as kept in preferences: the nickname shown in the list, and the ID that
     * becomes opponentID and is sent as p5 when a match with this friend is requested.
     */
    public static class FriendData {
        public String name;
        public int ID;
    }
    /**
     * In-memory friend list. A friend's position here is the i in its friend_i and friendIDi
     * preference keys and the index captured by its remove button, so every change must be saved
     * and the table rebuilt, as addFriend and removeFriend do.
     */
    private static ArrayList<FriendData> friends = new ArrayList<FriendData>();

    /**
     * Created in initAddFriend; the background tap handler and the friend-page handlers reach it
     * through this field.
     */
    public static MyKeyboard keyboard;
    private static MyLabel nicknameLabel;
    private static MyLabel betWithText;
    private static Table friendsTable;
    private static Table mainTable;
    public static Group onlineFriend;
    public static Group onlineAddFriend;
    public static Group onlineBetLevel;
    public static Group onlineMenu;
    public static Group onlineWaiting;
    public static Group onlineGameMode;
    public static Group playAgainGroup;
    public static Group randomPlayAgainGroup;
    public static Group randomRandomAgainGroup;
    /**
     * Status line of the waiting page; the request flows write connecting, waiting, error and
     * result texts into it.
     */
    public static MyLabel waitingText;

    public static MyLabel extraInfoText;
    public static MyLabel opponentNameText;
    /**
     * Page now on screen, one of the ONLINE_* values, which backButton switches on. Click handlers
     * set it at once, while several transitions set it in their completion callback, so it can
     * briefly still name the page that is sliding out.
     */
    public static int activeMenu;
    /**
     * Page identifiers for activeMenu. They are compared with ==, so only their being distinct
     * from each other matters.
     */
    public static int ONLINE_FRIEND_SELECT = 1;
    public static int ONLINE_FRIEND_ADD = 2;
    public static int ONLINE_BET_LEVEL_FRIEND = 3;
    public static int ONLINE_BET_LEVEL_RANDOM = 4;
    public static int ONLINE_WAITING = 5;
    public static int ONLINE_GAME_MODE = 6;
    public static int ONLINE_WAITING_GAMES = 7;
    public static int ONLINE_MAIN_MENU = 0;
    /**
     * Key under which this screen registers its back-key handler with Back; backButton passes the
     * same key to backHandled and putBack.
     */
    public static String ONLINE_BACK_STRING = "online";

    /**
     * Four tappable stake tiles, one per levelDiamonds entry with the same index; the selected
     * tile pulses between scale 1.1 and 0.9.
     */
    private static Group[] friendPointGroups = new Group[4];
    private static MyImage backButtonImage;
    private static MyImage progressImage;
    private static MyImage barInsideImage;
    private static MyImage faceImage;
    private static MyImage winlostTextImage;
    /**
     * The running countdown task. Both timer starters cancel the previous task before storing a
     * new one, so two countdowns do not drain the bar at once.
     */
    private static Timer.Task percentageTimer;
    /**
     * Opponent for the next request, sent as p3 and p5. A random search uses the name "ran_dom"
     * with ID 1000000000, and getOnlineData and its success handler compare the name with that
     * string.
     */
    public static String opponentName;
    public static int opponentID;
    /**
     * Name of the opponent actually matched. An instant game takes it from the server reply, while
     * starting or joining a remote match copies opponentName. It is shown in the game and offered
     * by the random play-again dialog.
     */
    public static String onlineOpponentName;
    /**
     * Match number, taken from a server reply or from a stored PrefManager match;
     * startWaitingMatch sends it as p3.
     */
    public static int matchID;

    /**
     * Diamond counter on the main online page, filled from PrefManager when the page is built.
     */
    public static LabelImage diamondInfo;
    public static MyImage giftDiamondImage;
    public static MyImage giftHintImage;
    public static MyLabel winnerGetsAllText;
    public static MyLabel dontLeaveText;

    /**
     * Index into levelDiamonds and friendPointGroups, or -1 when nothing is chosen. changeDiamond
     * and the play-again handlers index levelDiamonds with it, so they need a value from 0 to 3
     * when they run.
     */
    public static int selectedBet = -1;
    /**
     * Stake per bet index. The order follows the tile positions in initBetLevel: index 0 and 1 are
     * the middle column, 2 is the left tile and 3 the right one. It is not sorted by value.
     */
    public static int[] levelDiamonds = {10, 100, 25, 50};
    private static MyImage nextImage;
    /**
     * True while a match request is pending. getOnlineData's callbacks return early once it is
     * false, which is how a server reply that arrives after the countdown has already refunded the
     * stake is ignored.
     */
    public static boolean waitingForOpponent = false;
    /**
     * True when the stake page was opened from a friend, false when it was opened from the random
     * button. It picks the tick button's branch and the stake-page value that backButton restores
     * when leaving the game-mode page.
     */
    private static boolean playWithFriend;
    public static Group onlineWaitingGames;
    private static Table mainWaitingGamesTable;
    private static Table waitingGamesTable;
    /**
     * Pulsing warning icon beside the waiting-games button, created by the first
     * showWaitingWarning call.
     */
    private static MyImage waitingWarningImage;

    /**
     * Builds every online page inside belowGroup and leaves only the main menu visible. Widths
     * such as 1000 * getScaledYX() turn a height in layout units into a width that keeps the
     * texture's shape, and the background is centred by offsetting it by (1000 - w) / 2.
     */
    public static void init(Group belowGroup) {
        activeMenu = ONLINE_MAIN_MENU;
        float w = 1000 * Positioner.getScaledYX();
        // A tap anywhere on the background hides the keyboard. keyboard is assigned later in this
        // method by initAddFriend, and the listener reads it only when a click arrives.
        Positioner.Image(belowGroup, Generic.backTexture, w, 1000, (1000 - w) / 2, 0, Scaling.fit).image.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                keyboard.showKeyboard(false);
            }
        });

        // Back button width: 100 layout units of height, scaled by getScaledYX and by the
        // texture's width-to-height ratio from Misc.getTextureRatio, so the arrow keeps its shape
        // on any screen.
        w = 100 * Positioner.getScaledYX() * Misc.getTextureRatio(Generic.backButtonTexture);
        backButtonImage = Positioner.Image(belowGroup, Generic.backButtonTexture,
                w, 100, 50, 780, Scaling.stretch);
        backButtonImage.image.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The on-screen button passes false, so leaving from the main menu also tells Back
                // the online entry is handled.
                backButton(false);
            }
        });

        onlineFriend = new Group();
        onlineWaiting = new Group();
        onlineMenu = new Group();
        onlineBetLevel = new Group();
        onlineAddFriend = new Group();
        onlineGameMode = new Group();
        onlineWaitingGames = new Group();

        // Pages are added in this order, and scene2d draws later children above earlier ones when
        // two pages are visible during a transition.
        belowGroup.addActor(onlineMenu);
        belowGroup.addActor(onlineFriend);
        belowGroup.addActor(onlineWaiting);
        belowGroup.addActor(onlineBetLevel);
        belowGroup.addActor(onlineAddFriend);
        belowGroup.addActor(onlineGameMode);
        belowGroup.addActor(onlineWaitingGames);

        onlineFriend.setVisible(false);
        onlineWaiting.setVisible(false);
        onlineMenu.setVisible(true);
        onlineBetLevel.setVisible(false);
        onlineAddFriend.setVisible(false);
        onlineGameMode.setVisible(false);
        onlineWaitingGames.setVisible(false);

        // Each builder fills its own group. initFriend also loads the saved friends and builds
        // their table, while initWaitingGames leaves its list empty until updateWaitingGamesTable
        // runs.
        initFriend(onlineFriend);
        initBetLevel(onlineBetLevel);
        initAddFriend(onlineAddFriend);
        initMainMenu(onlineMenu);
        initWaiting(onlineWaiting);
        initWaitingGames(onlineWaitingGames);

        // The hardware back key reaches backButton with fromBackKey true. That flag changes only
        // the Back bookkeeping, not which page comes next.
        Back.register(ONLINE_BACK_STRING, new Runnable() {
            @Override
            public void run() {
                backButton(true);
            }
        });
    }

    /**
     * Steps back one page according to activeMenu: the main online menu returns to the app's main
     * group, and each sub-page returns to its parent. At the main menu, only the on-screen button
     * calls Back.backHandled. In the sub-pages, only a back-key press calls Back.putBack with the
     * same key. Every branch calls Back.enableBackAfter(1.5f) next to its transition.
     */
    static private void backButton(boolean fromBackKey) {
        if (activeMenu == ONLINE_MAIN_MENU) {
            if (!fromBackKey) {
                Back.backHandled(ONLINE_BACK_STRING);
            }
            PageTransition.transtion(Main.onlineGroup, Main.mainGroup, 0.5f, 0.3f, new Runnable() {
                @Override
                public void run() {
                    // MainMenu.menuOpened runs 0.6 s after the transition's completion callback,
                    // not when the transition starts.
                    Timer.schedule(new Timer.Task() {
                        @Override
                        public void run() {
                            MainMenu.menuOpened();
                        }
                    }, 0.6f);
                }
            });
            Back.enableBackAfter(1.5f);
        } else if (activeMenu == ONLINE_FRIEND_SELECT) {
            if (fromBackKey) {
                Back.putBack(ONLINE_BACK_STRING);
            }
            Back.enableBackAfter(1.5f);
            PageTransition.transtion(onlineFriend, onlineMenu, 0.5f, 0.3f, new Runnable() {
                @Override
                public void run() {
                    activeMenu = ONLINE_MAIN_MENU;
                }
            });
        } else if (activeMenu == ONLINE_FRIEND_ADD) {
            if (fromBackKey) {
                Back.putBack(ONLINE_BACK_STRING);
            }
            Back.enableBackAfter(1.5f);
            PageTransition.transtion(onlineAddFriend, onlineFriend, 0.5f, 0.3f, new Runnable() {
                @Override
                public void run() {
                    activeMenu = ONLINE_FRIEND_SELECT;
                }
            });
        } else if (activeMenu == ONLINE_BET_LEVEL_FRIEND) {
            if (fromBackKey) {
                Back.putBack(ONLINE_BACK_STRING);
            }
            Back.enableBackAfter(1.5f);
            PageTransition.transtion(onlineBetLevel, onlineFriend, 0.5f, 0.3f, new Runnable() {
                @Override
                public void run() {
                    activeMenu = ONLINE_FRIEND_SELECT;
                }
            });
        } else if (activeMenu == ONLINE_BET_LEVEL_RANDOM) {
            if (fromBackKey) {
                Back.putBack(ONLINE_BACK_STRING);
            }
            Back.enableBackAfter(1.5f);
            PageTransition.transtion(onlineBetLevel, onlineMenu, 0.5f, 0.3f, new Runnable() {
                @Override
                public void run() {
                    activeMenu = ONLINE_MAIN_MENU;
                }
            });
        } else if (activeMenu == ONLINE_GAME_MODE) {
            if (fromBackKey) {
                Back.putBack(ONLINE_BACK_STRING);
            }
            Back.enableBackAfter(1.5f);
            PageTransition.transtion(onlineGameMode, onlineBetLevel, 0.5f, 0.3f, new Runnable() {
                @Override
                public void run() {
                    // Leaving the game-mode page restores the stake-page value that matches how it
                    // was reached, so a further back press goes to the friend list or to the main
                    // menu.
                    activeMenu = playWithFriend ? ONLINE_BET_LEVEL_FRIEND : ONLINE_BET_LEVEL_RANDOM;
                }
            });
        } else if (activeMenu == ONLINE_WAITING) {
            if (fromBackKey) {
                Back.putBack(ONLINE_BACK_STRING);
            }
            Back.enableBackAfter(1.5f);
            // The result texts and the win/lose face are cleared in the completion callback, so
            // they stay on screen while the page slides out; the play-again buttons below are
            // hidden at once.
            PageTransition.transtion(onlineWaiting, onlineMenu, 0.5f, 0.3f, new Runnable() {
                @Override
                public void run() {
                    extraInfoText.setText("");
                    opponentNameText.setText("");
                    activeMenu = ONLINE_MAIN_MENU;
                    showFace(false, false);
                }
            });
            // Queued messages are checked 1.3 s after the page change starts.
            Timer.schedule(new Timer.Task() {
                @Override
                public void run() {
                    MessageDialog.checkOrderedMessages();
                }
            }, 1.3f);
            playAgainGroup.setVisible(false);
            randomPlayAgainGroup.setVisible(false);
            randomRandomAgainGroup.setVisible(false);
        } else if (activeMenu == ONLINE_WAITING_GAMES) {
            if (fromBackKey) {
                Back.putBack(ONLINE_BACK_STRING);
            }
            Back.enableBackAfter(1.5f);
            PageTransition.transtion(onlineWaitingGames, onlineMenu, 0.5f, 0.3f, new Runnable() {
                @Override
                public void run() {
                    activeMenu = ONLINE_MAIN_MENU;
                }
            });
        }
    }

    /**
     * Clears Gamer's reload-after-online flag and asks UserInfo for a full reload of the user's
     * data.
     */
    public static void checkForReload() {
        Gamer.reloadAfterOnlineGame = false;
        UserInfo.reloadInfo(true);
        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
            }
        }, 1.3f);
    }

    /**
     * Builds the main online page: the diamond counter that opens the store, two reward buttons,
     * and three long buttons for friend play, random play and the list of waiting matches. The
     * long buttons attach their listeners to the label, which covers 750 of the 800-unit image
     * beneath it.
     */
    private static void initMainMenu(Group gr) {
        float iconSize = 30 * Positioner.getScaledYX();

        // The empty-point image is the store button. The plus icon and the diamond label drawn
        // over it are made untouchable, so taps on them fall through to this image.
        Positioner.Image(gr, Generic.emptyPointTexture, 350, 80, 325, 130, Scaling.stretch).image.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Store.openStore(null);
            }
        });

        Texture tex = Generic.getTexture("plus.png");
        float w = 50 * Positioner.getScaledYX();
        // The plus icon is right-aligned to x = 670 by subtracting its aspect-corrected width.
        Positioner.Image(gr, tex, w, 50, 670 - w, 145, Scaling.stretch).image.setTouchable(Touchable.disabled);

        diamondInfo = new LabelImage(gr, 300, 40, 350, 150, Generic.font_1_20, 25, Color.WHITE,
                Generic.diamondTexture, iconSize, 30, Scaling.fit);
        diamondInfo.setText(String.valueOf(PrefManager.getDiamond()));
        diamondInfo.label.label.setTouchable(Touchable.disabled);
        diamondInfo.image.image.setTouchable(Touchable.disabled);

        Texture dtex = Generic.getTexture("diamondvideo.png");
        // dw is the aspect-corrected width, right-aligned to x = 950. The origin is set to the
        // image centre so any scaling applied to it grows from the middle.
        float dw = 117.02857f * Positioner.getScaledYX();
        giftDiamondImage = Positioner.Image(gr, dtex, dw, 117.02857f, 950 - dw, 771.4857f, Scaling.stretch);
        giftDiamondImage.image.setOrigin(Positioner.getScaledX(dw / 2), Positioner.getScaledY(117.02857f / 2));
        giftDiamondImage.image.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Gamer.giftVideo(2);
            }
        });

        float haddSize = 89.04347f * Positioner.getScaledYX();
        // The hint reward button is centred on x = 500 by subtracting half its aspect-corrected
        // width, and its origin is likewise its centre.
        giftHintImage = Positioner.Image(gr, Generic.addHintTexture, haddSize, 89.04347f, 500 - haddSize / 2, 785.4783f, Scaling.stretch);
        giftHintImage.image.setOrigin(Positioner.getScaledX(haddSize / 2), Positioner.getScaledY(89.04347f / 2));
        giftHintImage.image.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Gamer.giftHint(4);
            }
        });

        Positioner.Image(gr, Generic.longButtonTexture, 800, 80, 100, 320, Scaling.stretch);
        Positioner.Label(gr, Generic.font_1_20, "Arkadaşınla Oyna", 750, 80, 125, 320, 30, Align.center, Color.WHITE).label.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Friend play starts with an empty nickname field and keyboard buffer. The
                // add-friend help check runs 1.5 s later, after the page change has begun.
                nicknameLabel.setText("");
                keyboard.clearText();
                PageTransition.transtion(onlineMenu, onlineFriend, 0.5f, 0.3f, null);
                Back.enableBackAfter(1.5f);
                activeMenu = ONLINE_FRIEND_SELECT;
                Timer.schedule(new Timer.Task() {
                    @Override
                    public void run() {
                        HelpChecker.checkForHelp(HelpChecker.ADD_FRIEND_HELP_CHECK);
                    }
                }, 1.5f);
            }
        });

        Positioner.Image(gr, Generic.longButtonTexture, 800, 80, 100, 480, Scaling.stretch);
        Positioner.Label(gr, Generic.font_1_20, "Rastgele Birisiyle Oyna", 750, 80, 125, 480, 30, Align.center, Color.WHITE).label.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Random play puts the random sentinel into opponentName and opponentID and sets
                // the waiting texts. It then resets the tiles and restores the saved stake if it
                // is still affordable. clearSelection has to run before checkForSelectedBet,
                // because it sets selectedBet back to -1 and would wipe the restored choice.
                PageTransition.transtion(onlineMenu, onlineBetLevel, 0.5f, 0.3f, null);
                Back.enableBackAfter(1.5f);
                activeMenu = ONLINE_BET_LEVEL_RANDOM;
                betWithText.setText("Rastgele Oyuncu");
                waitForText = "Rastgele bir oyuncu bekleniyor";
                opponentName = "ran_dom";
                opponentID = 1000000000;
                clearSelection();
                checkForSelectedBet();
                playWithFriend = false;

                Timer.schedule(new Timer.Task() {
                    @Override
                    public void run() {
                        checkSelectedBetHelp();
                    }
                }, 1.3f);
            }
        });

        Positioner.Image(gr, Generic.longButtonTexture, 800, 80, 100, 640, Scaling.stretch);
        Positioner.Label(gr, Generic.font_1_20, "Bekleyen Oyunlarım", 750, 80, 125, 640, 30, Align.center, Color.WHITE).label.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                PageTransition.transtion(onlineMenu, onlineWaitingGames, 0.5f, 0.3f, null);
                Back.enableBackAfter(1.5f);
                activeMenu = ONLINE_WAITING_GAMES;
                // getRows counts the rows that the last updateWaitingGamesTable call added.
                // Without rows, UserInfo reloads its data instead of running the help check.
                if (waitingGamesTable.getRows() > 0) {
                    Timer.schedule(new Timer.Task() {
                        @Override
                        public void run() {
                            HelpChecker.checkForHelp(HelpChecker.PLAY_WAITING_HELP_CHECK);
                        }
                    }, 1.5f);
                } else {
                    UserInfo.reloadInfo(true);
                }
            }
        });
    }

    /**
     * Creates the warning icon on the first call, with an endless pulse from 1.1 to 0.9 scale
     * around its centre, and then only toggles its visibility. It sits at the left end of the
     * waiting-games button, which is drawn at y 640.
     */
    static private void showWaitingWarning(boolean visible) {
        if (waitingWarningImage == null) {
            float w = 45 * Positioner.getScaledYX();
            waitingWarningImage = Positioner.Image(onlineMenu, Generic.warningTexture, w, 45, 110, 643, Scaling.fit);
            waitingWarningImage.image.setOrigin(Positioner.getScaledX(w / 2), Positioner.getScaledY(45f / 2));
            waitingWarningImage.image.addAction(Actions.forever(Actions.sequence(Actions.scaleTo(1.1f, 1.1f, 0.5f, Interpolation.sineOut),
                    Actions.scaleTo(0.9f, 0.9f, 0.5f, Interpolation.sineOut))));
            waitingWarningImage.image.setVisible(false);
        }
        waitingWarningImage.setVisible(visible);
    }

    /**
     * While the winnerGetsAll preference is 0, the hint label blinks in a loop: fade out 0.5 s,
     * fade in 0.5 s, pause 1 s. Alpha is reset to 1 and old actions are cleared first, so a blink
     * stopped mid-fade does not leave the label half transparent. The label is only created if
     * that preference was 0 when initBetLevel ran.
     */
    private static void checkSelectedBetHelp() {
        if (PrefManager.GetPrefInt("winnerGetsAll", 0) == 0) {
            winnerGetsAllText.label.getColor().a = 1;
            winnerGetsAllText.label.clearActions();
            winnerGetsAllText.label.addAction(Actions.forever(Actions.sequence(Actions.fadeOut(0.5f, Interpolation.exp10In), Actions.fadeIn(0.5f, Interpolation.exp10Out),
                    Actions.delay(1.0f))));
            winnerGetsAllText.setVisible(true);
        } else if (winnerGetsAllText != null) {
            winnerGetsAllText.setVisible(false);
            winnerGetsAllText.label.clearActions();
        }
    }

    /**
     * Builds a page choosing between an instant game, which waits on the server through
     * getOnlineData, and a remote game started at once with startNewMatch. It fills only the group
     * it is given.
     */
    private static void initGameMode(Group group) {
        Positioner.Label(group, Generic.font_1_20, "Karşılaşma Şekli", 750, 40, 125, 30, 40, Align.center, Color.WHITE);

        Positioner.Image(group, Generic.longButtonTexture, 800, 80, 100, 320, Scaling.stretch);
        Positioner.Label(group, Generic.font_1_20, "Anlık Oyun", 750, 80, 125, 320, 30, Align.center, Color.WHITE).label.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Back is disabled while connecting. getOnlineData is delayed 1.3 s, and
                // activeMenu becomes ONLINE_WAITING when the transition finishes.
                showBackImage(false);
                waitingText.setText("Sunucuya Bağlanılıyor");
                Timer.schedule(new Timer.Task() {
                    @Override
                    public void run() {
                        getOnlineData();
                    }
                }, 1.3f);
                PageTransition.transtion(onlineGameMode, onlineWaiting, 0.5f, 0.3f, new Runnable() {
                    @Override
                    public void run() {
                        activeMenu = ONLINE_WAITING;
                    }
                });
            }
        });

        Positioner.Image(group, Generic.longButtonTexture, 800, 80, 100, 500, Scaling.stretch);
        Positioner.Label(group, Generic.font_1_20, "Uzak Oyun", 750, 80, 125, 500, 30, Align.center, Color.WHITE).label.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                startNewMatch(false);
            }
        });
    }

    /**
     * Text for the waiting page, used twice per search. getOnlineData first shows it as the
     * "waiting for" message, then replaces it with the "nobody came" message that the end of the
     * countdown shows.
     */
    private static String waitForText;
    /**
     * Frame rectangle of the countdown bar in layout units; showProgress places the inner bar
     * relative to these four values.
     */
    private static float progressWidth = 800f;
    private static float progressHeight = 60f;
    private static float progressLeft = 100f;
    private static float progressTop = 600f;
    private static boolean isProgressBarVisible = false;

    /**
     * Builds the waiting page: status and info texts, the blinking do-not-leave warning, the
     * countdown bar, the win/lose images and three pulsing play-again buttons. Apart from the
     * status texts, everything starts hidden and is shown by the match flows.
     */
    private static void initWaiting(Group group) {
        waitingText = Positioner.Label(group, Generic.font_1_20, "Sunucuya Bağlanılıyor", 900, 150, 50, 300, 40, Align.center,
                Color.WHITE, false);
        waitingText.label.setWrap(true);
        // The extra info text spans the full 1000-unit width and wraps, aligned to its top edge.
        extraInfoText = Positioner.Label(group, Generic.font_bold, "", 1000, 100, 0, 610, 30, Align.center | Align.top, Color.WHITE, false);
        opponentNameText = Positioner.Label(group, Generic.font_bold, "", 700, 40, 150, 550, 35, Align.center, Color.RED);
        extraInfoText.label.setWrap(true);

        dontLeaveText = Positioner.Label(group, Generic.font_1_20, "Bekleme süresi dolmadan oyundan çıkarsanız " +
                "kaybetmiş sayılırsınız", 700, 50, 150, 750, 15, Align.center, Color.CYAN, false);
        dontLeaveText.label.setWrap(true);

        // The inner bar starts as a 100 x 100 placeholder at the origin; showProgress resizes and
        // moves it on every call.
        progressImage = Positioner.Image(group, "progress.png", progressWidth, progressHeight,
                progressLeft, progressTop, Scaling.stretch);
        barInsideImage = Positioner.Image(group, "barinside.png", 100, 100, 0, 0, Scaling.stretch);
        barInsideImage.image.setVisible(false);
        progressImage.image.setVisible(false);
        dontLeaveText.label.setVisible(false);

        // Face and text images start with an empty texture; showFace loads the real textures and
        // swaps them in.
        faceImage = Positioner.Image(group, Generic.emptyTexture, 1000, 350, 0, 20, Scaling.fit);
        winlostTextImage = Positioner.Image(group, Generic.emptyTexture, 1000, 100, 0, 400, Scaling.fit);

        faceImage.image.setVisible(false);
        winlostTextImage.image.setVisible(false);

        playAgainGroup = new Group();
        Positioner.setPositionGroup(playAgainGroup, 300, 100, 650, 780);
        playAgainGroup.setOrigin(Positioner.getScaledX(150), Positioner.getScaledY(50));
        Positioner.Image(playAgainGroup, Generic.emptyButtonTexture, 300, 80, 0, 910, Scaling.stretch).image.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The stake check uses the selectedBet left over from the finished match. Without
                // enough diamonds, only a message is shown and nothing is sent.
                if (PrefManager.getDiamond() < levelDiamonds[selectedBet]) {
                    MessageDialog.showMessage(String.valueOf(levelDiamonds[selectedBet])+" Elmasınız Yok.");
                } else {
                    // A stored waiting match with this opponent at this stake is joined through
                    // its matchIndex; without one, a new remote match is created.
                    PrefManager.MatchData data = PrefManager.getWaitingMatchWithUser(opponentID, selectedBet);
                    if (data != null) {
                        matchID = data.matchIndex;
                        startWaitingMatch(false);
                    } else {
                        startNewMatch(false);
                    }
                }
            }
        });
        // The label is untouchable so taps reach the button image under it.
        Positioner.Label(playAgainGroup, Generic.font_1_20, "TEKRAR OYNA", 250, 80, 25, 910, 25, Align.center, Color.WHITE).label.setTouchable(Touchable.disabled);
        group.addActor(playAgainGroup);
        // Endless pulse between 103% and 97%, scaling around the origin set at the group's centre
        // (150, 50 of its 300 x 100).
        playAgainGroup.addAction(
                Actions.forever(
                        Actions.sequence(
                                Actions.scaleTo(1.03f, 1.03f, 1, Interpolation.sineOut),
                                Actions.scaleTo(0.97f, 0.97f, 1, Interpolation.sineOut))));
        playAgainGroup.setVisible(false);

        randomPlayAgainGroup = new Group();
        Positioner.setPositionGroup(randomPlayAgainGroup, 240, 100, 380, 780);
        randomPlayAgainGroup.setOrigin(Positioner.getScaledX(120), Positioner.getScaledY(50));
        Positioner.Image(randomPlayAgainGroup, Generic.emptyButtonTexture, 240, 80, 0, 910, Scaling.stretch).image.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (PrefManager.getDiamond() < levelDiamonds[selectedBet]) {
                    MessageDialog.showMessage(String.valueOf(levelDiamonds[selectedBet])+" Elmasınız Yok.");
                } else {
                    // Offers a remote match against the player just met in a random game. On yes,
                    // both random buttons are hidden, opponentName takes the matched name, and
                    // startNewMatch runs.
                    MessageDialog.showYesNoDialog(onlineOpponentName, "ile karşılıklı oyun", "başlatmak istiyor musunuz?", new Runnable() {
                        @Override
                        public void run() {
                            randomPlayAgainGroup.setVisible(false);
                            randomRandomAgainGroup.setVisible(false);
                            opponentName = onlineOpponentName;
                            startNewMatch(false);
                        }
                    }, null);
                }
            }
        });
        MyLabel lbl = Positioner.Label(randomPlayAgainGroup, Generic.font_1_20, "TEKRAR OYNA", 190, 80, 25, 910, 15, Align.center, Color.WHITE, false);
        lbl.label.setWrap(true);
        lbl.label.setTouchable(Touchable.disabled);
        group.addActor(randomPlayAgainGroup);
        randomPlayAgainGroup.addAction(
                Actions.forever(
                        Actions.sequence(
                                Actions.scaleTo(1.03f, 1.03f, 1, Interpolation.sineOut),
                                Actions.scaleTo(0.97f, 0.97f, 1, Interpolation.sineOut))));
        randomPlayAgainGroup.setVisible(false);

        randomRandomAgainGroup = new Group();
        Positioner.setPositionGroup(randomRandomAgainGroup, 240, 100, 710, 780);
        randomRandomAgainGroup.setOrigin(Positioner.getScaledX(120), Positioner.getScaledY(50));
        Positioner.Image(randomRandomAgainGroup, Generic.emptyButtonTexture, 240, 80, 0, 910, Scaling.stretch).image.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (PrefManager.getDiamond() < levelDiamonds[selectedBet]) {
                    MessageDialog.showMessage(String.valueOf(levelDiamonds[selectedBet])+" Elmasınız Yok.");
                } else {
                    // Starts another random search without leaving the page. Both buttons are
                    // hidden and back is disabled, and getOnlineData runs 1.3 s later.
                    randomPlayAgainGroup.setVisible(false);
                    randomRandomAgainGroup.setVisible(false);
                    showBackImage(false);
                    // Has to be reset here, because the previous getOnlineData left the "no player
                    // found" text in waitForText.
                    waitForText = "Rastgele bir oyuncu bekleniyor";
                    Timer.schedule(new Timer.Task() {
                        @Override
                        public void run() {
                            getOnlineData();
                        }
                    }, 1.3f);
                    // A transition from the waiting page to itself; its callback resets the
                    // status, info texts and face while the search is already scheduled.
                    PageTransition.transtion(onlineWaiting, onlineWaiting, 0.5f, 0.3f, new Runnable() {
                        @Override
                        public void run() {
                            waitingText.setText("Sunucuya Bağlanılıyor");
                            extraInfoText.setText("");
                            opponentNameText.setText("");
                            showFace(false, false);
                        }
                    });
                }
            }
        });
        lbl = Positioner.Label(randomRandomAgainGroup, Generic.font_1_20, "TEKRAR RASTGELE", 190, 80, 25, 910, 15, Align.center, Color.WHITE, false);
        lbl.label.setWrap(true);
        lbl.label.setTouchable(Touchable.disabled);
        group.addActor(randomRandomAgainGroup);
        randomRandomAgainGroup.addAction(
                Actions.forever(
                        Actions.sequence(
                                Actions.scaleTo(1.03f, 1.03f, 1, Interpolation.sineOut),
                                Actions.scaleTo(0.97f, 0.97f, 1, Interpolation.sineOut))));
        randomRandomAgainGroup.setVisible(false);
    }

    /**
     * Loads the four win/lose textures on the first call, detected by faceWinTexture being null,
     * and keeps them in Generic for later calls. With show false both images are only hidden; the
     * textures are swapped only when showing, picking the win or lose pair from won.
     */
    public static void showFace(boolean won, boolean show) {
        if (Generic.faceWinTexture == null) {
            Generic.faceWinTexture = new Texture("facewin.png");
            Generic.faceLostTexture = new Texture("facelost.png");
            Generic.textWinTexture = new Texture("textwin.png");
            Generic.textLostTexture = new Texture("textlost.png");
        }
        faceImage.image.setVisible(show);
        winlostTextImage.image.setVisible(show);
        if (show) {
            if (won) {
                faceImage.setImage(Generic.faceWinTexture);
                winlostTextImage.setImage(Generic.textWinTexture);
            } else {
                faceImage.setImage(Generic.faceLostTexture);
                winlostTextImage.setImage(Generic.textLostTexture);
            }
        }
    }

    /**
     * Shows the do-not-leave warning blinking in a loop of 2.5 s steady, 0.5 s fade out and 0.5 s
     * fade in. Alpha is reset to 1 before restarting, because clearing actions mid-fade would
     * otherwise leave it partly transparent. Hiding also clears the loop.
     */
    private static void showDontLeave(boolean show) {
        if (show) {
            dontLeaveText.label.setVisible(true);
            dontLeaveText.label.getColor().a = 1f;
            dontLeaveText.label.clearActions();
            dontLeaveText.label.addAction(Actions.forever(Actions.sequence(Actions.delay(2.5f), Actions.fadeOut(0.5f, Interpolation.exp10In), Actions.fadeIn(0.5f, Interpolation.exp10Out))));
        } else {
            dontLeaveText.label.setVisible(false);
            dontLeaveText.label.clearActions();
        }
    }

    /**
     * Adds the selected stake times up to the stored diamonds: up -1 takes the stake and up 1
     * returns it. With selectedBet 2 and up -1, val is 25 * -1 = -25. Only a positive change
     * checks the diamond achievement, using the value addDiamond returns. Gamer's diamond display
     * is refreshed either way, and withAnimation shows the change through AchShow.
     */
    public static void changeDiamond(int up, boolean withAnimation) {
        int val = levelDiamonds[selectedBet] * up;
        int dm = PrefManager.addDiamond(val);
        if (up > 0) {
            Achievements.checkAchievement(AchDefs.ACHI_DIAMONDS_LEVEL, dm);
        }
        Gamer.updateDiamonds();
        if (withAnimation) {
            AchShow.showDiamond(val, 2);
        }
    }

    /**
     * Starts the wait countdown at 100%. Every 0.2 s the bar loses 0.5 points, so an uninterrupted
     * run takes 200 ticks, 40 s. At zero the task cancels itself and shows the "nobody came" text.
     * It also re-enables back, hides the warning, refunds the stake, clears waitingForOpponent and
     * offers another random search.
     */
    private static void startPercentageTimer() {
        currentPercentage = 100;
        showProgress(currentPercentage, true);
        if (percentageTimer != null) {
            percentageTimer.cancel();
        }
        percentageTimer = Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                // The zero tick returns before the redraw below, so the bar that was just hidden
                // is not shown again.
                if (currentPercentage > 0) {
                    currentPercentage -= 0.5f;
                    if (currentPercentage <= 0) {
                        currentPercentage = 0;
                        showProgress(0, false);
                        percentageTimer.cancel();
                        waitingText.setText(waitForText);
                        showBackImage(true);
                        showDontLeave(false);
                        // The refund comes before waitingForOpponent is cleared. From then on,
                        // getOnlineData's callbacks drop a late server reply instead of refunding
                        // again.
                        changeDiamond(1, true);
                        waitingForOpponent = false;
                        randomRandomAgainGroup.setVisible(true);
                        return;
                    }
                }
                showProgress(currentPercentage, true);
            }
        }, 0.2f, 0.2f);
    }

    private static float currentPercentage;

    /**
     * Hides or shows the on-screen back button and switches the back key to match, so both ways
     * out are blocked together while a request is running.
     */
    private static void showBackImage(boolean show) {
        backButtonImage.image.setVisible(show);
        Back.enableBack(show);
    }

    /**
     * Cancels the countdown. If the bar is showing, it is drawn empty and then hidden 0.5 s later.
     */
    private static void stopProgressTimer() {
        if (percentageTimer != null) {
            percentageTimer.cancel();
        }
        if (isProgressBarVisible) {
            showProgress(0, true);
            Timer.schedule(new Timer.Task() {
                @Override
                public void run() {
                    showProgress(0, false);
                }
            }, 0.5f);
        }
    }

    /**
     * Used after a NOMATCH reply. Replaces the normal countdown with one that drains 2.5 points
     * every 0.1 s; from 60% that is 24 ticks, 2.4 s. The first tick that finds the bar at zero
     * refunds the stake, shows the "nobody came" text, re-enables back, offers another random
     * search and cancels the task.
     */
    private static void quickFinishProgress() {
        if (percentageTimer != null) {
            percentageTimer.cancel();
        }
        percentageTimer = Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                if (currentPercentage > 0) {
                    currentPercentage -= 2.5f;
                    if (currentPercentage < 0) {
                        currentPercentage = 0;
                    }
                    showProgress(currentPercentage, true);
                } else {
                    changeDiamond(1, true);
                    showDontLeave(false);
                    showProgress(0, false);
                    percentageTimer.cancel();
                    waitingText.setText(waitForText);
                    showBackImage(true);
                    randomRandomAgainGroup.setVisible(true);
                }
            }
        }, 0.1f, 0.1f);
    }

    /**
     * Shows or hides the frame and inner bar, and records the state in isProgressBarVisible for
     * stopProgressTimer. The inner bar's size and offset are fixed fractions of the frame: 197/229
     * of its width times per/100, starting 15/229 in, and 10/31 of its height, starting 10/31
     * down. With per = 50 and the default 800 x 60 frame at (100, 600), it is about 344.1 wide and
     * 19.4 high, at about (152.4, 619.4).
     */
    private static void showProgress(float per, boolean show) {
        isProgressBarVisible = show;
        if (show) {
            barInsideImage.image.setVisible(true);
            progressImage.image.setVisible(true);
            Positioner.setPositionImage(barInsideImage, progressWidth * 197f / 229f * per / 100, progressHeight * 10f / 31f, progressLeft + progressWidth * 15f / 229f, progressTop + progressHeight * 10f / 31f);
        } else {
            barInsideImage.image.setVisible(false);
            progressImage.image.setVisible(false);
        }
    }

    /**
     * Builds the friend page: frame, separators, titles, an add-friend button and a scrolling
     * friend table loaded from preferences. friendsTable holds the rows, and mainTable is the
     * positioned holder that updateFriendsTable fills with a ScrollPane around friendsTable.
     */
    private static void initFriend(Group belowGroup) {
        Positioner.Image(belowGroup, Generic.tableTexture, 800, 640, 100, 100, Scaling.stretch);
        Positioner.Image(belowGroup, Generic.barTexture, 800, 3, 100, 160, Scaling.stretch);
        Positioner.Image(belowGroup, Generic.barTexture, 800, 3, 100, 650, Scaling.stretch);

        Positioner.Label(belowGroup, Generic.font_1_20, "Oynayacağınız Arkadaşınızı Seçin", 900, 50, 50, 20, 40, Align.center, Color.WHITE);
        Positioner.Label(belowGroup, Generic.font_1_20, "Arkadaş Listeniz", 700, 20, 150, 120, 20, Align.center, Color.WHITE);

        Positioner.Image(belowGroup, Generic.emptyButtonTexture, 250, 60, 600, 665, Scaling.stretch).image.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                openAddFriend();
            }
        });

        Positioner.Label(belowGroup, Generic.font_1_20, "Arkadaş Ekle", 200, 20, 625, 685, 20, Align.center, Color.WHITE).label.setTouchable(Touchable.disabled);

        friendsTable = Positioner.createTable(700, 450);
        mainTable = Positioner.createTable(700, 450, 150, 180);

        loadFriends();
        updateFriendsTable();

        belowGroup.addActor(mainTable);
    }

    /**
     * Opens the add-friend page from the friend list, with the nickname label and keyboard buffer
     * emptied.
     */
    public static void openAddFriend() {
        PageTransition.transtion(onlineFriend, onlineAddFriend, 0.5f, 0.3f, null);
        Back.enableBackAfter(1.5f);
        activeMenu = ONLINE_FRIEND_ADD;
        nicknameLabel.setText("");
        keyboard.clearText();
    }

    /**
     * Rebuilds both tables from friends on every call, one row per friend: the name, which picks
     * that friend as opponent, and a remove button. A new ScrollPane is made each time with
     * horizontal scrolling disabled. The name cell takes 700 - 10 - btnW units so the row fills
     * the 700-wide table.
     */
    private static void updateFriendsTable() {
        friendsTable.clear();
        mainTable.clear();
        int count = friends.size();
        float btnW = 40 * Positioner.getScaledYX();
        btnW = btnW * Misc.getTextureRatio(Generic.minusButtonTexture);
        for (int i = 0; i < count; i++) {
            final FriendData fr = friends.get(i);
            MyLabel nlabel = Positioner.Label(null, Generic.font_1_20, fr.name, 600, 60, 0, 0, 30, Align.left, Color.WHITE);
            nlabel.label.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // Choosing a friend sets the opponent fields and both texts, then resets the
                    // tiles and restores the saved stake, in the same order as the random button.
                    opponentName = fr.name;
                    opponentID = fr.ID;
                    waitForText = opponentName + " bekleniyor";
                    betWithText.setText(opponentName + " ile oyun");
                    PageTransition.transtion(onlineFriend, onlineBetLevel, 0.5f, 0.3f, null);
                    Back.enableBackAfter(1.5f);
                    activeMenu = ONLINE_BET_LEVEL_FRIEND;
                    playWithFriend = true;
                    clearSelection();
                    checkForSelectedBet();
                    Timer.schedule(new Timer.Task() {
                        @Override
                        public void run() {
                            checkSelectedBetHelp();
                        }
                    }, 1.3f);
                }
            });

            MyImage img = Positioner.Image(null, Generic.minusButtonTexture, btnW, 40, 0, 0, Scaling.stretch);
            // which is the friend's position when the table was built. Every add or removal
            // rebuilds the table, so the captured index matches the list when the confirm dialog
            // runs.
            final int which = i;
            img.image.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    MessageDialog.showYesNoDialog("", fr.name + " isimli arkadaşınızı listenizden çıkartmak istiyor musunuz?",
                            "", new Runnable() {
                        @Override
                        public void run() {
                            removeFriend(which);
                        }
                    }, null);
                }
            });

            friendsTable.add(nlabel.label).width(Positioner.getScaledX(700 - 10 - btnW)).height(Positioner.getScaledY(60));
            friendsTable.add(img.image).width(Positioner.getScaledX(btnW)).height(Positioner.getScaledY(40)).row();
        }
        friendsTable.top();
        // The ScrollPane wraps the rows and is sized to the same 700 x 450 as the holder.
        ScrollPane scrollPane = new ScrollPane(friendsTable);
        scrollPane.setScrollingDisabled(true, false);
        mainTable.add(scrollPane).width(Positioner.getScaledX(700)).height(Positioner.getScaledY(450)).row();
    }

    /**
     * Builds the stake page: title, instruction, four diamond tiles, the tick button and the
     * optional winner-gets-all hint. imgHeigth is derived from the fixed 300-unit tile width
     * through the texture ratio and getScaledYX, so the tile keeps its shape. ph, 40% of that
     * height, is the text height and icon size inside each tile.
     */
    private static void initBetLevel(Group belowGroup) {
        float imgWidth = 300f;
        float imgHeigth = imgWidth / (Positioner.getScaledYX() * Misc.getTextureRatio(Generic.emptyPointTexture));
        float ph = 4 * imgHeigth / 10;
        float labIconSize = ph * Positioner.getScaledYX();
        betWithText = Positioner.Label(belowGroup, Generic.font_1_20, "", 900, 50, 50, 50, 50, Align.center, Color.WHITE);
        MyLabel lab0 = new MyLabel(belowGroup, Generic.font_1_20, " ", 800, 150, 100, 650, 30, Align.bottom, Color.WHITE, false);
        lab0.label.setWrap(true);
        lab0.setText("Ortaya Koyacağınız Elmas Miktarını Seçin");

        // Tile layout: index 0 at y 400 in the middle column, and index 1 below it after a 70-unit
        // gap. Index 2 and 3 sit at x 50 and 650, halfway between them, at imgHeigth/2 + 435.
        // Inside each group the image starts at y 1000 - imgHeigth, with the label centred in it.
        friendPointGroups[0] = new Group();
        Positioner.setPositionGroup(friendPointGroups[0], imgWidth, imgHeigth, 350, 400);
        Positioner.Image(friendPointGroups[0], Generic.emptyPointTexture, imgWidth, imgHeigth, 0, 1000 - imgHeigth, Scaling.fit);
        LabelImage lbI = new LabelImage(friendPointGroups[0], imgWidth, ph, 0, 1000 - imgHeigth + (imgHeigth - ph) / 2, Generic.font_1_20, ph, Color.WHITE, Generic.diamondTexture, labIconSize, ph, Scaling.fit);
        lbI.setText(String.valueOf(levelDiamonds[0]));
        lbI.image.image.setTouchable(Touchable.disabled);
        lbI.label.label.setTouchable(Touchable.disabled);

        friendPointGroups[1] = new Group();
        Positioner.setPositionGroup(friendPointGroups[1], imgWidth, imgHeigth, 350, imgHeigth + 400 + 70);
        Positioner.Image(friendPointGroups[1], Generic.emptyPointTexture, imgWidth, imgHeigth, 0, 1000 - imgHeigth, Scaling.fit);
        lbI = new LabelImage(friendPointGroups[1], imgWidth, ph, 0, 1000 - imgHeigth + (imgHeigth - ph) / 2, Generic.font_1_20, ph, Color.WHITE, Generic.diamondTexture, labIconSize, ph, Scaling.fit);
        lbI.setText(String.valueOf(levelDiamonds[1]));
        lbI.image.image.setTouchable(Touchable.disabled);
        lbI.label.label.setTouchable(Touchable.disabled);

        friendPointGroups[2] = new Group();
        Positioner.setPositionGroup(friendPointGroups[2], imgWidth, imgHeigth, 50, imgHeigth / 2 + 400 + 35);
        Positioner.Image(friendPointGroups[2], Generic.emptyPointTexture, imgWidth, imgHeigth, 0, 1000 - imgHeigth, Scaling.fit);
        lbI = new LabelImage(friendPointGroups[2], imgWidth, ph, 0, 1000 - imgHeigth + (imgHeigth - ph) / 2, Generic.font_1_20, ph, Color.WHITE, Generic.diamondTexture, labIconSize, ph, Scaling.fit);
        lbI.setText(String.valueOf(levelDiamonds[2]));
        lbI.image.image.setTouchable(Touchable.disabled);
        lbI.label.label.setTouchable(Touchable.disabled);

        friendPointGroups[3] = new Group();
        Positioner.setPositionGroup(friendPointGroups[3], imgWidth, imgHeigth, 650, imgHeigth / 2 + 400 + 35);
        Positioner.Image(friendPointGroups[3], Generic.emptyPointTexture, imgWidth, imgHeigth, 0, 1000 - imgHeigth, Scaling.fit);
        lbI = new LabelImage(friendPointGroups[3], imgWidth, ph, 0, 1000 - imgHeigth + (imgHeigth - ph) / 2, Generic.font_1_20, ph, Color.WHITE, Generic.diamondTexture, labIconSize, ph, Scaling.fit);
        lbI.setText(String.valueOf(levelDiamonds[3]));
        lbI.image.image.setTouchable(Touchable.disabled);
        lbI.label.label.setTouchable(Touchable.disabled);

        // Each tile's origin is its centre, so the selection pulse scales in place, and its click
        // selects the stake with the same index.
        for (int i = 0; i < friendPointGroups.length; i++) {
            belowGroup.addActor(friendPointGroups[i]);
            friendPointGroups[i].setOrigin(Positioner.getScaledX(150), Positioner.getScaledY(imgHeigth / 2));
            final int which = i;
            friendPointGroups[i].addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    setSelectedBet(which);
                }
            });
        }

        float w = 100 * Positioner.getScaledYX() * Misc.getTextureRatio(Generic.tickTexture);
        nextImage = Positioner.Image(belowGroup, Generic.tickTexture, w, 100, 950 - w, 780, Scaling.stretch);
        nextImage.image.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The tick does nothing until a stake is chosen; clearSelection dims it to 20%
                // alpha to show that.
                if (selectedBet != -1) {
                    if (playWithFriend) {
                        // Friend games join a stored waiting match with this friend at this stake
                        // if there is one; otherwise they create a new remote match.
                        PrefManager.MatchData data = PrefManager.getWaitingMatchWithUser(opponentID, selectedBet);
                        if (data != null) {
                            matchID = data.matchIndex;
                            startWaitingMatch(false);
                        } else {
                            startNewMatch(false);
                        }
                    } else {
                        // For random games, the online help is shown once, with the
                        // onlinehelpinrandom preference recording that it has been shown, and the
                        // search starts when the help closes. Otherwise the search starts at once.
                        if (HelpChecker.isHelpEnabled(HelpChecker.ONLINE_HEADER_HELP_CHECK) &&
                                PrefManager.GetPrefInt("onlinehelpinrandom", 0) == 0) {
                            Help.openHelp(Help.HELP_ONLINE, true, new Runnable() {
                                @Override
                                public void run() {
                                    openWaitingRandomMatch();
                                }
                            });
                            PrefManager.SetPrefInt("onlinehelpinrandom", 1);
                        } else {
                            openWaitingRandomMatch();
                        }
                    }
                }
            }
        });

        // The winner-gets-all hint exists only while that preference is 0; checkSelectedBetHelp
        // shows it later.
        if (PrefManager.GetPrefInt("winnerGetsAll", 0) == 0) {
            winnerGetsAllText = Positioner.Label(belowGroup, Generic.font_1_20, "Kazanan Elmasları Alır", 700, 50, 150, 725, 25, Align.center, Color.CYAN, false);
            winnerGetsAllText.label.setWrap(true);
            winnerGetsAllText.setVisible(false);
        }
    }

    /**
     * Moves from the stake page to the waiting page and starts the random search 1.3 s later. Back
     * is disabled first and is shown again by the request's outcome handlers.
     */
    static private void openWaitingRandomMatch() {
        showBackImage(false);
        waitingText.setText("Sunucuya Bağlanılıyor");
        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                getOnlineData();
            }
        }, 1.3f);
        PageTransition.transtion(onlineBetLevel, onlineWaiting, 0.5f, 0.3f, new Runnable() {
            @Override
            public void run() {
                activeMenu = ONLINE_WAITING;
            }
        });
    }

    /**
     * Builds the add-friend page. A tap on the dashed field opens the on-screen keyboard, every
     * edit copies the typed text into nicknameLabel, and hiding the keyboard runs addFriend. Names
     * are limited to 20 characters.
     */
    private static void initAddFriend(Group group) {
        Positioner.Label(group, "Arkadaşınızın Takma Adı", 800, 50, 100, 330, 40, Align.center, Color.WHITE);
        Positioner.Image(group, "dashline.png", 800, 100, 100, 400, Scaling.stretch).image.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                keyboard.showKeyboard(true);
            }
        });
        nicknameLabel = Positioner.Label(group, "", 750, 50, 125, 420, 50, Align.center, Color.WHITE);
        nicknameLabel.label.setTouchable(Touchable.disabled);

        keyboard = new MyKeyboard();
        keyboard.init(group, new Runnable() {
            @Override
            public void run() {
                nicknameLabel.setText(keyboard.getText());
            }
        });
        keyboard.setOnKeyboardHideAfter(new Runnable() {
            @Override
            public void run() {
                addFriend();
            }
        });
        keyboard.setMaxLength(20);
    }

    /**
     * Requires at least 3 characters once spaces are removed before asking the server. For "a b"
     * that leaves "ab", 2 characters, so only the message is shown. checkAddedName then works on
     * the text with its spaces kept.
     */
    private static void addFriend() {
        String nameWithoutSpaces = keyboard.getText().replace(" ", "");
        if (nameWithoutSpaces.length() > 2) {
            checkAddedName();
        } else {
            MessageDialog.showMessage("İsim en az 3 karakter içermeli");
        }
    }

    /**
     * Stops every tile's pulse, resets its scale, sets selectedBet to -1 and dims the tick to 20%
     * alpha.
     */
    private static void clearSelection() {
        for (int i = 0; i < friendPointGroups.length; i++) {
            friendPointGroups[i].clearActions();
            friendPointGroups[i].setScale(1);
        }
        selectedBet = -1;
        nextImage.image.getColor().a = 0.2f;
    }

    /**
     * Restores the stake saved in the selectedbet preference only if it is still affordable. A
     * saved index 1 (100 diamonds) with 60 diamonds leaves nothing selected.
     */
    private static void checkForSelectedBet() {
        int savedSelection = PrefManager.GetPrefInt("selectedbet", -1);
        if (savedSelection != -1 && PrefManager.getDiamond() >= levelDiamonds[savedSelection]) {
            setSelectedBet(savedSelection);
        }
    }

    /**
     * Tapping the tile that is already selected does nothing. An unaffordable stake only shows a
     * message and keeps the previous choice. An affordable one replaces it, starts the pulse,
     * lights the tick and saves the index for the next visit.
     */
    private static void setSelectedBet(int which) {
        if (selectedBet != which) {
            int diamond = PrefManager.getDiamond();
            if (diamond < levelDiamonds[which]) {
                MessageDialog.showMessage(String.valueOf(levelDiamonds[which])+" Elmasınız Yok.", "Bulmaca çözerek elmas kazanabilirsiniz.", "");
            } else {
                clearSelection();
                selectedBet = which;
                friendPointGroups[which].addAction(Actions.forever(Actions.sequence(
                        Actions.scaleTo(1.1f, 1.1f, 0.5f, Interpolation.sineOut), Actions.scaleTo(0.9f, 0.9f, 0.5f, Interpolation.sineOut))));
                nextImage.image.getColor().a = 1f;
                PrefManager.SetPrefInt("selectedbet", selectedBet);
            }
        }
    }

    /**
     * Writes friendCount and one friend_i / friendIDi pair per entry. After a removal, keys past
     * the new count stay behind, but loadFriends reads only friendCount entries. With 3 friends,
     * removing index 0 saves count 2, the two remaining friends go under 0 and 1, and the friend_2
     * keys are ignored.
     */
    private static void saveFriends() {
        int count = friends.size();
        PrefManager.SetPrefInt("friendCount", count);
        for (int i = 0; i < count; i++) {
            FriendData fr = friends.get(i);
            PrefManager.SetPrefString("friend_" + i, fr.name);
            PrefManager.SetPrefInt("friendID" + i, fr.ID);
        }
    }

    /**
     * Replaces the list with friendCount saved entries; a missing name reads as the empty string
     * and a missing ID as -1.
     */
    private static void loadFriends() {
        int count = PrefManager.GetPrefInt("friendCount", 0);
        friends.clear();
        for (int i = 0; i < count; i++) {
            FriendData fr = new FriendData();
            fr.name = PrefManager.GetPrefString("friend_" + i, "");
            fr.ID = PrefManager.GetPrefInt("friendID" + i, -1);
            friends.add(fr);
        }
    }

    /**
     * Appends, saves and rebuilds the table; checkAddedName screens out duplicates before this is
     * reached.
     */
    private static void addFriend(String name, int ID) {
        FriendData fr = new FriendData();
        fr.name = name;
        fr.ID = ID;
        friends.add(fr);
        saveFriends();
        updateFriendsTable();
    }

    /**
     * index is the position captured in the row's remove button; the later entries shift down one
     * place before saving.
     */
    private static void removeFriend(int index) {
        friends.remove(index);
        saveFriends();
        updateFriendsTable();
    }

    /**
     * Set true by getOnlineData's callbacks when the server answers, fails or times out.
     */
    private static boolean responseFromServer;

    /**
     * Asks the server for an instant match and waits for the opponent. The stake is taken and the
     * countdown started before the request is sent. The reply then starts the game (OK with at
     * least six parts), drains the bar quickly (NOMATCH) or refunds with an error message. The
     * callbacks return early once waitingForOpponent is false, so a reply arriving after the
     * countdown has ended is ignored.
     */
    public static void getOnlineData() {
        HashMap<String, String> par = new HashMap<String, String>();
        // p1 carries an encoded constant that differs between the five kinds of request in this
        // class; p2 to p6 carry the user's name, the opponent's name, both IDs and the stake
        // index.
        par.put("p1", Misc.EncodeID(2400));
        par.put("p2", PrefManager.getUsername());
        par.put("p3", opponentName);
        par.put("p4", Misc.EncodeID(PrefManager.getUserID()));
        par.put("p5", Misc.EncodeID(opponentID));
        par.put("p6", Misc.EncodeID(selectedBet));

        responseFromServer = false;
        // The "waiting for" text is shown before waitForText is swapped below. For an opponent
        // named N, "N bekleniyor" appears now, and "N oyuna gelmedi" appears if the countdown runs
        // out.
        waitingText.setText(waitForText);

        changeDiamond(-1, true);
        if (!responseFromServer) {
            showDontLeave(true);
            startPercentageTimer();
        }
        if (opponentName.equals("ran_dom")) {
            waitForText = "Rastgele oyuncu bulunamadı";
        } else {
            waitForText = opponentName + " oyuna gelmedi";
        }
        waitingForOpponent = true;
        NetCaller.call(new NetInfo("http://word-server.example/word/word.aspx", par, 45) {
            public void onSuccess(Net.HttpResponse httpResponse) {
                responseFromServer = true;
                if (!waitingForOpponent) {
                    return;
                }
                final String str = httpResponse.getResultAsString();
                // OK;;;opponent;;;three puzzles;;;match id
                String[] parts = str.split(";;;");
                // A full reply has at least six ';;;' parts: OK, the opponent's name, three
                // puzzles and the match number. A puzzle is copied into row i - 2 of
                // Gamer.onlinePuzzles only if it splits into exactly 11 '<>' fields; with any
                // other count that row keeps its old content.
                if (parts.length >= 6) {
                    if (parts[0].equals("OK")) {
                        onlineOpponentName = parts[1];
                        for (int i = 2; i < 5; i++) {
                            String[] sParts = parts[i].split("<>");
                            if (sParts.length == 11) {
                                for (int j = 0; j < 11; j++) {
                                    Gamer.onlinePuzzles[i - 2][j] = sParts[j];
                                }
                            }
                        }
                        // The sixth part is read as a decimal match number.
                        matchID = Integer.parseInt(parts[5]);
                        // The page change is posted with Gdx.app.postRunnable so it runs on the
                        // render thread.
                        Gdx.app.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                Back.enableBackAfter(1.5f);
                                Back.putBack(Gamer.GAME_BACK_STRING);
                                PageTransition.transtion(Main.onlineGroup, Main.gameGroup, 0.5f, 0.3f, new Runnable() {
                                    @Override
                                    public void run() {
                                        // Once the game group is in, the waiting page behind it is
                                        // reset. The status text is cleared, the lose face and
                                        // text are set, and back is re-enabled. The countdown, bar
                                        // and warning are stopped, and the game starts in instant
                                        // mode.
                                        waitingText.setText("");
                                        showFace(false, true);
                                        showBackImage(true);
                                        Gamer.opponentNameText.setText(onlineOpponentName);
                                        stopProgressTimer();
                                        showProgress(0, false);
                                        showDontLeave(false);
                                        Gamer.startOnline(Gamer.ONLINE_MODE_INSTANT);
                                        Timer.schedule(new Timer.Task() {
                                            @Override
                                            public void run() {
                                                AchShow.hideDiamond();
                                            }
                                        }, 0.5f);
                                        PrefManager.addOnlinePlay(1);
                                        // Every instant game is counted by addOnlinePlay, but the
                                        // onlinePlayed flag is set only for games against a named
                                        // friend.
                                        if (!opponentName.equals("ran_dom")) {
                                            PrefManager.SetPrefInt("onlinePlayed", 1);
                                        }
                                    }
                                });
                            }
                        });
                    }
                } else {
                    // NOMATCH starts the fast drain, which refunds when the bar empties; any other
                    // reply with fewer than six parts refunds at once and shows an error.
                    if (str.equals("NOMATCH")) {
                        Gdx.app.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                quickFinishProgress();
                            }
                        });
                    } else {
                        changeDiamond(1, true);
                        showDontLeave(false);
                        stopProgressTimer();
                        waitingText.setText("Bir hata oluştu");
                        showBackImage(true);
                    }
                }
                // Cleared after any reply that passed the guard, so the search no longer counts as
                // pending.
                waitingForOpponent = false;
            }

            // Network failure or timeout: refund the stake, stop the bar and warning, show the
            // connection message, re-enable back and offer another random search.
            public void onFail() {
                responseFromServer = true;
                if (!waitingForOpponent) {
                    return;
                }
                changeDiamond(1, true);
                showDontLeave(false);
                stopProgressTimer();
                waitingText.setText("İnternet bağlantınızı kontrol edin");
                showBackImage(true);
                randomRandomAgainGroup.setVisible(true);
                waitingForOpponent = false;
            }

            public void onTimeout() {
                onFail();
            }
        });
    }

    /**
     * Creates a remote match that the opponent plays later. The Wait overlay and disabled back
     * cover the request. On OK, the match is stored locally as ONLINE_PLAYING and the stake is
     * taken. The game then starts in normal mode, on top of a waiting page saying the result comes
     * once the opponent has solved too. No diamonds are taken on any failure path.
     */
    public static void startNewMatch(final boolean willHandleBack) {
        waitingForOpponent = true;
        Wait.show();
        showBackImage(false);
        HashMap<String, String> par = new HashMap<String, String>();
        par.put("p1", Misc.EncodeID(1300));
        par.put("p2", PrefManager.getUsername());
        par.put("p3", opponentName);
        par.put("p4", Misc.EncodeID(PrefManager.getUserID()));
        par.put("p5", Misc.EncodeID(opponentID));
        par.put("p6", Misc.EncodeID(selectedBet));
        NetCaller.call(new NetInfo("http://word-server.example/word/word.aspx", par, 20) {
            @Override
            public void onSuccess(Net.HttpResponse httpResponse) {
                showBackImage(true);
                Wait.hide();
                final String str = httpResponse.getResultAsString();
                String[] parts = str.split(";;;");
                // Reply: OK, the match number, then three puzzles of 11 '<>' fields; at least five
                // parts are required.
                if (parts.length >= 5) {
                    if (parts[0].equals("OK")) {
                        matchID = Integer.parseInt(parts[1]);
                        onlineOpponentName = opponentName;
                        for (int i = 2; i < 5; i++) {
                            String[] sParts = parts[i].split("<>");
                            if (sParts.length == 11) {
                                for (int j = 0; j < 11; j++) {
                                    Gamer.onlinePuzzles[i - 2][j] = sParts[j];
                                }
                            }
                        }
                        Gdx.app.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                // The match is recorded with this user as owner, the opponent's
                                // name and ID, and the stake index, before the stake is deducted.
                                PrefManager.putMatch(matchID, PrefManager.getUserID(), opponentName,
                                        PrefManager.ONLINE_PLAYING, selectedBet, opponentID);

                                Back.enableBackAfter(1.5f);
                                // With willHandleBack true,
                                // UserInfo.handleBacksBeforeStartingOnline runs before the game's
                                // back key is pushed.
                                if (willHandleBack) {
                                    UserInfo.handleBacksBeforeStartingOnline();
                                }
                                Back.putBack(Gamer.GAME_BACK_STRING);
                                changeDiamond(-1, true);
                                PageTransition.transtion(Main.onlineGroup, Main.gameGroup, 0.5f, 0.3f, new Runnable() {
                                    @Override
                                    public void run() {
                                        closeAllForGame();
                                        waitingText.setText("Sonuç rakibiniz de çözdükten sonra belli olacak");
                                        showFace(false, false);
                                        showBackImage(true);
                                        Gamer.opponentNameText.setText(onlineOpponentName);
                                        Gamer.startOnline(Gamer.ONLINE_MODE_NORMAL);
                                        Timer.schedule(new Timer.Task() {
                                            @Override
                                            public void run() {
                                                AchShow.hideDiamond();
                                            }
                                        }, 0.5f);
                                        PrefManager.addOnlinePlay(1);
                                        // Cleared only when the game has started, after the
                                        // transition ends.
                                        waitingForOpponent = false;
                                    }
                                });
                            }
                        });
                    } else {
                        MessageDialog.showMessage("Bir hata oluştu");
                        waitingForOpponent = false;
                    }
                } else {
                    MessageDialog.showMessage("Bir hata oluştu");
                    waitingForOpponent = false;
                }
            }

            @Override
            public void onFail() {
                showBackImage(true);
                Wait.hide();
                waitingForOpponent = false;
                MessageDialog.showMessage("İnternet bağlantınızı kontrol edin");
            }

            @Override
            public void onTimeout() {
                onFail();
            }
        });
    }

    /**
     * Hides the app's main and online groups and every online page except the waiting page. That
     * page is left visible with activeMenu set to ONLINE_WAITING, so it is what the online group
     * shows when made visible again. Gamer.hideExtras is called last.
     */
    private static void closeAllForGame() {
        Main.mainGroup.setVisible(false);
        Main.onlineGroup.setVisible(false);
        onlineMenu.setVisible(false);
        onlineBetLevel.setVisible(false);
        onlineAddFriend.setVisible(false);
        onlineFriend.setVisible(false);
        onlineGameMode.setVisible(false);
        onlineWaitingGames.setVisible(false);
        onlineWaiting.setVisible(true);
        Online.activeMenu = ONLINE_WAITING;
        Gamer.hideExtras();
    }

    /**
     * Joins the match matchID that another player started. The reply must be OK with at least five
     * parts; part 1 is not read here, and parts 2 to 4 are the puzzles. On success, the local
     * match becomes ONLINE_PLAYING, UserInfo.currentMatches is reloaded from PrefManager, and the
     * waiting table is rebuilt with the new state. Then the stake is taken and the game starts in
     * normal mode.
     */
    public static void startWaitingMatch(final boolean willHandleBack) {
        waitingForOpponent = true;
        Wait.show();
        showBackImage(false);
        HashMap<String, String> par = new HashMap<String, String>();
        par.put("p1", Misc.EncodeID(1700));
        par.put("p2", Misc.EncodeID(PrefManager.getUserID()));
        par.put("p3", Misc.EncodeID(matchID));
        NetCaller.call(new NetInfo("http://word-server.example/word/word.aspx", par, 20) {
            @Override
            public void onSuccess(Net.HttpResponse httpResponse) {
                // Back is shown again before the reply is checked, and the Wait overlay is hidden
                // in each branch below.
                showBackImage(true);
                final String str = httpResponse.getResultAsString();
                String[] parts = str.split(";;;");
                if (parts.length >= 5) {
                    if (parts[0].equals("OK")) {
                        Wait.hide();
                        onlineOpponentName = opponentName;
                        for (int i = 2; i < 5; i++) {
                            String[] sParts = parts[i].split("<>");
                            if (sParts.length == 11) {
                                for (int j = 0; j < 11; j++) {
                                    Gamer.onlinePuzzles[i - 2][j] = sParts[j];
                                }
                            }
                        }
                        Gdx.app.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                PrefManager.setMatchState(matchID, PrefManager.ONLINE_PLAYING);
                                UserInfo.currentMatches = PrefManager.getAllMatches();
                                updateWaitingGamesTable();
                                Back.enableBackAfter(1.5f);
                                if (willHandleBack) {
                                    UserInfo.handleBacksBeforeStartingOnline();
                                }
                                Back.putBack(Gamer.GAME_BACK_STRING);
                                // The stake comes from selectedBet, which the waiting-list handler
                                // copies from the match before calling here.
                                changeDiamond(-1, true);
                                PageTransition.transtion(Main.onlineGroup, Main.gameGroup, 0.5f, 0.3f, new Runnable() {
                                    @Override
                                    public void run() {
                                        closeAllForGame();
                                        waitingText.setText("");
                                        showFace(false, false);
                                        showBackImage(true);
                                        Gamer.opponentNameText.setText(onlineOpponentName);
                                        Gamer.startOnline(Gamer.ONLINE_MODE_NORMAL);
                                        Timer.schedule(new Timer.Task() {
                                            @Override
                                            public void run() {
                                                AchShow.hideDiamond();
                                            }
                                        }, 0.5f);
                                        PrefManager.addOnlinePlay(1);
                                        waitingForOpponent = false;
                                    }
                                });
                            }
                        });
                    } else {
                        Wait.hide();
                        waitingForOpponent = false;
                        MessageDialog.showMessage("Bir hata oluştu");
                    }
                } else {
                    Wait.hide();
                    waitingForOpponent = false;
                    MessageDialog.showMessage("Bir hata oluştu");
                }
            }

            @Override
            public void onFail() {
                showBackImage(true);
                Wait.hide();
                waitingForOpponent = false;
                MessageDialog.showMessage("İnternet bağlantınızı kontrol edin");
            }

            @Override
            public void onTimeout() {
                onFail();
            }
        });
    }

    /**
     * Checks the typed name locally, then asks the server for that player. Matching the user's own
     * name, or a listed friend's name (exact, case-sensitive equals), stops with a message before
     * any request. A reply of OK with -1 means no such player. OK with any other number adds the
     * friend with that number as ID, on the render thread. Anything else asks the user to try
     * again.
     */
    public static void checkAddedName() {
        int count = friends.size();
        final String name = keyboard.getText();
        if (name.equals(PrefManager.getUsername())) {
            MessageDialog.showMessage(":) Şakacı. Bu sizsiniz.");
            return;
        }
        for (int i = 0; i < count; i++) {
            FriendData fr = friends.get(i);
            if (fr.name.equals(name)) {
                Wait.hide();
                MessageDialog.showMessage("Bu arkadaşınız zaten listenizde var");
                return;
            }
        }

        // The Wait overlay stays up through the request; each reply branch hides it, and a
        // successful add hides it only after the page change in addedNameCheckOkay.
        Wait.show();
        HashMap<String, String> par = new HashMap<String, String>();
        par.put("p1", Misc.EncodeID(2200));
        par.put("p2", keyboard.getText());
        NetCaller.call(new NetInfo("http://word-server.example/word/word.aspx", par, 5) {
            @Override
            public void onSuccess(Net.HttpResponse httpResponse) {
                String str = httpResponse.getResultAsString();
                String[] parts = str.split(";;;");
                if (parts.length >= 2) {
                    if (parts[0].equals("OK")) {
                        if (parts[1].equals("-1")) {
                            Wait.hide();
                            MessageDialog.showMessage("Bu isimde bir oyuncumuz kayıtlı değil.");
                        } else {
                            // The second part is read as a decimal ID and passed to
                            // addedNameCheckOkay.
                            final int index = Integer.parseInt(parts[1]);
                            Gdx.app.postRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    addedNameCheckOkay(index);
                                }
                            });
                        }
                    } else {
                        Wait.hide();
                        MessageDialog.showMessage("Lütfen tekrar deneyin");
                    }
                } else {
                    Wait.hide();
                    MessageDialog.showMessage("Lütfen tekrar deneyin");
                }
            }

            @Override
            public void onFail() {
                Wait.hide();
                MessageDialog.showMessage("Lütfen internet bağlantınızı kontrol edin");
            }

            @Override
            public void onTimeout() {
                onFail();
            }
        });
    }

    /**
     * Adds the friend at once under the keyboard's current text. After 1 s it hides the Wait
     * overlay and returns to the friend list, and the play-friend help check runs 1.5 s after
     * that.
     */
    private static void addedNameCheckOkay(int index) {
        addFriend(keyboard.getText(), index);
        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                Wait.hide();
                Back.enableBackAfter(1.5f);
                PageTransition.transtion(onlineAddFriend, onlineFriend, 0.5f, 0.3f, new Runnable() {
                    @Override
                    public void run() {
                        activeMenu = ONLINE_FRIEND_SELECT;
                    }
                });
                Timer.schedule(new Timer.Task() {
                    @Override
                    public void run() {
                        HelpChecker.checkForHelp(HelpChecker.PLAY_FRIEND_HELP_CHECK);
                    }
                }, 1.5f);
            }
        }, 1f);
    }

    /**
     * Builds the frame and title of the waiting-matches page. The rows come from
     * updateWaitingGamesTable, which puts a ScrollPane around waitingGamesTable into
     * mainWaitingGamesTable.
     */
    private static void initWaitingGames(Group belowGroup) {
        Positioner.Image(belowGroup, Generic.tableTexture, 900, 640, 50, 100, Scaling.stretch);
        Positioner.Image(belowGroup, Generic.barTexture, 900, 3, 50, 160, Scaling.stretch);

        Positioner.Label(belowGroup, Generic.font_1_20, "Bekleyen Oyunlarım", 700, 25, 150, 120, 25, Align.center, Color.WHITE);
        waitingGamesTable = Positioner.createTable(800, 550);
        mainWaitingGamesTable = Positioner.createTable(800, 550, 100, 180);
        belowGroup.addActor(mainWaitingGamesTable);
    }

    /**
     * Rebuilds the list from UserInfo.currentMatches; a null array gives an empty table. Each
     * listed match gets the owner's name (tap to join), its stake, a diamond icon and a reject
     * button. The warning icons here and in MainMenu are shown exactly when at least one row was
     * added.
     */
    public static void updateWaitingGamesTable() {
        waitingGamesTable.clear();
        mainWaitingGamesTable.clear();
        boolean anyWaiting = false;
        if (UserInfo.currentMatches != null) {
            int count = UserInfo.currentMatches.length;
            float btnSize = 40 * Positioner.getScaledYX();
            for (int i = 0; i < count; i++) {
                // only matches started by others that wait for this user
                if (UserInfo.currentMatches[i] != null &&
                        UserInfo.currentMatches[i].ownerId != PrefManager.getUserID() &&
                        UserInfo.currentMatches[i].state == PrefManager.ONLINE_WAITING) {
                    MyLabel nameLabel = Positioner.Label(null, Generic.font_1_20, UserInfo.currentMatches[i].name, 600, 60, 0, 0, 30, Align.left, Color.WHITE);
                    // which is the slot in UserInfo.currentMatches. The handlers read that slot
                    // again when tapped, so they see the match as stored at that moment.
                    final int which = i;
                    nameLabel.label.addListener(new ClickListener() {
                        @Override
                        public void clicked(InputEvent event, float x, float y) {
                            // Joining is checked against the match's own stake, not the current
                            // selection. The opponent fields and selectedBet are copied from the
                            // match so startWaitingMatch deducts the right amount.
                            int diamond = levelDiamonds[UserInfo.currentMatches[which].betLevel];
                            if (PrefManager.getDiamond() < diamond) {
                                MessageDialog.showMessage(String.valueOf(diamond)+" Elmasınız Yok");
                            } else {
                                opponentName = UserInfo.currentMatches[which].name;
                                opponentID = UserInfo.currentMatches[which].ownerId;
                                matchID = UserInfo.currentMatches[which].matchIndex;
                                selectedBet = UserInfo.currentMatches[which].betLevel;
                                startWaitingMatch(false);
                            }
                        }
                    });
                    // Shows the diamonds of the match's stake index, right-aligned in a 150-unit
                    // cell.
                    MyLabel betLabel = Positioner.Label(null, Generic.font_1_20, String.valueOf(levelDiamonds[UserInfo.currentMatches[i].betLevel]), 150, 30, 0, 0, 30, Align.right, Color.WHITE);
                    MyImage btn = Positioner.Image(null, Generic.minusButtonTexture, btnSize, 40, 0, 0, Scaling.stretch);
                    btn.image.addListener(new ClickListener() {
                        @Override
                        public void clicked(InputEvent event, float x, float y) {
                            // Rejecting asks for confirmation first and then sends the slot's
                            // server match number.
                            MessageDialog.showYesNoDialog("", UserInfo.currentMatches[which].name + " ile olan oyunu reddetmek istiyor musunuz?", "", new Runnable() {
                                @Override
                                public void run() {
                                    reject(UserInfo.currentMatches[which].matchIndex);
                                }
                            }, null);
                        }
                    });
                    MyImage img = Positioner.Image(null, Generic.diamondTexture, btnSize, 40, 0, 0, Scaling.stretch);

                    // Row widths: the name takes 630 - 2 * btnSize, the stake 150, then the
                    // diamond icon with 20 units of right padding, then the reject button.
                    waitingGamesTable.add(nameLabel.label).width(Positioner.getScaledX(630 - 2 * btnSize)).height(Positioner.getScaledY(60));
                    waitingGamesTable.add(betLabel.label).width(Positioner.getScaledX(150)).height(Positioner.getScaledY(60));
                    waitingGamesTable.add(img.image).width(Positioner.getScaledX(btnSize)).height(Positioner.getScaledY(40)).pad(0, 0, 0, Positioner.getScaledX(20));
                    waitingGamesTable.add(btn.image).width(Positioner.getScaledX(btnSize)).height(Positioner.getScaledY(40)).row();
                    anyWaiting = true;
                }
            }
        }
        waitingGamesTable.top();
        ScrollPane scrollPane = new ScrollPane(waitingGamesTable);
        scrollPane.setScrollingDisabled(true, false);
        mainWaitingGamesTable.add(scrollPane).width(Positioner.getScaledX(800)).height(Positioner.getScaledY(550)).row();
        showWaitingWarning(anyWaiting);
        MainMenu.showWaitingWarning(anyWaiting);
    }

    /**
     * Declines a waiting match on the server. Only an exact OK reply removes it. The PrefManager
     * slot found by matchIndex is cleared, the same slot in UserInfo.currentMatches is set to
     * null, and the table is rebuilt on the render thread. The Wait overlay is hidden on every
     * outcome.
     */
    private static void reject(final int matchIndex) {
        Wait.show();
        HashMap<String, String> par = new HashMap<String, String>();
        par.put("p1", Misc.EncodeID(1900));
        par.put("p2", Misc.EncodeID(PrefManager.getUserID()));
        par.put("p3", Misc.EncodeID(matchIndex));
        NetCaller.call(new NetInfo("http://word-server.example/word/word.aspx", par, 4) {
            public void onSuccess(Net.HttpResponse httpResponse) {
                String str = httpResponse.getResultAsString();
                if (str.equals("OK")) {
                    PrefManager.MatchData data = PrefManager.getMatchByIndex(matchIndex);
                    if (data != null) {
                        // data.index is the local storage slot, which is different from the
                        // server's matchIndex used to find it; both PrefManager and
                        // UserInfo.currentMatches are cleared at that slot.
                        PrefManager.clearMatch(data.index);
                        UserInfo.currentMatches[data.index] = null;
                    }
                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            updateWaitingGamesTable();
                        }
                    });
                } else {
                    MessageDialog.showMessage("Bir hata oluştu");
                }
                Wait.hide();
            }

            public void onFail() {
                Wait.hide();
                MessageDialog.showMessage("Bir hata oluştu");
            }

            @Override
            public void onTimeout() {
                onFail();
            }
        });
    }
}
