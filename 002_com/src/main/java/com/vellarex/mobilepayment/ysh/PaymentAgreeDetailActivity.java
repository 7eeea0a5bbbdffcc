/*
 * Shows one article of the payment-service agreement, passed as a CardInfo2 under the PayProtocol
 * extra. The bank code holds the 1-based article number, which picks the heading from
 * articleNames; the card number follows the heading, and the card type supplies the body text. Any
 * failure during setup, such as a missing extra or a number outside 1 to 7, is caught in onCreate
 * and leaves the remaining views unset.
 */
package com.vellarex.mobilepayment.ysh;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinolin.main.R;
import com.vellarex.mobilepayment.ysh.model.CardInfo2;

public class PaymentAgreeDetailActivity extends Activity {
	private View titleBar;
	private TextView titleText;

	private TextView articleTitleText;
	private TextView contentText;
	private ImageView backButton, menuButton;

	private CardInfo2 protocol;

	private String[] articleNames = new String[] { "第一条", "第二条", "第三条", "第四条",
			"第五条", "第六条", "第七条" };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.ysh_paychannel_detail_layout);

		try {
			initViews();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initViews() {
		protocol = (CardInfo2) getIntent()
				.getSerializableExtra("PayProtocol");

		// 初始化标题栏
		titleBar = findViewById(R.id.layout_pay_titlebar);
		titleText = (TextView) titleBar.findViewById(R.id.txt_titlebartext);
		titleText.setText("账号支付服务协议");

		articleTitleText = (TextView) findViewById(R.id.paydetail_article);
		contentText = (TextView) findViewById(R.id.paydetail_content);

		// Bank code "3" gives index 2, so the heading is 第三条, a space, then the card number.
		articleTitleText.setText(articleNames[Integer.parseInt(protocol
				.getBankCode()) - 1]
				+ " " + protocol.getCardNo());
		contentText.setText(protocol.getCardType());

		backButton = (ImageView) titleBar.findViewById(R.id.btn_back);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.ysh_close_enter,
						R.anim.ysh_close_exit);
			}
		});

		menuButton = (ImageView) titleBar.findViewById(R.id.btn_menu);
		menuButton.setVisibility(View.GONE);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
