/*
 * Builds an ad request from a Builder, picks a handler by the entry's luckTypeId and by whether a
 * container view was given, then passes the handler its inputs and starts it. Before that it
 * checks that the activity is alive and a network is connected; on any failure it calls the
 * ResourceCallback's onClose and then onError. The shared reportListener turns handler events into
 * maps built by buildParams, with types 0 request, 1 show, 2 error, 3 background and 4 close, and
 * passes them to BasisTask.uploadProgree.
 */
package app.ad.request;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;
import android.view.ViewGroup;

import com.androidx.basis.BasisTask;
import com.androidx.basis.fore.ent.BasisEntry;
import com.androidx.provider.R;
import com.androidx.provider.callback.ResourceCallback;
import com.androidx.utils.PlateContextUtils;
import com.androidx.utils.PlateMmkvUtils;
import com.androidx.utils.PlateStringUtils;

import java.util.HashMap;
import java.util.Map;

import app.ad.core.banner.BannerHandler;
import app.ad.core.handler.BaseHandler;
import app.ad.core.interstitial.InterstitialHandler;
import app.ad.core.listener.ReportListener;
import ads.reward.RewardAdLoader;
import app.ad.core.reward.RewardHandler;

/***
 * 资源请求处理
 */
public class AdRequester {

    public final Activity activity;
    public final BasisEntry entry;                     // 资源实体
    public final ViewGroup container;                  // 直接容器
    public final boolean skipCache;
    public final ResourceCallback callback;            // 回调
    public final int position;
    public final int slotIndex;

    /**
     * Null until requestAd matches a luckTypeId; a later call replaces it, and an unmatched id
     * leaves any earlier handler in place.
     */
    public BaseHandler handler;


    /**
     * Created before the constructor body runs, so the constructor can already set its
     * resourceCallback; request and background events only upload, while close, error and show
     * also reach the callback.
     */
    public final ReportListener reportListener = new ReportListener() {

        /**
         * 资源请求上报
         * @param source    广告来源
         * @param btId      广告商 id
         * */
        @Override
        public void reportRequest(String source, String btId) {
            BasisTask.uploadProgree(buildParams(0x0, source, btId));
        }


        /**
         * 资源关闭上报
         * @param source    广告来源
         * @param btId      广告商 id
         * */
        @Override
        public void reportClose(String source, String btId) {
            BasisTask.uploadProgree(buildParams(0x4, source, btId));
            if (callback != null) callback.onClose();
        }


        /**
         * 资源切到后台上报
         * @param source    广告来源
         * @param btId      广告商 id
         * */
        @Override
        public void reportBackground(String source, String btId) {
            // The broadcast with action "background" goes out through PlateContextUtils.mContext
            // before the report is uploaded.
            PlateContextUtils.mContext.sendBroadcast(new Intent("background"));
            BasisTask.uploadProgree(buildParams(0x3, source, btId));
        }


        /**
         * 资源请求错误上报
         * @param source    广告来源
         * @param btId      广告商 id
         * @param msg       错误信息（最长 50 个字）
         * */
        @Override
        public void reportError(String source, String btId, String msg) {
            final Map<String, Object> map = buildParams(0x2, source, btId);
            // The null check comes first so that substring is never called on null; an
            // 80-character message keeps its first 50 characters, and null is sent as an empty
            // string.
            if (msg != null && msg.length() > 50) msg = msg.substring(0, 50);
            if (msg == null) msg = "";
            map.put("msg", msg);
            BasisTask.uploadProgree(map);
            // Error ends the request for the caller just like a close, so onClose is called before
            // onError, the same order used by loadNetError and by unmatched ids.
            if (callback != null) {
                callback.onClose();
                callback.onError();
            }
        }


        /**
         * 资源展示上报
         * @param source        广告来源
         * @param btId          广告商 id
         * @param mKtName       广告来源名字（获取不到上报默认值：未知）
         * @param mKtSlotId     广告来源广告位 id（获取不到上报默认值：未知）
         * @param price         价格（获取不到上报默认值：0）
         * @param wz            标识（获取不到上报默认值：未知）
         * */
        @Override
        public void reportShow(String source, String btId, String mKtName, String mKtSlotId, String price, String wz) {

            // A persistent total of shows across all positions; it is increased before the report
            // is built and read back at the "pig" key, so the value sent counts this show as well.
            int sum = PlateMmkvUtils.getInt("dvIntervalCountSumAll");
            PlateMmkvUtils.set("dvIntervalCountSumAll", sum +1);

            final Map<String, Object> map = buildParams(0x1, source , btId);
            if (PlateStringUtils.isEmpty(mKtName)) mKtName = "未知";
            map.put("m_ktnetwork_name", mKtName);   // 广告来源名字

            if (PlateStringUtils.isEmpty(mKtSlotId)) mKtSlotId = "未知";
            map.put("m_ktnetwork_slot_id", mKtSlotId); // 广告来源广告位 id

            // An empty price is reported as 0; a non-numeric price makes parseDouble throw
            // NumberFormatException, so nothing is uploaded and onShow is not called.
            double pri = PlateStringUtils.isEmpty(price) ? 0 : Double.parseDouble(price);
            map.put("price", pri);                   // 价格（如果获取不到上报默认：0）


            if (PlateStringUtils.isEmpty(wz)) wz = "未知";
            map.put("wz", wz);         // 标识

            map.put("pig", PlateMmkvUtils.getInt("dvIntervalCountSumAll") + ""); // 累计展示次数

            // Reads a stored flag, defaulting to false, and sends it as the string "1" or "0".
            map.put("carrier", PlateMmkvUtils.getBoolean("isLoadEcpmLocal", false) ? "1" : "0"); // 是否本地 ecpm 加载
            BasisTask.uploadProgree(map);
            if (callback != null) {
                callback.onShow();
            }
        }
    };

