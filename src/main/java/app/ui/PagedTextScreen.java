/*
 * Screen that shows text word-wrapped to the page width in a small proportional font, with each
 * line centered horizontally. The whole block is centered vertically when it fits on one page.
 * Wrapping fills lines word by word at spaces, then splits any piece that is still too wide at a
 * character boundary, recursively. While up or down is held, run scrolls one wrapped line per
 * tick, stopping once the last page is full. Orange arrows show whether there is more text above
 * or below, and overlay selections go to the Callback.
 */
package app.ui;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import app.core.Callback;
import app.core.Log;
import app.core.StringUtil;
import app.core.VectorUtil;

public final class PagedTextScreen extends Screen
{
	private static final int pageWidth = ScreenManager.screenWidth - 3;
	private static final int pageHeight = Screen.contentHeight - 20;

	private static final int margin = 2;
	private static final int wrapWidth = pageWidth - margin * 2;

	private String[] lines;
	private Callback listener;
	
	private static final Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);

	/**
	 * Page height minus 18 px, divided by the font height. For example, pageHeight 180 with a 14
	 * px font gives 162 / 14 = 11 lines.
	 */
	private static final int linesPerPage = (pageHeight - 10 - 8) / font.getHeight();
	private static final int lineLimitY = Screen.contentHeight - 5 - margin;

	/* scroll arrows */
	private static final int arrowTopY = ROW_HEIGHT + 2;
	private static final int arrowX = ScreenManager.screenWidth - 5 - 2;
	private static final int arrowBottomY = lineLimitY - 2;

	private int firstLine = 0;

	public PagedTextScreen(Image _icon, int _headerLabelId, String[] _lines, Image _leftOverlay, Image _rightOverlay, Callback _listener)
	{
		setIcon(_icon);
		setHeaderLabelId(_headerLabelId);
		// With null lines, the field stays null and paintBody logs a warning instead of drawing
		// text.
		if (_lines != null) setLines(_lines);
		listener = _listener;
		setLeftOverlay(_leftOverlay);
		setRightOverlay(_rightOverlay);
	}

	public void setLines(String[] text)
	{
		firstLine = 0;
		lines = wrapLines(text, font, wrapWidth);
	}

	public static String[] wrapLines(String[] text, Font font, int maxWidth)
	{
		/* wrapped lines */
		Vector result = new Vector();
		for (int i = 0; i < text.length; i++)
		{
			String line = text[i];
			// Null entries become empty lines.
			if (line == null) line = "";

			/* line too wide: wrap it */
			if (font.stringWidth(line) > maxWidth)
			{
				Vector v = wrapParagraph(line, font, maxWidth);
				int count = v.size();
				for (int j = 0; j < count; j++) result.addElement(v.elementAt(j));
			}
			else result.addElement(line);
		}
		return VectorUtil.toArray(result);
	}

	public static Vector wrapParagraph(String paragraph, Font font, int maxWidth)
	{
		String[] words = StringUtil.split(paragraph, " ");
		int wordCount = words.length;
		// The first word opens the first line; each later word either joins it after a space or
		// starts a new one.
		String result = words[0];
		Vector v = new Vector();

		for (int j = 1; j < wordCount; j++)
		{
			String word = words[j];

			int widthNow = font.stringWidth(result);
			int wordWidth = font.stringWidth(word);
			int spaceWidth = font.charWidth(' ');

			// Example with maxWidth 100, a 70 px line and a 4 px space: a 25 px word gives 99 and
			// joins the line, while a 27 px word gives 101 and starts a new line.
			if (widthNow + wordWidth + spaceWidth > maxWidth)
			{
				addWrapped(v, result, font, maxWidth);
				result = word;
			}
			else result += " " + word;
		}
		addWrapped(v, result, font, maxWidth);
		return v;
	}

	private static void addWrapped(Vector v, String line, Font font, int maxWidth)
	{
		// Lets other threads run between pieces of the recursive wrapping.
		Thread.yield();
		if (font.stringWidth(line) > maxWidth)
		{
			// The line is split at the longest prefix that fits, and the remainder is wrapped
			// again recursively.
			int index = findBreakIndex(font, line, maxWidth);
			try
			{
				addWrapped(v, line.substring(0, index), font, maxWidth);
				addWrapped(v, line.substring(index, line.length()), font, maxWidth);
			}
			catch (Exception e)
			{
				// Any exception while splitting is logged, and that piece is left out of the
				// result.
				Log.warningWithCause("PagedTextScreen", "addWrapped(" + index + "): " + line, e);
			}
		}
		else v.addElement(line);
	}

	private static int findBreakIndex(Font font, String line, int maxWidth)
	{
		int len = line.length();
		for (int q = 0; q <= len ; q++)
		{
			int qWidth = font.stringWidth(line.substring(0, q));
			if (qWidth > maxWidth)
			{
				// q - 1 is the longest prefix length whose width stays within maxWidth; len is
				// returned when the whole line fits.
				return q - 1;
			}
		}
		return len;
	}

	protected void onOverlay(Image focusedOverlay)
	{
		listener.callBack(this, focusedOverlay);
	}

	public void paintBody(Graphics g, int left, int top)
	{
		int x = left + margin, y = top;

		if (lines != null)
		{
			/* center text vertically */
			if (lines.length <= linesPerPage)
			{
				int textHeight = lines.length * font.getHeight();
				// Vertical centering uses the full screen height, not the body top.
				y = (ScreenManager.screenHeight - textHeight) / 2;
			}

			for (int i = firstLine; i < lines.length; i++)
			{
				int h = font.getHeight();
				if (y >= lineLimitY) break;
				int width = font.stringWidth(lines[i]);
				// The offset is computed from the screen width and added to left + margin.
				int centerOffset = (ScreenManager.screenWidth - width) / 2;
				g.setFont(font);
				g.setColor(0x000000);
				GraphicsUtil.drawTextAtBaseline(g, lines[i], x + centerOffset, y);
				y += h;
			}
		}
		else
		{
			Log.warning(this, "text == null");
		}
		// The down arrow shows while more lines remain than fit from firstLine.
		paintScrollArrows(g, left, firstLine > 0, lines != null && firstLine < lines.length - linesPerPage);
	}

	/**
	 * @param showUp is it not on top already?
	 * @param showDown is it not on bottom already?
	 */
	private void paintScrollArrows(Graphics g, int left, boolean showUp, boolean showDown)
	{
		ScreenManager.setClipToScreen(g);
		g.setColor(0xFF9900);
		int x = left + arrowX, l = x - 5, r = l + 10;
		if (showUp)
		{
			g.drawLine(l, arrowTopY + 5, x, arrowTopY);
			g.drawLine(r, arrowTopY + 5, x, arrowTopY);
			g.drawLine(l, arrowTopY + 5, r, arrowTopY + 5);
		}
		if (showDown)
		{
			g.drawLine(l, arrowBottomY, x, arrowBottomY + 5);
			g.drawLine(r, arrowBottomY, x, arrowBottomY + 5);
			g.drawLine(l, arrowBottomY, r, arrowBottomY);
		}
	}

	public void run()
	{
		if (downHeld)
		{
			// Scrolling stops once the remaining lines exactly fill a page.
			if (lines != null && firstLine < lines.length - linesPerPage)
			{
				firstLine++;
			}
		}
		else if (upHeld)
		{
			if (firstLine > 0)
			{
				firstLine--;
			}
		}
		super.run();
	}
}
