/*
 * Shows a one-time nickname change page and sends the chosen name to the game server.
 * openNameChange builds the widgets once through init, slides the page in and pushes its back key,
 * and closeNameChange reverses that. A name the user types goes through a local length check, then
 * an availability request (checkName), then a yes/no confirmation, then a change request
 * (changeName), and only a success there saves it through nameOkay. The static keyboard, nameGroup
 * and nicknameLabel are shared by all of these steps, so init must run before any of them.
 */
package com.norroto.apps.word;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.Timer;
import com.norroto.apps.word.my.MessageDialog;
import com.norroto.apps.word.my.Misc;
import com.norroto.apps.word.my.MyKeyboard;
import com.norroto.apps.word.my.MyLabel;
import com.norroto.apps.word.my.NetCaller;
import com.norroto.apps.word.my.NetInfo;
import com.norroto.apps.word.my.PageTransition;
import com.norroto.apps.word.my.Positioner;
import com.norroto.apps.word.my.PrefManager;
import com.norroto.apps.word.my.Wait;

import java.util.HashMap;

public class NameChange {

	/**
	 * Guards init so the widgets, keyboard and listeners are created only once, however often the
	 * page is opened.
	 */
	private static boolean initialized = false;

	public static String NAMECHANGE_BACK_STRING = "namechange";

	/**
	 * Holds the form widgets; it is moved to scaled Y 150 while the keyboard is hidden and to 400
	 * while it is shown.
	 */
	private static Group nameGroup;
	private static MyLabel nicknameLabel;

	public static MyKeyboard keyboard;

	public static void openNameChange() {
		init(Main.nameChangeGroup);

		// Init has to run first, because it registers the back handler that putBack later refers
		// to.
		Back.enableBackAfter(1.5f);
		PageTransition.transtion(Main.mainGroup, Main.nameChangeGroup, 0.5f, 0.3f, null);

		Back.putBack(NAMECHANGE_BACK_STRING);
	}

	public static void closeNameChange() {
		// Hides the keyboard and returns the form to its resting height before the page slides
		// out, so neither is left showing on the main menu.
		keyboard.showKeyboard(false);
		nameGroup.addAction(Actions.moveTo(0, Positioner.getScaledY(150), 0.3f));
		Back.enableBackAfter(1.5f);
		PageTransition.transtion(Main.nameChangeGroup, Main.mainGroup, 0.5f, 0.3f, new Runnable() {

			@Override
			public void run() {
				if (PrefManager.isAdsPresent()) {
					Main.adsController.showBannerAd();
				}
			}
		});
	}

