/*
 * Defines a fixed catalogue of thirty-four achievements as integer IDs from 0 to 33, plus four
 * static tables indexed by those IDs: display names, goal descriptions, completion messages and
 * numeric thresholds. The tables are parallel, so entry k of each belongs to the achievement whose
 * constant equals k, and ACHI_LAST gives their common length. A fifth table lists every ID once,
 * in display order. Adding an achievement means adding a constant before ACHI_LAST and an entry at
 * the same position in every indexed table.
 */
package com.norroto.apps.word;

/**
 * Holds only public static data and no methods; the arrays are not final, so any caller can change
 * their contents or replace them at run time.
 */
public class AchDefs {

	/**
	 * Speed goals for finding a word of a given letter count. IDs 0 to 3 follow letter counts 5 to
	 * 8, so the ID for n letters is n-5; for example, 7 letters gives 2.
	 */
	public static final int ACHI_SPEED_WORD_5 = 0;
	public static final int ACHI_SPEED_WORD_6 = 1;
	public static final int ACHI_SPEED_WORD_7 = 2;
	public static final int ACHI_SPEED_WORD_8 = 3;

	/**
	 * Speed goals for finishing a puzzle of a given level. Level L maps to ID L+2, so level 2 is 4
	 * and level 7 is 9.
	 */
	public static final int ACHI_SPEED_PUZZLE_LEVEL_2 = 4;
	public static final int ACHI_SPEED_PUZZLE_LEVEL_3 = 5;
	public static final int ACHI_SPEED_PUZZLE_LEVEL_4 = 6;
	public static final int ACHI_SPEED_PUZZLE_LEVEL_5 = 7;
	public static final int ACHI_SPEED_PUZZLE_LEVEL_6 = 8;
	public static final int ACHI_SPEED_PUZZLE_LEVEL_7 = 9;

	public static final int ACHI_CURRENT_PUZZLE = 10;

	public static final int ACHI_PUZZLES_IN_SERIES = 11;
	public static final int ACHI_WORDS_IN_SERIES = 12;

	/**
	 * The star and question families interleave here: their series goals are 13 and 14 and their
	 * totals are 15 and 16. achievementListOrder regroups them by family.
	 */
	public static final int ACHI_STAR_IN_SERIES = 13;
	public static final int ACHI_QUESTION_IN_SERIES = 14;

	public static final int ACHI_STAR_IN_TOTAL = 15;
	public static final int ACHI_QUESTION_IN_TOTAL = 16;

	public static final int ACHI_SPEED_3_WORDS = 17;
	public static final int ACHI_DIAMONDS_LEVEL = 18;
	public static final int ACHI_POINTS_LEVEL = 19;

	public static final int ACHI_LOOKING_PUZZLE = 20;
	public static final int ACHI_SHARING = 21;
	public static final int ACHI_USING_HINT = 22;
	public static final int ACHI_STAR_GONZALES = 23;
	public static final int ACHI_QUESTION_GONZALES = 24;
	public static final int ACHI_CERTAIN_SERIES = 25;
	public static final int ACHI_CERTAIN_TOTAL = 26;
	public static final int ACHI_CERTAIN_GONZALES = 27;
	public static final int ACHI_ONLINE_SERIES = 28;
	public static final int ACHI_ONLINE_WIN = 29;
	public static final int ACHI_ONLINE_DIFFERENT_WIN = 30;
	public static final int ACHI_ONLINE_PLAY = 31;
	public static final int ACHI_ONLINE_DIFFERENT_PLAY = 32;
	public static final int ACHI_ONLINE_GONZALES = 33;
	/**
	 * One past the highest ID, so it equals the number of achievements and the length of every
	 * indexed table; a loop from 0 to ACHI_LAST-1 visits each achievement once.
	 */
	public static final int ACHI_LAST = 34;

