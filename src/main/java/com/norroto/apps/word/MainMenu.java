/*
 * Builds the main menu into a given group and wires every button to the screen it opens, using
 * PrefManager for saved progress and settings. init lays the buttons out in Positioner's 0–1000
 * layout units, stores the sizes in static fields, and must run before any other method here,
 * since they read those fields and the actors it creates. The play and question-mode buttons share
 * the saved "playpress" counter that spaces interstitial ads. The promoted-app overlay in
 * wordWarsGroup is shown by showWordWarsAd and is also dismissed by the main-menu back handler.
 * The two warning badges are created lazily and then reused.
 */
package com.norroto.apps.word;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.Timer;
import com.norroto.apps.word.my.LabelImage;
import com.norroto.apps.word.my.MessageDialog;
import com.norroto.apps.word.my.Misc;
import com.norroto.apps.word.my.MyImage;
import com.norroto.apps.word.my.MyLabel;
import com.norroto.apps.word.my.PageTransition;
import com.norroto.apps.word.my.Positioner;
import com.norroto.apps.word.my.PrefManager;

public class MainMenu {

    public static MyImage wordWarsButton;
    public static MyImage wordWarsAd;
    public static MyLabel usernameText;
    public static MyImage myRankImage;
    public static MyImage playnowImage;
    public static boolean isRankChanged;
    public static int myCurrentRank;

    /**
     * Layout sizes and tops computed once in init; showWaitingWarning and showHintDiscountWarning
     * read them later to place their badges, so they are only correct after init has run.
     */
    public static float bigButtonWidth;
    public static float bigButtonHeight;
    public static float smallButtonWidth;
    public static float smallButtonHeight;
    public static float smallButtonTop;
    public static float smallButtonLeft;
    public static float smallButtonRight;
    public static float smallLowerButtonTop;
    public static float bigLowerButtonTop;
    public static float achButtonTop;
    public static MyImage hintDiscountWarningImage;
    public static MyImage waitingWarningImage;
    public static MyImage soundButtonImage;

    /**
     * Set the first time showWordWarsAd runs, so the ad texture is created once, on demand, and
     * not at startup.
     */
    private static boolean wordWarsImageLoaded;
    public static Group wordWarsGroup;
    public static MyImage wordWarsCancel;
    public static LabelImage pointInfo;
    public static LabelImage achInfo;
    public static LabelImage diamondInfo;


