/*
 * Stores the game's settings and progress using three layers: an in-memory map, plain-text files
 * under the local "pref" folder, and a single libGDX Preferences store. Most keys pass through
 * Misc.encodeString before they are stored. The GetPref* readers check the map first, then the
 * file, then Preferences, and copy what they find into the map and usually into the file. The
 * SetPref* writers update only the map and the file, and backupFilesToPref later copies file
 * entries into Preferences. Online match records are kept apart from this, as semicolon-separated
 * strings in numbered Preferences slots with a counter.
 */
package com.norroto.apps.word.my;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.files.FileHandle;
import com.norroto.apps.word.AchShow;
import com.norroto.apps.word.Gamer;
import com.norroto.apps.word.Help;
import com.norroto.apps.word.Puzzler;
import com.norroto.apps.word.PuzzlerInf1;

import java.util.HashMap;

public class PrefManager {
	/**
	 * Returned by getHint only when no "hintCount" value is found in the cache, the file or
	 * Preferences.
	 */
	private static int DEFAULT_HINT = 10;
	/**
	 * Name of the one Preferences store that every Preferences access in this class opens.
	 */
	private static String prefString = "wordv2";
	/**
	 * Maps each encoded key to its PrefValue; once a key is cached, later GetPref* calls never
	 * read the file or Preferences for it again.
	 */
	private static HashMap hashMap = new HashMap();
	
	/**
	 * Overwrites the whole external file; when external storage is unavailable the write is
	 * skipped without any signal.
	 */
	public static void writeExternal(String filename, String str) {
        if (Gdx.files.isExternalStorageAvailable()) {
            Gdx.files.external(filename).writeString(str, false);
        }
    }
	
	/**
	 * Returns null both when external storage is unavailable and when the file is absent, so
	 * callers can't tell these apart.
	 */
	public static String readExternal(String filename) {
        if (Gdx.files.isExternalStorageAvailable()) {
            FileHandle file;
            String str;
            file = Gdx.files.external(filename);
            if(file.exists()) {
	            str = file.readString();
	            return str;
			}
        }
        return null;
    }
	
	/**
	 * Writes straight to Preferences with an immediate flush, bypassing the files and the cache
	 * that SetPrefString uses.
	 */
	public static void SetStringToPref(String key, String value) {
        Preferences preferences = Gdx.app.getPreferences(prefString);
        preferences.putString(Misc.encodeString(key), value).flush();
    }
	
	/**
	 * Sees only values written to Preferences, either here or copied in by backupFilesToPref.
	 */
	public static String GetStringFromPref(String key, String defaultValue) {
		Preferences preferences = Gdx.app.getPreferences(prefString);
		String value;
        value = preferences.getString(Misc.encodeString(key), defaultValue);
        return value;
    }
	
	/**
	 * Stored as a Preferences integer, whereas SetPrefInt keeps its values as EncodeID text in the
	 * files.
	 */
	public static void SetIntToPref(String key, int value) {
        Preferences preferences = Gdx.app.getPreferences(prefString);
        preferences.putInteger(Misc.encodeString(key), value).flush();
    }
	
	public static int GetIntFromPref(String key, int defaultValue) {
		Preferences preferences = Gdx.app.getPreferences(prefString);
		int value;
        value = preferences.getInteger(Misc.encodeString(key), defaultValue);
        return value;
    }
	
	// Values are stored in local files grouped by the first letter of the encoded key ("name" has its own file)
	private static String readPref(String key, String defStr) {
		FileHandle file;
		String encodedKey, letter, fileName;
		String str;
		int i;
		String[] parts;
		String[] pairs;
		
		// The encoded key both picks the file (its first character) and is the key compared
		// against stored entries; charAt(0) below needs it to be non-empty.
		encodedKey = Misc.encodeString(key);
		
		if(key.equals("name")) {
			fileName = "name.txt";
		}
		else {
			letter = encodedKey.charAt(0) + "";
			fileName = letter + ".txt";
		}
		
		file = Gdx.files.local("pref/" + fileName);
		
		if(file.exists()) {
			str = file.readString();
			
			// Entries are separated by "--" and each holds key and value separated by "//"; an
			// entry that doesn't split into exactly two parts, such as one with an empty value, is
			// skipped.
			parts = str.split("--");
			
			for(i = 0; i < parts.length; i++) {
				pairs = parts[i].split("//");
				
				if(pairs.length == 2) {
					// If a key appears twice, the first entry wins.
					if(pairs[0].equals(encodedKey)) {
						return pairs[1];
					}
				}
			}
			
			// A missing key and a missing file both give defStr; callers pass "NO", so a stored
			// value of "NO" reads as absent.
			return defStr;
		}
		else {
			return defStr;
		}
	}
	
