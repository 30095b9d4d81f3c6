package com.selsator.mononen.jazzman;

import com.selsator.mononen.jazzman.UI.MenuActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

/** Starts the game from its launcher under Robolectric and saves the menu's screen (README). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-land")
public class GameStart {

    @Test
    public void start() throws Exception {
        MenuActivity menu = Host.startMenu().get();
        // let the opening animations run out and the notes start moving
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Host.settle();
        // the README's start taps OPTIONS: the speech bubble shows the options
        menu.findViewById(R.id.optionsImageButton).performClick();
        Host.settle();
        File file = new File("target/screens/menu.png");
        Host.screenshot(menu, file);
        System.out.println("menu screen: " + file.getAbsolutePath());
    }
}
