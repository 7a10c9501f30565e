package app.ui;

import javax.microedition.lcdui.Graphics;

/**
 * Can listen for some events happening inside a menu, or the interface.
 */
public interface MenuListener {

    /**
     * Paint callback to animate.
     * 
     * @param g
     *            a graphics context
     */
    public void paint(Graphics g);

    /**
     * Indirect key pressed callback.
     * 
     * @param keyCode
     *            the pressed key
     */
    public void onKey(int keyCode);

    /**
     * Indirect key released callback.
     * 
     * @param keyCode
     *            the released key
     */
    public void onKeyReleased(int keyCode);

    /**
     * Indirect show callback.
     */
    public void onShow();

    /**
     * Indirect hide callback.
     */
    public void onHide();

}
