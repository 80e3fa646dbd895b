/*
 * Turns a user id into a mail address by appending @ and the fixed domain.
 */
package com.miveren.qixin.utils;

public final class AccountConvert {
    public static final String DOMAIN = "cnpc.com.cn";

    private AccountConvert() {
    }

    public static String toEmail(String userId) {
        return userId + "@" + DOMAIN;
    }
}
