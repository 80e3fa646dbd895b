/*
 * Implements the pub-sub store directly on the app's SQLite database. One query lists an account's
 * messages under a node, and one delete removes a single row by id.
 */
package com.miveren.qixin.module.manager.pubsub;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.miveren.qixin.storage.db.entity.BaseChatMessage;
import com.miveren.qixin.storage.db.greendao.manager.DaoManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Pub-sub messages kept in the app database table pubsub_message.
 */
public class RuixinPubSubManager implements IRuixinPubSubManager {

    @Override
    public List<BaseChatMessage> queryAllMessageByNodeId(String accountJid, String nodeId) {
        SQLiteDatabase db = DaoManager.getInstance().getDaoSession();
        List<BaseChatMessage> messages = new ArrayList<>();
        try (Cursor c = db.rawQuery("SELECT id, title, content, time FROM pubsub_message"
                + " WHERE account_jid = ? AND node_id = ? ORDER BY time ASC, id ASC", new String[]{accountJid, nodeId})) {
            while (c.moveToNext()) {
                // Columns are read by position in the SELECT order: id, title, content and time.
                messages.add(new BaseChatMessage(c.getLong(0), c.getString(1), c.getString(2), c.getLong(3)));
            }
        }
        return messages;
    }

    @Override
    public boolean deleteSingleMessage(BaseChatMessage message) {
        SQLiteDatabase db = DaoManager.getInstance().getDaoSession();
        // Deletes by id alone, and returns false when no row had that id, for example one already
        // removed.
        return db.delete("pubsub_message", "id = ?", new String[]{String.valueOf(message.getId())}) > 0;
    }
}
