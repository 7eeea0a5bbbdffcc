/*
 * Holds payment parameters as a string-to-string map and passes them between Android components as
 * a Parcelable. The map-taking constructor copies the caller's entries. If both ph_txcode and mac
 * are then present, it adds fixed defaults, including a branch code. That code is either the
 * caller's branchid or one looked up in a static table by merchantid and postid. Every getter
 * reads through getParam, which turns a missing key into an empty string. writeToParcel wraps the
 * whole map in a Bundle under the key hashmap.
 */
package com.vellarex.accountpayment.pay.bean;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.symetor.common.log.Logger;
import com.solvodor.framework.util.CardNoFormatter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 支付参数
 */
public class PaymentInfo implements Parcelable {

    /**
     * The reading side is PaymentInfoCreator, so it must expect the single Bundle that
     * writeToParcel writes, with the map under the key "hashmap".
     */
    public static final Parcelable.Creator<PaymentInfo> CREATOR = new PaymentInfoCreator();

    //分行表 二元数组： {{中心， 商户号， 终端号， 类型}，{中心， 商户号， 终端号， 类型}... ... ...}
    private static final ArrayList<String[]> branchTable = new ArrayList<String[]>(14);

    static {
        // Each row is {branch code, merchantid, postid, type}. findBranchCode scans the rows in
        // this order and returns column 0 of the first row whose columns 1 and 2 both match. So
        // the pair that appears in both the first and the thirteenth row resolves through the
        // first.
        branchTable.add(new String[]{"442000000", "105584073990141", "503006267", ""});
        branchTable.add(new String[]{"310000000", "105290073990519", "299708831", "手机支付"});
        branchTable.add(new String[]{"310000000", "105290073990519", "299708832", "手机支付"});
        branchTable.add(new String[]{"110000000", "105110073991443", "459507594", ""});
        branchTable.add(new String[]{"230000000", "105230148160033", "237218052", ""});
        branchTable.add(new String[]{"310000000", "105290073990513", "100561196", "手机支付"});
        branchTable.add(new String[]{"310000000", "105290073990513", "100561197", "手机支付"});
        branchTable.add(new String[]{"110000000", "105110073991334", "661012758", ""});
        branchTable.add(new String[]{"110000000", "105110073991334", "661012759", ""});
        branchTable.add(new String[]{"310000000", "105290073991022", "728463829", "交通罚款"});
        branchTable.add(new String[]{"310000000", "105290073991022", "728463830", "交通罚款"});
        branchTable.add(new String[]{"310000000", "105290073990638", "476574594", "电影票业务"});
        branchTable.add(new String[]{"442000000", "105584073990141", "503006267", ""});
        branchTable.add(new String[]{"442000000", "105584073990010", "100000027", ""});
    }

    // 支付参数列表
    private HashMap<String, String> params;

    /**
     * Starts with an empty map, so isComplete is false and every getter returns an empty string
     * until putParams adds entries.
     */
    public PaymentInfo() {
        params = new HashMap<String, String>();
    }

    public PaymentInfo(HashMap<String, String> values) {
        params = new HashMap<String, String>();
        // Copying comes first so that isComplete sees the caller's values. A null or empty map
        // leaves params empty, and the defaults are then skipped.
        putParams(values);
        // Defaults are added only for complete input. Without non-empty ph_txcode and mac, the map
        // holds just the caller's entries.
        if (isComplete()) {
            // Reads branchid from the argument, which matches params here because putParams has
            // just copied it.
            String branchcode = values.get("branchid");
            if (TextUtils.isEmpty(branchcode)) {
                // 如果外部未提供branchid参数，则根据内部表进行推算
                String merchantid = getParam("merchantid");
                String postid = getParam("postid");
                // When no table row matches, branchcode is an empty string, and that empty string
                // is still stored under merbranch and branchcode below.
                branchcode = findBranchCode(merchantid, postid);
            }
            // These puts run after putParams, so they overwrite any caller value for the same
            // keys. For example, a caller txflag of 3 ends up as 5.
            params.put("title", "账号支付");
            params.put("txflag", "5");
            params.put("levytype", "1");
            params.put("ph_mer_flag", "1");
            params.put("merbranch", branchcode);
            params.put("branchcode", branchcode);
            params.put("bill_item", "01010");
            params.put("netuser_id", "D63D1A292A70CA8E");
        }
    }

    /**
     * Adds or replaces entries one at a time, and keys already in params that are absent from
     * values are kept. A key mapped to null is stored as null, which getParam later reports as an
     * empty string.
     */
    public void putParams(HashMap<String, String> values) {
        if (values != null && values.size() > 0) {
            // Logs only the key set, not the values.
            Logger.verbose("PaymentInfo add " + values.keySet().toString());
            for (String key : values.keySet()) {
                String value = values.get(key);
                params.put(key, value);
            }
        }
    }


    /**
     * Returns the live map, so a caller's changes alter this object and what writeToParcel writes.
     */
    public HashMap<String, String> getParams() {
        return params;
    }

    /**
     * 判断支付信息的完整性
     */
    public boolean isComplete() {
        // Both values must be non-empty. getParam already maps missing keys to empty strings, so
        // absent and blank values count the same.
        String ph_txcode = getParam("ph_txcode");
        String mac = getParam("mac");
        if (!TextUtils.isEmpty(ph_txcode) && !TextUtils.isEmpty(mac)) {
            return true;
        }
        return false;
    }

