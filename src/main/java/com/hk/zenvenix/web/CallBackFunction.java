/*
 * Single-method callback that delivers a JSON result back to the page.
 */
package com.hk.zenvenix.web;

import org.json.JSONObject;

/**
 * 回调给H5页面
 **/
public interface CallBackFunction {
    void onCallBack(JSONObject data);
}
