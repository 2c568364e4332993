package com.norroto.apps.word;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.norroto.apps.word.my.PrefManager;

/**
 * An earlier run of the game's code, in a JVM of its own: stores a player through PrefManager.
 * Arguments are name=..., id=... and int prefs as key=value.
 */
public class EarlierRun {
    public static void main(final String[] args) {
        new HeadlessApplication(new ApplicationAdapter() {
            @Override
            public void create() {
                for (String arg : args) {
                    String[] kv = arg.split("=", 2);
                    if (kv[0].equals("name")) PrefManager.setUsername(kv[1]);
                    else if (kv[0].equals("id")) PrefManager.setUserID(Integer.parseInt(kv[1]));
                    else PrefManager.SetPrefInt(kv[0], Integer.parseInt(kv[1]));
                }
                Gdx.app.exit();
            }
        });
    }
}
