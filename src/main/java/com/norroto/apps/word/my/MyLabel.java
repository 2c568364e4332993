/*
 * Wraps a scene2d Label whose position, size and font height are given in thousandths of the
 * screen. One constructor generates a FreeType font from the current language's font file, and the
 * other reuses a given font. scaleLabel measures the current text and sets a font scale so the
 * glyph height matches fontHeight. When fitWidth is set and the width is the tighter limit, the
 * scale makes the text fit the width instead. reSizeFont always rescales, and setText rescales
 * only when fitWidth is set.
 */
package com.norroto.apps.word.my;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator.FreeTypeFontParameter;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;

public class MyLabel {
    public Label label;
    public float width, height, left, top;
    public float fontHeight, scale, realWidth;
    public CharSequence text;
    public int align;
    public BitmapFont font;
    public boolean fitWidth;
    /**
     * Created on the first construction and shared by all labels, so every later label uses the
     * font file looked up that first time.
     */
    private static FreeTypeFontGenerator generator = null;

    public MyLabel(Group group, CharSequence text, float width, float height, float left, float top, float fontHeight, int align, Color fontColor, boolean fitWidth) {
        // sizes are given in thousandths of the screen
        int W = Gdx.graphics.getWidth(), H = Gdx.graphics.getHeight();
        float scaledHeight = H * height / 1000;
        float scaledFontHeight = H * fontHeight / 1000;
        float scaledWidth = W * width / 1000;
        float scaledLeft = W * left / 1000;
        float scaledTop = H * top / 1000;

        this.text = text;
        this.fitWidth = fitWidth;
        this.width = width;
        this.height = height;
        this.left = left;
        this.top = top;
        this.align = align;
        this.fontHeight = fontHeight;

        if (generator == null)
            generator = new FreeTypeFontGenerator(Gdx.files.internal("fonts/" + LanguageManager.getInstance().getString("fontFile")));
        FreeTypeFontParameter parameter = new FreeTypeFontParameter();

        // Fonts are never generated below 50 pixels; scaleLabel then scales them to the requested
        // height.
        parameter.size = (int) (scaledFontHeight > 50 ? scaledFontHeight : 50);
        // Only the characters listed by LanguageManager get glyphs.
        parameter.characters = LanguageManager.getInstance().characters;
        font = generator.generateFont(parameter);

        label = new Label(text, new LabelStyle(font, fontColor));
        scaleLabel();
        // Top is turned straight into scene y, which grows upward, unlike MyTextField, which
        // counts from the upper edge.
        label.setBounds(scaledLeft, scaledTop, scaledWidth, scaledHeight);
        label.setAlignment(align);
        if (group != null) group.addActor(label);
    }

    public MyLabel(Group group, BitmapFont font, CharSequence text, float width, float height, float left, float top, float fontHeight, int align, Color fontColor, boolean fitWidth) {
        int W = Gdx.graphics.getWidth(), H = Gdx.graphics.getHeight();
        float scaledHeight = H * height / 1000;

        this.text = text;
        this.fitWidth = fitWidth;
        this.width = width;
        this.height = height;
        this.left = left;
        this.top = top;
        this.align = align;
        this.fontHeight = fontHeight;
        this.font = font;

        label = new Label(text, new LabelStyle(this.font, fontColor));
        scaleLabel();
        label.setBounds(W * left / 1000, H * top / 1000, W * width / 1000, scaledHeight);
        label.setAlignment(align);
        if (group != null) group.addActor(label);
    }

    private void scaleLabel() {
        GlyphLayout glyphLayout = new GlyphLayout();
        glyphLayout.setText(font, text);
        int h = (int) glyphLayout.height, w = (int) glyphLayout.width;
        int W = Gdx.graphics.getWidth(), H = Gdx.graphics.getHeight();
        float fh = H * fontHeight / 1000, fw = W * width / 1000;
        // Example: width 500 on a 1000-pixel-wide screen gives fw = 500, and text 250 px wide
        // gives fwFit = 2. Font height 50 on a 2000-pixel-high screen gives fh = 100, and text 40
        // px high gives fhFit = 2.5. With fitWidth set, the scale becomes 2.
        float fwFit = fw / w;
        float fhFit = fh / h;
        if (fitWidth && fwFit < fhFit) fhFit = fwFit;

        scale = fhFit;
        // The scaled text width, expressed back in thousandths of the screen width.
        realWidth = w * fhFit * 1000 / W;

        label.setFontScale(fhFit);
    }

    public void reSizeFont(float fontHeight) {
        this.fontHeight = fontHeight;
        scaleLabel();
    }

    public void setText(CharSequence text) {
        this.text = text;
        label.setText(text);
        // Without fitWidth, the scale measured from the earlier text is kept.
        if (fitWidth) scaleLabel();
    }

    public void setVisible(boolean value) {
        label.setVisible(value);
    }

}
