/*
 * Implements the bank-medical service by building one RequestBuilder per transaction code, filling
 * its parameters from the caller's context objects, sending it through the inherited sendRequest,
 * and mapping the JSON reply onto model objects. Most methods follow the same order: context
 * checks first, then parameters, then a try block where org.json parsing failures become a
 * FrameworkException with a user-facing message. Lookups such as listBranches, queryRecords,
 * loadPage and listCards return lists or pages for later selection. queryRecord and requestToken
 * also store their results in the BankMedicalNavigator singleton, so that state outlives the call.
 */
package com.solvodor.business.life.bankmedical.service.impl;

import com.solvodor.business.life.bankmedical.Gender;
import android.graphics.drawable.Drawable;

import com.symetor.common.log.CcbLog;
import com.symetor.mbs.net.TransactionRequest;
import com.edog.ELibrary;
import com.solvodor.business.life.bankmedical.BankMedicalConstants;
import com.solvodor.business.life.bankmedical.YesNo;
import com.solvodor.business.life.bankmedical.claim.BookingSlot;
import com.solvodor.business.life.bankmedical.claim.ClaimGroup;
import com.solvodor.business.life.bankmedical.claim.ClaimHeader;
import com.solvodor.business.life.bankmedical.claim.ClaimItem;
import com.solvodor.business.life.bankmedical.claim.ClaimNode;
import com.solvodor.business.life.bankmedical.claim.DoctorInfo;
import com.solvodor.business.life.bankmedical.claim.MedicalDetail;
import com.solvodor.business.life.bankmedical.claim.MedicalForm;
import com.solvodor.business.life.bankmedical.claim.MedicalRecord;
import com.solvodor.business.life.bankmedical.claim.MedicalResult;
import com.solvodor.business.life.bankmedical.service.MedicalService;
import com.solvodor.business.life.bankmedical.navigation.BankMedicalNavigator;
import com.solvodor.business.life.bankmedical.order.BankReply;
import com.solvodor.business.life.bankmedical.order.BookingContext;
import com.solvodor.business.life.bankmedical.order.MedicalOrder;
import com.solvodor.business.life.bankmedical.order.MedicalSession;
import com.solvodor.business.life.bankmedical.order.OrderMarker;
import com.solvodor.business.life.bankmedical.order.PatientInfo;
import com.solvodor.business.life.bankmedical.order.QueryRequest;
import com.solvodor.business.life.bankmedical.order.RequestHeader;
import com.solvodor.business.life.bankmedical.order.ResponseBody;
import com.solvodor.framework.PagedResult;
import com.solvodor.framework.exception.FrameworkException;
import com.solvodor.framework.exception.SessionExpiredException;
import com.solvodor.framework.util.Logger;
import com.solvodor.framework.model.UserInfo;
import com.solvodor.business.life.bankmedical.service.BankMedicalData;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * sendRequest, RequestBuilder and logTag are not declared here and come from TransactionRequest;
 * each public method builds a fresh request, so the class keeps no per-call state of its own.
 */
public class RegistrationServiceImpl extends TransactionRequest implements MedicalService {

    /**
     * Maps a time-range string to its display label; because this is a plain HashMap lookup, any
     * range other than the two keys returns null.
     */
    private static final Map<String, String> timeSlotLabels = new HashMap<String, String>() {
        // Needed because the double-brace initializer creates an anonymous HashMap subclass, which
        // is Serializable like HashMap itself.
        private static final long serialVersionUID = -1837891676976738193L;

        {
            put("08:00-12:00", "上午");
            put("14:00-18:00", "下午");
        }
    };

    /**
     * Indexed by the numeric D0003 value in queryRecords, so "2" selects the third entry; a value
     * outside 0 to 8 or a non-number throws there and is caught.
     */
    private static final String[] hospitalLevelNames = {"", "三级特等", "三级甲等", "三级乙等", "三级丙等", "二级甲等", "二级乙等", "二级丙等", "一级医院"};

