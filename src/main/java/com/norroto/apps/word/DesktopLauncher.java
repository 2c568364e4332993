package com.norroto.apps.word;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.backends.lwjgl3.DefaultLwjgl3Input;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Input;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Window;

/**
 * Starts the game in a portrait window, with the desktop's stand-in for the phone's services. A
 * desktop has no back key: Escape is the game's back key.
 */
public class DesktopLauncher {
    public static void main(String[] args) {
        new Lwjgl3Application(new Word(new DesktopAdsController()), configuration()) {
            @Override
            public Lwjgl3Input createInput(Lwjgl3Window window) {
                return new DefaultLwjgl3Input(window) {
                    @Override
                    public boolean isKeyPressed(int key) {
                        return super.isKeyPressed(key) || (key == Input.Keys.BACK && super.isKeyPressed(Input.Keys.ESCAPE));
                    }
                };
            }
        };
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
