/*
 * Opens the store as a newly registered player. Tapping the 10-hint product leaves the count at
 * 10, and five labels show "---" in place of prices.
 */
package com.norroto.apps.word;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The store with the desktop's stand-in for the phone's store, which answers unpaid. */
public class StoreTest {

    @Test
    public void theUnpaidStoreShowsNoPricesAndSellsNothing() throws Exception {
        Play.serve();
        Play.startFresh(new DesktopAdsController());
        Play.registerRandomly();
        Play.tapImage(Main.mainGroup, "storebutton.png");
        Play.waitFor(Main.storeGroup, "MARKET");
        Play.tap(Main.storeGroup, "10 İPUCU");
        // The pause gives a purchase time to arrive before the count is checked; it must stay at
        // 10.
        Thread.sleep(2000);
        assertEquals(10, Play.hints());
        // The labels are gathered and counted on the render thread; those reading exactly "---"
        // must number five.
        assertEquals(5, Play.onRender(() -> {
            java.util.List<com.badlogic.gdx.scenes.scene2d.ui.Label> labels = new java.util.ArrayList<>();
            Play.labels(Main.storeGroup, labels);
            return (int) labels.stream().filter(l -> l.getText().toString().equals("---")).count();
        }).intValue());
    }
}
