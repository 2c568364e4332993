/*
 * Static helpers used across the program: time counts from a fixed calendar origin, string and ID
 * encodings built on Base64 and a base-25 letter alphabet, FreeType font generation, a pausable
 * stopwatch, a persisted ring of recently used targets, and small network, file and geometry
 * helpers. All state is static. MiscRandom is seeded once from GetCurrentSecond and feeds
 * getRandomBetween, EncodeID, encodeStr and generateRandomString. The stopwatch needs initTimer
 * before pause, resume or read calls mean anything. targetMap caches PrefManager values so
 * repeated reads skip the preference store.
 */
package com.norroto.apps.word.my;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.utils.Base64Coder;
import com.badlogic.gdx.utils.StreamUtils;
import com.badlogic.gdx.utils.Timer;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class Misc {
	/**
	 * Red is 255/255 = 1.0, while green divides by 256, giving about 0.637.
	 */
	public static Color orangeColor = new Color(255f / 255f, 163f / 256f, 0f, 1);
	/**
	 * Because the seed is in whole seconds, two class loads within the same second produce the
	 * same sequence.
	 */
	public static Random MiscRandom = new Random(GetCurrentSecond());

	/**
	 * The origin is rebuilt on every call in the default time zone. Calendar.set leaves the
	 * millisecond field at the instance's current value, so results can differ by up to 999 ms
	 * between calls.
	 */
	public static long GetZeroMillis() {
		Calendar c = Calendar.getInstance();
		c.set(2015, 0, 1, 0, 0, 0);

		return c.getTimeInMillis();
	}

	public static long GetCurrentSecond() {
		return (System.currentTimeMillis() - GetZeroMillis()) / 1000;

	}

	/**
	 * Truncates toward zero, so a date 90 seconds after the origin gives minute 1.
	 */
	public static int GetMinute(Date d) {
		Calendar c = Calendar.getInstance();
		c.setTime(d);
		return (int) ((c.getTimeInMillis() - GetZeroMillis()) / (1000 * 60));
	}

	/**
	 * The 60000L literal makes the multiplication long, so large minute counts cannot overflow
	 * int; minute 2 maps to origin + 120000 ms.
	 */
	public static long GetMillisofMinute(int minute) {
		return (GetZeroMillis() + minute * 60000L);
	}

	public static int GetCurrentMinute() {
		return (int) (GetCurrentSecond() / 60);
	}

	/**
	 * The first loop steps c forward a day at a time until it is no longer before now, and the
	 * second loop advances now while c is still past it. For a moment 1.5 days after the origin,
	 * the first loop stops after 2 steps with c past now, the second loop runs once, and the
	 * result is 3.
	 */
	public static int GetCurrentDay() {
		Calendar now = Calendar.getInstance();
		Calendar c = Calendar.getInstance();
		c.set(2015, 0, 1, 0, 0, 0);
		now.setTime(new Date());
		int diff = 0;
		while (c.before(now)) {
			c.add(Calendar.DATE, 1);
			diff++;
		}
		while (c.after(now)) {
			now.add(Calendar.DATE, 1);
			diff++;
		}
		return diff;
	}

	/**
	 * Both ends are inclusive: (3, 5) gives len 3 and returns 3, 4 or 5. If to < from, len is not
	 * positive and nextInt throws IllegalArgumentException.
	 */
	public static int getRandomBetween(int from, int to) {
		int len = to - from + 1;
		return from + MiscRandom.nextInt(len);
	}

	/**
	 * The key is 100 plus ten times each signed byte of the default-charset encoding. Each byte is
	 * XORed with key * (i + 1) and folded to a non-negative value, then written in base 25 with no
	 * separators, so a zero byte adds nothing to the output.
	 */
	public static String encodeString(String str) {
		String result = "";
		byte[] bb = str.getBytes();
		int key = 100;
		for (int i = 0; i < bb.length; i++) {
			key += bb[i] * 10;
		}
		for (int i = 0; i < bb.length; i++) {
			bb[i] ^= key + i * key;
			if (bb[i] < 0)
				bb[i] *= -1;
			// Negating the byte -128 wraps back to -128, so this line is the only way that value
			// becomes non-negative.
			if (bb[i] == -128)
				bb[i] = 127;
			result += Int64ToString(bb[i]);

		}

		return result;
	}

	/**
	 * Uses the same key and XOR as encodeString but keeps the signed bytes and Base64-encodes
	 * them.
	 */
	public static String encodeStringBase64(String str) {
		byte[] bb = str.getBytes();
		int key = 100;
		for (int i = 0; i < bb.length; i++) {
			key += bb[i] * 10;
		}
		for (int i = 0; i < bb.length; i++) {
			bb[i] ^= key + i * key;
		}

		return new String(Base64Coder.encode(bb));
	}

	/**
	 * The first two letters are the multiplier and the rest is the product, both in
	 * StringToInt64's base 25. EncodeID(5) with multiplier 30 gives "BF" + "BXGA" (30150), and
	 * 30150 / 30 - 1000 returns 5. A product that is not divisible, a string shorter than two
	 * characters, or a zero multiplier ends in -1.
	 */
	public static int DecodeID(String id) {
		try {
			long multiplier = StringToInt64(id.substring(0, 2));
			long product = StringToInt64(id.substring(2));
			if (product / multiplier * multiplier != product) {
				return -1;
			}
			return (int) (product / multiplier) - 1000;
		} catch (Exception e) {

			return -1;
		}
	}

	/**
	 * With ten entries, the start index encodeStr picks is always a single decimal digit, which
	 * decodeStr reads back from the first character.
	 */
	private static byte[] encodeOffsets = { 2, 5, 1, 4, 2, 3, 4, 5, 3, 0 };

	/**
	 * Base64 comes first so every byte is ASCII before the offsets are subtracted cyclically from
	 * offsetIndex. The index is then prepended as one digit character.
	 */
	public static String encodeStr(String s) {
		int offsetIndex = getRandomBetween(0, encodeOffsets.length - 1);
		s = Base64Coder.encodeString(s);
		byte[] bb = s.getBytes();
		for (int i = 0; i < bb.length; i++) {
			bb[i] -= encodeOffsets[(i + offsetIndex) % encodeOffsets.length];
		}
		return String.valueOf(offsetIndex) + new String(bb);
	}

	public static String decodeStr(String s) {
		byte[] bb = s.getBytes();
		// An empty s makes this size -1 and throws NegativeArraySizeException.
		byte[] newbb = new byte[bb.length - 1];
		// 48 is the character '0', so this turns the prefix digit back into the start index.
		int offsetIndex = (int) bb[0] - 48;
		for (int i = 1; i < bb.length; i++) {
			// Data starts at position 1, so i - 1 recovers the index encodeStr used for that byte,
			// and adding the offset undoes its subtraction.
			bb[i] += encodeOffsets[(i + offsetIndex - 1) % encodeOffsets.length];
			newbb[i - 1] = bb[i];
		}
		s = new String(newbb);
		return Base64Coder.decodeString(s);
	}

	/**
	 * Writes base 25 with the letters A..Y, most significant digit first, as StringToInt64 reads
	 * it. For example, 30 becomes "BF". Zero gives "". Expects a non-negative input.
	 */
	public static String Int64ToString(long value) {
		String result = "";
		while (value != 0) {
			char nextChar = (char) (65 + value % (26 - 1));
			value = value / (26 - 1);
			result = nextChar + result;
		}
		return result;
	}

	/**
	 * Reads the last character as the least significant digit, each worth its code minus 'A'; "BF"
	 * gives 5 + 1 * 25 = 30, and "" gives 0. No character is checked, and more than 13 characters
	 * can silently wrap the long.
	 */
	public static long StringToInt64(String str) {
		char[] strChars = str.toCharArray();
		long res = 0;
		long dec = 1;
		for (int i = 0; i < strChars.length; i++) {
			res += ((long) (strChars[strChars.length - i - 1] - 65)) * dec;
			dec *= (26 - 1);
		}
		return res;

	}

	public static String EncodeID(int num) {
		// The range 30..379 always needs exactly two base-25 letters, since 30 >= 25 and 379 <
		// 625, which DecodeID relies on when it splits at index 2.
		int multiplier = MiscRandom.nextInt(350) + 30;
		long product = (num + 1000L) * multiplier;
		return Int64ToString(multiplier) + Int64ToString(product);
	}

	public static String changeString(String source, String from, String to) {
		return source.replace(from, to);
	}

	/**
	 * Each 0.01 s tick removes 1% of the starting volume divided by duration, so the fade takes
	 * about duration seconds: volume 1 and duration 2 give a step of 0.005 over 200 ticks. Once
	 * less than one step remains, the music stops and the task cancels itself.
	 */
	public static void fadeOutMusic(final Music music, float duration) {
		final float fadeStep = music.getVolume() * 0.01f / duration;
		Timer.schedule(new Timer.Task() {
			@Override
			public void run() {
				if (music.getVolume() >= fadeStep) {
					music.setVolume(music.getVolume() - fadeStep);
				} else {
					music.stop();
					cancel();
				}
			}
		}, 0, 0.01f);
	}

	/**
	 * Returns degrees in [0, 360), with 90 meaning y decreases, i.e. angles grow counterclockwise
	 * in a y-down coordinate system. Equal points return 0.
	 */
	public static float getAngle(float x1, float y1, float x2, float y2) {
		float xSpan = x2 - x1;
		float ySpan = y2 - y1;
		if (ySpan == 0) {
			if (x2 < x1)
				return 180;
			else
				return 0;
		}
		if (xSpan == 0) {
			if (y2 < y1)
				return 90;
			else
				return 270;
		}
		// From (0,0) to (1,-1) takes the second branch and gives atan(1) = 45. From (0,0) to (1,1)
		// takes the fourth branch and gives 360 - 45 = 315.
		if (ySpan < 0 && xSpan < 0)
			return 180 - (float) (Math.atan(Math.abs(ySpan / xSpan)) / Math.PI * 180);
		else if (ySpan < 0 && xSpan > 0)
			return (float) (Math.atan(Math.abs(ySpan / xSpan)) / Math.PI * 180);
		else if (ySpan > 0 && xSpan < 0)
			return 180 + (float) (Math.atan(Math.abs(ySpan / xSpan)) / Math.PI * 180);
		else if (ySpan > 0 && xSpan > 0)
			return 360 - (float) (Math.atan(Math.abs(ySpan / xSpan)) / Math.PI * 180);
		else
			return 0;
	}

	/**
	 * The font file name and glyph set come from LanguageManager, plus two extra symbols. Nearest
	 * filtering is used without mipmaps, and the generator is disposed once the font is built, so
	 * only the returned font needs disposing.
	 */
	public static BitmapFont generateFont(int size) {
		FreeTypeFontGenerator generator = new FreeTypeFontGenerator(
				Gdx.files.internal("fonts/" + LanguageManager.getInstance().getString("fontFile")));
		FreeTypeFontGenerator.FreeTypeFontParameter parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
		parameter.size = size;
		parameter.minFilter = Texture.TextureFilter.Nearest;
		parameter.magFilter = Texture.TextureFilter.Nearest;
		parameter.characters = LanguageManager.getInstance().characters + "₺¨";

		BitmapFont font = generator.generateFont(parameter);
		generator.dispose();

		return font;
	}

	public static BitmapFont generateFont(int size, String path) {
		FreeTypeFontGenerator generator = new FreeTypeFontGenerator(Gdx.files.internal("fonts/" + path));
		FreeTypeFontGenerator.FreeTypeFontParameter parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
		parameter.size = size;
		// MipMap filters require the mipmaps generated here.
		parameter.genMipMaps = true;
		parameter.minFilter = Texture.TextureFilter.MipMap;
		parameter.magFilter = Texture.TextureFilter.MipMap;
		parameter.characters = LanguageManager.getInstance().characters + "₺¨";

		BitmapFont font = generator.generateFont(parameter);
		generator.dispose();

		return font;
	}

	public static BitmapFont generateFont(int size, String s, int borderwidth, Color color) {
		FreeTypeFontGenerator generator = new FreeTypeFontGenerator(Gdx.files.internal("fonts/" + s));
		FreeTypeFontGenerator.FreeTypeFontParameter parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
		parameter.size = size;
		parameter.borderColor = color;
		parameter.borderWidth = borderwidth;
		parameter.genMipMaps = true;
		parameter.minFilter = Texture.TextureFilter.MipMap;
		parameter.magFilter = Texture.TextureFilter.MipMap;
		// Unlike the other overloads, this one omits the two extra symbols.
		parameter.characters = LanguageManager.getInstance().characters;

		BitmapFont font = generator.generateFont(parameter);
		generator.dispose();

		return font;
	}

	public static void inputDialog() {
		// Both callbacks are empty, so the entered text and a cancel are both discarded.
		Input.TextInputListener listener = new Input.TextInputListener() {
			@Override
			public void input(String text) {
			}

			@Override
			public void canceled() {
			}
		};

		Gdx.input.getTextInput(listener, "Dialog Title", "", "Hint Value");

	}

	/**
	 * Elapsed running time in ms. lastTime marks the last moment already counted, and timerRunning
	 * gates whether intervals count.
	 */
	private static long totalTime;
	private static long lastTime;
	private static boolean timerRunning;

	/**
	 * Skips negative intervals, such as when the clock moves back. It leaves lastTime alone, so
	 * each caller must reset it afterwards or the same span is counted again.
	 */
	private static void addTimer() {
		long addTime = System.currentTimeMillis() - lastTime;
		if (addTime > 0)
			totalTime += addTime;
	}

	public static void initTimer() {
		timerRunning = true;
		lastTime = System.currentTimeMillis();
		totalTime = 0;
		// A once-per-second tick folds time in. Each initTimer call schedules another such task.
		Timer.schedule(new Timer.Task() {
			@Override
			public void run() {
				if (timerRunning)
					addTimer();
				lastTime = System.currentTimeMillis();
			}
		}, 1, 1);

	}

	/**
	 * Clears the total but leaves the running state as it is.
	 */
	public static void resetTimer() {
		lastTime = System.currentTimeMillis();
		totalTime = 0;
	}

	/**
	 * Folds in time up to now before stopping, so the run up to the pause still counts.
	 */
	public static void pauseTimer() {
		addTimer();
		timerRunning = false;
	}

	/**
	 * Moving lastTime to now keeps the paused span out of the total.
	 */
	public static void resumeTimer() {
		lastTime = System.currentTimeMillis();
		timerRunning = true;
	}

	private static void refreshTimer() {
		if (timerRunning)
			addTimer();
		lastTime = System.currentTimeMillis();
	}

	/**
	 * Refreshing first gives millisecond precision between the one-second ticks.
	 */
	public static long getTime() {
		refreshTimer();
		return totalTime;
	}

	public static float getTimeFloat() {
		refreshTimer();
		return ((float) totalTime / 1000);
	}

	/**
	 * 125678 ms gives "02:05.678". Minutes are not wrapped into hours.
	 */
	public static String timeToStr(int totalTime) {
		long milis = totalTime % 1000;
		String m = String.format("%02d", (totalTime / 1000) / 60);
		String s = String.format("%02d", (totalTime / 1000) % 60);
		String ms = String.format("%03d", milis);
		return m + ":" + s + "." + ms;

	}

	/**
	 * Holds both the slot keys and the header keys, stored as decimal strings.
	 */
	private static Map<String, String> targetMap = new HashMap<String, String>();

	private static int HOWMANYTARGETS = 20;

	/**
	 * Read-through cache: on a miss, the value comes from PrefManager with default 0 and is kept
	 * in the map.
	 */
	private static int getTargetInOrder(int i, int valNo) {
		String targetStr = "targetinorder" + String.valueOf(i) + "_" + String.valueOf(valNo);
		String s = targetMap.get(targetStr);
		if (s != null)
			return Integer.parseInt(s);

		int currentTarget = PrefManager.GetPrefInt(targetStr, 0);
		targetMap.put(targetStr, String.valueOf(currentTarget));
		return currentTarget;
	}

	private static void setTargetInOrder(int i, int target, int valNo) {
		String targetStr = "targetinorder" + String.valueOf(i) + "_" + String.valueOf(valNo);
		targetMap.put(targetStr, String.valueOf(target));
		PrefManager.SetPrefInt(targetStr, target);
	}

	private static int getHeader(int valNo) {
		String s = targetMap.get("header" + String.valueOf(valNo));

		if (s != null)
			return Integer.parseInt(s);

		int val = PrefManager.GetPrefInt("header" + String.valueOf(valNo), 0);
		targetMap.put("header" + String.valueOf(valNo), String.valueOf(val));
		return val;
	}

	private static void setHeader(int valNo, int val) {
		targetMap.put("header" + String.valueOf(valNo), String.valueOf(val));
		PrefManager.SetPrefInt("header" + String.valueOf(valNo), val);
	}

	private static void incHeader(int valNo) {
		int h = getHeader(valNo) + 1;
		// Wraps the write position from 19 back to 0, making the slots a ring.
		if (h == HOWMANYTARGETS)
			h = 0;
		setHeader(valNo, h);
	}

	/**
	 * Checks all 20 slots. Unwritten slots read as 0, so target 0 is reported unavailable until
	 * every slot holds another value.
	 */
	public static boolean isTargetAvailable(int targetToCheck, int valNo) {
		for (int i = 0; i < HOWMANYTARGETS; i++) {
			if (getTargetInOrder(i, valNo) == targetToCheck)
				return false;
		}
		return true;
	}

	public static void targetUsed(int target, int valNo) {
		// Writes at the current header, then advances it, so the 21st use overwrites the oldest.
		setTargetInOrder(getHeader(valNo), target, valNo);
		incHeader(valNo);
	}

	/**
	 * The lowercase part holds 'j' twice, so 'j' is drawn with twice the weight of any other
	 * letter.
	 */
	private static String charsString = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghjijklmnopqrstuvwxyz";

	/**
	 * An n of 0 or less returns "".
	 */
	public static String generateRandomString(int n) {
		char[] chars = charsString.toCharArray();
		String result = "";
		for (int i = 0; i < n; i++) {
			result += chars[Misc.getRandomBetween(0, chars.length - 1)];
		}
		return result;
	}

	public static void runInTimer(Timer.Task task) {
		Timer.schedule(task, 0.01f);
	}

	public static float getTextureRatio(Texture t) {
		return (float) t.getWidth() / (float) t.getHeight();
	}

	public static void LogToServer(String arg_logTo, String arg_log) {
		HashMap<String, String> prms = new HashMap<String, String>();
		prms.put("log", arg_log);
		prms.put("logto", arg_logTo);
		// All three callbacks are empty, so success, failure and timeout are all silent.
		NetCaller.call(
				new NetInfo("http://logs.example/word/word.aspx",
						prms, 4) {
					@Override
					public void onTimeout() {
					}

					@Override
					public void onSuccess(Net.HttpResponse response) {
					}

					@Override
					public void onFail() {
					}

				});

	}

	public static String getDeviceType() {
		if (Gdx.app.getType() == Application.ApplicationType.Android)
			return "Android";
		else if (Gdx.app.getType() == Application.ApplicationType.iOS)
			return "IOS";
		return "None";
	}

	/**
	 * Null or non-numeric input returns -1, which cannot be told apart from a real -1.
	 */
	public static int parseString(String str) {
		try {
			return Integer.parseInt(str);
		} catch (Exception e) {
			return -1;
		}
	}

	final private static char[] hexArray = "0123456789ABCDEF".toCharArray();

	public static String bytesToHex(byte[] bytes) {
		char[] hexChars = new char[bytes.length * 2];
		for (int j = 0; j < bytes.length; j++) {
			// Masking drops sign extension, so byte -1 becomes 255 and then "FF".
			int v = bytes[j] & 0xFF;
			hexChars[j * 2] = hexArray[v >>> 4];
			hexChars[j * 2 + 1] = hexArray[v & 0x0F];
		}
		return new String(hexChars);
	}

	/**
	 * Uses secret's UTF-8 bytes as the HMAC-SHA256 key and returns 64 uppercase hex characters.
	 * Checked exceptions propagate to the caller.
	 */
	public static String getSha256(String secret, String message) throws Exception {
		Mac sha256_HMAC = Mac.getInstance("HmacSHA256");
		SecretKeySpec secret_key = new SecretKeySpec(secret.getBytes("UTF-8"), "HmacSHA256");
		sha256_HMAC.init(secret_key);
		return bytesToHex(sha256_HMAC.doFinal(message.getBytes("UTF-8")));

	}

	/**
	 * Runs on a new thread. download returns 0 for an exception, an empty body, or a body that
	 * fills the whole buffer, so nothing is written and onDownload is not called in those cases.
	 * On success, onDownload is posted to the application thread.
	 */
	public static void downloadImage(final String addr, final String to, final Runnable onDownload) {
		Thread t = new Thread(new Runnable() {
			private int download(byte[] bb, String url) {
				InputStream inputStream = null;
				try {
					URL imageUrl = new URL(url);
					HttpURLConnection conn = (HttpURLConnection) imageUrl.openConnection();
					conn.setDoInput(true);
					conn.setDoOutput(false);
					conn.setUseCaches(true);
					conn.connect();
					inputStream = conn.getInputStream();
					int totalRead = 0;
					int readed = 0;
					while (true) {
						// a full buffer means the image does not fit
						if (totalRead == bb.length) {
							return 0;
						}
						readed = inputStream.read(bb, totalRead, bb.length - totalRead);
						if (readed == -1) {
							break;
						}
						totalRead += readed;
					}
					return totalRead;
				} catch (Exception e) {
					return 0;
				} finally {
					StreamUtils.closeQuietly(inputStream);
				}
			}

			@Override
			public void run() {
				// 200 KiB. A body of exactly 204800 bytes also returns 0, because the full-buffer
				// check runs before end of stream is seen.
				byte[] bb = new byte[200 * 1024];
				int lastRead = download(bb, addr);
				if (lastRead != 0) {
					Gdx.files.local(to).writeBytes(bb, 0, lastRead, false);
					if (onDownload != null) {
						Gdx.app.postRunnable(onDownload);
					}
				}

			}

		});
		t.start();
	}

	public static boolean isFileExists(String src) {
		return Gdx.files.local(src).exists();
	}

	/**
	 * Operation 1 multiplies, 2 adds and 3 subtracts. Any other code returns r unchanged, and int
	 * overflow wraps.
	 */
	public static int doOperation(int r, int num, int operation) {

		if (operation == 1) {
			r *= num;
		} else if (operation == 2)
			r += num;
		else if (operation == 3)
			r -= num;
		return r;
	}

	/**
	 * Bounds are exclusive. The 360 shifts handle ranges written across 0: angle 355 is inside
	 * -10..10 by the second test, and angle 5 is inside 350..370 by the third.
	 */
	public static boolean isAngleBetween(float angle, float start, float end) {
		if (start < angle && end > angle)
			return true;
		if (start + 360 < angle && end + 360 > angle)
			return true;
		if (start < angle + 360 && end > angle + 360)
			return true;
		return false;
	}

}
