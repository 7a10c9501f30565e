package com.babeldict;

import app.core.Callback;
import app.ui.ScreenManager;
import app.ui.SplashScreen;

/**
 * Builds the main screen while the splash screen animates, then shows it.
 */
public final class AppLoader implements Callback
{
    /**
     * Number of splash frames shown, a quarter of a second each.
     */
    private static final int FRAMES = 8;
    
    
    /**
     * Called by the EventQueue with the SplashScreen.
     */
    public void callBack(Object caller, Object data)
    {
        SplashScreen splash = (SplashScreen) data;
        splash.nextFrame();
        SearchScreen main = SearchScreen.getInstance();
        // Starts at 1 because one frame was shown before the main screen was built, so FRAMES
        // frames show in all: 8 × 0.25 s = 2 s.
        for(int i = 1; i < FRAMES; i++)
        {
            splash.nextFrame();
        }
        ScreenManager.getInstance().showScreen(main, -1);
    }
}
