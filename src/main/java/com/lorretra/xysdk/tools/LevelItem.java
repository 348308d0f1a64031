/*
 * Plain bean filled through its setters and read through its getters; it holds no logic and checks
 * nothing.
 */
package com.lorretra.xysdk.tools;

/**
 * One VIP level of the level list: the experience it needs and its monthly rebate and tickets.
 */
public final class LevelItem {
    /**
     * Every value, numbers included, is kept as the string given, with no parsing, and is null
     * until its setter runs.
     */
    private String index;
    private String level;
    private String experience;
    /**
     * The rebate is whatever text was set; no unit or format is applied here.
     */
    private String monthRechargeRebate;
    private String ticketName;
    private String ticketCount;

    public final void setIndex(String index) {
        this.index = index;
    }

    public final String getLevel() {
        return this.level;
    }

    public final void setLevel(String level) {
        this.level = level;
    }

    public final String getExperience() {
        return this.experience;
    }

    public final void setExperience(String experience) {
        this.experience = experience;
    }

    public final String getMonthRechargeRebate() {
        return this.monthRechargeRebate;
    }

    public final void setMonthRechargeRebate(String monthRechargeRebate) {
        this.monthRechargeRebate = monthRechargeRebate;
    }

    public final String getTicketName() {
        return this.ticketName;
    }

    public final void setTicketName(String ticketName) {
        this.ticketName = ticketName;
    }

    public final String getTicketCount() {
        return this.ticketCount;
    }

    public final void setTicketCount(String ticketCount) {
        this.ticketCount = ticketCount;
    }
}
