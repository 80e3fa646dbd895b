/*
 * Sticky event that carries the notification tab's portal link, which is empty when none is
 * configured.
 */
package com.miveren.cnpchr.model;

public class NotificationBeanEvent {
    private final String link;

    public NotificationBeanEvent(String link) {
        this.link = link;
    }

    public String getLink() {
        return link;
    }
}
