package com.symetor.ysh.business.socialSecurity.model;

import com.solvodor.business.life.payment.base.BaseRequest;

/**
 * 拉取市
 */
public class DistrictListRequest extends BaseRequest
{
    /** 省分级号 */
    public String Prov_AtnmsRgon_Cd;
}
