/*
 * Acts as the libGDX Screen that builds the whole scene2d stage. The constructor creates the stage
 * and the splash image, loads the fonts, starts the network checks and calls initAll. initAll
 * creates each screen's Group, adds them to the stage in a fixed order, hides most of them and
 * schedules the ad tasks. render acts and draws the stage each frame. Once initFinished is set, it
 * starts the splash fade, which reveals either the first-time screen or the main menu, polls the
 * back key and forwards touch to Gamer. The public static groups are shared with the other screen
 * classes.
 */
package com.norroto.apps.word;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.Timer;
import com.badlogic.gdx.utils.viewport.ScreenViewport;
import com.norroto.apps.word.my.AdManager;
import com.norroto.apps.word.my.MessageDialog;
import com.norroto.apps.word.my.Misc;
import com.norroto.apps.word.my.MyImage;
import com.norroto.apps.word.my.NetCaller;
import com.norroto.apps.word.my.NetInfo;
import com.norroto.apps.word.my.PageTransition;
import com.norroto.apps.word.my.Positioner;
import com.norroto.apps.word.my.PrefManager;
import com.norroto.apps.word.my.Wait;

import java.util.HashMap;

public class Main implements Screen {
	private boolean firstRender = false;
	public static Stage stage;
	public static Group backGroup;
	public static Group mainGroup;
	public static Group gameGroup;
	public static Group achievementsGroup;
	public static Group onlineGroup;
	public static Group topListGroup;
	public static Group divsGroup;
	public static Group animGroup;
	public static Group firstTimeGroup;
	public static Group storeGroup;
	public static Group waitGroup;
	public static Group infoGroup;
	public static Group othersGroup;
	public static Group helpGroup;
	public static Group crackyGroup;
	public static Group achLevelGroup;
	public static Group helperGroup;
	public static Group crackyInfoGroup;
	public static Group lastGroup;
	public static Group nameChangeGroup;
	public static MyImage splashImage;
	private static boolean initFinished = false;
	private static boolean openFirstTime=false;
	private boolean backKeyPressed = false;
	public static AdsController adsController;
	private static int videoReward;

	public Main() {
		// With a ScreenViewport, one world unit equals one pixel.
		stage = new Stage(new ScreenViewport());
		Gdx.input.setInputProcessor(stage);
		// Catching the back key keeps the system from acting on it, so render can poll Keys.BACK
		// itself.
		Gdx.input.setCatchBackKey(true);
		
		// animGroup is added before every other group, so the splash sits underneath them until
		// startAnimation hides it.
		animGroup = new Group();
		stage.addActor(animGroup);
		splashImage = Positioner.ImageMidPointAndHeight(animGroup, Generic.splashScreenTexture, 1000f, 500f,500,Scaling.fit);
		splashImage.image.getColor().a=1f;
		
		Generic.font_1_20 = Misc.generateFont(128, "helvetica.otf");
		Generic.font_bold = Misc.generateFont(128, "Akrobat.otf");
		Generic.font_prize = Misc.generateFont(128, "abaku.ttf");
		
		// Lets render start the splash animation exactly once.
		firstRender = true;
		
		PrefManager.backupFilesToPref();
		checkForAdPercentage();
		
		initAll();
		
		// The task first runs after 2 s and then repeats every 3 s. checkTokenToServer returns
		// early once storepush is nonzero, which happens only after the server has replied OK.
		if (PrefManager.GetPrefInt("storepush",0)==0){
			Timer.schedule(new Timer.Task(){
		        @Override
		        public void run() {
		        	checkTokenToServer();
		        }
		    }, 2f,3f);
		}
		checkForModifiedPuzzles();
	
	}
	
	/**
	 * Sends nothing while the user id is negative, while the token is already stored, or while the
	 * ads controller reports "none" as its user id.
	 */
	private void checkTokenToServer(){
		if (PrefManager.getUserID()<0 ||
				PrefManager.GetPrefInt("storepush",0)!=0)
			return;
		
		String userID = adsController.getUserID();
		if (userID.equals("none"))
			return;
		
		storePush(adsController.getToken()  , userID);
		
	}
	
