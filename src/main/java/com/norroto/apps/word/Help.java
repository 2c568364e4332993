/*
 * Shows a modal help card for one game topic, built once in Main.helpGroup by init and reused
 * afterwards. openHelp remembers a callback, marks the topic available in PrefManager, fills the
 * picture and text, and scales the group up from 0.1 with a bounce. The next arrow moves to the
 * topic PrefManager.findNextHelp picks. The background, the tick button and a back handler
 * registered under "help" all call closeHelp, which shrinks and hides the group and then posts the
 * stored callback. Topic pictures are loaded on first display and cached by id.
 */
package com.norroto.apps.word;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.norroto.apps.word.my.MyImage;
import com.norroto.apps.word.my.MyLabel;
import com.norroto.apps.word.my.Positioner;
import com.norroto.apps.word.my.PrefManager;

public class Help {
    public static String HELP_BACK_STRING="help";
    /**
     * Topic ids index helpStrings, helpImageStrings and helpTextures; HELP_LAST is 8, the array
     * length, and index 7 has no named constant here.
     */
    public static int HELP_ALL=0, HELP_DOUBLE = 1, HELP_GOLD = 2, HELP_CERTAIN = 3, HELP_QUESTION = 4, HELP_LAST = 8,
        HELP_ONLINE=5, HELP_QUESTIONPUZZLE=6;


    private static MyImage helpImage;
    private static MyImage nextImage;
    private static MyLabel[] helplabels = new MyLabel[2];
    /**
     * Starts at -1 in init so the first show always loads a topic; it also feeds findNextHelp when
     * the next arrow is tapped.
     */
    private static int lastDisplayed;

    /**
     * Filled lazily by show, so each topic picture is loaded at most once.
     */
    private static Texture[] helpTextures =new Texture[HELP_LAST];

    /**
     * Each entry is "title;;;body": show splits it so the title goes to helplabels[0] and the body
     * to helplabels[1].
     */
    private static String[] helpStrings={"Bulmaca;;;Konu başlığıyla ilgili kelimeyi bulun.",
    "İki Kelime;;;Artık bulmacada birden fazla kelime olabilir.\nOlmayabilir de.",
    "Altın Harf;;;İçinde altın harf olan kelimeyi zamanı dolup kaybolmadan bulun.",
    "Belli Harf;;;İlk ve son harfi belli olan kelimeyi zamanı dolup kaybolmadan bulun.\n\n Ama hangisi ilk hangisi son belli değil.",
    "Gizli Harf;;;İçindeki bir harfi gizli olan kelimeyi zamanı dolup kaybolmadan bulun.",
    "Karşılıklı Oyun;;;2 Konu Başlığı\n\n2 Kelime",
            "Bilmece;;;Kelimeyi Anlatımından\nÇıkarın ve Bulun",
            "Uzak Oyun;;;Rakipler bulmacaları farklı zamanlarda çözer. Daha kısa zamanda çözen kazanır."};

    private static String[] helpImageStrings={"helpall.png", "helpdouble.png", "helpgold.png", "helpcertain.png", "helpquestion.png",
            "helponline.png", "helpbilmece.png", "helpnewgame.png"};

    /**
     * Replaced on every openHelp and posted after the close animation ends.
     */
    private static Runnable afterRun =null;

    private  static boolean initialized=false;
    public static void init(Group helpGroup){
        // openHelp calls init every time, and this flag keeps the widgets and the Back
        // registration from being created twice.
        if(!initialized){
            initialized=true;
            lastDisplayed=-1;
            MyImage emptyImage=Positioner.Image(helpGroup, Generic.emptyTexture, 1000f, 1000f, 0, 0, Scaling.stretch);
            emptyImage.image.addListener(new ClickListener(){
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    closeHelp();
                }
            });

            Positioner.Image(helpGroup, Generic.orderTableTexture, 800, 800, 100, 100, Scaling.stretch);
            helplabels[0]= Positioner.Label(helpGroup, Generic.font_bold, "", 600, 50, 200, 550, 30, Align.top, Color.CYAN);

            helplabels[1]=Positioner.Label(helpGroup, Generic.font_bold, "", 700, 150, 150, 620, 20, Align.top, Color.WHITE, false);
            helplabels[1].label.setWrap(true);

            nextImage=Positioner.Image(helpGroup, "next.png", 100, 100, 750, 800, Scaling.fit);
            nextImage.image.addListener(new ClickListener(){
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    show(PrefManager.findNextHelp(lastDisplayed));
                }
            });

            MyImage okButton=Positioner.Image(helpGroup,Generic.tickTexture, 100, 100, 450, 800, Scaling.fit);
            okButton.image.addListener(new ClickListener(){
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    closeHelp();
                }
            });

            // Centres the group's origin so the scale animations grow from and shrink toward the
            // middle of the screen.
            helpGroup.setOrigin(Gdx.graphics.getWidth()/2, Gdx.graphics.getHeight()/2);

            // putBack in openHelp and backHandled in closeHelp work with this same key.
            Back.register(HELP_BACK_STRING, new Runnable() {
                @Override
                public void run() {
                    closeHelp();
                }
            });
        }
    }

    private static void show(int id){
        // Showing the topic already on screen does nothing, which avoids reloading its picture and
        // text.
        if(lastDisplayed!=id){
            lastDisplayed=id;

            if(helpTextures[id]==null){
                helpTextures[id]=new Texture(helpImageStrings[id]);
            }

            // The image actor is created on first use in Main.helpGroup, and later calls only swap
            // its texture.
            if(helpImage==null){
                helpImage=Positioner.Image(Main.helpGroup, helpTextures[id], 700, 400, 150, 120, Scaling.fit);
            }
            else{
                helpImage.setImage(helpTextures[id]);
            }

            String[] helpStr=helpStrings[id].split(";;;");
            for(int a=0; a<helpStr.length; a++){
                helplabels[a].setText(helpStr[a]);
            }
        }
    }

    public static void openHelp(int id, boolean afterpurhcase, Runnable afterRun){
        init(Main.helpGroup);

        Help.afterRun=afterRun;
        PrefManager.setHelpAvailable(id, true);
        show(id);

        // The next arrow is hidden when findNextHelp returns the same id, or when the help was
        // opened with afterpurhcase set.
        nextImage.image.setVisible(PrefManager.findNextHelp(id)!=id && !afterpurhcase);

        Back.putBack(HELP_BACK_STRING);
        Main.helpGroup.setVisible(true);
        // Starts at 0.1 scale and bounces to full size over 0.3 s; the trailing action does
        // nothing and returns true to finish at once.
        Main.helpGroup.setScale(0.1f);

        Main.helpGroup.addAction(Actions.sequence(Actions.scaleTo(1, 1, 0.3f, Interpolation.bounceOut), new Action() {
            @Override
            public boolean act(float delta) {
                return true;
            }
        }));

    }

    public static void closeHelp(){
        Back.backHandled(HELP_BACK_STRING);
        // Shrinks to 0.1 over 0.1 s, then hides the group and posts afterRun, so the callback runs
        // after the dialog is gone.
        Main.helpGroup.addAction(Actions.sequence(Actions.scaleTo(0.1f,0.1f,0.1f), new Action() {
            @Override
            public boolean act(float delta) {
                Main.helpGroup.setVisible(false);
                if(afterRun!=null){
                    Gdx.app.postRunnable(afterRun);
                }
                return true;
            }
        }));

    }
}
