/*
 * Places a right-aligned label and an image side by side inside a width-by-height box, centring
 * the pair horizontally each time the text changes.
 */
package com.norroto.apps.word.my;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;

public class LabelImage
{
    public MyImage image;
    public MyLabel label;
    private float width, imageWidth, left, top, height, imageHeight;

    public LabelImage(Group group, float width, float height, float left, float top, BitmapFont font, float fontSize, Color fontColor, Texture texture, float imageWidth, float imageHeight, Scaling scaling)
    {
        image = Positioner.Image(group, texture, imageWidth, imageHeight, left, top, scaling);
        label = Positioner.Label(group, font, "", width - imageWidth, height, left, top, fontSize, Align.right, fontColor);
        this.width = width;
        this.imageWidth = imageWidth;
        this.left = left;
        this.top = top;
        this.height = height;
        this.imageHeight = imageHeight;
    }


    public void setText(String text)
    {
        label.setText(text);
        // Half the unused width, read after setText so realWidth fits the new text. For width 300,
        // imageWidth 50 and text 150 wide, lastLeft is 50, the text ends at left + 200 and the
        // image fills left + 200 to left + 250.
        float lastLeft = (width - label.realWidth - imageWidth) / 2;
        Positioner.setPositionLabel(label, width - imageWidth, height, left - lastLeft, top);
        // The image starts where the right-aligned text ends and is centred vertically in height.
        Positioner.setPositionImage(image, imageWidth, imageHeight, left + width - imageWidth - lastLeft, top + (height - imageHeight) / 2);
    }


    public void setVisible(boolean state)
    {
        image.setVisible(state);
        label.setVisible(state);
    }
}
