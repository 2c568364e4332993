package com.norroto.apps.word;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.norroto.apps.word.my.PrefManager;
import com.norroto.apps.word.server.WordService;

import org.junit.Test;

public class RegisterTypedNameTest {

    @Test
    public void aTypedNameIsRefusedWhenShortOrTakenAndTakenWhenFree() throws Exception {
        Play.serve();
        Play.register("zeynep");
        Play.startFresh(new DesktopAdsController());

        Play.tapImage(Main.firstTimeGroup, "dashline.png");
        Play.type("al\n");
        Play.dismiss("İsim en az 3 karakter içermeli");

        Play.tapImage(Main.firstTimeGroup, "dashline.png");
        Play.type("\b\bzeynep\n");
        Play.dismiss("Üzgünüz. Bu isim kullanılmış.");

        Play.tapImage(Main.firstTimeGroup, "dashline.png");
        Play.type("\b\b\b\b\b\bali\n");
        Play.waitFor(Main.mainGroup, "ali");
        WordService.User ali = Play.server.service.user("ali");
        assertNotNull(ali);
        assertEquals(ali.id, (int) Play.onRender(() -> PrefManager.getUserID()));
        assertEquals("ali", Play.text(MainMenu.usernameText));
    }
}
