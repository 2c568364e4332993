/*
 * On the first-time screen, types three names in turn. Two letters are refused as too short, and
 * the already registered "zeynep" is refused as taken. "ali" is accepted, after which the server
 * has a user ali whose id equals the stored user id, and the menu shows that name.
 */
package com.norroto.apps.word;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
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
        // A tap above the keyboard hides it, and a quick tap on the name line brings it back.
        Thread.sleep(500);
        // Both touches run in one block on the game's side: the first hides the keyboard and the
        // second reopens it on the name line before typing.
        Play.run(() -> {
            Vector2 at = Play.centre(Play.image(Main.firstTimeGroup, "dashline.png"));
            Play.touch(Gdx.graphics.getWidth() / 2f, 40);
            Play.touch(at.x, at.y);
        });
        Play.type("al\n");
        Play.dismiss("İsim en az 3 karakter içermeli");

        Play.tapImage(Main.firstTimeGroup, "dashline.png");
        // Each "\b" erases one character: two clear "al" here, and six clear "zeynep" before "ali"
        // is typed.
        Play.type("\b\bzeynep\n");
        Play.dismiss("Üzgünüz. Bu isim kullanılmış.");

        Play.tapImage(Main.firstTimeGroup, "dashline.png");
        Play.type("\b\b\b\b\b\bali\n");
        // Waiting for the name on the main menu means registration finished before the server is
        // asked for the user.
        Play.waitFor(Main.mainGroup, "ali");
        WordService.User ali = Play.server.service.user("ali");
        assertNotNull(ali);
        assertEquals(ali.id, (int) Play.onRender(() -> PrefManager.getUserID()));
        assertEquals("ali", Play.text(MainMenu.usernameText));
    }
}
