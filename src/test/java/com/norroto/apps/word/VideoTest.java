package com.norroto.apps.word;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norroto.apps.word.my.Misc;
import com.norroto.apps.word.my.PrefManager;

import org.junit.Test;

/** Rewarded videos: the stand-in plays one at once whenever the game's own limit allows one. */
public class VideoTest {

    @Test
    public void eachVideoPaysItsRewardWhileTheLimitAllowsOne() throws Exception {
        Play.serve();
        int me = Play.register("deniz");
        Play.earlierRun("name=deniz", "id=" + me, "puzzle=3", "anypuzzle=1");
        Play.start(new DesktopAdsController());

        Play.tapImage(Main.mainGroup, "playbutton.png");
        Play.readyToPlay();
        Play.tapImage(Main.gameGroup, "giftbutton.png");
        Play.waitUntil("a free letter", () -> Play.image(Main.gameGroup, "hintgen6.png") != null);
        assertEquals(10, Play.hints());
        Play.tapImage(Main.gameGroup, "addhint.png");
        Play.waitForGain("hintCount", 10, 1);

        Play.tapImage(Main.gameGroup, "backbutton.png");
        // Leaving a game shows the house ad first.
        Play.closeAd();
        Play.tapImage(Main.mainGroup, "onlinebutton.png");
        int diamonds = Play.diamonds();
        Play.tapImage(Online.onlineMenu, "diamondvideo.png");
        Play.waitForGain("diamond", diamonds, 3);

        // Three videos in five minutes are all there are.
        int hints = Play.hints();
        Play.tapImage(Online.onlineMenu, "addhint.png");
        Play.dismiss("Şu an video yok.");
        assertEquals(hints, Play.hints());

        Play.run(() -> PrefManager.SetPrefInt("videotime0", (int) Misc.GetCurrentSecond() - 301));
        Play.tapImage(Online.onlineMenu, "addhint.png");
        Play.waitForGain("hintCount", hints, 1);

        // Hint videos have a limit of their own, three in ten minutes: past it the hint button
        // stops calling, though videos are there.
        Play.run(VideoTest::forgetVideos);
        hints = Play.hints();
        Play.tapImage(Online.onlineMenu, "addhint.png");
        Play.waitForGain("hintCount", hints, 1);
        Play.run(VideoTest::forgetVideos);
        Thread.sleep(1500);
        assertTrue(Play.onRender(() -> Main.adsController.hasVideoReward() && !Gamer.giftHintState));
    }

    private static void forgetVideos() {
        for (int i = 0; i < 3; i++) PrefManager.SetPrefInt("videotime" + i, 0);
    }
}
