// Stand-in for Android's Log: prints to standard error.
package android.util;

public final class Log {
    private Log() {
    }

    public static int e(String tag, String msg) {
        System.err.println("E/" + tag + ": " + msg);
        return 0;
    }
}
