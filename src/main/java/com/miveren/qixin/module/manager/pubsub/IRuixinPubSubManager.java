package com.miveren.qixin.module.manager.pubsub;

import com.miveren.qixin.storage.db.entity.BaseChatMessage;

import java.util.List;

/**
 * Stored pub-sub messages of an account.
 */
public interface IRuixinPubSubManager {
    /** Messages of the account under the node, oldest first. */
    List<BaseChatMessage> queryAllMessageByNodeId(String accountJid, String nodeId);

    /** True when the stored message was removed. */
    boolean deleteSingleMessage(BaseChatMessage message);
}
