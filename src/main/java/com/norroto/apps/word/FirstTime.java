/*
 * Runs the first-launch nickname screen: a backdrop plus a sliding name panel whose dashed line
 * opens an on-screen keyboard, while tapping anywhere else hides it. When the keyboard hides, the
 * typed name is length-checked and sent to the server by checkName. The random-name button calls
 * createRandomUser instead. On a successful reply, both paths store the returned user ID and
 * confirm string in PrefManager, then on the render thread save the username, update the main menu
 * label, record a start minute and fade over to the main menu. keyboard, nameGroup and
 * nicknameLabel are static state set only by init, so init must run before any other method here.
 */
package com.norroto.apps.word;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.norroto.apps.word.my.MessageDialog;
import com.norroto.apps.word.my.Misc;
import com.norroto.apps.word.my.MyImage;
import com.norroto.apps.word.my.MyKeyboard;
import com.norroto.apps.word.my.MyLabel;
import com.norroto.apps.word.my.NetCaller;
import com.norroto.apps.word.my.NetInfo;
import com.norroto.apps.word.my.Positioner;
import com.norroto.apps.word.my.PrefManager;
import com.norroto.apps.word.my.Wait;

import java.util.HashMap;

public class FirstTime {
    /**
     * Shared between the UI listeners and both server paths; its current text is the nickname that
     * gets validated, sent and saved.
     */
    public static MyKeyboard keyboard;
    private static Group nameGroup;
    private static MyLabel nicknameLabel;

