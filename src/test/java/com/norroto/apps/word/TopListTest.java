/*
 * Seeds the server with stats uploaded by two other players, then opens the top list for a fresh
 * player. The point tab and the diamond tab each list the three players by value, and tapping a
 * name opens that player's card. Next, a card for bora closed during a slow answer must leave the
 * player's own card showing his 14 hints. Last, the private handleTopList is called by reflection
 * with 150 built rows to check that equal values are still sorted in both lists.
 */
package com.norroto.apps.word;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.norroto.apps.word.my.PrefManager;
import com.norroto.apps.word.server.WordServer;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class TopListTest {

    /** Another player's client uploads his stats, as it does when it opens the top list. */
    private static int otherPlayer(String name, int point, int diamond) throws Exception {
        int id = Play.register(name);
        // Bora's card is later checked for "40" and "2/5", the p8, p9 and p10 values sent here;
        // name, point and diamond come from p2, p4 and p6.
        Play.request("p1", 1100, "p2", name, "p3", id, "p4", point, "p5", 0, "p6", diamond, "p7", 3,
                "p8", 40, "p9", 2, "p10", 5, "p11", 1);
        return id;
    }

    @Test
    public void bothTabsListThePlayersAndTheirCardsOpen() throws Exception {
        Play.serve();
        final int bora = otherPlayer("bora", 900, 12);
        otherPlayer("cem", 300, 70);
        Play.startFresh(new DesktopAdsController());
        Play.registerRandomly();
        final String me = Play.text(MainMenu.usernameText);

        Play.tapImage(Main.mainGroup, "orderbutton.png");
        Play.followCoachMark("En iyi oyuncuların\nözelliklerini görmek için\nisimlerini tıklayın");
        Play.waitFor(Main.infoGroup, "bora");
        Play.waitFor(Main.infoGroup, "900");
        assertTrue(Play.shows(Main.infoGroup, "2/5"));
        assertTrue(Play.shows(Main.infoGroup, "40"));
        closeCard();
        // Each row reads "name value"; the fresh player is last with 0 points.
        assertEquals("[bora 900, cem 300, " + me + " 0]", rows());

        Play.tapImage(Main.topListGroup, "achback.png");
        // achback switches to the diamond tab, where cem's 70 now leads bora's 12.
        Play.waitUntil("the diamond list", () -> shownRows().startsWith("[cem 70"));
        assertEquals("[cem 70, bora 12, " + me + " 0]", rows());

        Play.tap(Main.topListGroup, "cem");
        Play.waitFor(Main.infoGroup, "cem");
        Play.waitFor(Main.infoGroup, "70");
        closeCard();
        Play.tapImage(Main.topListGroup, "cancelbutton.png");

        // The own card must show this value, so the change is made on the render thread just
        // before opening it.
        Play.run(() -> PrefManager.SetPrefInt("hintCount", 14));
        Play.tapImage(Main.mainGroup, "infobutton.png");
        Play.waitFor(Main.infoGroup, me);
        assertTrue(Play.shows(Main.infoGroup, "14"));

        // On a slow network, bora's card closed before its numbers came leaves them off the own card opened next.
        closeCard();
        // With a 3-second server delay, bora's card is opened and closed before its numbers come.
        // The own card opens next, and the sleep outlasts the delay, so a late answer for bora
        // would already have reached the card. The delay goes back to 40 before the assertion.
        WordServer.delayMillis = 3000;
        Play.run(() -> Info.openInfo(bora, "bora", 900));
        closeCard();
        Play.tapImage(Main.mainGroup, "infobutton.png");
        Play.waitFor(Main.infoGroup, me);
        Thread.sleep(3000);
        WordServer.delayMillis = 40;
        assertTrue(Play.shows(Main.infoGroup, "14"));

        // Players sharing a value, in an order a server may send them, are sorted in both lists.
        StringBuilder reply = new StringBuilder("OK");
        // Each row is ";;;" then i % 3, ";;p", i, ";;", i + 1 and ";;0". For example, i = 4 gives
        // ";;;1;;p4;;5;;0", so the values 0, 1 and 2 each occur 50 times.
        for (int i = 0; i < 150; i++) reply.append(";;;").append(i % 3).append(";;p").append(i).append(";;").append(i + 1).append(";;0");
        // handleTopList is private and static, so it is reached by reflection and invoked with a
        // null target, once with 0 and once with 1 for the two lists.
        Method handle = TopList.class.getDeclaredMethod("handleTopList", String.class, int.class, boolean.class);
        handle.setAccessible(true);
        handle.invoke(null, reply.toString(), 0, true);
        handle.invoke(null, reply.toString(), 1, true);
        for (List<TopList.TopPlayerData> list : Arrays.asList(TopList.topPlayersPoint, TopList.topPlayersDiamond)) {
            // Sorted by value, the first of the 150 entries holds 2 and the last, index 149, holds
            // 0.
            assertEquals(2, list.get(0).value);
            assertEquals(0, list.get(149).value);
        }
    }

    /** A tap beside the card closes it. */
    private static void closeCard() throws Exception {
        // An empty action list means the card finished opening, so the tap beside it is not lost
        // to the animation.
        Play.waitUntil("the card to open", () -> Main.infoGroup.getActions().size == 0);
        Play.tapScreen(270, 40);
        Play.waitUntil("the card to close", () -> !Main.infoGroup.isVisible());
    }

    private static String rows() throws Exception {
        // shownRows reads scene labels, so outside a wait it is run on the render thread.
        return Play.onRender(() -> shownRows());
    }

    /** The rows of the shown list, as "name value", read on the render thread. */
    private static String shownRows() {
        StringBuilder rows = new StringBuilder();
        List<Label> labels = new ArrayList<Label>();
        Play.labels(Main.topListGroup, labels);
        // A row starts at a rank label such as "1." followed by name and value labels; stopping
        // two short of the end keeps i + 2 in range. Labels "1.", "bora", "900" give "bora 900".
        for (int i = 0; i + 2 < labels.size(); i++) {
            if (labels.get(i).getText().toString().matches("[0-9]+\\.")) {
                rows.append(rows.length() == 0 ? "" : ", ").append(labels.get(i + 1).getText()).append(' ').append(labels.get(i + 2).getText());
            }
        }
        return "[" + rows + "]";
    }
}
