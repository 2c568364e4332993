/*
 * Builds the achievements panel and tracks each achievement's progress in preferences. init lays
 * out one table row per achievement in the order given by AchDefs.achievementListOrder, and keeps
 * the row widgets in static arrays that updateStars later refreshes. Each achievement has two
 * stored integers, a level from 0 to 4 and a score; checkAchievement compares a value with the
 * current level's threshold and raises the level by one. openAchievements and closeAchievements
 * animate the group and push or pop the Back key, so the device back action closes the panel. init
 * must run before updateStars, openAchievements or closeAchievements.
 */
package com.norroto.apps.word;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.norroto.apps.word.my.MessageDialog;
import com.norroto.apps.word.my.MyImage;
import com.norroto.apps.word.my.MyLabel;
import com.norroto.apps.word.my.Positioner;
import com.norroto.apps.word.my.PrefManager;

public class Achievements
{
    /**
     * Key the close action is registered under in Back and pushed onto its stack; register,
     * putBack and backHandled must all use this same string.
     */
    private final static String ACHI_BACK_STRING = "achi";
    private final static int TOTAL_NUMBER_OF_ACHIEVEMENTS = AchDefs.ACHI_LAST;
    private static Table mainTable, achievementsTable;
    /**
     * The four row-widget arrays are indexed by display position i, not by achievement ID; the ID
     * for position i is AchDefs.achievementListOrder[i].
     */
    private static MyImage[] starImages = new MyImage[TOTAL_NUMBER_OF_ACHIEVEMENTS];
    private static MyImage[] achIcons = new MyImage[TOTAL_NUMBER_OF_ACHIEVEMENTS];
    private static MyLabel[] thresholdLabels = new MyLabel[TOTAL_NUMBER_OF_ACHIEVEMENTS];
    private static MyLabel[] awardLabels = new MyLabel[TOTAL_NUMBER_OF_ACHIEVEMENTS];

    /**
     * Achievement-point floors for each player rank, in ascending order. The rank is the index of
     * the highest floor the points reach, so 1000 points gives rank 2: 700 is reached and 1200 is
     * not.
     */
    public static int[] achievementLevels={0,300,700,1200,1800,2500,3300,4200,5000};

