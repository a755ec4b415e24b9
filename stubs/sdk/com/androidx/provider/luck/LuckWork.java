// Stand-in for the in-house ad SDK's LuckWork: the splash ad is a blank view put into the
// container, reported shown and then closed on the main looper.
package com.androidx.provider.luck;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.androidx.basis.fore.ent.BasisEntry;
import com.androidx.provider.callback.ResourceCallback;

public class LuckWork {
    public static void loadS(Activity activity, BasisEntry entry, ViewGroup container, boolean skipCache, ResourceCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (entry == null || activity.isFinishing()) {
                callback.onClose();
                callback.onError();
                return;
            }
            container.removeAllViews();
            container.addView(new View(activity));
            callback.onShow();
            container.removeAllViews();
            callback.onClose();
        });
    }
}
