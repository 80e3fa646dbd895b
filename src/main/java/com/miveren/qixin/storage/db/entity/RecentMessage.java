/*
 * Immutable value holding the conversation id, display name, last message text, time and unread
 * count. Nothing here checks the values, so nulls or any unread number pass through unchanged.
 */
package com.miveren.qixin.storage.db.entity;

/**
 * A conversation in the recent list (one row of recent_message).
 */
public class RecentMessage {
    private final String conversationId;
    private final String name;
    private final String lastMessage;
    private final long time;
    private final int unread;

    public RecentMessage(String conversationId, String name, String lastMessage, long time, int unread) {
        this.conversationId = conversationId;
        this.name = name;
        this.lastMessage = lastMessage;
        this.time = time;
        this.unread = unread;
    }

    public String getConversationId() {
        return conversationId;
    }

    public String getName() {
        return name;
    }

    public String getLastMessage() {
        return lastMessage;
    }

    public long getTime() {
        return time;
    }

    public int getUnread() {
        return unread;
    }
}