	/**
	 * Rebuilds the whole file: existing entries are rewritten in order with the new value
	 * substituted, and an unseen key is appended at the end.
	 */
	private static void writePref(String key, String value) {
		FileHandle file;
		String str;
		String encodedKey, letter, fileName;
		int j;
		String[] parts;
		String[] pairs;
		boolean bFound;
		
		encodedKey = Misc.encodeString(key);
		
		if(key.equals("name")) {
			fileName = "name.txt";
		}
		else {
			letter = encodedKey.charAt(0) + "";
			fileName = letter + ".txt";
		}
		
		file = Gdx.files.local("pref/" + fileName);
		
		if(file.exists()) {
			str = file.readString();
			bFound = false;
		
			parts = str.split("--");
			str = "";
			
			for(j = 0; j < parts.length; j++) {
				pairs = parts[j].split("//");
				
				// Entries that aren't exactly two parts are dropped from the output, but the
				// separator after them is still added, leaving empty segments that readPref skips.
				if(pairs.length == 2) {
					if(pairs[0].equals(encodedKey)) {
						pairs[1] = value;
						bFound = true;
					}				
					str += pairs[0] + "//" + pairs[1];
				}			
				
				if(j < parts.length - 1) {
					str += "--";
				}
			}
			
			if(!bFound) {
				// Example: file "A1//x" plus new key "A2" with value "y" becomes "A1//x--A2//y".
				str += "--" + encodedKey + "//" + value;
			}
		}
		else {
			str = encodedKey + "//" + value;
		}
		
		// false overwrites the file rather than appending to it.
		file.writeString(str, false);
	}
	
	/**
	 * Copies every valid entry from pref/A.txt to pref/Z.txt into Preferences and seeds the cache,
	 * then reconciles the name between name.txt and Preferences.
	 */
	public static void backupFilesToPref() {
		Preferences preferences;
		FileHandle file;
		String str;
		int i, j;
		String[] parts;
		String[] pairs;
		PrefValue value;
		String letter;
		String nameVal;
		
		preferences = Gdx.app.getPreferences(prefString);
		
		for(i = 0; i < 26; i++) {
			// 65 is 'A', so i runs 'A' to 'Z'; for example, i = 2 gives pref/C.txt. Files named by
			// any other character are not scanned.
			letter = (char)(i + 65) + "";
			file = Gdx.files.local("pref/" + letter + ".txt");

			if(file.exists()) {
				str = file.readString();
				
				parts = str.split("--");
				
				for(j = 0; j < parts.length; j++) {
					pairs = parts[j].split("//");
					
					if(pairs.length == 2) {
						// Flushes only when the Preferences copy differs; "NO" stands for an
						// absent Preferences value.
						if(!preferences.getString(pairs[0], "NO").equals(pairs[1])) {
							preferences.putString(pairs[0], pairs[1]).flush();
						}
						
						// An entry already in the cache is left as it is, so values changed
						// earlier in this run are not overwritten by file contents.
						value = (PrefValue)hashMap.get(pairs[0]);
						
						if(value == null) {
							value = new PrefValue();
							value.encodedKey = pairs[0];
							value.stringValue = pairs[1];
							hashMap.put(value.encodedKey, value);
						}
					}
				}
			}
		}
		
		// A name in name.txt overwrites Preferences; otherwise a Preferences name other than "" or
		// "__" is copied into name.txt.
		nameVal = readPref("name", "NO");
		
		if(nameVal.equals("NO")) {
			nameVal = preferences.getString(Misc.encodeString("name"), "");
		
			if(!nameVal.equals("") && !nameVal.equals("__")) {
				writePref("name", nameVal);
			}
		}
		else {
			preferences.putString(Misc.encodeString("name"), nameVal).flush();
		}
	}
	
	/**
	 * Updates the cache and the letter file; Preferences are not touched until backupFilesToPref
	 * runs.
	 */
	public static void SetPrefString(String key, String str) {
		String encodedKey;
		PrefValue value;
		
		encodedKey = Misc.encodeString(key);
		
		value = (PrefValue)hashMap.get(encodedKey);

		if(value == null) {
			value = new PrefValue();
			value.encodedKey = encodedKey;
			value.stringValue = str;
			
			hashMap.put(value.encodedKey, value);
		}
		else {
			value.stringValue = str;
		}
		
		// Passes the raw key, because writePref does its own encoding and needs the raw key to
		// recognise "name".
		writePref(key, value.stringValue);
	}
	
	/**
	 * Looks up the cache, then the file, then Preferences under the encoded key, then
	 * defaultString; a Preferences value or the default is also written into the file.
	 */
	public static String GetPrefString(String key, String defaultString) {
		PrefValue value;
		String encodedKey;
		Preferences preferences;
		String str;
		
		encodedKey = Misc.encodeString(key);
		
		value = (PrefValue)hashMap.get(encodedKey);

		if(value == null) {
			value = new PrefValue();
				
			str = readPref(key, "NO");
			
			// A stored value equal to "NO" can't be told apart from absence, so it falls through
			// to Preferences.
			if(str.equals("NO")) {
				preferences = Gdx.app.getPreferences(prefString);
				
				value.encodedKey = encodedKey;
				value.stringValue = preferences.getString(value.encodedKey, defaultString);
				
				writePref(key, value.stringValue);
			}
			else {
				value.stringValue = str;
			}
			
			hashMap.put(encodedKey, value);
		}
        
        return value.stringValue;
	}	
	
	public static String GetPrefStringWithoutCheck(String key, String defaultValue) {				
		return GetPrefString(key, defaultValue);
	}
	
