package com.solvodor.business.life.bankmedical.order;

import com.solvodor.business.life.bankmedical.claim.BookingSlot;
import com.solvodor.business.life.bankmedical.claim.ClaimNode;
import com.solvodor.business.life.bankmedical.claim.DoctorInfo;
import com.solvodor.business.life.bankmedical.claim.MedicalForm;
import com.solvodor.business.life.bankmedical.claim.MedicalResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 一次预约挂号：医院、科室、号源、就诊人与付款账户，以及提交时拼出的参数
 */
public class MedicalOrder implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 拼好的 ccbParam 明文 */
    public String comment;
    /** 预约单号 */
    public String orderNo;
    /** 所选医生 */
    public DoctorInfo patient;
    /** 参数签名（MAC） */
    public String unit;

    private MedicalResult prescription;
    private ClaimNode detail;
    private BookingSlot context;
    private MedicalForm primaryItem;
    private MedicalForm secondaryItem;
    private String orderType;
    private String note;
    private String status;
    private final List<MedicalForm> items = new ArrayList<MedicalForm>();

    /** 所选医院 */
    public MedicalResult getPrescription() {
        return prescription;
    }

    public void setPrescription(MedicalResult prescription) {
        this.prescription = prescription;
    }

    /** 医院编号 */
    public String getHospitalCode() {
        return prescription == null ? null : prescription.getUnitId();
    }

    /** 所选科室 */
    public ClaimNode getDetail() {
        return detail;
    }

    public void setDetail(ClaimNode detail) {
        this.detail = detail;
    }

    /** 所选号源 */
    public BookingSlot getContext() {
        return context;
    }

    public void setContext(BookingSlot context) {
        this.context = context;
    }

    /** 付款账户 */
    public MedicalForm getPrimaryItem() {
        return primaryItem;
    }

    public void setPrimaryItem(MedicalForm primaryItem) {
        this.primaryItem = primaryItem;
    }

    /** 就诊人 */
    public MedicalForm getSecondaryItem() {
        return secondaryItem;
    }

    public void setSecondaryItem(MedicalForm secondaryItem) {
        this.secondaryItem = secondaryItem;
    }

    /** 付款账号 */
    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    /** 挂号类型 */
    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    /** 查询起始时间 */
    public String getOrderNo() {
        return orderNo;
    }

    /** 查询截止时间 */
    public String getStatus() {
        return status;
    }

    /** 已签约的账户 */
    public List<MedicalForm> getItems() {
        return items;
    }

    public void addBooking(MedicalForm form) {
        items.add(form);
    }

    public void removeBooking(MedicalForm form) {
        items.remove(form);
    }
}
