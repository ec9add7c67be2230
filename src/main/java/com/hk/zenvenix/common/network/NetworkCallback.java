/*
 * Business-level callback that receives the server's data object, or a failure code and message.
 */
package com.hk.zenvenix.common.network;

import org.json.JSONObject;

/**
 * 描述：业务回调，data为服务端返回的data
 **/
public interface NetworkCallback {

    void onResponse(JSONObject data);

    void onFailure(int code, String msg);
}
