/*
 * Starts a fresh client with no server and checks that the first-time screen shows its "Takma
 * Adınız" label.
 */
package com.norroto.apps.word;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {

    @Test
    public void newPlayerReachesTheFirstTimeScreen() throws Exception {
        Play.startFresh(new DesktopAdsController());
        assertTrue(Play.shows(Main.firstTimeGroup, "Takma Adınız"));
    }
}
