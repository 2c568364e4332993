/*
 * Shows each of a set of one-time help hints, keyed by the integer ids below, and remembers in
 * preferences which ones have already appeared. Callers use checkForHelp, which shows a hint only
 * while its stored flag is still at the default of 0 and then sets the flag to 1. showHelp picks
 * the layout numbers, text and two optional Runnables for Helper.showHelp. The first Runnable slot
 * holds actions such as opening a screen, and the second holds follow-up steps. In game, several
 * hints pause the Gamer and either resume it or chain to the next hint.
 */
package com.norroto.apps.word;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Timer;
import com.norroto.apps.word.my.Helper;
import com.norroto.apps.word.my.MessageDialog;
import com.norroto.apps.word.my.Misc;
import com.norroto.apps.word.my.PageTransition;
import com.norroto.apps.word.my.Positioner;
import com.norroto.apps.word.my.PrefManager;

public class HelpChecker {

    /**
     * Each id is appended to "helpchecker" to form its preference key, so changing a value points
     * the hint at a different stored flag.
     */
    public static final int ACH_LEVEL_HELP_CHECK = 1;
    public static final int USER_INFO_HELP_CHECK = 2;
    public static final int ONLINE_BUTTON_HELP_CHECK = 3;
    public static final int ACH_BUTTON_HELP_CHECK = 4;
    public static final int TOPLIST_BUTTON_HELP_CHECK = 5;
    public static final int OTHER_BUTTON_HELP_CHECK = 6;
    public static final int STORE_BUTTON_HELP_CHECK = 7;
    public static final int SHARE_BUTTON_HELP_CHECK = 8;
    public static final int ACH_CLICK_HELP_CHECK = 9;
    public static final int TOPLIST_CLICK_HELP_CHECK = 10;
    public static final int ADD_FRIEND_HELP_CHECK = 11;
    public static final int PLAY_FRIEND_HELP_CHECK = 12;
    public static final int REMOVE_FRIEND_HELP_CHECK = 13;
    public static final int PLAY_WAITING_HELP_CHECK = 14;
    public static final int REMOVE_WAITING_HELP_CHECK = 15;
    public static final int PUZZLE_HEADER_HELP_CHECK = 16;
    public static final int PUZZLE_WORD_HELP_CHECK = 17;
    public static final int ONLINE_HEADER_HELP_CHECK = 18;
    public static final int ONLINE_WORD_HELP_CHECK = 19;
    public static final int ONLINE_COUNT_HELP_CHECK = 20;

    /**
     * Stores 1 under the hint's key, so every later isHelpEnabled call for that id returns false.
     */
    public static void disableHelp(int id) {
        PrefManager.SetPrefInt("helpchecker" + id, 1);
    }

    /**
     * A key that was never written reads as 0, so a new hint is enabled. Any stored value other
     * than 0 counts as disabled.
     */
    public static boolean isHelpEnabled(int id) {
        return (PrefManager.GetPrefInt("helpchecker" + id, 0) == 0);
    }

    /**
     * Shows the hint before writing the flag, and the flag is written straight away whether or not
     * the hint is later dismissed. An id that showHelp has no case for shows nothing, but it is
     * still disabled and the method still returns true.
     */
    public static boolean checkForHelp(int id) {
        if (isHelpEnabled(id)) {
            showHelp(id);
            disableHelp(id);
            return true;
        }
        return false;
    }

