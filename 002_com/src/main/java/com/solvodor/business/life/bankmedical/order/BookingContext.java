package com.solvodor.business.life.bankmedical.order;

import java.io.Serializable;

import com.solvodor.business.life.bankmedical.claim.MedicalResult;
import com.solvodor.framework.model.UserInfo;

/**
 * 预约记录查询条件
 */
public class BookingContext implements Serializable {

    private static final long serialVersionUID = 1L;

    public String accountNo;
    public String endTime;
    public MedicalResult hospital;
    public String hospitalCardNo;
    public String loginFlag;
    public String skey;
    public String skeyTxCode;
    public String startTime;
    public String uniEncodeStr;
    public UserInfo user;
    public String userType;

}
