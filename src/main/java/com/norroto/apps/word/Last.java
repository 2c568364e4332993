/*
 * Shows a full-screen overlay inside Main.lastGroup: a dimmed backdrop plus an image that bounces
 * in. Tapping either one closes it, and so does the runnable registered with Back. init builds the
 * actors only once, guarded by a static flag, so openLast can call it on every open. openLast
 * stores a callback, and closeLast runs it once, after the shrink animation has hidden the group.
 * openLast and closeLast call Back.putBack and Back.backHandled with the same key.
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

public class Last {
	private static MyImage backImage;
	private static Group innerGroup;
	/**
	 * Set on the first init call, so later calls return without building a second set of actors or
	 * a second Back registration.
	 */
	private static boolean initialized = false;
	private static MyImage lastImage;
	/**
	 * Callback stored by openLast; closeLast clears it before running it.
	 */
	private static Runnable onFinish;
	/**
	 * Key shared by the Back.register, putBack and backHandled calls.
	 */
	public static String LAST_BACK_STRING = "last";
	
	public static void init(Group parentGroup){
		if (!initialized){
			initialized=true;
			innerGroup = new Group();

			// The backdrop goes into parentGroup, not innerGroup, so it fades on its own and does
			// not shrink with the scale animation.
			backImage = Positioner.ImageMidPointAndHeight(parentGroup, Generic.backTexture, 1000f, 500f,500,Scaling.fit);
			backImage.image.addListener(new ClickListener(){
				@Override 
				public void clicked (InputEvent event, float x, float y) {
					closeLast();
				}
			});
			
			Texture texture = new Texture("last.png");
			
			float width = 800f;
			// Derives the height from the fixed 800 width, using Positioner's Y/X scale and the
			// texture's ratio, because the image is placed with Scaling.stretch.
			float height = width/(Positioner.getScaledYX()*Misc.getTextureRatio(texture));
			
			// The y of 500 - height/2 centres the image vertically on 500.
			Positioner.Image(innerGroup, texture, 
					width, height, 
					100, 500f-height/2,Scaling.stretch).image.addListener(new ClickListener(){
				@Override 
				public void clicked (InputEvent event, float x, float y) {
					closeLast();
				}
			});
			
			
			Back.register(LAST_BACK_STRING,  new Runnable() {
				public void run() {
					closeLast();
				}
			});				   
			
			parentGroup.addActor(innerGroup);
			// With the origin at the screen centre, the scale actions zoom around the middle of
			// the screen and not its corner.
			innerGroup.setOrigin(Gdx.graphics.getWidth()/2,Gdx.graphics.getHeight()/2);
		}
	}

	public static void openLast(Runnable onFinishRunnable) {
		init(Main.lastGroup);
		onFinish = onFinishRunnable;
		// Alpha is reset to zero so the 0.3 s fade to 0.9 starts from transparent on every open,
		// the first one included.
		backImage.image.getColor().a=0f;
		backImage.image.addAction(Actions.alpha(0.9f,0.3f,Interpolation.sineOut));
		Back.putBack(LAST_BACK_STRING);
		Main.lastGroup.setVisible(true);
		// The group starts at 10 % size, and the bounce interpolation then grows it to full size.
		innerGroup.setScale(0.1f);
		innerGroup.addAction(Actions.sequence(Actions.scaleTo(1f,1f,0.3f,Interpolation.bounceOut),
				new Action(){
				@Override
				public boolean act (float delta) {
					return true;
				}
			}));
	}
	
	public static void closeLast(){
		backImage.image.addAction(Actions.fadeOut(0.3f,Interpolation.sineOut));
		Back.backHandled(LAST_BACK_STRING);
		innerGroup.addAction(Actions.sequence(Actions.scaleTo(0.1f,0.1f,0.1f),
				new Action(){
				@Override
				public boolean act (float delta) {
					// Runs only after the 0.1 s shrink, so the group is hidden at its smallest
					// size.
					Main.lastGroup.setVisible(false);
					
					// The field is cleared before the callback runs. If the callback reopens the
					// overlay and stores a new one, that new one survives, and a second close
					// finds nothing to run.
					Runnable finish=onFinish;
					onFinish=null;
					if (finish!=null)
						finish.run();
					return true;
				}
			}));
	}

}
