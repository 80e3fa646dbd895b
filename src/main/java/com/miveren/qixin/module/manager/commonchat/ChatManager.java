/*
 * Reads one account's rows from the recent_message table and turns each row into a RecentMessage.
 */
package com.miveren.qixin.module.manager.commonchat;

import android.database.Cursor;

import com.miveren.qixin.storage.db.entity.RecentMessage;
import com.miveren.qixin.storage.db.greendao.manager.DaoManager;

import java.util.ArrayList;
import java.util.List;

/**
 * One-to-one chats; reads the stored recent conversations.
 */
public class ChatManager {

    /** The account's recent conversations, newest first. */
    public List<RecentMessage> queryRecentMessages(String accountJid) {
        List<RecentMessage> messages = new ArrayList<>();
        // The account id is bound as a query argument, and try-with-resources closes the cursor
        // even when converting a row throws.
        try (Cursor c = DaoManager.getInstance().getDaoSession().rawQuery(
                "SELECT conversation_id, name, last_message, time, unread FROM recent_message"
                        + " WHERE account_jid = ? ORDER BY time DESC", new String[]{accountJid})) {
            while (c.moveToNext()) {
                // Column indexes follow the SELECT order: conversation id, name, last message,
                // time and unread count.
                messages.add(new RecentMessage(c.getString(0), c.getString(1), c.getString(2), c.getLong(3), c.getInt(4)));
            }
        }
        return messages;
    }
}