	/**
	 * Entry k is the title for ID k. Blank lines and indentation are only visual; position alone
	 * decides the mapping. There are thirty-four entries, so inserting or removing one shifts
	 * every later title onto the wrong achievement.
	 */
	public static String[] achievementNames = new String[] {
		"5 Harf",
		"6 Harf",
		"7 Harf",
		"8 Harf",

		"2.Seviye Gonzales",
		"3.Seviye Gonzales",
		"4.Seviye Gonzales",
		"5.Seviye Gonzales",
		"6.Seviye Gonzales",
		"7.Seviye Gonzales",

		"Bulmaca Canavarı",
		"Çalışkan",
		"Hatasız",

		"Altın Avcısı",
		"Dedektif",
		"Altın Savaşları",

		"Matrix",
			"Üçlükcü",
			"Elmas Avcısı",
			"Puan Avcısı",
			"Bakıcı",
			"Paylaşımcı",
			"İpucu Canavarı",
		"Altın Gonzales",
		"Dedektif Gonzales",

		"Belli Avcısı",
		"Belli Belirsiz",
		"Belli Gonzales",

		"Sanal Alemci",
		"Keskin Alem",
		"Alemlerin Efendisi",

		"Alemsin",
		"El Alem",
		"Alemci Gonzales",
	};

	/**
	 * Goal text for ID k, with one %d for String.format to fill. ID 21 has no placeholder, and
	 * Java's formatter ignores an extra argument there. The "?" characters are literal text, not
	 * format specifiers.
	 */
	public static String[] achievementDescriptions = {
		"Bulmaca başladıktan sonra 5 harfli kelimeyi %dsn içinde bulun",
		"Bulmaca başladıktan sonra 6 harfli kelimeyi %dsn içinde bulun",
		"Bulmaca başladıktan sonra 7 harfli kelimeyi %dsn içinde bulun",
		"Bulmaca başladıktan sonra 8 harfli kelimeyi %dsn içinde bulun",

		"2.Seviye bir bulmacayı başladıktan sonra %dsn içinde tamamlayın",
		"3.Seviye bir bulmacayı başladıktan sonra %dsn içinde tamamlayın",
		"4.Seviye bir bulmacayı başladıktan sonra %dsn içinde tamamlayın",
		"5.Seviye bir bulmacayı başladıktan sonra %dsn içinde tamamlayın",
		"6.Seviye bir bulmacayı başladıktan sonra %dsn içinde tamamlayın",
		"7.Seviye bir bulmacayı başladıktan sonra %dsn içinde tamamlayın",

		"%d. Bulmacaya ulaşın",
		"Oyunu kapatmadan arka arkaya %d bulmaca tamamlayın",
		"Oyunu kapatmadan arka arkaya %d kelimeyi hiç yanlış yapmadan bulun",

		"Altın içeren kelimelerden arka arkaya %d tane bulun",
		"? içeren kelimelerden arka arkaya %d tane bulun",
		"Altın içeren %d tane kelime bulun",
		"? içeren %d tane kelime bulun",

		"Bulmaca başladıktan sonra 3 kelimeyi %dsn içinde bulun",

		"%d elmasa ulaşın",
		"%d puana ulaşın",

		"Hiç bir harfe dokunmadan %ddk boyunca bulmacaya bakın :)",
		"Oyunumuzu paylaşın",
		"Arka arkaya %d bulmacayı ipucu kullanarak tamamlayın",

		"Altın içeren kelimeyi %dsn içinde bulun",
		"? içeren kelimeyi %dsn içinde bulun",
		"Belli kelimelerden arka arkaya %d tane bulun",
		"Belli kelimelerden toplam %d tane bulun",
		"Belli kelimeyi %dsn içinde bulun",

		"Arka arkaya %d online kapışma kazanın",
		"Toplam %d online kapışma kazanın",
		"Toplam %d farklı kişiyi online kapışmada yenin",
		"Toplam %d online kapışma oynayın",
		"Toplam %d farklı kişiyle online kapışma oynayın",
		"Online kapışma bulmacalarını %dsn içinde tamamlayın",
	};

