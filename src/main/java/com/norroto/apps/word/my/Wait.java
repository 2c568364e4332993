/*
 * Shows a full-screen blocker with a spinning wait image and disables back while it is up. hide
 * restores the back state recorded by the last show. init must run first; back changes apply at
 * once, while visibility and rotation changes are posted to the render thread.
 */
package com.norroto.apps.word.my;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Scaling;
import com.norroto.apps.word.Back;
import com.norroto.apps.word.Generic;

public class Wait {
	
	private static MyImage backImage;
	private static MyImage waitImage;
	private static boolean backEnabledBeforeWait;
	
	public static void init(Group group) {
		// Square spinner: 200 thousandths of height converted to thousandths of width, centred on
		// x 500.
		float height = 200f * Positioner.getScaledYX();
		backImage = Positioner.Image(group,Generic.emptyTexture, 1000, 1000, 0, 0, Scaling.stretch);
		waitImage = Positioner.Image(group, "wait.png", height, 200, 500 - height / 2, 400, Scaling.fit);
		// Moves the origin to the image centre, so it spins in place.
		waitImage.image.setOrigin(Positioner.getScaledX(height / 2), Positioner.getScaledY(100));
		backEnabledBeforeWait = Back.isBackEnabled();
		hide();
	}
	
	public static void show() {
		backEnabledBeforeWait = Back.isBackEnabled();
		Back.enableBack(false);
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				backImage.image.setVisible(true);
				waitImage.image.setVisible(true);
				waitImage.image.addAction(Actions.forever(Actions.rotateBy(360, 1f)));
			}
		});
	}

	public static void hide() {
		Back.enableBack(backEnabledBeforeWait);
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				// Stops the endless rotation; otherwise each show would add another one.
				waitImage.image.clearActions();
				backImage.image.setVisible(false);
				waitImage.image.setVisible(false);
				}
		});
	}
}
