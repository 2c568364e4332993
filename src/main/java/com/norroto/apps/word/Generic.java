/*
 * Holds the app's shared textures, fonts, one sound and the server endpoint as static fields that
 * screens such as FirstTime read directly. load must run before those screens are built, since it
 * creates the textures they draw. Some textures go through getTexture for mipmapped filtering, and
 * the rest are plain Texture loads. load leaves the font fields, rankTextures and a few textures
 * such as splashScreenTexture unassigned, so they hold null until set outside load.
 */
package com.norroto.apps.word;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;

public class Generic {

    public static BitmapFont font_1_20;

    public static Texture backTexture, tickTexture, emptyTexture, orderTableTexture, onlineTexture, achBackTexture,
            infoBoxTexture, hintTexture, giftTexture, infoTexture, addHintTexture, backButtonTexture, emptyPointTexture,
            emptyButtonTexture, menuOtherTexture, restartTexture, helpTexture, emptyTransTexture, diamondTexture,
            pointTexture, minusButtonTexture, barTexture, faceWinTexture, faceLostTexture, emptyMenuButtonTexture,
            cancelTexture, okTexture, redTexture, warningTexture, tableTexture, hintIconTexture,
            splashScreenTexture, achievementIcon, puzzleTexture, questionPuzzleTexture, otherTexture;

    public static Texture soundOnTexture, soundOffTexture;
    /**
     * Sizes match the load loops: stars0 to stars4 fill the 5 star slots, and rank0_small to
     * rank8_small fill rankTexturesSmall.
     */
    public static Texture[] starTextures = new Texture[5];
    public static Texture[] rankTextures = new Texture[9];
    public static Texture[] rankTexturesSmall = new Texture[9];

    public static Texture blackTexture, yellowTexture, longButtonTexture, textWinTexture, textLostTexture,
            orangeTexture;

    public static BitmapFont font_bold, font_prize;

    /**
     * Target of the NetInfo requests made by FirstTime's name check and random-user calls.
     */
    public final static String webSite = "https://word.example/word/word.aspx";

    public static Texture getTexture(String internalName) {
        // true builds mipmaps, which the MipMap minification filter set below depends on.
        Texture texture = new Texture(Gdx.files.internal(internalName), true);
        // MipMap filtering applies when the texture is drawn smaller than its size, and Linear
        // when drawn larger.
        texture.setFilter(Texture.TextureFilter.MipMap, Texture.TextureFilter.Linear);
        return texture;
    }

    /**
     * Reads from the app's local storage instead of the bundled assets and sets no filter, so the
     * texture's default filters apply.
     */
    public static Texture getTextureLocal(String internalName) {
        Texture texture = new Texture(Gdx.files.local(internalName), true);
        return texture;
    }

    public static void load() {
        // The String constructor loads a bundled internal file with no mipmaps.
        emptyTexture = new Texture("empty.png");
        blackTexture = new Texture("black.png");
        yellowTexture = new Texture("yellowgen.png");
        orangeTexture = new Texture("orangegen.png");
        backTexture = new Texture("back.png");
        tickTexture = new Texture("tick.png");
        tableTexture = new Texture("ordertable.png");

        pointTexture = getTexture("point.png");
        onlineTexture = getTexture("world.png");

        achBackTexture = new Texture("achback.png");
        infoBoxTexture = new Texture("infobox.png");
        hintTexture = getTexture("hint.png");
        giftTexture = getTexture("giftbutton.png");
        infoTexture = getTexture("infobutton.png");
        addHintTexture = getTexture("addhint.png");
        emptyPointTexture = new Texture("emptypoint.png");
        backButtonTexture = getTexture("backbutton.png");
        menuOtherTexture = getTexture("menuother.png");
        restartTexture = new Texture("restart.png");
        helpTexture = new Texture("helpbutton.png");
        emptyTransTexture = new Texture("emptytrans.png");
        emptyButtonTexture = new Texture("emptybutton.png");
        minusButtonTexture = getTexture("minusbutton.png");
        barTexture = new Texture("bar.png");
        diamondTexture = getTexture("diamond.png");
        longButtonTexture = new Texture("longbutton.png");
        // ordertable.png is loaded here a second time, so tableTexture and orderTableTexture are
        // separate Texture objects with the same image.
        orderTableTexture = new Texture("ordertable.png");
        soundOffTexture = getTexture("soundoff.png");
        soundOnTexture = getTexture("soundon.png");
        emptyMenuButtonTexture = new Texture("emptymenubutton.png");
        cancelTexture = getTexture("cancelbutton.png");
        okTexture = new Texture("ok.png");
        redTexture = new Texture("redbutton.png");
        warningTexture = getTexture("warning.png");
        for (int i = 0; i < 5; i++) {
            starTextures[i] = getTexture("stars" + i + ".png");
        }

        for (int i = 0; i < 9; i++) {
            rankTexturesSmall[i] = getTexture("rank" + i + "_small.png");
        }

        achievementIcon = getTexture("achicon.png");
        puzzleTexture = getTexture("puzzle.png");
        questionPuzzleTexture = getTexture("bilmece.png");
        hintIconTexture =getTexture("hinticon.png");

        // A failed sound load is swallowed and leaves bubbleSound null, which playBubble checks
        // before playing.
        try {
            bubbleSound = Gdx.audio.newSound(Gdx.files.internal("bubble.wav"));
        } catch (Exception e) {

        }
    }

    public static Sound bubbleSound;

    public static void playBubble() {
        if (bubbleSound != null) {
            bubbleSound.play();
        }
    }
}
