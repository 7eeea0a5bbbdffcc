/*
 * Turns raw server response strings into NetBankResult model objects, and handles two response
 * shapes. The flat-shape parsers read upper-case SUCCESS, ERRORCODE and ERRORMSG keys. They fill
 * error fields when SUCCESS is false or missing, and payload fields otherwise. Each returns null
 * for text that is not a JSON object; all but parseTokenResult throw NetworkException2 through
 * raiseError on empty input. The envelope-shape parsers call extractResponseObject, which checks
 * the safe, error and response nodes in that order and throws ServiceException through
 * raiseBusinessError on any failure. Many parsers then copy one parsed value into several alias
 * fields, and the methods share no mutable state.
 */
package com.vellarex.accountpayment.pay.json;

import android.text.TextUtils;

import com.vellarex.accountpayment.pay.exception.NetworkException2;
import com.vellarex.accountpayment.pay.exception.ServiceException;
import com.vellarex.accountpayment.pay.utils.NetBankResult;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static-only parser set: a caller must pick the method that matches the response it received,
 * because each method reads one fixed set of keys and ignores all others.
 */
public class JsonResponseParser {

    private static String TAG = "JsonParser";

    /**
     * Null or empty input throws NetworkException2. Text that new JSONObject rejects has its
     * JSONException printed and swallowed, and m stays null because it is only assigned after
     * parsing succeeds. A body of {} yields a model with success false and empty error strings,
     * since a missing SUCCESS defaults to false.
     */
    public static NetBankResult.A26100Model parseSignResult(String result) {
        NetBankResult.A26100Model m = null;
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject json = new JSONObject(result);
                m = new NetBankResult.A26100Model();
                m.success = json.optBoolean("SUCCESS", false);
                if (!m.success) {
                    m.errorCode = json.optString("ERRORCODE", "");
                    m.errorMsg = json.optString("ERRORMSG", "");
                    // errorMessage mirrors errorMsg, so a reader of either field sees the same
                    // text; it is set only on the failure branch.
                    m.errorMessage = m.errorMsg;
                } else {
                    // The reads below are optString calls with "" fallbacks, so a successful body
                    // that lacks a key gives an empty string, not null.
                    m.ccbNetSignData = json.optString("CCBNETSIGNDATA", "");
                    m.nsKey = json.optString("NSKEY", "");
                    // 各页面按不同名称读取同一交易信息
                    m.tranCode = m.nsKey;
                    // signData, tradeNo and flowNo all receive the same sign-data string, so a
                    // change to where that value comes from must be made once for each of the
                    // three fields.
                    m.signData = m.ccbNetSignData;
                    m.tradeNo = m.ccbNetSignData;
                    m.flowNo = m.ccbNetSignData;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            raiseError(null, "请求数据出错,请检查网络或者稍后重试");
        }
        return m;
    }

    /**
     * Same empty, malformed and failure contract as parseSignResult. On success the raw fields are
     * read first and then copied into alias fields.
     */
    public static NetBankResult.A26203Model parseAccountOpenResult(
            String result) {
        NetBankResult.A26203Model m = null;
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject json = new JSONObject(result);
                m = new NetBankResult.A26203Model();
                m.success = json.optBoolean("SUCCESS", false);
                if (!m.success) {
                    m.errorCode = json.optString("ERRORCODE", "");
                    m.errorMsg = json.optString("ERRORMSG", "");
                    m.errorMessage = m.errorMsg;
                } else {
                    // Every raw field falls back to "" when its key is absent, so the alias
                    // assignments below never copy null from this branch.
                    m.openFlag = json.optString("OPEN_FLAG", "");
                    m.mobile = json.optString("MOBILE", "");
                    m.acctNo = json.optString("ACCT_NO", "");
                    m.acctType = json.optString("ACCT_TYPE", "");
                    m.custName = json.optString("CUST_NAME", "");
                    m.certType = json.optString("CERT_TYPE", "");
                    m.certId = json.optString("CERT_ID", "");
                    m.signBranch = json.optString("SIGN_BRANCH", "");
                    m.ccbNetSignData = json.optString("CCBNETSIGNDATA", "");
                    m.signBran = json.optString("SIGN_BRAN", "");
                    m.nsKey = json.optString("NSKEY", "");
                    // 各页面按不同名称读取同一账户信息
                    m.accountNo = m.acctNo;
                    m.account = m.acctNo;
                    m.accountType = m.acctType;
                    m.userName = m.custName;
                    m.customerName = m.custName;
                    m.certNo = m.certId;
                    m.netSignData = m.ccbNetSignData;
                    // As written, branchNo and serialNo take the sign data, currencyType takes
                    // SIGN_BRANCH, cashFlag takes SIGN_BRAN, userId takes OPEN_FLAG and cardType
                    // takes NSKEY. Keep these mappings in mind when a page reads one of those
                    // names.
                    m.branchNo = m.ccbNetSignData;
                    m.cashFlag = m.signBran;
                    m.currencyType = m.signBranch;
                    m.userId = m.openFlag;
                    m.cardType = m.nsKey;
                    // transactionId shares acctNo with accountNo and account, so all three carry
                    // the same account number.
                    m.transactionId = m.acctNo;
                    m.serialNo = m.ccbNetSignData;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            raiseError(null, "请求数据出错,请检查网络或者稍后重试");
        }
        return m;
    }

