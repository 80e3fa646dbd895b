package com.miveren.qixin.module.eventbus;

public class RenewTokenEventBus {
    private final long time = System.currentTimeMillis();

    public long getTime() {
        return time;
    }
}
