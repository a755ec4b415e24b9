// Stand-in for the Baidu OCR Android SDK's entry point (com.baidu.ocr.sdk.OCR). It talks to the Baidu AI REST API
// directly: the AK/SK token from <host>oauth/2.0/token and general text recognition from
// <host>rest/2.0/ocr/v1/general_basic, where <host> is the system property "baidu.host" (default
// https://aip.baidubce.com/). Each call runs on its own worker thread and calls the listener there.
package com.baidu.ocr.sdk;

import android.content.Context;
import android.util.Base64;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.GeneralBasicParams;
import com.baidu.ocr.sdk.model.GeneralResult;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import org.json.JSONException;
import org.json.JSONObject;

public class OCR {
    private static final OCR INSTANCE = new OCR();
    private volatile String token;

    public static OCR getInstance(Context context) {
        return INSTANCE;
    }

    public void initAccessTokenWithAkSk(final OnResultListener<AccessToken> listener, Context context,
                                        final String ak, final String sk) {
        new Thread(() -> {
            try {
                JSONObject json = post("oauth/2.0/token?grant_type=client_credentials&client_id=" + enc(ak)
                        + "&client_secret=" + enc(sk), "");
                String t = json.optString("access_token");
                if (t.isEmpty()) throw new OCRError(OCRError.SERVICE_ERROR, json.toString());
                token = t;
                listener.onResult(new AccessToken(t));
            } catch (OCRError e) {
                listener.onError(e);
            }
        }).start();
    }

    public void recognizeGeneralBasic(final GeneralBasicParams params, final OnResultListener<GeneralResult> listener) {
        new Thread(() -> {
            try {
                if (token == null) throw new OCRError(OCRError.SERVICE_ERROR, "no access token: call initAccessTokenWithAkSk first");
                byte[] image;
                try {
                    image = readAll(new FileInputStream(params.getImageFile()));
                } catch (IOException | RuntimeException e) {
                    throw new OCRError(OCRError.SERVICE_ERROR, "cannot read image: " + e.getMessage());
                }
                String body = "image=" + enc(Base64.encodeToString(image, Base64.NO_WRAP))
                        + "&detect_direction=" + params.isDetectDirection();
                listener.onResult(new GeneralResult(post("rest/2.0/ocr/v1/general_basic?access_token=" + enc(token), body)));
            } catch (OCRError e) {
                listener.onError(e);
            }
        }).start();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream i = in) {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[8192];
            for (int n; (n = i.read(b)) > 0; ) buf.write(b, 0, n);
            return buf.toByteArray();
        }
    }

    private static String enc(String s) {
        try {
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** POSTs a form body; an answer carrying "error_code" or "error" becomes an OCRError. */
    private static JSONObject post(String path, String form) throws OCRError {
        String host = System.getProperty("baidu.host", "https://aip.baidubce.com/");
        String text;
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(host.endsWith("/") ? host + path : host + "/" + path).openConnection();
            c.setConnectTimeout(15000);
            c.setReadTimeout(30000);
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
            InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
            text = in == null ? "" : new String(readAll(in), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new OCRError(OCRError.NETWORK_ERROR, "network error: " + e);
        }
        try {
            JSONObject json = new JSONObject(text);
            if (json.has("error_code")) {
                throw new OCRError(json.optInt("error_code", OCRError.SERVICE_ERROR), json.optString("error_msg"));
            }
            if (json.has("error")) {
                throw new OCRError(OCRError.SERVICE_ERROR, json.optString("error") + ": " + json.optString("error_description"));
            }
            return json;
        } catch (JSONException e) {
            throw new OCRError(OCRError.SERVICE_ERROR, "bad answer: " + text);
        }
    }
}
