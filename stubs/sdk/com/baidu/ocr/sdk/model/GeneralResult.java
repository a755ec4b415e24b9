// Stand-in for the Baidu OCR Android SDK's com.baidu.ocr.sdk.model.GeneralResult: the recognition answer as JSON.
package com.baidu.ocr.sdk.model;

import org.json.JSONObject;

/**
 * Only the raw JSON is kept; the SDK's getWordList and getDirection are absent here.
 */
public class GeneralResult {
    private final String jsonRes;

    public GeneralResult(JSONObject json) {
        jsonRes = json.toString();
    }

    public String getJsonRes() {
        return jsonRes;
    }
}