    @Override
    public List<ClaimNode> listBranches(MedicalResult order) throws FrameworkException {
        // A null hospital is rejected before any request is built, so no network call happens
        // without a selection.
        if (order == null) {
            throw new FrameworkException("请先选择挂号医院");
        }
        RequestBuilder request = new RequestBuilder("JFA011");
        request.addParam("BranchId", order.getToken());
        request.addParam("EtrUnt_ID", order.getUnitId());
        request.addParam("Hosp_Nm", order.getHospitalName());
        // These credential and customer fields are fixed values and never come from the order
        // argument.
        request.addParam("TrdPCt_Crdt_TpCd", "1010");
        request.addParam("TrdPCt_Crdt_No", "SJYSH001");
        request.addParam("Cst_Nm", "SJYSH001");
        request.addParam("TrdPCt_ID_Fst_ID", "SJYSH001");
        request.addParam("Prov_AtnmsRgon_Cd", order.getRegionCode());
        request.addParam("Rmrk1", "");
        // Asks for page 1 with 1000 records per page so the whole department list arrives in one
        // call; records past the first 1000 are never fetched.
        request.addParam("REC_IN_PAGE", 1000);
        request.addParam("PAGE_JUMP", 1);

        try {
            JSONObject response = sendRequest(request);
            Logger.debug(logTag, response.toString());
            // Keyed by each department node's getValue2(), and filled completely before any
            // sub-department is read, because a sub-department may refer to any department in the
            // reply.
            Map<String, ClaimNode> lastRecordNodes = new HashMap<>();

            // getJSONArray throws JSONException when DEPTINFO is absent or not an array, so a
            // reply missing either section fails as an invalid response rather than yielding an
            // empty list.
            JSONArray deptArray = response.getJSONArray("DEPTINFO");
            int length = deptArray.length();
            for (int i = 0; i < length; i++) {
                JSONObject deptObject = deptArray.getJSONObject(i);
                ClaimNode node = new ClaimNode();
                node.setLabel(deptObject.optString("DEPT_CODE"));
                node.setValue(deptObject.optString("DEPT_NAME"));
                node.setChildren(new ArrayList<ClaimNode>());
                // A later department whose key matches an earlier one replaces it in the map, so
                // only the last one can become a parent.
                lastRecordNodes.put(node.getValue2(), node);
            }

            JSONArray subDeptArray = response.getJSONArray("SUBDEPTINFO");
            List<ClaimNode> subDepts = new ArrayList<>();
            length = subDeptArray.length();
            for (int i = 0; i < length; i++) {
                JSONObject subDeptObject = subDeptArray.getJSONObject(i);
                ClaimNode node = new ClaimNode();
                node.setLabel(subDeptObject.optString("SUBDEPT_CODE"));
                node.setValue(subDeptObject.optString("SUBDEPT_NAME"));
                subDepts.add(node);
                // An SDEPT_CODE that matches no department gives a null parent; later code has to
                // allow for nodes with no parent.
                ClaimNode parent = lastRecordNodes.get(subDeptObject.optString("SDEPT_CODE"));
                node.setParent(parent);
            }

            Collections.sort(subDepts, new Comparator() {
                static {
                    ELibrary.getLibrary().i1("MjY4NDM4NDQy");
                }

                @Override
                public int compare(Object first, Object second) {
                    return compareNodes((ClaimNode) first, (ClaimNode) second);
                }

                public int compareNodes(ClaimNode first, ClaimNode second) {
                    return 0;
                }
            });

            return subDepts;
        } catch (JSONException e) {
            Logger.error(logTag, "", e);
            throw new FrameworkException("服务响应非法！", e);
        }
    }


    @Override
    public PagedResult<MedicalRecord> loadItemsPage(BookingContext context, int page) throws FrameworkException {
        RequestBuilder request = new RequestBuilder("JFA017");

        UserInfo userInfo = context.user;
        // The session check comes before the hospital check, so a logged-out user always gets
        // SessionExpiredException even if no hospital is selected.
        if (userInfo == null) {
            throw new SessionExpiredException("000", "请重新登录", null);
        }
        MedicalResult result = context.hospital;
        if (result == null) {
            throw new FrameworkException("请先选择医院");
        }

        request.addParam("skey", context.skey);
        request.addParam("SKEYTXCODE", context.skeyTxCode);
        request.addParam("loginFlag", context.loginFlag);
        request.addParam("userType", context.userType);
        request.addParam("UniEncodeStr", context.uniEncodeStr);

        request.addParam("BranchId", result.getToken());
        request.addParam("CERT_TYP", userInfo.getCertType());
        request.addParam("CERT_ID", userInfo.getCertId());
        request.addParam("CUST_NAME", userInfo.getCustName());
        request.addParam("START_TIME", context.startTime);
        request.addParam("END_TIME", context.endTime);
        // The register status filter is a fixed value and is not taken from the context.
        request.addParam("REGISTER_STATUS", "4");
        request.addParam("ACCT_NO", context.accountNo);
        request.addParam("HOSPITAL_CARD_NO", context.hospitalCardNo);
        request.addParam("HOSPITAL_NO", result.getUnitId());
        request.addParam("HOSPITAL_AREA_NO", result.getMessage());
        request.addParam("HOSPITAL_NAME", result.getHospitalName());
        request.addParam("PAGE", page);
        request.addParam("TOT_PAGE", "");
        request.addParam("MOBILE_NO", userInfo.getMobileNo());
        request.addParam("REMARK1", "");

        try {
            JSONObject response = sendRequest(request);
            Logger.debug(logTag, response.toString(4));
            List<MedicalRecord> items = new ArrayList<>();
            // These three values are read once from the top level of the reply and copied into
            // every record on the page.
            String creditType = response.optString("Crdt_TpCd");
            String creditNo = response.optString("TrdPCt_Crdt_No");
            String remark = response.optString("Rmrk");
            JSONArray array = response.getJSONArray("ARRAY_DETAIL");

            int length = array.length();
            for (int i = 0; i < length; i++) {
                JSONObject jsonObject = array.getJSONObject(i);
                MedicalRecord record = new MedicalRecord();
                record.setCreditType(creditType);
                record.setCreditNo(creditNo);
                record.setRemark(remark);

                record.setBookingId(jsonObject.optString("Rsrvtn_Rgst_ID"));
                record.setDeptPosition(jsonObject.optString("AdmnDept_Position"));
                record.setItemSn(jsonObject.optString("Rsrvtn_Itrm_Sn"));
                record.setCustomerName(jsonObject.optString("Cst_Nm"));
                record.setPayDate(jsonObject.optString("PyF_Dt"));
                record.setRegFee(jsonObject.optString("Rgst_Prc"));
                record.setHospitalName(jsonObject.optString("Hosp_Nm"));
                record.setChannelId(jsonObject.optString("Chnl_ID"));
                // Unlike the surrounding optString calls, getString throws when the card number is
                // missing, so one incomplete entry fails the whole page.
                record.setBankCardNo(jsonObject.getString("Bnk_Crd_CardNo"));
                record.setUpdateDate(jsonObject.optString("Udo_Dt"));
                record.setAccountNo(jsonObject.optString("Cst_AccNo"));
                record.setDoctorTitle(jsonObject.optString("Doctor_Pro"));
                record.setDeptName(jsonObject.optString("AdmnDept_NM"));
                record.setDoctorName(jsonObject.optString("Doctor_Nm"));
                record.setStatusCode(jsonObject.optString("Rsrvtn_StCd"));
                // getString again: a missing amount aborts the page with the invalid-response
                // message instead of storing an empty string.
                record.setAmount(jsonObject.getString("HdCg_Amt"));
                record.setRegInfo(jsonObject.optString("Rsrvtn_Rgst_Inf"));
                record.setBookingDate(jsonObject.optString("Rsrvtn_Dt"));
                record.setRemark1(jsonObject.optString("Rmrk1"));
                record.setRemark2(jsonObject.optString("Rmrk2"));
                // Rmrk2 is stored twice, so the record holds two separate fields with the same
                // starting value.
                record.setRemark2Copy(jsonObject.optString("Rmrk2"));
                record.setRemark3(jsonObject.optString("Rmrk3"));

                items.add(record);
            }

            PagedResult<MedicalRecord> paged = new PagedResult<>();
            paged.setItems(items);
            paged.setPage(page);
            // optInt gives 0 when TOTAL_PAGE is missing or not numeric, and also accepts a numeric
            // string, so "3" becomes 3.
            paged.setTotalPage(response.optInt("TOTAL_PAGE", 0));

            return paged;

        } catch (JSONException e) {
            Logger.error(logTag, "", e);
            throw new FrameworkException("服务响应非法！", e);
        }
    }

