package com.fenrolix.mobilePortal.util;

import java.util.Date;

/**
 * One named timer for MpLog: its start and end times, and for accumulating timers the running
 * total in seconds and how many times were added to it.
 */
public class TimerLog {

    private String name;
    private Date startTime;
    private Date endTime;
    private float runningTotalInSeconds;
    private int runningCount;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    /**
     * Each call counts once, so total divided by count is the mean per run. With no calls, both
     * stay zero.
     */
    public void addToRunningTotalInSeconds(float seconds) {
        runningTotalInSeconds += seconds;
        runningCount++;
    }

    public float getRunningTotalInSeconds() {
        return runningTotalInSeconds;
    }

    public int getRunningCount() {
        return runningCount;
    }
}
