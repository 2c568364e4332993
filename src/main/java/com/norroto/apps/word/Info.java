/*
 * Shows a profile card in Main.infoGroup, either for the local player from stored preferences or
 * for another player from a server reply. init builds the widgets once and keeps the value labels
 * in static fields. Both fill methods rewrite those fields, and openInfo(boolean) animates the
 * card in and out and keeps the Back stack in step. The openedCards counter acts as a token, so a
 * late server reply is dropped if any card was opened after its request.
 */
package com.norroto.apps.word;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.norroto.apps.word.my.Misc;
import com.norroto.apps.word.my.MyImage;
import com.norroto.apps.word.my.MyLabel;
import com.norroto.apps.word.my.NetCaller;
import com.norroto.apps.word.my.NetInfo;
import com.norroto.apps.word.my.Positioner;
import com.norroto.apps.word.my.PrefManager;

import java.util.HashMap;

public class Info {
    /**
     * The same key is registered with Back in init and then pushed and popped by
     * openInfo(boolean).
     */
    private static String INFO_BACK_STRING = "info";
    /**
     * Set on the first init call, so later calls return without adding duplicate widgets or back
     * handlers.
     */
    private static boolean initialized;
    /** Counts the opened cards, so a server reply fills only the card it was asked for. */
    private static int openedCards;

    /**
     * These labels are created in init and rewritten by both fill paths and by the network
     * callbacks.
     */
    public static MyLabel pointText, achPointText, diamondText, onlineText, hintText, puzzleText, questionPuzzleText;
    public static MyLabel infoUsernameText;
    public static MyImage infoRankImage;

