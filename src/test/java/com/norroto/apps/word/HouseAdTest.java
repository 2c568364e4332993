/*
 * Checks the house ad: the game fetches the ad image from the server into images/, shows it on
 * leaving a game, and reports the show and then the click, each time bringing its local counter
 * for that ad back to 0. Tapping the ad opens the store page and closes the ad.
 */
package com.norroto.apps.word;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.norroto.apps.word.my.AdManager;
import com.norroto.apps.word.my.PrefManager;
import com.norroto.apps.word.server.WordService;

import org.junit.Test;

public class HouseAdTest {

    @Test
    public void theAdComesFromTheServerShowsOnLeavingAGameAndItsShowsAndClicksAreReported() throws Exception {
        Play.serve();
        int me = Play.register("deniz");
        Play.earlierRun("name=deniz", "id=" + me, "puzzle=3", "anypuzzle=1");
        Play.start(new DesktopAdsController());
        Play.waitUntil("the ad's image", () -> Gdx.files.local("images/" + WordService.AD_NAME).exists());

        Play.tapImage(Main.mainGroup, "playbutton.png");
        Play.readyToPlay();
        Play.tapImage(Main.gameGroup, "backbutton.png");
        Play.waitUntil("the ad", () -> AdManager.adGroup.isVisible() && Play.image(AdManager.adGroup, WordService.AD_NAME) != null);
        // The default of -1 makes a missing counter fail the wait, so only a stored 0 after the
        // report passes.
        Play.waitUntil("its show reported", () -> Play.server.service.adShows == 1
                && PrefManager.GetIntFromPref("adhowmanyshow_" + WordService.AD_NAME, -1) == 0);

        Play.tapImage(AdManager.adGroup, WordService.AD_NAME);
        Play.waitUntil("its click reported", () -> Play.server.service.adClicks == 1
                && PrefManager.GetIntFromPref("adhowmanyclick_" + WordService.AD_NAME, -1) == 0);
        Play.waitUntil("the ad to close", () -> !AdManager.adGroup.isVisible());
        assertTrue(Play.opened.contains("https://play.google.com/store/apps/details?id=com.norroto.apps.word"));
        // The click is not counted as a second show.
        assertEquals(1, Play.server.service.adShows);
    }
}
