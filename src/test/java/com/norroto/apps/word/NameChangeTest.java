/*
 * Checks a one-time name change against the in-process server. "zeynep" is registered straight on
 * the server first, so the game's try to take it is refused. The field is then cleared and "emre"
 * is confirmed, and the server's user table shows the new name in place of the random one. A
 * second try at the pen is turned away.
 */
package com.norroto.apps.word;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.norroto.apps.word.my.MessageDialog;

import org.junit.Test;

public class NameChangeTest {

    @Test
    public void aFreeNameIsTakenAfterAYesAndOnlyOnce() throws Exception {
        Play.serve();
        Play.register("zeynep");
        Play.startFresh(new DesktopAdsController());
        Play.registerRandomly();
        String oldName = Play.text(MainMenu.usernameText);

        Play.tapImage(Main.mainGroup, "pen.png");
        Play.tapImage(Main.nameChangeGroup, "dashline.png");
        Play.type("zeynep\n");
        Play.dismiss("Bu isim kullanılmış");

        Play.tapImage(Main.nameChangeGroup, "dashline.png");
        // Six '\b' delete the six letters of "zeynep", which are still in the field after the
        // refusal.
        Play.type("\b\b\b\b\b\bemre\n");
        Play.waitFor(MessageDialog.dialogGroup, "Olarak Değiştirmek İstiyor Musunuz?");
        Play.tapImage(MessageDialog.dialogGroup, "buttonwithcheck.png");
        Play.waitFor(Main.mainGroup, "emre");
        assertEquals("emre", Play.server.service.user("emre").name);
        // The random name is gone from the server, so the rename replaced that user and did not
        // add a new one.
        assertNull(Play.server.service.user(oldName));

        Play.tapImage(Main.mainGroup, "pen.png");
        Play.dismiss("Sadece 1 kere isim değiştirebilirsiniz");
    }
}
