/*
 * Keeps the signed-in account's user id, token, token expiry, login name and password in the
 * account SharedPreferences file. Getters return an empty string or 0 when nothing is stored. save
 * and updateToken write synchronously with commit.
 */
package com.miveren.qixin.service.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.miveren.qixin.RuixinApp;

public class RuixinAccountManager {

    /**
     * Wraps the stored password, which is empty when none was saved.
     */
    public static class Account {
        private final String password;

        Account(String password) {
            this.password = password;
        }

        public String getPassword() {
            return password;
        }
    }

    private SharedPreferences prefs() {
        return RuixinApp.getContext().getSharedPreferences("account", Context.MODE_PRIVATE);
    }

    public String userId() {
        return prefs().getString("userId", "");
    }

    public String token() {
        return prefs().getString("token", "");
    }

    public String loginAccount() {
        return prefs().getString("loginAccount", "");
    }

    /**
     * An expiry in the past clears both the token and the expiry and returns 0. For example, a
     * stored 1000 with the time now at 2000 gives 0. A result of 0 also means nothing was stored.
     */
    public long tokenOutDate() {
        long outDate = prefs().getLong("tokenOutDate", 0);
        if (outDate > 0 && outDate < System.currentTimeMillis()) {
            prefs().edit().remove("token").remove("tokenOutDate").apply();
            return 0;
        }
        return outDate;
    }

    public Account selfAccount() {
        return new Account(prefs().getString("password", ""));
    }

    public void save(String userId, String token, long tokenOutDate, String loginAccount, String password) {
        prefs().edit()
                .putString("userId", userId)
                .putString("token", token)
                .putLong("tokenOutDate", tokenOutDate)
                .putString("loginAccount", loginAccount)
                .putString("password", password)
                .commit();
    }

    public void updateToken(String token, long tokenOutDate) {
        prefs().edit().putString("token", token).putLong("tokenOutDate", tokenOutDate).commit();
    }

    /**
     * With clearAccount true, clear empties the whole file on commit, including the user id and
     * password; otherwise only the token and expiry are removed.
     */
    public void onLogout(boolean clearAccount) {
        SharedPreferences.Editor editor = prefs().edit().remove("token").remove("tokenOutDate");
        if (clearAccount) {
            editor.clear();
        }
        editor.commit();
    }
}
