/*
 * Three players invite deniz to friend matches before his client starts with 200 diamonds, and
 * bora posts his own result for his match first. The client announces waiting matches. Deniz plays
 * bora's match and wins, starts cem's and leaves it with back, and rejects ece's with the minus
 * button. After each, a request sent as the inviter for that match must return the expected reply.
 */
package com.norroto.apps.word;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norroto.apps.word.my.MessageDialog;

import org.junit.Test;

/** The invited side of friend matches: they arrive with the sync and wait in a list. */
public class WaitingMatchesTest {

    /** Another player's client makes a match against me with a bet of 10 diamonds. */
    private static int invite(int owner, String ownerName, int me) throws Exception {
        // The invite's reply is split on ";;;", and field 1 is the new match id handed back to the
        // caller.
        return Integer.parseInt(Play.request("p1", 1300, "p2", ownerName, "p3", "deniz", "p4", owner, "p5", me, "p6", 0).split(";;;")[1]);
    }

    @Test
    public void waitingMatchesAreAcceptedPlayedLeftAndRejected() throws Exception {
        Play.serve();
        int bora = Play.register("bora");
        int cem = Play.register("cem");
        int ece = Play.register("ece");
        int me = Play.register("deniz");
        int fromBora = invite(bora, "bora", me);
        // Bora's result for his match is posted before deniz starts, so deniz's later win is
        // judged against it.
        assertEquals("OK;2;600000", Play.request("p1", 1400, "p2", fromBora, "p3", bora, "p4", 600000));
        int fromCem = invite(cem, "cem", me);
        int fromEce = invite(ece, "ece", me);
        Play.earlierRun("name=deniz", "id=" + me, "diamond=200");
        Play.start(new DesktopAdsController());

        Play.waitFor(MessageDialog.dialogGroup, "Yeni Bekleyen Oyunlarınız Var");
        Play.tapImage(MessageDialog.dialogGroup, "buttonwithcheck.png");
        Play.tap(Online.onlineWaitingGames, "bora");
        Play.playMatch();
        // The win needs both the winning face and the extra info text ending as shown.
        Play.waitUntil("the win", () -> Play.image(Online.onlineWaiting, "facewin.png") != null
                        && Online.extraInfoText.label.getText().toString().endsWith("sn\ndaha geç bitirdi"));

        Play.tapImage(Main.onlineGroup, "backbutton.png");
        Play.tap(Online.onlineMenu, "Bekleyen Oyunlarım");
        // Opening the list this way shows two coach marks, which must be closed before a name can
        // be tapped.
        Play.closeCoachMark("Bekleyen oyunu başlatmak\niçin arkadaşınızın adını\ntıklayabilirsiniz");
        Play.closeCoachMark("İstemezseniz bekleyen\noyunu - ile reddebilirsiniz");
        Play.tap(Online.onlineWaitingGames, "cem");
        Play.readyToPlay();
        // Pressing back during cem's match leaves it, and the lost face follows; cem's request
        // afterwards must answer "OK;3;0".
        Play.pressBack();
        Play.waitUntil("the lost face", () -> Play.image(Online.onlineWaiting, "facelost.png") != null);
        assertEquals("OK;3;0", Play.request("p1", 1400, "p2", fromCem, "p3", cem, "p4", 50000));

        Play.tapImage(Main.onlineGroup, "backbutton.png");
        Play.tap(Online.onlineMenu, "Bekleyen Oyunlarım");
        Play.waitFor(Online.onlineWaitingGames, "ece");
        // The minus button asks for confirmation before ece's match is rejected; once it leaves
        // the list, ece's request must start with "OK;6;".
        Play.tapImage(Online.onlineWaitingGames, "minusbutton.png");
        Play.waitFor(MessageDialog.dialogGroup, "ece ile olan oyunu reddetmek istiyor musunuz?");
        Play.tapImage(MessageDialog.dialogGroup, "buttonwithcheck.png");
        Play.waitUntil("ece's match to leave the list", () -> Play.label(Online.onlineWaitingGames, "ece") == null);
        assertTrue(Play.request("p1", 1400, "p2", fromEce, "p3", ece, "p4", 50000).startsWith("OK;6;"));
    }
}
