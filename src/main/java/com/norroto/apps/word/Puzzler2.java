package com.norroto.apps.word;

/**
 * Titled puzzle rows that follow Puzzler's own table, in the same eleven-string layout, read
 * through Puzzler.getText: a puzzle whose topic the player guesses, and the fifteenth puzzle, the
 * first whose letter a timer may hide.
 */
public class Puzzler2 {

    public static String[][] puzzleTexts = {
        {"2", "GİZLİ KONU", "3-1-5-2-7", "8-9-4-10-11-6-12", "", "", "", "", "", "", "EAKOMENTRMPT"},
        {"2", "RENKLER", "3-1-5-2-7", "8-9-4-10", "11-6-12", "", "", "", "", "", "EİYVŞOLMAİMR"},
    };

}
