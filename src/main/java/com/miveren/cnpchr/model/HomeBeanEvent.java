/*
 * Sticky event that carries the home tab's portal link, which is empty when none is configured.
 */
package com.miveren.cnpchr.model;

public class HomeBeanEvent {
    private final String link;

    public HomeBeanEvent(String link) {
        this.link = link;
    }

    public String getLink() {
        return link;
    }
}
