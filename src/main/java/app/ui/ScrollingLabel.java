/*
 * Label that stores its text and, when the text is wider than maxWidth, a doubled "text - text"
 * form and a truncated form ending in "...". paint draws the truncated form unless the label is
 * focused while ScreenManager is idle. In that case it draws the doubled text from scrollOffset
 * and advances one character per paint, returning to 0 after scrollLength.
 */
package app.ui;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Label that scrolls when it doesn't fit into the given width
 */
public final class ScrollingLabel
{
	private final Font font;
	private int scrollLength, scrollOffset;

	private String text;
	private String shortText;
	private boolean isScrollable;

	public ScrollingLabel(String _text, Font _font, int maxWidth)
	{
		font = _font;
		setText(_text, maxWidth);
	}

	public void setText(String _text, int maxWidth)
	{
		if (_text == null) _text = "";
		isScrollable = (font.stringWidth(_text) > maxWidth);

		if (isScrollable)
		{
			/* add extra space to show additional junk to show the user it scrolled, like "..." */
			scrollLength = _text.length() + 3;
			_text += " - " + _text;

			final String junk = "...";
			int shortMaxWidth = maxWidth - font.stringWidth(junk);
			shortText = fitText(font, _text, shortMaxWidth) + junk;
		}
		else
		{
			scrollLength = 0;
			shortText = _text;
		}
		scrollOffset = 0;
		text = _text;
	}
	
	public String getText()
	{
		return text;
	}

	private String fitText(Font font, String str, int maxWidth)
	{
		String result = str;
		// Returns the prefix one character shorter than the first prefix that is too wide. If no
		// prefix within the loop is too wide, the whole string is returned.
		for (int i = 1; i < str.length() - 1; i++)
		{
			if (font.stringWidth(str.substring(0, i)) > maxWidth)
			{
				result = str.substring(0, i - 1);
				break; 
			}
		}
		return result;
	}

	public void paint(Graphics g, int x, int y, boolean isFocused)
	{
		String drawText;
		if (isScrollable && isFocused && ScreenManager.getInstance().isIdle())
		{
			drawText = text.substring(scrollOffset);
			if (scrollOffset < scrollLength) scrollOffset++;
			else scrollOffset = 0;
		}
		else
		{
			drawText = shortText;
			// Losing focus, or a busy manager, restarts scrolling from the beginning.
			scrollOffset = 0;
		}

		g.setFont(font);
		GraphicsUtil.drawTextAtBaseline(g, drawText, x, y);
	}
}
