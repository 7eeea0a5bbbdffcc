package com.solvodor.business.life.bankmedical.order;

import java.io.Serializable;

/**
 * 医院查询条件
 */
public class RequestHeader implements Serializable {

    private static final long serialVersionUID = 1L;

    public String aspdCode;
    public String cityAbbreviation;
    public String cityId;
    public String code;
    public String pageJump;
    public String recInPage;
    public String reqSource;
    public String scspBizType;
    public String type;
    public String unitId;

}
