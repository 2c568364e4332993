/*
 * On a phone host, a purchase whose order id is rejected pays nothing and locks the store. The
 * phone flag and a PaidStore with the id "12345" are set before start. The refusal dialog is
 * checked, then the server log, then the next tap on the store button, which shows a try-later
 * dialog instead of the store.
 */
package com.norroto.apps.word;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** On a phone an order id that is not Google Play's is refused, and the store locks for a while. */
public class PhoneStoreTest {

    @Test
    public void aRefusedOrderLocksTheStore() throws Exception {
        Play.serve();
        int me = Play.register("deniz");
        Play.earlierRun("name=deniz", "id=" + me);
        // Must be set before start, since the game's host type is read from this flag.
        Play.phone = true;
        PaidStore store = new PaidStore();
        store.orderId = "12345";
        Play.start(store);

        Play.tapImage(Main.mainGroup, "storebutton.png");
        Play.tap(Main.storeGroup, "10 İPUCU");
        Play.waitFor(com.norroto.apps.word.my.MessageDialog.dialogGroup, "Satın Alma İşleminizde Problem Oldu");
        Play.tapImage(com.norroto.apps.word.my.MessageDialog.dialogGroup, "buttonwithcheck.png");
        // The refused purchase adds no hints: the count is still 10.
        assertEquals(10, Play.hints());
        // The log line holds the player, the product, the platform, the order id and FAKE.
        Play.waitUntil("the log", () -> Play.server.service.logs.contains("purchase: deniz,hints10,Android,12345,FAKE"));

        Play.tapImage(Main.mainGroup, "storebutton.png");
        Play.dismiss("Lütfen Daha Sonra Tekrar Deneyin");
        // The lock keeps the store closed after the try-later dialog.
        assertTrue(!Main.storeGroup.isVisible());
    }
}
