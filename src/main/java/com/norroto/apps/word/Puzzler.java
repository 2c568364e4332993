/*
 * Holds word puzzles as rows of eleven strings and answers the game's questions about them: word
 * counts, a letter to hide, a long word and hint words. Each row has a topic, up to eight word
 * slots of dash-separated 1-based positions, and a string of letters that those positions index
 * into. Methods that read the local tables go through getText, which spans both tables here,
 * passes higher indexes to PuzzlerInf1 and applies PuzzlesChanged overrides. The hint methods
 * check Gamer.hexSelected by 0-based letter position, and the online variants read
 * Gamer.onlinePuzzles directly. The log methods print each puzzle's words spelled out from its
 * letters.
 */
package com.norroto.apps.word;

import com.norroto.apps.word.my.Misc;

public class Puzzler {
	/**
	 * Fields 2 to 9 are word slots, and a position n in them stands for character n-1 of field 10,
	 * so a twelve-letter row uses positions 1 to 12.
	 */
	private static String[][] puzzleTexts={
		// INDEX0,topic1,1word,2word,3word,...,9word,via.word,
		{"0","OKUL" , "1-2-3-4" , "","","","","","","" ,	"DERS"},
		{"2","KADİR İNANIR" , "3-1-5-2-7" , "8-9-4-10-11-6-12" , "","","","","","" ,	"AINLYARNOAMZ"},
		{"2","DOKSANLAR" , "8-4-9-10-6-11-12" , "3-1-5-2-7" , "","","","","","" ,	"TRAUAYİYMİUM"},
		{"2","KEMAL SUNAL" , "3-1-5-2-7-12-11-6-10-9-8-4" , "","","","","","","" ,	"ŞOEKŞEĞEŞŞUL"},
		{"2","NAMAZ" , "9-8-4-10-11-12" , "3-1-5-2-7-6" , "","","","","","" ,	"AİFDTAHBAEST"},
		{"2","MEYVE" , "3-1-4-5-2-7" , "6-12-11" , "8-9-10" , "","","","","" ,	"AUKRPNZMUZRA"},
		{"2","ÖĞRENCİ YEMEĞİ" , "8-9-4-10-11-6-12" , "3-1-5-2-7" , "","","","","","" ,	"MEOKLNTMAARA"},
		{"2","MEVLANA" , "3-4-1-5-6-2-7" , "8-9-10-11-12" , "","","","","","" ,	"SVMENEİKONYA"},
		{"2","KOMŞUDAN İSTENİR" , "8-9-4-10-11-6-12" , "3-1-5-2-7" , "","","","","","" ,	"EEŞMKTRYUURA"},
		{"2","MİLLİ MAÇ" , "1-3-8-9-10-4-5-6" , "2-7-12-11" , "","","","","","" ,	"AMYDIZAYILŞR"},
		{"2","ÇOCUKLUK OYUNU" , "3-1-5-2-7-12" , "8-4-9-10-11-6" , "","","","","","" ,	"ÖEKERKBSKSEE"},
		{"2","MAHALLE ESNAFI" , "3-1-5-2-7-12" , "8-9-4-10-11-6" , "","","","","","" ,	"EBBKRLEBAKAR"},
		{"2","ŞENER ŞEN" , "8-9-4-10-11-6" , "3-1-5-2-7-12" , "","","","","","" ,	"EİVKCAHEŞIYİ"},
	};
	/**
	 * Titled puzzle rows that follow the table above, in the same eleven-string layout: a puzzle
	 * whose topic the player guesses, and the fifteenth puzzle, the first whose letter a timer may
	 * hide.
	 */
	private static String[][] laterPuzzleTexts = {
		{"2", "GİZLİ KONU", "3-1-5-2-7", "8-9-4-10-11-6-12", "", "", "", "", "", "", "EAKOMENTRMPT"},
		{"2", "RENKLER", "3-1-5-2-7", "8-9-4-10", "11-6-12", "", "", "", "", "", "EİYVŞOLMAİMR"},
	};
	/**
	 * Counts non-empty slots among fields 2 to 9, so an empty slot between filled ones is skipped
	 * rather than ending the count.
	 */
	public static int getHowmanyWords(int puzzleIndex) {
		int howmany=0;
		for (int i=2; i<10; i++) {
			if (!getText(puzzleIndex, i).equals("")) {
				howmany++;
			}
		}
		return howmany;
	}
	public static int getHowmanyWordsOnline(int puzzleIndex) {
		int howmany=0;
		for (int i=2; i<10; i++) {
			if (!Gamer.onlinePuzzles[puzzleIndex][i].equals("")) {
				howmany++;
			}
		}
		return howmany;
	}
	/**
	 * Returns a 0-based letter position taken from a word of at least five entries, drawn away
	 * from that word's first entry.
	 */
	public static int getHiddenHex(int puzzleIndex) {
		
		int howmany=getHowmanyWords(puzzleIndex);
		int fixpoz=Misc.getRandomBetween(0, howmany-1);
		String[] hexesstr=getText(puzzleIndex,fixpoz+2).split("-");
		while (hexesstr.length<5) {
			hexesstr=getText(puzzleIndex,Misc.getRandomBetween(0, howmany-1)+2).split("-");// gizli kelime 5 ten büyük olmalı
		}
		// The draw uses a bound of length-3 plus 1, so for a five-entry word the index starts at 1
		// and stays below the last index 4, and the chosen entry is then made 0-based.
		int hex=Integer.parseInt(hexesstr[Misc.getRandomBetween(0, hexesstr.length-3)+1])-1;// ilkini ve sonuncuyu secme
		return hex;
				
	}
	/**
	 * Returns the raw 1-based position strings of a randomly drawn word with at least six entries,
	 * or null after 30 short draws.
	 */
	public static String[] getCertainWord(int puzzleIndex) {
		int howmany=getHowmanyWords(puzzleIndex);
		int islemSayisi=30;
		String[] hexesstr;
		do {
			hexesstr=getText(puzzleIndex,Misc.getRandomBetween(0, howmany-1)+2).split("-");
		} while (hexesstr.length<6 && --islemSayisi>0);
		if (islemSayisi==0) {
			return null;
		}else {
			return hexesstr;
		}
				
	}
	/**
	 * Walks the slots in order and returns the 0-based positions of the first word whose first
	 * letter is not yet selected, or null when no such word exists.
	 */
	public static int[] getHintWord(int puzzleIndex) {
		boolean gottenHint=false;
		int wordcount=8;
		String[] hexesstr = null;
		for(int q=0; q<wordcount; q++) {
			String hintword=getText(puzzleIndex, q+2);
			if(hintword.length() > 0) {
				hexesstr=hintword.split("-");
				if(!Gamer.hexSelected[Integer.parseInt(hexesstr[0])-1]) {
					gottenHint=true;
					break;
				}
			}
		}
		int[] hints=null;
		// hexesstr may still hold the last word checked, so gottenHint decides whether a hint was
		// found.
		if(gottenHint && hexesstr!=null) {
			hints=new int[hexesstr.length];
			for(int i=0; i<hexesstr.length; i++) {
				hints[i]=Integer.parseInt(hexesstr[i])-1;
			}	
		}
		return hints;
	}
	/**
	 * Unlike getHintWord, picks a qualifying word at random and reads only the first howmany slots
	 * of the online row.
	 */
	public static int[] getHintWordOnline(int puzzleIndex) {
		int howmany=getHowmanyWordsOnline(puzzleIndex);
		String[] hexesstr;
		// null if every word's first letter is already selected.
		boolean free=false;
		for(int i=0; i<howmany; i++) {
			free|=!Gamer.hexSelected[Integer.parseInt(Gamer.onlinePuzzles[puzzleIndex][i+2].split("-")[0])-1];
		}
		// This check lets the random loop below stop, since at least one of the slots it draws
		// from has an unselected first letter.
		if(!free) return null;
		while(true) {
			int randomWord=Misc.getRandomBetween(0, howmany-1);
			hexesstr=Gamer.onlinePuzzles[puzzleIndex][randomWord+2].split("-");
			if(!Gamer.hexSelected[Integer.parseInt(hexesstr[0])-1]) break;
		}
		int[] hints=new int[hexesstr.length];
		for(int i=0; i<hexesstr.length; i++) {
			hints[i]=Integer.parseInt(hexesstr[i])-1;
		}
		return hints;
	}
	/**
	 * Prints one line per puzzle: its index, its topic and each non-empty word spelled from field
	 * 10, each followed by a comma.
	 */
	public static void logOut() {
		for(int i=0; i<Puzzler.getLength(); i++) {
			char[] hexes=getText(i,10).toCharArray();
			String out=i+","+getText(i, 1)+",";
			for(int q=2; q<=9; q++) {
				if(!getText(i, q).equals("")) {
					String[] hexesstr=getText(i, q).split("-");
					for(int w=0; w<hexesstr.length; w++) {
						int letterIndex=Integer.parseInt(hexesstr[w]);
						// A position past the end of the letters string prints as its number in
						// parentheses, such as "(13)" for a twelve-letter row, instead of failing.
						if(letterIndex > hexes.length) {
							out+="("+String.valueOf(letterIndex)+")";
						}else {
							out+=hexes[letterIndex-1];
						}
					}
					out+=",";
				}
			}
			System.out.println(out);
			
		}	
	}
	/**
	 * Prints every non-empty word of every puzzle on its own line, without the topic.
	 */
	public static void logOutOnlyWords() {
		for(int i=0; i<Puzzler.getLength(); i++) {
			char[] hexes=getText(i,10).toCharArray();
			String out=getText(i, 1)+",";
			for(int q=2; q<=9; q++) {
				if(!getText(i, q).equals("")) {
					String[] hexesstr=getText(i, q).split("-");
					String writingWord="";
					for(int w=0; w<hexesstr.length; w++) {
						writingWord+=hexes[Integer.parseInt(hexesstr[w])-1];
					}
					System.out.println(writingWord);
				}
			}
				
		}	
	}
	/**
	 * Prints each puzzle as a parenthesised list of quoted strings: the topic, then all eight
	 * slots, with an empty slot written as ''.
	 */
	public static void logOutForDelphi() {
		for(int i=0; i<Puzzler.getLength(); i++) {
			char[] hexes=getText(i,10).toCharArray();
			String out="('"+getText(i, 1)+"',";
			for(int q=2; q<=9; q++) {
				out+="'";
				if(!getText(i, q).equals("")) {
					String[] hexesstr=getText(i, q).split("-");
					for(int w=0; w<hexesstr.length; w++) {
						out+=hexes[Integer.parseInt(hexesstr[w])-1];
					}
				}
				out+="'";
				// Commas go only between slots, so slot 9 is followed directly by its closing
				// quote and "),".
				if(q < 9) out+=",";
			}
			out+="),";
			System.out.println(out);
			
		}	
	}
	/**
	 * Counts only the two local tables, although getText also answers indexes beyond this through
	 * PuzzlerInf1.
	 */
	public static int getLength() {
		return puzzleTexts.length + laterPuzzleTexts.length;
	}
	public static String getText(int index, int fieldIndex) {
		String str;
		if(index < puzzleTexts.length) {
			str=puzzleTexts[index][fieldIndex];
		}else {
			if(index < puzzleTexts.length + laterPuzzleTexts.length) {
				str=laterPuzzleTexts[index-puzzleTexts.length][fieldIndex];
			}else {
				// Indexes past both tables are shifted down by their combined length, so with 13
				// and 2 rows index 15 asks PuzzlerInf1 for puzzle 0, and the override check is
				// skipped.
				return PuzzlerInf1.getPuzzle(index-puzzleTexts.length-laterPuzzleTexts.length, fieldIndex);
			}
		}
		// Only a field whose own text is exactly "GİZLİ KONU" skips the override, while the other
		// fields of that row still go through it.
		if(str.equals("GİZLİ KONU")) {
			return str;
		}else {
			// changedPuzzleIndexes[index][1] is a 1-based row of PuzzlesChanged.puzzleTexts, and 0
			// means the local field is returned unchanged.
			if(PuzzlesChanged.changedPuzzleIndexes[index][1] > 0) {
				return PuzzlesChanged.puzzleTexts[PuzzlesChanged.changedPuzzleIndexes[index][1]-1][fieldIndex];
			}else {
				return str;					
			}
		}
	}
	
}
