package com.solvodor.framework;

import com.solvodor.framework.model.CustomerInfo;
import com.solvodor.framework.model.LoginState;

import java.io.Serializable;

/**
 * Serializable login request data. The card type is a LoginState rather than a code string.
 */
public class UserSession implements Serializable {
    private static final long serialVersionUID = 3594047829702481018L;
    private LoginState cardType;
    private String userName;
    private String cardId;
    private String mobileNo;
    private CustomerInfo userInfo;
    /**
     * Stored through setVerifyCode but has no getter here; it is still included when the object is
     * serialized.
     */
    private String verifyCode;

    public LoginState getCardType() {
        return cardType;
    }

    public CustomerInfo getUserInfo() {
        return userInfo;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public void setCardType(LoginState cardType) {
        this.cardType = cardType;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    public void setUserInfo(CustomerInfo userInfo) {
        this.userInfo = userInfo;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

}
