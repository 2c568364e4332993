/*
 * Runs a self-served ad overlay. request() asks the server for an ad, and handleRequest() parses
 * the reply, downloading the image if it is not cached. loadImage() then builds or resizes the
 * image, frame and close button inside adGroup on the rendering thread. isAvailable() gates
 * showAd() by a per-ad timeout, and closeAd() hides the overlay and requests the next ad. Show and
 * click counts are kept in preferences and reported to the server, and they reset to 0 only when
 * the server acknowledges them.
 */
package com.norroto.apps.word.my;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.Timer;
import com.norroto.apps.word.Generic;

import java.util.HashMap;

public class AdManager {	
	
	private static final String webSite = "http://ads.example/ad/ad.aspx";
	private static int APP_ID = 1234;
	private static int INFORM_COMMAND = 200;
	private static int REQUEST_COMMAND = 100;
	/**
	 * The command and event codes are sent to the server through Misc.EncodeID, not as plain
	 * numbers.
	 */
	private static int AD_SHOWED = 1000;
	private static int AD_CLICKED = 2000;

	private static MyImage cancelImage;
	private static MyImage frameImage;
	private static MyImage adImage;	
	public static Group adGroup;	
	private static String clickUrl;
	/**
	 * Set when an ad image is ready and cleared by showAd(), so one load allows one showing until
	 * the next successful request.
	 */
	private static boolean isLoaded;
	/**
	 * Set when a request fails or the server answers "none". Nothing in this class clears it, so
	 * isAvailable() returns false from then on.
	 */
	private static boolean noAds;	
	private static int REQUEST_STATE_IDLE = 0;
	private static int REQUEST_STATE_REQUEST = 1;
	private static int REQUEST_STATE_FAIL = 2;
	/**
	 * Holds REQUEST_STATE_REQUEST while a request is in flight, so request() does not start a
	 * second one.
	 */
	private static int requestState = REQUEST_STATE_IDLE;
	private static String currentImageName = "none";
	private static Runnable onClose;
	
	public static void init() {
		
		adGroup = new Group();
		adGroup.setVisible(false);		
		
		String adName = PrefManager.GetStringFromPref("adname", "NO");
		// Counts that are still non-zero were not acknowledged in an earlier run, so they are
		// reported again on start-up.
		if (!adName.equals("NO")) {
			int show = PrefManager.GetIntFromPref("adhowmanyshow_" + adName, 0); 
			if (show > 0) {
				informServerShow(adName);
			}
			
			int click = PrefManager.GetIntFromPref("adhowmanyclick_" + adName, 0);
			if (click > 0) {
				informServerClick(adName);
			}
		}
		request();
	}
	
	private static void loadImage(final String adName) {
		// Called from network callbacks. Textures and actors are created on the rendering thread
		// through postRunnable.
		Gdx.app.postRunnable(new Runnable() {			
			@Override
			public void run() {				
				
				currentImageName = adName;
				isLoaded = true;
				// The first load builds the actors. Later loads swap the texture and reposition
				// the existing actors with the same layout maths.
				if (adImage == null) {
					Texture adTexture = Generic.getTextureLocal("images/" + adName);					
					
					// A full-area backdrop is added first, so it sits behind the ad, frame and
					// close button.
					Positioner.Image(adGroup, Generic.emptyTexture, 1000, 1000, 0, 0, Scaling.stretch);
					float textureRatio = Misc.getTextureRatio(adTexture);
					float imageWidth = 750;
					// Width is fixed at 750 units and height follows the texture ratio. If
					// getScaledYX() * ratio is 1.5, the height is 500. If it is 1.0, the height
					// would be 750, so it is clamped to 650 and the width becomes 650.
					float imageHeight = imageWidth / (Positioner.getScaledYX() * textureRatio);
					if (imageHeight > 650) {
						imageHeight = 650;
						imageWidth = Positioner.getScaledYX() * (textureRatio * imageHeight);
					}					
					// Centred on the point (500, 500).
					adImage = Positioner.Image(adGroup, adTexture, imageWidth, imageHeight, 500 - imageWidth / 2f, 500 - imageHeight / 2f, Scaling.stretch);
					adImage.image.addListener(new ClickListener() {
						@Override
						public void clicked(InputEvent event, float x, float y) {
							adClicked();
						}
					});
					
					// The frame is 52/43 of the image width and 100/84 of its height, so the image
					// fills its inner part. A 750-unit image gets a frame of about 907 units.
					float frameWidth = imageWidth / 43f * 52f;
					float frameHeight = imageHeight / 84f * 100f; 
					frameImage = Positioner.Image(adGroup, "frame.png", frameWidth, frameHeight, 500 - frameWidth / 2f, 500 - frameHeight / 2f, Scaling.stretch);
					frameImage.image.setTouchable(Touchable.disabled);
					
					float cancelWidth = 50f * Positioner.getScaledYX(); 
					float cancelHeight = 50f;
					// The close button sits at the image's right edge, overlapping it by a quarter
					// of its width, and 37.5 units beyond the edge at 500 - imageHeight/2. Its
					// width is multiplied by getScaledYX() to match the height scaling.
					cancelImage = Positioner.Image(adGroup, Generic.cancelTexture, cancelWidth, cancelHeight, 500 + imageWidth / 2f - cancelWidth / 4f, 500 - imageHeight / 2f - 37.5f, Scaling.fit);
					cancelImage.image.addListener(new ClickListener() {
						@Override
						public void clicked(InputEvent event, float x, float y) {
							closeAd();
						}
					});					
				} else {
					Texture adTexture = Generic.getTextureLocal("images/" + adName);
					adImage.setImage(adTexture);
					float textureRatio = Misc.getTextureRatio(adTexture);
					float imageWidth = 750;
					float imageHeight = imageWidth / (Positioner.getScaledYX() * textureRatio);
					if (imageHeight > 650) {
						imageHeight = 650;
						imageWidth = Positioner.getScaledYX() * (textureRatio * imageHeight);
					}
					Positioner.setPositionImage(adImage, imageWidth, imageHeight, 500 - imageWidth / 2f, 500 - imageHeight / 2f);
									
					float frameWidth = imageWidth / 43f * 52f;
					float frameHeight = imageHeight / 84f * 100f; 					
					Positioner.setPositionImage(frameImage, frameWidth, frameHeight, 500 - frameWidth / 2f, 500 - frameHeight / 2f);
					
					float cancelWidth = 50f * Positioner.getScaledYX(); 
					float cancelHeight = 50f;
					Positioner.setPositionImage(cancelImage, cancelWidth, cancelHeight, 500 + imageWidth / 2f - cancelWidth / 4f, 500 - imageHeight / 2f - 37.5f);
				}
				
			}
		});
	}
	
