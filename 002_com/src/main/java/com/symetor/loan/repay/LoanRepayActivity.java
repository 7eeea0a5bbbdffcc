/*
 * Shows the signed-in user's repayable quick loans for one branch and opens a detail screen for
 * the loan the user picks. onStartConn sends an NP0009 branch-list request; its callback stores
 * the node list through LoanDisplayHelper and calls requestLoans, which queues an SJD971 loan
 * query behind AnnuitySmsHelper's pending transfer. loanListCallback filters the returned loans
 * into list rows and fills reLoanList in the same order, so a tapped row position finds its loan.
 * Choosing another branch arrives through onResult, which clears the list and queries again with
 * that branch's name.
 */
package com.symetor.loan.repay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CcbBaseHandler;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.biz.drawer.CategoryActivity;
import com.symetor.biz.transfer.ParceableMap;
import com.symetor.common.R;
import com.symetor.common.log.Logger;
import com.symetor.common.ui.region.City;
import com.symetor.common.ui.region.Province;
import com.symetor.loan.mylimit.LoanDisplayHelper;
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;
import com.solvodor.framework.view.BranchListActivity;
import com.symetor.annuity.request.AnnuitySmsHelper;
import com.symetor.annuity.request.AnnuityUrls;
import com.symetor.annuity.login.AnnuityLoginListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoanRepayActivity extends CcbBaseAct{
    /**
     * Set in onCreate before initViews, which looks up views through it; cleared in onDestroy.
     */
    private static LoanRepayActivity instance = null;

    private TextView loanAccountText, repayAmountText, dueDateText;

    /**
     * Every loan from the last successful SJD971 reply, before filtering.
     */
    private List<JSONObject> loanList = new ArrayList<JSONObject>();

    /**
     * Only the loans shown as rows, in row order; onItemClick indexes it by list position.
     */
    private List<JSONObject> reLoanList = new ArrayList<JSONObject>();

    /**
     * Sent as "flag" with the NP0009 branch-list request; nothing here changes it from "0".
     */
    private String pageFlag = "0";

    private ListView listView;

    private Button branchButton;

    /**
     * Shared across screens: requestLoans writes "branchCode" and a row tap adds "LOANINFO" before
     * the map is sent to LoanRepayInfoActivity.
     */
    private ParceableMap parammap = new ParceableMap();

    /**
     * Branch the user chose, taken from onResult; while null, loans are queried for the user's own
     * branch code.
     */
    private Province rebackRegion;

    private City city;

    private RelativeLayout noLimitdeLayout;

    private TextView noLimitdeTxt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this screen with the application under the repay-info title.
        CcbApplication.jsonResults().addActivity(RequestHelper.getString2(R.string.ebs_repay_info_title), LoanRepayActivity.this);
        setContentView(R.layout.loan_repay_list);
        // Must come before initViews, which calls findViewById on instance.
        instance = this;
        initTitle();
        initViews();
        // When hosted inside a CategoryActivity whose logBackStack() returns true, broadcasts
        // "open_slider_menu" so a receiver can open the side menu.
        if (null != parent && parent instanceof CategoryActivity) {
            CategoryActivity car = (CategoryActivity) parent;
            if (car.logBackStack()) {
                Intent intent = new Intent("open_slider_menu");
                mContext.sendBroadcast(intent);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the static only if it still points here, so a newer instance is left in place.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    public void onStartConn() {
        // Starts the request chain: branch list first, then the loan query from its callback.
        queryBranchList();
    }

    /**
     * Builds the SJD971 query inside doTransfer and hands the listener to
     * AnnuitySmsHelper.setPendingTransfer, so the request runs only when that helper calls
     * doTransfer. The flag becomes PageFlag; every call here passes "0".
     */
    private void requestLoans(final String flag) {
        final AnnuityLoginListener annuityLoginListener = new AnnuityLoginListener(LoanRepayActivity.this) {
            @Override
            protected void doTransfer() {
                // Walks the cached node list and sends one request per matching node. Callers must
                // make sure getDetailArray() is non-null first.
                for (int i = 0; i < LoanDisplayHelper.getDetailArray().length(); i++) {
                    try {
                        JSONObject object = LoanDisplayHelper.getDetailArray().getJSONObject(i);
                        // A chosen branch is matched by nodeName; with no choice, the node whose
                        // nodeCode equals the user's branch code is used and its name is put on
                        // the branch button.
                        if (rebackRegion != null) {
                            if (object.getString("nodeName").equals(rebackRegion.getName())) {
                                HashMap<String, String> paramMap = new HashMap<String, String>();
                                paramMap.put("TXCODE", "SJD971");
                                paramMap.put("Cust_Name", CcbApplication.jsonResults().getUserValue("USERNAME"));
                                paramMap.put("Cust_Userid", CcbApplication.jsonResults().getLoginUserId());
                                paramMap.put("IdNumber",CcbApplication.jsonResults().getUserValue("CARD_ID"));
                                // Stores the node code in parammap and reads it back as BRANCHID,
                                // so BRANCHID and BranchCode carry the same value.
                                parammap.putValue("branchCode", object.getString("nodeCode"));
                                paramMap.put("BranchCode", object.getString("nodeCode"));
                                paramMap.put("PageFlag", flag);
                                paramMap.put("IdType", "Y");
                                paramMap.put("SearchFlag", "YYYYYY");
                                paramMap.put("BRANCHID", parammap.getValue("branchCode"));
                                AnnuitySmsHelper.sendAsyncRequest(LoanRepayActivity.this, loanListCallback, paramMap, true, AnnuityUrls.url);
                            }
                        } else if (object.getString("nodeCode").equals(CcbApplication.jsonResults().getBranchCode())) {
                            setBranchName(object.getString("nodeName"));
                            HashMap<String, String> paramMap = new HashMap<String, String>();
                            paramMap.put("TXCODE", "SJD971");
                            paramMap.put("Cust_Name", CcbApplication.jsonResults().getUserValue("USERNAME"));
                            paramMap.put("Cust_Userid", CcbApplication.jsonResults().getLoginUserId());
                            paramMap.put("IdNumber",CcbApplication.jsonResults().getUserValue("CARD_ID"));
                            parammap.putValue("branchCode", object.getString("nodeCode"));
                            paramMap.put("BranchCode", object.getString("nodeCode"));
                            paramMap.put("PageFlag", flag);
                            paramMap.put("IdType", "Y");
                            paramMap.put("SearchFlag", "YYYYYY");
                            paramMap.put("BRANCHID", parammap.getValue("branchCode"));
                            AnnuitySmsHelper.sendAsyncRequest(LoanRepayActivity.this, loanListCallback, paramMap, true, AnnuityUrls.url);
                        }
                    } catch (JSONException e) {
                        // A bad node entry is only logged; the loop moves on to the next node.
                        e.printStackTrace();
                    }
                }
            }
        };
        AnnuitySmsHelper.setPendingTransfer(annuityLoginListener);
    }

    /**
     * Handles the SJD971 reply, either showing the empty-state panel with a hint or filling the
     * list with loans that still need repaying.
     */
    private EbsBaseHandler loanListCallback = new CcbBaseHandler() {
        /**
         * 合法code错误的处理
         */
        @Override
        protected void handleRightJson(JSONObject responseObj) throws JSONException {
            boolean status = false;
            if (responseObj != null) {
                status = responseObj.getBoolean("SUCCESS");
                if (!status) {
                    String replyCode = "";
                    if (responseObj.has("ERRORCODE")) {
                        replyCode = responseObj.getString("ERRORCODE");
                    }
                    // These two error codes mean no loan was found, so the hint to pick another
                    // branch is shown instead of the generic error handling.
                    if ("0380ZXXA2095".equals(replyCode) || "0380ZXXA9236".equals(replyCode)) {
                        noLimitdeLayout.setVisibility(View.VISIBLE);
                        noLimitdeTxt.setText("未能查到您的快贷信息,\n点击顶部换个分行试试？");
                        listView.setVisibility(View.GONE);
                    }else {
                        handleDefaultErr(responseObj);
                    }
                    // Binds an empty list so rows from an earlier branch disappear.
                    List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
                    showLoanList(data);
                } else {
                    noLimitdeLayout.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    JSONArray loans = responseObj.getJSONArray("LOANINFO");
                    loanList.clear();
                    for (int i = 0; i < loans.length(); i++) {
                        loanList.add(loans.getJSONObject(i));
                    }
                    reLoanList.clear();
                    List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
                    for (int i = 0; i < loanList.size(); i++) {
                        JSONObject object = loanList.get(i);
                        // The loan type must be in the product map, then either Repmt_Ty is "M",
                        // or it is "S" with Clear_Amt not "0.00". Examples: "M" with "0.00" gives
                        // true, "S" with "0.00" gives false, "S" with "1200.00" gives true.
                        boolean isRepay = LoanDisplayHelper.getProductMap().containsKey(object.getString("Loan_Type")) && (!object.getString("Clear_Amt").equals("0.00") && object.getString("Repmt_Ty").
                                equals("S") || object.getString("Repmt_Ty").equals("M"));
                        if (isRepay && LoanDisplayHelper.getProductMap().containsKey(object.getString("Loan_Type"))) {
                            Map<String, Object> map = new HashMap<String, Object>();
                            map.put("loan_type", LoanDisplayHelper.getProductMap().get(object.getString("Loan_Type")));
                            map.put("loan_account", LoanDisplayHelper.maskAccount(object.getString("Loan_Acc")));
                            // For "S" the row shows the clear amount; for "M" it shows
                            // Cur_Repay_TotalInst.
                            if (object.getString("Repmt_Ty").equals("S")) {
                                map.put("repay_method", getResources().getString(R.string.ccb_repay_all));
                                map.put("repay_amount", AppHelper.formatMoney(object.getString("Clear_Amt")));
                            } else if (object.getString("Repmt_Ty").equals("M")) {
                                map.put("repay_method", getResources().getString(R.string.ccb_repay_part));
                                map.put("repay_amount", AppHelper.formatMoney(object.getString("Cur_Repay_TotalInst")));
                            }
                            // A Loan_Date that already contains "/" is shown as it is; any other
                            // value goes through LoanDisplayHelper.formatDate.
                            if (object.getString("Loan_Date").contains("/")) {
                                map.put("validDateOpen", object.getString("Loan_Date"));
                            } else {
                                map.put("validDateOpen", LoanDisplayHelper.formatDate(object.getString("Loan_Date")));
                            }
                            map.put("validData", LoanDisplayHelper.formatDate(object.getString("Due_Date")));
                            data.add(map);
                            // Added together with the row, so reLoanList.get(position) matches the
                            // tapped row.
                            reLoanList.add(object);
                        }
                    }
                    if (data.size() != 0) {
                        showLoanList(data);
                    } else {
                        // A successful reply with nothing to repay is reported to doAfter200 as a
                        // failure and shows the empty-state hint.
                        status = false;
                        noLimitdeLayout.setVisibility(View.VISIBLE);
                        noLimitdeTxt.setText("未能查到需要您还款的快贷,\n点击顶部换个分行试试？");
                        listView.setVisibility(View.GONE);
                    }
                }
                doAfter200(status);
            }
        }
    };

    /**
     * Reads response[0]; status "01" with a non-empty result starts the loan query. Any other
     * status shows the result as an error, and any exception reports failure and is logged.
     */
    private EbsBaseHandler branchListCallback = new EbsBaseHandler() {
        @Override
        protected void handleRightJson(final JSONObject responseObj) throws JSONException {
            try {
                if (responseObj != null) {
                    JSONArray response = responseObj.getJSONArray("response");
                    JSONObject bodyObj = response.getJSONObject(0);
                    JSONObject result = bodyObj.getJSONObject("result");
                    if ("01".equals(bodyObj.getString("status"))) {
                        if(result.length() == 0) {
                            RequestHelper.showMessageDialog("", "无分行列表信息");
                        }else {
                            // Replaces nothing: the node list is stored only when none is cached
                            // yet.
                            if (LoanDisplayHelper.getDetailArray() == null) {
                                LoanDisplayHelper.setDetailArray(result.getJSONArray("nodeList"));
                            }
                            requestLoans("0");
                            doAfter200(true);
                        }
                    } else {
                        doAfter200(false);
                        RequestHelper.showErrorDialog(result);
                    }
                }
            } catch (Exception e) {
                doAfter200(false);
                Logger.error(e.toString());
            }
        }
    };

    /**
     * Sends the NP0009 branch-list request, which branchListCallback handles.
     */
    private void queryBranchList() {
        final HashMap<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("txCode", "NP0009");
        paramsMap.put("flag", pageFlag);
        RequestHelper.sendRequest(this, branchListCallback, paramsMap);
    }

    private void initTitle() {
        super.useDefaultTitle(RequestHelper.getString2(R.string.ebs_repay_info_title), false, true);
    }

    private void initViews() {
        loanAccountText = (TextView) instance.findViewById(R.id.ccb_loan_number);

        repayAmountText = (TextView) instance.findViewById(R.id.ccb_loan_repay_id);

        dueDateText = (TextView) instance.findViewById(R.id.due_date_text);

        branchButton = (Button) instance.findViewById(R.id.ccb_branch);
        branchButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openBranchList();
            }
        });

        noLimitdeLayout = (RelativeLayout) findViewById(R.id.ll_nomsg);
        noLimitdeTxt = (TextView) findViewById(R.id.nopsndetailstext);
        // Sets the no-loan hint ahead of time; the panel's visibility is switched later by the
        // callbacks and onResult.
        noLimitdeTxt.setText("未能查到您的快贷信息,\n点击顶部换个分行试试？");

        listView = (ListView) findViewById(R.id.ccb_ci_list);

    }

    private void setBranchName(String name){
        branchButton.setText(name);
    }

    /**
     * Passes the current city and province names, when present, to BranchListActivity so it can
     * show the current choice.
     */
    private void openBranchList() {
        Intent intent = new Intent(LoanRepayActivity.this, BranchListActivity.class);
        if ( city!= null){
            intent.putExtra("cityname", city.getName());
        }
        if (null != rebackRegion){
            intent.putExtra("province", rebackRegion.getName());
        }
        intent.putExtra("skinid", R.drawable.ebs_region_bg1_fyqq);
        mContext.startActivity(intent);
    }

    /**
     * Expects an Intent carrying a Province under "region"; a null result is ignored and the
     * current branch is kept.
     */
    @Override
    public void onResult(Object result) {
        if (result != null){
            Intent intent = (Intent)result;
            rebackRegion = (Province)intent.getSerializableExtra("region");
            branchButton.setText(rebackRegion.getName());
            Logger.debug("当前选择" + rebackRegion.getName() + "分行");
            // Queries again only when the node list is cached, because requestLoans iterates it;
            // the list is cleared and shown first.
            if(LoanDisplayHelper.getDetailArray()!=null) {
                List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
                showLoanList(data);
                noLimitdeLayout.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                requestLoans("0");
            }
        }
    }

    /**
     * Rebinds the list with a new SimpleAdapter that maps the six row keys onto the row layout's
     * views. The click listener is set again on each call.
     */
    private void showLoanList(List<Map<String, Object>> data) {
        listView = (ListView) findViewById(R.id.ccb_ci_list);
        try {
            SimpleAdapter adapter = new SimpleAdapter(instance, data,
                    R.layout.loan_repay_goods_info, new String[]{"loan_type", "loan_account", "repay_amount", "validDateOpen", "validData", "repay_method"},
                    new int[]{R.id.ccb_loan_type, R.id.ccb_loan_number, R.id.ccb_loan_repay_amount, R.id.ccb_info_start_date, R.id.ccb_info_due_date, R.id.ccb_loan_repay_method}) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    // Passes the product name through AppHelper.wrapTextByLength with a limit of
                    // 12 after the adapter binds it.
                    View view = super.getView(position, convertView, parent);
                    TextView nameTxt = (TextView) view.findViewById(R.id.ccb_loan_type);
                    String name = nameTxt.getText().toString();
                    nameTxt.setText(AppHelper.wrapTextByLength(name, 12));
                    return view;
                }
            };
            listView.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Logger.debug("贷款序号：" + position);
                Bundle bundle = new Bundle();
                // Serialises the tapped loan's JSON into parammap next to the branchCode saved in
                // requestLoans, then starts LoanRepayInfoActivity with the map under
                // "data_to_send" in the "extra" bundle.
                parammap.putValue("LOANINFO", reLoanList.get(position).toString());
                bundle.putParcelable("data_to_send", parammap);
                Intent intent = new Intent(LoanRepayActivity.this.mContext, LoanRepayInfoActivity.class);
                intent.putExtra("extra", bundle);
                Logger.info("传递数据:\n" + parammap.toString());
                startActivity(intent);
            }
        });
    }

}