    /**
     * {@code JFA019}
     * @param header arguments in request header
     * @return list of hospital digests found
     * @throws FrameworkException if no hospital is found or the response is malformed
     */
    @Override
    public PagedResult<MedicalResult> queryRecords(RequestHeader header) throws FrameworkException {
        RequestBuilder request = new RequestBuilder("JFA019");
        request.addParam("Mnplt_TpCd", "02");
        request.addParam("Prov_AtnmsRgon_Cd", header.cityAbbreviation);
        // header.cityAbbreviation must be non-null here; when it equals cityId the district code
        // goes out empty, so the query covers the whole region.
        if (!header.cityAbbreviation.equals(header.cityId)) {
            request.addParam("Urbn_AtnmsDstc_Cd", header.cityId);
        } else {
            request.addParam("Urbn_AtnmsDstc_Cd", "");
        }
        request.addParam("ASPD_ECD", header.aspdCode);
        request.addParam("Req_Source", header.reqSource);
        request.addParam("EtrUnt_ID", header.unitId);
        request.addParam("SCSP_Bsn_TpCd", header.scspBizType);
        request.addParam("BRANCHID", header.code);
        request.addParam("REC_IN_PAGE", header.recInPage);
        request.addParam("PAGE_JUMP", header.pageJump);

        try {
            JSONObject response = sendRequest(request);
            Logger.debug(logTag, response.toString(4));
            // equals against the string "0" matches only when TOTAL_PAGE arrives as the JSON
            // string "0"; any other form passes on to the item filtering below, which throws the
            // same message when nothing survives.
            if ("0".equals(response.opt("TOTAL_PAGE"))) {
                throw new FrameworkException(BankMedicalConstants.CITY_NOT_OPENED_MESSAGE);
            }

            List<MedicalResult> items = new ArrayList<>();

            JSONArray array = response.getJSONArray("Prj_Grp");
            Logger.debug(logTag, "items=" + array);
            int length = array.length();

            for (int i = 0; i < length; i++) {
                JSONObject jsonObject = array.getJSONObject(i);
                MedicalResult order = new MedicalResult();
                // getString makes the unit id and unit name required; a missing one fails the
                // whole query with the invalid-response message.
                order.setUnitId(jsonObject.getString("EtrUnt_ID"));
                order.setUnitName(jsonObject.getString("EtrUnt_Nm"));
                order.setProjectId(jsonObject.optString("Entrst_Prj_ID"));
                order.setProjectName(jsonObject.optString("Entrst_Prj_Nm"));

                // The branch id sent in the request is kept on each result, apart from the
                // BranchId returned in the entry.
                order.setQueryBranchId(header.code);   // save original branch id
                order.setRegionCode(jsonObject.optString("Prov_AtnmsRgon_Cd"));
                order.setDistrictCode(jsonObject.optString("Urbn_AtnmsDstc_Cd"));
                order.setBranchId(jsonObject.optString("BranchId"));

                JSONArray prescriptions = jsonObject.optJSONArray("PdCnd_Grp");
                // Starts as true and only the D0007 branch can clear it, so an entry with no
                // PdCnd_Grp array stays eligible if a prescription value is present.
                boolean hasPrescription = true;
                if (prescriptions != null && prescriptions.length() > 0) {
                    hasPrescription = true;
                    for (int index = 0; index < prescriptions.length(); index++) {
                        // optJSONObject gives null for a non-object element, and such elements are
                        // skipped rather than failing the whole entry.
                        JSONObject object = prescriptions.optJSONObject(index);
                        if (object == null) {
                            continue;
                        }
                        String name = object.optString("PD_Cnd_ECD");
                        String value = object.optString("PD_Cnd_Val");

                        if ("D0003".equals(name)) {
                            try {
                                // Catching Exception covers both a NumberFormatException from a
                                // non-numeric value and an ArrayIndexOutOfBoundsException from a
                                // number past the table; either way the level label is set to an
                                // empty string.
                                order.setHospitalLevel(hospitalLevelNames[Integer.parseInt(value)]);
                            } catch (Exception e) {
                                order.setHospitalLevel("");
                            }
                            Logger.debug(logTag, "医院级别[" + order.getDetail() + "]");
                        } else if ("D0004".equals(name)) {
                            order.setDeptName(value);
                        } else if ("D0019".equals(name)) {
                            order.setNotice(value);
                        } else if ("D0007".equals(name)) {
                            // The D0007 value is kept only if it contains one of the two
                            // substrings; any other value marks the entry as not eligible,
                            // whatever other codes it carries.
                            if (value.contains("1580") || value.contains("1508")) {
                                order.setPrescription(value);
                            } else {
                                hasPrescription = false;
                            }
                        } else if ("D0018".equals(name)) {
                            order.setSchedule(value);
                        } else if ("D0020".equals(name)) {
                            order.setTimeLabel(value);
                        } else if ("D0015".equals(name)) {
                            // Only the exact value "1" sets available to true; any other value,
                            // including an empty one, sets it to false.
                            order.setAvailable("1".equals(value));
                        } else if ("D0017".equals(name)) {
                            // Unlike D0015, a value other than "1" leaves the flag untouched
                            // instead of clearing it.
                            if ("1".equals(value)) {
                                order.setFlagged(true);
                            }
                        }
                    }
                }

                // An entry is kept only when no D0007 value cleared the flag and getPrescription()
                // returns non-null.
                if (hasPrescription && order.getPrescription() != null) {
                    items.add(order);
                }
            }
            // An empty result after filtering is reported with the same city-not-opened message as
            // a zero page count, so callers cannot tell the two cases apart.
            if (items.size() == 0) {
                throw new FrameworkException(BankMedicalConstants.CITY_NOT_OPENED_MESSAGE);
            }
            PagedResult<MedicalResult> paged = new PagedResult<>();
            paged.setItems(items);
            // The page number is fixed at 1 here and is not taken from header.pageJump.
            paged.setPage(1);
            paged.setTotalPage(response.optInt("TOTAL_PAGE", 0));

            return paged;
        } catch (JSONException e) {
            Logger.error(logTag, "", e);
            throw new FrameworkException("服务响应非法！", e);
        }
    }


