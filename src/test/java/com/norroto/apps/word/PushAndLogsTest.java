package com.norroto.apps.word;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.norroto.apps.word.my.PrefManager;
import com.norroto.apps.word.server.WordService;

import org.junit.Test;

public class PushAndLogsTest {

    @Test
    public void pushRegistersUntilOkAndLogsAndTheAdPercentageReachTheServer() throws Exception {
        Play.serve();
        Play.startFresh(new DesktopAdsController());
        Play.registerRandomly();
        final WordService.User me = Play.server.service.user(Play.text(MainMenu.usernameText));
        Play.waitUntil("the push registration", () -> "desktop-token".equals(me.token));
        assertEquals("desktop-installation", me.platformId);
        me.token = null;
        Thread.sleep(4000);
        assertNull("registered again after OK", me.token);

        assertEquals(0, (int) Play.onRender(() -> PrefManager.GetPrefInt("adpercentage", -1)));

        Play.tapImage(Main.mainGroup, "sharebutton.png");
        Play.tapImage(Main.othersGroup, "facebook.png");
        Play.waitUntil("the share log", () -> Play.server.service.logs.contains("facebook: " + me.name));
        assertTrue(Play.server.service.logs.size() == 1);
    }
}