    /**
     * Every public entry point calls this first, so the widgets exist before any setText call.
     */
    public static void init(Group group) {
        if (initialized)
            return;

        initialized = true;

        // A full 1000 by 1000 image behind the card, so a tap anywhere on it closes the card.
        MyImage mask = Positioner.Image(group, Generic.emptyTexture, 1000.0f, 1000.0f, 0.0f, 0.0f, Scaling.stretch);
        mask.image.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                openInfo(false);
            }
        });

        Positioner.Image(group, Generic.orderTableTexture, 700.0f, 510.0f, 150.0f, 240.0f, Scaling.stretch);

        // The icons and value labels both subtract sideSize from their horizontal offset, so the
        // values move left along with a wider icon. With sideSize 40 the offsets are 785 and 575.
        float sideSize = 40.0f * Positioner.getScaledYX();

        infoUsernameText = Positioner.Label(group, Generic.font_1_20, PrefManager.getUsername(), 500.0f, 40.0f, 250.0f, 250.0f, 25.0f, Align.center, Color.WHITE);
        infoRankImage = Positioner.Image(group, Generic.rankTexturesSmall[0], sideSize, 40.0f, 175.0f, 255.0f, Scaling.fit);

        // Seven rows step down by 60, from 310 to 670. Each icon and value label below reuses its
        // row's vertical offset.
        Positioner.Label(group, Generic.font_1_20, "PUAN", 350.0f, 60.0f, 175.0f, 310.0f, 20.0f, Align.left, Color.WHITE);
        Positioner.Label(group, Generic.font_1_20, "BAŞARI", 350.0f, 60.0f, 175.0f, 370.0f, 20.0f, Align.left, Color.WHITE);
        Positioner.Label(group, Generic.font_1_20, "ELMAS", 350.0f, 60.0f, 175.0f, 430.0f, 20.0f, Align.left, Color.WHITE);
        Positioner.Label(group, Generic.font_1_20, "KARŞILIKLI", 350.0f, 60.0f, 175.0f, 490.0f, 20.0f, Align.left, Color.WHITE);
        Positioner.Label(group, Generic.font_1_20, "İPUCU", 350.0f, 60.0f, 175.0f, 550.0f, 20.0f, Align.left, Color.WHITE);
        Positioner.Label(group, Generic.font_1_20, "BULMACA", 350.0f, 60.0f, 175.0f, 610.0f, 20.0f, Align.left, Color.WHITE);
        Positioner.Label(group, Generic.font_1_20, "BİLMECE", 350.0f, 60.0f, 175.0f, 670.0f, 20.0f, Align.left, Color.WHITE);

        Positioner.Image(group, Generic.pointTexture, sideSize, 60.0f, 825.0f - sideSize, 310.0f, Scaling.fit);
        Positioner.Image(group, Generic.achievementIcon, sideSize, 60.0f, 825.0f - sideSize, 370.0f, Scaling.fit);
        Positioner.Image(group, Generic.diamondTexture, sideSize, 60.0f, 825.0f - sideSize, 430.0f, Scaling.fit);
        Positioner.Image(group, Generic.onlineTexture, sideSize, 60.0f, 825.0f - sideSize, 490.0f, Scaling.fit);
        Positioner.Image(group, Generic.hintIconTexture, sideSize, 60.0f, 825.0f - sideSize, 550.0f, Scaling.fit);
        Positioner.Image(group, Generic.puzzleTexture, sideSize, 60.0f, 825.0f - sideSize, 610.0f, Scaling.fit);
        Positioner.Image(group, Generic.questionPuzzleTexture, sideSize, 60.0f, 825.0f - sideSize, 670.0f, Scaling.fit);

        // The initial text comes from local preferences and is overwritten each time a card opens.
        pointText = Positioner.Label(group, Generic.font_1_20, String.valueOf(PrefManager.getPoint()), 200.0f, 60.0f, 615.0f - sideSize, 310.0f, 25.0f, Align.right, Color.WHITE);
        achPointText = Positioner.Label(group, Generic.font_1_20, String.valueOf(PrefManager.getAchPoint()), 200.0f, 60.0f, 615.0f - sideSize, 370.0f, 25.0f, Align.right, Color.WHITE);
        diamondText = Positioner.Label(group, Generic.font_1_20, String.valueOf(PrefManager.getDiamond()), 200.0f, 60.0f, 615.0f - sideSize, 430.0f, 25.0f, Align.right, Color.WHITE);
        onlineText = Positioner.Label(group, Generic.font_1_20, String.valueOf(PrefManager.getOnlineWin()) + "/" + String.valueOf(PrefManager.getOnlinePlay()), 200.0f, 60.0f, 615.0f - sideSize, 490.0f, 25.0f, Align.right, Color.WHITE);
        hintText = Positioner.Label(group, Generic.font_1_20, String.valueOf(PrefManager.getHint()), 200.0f, 60.0f, 615.0f - sideSize, 550.0f, 25.0f, Align.right, Color.WHITE);
        // Stored puzzle indexes start at 0 and are shown plus one, so a stored 0 displays as 1.
        puzzleText = Positioner.Label(group, Generic.font_1_20, String.valueOf(PrefManager.getCurrentPuzzle() + 1), 200.0f, 60.0f, 615.0f - sideSize, 610.0f, 25.0f, Align.right, Color.WHITE);
        questionPuzzleText = Positioner.Label(group, Generic.font_1_20, String.valueOf(PrefManager.getCurrentQuestionPuzzle() + 1), 200.0f, 60.0f, 615.0f - sideSize, 670.0f, 25.0f, Align.right, Color.WHITE);

        // Sets the scale pivot used by the open and close animations in openInfo(boolean).
        group.setOrigin(Positioner.getScaledX(500.0f), Positioner.getScaledY(500.0f));
        group.setVisible(false);


        // Lets the back action close the card the same way a tap on the mask does.
        Back.register(INFO_BACK_STRING, new Runnable() {
            @Override
            public void run() {
                openInfo(false);
            }
        });
    }

    /**
     * Fills the card entirely from local preferences, with no network call.
     */
    public static void openMyInfo() {
        init(Main.infoGroup);
        // Bumping the counter makes any reply still pending for another player's card fail its
        // token check, so it cannot overwrite these local values.
        openedCards++;

        int achPoint = PrefManager.getAchPoint();

        pointText.setText(String.valueOf(PrefManager.getPoint()));
        achPointText.setText(String.valueOf(achPoint));
        diamondText.setText(String.valueOf(PrefManager.getDiamond()));
        onlineText.setText(String.valueOf(PrefManager.getOnlineWin()) + "/" + String.valueOf(PrefManager.getOnlinePlay()));
        hintText.setText(String.valueOf(PrefManager.getHint()));
        // Uses getCurrentPuzzleForInfo, whereas init uses getCurrentPuzzle.
        puzzleText.setText(String.valueOf(PrefManager.getCurrentPuzzleForInfo() + 1));
        questionPuzzleText.setText(String.valueOf(PrefManager.getCurrentQuestionPuzzle() + 1));
        infoUsernameText.setText(PrefManager.getUsername());
        // Uses the rank index MainMenu keeps, whereas the other-player path works the rank out
        // from achievement points.
        infoRankImage.setImage(Generic.rankTexturesSmall[MainMenu.myCurrentRank]);

        openInfo(true);
    }

    /**
     * Shows the name and rank at once, blanks the stat labels, then asks the server for the rest.
     */
    public static void openInfo(int userID, String username, int achPoint) {
        init(Main.infoGroup);

        pointText.setText("");
        achPointText.setText("");
        diamondText.setText("");
        onlineText.setText("");
        hintText.setText("");
        puzzleText.setText("");
        questionPuzzleText.setText("");
        infoUsernameText.setText(username);
        // The level from getAchievementLevel is used directly as an index into rankTexturesSmall.
        int level = Achievements.getAchievementLevel(achPoint);
        infoRankImage.setImage(Generic.rankTexturesSmall[level]);

        openInfo(true);
        // Captured after openInfo(true) as a final copy, so the callbacks can compare it with the
        // counter when they run.
        final int card = ++openedCards;

        HashMap<String, String> parameters = new HashMap<String, String>();
        parameters.put("p1", Misc.EncodeID(1000));
        parameters.put("p2", Misc.EncodeID(userID));

        NetCaller.call(new NetInfo("http://api.example/word/word.aspx", parameters, 5.0f) {
            @Override
            public void onSuccess(Net.HttpResponse httpResponse) {
                // The reply is split on ";;;" and needs at least 11 fields, because index 10 is
                // the highest one read, plus a leading "OK". Any other reply leaves the labels
                // blank.
                final String[] res = httpResponse.getResultAsString().split(";;;");
                if (res.length >= 11 && res[0].equals("OK")) {
                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            // Drops the reply if another card was opened since this request.
                            if (card != openedCards) return;
                            Info.pointText.setText(res[2]);
                            Info.achPointText.setText(res[3]);
                            Info.diamondText.setText(res[4]);
                            // Field 7 is shown before the slash and field 6 after it.
                            Info.onlineText.setText(res[7] + "/" + res[6]);
                            Info.hintText.setText(res[5]);
                            Info.puzzleText.setText(res[8]);
                            Info.questionPuzzleText.setText(res[10]);
                        }
                    });
                }
            }

            @Override
            public void onFail() {
                // libGDX network callbacks do not run on the render thread, so label changes are
                // posted to it.
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        if (card != openedCards) return;
                        Info.pointText.setText("---");
                        Info.achPointText.setText("---");
                        Info.diamondText.setText("---");
                        Info.onlineText.setText("---");
                        Info.hintText.setText("---");
                        Info.puzzleText.setText("---");
                        Info.questionPuzzleText.setText("---");
                    }
                });
            }

            @Override
            public void onTimeout() {
                // A timeout shows the same "---" placeholders as a failure.
                onFail();
            }
        });
    }

    /**
     * Opening pushes the back key and grows the card from 0.1 to full scale over 0.3 s with a
     * bounce. Closing pops the key and shrinks the card.
     */
    public static void openInfo(boolean open) {
        init(Main.infoGroup);

        if (open) {
            Back.putBack(INFO_BACK_STRING);

            Main.infoGroup.setVisible(true);
            // The scale is reset to 0.1 before the grow action, so each opening starts small even
            // if the close animation was cut short.
            Main.infoGroup.setScale(0.1f);
            Main.infoGroup.addAction(Actions.sequence(Actions.scaleTo(1.0f, 1.0f, 0.3f, Interpolation.bounceOut), new Action() {
                @Override
                public boolean act(float delta) {
                    return true;
                }
            }));
        } else {
            Back.backHandled(INFO_BACK_STRING);

            // Visibility is turned off only after the 0.1 s shrink finishes, inside the sequence's
            // final action.
            Main.infoGroup.addAction(Actions.sequence(Actions.scaleTo(0.1f, 0.1f, 0.1f), new Action() {
                @Override
                public boolean act(float delta) {
                    Main.infoGroup.setVisible(false);
                    return true;
                }
            }));
        }
    }
}
