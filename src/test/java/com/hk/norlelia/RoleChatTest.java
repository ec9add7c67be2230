/*
 * Checks the page's role and chat reports against the test server. report sends ROLE with the
 * given action and waits for exactly one more character report, returning all reports so far, so
 * the n-th call's report sits at index n-1. Entering the game (action 2) must also save the role
 * through the HMS players client and send an ENTER_SERVER frame on the socket opened after login.
 * A chat sent before any role is reported produces no chat report, and CharacterManager hands the
 * role to listeners that asked before it existed.
 */
package com.hk.norlelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.huawei.hms.jos.games.Games;
import com.quatazo.sdk.core.manager.CharacterManager;

import org.json.JSONObject;
import org.junit.Test;

import java.util.List;

/** reportRoleInfo and reportChatContent from the page. */
public class RoleChatTest extends GameTestBase {

    /**
     * ROLE is left unclosed so report can append the action and the closing brace; its 15 fields
     * must all reach the report's character object, with vip renamed to vip_level.
     */
    private static final String ROLE = "{\"role_id\":\"r1\",\"role_name\":\"Ann\",\"role_level\":3,\"role_avatar\":\"a.png\","
            + "\"server_id\":\"s1\",\"server_name\":\"S1\",\"gender\":\"f\",\"power\":1200,\"vip\":2,\"guild_id\":\"g1\","
            + "\"guild_name\":\"G\",\"guild_position\":\"leader\",\"gold_balance\":10,\"gem_balance\":5,\"point_balance\":1";

    private List<JSONObject> report(int action) throws Exception {
        // Counting first lets the wait detect exactly this call's report, since the list keeps
        // every earlier one.
        int before = server.requests("/character/report").size();
        callNative("reportRoleInfo", ROLE + ",\"action\":" + action + "}", "r");
        waitFor(() -> server.requests("/character/report").size() == before + 1);
        return server.requests("/character/report");
    }

    @Test
    public void eachActionIsReportedAndEnteringTheGameSavesTheRoleAndTellsTheSocket() throws Exception {
        launchAndAgree();
        login("openid-3");
        // Waiting for the socket makes sure the ENTER_SERVER frame sent on enter_game has an open
        // socket to go on.
        waitFor(() -> server.openSockets() == 1);
        JSONObject created = report(1).get(0);
        assertEquals("create_character", created.getString("action"));
        // The username is hw_ followed by the user_id from the same request.
        assertEquals("hw_" + created.getLong("user_id"), created.getString("username"));
        JSONObject character = created.getJSONObject("character");
        assertEquals(15, character.length());
        assertEquals("leader", character.getString("guild_position"));
        assertEquals(2, character.getInt("vip_level"));

        // Index 1 is the second report, the one from this call.
        assertEquals("enter_game", report(2).get(1).getString("action"));
        assertEquals("r1", Games.PlayersClient.getLastSavedRole().getRoleId());
        assertEquals("openid-3", Games.PlayersClient.getLastSavedRole().getOpenId());
        // The frame is JSON whose data.character carries the role's name as character_name.
        waitFor(() -> server.socketFrames().stream().anyMatch(f -> f.contains("ENTER_SERVER")));
        String enter = server.socketFrames().stream().filter(f -> f.contains("ENTER_SERVER")).findFirst().get();
        assertEquals("Ann", new JSONObject(enter).getJSONObject("data").getJSONObject("character").getString("character_name"));

        assertEquals("update_character", report(3).get(2).getString("action"));
    }

    @Test
    public void chatNeedsAReportedRoleAndWaitersGetTheNextOne() throws Exception {
        launchAndAgree();
        login("openid-3");
        // Clearing ensures no role is cached, so the getCharacter below has to wait for one.
        CharacterManager.getInstance().clear();
        JSONObject[] waited = new JSONObject[1];
        CharacterManager.getInstance().getCharacter(data -> waited[0] = data);
        String chat = "{\"message\":\"hi\",\"channel_id\":4,\"channel_name\":\"world\",\"scene_id\":\"sc\",\"scene_name\":\"town\"";
        callNative("reportChatContent", chat + "}", "c");
        // The waiter is still empty: a chat does not supply a role.
        assertNull(waited[0]);

        report(2);
        // Reporting enter_game supplies the role, which has reached the waiting listener by the
        // time report returns.
        assertEquals("Ann", waited[0].getString("character_name"));
        // The time is given in milliseconds; the pattern below fixes only the shape and the .123
        // milliseconds, so it holds in any time zone.
        callNative("reportChatContent", chat + ",\"time\":1700000000123,\"target\":{\"role_id\":\"r2\"}}", "c");
        waitFor(() -> server.requests("/chat/report").size() == 1);
        JSONObject sent = server.requests("/chat/report").get(0);
        // from_character comes from the reported role r1, and to_character comes from the chat's
        // target.
        assertEquals("r1", sent.getJSONObject("from_character").getString("character_id"));
        assertEquals("r2", sent.getJSONObject("to_character").getString("character_id"));
        assertEquals(4, sent.getInt("channel_id"));
        assertEquals("town", sent.getString("scene_name"));
        assertTrue(sent.getString("time").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\.123"));

        callNative("reportChatContent", chat + "}", "c");
        waitFor(() -> server.requests("/chat/report").size() == 2);
        // Without a target, to_character is sent as an empty object.
        assertEquals(0, server.requests("/chat/report").get(1).getJSONObject("to_character").length());
        JSONObject[] cached = new JSONObject[1];
        // The role stays cached after the chats, so a new getCharacter answers at once.
        CharacterManager.getInstance().getCharacter(data -> cached[0] = data);
        assertEquals("r1", cached[0].getString("character_id"));
    }
}
