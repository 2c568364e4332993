/*
 * Keeps a stack of string keys, at most 20 deep, for the device back action, plus a map from each
 * key to the Runnable that handles it. putBack pushes a key; handleBack pops the top key and runs
 * its Runnable when back is enabled; backHandled pops only when the top matches. init must run
 * first.
 */
package com.norroto.apps.word;

import com.badlogic.gdx.utils.Timer;

import java.util.HashMap;

public class Back
{
	private static HashMap actions;
	private static String[] backActions;
	private static int currentBackIndex;
	private static boolean backEnabled;
    private static Timer.Task enableTimer;

	public static void init()
	{
		actions = new HashMap();
		backActions = new String[20];
		currentBackIndex = 0;
		backEnabled=true;
	}

    public static int getCurrentBackIndex()
    {
        return currentBackIndex;
    }

    /**
     * Turns back off now and schedules it to turn on again after the given seconds; the task is
     * kept so that cancelEnableTimerAfter can stop it.
     */
    public static void enableBackAfter(float after)
    {
        backEnabled=false;

        enableTimer=Timer.schedule(new Timer.Task()
        {
            @Override
            public void run()
            {
                backEnabled=true;
            }
        }, after);

    }

    public static void cancelEnableTimerAfter()
    {
        enableTimer.cancel();
    }

    public static void enableBack(boolean enabled)
    {
        Back.backEnabled=enabled;
    }

    public static boolean isBackEnabled()
    {
        return backEnabled;
    }
	public static void register(String s,Runnable runnable)
	{
		actions.put(s,runnable);
	}

    public static void putBack(String s)
	{
		// Pushes beyond 20 are dropped without notice.
		if(currentBackIndex<backActions.length)
		{
			backActions[currentBackIndex]=s;
			currentBackIndex++;
		}
	}
    public static void handleBack()
	{
		if(backEnabled && currentBackIndex>0)
		{
            currentBackIndex--;
			String backFunction=backActions[currentBackIndex];
			Runnable r=(Runnable) actions.get(backFunction);
			if(r!=null)
			{
				r.run();
			}
		}
	}

    public static void backHandled(String s)
	{
		if(currentBackIndex>0 && backActions[currentBackIndex-1].equals(s))
		{
			currentBackIndex--;
		}
	}
}
