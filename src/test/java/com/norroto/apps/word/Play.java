package com.norroto.apps.word;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

/**
 * Runs the real game on libGDX's desktop backend, as DesktopLauncher does, in the working
 * directory the build gives each test JVM, and acts on it on its render thread.
 */
final class Play {

    private Play() {
    }

    /** Starts a game with no prefs from earlier runs. */
    static void startFresh(DesktopAdsController services) throws Exception {
        delete(new File("pref"));
        delete(new File(".prefs"));
        start(services);
    }

    /** Starts the game with whatever prefs the working directory holds, and waits for its first screen. */
    static void start(final DesktopAdsController services) throws Exception {
        Thread game = new Thread(new Runnable() {
            @Override
            public void run() {
                new Lwjgl3Application(new Word(services), DesktopLauncher.configuration());
            }
        }, "game");
        game.setDaemon(true);
        game.start();
        waitUntil("the first screen", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Main.animGroup != null && !Main.animGroup.isVisible()
                        && (Main.mainGroup.isVisible() || Main.firstTimeGroup.isVisible());
            }
        });
    }

    static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) for (File child : children) delete(child);
        file.delete();
    }

    static <T> T onRender(final Callable<T> call) throws Exception {
        while (Gdx.app == null) Thread.sleep(50);
        final CompletableFuture<T> result = new CompletableFuture<T>();
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                try {
                    result.complete(call.call());
                } catch (Throwable t) {
                    result.completeExceptionally(t);
                }
            }
        });
        return result.get(20, TimeUnit.SECONDS);
    }

    static void run(final Runnable action) throws Exception {
        onRender(new Callable<Object>() {
            @Override
            public Object call() {
                action.run();
                return null;
            }
        });
    }

    static void waitUntil(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            if (Gdx.app != null && onRender(condition)) return;
            Thread.sleep(100);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /** Taps the middle of an actor, through the stage as a finger would. */
    static void tap(final Actor actor) throws Exception {
        run(new Runnable() {
            @Override
            public void run() {
                Vector2 at = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
                Main.stage.stageToScreenCoordinates(at);
                Main.stage.touchDown((int) at.x, (int) at.y, 0, 0);
                Main.stage.touchUp((int) at.x, (int) at.y, 0, 0);
            }
        });
    }

    /** The label under a group that reads exactly text and shows, or null. */
    static Label label(Group group, String text) {
        for (Actor actor : group.getChildren()) {
            if (!actor.isVisible()) continue;
            if (actor instanceof Label && ((Label) actor).getText().toString().equals(text)) return (Label) actor;
            if (actor instanceof Group) {
                Label found = label((Group) actor, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    static boolean shows(final Group group, final String text) throws Exception {
        return onRender(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return group.isVisible() && label(group, text) != null;
            }
        });
    }
}