	public static void request() {
		if (requestState != REQUEST_STATE_REQUEST) {
			requestState = REQUEST_STATE_REQUEST;		

			HashMap<String, String> parameters = new HashMap<String, String>();

			parameters.put("p1", Misc.EncodeID(REQUEST_COMMAND));
			parameters.put("p2", Misc.EncodeID(APP_ID));
			
			NetInfo netInfo = new NetInfo(webSite, parameters, 15f) {
				
				@Override
				public void onSuccess(Net.HttpResponse httpResponse) {
					// The state goes back to idle before parsing, so a bad reply does not block
					// later requests.
					requestState = REQUEST_STATE_IDLE;
					String strResponse = httpResponse.getResultAsString();		
					handleRequest(strResponse);
				}
				
				@Override
				public void onFail() {
					requestState = REQUEST_STATE_FAIL;
					noAds = true;
				}
				
				@Override
				public void onTimeout() {
					onFail();
				}
			};
			
			NetCaller.call(netInfo);			
		}
	}
	
	private static void handleRequest(String request) {		
		// The expected reply is "OK;name;imageUrl;clickUrl;timeoutSeconds". Anything that does not
		// start with "OK" and a name is ignored.
		String [] result = request.split(";");
		if (result.length >= 2 && result[0].equals("OK")) {
			String adName = result[1];					
			if (adName.equals("none")) {
				noAds = true;
			} else if (result.length >= 5 && isPlainFileName(adName)) {
				// If the reply names the ad already loaded, it is only marked loaded again. The
				// click URL and timeout are not updated in that case.
				if (!currentImageName.equals(adName)) {
					final String imageUrl = result[2];
					clickUrl = result[3];				
					final String timeoutS = result[4];
					
					PrefManager.SetIntToPref("adtimeout_" + adName, Misc.parseString(timeoutS));

					if (Misc.isFileExists("images/" + adName)) {
						loadImage(adName);
					} else {
						Misc.downloadImage(imageUrl, "images/" + adName, new Runnable() {					
							@Override
							public void run() {								
								loadImage(adName);
							}
						});
					}
				} else {
					isLoaded = true;
				}
			}						
		}
	}
	
	/**
	 * Rejects empty names, "." and "..", and any name containing '/' or '\'.
	 */
	private static boolean isPlainFileName(String name) {
		return !name.isEmpty() && !name.equals(".") && !name.equals("..")
				&& name.indexOf('/') < 0 && name.indexOf('\\') < 0;
	}
	
	public static boolean isAvailable() {		
		if (noAds || !isLoaded) return false;		
		
		// shown long enough ago?
		int adTime = PrefManager.GetIntFromPref("adtime_" + currentImageName, 0);
		int adTimeout = PrefManager.GetIntFromPref("adtimeout_" + currentImageName, 0);
		// For example, an ad shown at second 1000 with a timeout of 300 becomes available again at
		// 1300. An ad never shown has adTime 0, so it is available once the current second reaches
		// the timeout.
		if ((int)Misc.GetCurrentSecond() >= adTime + adTimeout) {
			return true;
		}
		
		return false;
	}
		
