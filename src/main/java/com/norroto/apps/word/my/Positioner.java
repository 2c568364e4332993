/*
 * Places scene2d actors on a grid that runs from 0 to 1000 along each screen axis, with y counted
 * down from the top edge. It does this by turning those thousandths into libGDX pixel bounds,
 * whose y counts up from the bottom. The getScaled and getPixelTo helpers convert single values
 * both ways against the current Gdx.graphics size, and the setPosition methods apply the full
 * conversion to an image, label or group. The factories build a MyImage, MyLabel, MyTextField or
 * Table and then place it. moveImage and the shake methods run scene2d actions between points on
 * the same grid, and each of the two shake methods keeps one static repeat counter.
 */
package com.norroto.apps.word.my;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;

public class Positioner {

	/**
	 * Thousandths of screen width to pixels: on a 720 px wide screen, 250 gives 180.
	 */
	public static float getScaledX(float floatX) {
		return Gdx.graphics.getWidth() * floatX / 1000f;
	}
	
	public static float getScaledY(float floatY) {
		return Gdx.graphics.getHeight() * floatY / 1000f;
	}

	/**
	 * Inverse of getScaledX: 180 px on a 720 px wide screen gives 250. This and getPixelToY read
	 * the live screen size, so a value converted before a resize maps back differently after it.
	 */
	public static float getPixelToX(float pixelX) {
		return 1000f * pixelX / Gdx.graphics.getWidth();
	}
	
	public static float getPixelToY(float pixelY) {
		return 1000f * pixelY / Gdx.graphics.getHeight();
	}
	
	/**
	 * Screen height over width, e.g. 1280/720 = 1.78. Multiplying a length in thousandths of
	 * height by it gives the same pixel length in thousandths of width.
	 */
	public static float getScaledYX() {
		return (float) Gdx.graphics.getHeight() / (float) Gdx.graphics.getWidth();
	}
	
	/**
	 * The actor ends up pixelWidth thousandths wide and pixelHeight thousandths tall. Example on
	 * 720x1280 with pixelWidth 200, pixelHeight 100, floatX 100, floatY 100: size 144x128 px, x 72,
	 * y 1280-128-128 = 1024.
	 */
	public static void setPositionImage(MyImage myImage,float pixelWidth,float pixelHeight,float floatX,float floatY) {
		int GW = Gdx.graphics.getWidth();
		float GH = Gdx.graphics.getHeight();
		float height = pixelHeight * GH / 1000f;
		float width = pixelWidth * GW / 1000f;
		float x = GW * floatX / 1000f;
		// Converts the top-down offset to libGDX's bottom-up y by subtracting both the offset and
		// the actor's own height from the screen height.
		float y = GH - floatY * GH / 1000f - height;
		myImage.image.setBounds(x, y, width, height);
		// Origin at the top centre of the image, so rotation and scaling pivot there.
		myImage.image.setOrigin(width / 2, height);
	}
		
	public static MyImage Image(Group group, String path,float width, float height, float x, float y, Scaling scaling) {
		// The size and position passed to the constructor are replaced right after by the
		// setBounds call in setPositionImage.
		MyImage myImage = new MyImage(group, path, 100, 100, 0, 0, scaling);
		setPositionImage(myImage, width, height, x, y);
		return myImage;
	}

	public static MyImage Image(Group group, Texture texture,float width, float height, float x, float y, Scaling scaling) {
		MyImage myImage = new MyImage(group, texture, 100, 100, 0, 0, scaling);
		setPositionImage(myImage, width, height, x, y);
		return myImage;
	}

