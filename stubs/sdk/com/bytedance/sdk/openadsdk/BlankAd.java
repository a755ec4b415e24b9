// Stand-in for the ads Pangle serves: every request is filled with this blank ad, which reports
// shown and then closed (a reward ad also reports its reward), asynchronously on the main looper.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationRewardManager;

import java.util.Collections;

final class BlankAd implements TTRewardVideoAd, TTNativeExpressAd, MediationRewardManager {
    static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Context context;
    private final String codeId;
    private final boolean banner;
    private RewardAdInteractionListener rewardListener;
    private ExpressAdInteractionListener expressListener;
    private View view;
    private boolean destroyed;

    private BlankAd(Context context, String codeId, boolean banner) {
        this.context = context;
        this.codeId = codeId;
        this.banner = banner;
    }

    static TTAdNative loader(final Context context) {
        return new TTAdNative() {
            @Override
            public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener l) {
                final BlankAd ad = new BlankAd(context, slot.getCodeId(), false);
                MAIN.post(() -> {
                    l.onRewardVideoAdLoad(ad);
                    l.onRewardVideoCached();
                    l.onRewardVideoCached(ad);
                });
            }

            @Override
            public void loadInteractionExpressAd(AdSlot slot, NativeExpressAdListener l) {
                express(slot, l, false);
            }

            @Override
            public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener l) {
                express(slot, l, true);
            }

            private void express(AdSlot slot, NativeExpressAdListener l, boolean banner) {
                final BlankAd ad = new BlankAd(context, slot.getCodeId(), banner);
                MAIN.post(() -> l.onNativeExpressAdLoad(Collections.singletonList(ad)));
            }
        };
    }

    @Override
    public MediationRewardManager getMediationManager() {
        return this;
    }

    @Override
    public boolean isReady() {
        return !destroyed;
    }

    @Override
    public MediationAdEcpmInfo getShowEcpm() {
        return new MediationAdEcpmInfo("blank", codeId, "0");
    }

    @Override
    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        rewardListener = listener;
    }

    @Override
    public void showRewardVideoAd(Activity activity) {
        MAIN.post(() -> {
            final RewardAdInteractionListener l = rewardListener;
            if (destroyed || l == null) return;
            l.onAdShow();
            l.onVideoComplete();
            // The reward is always verified here; Pangle reports its server's check, which can
            // come back false.
            l.onRewardVerify(true, 1, "reward", 0, null);
            l.onRewardArrived(true, 0, new Bundle());
            l.onAdClose();
        });
    }

    @Override
    public View getExpressAdView() {
        if (view == null) view = new View(context);
        return view;
    }

    @Override
    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        expressListener = listener;
    }

    @Override
    public void render() {
        MAIN.post(() -> {
            if (destroyed || expressListener == null) return;
            expressListener.onRenderSuccess(getExpressAdView(), 0, 0);
            if (banner) showExpress();
        });
    }

    @Override
    public void showInteractionExpressAd(Activity activity) {
        MAIN.post(this::showExpress);
    }

    private void showExpress() {
        final ExpressAdInteractionListener l = expressListener;
        if (destroyed || l == null) return;
        l.onAdShow(getExpressAdView(), 0);
        // Dismiss follows show at once here; Pangle reports it only when the user closes the ad.
        if (l instanceof AdInteractionListener) ((AdInteractionListener) l).onAdDismiss();
    }

    @Override
    public void destroy() {
        destroyed = true;
    }
}
