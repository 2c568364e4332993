/*
 * Builds and animates a scrollable overlay of nine rank levels, highest at the top, each showing
 * its image, a number beside the achievement icon, and a title. init builds the actors once into
 * the given group. openLevel shows the overlay with a bounce, scrolls to and pulses the player's
 * current rank, and stores a callback. closeLevel shrinks and hides it, then runs that callback.
 * The invisible backdrop, the cancel image and the back registration all lead to closeLevel, and
 * static fields hold all state, so there is one overlay per process.
 */
package com.norroto.apps.word;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.norroto.apps.word.my.LabelImage;
import com.norroto.apps.word.my.MyImage;
import com.norroto.apps.word.my.Positioner;
import com.norroto.apps.word.my.PrefManager;

public class AchLevel {

	/**
	 * Indexed by rank 0 to 8, like achNames and Generic.rankTextures; openLevel compares these
	 * indexes with Achievements.getMyRank().
	 */
	private static MyImage[] levelImages = new MyImage[9];
	public static LabelImage achInfo;
	/**
	 * The last callback passed to openLevel; it is kept between opens and run after each close.
	 */
	private static Runnable onClose;
	private static MyImage backImage;
	private static String ACH_BACK_STRING = "achback";

	/**
	 * Guards init so that repeated openLevel calls do not add a second set of actors and
	 * listeners.
	 */
	public static boolean initialized = false;

	/**
	 * Rank titles by index 0 to 8, displayed in reverse with index 8 first.
	 */
	public static String[] achNames = {
		"BEBİŞ",
		"ÇOCUK",
		"ERGEN",
		"GENÇ",
		"YETİŞKİN",
		"BİLGİN",
		"UZMAN",
		"PROFESÖR",
		"ÇATLAK"
	};

	private static ScrollPane scrollPane;

