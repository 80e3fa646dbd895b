/*
 * Sticky event that carries the mine tab's portal link, which is empty when none is configured.
 */
package com.miveren.cnpchr.model;

public class MineBeanEvent {
    private final String link;

    public MineBeanEvent(String link) {
        this.link = link;
    }

    public String getLink() {
        return link;
    }
}
