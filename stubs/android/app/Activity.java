// Stand-in for Android's Activity: the desktop backend takes the phone's place, and its one UI thread is the
// render thread, so runOnUiThread runs the Runnable at once.
package android.app;

public class Activity {
    public void runOnUiThread(Runnable action) {
        action.run();
    }
}
