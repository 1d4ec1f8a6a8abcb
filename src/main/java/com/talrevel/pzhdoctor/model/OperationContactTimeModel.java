/*
 * Pairs a time string with a current user id on top of the status code from NetBaseBean, so one
 * object carries both the result code and its payload.
 */
package com.talrevel.pzhdoctor.model;

public class OperationContactTimeModel extends NetBaseBean {
    private String time;
    private String currentUserId;

    public String getCurrentUserId() {
        return currentUserId;
    }

    public void setCurrentUserId(String currentUserId) {
        this.currentUserId = currentUserId;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
