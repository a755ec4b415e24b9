package app.ad.core.listener;

import app.ads.core.request.AdRequestListener;

/**
 * The report listener AdRequester gives its handler; being an AdRequestListener, the handlers of
 * the app.ads naming can use it too.
 */
public abstract class ReportListener extends AdRequestListener {

    public abstract void reportBackground(String source, String btId);
}
