/*
 * Serializable base record for a queue ticket or booking, holding a number, a time, the
 * BranchDetail it belongs to, a customer contact, a CustomerInfo payload, a remark, a cancelled
 * flag and a status. QueueSlip and BranchReservation extend it.
 */
package com.symetor.mbs.nt_branchmap_v2.component.model;

import com.solvodor.framework.model.CustomerInfo;

import java.io.Serializable;

public class QueueRecord implements Serializable {
    private static final long serialVersionUID = -2523600629947846737L;

    /**
     * Each status carries a Chinese display label fixed at construction.
     */
    public enum QueueStatus {
        QUEUING("排号中"), PASSED("已过号"), BOOKED("已预约"), OVERDUE("已过期"), UNKNOWN("未知");

        private final String label;

        private QueueStatus(String label) {
            this.label = label;
        }
    }

    private String number;
    private BranchDetail detail;
    private String time;
    /**
     * Every new record starts as UNKNOWN.
     */
    private QueueStatus status = QueueStatus.UNKNOWN;
    private boolean cancelled;
    private CustomerContact customer;
    /**
     * When non-null it is written along with the record, and serialization fails with
     * NotSerializableException unless CustomerInfo is serializable.
     */
    private CustomerInfo payload;
    private String remark;

    public CustomerContact getCustomer() {
        return customer;
    }

    public CustomerInfo getPayload() {
        return payload;
    }

    public BranchDetail getDetail() {
        return detail;
    }

    public String getNumber() {
        return number;
    }

    public String getTime() {
        return time;
    }

    public void setCustomer(CustomerContact customer) {
        this.customer = customer;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setPayload(CustomerInfo payload) {
        this.payload = payload;
    }

    public void setDetail(BranchDetail detail) {
        this.detail = detail;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setTime(String time) {
        this.time = time;
    }


}
