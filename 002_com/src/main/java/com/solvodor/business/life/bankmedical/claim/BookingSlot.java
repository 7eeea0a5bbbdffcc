package com.solvodor.business.life.bankmedical.claim;

import java.io.Serializable;

/**
 * 可预约的号源（日期、时段、医生）
 */
public class BookingSlot implements Serializable {

    private static final long serialVersionUID = 1L;

    private String date;
    private String orderId;
    private String remark;
    private String timeFlag;
    private String type;
    private String weekDay;
    private DoctorInfo doctor;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public DoctorInfo getDoctor() {
        return doctor;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getTimeFlag() {
        return timeFlag;
    }

    public void setTimeFlag(String timeFlag) {
        this.timeFlag = timeFlag;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getWeekDay() {
        return weekDay;
    }

    public void setWeekDay(String weekDay) {
        this.weekDay = weekDay;
    }

    public void setDoctor(DoctorInfo doctor) {
        this.doctor = doctor;
    }

}
