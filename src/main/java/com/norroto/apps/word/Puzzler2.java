package com.norroto.apps.word;

/**
 * Titled puzzle rows that follow Puzzler's own table, in the same eleven-string layout, read
 * through Puzzler.getText. It holds no rows yet.
 */
public class Puzzler2 {

    public static String[][] puzzleTexts = {
    };

}
