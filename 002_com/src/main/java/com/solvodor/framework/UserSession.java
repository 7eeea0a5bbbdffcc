/*
 * A serializable holder for a logged-in user's identity and session: login state, name, card id,
 * mobile number, customer info, verification code, session keys, user id and branch id. It has
 * plain getters and setters and performs no checks.
 */
package com.solvodor.framework;

import com.solvodor.framework.model.CustomerInfo;
import com.solvodor.framework.model.LoginState;

import java.io.Serializable;

public class UserSession implements Serializable {
    private static final long serialVersionUID = 3594047829702481018L;
    /**
     * Holds the LoginState, read and written through getLoginState and setLoginState.
     */
    private LoginState cardType;
    private String userName;
    private String cardId;
    private String mobileNo;
    /**
     * Exposed through getCustomerInfo and setCustomerInfo.
     */
    private CustomerInfo userInfo;
    private String verifyCode;
    /** 登录后的会话标识。 */
    private String skey;
    private String mbSkey;
    private String userId;
    private String branchId;

    public LoginState getLoginState() {
        return cardType;
    }

    public CustomerInfo getCustomerInfo() {
        return userInfo;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public void setLoginState(LoginState cardType) {
        this.cardType = cardType;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    public void setCustomerInfo(CustomerInfo userInfo) {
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

    /**
     * 会话密钥，未登录时为 null。
     */
    public String getSessionKey() {
        // Reads the same field as getSkey, so the two getters always return the same value.
        return skey;
    }

    public String getSkey() {
        return skey;
    }

    public void setSkey(String skey) {
        // Stored as given; passing null clears the session key that getSessionKey and getSkey
        // return.
        this.skey = skey;
    }

    public void setMbSkey(String mbSkey) {
        this.mbSkey = mbSkey;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getBranchId() {
        return branchId;
    }

    public void setBranchId(String branchId) {
        this.branchId = branchId;
    }

}