    /**
     * Creates every main-menu actor in a fixed order: actors added later sit above earlier ones,
     * so the invisible tap areas and the overlay group, added last, stay on top.
     */
    public static void init(Group grp){
        UserInfo.userInfoReadyToShow = false;

        Positioner.ImageMidPointAndHeight(grp,Generic.backTexture,1000,500,500, Scaling.fit);

        float yOffset = 25;
        Positioner.Image(grp,"namedash.png",1000, 100, 0, 20, Scaling.stretch).image.getColor().a =0.6f;
        usernameText = Positioner.Label(grp,Generic.font_1_20, PrefManager.getUsername(),750,50,125,20,40, Align.center,Color.WHITE);
        usernameText.label.setTouchable(Touchable.disabled);
        // Icons are sized as 40 units tall with a width of 40 * getScaledYX, which keeps them
        // square after scaling.
        float iconSize =  40 * Positioner.getScaledYX();
        Positioner.Image(grp,Generic.infoTexture,iconSize,40,1000 - 25 - iconSize, yOffset, Scaling.stretch).image.setTouchable(Touchable.disabled);
        isRankChanged = false;

        // The saved rank indexes the small rank textures directly, so it has to be a valid index
        // into Generic.rankTexturesSmall.
        myCurrentRank = Achievements.getMyRank();
        myRankImage = Positioner.Image(grp,Generic.rankTexturesSmall[myCurrentRank],iconSize,40,25, yOffset, Scaling.stretch);
        myRankImage.image.setTouchable(Touchable.disabled);


        // Invisible tap area two and a half icons wide over the top-right info icon; the icon
        // underneath has touch disabled, so taps on it reach this area.
        Positioner.Image(grp,Generic.emptyTexture,iconSize * 2.5f,100,1000- 2.5f * iconSize, 0, Scaling.stretch).image.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
               Info.openMyInfo();
                HelpChecker.disableHelp(HelpChecker.USER_INFO_HELP_CHECK);
            }
        });


        // Matching invisible tap area over the top-left rank icon, which opens the level view.
        Positioner.Image(grp,Generic.emptyTexture,iconSize * 2.5f,100,0, 0, Scaling.stretch).image.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                AchLevel.openLevel(null);
                HelpChecker.disableHelp(HelpChecker.ACH_LEVEL_HELP_CHECK);
            }
        });


        // Icon size for the three counters. Their icons and labels have touch disabled, so they
        // never catch taps meant for the actors around them.
        float scaledYX = 30 * Positioner.getScaledYX();

        pointInfo = new LabelImage(grp,300,40,350,80,Generic.font_1_20,25, Color.WHITE, Generic.pointTexture,scaledYX,30, Scaling.fit);
        pointInfo.setText(String.valueOf(PrefManager.getPoint()));
        pointInfo.image.image.setTouchable(Touchable.disabled);
        pointInfo.label.label.setTouchable(Touchable.disabled);

        achInfo = new LabelImage(grp,300,40,0,80,Generic.font_1_20,25, Color.WHITE, Generic.achievementIcon,scaledYX,30, Scaling.fit);
        achInfo.setText(String.valueOf(PrefManager.getAchPoint()));
        achInfo.image.image.setTouchable(Touchable.disabled);
        achInfo.label.label.setTouchable(Touchable.disabled);

        diamondInfo = new LabelImage(grp,300,40,700,80,Generic.font_1_20,25, Color.WHITE, Generic.diamondTexture,scaledYX,30, Scaling.fit);
        diamondInfo.setText(String.valueOf(PrefManager.getDiamond()));
        diamondInfo.image.image.setTouchable(Touchable.disabled);
        diamondInfo.label.label.setTouchable(Touchable.disabled);


        // This texture is loaded first because its aspect ratio sets the size of every big and
        // small button below.
        Texture achButtonTexture = new Texture("achbutton.png");



        achButtonTop = 180;
        bigButtonHeight = 120f;

        // Width follows from a fixed height of 120 and the texture ratio; past 320 the width is
        // capped and the height is derived back. Example: if ratio * getScaledYX is 3, the width
        // would be 360, so it becomes 320 and the height becomes 320 / 3 ≈ 106.7.
        float ratio = Misc.getTextureRatio(achButtonTexture);
        bigButtonWidth = bigButtonHeight * Positioner.getScaledYX() * ratio;

        if(bigButtonWidth > 320){
            bigButtonWidth = 320;
            bigButtonHeight = (bigButtonWidth / (ratio * Positioner.getScaledYX()));

        }

        // The lower pair of big buttons starts right where the online button ends (for example 180
        // + 120 = 300), and condidateBigHeight (300 + 120 = 420) is where the play button begins.
        bigLowerButtonTop = achButtonTop + bigButtonHeight * 4/4;

        float condidateBigHeight = (bigLowerButtonTop + bigButtonHeight);

        // height of the play button placed between the big and the small buttons
        float ratio2 = 1.5f * 44/49f;
        float condidateSmallHeight = bigButtonWidth * ratio2 / Positioner.getScaledYX();

        smallButtonWidth = bigButtonWidth * 0.75f;
        smallButtonHeight = bigButtonHeight * 0.75f;
        // Because condidateSmallHeight equals the play button height computed further down, the
        // small buttons start right below the play button. The second small row starts a quarter
        // of a button height lower than a plain stack would put it.
        smallButtonTop = condidateBigHeight + condidateSmallHeight;
        smallLowerButtonTop = smallButtonTop + smallButtonHeight * 5/4;

        float labelBigWidth = bigButtonWidth * 1.0f;
        float labelSmallWidth = labelBigWidth * 0.75f;

        // Centers a small button under the left big button: the left column spans 500 - 1.5 * bigW
        // to 500 - bigW / 2, so this works out to 500 - bigW - smallW / 2.
        smallButtonLeft = 500 - bigButtonWidth/2 - (bigButtonWidth - smallButtonWidth)/2 - smallButtonWidth;
        // Positioner y grows downward here: these captions sit 16 + 3 units above the lower big
        // buttons, while the small-button captions go 3 units below their buttons. Each x is the
        // column center minus half the label width.
        Positioner.Label(grp,Generic.font_bold,"BAŞARILARIM",labelBigWidth, 16,500 - bigButtonWidth/2 - (bigButtonWidth + labelBigWidth)/2, bigLowerButtonTop - 16 - 3,16, Align.center,Color.WHITE);
        Positioner.Label(grp,Generic.font_bold,"SIRALAMA",labelBigWidth, 16,500 + bigButtonWidth/2 + (bigButtonWidth - labelBigWidth)/2, bigLowerButtonTop - 16 - 3,16,Align.center,Color.WHITE);


        Group stackGroup = new Group();
        // The online button's caption goes in its own group so it can pulse around its center; the
        // origin is set only after the label is added, when the group size is known.
        Positioner.setPositionGroup(stackGroup,labelBigWidth,16,500- labelBigWidth/2,achButtonTop - 16 - 3);
        Positioner.Label(stackGroup,Generic.font_bold,"KARŞILIKLI",labelBigWidth, 16,0, 1000 - 16,16, Align.center, Misc.orangeColor);
        grp.addActor(stackGroup);
        stackGroup.setOrigin(stackGroup.getWidth()/2, stackGroup.getHeight()/2);

        // One second up to 105 %, one second down to 95 %, repeated forever.
        SequenceAction zoomAction = Actions.sequence(Actions.scaleTo(1.05f,1.05f,1.0f,Interpolation.sineOut),
                Actions.scaleTo(0.95f,0.95f,1.0f,Interpolation.sineOut));
        stackGroup.addAction(Actions.forever(zoomAction));


        Positioner.Label(grp,Generic.font_bold,"MARKET",labelSmallWidth, 12,smallButtonLeft + (smallButtonWidth - labelSmallWidth)/2, smallButtonTop + smallButtonHeight + 3,12,Align.center,Color.WHITE);
        Positioner.Label(grp,Generic.font_bold,"PAYLAŞ",labelSmallWidth, 12,500 + bigButtonWidth/2 + (bigButtonWidth - smallButtonWidth)/2 + (smallButtonWidth - labelSmallWidth)/2, smallButtonTop + smallButtonHeight + 3,12,Align.center,Color.WHITE);



        // Opening a page first registers the page's back key and re-enables back after 1.5 s, then
        // slides mainGroup out for the target group; the question-mode path uses the same order.
        Positioner.Image(grp,"onlinebutton.png",bigButtonWidth,bigButtonHeight, 500 - bigButtonWidth / 2,achButtonTop, Scaling.stretch).image.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Back.putBack(Online.ONLINE_BACK_STRING);
                Back.enableBackAfter(1.5f);
                PageTransition.transtion(Main.mainGroup,Main.onlineGroup,0.5f,0.3f,null);
                HelpChecker.disableHelp(HelpChecker.ONLINE_BUTTON_HELP_CHECK);
            }
        });

        Positioner.Image(grp,achButtonTexture,bigButtonWidth,bigButtonHeight, 500 - bigButtonWidth / 2 - bigButtonWidth, bigLowerButtonTop, Scaling.stretch).image.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Achievements.openAchievements();
                HelpChecker.disableHelp(HelpChecker.ACH_BUTTON_HELP_CHECK);
            }
        });


        Positioner.Image(grp,"orderbutton.png",bigButtonWidth,bigButtonHeight, 500 + bigButtonWidth / 2, bigLowerButtonTop, Scaling.stretch).image.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                TopList.openTopList();
                HelpChecker.disableHelp(HelpChecker.TOPLIST_BUTTON_HELP_CHECK);
            }
        });

        // The play button is one and a half big buttons wide, and its height keeps the 44:49 shape
        // after scaling. It is placed at condidateBigHeight, between the big and the small rows.
        float playButtonWidth = bigButtonWidth * 1.5f;
        float playButtonHeight = playButtonWidth / Positioner.getScaledYX() ;

         playButtonHeight *=   44/49f;

        // moveTo works in bottom-up stage coordinates, so the top-measured position is flipped
        // (1000 - top - height) and then scaled before it is used as the bobbing anchor.
        float playButtonTop = 1000 - (condidateBigHeight + playButtonHeight);

        float playButtonLeft = 500 - playButtonWidth/2;

        final float finalPlayButtonX = Positioner.getScaledX(playButtonLeft);
        final float finalPlayButtonY = Positioner.getScaledY(playButtonTop);
        // Bobbing amplitude: 7 layout units, converted to stage pixels.
        final float smallAdjust = Positioner.getScaledY(7);
       final MyImage playButtonImage =  Positioner.Image(grp,"playbutton.png",playButtonWidth, playButtonHeight, playButtonLeft, condidateBigHeight, Scaling.stretch);
       playButtonImage.image.addListener(new ClickListener(){
           @Override
           public void clicked(InputEvent event, float x, float y) {
               Back.putBack(Gamer.GAME_BACK_STRING);
               Back.enableBackAfter(1.5f);
               PageTransition.transtion(Main.mainGroup, Main.gameGroup, 0.5f, 0.3f, new Runnable() {
                   @Override
                   public void run() {
                       // Only with ads present: the counter goes 0→1→2→3 on the first three game
                       // starts, and on the fourth it shows an interstitial and resets to 0. The
                       // question-mode path updates the same key, so both kinds of start count
                       // toward one cycle.
                       if(PrefManager.isAdsPresent()){
                           int playPress = PrefManager.GetPrefInt("playpress",0);
                           if(playPress >= 3){
                               Main.adsController.showInterstital();
                               PrefManager.SetPrefInt("playpress",0);
                           }else{
                               playPress++;
                               PrefManager.SetPrefInt("playpress",playPress);
                           }
                       }
                       Gamer.startGame();
                   }
               });
           }
       });

        // Runs the animation from the render loop instead of inside init. It first eases up by
        // smallAdjust, then loops down through the anchor to -smallAdjust and back up, two seconds
        // per cycle.
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                playButtonImage.image.addAction(
                        Actions.sequence(Actions.moveTo(finalPlayButtonX,finalPlayButtonY +smallAdjust, 0.5f,Interpolation.sineOut),
                        Actions.forever(Actions.sequence(
                                Actions.moveTo(finalPlayButtonX, finalPlayButtonY, 0.5f, Interpolation.sineIn),
                                Actions.moveTo(finalPlayButtonX,finalPlayButtonY -smallAdjust, 0.5f,Interpolation.sineOut),
                                Actions.moveTo(finalPlayButtonX, finalPlayButtonY, 0.5f, Interpolation.sineIn),
                                Actions.moveTo(finalPlayButtonX,finalPlayButtonY +smallAdjust, 0.5f,Interpolation.sineOut))))
                        );
            }
        });

        Positioner.Image(grp,"storebutton.png",smallButtonWidth,smallButtonHeight, smallButtonLeft, smallButtonTop, Scaling.stretch).image.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Store.openStore(null);
                HelpChecker.disableHelp(HelpChecker.STORE_BUTTON_HELP_CHECK);
            }
        });

        // Mirror of smallButtonLeft: 500 + bigW - smallW / 2 centers the right small button under
        // the right big column.
        smallButtonRight = 500 + bigButtonWidth/2 + (bigButtonWidth - smallButtonWidth)/2;
        Positioner.Image(grp,"sharebutton.png",smallButtonWidth,smallButtonHeight, smallButtonRight, smallButtonTop, Scaling.stretch).image.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                HelpChecker.disableHelp(HelpChecker.SHARE_BUTTON_HELP_CHECK);
                Others.openOthers();
            }
        });

        // The question-mode button is bottom-aligned with the second small row: its top is that
        // row's bottom minus the big button height.
        Positioner.Image(grp,"questionmode.png",bigButtonWidth,bigButtonHeight, 500 - bigButtonWidth/2, smallLowerButtonTop + smallButtonHeight - bigButtonHeight, Scaling.stretch).image.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                openQuestionGame();
            }
        });


        // The question-mode caption pulses in the same way as the online caption. Here the origin
        // is set before the group is added to grp, which needs only the label already being inside
        // the group.
        Group stackQuestionGroup = new Group();
        Positioner.setPositionGroup(stackQuestionGroup,labelBigWidth,16,500- bigButtonWidth/2,smallLowerButtonTop + smallButtonHeight + 3);
        Positioner.Label(stackQuestionGroup,Generic.font_bold,"BİLMECE",labelBigWidth, 16,0, 1000 - 16,16, Align.center, Misc.orangeColor);
        stackQuestionGroup.setOrigin(stackQuestionGroup.getWidth()/2, stackQuestionGroup.getHeight()/2);

        SequenceAction zoomActionQuestion = Actions.sequence(Actions.scaleTo(1.05f,1.05f,1.0f,Interpolation.sineOut),
                Actions.scaleTo(0.95f,0.95f,1.0f,Interpolation.sineOut));
        stackQuestionGroup.addAction(Actions.forever(zoomActionQuestion));
        grp.addActor(stackQuestionGroup);
        // The four corner icons share one size, 80 % of the small button height, and one top, so
        // they line up along the bottom row.
        float likeLabelSize = smallButtonHeight * 0.8f;
        float likeWidth = likeLabelSize * Positioner.getScaledYX();
        Positioner.Image(grp,Generic.getTexture("likebutton.png"),likeWidth,likeLabelSize,30, smallLowerButtonTop + 16 + smallButtonHeight - likeLabelSize * 0.825f, Scaling.stretch).image.addListener(new ClickListener(){
            public void clicked(InputEvent event, float x, float y) {
                // Desktop and Android open the same store listing; iOS opens its own listing, and
                // any other platform type does nothing.
                switch(Gdx.app.getType()){


                    case Desktop:
                        Gdx.net.openURI("https://play.google.com/store/apps/details?id=com.norroto.apps.word");
                        break;
                    case Android:
                        Gdx.net.openURI("https://play.google.com/store/apps/details?id=com.norroto.apps.word");
                        break;
                    case iOS:
                        Gdx.net.openURI("https://itunes.apple.com/us/app/cracky-words/id1260191853");
                        break;
                    default:
                        break;
                }
            }
        });


        // The first texture comes from the saved sound setting, so the icon matches the setting on
        // start.
        soundButtonImage = Positioner.Image(grp,PrefManager.getSound() ? Generic.soundOnTexture : Generic.soundOffTexture,likeWidth,likeLabelSize,1000 - 30 - likeWidth, smallLowerButtonTop + 16 + smallButtonHeight - likeLabelSize * 0.825f, Scaling.stretch);

        soundButtonImage.image.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                    // toggleSound returns the new state. The bubble sound plays only when turning
                    // sound on, so muting is silent.
                    boolean isSound = PrefManager.toggleSound();
                    MainMenu.soundButtonImage.setImage(isSound ? Generic.soundOnTexture : Generic.soundOffTexture);
                    if(isSound){
                        Generic.playBubble();
                    }
            }
        });


        Positioner.Image(grp,Generic.getTexture("mailbutton.png"),likeWidth,likeLabelSize, likeWidth * 1.2f + 30, smallLowerButtonTop + 16 + smallButtonHeight - likeLabelSize * 0.825f, Scaling.stretch).image.addListener(new ClickListener(){
                public void clicked(InputEvent event, float x, float y) {
                    Main.adsController.sendEmail();
                }
            });

        // A rename is offered only while the saved "namechanged" flag is 0; otherwise a message is
        // shown.
        Positioner.Image(grp,Generic.getTexture("pen.png"),likeWidth,likeLabelSize,1000 - likeWidth * 2.2f - 30, smallLowerButtonTop + 16 + smallButtonHeight - likeLabelSize * 0.825f, Scaling.stretch).image.addListener(new ClickListener(){
            public void clicked(InputEvent event, float x, float y) {
                int nameChanged = PrefManager.GetPrefInt("namechanged",0);
                if(nameChanged == 0){
                    NameChange.openNameChange();
                }else{
                    MessageDialog.showMessage("Sadece 1 kere isim değiştirebilirsiniz");
                }
            }
        });



        // Back-key handler for the menu. If the overlay is open, back only hides it and registers
        // "mainmenu" again so the next back press reaches this handler once more; otherwise back
        // disposes resources, halts the ads controller and exits.
        Back.register("mainmenu", new Runnable(){
            @Override
            public void run() {
                if(wordWarsGroup.isVisible()){
                    wordWarsGroup.setVisible(false);
                    Back.putBack("mainmenu");
                }else{
                    Main.disposeAll();
                    Main.adsController.haltApplication();
                    Gdx.app.exit();

                }
            }
        });
        Back.putBack("mainmenu");

        // checkForDiscount runs before "discountstart" is read, so the check sees the updated
        // value. With no discount started and the player past puzzle 30, the store button gets its
        // warning badge. smallButtonLeft and smallButtonTop are already set at this point.
        PrefManager.checkForDiscount();

        if(PrefManager.GetPrefInt("discountstart",0) == 0){
            int currentPuzzle = PrefManager.getCurrentPuzzle();
            if(currentPuzzle > 30){
                showHintDiscountWarning(true);
            }
        }


        //WORD WARS
        wordWarsButton = Positioner.Image(grp,new Texture("wordwars.png"),50 * Positioner.getScaledYX(),50, 30,140, Scaling.stretch);
        wordWarsButton.image.setOrigin(Align.center);

        wordWarsButton.setVisible(false);
        // A larger invisible tap area around the hidden button. It stays touchable, so it opens
        // the ad only while the button image is visible.
        Positioner.Image(grp,Generic.emptyTexture,60 + 50 * Positioner.getScaledYX(),80,0,120, Scaling.stretch,new Runnable() {
            @Override
            public void run() {
                if(wordWarsButton.image.isVisible()){
                    showWordWarsAd();
                }

            }
        });


        // The overlay starts with a full-screen empty image, which covers the menu while the
        // overlay is visible.
        wordWarsGroup = new Group();
        Positioner.Image(wordWarsGroup,Generic.emptyTexture,1000,1000,0,0, Scaling.stretch);

        // fit a 9:16 ad image, capped at 850 high or 900 wide
        float newHeight = 900 / (Positioner.getScaledYX() * (9/16f));
        float newWidth;

        // Fits the ad at 900 wide unless that would be taller than 850. Example: with getScaledYX
        // = 1 the height would be 900 / 0.5625 = 1600, so it becomes 850 high and 850 * 0.5625 ≈
        // 478 wide; with getScaledYX = 2 the height is 800 and the width stays 900. It is centered
        // at (500, 475).
        if(newHeight  > 850){
            newWidth = Positioner.getScaledYX() * 850 * (9/16f);
            newHeight = 850;
        }else{
            newWidth = 900;
        }


        // Tapping the ad opens the store page that matches the platform (any platform other than
        // iOS gets the Android listing) and then hides the overlay.
        wordWarsAd = Positioner.Image(wordWarsGroup,Generic.emptyTexture,newWidth,newHeight,500 - newWidth/2,475 - newHeight/2, Scaling.stretch, new Runnable() {
            @Override
            public void run() {
                if(Gdx.app.getType() == Application.ApplicationType.Android){
                    Gdx.net.openURI("https://play.google.com/store/apps/details?id=com.unicode.games.puzzle.wordwars");
                }else if(Gdx.app.getType() == Application.ApplicationType.iOS){
                    Gdx.net.openURI("https://itunes.apple.com/us/app/word-wars-online/id1153413940");
                }else{
                    Gdx.net.openURI("https://play.google.com/store/apps/details?id=com.unicode.games.puzzle.wordwars");
                }
                wordWarsGroup.setVisible(false);
            }

        });
        float cancelWidth = 80 * Positioner.getScaledYX();
        // The cancel button goes in the ad's top-right corner: its right edge is the ad's right
        // edge, and its top is the ad's top.
        wordWarsCancel = Positioner.Image(wordWarsGroup, Generic.cancelTexture,cancelWidth, 80 , 500 + newWidth/2 - cancelWidth, 475 - newHeight/2, Scaling.stretch, new Runnable() {
            @Override
            public void run() {
                wordWarsGroup.setVisible(false);
            }
        });

        // Hidden until showWordWarsAd is called.
        wordWarsGroup.setVisible(false);

        grp.addActor(wordWarsGroup);


    }

    /**
     * Pops the button in from scale 0 to 0.9 with a bounce in 0.3 s, waits a second, then pulses
     * between 1.1 and 0.9 forever. The image origin was set to center in init, so the scaling
     * stays centered.
     */
    public static void showWordWarsButton(){
        wordWarsButton.setVisible(true);
        wordWarsButton.image.setScale(0);
        wordWarsButton.image.addAction(Actions.sequence(Actions.scaleTo(0.9f,0.9f,0.3f, Interpolation.bounceOut),
                Actions.delay(1),
                Actions.forever(Actions.sequence(
                        Actions.scaleTo(1.1f,1.1f,1, Interpolation.sineOut),
                        Actions.scaleTo(0.9f,0.9f,1, Interpolation.sineOut)))

        ));
    }
    public static void showWordWarsAd(){
        // First call only: loads the ad texture into the placeholder image.
        if(!wordWarsImageLoaded){
            wordWarsImageLoaded = true;
            wordWarsAd.setImage( new Texture("wordwarsad.png"));
        }
        wordWarsGroup.setVisible(true);
    }

    /**
     * Shows the button only when the app is not installed and the button is not already visible,
     * so the pop-in animation is not restarted; once the app is installed the button is hidden.
     */
    public static void checkForWordWars(){
        boolean installed = Main.adsController.appInstalled("com.unicode.games.puzzle.wordwars");
        if(!installed && !wordWarsButton.image.isVisible()){
            showWordWarsButton();
        }else if(installed){
            wordWarsButton.setVisible(false);
        }
    }


    /**
     * Creates the badge on first call at the online button's top-left corner (10 units in) with a
     * pulsing animation, then only toggles its visibility. It reads init's layout fields, so init
     * must run first.
     */
    public static void showWaitingWarning(boolean toShow){
        if(waitingWarningImage == null){
            float warningWidth = 35 * Positioner.getScaledYX();
            waitingWarningImage =  Positioner.Image(Main.mainGroup,Generic.warningTexture,warningWidth, 35 ,500 - bigButtonWidth/2 + 10, achButtonTop + 10, Scaling.fit);
            waitingWarningImage.image.setOrigin(Positioner.getScaledX(warningWidth /2),Positioner.getScaledY(35/2f ));
            waitingWarningImage.image.addAction(Actions.forever(Actions.sequence(
                    Actions.scaleTo(1.1f, 1.1f, 0.5f,Interpolation.sineOut),
                    Actions.scaleTo(0.9f, 0.9f, 0.5f,Interpolation.sineOut))));

            waitingWarningImage.image.setVisible(false);
        }

        waitingWarningImage.setVisible(toShow);
    }
    /**
     * Same lazy creation, placed at the store button's top-left. On later calls, showing adds the
     * pulse again and hiding clears all of the image's actions, since only the create path adds
     * the pulse.
     */
    public static void showHintDiscountWarning(boolean toShow){
        if(hintDiscountWarningImage == null){
            float warningWidth = 35 * Positioner.getScaledYX();
            hintDiscountWarningImage =  Positioner.Image(Main.mainGroup,Generic.warningTexture,warningWidth, 35 ,smallButtonLeft, smallButtonTop + 3, Scaling.fit);
            hintDiscountWarningImage.image.setOrigin(Positioner.getScaledX(warningWidth /2),Positioner.getScaledY(35/2f ));
            hintDiscountWarningImage.image.addAction(Actions.forever(Actions.sequence(
                    Actions.scaleTo(1.1f, 1.1f, 0.5f,Interpolation.sineOut),
                    Actions.scaleTo(0.9f, 0.9f, 0.5f,Interpolation.sineOut))));

            hintDiscountWarningImage.image.setVisible(false);
        }else{
            if(toShow){
                hintDiscountWarningImage.image.addAction(Actions.forever(Actions.sequence(
                        Actions.scaleTo(1.1f, 1.1f, 0.5f,Interpolation.sineOut),
                        Actions.scaleTo(0.9f, 0.9f, 0.5f,Interpolation.sineOut))));
            }else{
                hintDiscountWarningImage.image.clearActions();
            }
        }

        hintDiscountWarningImage.setVisible(toShow);
    }


    /**
     * Waits 0.1 s before checking for help hints. The question-mode hint is tried at most once,
     * because its pref flag is set before checkForHelp runs, and only from puzzle 100 while no
     * question puzzle has been solved. The online-button hint is tried past puzzle 60 only when
     * the first hint did not open.
     */
    public static void menuOpened() {

        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                //HELP CHECKING
                int currentPuzzle = PrefManager.getCurrentPuzzle();
                boolean helpOpen = false;


                if(currentPuzzle >= 100){
                    if(PrefManager.getCurrentQuestionPuzzle() == 0){
                        if(PrefManager.GetPrefInt("questionmainhelp",0) == 0){
                            PrefManager.SetPrefInt("questionmainhelp",1);
                            helpOpen = HelpChecker.checkForHelp(HelpChecker.OTHER_BUTTON_HELP_CHECK);
                        }
                    }
                }

                if(currentPuzzle > 60 && !helpOpen){
                    HelpChecker.checkForHelp(HelpChecker.ONLINE_BUTTON_HELP_CHECK);
                }
            }
        }, 0.1f);


    }

    /**
     * Question mode is locked until 60 puzzles are solved. While question puzzles remain, it
     * starts a question game through the same back registration, transition and ad counter as the
     * play button; once all are solved, it opens Last instead.
     */
    public static void openQuestionGame(){
        int currentPuzzle = PrefManager.getCurrentPuzzle();

        if(currentPuzzle < 60){
            MessageDialog.showMessage("Lütfen İlk 60 Bulmacayı Çözün");
        }else{
            int currentQuestion = PrefManager.getCurrentQuestionPuzzle();
            if(currentQuestion < Questions.getLength()){
                Back.putBack(Gamer.GAME_BACK_STRING);
                Back.enableBackAfter(1.5f);
                PageTransition.transtion(Main.mainGroup, Main.gameGroup, 0.5f, 0.3f, new Runnable() {
                    @Override
                    public void run() {
                        if(PrefManager.isAdsPresent()){
                            int playPress = PrefManager.GetPrefInt("playpress",0);
                            if(playPress >= 3){
                                Main.adsController.showInterstital();
                                PrefManager.SetPrefInt("playpress",0);
                            }else{
                                playPress++;
                                PrefManager.SetPrefInt("playpress",playPress);
                            }
                        }


                        Gamer.startQuestionGame();
                    }
                });


            }else{
                Last.openLast(null);
            }
        }
    }
}
