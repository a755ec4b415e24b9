package app.ad.core.interstitial;

import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.List;

import app.ad.core.handler.BaseHandler;
import app.ads.core.mimelia.AdsRegistry;

/**
 * Interstitial / full-screen ad: loads an express ad, renders it and shows it over the activity;
 * its dismissal is the close. Every failure is reported as an error, so the caller always hears
 * close or error.
 */
public class InterstitialHandler extends BaseHandler {

    protected TTNativeExpressAd expressAd;

    @Override
    public void playAd() {
        reportRequest();
        AdsRegistry.SdkHolder.instance.init();
        AdSlot slot = new AdSlot.Builder().setCodeId(adEntry.getMimeLia()).build();
        load(TTAdSdk.getAdManager().createAdNative(activity), slot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                fail("ExpressError " + message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads == null || ads.isEmpty()) {
                    fail("ExpressError no ad");
                    return;
                }
                expressAd = ads.get(0);
                expressAd.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        reportShow(expressAd.getMediationManager());
                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                        fail("RenderFail " + msg);
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        show(view);
                    }

                    @Override
                    public void onAdDismiss() {
                        reportClose();
                    }
                });
                expressAd.render();
            }
        });
    }

    protected void load(TTAdNative adNative, AdSlot slot, TTAdNative.NativeExpressAdListener listener) {
        adNative.loadInteractionExpressAd(slot, listener);
    }

    protected void show(View adView) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) fail("activity finishing");
        else expressAd.showInteractionExpressAd(activity);
    }

    @Override
    public void destroyAd() {
        if (expressAd != null) expressAd.destroy();
        super.destroyAd();
    }
}
