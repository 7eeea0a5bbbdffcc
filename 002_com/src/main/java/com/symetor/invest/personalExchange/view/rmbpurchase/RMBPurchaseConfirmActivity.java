/*
 * Shows the confirmation step of buying foreign currency with RMB, and holds the quoted terms for
 * a 30-second window. When the connection starts, sendConfirmRequest builds a quote request from
 * intent data and the account type code. A successful reply stores the quoted amounts, rate and
 * transaction fields, fills the views, sets count to 30 and schedules a TimerTask. Every second
 * the task posts a message to a main-thread Handler, which decrements count and redraws the mm:ss
 * label. At zero the Handler grays the confirm button and notifies the parent group of the
 * timeout, and the next task run cancels the timer. A confirm tap while count is above zero stops
 * the timer and forwards the quote to RMBPurchaseSuccessActivity. onDestroy cancels the timer and
 * broadcasts a refresh action.
 */
package com.symetor.invest.personalExchange.view.rmbpurchase;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.symetor.annuity.login.AnnuityLoginListener;
import com.symetor.annuity.request.AnnuitySmsHelper;
import com.symetor.annuity.request.AnnuityUrls;
import com.symetor.base.CcbActGroup;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CcbBaseHandler;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.invest.personalExchange.view.model.AccountInfo;
import com.symetor.invest.personalExchange.view.model.ExchangeUtils;
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;
import com.brinolin.main.R;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class RMBPurchaseConfirmActivity extends CcbBaseAct
{
    /**
     * Shows the formatted DRW_AMT from the quote reply with the "元" suffix.
     */
    private TextView drawAmtView;

    private String ppose, amount, moneyType, rate;

    // ----------------------------------
    private String CUST_PRE_POINT, CUST_PRE_AMT, BUSN_TX_NO, INT_AMT, PART, USD_INT_AMT, RMB_ACCT_NO, FORE_ACCT_NO;
    /**
     * Read from the serializable "ACCTYPE" extra; its account number, branch number, bank book
     * number and type code drive both the display and the request, so it must not be null.
     */
    private AccountInfo accountInfo;
    private String usaRate;
    private String bankBookNo, cashType;
    // ---------------------------------

    private Button confirmButton;

    private TextView countdownView = null;

    /**
     * Seconds left in the quote window, and 0 before any quote arrives. The timer thread reads it
     * while the main thread changes it, hence volatile.
     */
    private volatile int count = 0; // 用于倒计时

    /**
     * Runs on the main thread, so it is the only place the countdown touches views; 1638 is just
     * the message code the TimerTask uses for a tick.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler()
    {
        @Override
        public void handleMessage(android.os.Message msg)
        {
            switch (msg.what)
            {
            case 1638:
            {
                // The decrement happens here, not in the task, so each posted tick removes exactly
                // one second.
                count--;
                // Pads single digits: count 9 shows "00:09", while count 25 takes the else branch
                // and shows "00:25".
                if (count < 10)
                {
                    countdownView.setText("00:0" + count);
                    if (count == 0)// 倒计时结束
                    {
                        // At zero the button is grayed; taps are already ignored because the click
                        // handler requires count above 0.
                        confirmButton.setBackgroundResource(R.drawable.big_btn_bg_gray_normal);
                        ((CcbActGroup) getParent()).notifyTimeout(getId(), null, null);
                    }
                }
                else
                {
                    countdownView.setText("00:" + count);
                }
            }
            }
            // The base Handler is still called for every message, including codes this switch
            // ignores.
            super.handleMessage(msg);
        }
        
    };

    /**
     * Created with the activity. It is volatile because the timer thread, the click handler and
     * onDestroy may each cancel it and set it to null.
     */
    volatile Timer timer = new Timer();

    /**
     * Single-use: a TimerTask can be scheduled only once and a cancelled Timer takes no new tasks,
     * so the countdown can start only once for each activity instance.
     */
    TimerTask task = new TimerTask()
    {
        @Override
        public void run()
        {
            // Posts only while time remains; once the Handler has brought count to 0, the next run
            // cancels the timer instead.
            if (count > 0)
            {
                Message msg = new Message();
                msg.what = 1638;
                handler.sendMessage(msg);
            }
            else/* 取消定时器 */
            {
                // Reads the volatile field once into a local, so a null written by another thread
                // between the check and cancel cannot cause a NullPointerException.
                Timer t = timer;
                if (t != null)
                {
                    t.cancel();
                }
                timer = null;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.five_rmbpurchase_confirm);
        setupTitle();
        initViews();
        TextAlignHelper.alignTexts(this);
        // Looked up after initViews; the Handler uses it only once the countdown has reached zero,
        // long after this.
        confirmButton = (Button) findViewById(R.id.five_rmbpurchase_confirm_confirmbtn);
        RequestHelper.getString2(this.getId());
    }

    @SuppressWarnings("deprecation")
    private void initViews()
    {
        Intent it = getIntent();
        moneyType = it.getStringExtra("moneyType");
        ppose = it.getStringExtra("ppose");
        amount = it.getStringExtra("amount");
        rate = it.getStringExtra("rate");
        accountInfo = (AccountInfo) it.getSerializableExtra("ACCTYPE");
        bankBookNo = it.getStringExtra("bankBookNo");
        cashType = it.getStringExtra("cashType");

        // Stored in a field declared near the end of the class; the quote request and the reply
        // handler both branch on it.
        mountLocation = it.getStringExtra("mountLocation");
        usaRate = it.getStringExtra("usaRate");
        TextView accNoView = (TextView) findViewById(R.id.five_rmbpurchase_confirm_accno);
        TextView moneyTypeView = (TextView) findViewById(R.id.four_foreignpurchase_confirm_moneytype);
        depositAmtView = (TextView) findViewById(R.id.four_foreignpurchase_confirm_nativeAmt);
        TextView poseView = (TextView) findViewById(R.id.four_foreignpurchase_confirm_pose);
        commitRateView = (TextView) findViewById(R.id.four_foreignpurchase_confirm_commitRate);
        drawAmtView = (TextView) findViewById(R.id.five_rmbpurchase_confirm_drawAmt);
        custPrePointView = (TextView) findViewById(R.id.five_rmbpurchase_confirm_custprepoint);

        // The account number is shown with its middle digits masked; the full number is still sent
        // in the request and forwarded.
        accNoView.setText(AppHelper.maskMiddleDigits(accountInfo.getAccountNo()));
        moneyTypeView.setText(moneyType);
        // Displays element 0 of the split ppose value, while the confirm tap forwards element 1;
        // the value must split into at least two parts.
        poseView.setText(ExchangeUtils.splitCsv(ppose)[0]);

        Button mConfirmBtn = (Button) findViewById(R.id.five_rmbpurchase_confirm_confirmbtn);

        mConfirmBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Ignores taps before a quote arrives, when count is still 0, and after the window
                // has expired.
                if (count <= 0)
                {
                    return;
                }
                // Stops the ticks before leaving. Setting count to 0 then makes any further tap
                // return at the check above.
                if (timer != null){
                    timer.cancel();
                    timer = null;
                }
                count = 0;
                Intent intent = new Intent(RMBPurchaseConfirmActivity.this, RMBPurchaseSuccessActivity.class);
                intent.putExtra("ppose", ExchangeUtils.splitCsv(ppose)[1]);
                intent.putExtra("amount", amount);
                intent.putExtra("CUST_PRE_POINT", CUST_PRE_POINT);
                intent.putExtra("CUST_PRE_AMT", CUST_PRE_AMT);
                intent.putExtra("BUSN_TX_NO", BUSN_TX_NO);
                intent.putExtra("INT_AMT", INT_AMT);
                intent.putExtra("PART", PART);
                intent.putExtra("USD_INT_AMT", USD_INT_AMT);
                intent.putExtra("RMB_ACCT_NO", RMB_ACCT_NO);
                intent.putExtra("FORE_ACCT_NO", FORE_ACCT_NO);
                intent.putExtra("moneyType", moneyType);

                intent.putExtra("accBBNO", accountInfo.getBankBookNo());
                intent.putExtra("DRW_AMT", DRW_AMT);
                intent.putExtra("DEP_AMT", DEP_AMT);
                intent.putExtra("mountLocation", mountLocation);
                intent.putExtra("accNO", accountInfo.getAccountNo());

                // Forwards the rate returned in the quote reply, not the "0" sent in the request.
                intent.putExtra("COMMIT_RATE", commitRate);
                intent.putExtra("accBNO", accountInfo.getBranchNo());

                startActivity(intent);
            }
        });

        countdownView = (TextView) findViewById(R.id.five_rmbpurchase_confirm_countdown);
    }

    @Override
    public void onStartConn()
    {
        sendConfirmRequest();
    }

    /**
     * 确认买汇
     */
    public void sendConfirmRequest()
    {
        AnnuitySmsHelper.setPendingTransfer(new AnnuityLoginListener(RMBPurchaseConfirmActivity.this)
        {
            CcbBaseHandler ccbBaseHand;

            @Override
            protected void doTransfer()
            {
                HashMap<String, String> requestData = new HashMap<String, String>();

                System.out.println("mountLocation:" + mountLocation);
                requestData.put("BRANCHID", accountInfo.getBranchNo());
                requestData.put("TXCODE", "SJH009");
                requestData.put("FUND_COD", "1");
                requestData.put("BUSN_TYP", "22");
                requestData.put("PRICE_TYP", "1");

                // Exact string match chooses which side carries the amount: for "人民币金额" the amount
                // goes in DRW_AMT, and for "外币金额" it goes in DEP_AMT. Any other value leaves both
                // keys out of the map.
                if ("人民币金额".equals(mountLocation))
                {
                    requestData.put("DRW_AMT", amount);
                    requestData.put("DEP_AMT", "");
                }
                else if ("外币金额".equals(mountLocation))
                {
                    requestData.put("DRW_AMT", "");
                    requestData.put("DEP_AMT", amount);
                }

                requestData.put("COut_CcyCd", ExchangeUtils.currencyNameToCode("人民币"));
                requestData.put("AccEntr_CcyCd", ExchangeUtils.currencyNameToCode(moneyType));
                requestData.put("TX_TYP", "04");
                System.out.println(accountInfo.getTypeCode());
                // The flag starts empty and each list check below may overwrite it; the code lists
                // do not overlap, so at most one branch sets it. For example, type "67" gives "2",
                // "23" gives "3", "" gives "4", "00" gives "5", and an unlisted code keeps "".
                // getTypeCode must not return null.
                requestData.put("DRW_CR_BK_FLAG", "");

                String[] num = new String[]
                    {
                            "02", "14", "16", "30", "61", "66", "68", "81"
                    };
                for (int i = 0; i < num.length; i++)
                {
                    if (accountInfo.getTypeCode().equals(num[i]))
                    {
                        requestData.put("DRW_CR_BK_FLAG", "1");
                    }
                }
                String[] num2 = new String[]
                    {
                            "13", "22", "67"
                    };
                for (int i = 0; i < num2.length; i++)
                {
                    if (accountInfo.getTypeCode().equals(num2[i]))
                    {
                        requestData.put("DRW_CR_BK_FLAG", "2");
                    }
                }

                if (accountInfo.getTypeCode().equals("23"))
                {
                    requestData.put("DRW_CR_BK_FLAG", "3");
                    
                }
                else if (accountInfo.getTypeCode().equals(""))
                {
                    requestData.put("DRW_CR_BK_FLAG", "4");
                }
                else if (accountInfo.getTypeCode().equals("00"))
                {
                    requestData.put("DRW_CR_BK_FLAG", "5");
                }

                requestData.put("CshEx_Cd", "2");
                requestData.put("RMB_ACCT_NO", accountInfo.getAccountNo());
                // The deposit flag uses a different mapping: the first list gives "1", the second
                // list, which also contains "23", gives "2", "00" gives "3", and any other code
                // keeps "". So type "23" sends DRW_CR_BK_FLAG "3" but DEP_CR_BK_FLAG "2".
                requestData.put("DEP_CR_BK_FLAG", "");

                String[] num3 = new String[]
                    {
                            "02", "14", "16", "30", "61", "66", "68", "81"
                    };
                for (int i = 0; i < num3.length; i++)
                {
                    if (accountInfo.getTypeCode().equals(num3[i]))
                    {
                        requestData.put("DEP_CR_BK_FLAG", "1");
                    }
                }
                String[] num4 = new String[]
                    {
                            "13", "22", "67", "23"
                    };
                for (int i = 0; i < num4.length; i++)
                {
                    if (accountInfo.getTypeCode().equals(num4[i]))
                    {
                        requestData.put("DEP_CR_BK_FLAG", "2");
                    }
                }

                if (accountInfo.getTypeCode().equals("00"))
                {
                    requestData.put("DEP_CR_BK_FLAG", "3");
                }

                // The same account number is sent for both RMB_ACCT_NO and FORE_ACCT_NO.
                requestData.put("FORE_ACCT_NO", accountInfo.getAccountNo());

                requestData.put("Vchr_TpCd", "0503");
                requestData.put("PASS", "0X88");
                requestData.put("SEC_MT_CON", "0X88");
                requestData.put("THD_MT_CON", "0X88");
                requestData.put("BNK_BOK_NO", bankBookNo);
                requestData.put("BACK_FLAG", "N");
                requestData.put("Crdt_TpCd", "1010");
                requestData.put("CERT_ID_20", CcbApplication.jsonResults().getUserInfo("CARD_ID"));
                requestData.put("NATY_COD", "CHN");
                requestData.put("CUST_NAME", CcbApplication.jsonResults().getUserInfo("USERNAME"));
                // The request always sends "0" here; the rate to show comes back as COMMIT_RATE in
                // the reply.
                requestData.put("COMMIT_RATE", "0");
                requestData.put("Smy_Cd", "");
                requestData.put("PART", "");
                requestData.put("TOP_PABK_PRT_NO", "");
                requestData.put("VRSN_NO", "");
                requestData.put("PSBK_SQ_NO", "");
                requestData.put("ADV_NO", "");

                // Called after all screen-specific keys are set, so the shared parameters are
                // added to the finished map.
                ExchangeUtils.fillCommonRequestParams(requestData);

                ccbBaseHand = new CcbBaseHandler()
                {

                    @Override
                    protected void handleRightJson(JSONObject response) throws JSONException
                    {
                        boolean success = false;
                        // Uses the same whole-text substring test for errors; a failure leaves
                        // count at 0, so no countdown starts and confirm taps stay ignored.
                        if (response.toString().contains("ERRORMSG"))
                        {
                            handleDefaultErr(response);
                            success = false;
                        }
                        else
                        {
                            // getString throws JSONException if a key is missing, so a partial
                            // reply stops here before the views are filled or the countdown
                            // starts.
                            CUST_PRE_POINT = response.getString("CUST_PRE_POINT");
                            CUST_PRE_AMT = response.getString("CUST_PRE_AMT");
                            BUSN_TX_NO = response.getString("BUSN_TX_NO");
                            INT_AMT = response.getString("INT_AMT");
                            PART = response.getString("PART");
                            USD_INT_AMT = response.getString("USD_INT_AMT");
                            RMB_ACCT_NO = response.getString("RMB_ACCT_NO");
                            FORE_ACCT_NO = response.getString("FORE_ACCT_NO");
                            DRW_AMT = response.getString("DRW_AMT");
                            DEP_AMT = response.getString("DEP_AMT");

                            if (mountLocation.contains("外币"))
                            {
                                // Amounts are passed through AppHelper.formatMoney before display;
                                // only the draw amount gets the "元" suffix.
                                depositAmtView.setText(AppHelper.formatMoney(DEP_AMT));
                                drawAmtView.setText(AppHelper.formatMoney(DRW_AMT) + "元");
                            }
                            else
                            {
                                depositAmtView.setText(AppHelper.formatMoney(DEP_AMT));
                                drawAmtView.setText(AppHelper.formatMoney(DRW_AMT) + "元");
                            }

                            commitRate = response.getString("COMMIT_RATE");
                            commitRateView.setText(commitRate);
                            custPrePointView.setText(CUST_PRE_POINT);

                            // 开始30秒倒计时
                            count = 30;
                            // Runs immediately and then every 1000 ms on the timer's own thread,
                            // so 30 ticks take the label from "00:29" down to "00:00".
                            timer.schedule(task, 0, 1000);
                            success = true;
                        }
                        // Reached for both error and success replies, with the outcome flag set
                        // above.
                        doAfter200(success);
                    }

                };
                AnnuitySmsHelper.sendRequest(RMBPurchaseConfirmActivity.this, ccbBaseHand, requestData, true, AnnuityUrls.url);
            }
        });
    }

    /**
     * Cancelling here stops the timer thread from posting ticks to this Handler after the screen
     * is gone.
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        Timer t = timer;
        if(t != null){
            t.cancel();
            timer = null;
        }
        // Broadcasts the action with extra data "1" so any registered receiver can refresh,
        // whether or not a purchase was confirmed.
        Intent it = new Intent();
        it.putExtra("data", "1");
        it.setAction("com.chinawrold.rmbautoRefush");
        sendBroadcast(it);
    }

    /**
     * Set from the quote reply and forwarded on confirm; commitRateView, depositAmtView and
     * custPrePointView are looked up in initViews.
     */
    private TextView commitRateView;
    private String commitRate;
    private String mountLocation;
    private TextView depositAmtView;
    private String DRW_AMT;
    private String DEP_AMT;
    private TextView custPrePointView;

    /**
     * The title comes from a string resource; the two flags are passed to the base class as given.
     */
    private void setupTitle()
    {
        super.useDefaultTitle(RequestHelper.getString2(R.string.seventh_rmb_purchase), false, true);
    }

}