	/**
	 * Past-tense text for ID k, with the same single %d as the matching description and none at ID
	 * 21. Formatting one of these without an argument where %d appears throws
	 * MissingFormatArgumentException.
	 */
	public static String[] achievementCompleted = {
		"Bulmaca başladıktan sonra 5 harfli kelimeyi %dsn içinde buldunuz",
		"Bulmaca başladıktan sonra 6 harfli kelimeyi %dsn içinde buldunuz",
		"Bulmaca başladıktan sonra 7 harfli kelimeyi %dsn içinde buldunuz",
		"Bulmaca başladıktan sonra 8 harfli kelimeyi %dsn içinde buldunuz",

		"Acemi seviye bir bulmacayı başladıktan sonra %dsn içinde tamamladınız",
		"Çaylak seviye bir bulmacayı başladıktan sonra %dsn içinde tamamladınız",
		"Amatör seviye bir bulmacayı başladıktan sonra %dsn içinde tamamladınız",
		"Oyuncu seviye bir bulmacayı başladıktan sonra %dsn içinde tamamladınız",
		"Profesyonel seviye bir bulmacayı başladıktan sonra %dsn içinde tamamladınız",
		"Şampiyon seviye bir bulmacayı başladıktan sonra %dsn içinde tamamladınız",

		"%d. Bulmacaya ulaştınız",
		"Oyunu kapatmadan arka arkaya %d bulmaca tamamladınız",
		"Oyunu kapatmadan arka arkaya %d kelimeyi hiç yanlış yapmadan buldunuz",

		"Yıldız içeren kelimelerden arka arkaya %d tane buldunuz",
		"? içeren kelimelerden arka arkaya %d tane buldunuz",
		"Yıldız içeren %d tane kelime buldunuz",
		"? içeren %d tane kelime buldunuz",

		"Bulmaca başladıktan sonra 3 kelimeyi %dsn içinde buldunuz",

		"Puan listesinde ilk %d içine girdiniz",
		"2dk içinde %d puan topladınız",

		"Hiç bir harfe dokunmadan %ddk boyunca bulmacaya baktınız :)",
		"Oyunumuzu Facebook sayfanızda paylaştınız",
		"Arka arkaya %d bulmacayı ipucu kullanarak tamamladınız",

		"Yıldız içeren kelimeyi %dsn içinde buldunuz",
		"? içeren kelimeyi %dsn içinde buldunuz",
		"Belli kelimelerden arka arkaya %d tane buldunuz",
		"Belli kelimelerden toplam %d tane buldunuz",
		"Belli kelimeyi %dsn içinde buldunuz",

		"Arka arkaya %d online kapışma kazandınız",
		"Toplam %d online kapışma kazandınız",
		"Toplam %d farklı kişiyi online kapışmada yendiniz",
		"Toplam %d online kapışma oynadınız",
		"Toplam %d farklı kişiyle online kapışma oynadınız",
		"Online kapışma bulmacalarını %dsn içinde tamamladınız",
	};

