// Stand-in for the in-house ad SDK's LuckResult: the listener joins the app's init relay
// (ads.init.SdkInitState / SdkInitCallback), or is answered at once when the SDK is ready.
package com.androidx.provider.tools;

import android.content.Context;

import com.androidx.provider.callback.ClassifyListener;
import com.androidx.utils.PlateThreadUtils;

import ads.init.SdkInitState;
import app.ads.core.mimelia.AdsRegistry;

public class LuckResult {
    public static void init(Context context, ClassifyListener listener) {
        if (SdkInitState.initialized) {
            PlateThreadUtils.runOnUiThread(listener::success);
            return;
        }
        SdkInitState.pendingCallbacks.add(listener);
        AdsRegistry.SdkHolder.instance.init();
    }
}
