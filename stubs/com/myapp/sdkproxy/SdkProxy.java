// Stand-in for the channel and billing SDK: no store here, so every payment answers unpaid unless a test's own
// call to setPayForTest has set it to pay. App settings come from the system properties "sdkproxy.KEY"; the exit
// dialog confirms at once.
package com.myapp.sdkproxy;

import android.app.Activity;

public final class SdkProxy {
    private static boolean payForTest;

    private SdkProxy() {
    }

    /** For tests only: make the next payments succeed (true) or answer unpaid again (false). */
    public static void setPayForTest(boolean pay) {
        payForTest = pay;
    }

    public static void pay(Activity activity, String payId, OnPayListener listener) {
        if (payForTest) {
            listener.onPaySuccess();
        } else {
            listener.onPayFailure(-1, "no billing service: " + payId + " unpaid");
        }
    }

    public static void onExit(Activity activity, OnExitListener listener) {
        listener.onExitConfirm();
    }

    public static void onMoreGame(Activity activity) {
        System.out.println("SdkProxy: more games (no store here)");
    }

    public static String getAppInfo(String ns, String key) {
        return System.getProperty("sdkproxy." + key);
    }
}
