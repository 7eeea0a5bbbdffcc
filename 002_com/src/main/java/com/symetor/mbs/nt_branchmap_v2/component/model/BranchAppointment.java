/*
 * Serializable record for one appointment time slot kept in ScheduleSlots. The named accessors for
 * begin and end time, counts, display text and availability have no fields of their own: each
 * reads or writes one of the generic fields, so both names for a field always show the same value.
 */
package com.symetor.mbs.nt_branchmap_v2.component.model;

import java.io.Serializable;
import java.util.Date;

public class BranchAppointment implements Serializable {
    private static final long serialVersionUID = 9194125727207306104L;
    /**
     * Also holds the slot begin time through getBeginTime and setBeginTime, so writing under
     * either name replaces the value read under the other.
     */
    private String bizNo;
    /**
     * getBookedCount and setBookedCount read and write this field.
     */
    private int remaining;
    private Date date;
    /**
     * Shared with getEndTime and setEndTime.
     */
    private String branchName;
    /**
     * Shared with getMaxCount and setMaxCount.
     */
    private int total;
    /**
     * Written by setShowTime and read back through getNote.
     */
    private String note;
    /**
     * Written by setDisplayText and read back through getTag.
     */
    private String tag;
    /**
     * Written by setAvailable and read back through isChecked.
     */
    private boolean checked;

    public String getBizNo() {
        return bizNo;
    }

    public int getRemaining() {
        return remaining;
    }

    public Date getDate() {
        return date;
    }

    public String getBranchName() {
        return branchName;
    }

    public int getTotal() {
        return total;
    }

    public String getNote() {
        return note;
    }

    public String getTag() {
        return tag;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setBizNo(String bizNo) {
        this.bizNo = bizNo;
    }

    public void setRemaining(int remaining) {
        this.remaining = remaining;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setBranchName(String branchName) {
        this.branchName = branchName;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /** 时段开始时间（存于 bizNo） */
    public String getBeginTime() {
        return getBizNo();
    }

    /**
     * Writing a begin time overwrites bizNo.
     */
    public void setBeginTime(String beginTime) {
        setBizNo(beginTime);
    }

    /** 时段结束时间（存于 branchName） */
    public String getEndTime() {
        return getBranchName();
    }

    public void setEndTime(String endTime) {
        setBranchName(endTime);
    }

    /** 可预约总数（即 total） */
    public int getMaxCount() {
        return getTotal();
    }

    public void setMaxCount(int maxCount) {
        setTotal(maxCount);
    }

    /** 已预约数（存于 remaining） */
    public int getBookedCount() {
        return getRemaining();
    }

    public void setBookedCount(int bookedCount) {
        setRemaining(bookedCount);
    }

    /** 时段显示文字（即 note） */
    public void setShowTime(String showTime) {
        setNote(showTime);
    }

    /** 带余量提示的显示文字（即 tag） */
    public void setDisplayText(String displayText) {
        setTag(displayText);
    }

    /** 是否还可预约（即 checked） */
    public void setAvailable(boolean available) {
        setChecked(available);
    }
}
