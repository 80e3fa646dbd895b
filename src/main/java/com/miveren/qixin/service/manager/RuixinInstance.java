/*
 * Serves each service-layer manager from one shared RuixinInstance, so every caller gets the same
 * object for a given getter. The getters are synchronized on that instance, so two threads asking
 * at once still get a single manager. isReady uses the account manager to decide whether a usable
 * token exists.
 */
package com.miveren.qixin.service.manager;

import com.miveren.qixin.module.manager.commonchat.ChatManager;
import com.miveren.qixin.module.manager.group.GroupManager;
import com.miveren.qixin.module.manager.pubsub.IRuixinPubSubManager;
import com.miveren.qixin.module.manager.pubsub.RuixinPubSubManager;

/**
 * Holds the app's managers, each made on first use.
 */
public class RuixinInstance {
    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static final RuixinInstance INSTANCE = new RuixinInstance();
    private SsoManager ssoManager;
    private RuixinAccountManager accountManager;
    private CustomConfigManager customConfigManager;
    private IRuixinPubSubManager pubSubManager;
    private ChatManager chatManager;
    private GroupManager groupManager;
    private VCardManager vCardManager;
    private HomePageCusomManager homePageCusomManager;

    public static RuixinInstance getInstance() {
        return INSTANCE;
    }

    public synchronized SsoManager getSsoManager() {
        if (ssoManager == null) ssoManager = new SsoManager();
        return ssoManager;
    }

    public synchronized RuixinAccountManager getRuixinAccountManager() {
        if (accountManager == null) accountManager = new RuixinAccountManager();
        return accountManager;
    }

    /**
     * Returns the same object as getRuixinAccountManager.
     */
    public RuixinAccountManager getRuixinAccount() {
        return getRuixinAccountManager();
    }

    public synchronized CustomConfigManager getCustomConfigManager() {
        if (customConfigManager == null) customConfigManager = new CustomConfigManager();
        return customConfigManager;
    }

    /**
     * The field is typed by the interface, so callers see only IRuixinPubSubManager methods.
     */
    public synchronized IRuixinPubSubManager getPubSubManager() {
        if (pubSubManager == null) pubSubManager = new RuixinPubSubManager();
        return pubSubManager;
    }

    public synchronized ChatManager getChatManager() {
        if (chatManager == null) chatManager = new ChatManager();
        return chatManager;
    }

    public synchronized GroupManager getGroupManager() {
        if (groupManager == null) groupManager = new GroupManager();
        return groupManager;
    }

    public synchronized VCardManager getVCardManager() {
        if (vCardManager == null) vCardManager = new VCardManager();
        return vCardManager;
    }

    public synchronized HomePageCusomManager getHomePageCusomManager() {
        if (homePageCusomManager == null) homePageCusomManager = new HomePageCusomManager();
        return homePageCusomManager;
    }

    /**
     * Ready once a login has stored a token that has not expired.
     */
    public boolean isReady() {
        RuixinAccountManager account = getRuixinAccountManager();
        // Called for its side effect: an expired token is removed here, so the emptiness check
        // below treats it as missing.
        account.tokenOutDate();
        return !account.token().isEmpty();
    }
}