	/**
	 * Posts the encoded constant, the encoded user id, the token and the given id as p1 to p4,
	 * with a 3 s timeout. Only a body of exactly "OK" sets storepush to 1. Failure and timeout do
	 * nothing, so the repeating timer tries again.
	 */
	private void storePush(String tokenID,String userIDFromFunc){
		HashMap<String, String> parameters = new HashMap<String, String>();
		
		parameters.put("p1", Misc.EncodeID(2000));
		parameters.put("p2", Misc.EncodeID(PrefManager.getUserID()));
		
		parameters.put("p3",tokenID);
		parameters.put("p4",userIDFromFunc);
		
		NetInfo netInfo = new NetInfo("https://tracker.example/word/word.aspx",
				parameters, 3f){
					@Override
					public void onSuccess(Net.HttpResponse httpResponse) {
						if (httpResponse.getResultAsString().equals("OK"))
							PrefManager.SetPrefInt("storepush", 1);
					}
					public void onFail(){}
					public void onTimeout(){}
					
				};
		
		NetCaller.call(netInfo);
	}

	private void initAll() {
		backGroup = new Group();
		mainGroup = new Group();
		gameGroup = new Group();
		achievementsGroup = new Group();
		onlineGroup = new Group();
		topListGroup = new Group();
		divsGroup = new Group();
		firstTimeGroup = new Group();
		storeGroup = new Group();
		waitGroup = new Group();
		infoGroup = new Group();
		othersGroup = new Group();
		helpGroup = new Group();
		crackyGroup = new Group();
		achLevelGroup = new Group();
		helperGroup = new Group();
		crackyInfoGroup = new Group();
		lastGroup = new Group();
		nameChangeGroup = new Group();
		
		// The banner is loaded but hidden here; startAnimation shows it only once the main menu
		// appears.
		if (PrefManager.isAdsPresent()){ 
			adsController.loadInterstital();
			adsController.loadBannerAd();
			adsController.hideBannerAd();
		}

		Generic.load();
		Back.init();
		MessageDialog.initDialog();

		// Only decides which screen to reveal; startAnimation reads openFirstTime after the splash
		// fade.
		if (PrefManager.isUserEmpty()){
			FirstTime.init(firstTimeGroup);
			openFirstTime = true;
		}
		else{
			openFirstTime = false;
			UserInfo.getUserInfo(false);
		}
		
		MainMenu.init(mainGroup);
		Gamer.init(gameGroup);
		Achievements.init(achievementsGroup);
		Online.init(onlineGroup);
		
		// Actors added later are drawn on top. The dialog, page dividers and wait overlay go last
		// so they cover every screen.
		stage.addActor(backGroup);
		stage.addActor(mainGroup);
		stage.addActor(firstTimeGroup);
		stage.addActor(nameChangeGroup);
		stage.addActor(achievementsGroup);
		stage.addActor(topListGroup);
		stage.addActor(infoGroup);
		stage.addActor(othersGroup);
		stage.addActor(gameGroup);
		stage.addActor(lastGroup);
		stage.addActor(onlineGroup);
		stage.addActor(crackyGroup);
		stage.addActor(storeGroup);
		stage.addActor(helperGroup);
		stage.addActor(helpGroup);
		stage.addActor(achLevelGroup);
		stage.addActor(crackyInfoGroup);

		

		stage.addActor(MessageDialog.dialogGroup);
		stage.addActor(divsGroup);
		stage.addActor(waitGroup);
		// The groups not listed here, such as backGroup, infoGroup, helperGroup and waitGroup,
		// keep the visibility they already had.
		mainGroup.setVisible(false);
		gameGroup.setVisible(false);
		achievementsGroup.setVisible(false);
		onlineGroup.setVisible(false);
		firstTimeGroup.setVisible(false);
		nameChangeGroup.setVisible(false);
		topListGroup.setVisible(false);
		storeGroup.setVisible(false);
		othersGroup.setVisible(false);
		helpGroup.setVisible(false);
		crackyGroup.setVisible(false);
		crackyInfoGroup.setVisible(false);
		achLevelGroup.setVisible(false);
		lastGroup.setVisible(false);
		
		
		
		AchShow.init(gameGroup);
		PageTransition.init(divsGroup, "div1.png", "div2.png");
		Wait.init(waitGroup);
		Misc.initTimer();
		
		// Restores the saved matches, and refreshes the waiting-games table only when there are
		// any.
		UserInfo.currentMatches = PrefManager.getAllMatches();
		if (UserInfo.currentMatches!=null)
			Online.updateWaitingGamesTable();
		
		// Starting after 5 s and then every 5 s, a video ad request is posted to the render thread
		// through Gdx.app.postRunnable.
		Timer.schedule(new Timer.Task(){
	        @Override
	        public void run() {
	        	Gdx.app.postRunnable(new Runnable() {
				    @Override
				    public void run() {
				    	adsController.requestVideoAd();
				    }
				});
	        }
	    }, 5f,5f);
		
		// AdManager is set up half a second later, and its group is added to mainGroup.
		if (PrefManager.isAdsPresent()){
			Timer.schedule(new Timer.Task(){
		        @Override
		        public void run() {
		        	AdManager.init();
		        	mainGroup.addActor(AdManager.adGroup);
		        }
		    }, 0.5f);
		}
		
		// Until this is true, render only draws and skips the back key, touch and splash logic.
		initFinished = true;
	}

