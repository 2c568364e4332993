/*
 * Entry point of the game. It hands the platform ad and purchase controller to the rest of the
 * app, then shows a splash image that fades in on its own stage. Once the fade ends it switches to
 * the Main screen and passes rendering over to Game. Platform callbacks for purchases, shares and
 * rewarded videos update stored preferences and the on-screen counters.
 */
package com.norroto.apps.word;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.Timer;
import com.badlogic.gdx.utils.viewport.ScreenViewport;
import com.norroto.apps.word.my.MessageDialog;
import com.norroto.apps.word.my.Misc;
import com.norroto.apps.word.my.MyImage;
import com.norroto.apps.word.my.Positioner;
import com.norroto.apps.word.my.PrefManager;

public class Word extends Game implements ApplicationListener {
	
	Stage stage;	
	/**
	 * Stays true until the splash fade finishes. While true, render() draws this class's own
	 * stage. After that, render() defers to Game.render() for the current screen.
	 */
	boolean displayEnabled = true;	
	public AdsController adsController;	
			
	public Word(AdsController adsController) {
		this.adsController = adsController;
	}
	
	public void interstitialStarted() {
	}
	
	public void interstitalClosed() {
	}
	
	public void purchaseCompleted(String itemName, String data) {		
		Store.purchaseItem(itemName, data);
	}
	
	public void shared() {
		MessageDialog.showMessage("Paylaştığınız için teşekkürler");
		// The share reward is granted once. The "facebookShared" flag moves from 0 to 1 after 5
		// hints are added, so later shares only show the message and log to the server.
		if (PrefManager.GetPrefInt("facebookShared", 0) == 0) {
			PrefManager.addHint(5, true);
			Gamer.hintText.setText(String.valueOf(PrefManager.getHint()));
			PrefManager.SetPrefInt("facebookShared", 1);			
			AchShow.showAchievement(AchDefs.ACHI_SHARING);
			Achievements.setAchCurrentLevel(AchDefs.ACHI_SHARING, 1);			
			Achievements.updateStars();
		}
		Misc.LogToServer("facebook", PrefManager.getUsername());		
	}
	
	public void rewardedVideoFinished() {
		// The reward is applied on the rendering thread through postRunnable, so the preference
		// and actor updates below do not run on the caller's thread.
		Gdx.app.postRunnable(new Runnable() {			
			@Override
			public void run() {				
				// Main.getVideoReward() selects the reward. 1 uses a hint in the current game
				// mode, 2 adds three diamonds, and 3 and 4 each add one hint through addHint with
				// different flags.
				if (Main.getVideoReward() == 1) {
					if (Gamer.gameMode == Gamer.GAME_MODE_NORMAL) {
						// The per-puzzle hint counter only grows while the current puzzle index is
						// below Puzzler.getLength().
						if (PrefManager.getCurrentPuzzle() < Puzzler.getLength())  { 
							PrefManager.SetPrefInt("hintinpuzzle", PrefManager.GetPrefInt("hintinpuzzle", 0) + 1);
						}						
					} else if (Gamer.gameMode == Gamer.GAME_MODE_QUESTION) {						
						PrefManager.SetPrefInt("hintinquestion", PrefManager.GetPrefInt("hintinquestion", 0) + 1);					
					}		
					Gamer.hint(true, false);					
				} else if (Main.getVideoReward() == 2) {					
					PrefManager.addDiamond(3);
					Gamer.updateDiamonds();
					AchShow.showDiamond(3, 2f);					
				} else if (Main.getVideoReward() == 3) {					
					PrefManager.addHint(1, false);
					AchShow.showHint(1, 2f, true);
				} else if (Main.getVideoReward() == 4) {					
					PrefManager.addHint(1, true);
				}				
			}
		});
			
	}
	
	public void setPref(String prefName, int prefValue) {
		PrefManager.SetPrefInt(prefName, prefValue);
	}
	
	public int getPref(String prefName, int defValue) {
		return PrefManager.GetPrefInt(prefName, defValue);
	}
	
   @Override
    public void create() {
		
	   // Main gets the controller and the controller gets this game before purchases are
	   // initialised, so purchase callbacks can reach purchaseCompleted.
	   Main.adsController = adsController;
	   adsController.word(this);
	   adsController.initPurchase();

		
		stage = new Stage(new ScreenViewport());
		Group splashGroup = new Group();
		stage.addActor(splashGroup);
		
		Positioner.getScaledYX();
		Generic.splashScreenTexture = new Texture("splashscreen.png");
		MyImage img = Positioner.ImageMidPointAndHeight(splashGroup, Generic.splashScreenTexture, 1000, 500, 500, Scaling.fit);
		// Alpha starts at 0, so fadeIn(0.3f) takes the splash from invisible to fully opaque
		// before the custom action runs.
		img.image.getColor().a = 0f;
		img.image.addAction(Actions.sequence(
			Actions.fadeIn(0.3f),
			new Action() {				
				@Override
				public boolean act(float delta) {
					// The flag is cleared before setScreen, so the next render() call goes through
					// super.render() and draws the new screen instead of the splash stage.
					// Returning true ends the action after this single run.
					displayEnabled = false;
					setScreen(new Main());					
					return true;
				}
			}
		));
    	
    }

   @Override
   public void resume() {	   
	   super.resume();
	   // Returning to the foreground reloads user info and checks for Word Wars before the game
	   // continues.
	   UserInfo.reloadInfo(false);	  
	   MainMenu.checkForWordWars();
   }
    
    @Override
	public void dispose() {
		
	}
 
    @Override
    public void render() {   
    	if (displayEnabled) {
    		Gdx.gl.glClearColor(0.1f, 0.1f, 0.1f, 1);
    		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
    		stage.act();
    		stage.draw();
    	} else {    		
    		super.render();
    	}
    }
    
    public boolean isVideoAvailable() {
    	return PrefManager.isVideoAvailable();
    }
    
    public void videoWatched() {
    	PrefManager.videoWatched();
    	// Only on iOS does this method itself trigger the reward, after a 4.5-second timer.
    	if (Gdx.app.getType() == Application.ApplicationType.iOS) {
    		Timer.schedule(new Timer.Task() {				
				@Override
				public void run() {					
					rewardedVideoFinished();
				}
			}, 4.5f);
    	}    	
    }
}
