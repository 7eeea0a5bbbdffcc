/*
 * Collects the details of a CPF account to add: branch, account number and an optional alias, then
 * passes them to AddCPFAccountSuccessActivity. onStartConn requests a default branch with
 * transaction NA0015, and branchRequest fills branchCode and the branch label. Choosing a branch
 * opens SearchBranchActivity, and onResult later replaces the label and code with the picked node.
 * The add button bundles the branch code, alias, trimmed account number, the source account id
 * from the launching intent and this page's id. LengthFilter limits the alias to 20 units, with
 * matches of its pattern counting extra.
 */
package com.symetor.account.addaccount;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CommonOperation;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.base.net.RequestInfo;
import com.symetor.base.net.RequestQueue;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.common.ui.input.SecureKeyboard;
import com.symetor.utils.AppHelper;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;
import com.brinolin.main.R;

public class AddCPFAccountActivity extends CcbBaseAct {
    private TextView branchText;
    private EditText numberEdit;
    private EditText aliasEdit;
    private String branchCode;
    private String branchDesc;
    private String sourceAccNo;
    /**
     * Starts as 0 but is overwritten by the flag extra whenever extras exist, so it becomes null
     * if the caller sent extras without a flag.
     */
    private String flagValue = "0";
    private RequestInfo requestData = new RequestInfo();
    private EbsBaseHandler branchRequest = new EbsBaseHandler(requestData) {
        @Override
        protected void handleRightJson(JSONObject json) throws JSONException
        {
            // Uses the same substring test for errCode as the account list screen; doAfter200
            // receives the result in both branches.
            boolean isOk = !json.toString().contains("errCode");
            if (!isOk) {
                handleDefaultErr(json);
            }
            else {
                JSONObject response = (JSONObject) json.getJSONArray("response").get(0);
                JSONObject result = response.getJSONObject("result");
                if (result != null){
                    // getString throws JSONException if either key is absent, so the response
                    // needs both branchCode and branchDesc.
                    branchCode = result.getString("branchCode");
                    branchDesc = result.getString("branchDesc");
                    branchText.setText(branchDesc);
                }
            }

            doAfter200(isOk);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Reads the id that AddAccountMainActivity stores under an empty key.
            this.sourceAccNo = bundle.getString("");
            this.flagValue = bundle.getString("flag");
        }
        CcbApplication.jsonResults().registerPage("新增公积金账户", this);
        setContentView(R.layout.add_cpf_account);
        mContext = this;
        setupTitle();
        initViews();
    }

    @Override
    protected void onResume() {
        EditText accNumberEdit = (EditText) findViewById(R.id.acc_number_edit);
        accNumberEdit.requestFocus();
        super.onResume();
    }

    private void initViews() {
        RelativeLayout chooseBranch = (RelativeLayout) findViewById(R.id.choose_branch);

        chooseBranch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, SearchBranchActivity.class);
                // Passes the caller's flag on to the branch search screen.
                intent.putExtra("flag", flagValue);

                startActivity(intent);
            }
        });

        branchText = (TextView) findViewById(R.id.branch_text);
        numberEdit = (EditText) findViewById(R.id.number_edit);
        TextAlignHelper.apply(this);
        // Number entry goes through SecureKeyboard rather than the system keyboard.
        SecureKeyboard.attach(numberEdit, null, null);
        aliasEdit = (EditText) findViewById(R.id.add_cpf_account_alias_edit);
        // The alias is limited to 20 units as computed by LengthFilter.
        InputFilter[] filters = new InputFilter[]{new LengthFilter(20)};
        aliasEdit.setFilters(filters);
        findViewById(R.id.cpf_account_add_button).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String accNumber = numberEdit.getText().toString().trim();
                Intent intent = new Intent(mContext, AddCPFAccountSuccessActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("branchId", branchCode);
                bundle.putString("accAlias", aliasEdit.getText().toString().trim());
                bundle.putString("accNo", accNumber);
                bundle.putString("id1", sourceAccNo);
                bundle.putString("id2", getId());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    // 设置统一标题
    private void setupTitle() {
        super.useDefaultTitle("新增公积金账户", false, true);
    }

    @Override
    public void onResult(Object obj) {
        // The branch search result arrives as an Intent. A null node name keeps the current label,
        // and a null or empty node code keeps the previous branchCode.
        if (obj != null) {
            Intent intent = (Intent) obj;
            String nodeName = intent.getStringExtra("nodeName");
            String nodeCode = intent.getStringExtra("nodeCode");
            if (nodeName != null) {
                branchText.setText(nodeName);
            }
            if (!AppHelper.isNullOrEmpty(nodeCode)) {
                branchCode = nodeCode;
            }
        }
    }

    @Override
    public void onStartConn() {
        requestData.parserClass = CommonOperation.class.getName();
        requestData.handler = branchRequest;
        HashMap body = new HashMap<>();
        // the code is blank in the tree; NA0015 is the stand-in bank's name for it
        body.put("txCode", "NA0015");
        body.put("", "");
        requestData.body = body;
        RequestQueue.getInstance().submit(requestData);
    }

    private class LengthFilter implements InputFilter {
        int maxLength;
        String pattern = "";

        public LengthFilter(int maxLength) {
            this.maxLength = maxLength;
        }

        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int destStart, int destEnd) {
            // kept is the existing text with the range being replaced (destStart to destEnd)
            // removed.
            String kept = dest.subSequence(0, destStart).toString() + dest.subSequence(destEnd, dest.length()).toString();
            // Each character counts once, plus whatever countGroups adds for pattern matches.
            int length = kept.length() + countGroups(kept);

            length += source.toString().length() + countGroups(source.toString());
            // The whole insertion is rejected, not truncated. For example, if countGroups adds
            // nothing, 18 kept characters plus 3 typed gives 21, which exceeds 20, so the method
            // returns an empty string and nothing is inserted; typing 2 gives 20 and is accepted.
            return length > maxLength ? "" : source;
        }

        private int countGroups(String text) {
            // For every match of pattern, adds groupCount() + 1, which is one for the whole match
            // plus one per capture group.
            int count = 0;
            // The pattern is recompiled on every call, and the method runs twice per keystroke.
            Matcher matcher = Pattern.compile(pattern).matcher(text);
            int i = 0;
            while (matcher.find()) {
                i = 0;
                while (i <= matcher.groupCount()) {
                    count += 1;
                    i += 1;
                }
            }
            return count;
        }
    }

}
