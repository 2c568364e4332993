/*
 * Starts a client whose ads controller records app shares and e-mails in a list. It checks that
 * the promoted game's button opens an ad that leads to its store page. A Facebook share pays hints
 * and an achievement once, and both shares are logged on the server. The share panel's mail button
 * shares the app under the player's name; the menu's mail and like buttons send an e-mail and open
 * the game's own store page.
 */
package com.norroto.apps.word;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norroto.apps.word.my.MessageDialog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;

public class ShareAndWordWarsTest {

    @Test
    public void sharingPaysOnceTheOtherWaysOutReachTheirPlacesAndWordWarsIsPromoted() throws Exception {
        // The overridden callbacks write to this list while the test thread polls it, so it is a
        // copy-on-write list.
        final List<String> services = new CopyOnWriteArrayList<String>();
        Play.serve();
        int me = Play.register("deniz");
        Play.earlierRun("name=deniz", "id=" + me);
        Play.start(new DesktopAdsController() {
            @Override
            public void shareApp(String text) {
                services.add("app shared by " + text);
            }

            @Override
            public void sendEmail() {
                services.add("e-mail");
            }
        });

        // That game is not installed here: its button shows, opens its ad, and the ad its store page.
        Play.tapImage(Main.mainGroup, "wordwars.png");
        Play.tapImage(Main.mainGroup, "wordwarsad.png");
        Play.waitUntil("the ad to close", () -> !MainMenu.wordWarsGroup.isVisible());
        // Play.opened keeps the opened addresses in order; the first must be the promoted game's
        // store page.
        assertEquals("https://play.google.com/store/apps/details?id=com.unicode.games.puzzle.wordwars", Play.opened.get(0));

        Play.tapImage(Main.mainGroup, "sharebutton.png");
        Play.tapImage(Main.othersGroup, "facebook.png");
        Play.dismiss("Paylaştığınız için teşekkürler");
        Play.waitForGain("hintCount", 10, 5);
        Play.waitUntil("the sharing achievement", () -> Play.label(Main.stage.getRoot(), "Paylaşımcı") != null);
        // Hints are read after the first reward so the second share can be shown, after a second's
        // wait, to pay nothing more.
        int hints = Play.hints();
        Play.tapImage(Main.othersGroup, "facebook.png");
        Play.dismiss("Paylaştığınız için teşekkürler");
        Thread.sleep(1000);
        assertEquals(hints, Play.hints());
        // Both shares still reach the server's log, even though only the first one pays.
        Play.waitUntil("both shares logged", () -> Play.server.service.logs.size() == 2);

        Play.tapImage(Main.othersGroup, "mail.png");
        // The share panel's mail button goes through shareApp with the player's name, not through
        // sendEmail.
        Play.waitUntil("the app shared", () -> services.contains("app shared by deniz"));
        Play.tapScreen(270, 40);
        Play.waitUntil("the share panel to close", () -> !Main.othersGroup.isVisible());
        // The menu's own mail button is the one that calls sendEmail.
        Play.tapImage(Main.mainGroup, "mailbutton.png");
        Play.waitUntil("the e-mail", () -> services.contains("e-mail"));
        Play.tapImage(Main.mainGroup, "likebutton.png");
        Play.waitUntil("the store page", () -> Play.opened.contains("https://play.google.com/store/apps/details?id=com.norroto.apps.word"));
        // None of these buttons leaves a message dialog open.
        assertTrue(!MessageDialog.isOpen);
    }
}
