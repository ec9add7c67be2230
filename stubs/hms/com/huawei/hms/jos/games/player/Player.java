// Stand-in for Huawei Mobile Services (HMS): games Player
package com.huawei.hms.jos.games.player;

public class Player {
    private final String openId;
    private final String unionId;

    public Player(String openId, String unionId) {
        this.openId = openId;
        this.unionId = unionId;
    }

    public String getOpenId() {
        return openId;
    }

    public String getUnionId() {
        return unionId;
    }
}
