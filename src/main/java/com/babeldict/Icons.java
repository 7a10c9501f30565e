package com.babeldict;

import javax.microedition.lcdui.Image;

import app.core.ImageLoader;

/**
 * The images that the screens show.
 */
public final class Icons
{
    public static final Image backIcon = ImageLoader.loadImage("back");
    public static final Image exitIcon = ImageLoader.loadImage("exit");
    public static final Image searchIcon = ImageLoader.loadImage("search");
    public static final Image wordIcon = ImageLoader.loadImage("word");
    public static final Image languageIcon = ImageLoader.loadImage("language");
    
    
    /**
     * Forbids the instanciation of this class.
     */
    private Icons()
    {}
}
