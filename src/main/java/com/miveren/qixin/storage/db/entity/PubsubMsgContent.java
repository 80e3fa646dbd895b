/*
 * Immutable pair of title and content; BaseChatMessage wraps exactly one in its content list.
 */
package com.miveren.qixin.storage.db.entity;

/**
 * One titled entry of a pub-sub message.
 */
public class PubsubMsgContent {
    private final String title;
    private final String content;

    public PubsubMsgContent(String title, String content) {
        this.title = title;
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
