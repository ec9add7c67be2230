/*
 * Holds the current game character for the session, turns it into a JSON object with fixed
 * snake_case keys, and reports it upstream. create, update and enterGame turn a GameRoleInfo into
 * a Character. uploadCharacterData then caches it, sends it with the user id, name and token from
 * UserManager, and fulfils at most one waiting callback registered through getCharacter.
 * reportChat and getCharacterJson read that cache, so they only yield real data after one of those
 * three calls. clear empties the cache and drops the waiting callback.
 */
package com.quatazo.sdk.core.manager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hk.zenvenix.common.utils.DateUtils;
import com.hk.zenvenix.common.utils.HKLogger;
import com.hk.zenvenix.entity.GameRoleInfo;
import com.hk.zenvenix.net.HKUnionNetWork;
import com.hk.zenvenix.web.CallBackFunction;
import com.quatazo.sdk.data.bean.Character;

import org.json.JSONException;
import org.json.JSONObject;

public class CharacterManager {

    private CharacterManager() {
    }

    /**
     * Holder idiom: the JVM creates INSTANCE once, lazily, on the first getInstance call, with no
     * explicit locking.
     */
    private static class SingleHolder {
        public static final CharacterManager INSTANCE = new CharacterManager();
    }

    public static CharacterManager getInstance() {
        return SingleHolder.INSTANCE;
    }

    /**
     * 缓存的角色数据
     */
    private Character mCacheCharacter;

    /**
     * Single pending listener set by getCharacter. A second call while the cache is empty replaces
     * the first listener, which is then never called. uploadCharacterData invokes it and then sets
     * it to null.
     */
    private CallBackFunction characterObserver;

    public Character getCacheCharacter(){
        return mCacheCharacter;
    }

    /**
     * 如果有角色数据则返回，没有缓存则返回空的JSONObject
     *
     * @return 获取角色数据
     */
    public JSONObject getCharacterJson() {
        // With no cached character an empty object is returned, not the default-filled object that
        // getCharacterJson(null) would give.
        if (mCacheCharacter == null) {
            return new JSONObject();
        } else {
            return getCharacterJson(mCacheCharacter);
        }
    }

    /**
     * 游戏可以监听等待登录后返回角色数据
     *
     * @param callback 回调监听等待返回用户数据
     */
    public void getCharacter(final CallBackFunction callback) {
        // When a character is already cached, the callback fires at once on the calling thread.
        // Otherwise it waits for the next create, update or enterGame.
        if (mCacheCharacter != null) {
            callback.onCallBack(getCharacterJson(mCacheCharacter));
        } else {
            characterObserver = callback;
        }
    }

    /**
     * Resets both the cache and the pending callback. Afterwards getCharacterJson returns an empty
     * object, reportChat sends nothing, and a caller still waiting in getCharacter is never
     * notified.
     */
    public void clear() {
        if (mCacheCharacter != null) {
            mCacheCharacter = null;
        }
        if (characterObserver != null) {
            characterObserver = null;
        }
    }

    public JSONObject getCharacterJson(Character character) {
        JSONObject characterJson = new JSONObject();
        // A null argument is replaced by a fresh Character, so the result still carries all
        // fifteen keys, holding whatever defaults Character has.
        if (character == null) {
            character = new Character();
        }
        try {
            characterJson.put("character_id", character.getCharacterId());                              // 角色ID
            characterJson.put("character_name", character.getCharacterName());                          // 角色名称
            characterJson.put("character_avatar", character.getCharacterAvatar());                      // 角色头像
            characterJson.put("character_level", character.getCharacterLevel());                        // 角色等级
            characterJson.put("server_id", character.getServerId());                                    // 角色所属区服id
            characterJson.put("server_name", character.getServerName());                                // 角色所属区服名称
            characterJson.put("guild_id", character.getGuildId());                                      // 角色所属行会/帮派id
            characterJson.put("guild_name", character.getGuildName());                                  // 角色所属行会/帮派名称
            characterJson.put("guild_position", character.getGuildPosition());                          // 角色在帮派中身份，如帮主频
            characterJson.put("gender", character.getGender());                                         // 角色性别
            characterJson.put("vip_level", character.getVipLevel());                                    // vip等级
            characterJson.put("power", character.getPower());                                           // 角色战力
            characterJson.put("gold_balance", character.getGoldBalance());                              // 金币余额
            characterJson.put("gem_balance", character.getGemBalance());                                // 钻石余额
            characterJson.put("point_balance", character.getPointBalance());                            // 点卷余额
        } catch (JSONException e) {
            // If a put throws, the keys already added stay, and the partly filled object is still
            // returned.
            e.printStackTrace();
        }
        return characterJson;
    }

