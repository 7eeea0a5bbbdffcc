/*
 * Serializable bean holding one applicant's social security details: the province, city and
 * institution picked from lists, plus free-text personal fields. Accessors are plain field reads
 * and writes with no validation, so any field may be null.
 */
package com.symetor.ysh.business.socialSecurity.view.model;

import com.symetor.common.ui.region.City;
import com.symetor.common.ui.region.Province;
import com.symetor.ysh.business.socialSecurity.data.InstitutionGroup;

import java.io.Serializable;

public class SocialSecurityInfo implements Serializable {
    /**
     * A fixed UID keeps the serialized form stable across builds; writing an instance still fails
     * with NotSerializableException unless Province, City and InstitutionGroup are serializable
     * too.
     */
    private static final long serialVersionUID = 2981548484896724477L;

    /**
     * 省份
     */
    private Province region;

    /**
     * 城市
     */
    private City city;
    /**
     * 商户机构
     */
    private InstitutionGroup institution;

    private String name;

    /**
     * Stored exactly as given; no ID format check is made.
     */
    private String idNumber;

    private String phone;

    private String address;

    /**
     * Dates are kept as strings; no format or start-before-end order is enforced here.
     */
    private String startDate;

    private String endDate;

    private String remark;

    public Province getRegion() {
        return region;
    }

    public void setRegion(Province region) {
        this.region = region;
    }

    public City getCity() {
        return city;
    }

    public void setCity(City city) {
        this.city = city;
    }

    public InstitutionGroup getInstitution() {
        return institution;
    }

    public void setInstitution(InstitutionGroup institution) {
        this.institution = institution;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
