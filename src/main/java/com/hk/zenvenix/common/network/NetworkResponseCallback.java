/*
 * Raw callback that receives the whole JSON reply, or a failure code, message and optional body.
 */
package com.hk.zenvenix.common.network;

import org.json.JSONObject;

/**
 * 描述：原始响应回调，body为服务端返回的整个json
 **/
public interface NetworkResponseCallback {

    void onResponse(JSONObject body);

    void onFailure(int code, String msg, JSONObject body);
}
