package com.norroto.apps.word;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

/**
 * Starts the game in a portrait window, with the desktop's stand-in for the phone's services.
 */
public class DesktopLauncher {
    public static void main(String[] args) {
        new Lwjgl3Application(new Word(new DesktopAdsController()), configuration());
    }

    /**
     * Prefs, both the game's files and libGDX's, stay in the working directory.
     */
    static Lwjgl3ApplicationConfiguration configuration() {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Word");
        config.setWindowedMode(540, 960);
        config.setPreferencesConfig(".prefs/", Files.FileType.Local);
        return config;
    }
}
