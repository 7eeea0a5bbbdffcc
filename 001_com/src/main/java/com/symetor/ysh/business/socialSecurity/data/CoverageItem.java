/*
 * One insurance-type row of an account summary, with its status, name and code kept as strings and
 * the class marked Serializable.
 */
package com.symetor.ysh.business.socialSecurity.data;

import com.solvodor.business.life.payment.message.JsonBean;

import java.io.Serializable;

/**
 * 参保险种
 */
public class CoverageItem extends JsonBean implements Serializable
{
    private static final long serialVersionUID = -344058288186919189L;

    /**  险种参保状态  */
    public String Cvr_St;
    /**  险种名称  */
    public String Cvr_Nm;
    /**  社保保障险种代码  */
    public String SocIns_Cvr_Cd;
}