	/**
	 * Keeps the number as Misc.EncodeID text in the cache and the letter file only.
	 */
	public static void SetPrefInt(String key, int value) {
		PrefValue prefValue;
		String encodedKey;
		
		encodedKey = Misc.encodeString(key);
		
		prefValue = (PrefValue)hashMap.get(encodedKey);
		
		if(prefValue == null) {
			prefValue = new PrefValue();
			prefValue.encodedKey = encodedKey;
			prefValue.stringValue = Misc.EncodeID(value);
		
			hashMap.put(encodedKey, prefValue);
		}
		else {
			prefValue.stringValue = Misc.EncodeID(value);
		}
		
		writePref(key, prefValue.stringValue);
	}
	
	/**
	 * Looks up the cache, then the file, then the Preferences string; a DecodeID result of -1
	 * counts as unreadable and is replaced by defaultValue. A value found in Preferences is also
	 * written to the file, but a default used because nothing was found is only cached.
	 */
	public static int GetPrefInt(String key, int defaultValue) {
		PrefValue prefValue;
		String encodedKey;
		Preferences preferences;
		String str = "";
		int num;
		
		encodedKey = Misc.encodeString(key);
		
		prefValue = (PrefValue)hashMap.get(encodedKey);
		
		if(prefValue == null) {
			prefValue = new PrefValue();
			prefValue.encodedKey = encodedKey;

			str = readPref(key, "NO");
			
			if(str.equals("NO")) {
				preferences = Gdx.app.getPreferences(prefString);
				
				str = preferences.getString(prefValue.encodedKey, "NO");
				
				if(!str.equals("NO")) {
					num = Misc.DecodeID(str);
				
					if(num == -1) {
						num = defaultValue;
					}			
					
					prefValue.stringValue = Misc.EncodeID(num);
					writePref(key, prefValue.stringValue);
				}
			}

			// str here is still "NO", the Preferences string, or the file text, so each case is
			// decoded again in this block.
			if(str.equals("NO")) {
				num = defaultValue;
				prefValue.stringValue = Misc.EncodeID(num);	
			}
			else {
				num = Misc.DecodeID(str);
				
				// Re-encoding stores the cache text in EncodeID's form of the decoded number.
				if(num != -1) {
					prefValue.stringValue = Misc.EncodeID(num);	
				}
				else {
					num = defaultValue;
					prefValue.stringValue = Misc.EncodeID(num);	
				}			
			}
			
			hashMap.put(encodedKey, prefValue);
		}
		else {
			// The cached text is decoded without the -1 fallback used above.
			num = Misc.DecodeID(prefValue.stringValue);
		}
				
        return num;
	}
	
	public static int GetPrefIntWithoutCheck(String key, int defaultValue) {				
		return GetPrefInt(key, defaultValue);
	}	

	/**
	 * One cache entry; stringValue holds the text as written to the file, which is EncodeID output
	 * for the int accessors.
	 */
	static class PrefValue {
    	public String encodedKey;
    	public String stringValue;
    }
	
	public static int getHint() {
		return GetPrefInt("hintCount", DEFAULT_HINT);
	}
	
	/**
	 * Reads, adds and writes "hintCount", then sets Gamer.hintText on the calling thread; for
	 * example, 10 stored plus 3 stores and shows 13.
	 */
	public static void addHint(int hintCount, boolean showAnimation) {
		int hint;
		
		hint = getHint() + hintCount;		
		SetPrefInt("hintCount", hint);
		
		if(showAnimation) {
			AchShow.showHint(hintCount, 2.0f, false);
		}
		
		Gamer.hintText.setText(hint + "");
	}
	
	public static void setHint(final int hintCount) {
		SetPrefInt("hintCount", hintCount);
		
		// The label update is posted, so it runs on the libGDX render thread; hintCount is final
		// so the runnable can capture it.
		Gdx.app.postRunnable(new Runnable() {
		    @Override
		    public void run() {
				Gamer.hintText.setText(hintCount + "");
			}
		});
	}
	
	public static int getPoint() {
		return GetPrefInt("point", 0);
	}
	
	public static int addPoint(int addPoint) {
		int point;
		
		point = getPoint() + addPoint;		
		SetPrefInt("point", point);
		
		return point;
	}
	
	public static void setPoint(int point) {
		SetPrefInt("point", point);
	}
	
	public static int getAchPoint() {
		return GetPrefInt("achpoint", 0);
	}
	
	/**
	 * Totals of 10000 or more are not stored; for example, 9995 + 10 gives 10005, which is
	 * dropped, and 9995 remains.
	 */
	public static void addAchPoint(int addPoint) {
		int point;
		
		point = getAchPoint() + addPoint;		
		if(point < 10000) {
			SetPrefInt("achpoint", point);
		}
	}
	
	public static void setAchPoint(int point) {
		SetPrefInt("achpoint", point);
	}
	
	public static int getDiamond() {
		return GetPrefInt("diamond", 0);
	}
	
	public static int addDiamond(int addDiamond) {
		int diamond;
		
		diamond = getDiamond() + addDiamond;		
		SetPrefInt("diamond", diamond);
		
		return diamond;
	}
	