    /**
     * <pre>
     *     desc   : 上传聊天/私聊数据
     * </pre>
     */
    public void reportChat(@Nullable Character targetCharacter,
                           String message, int messageChannelId, String messageChannelName, String sceneId, String sceneName,
                           long messageTime) {
        // Chat is reported only once a character is cached. Otherwise an error is logged and
        // nothing is sent.
        if (mCacheCharacter == null) {
            HKLogger.e("reportChat error: mCacheCharacter is null");
            return;
        }
        JSONObject fromCharacter = getCharacterJson(mCacheCharacter);
        JSONObject toCharacter;
        // A null target is sent as an empty object rather than as a default-filled character.
        if (targetCharacter != null) {
            toCharacter = getCharacterJson(targetCharacter);
        } else {
            toCharacter = new JSONObject();
        }
        long userId = UserManager.getInstance().getUserId();
        String token = UserManager.getInstance().getToken();
        String username = UserManager.getInstance().getUserName();

        // messageTime is formatted with millisecond precision using the pattern shown. The server
        // receives this string, not the raw number.
        String dateStr = DateUtils.timestamp2DateTime(messageTime, "yyyy-MM-dd HH:mm:ss.SSS");
        HKUnionNetWork.getInstance().reportChatMessage(fromCharacter, toCharacter, message,
                messageChannelId, messageChannelName, sceneId, sceneName, dateStr, userId, username, token);
    }

    public void update(GameRoleInfo roleInfo) {
        uploadCharacterData("update_character", getCharacter(roleInfo));
    }

    public void create(GameRoleInfo roleInfo) {
        uploadCharacterData("create_character", getCharacter(roleInfo));
    }

    public void enterGame(GameRoleInfo roleInfo) {
        // uploadCharacterData runs first and sets the cache, so the socket event below carries the
        // role that was just converted.
        uploadCharacterData("enter_game", getCharacter(roleInfo));
        // 通过WebSocket发送进入游戏事件
        SocketManager.getInstance().postEnterGameEvent(getCharacterJson(mCacheCharacter));
    }

    private void uploadCharacterData(String action, Character character) {
        // The cache is set before the upload and before the observer is notified, so both the
        // observer and later getCharacterJson calls see this character, whatever the upload's
        // outcome.
        mCacheCharacter = character;
        JSONObject characterJson = getCharacterJson(character);
        long userId = UserManager.getInstance().getUserId();
        String token = UserManager.getInstance().getToken();
        String username = UserManager.getInstance().getUserName();

        HKUnionNetWork.getInstance().uploadCharacterData(action, userId, username, token, characterJson);
        // The pending observer is notified once and then cleared, so each getCharacter callback
        // fires at most one time.
        if (characterObserver != null) {
            characterObserver.onCallBack(getCharacterJson(mCacheCharacter));
            characterObserver = null;
        }
    }

    /**
     * Copies the fields one to one into a new Character on each call. roleInfo must not be null,
     * because the first getter call would throw NullPointerException.
     */
    @NonNull
    public Character getCharacter(GameRoleInfo roleInfo) {
        Character character = new Character();
        character.setCharacterId(roleInfo.getRoleId());                                 // 角色ID
        character.setCharacterName(roleInfo.getRoleName());                             // 角色名称
        character.setCharacterLevel(roleInfo.getRoleLevel());                           // 角色等级
        character.setCharacterAvatar(roleInfo.getRoleAvatar());                         // 角色头像
        character.setServerId(roleInfo.getServerId());                                  // 角色所属区服id
        character.setServerName(roleInfo.getServerName());                              // 角色所属区服名称
        character.setGender(roleInfo.getRoleGender());                                  // 角色性别
        character.setPower(roleInfo.getRolePower());                                    // 角色战力
        character.setVipLevel(roleInfo.getVip());                                       // vip等级
        character.setGuildId(roleInfo.getGuildId());                                    // 角色所属行会/帮派id
        character.setGuildName(roleInfo.getGuildName());                                // 角色所属行会/帮派名称
        character.setGuildPosition(roleInfo.getGuildPosition());                        // 角色在帮派中身份，如帮主频
        character.setGoldBalance(roleInfo.getGoldBalance());                            // 金币余额
        character.setGemBalance(roleInfo.getGemBalance());                              // 钻石余额
        character.setPointBalance(roleInfo.getPointBalance());                          // 点卷余额
        return character;
    }

}
