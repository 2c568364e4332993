package com.norroto.apps.word.my;

import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;

/**
 * The game's one language, Turkish: the font file under fonts/ and the glyphs fonts are made with.
 */
public class LanguageManager {
    private static LanguageManager instance;

    /**
     * libGDX's default glyphs, which hold Ç, Ö and Ü, plus the Turkish letters they lack.
     */
    public String characters = FreeTypeFontGenerator.DEFAULT_CHARS + "ĞğİıŞş";

    public static LanguageManager getInstance() {
        if (instance == null) instance = new LanguageManager();
        return instance;
    }

    public String getString(String key) {
        if (key.equals("fontFile")) return "helvetica.otf";
        return "";
    }
}
