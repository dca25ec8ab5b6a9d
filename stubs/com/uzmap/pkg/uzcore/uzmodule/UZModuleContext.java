package com.uzmap.pkg.uzcore.uzmodule;

import com.uzmap.pkg.uzcore.UZWebView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the app engine's call context: the parameters of one call from the script, and
 * the script's callback that results go to.
 */
public class UZModuleContext {

    private final UZWebView mWebView;
    private final JSONObject mParams;
    private final Callback mCallback;

    public UZModuleContext(UZWebView webView, JSONObject params, Callback callback) {
        mWebView = webView;
        mParams = params;
        mCallback = callback;
    }

    public String optString(String name) {
        return mParams.optString(name);
    }

    public String optString(String name, String fallback) {
        return mParams.optString(name, fallback);
    }

    public boolean optBoolean(String name) {
        return mParams.optBoolean(name);
    }

    public JSONObject optJSONObject(String name) {
        return mParams.optJSONObject(name);
    }

    public JSONArray optJSONArray(String name) {
        return mParams.optJSONArray(name);
    }

    public String makeRealPath(String path) {
        return mWebView.makeRealPath(path);
    }

    /** Hands the result to the script's callback; the callback stays for later results unless delete is true. */
    public void success(JSONObject result, boolean delete) {
        mCallback.onSuccess(result, delete);
    }

    public interface Callback {
        void onSuccess(JSONObject result, boolean delete);
    }
}