    /**
     * Same contract as parseSignResult. A successful result carries only the mobile number and the
     * sign data.
     */
    public static NetBankResult.A26333Model parseMobileSignResult(String result) {
        NetBankResult.A26333Model m = null;
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject json = new JSONObject(result);
                m = new NetBankResult.A26333Model();
                m.success = json.optBoolean("SUCCESS", false);
                if (!m.success) {
                    m.errorCode = json.optString("ERRORCODE", "");
                    m.errorMsg = json.optString("ERRORMSG", "");
                    m.errorMessage = m.errorMsg;
                } else {
                    // Unlike parseSignResult, no alias fields are filled here, so pages must read
                    // mobile and the raw sign-data field directly.
                    m.mobile = json.optString("MOBILE", "");
                    m.ccbNetSignData = json.optString("CCBNETSIGNDATA", "");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            raiseError(null, "请求数据出错,请检查网络或者稍后重试");
        }
        return m;
    }

    /**
     * Reports only the outcome. On failure errorCode and errorMsg are set but errorMessage is left
     * at the model's initial value, unlike the sign parsers.
     */
    public static NetBankResult.A26335Model parseBasicResult(String result) {
        NetBankResult.A26335Model m = null;
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject json = new JSONObject(result);
                m = new NetBankResult.A26335Model();
                m.success = json.optBoolean("SUCCESS", false);
                if (!m.success) {
                    m.errorCode = json.optString("ERRORCODE", "");
                    m.errorMsg = json.optString("ERRORMSG", "");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            raiseError(null, "请求数据出错,请检查网络或者稍后重试");
        }
        return m;
    }

    /**
     * On success reads PUBKEY and REFERER into pubKey and referer. On failure only the two error
     * fields are filled.
     */
    public static NetBankResult.A26332Model parsePublicKeyResult(String result) {
        NetBankResult.A26332Model m = null;
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject json = new JSONObject(result);
                m = new NetBankResult.A26332Model();
                m.success = json.optBoolean("SUCCESS", false);
                if (!m.success) {
                    m.errorCode = json.optString("ERRORCODE", "");
                    m.errorMsg = json.optString("ERRORMSG", "");
                } else {
                    m.pubKey = json.optString("PUBKEY", "");
                    m.referer = json.optString("REFERER", "");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            raiseError(null, "请求数据出错,请检查网络或者稍后重试");
        }
        return m;
    }

