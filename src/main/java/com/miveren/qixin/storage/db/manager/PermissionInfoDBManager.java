/*
 * Stores a request count for each permission name in permission_info, using DaoManager's database,
 * and creates the row on the first count. The first getInstance call also initializes DaoManager
 * with the application context.
 */
package com.miveren.qixin.storage.db.manager;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.miveren.qixin.storage.db.greendao.manager.DaoManager;

/**
 * How many times each runtime permission has been requested, in table permission_info.
 */
public class PermissionInfoDBManager {
    private static PermissionInfoDBManager instance;

    public static synchronized PermissionInfoDBManager getInstance(Context context) {
        if (instance == null) {
            DaoManager.getInstance().init(context.getApplicationContext());
            instance = new PermissionInfoDBManager();
        }
        return instance;
    }

    private SQLiteDatabase db() {
        return DaoManager.getInstance().getDaoSession();
    }

    public PermissionRecord getPermissionInfoWithName(String name) {
        try (Cursor c = db().rawQuery("SELECT request_time FROM permission_info WHERE name = ?", new String[]{name})) {
            // A name with no row reads as 0 requests.
            return new PermissionRecord(c.moveToFirst() ? c.getLong(0) : 0);
        }
    }

    public void addRequestTime(String name) {
        SQLiteDatabase db = db();
        // INSERT OR IGNORE adds a 0 row only when the name is new, since name is the primary key.
        // The UPDATE then adds 1, so the first call stores 1 and the second stores 2.
        db.execSQL("INSERT OR IGNORE INTO permission_info(name, request_time) VALUES(?, 0)", new Object[]{name});
        db.execSQL("UPDATE permission_info SET request_time = request_time + 1 WHERE name = ?", new Object[]{name});
    }

    public static class PermissionRecord {
        private final long requestTime;

        PermissionRecord(long requestTime) {
            this.requestTime = requestTime;
        }

        public long getRequestTime() {
            return requestTime;
        }
    }
}
