/*
 * Drives a fresh desktop client against the local server and checks four things: push registration
 * reaches the server's user record, and the server prints the expected log line; registration
 * stops once it has succeeded, and the ad percentage preference ends at 0; a Facebook share leaves
 * exactly one server log entry.
 */
package com.norroto.apps.word;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.norroto.apps.word.my.PrefManager;
import com.norroto.apps.word.server.WordService;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class PushAndLogsTest {

    @Test
    public void pushRegistersUntilOkAndLogsAndTheAdPercentageReachTheServer() throws Exception {
        Play.serve();
        Play.startFresh(new DesktopAdsController());
        ByteArrayOutputStream serverLog = new ByteArrayOutputStream();
        PrintStream console = System.out;
        // System.out goes to a UTF-8 buffer so the server's printed log can be searched, and the
        // finally block puts the console back even when a wait fails.
        System.setOut(new PrintStream(serverLog, true, "UTF-8"));
        final WordService.User me;
        try {
            Play.registerRandomly();
            me = Play.server.service.user(Play.text(MainMenu.usernameText));
            Play.waitUntil("the push registration", () -> "desktop-token".equals(me.token));
            // The token goes encrypted.
            Play.waitUntil("its log line", () -> serverLog.toString("UTF-8").contains("https://tracker.example 2000 "));
        } finally {
            System.setOut(console);
        }
        assertEquals("desktop-installation", me.platformId);
        // With the token cleared, four seconds with no new token shows the client does not
        // register again once it was answered.
        me.token = null;
        Thread.sleep(4000);
        assertNull("registered again after OK", me.token);

        assertEquals(0, (int) Play.onRender(() -> PrefManager.GetPrefInt("adpercentage", -1)));

        Play.tapImage(Main.mainGroup, "sharebutton.png");
        Play.tapImage(Main.othersGroup, "facebook.png");
        Play.waitUntil("the share log", () -> Play.server.service.logs.contains("facebook: " + me.name));
        // Exactly one entry shows the share was logged once and nothing else was logged on the
        // way.
        assertTrue(Play.server.service.logs.size() == 1);
    }
}
