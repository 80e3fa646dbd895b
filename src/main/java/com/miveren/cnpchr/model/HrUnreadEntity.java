/*
 * Mutable bean with two String fields, backlog_num and initiation_num, exposed through plain
 * getters and setters; both stay null until set.
 */
package com.miveren.cnpchr.model;

public class HrUnreadEntity {

    /**
     * Kept as text, so callers must parse them to use them as numbers.
     */
    private String backlog_num;
    private String initiation_num;

    public String getBacklog_num() {
        return backlog_num;
    }

    public void setBacklog_num(String backlog_num) {
        this.backlog_num = backlog_num;
    }

    public String getInitiation_num() {
        return initiation_num;
    }

    public void setInitiation_num(String initiation_num) {
        this.initiation_num = initiation_num;
    }
}
