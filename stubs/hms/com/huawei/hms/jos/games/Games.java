// Stand-in for Huawei Mobile Services (HMS): Games with the buoy (shows nothing) and players clients
package com.huawei.hms.jos.games;

import android.app.Activity;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.jos.games.player.Player;
import com.huawei.hms.jos.games.player.PlayerRoleInfo;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.account.service.AccountAuthService;
import com.huawei.hms.support.api.client.Status;

public class Games {
    /**
     * The activity argument is ignored in this stub, whereas HMS binds the client to it.
     */
    public static BuoyClient getBuoyClient(Activity activity) {
        return new BuoyClient();
    }

    public static PlayersClient getPlayersClient(Activity activity) {
        return new PlayersClient();
    }

    public static class BuoyClient {
        private static volatile boolean shown;

        public void showFloatWindow() {
            shown = true;
        }

        public void hideFloatWindow() {
            shown = false;
        }

        // 测试用
        public static boolean isFloatWindowShown() {
            return shown;
        }
    }

    // 需要已登录账号，否则 7400
    public static class PlayersClient {
        private static volatile PlayerRoleInfo lastSavedRole;

        public Task<Player> getGamePlayer() {
            AuthAccount a = AccountAuthService.getSignedInAccount();
            return a == null ? Task.<Player>failure(new ApiException(new Status(7400)))
                    : Task.success(new Player(a.getOpenId(), a.getUnionId()));
        }

        public Task<Void> savePlayerRole(PlayerRoleInfo info) {
            if (AccountAuthService.getSignedInAccount() == null) {
                return Task.failure(new ApiException(new Status(7400)));
            }
            // Only keeps the last role in a static field, whereas HMS reports it to its game
            // service.
            lastSavedRole = info;
            return Task.success(null);
        }

        // 测试用
        public static PlayerRoleInfo getLastSavedRole() {
            return lastSavedRole;
        }
    }
}