	public static void setDiamond(int diamond) {
		SetPrefInt("diamond", diamond);
	}
	
	public static int getPreviousAbacus() {
		return GetPrefInt("prevabacus", 0);
	}
	
	public static void setPreviousAbacus(int abacus) {
		SetPrefInt("prevabacus", abacus);
	}	
	
	/**
	 * Combines two counters: "puzzle", which stops at Puzzler.getLength(), and the offset
	 * "infpuzzle"; for example, with a length of 100, puzzle 100 and infpuzzle 7 give 107.
	 */
	public static int getCurrentPuzzle() {
		int puzzle;
		
		puzzle = GetPrefInt("puzzle", 0);
		
		if(puzzle < Puzzler.getLength()) {
			return puzzle;
		}
		else {
			return puzzle + GetPrefInt("infpuzzle", 0);
		}
	}

    /**
     * Returns the "puzzle" counter without the "infpuzzle" offset.
     */
    public static int getCurrentPuzzleForInfo() {
        return GetPrefInt("puzzle", 0);
    }

	/**
	 * Reverses getCurrentPuzzle: values up to the length are stored as they are; larger ones pin
	 * "puzzle" at the length and store the remainder, which wraps to 0 at PuzzlerInf1.getLength().
	 * Example with a length of 100: 105 stores puzzle 100 and infpuzzle 5, while exactly 100
	 * leaves "infpuzzle" unchanged.
	 */
	public static void setCurrentPuzzle(int puzzle) {
		int initPuzzle;
		
		initPuzzle = Puzzler.getLength();
		
		if(puzzle <= initPuzzle) {
			SetPrefInt("puzzle", puzzle);
		}
		else {
			puzzle -= initPuzzle;
			if(puzzle >= PuzzlerInf1.getLength()) {
				puzzle = 0;
			}
		
			SetPrefInt("puzzle", initPuzzle);
			SetPrefInt("infpuzzle", puzzle);
		}
	}

	/**
	 * True once the combined index reaches Puzzler.getLength().
	 */
	public static boolean isInInfinitePuzzle() {
		int puzzle;

		puzzle = getCurrentPuzzle();
		if(puzzle >= Puzzler.getLength()) {
			return true;
		}
		else {
			return false;
		}
	}
	
	public static int getCurrentQuestionPuzzle() {
		return GetPrefInt("puzzlequestion", 0);
	}
	
	public static void setCurrentQuestionPuzzle(int question) {
		SetPrefInt("puzzlequestion", question);
	}
	
	public static int getCurrentQuestion() {
		return GetPrefInt("currentquestion", 0);
	}
	
	public static void setCurrentQuestion(int question) {
		SetPrefInt("currentquestion", question);
	}
	
	public static String getUsername() {
		return GetPrefString("name", "");
	}
	
	public static void setUsername(String username) {
		SetPrefString("name", username);
	}	

	public static String getConfirmString() {
		return GetPrefString("config", "");
	}
	
	public static void setConfirmString(String config) {
		SetPrefString("config", config);
	}	

	public static int getUserID() {
		return GetPrefInt("userID", -1);
	}
	
	public static void setUserID(int id) {
		SetPrefInt("userID", id);
	}

	public static int getCountry() {
		return GetPrefInt("country", -1);
	}
	
	public static void setCountry(int country) {
		SetPrefInt("country", country);
	}
	
	public static boolean isUserEmpty() {
		String str;
		
		str = getUsername();
		
		// "__" counts as no name, as it does in backupFilesToPref.
		return (str.equals("") || str.equals("__"));
	}

	public static int getOnlinePlay() {
		return GetPrefInt("onlineplay", 0);
	}
	
	public static int addOnlinePlay(int addPlay) {
		int play;
		
		play = getOnlinePlay() + addPlay;
		SetPrefInt("onlineplay", play);
		
		return play;
	}	
	
	public static int getOnlineWin() {
		return GetPrefInt("onlinewin", 0);
	}
	
	public static int addOnlineWin(int addWin) {
		int win;
		
		win = getOnlineWin() + addWin;
		SetPrefInt("onlinewin", win);
		
		return win;
	}	

	public static void setOnlineWin(int win) {
		SetPrefInt("onlinewin", win);
	}	

	public static void setOnlinePlay(int play) {
		SetPrefInt("onlineplay", play);
	}	
	
	public static int getStartTime() {
		return GetPrefInt("laststarttime", 0);
	}
	
	public static void setStartTime(int startTime) {
		SetPrefInt("laststarttime", startTime);
	}	

	public static int getLastTime() {
		return GetPrefInt("lasttime", 0);
	}
	
	public static void setLastTime(int lastTime) {
		SetPrefInt("lasttime", lastTime);
	}

	public static int getBestTime() {
		return GetPrefInt("besttime", 0);
	}
	
	public static void setBestTime(int bestTime) {
		SetPrefInt("besttime", bestTime);
	}

	public static String getUniqueID() {
		return GetPrefString("uniqueID", "");
	}
	
