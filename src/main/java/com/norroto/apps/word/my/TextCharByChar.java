package com.norroto.apps.word.my;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Timer;

/**
 * All state is static, so only one text runs at a time. writeText restarts it, replacing the
 * label, the text and the callback.
 */
public class TextCharByChar {

	private static Timer.Task timer;
	private static MyLabel label;
	private static String currentText;
	private static String text;
	private static int textCounter;
	private static float charDelay;
	private static float clearDelay;
	private static Runnable onFinish;
	
	/**
	 * Shows the next character at once and restarts the wait, so repeated calls skip ahead.
	 */
	public static void clickToPass() {
		textHandler();
	}
	
	private static void textHandler() {
		if (text != null) {
			float delay = charDelay;
			if (textCounter < text.length()) {
				String mychar = text.substring(textCounter,textCounter + 1);
				// a carriage return clears the text shown so far
				if (mychar.equals("\r")) {
					currentText = "";
					delay = clearDelay;
				}
				else {
					currentText += mychar;
					label.setText(currentText);
				}
			}
			// After the last character there is no wait, the text is dropped and onFinish runs right
			// away, once. An empty text runs onFinish without showing anything; a null text does
			// nothing.
			if (++textCounter < text.length()) {
				if (timer != null) {
					timer.cancel();
				}				
				timer = Timer.schedule(new Timer.Task() {
					@Override
					public void run() {
						// Timer tasks run on the Timer's own thread, so the label update is posted
						// to the render thread.
						Gdx.app.postRunnable(new Runnable() {
							@Override
							public void run() {
								textHandler();
							}
						});
					}
				}, delay);
			}
			else {
				if (timer != null) {
					timer.cancel();
				}
				text = null;
				if (onFinish != null) {
					onFinish.run();
				}
			}
		}
		
	}
	
	public static void writeText(MyLabel myLabel,String myText,float myCharDelay,float myClearDelay,@SuppressWarnings("exports") Runnable myOnFinish) {
		textCounter = 0;
		currentText = "";
		label = myLabel;
		text = myText;
		charDelay = myCharDelay;
		clearDelay = myClearDelay;
		onFinish = myOnFinish;
		textHandler();
	}
}
