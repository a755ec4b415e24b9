/*
 * Plays a rewarded video ad for the code id returned by resourceEntry.getMimeLia(). playAd first
 * reuses a ready ad cached in ObjectRegistry's store; otherwise loadAd requests one and shows it
 * once the video is cached. showAd attaches a listener that reports show, click, close and errors
 * to reportListener. On close it pays the reward through resourceCallback only if playback set the
 * rewarded flag. Failures at any stage end in destroyAd, which releases the mediation manager
 * before the base cleanup.
 */
package ads.reward;

import android.os.Bundle;
import android.util.Log;

import com.androidx.basis.BasisTask;
import com.androidx.provider.R;
import com.androidx.provider.callback.ResourceCallback;
import com.androidx.utils.PlateStringUtils;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;

import app.ad.core.handler.BaseHandler;
import app.ads.core.init.AdsPreloader;
import app.ads.core.mimelia.AdsRegistry;
import app.mimelia.ObjectRegistry;
import app.ads.core.request.EcpmFormatter;

public class RewardAdLoader extends BaseHandler {

    /**
     * Set from the cache in playAd or by the load callbacks. showAd does nothing while it is null.
     */
    public TTRewardVideoAd rewardVideoAd;

    /**
     * Set by onVideoComplete and onRewardArrived, and read in onAdClose to choose between
     * onRewardFinish and onError. Whichever of those two callbacks runs last decides the value.
     */
    public boolean rewarded = false;

    public String logTag = "GMLoadReward";

    /**
     * Stays 0 unless the bar is clicked, which sets it to 1; it is passed to onRewardFinish.
     */
    public int rewardType;

    @Override
    public void playAd() {
        try {
            if (reportListener != null) {//自己对于统计的一些操作
                reportListener.reportPlayStart(PlateStringUtils.getString(R.string.rqssy_qqduvfc_gdkflf_ndua),resourceEntry.getMimeLia());
            }
            AdsRegistry.SdkHolder.instance.init();

            // The instanceof test also rules out null, so in the inner else the cached ad exists
            // but is not ready, and that log always prints false.
            if (ObjectRegistry.InstanceHolder.instance.store.get(resourceEntry.getMimeLia()) != null && ObjectRegistry.InstanceHolder.instance.store.get(resourceEntry.getMimeLia()) instanceof TTRewardVideoAd) {//检查有没有缓存
                rewardVideoAd = (TTRewardVideoAd) ObjectRegistry.InstanceHolder.instance.store.get(resourceEntry.getMimeLia());
                if (rewardVideoAd != null && rewardVideoAd.getMediationManager().isReady()) {
                    Log.e(logTag, "有缓存 to show");
                    // The cache entry is cleared before showing, so a later playAd cannot show the
                    // same ad instance twice.
                    ObjectRegistry.InstanceHolder.instance.store.put(resourceEntry.getMimeLia(), null);
                    showAd();
                } else {
                    Log.e(logTag, "无缓存 isReady " + rewardVideoAd.getMediationManager().isReady());
                    loadAd();
                }
            } else {
                Log.e(logTag, "无缓存  mTTRewardVideoAd null");
                loadAd();
            }

        } catch (Exception e) {
            if (reportListener != null) {
                reportListener.reportError(PlateStringUtils.getString(R.string.rqssy_qqduvfc_gdkflf_ndua),resourceEntry.getMimeLia(),e.getMessage());
            }
            destroyAd();
        }
    }

