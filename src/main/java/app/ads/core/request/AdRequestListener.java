package app.ads.core.request;

import com.androidx.provider.callback.ResourceCallback;

/**
 * Report events of one ad request. The caller's callback rides along so a handler can hand it the
 * reward result; app.ad.core.listener.ReportListener is this listener under the app.ad naming.
 */
public abstract class AdRequestListener {

    public ResourceCallback resourceCallback;

    public abstract void reportRequest(String source, String btId);

    public abstract void reportClose(String source, String btId);

    public abstract void reportError(String source, String btId, String msg);

    public abstract void reportShow(String source, String btId, String mKtName, String mKtSlotId, String price, String wz);

    /** Playing an ad starts with its request. */
    public void reportPlayStart(String source, String btId) {
        reportRequest(source, btId);
    }

    /** Clicks have no report type of their own. */
    public void reportBarClick(String source, String btId) {
    }
}
