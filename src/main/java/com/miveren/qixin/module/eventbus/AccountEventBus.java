/*
 * Event object with an integer type and an integer value, both set through setters after the
 * object is created.
 */
package com.miveren.qixin.module.eventbus;

public class AccountEventBus {
    private int eventType;
    private int eventValue;

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public void setEventValue(int eventValue) {
        this.eventValue = eventValue;
    }
}
