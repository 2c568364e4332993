/*
 * Buys each product through PaidStore, which completes every purchase at once with an order id.
 * For each product, the test buys up to a limit, checks the pref grows by the product's amount,
 * and checks that one more purchase is refused. It then buys an offer pack and moves its start
 * back past three days to close the packs. Finally a server-given discount, brought in by a
 * resume, opens 200 hints again.
 */
package com.norroto.apps.word;

import com.norroto.apps.word.my.PrefManager;
import com.norroto.apps.word.my.Misc;

import org.junit.Test;

/** The store when the phone's store takes payments: only a test makes it do so. */
public class PaidStoreTest {

    /**
     * Reads the pref before tapping the product and then waits for the gain. For example, with 10
     * hints, buying 50 waits until hintCount is from 60 to 69, which leaves room for an
     * achievement's extra pay.
     */
    private static void buy(String product, String key, int change) throws Exception {
        int before = Play.pref(key);
        Play.tap(Main.storeGroup, product);
        Play.dismiss("Satın Aldığınız için Teşekkür Ederiz");
        Play.waitForGain(key, before, change);
    }

    @Test
    public void eachProductPaysWithinItsLimits() throws Exception {
        Play.serve();
        int me = Play.register("deniz");
        Play.earlierRun("name=deniz", "id=" + me);
        Play.start(new PaidStore());

        Play.tapImage(Main.mainGroup, "storebutton.png");
        Play.waitFor(Main.storeGroup, "¨9,99");
        buy("10 İPUCU", "hintCount", 10);
        buy("50 İPUCU", "hintCount", 50);
        buy("200 İPUCU", "hintCount", 200);
        // After the 10, 50 and 200 hint packs, one more hint purchase is refused with a dialog.
        Play.tap(Main.storeGroup, "10 İPUCU");
        Play.dismiss("Daha fazla ipucu alabilmek için oyunumuzda biraz vakit geçirmeniz gerekmektedir.");

        buy("100 ELMAS", "diamond", 100);
        buy("500 ELMAS", "diamond", 500);
        // After 600 diamonds, the next purchase shows a dialog that is closed with its check
        // button.
        Play.tap(Main.storeGroup, "100 ELMAS");
        Play.waitFor(com.norroto.apps.word.my.MessageDialog.dialogGroup, "Yeterince elmasınız var");
        Play.tapImage(com.norroto.apps.word.my.MessageDialog.dialogGroup, "buttonwithcheck.png");

        // The offer packs open for three days from the first look.
        Play.tap(Main.storeGroup, "FIRSAT PAKETLERİ");
        Play.waitFor(Main.crackyGroup, "PAKET 1");
        int diamonds = Play.diamonds();
        int hints = Play.hints();
        // Pack 1 pays 100 diamonds and 25 hints, each checked from the counts read just before.
        Play.tap(Main.crackyGroup, "PAKET 1");
        Play.dismiss("Satın Aldığınız için Teşekkür Ederiz");
        Play.waitForGain("diamond", diamonds, 100);
        Play.waitForGain("hintCount", hints, 25);
        Play.tapImage(Main.crackyGroup, "cancelbutton.png");
        // Moves the start to three days (3 × 1440 minutes) and one minute back; at minute 10000 it
        // becomes 5679, just past the window.
        Play.run(() -> PrefManager.SetPrefInt("discountstart", Misc.GetCurrentMinute() - 3 * 1440 - 1));
        Play.tapImage(Main.mainGroup, "storebutton.png");
        Play.tap(Main.storeGroup, "FIRSAT PAKETLERİ");
        Play.dismiss("Bir Sonraki Fırsatlar İçin Lütfen Bekleyin");

        // A discount on 200 hints arrives with a sync and opens them again, at its own price.
        Play.server.service.giveDiscount("deniz", "indirim1", "İpucu indirimi");
        Play.tapImage(Main.storeGroup, "cancelbutton.png");
        // Resume makes the game sync, and the sync brings in the discount the server now holds.
        Play.resume();
        Play.waitFor(Main.crackyInfoGroup, "İpucu indirimi");
        Play.closeMessage();
        Play.tapImage(Main.mainGroup, "storebutton.png");
        Play.waitFor(Main.storeGroup, "¨4,99");
        // The 200-hint pack, refused earlier, sells again under the discount.
        buy("200 İPUCU", "hintCount", 200);
    }
}
