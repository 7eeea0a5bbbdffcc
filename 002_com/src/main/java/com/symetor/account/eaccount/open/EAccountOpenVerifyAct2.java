/*
 * Shows a confirmation page for opening the e-account and, on confirm, passes all collected values
 * to EAccountOpenSuccessAct2. The phone number, the assigned account number and the two branch
 * codes come from the launching intent. The customer's name, document type and document number
 * come from ConfigStore. The document number and the assigned account are shown with their middle
 * digits masked. The button forwards the raw values, so the masked strings are used only on
 * screen.
 */
package com.symetor.account.eaccount.open;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.symetor.base.CcbBaseAct;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.common.listener.ConfigStore;
import com.symetor.utils.AppHelper;
import com.brinolin.main.R;

/**
 * e账户开户确认
 *
 */
public class EAccountOpenVerifyAct2 extends CcbBaseAct {
    //输入的该笔业务的账号
    private String account;
    //取得分配的账户
    private String accNo;
    //取得输入的手机号码并做input值保持
    private String phone;
    //客户姓名
    private String username;
    //证件类型
    private String cardType;
    /**
     * Readable text for cardType, filled by resolveCardTypeName; it is only displayed and is never
     * forwarded.
     */
    private String cardTypeName;
    //证件号码
    private String cardId;
    /**
     * Masked copy used only for display; the click handler sends the raw cardId.
     */
    private String maskedCardId;
    private TextView accountNoView;
    private TextView phoneView;
    //分行信息
    private String branchCode;
    //分代行信息
    private String bBranchCode;
    private TextView cardIdView;
    private TextView usernameView;
    private TextView cardTypeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Extras are read before bindViews because bindViews puts accNo and phone into views; any
        // missing extra leaves its field null.
        Intent intent = getIntent();
        phone = intent.getStringExtra("phone");
        // The extra named "accNo434" is stored in account and forwarded under the key "account",
        // separate from the assigned accNo.
        account = intent.getStringExtra("accNo434");
        accNo = intent.getStringExtra("accNo");
        branchCode = intent.getStringExtra("accBranchCode");
        bBranchCode = intent.getStringExtra("accBBranchCode");

        setContentView(R.layout.goldaccount_account_open_verify_act2);
        // mContext must be set before bindViews, because the confirm listener uses it as the
        // Intent's context.
        mContext = this;
        initTitle();
        bindViews();
    }

    private void initTitle() {
        super.useDefaultTitle("e账户开户" ,false,true);
    }

    private void bindViews() {
        this.usernameView = (TextView) super.findViewById(R.id.gold_verify_username_tv);
        //姓名
        this.username = ConfigStore.getValueWithFlag("USERNAME", true);
        this.usernameView.setText(this.username);
        this.cardTypeView = (TextView) super.findViewById(R.id.gold_verify_cardtype_tv);
        //证件类型
        this.cardType = ConfigStore.getValueWithFlag("CARD_TYPE", true);
        // Must run after cardType is loaded, since it reads that field to choose the text.
        resolveCardTypeName();
        this.cardTypeView.setText(this.cardTypeName);
        this.cardIdView = (TextView) super.findViewById(R.id.gold_verify_cardcode_tv);
        //证件号码
        this.cardId = ConfigStore.getValueWithFlag("CARD_ID", true);
        this.maskedCardId = AppHelper.maskMiddleDigits(this.cardId);
        this.cardIdView.setText(this.maskedCardId);
        //分配账号
        this.accountNoView = (TextView) super.findViewById(R.id.gold_open_verify_account_tv);

        // Masked here for display only; the confirm handler still forwards the unmasked accNo.
        this.accountNoView.setText(AppHelper.maskMiddleDigits(accNo));
        //手机号码
        this.phoneView = (TextView) super.findViewById(R.id.gold_open_verify_tel);
        this.phoneView.setText(this.phone);

        TextAlignHelper.apply(this);

        //开户确认
        Button openBtn = (Button) super.findViewById(R.id.btnConfirm);
        openBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Values are read from the fields at click time. The receiving screen must use
                // these keys, several of which differ from the field names ("name", "card_type",
                // "certificate_number"). This activity is not finished, so going back returns
                // here.
                Intent intent = new Intent();
                intent.setClass(mContext, EAccountOpenSuccessAct2.class);
                intent.putExtra("account", account);
                intent.putExtra("accNo", accNo);
                intent.putExtra("phone", phone);
                intent.putExtra("name", username);
                intent.putExtra("card_type", cardType);
                intent.putExtra("certificate_number", cardId);
                intent.putExtra("accBranchCode", branchCode);
                intent.putExtra("accBBranchCode", bBranchCode);
                startActivity(intent);
            }
        });
    }

    //证件类型
    private void resolveCardTypeName(){
        // Literal-first equals keeps a null cardType from throwing. Any unmatched code falls
        // through to the catch-all text, including null and the absent codes 09 to 11; for example
        // "05" gives its own name but "09" gives the last branch.
        if("01".equals(this.cardType)){
            this.cardTypeName = "身份证";
        } else if("02".equals(this.cardType)){
            this.cardTypeName = "军官证";
        } else if("03".equals(this.cardType)){
            this.cardTypeName = "警官证";
        } else if("04".equals(this.cardType)){
            this.cardTypeName = "解放军文职干部证";
        } else if("05".equals(this.cardType)){
            this.cardTypeName = "解放军士兵证";
        } else if("06".equals(this.cardType)){
            this.cardTypeName = "户口簿";
        } else if("07".equals(this.cardType)){
            this.cardTypeName = "(中国）护照";
        } else if("08".equals(this.cardType)){
            this.cardTypeName = "（港澳）回乡证-通行证";
        } else if("12".equals(this.cardType)){
            this.cardTypeName = "台通行证-其他有效旅行证";
        } else if("13".equals(this.cardType)){
            this.cardTypeName = "（外国）护照";
        } else if("14".equals(this.cardType)){
            this.cardTypeName = "武警文职干部证";
        } else if("15".equals(this.cardType)){
            this.cardTypeName = "武警士兵证";
        } else {
            this.cardTypeName = "其他有效证件";
        }
    }
}
