package app.ui;

public class SoftKeys {

    private static final SoftKeys INSTANCE = new SoftKeys();

    /* Individual soft button ids */
    protected static final int LEFT_KEY = findSoftKey ("left", "1", -6);
    protected static final int RIGHT_KEY = findSoftKey ("right", "2", -7);

    protected SoftKeys() {
    }

    private static final int findSoftKey(String position, String number, int defaultKeyCode) {
        // search the key names for a soft key of the given side
        for (int keyCode = 128; keyCode >= -128; keyCode--) {
            String name = null;
            try {
                name = MainCanvas.getInstance().getKeyName(keyCode).toLowerCase();
            } catch (Throwable t) {
                continue;
            }
            // Matches names containing "soft" or "selection" together with the side word or its
            // digit, for example "soft 1" or "left selection".
            if ((name.indexOf("soft") > -1 || name.indexOf("selection") > -1) && (name.indexOf(position) > -1 || name.indexOf(number) > -1)) {
                return keyCode;
            }
        }
        // Used only when no key name matches.
        return defaultKeyCode; // no key name matched
    }

}
