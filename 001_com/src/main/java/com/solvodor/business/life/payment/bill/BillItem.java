/*
 * Bill option record whose fields all default to "". MerchantCashierView decides which inputs it
 * requires from bill_flag and seq_code.
 */
package com.solvodor.business.life.payment.bill;

import com.solvodor.framework.bean.BaseBean;

public class BillItem extends BaseBean {
    public String bill_merchant = "";
    public String bill_code = "";
    public String bill_code_desc = "";
    public String bill_name = "";
    public String bill_promark = "";
    public String begin_time = "";
    public String end_time = "";
    public String holiday_begin_time = "";
    public String holiday_end_time = "";
    public String bran_no = "";
    /**
     * Flags "3" and "4" require a contract number. Flags "3" to "6" also require a chosen period
     * when seq_code is non-empty.
     */
    public String bill_flag = "";
    public String repay_flag = "";
    public String seq_code = "";
}