	/**
	 * Fades the splash out over 0.3 s, then a one-shot action hides it and fades in either the
	 * first-time screen or the main menu. The splash texture is disposed at that point because
	 * nothing else shows it. Returning true ends the custom action after its first call.
	 */
	private void startAnimation(){
		animGroup.addAction(
				Actions.sequence(
			Actions.fadeOut(0.3f),
			
			new Action(){
				public boolean act (float delta) {
					Main.animGroup.setVisible(false);
					
					if (openFirstTime){
						Main.firstTimeGroup.setVisible(true);
						Main.firstTimeGroup.getColor().a=0f;
						Main.firstTimeGroup.addAction(Actions.fadeIn(0.3f));
						Main.adsController.hideBannerAd();
					}
					else{
						Main.mainGroup.setVisible(true);
						Main.mainGroup.getColor().a=0f;
						Main.mainGroup.addAction(Actions.fadeIn(0.3f));						
						UserInfo.readyToShow();
						if (PrefManager.isAdsPresent())
							adsController.showBannerAd();
						Timer.schedule(new Timer.Task(){
					        @Override
					        public void run() {
					        	MainMenu.checkForWordWars();
					        }
					    }, 0.5f);
					}
					
					Generic.splashScreenTexture.dispose();
					return true;
				};
		}));
	}

	/**
	 * Kept as a static so other classes can set and read the pending video reward.
	 */
	public static void setVideoReward(int reward){
		videoReward = reward;
	}
	
	public static int getVideoReward(){
		return videoReward;
	}
			
	
	@Override
	public void render(float delta) {
		// Clears to a dark grey each frame before the stage is drawn.
		Gdx.gl.glClearColor(0.1f, 0.1f, 0.1f, 1f);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		
		if (stage != null) {
			stage.act(delta);
			stage.draw();
		}
		
		if (!initFinished)
			return;
		
		
		// Waits for a frame shorter than 0.1 s. A long first frame would advance the 0.3 s fade by
		// that much time and cut most of it short.
		if (firstRender&&delta<0.1f){
			firstRender = false;
			startAnimation();
		}
		
		// Reacts only once per back key press, not on every frame it is held
		if ( Gdx.input.isKeyPressed(Keys.BACK)) {
			if (!backKeyPressed) {
				backKeyPressed = true;
				// An open message dialog takes the back press before the Back handler stack.
				if (MessageDialog.isOpen)
					MessageDialog.hideMessage();
				else
					Back.handleBack();
			}
		} else {
			backKeyPressed = false;
		}
		
		// Raw screen coordinates and the touch state are polled every frame, after initialisation,
		// whether or not anything is touched.
		Gamer.handleTouch(Gdx.input.getX(), Gdx.input.getY(),
				Gdx.input.isTouched());
	}

