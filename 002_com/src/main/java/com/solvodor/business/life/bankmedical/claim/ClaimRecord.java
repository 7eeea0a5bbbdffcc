package com.solvodor.business.life.bankmedical.claim;

import com.solvodor.business.life.bankmedical.Gender;
import com.solvodor.business.life.bankmedical.YesNo;

import java.io.Serializable;

/**
 * 签约表单中填写的就诊人信息
 */
public class ClaimRecord implements Serializable {

    private static final long serialVersionUID = 1L;

    private String hospitalCardNo;
    private String endDate;
    private Gender genderInfo;
    private String birthDate;
    private ClaimHeader nation;
    private ClaimItem insArea;
    private YesNo socialSecurity;

    public String getHospitalCardNo() {
        return hospitalCardNo;
    }

    public void setHospitalCardNo(String hospitalCardNo) {
        this.hospitalCardNo = hospitalCardNo;
    }

    public String getEndDate() {
        return endDate;
    }

    public Gender getGenderInfo() {
        return genderInfo;
    }

    public void setGenderInfo(Gender genderInfo) {
        this.genderInfo = genderInfo;
    }

    public String getBirthDate() {
        return birthDate;
    }

    public ClaimHeader getNation() {
        return nation;
    }

    public void setNation(ClaimHeader nation) {
        this.nation = nation;
    }

    public ClaimItem getInsArea() {
        return insArea;
    }

    public YesNo getSocialSecurity() {
        return socialSecurity;
    }

    public void setSocialSecurity(YesNo socialSecurity) {
        this.socialSecurity = socialSecurity;
    }
}
