/*
 * Rate limit kept in preferences under the keys name + index, answering whether another action is
 * allowed within interval seconds. With handleAll, times holds the last itemCount timestamps, 0
 * marking an empty slot; otherwise times[0] is the start of the current window and times[1] the
 * count within it.
 */
package com.norroto.apps.word.my;

public class IntervalCounter
{
    int[] times;
    private boolean handleAll;
    private String name;
    private int itemCount, interval;


    /*
    * handleAll: keeps a timestamp for each of the last itemCount actions;
    * otherwise keeps the interval start and the number of actions within it
    * */
    public IntervalCounter(String name, int itemCount, int interval, boolean handleAll)
    {
        this.handleAll = handleAll;
        this.name = name;
        this.itemCount = itemCount;
        this.interval = interval;
        if (handleAll)
        {
            times = new int[itemCount];
            for (int index = 0; index < itemCount; index++)
                times[index] = PrefManager.GetPrefInt(name + index, 0);
        }
        else
        {
            times = new int[2];
            for (int index = 0; index < 2; index++)
                times[index] = PrefManager.GetPrefInt(name + index, 0);
        }
    }


    public void action()
    {
        // Seconds truncated to int, the form stored in preferences.
        int now = (int) Misc.GetCurrentSecond();
        if (handleAll)
        {
            boolean isShift = true;
            for (int index = 0; index < itemCount; index++)
            {
                if (times[index] == 0)
                {
                    PrefManager.SetPrefInt(name + index, now);
                    times[index] = now;
                    isShift = false;
                    break;
                }
            }
            // All slots full: drop the oldest, append now, and rewrite every key since each index
            // moved.
            if (isShift)
            {
                for (int index = 0; index < itemCount - 1; index++)
                    times[index] = times[index + 1];
                times[itemCount - 1] = now;
                for (int index = 0; index < itemCount; index++)
                    PrefManager.SetPrefInt(name + index, times[index]);
            }
        }
        else
        {

            // Window over: start a new one holding this action; otherwise just count it.
            if (now > times[0] + interval)
            {
                times[0] = now;
                times[1] = 1;
                for (int index = 0; index < 2; index++)
                    PrefManager.SetPrefInt(name + index, times[index]);
            }
            else
            {
                times[1]++;
                PrefManager.SetPrefInt(name + "1", times[1]);
            }
        }
    }


    public boolean isAvailable()
    {
        int now = (int) Misc.GetCurrentSecond();
        if (handleAll)
        {
            for (int index = 0; index < itemCount; index++)
                if (times[index] == 0)
                    return true;

            // The oldest of itemCount stamps lying outside the window means fewer than itemCount
            // inside it: itemCount 3, interval 60 and times 100, 130, 150 allow again from second
            // 161.
            return now > times[0] + interval;
        }
        else
            return !(now <= times[0] + interval && times[1] >= itemCount);

    }
}