    public static void init(Group achievementsGroup)
    {
        // A 1000 by 1000 backdrop image that closes the panel when it is clicked.
        Positioner.Image(achievementsGroup,Generic.emptyTexture,1000,1000,0,0, Scaling.stretch).image.addListener(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                closeAchievements();
            }
        });

        Positioner.Image(achievementsGroup,Generic.orderTableTexture,900,850,50,50,Scaling.stretch);
        Positioner.Label(achievementsGroup,Generic.font_1_20,"BAŞARILAR",900,30,50,70,20,Align.center,Color.WHITE);
        // achievementsTable holds the rows and scrolls inside mainTable, which places the scroll
        // pane; both tables get the same size and position.
        achievementsTable=Positioner.createTable(850, 770, 75, 100);

        mainTable=Positioner.createTable(850,770,75,100);

        for(int i=0;i< TOTAL_NUMBER_OF_ACHIEVEMENTS;i++)
        {
            // Declared final so the click listener below can capture it; it is the achievement ID
            // used for preference keys and AchDefs lookups.
            final int which=AchDefs.achievementListOrder[i];

            // The star texture is chosen by the current level, so Generic.starTextures needs one
            // entry for each level from 0 to 4.
            starImages[i]=Positioner.Image(null,Generic.starTextures[getAchCurrentLevel(which)],150,50,0,0,Scaling.fit);
            achievementsTable.add(starImages[i].image).width(Positioner.getScaledX(150)).height(Positioner.getScaledY(50));
            achievementsTable.add(new Image(Generic.emptyTexture)).width(Positioner.getScaledX(50)).height(Positioner.getScaledY(50));

            MyLabel label=Positioner.Label(null,Generic.font_bold,AchDefs.achievementNames[which],400,50,0,0,20, Align.left,Color.WHITE);
            achievementsTable.add(label.label).width(Positioner.getScaledX(400)).height(Positioner.getScaledY(50));
            label.label.addListener(new ClickListener()
            {
                @Override
                public void clicked(InputEvent event, float x, float y)
                {
                    // Clicking a name shows its description with the current threshold filled in
                    // by String.format; once all levels are done the threshold is -1 and nothing
                    // is shown.
                    int threshold=getAchCurrentLevelThreshold(which);
                    if(threshold!=-1)
                    {
                        MessageDialog.showMessage(String.format(AchDefs.achievementDescriptions[which],threshold));
                    }

                }
            });


            thresholdLabels[i]=Positioner.Label(null,Generic.font_bold,"",100,50,0,0,20,Align.center,Color.WHITE);
            achievementsTable.add(thresholdLabels[i].label).width(Positioner.getScaledX(100)).height(Positioner.getScaledY(50));
            // The award label starts with the reward for the next level; updateStars later
            // rewrites both the award and the threshold text.
            awardLabels[i]=Positioner.Label(null,Generic.font_bold,String.valueOf(getAchCurrentLevelAward(which)),100,50,0,0,20,Align.right,Color.WHITE);
            achievementsTable.add(awardLabels[i].label).width(Positioner.getScaledX(100)).height(Positioner.getScaledY(50));
            achIcons[i]=Positioner.Image(null,Generic.achievementIcon,40,40,0,0,Scaling.fit);
            achievementsTable.add(achIcons[i].image).width(Positioner.getScaledX(40)).height(Positioner.getScaledY(40));
            achievementsTable.row();
        }
        ScrollPane pane=new ScrollPane(achievementsTable);
        pane.setScrollingDisabled(true,false);
        mainTable.add(pane).row();
        achievementsGroup.addActor(mainTable);

        float width=Positioner.getScaledYX()*55;
        Positioner.Image(achievementsGroup,Generic.cancelTexture,width,55, 935-width,50,Scaling.stretch).image.addListener(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                closeAchievements();
            }
        });

        // The origin is set to the screen centre so the scale actions in open and close grow and
        // shrink the group around the middle.
        achievementsGroup.setOrigin(Gdx.graphics.getWidth()/2, Gdx.graphics.getHeight()/2);

        // Fills the threshold labels right away, because the rows were built with empty threshold
        // text.
        updateStars();

        // Back.handleBack runs this when the key is on top of its stack.
        Back.register(ACHI_BACK_STRING, new Runnable()
        {
            @Override
            public void run()
            {
                closeAchievements();
            }
        });
    }


    /**
     * Re-reads every achievement's level and score, then updates the star, threshold text, award
     * text and icon in that achievement's row. Call it after progress changes so the panel matches
     * the stored values.
     */
    public static void updateStars()
    {
        for(int i=0;i< TOTAL_NUMBER_OF_ACHIEVEMENTS;i++)
        {
            int which=AchDefs.achievementListOrder[i];
            starImages[i].setImage(Generic.starTextures[getAchCurrentLevel(which)]);
            String threshold=getAchievementThresholdString(which);
            // "Done" is the marker getAchievementThresholdString returns once the level reaches 4
            // and no threshold remains.
            if(threshold.equals("Done"))
            {
                thresholdLabels[i].setText("");
                awardLabels[i].setText("TAMAM");
                // A finished row shows no threshold, shows a fixed completion text in place of an
                // award, and hides its icon behind the empty texture.
                achIcons[i].setImage(Generic.emptyTexture);
            }
            else
            {
                thresholdLabels[i].setText(threshold);
                awardLabels[i].setText(String.valueOf(getAchCurrentLevelAward(which)));
            }
        }
    }


    public static void openAchievements()
    {
        // The key is pushed first, so a back press while the panel is open runs closeAchievements.
        Back.putBack(ACHI_BACK_STRING);

        Main.achievementsGroup.setVisible(true);

        // The group starts at a tenth of full size and bounces up to 1 over 0.3 seconds; the
        // trailing action runs the help check once after the animation, and returning true ends
        // it.
        Main.achievementsGroup.setScale(0.1f);
        Main.achievementsGroup.addAction(Actions.sequence(Actions.scaleTo(1, 1, 0.3f, Interpolation.bounceOut),new Action()
        {
            @Override
            public boolean act(float delta)
            {
                HelpChecker.checkForHelp(HelpChecker.ACH_CLICK_HELP_CHECK);
                return true;
            }
        }));
    }

    public static void closeAchievements()
    {
        // Pops the key only when it is on top of the back stack, which keeps the stack in step
        // when the panel is closed by tap or by the cancel button. When this is reached through
        // Back.handleBack, the entry has already been removed, so only a further matching entry on
        // top would be popped.
        Back.backHandled(ACHI_BACK_STRING);

        // The group shrinks to a tenth over 0.1 seconds and is hidden only afterwards, so the
        // shrink stays visible.
        Main.achievementsGroup.addAction(Actions.sequence(Actions.scaleTo(0.1f,0.1f,0.1f),new Action()
        {
            @Override
            public boolean act(float delta)
            {
                Main.achievementsGroup.setVisible(false);
                return true;
            }
        }));
    }

    /**
     * Level 0 means nothing has been earned and 4 means every level has been earned; the value is
     * stored under achlevel_ plus the ID and defaults to 0.
     */
    private static int getAchCurrentLevel(int achievementID)
    {
        return PrefManager.GetPrefInt("achlevel_"+achievementID,0);
    }

    public static void setAchCurrentLevel(int achievementID,int level)
    {
        PrefManager.SetPrefInt("achlevel_"+achievementID,level);
    }

    /**
     * Thresholds and awards share one row of AchDefs.achievementThresholds. Entries 0 to 3 are the
     * thresholds for levels 0 to 3, and -1 signals that level 4 has been reached.
     */
    public static int getAchCurrentLevelThreshold(int achievementID)
    {
        int level=getAchCurrentLevel(achievementID);
        if(level<4)
        {
            return AchDefs.achievementThresholds[achievementID][level];
        }
        return -1;
    }

    public static int getAchCurrentLevelAward(int achievementID)
    {
        int level=getAchCurrentLevel(achievementID);
        if(level<4)
        {
            // The award for level n sits at index n+4, so level 1 reads entry 5; a finished
            // achievement awards 0.
            return AchDefs.achievementThresholds[achievementID][level+4];
        }
        return 0;
    }

    public static int getAchCurrentScore(int achievementID)
    {
        return PrefManager.GetPrefInt("achscore_"+achievementID,0);
    }

    public static void setAchCurrentScore(int achievementID,int score)
    {
        PrefManager.SetPrefInt("achscore_"+achievementID,score);
    }

    public static void setAchCurrentScoreAndCheck(int achievementID, int score)
    {
        PrefManager.SetPrefInt("achscore_"+achievementID,score);
        checkAchievement(achievementID,score);
    }

    /**
     * Chooses how the threshold is shown, by achievement type: seconds with an sn suffix, minutes
     * with dk, the bare number, or progress as score/threshold. For example, a score of 3 with a
     * threshold of 10 gives 3/10.
     */
    private static String getAchievementThresholdString(int achievementID)
    {
        int threshold= getAchCurrentLevelThreshold(achievementID);
        if(threshold==-1)
            return "Done";

        String secondsSuffix=String.valueOf(threshold)+"sn";
        String minutesSuffix=String.valueOf(threshold)+"dk";
        String fractionString=String.valueOf(getAchCurrentScore(achievementID))+"/"+String.valueOf(threshold);
        String numString=String.valueOf(threshold);
        String emptyString="";

        switch (achievementID)
        {
            case AchDefs.ACHI_SPEED_WORD_5:
            case AchDefs.ACHI_SPEED_WORD_6:
            case AchDefs.ACHI_SPEED_WORD_7:
            case AchDefs.ACHI_SPEED_WORD_8:
            case AchDefs.ACHI_SPEED_PUZZLE_LEVEL_2:
            case AchDefs.ACHI_SPEED_PUZZLE_LEVEL_3:
            case AchDefs.ACHI_SPEED_PUZZLE_LEVEL_4:
            case AchDefs.ACHI_SPEED_PUZZLE_LEVEL_5:
            case AchDefs.ACHI_SPEED_PUZZLE_LEVEL_6:
            case AchDefs.ACHI_SPEED_PUZZLE_LEVEL_7:
            case AchDefs.ACHI_SPEED_3_WORDS:
            case AchDefs.ACHI_STAR_GONZALES:
            case AchDefs.ACHI_QUESTION_GONZALES:
            case AchDefs.ACHI_CERTAIN_GONZALES:
            case AchDefs.ACHI_ONLINE_GONZALES:
                return secondsSuffix;

            case AchDefs.ACHI_CURRENT_PUZZLE:
            case AchDefs.ACHI_DIAMONDS_LEVEL:
            case AchDefs.ACHI_POINTS_LEVEL:
                return numString;

            case AchDefs.ACHI_PUZZLES_IN_SERIES:
            case AchDefs.ACHI_WORDS_IN_SERIES:
            case AchDefs.ACHI_STAR_IN_SERIES:
            case AchDefs.ACHI_QUESTION_IN_SERIES:
            case AchDefs.ACHI_STAR_IN_TOTAL:
            case AchDefs.ACHI_QUESTION_IN_TOTAL:
            case AchDefs.ACHI_USING_HINT:
            case AchDefs.ACHI_CERTAIN_SERIES:
            case AchDefs.ACHI_CERTAIN_TOTAL:
            case AchDefs.ACHI_ONLINE_SERIES:
            case AchDefs.ACHI_ONLINE_WIN:
            case AchDefs.ACHI_ONLINE_DIFFERENT_WIN:
            case AchDefs.ACHI_ONLINE_PLAY:
            case AchDefs.ACHI_ONLINE_DIFFERENT_PLAY:
                return fractionString;

            case AchDefs.ACHI_LOOKING_PUZZLE:
                return minutesSuffix;

            case AchDefs.ACHI_SHARING:
                // Sharing shows a fixed label only before its first level, and nothing after that.
                if(getAchCurrentLevel(AchDefs.ACHI_SHARING)==0)
                {
                    return "Facebook";
                }
                else
                {
                    return emptyString;
                }

            default:
                return emptyString;
        }
    }

    public static void incrementAchScoreAndCheck(int achievementID)
    {
        int newValue=getAchCurrentScore(achievementID)+1;
        setAchCurrentScore(achievementID,newValue);
        checkAchievement(achievementID,newValue);
    }

    private static void incrementAchLevel(int achievementID)
    {
        int newLevel=getAchCurrentLevel(achievementID)+1;
        setAchCurrentLevel(achievementID,newLevel);
    }

    public static String getMyRankName()
    {
        return AchLevel.achNames[getMyRank()];
    }

    public static void showMyRankChange()
    {
        // Pauses the game while the rank messages are shown; the rank screen is opened from the
        // info dialog's callback, so the two appear one after the other.
        Gamer.pauseGame(true);
        String rankName=getMyRankName();
        String message="TEBRİKLER\nBaşarı puanları\nsayesinde bir üst\noyuncu seviyesine\ngeçtiniz\rYeni seviyeniz\n\n"+rankName;

        CrackyInfo.openCrackyInfo(message, new Runnable()
        {
            @Override
            public void run()
            {
                AchLevel.openLevel(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // On return, the game stays paused only if the game screen is not visible.
                        Gamer.pauseGame(!Main.gameGroup.isVisible());
                    }
                });
            }
        });
    }


    private static void showAchievementCompleted(int achID)
    {
        AchShow.showAchievement(achID);
    }

    /**
     * Compares a value with the current level's threshold; if the value meets it, shows the
     * achievement and raises the level by one. Timed achievements pass at or below the threshold,
     * and counted ones pass at or above it. Only one level is gained per call, even when the value
     * passes several thresholds. Returns true only when a level was gained.
     */
    public static boolean checkAchievement(int achievementID, float achievedValue)
    {
        //-1 means achievement has already been completed
        int currentThreshold=getAchCurrentLevelThreshold(achievementID);
        if(currentThreshold==-1)
        {
            return false;
        }

        switch (achievementID)
        {
            case AchDefs.ACHI_SPEED_WORD_5:
            case AchDefs.ACHI_SPEED_WORD_6:
            case AchDefs.ACHI_SPEED_WORD_7:
            case AchDefs.ACHI_SPEED_WORD_8:
            case AchDefs.ACHI_SPEED_PUZZLE_LEVEL_2:
            case AchDefs.ACHI_SPEED_PUZZLE_LEVEL_3:
            case AchDefs.ACHI_SPEED_PUZZLE_LEVEL_4:
            case AchDefs.ACHI_SPEED_PUZZLE_LEVEL_5:
            case AchDefs.ACHI_SPEED_PUZZLE_LEVEL_6:
            case AchDefs.ACHI_SPEED_PUZZLE_LEVEL_7:
            case AchDefs.ACHI_SPEED_3_WORDS:
            case AchDefs.ACHI_STAR_GONZALES:
            case AchDefs.ACHI_QUESTION_GONZALES:
            case AchDefs.ACHI_CERTAIN_GONZALES:
            case AchDefs.ACHI_ONLINE_GONZALES:
                // Lower is better here, so a time of 40 passes a threshold of 45.
                if(achievedValue<=currentThreshold)
                {
                    //achievement complete
                    showAchievementCompleted(achievementID);
                    incrementAchLevel(achievementID);

                    return true;
                }
                break;

            case AchDefs.ACHI_CURRENT_PUZZLE:
            case AchDefs.ACHI_PUZZLES_IN_SERIES:
            case AchDefs.ACHI_WORDS_IN_SERIES:
            case AchDefs.ACHI_STAR_IN_SERIES:
            case AchDefs.ACHI_QUESTION_IN_SERIES:
            case AchDefs.ACHI_STAR_IN_TOTAL:
            case AchDefs.ACHI_QUESTION_IN_TOTAL:
            case AchDefs.ACHI_DIAMONDS_LEVEL:
            case AchDefs.ACHI_POINTS_LEVEL:
            case AchDefs.ACHI_LOOKING_PUZZLE:
            case AchDefs.ACHI_USING_HINT:
            case AchDefs.ACHI_CERTAIN_SERIES:
            case AchDefs.ACHI_CERTAIN_TOTAL:
            case AchDefs.ACHI_ONLINE_SERIES:
            case AchDefs.ACHI_ONLINE_WIN:
            case AchDefs.ACHI_ONLINE_DIFFERENT_WIN:
            case AchDefs.ACHI_ONLINE_PLAY:
            case AchDefs.ACHI_ONLINE_DIFFERENT_PLAY:
                // Higher is better here, so a count of 10 passes a threshold of 10.
                if(achievedValue>=currentThreshold)
                {
                    //achievement complete
                    showAchievementCompleted(achievementID);
                    incrementAchLevel(achievementID);

                    // Series achievements restart their score at 0 after each level, so the next
                    // level needs a fresh run; totals keep their score. The puzzle series also
                    // clears Gamer.completedPuzzleCounter.
                    if(achievementID==AchDefs.ACHI_PUZZLES_IN_SERIES)
                    {
                        Gamer.completedPuzzleCounter=0;
                        setAchCurrentScore(AchDefs.ACHI_PUZZLES_IN_SERIES,0);
                    }
                    if(achievementID==AchDefs.ACHI_WORDS_IN_SERIES)
                    {
                        setAchCurrentScore(AchDefs.ACHI_WORDS_IN_SERIES,0);
                    }
                    if(achievementID==AchDefs.ACHI_STAR_IN_SERIES)
                    {
                        setAchCurrentScore(AchDefs.ACHI_STAR_IN_SERIES,0);
                    }
                    if(achievementID==AchDefs.ACHI_QUESTION_IN_SERIES)
                    {
                        setAchCurrentScore(AchDefs.ACHI_QUESTION_IN_SERIES,0);
                    }
                    if(achievementID==AchDefs.ACHI_CERTAIN_SERIES)
                    {
                        setAchCurrentScore(AchDefs.ACHI_CERTAIN_SERIES,0);
                    }
                    if(achievementID==AchDefs.ACHI_ONLINE_SERIES)
                    {
                        setAchCurrentScore(AchDefs.ACHI_ONLINE_SERIES,0);
                    }
                    if(achievementID==AchDefs.ACHI_USING_HINT)
                    {
                        setAchCurrentScore(AchDefs.ACHI_USING_HINT,0);
                    }

                    return true;
                }
                break;

            case AchDefs.ACHI_SHARING:

                break;

            default:
                return false;
        }

        return false;
    }

    public static int getMyRank()
    {
        return getAchievementLevel(PrefManager.getAchPoint());
    }

    /**
     * Scans from the top floor down and returns the first index whose floor the points reach;
     * points below 0 return 0.
     */
    public static  int getAchievementLevel(int points)
    {
        for(int i=achievementLevels.length-1;i>=0;i--)
        {
            if(points>=achievementLevels[i])
                return i;
        }
        return 0;
    }

    //Convert current achievement levels (0-4) to 3 stored integers
    //Each integer covers 13 achievements, one base-5 digit per achievement
    public static int[] getAchievementStoreValues()
    {
        // Packs the levels by Horner's rule, with achievement 13j as the lowest base-5 digit of
        // store[j]. With level 2 for ID 0, level 3 for ID 1 and all others 0, store[0] is 2 + 3*5
        // = 17. Thirteen digits reach at most 5^13 - 1, which fits in an int, and IDs 0 to 38 are
        // covered.
        int[] store=new int[3];

        for(int i=0;i< store.length;i++)
        {
            //zero each part
            store[i]=0;
        }

        for(int j=0;j< store.length;j++)
        {
            for (int i = 12; i >=0; i--)
            {
                //ach stores in little endian
                store[j] += getAchCurrentLevel(13 * j+i);
                if(i>0)
                    store[j]*=5;
            }
        }

        return store;
    }

    /**
     * Reverses the packing by taking num mod 5 as the next level and then dividing by 5, so 17
     * yields level 2 for ID 0 and level 3 for ID 1. Expects at least 3 values.
     */
    public static void setAchievementStoreValues(int[] store)
    {
        int level;
        for(int j=0;j< 3;j++)
        {
            int num=store[j];
            for (int i = 0; i < 13; i++)
            {
                //loading from little endian
                level=num%5;
                setAchCurrentLevel(13 * j + i,level);
                num/=5;
            }
        }
    }
}
