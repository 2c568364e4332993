/*
 * Builds and runs a two-tab leaderboard overlay inside a shared group. One tab ranks players by
 * points and the other by diamonds. init builds the widgets once. openTopList animates the group
 * in and then calls getTopList, which asks doUpdate whether the cached rows are stale and, if so,
 * posts the player's stats to the server through NetCaller. handleTopList parses the reply into
 * the static lists and sorts them from highest value down, then loadTable rebuilds the scrollable
 * rows on the render thread. The gettingInProgress flag, shared by select and getTopList, allows
 * only one request at a time, and selection holds the active tab (-1 before the first choice).
 */
package com.norroto.apps.word;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.Timer;
import com.norroto.apps.word.my.Misc;
import com.norroto.apps.word.my.MyImage;
import com.norroto.apps.word.my.MyLabel;
import com.norroto.apps.word.my.NetCaller;
import com.norroto.apps.word.my.NetInfo;
import com.norroto.apps.word.my.Positioner;
import com.norroto.apps.word.my.PrefManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public class TopList
{
	/**
	 * The inner tables hold the row cells and are wrapped in a ScrollPane by loadTable. The main
	 * tables are the ones added to the group; they hold that ScrollPane, and select shows only one
	 * of them at a time.
	 */
	private static Table topListPointTable,topListDiamondTable;
	private static Table mainPointTable,mainDiamondTable;
	public static MyLabel loadingText;
	/**
	 * Last rows parsed from the server for each tab, sorted by value from highest down. isInList
	 * reads index 99 as the cutoff for the top hundred.
	 */
	public static ArrayList<TopPlayerData> topPlayersPoint=new ArrayList<TopPlayerData>();
	public static ArrayList<TopPlayerData> topPlayersDiamond=new ArrayList<TopPlayerData>();
	private static MyImage selectionPointImage,selectionDiamondImage;
	/**
	 * Active tab: 0 for points, 1 for diamonds, and -1 after init until select picks one.
	 */
	private static int selection;
	/**
	 * Time of the last fetch started for each tab, from Misc.GetCurrentSecond. doUpdate compares
	 * it against a 120-second window.
	 */
	private static long lastPointUpdate,lastDiamondUpdate;
	/**
	 * The player's own point or diamond count at the last fetch, so a changed score can force a
	 * refresh. init sets it to -1 before any fetch.
	 */
	private static int previousPoint,previousDiamond;
	private static boolean initialized=false;
	private static String TOPLIST_BACK_STRING="toplist";
	/**
	 * Set when a request is sent and cleared in the success or failure callback. While set, it
	 * blocks both tab switches and new requests.
	 */
	private static boolean gettingInProgress=false;
	/**
	 * One leaderboard row: the ranked value, the display name, the user id (rows with -1 are
	 * skipped when drawn) and the achievement points used to pick the rank icon.
	 */
	public static class TopPlayerData
	{
		public int  value;
		public String  name;
		public int userID;
		public int  achPoint;
	}
	
	/**
	 * Builds the overlay into p on the first call only; later calls do nothing, so widgets and
	 * listeners are never added twice.
	 */
	public static void init(Group p)
	{
		if(!initialized)
		{
			initialized=true;
			// Full-size backdrop behind the panel. A tap that misses the panel lands here and
			// closes the list.
			MyImage bgImage=Positioner.Image(p , Generic.emptyTexture, 1000, 1000, 0, 0, Scaling.stretch);
			bgImage.image.addListener(new ClickListener()
			{
				public void clicked(InputEvent event, float x, float y)
				{
					closeTopList();
				}
			});
			
			Positioner.Image(p , Generic.orderTableTexture, 900, 850, 50, 50, Scaling.stretch);
			
			Positioner.Label(p, Generic.font_1_20, "EN İYİLER", 900, 30, 50, 70, 20, Align.center, Color.WHITE);
			// No tab is chosen yet; openTopList sees -1 and schedules select(0).
			selection=-1;
			
			selectionPointImage=Positioner.Image(p, Generic.emptyPointTexture, 300, 50, 150, 120, Scaling.stretch);
			selectionPointImage.image.addListener(new ClickListener()
			{
				public void clicked(InputEvent event, float x, float y)
				{
					select(0);
				}
			});
			
			selectionDiamondImage=Positioner.Image(p, Generic.achBackTexture, 300, 50, 550, 120, Scaling.stretch);
			selectionDiamondImage.image.addListener(new ClickListener()
			{
				public void clicked(InputEvent event, float x, float y)
				{
					select(1);
				}
			});
			
			// The logos sit over the tab buttons. Disabling touch lets taps pass through to the
			// buttons underneath.
			MyImage pointLogo=Positioner.ImageMidPointAndHeight(p, Generic.pointTexture, 40, 300, 145, Scaling.stretch);
			pointLogo.image.setTouchable(Touchable.disabled);
			MyImage diamondLogo=Positioner.ImageMidPointAndHeight(p, Generic.diamondTexture, 40, 700, 145, Scaling.stretch);
			diamondLogo.image.setTouchable(Touchable.disabled);
			
			topListPointTable=Positioner.createTable(850, 680, 75, 200);
			mainPointTable=Positioner.createTable(850, 680, 75, 200);
			topListPointTable.align(Align.top);
			mainPointTable.align(Align.top);
			
			topListDiamondTable=Positioner.createTable(850, 680, 75, 200);
			mainDiamondTable=Positioner.createTable(850, 680, 75, 200);
			topListDiamondTable.align(Align.top);
			mainDiamondTable.align(Align.top);
			
			loadingText=Positioner.Label(p, Generic.font_1_20, "Yükleniyor", 700, 40, 150, 480, 40, Align.center, Color.WHITE);
			loadingText.label.setVisible(false);
			
			// Only the main tables go into the group now; the inner row tables reach it later
			// inside a ScrollPane.
			p.addActor(mainPointTable);
			p.addActor(mainDiamondTable);
			
			topPlayersPoint.clear();
			topPlayersDiamond.clear();
			// Resets the caches so doUpdate treats both tabs as stale on first use.
			previousDiamond=previousPoint=-1;
			lastDiamondUpdate=lastPointUpdate=0;
			
			// The width follows the scale ratio while the right edge stays at 935. For example, a
			// ratio of 0.5 gives a width of 27.5 and x of 907.5.
			float backWidth=Positioner.getScaledYX()*55f;
			MyImage backImage=Positioner.Image(p, Generic.cancelTexture, backWidth, 55,935f-backWidth, 50f, Scaling.stretch);
			backImage.image.addListener(new ClickListener()
			{
				public void clicked(InputEvent event, float x, float y)
				{
					closeTopList();
				}
			});
			
			// Pivot for the scale actions in openTopList and closeTopList.
			p.setOrigin(Gdx.graphics.getWidth()/2,Gdx.graphics.getHeight()/2);
		
			// Back-key handler under the same key that openTopList pushes and closeTopList
			// releases.
			Back.register(TOPLIST_BACK_STRING, new Runnable()
			{
				@Override
				public void run()
				{
					closeTopList();
				}
			});
		}
	}
	
	/**
	 * Switches tabs only when the tab changes and no request is pending, so a tap during loading
	 * is dropped, not queued. It swaps the highlight textures, shows the matching main table and
	 * lets getTopList decide whether to fetch.
	 */
	private static void select(int s)
	{
		if(selection!=s && !gettingInProgress)
		{
			selection=s;
			if(selection==0)
			{
				selectionPointImage.setImage(Generic.emptyPointTexture);
				selectionDiamondImage.setImage(Generic.achBackTexture);
				mainPointTable.setVisible(true);
				mainDiamondTable.setVisible(false);
				getTopList(0,true);
			}
			else if(selection==1)
			{
				selectionDiamondImage.setImage(Generic.emptyPointTexture);
				selectionPointImage.setImage(Generic.achBackTexture);
				mainPointTable.setVisible(false);
				mainDiamondTable.setVisible(true);
				getTopList(1,true);
			}
		}
	}
	
	/**
	 * Releases the back-key entry, then shrinks the group to 0.1 over 0.1 seconds. The custom
	 * Action hides the group once the scale ends and returns true so the sequence finishes.
	 * Widgets and cached lists stay, and the next open reuses them.
	 */
	public static void closeTopList()
	{
		Back.backHandled(TOPLIST_BACK_STRING);
		Main.topListGroup.addAction(Actions.sequence(Actions.scaleTo(0.1f,0.1f,0.1f),new Action()
		{
			@Override
			public boolean act(float delta)
			{
				Main.topListGroup.setVisible(false);
				return true;
			}
		}));
	}
	
	/**
	 * init must run first, because the tables, loadingText and selection are created there.
	 */
	public static void openTopList()
	{
		init(Main.topListGroup);
		Back.putBack(TOPLIST_BACK_STRING);
		
		// On the first open the tab switch waits 0.3 seconds, the same length as the bounce-in
		// animation below.
		if(selection==-1)
			Timer.schedule(new Timer.Task()
			{
				@Override
				public void run()
				{
					select(0);
				}
			}, 0.3f);
		
		
		Main.topListGroup.setVisible(true);
		Main.topListGroup.setScale(0.1f);
		// After the bounce-in finishes, fetches for the current tab, or for points while nothing
		// is selected yet.
		Main.topListGroup.addAction(Actions.sequence(Actions.scaleTo(1, 1, 0.3f,Interpolation.bounceOut),new Action()
		{
			@Override
			public boolean act(float delta)
			{
				getTopList(selection==-1 ? 0 : selection,true);
				return true;
			}
		}));
		
		
		// Clears stale rows of the active tab before the animation so old data does not show while
		// loading. With selection -1, neither branch matches.
		if(doUpdate(selection))
		{
			if(selection==0)
				mainPointTable.clear();
			if(selection==1)
				mainDiamondTable.clear();
		}
		

	}
	
	/**
	 * Returns true when point would place in the cached top hundred. That holds for any value
	 * while fewer than 100 rows are cached; otherwise the value must beat the 100th row strictly.
	 * For example, if row 100 holds 500, then 500 gives false and 501 gives true. Any other table
	 * index gives true.
	 */
	private static boolean isInList(int whichTable,int point)
	{
		boolean isInList=false;
		if(whichTable==0)
		{
			if(topPlayersPoint.size()>=100)
			{
				if(point>topPlayersPoint.get(99).value)
					isInList=true;
			}
			else
				isInList=true;
		}
		else if(whichTable==1)
		{
		    if(topPlayersDiamond.size()>=100)
			{
				if(point>topPlayersDiamond.get(99).value)
					isInList=true;
			}
			else
				isInList=true;
		}
		else
			isInList=true;
		return isInList;
	}
	
	/**
	 * A tab needs a fetch when more than 120 seconds have passed, when its cache is empty, or when
	 * the player's own score changed and would place in the top hundred. For example, after a
	 * fetch at 1000 with an unchanged score, 1100 gives false and 1121 gives true. Other indices
	 * give false.
	 */
	private static boolean doUpdate(int whichTable)
	{
		boolean update=false;
		int point=PrefManager.getPoint();
		int diamond=PrefManager.getDiamond();
		long now=Misc.GetCurrentSecond();
		if(whichTable==0)
		{
			if(now-lastPointUpdate>60*2 || topPlayersPoint.size()==0 )
				update=true;
			else if(isInList(0,point) && previousPoint!=point)
				update=true;
			else
				update=false;
		}
		else if(whichTable==1)
		{
			if(now-lastDiamondUpdate>60*2 || topPlayersDiamond.size()==0 )
				update=true;
			else if(isInList(1,diamond) && previousDiamond!=diamond)
				update=true;
			else
				update=false;
		}
		return update;
	}
	
	/**
	 * When doUpdate agrees, this records the fetch time and score, clears the visible rows and
	 * shows the loading label. All of that happens even while another request is pending, in which
	 * case no new request goes out. update is passed on to handleTopList.
	 */
	public static void getTopList(final int whichTable,final boolean update)
	{
		// Hidden first, so a call that decides not to fetch leaves no loading text behind.
		loadingText.label.setVisible(false);
		int point=PrefManager.getPoint();
		int diamond=PrefManager.getDiamond();
		long now=Misc.GetCurrentSecond();
		boolean doGet=false;
		if(whichTable==0)
		{
			if(doUpdate(whichTable))
			{
				lastPointUpdate=now;
				previousPoint=point;
				loadingText.setText("Yükleniyor");
				loadingText.label.setVisible(true);
				mainPointTable.clear();
				doGet=true;
			}
		}
		else if(whichTable==1)
		{
			if(doUpdate(whichTable))
			{
				lastDiamondUpdate=now;
				previousDiamond=diamond;
				loadingText.setText("Yükleniyor");
				loadingText.label.setVisible(true);
				mainDiamondTable.clear();
				doGet=true;
			}
		}
		if(doGet && !gettingInProgress)
		{
			gettingInProgress=true;
			// Request body: the player's stats, each number passed through Misc.EncodeID, plus p1,
			// whose value differs per tab. Only tabs 0 and 1 set p1.
			Map<String, Object> pairs = new HashMap<String, Object>();
		    pairs.put("p5", Misc.EncodeID(PrefManager.getAchPoint()));
		    pairs.put("p3", Misc.EncodeID(PrefManager.getUserID()));
		    pairs.put("p2",PrefManager.getUsername());
		    pairs.put("p4", Misc.EncodeID(PrefManager.getPoint()));
		    pairs.put("p6", Misc.EncodeID(PrefManager.getDiamond()));
		    pairs.put("p7", Misc.EncodeID(PrefManager.getHint()));
		    pairs.put("p8", Misc.EncodeID(PrefManager.getCurrentPuzzleForInfo()+1));
		    pairs.put("p9", Misc.EncodeID(PrefManager.getOnlineWin()));
		    pairs.put("p10", Misc.EncodeID(PrefManager.getOnlinePlay()));
		    pairs.put("p11", Misc.EncodeID(PrefManager.getCurrentQuestionPuzzle()+1));
		    if(whichTable==0)
		    	pairs.put("p1", Misc.EncodeID(1100));
		    else if(whichTable==1)
		    	pairs.put("p1", Misc.EncodeID(1200));
		    
			// Success parses the reply and failure shows the connection message. Both clear the
			// in-progress flag so later requests can go out, and a timeout takes the failure path.
			NetInfo netInfo=new NetInfo("http://api.example/word/word.aspx",pairs,5)
			{
				@Override
				public void onSuccess(Net.HttpResponse httpResponse)
				{
					handleTopList(httpResponse.getResultAsString(), whichTable, update);
					gettingInProgress=false;
				}
				@Override
				public void onFail()
				{
					networkFail();
					gettingInProgress=false;
				}

				@Override
				public void onTimeout()
				{
					onFail();
				}
			};
		    NetCaller.call(netInfo);
		}
	}
	
	/**
	 * Needs a non-null reply with at least 151 parts whose first part is "OK"; a null or shorter
	 * reply shows the error text. When update is false, a valid reply is parsed into nothing.
	 * Entries with fewer than four fields are skipped.
	 */
	private static void handleTopList(String res,final int whichTable,boolean update)
	{
		try
		{
		if(res!=null)
		{
			// "OK" followed by entries separated by ";;;", each entry is "value;;name;;userID;;achPoint"
			String[] vals=res.split(";;;");
			// 151 means "OK" followed by at least 150 entry slots.
			if(vals.length>=151)
			{
				if(vals[0].equals("OK"))
				{
					if(update)
					{
						// The list is cleared before parsing. A bad number makes parseInt throw
						// into the catch, which shows the error text and leaves the list partly
						// filled and the table not rebuilt.
						if(whichTable==0)
							topPlayersPoint.clear();
						else if(whichTable==1)
							topPlayersDiamond.clear();
						
						for(int i=1;i<vals.length;i++)
						{
							TopPlayerData tpd=new TopPlayerData();
							String[] oneVals=vals[i].split(";;");
							if(oneVals.length>=4)
							{
								tpd.value=Integer.parseInt(oneVals[0]);
								tpd.name=oneVals[1];
								tpd.userID=Integer.parseInt(oneVals[2]);
								tpd.achPoint=Integer.parseInt(oneVals[3]);
								if(whichTable==0)
									topPlayersPoint.add(tpd);
								else if(whichTable==1)
									topPlayersDiamond.add(tpd);
							}
						}
						
						if(whichTable==0)
						{
							// Orders by value from highest down. Collections.sort is stable, so
							// equal values keep the server's order.
							Collections.sort(topPlayersPoint,new Comparator<TopPlayerData>()
							{
								@Override
								public int compare(TopPlayerData o1, TopPlayerData o2)
								{
									int a;
									if(o1.value<o2.value)
										a=1;
									else if(o1.value>o2.value)
										a=-1;
									else
										a=0;
									return a;
								}
							});
						}
						else if(whichTable==1)
						{
							Collections.sort(topPlayersDiamond,new Comparator<TopPlayerData>()
							{
								@Override
								public int compare(TopPlayerData o1, TopPlayerData o2)
								{
									int a;
									if(o1.value<o2.value)
										a=1;
									else if(o1.value>o2.value)
										a=-1;
									else
										a=0;
									return a;
								}
							});
						}
						
						// The rebuild is posted to the application thread rather than done inside
						// the network callback.
						Gdx.app.postRunnable(new Runnable()
						{
							@Override
							public void run()
							{
								loadTable(whichTable);
							}
						});
					}
				}
				else
				{
					// A reply that is not "OK" shows the connection message only when update is
					// true.
					if(update)
						networkFail();
				}
			}
			else
			{
				loadingText.setText("Bir hata oluştu");
			}
		}
		else
		{
			loadingText.setText("Bir hata oluştu");
		}
		}
		catch(Exception e)
		{
			loadingText.setText("Bir hata oluştu");
		}
	}
	
	/**
	 * Sets the connection message through a Timer task 0.01 seconds later instead of right away.
	 */
	private static void networkFail()
	{
		Timer.schedule(new Timer.Task()
		{
			@Override
			public void run()
			{
				loadingText.setText("İnternet Bağlantınızı Kontrol Edin");
			}
		}, 0.01f);
	}
	
	/**
	 * Rebuilds one tab from its cached list, using at most the first 100 rows. Each row holds a
	 * rank number, an achievement icon, a tappable name, the value and a currency icon. The
	 * player's own row is coloured green and its index is kept for scrolling.
	 */
	private static void loadTable(int whichTable)
	{
		// Icon height comes from the texture ratio and scale, capped at 40. For example, a product
		// of 2 gives h = 35, while a product of 1 gives 70, which is capped to 40.
		float h=70.0f/(Positioner.getScaledYX()*Misc.getTextureRatio(Generic.rankTexturesSmall[0]));
		if(h>40)
			h=40;
		float pointHeight=40.0f/(Positioner.getScaledYX()*Misc.getTextureRatio(Generic.pointTexture));
		if(pointHeight>40)
			pointHeight=40;
		int myUserID=PrefManager.getUserID();
		if(whichTable==0)
		{
			int myPos=0;
			boolean isIn=false;
			topListPointTable.clear();
			int i,size=topPlayersPoint.size();
			if(size>100)	size=100;
			for(i=0;i<size;i++)
			{
				final TopPlayerData topPlayerData=topPlayersPoint.get(i);
				if(topPlayerData.userID!=-1)
				{
					// The rank shown is the list index plus one, so skipped rows with userID -1
					// leave gaps in the numbering.
					MyLabel rankLabel=Positioner.Label(null, Generic.font_1_20, String.valueOf(i+1)+".", 80, 30, 0, 0, 30, Align.left, Color.WHITE);
					topListPointTable.add(rankLabel.label).width(Positioner.getScaledX(80)).height(Positioner.getScaledY(50));
					
					// The level is used directly as the index into rankTexturesSmall.
					int level=Achievements.getAchievementLevel(topPlayerData.achPoint);
					
					MyImage rankImage=Positioner.Image(null, Generic.rankTexturesSmall[level], 70,  h, 0, 0, Scaling.fit);
					topListPointTable.add(rankImage.image).width(Positioner.getScaledX(70)).height(Positioner.getScaledY(h)).pad(0,Positioner.getScaledX(20), 0, Positioner.getScaledX(20));
					
					String name=topPlayerData.name.trim();
					
					MyLabel nameLabel=Positioner.Label(null, Generic.font_1_20,name, 450, 25, 0, 0, 25, Align.left, Color.WHITE);
					
					nameLabel.label.addListener(new ClickListener()
					{
						public void clicked(InputEvent event, float x, float y) 
						{
							// Opens the info view for the row captured by this listener.
							Info.openInfo(topPlayerData.userID, topPlayerData.name, topPlayerData.achPoint);
						}
					});
					
					topListPointTable.add(nameLabel.label).width(Positioner.getScaledX(450)).height(Positioner.getScaledY(50)).pad(0, 0, 0, Positioner.getScaledX(20));
					
					if(topPlayerData.userID==myUserID)
					{
						nameLabel.label.setColor(Color.GREEN);
						myPos=i;
						isIn=true;
					}
					
					MyLabel point=Positioner.Label(null, Generic.font_1_20, String.valueOf(topPlayerData.value), 150, 20, 0, 0, 20, Align.right, Color.WHITE);
					topListPointTable.add(point.label).width(Positioner.getScaledX(150)).height(Positioner.getScaledY(50));
					MyImage pointImage=Positioner.Image(null, Generic.pointTexture, 40, pointHeight, 0, 0, Scaling.fit);
					topListPointTable.add(pointImage.image).width(Positioner.getScaledX(40)).height(Positioner.getScaledY(pointHeight));
					topListPointTable.row();
				}
			}
				
			loadingText.label.setVisible(false);
			// When this help check returns true, the auto-scroll is skipped and the list starts at
			// the top.
			boolean isHelped=HelpChecker.checkForHelp(HelpChecker.TOPLIST_CLICK_HELP_CHECK);
			if(isHelped)
				isIn=false;
			if(isIn)
			{
				final int  scrollPos=myPos;
				topListPointTable.top();
				final ScrollPane scrollPane=new ScrollPane(topListPointTable);
				scrollPane.setScrollingDisabled(true, false);
				// Each rebuild adds a new ScrollPane; getTopList and openTopList clear
				// mainPointTable beforehand.
				mainPointTable.add(scrollPane).row();
				// Scrolling waits for a later frame, after layout has sized the pane. It puts the
				// player's row about eight rows below the top; for example, index 20 scrolls down
				// 12 rows of scaled height 50.
				Gdx.app.postRunnable(new Runnable()
				{
					@Override
					public void run()
					{
						scrollPane.setScrollY((scrollPos-8)*Positioner.getScaledY(50));
					}
				});
			}
			else
			{
				topListPointTable.top();
				ScrollPane scrollPane=new ScrollPane(topListPointTable);
				scrollPane.setScrollingDisabled(true, false);
				mainPointTable.add(scrollPane).row();
			}
		}
		else if(whichTable==1)
		{
			// Mirrors the point branch, using the diamond list, the diamond tables and
			// diamondTexture.
			int myPos=0;
			boolean isIn=false;
			
			topListDiamondTable.clear();
			int i,size=topPlayersDiamond.size();
			if(size>100)	size=100;
			for(i=0;i<size;i++)
			{
				final TopPlayerData topPlayerData=topPlayersDiamond.get(i);
				if(topPlayerData.userID!=-1)
				{
					MyLabel rankLabel=Positioner.Label(null, Generic.font_1_20, String.valueOf(i+1)+".", 80, 30, 0, 0, 30, Align.left, Color.WHITE);
					topListDiamondTable.add(rankLabel.label).width(Positioner.getScaledX(80)).height(Positioner.getScaledY(50));
					
					int level=Achievements.getAchievementLevel(topPlayerData.achPoint);
					
					MyImage rankImage=Positioner.Image(null, Generic.rankTexturesSmall[level], 70,  h, 0, 0, Scaling.fit);
					topListDiamondTable.add(rankImage.image).width(Positioner.getScaledX(70)).height(Positioner.getScaledY(h)).pad(0,Positioner.getScaledX(20), 0, Positioner.getScaledX(20));
					
					String name=topPlayerData.name.trim();
					
					MyLabel nameLabel=Positioner.Label(null, Generic.font_1_20,name, 450, 25, 0, 0, 25, Align.left, Color.WHITE);
					
					nameLabel.label.addListener(new ClickListener()
					{
						public void clicked(InputEvent event, float x, float y) 
						{
							Info.openInfo(topPlayerData.userID, topPlayerData.name, topPlayerData.achPoint);
						}
					});
					
					topListDiamondTable.add(nameLabel.label).width(Positioner.getScaledX(450)).height(Positioner.getScaledY(50)).pad(0, 0, 0, Positioner.getScaledX(20));
					
					if(topPlayerData.userID==myUserID)
					{
						nameLabel.label.setColor(Color.GREEN);
						myPos=i;
						isIn=true;
					}
					
					MyLabel point=Positioner.Label(null, Generic.font_1_20, String.valueOf(topPlayerData.value), 150, 20, 0, 0, 20, Align.right, Color.WHITE);
					topListDiamondTable.add(point.label).width(Positioner.getScaledX(150)).height(Positioner.getScaledY(50));
					// The diamond icon reuses pointHeight, which is computed from the point
					// texture's ratio.
					MyImage pointImage=Positioner.Image(null, Generic.diamondTexture, 40, pointHeight, 0, 0, Scaling.fit);
					topListDiamondTable.add(pointImage.image).width(Positioner.getScaledX(40)).height(Positioner.getScaledY(pointHeight));
					topListDiamondTable.row();
				}
			}
				
			loadingText.label.setVisible(false);
			boolean isHelped=HelpChecker.checkForHelp(HelpChecker.TOPLIST_CLICK_HELP_CHECK);
			if(isHelped)
				isIn=false;
			if(isIn)
			{
				final int  scrollPos=myPos;
				topListDiamondTable.top();
				final ScrollPane scrollPane=new ScrollPane(topListDiamondTable);
				scrollPane.setScrollingDisabled(true, false);
				mainDiamondTable.add(scrollPane).row();
				// Same deferred scroll as the point tab: the player's row ends up about eight rows
				// below the top.
				Gdx.app.postRunnable(new Runnable()
				{
					@Override
					public void run()
					{
						scrollPane.setScrollY((scrollPos-8)*Positioner.getScaledY(50));
					}
				});
			}
			else
			{
				topListDiamondTable.top();
				ScrollPane scrollPane=new ScrollPane(topListDiamondTable);
				scrollPane.setScrollingDisabled(true, false);
				mainDiamondTable.add(scrollPane).row();
			}
		}
	}

}