    /**
     * Shared by every report: bt_pname and bt_pid are added only when entry is non-null, and
     * source is passed through BasisTask.decryption before it is stored.
     */
    public final Map<String, Object> buildParams(int type, String source, String btId) {
        final Map<String, Object> map = new HashMap<>();
        map.put("bt_id", btId);
        map.put("report_type",  type);
        if (entry != null) {
            map.put("bt_pname", entry.getPositionName());
            map.put("bt_pid", entry.getPositionId());
        }
        map.put("source", BasisTask.decryption(source));
        return map;
    }

    public void requestAd() {
        // entry must be non-null here, since its getters run before any other check.
        Log.i("request source", "luckTypeId=" + entry.getLuckTypeId() + "--mimeLia=" + entry.getMimeLia());
        final int luckTypeId = entry.getLuckTypeId();
        // A missing or finishing activity is treated like a network failure and ends the request
        // through loadNetError.
        if (activity == null || activity.isFinishing()) {
            loadNetError();
            return;
        }
        final ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean isConnected;
        if (manager != null) {
            // From API 23 the active network's capabilities are used, and only cellular, Wi-Fi or
            // Ethernet transports count as connected; older versions rely on
            // NetworkInfo.isConnected.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                NetworkCapabilities capabilities = manager.getNetworkCapabilities(manager.getActiveNetwork());
                if (capabilities == null) {
                    isConnected = false;
                } else {
                    isConnected = capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                            || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                            || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET);
                }
            } else {
                NetworkInfo info = manager.getActiveNetworkInfo();
                isConnected = info != null && info.isConnected();
            }
        } else {
            isConnected = false;
        }
        if (!isConnected) {
            loadNetError();
            return;
        }

        // Without a container, two separate resource ids select the interstitial handler, and
        // RewardAdLoader is used; with a container the reward case uses RewardHandler under a
        // different resource id. Each comparison decrypts and parses its string anew, so a
        // non-numeric result would throw NumberFormatException.
        if (container == null) {
            // 没有容器的广告处理
            if (luckTypeId == Integer.parseInt(BasisTask.decryption(PlateStringUtils.getString(R.string.nqq_hrra_tyouwwa_phmqegk)))
                    || luckTypeId == Integer.parseInt(BasisTask.decryption(PlateStringUtils.getString(R.string.fto_xvvtl_jfvek_czts)))) {
                handler = new InterstitialHandler();
            } else if (luckTypeId == Integer.parseInt(BasisTask.decryption(PlateStringUtils.getString(R.string.lidb_uemowp_tkmbk)))) {
                handler = new RewardAdLoader();
            } else if (luckTypeId == Integer.parseInt(BasisTask.decryption(PlateStringUtils.getString(R.string.wri_hmibnmj_ippuyun_abhmnc)))) {
                handler = new BannerHandler();
            } else {
                Log.i("request source", "资源Id没有");
                if (callback != null) {
                    callback.onClose();
                    callback.onError();
                }
                return;
            }
        } else {
            // 有容器的广告处理
            if (luckTypeId == Integer.parseInt(BasisTask.decryption(PlateStringUtils.getString(R.string.qjva_gcoicq_qjsmne)))) {
                handler = new RewardHandler();
            } else if(luckTypeId == Integer.parseInt(BasisTask.decryption(PlateStringUtils.getString(R.string.wri_hmibnmj_ippuyun_abhmnc)))) {
                handler = new BannerHandler();
            } else {
                Log.i("request source", "资源Id没有");
                if (callback != null) {
                    callback.onClose();
                    callback.onError();
                }
                return;
            }
        }
        // Every field must be set on the handler before entry() starts it. The handler's adEntry
        // is the BasisEntry, while the caller's ResourceCallback is reached only through
        // reportListener.
        handler.activity = activity;
        handler.container = container;
        handler.skipCache = skipCache;
        handler.adEntry = entry;
        handler.reportListener = reportListener;
        // position is not copied to the handler and stays only on this requester.
        handler.slotIndex = slotIndex;
        handler.entry();
    }

    /**
     * Used both for a finishing activity and for no connection, with the same log text in each
     * case.
     */
    private void loadNetError() {
        Log.i("request source", "参数缺失");
        if (callback != null) {
            callback.onClose();
            callback.onError();
        }
    }

    /**
     * Copies the Builder's values once, so later changes to the Builder's public fields do not
     * affect this requester.
     */
    public AdRequester(Builder builder) {
        activity = Builder.getActivity(builder);
        entry = Builder.getEntry(builder);
        container = Builder.getContainer(builder);
        skipCache = Builder.isSkipCache(builder);
        callback = Builder.getCallback(builder);
        reportListener.resourceCallback = callback;  // the reward result goes to the caller
        position = Builder.getPosition(builder);
        slotIndex = Builder.getSlotIndex(builder);
    }

    /**
     * activity and entry are fixed through the constructor; the other fields are set directly and
     * default to null, 0 or false, so leaving container unset selects the no-container branch of
     * requestAd.
     */
    public static class Builder {

        public int position;
        public ViewGroup container;
        public boolean skipCache;

        public int slotIndex;

        public final Activity activity;
        public final BasisEntry entry;

        public ResourceCallback callback;

        public Builder(Activity activity, BasisEntry entry) {
            this.activity = activity;
            this.entry = entry;
        }

        public static int getPosition(Builder builder) {
            return builder.position;
        }

        public static ViewGroup getContainer(Builder builder) {
            return builder.container;
        }

        public static boolean isSkipCache(Builder builder) {
            return builder.skipCache;
        }

        public static BasisEntry getEntry(Builder builder) {
            return builder.entry;
        }

        public static ResourceCallback getCallback(Builder builder) {
            return builder.callback;
        }

        public static int getSlotIndex(Builder builder) {
            return builder.slotIndex;
        }

        public static Activity getActivity(Builder builder) {
            return builder.activity;
        }
    }
}
