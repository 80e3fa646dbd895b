/*
 * Immutable user card that VCardManager builds from the server's reply; there each text field
 * comes from optString, so it is empty rather than null when absent. avatarBlob holds the
 * downloaded avatar bytes or null. getAvatarBlob hands out that same array, so changing it changes
 * the card.
 */
package com.miveren.qixin.storage.db.entity;

public class UserInfo {
    private final String userId;
    private final String username;
    private final String realName;
    private final String email;
    private final String department;
    private final String avatarUrl;
    private final byte[] avatarBlob;
    private final String loginInfoList;

    public UserInfo(String userId, String username, String realName, String email, String department,
                    String avatarUrl, byte[] avatarBlob, String loginInfoList) {
        this.userId = userId;
        this.username = username;
        this.realName = realName;
        this.email = email;
        this.department = department;
        this.avatarUrl = avatarUrl;
        this.avatarBlob = avatarBlob;
        this.loginInfoList = loginInfoList;
    }

    public String getUsername() {
        return username;
    }

    public String getRealName() {
        return realName;
    }

    public String getEmail() {
        return email;
    }

    public String getDepartment() {
        return department;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public byte[] getAvatarBlob() {
        return avatarBlob;
    }

    public String getLoginInfoList() {
        return loginInfoList;
    }
}
