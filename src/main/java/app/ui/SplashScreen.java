/*
 * Singleton splash Screen that paints a white background with a centered logo and, below it, the
 * title, version and web address lines, with the whole block centered vertically. The logo is
 * loaded on show and released on hide, so painting depends on onShow having run. Animation state
 * is a table of up to 20 x positions; nextFrame cycles frame through it, requests a repaint and
 * then sleeps 250 ms.
 */
package app.ui;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import app.core.ImageLoader;
import app.core.MidletBase;
import app.core.StringTable;

public class SplashScreen extends Screen
{
	public static final int footerY = ScreenManager.screenHeight - 10 - 5;

	/**
	 * Caps the number of animation positions.
	 */
	private final static int maxSlots = ScreenManager.screenWidth - 20;

	/* singleton */
	private static final SplashScreen instance = new SplashScreen();
	public static SplashScreen getInstance()
	{
		return instance;
	}

	private int[] positions;
	private int frame = 0;
	private int counter = 0;

	private Image logo;

	private final Font titleFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
	private final Font textFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	private String versionText;

	private SplashScreen()
	{
		versionText =  MidletBase.getInstance().getVersion();

		initPositions(20);
	}

	/**
	 * Creates a positions array that gives the position for each frame of
	 * the animation.
	 */
	private void initPositions(int amount)
	{
		if (amount > maxSlots) amount = maxSlots;
		positions = new int[amount];
		positions[0] = 12;
		positions[positions.length - 1] = 10 + maxSlots - 1;

		// Step between positions. Example with maxSlots 156: first 12, last 165, step 153 / 20 =
		// 7, giving 19, 26 … 138 between them.
		int v = (positions[positions.length - 1] - positions[0]) / amount;

		for (int i = 1; i < positions.length -1; i++)
		{
			positions[i] = positions[i -1] + v;
		}
		frame = 0;
	}

	public void paintBody(Graphics g, int left, int top)
	{
		paintSplash(g, left);
	}

	public void onHide()
	{
		super.onHide();
		logo = null;
	}

	public void onShow()
	{
		super.onShow();
		// The logo is loaded on each show after being released by onHide; paintSplash needs it to
		// be non-null.
		if (logo == null) logo = ImageLoader.loadImage("splash");
	}
	
	private void paintSplash(Graphics g, int x)
	{
		ScreenManager.setClipToScreen(g);
		g.setColor(0xFFFFFF);
		g.fillRect(x, 0, ScreenManager.screenWidth, ScreenManager.screenHeight);

		int logoLeft = (ScreenManager.screenWidth - logo.getWidth()) / 2;
		// Height of the whole block. For example, a 60 px logo, an 18 px title font and a 14 px
		// text font give 60 + 4 + 18 + 28 = 110.
		int h = logo.getHeight() + 4 + titleFont.getHeight() + textFont.getHeight() * 2;
		int logoTop = (ScreenManager.screenHeight - h) / 2;
		// A block taller than the screen is pinned to the top rather than given a negative offset.
		if (logoTop < 0) logoTop = 0;
		g.drawImage(logo, x + logoLeft, logoTop, Graphics.TOP|Graphics.LEFT);

		int y = logoTop + (logo.getHeight() + 4);
		y = drawCenteredText(g, StringTable.getString(0), titleFont, 0x000000, x, y);
		y = drawCenteredText(g, versionText,   textFont, 0x000000, x, y);
		y = drawCenteredText(g, "www.lexicon.example", textFont, 0x0000CC, x, y);

		/* restore clip */
		ScreenManager.setClipToScreen(g);
	}

	private int drawCenteredText(Graphics g, String text, Font font, int color, int baseX, int y)
	{
		int width = font.stringWidth(text);
		int left = (ScreenManager.screenWidth - width) / 2;
		g.setFont(font);
		g.setColor(color);
		GraphicsUtil.drawTextAtBaseline(g, text, baseX + left, y);
		// Returns the baseline for the next line, so the calls chain downward.
		y += font.getHeight();
		return y;
	}

	public void nextFrame()
	{
		if (frame < positions.length - 1) frame++;
		else frame = 0;
		repaint();

		// The sleep blocks the calling thread for 250 ms, which sets the pace between frames.
		try { Thread.sleep(250); }
		catch (InterruptedException e) { e.printStackTrace(); }
	}
}
