package com.norroto.apps.word;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.norroto.apps.word.my.PrefManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class TopListTest {

    /** Another player's client uploads his stats, as it does when it opens the top list. */
    private static void otherPlayer(String name, int point, int diamond) throws Exception {
        int id = Play.register(name);
        Play.request("p1", 1100, "p2", name, "p3", id, "p4", point, "p5", 0, "p6", diamond, "p7", 3,
                "p8", 40, "p9", 2, "p10", 5, "p11", 1);
    }

    @Test
    public void bothTabsListThePlayersAndTheirCardsOpen() throws Exception {
        Play.serve();
        otherPlayer("bora", 900, 12);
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
        assertEquals("[bora 900, cem 300, " + me + " 0]", rows());

        Play.tapImage(Main.topListGroup, "achback.png");
        Play.waitUntil("the diamond list", () -> shownRows().startsWith("[cem 70"));
        assertEquals("[cem 70, bora 12, " + me + " 0]", rows());

        Play.tap(Main.topListGroup, "cem");
        Play.waitFor(Main.infoGroup, "cem");
        Play.waitFor(Main.infoGroup, "70");
        closeCard();
        Play.tapImage(Main.topListGroup, "cancelbutton.png");

        Play.run(() -> PrefManager.SetPrefInt("hintCount", 14));
        Play.tapImage(Main.mainGroup, "infobutton.png");
        Play.waitFor(Main.infoGroup, me);
        assertTrue(Play.shows(Main.infoGroup, "14"));
    }

    /** A tap beside the card closes it. */
    private static void closeCard() throws Exception {
        Play.waitUntil("the card to open", () -> Main.infoGroup.getActions().size == 0);
        Play.tapScreen(270, 40);
        Play.waitUntil("the card to close", () -> !Main.infoGroup.isVisible());
    }

    private static String rows() throws Exception {
        return Play.onRender(() -> shownRows());
    }

    /** The rows of the shown list, as "name value", read on the render thread. */
    private static String shownRows() {
        StringBuilder rows = new StringBuilder();
        List<Label> labels = new ArrayList<Label>();
        Play.labels(Main.topListGroup, labels);
        for (int i = 0; i + 2 < labels.size(); i++) {
            if (labels.get(i).getText().toString().matches("[0-9]+\\.")) {
                rows.append(rows.length() == 0 ? "" : ", ").append(labels.get(i + 1).getText()).append(' ').append(labels.get(i + 2).getText());
            }
        }
        return "[" + rows + "]";
    }
}
