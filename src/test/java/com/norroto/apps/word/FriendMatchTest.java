/*
 * Plays a friend match through against the server from Play.serve. deniz, stored with 200
 * diamonds, adds friends through the coach marks, removes and re-adds bora, then stakes 25
 * diamonds on a match with him. Server requests made in bora's place accept and finish it, so
 * deniz wins, and a rematch that bora declines returns its stake. Each change in diamonds is
 * checked against a value read just before the step.
 */
package com.norroto.apps.word;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norroto.apps.word.my.MessageDialog;

import java.util.concurrent.Callable;

import org.junit.Test;

public class FriendMatchTest {

    private static void addFriend(String name) throws Exception {
        Play.tap(Online.onlineFriend, "Arkadaş Ekle");
        Play.tapImage(Online.onlineAddFriend, "dashline.png");
        // The newline submits the name.
        Play.type(name + "\n");
    }

    /** A match's id, as the game keeps it while it shows the match. */
    private static int match() throws Exception {
        return Play.onRender(() -> Online.matchID);
    }

    @Test
    public void aFriendMatchIsMadePlayedWonPlayedAgainAndRefunded() throws Exception {
        Play.serve();
        int bora = Play.register("bora");
        Play.register("cem");
        int me = Play.register("deniz");
        Play.earlierRun("name=deniz", "id=" + me, "diamond=200");
        Play.start(new DesktopAdsController());

        Play.tapImage(Main.mainGroup, "onlinebutton.png");
        Play.tap(Online.onlineMenu, "Arkadaşınla Oyna");
        Play.followCoachMark("Online oynamak için\nönce listenize\narkadaşlarınızı ekleyin");
        Play.tapImage(Online.onlineAddFriend, "dashline.png");
        Play.type("kimse\n");
        Play.dismiss("Bu isimde bir oyuncumuz kayıtlı değil.");
        Play.tapImage(Online.onlineAddFriend, "dashline.png");
        // Five backspaces erase kimse, which the failed attempt left in the field.
        Play.type("\b\b\b\b\bcem\n");
        Play.closeCoachMark("Oyun başlatmak için\narkadaşınızın adını\ntıklayabilirsiniz");
        addFriend("bora");
        Play.waitFor(Online.onlineFriend, "bora");

        Play.tapImage(Online.onlineFriend, "minusbutton.png");
        Play.waitFor(MessageDialog.dialogGroup, "bora isimli arkadaşınızı listenizden çıkartmak istiyor musunuz?");
        // The red button keeps bora, so the minus button is pressed a second time and the check
        // button confirms.
        Play.tapImage(MessageDialog.dialogGroup, "redbutton.png");
        Play.tapImage(Online.onlineFriend, "minusbutton.png");
        Play.waitFor(MessageDialog.dialogGroup, "bora isimli arkadaşınızı listenizden çıkartmak istiyor musunuz?");
        Play.tapImage(MessageDialog.dialogGroup, "buttonwithcheck.png");
        Play.waitUntil("bora to leave the list", () -> Play.label(Online.onlineFriend, "bora") == null && Play.label(Online.onlineFriend, "cem") != null);
        addFriend("bora");

        Play.tap(Online.onlineFriend, "bora");
        Play.tap(Online.onlineBetLevel, "25");
        Play.tapImage(Main.onlineGroup, "tick.png");
        // The 25 stake takes deniz from 200 to 175.
        Play.waitForGain("diamond", 200, -25);
        final int first = match();
        Play.playMatch();
        final String firstTime = ownTimeShown("");

        // bora accepts and takes ten minutes.
        assertTrue(Play.request("p1", 1700, "p2", bora, "p3", first).startsWith("OK;;;"));
        assertTrue(Play.request("p1", 1400, "p2", first, "p3", bora, "p4", 600000).startsWith("OK;4;"));

        int before = Play.diamonds();
        // The result reaches the game on resume, so the balance is read just before.
        Play.resume();
        Play.waitFor(MessageDialog.dialogGroup, "bora ile olan oyununuzu kazandınız.");
        // Winning the 25-diamond match pays 50.
        Play.waitForGain("diamond", before, 50);
        before = Play.diamonds();
        Play.tapImage(MessageDialog.dialogGroup, "buttonwithcheck.png");
        // Confirming the win dialog starts a rematch at the same 25 stake.
        Play.waitForGain("diamond", before, -25);
        // Waits for a new match id so the first match is not taken for the second.
        Play.waitUntil("a second match", () -> Online.matchID != first && Gamer.playOnline);
        int second = match();
        Play.playMatch();
        // Passing the first time makes the wait skip a label still showing the earlier result.
        ownTimeShown(firstTime);

        // bora turns the second match down: the stake comes back with the next sync.
        assertEquals("OK", Play.request("p1", 1900, "p2", bora, "p3", second));
        Play.tapImage(Main.onlineGroup, "backbutton.png");
        before = Play.diamonds();
        Play.resume();
        Play.waitFor(MessageDialog.dialogGroup, "bora oyununuzu kabul etmedi");
        Play.waitForGain("diamond", before, 25);
    }

    /** Waits for the game to show the time of a finished match, other than an earlier one. */
    private static String ownTimeShown(final String earlier) throws Exception {
        Play.waitUntil("the finishing time", new Callable<Boolean>() {
            public Boolean call() {
                // The label is read inside the condition, and its text must end with the
                // finishing-time line while the waiting panel is visible.
                String shown = Online.extraInfoText.label.getText().toString();
                return Online.onlineWaiting.isVisible() && shown.endsWith("sn\nbulmacayı bitirme süreniz") && !shown.equals(earlier);
            }
        });
        return Play.text(Online.extraInfoText);
    }
}
