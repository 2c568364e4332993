/*
 * Starts the game, without a server, on prefs written by an earlier JVM run: the first-time screen
 * stays hidden and the main menu shows the stored name, points, diamonds and achievement points.
 */
package com.norroto.apps.word;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.norroto.apps.word.my.PrefManager;

import org.junit.Test;

public class KnownPlayerStartTest {

    @Test
    public void knownPlayerReachesTheMainMenuWithHisValues() throws Exception {
        Play.earlierRun("name=ayse", "id=42", "point=1234", "diamond=56", "achpoint=300");
        Play.start(new DesktopAdsController());
        assertFalse(Main.firstTimeGroup.isVisible());
        assertEquals("ayse", Play.text(MainMenu.usernameText));
        assertEquals("1234", Play.text(MainMenu.pointInfo.label));
        assertEquals("56", Play.text(MainMenu.diamondInfo.label));
        assertEquals("300", Play.text(MainMenu.achInfo.label));
        // Read on the render thread, the stored id 42 comes back unchanged.
        assertEquals(42, (int) Play.onRender(() -> PrefManager.getUserID()));
    }
}
