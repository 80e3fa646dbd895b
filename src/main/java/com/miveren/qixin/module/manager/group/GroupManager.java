package com.miveren.qixin.module.manager.group;

/**
 * The group chats' manager.
 */
public class GroupManager {
}
