package app.ads.core.init;

import android.app.Activity;

import com.androidx.basis.fore.ent.BasisEntry;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

import app.mimelia.ObjectRegistry;

public class AdsPreloader {

    /**
     * Loads the next reward video of the entry into ObjectRegistry (keyed by its slot id), where
     * RewardAdLoader looks first. The optional listener hears the load events too.
     */
    public static void preload(Activity activity, final BasisEntry entry, final TTAdNative.RewardVideoAdListener listener) {
        AdSlot slot = new AdSlot.Builder().setCodeId(entry.getMimeLia()).setOrientation(1).build();
        TTAdSdk.getAdManager().createAdNative(activity).loadRewardVideoAd(slot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                if (listener != null) listener.onError(code, message);
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                if (listener != null) listener.onRewardVideoAdLoad(ad);
            }

            @Override
            public void onRewardVideoCached() {
                if (listener != null) listener.onRewardVideoCached();
            }

            @Override
            public void onRewardVideoCached(TTRewardVideoAd ad) {
                ObjectRegistry.InstanceHolder.instance.store.put(entry.getMimeLia(), ad);
                if (listener != null) listener.onRewardVideoCached(ad);
            }
        });
    }
}
