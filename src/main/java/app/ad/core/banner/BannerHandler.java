package app.ad.core.banner;

import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;

import app.ad.core.interstitial.InterstitialHandler;

/** Banner / native ad: the same express-ad flow, but the rendered view goes into the container. */
public class BannerHandler extends InterstitialHandler {

    @Override
    protected void load(TTAdNative adNative, AdSlot slot, TTAdNative.NativeExpressAdListener listener) {
        adNative.loadBannerExpressAd(slot, listener);
    }

    @Override
    protected void show(View adView) {
        if (container == null) {
            fail("no container");
            return;
        }
        container.removeAllViews();
        container.addView(adView);
    }
}
