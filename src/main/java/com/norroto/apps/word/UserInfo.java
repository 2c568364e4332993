/*
 * Syncs the local player profile with a game server and turns the reply into stored values and
 * queued dialogs. getUserInfo posts the stored counters, and its onSuccess splits the reply into
 * profile values, a version check, a hint discount, a gift and a list of online matches. Match
 * results are shown only once two static flags are both set: userInfoReady by handleUserInfo when
 * a reply is handled, and userInfoReadyToShow by readyToShow when the screen can show dialogs;
 * whichever comes second calls startShowCheck. startShowCheck compares server match states with
 * stored ones in checkForShow, then reports cleared matches through checkToClear. UI work from
 * network callbacks goes to the rendering thread through Gdx.app.postRunnable.
 */
package com.norroto.apps.word;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.utils.Timer;
import com.norroto.apps.word.my.MessageDialog;
import com.norroto.apps.word.my.Misc;
import com.norroto.apps.word.my.NetCaller;
import com.norroto.apps.word.my.NetInfo;
import com.norroto.apps.word.my.PageTransition;
import com.norroto.apps.word.my.PrefManager;
import com.norroto.apps.word.my.PrefManager.MatchData;

import java.util.HashMap;
import java.util.Map;

public class UserInfo {

    /**
     * Local version numbers, compared as integers in checkVersion with the two "//"-separated
     * parts the server sends. A server value above versionMust forces an update; a value above
     * versionNeed only offers one.
     */
    private static String versionMust = "12";
    private static String versionNeed = "12";

    /**
     * Set by handleUserInfo once a reply, or a failure, has been handled and serverInfo is filled.
     * Cleared at the start of each getUserInfo so stale match data is not shown.
     */
    public static boolean userInfoReady = false;
    /**
     * Set when the screen may show match dialogs. Together with userInfoReady it decides who calls
     * startShowCheck: the later of readyToShow and handleUserInfo.
     */
    public static boolean userInfoReadyToShow = false;
    /**
     * Snapshot of the stored matches from PrefManager.getAllMatches, reloaded in checkForShow and
     * startShowCheck. Dialog callbacks index into it by slot when they run, and checkToClear's
     * reply handler edits its entries.
     */
    public static MatchData[] currentMatches;
    /**
     * Lets checkForQuestionHelp look at the question help at most once while the class stays
     * loaded, because the flag is cleared there and never set back.
     */
    private static boolean checkForQuestion = true;
    /**
     * Match list part of the last reply, or "none" after a failed request; checkForShow and
     * startShowCheck skip match handling on "none".
     */
    private static String serverInfo;
    private static int serverInfoCounter;

    /**
     * Opens the store page for the running platform; Desktop uses the same page as Android, and
     * any other application type opens nothing.
     */
    private static void gotoStore (){
        switch (Gdx.app.getType()) {

            case Android: {
                Gdx.net.openURI("https://play.google.com/store/apps/details?id=YOUR_APP_ID");
                break;
            }
            case iOS: {

                Gdx.net.openURI("https://itunes.apple.com/us/app/cracky-words/idYOUR_APP_ID");
                break;
            }
            case Desktop: {
                Gdx.net.openURI("https://play.google.com/store/apps/details?id=YOUR_APP_ID");
                break;
            }

        }
    }

    /**
     * versions holds two integers joined by "//": the forced level, then the optional level.
     * Example: "13//12" beats versionMust 12 and shows a dialog whose only action opens the store
     * and exits the app, so onFinish never runs. "12//14" with a stored "neededversion" other than
     * "14" saves "14" and offers the update once; only the "no" branch runs onFinish. A later
     * "12//14" matches the stored value and goes straight to onFinish.
     */
    private static void checkVersion(String versions, final Runnable onFinish) {

        String[] infos = versions.split("//");
        try {

            if (Integer.parseInt(versionMust) < Integer.parseInt(infos[0])) {

                MessageDialog.showMessage("İyi haber", "Yeni Versiyon Var", "Lütfen güncelleyiniz", new Runnable() {
                    @Override
                    public void run() {

                        gotoStore();
                        Gdx.app.exit();

                    }
                });

            } else if (Integer.parseInt(versionNeed) < Integer.parseInt(infos[1]) && (!PrefManager.GetPrefString("neededversion", "none").equals(infos[1]))) {

                // Saved before the dialog is shown, so the optional prompt for this version is
                // offered once even if the user closes the app without answering.
                PrefManager.SetPrefString("neededversion", infos[1]);
                MessageDialog.showYesNoDialog("İyi haber", "Yeni Versiyon Var", "Güncellemek ister misiniz?", new Runnable() {
                    @Override
                    public void run() {

                        gotoStore();

                    }
                }, new Runnable() {
                    @Override
                    public void run() {

                        if (onFinish != null) {
                            onFinish.run();
                        }

                    }
                });

            } else {

                if (onFinish != null) {
                    onFinish.run();
                }

            }

        } catch (Exception er) {

        }

    }

