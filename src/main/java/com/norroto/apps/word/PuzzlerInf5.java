package com.norroto.apps.word;

/**
 * Untitled puzzle rows in the layout of PuzzlerInf1 and PuzzlerInf6, read through
 * PuzzlerInf1.getPuzzle. It holds no rows yet.
 */
public class PuzzlerInf5 {

    public static String[][] puzzleTexts = {
    };

}
