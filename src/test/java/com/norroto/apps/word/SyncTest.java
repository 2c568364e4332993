/*
 * Starts ayse's client with stored stats while the server holds a 5-hint gift for her. The start
 * sync shows the gift once and raises local hints from 10 to 15. It uploads points, diamonds and
 * the pre-gift hint count, and shows no new-version notice. A resume syncs the 15 hints without
 * paying the gift again. Finally a second message opened right after the first one's okay must not
 * stop the first one's answer from running.
 */
package com.norroto.apps.word;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.norroto.apps.word.my.MessageDialog;
import com.norroto.apps.word.my.PrefManager;
import com.norroto.apps.word.server.WordService;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

public class SyncTest {

    @Test
    public void theStartSyncUploadsTheStatsAndDeliversAGiftOnce() throws Exception {
        Play.serve();
        int id = Play.register("ayse");
        Play.server.service.giveGift("ayse", 5, "Hediye---5 ipucu");
        Play.earlierRun("name=ayse", "id=" + id, "point=1234", "diamond=56", "hintCount=10");
        Play.start(new DesktopAdsController());

        Play.waitFor(Main.crackyInfoGroup, "Hediye\n5 ipucu");
        Play.waitUntil("the gift's hints", () -> PrefManager.getHint() == 15);
        WordService.User ayse = Play.server.service.user("ayse");
        assertEquals(1234, ayse.point);
        assertEquals(56, ayse.diamond);
        // The first upload carries the 10 hints held before the gift, so the server sees 15 - 5.
        assertEquals(15 - 5, ayse.hint);
        assertFalse(Play.shows(MessageDialog.dialogGroup, "Yeni Versiyon Var"));

        // Back on the screen after a while: the game syncs again.
        Play.tapScreen(270, 480);
        Play.resume();
        // Only a second sync after the resume brings the server's count to 15.
        Play.waitUntil("the second sync", () -> Play.server.service.user("ayse").hint == 15);
        Thread.sleep(1500);
        // The local count is still 15 after the second sync, so the gift is paid only once.
        assertEquals(15, (int) Play.onRender(() -> PrefManager.getHint()));

        // A message that comes up just after the okay of another leaves the first one's answer to run.
        final AtomicInteger answered = new AtomicInteger();
        Play.run(() -> MessageDialog.showMessage("Bir", answered::incrementAndGet));
        // No pending actions on the dialog group means its opening animation is over, so the tap
        // lands on its okay button.
        Play.waitUntil("the dialog to open", () -> MessageDialog.dialogGroup.getActions().size == 0);
        Play.tapImage(MessageDialog.dialogGroup, "buttonwithcheck.png");
        Play.run(() -> MessageDialog.showMessage("İki"));
        Thread.sleep(600);
        // The answer of "Bir" must have run exactly once, even though "İki" opened right after its
        // okay.
        assertEquals(1, answered.get());
    }
}