	/**
	 * Creates the 10-character random ID only when none is stored, so later calls keep the same
	 * ID.
	 */
	public static void checkUniqueID() {
		String str;
		
		str = getUniqueID();
		
		if(str.equals("")) {
			SetPrefString("uniqueID", Misc.generateRandomString(10));
		}
	}

	
	/**
	 * The stored flag is inverted: 0 (also the default) means available and 1 means not;
	 * setPacketAvailable writes the same encoding.
	 */
	public static boolean isPacketAvailable(int num) {
		int packetId;
		
		packetId = GetPrefInt("packetavail" + num, 0);
		
		if(packetId == 0) {
			return true;
		}
		else {
			return false;
		}
	}
	
	public static void setPacketAvailable(int num, boolean avail) {
		SetPrefInt("packetavail" + num, !avail ? 1 : 0);
	}
	
	/**
	 * -1 means not yet loaded, 0 means sound on and 1 means off; it is loaded once from
	 * "soundsetting" and then kept in sync by setSound.
	 */
	private static int soundValue = -1;
	
	public static boolean getSound() {
		if(soundValue == -1) {		
			soundValue = GetPrefInt("soundsetting", 0);
		}
		return soundValue == 0;
	}
	
	public static void setSound(boolean sound) {
		PrefManager.soundValue = sound ? 0 : 1;
		SetPrefInt("soundsetting", soundValue);
	}

	public static boolean toggleSound() {
		boolean sound;
		
		sound = !getSound();
		
		setSound(sound);
		
		return sound;
	}
	
	public static boolean isAdsPresent() {
		// 0 or unset means ads are shown; removeAds(true) stores 1.
		return GetPrefInt("noadspresent", 0) == 0;
	}
	
	public static void removeAds(boolean removeAds) {
		SetPrefInt("noadspresent", removeAds ? 1 : 0);
	}
	
	public static boolean amICracky() {
		return GetPrefInt("crackymember", 0) == 1;
	}
	
	public static void iAmCracky(boolean bCracky) {
		SetPrefInt("crackymember", bCracky ? 1 : 0);
	}
	
	public static boolean isCrackyTimePassed() {
		// Only the value 2 counts as passed; the default 0 does not.
		return GetPrefInt("crackytime", 0) == 2;
	}
	
	public static void crackyTimePassed() {
		SetPrefInt("crackytime", 2);
	}

	public static int getHowManyDifferentToPlay() {
		return GetPrefInt("diffplay", 0);
	}
	
	/**
	 * Keeps distinct opponent names in "playedname0" to "playedname{n-1}", with n stored in
	 * "diffplay", and returns n after the call. For example, with A and B stored, playedWith("C")
	 * stores playedname2 as C and returns 3, while playedWith("A") returns 2 and changes nothing.
	 */
	public static int playedWith(String username) {
		int num, i;
		String next;
		boolean bAlready;
		
		num = getHowManyDifferentToPlay();
		
		// With no names stored there is nothing to scan, so the name goes straight into slot 0.
		if(num == 0) {
			next = "playedname" + num;
			SetPrefString(next, username);
			num++;		
			SetPrefInt("diffplay", num);
			return num;
		}
		else {
			bAlready = false;
			
			for(i = 0; i < num; i++) {
				next = "playedname" + i;
				if(GetPrefStringWithoutCheck(next, "").equals(username)) {
					bAlready = true;
					break;
				}
			}			
			
			if(!bAlready) {
				next = "playedname" + num;
				SetPrefString(next, username);
				num++;		
				SetPrefInt("diffplay", num);
			}
		}

		return num;
	}

	public static int getHowManyDifferentToWin() {
		return GetPrefInt("diffwin", 0);
	}
	
	/**
	 * Uses the same scheme as playedWith, with "winname" slots and the "diffwin" count.
	 */
	public static int winOpponent(String username) {
		int num, i;
		String next;
		boolean bAlready;
		
		num = getHowManyDifferentToWin();
		
		if(num == 0) {
			next = "winname" + num;
			SetPrefString(next, username);
			num++;		
			SetPrefInt("diffwin", num);
			return num;
		}
		else {
			bAlready = false;
			
			for(i = 0; i < num; i++) {
				next = "winname" + i;
				if(GetPrefStringWithoutCheck(next, "").equals(username)) {
					bAlready = true;
					break;
				}
			}			
			
			if(!bAlready) {
				next = "winname" + num;
				SetPrefString(next, username);
				num++;		
				SetPrefInt("diffwin", num);
			}
		}
		
		return num;
	}
	
	public static boolean isHintUsed() {
		return GetPrefInt("hintused", 0) != 0;
	}
	
	public static void setHintUsed(boolean hintUsed) {
		SetPrefInt("hintused", hintUsed ? 1 : 0);
	}
	
	public static boolean isHelpAvailable(int help) {
		int avail;
		
		avail = GetPrefIntWithoutCheck("helpava" + help, 0);
		
		// Only a stored 1 counts as available; the default 0 does not.
		if(avail == 1) {
			return true;
		}
		else {
			return false;
		}		
	}
	
	public static void setHelpAvailable(int help, boolean available) {
		SetPrefInt("helpava" + help, available ? 1 : 0);
	}
	
