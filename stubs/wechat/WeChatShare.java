// Stand-in for the WeChat share, a social service that can't be had here: every share is reported done at once.
package wechat;

public final class WeChatShare {
    private WeChatShare() {
    }

    /** Shares the game's picture for the given scene, then runs onDone. */
    public static void share(int scene, Runnable onDone) {
        System.out.println("WeChatShare: scene " + scene + " shared");
        onDone.run();
    }
}
