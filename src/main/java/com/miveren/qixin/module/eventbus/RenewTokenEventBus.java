/*
 * Event with no fields, where posting it is the whole signal and its type identifies it to
 * subscribers.
 */
package com.miveren.qixin.module.eventbus;

public class RenewTokenEventBus {
}
