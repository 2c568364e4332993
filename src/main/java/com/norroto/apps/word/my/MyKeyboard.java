/*
 * An on-screen keyboard drawn from a single picture. init places the keyboard picture and a
 * translucent key highlight in a group, and it also resets the text and the hide callbacks, so it
 * must run before any other method. A click listener maps each touch back to the picture's 720 by
 * 507 pixel grid. handleKey then appends a digit, letter or space, deletes the last character, or
 * closes the keyboard. showKeyboard slides the picture in or out and swaps it with the banner ad,
 * and the onClick runnable lets the caller read getText after each touch.
 */
package com.norroto.apps.word.my;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.Timer;
import com.norroto.apps.word.Main;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeOut;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

public class MyKeyboard {
    /**
     * Only adding a character checks this limit; the delete and close keys still work when the
     * text is full.
     */
    private int maxLength = 1000;
    private MyImage keyboardImage, whiteButtonImage;
    private String text;
    private String line1 = "1234567890";
    private String line2 = "qwertyuiop";
    private String line3 = "asdfghjkl";
    private String line4 = "zxcvbnm";
    private Runnable onClick;
    private boolean visible;
    private Runnable onKeyboardHide, onKeyboardHideAfter;
    private float width;
    private float height;

    private float whiteKeyHeight;

    public void init(Group group, Runnable onClick) {
        onKeyboardHide = null;
        onKeyboardHideAfter = null;

        text = "";
        this.onClick = onClick;
        width = 1000;
        // Dividing by 720/507 keeps the picture's width-to-height proportion; the highlight is an
        // eighth of the same width term tall.
        height = width / Positioner.getScaledYX() / (720 / 507f);
        whiteKeyHeight = width / Positioner.getScaledYX() / 8f;

        keyboardImage = Positioner.Image(group, "keyboard.png", width, height, 0, 1000 - height, Scaling.fit);
        keyboardImage.image.setVisible(false);
        keyboardImage.image.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                float width = 720;     // pixel size of the keyboard image
                float height = 507;
                // Converts the touch from scene pixels to picture pixels; y is flipped because
                // scene2d's y grows upward while the key rows are counted from the picture's top.
                // A touch at half the scaled width gives x = 360, which is key index 5.
                x = x / Positioner.getScaledX(MyKeyboard.this.width) * width;
                y = height - y / Positioner.getScaledY(MyKeyboard.this.height) * height;
                handleKey(x, y);
            }
        });

        // A width of 100 out of 1000 matches one 72-pixel key out of the picture's 720.
        whiteButtonImage = Positioner.Image(group, "buttonwhite.png", 100, whiteKeyHeight, 0, 0, Scaling.stretch);
        whiteButtonImage.image.setVisible(false);
        // The highlight sits over the keys, so it must not take touches meant for the keyboard.
        whiteButtonImage.image.setTouchable(Touchable.disabled);
        visible = false;
    }

    private void showWhiteButton(float x, float y) {
        whiteButtonImage.image.clearActions();
        // Converts the row's top from picture pixels to keyboard height units; x / 72 * 100 does
        // the same for the column, so 72 becomes 100.
        y = y / 507f * height;
        Positioner.setPositionImage(whiteButtonImage, 100, whiteKeyHeight, x / 72f * 100, 1000 - height + y);
        whiteButtonImage.image.getColor().a = 0.6f;
        whiteButtonImage.image.setVisible(true);
        // The highlight stays 0.3 s, fades over 0.3 s, then is hidden; the earlier clearActions
        // restarts this on rapid taps.
        whiteButtonImage.image.addAction(sequence(delay(0.3f), fadeOut(0.3f), new Action() {
            @Override
            public boolean act(float delta) {
                whiteButtonImage.image.setVisible(false);
                return true;
            }
        }));
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    public String getText() {
        return text;
    }

    public void clearText() {
        text = "";
    }

    public void showKeyboard(boolean visible) {
        if (this.visible != visible) {
            this.visible = visible;
            // Stops a slide still running the other way, so its end cannot hide a shown keyboard.
            keyboardImage.image.clearActions();
            if (visible) {
                keyboardImage.image.setVisible(visible);
                // Placed off its resting spot first, so that each show slides it to scene position
                // 0,0 over 0.3 seconds.
                Positioner.setPositionImage(keyboardImage, width, height, 0, 1000);
                keyboardImage.image.addAction(moveTo(0, 0, 0.3f));
                Main.adsController.hideBannerAd();
            } else {
                // Slides down by its own scaled height, which takes it fully below y 0, before it
                // is hidden and the banner returns.
                keyboardImage.image.addAction(sequence(moveTo(0, -Positioner.getScaledY(height), 0.3f), new Action() {
                    @Override
                    public boolean act(float delta) {
                        keyboardImage.image.setVisible(false);
                        Main.adsController.showBannerAd();
                        return true;
                    }
                }));
            }
        }
    }

    private void handleKey(float x, float y) {       // x = 0 ... 720

        if (text.length() < maxLength) {
            // Top row: ten 72-pixel keys from x = 0. For example, x = 700 gives i = 9, which is
            // '0'. Touches in the gaps between rows, such as y = 80 to 95, match no row.
            if (y >= 0 && y <= 80) {
                int i = (int) (x / 72);
                text += line1.charAt(i);
                showWhiteButton(i * 72, 0);
            }
            if (y >= 95 && y <= 185) {
                int i = (int) (x / 72);
                text += line2.charAt(i);
                showWhiteButton(i * 72, 95);
            }
            // The third row is shifted half a key, 34 px. For example, x = 106 gives (106 - 34) /
            // 72 = 1, which is 's'.
            if (y >= 195 && y <= 285 && x >= 34 && x < 34 + 9 * 72) {
                int i = (int) ((x - 34) / 72);
                text += line3.charAt(i);
                showWhiteButton(34 + i * 72, 195);
            }
            // The fourth row is shifted 68 px, and its highlight is drawn at 300 rather than the
            // row's 295 start.
            if (y >= 295 && y <= 385 && x >= 68 && x < 68 + 7 * 72) {
                int i = (int) ((x - 68) / 72);
                text += line4.charAt(i);
                showWhiteButton(68 + i * 72, 300);
            }
            // Any touch on the space bar lights the same fixed highlight spot at x = 240.
            if (y >= 395 && y <= 485 && x >= 40 && x <= 490) {
                text += " ";
                showWhiteButton(240, 400);
            }
        }
        // Delete sits outside the length check so it works on full text, and it needs at least one
        // character to remove.
        if (y >= 295 && y <= 385 && x >= 590 && x < 590 + 130 && text.length() > 0) {
            text = text.substring(0, text.length() - 1);
        }
        // Close key: onKeyboardHide runs at once, and onKeyboardHideAfter runs after 0.3 s, the
        // length of the slide-out.
        if (y >= 395 && y <= 485 && x >= 520 && x <= 520 + 160) {
            showKeyboard(false);
            if (onKeyboardHide != null) onKeyboardHide.run();
            if (onKeyboardHideAfter != null) {
                Timer.schedule(new Timer.Task() {
                    @Override
                    public void run() {
                        onKeyboardHideAfter.run();
                    }
                }, 0.3f);
            }
        }
        // Runs for every touch on the keyboard picture, even one that hits no key.
        if (onClick != null) onClick.run();
    }

    public void setOnKeyboardHide(Runnable onKeyboardHide) {
        this.onKeyboardHide = onKeyboardHide;
    }

    public void setOnKeyboardHideAfter(Runnable onKeyboardHideAfter) {
        this.onKeyboardHideAfter = onKeyboardHideAfter;
    }
}
