/*
 * Mutable record of one check-in: an integer done value, a task date string and a category. The
 * category has a setter but no getter, so only toString shows it.
 */
package com.lorretra.xysdk.tools;

public final class CheckinInfo {
    private int done;
    private String taskdate;
    private String category;

    public final int getDone() {
        return this.done;
    }

    public final void setDone(int done) {
        this.done = done;
    }

    public final void setTaskdate(String taskdate) {
        this.taskdate = taskdate;
    }

    public final String getTaskdate() {
        return this.taskdate;
    }

    public final void setCategory(String category) {
        this.category = category;
    }

    @Override
    public final String toString() {
        return "CheckinInfo [done=" + this.done + ", taskdate=" + this.taskdate + ", category=" + this.category + "]";
    }
}