    @Override
    public void saveRecord(BookingContext context, MedicalRecord record) throws FrameworkException {
        RequestBuilder request = new RequestBuilder("JFA018");

        UserInfo userInfo = context.user;
        if (userInfo == null) {
            // Checked before any parameter is read, so a missing session never reaches record
            // getters.
            throw new SessionExpiredException("000", "请重新登录", null);
        }

        request.addParam("CERT_TYP", userInfo.getCertType());
        request.addParam("CERT_ID", userInfo.getCertId());
        request.addParam("CUST_NAME", userInfo.getCustName());
        request.addParam("HOSPITAL_CARD_NO", context.hospitalCardNo);
        // ACCT_NO and CHARGE_ACCT both carry the record's pay account number.
        request.addParam("ACCT_NO", record.getPayAccountNo());
        request.addParam("ORDER_CUST_NAME", record.getOrderCustName());
        request.addParam("ORDER_CERT_TYP", record.getOrderCertType());
        request.addParam("ORDER_CERT_ID", record.getOrderCertId());
        request.addParam("HOSPITAL_NO", record.getHospitalNo());
        request.addParam("SUBDEPT_CODE", record.getSubDeptCode());
        request.addParam("REGISTER_TYP", record.getRegisterType());
        request.addParam("DOC_NO", "");
        request.addParam("ORDER_TIME", record.getOrderTime());
        request.addParam("MOBILE_NO", userInfo.getMobileNo());
        request.addParam("PERSON_CHARGE", record.getIdNo());
        request.addParam("PERSON_FEE", record.getPersonFee());
        request.addParam("CHARGE_ACCT", record.getPayAccountNo());
        // The hospital area number is a fixed value here, unlike loadItemsPage and getDetail,
        // which take it from the selected hospital.
        request.addParam("HOSPITAL_AREA_NO", "420000000");
        request.addParam("REMARK1", record.getAmount());
        request.addParam("ORDER_SEQ", record.getOrderSeq());
        request.addParam("REG_SEQ", record.getRegSeq());

        try {
            JSONObject response = sendRequest(request);
            Logger.debug(logTag, response.toString(4));
            // The reply is logged but not parsed; a JSONException can still come from toString(4)
            // and is converted below.
            return;
        } catch (JSONException e) {
            Logger.error(logTag, "", e);
            throw new FrameworkException("服务响应非法！", e);
        }
    }

    /**
     * {@code JFA042}, the unsigning code of the bank server
     */
    @Override
    public void unsign(MedicalForm form, MedicalResult hospital) throws FrameworkException {
        // Same pattern as saveRecord: the reply is only logged, so any business-level failure has
        // to surface from sendRequest itself.
        RequestBuilder request = new RequestBuilder("JFA042");
        // The project id parameter carries the hospital's unit id.
        request.addParam("Entrst_Prj_ID", hospital.getUnitId());
        request.addParam("TrdPCt_AccNo", form.getAccount());
        request.addParam("TrdPCt_Crdt_No", form.getTradeCardNo());
        request.addParam("CERT_ID", form.getCreditNo());
        request.addParam("Mnplt_TpCd", "02");
        try {
            JSONObject response = sendRequest(request);
            Logger.debug(logTag, response.toString(4));
        } catch (JSONException e) {
            Logger.error(logTag, "", e);
            throw new FrameworkException("服务响应非法！", e);
        }
    }

