package com.norroto.apps.word;

/**
 * Replacements for titled puzzles. Row g of changedPuzzleIndexes belongs to puzzle g: its second
 * number is 0 when the puzzle is unchanged, or the 1-based row of puzzleTexts that replaces it.
 */
public class PuzzlesChanged {

    public static int[][] changedPuzzleIndexes = {
        {0, 0}, {1, 0}, {2, 0}, {3, 0}, {4, 0}, {5, 0}, {6, 0}, {7, 0}, {8, 0}, {9, 0}, {10, 0}, {11, 0}, {12, 0},
        {13, 0}, {14, 0}
    };

    public static String[][] puzzleTexts = {
    };

}
