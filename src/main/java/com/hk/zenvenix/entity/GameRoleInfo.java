/*
 * Read-only view over a JSON object of role data. Each getter reads one key with JSONObject's opt
 * methods, so an absent or mistyped key yields 0 or an empty string instead of throwing.
 */
package com.hk.zenvenix.entity;

import org.json.JSONObject;

/**
 * 描述：游戏角色信息，由H5传入的json构建
 **/
public class GameRoleInfo {

    private final JSONObject json;

    public GameRoleInfo(JSONObject json) {
        // A null json is replaced with an empty object, so getters never dereference null.
        // OrderInfo.getGameRoleInfo depends on this when the order has no role object.
        this.json = json == null ? new JSONObject() : json;
    }

    // 1 创建角色，2 进入游戏，3 角色升级
    public int getAction() {
        // A numeric string such as "2" is coerced to 2 by optInt; anything non-numeric gives 0.
        return json.optInt("action");
    }

    public String getRoleId() {
        return json.optString("role_id");
    }

    public String getRoleName() {
        return json.optString("role_name");
    }

    public int getRoleLevel() {
        return json.optInt("role_level");
    }

    public String getRoleAvatar() {
        return json.optString("role_avatar");
    }

    public String getServerId() {
        return json.optString("server_id");
    }

    public String getServerName() {
        return json.optString("server_name");
    }

    public String getRoleGender() {
        // Reads the key gender, not role_gender like the other role fields.
        return json.optString("gender");
    }

    public long getRolePower() {
        // Power and the three balances are read as long, so values beyond the int range survive.
        return json.optLong("power");
    }

    public int getVip() {
        return json.optInt("vip");
    }

    public String getGuildId() {
        return json.optString("guild_id");
    }

    public String getGuildName() {
        return json.optString("guild_name");
    }

    public String getGuildPosition() {
        return json.optString("guild_position");
    }

    public long getGoldBalance() {
        return json.optLong("gold_balance");
    }

    public long getGemBalance() {
        return json.optLong("gem_balance");
    }

    public long getPointBalance() {
        return json.optLong("point_balance");
    }
}
