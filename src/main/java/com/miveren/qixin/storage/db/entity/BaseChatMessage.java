package com.miveren.qixin.storage.db.entity;

import java.util.Collections;
import java.util.List;

/**
 * A stored pub-sub message (one row of pubsub_message).
 */
public class BaseChatMessage {
    private final long id;
    private final String accountJid;
    private final String nodeId;
    private final long time;
    private final List<PubsubMsgContent> pubsubMsgContents;

    public BaseChatMessage(long id, String accountJid, String nodeId, String title, String content, long time) {
        this.id = id;
        this.accountJid = accountJid;
        this.nodeId = nodeId;
        this.time = time;
        this.pubsubMsgContents = Collections.singletonList(new PubsubMsgContent(title, content));
    }

    public long getId() {
        return id;
    }

    public String getAccountJid() {
        return accountJid;
    }

    public String getNodeId() {
        return nodeId;
    }

    public long getTime() {
        return time;
    }

    public List<PubsubMsgContent> getPubsubMsgContents() {
        return pubsubMsgContents;
    }
}
