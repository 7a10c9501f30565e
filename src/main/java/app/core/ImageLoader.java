package app.core;

import java.io.IOException;

import javax.microedition.lcdui.Image;

public class ImageLoader
{
	private static final ImageLoader instance = new ImageLoader();	
	
	protected ImageLoader()
	{
		
	}
    
    /**
     * Loads the Image with the given name.
     *
     * @param name the name of the Image
     * @return the loaded Image
     */
    public static Image loadImage(String name)
    {
        try
        {
            return Image.createImage('/' + name + ".png");
        }
        catch(IOException ioexpt)
        {
            Log.error(instance, "Unable to load image: " + name);
        }
        
        return null;
    }
}