	public static void showAd(Runnable run, float cancelDelay) {				
		isLoaded = false;
						
		adGroup.setVisible(true);		
		onClose = run;
		
		// The close button stays hidden for cancelDelay seconds.
		cancelImage.setVisible(false);
		Timer.schedule(new Timer.Task() {			
			@Override
			public void run() {
				cancelImage.setVisible(true);	
			}
		}, cancelDelay);
		
		// The show is recorded 0.1 seconds later, using whatever currentImageName holds at that
		// moment. The count is raised before informServerShow, so the server receives the new
		// total.
		Timer.schedule(new Timer.Task() {			
			@Override
			public void run() {				
				PrefManager.SetStringToPref("adname", currentImageName);
				PrefManager.SetIntToPref("adtime_" + currentImageName, (int)Misc.GetCurrentSecond());
				int show = PrefManager.GetIntFromPref("adhowmanyshow_" + currentImageName, 0);
				PrefManager.SetIntToPref("adhowmanyshow_" + currentImageName, show + 1);
				informServerShow(currentImageName);
			}
		}, 0.1f);
	}
		
	private static void adClicked() {
		// The click count is raised before reporting, so p5 carries the new total.
		int click = PrefManager.GetIntFromPref("adhowmanyclick_" + currentImageName, 0);
		PrefManager.SetIntToPref("adhowmanyclick_" + currentImageName, click + 1);
		informServerClick(currentImageName);
				
		// After a 0.2-second delay the click URL opens and the overlay closes, which also requests
		// the next ad.
		Timer.schedule(new Timer.Task() {			
			@Override
			public void run() {
				Gdx.net.openURI(clickUrl);	
				closeAd();
			}
		}, 0.2f);
	}
		
	private static void informServerShow(final String adName) {		

		HashMap<String, String> parameters = new HashMap<String, String>();

		parameters.put("p1", Misc.EncodeID(INFORM_COMMAND));
		parameters.put("p2", adName);
		parameters.put("p3", Misc.EncodeID(APP_ID));		
		parameters.put("p4", Misc.EncodeID(AD_SHOWED));
		// If no count is stored, 1 is sent.
		parameters.put("p5", Misc.EncodeID(PrefManager.GetIntFromPref("adhowmanyshow_" + adName, 1)));
		
		NetInfo netInfo = new NetInfo(webSite, parameters, 15f) {
			
			@Override
			public void onSuccess(Net.HttpResponse httpResponse) {				
				String strResponse = httpResponse.getResultAsString();
				String [] response = strResponse.split(";");
				if (response.length >= 2 && response[0].equals("OK")) {
					// The stored count is zeroed only when the reply echoes this app's ID.
					// Otherwise it is kept and sent again by the next init().
					if (Misc.DecodeID(response[1]) == APP_ID) {
						PrefManager.SetIntToPref("adhowmanyshow_" + adName, 0);
					}
				}
				
			}
			
			@Override
			public void onFail() {				
			}
			
			@Override
			public void onTimeout() {
				onFail();
			}
		};
		
		NetCaller.call(netInfo);
								
	}
	
	private static void informServerClick(final String adName) {
		

		HashMap<String, String> parameters = new HashMap<String, String>();

		parameters.put("p1", Misc.EncodeID(INFORM_COMMAND));
		parameters.put("p2", adName);
		parameters.put("p3", Misc.EncodeID(APP_ID));		
		parameters.put("p4", Misc.EncodeID(AD_CLICKED));
		parameters.put("p5", Misc.EncodeID(PrefManager.GetIntFromPref("adhowmanyclick_" + adName, 1)));
		
		NetInfo netInfo = new NetInfo(webSite, parameters, 15f) {
			
			@Override
			public void onSuccess(Net.HttpResponse httpResponse) {				
				String strResponse = httpResponse.getResultAsString();
				String [] response = strResponse.split(";");
				if (response.length >= 2 && response[0].equals("OK")) {
					if (Misc.DecodeID(response[1]) == APP_ID) {
						PrefManager.SetIntToPref("adhowmanyclick_" + adName, 0);
					}
				}
				
			}
			
			@Override
			public void onFail() {
				
			}
			
			@Override
			public void onTimeout() {
				onFail();
			}
		};
		
		NetCaller.call(netInfo);
		
	}
		
	public static void closeAd() {		
		// The callback passed to showAd() is posted to the rendering thread, not run inline.
		if (onClose != null) {
			Gdx.app.postRunnable(onClose);
		}
		adGroup.setVisible(false);
		// If a request is already in flight, request() does nothing.
		request();
	}
	
}
