/*
 * Base list row: reports selectability and row height, and paints itself at a given position.
 */
package app.ui;

import javax.microedition.lcdui.Graphics;

public abstract class Item {

    protected Item() {
    }

    protected abstract boolean isSelectable();

    protected abstract void paint(Graphics g, int x, int y, boolean isHighlight, boolean isIdle);

    protected abstract int getRowHeight();

}
