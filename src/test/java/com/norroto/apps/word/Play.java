package com.norroto.apps.word;

import com.badlogic.gdx.Application.ApplicationType;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.backends.lwjgl3.DefaultLwjgl3Input;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Input;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Window;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.glutils.FileTextureData;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.norroto.apps.word.my.MessageDialog;
import com.norroto.apps.word.my.Misc;
import com.norroto.apps.word.my.MyLabel;
import com.norroto.apps.word.my.PrefManager;
import com.norroto.apps.word.server.WordServer;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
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

    static WordServer server;
    static Thread game;
    /** Set before the start, the host reports itself as a phone, as Android's backend does. */
    static boolean phone;
    /** The addresses the game asked the host to open, in a browser or a store app. */
    static final java.util.List<String> opened = new java.util.concurrent.CopyOnWriteArrayList<String>();

    /**
     * The finger and the back key that the game polls each frame: the input device is the host's,
     * so the test stands in for it. x and y are window pixels, y counted down from the top.
     */
    static volatile boolean fingerDown, backDown;
    static volatile int fingerX, fingerY;

    /** Starts a game with no prefs from earlier runs. */
    static void startFresh(DesktopAdsController services) throws Exception {
        clearPrefs();
        start(services);
    }

    static void clearPrefs() {
        delete(new File("pref"));
        delete(new File(".prefs"));
        delete(new File("images"));
    }

    /** Stores a player's prefs as an earlier run of the game would have: see EarlierRun. */
    static void earlierRun(String... prefs) throws Exception {
        clearPrefs();
        String[] command = new String[prefs.length + 4];
        command[0] = System.getProperty("java.home") + "/bin/java";
        command[1] = "-cp";
        command[2] = System.getProperty("java.class.path");
        command[3] = EarlierRun.class.getName();
        System.arraycopy(prefs, 0, command, 4, prefs.length);
        if (new ProcessBuilder(command).inheritIO().start().waitFor() != 0) throw new AssertionError("earlier run failed");
    }

    /**
     * Starts the server stand-in in this JVM and makes it the game's proxy, as the README's start
     * command does for a game of its own.
     */
    static WordServer serve() throws Exception {
        server = new WordServer(0, new File("keys"));
        String port = String.valueOf(server.port());
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", port);
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", port);
        System.setProperty("javax.net.ssl.trustStore", new File("keys", "trust.p12").getAbsolutePath());
        System.setProperty("javax.net.ssl.trustStorePassword", WordServer.PASSWORD);
        return server;
    }

    /** What another player's client sends: pairs of names and values, numbers encoded as the game does. */
    static String request(Object... pairs) throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        for (int i = 0; i < pairs.length; i += 2) {
            Object value = pairs[i + 1];
            params.put((String) pairs[i], value instanceof Integer ? Misc.EncodeID((Integer) value) : (String) value);
        }
        return server.service.answer("/word/word.aspx", params);
    }

    /** Registers a player as his own client would, and returns his id. */
    static int register(String name) throws Exception {
        return Integer.parseInt(request("p1", 2300, "p2", name, "p3", 4321).split(";;;")[1]);
    }

    /** Starts the game with whatever prefs the working directory holds, and waits for its first screen. */
    static void start(final DesktopAdsController services) throws Exception {
        game = new Thread(new Runnable() {
            @Override
            public void run() {
                new Lwjgl3Application(new Word(services), DesktopLauncher.configuration()) {
                    @Override
                    public ApplicationType getType() {
                        return phone ? ApplicationType.Android : super.getType();
                    }

                    @Override
                    public Lwjgl3Input createInput(Lwjgl3Window window) {
                        return new DefaultLwjgl3Input(window) {
                            @Override
                            public int getX() {
                                return fingerDown ? fingerX : super.getX();
                            }

                            @Override
                            public int getY() {
                                return fingerDown ? fingerY : super.getY();
                            }

                            @Override
                            public boolean isTouched() {
                                return fingerDown || super.isTouched();
                            }

                            @Override
                            public boolean isKeyPressed(int key) {
                                return (key == Input.Keys.BACK && backDown) || super.isKeyPressed(key);
                            }
                        };
                    }
                };
            }
        }, "game");
        game.setDaemon(true);
        game.start();
        while (Gdx.net == null) Thread.sleep(50);
        final com.badlogic.gdx.Net net = Gdx.net;
        Gdx.net = new com.badlogic.gdx.Net() {
            public void sendHttpRequest(HttpRequest request, HttpResponseListener listener) {
                net.sendHttpRequest(request, listener);
            }

            public void cancelHttpRequest(HttpRequest request) {
                net.cancelHttpRequest(request);
            }

            public com.badlogic.gdx.net.ServerSocket newServerSocket(Protocol protocol, String hostname, int port,
                    com.badlogic.gdx.net.ServerSocketHints hints) {
                return net.newServerSocket(protocol, hostname, port, hints);
            }

            public com.badlogic.gdx.net.ServerSocket newServerSocket(Protocol protocol, int port,
                    com.badlogic.gdx.net.ServerSocketHints hints) {
                return net.newServerSocket(protocol, port, hints);
            }

            public com.badlogic.gdx.net.Socket newClientSocket(Protocol protocol, String host, int port,
                    com.badlogic.gdx.net.SocketHints hints) {
                return net.newClientSocket(protocol, host, port, hints);
            }

            public boolean openURI(String uri) {
                opened.add(uri);
                return true;
            }
        };
        waitUntil("the first screen", () -> Main.animGroup != null && !Main.animGroup.isVisible()
                        && (Main.mainGroup.isVisible() || Main.firstTimeGroup.isVisible()));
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

    /** Watches a passing state frame by frame from now on; the flag is set once it has shown. */
    static java.util.concurrent.atomic.AtomicBoolean watch(final Callable<Boolean> state) throws Exception {
        final java.util.concurrent.atomic.AtomicBoolean seen = new java.util.concurrent.atomic.AtomicBoolean();
        run(new Runnable() {
            @Override
            public void run() {
                Main.stage.addAction(new com.badlogic.gdx.scenes.scene2d.Action() {
                    @Override
                    public boolean act(float delta) {
                        try {
                            if (state.call()) seen.set(true);
                        } catch (Exception e) {
                            throw new RuntimeException(e);
                        }
                        return seen.get();
                    }
                });
            }
        });
        return seen;
    }

    static void waitUntil(String what, Callable<Boolean> condition) throws Exception {
        waitUntil(what, condition, 30);
    }

    static void waitUntil(String what, Callable<Boolean> condition, int seconds) throws Exception {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (System.currentTimeMillis() < end) {
            if (Gdx.app != null && onRender(condition)) return;
            Thread.sleep(100);
        }
        final File shot = new File("timed-out.png");
        run(() -> com.badlogic.gdx.graphics.PixmapIO.writePNG(Gdx.files.absolute(shot.getAbsolutePath()),
                        com.badlogic.gdx.utils.ScreenUtils.getFrameBufferPixmap(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight())));
        throw new AssertionError("timed out waiting for " + what + " " + condition + " (the screen: " + shot.getAbsolutePath() + ")");
    }

    /** Taps the middle of an actor as a finger would: the stage gives the touch to whatever is on top there. */
    static void tap(final Actor actor) throws Exception {
        waitForPage();
        run(new Runnable() {
            @Override
            public void run() {
                Vector2 at = centre(actor);
                touch(at.x, at.y);
            }
        });
        Thread.sleep(150);
    }

    /** The middle of an actor on the screen, read on the render thread. */
    static Vector2 centre(Actor actor) {
        return Main.stage.stageToScreenCoordinates(actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2)));
    }

    /** A touch and its release, on the render thread. */
    static void touch(float x, float y) {
        Main.stage.touchDown((int) x, (int) y, 0, Input.Buttons.LEFT);
        Main.stage.touchUp((int) x, (int) y, 0, Input.Buttons.LEFT);
    }

    /**
     * Waits while a page slides in or the game waits for the server, both of which cover the
     * screen, and then as long as a player takes to see the page.
     */
    private static void waitForPage() throws Exception {
        waitUntil("the page transition to end", () -> image(Main.divsGroup, "empty.png") == null && image(Main.waitGroup, "wait.png") == null);
        Thread.sleep(300);
    }

    /** A touch and a release at a point of the window, y counted down from its top, once no page is sliding in. */
    static void tapScreen(final float x, final float y) throws Exception {
        waitForPage();
        run(() -> touch(x, y));
        Thread.sleep(150);
    }

    /** What the desktop backend calls when the window comes back: the game syncs. */
    static void resume() throws Exception {
        run(() -> Gdx.app.getApplicationListener().resume());
    }

    /** Presses the back key for a moment. */
    static void pressBack() throws Exception {
        backDown = true;
        Thread.sleep(200);
        backDown = false;
        Thread.sleep(200);
    }

    /**
     * Drags a finger over cells of the hex grid, given as 1-based positions joined by '-' as the
     * puzzle tables write words, once the game takes touches.
     */
    static void drag(String word) throws Exception {
        readyToPlay();
        Thread.sleep(300);
        for (String cell : word.split("-")) {
            float[] at = cell(Integer.parseInt(cell) - 1);
            fingerX = (int) at[0];
            fingerY = (int) at[1];
            fingerDown = true;
            Thread.sleep(150);
        }
        fingerDown = false;
        Thread.sleep(300);
    }

    /** The middle of a cell in window pixels, y counted down from the top. */
    static float[] cell(final int index) throws Exception {
        return onRender(new Callable<float[]>() {
            @Override
            public float[] call() throws Exception {
                float x = ((float[]) gamer("hexLocationsX"))[index] + (Float) gamer("hexWidth") / 2;
                float y = ((float[]) gamer("hexLocationsY"))[index] + (Float) gamer("hexHeight") / 2;
                return new float[] {x * Gdx.graphics.getWidth() / 1000, y * Gdx.graphics.getHeight() / 1000};
            }
        });
    }

    /** A private static field of Gamer: where the grid is and which online puzzle is shown. */
    static Object gamer(String field) throws Exception {
        java.lang.reflect.Field f = Gamer.class.getDeclaredField(field);
        f.setAccessible(true);
        return f.get(null);
    }

    /**
     * Plays a friend or random match to its end as a player does: each puzzle's words in turn,
     * and the help cards and coach marks that come up closed with their ticks.
     */
    static void playMatch() throws Exception {
        for (int puzzle = 0; puzzle < 3; puzzle++) {
            final int shown = puzzle;
            waitUntil("online puzzle " + (puzzle + 1), () -> (Integer) gamer("onlinePuzzleCounter") == shown);
            for (int field = 2; field < 10; field++) {
                String word = Gamer.onlinePuzzles[puzzle][field];
                if (!word.isEmpty()) drag(word);
            }
        }
    }

    /** Finds the words of the shown titled or untitled puzzle that are not found yet. */
    static void solve() throws Exception {
        final int puzzle = onRender(() -> PrefManager.getCurrentPuzzle());
        for (int field = 2; field < 10; field++) {
            final String word = Puzzler.getText(puzzle, field);
            if (word.isEmpty()) continue;
            boolean found = onRender(() -> Gamer.hexFounds[Integer.parseInt(word.split("-")[0]) - 1]);
            if (!found) drag(word);
        }
    }

    /** Taps the typed message of the cracky character until it has closed: one tap to finish it, one to close it. */
    static void closeMessage() throws Exception {
        for (int i = 0; i < 20 && shows(Main.crackyInfoGroup, "crackyman.png"); i++) {
            tapScreen(Gdx.graphics.getWidth() / 2f, Gdx.graphics.getHeight() * 0.9f);
            Thread.sleep(500);
        }
        waitUntil("the message to close", () -> !Main.crackyInfoGroup.isVisible());
    }

    /**
     * Waits until the game takes touches on the grid, closing with their ticks the help cards and
     * coach marks that come up first, as a player does.
     */
    static void readyToPlay() throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            String state = onRender(new Callable<String>() {
                @Override
                public String call() {
                    if (Main.crackyInfoGroup.isVisible()) return "message";
                    if (Main.helpGroup.isVisible()) return image(Main.helpGroup, "tick.png") != null ? "card" : "wait";
                    if (image(Main.helperGroup, "tick.png") != null) return "mark";
                    if (image(Main.helperGroup, "empty.png") != null) return "wait";
                    return Gamer.playing ? "ready" : "wait";
                }
            });
            if (state.equals("ready")) return;
            if (state.equals("card")) {
                Thread.sleep(400);
                tapImage(Main.helpGroup, "tick.png");
            } else if (state.equals("mark")) {
                tapImage(Main.helperGroup, "tick.png");
            } else if (state.equals("message")) {
                closeMessage();
            }
            Thread.sleep(200);
        }
        throw new AssertionError("the game took no touches");
    }

    /** Waits for a shown label under a group to read text, then taps it. */
    static void tap(final Group group, final String text) throws Exception {
        waitFor(group, text);
        tap(onRender(() -> label(group, text)));
    }

    /** Waits for a shown image of an art file under a group, then taps it. */
    static void tapImage(final Group group, final String file) throws Exception {
        waitUntil(file, () -> image(group, file) != null);
        tap(onRender(() -> image(group, file)));
    }

    /** The shown image under a group that draws the art file, or null. */
    static Image image(Group group, String file) {
        if (!group.isVisible()) return null;
        for (int i = group.getChildren().size - 1; i >= 0; i--) {
            Actor actor = group.getChildren().get(i);
            if (!actor.isVisible()) continue;
            if (actor instanceof Image && file.equals(fileOf((Image) actor))) return (Image) actor;
            if (actor instanceof Group) {
                Image found = image((Group) actor, file);
                if (found != null) return found;
            }
        }
        return null;
    }

    static String fileOf(Image image) {
        Texture texture = null;
        if (image.getDrawable() instanceof TextureRegionDrawable) texture = ((TextureRegionDrawable) image.getDrawable()).getRegion().getTexture();
        if (image.getDrawable() instanceof SpriteDrawable) texture = ((SpriteDrawable) image.getDrawable()).getSprite().getTexture();
        if (texture == null || !(texture.getTextureData() instanceof FileTextureData)) return null;
        return ((FileTextureData) texture.getTextureData()).getFileHandle().name();
    }

    /** Types on the game's own keyboard, shown at the bottom of the window: '\b' is its delete key, '\n' its OK key. */
    static void type(String text) throws Exception {
        Thread.sleep(500);
        String[] rows = {"1234567890", "qwertyuiop", "asdfghjkl", "zxcvbnm"};
        int[] starts = {0, 0, 34, 68};
        for (char c : text.toCharArray()) {
            float x = -1, y = -1;
            if (c == ' ') {
                x = 265;
                y = 440;
            } else if (c == '\n') {
                x = 600;
                y = 440;
            } else if (c == '\b') {
                x = 655;
                y = 340;
            }
            for (int r = 0; r < rows.length; r++) {
                if (rows[r].indexOf(c) >= 0) {
                    x = starts[r] + rows[r].indexOf(c) * 72 + 36;
                    y = 40 + r * 100;
                }
            }
            // The keyboard art is 720 by 507 pixels, drawn across the window's width.
            float scale = Gdx.graphics.getWidth() / 720f;
            tapScreen(x * scale, Gdx.graphics.getHeight() - (507 - y) * scale);
        }
    }

    /** Registers with a name the server makes, as a new player does with one tap. */
    static void registerRandomly() throws Exception {
        tap(Main.firstTimeGroup, "RASTGELE İSİMLE OYNA");
        waitUntil("the main menu", () -> Main.mainGroup.isVisible() && !Main.firstTimeGroup.isVisible());
    }

    /** Waits for the coach mark with a text, then taps what it points at. */
    static void followCoachMark(String text) throws Exception {
        waitFor(Main.helperGroup, text);
        Thread.sleep(3000);
        tapImage(Main.helperGroup, "empty.png");
        coachMarkGone();
    }

    private static void coachMarkGone() throws Exception {
        waitUntil("the coach mark to go", () -> image(Main.helperGroup, "empty.png") == null);
    }

    /** Waits for the coach mark with a text, then closes it with its tick. */
    static void closeCoachMark(final String text) throws Exception {
        waitFor(Main.helperGroup, text);
        tapImage(Main.helperGroup, "tick.png");
        waitUntil("the coach mark to close", () -> label(Main.helperGroup, text) == null);
        // Its shade takes 0.65 s to go, unless the next coach mark follows.
        Thread.sleep(800);
    }

    /** Waits for the house ad, which shows on leaving a game, and closes it with its cancel button. */
    static void closeAd() throws Exception {
        waitUntil("the ad", () -> com.norroto.apps.word.my.AdManager.adGroup.isVisible()
                && image(com.norroto.apps.word.my.AdManager.adGroup, "cancelbutton.png") != null);
        tapImage(com.norroto.apps.word.my.AdManager.adGroup, "cancelbutton.png");
    }

    /** Waits until the message dialog shows a text, then closes it with its check button. */
    static void dismiss(String text) throws Exception {
        waitFor(MessageDialog.dialogGroup, text);
        waitUntil("the dialog to open", () -> MessageDialog.dialogGroup.getActions().size == 0);
        tapImage(MessageDialog.dialogGroup, "buttonwithcheck.png");
        waitUntil("the dialog to close", () -> !MessageDialog.dialogGroup.isVisible());
    }

    static void waitFor(final Group group, final String text) throws Exception {
        waitUntil("\"" + text + "\"", () -> group.isVisible() && label(group, text) != null);
    }

    /** An int pref as the game reads it. */
    static int pref(final String key) throws Exception {
        return onRender(() -> PrefManager.GetPrefInt(key, 0));
    }

    static int hints() throws Exception {
        return pref("hintCount");
    }

    static int diamonds() throws Exception {
        return pref("diamond");
    }

    /**
     * Waits for a count that a pref keeps to grow by an amount from a value. An achievement that
     * the change completes may pay a diamond or a hint more on the way.
     */
    static void waitForGain(final String key, final int from, final int change) throws Exception {
        waitUntil(key + " to change by " + change + " from " + from, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                int gained = PrefManager.GetPrefInt(key, 0) - from;
                return gained >= change && gained < change + 10;
            }
        });
    }

    static String text(final MyLabel label) throws Exception {
        return onRender(() -> label.label.getText().toString());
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

    /** The shown labels under a group, in drawing order. */
    static void labels(Group group, java.util.List<Label> into) {
        for (Actor actor : group.getChildren()) {
            if (!actor.isVisible()) continue;
            if (actor instanceof Label) into.add((Label) actor);
            if (actor instanceof Group) labels((Group) actor, into);
        }
    }

    /** Whether a group shows a label reading text, or an image of an art file. */
    static boolean shows(final Group group, final String text) throws Exception {
        return onRender(() -> group.isVisible() && (label(group, text) != null || image(group, text) != null));
    }
}
