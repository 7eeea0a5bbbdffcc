package com.symetor.common.ui.region;

import java.io.Serializable;

/**
 * 选定的地区：省级地区（名称、代码）及其下的城市。
 */
public class RegionDialog implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 地区（省）名称、代码 */
    private String name;
    private String code;
    /** 城市名称、代码 */
    private String cityName;
    private String cityCode;

    public RegionDialog() {
    }

    public RegionDialog(String name, String code) {
        this.name = name;
        this.code = code;
    }

    public String getProvince() {
        return name;
    }

    public String getProvinceCode() {
        return code;
    }

    public String getRegionCode() {
        return code;
    }

    public String getCity() {
        return cityName;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

}
