/*
 * Full-screen singleton Canvas that passes show, hide, paint and key events to the current
 * MenuListener. Until a listener is set, it paints a centered wait image, or "loading ..." text if
 * the image could not be loaded. Size changes update the static width and height, set sizeDirty
 * and force an immediate repaint. refresh starts the application once: it records the size, gives
 * ScreenManager the MIDlet's Display and calls initApp. The started flag and synchronization make
 * later calls do nothing.
 */
package app.ui;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import app.core.MidletBase;

public final class MainCanvas extends Canvas
{
	/* singleton */
	private final static MainCanvas instance = new MainCanvas();
	public final static MainCanvas getInstance() { return instance; }

	public static int width, height;

	public boolean sizeDirty = false;
	private boolean started = false;
	/**
	 * Baseline size, so a sizeChanged call reporting unchanged dimensions is ignored.
	 */
	private int lastWidth = getWidth(), lastHeight = getHeight();
	private MenuListener currentScreen;
	private Image waitImage;

	private MainCanvas()
	{
		setFullScreenMode(true);
	}

	public void setScreen(MenuListener listener)
	{
		currentScreen = listener;
	}

	public void showNotify()
	{
		super.showNotify();

		if (currentScreen == null)
		{
			if (waitImage == null)
			{
				// If loading fails, waitImage stays null and paintWaiting falls back to the text.
				try { waitImage = Image.createImage("/wait.png"); }
				catch (IOException e) { e.printStackTrace(); }
			}
		}
		else
		{
			currentScreen.onShow();
		}
	}

	protected void paint(Graphics g)
	{
		if (currentScreen == null) paintWaiting(g);
		else currentScreen.paint(g);
	}

	private void paintWaiting(Graphics g)
	{
		g.setColor(0xFFFFFF);
		g.fillRect(0, 0, getWidth(), getHeight());
		if (waitImage != null)
		{
			int left = (getWidth() - waitImage.getWidth()) / 2;
			int top = (getHeight() - waitImage.getHeight()) / 2;
			g.drawImage(waitImage, left, top, Graphics.TOP | Graphics.LEFT);
		}
		else
		{
			g.setColor(0);
			String progress = "loading ...";
			Font font = Font.getDefaultFont();
			int left = (getWidth() - font.stringWidth(progress)) / 2;
			int top = (getHeight() - font.getHeight()) / 2;
			g.drawString(progress, left, top, Graphics.TOP | Graphics.LEFT);
		}
	}

	protected void hideNotify()
	{
		super.hideNotify();

		if (currentScreen != null)
		{
			currentScreen.onHide();
		}
		// The image is released on hide and is loaded again on the next show only if no screen is
		// set yet.
		waitImage = null;
	}

	protected void keyPressed(int keyCode)
	{
		if (currentScreen != null)
		{
			currentScreen.onKey(keyCode);
		}
	}

	protected void keyReleased(int keyCode)
	{
		if (currentScreen != null)
		{
			currentScreen.onKeyReleased(keyCode);
		}
	}

	protected void sizeChanged(int w, int h)
	{
		super.sizeChanged(w, h);

		if (w == lastWidth && h == lastHeight) return;
		lastWidth = w; lastHeight = h;
		// Heights of 234 or 235 are stored as 320 in height, while lastHeight keeps the reported
		// value for the next comparison.
		if (h == 234 || h == 235) h = 320;
		width = w; height = h;

		sizeDirty = true;
		repaint();
		// serviceRepaints blocks until the pending paint has finished.
		serviceRepaints();
	}

	public synchronized void refresh()
	{
		start(getWidth(), getHeight());
	}

	private synchronized void start(int w, int h)
	{
		if (started) return;
		started = true;
		width = w; height = h;
		ScreenManager.getInstance().setDisplay(MidletBase.getInstance().getDisplay());
		MidletBase.getInstance().initApp();
	}
}
