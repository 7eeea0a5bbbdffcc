/*
 * Mutable holder for one organisation's code, name, city, county and product code.
 */
package com.solvodor.business.app.model;

public class OrgInfo {
    /**
     * Every field starts null, and the setters store any value as given, including null or empty,
     * without checks.
     */
    private String orgCode;

    private String orgName;

    private String cityId;

    private String countyId;

    private String productCode;

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getOrgCode() {
        return orgCode;
    }

    public void setOrgCode(String orgCode) {
        this.orgCode = orgCode;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public void setCountyId(String countyId) {
        this.countyId = countyId;
    }
}