    /**
     * Has no default case, so an unknown id draws nothing.
     */
    private static void showHelp(final int id) {
        // Read once and used only by the USER_INFO, ACH_LEVEL and ONLINE_COUNT hints.
        float hintScale = Positioner.getScaledYX();

        switch (id) {
            //main menu
            case USER_INFO_HELP_CHECK: {
                // The first and third arguments move together as hintScale changes: at 1.0 they
                // are 60 and 925, and at 1.2 they are 72 and 915.
                Helper.showHelp(60.0f * hintScale, 60.0f, 975.0f - hintScale * 50.0f, 15.0f, 10.0f, 100.0f, 20.0f, "Bilgilerinizi görmek için tıklayın", new Runnable() {
                    @Override
                    public void run() {
                        Info.openMyInfo();
                    }
                }, null, true);
                break;
            }
            case OTHER_BUTTON_HELP_CHECK: {
                // The horizontal offset 500 - bigButtonWidth/2 - 40 matches the ONLINE case. With
                // a bigButtonWidth of 200 it gives 360.
                Helper.showHelp(MainMenu.bigButtonWidth + 80.0f, MainMenu.bigButtonHeight + 80.0f, 500.0f - MainMenu.bigButtonWidth / 2.0f - 40.0f, MainMenu.smallLowerButtonTop + MainMenu.smallButtonHeight - MainMenu.bigButtonHeight - 30.0f, 20.0f, 100.0f, 20.0f, "BİLMECE modumuzu deneyebilirsiniz", new Runnable() {
                    @Override
                    public void run() {
                        MainMenu.openQuestionGame();
                    }
                }, null, true);
                break;
            }
            case ONLINE_BUTTON_HELP_CHECK: {
                Helper.showHelp(MainMenu.bigButtonWidth + 80.0f, MainMenu.bigButtonHeight + 80.0f, 500.0f - MainMenu.bigButtonWidth / 2.0f - 40.0f, MainMenu.achButtonTop - 50.0f, 20.0f, 100.0f, 50.0f, "Arkadaşlarınızla\nkarşılıklı\nbulmaca çözerek\nkapışabilirsiniz", new Runnable() {
                    @Override
                    public void run() {
                        // The back key is pushed before the page transition starts. Back handling
                        // is enabled again after 1.5 s, which outlasts the 0.5 s and 0.3 s
                        // transition timings.
                        Back.putBack(Online.ONLINE_BACK_STRING);
                        Back.enableBackAfter(1.5f);
                        PageTransition.transtion(Main.mainGroup, Main.onlineGroup, 0.5f, 0.3f, null);
                    }
                }, null, true);
                break;
            }
            case ACH_BUTTON_HELP_CHECK: {
                // Subtracts a further bigButtonWidth from the shared offset. The TOPLIST case adds
                // half a width instead, so with a width of 200 the values are 160 here and 560
                // there.
                Helper.showHelp(MainMenu.bigButtonWidth + 80.0f, MainMenu.bigButtonHeight + 80.0f, 500.0f - MainMenu.bigButtonWidth / 2.0f - 40.0f - MainMenu.bigButtonWidth, MainMenu.bigLowerButtonTop - 50.0f, 20.0f, 100.0f, 20.0f, "Başarılarınız sayesinde üst seviyelere çıkarsınız", new Runnable() {
                    @Override
                    public void run() {
                        Achievements.openAchievements();
                    }
                }, null, true);
                break;
            }
            case TOPLIST_BUTTON_HELP_CHECK: {
                Helper.showHelp(MainMenu.bigButtonWidth + 80.0f, MainMenu.bigButtonHeight + 80.0f, 500.0f + MainMenu.bigButtonWidth / 2.0f - 40.0f, MainMenu.bigLowerButtonTop - 50.0f, 20.0f, 100.0f, 20.0f, "En iyi ilk 100 oyuncu listesini görebilirsiniz", new Runnable() {
                    @Override
                    public void run() {
                        TopList.openTopList();
                    }
                }, null, true);
                break;
            }
            case STORE_BUTTON_HELP_CHECK: {
                Helper.showHelp(MainMenu.smallButtonWidth + 80.0f, MainMenu.smallButtonHeight + 80.0f, MainMenu.smallButtonLeft - 40.0f, MainMenu.smallButtonTop - 30.0f, 20.0f, 100.0f, 20.0f, "Marketimizi ziyaret edebilirsiniz", new Runnable() {
                    @Override
                    public void run() {
                        Store.openStore(null);
                    }
                }, null, true);
                break;
            }
            case SHARE_BUTTON_HELP_CHECK: {
                Helper.showHelp(MainMenu.smallButtonWidth + 80.0f, MainMenu.smallButtonHeight + 80.0f, MainMenu.smallButtonRight - 40.0f, MainMenu.smallButtonTop - 30.0f, 20.0f, 100.0f, 20.0f, "Oyunumuzu paylaşıp 5 İPUCU kazanabilirsiniz", new Runnable() {
                    @Override
                    public void run() {
                    }
                }, null, true);
                break;
            }
            case ACH_LEVEL_HELP_CHECK: {
                Helper.showHelp(60.0f * hintScale, 60.0f, 25.0f - hintScale * 10.0f, 15.0f, 10.0f, 100.0f, 50.0f, "Oyuncu seviyelerini görmek için tıklayın", new Runnable() {
                    @Override
                    public void run() {
                        AchLevel.openLevel(null);
                    }
                }, null, true);
                break;
            }
            case ACH_CLICK_HELP_CHECK: {
                Helper.showHelp(1000.0f, 70.0f, 0.0f, 240.0f, 3.0f, 100.0f, 50.0f, "Başarıları nasıl\nyapacağınızı öğrenmek için\nüstüne tıklayın", new Runnable() {
                    @Override
                    public void run() {
                        // A threshold of -1 is replaced by 3 before it is formatted into the
                        // achievement description, so the message always gets a number.
                        int topScore = Achievements.getAchCurrentLevelThreshold(AchDefs.ACHI_SPEED_WORD_8);
                        if (topScore == -1)
                            topScore = 3;
                        MessageDialog.showMessage(String.format(AchDefs.achievementDescriptions[AchDefs.ACHI_SPEED_WORD_8], topScore));
                    }
                }, null, true);
                break;
            }
            case TOPLIST_CLICK_HELP_CHECK: {
                Helper.showHelp(1000.0f, 70.0f, 0.0f, 190.0f, 3.0f, 100.0f, 50.0f, "En iyi oyuncuların\nözelliklerini görmek için\nisimlerini tıklayın", new Runnable() {
                    @Override
                    public void run() {
                        // Opens the card for the first entry of topPlayersPoint, so the list must
                        // hold at least one player when the hint's action runs.
                        TopList.TopPlayerData data = TopList.topPlayersPoint.get(0);
                        Info.openInfo(data.userID, data.name, data.achPoint);
                    }
                }, null, true);
                break;
            }
            case ADD_FRIEND_HELP_CHECK: {
                // The main-menu hints above pass true as the last argument, while this hint and
                // every one after it pass false.
                Helper.showHelp(300.0f, 110.0f, 575.0f, 640.0f, 10.0f, 100.0f, 50.0f, "Online oynamak için\nönce listenize\narkadaşlarınızı ekleyin", new Runnable() {
                    @Override
                    public void run() {
                        Online.openAddFriend();
                    }
                }, null, false);
                break;
            }
            case PLAY_FRIEND_HELP_CHECK: {
                // Passes no Runnables, so this hint and the other friend-list hints without one
                // only display text.
                Helper.showHelp(600.0f, 80.0f, 50.0f, 170.0f, 5.0f, 100.0f, 50.0f, "Oyun başlatmak için\narkadaşınızın adını\ntıklayabilirsiniz", null, null, false);
                break;
            }
            case REMOVE_FRIEND_HELP_CHECK: {
                Helper.showHelp(300.0f, 80.0f, 650.0f, 170.0f, 5.0f, 100.0f, 50.0f, "- ile arkadaşınızı\nlistenizden çıkartabilirsiniz", null, null, false);
                break;
            }
            case PLAY_WAITING_HELP_CHECK: {
                Helper.showHelp(650.0f, 80.0f, 25.0f, 170.0f, 5.0f, 100.0f, 50.0f, "Bekleyen oyunu başlatmak\niçin arkadaşınızın adını\ntıklayabilirsiniz", null, new Runnable() {
                    @Override
                    public void run() {
                        // Goes through checkForHelp, so the remove hint follows only the first
                        // time and is then disabled like any other.
                        checkForHelp(REMOVE_WAITING_HELP_CHECK);
                    }
                }, false);
                break;
            }
            case REMOVE_WAITING_HELP_CHECK: {
                Helper.showHelp(350.0f, 80.0f, 625.0f, 170.0f, 5.0f, 100.0f, 50.0f, "İstemezseniz bekleyen\noyunu - ile reddebilirsiniz", null, null, false);
                break;
            }
            // GAMER HELPS
            case PUZZLE_HEADER_HELP_CHECK: {
                Helper.showHelp(1100.0f, 100.0f, -50.0f, 65.0f, 15.0f, 150.0f, 20.0f, "Bulmacanızın Konu Başlığı\nOKUL", null, new Runnable() {
                    @Override
                    public void run() {
                        // The game is paused again right after continuing. It stays paused through
                        // the 0.9 s delay and the word hint, and the word hint's own follow-up
                        // unpauses it.
                        Gamer.continueAfterHeaderHelp();
                        Gamer.pauseGame(true);
                        Timer.schedule(new Timer.Task() {
                            @Override
                            public void run() {
                                checkForHelp(HelpChecker.PUZZLE_WORD_HELP_CHECK);
                            }
                        }, 0.9f);
                    }
                }, false);
                break;
            }
            case PUZZLE_WORD_HELP_CHECK: {
                // Worked example: an arenaHeight of 600 gives (470 - 300) - 50 = 120. ONLINE_WORD
                // repeats the same expression inline.
                float wordFrameBottom = (470.0f - Gamer.arenaHeight / 2.0f) - 50.0f;
                Helper.showHelp(1100.0f, Gamer.arenaHeight + 100.0f, -50.0f, wordFrameBottom, 15.0f, -Gamer.arenaHeight - 250.0f, Gamer.arenaHeight + 100.0f, "Bu da Konu Başlığıyla\nAlakalı Kelimeniz\nDERS", null, new Runnable() {
                    @Override
                    public void run() {
                        Gamer.continueAfterWordHelp();
                        Gamer.pauseGame(false);
                    }
                }, false);
                break;
            }
            case ONLINE_HEADER_HELP_CHECK: {
                // Unlike the other hints, this one pauses before it is shown, not in a follow-up.
                Gamer.pauseGame(true);
                Helper.showHelp(1100.0f, 160.0f, -50.0f, 40.0f, 15.0f, 150.0f, 50.0f, "2 Konu Başlığı\n\nHer Konu için 1 Kelime", null, new Runnable() {
                    @Override
                    public void run() {
                        // Posting to Gdx.app runs the continue and unpause on the render thread at
                        // the next frame, not inside the hint's callback.
                        Gdx.app.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                Gamer.continueAfterHeaderHelp();
                                Gamer.pauseGame(false);
                            }
                        });
                    }
                }, false);
                break;
            }
            case ONLINE_WORD_HELP_CHECK: {
                Helper.showHelp(1100.0f, Gamer.arenaHeight + 100.0f, -50.0f, 470.0f - Gamer.arenaHeight / 2.0f - 50.0f, 15.0f, 20.0f, 0.0f, "2 Kelime", null, new Runnable() {
                    @Override
                    public void run() {
                        Gamer.continueAfterOnlineWordHelp();
                        Gamer.pauseGame(false);
                    }
                }, false);
                break;
            }
            case ONLINE_COUNT_HELP_CHECK: {
                // The first argument grows with both hintScale and the hint texture's ratio. For
                // example, a scale of 1 and a ratio of 2 give 80 × 1 × 2 + 60 = 220.
                Helper.showHelp(80.0f * hintScale * Misc.getTextureRatio(Generic.hintTexture) + 60.0f, 120.0f, 20.0f, 780.0f, 5.0f, 20.0f, 50.0f, "3 Bulmacayı\nDaha Kısa Sürede\nÇözen Kazanır", null, new Runnable() {
                    @Override
                    public void run() {
                        // Resumes both the game and the timer that Misc keeps.
                        Gamer.pauseGame(false);
                        Misc.resumeTimer();
                    }
                }, false);
                break;
            }
        }
    }
}
