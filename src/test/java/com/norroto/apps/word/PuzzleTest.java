/*
 * Plays the first titled puzzles as a newly registered player. It closes the two tutorial coach
 * marks, checks that a wrong drag scores nothing and that right words add points and mark their
 * cells, and restarts the puzzle through the menu. It then spends hints until the store opens.
 * Cell state comes from Gamer.hexFounds and preferences through Play, read while the game runs.
 */
package com.norroto.apps.word;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norroto.apps.word.my.MessageDialog;

import org.junit.Test;

/** The titled puzzles as a new player meets them: the tutorial, words right and wrong, restart and hints. */
public class PuzzleTest {

    /**
     * Cells are numbered from 1 as in the drag paths, while hexFounds is 0-based, so found(4)
     * reads index 3; the read runs on the render thread through Play.onRender.
     */
    private static boolean found(final int cell) throws Exception {
        return Play.onRender(() -> Gamer.hexFounds[cell - 1]);
    }

    @Test
    public void theTutorialWordsRestartAndHints() throws Exception {
        Play.serve();
        Play.startFresh(new DesktopAdsController());
        Play.registerRandomly();
        Play.tapImage(Main.mainGroup, "playbutton.png");

        Play.closeCoachMark("Bulmacanızın Konu Başlığı\nOKUL");
        Play.closeCoachMark("Bu da Konu Başlığıyla\nAlakalı Kelimeniz\nDERS");
        Play.waitUntil("the finger and the topic mark", () -> Play.image(Main.gameGroup, "finger.png") != null && Play.image(Main.gameGroup, "headerhelp.png") != null);

        // A wrong word shakes red and gains nothing.
        final java.util.concurrent.atomic.AtomicBoolean red = Play.watch(() -> Play.image(Main.gameGroup, "redgen.png") != null);
        // A drag is a dash-separated path of cell numbers; "4-3" is no word, so points stay 0 and
        // cell 4 stays unfound.
        Play.drag("4-3");
        Play.waitUntil("the red shake", () -> red.get());
        assertEquals(0, Play.pref("point"));
        assertTrue(!found(4));

        Play.drag("1-2-3-4");
        Play.waitFor(Main.gameGroup, "KADİR İNANIR");
        assertTrue(Play.pref("point") >= 4);
        Play.waitFor(Main.gameGroup, "Bulmaca 2 / 15");

        // Points are read before the next word so the assertion checks a strict increase rather
        // than an absolute total.
        final int points = Play.pref("point");
        Play.drag("3-1-5-2-7");
        // Indexes 0, 2 and 6 are cells 1, 3 and 7 of the path "3-1-5-2-7"; cells 5 and 2 were
        // found by the first word.
        Play.waitUntil("the word's cells to go", () -> Gamer.hexFounds[0] && Gamer.hexFounds[2] && Gamer.hexFounds[6]);
        assertTrue(Play.pref("point") > points);

        // The points of the word float over the menu button for a moment: a player taps again.
        for (int tries = 0; tries < 5 && !Play.shows(Main.gameGroup, "restart.png"); tries++) {
            Play.tapImage(Main.gameGroup, "menuother.png");
            Thread.sleep(500);
        }
        Play.tapImage(Main.gameGroup, "restart.png");
        Play.waitFor(MessageDialog.dialogGroup, "Bu Bulmacaya Yeniden Başlamak İstiyor Musunuz?");
        Play.tapImage(MessageDialog.dialogGroup, "buttonwithcheck.png");
        // The restart counts as done only when those cells are unfound again and a game is
        // running.
        Play.waitUntil("the puzzle to start again", () -> !Gamer.hexFounds[0] && !Gamer.hexFounds[2] && Gamer.playing);

        // Each hint uncovers the next letter of a word; the last one finds it.
        Play.readyToPlay();
        for (int taps = 1; taps <= 5; taps++) {
            Play.tapImage(Main.gameGroup, "hint.png");
            // The hint counter shows 10 minus the taps so far: the first tap shows 9, the fifth
            // shows 5.
            Play.waitFor(Main.gameGroup, String.valueOf(10 - taps));
        }
        Play.waitUntil("the hinted word to be found", () -> Gamer.hexFounds[0] && Gamer.hexFounds[2] && Gamer.hexFounds[6]);
        // After the fifth hint finds the word, each further tap waits for the board to be ready;
        // taps 6 to 10 take the counter from 4 to 0.
        for (int taps = 6; taps <= 10; taps++) {
            Play.readyToPlay();
            Play.tapImage(Main.gameGroup, "hint.png");
            Play.waitFor(Main.gameGroup, String.valueOf(10 - taps));
        }
        Play.readyToPlay();
        // With no hints left, one more tap opens the store, recognised by its MARKET label.
        Play.tapImage(Main.gameGroup, "hint.png");
        Play.waitFor(Main.storeGroup, "MARKET");
    }
}
