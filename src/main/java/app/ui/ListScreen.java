/*
 * Scrollable list of Item rows drawn in a Screen body, with a single focused row. addItem adds
 * each row's height to a running total and focuses the first selectable row it sees. paintBody
 * draws rows from topIndex until the body is full, remembers the body top and draws a scrollbar
 * when idle and the content is taller than the body. Held up or down keys, checked from both onKey
 * and run, call moveFocus at most once per 300 ms of Ticker time. moveFocus skips unselectable
 * rows and shifts topIndex to keep the focused row in view.
 */
package app.ui;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import app.core.Log;
import app.core.Ticker;

public abstract class ListScreen extends Screen
{
	private final Vector items = new Vector();
	/**
	 * Sum of itemHeight over every added item; only clearItems resets it.
	 */
	private int totalHeight;
	/**
	 * Stays -1 until a selectable item has been added.
	 */
	private int focusIndex = -1;
	/**
	 * Index of the first row drawn; moveFocus shifts it to follow the focus.
	 */
	private int topIndex;

	private final static int listAreaHeight = ScreenManager.screenHeight - Screen.headerHeight;
	public final static int scrollBarX = ScreenManager.screenWidth - 5;

	private int visibleCount = 0;
	/**
	 * Updated on each paint and used by moveFocus for the overflow test, so scrolling before the
	 * first paint measures from 0.
	 */
	private int areaTop;
	private long lastScrollTime;

	public ListScreen(Image _icon, int _headerLabelId)
	{
		setIcon(_icon);
		setHeaderLabelId(_headerLabelId);
	}

	public void addItem(Item item)
	{
		items.addElement(item);
		totalHeight += itemHeight(item);
		if (focusIndex == -1 && item.isSelectable()) focusIndex = items.size() - 1;
	}

	public void paintBody(Graphics g, int left, int top)
	{
		areaTop = top;
		int count = items.size();
		if (count == 0) return;

		boolean idle = ScreenManager.getInstance().isIdle();

		int y = top;

		/* paint items */
		int offset = topIndex;
		int drawItemCount = 0;
		for (int i = offset; i < count; i++)
		{
			Item item = (Item) items.elementAt(i);
			int h = itemHeight(item);

			// A row is drawn only if its bottom stays within contentHeight plus 5 px; the first
			// row that does not fit stops the loop.
			if (y + h > contentHeight + 5) break;
			item.paint(g, left, y, i == focusIndex, idle);
			y += h;
			drawItemCount++;
		}
		visibleCount = drawItemCount;

		/* paint scrollbar */
		if (idle && totalHeight > bodyHeight)
		{
			/* paint scrollbar background */
			GraphicsUtil.drawBox(g, scrollBarX, headerHeight, 5, listAreaHeight, 0xF3E1C3);
			g.setColor(0x000000);
			int barLeft = left + (scrollBarX + 2);
			// The bar's offset is proportional to topIndex. For example, with bodyHeight 200,
			// topIndex 5 and count 20, the bar starts 50 px below headerHeight + 2.
			int barTop = headerHeight + 2 + (bodyHeight * topIndex / count);
			int barHeight = listAreaHeight	* listAreaHeight / (totalHeight + softKeyBarHeight);
			// Pulls the bar up so its end stays on the last pixel row of the screen.
			if (barTop + barHeight > ScreenManager.screenHeight - 1) barTop = ScreenManager.screenHeight - 1 - barHeight;
			g.drawLine(barLeft, barTop, barLeft, barTop + barHeight);
		}
	}

	protected void onKey(int keyCode)
	{
		super.onKey(keyCode);
		scrollWhileHeld();
	}

	public void run()
	{
		scrollWhileHeld();
		super.run();
	}

	private void scrollWhileHeld()
	{
		if (downHeld) scrollThrottled(+1);
		else if (upHeld) scrollThrottled(-1);
	}


	private void scrollThrottled(int dir)
	{
		// Throttle example: with lastScrollTime 1000, a tick at 1200 is ignored and a tick at 1300
		// scrolls.
		if (Ticker.lastTickTime - lastScrollTime < 300) return;
		lastScrollTime = Ticker.lastTickTime;
		moveFocus(focusIndex, dir);
	}

	protected void moveFocus(int from, int dir)
	{
		if (getItemCount() < 1) return;
		int to = from + dir;
		int first = firstFocusableIndex();
		int last  = lastFocusableIndex();
		// No selectable row means nothing can take the focus.
		if (first < 0) return;

		/* scroll only within the list */
		if (to < first) to = first;
		else if (to > last) to = last;
		
		// A target above the window becomes the new top row. If rows topIndex..to would not fit
		// below areaTop, the window moves one step in the scroll direction instead.
		if (to < topIndex) topIndex = to;
		else if (wouldOverflow(areaTop, topIndex, to)) topIndex += dir;
		
		Item focus = (Item) items.elementAt(to);
		if (focus.isSelectable())
		{
			focusIndex = to;
			// Landing on the first selectable row resets topIndex to 0, so any unselectable rows
			// above it are shown. Otherwise one row above the focus is kept visible.
			if (isFirstFocusable(focus)) topIndex = 0;
			else if (topIndex >= to)
			{
				topIndex = to;
				if (to - 1 >= 0) topIndex = to - 1;
			}
		}
		else moveFocus(to, dir);
	}

	/**
	 * Returns true when there wouldn't be enough space to render all items.
	 */
	private boolean wouldOverflow(int top, int first, int last)
	{
		int n = top;
		for (int i = first; i <= last; i++)
		{
			n += itemHeight((Item) items.elementAt(i));
			if (n > Screen.contentHeight) return true;
		}
		return false;
	}

	private int itemHeight(Item item)
	{
		// Each row gets 4 px of padding on top of its own height.
		return item.getRowHeight() + 4;
	}

	private final boolean isFirstFocusable(Item item)
	{
		return firstFocusableItem() == item;
	}

	private final Item firstFocusableItem()
	{
		// Requires a selectable item to exist; moveFocus reaches this only after checking that
		// firstFocusableIndex is not -1.
		return (Item) items.elementAt(firstFocusableIndex());
	}

	private int firstFocusableIndex()
	{
		int count = items.size();
		for (int i = 0; i < count; i++)
		{
			Item item = (Item) items.elementAt(i);
			if (item.isSelectable()) return i;
		}
		Log.warning(this, "firstFocusableIndex: -1");
		return -1;
	}

	private int lastFocusableIndex()
	{
		int count = items.size();
		for (int i = count - 1; i >= 0; i--)
		{
			Item item = (Item) items.elementAt(i);
			if (item.isSelectable()) return i;
		}
		Log.warning(this, "lastFocusableIndex: -1");
		return -1;
	}

	/**
	 * Returns the current focused item or null when there is no focusable item.
	 * @return the current focused item or null
	 */
	protected Item focusedItem()
	{
		return getItem(focusIndex);
	}

	public Item getItem(int index)
	{
		if (index >= 0 && index < items.size()) return (Item) items.elementAt(index);
		return null;
	}

	public int getItemCount()
	{
		return items.size();
	}

	protected final void clearItems()
	{
		// Also resets focus, scroll position and total height, so the next addItem starts fresh.
		items.removeAllElements();
		focusIndex = -1;
		topIndex = 0;
		totalHeight = 0;
	}

}
