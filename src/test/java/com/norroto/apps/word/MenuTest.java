/*
 * Drives the real game through Play to check the menus. It turns the sound off and on and reads
 * the pref after each tap, then pages through the in-game help cards. It presses back to follow a
 * coach mark that must show only once, opens and backs out of the store and share panels, and
 * presses back on the main menu to end the game. Each wait and tap runs against the render thread,
 * so the steps must keep this order.
 */
package com.norroto.apps.word;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.norroto.apps.word.my.PrefManager;

import java.util.concurrent.TimeUnit;

import org.junit.Test;

/** Sound, the help cards, a coach mark, the back key through the screens and the exit. */
public class MenuTest {

    /**
     * Reads the pref on the render thread, so it sees what the game stored while handling the tap.
     */
    private static boolean sound() throws Exception {
        return Play.onRender(() -> PrefManager.getSound());
    }

    @Test
    public void soundHelpCardsACoachMarkOnceTheBackKeyAndExit() throws Exception {
        Play.serve();
        // The id the server gave is written into the prefs below, so the game starts as this
        // already registered player.
        int me = Play.register("deniz");
        // Past puzzle 60, with the two-word card seen; a purchase took the ads away.
        Play.earlierRun("name=deniz", "id=" + me, "puzzle=15", "infpuzzle=50", "anypuzzle=1", "doublehelp=1", "helpava1=1",
                "noadspresent=1");
        // Starts only after earlierRun, because earlierRun clears the prefs and start uses
        // whatever prefs are left.
        Play.start(new DesktopAdsController());

        Play.tapImage(Main.mainGroup, "soundon.png");
        // The pref is read only once the icon has swapped, so the tap has been handled.
        Play.waitUntil("the sound off", () -> Play.image(Main.mainGroup, "soundoff.png") != null);
        assertFalse(sound());
        Play.tapImage(Main.mainGroup, "soundoff.png");
        assertTrue(sound());

        Play.tapImage(Main.mainGroup, "playbutton.png");
        Play.readyToPlay();
        Play.tapImage(Main.gameGroup, "menuother.png");
        Play.tapImage(Main.gameGroup, "helpbutton.png");
        // The second Next brings back the first card, so two cards are shown here and Next wraps
        // around.
        Play.waitFor(Main.helpGroup, "Bulmaca");
        Play.tapImage(Main.helpGroup, "next.png");
        Play.waitFor(Main.helpGroup, "İki Kelime");
        Play.tapImage(Main.helpGroup, "next.png");
        Play.waitFor(Main.helpGroup, "Bulmaca");
        Play.tapImage(Main.helpGroup, "tick.png");

        // Closing the cards can bring up more cards or coach marks before the grid takes touches.
        Play.readyToPlay();
        Play.pressBack();
        Play.followCoachMark("Arkadaşlarınızla\nkarşılıklı\nbulmaca çözerek\nkapışabilirsiniz");
        Play.waitFor(Online.onlineMenu, "Arkadaşınla Oyna");
        Thread.sleep(1500);
        Play.pressBack();
        // Back from the online menu must return to the main menu with the online group hidden.
        Play.waitUntil("the main menu", () -> Main.mainGroup.isVisible() && !Main.onlineGroup.isVisible());
        Thread.sleep(2000);
        // The coach mark's empty.png appears nowhere two seconds later, so the mark did not come
        // back.
        assertNull("the coach mark came again", Play.onRender(() -> Play.image(Main.helperGroup, "empty.png")));

        Play.tapImage(Main.mainGroup, "storebutton.png");
        Play.waitFor(Main.storeGroup, "MARKET");
        Play.pressBack();
        Play.waitUntil("the store to close", () -> !Main.storeGroup.isVisible());
        Play.tapImage(Main.mainGroup, "sharebutton.png");
        Play.waitUntil("the share panel", () -> Play.image(Main.othersGroup, "facebook.png") != null);
        Play.pressBack();
        Play.waitUntil("the share panel to close", () -> !Main.othersGroup.isVisible());

        Play.pressBack();
        // Back on the main menu ends the game thread, which is allowed up to 20 s to finish.
        Play.game.join(TimeUnit.SECONDS.toMillis(20));
        assertFalse("the game still runs", Play.game.isAlive());
    }
}
