/*
 * Keeps one SQLiteOpenHelper for ruixin.db at schema version 1 and hands out its writable
 * database. onCreate builds the pubsub_message, recent_message and permission_info tables when the
 * file does not yet exist.
 */
package com.miveren.qixin.storage.db.greendao.manager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.miveren.qixin.RuixinApp;

/**
 * Opens, and on first use creates, the app database.
 */
public class DaoManager {
    private static final DaoManager INSTANCE = new DaoManager();
    private static final String DB_NAME = "ruixin.db";
    private SQLiteOpenHelper helper;

    public static DaoManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        Context app = context.getApplicationContext();
        // The helper is kept only when one exists and the given application context is the same
        // object as RuixinApp.getContext(); otherwise a new helper replaces it.
        if (helper != null && app == RuixinApp.getContext()) {
            return;
        }
        helper = new SQLiteOpenHelper(app, DB_NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE pubsub_message(id INTEGER PRIMARY KEY AUTOINCREMENT, account_jid TEXT, node_id TEXT, title TEXT, content TEXT, time INTEGER)");
                db.execSQL("CREATE TABLE recent_message(conversation_id TEXT PRIMARY KEY, account_jid TEXT, name TEXT, last_message TEXT, time INTEGER, unread INTEGER)");
                db.execSQL("CREATE TABLE permission_info(name TEXT PRIMARY KEY, request_time INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public synchronized SQLiteDatabase getDaoSession() {
        // Calling init first lets this work even when nobody called init before.
        init(RuixinApp.getContext());
        return helper.getWritableDatabase();
    }
}