    public static void init(final Group firstTimeGroup) {
        // The backdrop is 1000 high and scaled in width by Positioner.getScaledYX, and the x
        // offset (1000-backWidth)/2 centres it; a factor of 0.8 gives width 800 at x 100.
        float backWidth = Positioner.getScaledYX()*1000;
        MyImage backImage = Positioner.Image(firstTimeGroup, Generic.backTexture, backWidth, 1000, (1000-backWidth)/2, 0, Scaling.fit);
        // Tapping the backdrop dismisses the keyboard and eases the panel back to scaled y 150
        // over 0.3 s, the same resting spot used by every dismissal path.
        backImage.image.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                keyboard.showKeyboard(false);
                nameGroup.addAction(Actions.moveTo(0, Positioner.getScaledY(150), 0.3f));
            }
        });

        nameGroup = new Group();
        firstTimeGroup.addActor(nameGroup);
        Positioner.setPositionGroup(nameGroup, 1000, 500, 0, 350);

        // A stretched transparent layer under the panel's content, so taps on empty panel space
        // also dismiss the keyboard.
        MyImage emptyImage = Positioner.Image(nameGroup, Generic.emptyTexture, 1000f, 1000f, 0, 0, Scaling.stretch);
        emptyImage.image.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                keyboard.showKeyboard(false);
                nameGroup.addAction(Actions.moveTo(0, Positioner.getScaledY(150), 0.3f));
            }
        });
        Positioner.Label(nameGroup, "Takma Adınız", 800, 50, 100, 500, 40, Align.center, Color.WHITE);

        // The dashed line acts as the text field: a tap opens the keyboard and lifts the panel to
        // scaled y 400, which stays until a dismissal moves it back to 150.
        Positioner.Image(nameGroup, "dashline.png", 800, 100, 100, 570, Scaling.stretch)
                .image.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                keyboard.showKeyboard(true);
                nameGroup.addAction(Actions.moveTo(0, Positioner.getScaledY(400), 0.3f));
            }
        });
        nicknameLabel=Positioner.Label(nameGroup, "", 750, 50, 125, 590,50, Align.center, Color.WHITE);
        // With touch disabled, taps on the name text fall through to the dashed line beneath it
        // and still open the keyboard.
        nicknameLabel.label.setTouchable(Touchable.disabled);

        Positioner.Image(nameGroup,Generic.emptyButtonTexture, 300, 100, 600, 800, Scaling.stretch).image.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                createRandomUser();
            }
        });

        MyLabel randomLabel=Positioner.Label(nameGroup, Generic.font_1_20, "RASTGELE İSİMLE OYNA", 250, 100, 625, 800, 16, Align.center, Color.WHITE, false);
        randomLabel.label.setWrap(true);
        // Touch is disabled so taps on the caption reach the button image under it.
        randomLabel.label.setTouchable(Touchable.disabled);


        keyboard= new MyKeyboard();
        // The callback copies keyboard.getText() into nicknameLabel whenever the keyboard invokes
        // it, keeping the visible name in step with the typed text.
        keyboard.init(firstTimeGroup, new Runnable() {
            @Override
            public void run() {
                nicknameLabel.setText(keyboard.getText());
            }
        });
        keyboard.setMaxLength(20);
        // Hiding the keyboard is what submits the name: the panel returns to rest and
        // checkNameLength starts validation and the server check.
        keyboard.setOnKeyboardHide(new Runnable() {
            @Override
            public void run() {
                nameGroup.addAction(Actions.moveTo(0, Positioner.getScaledY(150), 0.3f));
                checkNameLength();
            }
        });

    }

    private static void checkNameLength(){
        // Spaces are removed before counting, so at least three non-space characters are required;
        // "a b" counts as 2 and is rejected, while the submitted name is only trimmed and keeps
        // inner spaces.
        if(keyboard.getText().replace(" ", "").length()>2){
            checkName();
        }
        else{
            MessageDialog.showMessage("İsim en az 3 karakter içermeli");
        }
    }

    private static void nameOkay(){
        // The text is read from the keyboard again here, trimmed, when the posted runnable runs.
        PrefManager.setUsername(keyboard.getText().trim());
        MainMenu.usernameText.setText(keyboard.getText().trim());
        PrefManager.setStartTime(Misc.GetCurrentMinute());
        openMainMenu();
    }

    private static void randomNameOkay(String name){
        PrefManager.setUsername(name);
        MainMenu.usernameText.setText(name);
        PrefManager.setStartTime(Misc.GetCurrentMinute());
        openMainMenu();
    }

    private static void openMainMenu(){
        // Fades this screen out over 0.5 s, then a one-shot action swaps visibility and zeroes the
        // main group's alpha before its 0.5 s fade-in so it does not appear at full opacity first;
        // returning true ends the action after one run.
        Main.firstTimeGroup.addAction(Actions.sequence(Actions.fadeOut(0.5f), new Action() {
            @Override
            public boolean act(float delta) {
                Main.firstTimeGroup.setVisible(false);
                Main.mainGroup.setVisible(true);
                Main.mainGroup.getColor().a=0;
                Main.mainGroup.addAction(Actions.fadeIn(0.5f));
                if(PrefManager.isAdsPresent()){
                    Main.adsController.showBannerAd();
                }
                return true;
            }
        }));
    }

    public static void checkName() {
        // The wait indicator is shown before the request and hidden again in every callback path.
        Wait.show();
        HashMap<String, String> postHashMap = new HashMap<String, String>();
        // Form fields p1 and p3 come from Misc.EncodeID of fixed numbers; p2 carries the trimmed
        // nickname.
        postHashMap.put("p1", Misc.EncodeID(2300));
        postHashMap.put("p2", keyboard.getText().trim());
        postHashMap.put("p3", Misc.EncodeID(4321));
        NetCaller.call(new NetInfo(Generic.webSite, postHashMap, 15) {
            @Override
            public void onSuccess(Net.HttpResponse httpResponse) {
                String result = httpResponse.getResultAsString();
                // The reply is split on ";;;" and needs at least three fields: "OK", then "-3" for
                // a rejection or else the user ID, then the confirm string; "OK;;;57;;;xyz" stores
                // ID 57 and confirm string xyz.
                String[] parts = result.split(";;;");
                Wait.hide();
                if (parts.length >= 3) {
                    if (parts[0].equals("OK")) {
                        // On "-3", a third field equal to "ABC" shows the update-required message,
                        // and any other value shows the name-taken message.
                        if (parts[1].equals("-3")) {

                            if (parts[2].equals("ABC")) {
                                MessageDialog.showMessage("Lütfen Oyunumuzun En Son Sürümünü Yükleyin");
                            } else {
                                MessageDialog.showMessage("Üzgünüz. Bu isim kullanılmış.","Lütfen başka bir isim deneyiniz","");
                            }
                        }
                        else {
                            // parts[1] must be a decimal integer here.
                            PrefManager.setUserID(Integer.parseInt(parts[1]));
                            PrefManager.setConfirmString(parts[2]);
                            // libGDX delivers HTTP callbacks off the render thread, so the
                            // scene-changing work in nameOkay is posted back to it.
                            Gdx.app.postRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    nameOkay();
                                }
                            });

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

                // A timeout is treated exactly like a failed connection.
                onFail();
            }
        });
    }

    public static void createRandomUser() {
        Wait.show();
        HashMap<String, String> postHashMap = new HashMap<String, String>();
        // Differs from checkName in p1's encoded number and in sending an encoded constant as p2
        // instead of a typed name.
        postHashMap.put("p1", Misc.EncodeID(2500));
        postHashMap.put("p2", Misc.EncodeID(1234));
        postHashMap.put("p3", Misc.EncodeID(4321));
        NetCaller.call(new NetInfo(Generic.webSite, postHashMap, 15) {
            @Override
            public void onSuccess(Net.HttpResponse httpResponse) {
                String result = httpResponse.getResultAsString();
                String[] parts = result.split(";;;");
                Wait.hide();
                // This reply needs four fields because the server picks the name:
                // "OK;;;57;;;Name;;;xyz" gives ID 57, name Name and confirm string xyz, the
                // confirm string moving to index 3.
                if (parts.length >= 4) {
                    if (parts[0].equals("OK")) {
                        if (parts[1].equals("-3")) {

                            if (parts[2].equals("ABC")) {
                                MessageDialog.showMessage("Lütfen Oyunumuzun En Son Sürümünü Yükleyin");
                            } else {
                                MessageDialog.showMessage("Üzgünüz. Bir hata oluştu.","Lütfen tekrar deneyiniz","");
                            }
                        }
                        else {
                            PrefManager.setUserID(Integer.parseInt(parts[1]));
                            PrefManager.setConfirmString(parts[3]);
                            // Copied to a final local so the posted runnable can capture it.
                            final String name=parts[2];
                            Gdx.app.postRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    randomNameOkay(name);
                                }
                            });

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
        });
    }
}