    /**
     * {@code JFA043} (a code of the bank's own stand-in): the fees due on a medical card and its
     * balance
     */
    @Override
    public BankMedicalData queryCard(MedicalSession session) throws FrameworkException {
        RequestBuilder request = new RequestBuilder("JFA043");
        request.addParam("Entrst_Prj_ID", session.getBranch().getUnitId());
        request.addParam("TrdPCt_Crdt_No", session.getRequestId());
        // session.getBranch() and session.getChannel() must be non-null, or a NullPointerException
        // escapes before the request is sent.
        request.addParam("TrdPCt_AccNo", session.getChannel().getContext());
        try {
            JSONObject response = sendRequest(request);
            Logger.debug(logTag, response.toString(4));
            BankMedicalData data = new BankMedicalData();
            // Every field uses optString, so a missing key becomes an empty string; the only
            // JSONException left comes from sendRequest or toString(4).
            data.Cst_Nm = response.optString("Cst_Nm");
            data.TAmt = response.optString("TAmt");
            data.AcBa = response.optString("AcBa");
            data.Cst_AccNo = response.optString("Cst_AccNo");
            data.TrdPCt_Crdt_TpCd = response.optString("TrdPCt_Crdt_TpCd");
            data.TrdPCt_Crdt_No = response.optString("TrdPCt_Crdt_No");
            data.Dptm_Nm = response.optString("Dptm_Nm");
            return data;
        } catch (JSONException e) {
            Logger.error(logTag, "", e);
            throw new FrameworkException("服务响应非法！", e);
        }
    }

    @Override
    public List<MedicalForm> listReceipts(ResponseBody session) throws FrameworkException {
        RequestBuilder request = new RequestBuilder("JFA014");
        request.addParam("skey", session.getSkey());
        request.addParam("SKEYTXCODE", session.getSkeyTxCode());
        // session.getResultCode() is read twice and must be non-null; it supplies both the branch
        // token and the project id.
        request.addParam("BranchId", session.getResultCode().getToken());
        request.addParam("loginFlag", session.getLoginFlag());
        request.addParam("userType", session.getUserType());

        request.addParam("CERT_TYP", session.getCertType());
        request.addParam("CERT_ID", session.getCertId());
        request.addParam("CUST_NAME", session.getCustName());

        request.addParam("ACCT_NO", session.getHospitalCode());
        request.addParam("Entrst_Prj_ID", session.getResultCode().getUnitId());
        request.addParam("Mnplt_TpCd", session.getMnpltType());
        request.addParam("Cst_Nm", session.getCustomerName());
        request.addParam("TrdPCt_ID_Fst_ID", session.getTrdPctFirstId());
        request.addParam("TrdPCt_ID_Snd_ID", "");
        request.addParam("SRP_AR_StCd", session.getSrpArStatus());
        request.addParam("CCBIns_ID", session.getResultMessage());

        request.addParam("Rmrk1", "");
        request.addParam("Rmrk2", "");
        request.addParam("Rmrk3", "");
        request.addParam("Rmrk4", "");
        // The service code is fixed for this call, not taken from the session.
        request.addParam("ASPD_ECD", "10202182");
        request.addParam("UniEncodeStr", session.getEncodeStr());

        try {
            JSONObject response = sendRequest(request);
            Logger.debug(logTag, response.toString(4));
            List<MedicalForm> forms = new ArrayList<>();

            JSONArray array = response.getJSONArray("ARRAY_DETAIL");
            int length = array.length();
            for (int i = 0; i < length; i++) {
                JSONObject jsonObject = array.getJSONObject(i);
                MedicalForm item = new MedicalForm();
                item.setRegionCode(jsonObject.optString("Prov_AtnmsRgon_Cd"));
                item.setUnitName(jsonObject.optString("EtrUnt_Nm"));
                item.setUnitId(jsonObject.optString("EtrUnt_ID"));
                item.setProjectId(jsonObject.optString("Entrst_Prj_ID"));
                item.setProjectName(jsonObject.optString("Entrst_Prj_Nm"));
                item.setAccountNo(jsonObject.optString("TrdPCt_AccNo"));
                item.setAccountName(jsonObject.optString("Acc_AccNm"));
                item.setFirstId(jsonObject.optString("TrdPCt_ID_Fst_ID"));
                item.setChannelId(jsonObject.optString("Chnl_ID"));
                item.setChannelDesc(jsonObject.optString("Chnl_ID_Desc"));
                item.setCustName(jsonObject.optString("Cst_Nm"));
                item.setCreditType(jsonObject.optString("Crdt_TpCd"));
                item.setCreditNo(jsonObject.optString("Crdt_No"));
                item.setBirthDate(jsonObject.optString("Brth_Dt"));
                item.setPhone(jsonObject.optString("TelCtcMod_No"));
                // Any Gnd_Cd other than the MAN code, including a missing one read as an empty
                // string, becomes WOMAN.
                item.setGender(jsonObject.optString("Gnd_Cd").equals(Gender.MAN.getCode()) ?
                        Gender.MAN : Gender.WOMAN);
                // In the same way, any Rmrk6 other than the YES code becomes NO.
                item.setFlag(jsonObject.optString("Rmrk6").equals(YesNo.YES.getCode()) ?
                        YesNo.YES : YesNo.NO);
                item.setRemark(jsonObject.optString("Rmrk5"));
                item.setValidDate(jsonObject.optString("Vld_CODt"));
                item.setSerialNo(jsonObject.optString("TrdPtSRRCstAR_SN"));
                item.setSignInd(jsonObject.optString("TrdPCt_Sign_Ind"));
                item.setTradeCreditNo(jsonObject.optString("TrdPCt_Crdt_No"));
                item.setTradeCreditType(jsonObject.optString("TrdPCt_Crdt_TpCd"));
                item.setInsId(jsonObject.optString("CCBIns_ID"));
                item.setStatusCode(jsonObject.optString("SRP_AR_StCd"));
                // Built in the same description-then-code order as the JFA033 entries in
                // listMedicalItems, so the form's ethnicity can be matched against that list.
                item.setEthnicity(new ClaimHeader(jsonObject.optString("Ethnct_Cd_Desc"), jsonObject.optString("Ethnct_Cd")));

                forms.add(item);
            }

            return forms;
        } catch (JSONException e) {
            Logger.error(logTag, "", e);
            throw new FrameworkException("服务响应非法！", e);
        }
    }