	public static MyImage Image(@SuppressWarnings("exports") final Group group,final Texture texture,final float width, final float height, final float x, final float y, @SuppressWarnings("exports") final Scaling scaling, final Runnable onClick) {
		final MyImage myImage = new MyImage(group, texture, 100, 100, 0, 0, scaling);
		setPositionImage(myImage, width, height, x, y);
		if (onClick != null) {
			// Only added when onClick is given. The callback is posted to run on a later pass of
			// the application loop rather than inside the click handler.
			myImage.image.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					Gdx.app.postRunnable(onClick);
				}
			});
		}
		return myImage;
	}

	public static MyImage ImageMidPointAndHeight(Group group, Texture texture, float height, float midX, float midY, Scaling scaling) {
		MyImage myImage = new MyImage(group, texture, 100, 100, 0, 0, scaling);
		float ratio = Misc.getTextureRatio(texture);
		// Keeps the texture's proportions: height in thousandths of screen height times
		// getScaledYX gives the same pixel length in thousandths of width, and ratio then scales
		// it. On 720x1280 with height 100 and a ratio of 1, width is 177.8 thousandths, so both
		// sides are 128 px.
		float width = height * getScaledYX() * ratio;
		// midX and midY are the centre on the top-down grid, so half the size is taken off to get
		// the top-left corner that setPositionImage expects.
		float x = midX - width / 2;
		float y = midY - height / 2;
		setPositionImage(myImage, width, height, x, y);
		return myImage;
	}

	public static MyLabel Label(Group group, String s, float pixelWidth, float pixelHeight, float floatX, float floatY, float capHeight, int align,
			Color color) {
		MyLabel myLabel = new MyLabel(group, s, pixelWidth, pixelHeight, floatX, floatY, capHeight, align, color, true);
		setPositionLabel(myLabel, pixelWidth, pixelHeight, floatX, floatY);
		return myLabel;
	}

	public static MyLabel Label(Group group, BitmapFont font, String s, float pixelWidth, float pixelHeight, float floatX, float floatY, float capHeight, int align,
			Color color) {
		MyLabel myLabel = new MyLabel(group, font, s, pixelWidth, pixelHeight, floatX, floatY, capHeight, align, color, true);
		setPositionLabel(myLabel, pixelWidth, pixelHeight, floatX, floatY);
		return myLabel;
	}
	
	public static MyLabel Label(Group group, BitmapFont font, String s, float pixelWidth, float pixelHeight, float floatX, float floatY, float capHeight, int align,
			Color color,boolean wrap) {
		MyLabel myLabel = new MyLabel(group, font, s, pixelWidth, pixelHeight, floatX, floatY, capHeight, align, color, wrap);
		setPositionLabel(myLabel, pixelWidth, pixelHeight, floatX, floatY);
		return myLabel;
	}

	/**
	 * Same conversion as setPositionImage, but the label's origin is left as it was.
	 */
	public static void setPositionLabel(MyLabel myLabel,float pixelWidth,float pixelHeight,float floatX, float floatY) {
		int GW = Gdx.graphics.getWidth();
		float GH = Gdx.graphics.getHeight();		
		float height = GH * pixelHeight / 1000f;
		float x = GW * floatX / 1000f;
		float y = GH - floatY * GH / 1000f - height;
		float width = GW * pixelWidth / 1000f;
		myLabel.label.setBounds(x, y, width, height);
		// The stored size is the unconverted thousandths, truncated toward zero, so 150.7 becomes
		// 150.
		myLabel.width = (int)pixelWidth;
		myLabel.height = (int)pixelHeight;
		// Passes the label's own text back through setText, so it is applied again after the
		// bounds and the stored size have changed.
		myLabel.setText(myLabel.text);
	}

	public static void setPositionGroup(Group group,float width, float height, float x, float y) {
		int GW = Gdx.graphics.getWidth();
		float GH = Gdx.graphics.getHeight();
		float h = GH * height / 1000f;
		float X = GW * x / 1000f;
		float Y = GH - y * GH / 1000f - h;
		float W = GW * width / 1000f;
		group.setBounds(X, Y, W, h);
	}

	public static Table createTable(float width, float height, float x, float y) {
		Table table = new Table();
		int GW = Gdx.graphics.getWidth();
		float GH = Gdx.graphics.getHeight();
		float h = GH * height / 1000f;
		float X = GW * x / 1000f;
		float Y = GH - y * GH / 1000f - h;
		float W = GW * width / 1000f;
		table.setBounds(X, Y, W, h);
		return table;
	}
	
	/**
	 * Sized in thousandths but anchored at pixel 0,0, the bottom-left corner of its parent.
	 */
	public static Table createTable(float width, float height) {
		Table table = new Table();
		float GW = Gdx.graphics.getWidth();
		float GH = Gdx.graphics.getHeight();
		float W = GW * width / 1000f;
		float H = GH * height / 1000f;
		table.setBounds(0,0, W, H);
		return table;
	}

	public static Image getImage(String path) {
		// Each call loads a new Texture from the path.
		return new Image(new Texture(path));
	}
	
	public static void moveImage(MyImage myImage,float w,float h,float x,float y,float endX,float endY,float duration,final Runnable onFinish) {

		setPositionImage(myImage, w, h, x, y);
		final float _endX = Positioner.getScaledX(endX);
		// Bottom-up pixel y of the end point: 1000 minus the top-down offset and the height, both
		// in thousandths of screen height, matches the y that setPositionImage computes.
		final float _endY = Positioner.getScaledY(1000f - h - endY);
		final float _startX = Positioner.getScaledX(x);
		final float _startY = Positioner.getScaledY(1000f - y - h);
	
		// Replaces the top-centre origin set by setPositionImage.
		myImage.image.setOrigin(Align.center);
		
		// first half to the midpoint, second half to the end
		myImage.image.addAction(Actions.sequence(Actions.moveTo((_startX + _endX) / 2, (_startY + _endY) / 2,duration / 2,Interpolation.sineIn),
					Actions.moveTo(_endX,_endY,duration / 2,Interpolation.sineOut),
					new Action() {
						// Runs onFinish once after both moves, and returns true so the sequence
						// ends.
						@Override
						public boolean act(float delta) {
							if (onFinish != null) {
								onFinish.run();
							}
							return true;
						}
					}));
	}

	public static void moveImage(MyImage myImage, float w,float h,float endX,float endY,float duration,final Runnable onFinish) {
		// Starts from wherever the image is now, so only the end point is converted.
		final float _endX = Positioner.getScaledX(endX);
		final float _endY = Positioner.getScaledY(1000f - h - endY);
		myImage.image.setOrigin(Align.center);	
		myImage.image.addAction(Actions.sequence(Actions.moveTo(_endX,_endY,duration,Interpolation.sineOut),
				new Action() {
					@Override
					public boolean act(float delta) {
						if (onFinish != null) {
							onFinish.run();
						}
						return true;
					}
			}));
	}

	public static MyTextField TextField(Group group,float pixelWidth,float pixelHeight,float floatX, float floatY, float capHeight, Color color) {
		return new MyTextField(group, pixelWidth, pixelHeight, floatX, floatY, capHeight, color);
	}

	 /**
	  * One count for all image shakes: each call overwrites it, and each running shake decrements
	  * it.
	  */
	 private static int shakeImageCounter;
	 
	 @SuppressWarnings("exports")
	 public static void shakeImage(MyImage image,float width, float height, float startX,float startY,float translate,float step,int repeat,float duration,@SuppressWarnings("exports") final Runnable onfinish) {
		 
	    	shakeImageCounter = repeat;
	    	
	    	 setPositionImage(image, width, height, startX, startY);
	    	 final float x = Positioner.getScaledX(startX);
	    	 // Start point in bottom-up pixels, matching the y that setPositionImage just set.
	    	 // translate swings x in thousandths of width, and step swings y in thousandths of
	    	 // height.
	    	 final float y = Positioner.getScaledY(1000 - height - startY);
	    	 final float MoveX = Positioner.getScaledX(translate);
	    	 final float MoveY = Positioner.getScaledY(step);
	    	 final Interpolation interpolation = Interpolation.sine;
	    	 // One cycle moves to start minus the offset, then to start plus the offset, each move
	    	 // taking duration, and then decrements the counter. The check comes after the first
	    	 // cycle, so repeat 0 still runs one cycle, while repeat 3 runs three cycles, six
	    	 // moves in all.
	    	 image.image.addAction(
	 				Actions.forever(Actions.sequence(
	 							Actions.moveTo(x - MoveX,y - MoveY, duration, interpolation),
	 							Actions.moveTo(x + MoveX,y + MoveY,duration,interpolation),
	 							new Action() {
									@Override
									public boolean act(float delta) {
										shakeImageCounter--;
										if (shakeImageCounter <= 0) {
											// Clearing stops the forever loop before the return
											// move is added. onfinish runs right away, while the
											// image is still gliding back to its start over
											// duration.
											image.image.clearActions();
											image.image.addAction(
									 					Actions.moveTo(x,y, duration,interpolation));
											if (onfinish != null) {
												onfinish.run();
											}
										}
										return true;
									}
								})
	 						)
	 					);
	 }

	 /**
	  * Same shared counting as shakeImageCounter, for label shakes. No callback runs when it
	  * reaches zero.
	  */
	 private static int shakeLabelCounter;
	 
	 public static void shakeLabel(final MyLabel label,float width, float height, float x,float y,float translate,float step,int repeat,float duration) {
		 
	    	shakeLabelCounter = repeat;
	    	
	    	setPositionLabel(label, width, height, x, y);
	    	final float startX = Positioner.getScaledX(x);
	    	final float startY = Positioner.getScaledY(1000 - height - y);
	    	final float MoveX = Positioner.getScaledX(translate);
	    	final float MoveY = Positioner.getScaledY(step);
	    	final Interpolation interpolation = Interpolation.sine;
	    	
	    	label.label.addAction(
	 				Actions.forever(Actions.sequence(
	 							Actions.moveTo(startX - MoveX,startY - MoveY, duration, interpolation),
	 							Actions.moveTo(startX + MoveX,startY + MoveY,duration,interpolation),
	 							new Action() {
									@Override
									public boolean act(float delta) {
										shakeLabelCounter--;
										if (shakeLabelCounter <= 0) {
											label.label.clearActions();
											label.label.addAction(
									 					Actions.moveTo(startX,startY, duration,interpolation));
										}
										return true;
									}
								})
	 						)
	 					);
	 }


}