    /**
     * The text is parsed into two JSONObject instances. json serves the top-level reads and is
     * later reused as the cursor for each GROUP element, while returnObj stays on the top level so
     * GROUP can still be looked up after json is reassigned.
     */
    public static NetBankResult.A26209Model parseBillDetailResult(String result) {
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject returnObj = new JSONObject(result);
                if (returnObj != null) {
                    JSONObject json = new JSONObject(result);
                    NetBankResult.A26209Model m = new NetBankResult.A26209Model();
                    m.success = json.optBoolean("SUCCESS", false);
                    // A failed result returns at once with only the error fields set; flowNo, msg,
                    // amt and group keep their initial values.
                    if (!m.success) {
                        m.errorCode = json.optString("ERRORCODE", "");
                        m.errorMsg = json.optString("ERRORMSG", "");
                        return m;
                    } else {
                        m.flowNo = json.optString("FLOWNO", "");
                        m.msg = json.optString("MSG", "");
                        m.amt = json.optString("AMT", "");
                        // A missing or empty GROUP leaves m.group at the model's initial value
                        // instead of setting an empty list, so callers must treat both cases
                        // alike.
                        JSONArray groups = returnObj.optJSONArray("GROUP");
                        if (groups != null && groups.length() > 0) {
                            ArrayList<NetBankResult.SubA26209Model> groupList = new ArrayList<NetBankResult.SubA26209Model>(
                                    groups.length());
                            // Each element becomes one item, in array order. The JINE key fills
                            // amount and the BEIZ key fills remark, with "" when a key is missing.
                            for (int i = 0; i < groups.length(); i++) {
                                json = groups.optJSONObject(i);
                                NetBankResult.SubA26209Model item = new NetBankResult.SubA26209Model();
                                item.minc = json.optString("MINC", "");
                                item.amount = json.optString("JINE", "");
                                item.remark = json.optString("BEIZ", "");
                                groupList.add(item);
                            }
                            m.group = groupList;
                        }
                        return m;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            raiseError(null, "请求数据出错,请检查网络或者稍后重试");
        }
        // Reached only after a JSONException for non-empty text, so a malformed body gives null,
        // not an exception.
        return null;
    }

    /**
     * Same layout and flow as parseBillDetailResult, except that each GROUP element carries TITLE
     * and CONTENT.
     */
    public static NetBankResult.A26306Model parseNoticeResult(String result) {
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject returnObj = new JSONObject(result);
                if (returnObj != null) {
                    JSONObject json = new JSONObject(result);
                    NetBankResult.A26306Model m = new NetBankResult.A26306Model();
                    m.success = json.optBoolean("SUCCESS", false);
                    if (!m.success) {
                        m.errorCode = json.optString("ERRORCODE", "");
                        m.errorMsg = json.optString("ERRORMSG", "");
                        return m;
                    } else {
                        m.flowNo = json.optString("FLOWNO", "");
                        m.msg = json.optString("MSG", "");
                        m.amt = json.optString("AMT", "");
                        JSONArray groups = returnObj.optJSONArray("GROUP");
                        if (groups != null && groups.length() > 0) {
                            ArrayList<NetBankResult.SubA26306Model> groupList = new ArrayList<NetBankResult.SubA26306Model>(
                                    groups.length());
                            // json is rebound to the current element here, which is why GROUP was
                            // read from returnObj and not json.
                            for (int i = 0; i < groups.length(); i++) {
                                json = groups.optJSONObject(i);
                                NetBankResult.SubA26306Model item = new NetBankResult.SubA26306Model();
                                item.title = json.optString("TITLE", "");
                                item.content = json.optString("CONTENT", "");
                                groupList.add(item);
                            }
                            m.group = groupList;
                        }
                        return m;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            raiseError(null, "请求数据出错,请检查网络或者稍后重试");
        }
        return null;
    }

    /**
     * Same flow as parseNoticeResult, but the results are placed in the A26308 model and item
     * types.
     */
    public static NetBankResult.A26308Model parseNoticeListResult(String result) {
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject returnObj = new JSONObject(result);
                if (returnObj != null) {
                    JSONObject json = new JSONObject(result);
                    NetBankResult.A26308Model m = new NetBankResult.A26308Model();
                    m.success = json.optBoolean("SUCCESS", false);
                    if (!m.success) {
                        m.errorCode = json.optString("ERRORCODE", "");
                        m.errorMsg = json.optString("ERRORMSG", "");
                        return m;
                    } else {
                        m.flowNo = json.optString("FLOWNO", "");
                        m.msg = json.optString("MSG", "");
                        m.amt = json.optString("AMT", "");
                        JSONArray groups = returnObj.optJSONArray("GROUP");
                        if (groups != null && groups.length() > 0) {
                            ArrayList<NetBankResult.SubA26308Model> groupList = new ArrayList<NetBankResult.SubA26308Model>(
                                    groups.length());
                            for (int i = 0; i < groups.length(); i++) {
                                json = groups.optJSONObject(i);
                                NetBankResult.SubA26308Model item = new NetBankResult.SubA26308Model();
                                item.title = json.optString("TITLE", "");
                                item.content = json.optString("CONTENT", "");
                                groupList.add(item);
                            }
                            m.group = groupList;
                        }
                        return m;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            raiseError(null, "请求数据出错,请检查网络或者稍后重试");
        }
        return null;
    }

    /**
     * Same flow and item keys as parseBillDetailResult, but the list is stored under two fields of
     * the result model.
     */
    public static NetBankResult.A26336Model parseBillListResult(String result) {
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject returnObj = new JSONObject(result);
                if (returnObj != null) {
                    JSONObject json = new JSONObject(result);
                    NetBankResult.A26336Model m = new NetBankResult.A26336Model();
                    m.success = json.optBoolean("SUCCESS", false);
                    if (!m.success) {
                        m.errorCode = json.optString("ERRORCODE", "");
                        m.errorMsg = json.optString("ERRORMSG", "");
                        return m;
                    } else {
                        m.flowNo = json.optString("FLOWNO", "");
                        m.msg = json.optString("MSG", "");
                        m.amt = json.optString("AMT", "");
                        JSONArray groups = returnObj.optJSONArray("GROUP");
                        if (groups != null && groups.length() > 0) {
                            ArrayList<NetBankResult.SubA26336Model> groupList = new ArrayList<NetBankResult.SubA26336Model>(
                                    groups.length());
                            for (int i = 0; i < groups.length(); i++) {
                                json = groups.optJSONObject(i);
                                NetBankResult.SubA26336Model item = new NetBankResult.SubA26336Model();
                                item.minc = json.optString("MINC", "");
                                item.amount = json.optString("JINE", "");
                                item.remark = json.optString("BEIZ", "");
                                groupList.add(item);
                            }
                            // group and items hold the same ArrayList instance, so a change made
                            // through one field is visible through the other.
                            m.group = groupList;
                            // 话费充值结果页按 items 读取
                            m.items = groupList;
                        }
                        return m;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            raiseError(null, "请求数据出错,请检查网络或者稍后重试");
        }
        return null;
    }

    /**
     * On success reads FLOWNO and URLSTR. A malformed body returns null after printing the
     * JSONException.
     */
    public static NetBankResult.A26210Model parseUrlResult(String result) {
        NetBankResult.A26210Model m = null;
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject json = new JSONObject(result);
                m = new NetBankResult.A26210Model();
                m.success = json.optBoolean("SUCCESS", false);
                if (!m.success) {
                    m.errorCode = json.optString("ERRORCODE", "");
                    m.errorMsg = json.optString("ERRORMSG", "");
                } else {
                    m.flowNo = json.optString("FLOWNO", "");
                    m.urlStr = json.optString("URLSTR", "");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            raiseError(null, "请求数据出错,请检查网络或者稍后重试");
        }
        return m;
    }

    /**
     * On success reads CUR_TIME into curTime as a string, with no format check.
     */
    public static NetBankResult.PlainResultModel parseTimeResult(String result) {
        NetBankResult.PlainResultModel m = null;
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject json = new JSONObject(result);
                m = new NetBankResult.PlainResultModel();
                m.success = json.optBoolean("SUCCESS", false);
                if (!m.success) {
                    m.errorCode = json.optString("ERRORCODE", "");
                    m.errorMsg = json.optString("ERRORMSG", "");
                } else {
                    m.curTime = json.optString("CUR_TIME", "");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            raiseError(null, "请求数据出错,请检查网络或者稍后重试");
        }
        return m;
    }

    /**
     * Always throws the unchecked NetworkException2 and never returns. Example: raiseError(null,
     * msg) builds a cause whose message is "null\n" followed by msg, because string concatenation
     * renders null as "null", and ex.errorCode stays null.
     */
    private static void raiseError(String errorCode, String errorMessage) {
        Throwable cause = new Throwable(errorCode + "\n"
                + errorMessage);
        NetworkException2 ex = new NetworkException2(
                "NetbankInterface mobile response exception", cause);
        ex.errorCode = errorCode;
        ex.errorMessage = errorMessage;
        throw ex;
    }

    /**
     * Any envelope failure surfaces as ServiceException from extractResponseObject. If accList is
     * missing or empty the method returns null, not an empty list.
     */
    public static ArrayList<NetBankResult.NY0001Model> parseAccountList(
            String result) {
        ArrayList<NetBankResult.NY0001Model> m = null;
        JSONObject response = extractResponseObject(result);
        if (response != null) {
            JSONArray groups = response.optJSONArray("accList");
            if (groups != null && groups.length() > 0) {
                m = new ArrayList<NetBankResult.NY0001Model>(groups.length());
                for (int i = 0; i < groups.length(); i++) {
                    JSONObject data = groups.optJSONObject(i);
                    // The first pass copies each account's own fields in array order, so list
                    // positions match the positions in accList.
                    NetBankResult.NY0001Model accItem = new NetBankResult.NY0001Model();
                    accItem.isDefaultAcc = data
                            .optString("isDefaultAcc", "");
                    accItem.accTypeDesc = data
                            .optString("accTypeDesc", "");
                    accItem.accSignStatus = data
                            .optString("accSignStatus", "");
                    accItem.accType = data.optString("accType", "");
                    accItem.accAlias = data.optString("accAlias", "");
                    accItem.accBranchCode = data
                            .optString("accBranchCode", "");
                    accItem.num = data.optString("num", "");
                    accItem.accNo = data.optString("accNo", "");
                    accItem.accStatus = data.optString("accStatus", "");
                    accItem.accName = data.optString("accName", "");
                    accItem.accCpwFlag = data
                            .optString("accCpwFlag", "");
                    accItem.accBBranchCode = data
                            .optString("accBBranchCode", "");
                    accItem.openDate = data.optString("openDate", "");
                    accItem.custName = data.optString("custName", "");
                    accItem.custIdNum = data.optString("custIdNum", "");
                    accItem.custIdType = data
                            .optString("custIdType", "");
                    m.add(accItem);
                }
                // The second pass runs after every item exists. It overwrites the per-account
                // customer name, ID number and ID type with the values from the envelope's result
                // object, so all accounts carry the same customer data, and each becomes "" if
                // result lacks those keys.
                for (NetBankResult.NY0001Model accItem : m) {
                    accItem.custName = response.optString(
                            "custName", "");
                    accItem.custIdNum = response.optString(
                            "custIdNum", "");
                    accItem.custIdType = response.optString(
                            "custIdType", "");
                    // 各页面按不同名称读取同一账户信息
                    accItem.accountNo = accItem.accNo;
                    accItem.acctNo = accItem.accNo;
                    accItem.bindAccount = accItem.accNo;
                    accItem.accountName = accItem.accName;
                    accItem.accountType = accItem.accType;
                    accItem.acctType = accItem.accType;
                    accItem.accountStatus = accItem.accStatus;
                    accItem.acctAlias = accItem.accAlias;
                    // Falls back to the account number when the alias is empty. Example: accAlias
                    // "" and accNo "A1" give displayName "A1", while accAlias "Main" gives "Main".
                    // label copies displayName, so it must be assigned after this line.
                    accItem.displayName = TextUtils.isEmpty(accItem.accAlias) ? accItem.accNo : accItem.accAlias;
                    accItem.label = accItem.displayName;
                    accItem.branchId = accItem.accBranchCode;
                    accItem.branchCode = accItem.accBranchCode;
                    accItem.branchNo = accItem.accBranchCode;
                    // bankCode takes accBBranchCode and bankName takes accTypeDesc, while the
                    // three branch fields above all take accBranchCode.
                    accItem.bankCode = accItem.accBBranchCode;
                    accItem.bankName = accItem.accTypeDesc;
                    accItem.bindNo = accItem.num;
                    accItem.customerName = accItem.custName;
                    accItem.certNo = accItem.custIdNum;
                    accItem.idNo = accItem.custIdNum;
                    accItem.certType = accItem.custIdType;
                    accItem.idType = accItem.custIdType;
                    // customerId is read from the envelope result, not from the account entry, and
                    // is then copied into customerNo and custNo.
                    accItem.customerId = response.optString("custId", "");
                    accItem.customerNo = accItem.customerId;
                    accItem.custNo = accItem.customerId;
                    // Both currency fields are fixed at "01" for every account, whatever the
                    // response contains.
                    accItem.currency = "01";
                    accItem.currencyCode = "01";
                }
            }
        }
        return m;
    }

    /**
     * extractResponseObject either returns the result object or throws ServiceException, so in
     * practice this returns "0" or propagates the exception.
     */
    public static String parseResultCode(String result) {
        String code = null;
        JSONObject json = extractResponseObject(result);
        if (json != null) {
            code = "0";
        }
        return code;
    }

    /**
     * Returns retValue from the envelope result, or "" when that key is absent. Envelope failures
     * throw instead of returning.
     */
    public static String parseRetValue(String result) {
        String retValue = null;
        JSONObject json = extractResponseObject(result);
        if (json != null)
            retValue = json.optString("retValue", "");
        return retValue;
    }

    /**
     * Envelope failures throw ServiceException. On success the five raw SMS fields are read and
     * then copied into alias fields.
     */
    public static NetBankResult.NY0005Model parseSmsCodeResult(String result) {
        NetBankResult.NY0005Model m = null;
        JSONObject response = extractResponseObject(result);
        if (response != null) {
            m = new NetBankResult.NY0005Model();
            m.smsIndex = response.optString(
                    "smsIndex", "");
            m.maxTime = response.optString("maxTime", "");
            m.smsFlowNo = response.optString(
                    "smsFlowNo", "");
            m.resentcount = response.optString(
                    "resentcount", "");
            m.mobileNo = response.optString("mobileNo", "");
            // 各页面按不同名称读取同一短信信息
            m.phoneNumber = m.mobileNo;
            m.sequenceNo = m.smsFlowNo;
            m.smsSerialNo = m.mobileNo;
            m.sessionId = m.smsIndex;
            m.checkKey = m.resentcount;
            m.checkTime = m.maxTime;
            m.countdown = m.maxTime;
            m.seconds = m.maxTime;
            m.timeoutSeconds = m.maxTime;
            m.expireTime = m.maxTime;
            m.resentCount = m.resentcount;
            m.maxCount = m.resentcount;
            m.maxSendCount = m.resentcount;
            m.remainderNo = m.resentcount;
            m.resendTime = m.resentcount;
        }
        return m;
    }

    /**
     * Walks the same safe, error and response envelope as extractResponseObject, with three
     * differences. It returns null instead of throwing when none of the three nodes exists, it
     * does not check errCode inside the result, and it requires a marketing node.
     */
    public static NetBankResult.NY0008Model parseMarketingResult(String result) {
        JSONArray response = null;
        String message;
        JSONObject safeError = null;
        JSONObject error = null;
        JSONObject dataSource = null;
        String marketCode = null;
        String marketMsg = null;
        NetBankResult.NY0008Model m = null;
        if (!TextUtils.isEmpty(result)) {
            // 获取json对象
            try {
                JSONObject json = new JSONObject(result);
                // 获取数据节点
                safeError = json.optJSONObject("safe");
                error = json.optJSONObject("error");
                response = json.optJSONArray("response");
                dataSource = json.optJSONObject("marketing");
            } catch (JSONException e) {
                e.printStackTrace();
                // raiseBusinessError throws, so for malformed JSON the node checks below are never
                // reached.
                raiseBusinessError(null, "请求数据出错, 请稍后重试");
            }
            // 安全声明单元
            if (safeError != null) {
                String errCode = safeError.optString("safeCode",
                        "");
                String errMessage = safeError.optString("safeData",
                        "");
                raiseBusinessError(errCode, errMessage);
                return null;
            } else if (error != null) {
                String errCode = error.optString("errCode");
                // The message begins with the code. Example: errCode "E1" and errMessage "bad"
                // give "E1\nbad", and raiseBusinessError then prefixes the code again in the
                // cause.
                String errMessage = errCode + "\n"
                        + error.optString("errMessage");
                raiseBusinessError(errCode, errMessage);
                return null;
            } else if (response != null) {
                m = new NetBankResult.NY0008Model();
                // Only the first response entry is read for txCode and status; any later entries
                // are ignored.
                String txCode = response
                        .optJSONObject(0).optString("txCode");
                response.optJSONObject(0).optJSONObject(
                        "result");
                String status = response.optJSONObject(0).optString(
                        "status");
                m.txCode = txCode;
                m.status = status;
                // Once a response is present the marketing node is mandatory. marketData is
                // optional: without it marketCode is still set, while news and awardMsg keep the
                // model's initial values.
                if (dataSource != null) {
                    marketCode = dataSource.optString("marketCode");
                    m.marketCode = marketCode;
                    // dataSource is rebound to the nested marketData object, so marketCode must be
                    // read before this line.
                    dataSource = dataSource.optJSONObject("marketData");
                    if (dataSource != null) {
                        marketMsg = dataSource.optString("news");
                        message = dataSource.optString("awardMsg");
                        m.news = marketMsg;
                        m.awardMsg = message;
                    }
                } else {
                    raiseBusinessError(null, "交易数据不正确,请联系95533");
                    return null;
                }
                return m;
            }
        } else {
            raiseBusinessError(null, "请求数据出错,请联系95533");
            return null;
        }
        // Reached only for a non-empty JSON object that has no safe, error or response node, where
        // m is still null.
        return m;
    }

    /**
     * Same read as parseRetValue but starts from "", so the two results would differ only if
     * extraction returned null.
     */
    public static String parseRetValueOrEmpty(String result) {
        String retValue = "";
        JSONObject json = extractResponseObject(result);
        if (json != null)
            retValue = json.optString("retValue", "");
        return retValue;
    }

    /**
     * Validates the envelope and returns only the result object of the first response entry. Every
     * rejected case calls raiseBusinessError, which always throws ServiceException, so the null
     * returns after those calls are not reached and callers get either an object or an exception.
     */
    private static JSONObject extractResponseObject(String str) {
        JSONObject response = null;
        JSONObject returnObj = null, safeError = null, error = null;
        JSONArray responses = null;
        if (!TextUtils.isEmpty(str)) {
            // 获取json对象
            try {
                JSONObject json = new JSONObject(str);
                // 获取数据节点
                safeError = json.optJSONObject("safe");
                error = json.optJSONObject("error");
                responses = json.optJSONArray("response");
            } catch (JSONException e) {
                e.printStackTrace();
                raiseBusinessError(null, "请求数据出错, 请稍后重试");
            }
            // 安全声明单元
            if (safeError != null) {
                String errCode = safeError.optString("safeCode",
                        "");
                String errMessage = safeError.optString("safeData",
                        "");
                raiseBusinessError(errCode, errMessage);
                return null;
            } else if (error != null) {
                String errCode = error.optString("errCode");
                String errMsg = errCode + "\n"
                        + error.optString("errMessage");
                raiseBusinessError(errCode, errMsg);
                return null;
            } else if (responses != null) {
                // Only element 0 is examined; its result object holds both the success payload and
                // any business error code.
                returnObj = responses.optJSONObject(0).optJSONObject(
                        "result");
                String errorMessage = returnObj.optString(
                        "errMessage", "");
                String errorCode = returnObj.optString("errCode",
                        "");
                // Either field being non-empty counts as failure. Example: errCode "E1" with
                // errMessage "" gives the message "E1\n", thrown with code "E1".
                if (!TextUtils.isEmpty(errorMessage)
                        || !TextUtils.isEmpty(errorCode)) {
                    // 交易失败，取失败错误码
                    errorMessage = errorCode + "\n" + errorMessage;
                    raiseBusinessError(errorCode, errorMessage);
                    return null;
                } else { // 交易成功，返回交易结果json
                    response = returnObj;
                }
            } else {
                // A JSON object with none of the three nodes is rejected here, unlike in
                // parseMarketingResult, which returns null for it.
                raiseBusinessError(null, "交易数据不正确,请联系95533");
                return null;
            }
        } else {
            raiseBusinessError(null, "请求数据出错,请联系95533");
            return null;
        }
        return response;
    }

    /**
     * Always throws the unchecked ServiceException. Example: ("E1", "E1\nbad") gives the cause
     * message "E1\nE1\nbad", errorCode "E1" and errorMessage "E1\nbad". A null or empty code puts
     * the fixed text in the cause and sets errorCode to "", so callers can compare errorCode
     * without a null check.
     */
    private static void raiseBusinessError(String errorCode, String message) {
        Throwable cause;
        if (!TextUtils.isEmpty(errorCode)) {
            cause = new Throwable(errorCode + "\n" + message);
        } else {
            cause = new Throwable("请求数据出错, 请稍后重试");
        }
        ServiceException ex = new ServiceException("请求数据出错, 请稍后重试", cause);
        if (!TextUtils.isEmpty(errorCode)) {
            ex.errorCode = errorCode;
        } else {
            ex.errorCode = "";
        }
        ex.errorMessage = message;
        throw ex;
    }

    /**
     * Unlike the other flat parsers, null or empty input returns null without throwing. A
     * malformed body also returns null after printing the exception.
     */
    public static NetBankResult.AC0015Model parseTokenResult(String result) {
        NetBankResult.AC0015Model m = null;
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject json = new JSONObject(result);
                m = new NetBankResult.AC0015Model();
                m.success = json.optBoolean("SUCCESS", false);
                if (!m.success) {
                    m.errorCode = json.optString("ERRORCODE", "");
                    m.errorMsg = json.optString("ERRORMSG", "");
                } else {
                    // These keys are mixed-case and must match the server's spelling exactly,
                    // because optString looks keys up case-sensitively.
                    m.sasTokenCurCertTime = json.optString("SAS_Tokn_Cur_Ctfn_Tm", "");
                    m.tokenApdInfo = json.optString("Tokn_Apd_Inf", "");
                    m.tokenDscInfContent = json.optString("Tokn_Dsc_Inf_Cntnt", "");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return m;
    }

    /**
     * Reads the same time key as parseTokenResult, but from the envelope result. Envelope failures
     * throw instead of giving null.
     */
    public static String parseTokenTime(String result) {
        String time = null;
        JSONObject returnObj = extractResponseObject(result);
        if (returnObj != null) {
            time = returnObj.optString("SAS_Tokn_Cur_Ctfn_Tm", "");
        }
        return time;
    }

    /**
     * Copies seven SMS fields from the envelope result with "" fallbacks and fills no alias
     * fields, unlike parseSmsCodeResult.
     */
    public static NetBankResult.NE0002Model parseSmsResult(String result) {
        NetBankResult.NE0002Model m = null;
        JSONObject returnObj = extractResponseObject(result);
        if (returnObj != null) {
            m = new NetBankResult.NE0002Model();
            m.smsFlowNo = returnObj
                    .optString("smsFlowNo", "");
            m.valFlag = returnObj.optString("valFlag", "");
            m.maxTime = returnObj.optString("maxTime", "");
            m.resentcount = returnObj.optString(
                    "resentcount", "");
            m.msgindex = returnObj.optString("msgindex", "");
            m.smsTitle = returnObj.optString("smsTitle", "");
            m.cstmerId = returnObj.optString("cstmerId", "");
        }
        return m;
    }

    /**
     * Same behaviour as parseResultCode: "0" when the envelope yields a result object, and
     * otherwise the ServiceException from extraction propagates.
     */
    public static String checkResultCode(String result) {
        String code = null;
        JSONObject json = extractResponseObject(result);
        if (json != null) {
            code = "0";
        }
        return code;
    }

    /**
     * 解析交易数据
     */
    public static NetBankResult.TransactionResult parseTransactionResult(
            String result) {
        // Empty input throws NetworkException2 and malformed JSON returns null. Otherwise the same
        // two-object pattern as parseBillDetailResult keeps returnObj free for the GROUP lookup.
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject returnObj = new JSONObject(result);
                if (returnObj != null) {
                    JSONObject json = new JSONObject(result);
                    NetBankResult.TransactionResult m = new NetBankResult.TransactionResult();
                    m.success = json.optBoolean("SUCCESS", false);
                    if (!m.success) {
                        m.errorCode = json.optString("ERRORCODE", "");
                        m.errorMsg = json.optString("ERRORMSG", "");
                        return m;
                    } else {
                        m.flowNo = json.optString("FLOWNO", "");
                        m.result = json.optString("RESULT", "");
                        m.amt = json.optString("AMT", "");
                        m.tran = json.optString("TRAN", "");
                        m.title = json.optString("TITLE", "");
                        m.contentFlag = json.optString("CONTENTFLAG","");
                        // A missing or empty GROUP leaves m.group unset. Each element maps NUMBER,
                        // FLAG, REASON, CONTENT, REMARK1 and REMARK2 into one detail item, in
                        // array order.
                        JSONArray groups = returnObj.optJSONArray("GROUP");
                        if (groups != null && groups.length() > 0) {
                            ArrayList<NetBankResult.TxDetailModel> groupList = new ArrayList<NetBankResult.TxDetailModel>(
                                    groups.length());
                            for (int i = 0; i < groups.length(); i++) {
                                json = groups.optJSONObject(i);
                                NetBankResult.TxDetailModel item = new NetBankResult.TxDetailModel();
                                item.number = json.optString("NUMBER", "");
                                item.flag = json.optString("FLAG", "");
                                item.reason = json.optString("REASON", "");
                                item.content = json.optString("CONTENT", "");
                                item.remark1 = json.optString("REMARK1", "");
                                item.remark2 = json.optString("REMARK2", "");
                                groupList.add(item);
                            }
                            m.group = groupList;
                        }
                        return m;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            raiseError(null, "请求数据出错,请检查网络或者稍后重试");
        }
        return null;
    }

    /**
     * 解析交易返回报文
     */
    public static NetBankResult.TxStatusModel parseEncryptionResult(String result) {
        // Empty input throws NetworkException2. A failed result returns with only the error fields
        // set, and a successful one reads the flow number, the warrant ID, ENC_INF and the card
        // indicator as plain strings.
        if (!TextUtils.isEmpty(result)) {
            NetBankResult.TxStatusModel m = null;
            try {
                JSONObject returnObj = new JSONObject(result);
                if (returnObj != null) {
                    JSONObject json = new JSONObject(result);
                    m = new NetBankResult.TxStatusModel();
                    m.success = json.optBoolean("SUCCESS", false);
                    if (!m.success) {
                        m.errorCode = json.optString("ERRORCODE", "");
                        m.errorMsg = json.optString("ERRORMSG", "");
                        return m;
                    } else {
                        m.flowNo = json.optString("FLOWNO", "");
                        m.payinWarrId = json.optString("Payinwarr_ID", "");
                        m.encInf = json.optString("ENC_INF","");
                        m.icCrdInd = json.optString("IC_Crd_Ind","");
                        return m;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            raiseError(null, "请求数据出错,请检查网络或者稍后重试");
        }
        // Reached only after a JSONException on non-empty text, giving null to the caller.
        return null;
    }
}
