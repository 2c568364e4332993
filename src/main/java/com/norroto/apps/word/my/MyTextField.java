/*
 * Builds a scene2d TextField that is sized and placed in thousandths of the screen, with top
 * counted from the upper edge. Its font comes from Misc.generateFont at the scaled pixel height,
 * and the homeicon.png picture serves as its cursor.
 */
package com.norroto.apps.word.my;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.ui.TextField.TextFieldStyle;

public class MyTextField {
    public TextField textField;
    public float width, height, left, top, fontHeight;
    public int align;
    public BitmapFont font;

    public MyTextField(Group group, float width, float height, float left, float top, float fontHeight, Color fontColor) {
        // sizes are given in thousandths of the screen, top is measured from the upper edge
        int W = Gdx.graphics.getWidth(), H = Gdx.graphics.getHeight();
        float scaledHeight = H * height / 1000;
        float scaledFontHeight = H * fontHeight / 1000;
        float scaledWidth = W * width / 1000;
        float scaledLeft = W * left / 1000;
        // Converts top into the field's lower edge in scene y. For example, with H = 1000, top 100
        // and height 50, y = 1000 - 100 - 50 = 850.
        float scaledTop = H - H * top / 1000 - scaledHeight;

        this.width = width;
        this.height = height;
        this.left = left;
        this.top = top;
        this.fontHeight = fontHeight;

        TextFieldStyle style = new TextFieldStyle();
        style.fontColor = fontColor;
        Texture texture = new Texture("homeicon.png");
        style.cursor = new Image(texture).getDrawable();
        // TextField draws its cursor with the drawable's minimum width, so this sets a 5-pixel
        // cursor.
        style.cursor.setMinWidth(5);
        style.cursor.setMinHeight(5);

        style.font = Misc.generateFont((int) scaledFontHeight);

        textField = new TextField("", style);
        textField.setBounds(scaledLeft, scaledTop, scaledWidth, scaledHeight);
        if (group != null) group.addActor(textField);
    }
}
