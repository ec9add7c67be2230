/*
 * Singleton that reports character events and chat messages to the server. Each call assembles a
 * JSON body with the user's id, name and token. It then posts the body through the inherited
 * BaseNetwork.post to a path resolved by HKConfig.getRealUrl. Responses go only to LogCallback,
 * which logs them, so callers receive no result.
 */
package com.hk.zenvenix.net;

import com.hk.zenvenix.base.HKConfig;
import com.hk.zenvenix.common.network.BaseNetwork;
import com.hk.zenvenix.common.network.NetworkResponseCallback;
import com.hk.zenvenix.common.utils.HKLogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：角色与聊天上报
 **/
public class HKUnionNetWork extends BaseNetwork {

    private HKUnionNetWork() {
    }

    /**
     * The holder class defers creating the instance until getInstance is first called, and JVM
     * class initialization guarantees a single instance even with concurrent callers.
     */
    private static class SingleHolder {
        public static final HKUnionNetWork INSTANCE = new HKUnionNetWork();
    }

    public static HKUnionNetWork getInstance() {
        return SingleHolder.INSTANCE;
    }

    /**
     * The action string is sent as given and also labels the log line, for example "2
     * report:{...}".
     */
    public void uploadCharacterData(String action, long userId, String username, String token, JSONObject characterJson) {
        JSONObject params = new JSONObject();
        try {
            params.put("action", action);
            params.put("user_id", userId);
            params.put("username", username);
            params.put("token", token);
            // A null characterJson makes put remove the key, so the body then carries no character
            // field.
            params.put("character", characterJson);
        } catch (JSONException e) {
            HKLogger.printStackTrace(e);
            // If building the body fails, the report is abandoned and only the stack trace is
            // logged.
            return;
        }
        post(HKConfig.get().getRealUrl("/character/report"), params, new LogCallback(action));
    }

    public void reportChatMessage(JSONObject fromCharacter, JSONObject toCharacter, String message,
                                  int messageChannelId, String messageChannelName, String sceneId, String sceneName,
                                  String time, long userId, String username, String token) {
        // Chat reports carry the sender and receiver character objects plus channel, scene and
        // time fields, all sent as given.
        JSONObject params = new JSONObject();
        try {
            params.put("user_id", userId);
            params.put("username", username);
            params.put("token", token);
            params.put("from_character", fromCharacter);
            params.put("to_character", toCharacter);
            params.put("message", message);
            params.put("channel_id", messageChannelId);
            params.put("channel_name", messageChannelName);
            params.put("scene_id", sceneId);
            params.put("scene_name", sceneName);
            params.put("time", time);
        } catch (JSONException e) {
            HKLogger.printStackTrace(e);
            return;
        }
        // Every chat report is labelled "chat" in the log, whatever its channel.
        post(HKConfig.get().getRealUrl("/chat/report"), params, new LogCallback("chat"));
    }

    // 上报结果只记录日志
    private static class LogCallback implements NetworkResponseCallback {

        private final String name;

        LogCallback(String name) {
            this.name = name;
        }

        @Override
        public void onResponse(JSONObject body) {
            // A successful response body is logged at info level; nothing else reads it.
            HKLogger.i(name + " report:" + body);
        }

        @Override
        public void onFailure(int code, String msg, JSONObject body) {
            // Failures log the code and message but not the body.
            HKLogger.e(name + " report fail:" + code + " " + msg);
        }
    }
}
