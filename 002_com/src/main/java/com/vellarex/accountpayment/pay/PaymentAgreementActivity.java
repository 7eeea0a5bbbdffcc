/*
 * Lists the seven clause titles of the account-payment service agreement and opens a clause's text
 * when it is tapped. The titles are shown at once from a fixed array. The clause texts are read
 * from the PayProtocol.txt asset on a background thread and parsed into protocols. Only after
 * parsing does a Handler message register the tap listener, so taps before loading finish do
 * nothing.
 */
package com.vellarex.accountpayment.pay;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.symetor.common.log.Logger;
import com.vellarex.accountpayment.pay.adapter.OptionListAdapter;
import com.vellarex.accountpayment.pay.bean.KeyValueBean;
import com.vellarex.accountpayment.pay.json.ProtocolParser;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.List;
import com.brinolin.main.R;

public class PaymentAgreementActivity extends BasePayActivity {

    private View titleBar3;

    private TextView titleText3; // title

    private ImageView backIcon; // go back

    private ImageView rightIcon;// right action

    private List<KeyValueBean> protocols;

    private ListView protocolList;

    /**
     * The list shows these titles, and a tap at position i opens protocols.get(i). The parsed file
     * needs at least seven entries, in the same order.
     */
    String[] clauseTitles = { "第一条/定义",
        "第二条/\"账号支付\"业务开通及服务内容",
        "第三条/甲方主要权利与义务",
        "第四条/乙方主要权利与义务",
        "第五条/协议的生效、变更、中止和终止",
        "第六条/其他约定事项",
        "第七条/协议的适用法律及争议解决方式"
    };

    private OptionListAdapter protocolAdapter;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_payment_main);

        try {
            loadProtocolFile();

            initViews();

        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        titleBar3 = findViewById(R.id.titleBar3);
        titleText3 = (TextView) titleBar3.findViewById(R.id.title);
        titleText3.setText("账号支付服务协议");

        backIcon = (ImageView) titleBar3.findViewById(R.id.back);
        backIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        rightIcon = (ImageView) titleBar3.findViewById(R.id.right);
        rightIcon.setVisibility(View.GONE);

        protocolList = (ListView) findViewById(R.id.setting_list);

        protocolAdapter = new OptionListAdapter(PaymentAgreementActivity.this,
            clauseTitles);
        protocolList.setAdapter(protocolAdapter);
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds this activity, so the
     * listener is set on that thread, not on the loader thread.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(final Message msg) {
            Logger.info("-------addListenerHandler----------");
            setItemClickListener();
        }

    };

    private void setItemClickListener() {
        protocolList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {

                Intent intent = new Intent(PaymentAgreementActivity.this,
                    PaymentAgreementDetailActivity.class);

                // The bean is cast to Serializable so it can go in the intent. The detail screen
                // reads it back under "PayProtocol".
                intent.putExtra("PayProtocol", (Serializable) protocols.get(position));
                startActivity(intent);
                overridePendingTransition(R.anim.nb_pay_slide_left_in, R.anim.nb_pay_slide_left_out);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(final View v) {
        int vid = v.getId();
        // A click on the list header goes back, the same as the title bar back icon.
        if (vid == R.id.setting_list_header) {// 点击返回键的处理
            onBackPressed();
        }
    }

    /**
     * 用户协议文件加载
     */
    private void loadProtocolFile() {
        new Thread() {
            @Override
            public void run() {
                try (InputStream is = getResources().getAssets().open(
                        "PayProtocol.txt");
                     BufferedReader reader = new BufferedReader(
                        new InputStreamReader(is))) {

                    String jsonStr = "";
                    String line;
                    while ((line = reader.readLine()) != null) {
                        // The lines are joined with no separator, so the parser receives the file
                        // with its line breaks removed.
                        jsonStr += line;
                    }
                    protocols = ProtocolParser.parse(jsonStr);
                    // protocols is assigned before the message is sent, so the listener never runs
                    // on a list that is still being read.
                    handler.sendEmptyMessage(0);// 处理完成协议文件加载后，添加列表项点击监听器的关联逻辑
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }
}