    @Override
    public ClaimGroup submitForm(PatientInfo form) throws FrameworkException {
        RequestBuilder request = new RequestBuilder("JFA015");

        request.addParam("BranchId", form.getDepartment());
        request.addParam("userType", form.getDoctorName());
        request.addParam("UniEncodeStr", form.getWardNo());

        request.addParam("CERT_TYP", form.getPatientName());
        request.addParam("CERT_ID", form.getGender());
        request.addParam("ACCT_NO", form.getBirthDate());
        request.addParam("Rgon_ECD", form.getAddress());
        request.addParam("HOSPITAL_NO", form.getIdNumber());
        request.addParam("SIGN_TYP", form.getPhone());
        request.addParam("Entrst_Prj_ID", form.getInsuranceNo());
        request.addParam("TrdPCt_ID_Fst_ID", form.getInsuranceType());

        try {
            JSONObject response = sendRequest(request);
            Logger.debug(logTag, response.toString(4));

            ClaimGroup group = new ClaimGroup();
            // getString makes all three group fields required; any missing one leads to the
            // system-error message below.
            group.setDescription(response.getString("Cst_Nm"));
            group.setCode(response.getString("ExDy"));
            group.setName(response.getString("Pcp_SocIns_Ind"));

            List<ClaimItem> items = new ArrayList<>();
            JSONArray array = response.getJSONArray("ARRAY_DETAIL");
            int length = array.length();
            for (int i = 0; i < length; i++) {
                JSONObject jsonObject = array.getJSONObject(i);
                ClaimItem item = new ClaimItem();
                // Both item fields are required by getString, so one incomplete entry fails the
                // whole submission.
                item.setCode(jsonObject.getString("Rgon_CD"));
                item.setAmount(jsonObject.getString("Rmrk"));
                items.add(item);
            }
            group.setItems(items);
            return group;
        } catch (FrameworkException e) {
            Logger.error(logTag, "", e);
            throw e;
        } catch (JSONException e) {
            Logger.error(logTag, "", e);
            throw new FrameworkException("系统错误，请联系客服！", e);
        }
    }

    @Override
    public MedicalForm getDetail(MedicalSession session) throws FrameworkException {
        RequestBuilder request = new RequestBuilder("JFA016");
        // session.getBranch(), getAccount(), getClaimRecord(), getChannel() and getSummaryOrder()
        // are all used without null checks and must be present.
        request.addParam("BranchId", session.getBranch().getToken());
        request.addParam("userType", session.getOperator());
        request.addParam("UniEncodeStr", session.getTime());
        request.addParam("loginFlag", session.getStatus());
        request.addParam("skey", session.getRemark());
        request.addParam("SKEYTXCODE", session.getReason());
        request.addParam("Mnplt_TpCd", session.getTerminalId());

        request.addParam("CERT_TYP", session.getAccount().getCertType());
        request.addParam("CERT_ID", session.getAccount().getCertId());
        request.addParam("HOSPITAL_CARD_NO", session.getClaimRecord().getHospitalCardNo());
        request.addParam("ACCT_NO", session.getChannel().getContext());
        request.addParam("CUST_NAME", session.getAccount().getCustName());
        request.addParam("HOSPITAL_AREA_NO", session.getBranch().getMessage());
        request.addParam("HOSPITAL_NO", session.getBranch().getUnitId());
        request.addParam("HOSPITAL_NAME", session.getBranch().getHospitalName());

        request.addParam("Entrst_Prj_ID", session.getBranch().getUnitId());
        request.addParam("Entrst_Prj_Nm", session.getBranch().getProjectName());
        request.addParam("MOBILE_NO", session.getAccount().getMobileNo());
        request.addParam("END_DATE", session.getClaimRecord().getEndDate());
        request.addParam("COM_CUST_NAME", "");
        request.addParam("COM_CERT_TYP", "");
        request.addParam("COM_CERT_ID", "");

        request.addParam("SIGN_TYP", session.getSummaryOrder().getCode());
        request.addParam("SIGN_NO", session.getRequestId());
        // Optional parts of the claim record are sent as empty strings when absent, so every
        // parameter key is always present in the request.
        if (session.getClaimRecord().getGenderInfo() != null) {
            request.addParam("SEX", session.getClaimRecord().getGenderInfo().getCode());
        } else {
            request.addParam("SEX", "");
        }

        request.addParam("BIRTHDAY", session.getClaimRecord().getBirthDate());
        if (session.getClaimRecord().getNation() == null) {
            request.addParam("NATION", "");
        } else {
            request.addParam("NATION", session.getClaimRecord().getNation().getCode());
        }
        request.addParam("REMARK1", "");
        request.addParam("REMARK2", "");
        request.addParam("REMARK3", "");

        if (session.getClaimRecord().getInsArea() != null) {
            // Uses toString() of the area object; getArea() must be non-null once getInsArea() is.
            request.addParam("INS_AREA_NO", session.getClaimRecord().getInsArea().getArea().toString());
        } else {
            request.addParam("INS_AREA_NO", "");
        }

        if (session.getClaimRecord().getSocialSecurity() == null) {
            request.addParam("SOCIAL_SECU", "");
        } else {
            request.addParam("SOCIAL_SECU", session.getClaimRecord().getSocialSecurity().getCode());
        }

        request.addParam("RES_REMARK1", "");
        request.addParam("RES_REMARK2", "");

        try {
            JSONObject response = sendRequest(request);
            Logger.debug(logTag, response.toString(4));

            MedicalForm form = new MedicalForm();
            // optString gives an empty string when the reply has no such id, so callers get a form
            // even when the reply carries no id.
            form.setFirstId(response.optString("TrdPCt_ID_Fst_ID"));

            return form;
        } catch (JSONException e) {
            Logger.error(logTag, "", e);
            throw new FrameworkException("服务响应非法！", e);
        }
    }

