/*
 * Serializable bill detail record in which every text field defaults to "" rather than null, so
 * reading a field that was never filled gives an empty string.
 */
package com.solvodor.business.life.payment.bill;

import com.edog.ELibrary;
import com.solvodor.framework.bean.BaseBean;

import java.io.Serializable;

public class BillDetail extends BaseBean implements Serializable {
    /**
     * A fixed serialVersionUID keeps Java serialization from rejecting stored instances after
     * compatible changes to the class.
     */
    private static final long serialVersionUID = 2828784758094234451L;
    public String bill_content = "";
    public String bill_amount = "";
    public String bill_remark = "";
    public String bill_code = "";
    public String bill_no = "";
    public String posid = "";
    public String sequence_code = "";
    public String bill_remark1 = "";
    public String bill_remark2 = "";
    public String is_sequence = "";

    public String getDescription() {
        return null;
    }

    static {
        ELibrary.getLibrary().i1("MjY4NDM4Mzgw");
    }
}
