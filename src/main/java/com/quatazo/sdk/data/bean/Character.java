/*
 * Mutable bean for one game character's report data. Ids, names, gender and guild fields are
 * strings, level and VIP are int, and power and the three balances are long.
 */
package com.quatazo.sdk.data.bean;

/**
 * 描述：角色数据，字符串默认为空串，保证上报时每个字段都存在
 **/
public class Character {

    private String characterId = "";
    private String characterName = "";
    private String characterAvatar = "";
    /**
     * Level and VIP default to 0 when never set.
     */
    private int characterLevel;
    private String serverId = "";
    private String serverName = "";
    private String guildId = "";
    private String guildName = "";
    private String guildPosition = "";
    /**
     * Free-text string, matching the type of GameRoleInfo.getRoleGender.
     */
    private String gender = "";
    private int vipLevel;
    /**
     * Power and the balances are long, matching GameRoleInfo's optLong getters.
     */
    private long power;
    private long goldBalance;
    private long gemBalance;
    private long pointBalance;

    public String getCharacterId() {
        // Getters return the stored value directly; none converts or validates.
        return characterId;
    }

    public void setCharacterId(String characterId) {
        // Setters store whatever is passed. A null replaces the empty-string default, so the field
        // is then null.
        this.characterId = characterId;
    }

    public String getCharacterName() {
        return characterName;
    }

    public void setCharacterName(String characterName) {
        this.characterName = characterName;
    }

    public String getCharacterAvatar() {
        return characterAvatar;
    }

    public void setCharacterAvatar(String characterAvatar) {
        this.characterAvatar = characterAvatar;
    }

    public int getCharacterLevel() {
        return characterLevel;
    }

    public void setCharacterLevel(int characterLevel) {
        // Any int is accepted, negative values included.
        this.characterLevel = characterLevel;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getGuildId() {
        return guildId;
    }

    public void setGuildId(String guildId) {
        this.guildId = guildId;
    }

    public String getGuildName() {
        return guildName;
    }

    public void setGuildName(String guildName) {
        this.guildName = guildName;
    }

    public String getGuildPosition() {
        return guildPosition;
    }

    public void setGuildPosition(String guildPosition) {
        this.guildPosition = guildPosition;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
    }

    public long getPower() {
        return power;
    }

    public void setPower(long power) {
        this.power = power;
    }

    public long getGoldBalance() {
        return goldBalance;
    }

    public void setGoldBalance(long goldBalance) {
        // Balances are stored as given, without bounds or conversion, as are gem and point below.
        this.goldBalance = goldBalance;
    }

    public long getGemBalance() {
        return gemBalance;
    }

    public void setGemBalance(long gemBalance) {
        this.gemBalance = gemBalance;
    }

    public long getPointBalance() {
        return pointBalance;
    }

    public void setPointBalance(long pointBalance) {
        this.pointBalance = pointBalance;
    }
}
