/*
 * Checks that riddle mode is refused before puzzle 60. It then solves the remaining puzzles up to
 * 60, returns to the menu past the house ad, and answers the six riddles in order until the last
 * screen shows.
 */
package com.norroto.apps.word;

import com.norroto.apps.word.my.PrefManager;

import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;

public class RiddleTest {

    /**
     * A riddle counts as shown only when its label exists and the game group's alpha is 1, so a
     * riddle still fading in is not taken for a ready one.
     */
    private static void riddleShows(final String text) throws Exception {
        Play.waitUntil("the riddle \"" + text + "\"", () -> Play.label(Main.gameGroup, text) != null && Main.gameGroup.getColor().a == 1);
    }

    @Test
    public void riddlesOpenAtPuzzleSixtyAndArePlayedOneByOneToTheLast() throws Exception {
        Play.serve();
        int me = Play.register("deniz");
        Play.earlierRun("name=deniz", "id=" + me, "puzzle=15", "infpuzzle=44", "anypuzzle=1");
        Play.start(new DesktopAdsController());

        Play.tapImage(Main.mainGroup, "questionmode.png");
        // The first tap on riddle mode only brings up the notice, as the stored progress is below
        // puzzle 60.
        Play.dismiss("Lütfen İlk 60 Bulmacayı Çözün");

        Play.tapImage(Main.mainGroup, "playbutton.png");
        Play.solve();
        // Riddle mode is opened only after the current puzzle reaches 60 with a game running.
        Play.waitUntil("the sixtieth puzzle", () -> PrefManager.getCurrentPuzzle() == 60 && Gamer.playing);
        Play.tapImage(Main.gameGroup, "backbutton.png");
        // Leaving a game shows the house ad first.
        Play.closeAd();

        Play.tapImage(Main.mainGroup, "questionmode.png");
        riddleShows("Kırmızı taneleri kalın kabuğunun içinde saklıdır");
        final AtomicBoolean shaken = Play.watch(() -> Play.image(Main.gameGroup, "redgen.png") != null);
        // Riddles are answered in their order: the second's answer is no answer to the first.
        Play.drag("5-10-11-6");
        Play.waitUntil("the refusal", () -> shaken.get());
        // "2-7-12" answers the first riddle; "5-10-11-6", refused a moment ago, then answers the
        // second.
        Play.drag("2-7-12");
        riddleShows("Yeşili de morü da olur, tuzla ekşi ekşi yenir");
        Play.drag("5-10-11-6");
        riddleShows("Dalda çift çift sallanır, küpe diye kulağa takılır");
        Play.drag("3-8-9-4-1");
        riddleShows("Gece gökyüzünde parlar, kimi zaman yarım kimi zaman dolunay olur");
        Play.drag("2-6");
        riddleShows("Sabah doğar akşam batar, dünyamızı ısıtır");
        Play.drag("5-10-11-12-7");
        riddleShows("Gökyüzünde pamuk gibi gezer, ağlayınca yağmur yağar");
        Play.drag("3-8-9-4-1");
        // After the sixth answer, the last group appears instead of another riddle.
        Play.waitUntil("the last screen", () -> Play.image(Main.lastGroup, "last.png") != null);
    }
}
