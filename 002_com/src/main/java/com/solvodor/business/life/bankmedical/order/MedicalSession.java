package com.solvodor.business.life.bankmedical.order;

import com.solvodor.business.life.bankmedical.PaymentSignType;
import com.solvodor.business.life.bankmedical.claim.ClaimRecord;
import com.solvodor.business.life.bankmedical.claim.MedicalResult;
import com.solvodor.framework.model.UserInfo;

import java.io.Serializable;

/**
 * 银医签约会话：所选医院、客户、签约账户及填写的就诊人信息
 */
public class MedicalSession implements Serializable {

    private static final long serialVersionUID = 1L;

    private MedicalResult branch;
    private UserInfo account;
    private Channel channel;
    private ClaimRecord claimRecord;
    private PaymentSignType summaryOrder;
    private String operator;
    private String time;
    private String status;
    private String remark;
    private String reason;
    private String terminalId;
    private String requestId;

    /** 所选医院 */
    public MedicalResult getBranch() {
        return branch;
    }

    public void setBranch(MedicalResult branch) {
        this.branch = branch;
    }

    /** 客户信息 */
    public UserInfo getAccount() {
        return account;
    }

    public void setAccount(UserInfo account) {
        this.account = account;
    }

    /** 签约账户 */
    public Channel getChannel() {
        return channel;
    }

    public void setChannel(Channel channel) {
        this.channel = channel;
    }

    public ClaimRecord getClaimRecord() {
        return claimRecord;
    }

    public void setClaimRecord(ClaimRecord claimRecord) {
        this.claimRecord = claimRecord;
    }

    /** 签约类型 */
    public PaymentSignType getSummaryOrder() {
        return summaryOrder;
    }

    public void setSummaryOrder(PaymentSignType summaryOrder) {
        this.summaryOrder = summaryOrder;
    }

    /** 用户类型 */
    public String getOperator() {
        return operator;
    }

    /** 加密串（UniEncodeStr） */
    public String getTime() {
        return time;
    }

    /** 登录标志 */
    public String getStatus() {
        return status;
    }

    /** skey */
    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /** SKEYTXCODE */
    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    /** 操作类型 */
    public String getTerminalId() {
        return terminalId;
    }

    public void setTerminalId(String terminalId) {
        this.terminalId = terminalId;
    }

    /** 签约号 */
    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    /**
     * 签约账户
     */
    public static class Channel implements Serializable {

        private static final long serialVersionUID = 1L;

        private String context;

        /** 账号 */
        public String getContext() {
            return context;
        }

        public void setContext(String context) {
            this.context = context;
        }
    }
}
