/*
 * Shows one prize's details and lets the user redeem it. initViews reads the PrizeItem from the
 * intent extra "validOrExpirePrize" and fills the title and image. It also fills the validity
 * date, and either the remark or the redemption code and usage rules, showing each optional view
 * only when its value is non-empty. The exchange button opens a confirmation dialog; confirming
 * sends SYJ007 with the merchant and award ids. The shared callback then shows a result dialog,
 * and closing a success dialog finishes this screen with "delFlag" so the prize list reloads.
 */
package com.symetor.shake_everyday.activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.BaseRequestHandler;
import com.symetor.btwapview.util.BtwapUtils;
import com.symetor.common.ui.DialogUtil;
import com.symetor.common.ui.DialogUtil.DialogButtonListener;
import com.symetor.common.log.Logger;
import com.symetor.setting.RequestHelper;
import com.symetor.shake_everyday.lottery.ShakeHelper;
import com.symetor.shake_everyday.lottery.ShakeJsonParser;
import com.symetor.shake_everyday.mode.PrizeItem;
import com.symetor.shake_everyday.mode.PrizeNotice;
import com.symetor.shake_everyday.mode.ResultMessage;
import com.symetor.shake_everyday.view.MarqueeTextView;
import com.brinolin.main.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本类用于呈现奖品详情页，包括可兑换和已过期的奖品
 */
public class ShakeMerchantPrizeDetailAct extends CcbBaseAct {

	private Context context;
	private PrizeItem prize;// 可兑换或已过期奖品
	/**
	 * Receives the SYJ007 reply; it is created in initViews before any click can send a request.
	 */
	private BaseRequestHandler callback = null;
	private MarqueeTextView titleView = null;
	private ImageView imageView = null;
	private TextView codeView = null;// 兑换码
	private TextView dateView = null;// 有效期
	private Button exchangeButton = null;// 兑换
	private TextView remarkView = null;// 备注
	private TextView ruleView = null;// 使用规则

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.shake_merchant_prize_detail_act);
		context = this;
		initViews();
	}

	private void initViews() {
		this.useDefaultTitle(RequestHelper.getString2(R.string.common2), false, true);
		titleView = (MarqueeTextView) findViewById(R.id.title);
		imageView = (ImageView) findViewById(R.id.prize_image);
		codeView = (TextView) findViewById(R.id.shake_code);
		dateView = (TextView) findViewById(R.id.shake_date);
		remarkView = (TextView) findViewById(R.id.shake_remark);
		ruleView = (TextView) findViewById(R.id.shake_rule);

		// If the extra is missing, every view keeps its layout default.
		prize = (PrizeItem) getIntent().getSerializableExtra("validOrExpirePrize");
		if (prize != null) {
			titleView.setText(prize.getName());// 标题
			String url = prize.getImageUrl();
			if (!BtwapUtils.isEmpty(url)) {
				// Backslashes are removed before loading, so an escaped URL such as "a\/b.png"
				// becomes "a/b.png".
				url = url.replace("\\", "");
				ShakeHelper.loadImageInto(CcbApplication.jsonResults().activity, imageView, url, null);// 图标
			}
			if (!BtwapUtils.isEmpty(prize.getValidDate())) {
				dateView.setVisibility(View.VISIBLE);
				dateView.setText(prize.getValidDate());// 有效期
			}
			// A non-empty remark takes the place of the code and rule views: those two are only
			// filled in the else branch and otherwise keep their layout visibility.
			if (!BtwapUtils.isEmpty(prize.getRemark())) {
				remarkView.setVisibility(View.VISIBLE);
				remarkView.setText(prize.getRemark());// 备考
			} else {
				if (!BtwapUtils.isEmpty(prize.getAwardId())) {
					codeView.setVisibility(View.VISIBLE);
					// The label is the shake_code string followed directly by the award id.
					codeView.setText(context.getResources().getString(R.string.shake_code) + prize.getAwardId());
				}
				if (!BtwapUtils.isEmpty(prize.getRule())) {
					ruleView.setVisibility(View.VISIBLE);
					// Semicolons become line breaks, so a rule "a;b" is shown as two lines.
					String usage = prize.getRule().replace(";", "\n");
					ruleView.setText(usage);
				}
			}
		}

		exchangeButton = (Button) findViewById(R.id.shake_exchange);
		exchangeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				confirmExchange();
			}
		});
		callback = new BaseRequestHandler() {

			@Override
			protected void handleRightJson(JSONObject json) throws JSONException {
				try {
					String result = json.toString();
					PrizeNotice message = ShakeJsonParser.parseState(result);
					// Only a message of exactly "1" counts as success and shows a dialog that
					// finishes the screen; any other value, including null, shows the failure
					// dialog and leaves the screen open.
					if ("1".equals(message.getMessage())) {
						showResultDialog(context.getResources().getString(R.string.exchange_ok), true, context
								.getResources().getDrawable(R.drawable.isok));
					} else {
						showResultDialog(context.getResources().getString(R.string.exchange_failed), false, context
								.getResources().getDrawable(com.symetor.android.mif.R.drawable.warning));
					}
				} catch (Exception e) {
					Logger.error(e.toString());
				}
			}

			@Override
			protected void showErrorInfo(ResultMessage error) {
				// Server errors pass finishOnClose as false, so the user stays on the detail
				// screen.
				showResultDialog(error.getMsg(), false,
						context.getResources().getDrawable(com.symetor.android.mif.R.drawable.warning));
			}

		};
	}

	/**
	 * 确认是否兑换之弹框
	 */
	private void confirmExchange() {
		// The first listener only dismisses the dialog; the listener paired with the
		// exchange_sure_button text dismisses it and then sends the redemption request.
		DialogUtil.showDialog(CcbApplication.jsonResults().activity, true, null,
				context.getResources().getDrawable(com.symetor.android.mif.R.drawable.warning),
				context.getResources().getString(R.string.exchange_sure_title),
				context.getResources().getString(R.string.exchange_sure_tip), new DialogButtonListener() {

					@Override
					public void onDialogButtonClicked(Dialog dialog) {
						dialog.dismiss();
					}
				}, context.getResources().getString(R.string.exchange_sure_button), new DialogButtonListener() {

					@Override
					public void onDialogButtonClicked(Dialog dialog) {
						dialog.dismiss();
						// 发送兑换请求
						HashMap<String, String> params = new HashMap<String, String>();

						params.put("TXCODE", "SYJ007");
						params.put("MERCHANTID", prize.getMerchantId());
						// TYPE is always "2" for this request, and AWARDID is the same id shown in
						// the code view.
						params.put("TYPE", "2");
						params.put("AWARDID", prize.getAwardId());
						ShakeHelper.startLotteryWithContext(context, params, 0, callback, true);
					}
				});
	}

	/**
	 * 展示兑换结果
	 */
	private void showResultDialog(String message, final boolean finishOnClose, Drawable icon) {
		// A single-button dialog; when finishOnClose is true, closing it finishes with "delFlag",
		// which the merchant prize list reads in onResult.
		DialogUtil.showDialog(CcbApplication.jsonResults().activity, false, null, icon, message, null, null, context
				.getResources().getString(R.string.prize_exchange_confirm_btn), new DialogButtonListener() {

			@Override
			public void onDialogButtonClicked(Dialog dialog) {
				dialog.dismiss();
				if (finishOnClose) {
					finish("delFlag");
				}

			}
		});
	}
}