	@Override
	public void resize(int width, int height) {

	}

	@Override
	public void show() {
	}

	@Override
	public void hide() {

		
	}


	/**
	 * Pausing clears the completed-puzzle counter and the in-series achievement score, so a series
	 * does not carry across a pause.
	 */
	@Override
	public void pause() {
		Gamer.completedPuzzleCounter=0;
		Achievements.setAchCurrentScore(AchDefs.ACHI_PUZZLES_IN_SERIES, 0);
	}

	@Override
	public void resume() {

	}

	@Override
	public void dispose() {
		
	}

	/**
	 * Disposes the shared Generic textures and then the stage. otherTexture and faceWinTexture are
	 * checked for null first, and faceWinTexture's check also covers the three win/lost textures.
	 * The loops dispose five star textures and nine of each rank size. Only the large rank
	 * textures are null-checked.
	 */
	public static void disposeAll(){
		Gamer.completedPuzzleCounter=0;
		Achievements.setAchCurrentScore(AchDefs.ACHI_PUZZLES_IN_SERIES, 0);
		
		Generic.emptyTexture.dispose();
		Generic.blackTexture.dispose();
		Generic.yellowTexture.dispose();
		Generic.orangeTexture.dispose();
		Generic.backTexture.dispose();
		Generic.tickTexture.dispose();
		Generic.tableTexture.dispose();
		Generic.pointTexture.dispose();
		Generic.onlineTexture.dispose();
		Generic.achBackTexture.dispose();
		Generic.infoBoxTexture.dispose();
		Generic.hintTexture.dispose();
		Generic.giftTexture.dispose();
		Generic.infoTexture.dispose();
		Generic.emptyPointTexture.dispose();
		Generic.backButtonTexture.dispose();
		Generic.helpTexture.dispose();
		Generic.emptyTransTexture.dispose();
		Generic.emptyButtonTexture.dispose();
		Generic.minusButtonTexture.dispose();
		Generic.barTexture.dispose();
		Generic.diamondTexture.dispose();
		Generic.longButtonTexture.dispose();
		Generic.orderTableTexture.dispose();
		Generic.soundOffTexture.dispose();
		Generic.soundOnTexture.dispose();
		Generic.emptyMenuButtonTexture.dispose();
		Generic.cancelTexture.dispose();
		Generic.okTexture.dispose();
		Generic.redTexture.dispose();
		Generic.warningTexture.dispose();
		Generic.achievementIcon.dispose();
		Generic.puzzleTexture.dispose();
		Generic.hintIconTexture.dispose();
		
		for (int i=0;i<5;i++)
			Generic.starTextures[i].dispose();
		
		if (Generic.otherTexture!=null)
			Generic.otherTexture.dispose();
		
		if (Generic.faceWinTexture!=null){
			Generic.faceWinTexture.dispose();
			Generic.faceLostTexture.dispose();
			Generic.textWinTexture.dispose();
			Generic.textLostTexture.dispose();
		}
		
		for (int i=0;i<9;i++){
			if (Generic.rankTextures[i]!=null)
				Generic.rankTextures[i].dispose();
			Generic.rankTexturesSmall[i].dispose();
		}
		
		stage.dispose();
		
		System.out.println("disposed");
	}
	

