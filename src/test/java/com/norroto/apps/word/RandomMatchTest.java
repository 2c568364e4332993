/*
 * Checks random matching with bets. With 100 diamonds, deniz's client bets 10 while a concurrent
 * request plays bora's waiting client. Bora's reply names deniz, carries the client's match id and
 * the three puzzles the client loaded, and the bet is taken. After deniz wins, his balance rises
 * and bora's follow-up request returns LOSE. A second random wait that finds no partner gives its
 * stake back.
 */
package com.norroto.apps.word;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norroto.apps.word.my.PrefManager;

import java.util.Arrays;
import java.util.concurrent.CompletableFuture;

import org.junit.Test;

public class RandomMatchTest {

    @Test
    public void twoPlayersWithTheSameBetArePairedTheFirstToFinishWinsAndNobodyMeansARefund() throws Exception {
        Play.serve();
        final int bora = Play.register("bora");
        int me = Play.register("deniz");
        Play.earlierRun("name=deniz", "id=" + me, "diamond=100");
        Play.start(new DesktopAdsController());

        Play.tapImage(Main.mainGroup, "onlinebutton.png");
        Play.tap(Online.onlineMenu, "Rastgele Birisiyle Oyna");
        Play.tap(Online.onlineBetLevel, "10");
        // bora's client is already waiting with the same bet.
        final CompletableFuture<String> boraWaits = CompletableFuture.supplyAsync(() -> {
            try {
                return Play.request("p1", 2400, "p2", "bora", "p3", "ran_dom", "p4", bora, "p5", 1000000000, "p6", 0);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        Play.tapImage(Online.onlineBetLevel, "tick.png");
        Play.readyToPlay();
        // Bora's reply is split on ";;;": field 1 is the opponent's name, fields 2 to 4 the three
        // puzzles with entries joined by "<>", and field 5 the match id.
        String[] boras = boraWaits.get().split(";;;");
        assertEquals("deniz", boras[1]);
        assertEquals(Integer.parseInt(boras[5]), (int) Play.onRender(() -> Online.matchID));
        // Only the first 11 entries of each client puzzle are compared with the server's.
        for (int i = 0; i < 3; i++) assertArrayEquals(boras[2 + i].split("<>"), Arrays.copyOf(Gamer.onlinePuzzles[i], 11));
        // The bet is taken at once: 100 - 10 = 90.
        assertEquals(90, Play.diamonds());

        Play.playMatch();
        // The win must bring the balance to at least 110, at least 20 above the 90 left after the
        // bet.
        Play.waitUntil("the win and its stake", () -> Play.image(Online.onlineWaiting, "facewin.png") != null && PrefManager.getDiamond() >= 110);
        assertTrue(Play.request("p1", 2100, "p2", "bora", "p3", Integer.parseInt(boras[5])).startsWith("LOSE;"));

        final int before = Play.diamonds();
        Play.tap(Online.onlineWaiting, "TEKRAR RASTGELE");
        // The second wait takes another 10 from the balance held just before it.
        Play.waitUntil("the stake of the second wait", () -> PrefManager.getDiamond() == before - 10);
        // The server waits half a minute for a partner.
        Play.waitUntil("no opponent", () -> Online.waitingText.label.getText().toString().equals("Rastgele oyuncu bulunamadı"), 45);
        // The refund brings the balance back to exactly what it was before the second wait.
        Play.waitUntil("the refund", () -> PrefManager.getDiamond() == before);
    }
}
