package com.miveren.qixin.module.eventbus;

public class AccountEventBus {
    private int eventType;
    private int eventValue;

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public int getEventValue() {
        return eventValue;
    }

    public void setEventValue(int eventValue) {
        this.eventValue = eventValue;
    }
}
