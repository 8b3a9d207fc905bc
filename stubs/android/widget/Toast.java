// Stand-in for Android's Toast: show() prints the text to standard output and keeps it as the last shown.
package android.widget;

import android.app.Activity;

public class Toast {
    public static final int LENGTH_SHORT = 0;
    /** The text of the last toast shown. */
    public static String lastText;
    private final CharSequence text;

    private Toast(CharSequence text) {
        this.text = text;
    }

    public static Toast makeText(Activity context, CharSequence text, int duration) {
        return new Toast(text);
    }

    public void show() {
        lastText = String.valueOf(text);
        System.out.println("Toast: " + text);
    }
}