	/**
	 * Row k holds eight integers for ID k, and every row has the same width. In rows whose
	 * description is a time limit (IDs 0-9, 17, 23, 24, 27, 33), the first four values fall: 8, 6,
	 * 4, 3 seconds for five-letter words. In count goals they rise: 100, 200, 450, 750 for ID 10.
	 * So each step of the first four asks more than the one before.
	 */
	public static int[][] achievementThresholds = {
		{8,		6,		4,		3,		10, 	20,		30, 	40},
		{8,		6,		4,		3,		10, 	20,		30, 	40},
		{8,		6,		4,		3,		10, 	20,		30, 	40},
		{9,		7,		5,		4,		10, 	20,		30, 	40},

		{5,		4,		3,		2,		20, 	30,		40, 	40},
		{8,		6,		5,		3,		20, 	30,		40, 	40},
		{15,	10,		8,		6,		20, 	30,		40, 	40},
		{30,	20,		15,		10,		20, 	30,		40, 	40},
		{40,	30,		20, 	15,		20, 	30,		40, 	40},
		{50,	40,		30, 	20,		20, 	30,		40, 	40},

		{100,	200,	450, 	750,	30, 	50,		100, 	150	},
		{20,	30,		40, 	50,		40, 	60, 	80, 	100 },
		{5, 	10, 	20, 	30, 	20, 	30, 	60, 	90 	},

		{2, 	4, 		8, 		10, 	30, 	50,		70, 	90	},
		{2, 	4, 		8, 		10, 	30, 	50,		70, 	90	},
		{5, 	20, 	40, 	75, 	25, 	50,		75, 	100	},

		{5, 	20, 	40, 	75, 	25, 	50,		75, 	100	},
			{20, 	15, 	12, 	10, 	15, 	30,		45, 	60 	},
			{250, 	500, 	750, 	1000, 	50, 	75,		100	, 	150	},
			{1000, 	5000, 	10000, 	20000, 	50, 	75,		100	, 	150	},
			{3, 	5, 		10, 	15, 	25, 	50,		75	, 	100	},
			{1, 	2, 		3, 		4, 		80, 	0,		0	, 	0	},
			{2, 	4, 		8, 		10, 	30, 	50,		75	, 	100	},
		{10, 	8, 		5, 		3, 		25, 	50,		75	, 	100	},
		{15, 	10, 	7, 		4, 		25, 	50,		75	, 	100	},

		{2, 	4, 		8, 		10, 	20, 	40,		60	, 	80	},
		{5, 	20, 	40, 	75, 	20, 	30,		40	, 	50	},
		{10, 	8, 		5, 		3, 		20, 	40,		60	, 	80	},

		{2, 	3, 		5, 		10, 	20, 	50,		70	, 	90	},
		{5, 	20, 	40, 	75, 	30, 	50,		70	, 	90	},
		{5, 	15, 	30, 	50, 	50, 	70,		90	, 	100	},
		{10, 	40, 	80, 	150, 	25, 	50,		75	, 	100	},
		{10, 	20, 	40, 	75, 	30, 	50,		80	, 	100	},
		{50, 	40, 	30, 	20, 	30, 	50,		80	, 	100	},

	};

	/**
	 * Holds every ID from 0 to 33 exactly once, giving display order. It groups each family's
	 * series, total and speed goals together, such as 13, 15, 23 for the star family. Code that
	 * loops over this array still has to look each value up in the indexed tables.
	 */
	public static int[] achievementListOrder = {
		ACHI_SPEED_WORD_5,
		ACHI_SPEED_WORD_6,
		ACHI_SPEED_WORD_7,
		ACHI_SPEED_WORD_8,

		ACHI_SPEED_PUZZLE_LEVEL_2,
		ACHI_SPEED_PUZZLE_LEVEL_3,
		ACHI_SPEED_PUZZLE_LEVEL_4,
		ACHI_SPEED_PUZZLE_LEVEL_5,
		ACHI_SPEED_PUZZLE_LEVEL_6,
		ACHI_SPEED_PUZZLE_LEVEL_7,

		ACHI_CURRENT_PUZZLE,
		ACHI_PUZZLES_IN_SERIES,
		ACHI_WORDS_IN_SERIES,

		ACHI_STAR_IN_SERIES,
		ACHI_STAR_IN_TOTAL,
		ACHI_STAR_GONZALES,

		ACHI_QUESTION_IN_SERIES,
		ACHI_QUESTION_IN_TOTAL,
		ACHI_QUESTION_GONZALES,

		ACHI_CERTAIN_SERIES,
		ACHI_CERTAIN_TOTAL,
		ACHI_CERTAIN_GONZALES,

		ACHI_SPEED_3_WORDS,
		ACHI_POINTS_LEVEL,
		ACHI_DIAMONDS_LEVEL,

		ACHI_ONLINE_SERIES,
		ACHI_ONLINE_WIN,
		ACHI_ONLINE_DIFFERENT_WIN,
		ACHI_ONLINE_PLAY,
		ACHI_ONLINE_DIFFERENT_PLAY,
		ACHI_ONLINE_GONZALES,

		ACHI_LOOKING_PUZZLE,
		ACHI_SHARING,
		ACHI_USING_HINT,
	};
}
