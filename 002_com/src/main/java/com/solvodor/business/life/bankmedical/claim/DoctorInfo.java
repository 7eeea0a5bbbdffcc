package com.solvodor.business.life.bankmedical.claim;

import java.io.Serializable;

/**
 * 医生信息
 */
public class DoctorInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String docNo;
    private String fee;
    private String imageUrl;
    private String message;
    private String name;
    private String skill;
    private String title;

    public void setDocNo(String docNo) {
        this.docNo = docNo;
    }

    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public String getId() {
        return docNo;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSkill(String skill) {
        this.skill = skill;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCode() {
        return docNo;
    }

}