	/**
	 * Unlike the widget setup, the back handler below is registered on every call, outside the
	 * initialized guard.
	 */
	public static void init(Group nameChangeGroup) {
		if (!initialized) {
			initialized = true;

			// The backdrop is 1000 units tall, and its width is scaled by the screen ratio and
			// centred horizontally.
			float backWidth = Positioner.getScaledYX() * 1000f;
			
			Positioner.Image(nameChangeGroup, Generic.backTexture, backWidth, 1000f, (1000f - backWidth) / 2f, 0, Scaling.fit).image
					.addListener(new ClickListener() {

						@Override
						public void clicked(InputEvent event, float x, float y) {
							keyboard.showKeyboard(false);
							nameGroup.addAction(Actions.moveTo(0, Positioner.getScaledY(150), 0.3f));
						}
					});

			nameGroup = new Group();
			nameChangeGroup.addActor(nameGroup);

			Positioner.setPositionGroup(nameGroup, 1000f, 500f, 0, 350);

			// A transparent full-size image catches taps on empty form space, which hide the
			// keyboard and lower the form.
			Positioner.Image(nameGroup, Generic.emptyTexture, 1000f, 1000f, 0, 0, Scaling.stretch).image.addListener(new ClickListener() {

				@Override
				public void clicked(InputEvent event, float x, float y) {
					keyboard.showKeyboard(false);
					nameGroup.addAction(Actions.moveTo(0, Positioner.getScaledY(150), 0.3f));
				}
			});

			Positioner.Label(nameGroup, "Yeni Adınız", 800f, 50f, 100f, 500f, 40, Align.center, Color.WHITE);

			// Tapping the dashed input line opens the keyboard and raises the form to 400 so the
			// field stays above the keys.
			Positioner.Image(nameGroup, "dashline.png", 800f, 100f, 100f, 570f, Scaling.stretch).image.addListener(new ClickListener() {

				@Override
				public void clicked(InputEvent event, float x, float y) {
					keyboard.showKeyboard(true);
					nameGroup.addAction(Actions.moveTo(0, Positioner.getScaledY(400), 0.3f));
				}
			});

			nicknameLabel = Positioner.Label(nameGroup, "", 750f, 50f, 125f, 590f, 50, Align.center, Color.WHITE);
			// Turning off touch on the label passes taps through to the dashed line beneath it.
			nicknameLabel.label.setTouchable(Touchable.disabled);

			Positioner.Label(nameGroup, "Sadece 1 kere değiştirebilirsiniz", 750f, 50f, 125f, 1000f, 20, Align.center, Color.CYAN);

			Positioner.Image(nameGroup, Generic.emptyButtonTexture, 300f, 100f, 600f, 800f, Scaling.stretch).image.addListener(new ClickListener() {

				@Override
				public void clicked(InputEvent event, float x, float y) {
					// The button runs the same check as hiding the keyboard, so either one can
					// start a server request.
					checkNameLength();
				}
			});

			MyLabel changeLabel = Positioner.Label(nameGroup, Generic.font_1_20, "ADIMI DEĞİŞTİR", 250f, 100f, 625f, 800f, 16, Align.center,
					Color.WHITE, false);
			changeLabel.label.setWrap(true);
			changeLabel.label.setTouchable(Touchable.disabled);

			float backButtonWidth = Positioner.getScaledYX() * 100f * Misc.getTextureRatio(Generic.backButtonTexture);
			Positioner.Image(nameGroup, Generic.backButtonTexture, backButtonWidth, 100f, 100f, 800f, Scaling.stretch).image
					.addListener(new ClickListener() {

						@Override
						public void clicked(InputEvent event, float x, float y) {
							backButton(false);
						}
					});
			
			keyboard = new MyKeyboard();
			// Each key press copies the keyboard text into the visible label.
			keyboard.init(nameChangeGroup, new Runnable() {

				@Override
				public void run() {
					nicknameLabel.setText(keyboard.getText());
				}
			});
			keyboard.setMaxLength(20);
			keyboard.setOnKeyboardHide(new Runnable() {

				@Override
				public void run() {
					nameGroup.addAction(Actions.moveTo(0, Positioner.getScaledY(150), 0.3f));
					// Hiding the keyboard also validates the name, so dismissing it with a valid
					// name starts the availability request.
					checkNameLength();
				}
			});
		}

		Back.register(NAMECHANGE_BACK_STRING, new Runnable() {

			@Override
			public void run() {
				backButton(true);
			}
		});
	}

	/**
	 * A back press has already been handled by Back itself, so backHandled is only called for the
	 * on-screen back button or after a success.
	 */
	private static void backButton(boolean backpressed) {
		if (!backpressed) Back.backHandled(NAMECHANGE_BACK_STRING);
		closeNameChange();
	}

	private static void checkNameLength() {
		// Spaces are removed before counting, so "a b" counts as 2 and is rejected, while "ab c"
		// counts as 3 and passes.
		if (keyboard.getText().replace(" ", "").length() > 2) {
			checkName();
		} else {
			MessageDialog.showMessage("İsim en az 3 karakter içermeli");
		}
	}

	private static void nameOkay() {
		// The trimmed text is saved and shown in the main menu, and the namechanged flag is set to
		// 1 before the page closes.
		PrefManager.setUsername(keyboard.getText().trim());
		MainMenu.usernameText.setText(keyboard.getText().trim());
		PrefManager.SetPrefInt("namechanged", 1);
		backButton(false);
	}