	public static void init(Group parentGroup) {
		if(initialized) {
			return;
		}
		initialized = true;

		// Loads the textures before the rank loop below reads Generic.rankTextures.
		for(int i=0; i<9; i++) {
			Generic.rankTextures[i] = Generic.getTexture("rank"+i+".png");
		}
		backImage = Positioner.Image(
				parentGroup,
				Generic.backTexture,
				1000,
				1000,
				0,
				0,
				Scaling.stretch);
		// Alpha 0 hides the image, but it still receives touches, so a tap that reaches no actor
		// added later closes the overlay.
		backImage.image.getColor().a = 0;
		backImage.image.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				closeLevel();
			}
		});

		Positioner.Image(
				parentGroup,
				Generic.orderTableTexture,
				900,
				850,
				50,
				50,
				Scaling.stretch);

		float achIconWidth = Positioner.getScaledYX()*40;

		achInfo = new LabelImage(
				parentGroup,
				400, 40, 300, 70,
				Generic.font_bold, 25, Color.WHITE,
				Generic.achievementIcon, achIconWidth, 40, Scaling.fit);
		achInfo.setText(String.valueOf(PrefManager.getAchPoint()));

		Table outerTable = Positioner.createTable(800, 700, 100, 150);

		Table innerTable = Positioner.createTable(800, 700);

		// Counts i down from 9 so the highest rank sits at the top. Each level except the last
		// takes 430 scaled units: image 150+20, points row 40+10, title 30+10, ok image 150+20.
		// Level 1 gets a 20-unit spacer instead of the ok image, making 280.
		for(int i=9; i>0; i--) {
			Table thisTable = new Table();
			levelImages[i-1] = Positioner.Image(
					null,
					Generic.rankTextures[i-1],
					600, 150, 0, 0,
					Scaling.fit);

			thisTable
			.add(levelImages[i-1].image)
			.width(Positioner.getScaledX(600))
			.height(Positioner.getScaledY(150))
			.pad(Positioner.getScaledY(20), 0,0,0)
			;

			innerTable.add(thisTable).row();

			Table achTable = new Table();
			achTable
				.add(Positioner.Label(null,
						Generic.font_bold,
						String.valueOf(Achievements.achievementLevels[i-1]),
						200, 40,
						0, 0,
						25, Align.center, Color.WHITE).label)
				.width(Positioner.getScaledX(achIconWidth*2))
				.height(Positioner.getScaledY(40))
				;

			achTable
				.add(Positioner.Image(
						null,
						Generic.achievementIcon,
						achIconWidth,
						40,
						0,
						0,
						Scaling.fit).image)
				.width(Positioner.getScaledX(achIconWidth))
				.height(Positioner.getScaledY(40))
				;

			innerTable
				.add(achTable)
				.pad(Positioner.getScaledY(10), 0,0,0).row();

			innerTable
				.add(Positioner.Label(
						null,
						Generic.font_1_20,
						achNames[i-1],
						400, 30,
						0, 0, 30,
						Align.center, Color.WHITE).label)
				.height(Positioner.getScaledY(30))
				.pad(Positioner.getScaledY(10), 0,0,0).row();

			if(i>1) {
				Table okTable = new Table();
				okTable
				.add(Positioner.Image(
						null,
						Generic.okTexture,
						600, 150, 0, 0,
						Scaling.fit).image)
				.width(Positioner.getScaledX(600))
				.height(Positioner.getScaledY(150))
				.pad(Positioner.getScaledY(20), 0,0,0)
				;

				innerTable.add(okTable).row();
			} else {
				innerTable.add().height(Positioner.getScaledY(20)).row();
			}
		}

		scrollPane = new ScrollPane(innerTable);
		// Allows vertical scrolling only.
		scrollPane.setScrollingDisabled(true, false);

		outerTable.add(scrollPane);

		parentGroup.addActor(outerTable);

		float cancelVWidth = Positioner.getScaledYX()*55;

		Positioner.Image(
				parentGroup,
				Generic.cancelTexture,
				cancelVWidth,
				55,
				935-cancelVWidth,
				50,
				Scaling.stretch).image
		.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				closeLevel();
			}
		});

		// The scale actions in openLevel and closeLevel pivot on this screen-centre origin, so the
		// panel grows and shrinks in place.
		parentGroup.setOrigin(Gdx.graphics.getWidth()/2, Gdx.graphics.getHeight()/2);

		Back.register(ACH_BACK_STRING, new Runnable() {
			@Override
			public void run() {
				closeLevel();
			}
		});
	}

	public static void openLevel(Runnable _onClose) {
		init(Main.achLevelGroup);

		onClose = _onClose;

		Back.putBack(ACH_BACK_STRING);
		Main.achLevelGroup.setVisible(true);
		// Starts at 10% scale and bounces to full size in 0.3 s; the trailing action finishes on
		// its first frame.
		Main.achLevelGroup.setScale(0.1f);
		Main.achLevelGroup.addAction(Actions.sequence(
				Actions.scaleTo(1, 1, 0.3f, Interpolation.bounceOut),
				new Action() {
					@Override
					public boolean act(float delta) {
						return true;
					}
				}));
		
		// Sets the scroll on the next frame rather than now. With rank r the target is
		// 430*(7-r)+150 scaled, which is 280 above the top of rank r's block at 430*(8-r). Rank 0
		// gives 3160; rank 8 gives -280, which ScrollPane clamps to 0.
		Gdx.app.postRunnable(new Runnable() {
			
			public void run() {
				scrollPane.setScrollY(Positioner.getScaledY(430)*(7-Achievements.getMyRank())+Positioner.getScaledY(150));
			}
		});
		


		int myRank = Achievements.getMyRank();
		for(int i=0; i<9; i++) {
			// Clears any pulse and scale left from an earlier open, so only the current rank
			// animates.
			levelImages[i].image.clearActions();
			levelImages[i].image.setScale(1);
			levelImages[i].image.setOrigin(Align.center);
			// The image at the player's rank pulses to 1.2x and back each second until the next
			// open clears it.
			if(myRank==i) {
				levelImages[i].image.addAction(
						Actions.forever(
								Actions.sequence(
										Actions.scaleTo(1.2f, 1.2f, 0.5f), 
										Actions.scaleTo(1f, 1f, 0.5f)
										)
										)
										);
			}
		}
	}

	public static void closeLevel() {
		Back.backHandled(ACH_BACK_STRING);
		// Shrinks to 10% in 0.1 s. Only then does the final action hide the group and run onClose,
		// returning true so it runs once.
		Main.achLevelGroup.addAction(Actions.sequence(
				Actions.scaleTo(0.1f, 0.1f, 0.1f),
				new Action() {
					@Override
					public boolean act(float delta) {
						Main.achLevelGroup.setVisible(false);
						if(onClose!=null) {
							onClose.run();
						}
						return true;
					}
				}));
	}
}
