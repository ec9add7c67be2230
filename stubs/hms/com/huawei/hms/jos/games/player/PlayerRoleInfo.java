// Stand-in for Huawei Mobile Services (HMS): games PlayerRoleInfo
package com.huawei.hms.jos.games.player;

public class PlayerRoleInfo {
    private String roleId;
    private String roleName;
    private String serverName;
    private String serverId;
    private String openId;

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }
}
