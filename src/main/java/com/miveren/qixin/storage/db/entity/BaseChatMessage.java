/*
 * Holds a message id and time, with the title and content wrapped as the only element of a list.
 * singletonList makes that list unmodifiable.
 */
package com.miveren.qixin.storage.db.entity;

import java.util.Collections;
import java.util.List;

/**
 * A stored pub-sub message (one row of pubsub_message).
 */
public class BaseChatMessage {
    private final long id;
    private final long time;
    private final List<PubsubMsgContent> pubsubMsgContents;

    public BaseChatMessage(long id, String title, String content, long time) {
        this.id = id;
        this.time = time;
        this.pubsubMsgContents = Collections.singletonList(new PubsubMsgContent(title, content));
    }

    public long getId() {
        return id;
    }

    public long getTime() {
        return time;
    }

    public List<PubsubMsgContent> getPubsubMsgContents() {
        return pubsubMsgContents;
    }
}
