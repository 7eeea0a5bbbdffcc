/*
 * Lists the seven article titles of the payment-service agreement and opens
 * PaymentAgreeDetailActivity for the tapped one. The titles are fixed in articleTitles. The
 * article contents are parsed from the PayProtocol.txt asset on a background thread, started
 * before the views are built. The tapped row position indexes the parsed list directly, and the
 * item is passed as the PayProtocol extra.
 */
package com.vellarex.mobilepayment.ysh;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brinolin.main.R;
import com.vellarex.mobilepayment.ysh.adapter.PaymentAgreementAdapter;
import com.vellarex.mobilepayment.ysh.config.util.ChargeListParser;
import com.vellarex.mobilepayment.ysh.model.CardInfo2;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.List;

public class PaymentAgreementActivity extends BaseActivity{
	private ListView articleList;

	// 标题栏
	private View titleBar5;
	private TextView titleText5;
	private ImageView backButton, menuButton;

	private PaymentAgreementAdapter articleAdapter;
	/**
	 * volatile so the main thread's click handler sees the list written by the parsing thread; it
	 * stays null until parsing ends, and stays null if parsing fails.
	 */
	private volatile List<CardInfo2> protocols;

	String[] articleTitles = new String[] { "第一条/定义",
			"第二条/\"账号支付\"业务开通及服务内容", "第三条/甲方主要权利与义务", "第四条/乙方主要权利与义务",
			"第五条/协议的生效、变更、中止和终止", "第六条/其他约定事项", "第七条/协议的适用法律及争议解决方式" };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.ysh_paychannel_layout);

		try {
			// Loading starts first; initViews does not wait for it, and any setup exception is
			// caught below.
			loadProtocols();
			initViews();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void initViews() {

		// 初始化标题栏
		titleBar5 = findViewById(R.id.layout_pay_titlebar);
		titleText5 = (TextView) titleBar5.findViewById(R.id.txt_titlebartext);
		titleText5.setText("账号支付服务协议");

		backButton = (ImageView) titleBar5.findViewById(R.id.btn_back);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				applyBackTransition();
			}
		});

		menuButton = (ImageView) titleBar5.findViewById(R.id.btn_menu);
		menuButton.setVisibility(View.GONE);

		articleList = (ListView) findViewById(R.id.article_list);

		articleAdapter = new PaymentAgreementAdapter(this, articleTitles);
		articleList.setAdapter(articleAdapter);

		bindItemClick();
	}

	private void bindItemClick() {
		articleList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (protocols == null) {
					return;
				}
				Intent intent = new Intent(PaymentAgreementActivity.this,
						PaymentAgreeDetailActivity.class);
				// Row n opens the n-th parsed item, so the parsed order is what pairs content with
				// titles.
				intent.putExtra("PayProtocol",
						(Serializable) protocols.get(position));
				startActivity(intent);
				overridePendingTransition(R.anim.ysh_open_enter,
						R.anim.ysh_open_exit);
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// Finishes with the back transition when a view with id btn_paychannel_back routes its
		// click here.
		if (v.getId() == R.id.btn_paychannel_back) {
			finish();
			applyBackTransition();
		}
	}

	private void loadProtocols() {

		// Parsing runs on a background thread, so protocols may still be null when an item is
		// tapped right after the screen opens (or after the parse failed); such a tap does nothing.
		new Thread() {

			@Override
			public void run() {
				// Try-with-resources closes the reader and the asset stream even when reading or
				// parsing fails.
				try (InputStream inS = getResources().getAssets().open(
							"PayProtocol.txt");
					 BufferedReader reader = new BufferedReader(
							new InputStreamReader(inS))) {
					// readLine strips line terminators, so the joined text reaches
					// ChargeListParser.parseItems without line breaks.
					String text = "";
					String line = null;
					while ((line = reader.readLine()) != null) {
						text = text + line;
					}
					protocols = ChargeListParser.parseItems(text);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}.start();
	}
}