    /**
     * Called with send passed on to getUserInfo. During an online game or while waiting for an
     * opponent the reload is only flagged through Gamer.reloadAfterOnlineGame. Otherwise it runs
     * only when the screen was already ready to show dialogs.
     */
    public static void reloadInfo(boolean send) {

        if ((Gamer.playOnline && Gamer.playing) || (Online.waitingForOpponent)) {

            Gamer.reloadAfterOnlineGame = true;

        } else if (userInfoReadyToShow) {

            getUserInfo(send);
            // getUserInfo has just cleared this flag; setting it back means handleUserInfo calls
            // startShowCheck directly when the reply arrives, without waiting for another
            // readyToShow.
            userInfoReadyToShow = true;


        }

    }

    /**
     * Starts the server request and returns. The reply is handled in onSuccess, and the match part
     * reaches handleUserInfo only after checkVersion lets it through. onFail and onTimeout pass
     * "none" with send true.
     */
    public static void getUserInfo(final boolean send) {

        // Both flags are cleared so that no match dialogs run on the old serverInfo while the new
        // request is under way.
        userInfoReady = false;
        userInfoReadyToShow = false;
        int[] achList = Achievements.getAchievementStoreValues();
        // Eleven encoded profile values joined by ";". Puzzle indexes are sent plus one, so a
        // stored puzzle 0 goes out as 1.
        String val = Misc.EncodeID(PrefManager.getPoint()) + ";" +
                Misc.EncodeID(PrefManager.getDiamond()) + ";" +

                Misc.EncodeID(PrefManager.getAchPoint()) + ";" +

                Misc.EncodeID(PrefManager.getHint()) + ";" +
                Misc.EncodeID(PrefManager.getCurrentPuzzleForInfo() + 1) + ";" +
                Misc.EncodeID(PrefManager.getOnlineWin()) + ";" +
                Misc.EncodeID(PrefManager.getOnlinePlay()) + ";" +
                Misc.EncodeID(PrefManager.getCurrentQuestionPuzzle() + 1) + ";" +
                Misc.EncodeID(achList[0]) + ";" +
                Misc.EncodeID(achList[1]) + ";" +
                Misc.EncodeID(achList[2]);


        Map<String, String> par = new HashMap<String, String>();
        par.put("p1", Misc.EncodeID(1500));
        par.put("p2", Misc.EncodeID(PrefManager.getUserID()));
        par.put("p3", Misc.EncodeID(PrefManager.getPoint()));
        par.put("p4", val);


        NetInfo info = new NetInfo("http://api.example/word/word.aspx", par, 8f) {
            @Override
            public void onSuccess(Net.HttpResponse httpResponse) {


                // The reply is split on ";;;": [0] status, [1] match list, [2] versions, [3]
                // profile values, [4] hint discount, [5] gift. Fields 3 to 5 may be missing or
                // "none". A reply whose status is not "OK", or that has fewer than three parts,
                // changes nothing, and userInfoReady stays false.
                final String[] results = httpResponse.getResultAsString().split(";;;");

                if (results.length >= 3) {

                    boolean handleGift = false;
                    if (results[0].equals("OK")) {

                        if (results.length >= 4) {
                            if (!results[3].equals("none")) {

                                // Profile values are split on ";/;" and used only when at least
                                // twelve are present, in the order shown below; any numeric field
                                // equal to -1 leaves the stored value unchanged.
                                String[] param = results[3].split(";/;");

                                if (param.length >= 12) {

                                    int point = Misc.parseString(param[0]);
                                    int diamond = Misc.parseString(param[1]);
                                    int hint = Misc.parseString(param[2]);
                                    int currpuzzle = Misc.parseString(param[3]);
                                    int owin = Misc.parseString(param[4]);
                                    int oplay = Misc.parseString(param[5]);
                                    int apoint = Misc.parseString(param[6]);
                                    int quespuzzle = Misc.parseString(param[7]);

                                    final int[] achList = new int[3];
                                    achList[0] = Misc.parseString(param[8]);
                                    achList[1] = Misc.parseString(param[9]);
                                    achList[2] = Misc.parseString(param[10]);

                                    // The value "NO" means the name is unchanged; any other text
                                    // becomes the username and is set on the main menu label on
                                    // the rendering thread.
                                    final String newName = param[11];

                                    if (!newName.equals("NO")) {

                                        Gdx.app.postRunnable(new Runnable() {
                                            @Override
                                            public void run() {

                                                PrefManager.setUsername(newName);
                                                MainMenu.usernameText.setText(newName);


                                            }
                                        });


                                    }

                                    // The three achievement values are stored only when all of
                                    // them are positive, so one zero in the reply keeps all three
                                    // local values.
                                    if (achList[0] > 0 && achList[1] > 0 && achList[2] > 0) {

                                        Achievements.setAchievementStoreValues(achList);
                                        Gdx.app.postRunnable(new Runnable() {
                                            @Override
                                            public void run() {

                                                Achievements.updateStars();

                                            }
                                        });
                                    }

                                    // Server sends hint and diamond both 0 or both 1 to toggle the cracky/no-ads state
                                    if (hint == 0 && diamond == 0) {
                                        PrefManager.iAmCracky(false);
                                        PrefManager.removeAds(false);
                                    } else if (hint == 1 && diamond == 1) {
                                        PrefManager.iAmCracky(true);
                                        PrefManager.removeAds(true);
                                    } else {
                                        // Reached only when hint and diamond are not the 0/0 or
                                        // 1/1 pair, so those two pairs never end up stored as
                                        // counts.
                                        if (hint != -1)
                                            PrefManager.setHint(hint);

                                        if (diamond != -1)
                                            PrefManager.setDiamond(diamond);

                                    }

                                    if (point != -1)
                                        PrefManager.setPoint(point);

                                    if (currpuzzle != -1)
                                        PrefManager.setCurrentPuzzle(currpuzzle);

                                    if (owin != -1)
                                        PrefManager.setOnlineWin(owin);

                                    if (oplay != -1)
                                        PrefManager.setOnlinePlay(oplay);

                                    if (apoint != -1)
                                        PrefManager.setAchPoint(apoint);

                                    if (quespuzzle != -1)
                                        PrefManager.setCurrentQuestionPuzzle(quespuzzle);


                                    // Refreshes the diamond and point displays after the stores
                                    // above, on the rendering thread.
                                    Gdx.app.postRunnable(new Runnable() {
                                        @Override
                                        public void run() {
                                            Gamer.updateDiamonds();
                                            Gamer.updatePoints();
                                            Gamer.clearFounds();
                                        }
                                    });

                                    PrefManager.SetPrefInt("anypuzzle", 1);
                                }
                            }
                        }

                        // The gift is handled before the discount; when it is shown, the discount
                        // is skipped for this reply.
                        if (results.length >= 6) {
                            if (!results[5].equals("none")) {

                                handleGift = handleGiftHint(results[5]);

                            }
                        }
                        // The discount is offered only on the main page, or before any page is
                        // set, so its popup does not cover a game or online screen.
                        if ((PageTransition.currentPage == Main.mainGroup || PageTransition.currentPage == null) && (!handleGift)) {
                            if (results.length >= 5) {
                                if (!results[4].equals("none")) {

                                    handleHintDiscount(results[4]);

                                }
                            }
                        }

                        // handleUserInfo runs only from this callback, so a forced update, a "yes"
                        // on the optional update, or a version string that fails to parse keeps
                        // the match list from being handled for this reply.
                        checkVersion(results[2], new Runnable() {
                            @Override
                            public void run() {

                                handleUserInfo(results[1], send);
                                Main.adsController.clearNotifications();

                            }
                        });
                    }
                }

            }

            @Override
            public void onFail() {
                // A failed or timed-out request still marks the info as ready, with "none" so no
                // matches are handled and only the question help check runs. send is true, so
                // checkForShow does not start the ordered messages.
                handleUserInfo("none", true);

            }

            @Override
            public void onTimeout() {
                onFail();

            }
        };
        NetCaller.call(info);

    }

