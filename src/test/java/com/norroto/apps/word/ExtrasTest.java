/*
 * Checks the extras that begin at set titled puzzles. A player stored at puzzle 3 solves puzzles
 * one by one, and before each stretch a watcher is armed for what should appear next: the gold
 * letter, the certain letters, the hidden-topic message, the hidden letter and the all-finished
 * message. After the fifteenth puzzle it checks that the game is in infinite mode without a 16 /
 * 15 counter, then plays on into the second untitled puzzle.
 */
package com.norroto.apps.word;

import static org.junit.Assert.assertTrue;

import com.norroto.apps.word.my.PrefManager;

import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;

/** From the fourth titled puzzle on: the extras, the hidden topic, and the untitled puzzles after the last. */
public class ExtrasTest {

    private static AtomicBoolean shows(final String file, final String card) throws Exception {
        // Latches once the image in the game screen and the card in the help group are both
        // present in the same check.
        return Play.watch(() -> Play.image(Main.gameGroup, file) != null && Play.label(Main.helpGroup, card) != null);
    }

    private static void waitFor(String what, final AtomicBoolean seen) throws Exception {
        Play.waitUntil(what, () -> seen.get());
    }

    private static void solveUntil(final int puzzle) throws Exception {
        // The counter is read on the render thread, and the 1.5 s pause gives the game time to
        // move to the next puzzle before it is read again.
        while (Play.onRender(() -> PrefManager.getCurrentPuzzle()) < puzzle) {
            Play.solve();
            Thread.sleep(1500);
        }
    }

    @Test
    public void goldCertainHiddenTopicHiddenLetterAndTheUntitledPuzzles() throws Exception {
        Play.serve();
        int me = Play.register("deniz");
        // This player has come past the second puzzle, where the two-word card showed.
        Play.earlierRun("name=deniz", "id=" + me, "puzzle=3", "anypuzzle=1", "doublehelp=1");
        Play.start(new DesktopAdsController());
        Play.tapImage(Main.mainGroup, "playbutton.png");

        AtomicBoolean gold = shows("yellowgen.png", "Altın Harf");
        solveUntil(4);
        waitFor("the gold letter", gold);

        AtomicBoolean certain = shows("orangegen.png", "Belli Harf");
        solveUntil(9);
        waitFor("the first and last letters", certain);

        AtomicBoolean hiddenTopic = Play.watch(() -> Play.label(Main.crackyInfoGroup, "GİZLİ KONU\n\nBu Bölümde Konu Başlığını Siz Tahmin Edin :)") != null);
        solveUntil(13);
        waitFor("the hidden topic message", hiddenTopic);

        AtomicBoolean hiddenLetter = Play.watch(() -> Play.label(Main.gameGroup, "?") != null && Play.label(Main.helpGroup, "Gizli Harf") != null);
        solveUntil(14);
        waitFor("the hidden letter", hiddenLetter);

        // The message is typed in two pages.
        AtomicBoolean allFinished = Play.watch(() -> Play.label(Main.crackyInfoGroup, "\nTebrikler\n\nBütün bölümleri bitirdiniz") != null);
        solveUntil(15);
        waitFor("the all finished message", allFinished);
        assertTrue(Play.onRender(() -> PrefManager.isInInfinitePuzzle() && Play.label(Main.gameGroup, "Bulmaca 16 / 15") == null));
        solveUntil(16);
        // infpuzzle counts untitled puzzles from 0, so 1 with play under way is the second one.
        Play.waitUntil("the second untitled puzzle", () -> PrefManager.GetPrefInt("infpuzzle", 0) == 1 && Gamer.playing);
    }
}
