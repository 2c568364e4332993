package com.norroto.apps.word;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.norroto.apps.word.my.PrefManager;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.Test;

/** A player who has played before: his prefs were written by an earlier run of the game's code. */
public class KnownPlayerStartTest {

    /** The earlier run: stores a player through PrefManager, in a JVM of its own. */
    public static void main(String[] args) {
        new HeadlessApplication(new ApplicationAdapter() {
            @Override
            public void create() {
                PrefManager.setUsername("ayse");
                PrefManager.setUserID(42);
                PrefManager.setPoint(1234);
                PrefManager.setDiamond(56);
                PrefManager.setAchPoint(300);
                Gdx.app.exit();
            }
        });
    }

    @Test
    public void knownPlayerReachesTheMainMenuWithHisValues() throws Exception {
        Play.delete(new File("pref"));
        Play.delete(new File(".prefs"));
        Process earlier = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
                System.getProperty("java.class.path"), KnownPlayerStartTest.class.getName()).inheritIO().start();
        assertEquals(0, earlier.waitFor());

        Play.start(new DesktopAdsController());
        assertFalse(Main.firstTimeGroup.isVisible());
        assertEquals("ayse", text(new Callable<Object>() {
            public Object call() {
                return MainMenu.usernameText.label.getText();
            }
        }));
        assertEquals("1234", text(new Callable<Object>() {
            public Object call() {
                return MainMenu.pointInfo.label.label.getText();
            }
        }));
        assertEquals("56", text(new Callable<Object>() {
            public Object call() {
                return MainMenu.diamondInfo.label.label.getText();
            }
        }));
        assertEquals("300", text(new Callable<Object>() {
            public Object call() {
                return MainMenu.achInfo.label.label.getText();
            }
        }));
        assertEquals(42, PrefManager.getUserID());
    }

    private static String text(Callable<Object> read) throws Exception {
        return Play.onRender(read).toString();
    }
}
