/*
 * Shows a popup over the current screen with two share buttons on a dimmed backdrop. init builds
 * it once into the given group and registers its back handler, openOthers makes it visible and
 * bounces it up from 10% scale, and closeOthers shrinks it and then hides the group. Tapping the
 * backdrop or pressing back closes it.
 */
package com.norroto.apps.word;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Scaling;
import com.norroto.apps.word.my.Misc;
import com.norroto.apps.word.my.MyImage;
import com.norroto.apps.word.my.Positioner;
import com.norroto.apps.word.my.PrefManager;

public class Others {

	public static String OTHERS_BACK_STRING = "others";

	private static boolean initialized = false;

	private static MyImage soundButtonImage, backImage;

	private static Group innerGroup;

	public static void init(final Group stage) {
		if (!initialized) {

			initialized = true;

			Generic.otherTexture = new Texture("othergen.png");

			innerGroup = new Group();

			backImage = Positioner.ImageMidPointAndHeight(stage, Generic.backTexture, 1000f, 500f, 500, Scaling.fit);
			backImage.image.addListener(new ClickListener() {

				@Override
				public void clicked(InputEvent event, float x, float y) {
					closeOthers();
				}
			});

			// The backdrop starts fully transparent, and openOthers fades it in to 0.9 alpha.
			backImage.image.getColor().a = 0;

			float widthValue = 980f;
			// The panel tries a width of 980 and takes its height from the texture's aspect ratio
			// adjusted by the screen ratio. For example, with a combined factor of 1.5 the height
			// is about 653, which goes over 600, so the height is capped at 600 and the width
			// becomes 900.
			float heightValue = widthValue / (Positioner.getScaledYX() * Misc.getTextureRatio(Generic.otherTexture));

			if (heightValue > 600f) {
				heightValue = 600f;
				widthValue = heightValue * Positioner.getScaledYX() * Misc.getTextureRatio(Generic.otherTexture);
			}

			Positioner.Image(innerGroup, Generic.otherTexture, widthValue, heightValue, 500 - widthValue / 2, 500 - heightValue / 2,
					Scaling.stretch);

			// Both buttons are inset from the panel edges by a tenth of its width, which is 98
			// when the width is 980.
			float downPad = widthValue / 10;

			Texture mailTexture = new Texture("mail.png");

			// The button width scales with the panel width, so a panel width of 980 gives buttons
			// 300 wide.
			float buttonSize = widthValue * 300f / 980f;

			// both buttons take their height from the mail texture's aspect ratio
			float anotherHeight = buttonSize / (Positioner.getScaledYX() * Misc.getTextureRatio(mailTexture));

			Positioner.Image(innerGroup, "facebook.png", buttonSize, anotherHeight, (500 - widthValue / 2) + downPad, 500 - anotherHeight / 2,
					Scaling.stretch).image.addListener(new ClickListener() {

				@Override
				public void clicked(InputEvent event, float x, float y) {
					Main.adsController.share("tr");
				}
			});

			Positioner.Image(innerGroup, mailTexture, buttonSize, anotherHeight, 500 + widthValue / 2 - buttonSize - downPad, 500 - anotherHeight / 2,
					Scaling.stretch).image.addListener(new ClickListener() {

				@Override
				public void clicked(InputEvent event, float x, float y) {

					Main.adsController.shareApp(PrefManager.getUsername());

				}
			});

			Back.register(OTHERS_BACK_STRING, new Runnable() {
				@Override
				public void run() {
					closeOthers();
				}
			});

			stage.addActor(innerGroup);
			// The pivot is set to the centre of the screen in pixels so that the scale animations
			// grow and shrink around it.
			innerGroup.setOrigin(Gdx.graphics.getWidth() / 2, Gdx.graphics.getHeight() / 2); 
			
		}
	}

	public static void openOthers() {
		init(Main.othersGroup);
		backImage.image.addAction(Actions.alpha(0.9f, 0.3f, Interpolation.sineOut));
		Back.putBack(OTHERS_BACK_STRING);
		
		Main.othersGroup.setVisible(true);
		
		innerGroup.setScale(0.1f);
		// The final action in the sequence does nothing and finishes at once.
		innerGroup.addAction(Actions.sequence(Actions.scaleTo(1,1,0.3f,Interpolation.bounceOut),new Action() {
			
			@Override
			public boolean act(float delta) {
				return true;
			}
		}));
	}

	public static void closeOthers() {
		// Back is marked as handled right away, while the fade and shrink animations are still
		// running.
		backImage.image.addAction(Actions.fadeOut(0.3f, Interpolation.sineOut));
		Back.backHandled(OTHERS_BACK_STRING);
		
		innerGroup.addAction(Actions.sequence(Actions.scaleTo(0.1f,0.1f,0.1f),new Action() {
			
			@Override
			public boolean act(float delta) {
				// The group is hidden only after the 0.1 second shrink has finished, so the
				// closing animation stays visible.
				Main.othersGroup.setVisible(false);
				return true;
			}
		}));
	}

}
