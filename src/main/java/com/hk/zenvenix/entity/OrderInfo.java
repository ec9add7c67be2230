/*
 * Wraps the order JSON supplied by the page and exposes its fields through opt getters that
 * default to 0 or an empty string.
 */
package com.hk.zenvenix.entity;

import org.json.JSONObject;

/**
 * 描述：游戏下单信息，由H5传入的json构建
 **/
public class OrderInfo {

    private final JSONObject json;

    public OrderInfo(JSONObject json) {
        // Unlike GameRoleInfo, null is stored as is, and any getter would then throw
        // NullPointerException.
        this.json = json;
    }

    public String getGameOrderId() {
        return json.optString("cp_order_id");
    }

    // 单位：分
    public int getMoney() {
        return json.optInt("amount");
    }

    public String getProductId() {
        return json.optString("product_id");
    }

    public String getProductName() {
        return json.optString("product_name");
    }

    public String getPayNotifyUrl() {
        return json.optString("notify_url");
    }

    public String getGameExtension() {
        return json.optString("ext");
    }

    public GameRoleInfo getGameRoleInfo() {
        // Builds a new GameRoleInfo on each call; a missing or non-object role gives one over an
        // empty object.
        return new GameRoleInfo(json.optJSONObject("role"));
    }
}