	private static void checkName() {
		Wait.show();
		HashMap<String, String> parameterMap = new HashMap<String, String>();
		parameterMap.put("p1", Misc.EncodeID(2200));
		parameterMap.put("p2", keyboard.getText().trim());

		NetInfo newInfo = new NetInfo("http://wordgame.example/word/word.aspx", parameterMap, 5f) {

			@Override
			public void onSuccess(Net.HttpResponse httpResponse) {
				Wait.hide();
				String response = httpResponse.getResultAsString();
				// The reply is split on ";;;" and must have at least two parts: "OK" in the first,
				// and "-1" in the second meaning the name is free. Any other second part is
				// treated as a name that is already taken.
				final String[] parts = response.split(";;;");
				if (parts.length >= 2) {
					if (parts[0].equals("OK")) {
						if (parts[1].equals("-1")) {
							// The dialog is posted to the render thread because this callback may
							// run on the network thread.
							Gdx.app.postRunnable(new Runnable() {

								@Override
								public void run() {
									askForChange();
								}
							});
						} else {
							MessageDialog.showMessage("Bu isim kullanılmış", "Lütfen başka bir isim deneyiniz", "");
						}
					} else {
						MessageDialog.showMessage("Lütfen tekrar deneyin");
					}
				} else {
					MessageDialog.showMessage("Lütfen tekrar deneyin");
				}
			}

			@Override
			public void onFail() {
				Wait.hide();
				MessageDialog.showMessage("Lütfen internet bağlantınızı kontrol edin");
			}

			@Override
			public void onTimeout() {
				// A timeout is shown to the user the same way as a failed connection.
				onFail();
			}
		};
		NetCaller.call(newInfo);
	}

	private static void askForChange() {
		MessageDialog.showYesNoDialog("Adınızı", keyboard.getText().trim(), "Olarak Değiştirmek İstiyor Musunuz?", new Runnable() {

			@Override
			public void run() {
				// Confirming runs changeName 0.2 seconds later on the libGDX Timer, instead of
				// straight from the dialog callback.
				Timer.schedule(new Timer.Task() {

					@Override
					public void run() {
						changeName();
					}
				}, 0.2f);
			}
		}, null);
	}

	/**
	 * Sends the saved user ID, the current saved name and the new trimmed name, with a 15 second
	 * limit instead of the 5 seconds used by checkName.
	 */
	public static void changeName() {
		Wait.show();
		HashMap<String, String> parameterMap = new HashMap<String, String>();
		parameterMap.put("p1", Misc.EncodeID(2600));
		parameterMap.put("p2", Misc.EncodeID(PrefManager.getUserID()));
		parameterMap.put("p3", PrefManager.getUsername());
		parameterMap.put("p4", keyboard.getText().trim());
		NetInfo newInfo = new NetInfo("http://wordgame.example/word/word.aspx", parameterMap, 15f) {

			@Override
			public void onSuccess(Net.HttpResponse httpResponse) {
				Wait.hide();
				String response = httpResponse.getResultAsString();
				final String[] parts = response.split(";;;");
				// This reply needs at least three parts. A second part of "OK" commits the change,
				// "NO" means the name was taken in the meantime, and any other value gives a
				// generic error.
				if (parts.length >= 3) {
					if (parts[0].equals("OK")) {
						if (parts[1].equals("OK")) {
							Gdx.app.postRunnable(new Runnable() {

								@Override
								public void run() {
									nameOkay();
								}
							});
						} else {
							if (parts[1].equals("NO")) {
								MessageDialog.showMessage("Bu isim kullanılmış", "Lütfen başka bir isim deneyiniz", "");
							} else {
								MessageDialog.showMessage("Bir Hata Oluştu", "Lütfen tekrar deneyiniz", "");
							}
						}
					} else {
						MessageDialog.showMessage("Lütfen tekrar deneyin");
					}
				} else {
					MessageDialog.showMessage("Lütfen tekrar deneyin");
				}
			}

			@Override
			public void onFail() {
				Wait.hide();
				MessageDialog.showMessage("Lütfen internet bağlantınızı kontrol edin");
			}

			@Override
			public void onTimeout() {
				onFail();
			}
		};
		NetCaller.call(newInfo);
	}

}
