package com.norroto.apps.word.my;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.utils.Scaling;

public class MyImage {
	public Image image;
	/** The texture this image loaded from a path, if any. */
	private Texture pathTexture;

	public void setVisible(boolean visible) {
		image.setVisible(visible);
	}

	/**
	 * Creates a new MyImage Elements
	 * 
	 * @param arg_g         the group to add this element to
	 * @param arg_path      texture to be shown
	 * @param arg_w         width
	 * @param arg_h         height
	 * @param arg_x         x location
	 * @param arg_y         y location
	 * @param arg_alignment scaling of the image
	 */
	public MyImage(Group arg_g, String arg_path, int arg_w, int arg_h, int arg_x, int arg_y, Scaling arg_alignment) {
		// Sizes and positions are thousandths of the screen. For example, arg_w 500 on a 1080-wide
		// screen gives 540.
		int width = Gdx.graphics.getWidth();
		int height = Gdx.graphics.getHeight();

		int r_h = (arg_h * height) / 1000;
		int r_w = (arg_w * width) / 1000;
		// The product is divided as an int before it becomes a float, so the fraction is dropped.
		float r_x = arg_x * width / 1000;
		float r_y = arg_y * height / 1000;
		// Each instance built from a path loads its own Texture.
		pathTexture = new Texture(arg_path);
		image = new Image(pathTexture);
		image.setScaling(arg_alignment);
		image.setBounds(r_x, r_y, r_w, r_h);
		if (arg_g != null)
			arg_g.addActor(image);

	}

	/**
	 * Creates a new MyImage Elements
	 * 
	 * @param arg_g         group
	 * @param arg_t         texture to be shown
	 * @param arg_w         width
	 * @param arg_h         height
	 * @param arg_x         x location
	 * @param arg_y         y location
	 * @param arg_alignment scaling of the image
	 */
	public MyImage(Group arg_g, Texture arg_t, int arg_w, int arg_h, int arg_x, int arg_y, Scaling arg_alignment) {
		int width = Gdx.graphics.getWidth();
		int height = Gdx.graphics.getHeight();

		int r_h = (arg_h * height) / 1000;
		int r_w = (arg_w * width) / 1000;
		float r_x = arg_x * width / 1000;
		float r_y = arg_y * height / 1000;
		image = new Image(arg_t);
		image.setScaling(arg_alignment);
		image.setBounds(r_x, r_y, r_w, r_h);
		if (arg_g != null)
			arg_g.addActor(image);
	}

	/**
	 * Loads a new Texture on every call, and disposes the one that this image loaded before.
	 */
	public void setImage(String s) {
		if (pathTexture != null)
			pathTexture.dispose();
		pathTexture = new Texture(s);
		image.setDrawable(new SpriteDrawable(new Sprite(pathTexture)));
	}

	public void setImage(Texture t) {
		image.setDrawable(new SpriteDrawable(new Sprite(t)));
	}

}
