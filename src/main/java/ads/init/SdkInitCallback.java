/*
 * Relays the result of ad SDK initialization to ClassifyListener instances queued in SdkInitState.
 * Both outcomes switch to the UI thread through PlateThreadUtils, record the result with
 * SdkInitState.setInitialized, then notify every pending listener and clear the list.
 */
package ads.init;

import android.util.Log;

import com.androidx.provider.callback.ClassifyListener;
import com.androidx.utils.PlateThreadUtils;
import com.bytedance.sdk.openadsdk.TTAdSdk;

public class SdkInitCallback implements TTAdSdk.Callback {
    @Override
    public void fail(int code, String msg) {
        PlateThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.e("new androidx component:","init gm failed "+msg);
                SdkInitState.setInitialized(false);
                // Clearing after the loop means each queued listener hears only one result, and
                // listeners added later are not called by this pass.
                if (SdkInitState.pendingCallbacks != null && SdkInitState.pendingCallbacks.size() > 0) {
                    for (ClassifyListener listener : SdkInitState.pendingCallbacks) {
                        listener.error(msg);
                    }
                    SdkInitState.pendingCallbacks.clear();
                }

            }
        });
    }

    @Override
    public void success() {
        PlateThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.e("new androidx component:","init gm success "+TTAdSdk.isSdkReady());
                SdkInitState.setInitialized(true);
                if (SdkInitState.pendingCallbacks != null && SdkInitState.pendingCallbacks.size() > 0) {
                    for (ClassifyListener listener : SdkInitState.pendingCallbacks) {
                        listener.success();
                    }
                    SdkInitState.pendingCallbacks.clear();
                }

            }
        });
    }
}
