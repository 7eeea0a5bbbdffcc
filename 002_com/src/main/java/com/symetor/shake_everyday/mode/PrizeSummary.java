package com.symetor.shake_everyday.mode;

import java.io.Serializable;

/**
 * 我的奖品中的一个商家：商家编号、奖品名称、奖品个数。
 */
public class PrizeSummary implements Serializable {

    private static final long serialVersionUID = 1L;

    private String merchantId;
    private String prizeName;
    private String num;

    public PrizeSummary(String merchantId, String prizeName, String num) {
        this.merchantId = merchantId;
        this.prizeName = prizeName;
        this.num = num;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public String getPrizeName() {
        return prizeName;
    }

    public String getNum() {
        return num;
    }
}
