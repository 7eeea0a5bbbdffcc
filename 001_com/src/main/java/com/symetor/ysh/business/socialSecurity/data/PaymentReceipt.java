/*
 * Holds a social-security payment notice as string fields decoded from a JSON response. Its lazily
 * created shared ReceiptParser hands the whole top-level object to JsonBeanParser. No nested
 * arrays are read here, unlike the account summary parser.
 */
package com.symetor.ysh.business.socialSecurity.data;

import com.edog.ELibrary;
import com.solvodor.business.life.payment.message.JsonBean;
import com.solvodor.framework.exception.FrameworkException;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 社保缴费通知单
 */
public class PaymentReceipt extends JsonBean implements Serializable
{
    private static final long serialVersionUID = -2031293592241002432L;

    /** 社保编号 */
    public String SocIns_ID;
    /** 总金额 */
    public String TAmt;
    /** 缴款人姓名 */
    public String Cst_Nm;
    /** 联系人电话 */
    public String CtcPsn_Tel;
    /**  缴费通知单号  */
    public String PmNtc_BillNo;
    /**  收款账户账号  */
    public String RcvPymtPs_AccNo;
    /**  收款账户账户户名
     */
    public String RcvPymtPs_Nm;
    /**  报解行行号  */
    public String RPPDBnk_BrNo;
    /**  滞纳金总额  */
    public String LatePymtPny_TAmt;
    public String ToPy_Tdnum;
    /**  记录数  */
    public String Rvl_Rcrd_Num;

    /**
     * Created on the first getParser call and reused for later ones. ReceiptParser keeps no state,
     * so one instance serves every response.
     */
    private static ReceiptParser parser;

    static
    {
        ELibrary.getLibrary().i1("MjY4NDM3ODk0");
    }

    public static ReceiptParser getParser()
    {
        if (parser == null)
        {
            parser = new ReceiptParser();
        }
        return parser;
    }

    private static class ReceiptParser implements ResponseParser<PaymentReceipt>
    {
        static
        {
            ELibrary.getLibrary().i1("MjY4NDM3ODkz");
        }

        @Override
        public PaymentReceipt parse(JSONObject response) throws FrameworkException
        {
            // A new JsonBeanParser is built on each call, so nothing from an earlier response
            // carries over.
            return new JsonBeanParser<PaymentReceipt>(PaymentReceipt.class).parse(response);
        }
    }
}
