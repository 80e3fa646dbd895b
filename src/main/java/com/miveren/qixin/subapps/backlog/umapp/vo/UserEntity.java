package com.miveren.qixin.subapps.backlog.umapp.vo;

/**
 * A sub-app user: mail address and password.
 */
public class UserEntity {
    private final String email;
    private final String password;

    public UserEntity(String email, String password) {
        this.email = email;
        this.password = password;
    }
}
