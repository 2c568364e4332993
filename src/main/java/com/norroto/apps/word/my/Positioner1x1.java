/*
 * Maps a virtual display, sized in whole units, onto screen pixels with one uniform scale, so
 * units stay square, and places images and labels by that scale with y counted down from the top.
 * init copies the screen size into DWidth and DHeight. setDisplayHeight or setDisplayWidth must
 * then be called to derive pixelScale and the other display dimension. Until then pixelScale is 0
 * and every placed actor gets zero size.
 */
package com.norroto.apps.word.my;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Scaling;

public class Positioner1x1 {
	
	/**
	 * Pixel size the display is mapped onto. It is 1000 until init or setDisplayWidthHeight sets
	 * it, and the top-down y is flipped against DHeight.
	 */
	public static int DWidth = 1000;
	public static int DHeight = 1000;
	private static int displayWidth;
	private static int displayHeight;
	private static float pixelScale;

	public static void init() {
		DWidth = Gdx.graphics.getWidth();
		DHeight = Gdx.graphics.getHeight();
	}
	
	public static void setDisplayWidthHeight(int Width,int Height) {
		DWidth = Width;
		DHeight = Height;
	}
	
	public static void setDisplayHeight(int height) {
		displayHeight = height;
		// Pixels per display unit. On a 720x1280 screen, height 640 gives scale 2 and width
		// (int)(720/2)+1 = 361.
		pixelScale = (float)DHeight / displayHeight;
		displayWidth = (int)(DWidth / pixelScale) + 1;
	}

	public static void setDisplayWidth(int width) {
		displayWidth = width;
		pixelScale = (float)DWidth / displayWidth;
		displayHeight = (int)(DHeight / pixelScale) + 1;
	}
	
	public static float getScaledWidth(int Width) {
		return Width * pixelScale;
	}

	public static float getScaledHeight(int Height) {
		return Height * pixelScale;
	}

	/**
	 * Pixels back to display units, the inverse of getScaledWidth.
	 */
	public static float getScreenX(float x) {
		return x / pixelScale;
	}
	
	public static float getScreenY(float y) {
		return y / pixelScale;
	}
	
	public static int getDisplayHeight() {
		return displayHeight;
	}
	
	public static int getDisplayWidth() {
		return displayWidth;
	}
	
	public static void setPositionImage(MyImage myImage,int displayWidth,int displayHeight,float displayX,float displayY) {
		// Sizes are truncated to whole pixels; positions are not.
		int width =  (int)(displayWidth * pixelScale);
		int height = (int)(displayHeight * pixelScale);
		float x = displayX*pixelScale;
		float y = DHeight - displayY*pixelScale - height;
		myImage.image.setBounds(x, y, width, height);
		myImage.image.setOrigin(width / 2f, height / 2f);
	}

	public static MyImage Image(Group group, String path, int displayWidth, int displayHeight, int displayX, int displayY, Scaling scaling) {
		MyImage myImage = new MyImage(group, path, 100, 100, 0, 0, scaling);
		setPositionImage(myImage, displayWidth, displayHeight, displayX, displayY);
		return myImage;
	}

	public static MyLabel Label(Group group, String s, int displayWidth, int displayHeight, int displayX, int displayY, int fontUnscaledCap,int align, Color color) {
		MyLabel myLabel = new MyLabel(group, s, displayWidth, displayHeight, displayX, displayY,fontUnscaledCap, align, color,true);
		setPositionLabel(myLabel,displayWidth,displayHeight,displayX,displayY);
		return myLabel;
	}
	
	public static void setPositionLabel(MyLabel myLabel, int displayWidth, int displayHeight, float displayX,float displayY) {

		int width =  (int)(displayWidth * pixelScale);
		int height = (int)(displayHeight * pixelScale);
		float x = displayX*pixelScale;
		float y = DHeight - displayY*pixelScale - height;
		myLabel.label.setBounds(x, y, width, height);
		myLabel.label.setOrigin(width / 2f, height / 2f);

	}
	
	/**
	 * Chosen for int positions, as Label passes them. Unlike the float overload, it keeps the
	 * origin and applies the label's text again instead.
	 */
	public static void setPositionLabel(MyLabel myLabel, int displayWidth, int displayHeight, int displayX,int displayY) {

		int width =  (int)(displayWidth * pixelScale);
		int height = (int)(displayHeight * pixelScale);
		float x = displayX*pixelScale;
		float y = DHeight - displayY*pixelScale - height;
		myLabel.label.setBounds(x, y, width, height);
		myLabel.setText(myLabel.text);

	}

}
