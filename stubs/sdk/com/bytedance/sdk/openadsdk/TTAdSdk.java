// Stand-in for Pangle's TTAdSdk: start() succeeds on the main looper; the ad manager hands out
// BlankAd loaders.
package com.bytedance.sdk.openadsdk;

public final class TTAdSdk {
    private static boolean ready;

    public interface Callback {
        void success();

        void fail(int code, String msg);
    }

    /**
     * Never calls fail here; Pangle's start can report a failure through it.
     */
    public static void start(final Callback callback) {
        BlankAd.MAIN.post(() -> {
            ready = true;
            callback.success();
        });
    }

    public static boolean isSdkReady() {
        return ready;
    }

    public static TTAdManager getAdManager() {
        return BlankAd::loader;
    }
}