	private void checkInfinitePuzzles(){
		int infSize = PuzzlerInf1.getLength();
		
		System.out.println("Checking inf puzzles");
		for (int i=0;i<infSize;i++){
			String puz = PuzzlerInf1.getPuzzle(i, 10);
			int len = puz.length();
			if (len!=17&&len!=24)
				System.out.println("Wrong inf puzzle : "+i+"  "+puz);
		}
	}
	
	/**
	 * Fetches the ad percentages with a 15 s timeout.
	 */
	private void checkForAdPercentage(){
		HashMap<String, String> parameters = new HashMap<String, String>();
		
		
		NetInfo netInfo = new NetInfo("http://tracker.example/percentage.txt",parameters,15f){
			@Override
			public void onTimeout() {
				// A timeout is routed to onFail, which does nothing, so the stored percentages
				// keep their earlier values.
				onFail();
			}

			@Override
			public void onSuccess(Net.HttpResponse httpResponse) {
				String result = httpResponse.getResultAsString();
				// A body of "OK;30;50" splits into three parts: adpercentage gets
				// Misc.parseString("30") and adpercentage1 gets Misc.parseString("50"). "OK;30"
				// sets only the first, and anything not starting with OK sets neither.
				String[] parts = result.split(";");
				
				if (parts.length>=2&&parts[0].equals("OK")){
					PrefManager.SetPrefInt("adpercentage",Misc.parseString(parts[1]));
					
					if (parts.length>=3){
						PrefManager.SetPrefInt("adpercentage1",Misc.parseString(parts[2]));
					}
				}
					
					
			}

			@Override
			public void onFail() {
				
			}
		};
		
		NetCaller.call(netInfo);
	}
	
	// Steps through the stored migration state once, restarting the current puzzle if its content was changed
	public void checkForModifiedPuzzles(){
		// The state is stored in prefs and moves 0 to 1 to 2 to 3, so each step runs at most once
		// per installation.
		int modifiedState = PrefManager.GetPrefInt("modifiedpuzzlestate", 0);
		
		int currentPuzzle = PrefManager.getCurrentPuzzle();
		
		if (modifiedState==0){
			if (currentPuzzle==71||
					currentPuzzle==75||
					currentPuzzle==90||
					currentPuzzle==116||
					currentPuzzle==117||
					currentPuzzle==118||
					currentPuzzle==119||
					currentPuzzle==123||
					currentPuzzle==128||
					currentPuzzle==129||
					currentPuzzle==147||
					currentPuzzle==173||
					currentPuzzle==205||
					currentPuzzle==278||
					currentPuzzle==293||
					currentPuzzle==483||
					currentPuzzle==490||
					currentPuzzle==579||
					currentPuzzle==1113){
				// Setting gameMode to GAME_MODE_NORMAL and clearing found words restarts the current puzzle.
				Gamer.gameMode = Gamer.GAME_MODE_NORMAL;
				Gamer.clearFounds();
			}
			
			PrefManager.SetPrefInt("modifiedpuzzlestate", 1);
			// The local copy is updated too, so the same call falls through into the next step.
			modifiedState=1;
		}
		
		if (modifiedState==1){
			// Bounds-checks the index before reading it. A positive second column for the current
			// puzzle marks it as changed.
			if (currentPuzzle<PuzzlesChanged.changedPuzzleIndexes.length&&
					PuzzlesChanged.changedPuzzleIndexes[currentPuzzle][1]>0){
				
				Gamer.gameMode = Gamer.GAME_MODE_NORMAL;
				Gamer.clearFounds();
			}
			
			PrefManager.SetPrefInt("modifiedpuzzlestate", 2);
			modifiedState=2;
		}
		
		if (modifiedState==2){
			// The final state is saved before the reset check; at state 3 none of the steps run.
			PrefManager.SetPrefInt("modifiedpuzzlestate", 3);
			
			if (currentPuzzle==594){
				Gamer.gameMode = Gamer.GAME_MODE_NORMAL;
				Gamer.clearFounds();
			}

		}
	
	}
	
	}