    /**
     * str is "key//text". The key doubles as a preference name that marks the discount as seen, so
     * each key is shown only once. Returns true only when the popup is scheduled; nothing in this
     * file reads the return value.
     */
    private static boolean handleHintDiscount(String str) {

        final String[] infos = str.split("//");
        if (infos.length >= 2) {

            if (PrefManager.GetIntFromPref(infos[0], 0) == 0) {

                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {

                        PrefManager.SetStringToPref("discountstr", infos[0]);
                        PrefManager.SetIntToPref(infos[0], 1);
                        // Records the minute the discount started, so other code can time it from
                        // this value.
                        PrefManager.SetIntToPref("hintdiscountstart", Misc.GetCurrentMinute());

                        // "---" in the server text stands for a line break, so "Half
                        // price---today" is shown on two lines.
                        infos[1] = infos[1].replaceAll("---", "\n");

                        CrackyInfo.openCrackyInfo(infos[1], null);
                        MainMenu.showHintDiscountWarning(true);

                    }
                });

                return true;

            }

        }

        return false;
    }

    /**
     * str is "text//count", where count is added to the hints. Returns true whenever both parts
     * exist, even though the popup and the hint grant only run 0.5 seconds later on the rendering
     * thread.
     */
    private static boolean handleGiftHint(String str) {

        final String[] infos = str.split("//");
        if (infos.length >= 2) {

            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {

                    Timer.schedule(new Timer.Task() {
                        @Override
                        public void run() {

                            infos[0] = infos[0].replaceAll("---", "\n");

                            CrackyInfo.openCrackyInfo(infos[0], null);
                            // A non-numeric count throws here inside the timer task, after the
                            // text has already been shown.
                            PrefManager.addHint(Integer.parseInt(infos[1]), true);

                        }
                    }, 0.5f);


                }
            });
            return true;

        }

        return false;
    }

    /**
     * Stores the match list and marks the reply as handled; starts the dialogs only if readyToShow
     * has already been called, otherwise readyToShow will start them.
     */
    private static void handleUserInfo(final String str, final boolean send) {

        serverInfo = str;
        userInfoReady = true;

        if (userInfoReadyToShow) {

            startShowCheck(send);

        }


    }

    /**
     * The counterpart of handleUserInfo for the screen side: whichever of the two runs last calls
     * startShowCheck. This path always passes send as false, so ordered messages may start.
     */
    public static void readyToShow() {

        userInfoReadyToShow = true;

        if (userInfoReady) {

            startShowCheck(false);

        }

    }

    /**
     * checkForShow runs first so that new or changed matches are stored before the snapshot is
     * reloaded and cleared matches are reported.
     */
    private static void startShowCheck(boolean send) {

        checkForShow(send);

        if (!serverInfo.equals("none")) {

            currentMatches = PrefManager.getAllMatches();
            serverInfoCounter = 0;
            // Reports matches that checkForShow or earlier dialogs left in the cleared state,
            // using the snapshot just reloaded.
            checkToClear();
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {

                    Online.updateWaitingGamesTable();

                }
            });

        }


    }

    /**
     * serverInfo lists games separated by "//", each with fields separated by ";/;": [0] match
     * index, [1] state, [2] point, [3] time in milliseconds, [4] bet level, [5] opponent name. New
     * matches are stored and counted; for known matches a changed state turns into a result
     * dialog. Dialogs are queued with MessageDialog's ordered calls and started together at the
     * end.
     */
    private static void checkForShow(boolean send) {

        if (!serverInfo.equals("none")) {

            String[] prts = serverInfo.split("//");

            currentMatches = PrefManager.getAllMatches();

            int count = 0;

            // With no stored matches every game is new. Timed-out games are stored already
            // cleared, so checkToClear reports them, and only a notice is queued; all others are
            // stored and counted.
            if (currentMatches == null) {

                count = 0;

                for (int i = 0; i < prts.length; i++) {

                    String[] nfos = prts[i].split(";/;");

                    int mInd = Integer.parseInt(nfos[0]);
                    int state = Integer.parseInt(nfos[1]);
                    int point = Integer.parseInt(nfos[2]);
                    int levl = Integer.parseInt(nfos[4]);


                    if (state != PrefManager.ONLINE_TIMEOUT) {

                        PrefManager.putMatch(mInd, point, nfos[5], state, levl, point);
                        count++;

                    } else {

                        PrefManager.putMatch(mInd, point, nfos[5], PrefManager.ONLINE_CLEAR, levl, point);

                        MessageDialog.showOrderedYesNoDialog(nfos[5] + " ile olan oyununuz zaman aşımına uğradı", "", "",
                                null, new Runnable() {
                                    @Override
                                    public void run() {

                                        MessageDialog.checkOrderedMessages();

                                    }
                                }, null, mInd);


                    }

                }

            } else {

                count = 0;
                for (int i = 0; i < prts.length; i++) { //prts = games

                    String[] nfos = prts[i].split(";/;");

                    int mInd = Integer.parseInt(nfos[0]);
                    int state = Integer.parseInt(nfos[1]);
                    int tim = Integer.parseInt(nfos[3]);

                    boolean nxt = true;

                    // Searches the stored matches for the server's match index; nxt stays true
                    // when none matches, so the game is treated as new below.
                    for (int i2 = 0; i2 < currentMatches.length; i2++) { //currentMatches = currentGames

                        if (currentMatches[i2] != null) {

                            if (mInd == currentMatches[i2].matchIndex) {

                                nxt = false;
                                // A state change is reported only for matches not yet cleared, so
                                // a result that was already acknowledged is not shown again.
                                if (currentMatches[i2].state != PrefManager.ONLINE_CLEAR && currentMatches[i2].state != state) {

                                    String resultText = "";
                                    String title = "";
                                    final int matchSlot = i2;
                                    final int betLevel = currentMatches[i2].betLevel;

                                    Runnable onYes = null;

                                    if (state == PrefManager.ONLINE_WIN) {

                                        title = currentMatches[i2].name + " ile olan oyununuzu kazandınız.";
                                        // The time gap is shown as seconds with three decimals:
                                        // tim 12345 gives "12.345sn", and tim 2045 gives "2.045"
                                        // because %03d pads 45 to "045". A time of zero or less
                                        // gives a single space, so the yes/no dialog is still
                                        // used.
                                        if (tim > 0)
                                            resultText = (tim / 1000) + "." + (String.format("%03d", (tim % 1000))) + "sn\ndaha erken bitirdiniz";
                                        else
                                            resultText = " ";

                                        // A win pays back twice the bet of its level. Timeouts and
                                        // rejections below pay it back once, and a loss pays
                                        // nothing.
                                        final int diamonds = Online.levelDiamonds[betLevel] * 2;

                                        // Each onYes pays out any reward and marks the stored
                                        // match cleared, which is what lets checkToClear report it
                                        // later.
                                        onYes = new Runnable() {
                                            @Override
                                            public void run() {

                                                AchShow.showDiamond(diamonds, 2f);
                                                Achievements.checkAchievement(AchDefs.ACHI_DIAMONDS_LEVEL, PrefManager.addDiamond(diamonds));
                                                Gamer.updateDiamonds();

                                                currentMatches[matchSlot].state = PrefManager.ONLINE_CLEAR;
                                                PrefManager.putMatch(currentMatches[matchSlot]);

                                            }
                                        };
                                    } else if (state == PrefManager.ONLINE_LOST) {

                                        title = currentMatches[i2].name + " ile olan oyununuzu kaybettiniz.";
                                        if (tim > 0)
                                            resultText = (tim / 1000) + "." + (String.format("%03d", (tim % 1000))) + "sn\ndaha geç bitirdiniz";
                                        else
                                            resultText = " ";

                                        onYes = new Runnable() {
                                            @Override
                                            public void run() {

                                                currentMatches[matchSlot].state = PrefManager.ONLINE_CLEAR;
                                                PrefManager.putMatch(currentMatches[matchSlot]);


                                            }
                                        };

                                    } else if (state == PrefManager.ONLINE_TIMEOUT) {

                                        title = currentMatches[i2].name + " ile olan oyununuz zaman aşımına uğradı";

                                        final int diamonds = Online.levelDiamonds[betLevel] * 1;

                                        onYes = new Runnable() {
                                            @Override
                                            public void run() {

                                                AchShow.showDiamond(diamonds, 2f);
                                                Achievements.checkAchievement(AchDefs.ACHI_DIAMONDS_LEVEL, PrefManager.addDiamond(diamonds));
                                                Gamer.updateDiamonds();

                                                currentMatches[matchSlot].state = PrefManager.ONLINE_CLEAR;
                                                PrefManager.putMatch(currentMatches[matchSlot]);


                                            }
                                        };


                                    } else if (state == PrefManager.ONLINE_REJECT) {

                                        title = currentMatches[i2].name + " oyununuzu kabul etmedi";

                                        final int diamonds = Online.levelDiamonds[betLevel] * 1;

                                        onYes = new Runnable() {
                                            @Override
                                            public void run() {

                                                AchShow.showDiamond(diamonds, 2f);
                                                Achievements.checkAchievement(AchDefs.ACHI_DIAMONDS_LEVEL, PrefManager.addDiamond(diamonds));
                                                Gamer.updateDiamonds();

                                                currentMatches[matchSlot].state = PrefManager.ONLINE_CLEAR;
                                                PrefManager.putMatch(currentMatches[matchSlot]);


                                            }
                                        };

                                    } else if (state == PrefManager.ONLINE_WAITING) {

                                        // continue moves on to the next stored match, so no dialog
                                        // is queued for a match that went back to waiting.
                                        currentMatches[i2].state = PrefManager.ONLINE_WAITING;
                                        PrefManager.putMatch(currentMatches[i2]);
                                        // Back to waiting has no message to show.
                                        continue;

                                    }

                                    // Only the timeout and rejection branches leave resultText
                                    // empty; they get a single message, while wins and losses
                                    // offer a replay.
                                    if (resultText.equals("")) {

                                        MessageDialog.showOrderedMessage(title, "", "", onYes, new Runnable() {
                                            @Override
                                            public void run() {

                                                MessageDialog.checkOrderedMessages();

                                            }
                                        }, currentMatches[i2].matchIndex);

                                    } else {


                                        final String opponentName = currentMatches[i2].name;
                                        final int opponentId = currentMatches[i2].oppID;


                                        MessageDialog.showOrderedYesNoDialog(title, resultText, "Tekrar oynamak ister misiniz?", new Runnable() {
                                            @Override
                                            public void run() {

                                                // A replay needs the bet amount in diamonds; with
                                                // too few, a notice is shown and the message queue
                                                // moves on.
                                                if (PrefManager.getDiamond() < Online.levelDiamonds[betLevel]) {

                                                    MessageDialog.showMessage(String.valueOf(Online.levelDiamonds[betLevel]) + " Elmasınız Yok.", new Runnable() {
                                                        @Override
                                                        public void run() {

                                                            MessageDialog.checkOrderedMessages();

                                                        }
                                                    });
                                                    return;

                                                } else {

                                                    // An existing waiting match with the same opponent
                                                    // and bet level is joined instead of starting a
                                                    // second one; otherwise a new match is started with
                                                    // the saved opponent and bet.
                                                    MatchData md = PrefManager.getWaitingMatchWithUser(opponentId, betLevel);
                                                    if (md != null) {

                                                        Online.opponentName = md.name;
                                                        Online.opponentID = md.oppID;
                                                        Online.matchID = md.matchIndex;
                                                        Online.selectedBet = md.betLevel;
                                                        Online.startWaitingMatch(true);

                                                    } else {

                                                        Online.selectedBet = betLevel;
                                                        Online.opponentName = opponentName;
                                                        Online.opponentID = opponentId;

                                                        Online.startNewMatch(true);
                                                    }

                                                }

                                            }
                                        }, new Runnable() {
                                            @Override
                                            public void run() {

                                                MessageDialog.checkOrderedMessages();

                                            }
                                        }, onYes, currentMatches[i2].matchIndex);

                                    }


                                }
                            }

                        }

                    }

                    // A match unknown locally is stored like in the empty case. A timeout is
                    // stored already cleared and only a notice is queued, without counting it.
                    if (nxt) {

                        if (state != PrefManager.ONLINE_TIMEOUT) {

                            count++;

                            int point = Integer.parseInt(nfos[2]);
                            int levl = Integer.parseInt(nfos[4]);

                            PrefManager.putMatch(mInd, point, nfos[5], state, levl, point);

                        } else {

                            int point = Integer.parseInt(nfos[2]);
                            int levl = Integer.parseInt(nfos[4]);

                            PrefManager.putMatch(mInd, point, nfos[5], PrefManager.ONLINE_CLEAR, levl, point);

                            MessageDialog.showOrderedMessage(nfos[5] + " ile olan oyununuz zaman aşımına uğradı", "", "",
                                    null, new Runnable() {
                                        @Override
                                        public void run() {

                                            MessageDialog.checkOrderedMessages();

                                        }
                                    }, mInd);


                        }

                    }

                }

            }

            // One summary dialog covers all new waiting games; its title changes between one and
            // several. It is queued under id -100.
            if (count > 0) {

                String title = "";

                if (count > 1) {
                    title = "Yeni Bekleyen Oyunlarınız Var";
                } else {
                    title = "Yeni Bekleyen Bir Oyununuz Var";
                }

                MessageDialog.showOrderedYesNoDialog(title, "", "Görmek ister misiniz?", new Runnable() {
                    @Override
                    public void run() {

                        // The 0.25 second delay gives the dialog time to close before the page
                        // change.
                        Timer.schedule(new Timer.Task() {
                            @Override
                            public void run() {

                                openWaitingGames();

                            }
                        }, 0.25f);


                    }
                }, new Runnable() {
                    @Override
                    public void run() {

                        MessageDialog.checkOrderedMessages();

                    }
                }, new Runnable() {
                    @Override
                    public void run() {

                        // If no waiting match is left by the time this callback runs, the summary
                        // is dropped through dontShowThisMessage.
                        if (!PrefManager.isThereAnyWaitingMatch()) {

                            MessageDialog.dontShowThisMessage();
                        }

                    }
                }, -100);

                // Reloaded so the snapshot includes the matches stored in this pass.
                currentMatches = PrefManager.getAllMatches();


            } else {

                checkForQuestionHelp();
            }

            // Starts the queued dialogs unless an online game is running, an opponent is awaited,
            // or send is true; otherwise they stay queued for a later checkOrderedMessages.
            if (((!Gamer.playing) || (!Gamer.playOnline)) && (!Online.waitingForOpponent) && !send) {

                MessageDialog.checkOrderedMessages();

            }

        } else {

            checkForQuestionHelp();
        }

    }

    /**
     * Shows the question help at most once, and only on the main page with no pending message and
     * back index 1. It also needs the player at puzzle 100 or later, with no question puzzle
     * reached and the help not seen before.
     */
    private static void checkForQuestionHelp() {

        if ((MessageDialog.messageToShow() == -1) && (PageTransition.currentPage == Main.mainGroup) && (Back.getCurrentBackIndex() == 1) &&
                checkForQuestion) {

            checkForQuestion = false;
            if ((PrefManager.getCurrentPuzzle() >= 100) && (PrefManager.getCurrentQuestionPuzzle() == 0) &&
                    (PrefManager.GetPrefInt("questionmainhelp", 0) == 0)) {

                Timer.schedule(new Timer.Task() {
                    @Override
                    public void run() {

                        // The preference is set inside the delayed task, so the help is marked as
                        // seen only once the timer has run.
                        PrefManager.SetPrefInt("questionmainhelp", 1);
                        HelpChecker.checkForHelp(HelpChecker.OTHER_BUTTON_HELP_CHECK);


                    }
                }, 0.4f);


            }


        }

    }

    /**
     * Puts the online back entry on the back stack before an online screen opens. From the game
     * page the game's back entry is handled first, so going back does not land in the game.
     */
    public static void handleBacksBeforeStartingOnline() {

        if (PageTransition.currentPage == Main.mainGroup) {

            Back.putBack(Online.ONLINE_BACK_STRING);

        } else if (PageTransition.currentPage == Main.gameGroup) {

            Back.backHandled(Gamer.GAME_BACK_STRING);
            Back.putBack(Online.ONLINE_BACK_STRING);

        } else if ((PageTransition.currentPage == Main.onlineGroup)) {

        }


    }

    /**
     * Does nothing if the waiting games list or the waiting screen is already showing. Otherwise
     * it fixes the back stack, pauses the game, hides every other group and moves from the online
     * menu to the waiting games list.
     */
    public static void openWaitingGames() {

        if ((PageTransition.currentGroup != Online.onlineWaitingGames) && (PageTransition.currentGroup != Online.onlineWaiting)) {

            if (PageTransition.currentPage == Main.mainGroup) {

                Back.putBack(Online.ONLINE_BACK_STRING);

            } else if (PageTransition.currentPage == Main.gameGroup) {

                Back.backHandled(Gamer.GAME_BACK_STRING);
                Back.putBack(Online.ONLINE_BACK_STRING);

            }

            Gamer.pauseGame(true);

            Main.mainGroup.setVisible(false);
            Main.gameGroup.setVisible(false);
            Main.onlineGroup.setVisible(true);
            Online.onlineMenu.setVisible(false);
            Online.onlineBetLevel.setVisible(false);
            Online.onlineAddFriend.setVisible(false);
            Online.onlineFriend.setVisible(false);
            Online.onlineGameMode.setVisible(false);
            Online.onlineWaiting.setVisible(false);
            Online.activeMenu = Online.ONLINE_WAITING_GAMES;

            // Back is enabled again after 1.5 seconds, which outlasts the 0.5 plus 0.3 second
            // transition.
            Back.enableBackAfter(1.5f);
            PageTransition.transtion(Online.onlineMenu, Online.onlineWaitingGames, 0.5f, 0.3f, new Runnable() {
                @Override
                public void run() {

                    // After the transition the queued dialogs continue, so results queued behind
                    // the summary appear on the waiting games page.
                    MessageDialog.checkOrderedMessages();

                }
            });

        }

    }

    /**
     * Sends the indexes of all cleared matches joined by "/" (indexes 4 and 9 give "4/9"), and on
     * an "OK" reply removes those matches from storage. On failure, timeout or another reply
     * nothing changes, and the matches are sent again on a later startShowCheck.
     */
    private static void checkToClear() {

        if (currentMatches != null) {


            String indexList = "";
            boolean have = false;
            boolean firsted = false;
            for (int i = 0; i < currentMatches.length; i++) {

                if (currentMatches[i] != null) {

                    if (currentMatches[i].state == PrefManager.ONLINE_CLEAR) {

                        if (firsted) {
                            indexList += "/";
                        }
                        indexList += String.valueOf(currentMatches[i].matchIndex);
                        have = true;
                        firsted = true;

                    }

                }

            }


            if (have) {

                final String reportedIndexes = indexList;
                Map<String, String> params = new HashMap<String, String>();
                params.put("p1", Misc.EncodeID(1600));
                params.put("p2", Misc.EncodeID(PrefManager.getUserID()));
                params.put("p3", reportedIndexes);

                NetInfo info = new NetInfo("http://api.example/word/word.aspx", params, 6f) {
                    @Override
                    public void onSuccess(Net.HttpResponse httpResponse) {

                        String res = httpResponse.getResultAsString();

                        // Only the exact reply "OK" removes matches; any other text leaves them
                        // for the next report.
                        if (res.equals("OK")) {

                            for (int i = 0; i < currentMatches.length; i++) {

                                if (currentMatches[i] != null) {

                                    // Only the matches this request reported, not those cleared since.
                                    if (currentMatches[i].state == PrefManager.ONLINE_CLEAR && ("/" + reportedIndexes + "/").contains("/" + currentMatches[i].matchIndex + "/")) {

                                        // The index is set to -1 before clearMatch, so the
                                        // snapshot no longer matches this entry by server index.
                                        currentMatches[i].matchIndex = -1;
                                        PrefManager.clearMatch(currentMatches[i].index);

                                    }

                                }
                            }

                        }

                    }

                    @Override
                    public void onFail() {

                    }

                    @Override
                    public void onTimeout() {

                    }
                };
                NetCaller.call(info);


            }

        }


    }

}