	/**
	 * Checks each index after currentHelpIndex, wrapping from Help.HELP_LAST to 0, and loops until
	 * one is available, so at least one index must be. For example, with HELP_LAST of 5 and only 1
	 * available, starting at 3 checks 4, 0 and 1, then returns 1.
	 */
	public static int findNextHelp(int currentHelpIndex) {
		int i;
		
		i = currentHelpIndex;
		
		while(true) {
			i++;
			
			if(i == Help.HELP_LAST) {
				i = 0;
			}
			
			if(isHelpAvailable(i)) {
				return i;
			}
		}
	}
	
	/**
	 * Records use the unencoded key "md"+num and hold
	 * matchIndex;ownerId;name;state;betLevel;oppID, so a name containing ';' would shift the
	 * fields. "NO", which clearMatch writes, marks an empty slot and gives null.
	 */
	public static MatchData getMatch(int num) {
		String str, fields[];
		MatchData data;
		Preferences preferences;
		
		preferences = Gdx.app.getPreferences(prefString);
		str = preferences.getString("md" + num, "NO");
		if(str.equals("NO")) {
			return null;
		}
		else {
			data = new MatchData();		
			
			fields = str.split(";");
			data.matchIndex = Misc.DecodeID(fields[0]);
			data.ownerId  = Misc.DecodeID(fields[1]);
			data.state = Misc.DecodeID(fields[3]);
			data.name = fields[2];
			data.betLevel = Misc.DecodeID(fields[4]);

			// Five-field records still load, with oppID left at 0.
			if(fields.length > 5) {
				data.oppID = Misc.DecodeID(fields[5]);
			}
			
			// Keeps the slot number so putMatch(MatchData) writes back to the same slot.
			data.index = num;
		}	
		
		return data;
	}

	public static MatchData getMatchByIndex(int matchIndex) {
		MatchData matchData;
		Preferences preferences;
		int counter, i;
		
		preferences = Gdx.app.getPreferences(prefString);
		// The counter counts every slot ever used, including cleared ones, so each scan covers
		// slots 0 to counter-1 and skips null ones.
		counter = preferences.getInteger(matchCounterString, 0);
		if(counter == 0) {
			return null;
		}
		else {
			for(i = 0; i < counter; i++) {
				matchData = getMatch(i);
				
				if(matchData == null) {
					continue;
				}
				
				if(matchData.matchIndex == matchIndex) {
					return matchData;
				}
			}			
		}
		
		return null;		
	}
	
	public static MatchData getWaitingMatchWithUser(int oppID, int betLevel) {
		MatchData matchData;
		Preferences preferences;
		int counter, i;
		
		preferences = Gdx.app.getPreferences(prefString);
		counter = preferences.getInteger(matchCounterString, 0);
		if(counter == 0) {
			return null;
		}
		else {
			for(i = 0; i < counter; i++) {
				matchData = getMatch(i);
				
				if(matchData == null) {
					continue;
				}
				
				// Matches only records owned by oppID that are still waiting at the same bet
				// level.
				if(matchData.ownerId == oppID && matchData.state == PrefManager.ONLINE_WAITING && matchData.betLevel == betLevel) {
					return matchData;
				}
			}
		}
		
		return null;		
	}

	public static boolean isThereAnyWaitingMatch() {
		MatchData matchData;
		Preferences preferences;
		int counter, i;

		preferences = Gdx.app.getPreferences(prefString);
		counter = preferences.getInteger(matchCounterString, 0);
		if(counter == 0) {
			return false;
		}
		else {
			for(i = 0; i < counter; i++) {
				matchData = getMatch(i);
				
				if(matchData == null) {
					continue;
				}
				
				if(matchData.state == PrefManager.ONLINE_WAITING) {
					return true;
				}
			}			
		}
		
		return false;		
	}

	/**
	 * Rewrites the record in its own slot; nothing happens when no record has that matchIndex.
	 */
	public static void setMatchState(int matchIndex, int matchState) {
		MatchData matchData;
		
		matchData = getMatchByIndex(matchIndex);
		if(matchData != null) {
			matchData.state = matchState;
			putMatch(matchData);
		}
	}	
	
	/**
	 * Frees the slot without lowering the counter; the other putMatch reuses freed slots.
	 */
	public static void clearMatch(int num) {
		Preferences preferences;
		String str;
		
		preferences = Gdx.app.getPreferences(prefString);
		str = "NO";
		
		preferences.putString("md" + num, str).flush();
	}
	
	/**
	 * Writes all six fields to slot matchData.index, so the object should come from getMatch;
	 * winTime is not stored.
	 */
	public static void putMatch(MatchData matchData) {
    	Preferences preferences;
		String str;
		
		preferences = Gdx.app.getPreferences(prefString);
		str = Misc.EncodeID(matchData.matchIndex) + ";" + Misc.EncodeID(matchData.ownerId) + ";" + matchData.name + ";" + Misc.EncodeID(matchData.state) + ";" + Misc.EncodeID(matchData.betLevel) + ";" + Misc.EncodeID(matchData.oppID);
		
		preferences.putString("md" + matchData.index, str).flush();
	}

