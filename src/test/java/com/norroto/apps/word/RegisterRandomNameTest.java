/*
 * Registers a fresh client under a name the server chooses and checks that the server holds a user
 * under the name shown on the main menu.
 */
package com.norroto.apps.word;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.norroto.apps.word.server.WordService;

import org.junit.Test;

public class RegisterRandomNameTest {

    @Test
    public void theServerMakesTheNameOfAPlayerWhoAsksForOne() throws Exception {
        Play.serve();
        Play.startFresh(new DesktopAdsController());
        Play.registerRandomly();
        String name = Play.text(MainMenu.usernameText);
        WordService.User user = Play.server.service.user(name);
        // The name is the assertion message, so a failure reports which name was looked up.
        assertNotNull(name, user);
        assertEquals(name, Play.server.service.user(name).name);
    }
}
