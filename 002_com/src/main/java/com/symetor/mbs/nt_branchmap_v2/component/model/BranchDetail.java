/*
 * Serializable full description of a branch: contact text, city, notice, queue counts in a
 * TimeRange, open and closed ScheduleSlots, and a list of CustomerContact entries. Several named
 * accessors reuse storage instead of owning fields: the branch number lives in address, the name
 * in the inherited label, the id in the inherited sequence, and the two queue-support flags in
 * booked and open. Setting a value under one name therefore changes what the other name returns.
 */
package com.symetor.mbs.nt_branchmap_v2.component.model;

import java.util.List;

public class BranchDetail extends BranchEntry {
    private static final long serialVersionUID = 7007311394895827933L;
    private String title;
    private String code;     //编码
    private String branchName;
    private String city;     //所在城市
    private String remark;
    private String phone;
    private String address;
    private String tag;
    private String notice;
    /**
     * Queue counts, read as VIP and normal counts through TimeRange.
     */
    private TimeRange timeRange;

    /**
     * Read back as isRealTimeQueue.
     */
    private boolean booked;
    private ScheduleSlots openSlots;
    private ScheduleSlots closedSlots;
    /**
     * Read back as isOptionTimeQueue.
     */
    private boolean open;

    private List<CustomerContact> customers;

    public List<CustomerContact> getCustomers() {
        return customers;
    }

    public String getRemark() {
        return remark;
    }


    public String getPhone() {
        return phone;
    }

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }

    public String getTitle() {
        return title;
    }

    public String getCode() {
        return code;
    }

    public String getTag() {
        return tag;
    }

    public TimeRange getTimeRange() {
        return timeRange;
    }

    public ScheduleSlots getOpenSlots() {
        return openSlots;
    }

    public ScheduleSlots getClosedSlots() {
        return closedSlots;
    }

    public boolean isOpen() {
        return open;
    }


    public boolean isBooked() {
        return booked;
    }

    public String getNotice() {
        return notice;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public void setBranchName(String branchName) {
        this.branchName = branchName;
    }

    public void setCustomers(List<CustomerContact> customers) {
        this.customers = customers;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setTimeRange(TimeRange timeRange) {
        this.timeRange = timeRange;
    }

    public void setBooked(boolean booked) {
        this.booked = booked;
    }


    public void setOpenSlots(ScheduleSlots openSlots) {
        this.openSlots = openSlots;
    }

    public void setClosedSlots(ScheduleSlots closedSlots) {
        this.closedSlots = closedSlots;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    /** 网点号（查询结果中存于 address） */
    public String getBranchNo() {
        // Returns the address field, so setAddress, setBranchCode and setBranchId all change the
        // branch number.
        return getAddress();
    }

    /**
     * setBranchCode and setBranchId are interchangeable; both overwrite address.
     */
    public void setBranchCode(String branchNo) {
        setAddress(branchNo);
    }

    public void setBranchId(String branchNo) {
        setAddress(branchNo);
    }

    /** 网点名称（即 label） */
    public String getNetName() {
        return getLabel();
    }

    public void setNetName(String netName) {
        setLabel(netName);
    }

    /**
     * getName, getNetName and getBranchName all return the inherited label, so setNetName or
     * setLabel changes all three.
     */
    public String getName() {
        return getLabel();
    }

    public String getBranchName() {
        return getLabel();
    }

    /** 网点 ID（即 sequence） */
    public int getNetId() {
        // Reads the inherited sequence, so setSequence and setNetId write the same value.
        return getSequence();
    }

    public void setNetId(int netId) {
        setSequence(netId);
    }

    /** 是否支持实时预约取号 */
    public boolean isRealTimeQueue() {
        return isBooked();
    }

    /** 是否支持选择时间预约 */
    public boolean isOptionTimeQueue() {
        return isOpen();
    }
}
