// Stand-in for the Baidu OCR Android SDK's com.baidu.ocr.sdk.model.GeneralResult: the recognition answer, with its
// JSON and the recognised lines ("words_result[].words").
package com.baidu.ocr.sdk.model;

import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

public class GeneralResult {
    private final String jsonRes;
    private final List<String> words = new ArrayList<>();

    public GeneralResult(JSONObject json) {
        jsonRes = json.toString();
        JSONArray lines = json.optJSONArray("words_result");
        for (int i = 0; lines != null && i < lines.length(); i++) {
            JSONObject line = lines.optJSONObject(i);
            if (line != null) words.add(line.optString("words"));
        }
    }

    public String getJsonRes() {
        return jsonRes;
    }

    public List<String> getWordList() {
        return words;
    }
}
