/*
 * Holds a static table of word-riddle puzzles and serves its cells by row and column. getHintWord
 * turns an answer cell into 0-based positions within that row's letter string. logAll and
 * findSmalls walk every row and write to standard output: logAll reprints each row as a Java
 * array-literal line, and findSmalls lists cells that start with a lowercase ASCII letter. The
 * table is the only state, and no method changes it.
 */
package com.norroto.apps.word;

public class Questions {

    /**
     * Row layout: 0 level, 1 to 7 the riddles, 8 to 14 the answer of each riddle as 1-based letter
     * positions, 15 letters. Riddles are answered in order and their answers use every letter.
     */
    static String[][] puzzleTexts = {
        {"2", "Kırmızı taneleri kalın kabuğunun içinde saklıdır",
              "Yeşili de morü da olur, tuzla ekşi ekşi yenir",
              "Dalda çift çift sallanır, küpe diye kulağa takılır", "", "", "", "",
              "2-7-12", "5-10-11-6", "3-8-9-4-1", "", "", "", "",
              "ZNKAEKAİRRİR"},
        {"2", "Gece gökyüzünde parlar, kimi zaman yarım kimi zaman dolunay olur",
              "Sabah doğar akşam batar, dünyamızı ısıtır",
              "Gökyüzünde pamuk gibi gezer, ağlayınca yağmur yağar", "", "", "", "",
              "2-6", "5-10-11-12-7", "3-8-9-4-1", "", "", "", "",
              "TABUGYŞULÜNE"},
    };

    /**
     * Returns the cell at row index and column subIndex; an index outside either array throws
     * ArrayIndexOutOfBoundsException.
     */
    public static String getText(int index, int subIndex) {
        if(index < puzzleTexts.length){
            return puzzleTexts[index][subIndex];
        }
        return puzzleTexts[index][subIndex];
    }

    public static int getLength(){
        return puzzleTexts.length;
    }

    public static int[] getHintWord(int index, int subIndex) {
        // Adding 8 maps riddle slot 0 to 6 onto its answer column 8 to 14.
        String[] hintWordCombination = getText(index,subIndex+8).split("-");
        int[] hintWord = new int[hintWordCombination.length];
        for (int i = 0; i < hintWordCombination.length; i++) {
            try{
                // Turns 1-based positions into 0-based ones, so "2-7-12" becomes {1, 6, 11}. An
                // empty answer splits to one empty string, which fails to parse, so unused slots
                // return null.
                hintWord[i] = Integer.parseInt(hintWordCombination[i]) - 1;
            }catch (Exception e){
                return null;
            }
        }
        return hintWord;
    }

    public static void logAll(){
        for (int a = 0; a < puzzleTexts.length;a++)
        {
            // A 16-cell row gives (16 / 2) - 1 = 7, so both padding loops below add nothing. A
            // 14-cell row gives 6 and gets one empty cell added after the riddles and after the
            // answers.
            int words = (puzzleTexts[a].length / 2) - 1;
            int realWords = words > 7 ? 7 : words;
            String allWords = "{\"" + puzzleTexts[a][0] +"\",";
            for (int i = 0; i <realWords; i++) {
                String hint =puzzleTexts[a][i+1];
                char[] arr = hint.toCharArray();
                if(arr.length > 0)
                    if('a' <= arr[0] && arr[0]<= 'z') {
                        arr[0] -= ('a'-'A');
                        String s = "";
                        for (int j = 0; j < arr.length; j++)
                            s += arr[j];
                        hint = s;
                    }
                // Inner quotes are escaped so the printed line stays a valid Java string literal.
                allWords += "\"" + hint.replace("\"", "\\\"")+"\",";
            }
            for (int i = 0; i < 7-words; i++) {
                allWords += "\"\",";
            }

            for (int i = 0; i < realWords; i++) {
                // Answer cells are copied without capitalizing or escaping.
                allWords += "\"" + puzzleTexts[a][1+ words + i]+"\",";
            }
            for (int i = 0; i < 7-words; i++) {
                allWords += "\"\",";
            }
            // With 7 words this reads index 15, the letters cell.
            allWords += "\""+puzzleTexts[a][1+ words*2]+"\"},";
            System.out.println(allWords);
        }
    }

    public static void findSmalls()
    {
        for (int a = 0; a < puzzleTexts.length;a++)
        {
            // Reads indexes 1 to 14, or to the row's end when it is shorter.
            for (int i = 1; i < 15 && i < puzzleTexts[a].length; i++) {
                String hint =puzzleTexts[a][i];
                char[] arr = hint.toCharArray();
                if(arr.length > 0)
                    if('a'  <= arr[0] && arr[0] <= 'z') {
                        System.out.println(puzzleTexts[a][i]);
                        arr[0] -= ('a'-'A');
                        String s = "";
                        for (int j = 0; j < arr.length; j++)
                            s += arr[j];
                        hint = s;
                    }
            }

        }
    }

}