    @Override
    public PagedResult<DoctorInfo> loadPage(MedicalOrder order, int page) throws FrameworkException {
        RequestBuilder request = new RequestBuilder("JFA012");
        request.addParam("REC_IN_PAGE", 10);
        // order.getPrescription() supplies all the hospital fields and must be non-null.
        request.addParam("BranchId", order.getPrescription().getToken());
        request.addParam("PAGE_JUMP", page);
        request.addParam("Prov_AtnmsRgon_Cd", order.getPrescription().getRegionCode());
        request.addParam("Hosp_Nm", order.getPrescription().getHospitalName());
        request.addParam("EtrUnt_ID", order.getPrescription().getUnitId());
        request.addParam("Rgst_TpCd", order.getNote());
        request.addParam("Lvl2_AdmnDept_ID", order.getDetail().getValue2());

        try {
            JSONObject response = sendRequest(request);
            Logger.debug(logTag, response.toString());
            List<DoctorInfo> items = new ArrayList<>();

            JSONArray array = response.getJSONArray("DOCINFO");
            int length = array.length();
            for (int i = 0; i < length; i++) {
                JSONObject jsonObject = array.getJSONObject(i);
                DoctorInfo item = new DoctorInfo();
                item.setDocNo(jsonObject.optString("DOC_NO"));
                item.setName(jsonObject.optString("DOC_NAME"));
                item.setSkill(jsonObject.optString("DOC_SKILL"));
                item.setTitle(jsonObject.optString("DOC_TITLE"));
                item.setFee(jsonObject.optString("Rgst_Prc"));

                item.setImageUrl(jsonObject.optString("DOC_IMGURL"));
                item.setMessage(jsonObject.optString("Doctor_Msg"));
                items.add(item);
            }
            PagedResult<DoctorInfo> paged = new PagedResult<>();
            paged.setItems(items);
            paged.setPage(page);
            // optInt falls back to 0 when TOTAL_PAGE is missing, which a caller paging forward
            // should treat as no more pages.
            paged.setTotalPage(response.optInt("TOTAL_PAGE", 0));

            return paged;
        } catch (JSONException e) {
            Logger.error(logTag, "", e);
            throw new FrameworkException("服务响应非法！", e);
        }
    }


    @Override
    public List<BookingSlot> listCards(MedicalOrder order) throws FrameworkException {
        RequestBuilder request = new RequestBuilder("JFA013");
        request.addParam("HOSPITAL_NO", order.getPrescription().getUnitId());
        request.addParam("BranchId", order.getPrescription().getToken());
        request.addParam("HOSPITAL_NAME", order.getPrescription().getHospitalName());
        // The level-one department parameters are sent only when the chosen node has a parent;
        // with no parent the request simply omits those two keys.
        if (order.getDetail().getParent() != null) {
        request.addParam("Lvl1_AdmnDept_ID", order.getDetail().getParent().getValue2());
        request.addParam("Lvl1_Wbt_Dept_Nm", order.getDetail().getParent().getCode());
        }
        request.addParam("SUBDEPT_CODE", order.getDetail().getValue2());
        request.addParam("SUBDEPT_NAME", order.getDetail().getCode());
        request.addParam("REGISTER_TYP", order.getNote());
        // order.patient supplies the doctor name and number here and is also attached to every
        // returned slot.
        request.addParam("DOC_NAME", order.patient.getName());
        request.addParam("DOC_NO", order.patient.getCode());
        request.addParam("START_TIME", order.getOrderNo());
        request.addParam("END_TIME", order.getStatus());
        request.addParam("REMARK1", "");
        request.addParam("PAGE_JUMP", 1);
        request.addParam("REC_IN_PAGE", 1000);
        request.addParam("Prov_AtnmsRgon_Cd", order.getPrescription().getRegionCode());

        try {
            JSONObject response = sendRequest(request);
            Logger.debug(logTag, response.toString());
            List<BookingSlot> slots = new ArrayList<>();

            JSONArray array = response.getJSONArray("ARRAY_DETAIL");
            int length = array.length();
            for (int i = 0; i < length; i++) {
                JSONObject jsonObject = array.getJSONObject(i);
                BookingSlot slot = new BookingSlot();
                slot.setType(jsonObject.optString("Rsrvtn_TpCd"));
                slot.setDate(jsonObject.optString("Rsrvtn_Itrm_Dt"));
                slot.setOrderId(jsonObject.optString("Doctor_Order_ID"));
                // Rmrk1 is read with getString, so a slot entry without it fails the whole list
                // with the invalid-response message.
                slot.setRemark(jsonObject.getString("Rmrk1"));
                slot.setWeekDay(jsonObject.optString("WEEK_DAY"));
                slot.setTimeFlag(jsonObject.optString("Rsrvtn_Tm_Flag"));
                // All slots share the same order.patient reference rather than each getting its
                // own copy.
                slot.setDoctor(order.patient);
                slots.add(slot);
            }
            return slots;
        } catch (JSONException e) {
            Logger.error(logTag, "", e);
            throw new FrameworkException("服务响应非法！", e);
        }
    }


