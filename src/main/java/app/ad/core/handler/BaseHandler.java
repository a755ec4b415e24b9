package app.ad.core.handler;

import android.app.Activity;
import android.view.ViewGroup;

import com.androidx.basis.fore.ent.BasisEntry;
import com.androidx.provider.R;
import com.androidx.utils.PlateStringUtils;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;

import app.ad.core.listener.ReportListener;
import app.ads.core.request.EcpmFormatter;

/**
 * Base of every ad handler (the one BaseHandler: ads.reward.RewardAdLoader extends it too).
 * AdRequester sets the public fields and calls entry(); entry() copies them to the names the
 * ads.* handlers read (hostActivity = activity, resourceEntry = adEntry) and plays the ad.
 */
public abstract class BaseHandler {

    public Activity activity;
    public ViewGroup container;
    public boolean skipCache;
    public BasisEntry adEntry;
    public ReportListener reportListener;
    public int slotIndex;

    public Activity hostActivity;
    public BasisEntry resourceEntry;
    /** A request that skips the cache does not fill it either. */
    public boolean preloadEnabled;

    public void entry() {
        hostActivity = activity;
        resourceEntry = adEntry;
        preloadEnabled = !skipCache;
        playAd();
    }

    public abstract void playAd();

    /** Takes the ad out of its container; the events were already reported. */
    public void destroyAd() {
        if (container != null) container.removeAllViews();
    }

    protected String source() {
        return PlateStringUtils.getString(R.string.rqssy_qqduvfc_gdkflf_ndua);
    }

    protected void reportRequest() {
        if (reportListener != null) reportListener.reportRequest(source(), adEntry.getMimeLia());
    }

    protected void reportShow(MediationBaseManager manager) {
        MediationAdEcpmInfo info = manager == null ? null : manager.getShowEcpm();
        if (reportListener == null) return;
        if (info == null) reportListener.reportShow(source(), adEntry.getMimeLia(), null, null, null, null);
        else reportListener.reportShow(source(), adEntry.getMimeLia(), info.getSdkName(), info.getSlotId(),
                EcpmFormatter.formatEcpm(info.getEcpm(), "100", 1), info.getSdkName());
    }

    protected void reportClose() {
        if (reportListener != null) reportListener.reportClose(source(), adEntry.getMimeLia());
        destroyAd();
    }

    /** Reports the error (AdRequester then tells the caller close and error) and tears down. */
    protected void fail(String msg) {
        if (reportListener != null) reportListener.reportError(source(), adEntry.getMimeLia(), msg);
        destroyAd();
    }
}
