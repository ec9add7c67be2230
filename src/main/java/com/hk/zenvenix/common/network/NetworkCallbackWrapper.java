/*
 * Adapts the raw response callback to NetworkCallback by unwrapping the server envelope of code,
 * msg and data.
 */
package com.hk.zenvenix.common.network;

import org.json.JSONObject;

/**
 * 描述：把 {"code":0,"data":{}} 拆成业务回调
 **/
public class NetworkCallbackWrapper implements NetworkResponseCallback {

    private final NetworkCallback callback;

    public NetworkCallbackWrapper(NetworkCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResponse(JSONObject body) {
        // A missing code reads as -1 and counts as failure; {"code":3,"msg":"x"} gives
        // onFailure(3, "x").
        int code = body.optInt("code", -1);
        if (code != 0) {
            callback.onFailure(code, body.optString("msg"));
            return;
        }
        JSONObject data = body.optJSONObject("data");
        // A missing or non-object data field becomes an empty object, so onResponse never receives
        // null.
        callback.onResponse(data == null ? new JSONObject() : data);
    }

    @Override
    public void onFailure(int code, String msg, JSONObject body) {
        callback.onFailure(code, msg);
    }
}
