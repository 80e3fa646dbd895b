package com.miveren.qixin.module.interactive.command;

import com.miveren.qixin.ui.handler.RXMenuHandler;

/**
 * The built-in command plugin; it answers through the menu handler it is given.
 */
public class RuixinCommandAPIPlugin {
    protected final RXMenuHandler handler;

    public RuixinCommandAPIPlugin(RXMenuHandler handler) {
        this.handler = handler;
    }
}