    /**
     * {@code JFA033}
     *
     * @return list of ethnicity entries
     */
    @Override
    public List<ClaimHeader> listMedicalItems(OrderMarker marker) throws FrameworkException {
        // The request carries no parameters; the marker argument is not read.
        RequestBuilder request = new RequestBuilder("JFA033");

        try {
            JSONObject response = sendRequest(request);
            Logger.debug(logTag, response.toString(4));
            JSONArray array = response.getJSONArray("ARRAY_DETAIL");
            List<ClaimHeader> items = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = array.getJSONObject(i);
                // Each entry's description comes first and its code second, the same order
                // listReceipts uses for a form's ethnicity.
                ClaimHeader item = new ClaimHeader(jsonObject.optString("Ethnct_Cd_Desc"), jsonObject.optString("Ethnct_Cd"));
                items.add(item);
            }

            return items;
        } catch (JSONException e) {
            Logger.error(logTag, "", e);
            // JSON failures here use the system-error message rather than the invalid-response one
            // used by most other calls.
            throw new FrameworkException("系统错误，请联系客服！", e);
        }
    }

    /**
     * {@code JFA040}
     *
     * @return request response details
     */
    @Override
    public MedicalDetail queryRecord(QueryRequest queryRequest) throws FrameworkException {
        RequestBuilder request = new RequestBuilder("JFA040");
        // Sends the JFA040 request to send a verification SMS, using the account number, the phone
        // suffix and the confirmation fields from the query.
        request.addParam("accNo", queryRequest.accountNo);
        request.addParam("lastFour", queryRequest.phoneSuffix);
        request.addParam("PT_CONFIRM_PWD", queryRequest.captchaCode);
        request.addParam("IS_CHECK_CON_PWD", queryRequest.channel);
        request.addParam("isSendMsg", queryRequest.confirmFlag);
        request.addParam("SMSTXCODE", queryRequest.productCode);

        try {
            JSONObject response = sendRequest(request);
            Logger.debug(logTag, response.toString(4));
            String flag = response.optString("flag");
            // Only the exact flag "1" is treated as failure; a missing flag reads as an empty
            // string and goes through as success.
            if ("1".equals(flag)) {
                throw new FrameworkException("短信发送失败");
            }

            MedicalDetail info = new MedicalDetail();
            info.setFlag(flag);
            info.setCertId(response.optString("CERT_ID"));
            info.setCertType(response.optString("CERT_TYP"));
            info.setCustName(response.optString("CUST_NAME"));
            info.setFlowId(response.optString("flowid"));
            info.setMobile(response.optString("MOBILE"));
            info.setUniEncodeStr(response.optString("UniEncodeStr"));
            // The detail is stored in the navigator singleton before it is returned, so it stays
            // available after this call; on the failure path above nothing is stored.
            BankMedicalNavigator.getInstance().setBookingInfo(info);
            return info;
        } catch (JSONException e) {
            Logger.error(logTag, "", e);
            throw new FrameworkException("系统错误，请联系客服！", e);
        }
    }

    /**
     * {@code JFA041}
     *
     * @return request response details
     */
    @Override
    public String requestToken(BankReply reply) throws FrameworkException {
        // Sends the JFA041 SMS check; reply.token goes out as the flowid, which queryRecord reads
        // from its own reply.
        RequestBuilder request = new RequestBuilder("JFA041");
        request.addParam("accNo", reply.accountNo);
        request.addParam("flowid", reply.token);
        request.addParam("lastFour", reply.phoneSuffix);
        request.addParam("smscode", reply.smsCode);
        request.addParam("SKEYTXCODE", reply.productCode);

        try {
            JSONObject response = sendRequest(request);
            // the session key is left out of the log
            JSONObject logged = new JSONObject(response.toString());
            logged.remove("skey");
            Logger.debug(logTag, logged.toString(4));
            // skey is read before the flag check, but it is stored and returned only when the flag
            // is not "1".
            String skey = response.optString("skey");
            String flag = response.optString("flag");
            if ("1".equals(flag)) {
                throw new FrameworkException("短信验证失败");
            }
            // The session key is stored through setCityCode on the navigator singleton; callers
            // also get it as the return value.
            BankMedicalNavigator.getInstance().setCityCode(skey);
            return skey;
        } catch (JSONException e) {
            Logger.error(logTag, "", e);
            throw new FrameworkException("系统错误，请联系客服！", e);
        }
    }

    /**
     * {@code JFA005}
     *
     * @return image loaded from the returned url
     */
    public Drawable getCaptchaImage() throws FrameworkException {
        RequestBuilder request = new RequestBuilder("JFA005");
        try {
            JSONObject response = sendRequest(request);
            Logger.debug(logTag, response.toString(4));

            // optString gives an empty string when the reply has no url, and new URL then throws,
            // so the image is null rather than an error.
            String urlString = response.optString("url");
            return loadDrawable(urlString);
        } catch (JSONException e) {
            Logger.error(logTag, "", e);
            throw new FrameworkException("系统错误，请联系客服！", e);
        }
    }

    /**
     * Returns null on any failure: a bad URL, an I/O error, or data that Drawable.createFromStream
     * cannot decode, which also yields null.
     */
    private Drawable loadDrawable(String urlString) {
        Drawable drawable = null;
        try {
            URL url = new URL(urlString);
            // openStream blocks until the connection opens, so this runs on whatever thread called
            // getCaptchaImage.
            InputStream inputStream = url.openStream();
            try {
                drawable=Drawable.createFromStream(inputStream, null);
            } finally {
                // The stream is closed whether or not decoding throws.
                inputStream.close();
            }
        } catch (Exception e) {
            // Failures are only logged at debug level and never reach the caller, who sees just
            // the null result.
            CcbLog.debug("image error " + e.toString());
        }
        return drawable;
    }
}
