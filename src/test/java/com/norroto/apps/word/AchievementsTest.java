/*
 * Plays the game through against the server from Play.serve: it registers a player, stores his
 * prefs in an earlier run, starts the game, and solves two level-3 puzzles to earn the 3.Seviye
 * Gonzales achievement. It then checks the pop-up, the new rank, the points and the reward. Last,
 * it opens the achievements list through its coach mark and checks that three quick taps close a
 * CrackyInfo message and run its follow-up exactly once.
 */
package com.norroto.apps.word;

import static org.junit.Assert.assertEquals;

import com.norroto.apps.word.my.PrefManager;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

public class AchievementsTest {

    @Test
    public void anAchievementPaysAndRaisesTheRankAndTheListExplainsItself() throws Exception {
        Play.serve();
        int me = Play.register("deniz");
        // achpoint starts at 290, and 310 is asserted later, so the achievement is worth 20
        // points.
        Play.earlierRun("name=deniz", "id=" + me, "puzzle=3", "anypuzzle=1", "doublehelp=1", "helpgold=1", "achpoint=290");
        Play.start(new DesktopAdsController());
        // Diamonds and hints are summed because the reward may come as either one.
        final int diamonds = Play.onRender(() -> PrefManager.getDiamond() + PrefManager.getHint());
        // The watchers start before play, since the pop-up and the rank message may be gone by the
        // time the test looks.
        final AtomicBoolean popUp = Play.watch(() -> Play.label(Main.stage.getRoot(), "3.Seviye Gonzales") != null);
        final AtomicBoolean rankUp = Play.watch(() -> Play.label(Main.crackyInfoGroup, "Yeni seviyeniz\n\nÇOCUK") != null);

        // Two level-3 puzzles, the second in less than 8 seconds.
        Play.tapImage(Main.mainGroup, "playbutton.png");
        Play.solve();
        Play.waitUntil("the next puzzle", () -> PrefManager.getCurrentPuzzle() == 4);
        Play.solve();
        Play.waitUntil("the achievement pop-up", () -> popUp.get());
        Play.waitUntil("the new rank", () -> rankUp.get());
        Play.readyToPlay();
        Play.waitFor(Main.achLevelGroup, "ÇOCUK");
        assertEquals(310, (int) Play.onRender(() -> PrefManager.getAchPoint()));
        Play.waitUntil("a diamond or a hint", () -> PrefManager.getDiamond() + PrefManager.getHint() > diamonds);
        Play.tapImage(Main.achLevelGroup, "cancelbutton.png");

        Play.tapImage(Main.gameGroup, "backbutton.png");
        // Leaving a game shows the house ad first.
        Play.closeAd();
        Play.tapImage(Main.mainGroup, "achbutton.png");
        Play.followCoachMark("Başarıları nasıl\nyapacağınızı öğrenmek için\nüstüne tıklayın");
        Play.dismiss("Bulmaca başladıktan sonra 8 harfli kelimeyi 9sn içinde bulun");
        Play.tap(Main.achievementsGroup, "3.Seviye Gonzales");
        Play.dismiss("3.Seviye bir bulmacayı başladıktan sonra 6sn içinde tamamlayın");

        // Three quick taps on a written message close it, and run what follows it, once.
        final AtomicInteger closed = new AtomicInteger();
        Play.run(() -> CrackyInfo.openCrackyInfo("Tebrikler", closed::incrementAndGet));
        Play.waitFor(Main.crackyInfoGroup, "Tebrikler");
        Thread.sleep(500);
        Play.run(() -> {
            // 270,480 is the centre of the 540×960 desktop window, and all three touches are made
            // inside one Play.run call.
            for (int i = 0; i < 3; i++) Play.touch(270, 480);
        });
        Play.waitUntil("the message to close", () -> !Main.crackyInfoGroup.isVisible());
        Thread.sleep(500);
        // The second pause leaves time for a double run of the follow-up to show in the count.
        assertEquals(1, closed.get());
    }
}