	/**
	 * Inserts or replaces by matchIndex: an existing record with the same matchIndex is
	 * overwritten; otherwise the last cleared slot in the scan is reused, or a new slot is added
	 * at counter. For example, with counter 3, slot 1 cleared and no match, the record goes to md1
	 * and the counter stays 3.
	 */
	public static void putMatch(int matchIndex, int ownerId, String name, int matchState, int betLevel, int oppID) {
    	Preferences preferences;
    	int i, counter;
    	int firstEmpty;
		MatchData matchData;
		String str;
		
		preferences = Gdx.app.getPreferences(prefString);
		counter = preferences.getInteger(matchCounterString, 0);
		str = Misc.EncodeID(matchIndex) + ";" + Misc.EncodeID(ownerId) + ";" + name + ";" + Misc.EncodeID(matchState) + ";" + Misc.EncodeID(betLevel) + ";" + Misc.EncodeID(oppID);
		
		if(counter == 0) {
			preferences.putInteger(matchCounterString, 1);
			preferences.putString("md0", str).flush();
		}
		else {
			firstEmpty = -1;
			
			for(i = 0; i < counter; i++) {
				matchData = getMatch(i);
			
				if(matchData == null) {
					firstEmpty = i;
				}
				else {
					if(matchData.matchIndex == matchIndex) {
						preferences.putString("md" + i, str).flush();
						return;
					}
				}
			}

			if(firstEmpty == -1) {
				// The single flush after both puts commits the new slot and the raised counter
				// together.
				preferences.putString("md" + counter, str);
				preferences.putInteger(matchCounterString, counter + 1).flush();
			}
			else {
				preferences.putString("md" + firstEmpty, str).flush();
			}
		}		
	}
	
	/**
	 * Returns one entry per slot, with null for cleared slots, or null overall when no slot was
	 * ever used.
	 */
	public static MatchData[] getAllMatches() {
		MatchData []data;
		Preferences preferences;
		int counter, i;		

		preferences = Gdx.app.getPreferences(prefString);
		counter = preferences.getInteger(matchCounterString, 0);
		if(counter == 0) {
			return null;
		}
		else {
			data = new MatchData[counter];
		
			for(i = 0; i < counter; i++) {
				data[i] = getMatch(i);
			}
		}		
		
		return data;
	}

	/**
	 * Adds to "wordforhint" and clamps the total at 0; a negative amount is ignored while the
	 * counter is 0. For example, 150 plus -200 stores 0.
	 */
	public static void addWordFoundToPurchaseHint(int wordFound) {
		int val;
		
		val = GetPrefInt("wordforhint", 0);
		
		if(val == 0) {
			if(wordFound < 0) {
				return;
			}
		}
		
		val += wordFound;
		
		if(val < 0) {
			val = 0;
		}		
	
		SetPrefInt("wordforhint", val);
	}

	public static int addPurchasedHint(int hint) {
		int val;
		
		val = GetPrefInt("purchasedhint", 0);
		val += hint;
		SetPrefInt("purchasedhint", val);
		
		return val;
	}

	public static void setPurchasedHint(int purchasedHint) {
		SetPrefInt("purchasedhint", purchasedHint);
	}
	

	public static void setLastPurchaseHintTime(int lastPurchaseHint) {
		SetPrefInt("lastpurchasetime", lastPurchaseHint);
	}
	
	/**
	 * The purchase limit is 100 when nextPurchase is 200 and 200 otherwise, and purchases below it
	 * are allowed. Above the limit a purchase is allowed again only when "wordforhint" is 0 and
	 * 1440 minutes have passed since the last purchase, which also resets the purchased count. For
	 * example, a last purchase at minute 5000 unlocks at minute 6440.
	 */
	public static boolean isHintPurchaseAvailable(int nextPurchase) {
		int purchasedHint, wordFoundsForNextPurchase, val, now;
		
		purchasedHint = GetPrefInt("purchasedhint", 0);
		
		if(purchasedHint < (nextPurchase == 200 ? 100 : 200)) {
			return true;
		}
		else {
			wordFoundsForNextPurchase = GetPrefInt("wordforhint", 0);
			val = GetPrefInt("lastpurchasetime", 0);
			now = Misc.GetCurrentMinute();
			
			if(wordFoundsForNextPurchase == 0) {
				val += 1440;
				if(now >= val) {
					setPurchasedHint(0);
					return true;
				}
			}
			return false;
		}
	}
	
	/**
	 * Reaching 200 purchased hints adds 200 to "wordforhint", which must fall back to 0 before
	 * isHintPurchaseAvailable's day-long wait can unlock purchases.
	 */
	public static void hintPurchased(int hint) {
		int hintCount;
		
		hintCount = addPurchasedHint(hint);
		
		setLastPurchaseHintTime(Misc.GetCurrentMinute());

		if(hintCount >= 200) {
			addWordFoundToPurchaseHint(200);
		}
	}

	/**
	 * Set once when the class loads, so Gdx.app must already exist by then: 5 on iOS and 3
	 * elsewhere.
	 */
	private final static int NUMBER_OF_VIDEOS = Gdx.app.getType() == Application.ApplicationType.iOS ? 5 : 3;
	