    /**
     * Builds an ad slot for the same code id with orientation 1 and requests a rewarded video
     * through a native ad loader bound to hostActivity.
     */
    public final void loadAd() {
        AdSlot rewardAdSlot = new AdSlot.Builder()
                .setCodeId(resourceEntry.getMimeLia())
                .setOrientation(1)
                .build();
        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(hostActivity);
        mTTAdNative.loadRewardVideoAd(rewardAdSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.d(logTag, "onError" + message);
                if (reportListener != null) {
                    reportListener.reportError(PlateStringUtils.getString(R.string.rqssy_qqduvfc_gdkflf_ndua),resourceEntry.getMimeLia(),"VideoError "+message);
                }

                destroyAd();//视频加载失败
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                Log.d(logTag, "onRewardVideoAdLoad");
                // Only stored here; showing waits for the cached callback.
                rewardVideoAd = ad;

            }

            @Override
            public void onRewardVideoCached() {
                Log.d(logTag, "onRewardVideoCached");

            }

            @Override
            public void onRewardVideoCached(TTRewardVideoAd ad) {
                Log.d(logTag, "onRewardVideoCached");
                rewardVideoAd = ad;
                // The ad is shown as soon as its video is cached and the mediation manager reports
                // ready. A null or unready ad is reported as a close rather than an error, then
                // destroyed.
                if (ad != null && ad.getMediationManager().isReady()) {
                    showAd();
                } else {
                    if (reportListener != null) {
                        reportListener.reportClose(PlateStringUtils.getString(R.string.rqssy_qqduvfc_gdkflf_ndua),resourceEntry.getMimeLia());
                    }
                    destroyAd();
                }

            }
        });
        // Runs right after the request is issued, before any load callback fires.
        BasisTask.uploadJhCountEvent();

    }


    public final void showAd(){
        if (rewardVideoAd == null){
            return;
        }

        // The listener is attached before showRewardVideoAd, so no callback from the show is
        // missed.
        rewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
            @Override
            public void onAdShow() {
                Log.d(logTag, "onAdShow");
                // Show reporting, the type-4 report and preloading all need a listener, a
                // mediation manager and show eCPM info. If any is null, none of them runs.
                if (reportListener != null) {
                    MediationBaseManager mediationManager = rewardVideoAd.getMediationManager();
                    if (mediationManager != null) {
                        MediationAdEcpmInfo showEcpm = mediationManager.getShowEcpm();
                        if (showEcpm != null) {
                            reportListener.reportShow(PlateStringUtils.getString(R.string.rqssy_qqduvfc_gdkflf_ndua), resourceEntry.getMimeLia(),  showEcpm.getSdkName(), showEcpm.getSlotId(), EcpmFormatter.formatEcpm(showEcpm.getEcpm(), "100", 1), showEcpm.getSdkName());
                            AdsRegistry.SdkHolder.instance.report(4, EcpmFormatter.formatEcpm(showEcpm.getEcpm(), "100", 1));
                            // Preloading needs both the global builder flag and this handler's
                            // preloadEnabled.
                            if (BasisTask.obBasisBuilder().isNeedPreload() && preloadEnabled) {
                                AdsPreloader.preload(hostActivity, resourceEntry, null);
                            }

                        }
                    }
                }
            }

            @Override
            public void onAdVideoBarClick() {
                Log.d(logTag, "onAdVideoBarClick");
                System.currentTimeMillis();
                rewardType = 1;
                if (reportListener != null) {
                    reportListener.reportBarClick(PlateStringUtils.getString(R.string.rqssy_qqduvfc_gdkflf_ndua),resourceEntry.getMimeLia());
                }

            }

            @Override
            public void onAdClose() {
                Log.d(logTag, "onAdClose");
                if (reportListener != null) {
                    reportListener.reportClose(PlateStringUtils.getString(R.string.rqssy_qqduvfc_gdkflf_ndua),resourceEntry.getMimeLia());
                    if (rewarded){
                        // Without show eCPM info at close time the reward is paid with eCPM "0".
                        MediationAdEcpmInfo closeEcpm = rewardVideoAd.getMediationManager().getShowEcpm();
                        // The same formatting arguments as in onAdShow are used, so the reported
                        // show eCPM and the reward eCPM match.
                        String ecpm = EcpmFormatter.formatEcpm(closeEcpm == null ? null : closeEcpm.getEcpm(), "100", 1);
                        ResourceCallback callback = reportListener.resourceCallback;
                        if (callback != null) {
                            callback.onRewardFinish(rewardType, ecpm);
                        }
                    }else {
                        ResourceCallback callback = reportListener.resourceCallback;
                        if (callback != null) {
                            callback.onError();
                        }
                    }
                }
            }

            @Override
            public void onVideoComplete() {
                Log.d(logTag, "onVideoComplete");
                rewarded = true;
            }

            @Override
            public void onVideoError() {
                Log.d(logTag, "onVideoError");
                if (reportListener != null) {
                    reportListener.reportError(PlateStringUtils.getString(R.string.rqssy_qqduvfc_gdkflf_ndua),resourceEntry.getMimeLia(),"onVideoError");
                }
                // A playback error tears the ad down in the same way as a load failure.
                destroyAd();

            }

            @Override
            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName,int errorCode, String errorMsg) {
                Log.d(logTag, "onRewardVerify");
            }

            @Override
            public void onSkippedVideo() {
                Log.d(logTag, "onSkippedVideo");
            }

            @Override
            public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
                Log.d(logTag, "onRewardArrived");
                rewarded = isRewardValid;
            }
        });

        // Showing on a finishing or destroyed activity is skipped and reported as an error.
        if (hostActivity != null && !hostActivity.isDestroyed() && !hostActivity.isFinishing())
            rewardVideoAd.showRewardVideoAd(hostActivity);
        else
            fail("host activity finishing");
    }

    @Override
    public void destroyAd() {
        // Mediation resources are released before the base class cleanup; an ad that never loaded
        // skips this step.
        if (rewardVideoAd != null && rewardVideoAd.getMediationManager() != null) {
            rewardVideoAd.getMediationManager().destroy();
        }
        super.destroyAd();
    }
}
