package app.ads.core.mimelia;

import android.util.Log;

import com.bytedance.sdk.openadsdk.TTAdSdk;

import ads.init.SdkInitCallback;
import ads.init.SdkInitState;

/**
 * The ad SDK's start-up and the shown eCPM log. init() may be called any number of times: it
 * starts the SDK until an init has succeeded, and SdkInitCallback answers the waiting listeners.
 */
public class AdsRegistry {

    public static class SdkHolder {
        public static AdsRegistry instance = new AdsRegistry();
    }

    public void init() {
        if (!SdkInitState.initialized) TTAdSdk.start(new SdkInitCallback());
    }

    public void report(int type, String ecpm) {
        Log.i("AdsRegistry", "show ecpm type=" + type + " ecpm=" + ecpm);
    }
}
