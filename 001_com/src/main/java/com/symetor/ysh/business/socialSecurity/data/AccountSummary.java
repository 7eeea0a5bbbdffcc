/*
 * Holds a social-security account summary decoded from a JSON response, together with the list of
 * insurance types it covers. The shared SummaryParser first lets JsonBeanParser fill the scalar
 * fields from the top-level object. It then builds grpResponses from the SocIns_Grp array, one
 * CoverageItem per element, in array order.
 */
package com.symetor.ysh.business.socialSecurity.data;

import com.edog.ELibrary;
import com.solvodor.business.life.payment.message.JsonBean;
import com.solvodor.framework.exception.FrameworkException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 账户信息
 */
public class AccountSummary extends JsonBean
{
    /** 户名 */
    public String Cst_Nm;
    /** 社保账户金额 */
    public String SocIns_AccGld_Amt;
    /** 缴费单位 */
    public String Py_Unit;
    /** 记录数 */
    public String Rvl_Rcrd_Num;
    /** 集体补助 */
    public String Colltvt_Alwc;
    /** 当年财政补助 */
    public String CrnYr_Fnc_Alwc;
    /** 当年个人缴费 */
    public String CrnYr_Idv_Py;
    /** 当年支出金额 */
    public String CrnYr_Expn_Amt;
    /** 缴费工资 */
    public String File_Wage;
    /** 个人养老保险余额 */
    public String Pnsn_Ins_Bal;
    /** 账户号 */
    public String Cst_AccNo;
    /** 个人医疗保险余额 */
    public String Mdcl_Ins_Bal;
    public String PcpIns_Lnd;
    /** 年度 */
    public String Anul;
    /** 证件号码 */
    public String TrdPCt_Crdt_No;
    /** 参保险种列表 */
    public List<CoverageItem> grpResponses;

    /**
     * Created on the first getParser call and reused after that. SummaryParser has no fields, so
     * one instance can serve every response.
     */
    private static SummaryParser parser;

    static
    {
        ELibrary.getLibrary().i1("MjY4NDM3ODk2");
    }

    public static SummaryParser getParser()
    {
        if (parser == null)
        {
            parser = new SummaryParser();
        }
        return parser;
    }

    private static class SummaryParser implements ResponseParser<AccountSummary>
    {
        static
        {
            ELibrary.getLibrary().i1("MjY4NDM3ODk1");
        }

        @Override
        public AccountSummary parse(JSONObject response) throws FrameworkException
        {
            AccountSummary summary = new JsonBeanParser<AccountSummary>(AccountSummary.class).parse(response);
            // Replaces whatever value the bean parser left in grpResponses, so after parsing the
            // list holds exactly the SocIns_Grp rows.
            summary.grpResponses = new ArrayList<CoverageItem>();
            JSONArray array = response.optJSONArray("SocIns_Grp");
            // One row parser is built before the loop and reused for every element.
            JsonBeanParser<CoverageItem> rowParser = new JsonBeanParser<CoverageItem>(CoverageItem.class);
            // A missing SocIns_Grp makes optJSONArray return null, so the loop is skipped and
            // grpResponses is an empty list rather than null.
            for (int i = 0; array != null && i < array.length(); i++)
            {
                summary.grpResponses.add(rowParser.parse(array.optJSONObject(i)));
            }
            return summary;
        }
    }
}
