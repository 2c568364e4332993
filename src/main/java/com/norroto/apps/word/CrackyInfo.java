/*
 * Shows an overlay in which a character image spins in, a speech balloon pops up and a message is
 * typed into it, then runs a caller-supplied callback once the overlay is dismissed.
 * openCrackyInfo resets the shared static state, disables Back and starts the animations. The
 * balloon's last action hands the text to TextCharByChar, whose completion re-enables Back and
 * sets closeEnabled. Taps on the overlay's actors go through onClick, which skips typing until
 * closeEnabled is set and closes afterwards; closeCrackyInfo fades and hides the group, then calls
 * onFinish.
 */
package com.norroto.apps.word;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.norroto.apps.word.my.Misc;
import com.norroto.apps.word.my.MyImage;
import com.norroto.apps.word.my.MyLabel;
import com.norroto.apps.word.my.Positioner;
import com.norroto.apps.word.my.TextCharByChar;

public class CrackyInfo {
    public static String CRACKY_INFO_BACK_STRING = "crackyinfo";

    private static boolean initialized;

    /**
     * False while text is being typed; cleared on open and at the start of close, and set only by
     * the typing completion callback.
     */
    private static boolean closeEnabled;

    private static MyImage backImage;
    private static MyImage crackyImage;
    private static MyImage balloonImage;
    private static MyLabel infoText;

    /**
     * Callback for the current showing, replaced on each accepted open and run after the close
     * fade; a null value is skipped.
     */
    private static Runnable onFinish;

    private static void onClick() {
        if (closeEnabled) {
            closeCrackyInfo();
        } else {
            TextCharByChar.clickToPass();
        }
    }

    public static void init(Group group) {
        if (!initialized) {
            initialized = true;

            // background
            backImage = Positioner.Image(group, Generic.backTexture, 1000, 1000, 0, 0, Scaling.stretch);
            backImage.image.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    onClick();
                }
            });
            // The background starts fully transparent; each open fades it to 0.9.
            backImage.image.getColor().a = 0;

            // cracky
            {
                crackyImage = Positioner.Image(group, Generic.getTexture("crackyman.png"), 300, 300/ Positioner.getScaledYX(), 50, 500, Scaling.stretch);
                // A centred origin makes the scale and the 720-degree spin in openCrackyInfo pivot
                // about the middle of the image.
                crackyImage.image.setOrigin(crackyImage.image.getWidth() / 2, crackyImage.image.getHeight() / 2);
                crackyImage.image.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        onClick();
                    }
                });
            }

            // text balloon
            {
                Texture texture = new Texture("textballoon.png");
                final float BALLOON_WIDTH = 600;
                // The bottom stays at y 550 while the height follows the texture: with getScaledYX
                // at 1 and a ratio of 2, the height is 300 and the top is at 250, giving a text
                // box 280 tall at y 270 with a size argument of 28.
                float BALLOON_HEIGHT = BALLOON_WIDTH / (Positioner.getScaledYX() * Misc.getTextureRatio(texture));
                float BALLOON_Y = 550 - BALLOON_HEIGHT;
                balloonImage = Positioner.Image(group, texture, BALLOON_WIDTH, BALLOON_HEIGHT, 350, BALLOON_Y, Scaling.stretch);
                balloonImage.image.setOrigin(balloonImage.image.getWidth() / 2, balloonImage.image.getHeight() / 2);

                final float TEXT_HEIGHT = BALLOON_HEIGHT - 20;
                infoText = Positioner.Label(group, Generic.font_bold, "", 520, TEXT_HEIGHT,
                        410, BALLOON_Y + 20, TEXT_HEIGHT / 10, Align.center | Align.top, Color.CYAN, false);
                // Wrapping lets the typed text break across lines inside the 520-wide box.
                infoText.label.setWrap(true);
                infoText.label.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        onClick();
                    }
                });
            }


            // genel işler
            Back.register(CRACKY_INFO_BACK_STRING, new Runnable() {
                @Override
                public void run() {
                    closeCrackyInfo();
                }
            });

            group.setOrigin(Gdx.graphics.getWidth()/2,Gdx.graphics.getHeight()/2);
        }
    }

    public static void openCrackyInfo(final String info, Runnable onFinish) {
        init(Main.crackyInfoGroup);

        // A call while the overlay is visible is ignored entirely, including its text and
        // onFinish.
        if (Main.crackyInfoGroup.isVisible())
            return;

        Main.crackyInfoGroup.setVisible(true);

        CrackyInfo.onFinish = onFinish;
        closeEnabled = false;
        // Back stays disabled until the typing callback re-enables it, while taps can still skip
        // the typing.
        Back.enableBack(false);
        infoText.setText("");

        backImage.image.getColor().a = 0;
        backImage.image.addAction(Actions.alpha(0.9f, 0.3f, Interpolation.sineOut));

        Back.putBack(CRACKY_INFO_BACK_STRING);
        crackyImage.image.setScale(0.5f);
        balloonImage.image.setScale(0);

        // The balloon waits 0.7 s, bounces from scale 0 to 1 in 0.3 s and pauses 0.1 s, so typing
        // starts 1.1 s after opening, just as the 1 s spin ends.
        balloonImage.image.addAction(
                Actions.sequence(Actions.delay(0.7f),
                        Actions.scaleTo(1, 1, 0.3f, Interpolation.bounceOut),
                        Actions.delay(0.1f),
                        new Action() {
                            @Override
                            public boolean act(float delta) {
                                TextCharByChar.writeText(infoText, info, 0.05f, 2, new Runnable() {
                                    @Override
                                    public void run() {
                                        Back.enableBack(true);
                                        closeEnabled = true;
                                    }
                                });
                                // Returning true ends this action, so typing is started only once.
                                return true;
                            }
                        })
        );

        crackyImage.image.addAction(
                Actions.parallel(Actions.scaleTo(1,1,0.3f, Interpolation.sineOut),
                        Actions.rotateBy(720, 1, Interpolation.swingOut))
        );

    }

    public static void closeCrackyInfo() {
        // Cleared first so that taps during the 0.15 s fade skip text instead of starting a second
        // close.
        closeEnabled = false;
        Back.backHandled(CRACKY_INFO_BACK_STRING);
        Main.crackyInfoGroup.addAction(
                Actions.sequence(Actions.fadeOut(0.15f),
                        new Action() {
                            @Override
                            public boolean act(float delta) {
                                Main.crackyInfoGroup.setVisible(false);
                                // Group alpha is restored after hiding, because the next open
                                // fades only the background and would otherwise leave the group
                                // invisible.
                                Main.crackyInfoGroup.getColor().a = 1;
                                infoText.setText("");
                                if (onFinish != null) {
                                    // Runs after the group is hidden, so the callback may open
                                    // this overlay again.
                                    onFinish.run();
                                }
                                return true;
                            }
                        }
                )
        );
    }

}
