/*
 * Shows one clause of the account-payment agreement, passed in under "PayProtocol". The bean's key
 * is a clause number from 1 to 7. It picks the header prefix, the bean's value completes the
 * header, and its remark fills the body. Any exception during setup is printed, and the steps
 * after it are skipped.
 */
package com.vellarex.accountpayment.pay;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellarex.accountpayment.pay.bean.KeyValueBean;
import com.brinolin.main.R;

public class PaymentAgreementDetailActivity extends BasePayActivity {

    private View titleBar4;

    private TextView titleText4; // title

    private ImageView backIcon; // go back

    private ImageView rightIcon; // right action

    private TextView headerText;

    private TextView contentText;

    private KeyValueBean protocol;

    /**
     * Indexed by the clause number minus one. Key "3" gives "第三条" followed by a space and the
     * clause name.
     */
    private String[] clauseTitles = { "第一条", "第二条", "第三条", "第四条", "第五条", "第六条", "第七条" };

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_payment_detail);

        try {
            initViews();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        protocol = (KeyValueBean) getIntent().getSerializableExtra(
            "PayProtocol");

        titleBar4 = findViewById(R.id.titleBar3);
        titleText4 = (TextView) titleBar4.findViewById(R.id.title);
        titleText4.setText("账号支付服务协议");

        headerText = (TextView) findViewById(R.id.account_payment_header);
        contentText = (TextView) findViewById(R.id.account_payment_detail_txt);

        // A non-numeric key, or a number outside 1 to 7, throws here. The back listener below is
        // then never set.
        headerText.setText(clauseTitles[Integer.parseInt(protocol.getKey()) - 1]
                + " " + protocol.getValue());
        contentText.setText(protocol.getRemark());

        backIcon = (ImageView) titleBar4.findViewById(R.id.back);
        backIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        rightIcon = (ImageView) titleBar4.findViewById(R.id.right);
        rightIcon.setVisibility(View.GONE);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