	/**
	 * The "videotime" slots hold watch times in seconds; the first slot still at 0 receives the
	 * current time. When all slots are full they shift left, so slot 0 holds the oldest time; for
	 * example, 3 slots [10,20,30] at time 40 become [20,30,40].
	 */
	public static void videoWatched() {
    	int times[];
    	boolean bAllFull;
    	int i;
    	int time;

		bAllFull = true;
    	times = new int[NUMBER_OF_VIDEOS];
    	time = (int)Misc.GetCurrentSecond();
    	
    	for(i = 0; i < NUMBER_OF_VIDEOS; i++) {
    		times[i] = GetPrefInt("videotime" + i, 0);
    		
    		if(times[i] == 0) {
    			bAllFull = false;
    			SetPrefInt("videotime" + i, time);
    			break;
    		}
    	}
		
		if(bAllFull) {
			// Drop the oldest watch time and append the current one
			for(i = 0; i < NUMBER_OF_VIDEOS - 1; i++) {
				times[i] = times[i + 1];
			}
			
			times[NUMBER_OF_VIDEOS - 1] = time;
			
			for(i = 0; i < NUMBER_OF_VIDEOS; i++) {
				SetPrefInt("videotime" + i, times[i]);
			}
		}
    }
    
    /**
     * Available while any slot is 0, or once more than 180 seconds (iOS) or 300 seconds
     * (elsewhere) have passed since slot 0; for example, with slot 0 at 1000 on a non-iOS device,
     * available from second 1301.
     */
    public static boolean isVideoAvailable() {
    	int i, val;
    	
    	for(i = 0; i < NUMBER_OF_VIDEOS; i++) {
    		val = GetPrefInt("videotime" + i, 0);
    		if(val == 0) {
    			return true;
    		}
    	}
    	
		int sec = (int)Misc.GetCurrentSecond();
		
		int timeSpam = Gdx.app.getType() == Application.ApplicationType.iOS ? 180 : 300;
    	if(sec > GetPrefInt("videotime0", 0) + timeSpam) {
    		return true;
    	}
    	
    	return false;
    }
    
    /**
     * Uses Preferences directly rather than the file store; the discount lasts 1440 minutes from
     * "hintdiscountstart", and after that the start is reset to 0. For example, a start of 2000
     * gives true until minute 3439.
     */
    public static boolean isHintDiscountAvailable() {
    	int timerBegin;
    	int currentTime;
    	
    	timerBegin = GetIntFromPref("hintdiscountstart", 0);
    	
    	if(timerBegin > 0) {
    		currentTime = Misc.GetCurrentMinute(); 
			currentTime -= timerBegin;
			
			if(currentTime < 1440) {
				return true;
			}
			else {
				SetIntToPref("hintdiscountstart", 0);
			}
    	}
    	
    	return false;
	}

	/**
	 * Waiting periods in minutes (one, one, two, two and four weeks), indexed by "discountcount";
	 * the last one repeats once the count reaches 4.
	 */
	private static int []discountPeriod = {10080, 10080, 20160, 20160, 40320};
	
	/**
	 * True when no timer is running (start 0) or within 3 × 1440 minutes of the start.
	 */
	public static boolean isDiscountAvailable() {
		int currentTime, timerBegin;
		
		timerBegin = GetPrefInt("discountstart", 0);

		if(timerBegin > 0) {
			currentTime = Misc.GetCurrentMinute(); 
			currentTime -= timerBegin;
			
			if(currentTime > 3 * 1440) {
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * Once the current period has passed since "discountstart", this clears the timer, marks
	 * packets 1 to 3 available and raises "discountcount", but not past the last discountPeriod
	 * index. For example, start 1000 with count 0 resets after minute 11080.
	 */
	public static void checkForDiscount() {
		int timerBegin, currentTime, discountCount;
		
		timerBegin = GetPrefInt("discountstart", 0);

		if(timerBegin > 0) {
			discountCount = GetPrefInt("discountcount", 0);
		
			currentTime = Misc.GetCurrentMinute(); 
			currentTime -= (timerBegin + discountPeriod[discountCount]);
			
			
			if(currentTime > 0) {
				SetPrefInt("discountstart", 0);
				
				setPacketAvailable(1, true);
				setPacketAvailable(2, true);
				setPacketAvailable(3, true);
				
				if(discountCount < discountPeriod.length - 1) { 
					SetPrefInt("discountcount", discountCount + 1);
				}
			}
		}
	}

	/**
	 * State values stored in MatchData.state and compared by the match lookups.
	 */
	public static int ONLINE_WAITING = 1;
	public static int ONLINE_PLAYING = 2;
	public static int ONLINE_WIN = 3;
	public static int ONLINE_LOST = 4;
	public static int ONLINE_TIMEOUT = 5;
	public static int ONLINE_REJECT = 6;
	public static int ONLINE_CLEAR = 7;
	
	/**
	 * Encoded once when the class loads; this is the key of the match slot counter.
	 */
	public static String matchCounterString = Misc.encodeString("mc");
	
	/**
	 * One stored match: index is its storage slot and matchIndex is the match's own number;
	 * winTime is not part of the stored string.
	 */
	public static class MatchData {
		public int index;
		public int matchIndex;
		public int ownerId;
		public String name;
		public int state;
		public int winTime;
		public int betLevel;
		public int oppID;
	}
}
