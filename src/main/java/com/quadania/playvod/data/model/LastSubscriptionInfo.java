/*
 * Holds the start date, end date and offer id of a subscription as plain strings, with no parsing
 * or checks.
 */
package com.quadania.playvod.data.model;

public class LastSubscriptionInfo {

    private String startDate;
    private String endDate;
    private String bizofferId;

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getBizofferId() {
        return bizofferId;
    }

    /**
     * Leaves all three fields null, and since there are no setters they stay null unless filled by
     * reflection.
     */
    public LastSubscriptionInfo() {

    }

    public LastSubscriptionInfo(String startDate, String endDate, String bizofferId) {
        this.startDate = startDate;
        this.endDate = endDate;
        this.bizofferId = bizofferId;
    }
}