    public String getProCity() {
        return getParam("procity");
    }

    public String getUnit() {
        return getParam("unit");
    }

    public String getTitle() {
        return getParam("title");
    }

    public String getAmountText() {
        String amount = getParam("amount");
        // An empty or missing amount gives an empty string. Otherwise the value is parsed as a
        // double and formatted with the pattern #0.00. A non-numeric amount makes
        // Double.parseDouble throw NumberFormatException out of this getter.
        return TextUtils.isEmpty(amount) ? "" : CardNoFormatter.format(Double.parseDouble(getParam("amount")), "#0.00");
    }

    public String getProductName() {
        return getParam("productName");
    }

    public String getProductPrice() {
        return getParam("productPrice");
    }

    public String getGameName() {
        return getParam("gameName");
    }

    public String getContractNo() {
        return getParam("contract_no");
    }

    public String getEvtTraceId() {
        return getParam("EVT_TRACE_ID");
    }

    public String getIdArr() {
        return getParam("IDARR");
    }

    public String getIrrAmtArr() {
        return getParam("IRR_AMTARR");
    }

    public String getIrrBhvArr() {
        return getParam("IRR_BHVARR");
    }

    public String getIrrIdArr() {
        return getParam("IRR_IDARR");
    }

    public String getIrrPlcArr() {
        return getParam("IRR_PLCARR");
    }

    public String getIrrScorArr() {
        return getParam("IRR_SCORARR");
    }

    public String getIrrTmArr() {
        return getParam("IRR_TMARR");
    }

    public String getLateArr() {
        return getParam("LATEARR");
    }

    public String getPblAmtArr() {
        return getParam("PBL_AMTARR");
    }

    public String getCcbParam() {
        return getParam("CCBPARAM");
    }

    public String getPhoneNum() {
        return getParam("phoneNum");
    }

    // 是否充值处理
    public boolean isRecharge() {
        // True only for the exact string 1. A missing key yields an empty string, so the result is
        // false instead of a NullPointerException.
        return getParam("isRecharge").equals("1");
    }

    public String getInouItmNo() {
        return getParam("inou_itm_no");
    }

    public String getPhTxcode() {
        return getParam("ph_txcode");
    }

    public String getMac() {
        return getParam("mac");
    }

    public String getTxflag() {
        return getParam("txflag");
    }

    public String getLevytype() {
        return getParam("levytype");
    }

    public String getFlowno() {
        return getParam("flowno");
    }

    public String getNetuserId() {
        return getParam("netuser_id");
    }

    public String getBranchid() {
        return getParam("branchid");
    }

    public String getMerchantid() {
        return getParam("merchantid");
    }

    public String getPostid() {
        return getParam("postid");
    }

    public String getOrderid() {
        return getParam("orderid");
    }

    public String getPhMerFlag() {
        return getParam("ph_mer_flag");
    }

    public String getMerbranch() {
        return getParam("merbranch");
    }

    public String getBillItem() {
        return getParam("bill_item");
    }

    public String getBillCode() {
        return getParam("bill_code");
    }

    public String getBranchcode() {
        return getParam("branchcode");
    }

    public String getClientip() {
        return getParam("clientip");
    }

    public String getProinfo() {
        return getParam("proinfo");
    }

    public String getReginfo() {
        return getParam("reginfo");
    }

    public String getSecBranch() {
        return getParam("sec_branch");
    }

    public String getPayCount() {
        return getParam("pay_count");
    }

    public String getCountCode() {
        return getParam("countCode");
    }

    public String getBusnFlag() {
        return getParam("busn_flag");
    }

    public String getContactNo() {
        return getParam("contact_no");
    }

    public String getRemark1() {
        return getParam("remark1");
    }

    public String getRemark2() {
        return getParam("remark2");
    }

    public String getFuncCode() {
        return getParam("func_code");
    }

    public String getBillNo() {
        return getParam("bill_no");
    }

    public String getBillName() {
        return getParam("bill_name");
    }

    public String getDescription() {
        return getParam("description");
    }

    public String getExtraInfo() {
        return getParam("extra_info");
    }

    private String getParam(String key) {
        String value = null;
        // A null or empty map, a missing key and a key stored with a null value all end as an
        // empty string, so callers never receive null.
        if (params != null && !params.isEmpty()) {
            value = params.get(key);
        }
        return value == null ? "" : value;
    }

    /**
     * 根据MerchantId、PostId获得对应的分行参数
     */
    private String findBranchCode(String merchantid, String postid) {
        // Stays empty when no row matches both columns.
        String branchCode = "";
        for (String[] item : branchTable) {
            // merchantid and postid come from getParam, so they are non-null here and equals can
            // be called on them directly.
            if (merchantid.equals(item[1]) && postid.equals(item[2])) {
                branchCode = item[0];
                break;
            }
        }
        return branchCode;
    }


    @Override
    public int describeContents() {
        // No special objects such as file descriptors are flagged in this parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The map is stored as one Serializable value under the key hashmap inside a Bundle. The
        // reading side has to read that Bundle and then that key.
        Bundle bundle = new Bundle();
        bundle.putSerializable("hashmap", params);
        out.writeBundle(bundle);
    }

}
