/*
 * Runs the first step of a card instalment application. It reads the card number, branch code and
 * entry flag from the launching intent. onStartConn then asks the server for the bill date, the
 * total repayment due and the short card number through transaction NB0003. The Next button
 * forwards all of these to CardApplyNextActivity. onStartConn reads the fields that onCreate sets,
 * so it depends on running after onCreate. Until the response arrives, billDate, currAllPay and
 * accNoShort may be null, and Next would pass those nulls as extras.
 */
package com.symetor.myacc.cardapply;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CommonOperation;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.base.net.RequestInfo;
import com.symetor.base.net.RequestQueue;
import com.symetor.btwapview.util.BtwapUtils;
import com.symetor.common.R;
import com.symetor.common.log.Logger;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CardApplyActivity extends CcbBaseAct
{
    // 卡号
    private String accNoCard;

    // 入口标志，为"0"时账单日和应还款总额由上一界面传入
    private String inFlag;

    // 账单日
    private String billDate;

    // 本期应还款总额
    private String currAllPay;

    // 短卡号
    private String accNoShort;

    // 机构号
    private String accBranchCode;

    // 阅读协议按钮
    private RelativeLayout readLayout;

    // 取消按钮
    private Button cancelButton;

    // 下一步按钮
    private Button nextButton;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cardapply_activity);

        // getExtras() is used without a null check, so this screen must be started with extras. A
        // missing key just leaves its field null.
        accNoCard = this.getIntent().getExtras().getString("accNoCard");
        inFlag = this.getIntent().getExtras().getString("inFlag");
        accBranchCode = this.getIntent().getExtras().getString("accBranchCode");

        // Only entry flag "0" brings the bill date and amount from the previous screen. For any
        // other flag these fields stay null until the NB0003 handler sets them.
        if ("0".equals(inFlag))
        {
            billDate = this.getIntent().getExtras().getString("billDate");
            currAllPay = this.getIntent().getExtras().getString("currAllPay");
        }

        setupTitleBar();
        bindViews();

    }

    @Override
    public void onStartConn()
    {
        Logger.info(tag + " ::分期申请界面");
        RequestInfo rInfo = new RequestInfo();
        rInfo.handler = new EbsBaseHandler()
        {
            @Override
            protected void handleRightJson(JSONObject response) throws JSONException
            {
                // An error is detected by searching the whole serialized JSON for the text
                // "errCode". A key with that name anywhere in the response, even nested, takes the
                // error path.
                boolean hasError = response.toString().contains("errCode");
                if (hasError)
                {
                    handleDefaultErr(response);
                }
                else
                {
                    // The success payload is read as response[0].result. A missing array, element
                    // or key throws JSONException out of this handler before doAfter200 is
                    // reached.
                    JSONObject jo = (JSONObject) response.getJSONArray("response").get(0);
                    JSONObject result = jo.getJSONObject("result");

                    // These values replace whatever onCreate stored, including the caller-supplied
                    // bill date and amount for entry "0".
                    billDate = result.getString("billDate");
                    currAllPay = result.getString("currAllPay");
                    accNoShort = result.getString("accNoShort");
                }
                // Success is reported exactly when the "errCode" text was not found.
                doAfter200(!hasError);
            }
        };
        rInfo.parserClass = CommonOperation.class.getName();
        HashMap<String, String> body = new HashMap<String, String>();
        body.put("txCode", "NB0003");
        body.put("accNo", accNoCard);
        body.put("accBranchCode", accBranchCode);
        body.put("inFlag", inFlag);
        // For entry "0", each optional field is sent only when it is non-empty. An empty or null
        // value is left out of the body instead of being sent.
        if ("0".equals(inFlag))
        {

            if (!BtwapUtils.isEmpty(currAllPay))
            {
                body.put("currAllPay", currAllPay);
            }

            if (!BtwapUtils.isEmpty(billDate))
            {
                body.put("billDate", billDate);
            }
        }

        rInfo.body = body;
        // billDate, currAllPay and accNoShort change only when the handler above runs for this
        // request.
        RequestQueue.getInstance().submit(rInfo);
    }

    /**
     * 设置标题栏
     */
    private void setupTitleBar()
    {
        super.useDefaultTitle(getResources().getString(R.string.card_apply_title), false, true);
        View leftButton = findViewById(com.symetor.common.R.id.ccb_title_left_btn);
        leftButton.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // The title-bar back button ends this screen without touching the login state.
                finish(null);

            }
        });

    }

    private void bindViews()
    {
        readLayout = (RelativeLayout) findViewById(R.id.current_apply_read_top_laueout);
        cancelButton = (Button) findViewById(R.id.card_apply_cancel_button);
        nextButton = (Button) findViewById(R.id.card_apply_next_button);

        readLayout.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(CardApplyActivity.this, CardApplyReadActivity.class);
                startActivity(intent);

            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Cancel closes the screen and also sets the application-wide login status, held
                // by CcbApplication.jsonResults(), to false.
                finish(null);
                CcbApplication.jsonResults().setLoginStatus(false);

            }
        });

        nextButton.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // accNoCard is passed under the key "accNo", which is the name
                // CardApplyNextActivity reads. Values that have not arrived yet are passed as
                // null.
                Intent intent = new Intent(CardApplyActivity.this, CardApplyNextActivity.class);
                intent.putExtra("accNo", accNoCard);
                intent.putExtra("billDate", billDate);
                intent.putExtra("currAllPay", currAllPay);
                intent.putExtra("accNoShort", accNoShort);
                intent.putExtra("accBranchCode", accBranchCode);
                startActivity(intent);
            }
        });

    }

}
