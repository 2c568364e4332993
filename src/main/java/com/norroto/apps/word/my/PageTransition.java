/*
 * Plays a page change as two panels that close over the screen, swap groups while closed, then
 * part again. init creates the two panel images off-screen plus a full-screen image and records
 * the main group as the current page. transtion animates the panels, hides the banner ad while it
 * runs and records the target group. The dontShowBannerAfterTransition flag lets a caller keep the
 * banner hidden after one transition.
 */
package com.norroto.apps.word.my;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Scaling;
import com.norroto.apps.word.Generic;
import com.norroto.apps.word.Main;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

public class PageTransition {
    private static MyImage div1, div2, backImage;
    private static float leftX;
    public static Group currentPage, currentGroup;
    public static boolean dontShowBannerAfterTransition;

    public static void init(Group group, String path1, String path2) {
        // The panel width; L centers it horizontally, so both panels share leftX.
        float W = 500 * Positioner.getScaledYX() * 2;
        float L = (1000 - W)/2;
        leftX = Positioner.getScaledX(L);
        div1 = Positioner.Image(group, path1, W, 500, L, -500, Scaling.fit);
        div2 = Positioner.Image(group, path2, W, 500, L, 1000, Scaling.fit);
        div1.image.setVisible(false);
        div2.image.setVisible(false);
        // Covers the whole screen and is shown only for the length of a transition.
        backImage = Positioner.Image(group, Generic.emptyTexture, 1000, 1000, 0, 0, Scaling.stretch);
        backImage.image.setVisible(false);
        currentPage = Main.mainGroup;
    }

    public static void transtion(final Group fromGroup, final Group toGroup, final float open_dur, final float wait_dur, final Runnable whileOpen) {
        final float top = Positioner.getScaledY(500);
        final float bottom = Positioner.getScaledY(1000);
        // currentPage changes only for the three main pages, while currentGroup records every
        // target.
        if (toGroup == Main.mainGroup || toGroup == Main.gameGroup || toGroup == Main.onlineGroup) currentPage = toGroup;
        currentGroup = toGroup;
        backImage.image.setVisible(true);
        div1.image.setVisible(true);
        div2.image.setVisible(true);
        Main.adsController.hideBannerAd();
        // The upper panel bounces down to the middle, and the groups swap while the screen is
        // covered. After wait_dur it slides back up past the top, and its last action then tidies
        // up.
        div1.image.addAction(sequence(moveTo(leftX, top, open_dur, Interpolation.bounceOut), new Action() {
            @Override
            public boolean act(float delta) {
                fromGroup.setVisible(false);
                toGroup.setVisible(true);
                if (whileOpen != null) whileOpen.run();
                return true;
            }
        }, Actions.delay(wait_dur), moveTo(leftX, bottom, open_dur, Interpolation.sineIn), new Action() {
            @Override
            public boolean act(float delta) {
                div1.image.setVisible(false);
                div2.image.setVisible(false);
                backImage.image.setVisible(false);
                // The flag is cleared each time, so it affects only the one transition it was set
                // for.
                if (!dontShowBannerAfterTransition) Main.adsController.showBannerAd();
                dontShowBannerAfterTransition = false;
                return true;
            }
        }));
        // The lower panel mirrors the upper one with no callbacks; both sequences take the same
        // time, so the upper panel's last action ends the transition.
        div2.image.addAction(sequence(moveTo(leftX, 0, open_dur, Interpolation.bounceOut), Actions.delay(wait_dur), moveTo(leftX, -top, open_dur, Interpolation.sineIn)));
    }

}
