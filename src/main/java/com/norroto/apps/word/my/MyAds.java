/*
 * Gates interstitial ads on play time and request count, both kept in PrefManager under "passed"
 * (seconds) and "showcount". init starts a repeating 15-second task that, while counting is on,
 * adds 15 to "passed" and runs the loadInst callback once when it reaches 30 seconds before the
 * minimum. adsShowed clears both counts and allows loading again.
 */
package com.norroto.apps.word.my;

import com.badlogic.gdx.utils.Timer;

public class MyAds {
	public static int COUNTING_PERIOD = 15;
	public static int MIN_TIME_TO_SHOW_INST = 60 * 3;
	public static int MAX_TIME_TO_SHOW_INST = 60 * 7;
	public static int MIN_SHOW_COUNT = 3;

	private static Runnable loadInst;
	private static boolean counting, loaded;

	public static void setLoadInst(Runnable loadInst) {
		MyAds.loadInst = loadInst;
	}

	public static void setCounting(boolean counting) {
		MyAds.counting = counting;
	}

	public static void init() {
		loaded = false;
		counting = false;
		Timer.schedule(new Timer.Task() {
			@Override
			public void run() {
				if (counting) {
					int passed = PrefManager.GetPrefInt("passed", 0) + COUNTING_PERIOD;
					PrefManager.SetPrefInt("passed", passed);
					if (passed >= MIN_TIME_TO_SHOW_INST - 30 && !loaded) {
						if (loadInst != null)
							loadInst.run();
						loaded = true;// load once
					}
				}
			}
		}, COUNTING_PERIOD, COUNTING_PERIOD);
	}

	/**
	 * Every call counts as a request, even one that returns false. With 200 seconds passed, a
	 * count reaching 2 returns false and the next call, reaching 3, returns true. From 420 seconds
	 * on, the answer is true regardless of the count.
	 */
	public static boolean isShowableNow() {
		int passed = PrefManager.GetPrefInt("passed", 0);
		int showCount = PrefManager.GetPrefInt("showcount", 0) + 1;
		PrefManager.SetPrefInt("showcount", showCount);
		if (passed >= MIN_TIME_TO_SHOW_INST && showCount >= MIN_SHOW_COUNT)
			return true;
		if (passed >= MAX_TIME_TO_SHOW_INST)
			return true;
		return false;
	}

	public static void adsShowed() {

		PrefManager.SetPrefInt("showcount", 0);
		PrefManager.SetPrefInt("passed", 0);
		loaded = false;
	}
}
