package com.miveren.qixin.module.manager.group;

/**
 * Group chats of the signed-in account; its conversations live in the same recent_message store
 * that ChatManager reads.
 */
public class GroupManager {
}
