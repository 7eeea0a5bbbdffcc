/*
 * Shows the details of one financial product handed over in the launching intent, and lets the
 * user subscribe to it, sell it, reserve it or share it. onCreate reads the tab type and the
 * product, picks a layout by tab, then setupTitle and initViews fill the fields and wire the
 * buttons for that tab. Each transaction button builds a request map and a product map from
 * fillProductParams, passes both to AnalyticsRouter.trackWithCallback and finishes the screen in
 * the completion callback. A receiver registered in onCreate and removed in onDestroy closes the
 * screen when a "closeFinanceDetailActivity" broadcast arrives.
 */
package com.symetor.invest.finance.view;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.symetor.android.mif.R;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.btwapview.navigation.WapViewController;
import com.symetor.btwapview.util.BtwapUtils;
import com.symetor.common.listener.AnalyticsRouter;
import com.symetor.common.listener.AnalyticsSink;
import com.symetor.common.listener.SessionManager;
import com.symetor.common.log.Logger;
import com.symetor.common.ui.DialogUtil;
import com.symetor.invest.finance.dictionary.FundProduct;
import com.symetor.invest.finance.dictionary.ProductDictionary;
import com.symetor.invest.finance.util.FinanceUtils;
import com.symetor.mbs.i_share_core.nt.android.share.api.nt_share_ShareAPI;
import com.symetor.mbs.i_share_core.nt.android.share.api.nt_share_ShareParameters;
import com.symetor.mbs.i_share_core.nt.android.share.api.nt_share_ShareResultListener;
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 理财产品详情界面，按当前 tab 展示不同布局
 */
public class FinanceDetailActivity extends CcbBaseAct {
	/**
	 * Compared against "TAB_NP", "TAB_OSP" and "TAB_PSP". Any other value gets the default layout
	 * and title, and shares the non-NP/OSP branch of initViews with TAB_PSP.
	 */
	private String tabType;// 当前tab
	/**
	 * Read once in onCreate and then read again by every click listener, so all listeners see this
	 * same object.
	 */
	private FundProduct product = null;// 当前选择的产品
	private TextView productNameView;// 产品名称
	private TextView typeView;// 产品类型
	private TextView currencyView;// 币种
	private TextView minAmountView;// 起购点
	private TextView stepAmountView;// 递增金额
	private TextView buyFeeRateView;// 申购费率
	private TextView saleFeeRateView;// 赎回费率
	private TextView periodView;// 周期
	private TextView profitRateView;// 参考收益率
	/**
	 * netValueView through quantumLayout are looked up only in the TAB_NP/TAB_OSP branch.
	 * dateRangeView, amountEditText and reserveButton are looked up only in the other branch, so
	 * each of these stays null while the other branch is showing.
	 */
	private TextView netValueView;
	private TextView netValueDateView;
	private TextView buyQuantumView;
	private LinearLayout quantumLayout;
	private TextView dateRangeView;
	private Button shareButton;
	private Button subscribeButton;
	/**
	 * Looked up and wired only when tabType is "TAB_OSP".
	 */
	private Button sellButton;
	private EditText amountEditText;
	private Button reserveButton;
	/**
	 * Set in onCreate and cleared in onDestroy after unregistering, so the null check there keeps
	 * the receiver from being unregistered twice.
	 */
	private MyBroadReceiver broadReceiver = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// Both extras are cast without checks, so the caller must put a String under CUR_TAB and a
		// FundProduct under CUR_FINANCEPRODCT. A value of another type throws ClassCastException
		// here.
		tabType = (String)intent.getExtras().get("CUR_TAB");
		product = (FundProduct)intent.getExtras().get("CUR_FINANCEPRODCT");
		// The layout must be set before initViews, because findViewById searches only the current
		// content view. Each layout must contain the ids that its branch of initViews looks up.
		if ("TAB_OSP".equals(tabType)) {
			this.setContentView(R.layout.istudy_financedetailinfo_new);
		} else if ("TAB_PSP".equals(tabType)) {
			this.setContentView(R.layout.istudy_financedetailinfo_private_new);
		} else {
			this.setContentView(R.layout.istudy_financedetailinfo);
		}
		this.setupTitle();
		this.initViews();
		broadReceiver = new MyBroadReceiver();
		// Any broadcast with this action finishes the screen through MyBroadReceiver. onDestroy
		// must unregister it so the activity does not leak.
		registerReceiver(broadReceiver, new IntentFilter("closeFinanceDetailActivity"));
	}

	/**
	 * Uses the same tab mapping as the layout choice in onCreate, so the title always matches the
	 * layout.
	 */
	private void setupTitle() {
		if ("TAB_OSP".equals(tabType)) {
			super.useDefaultTitle(RequestHelper.getString(R.string.title_buyyGeneral), false, true);
		} else if ("TAB_PSP".equals(tabType)) {
			super.useDefaultTitle(RequestHelper.getString(R.string.title_specialBuy), false, true);
		} else {
			super.useDefaultTitle(RequestHelper.getString(R.string.title_financialDetail), false, true);
		}
	}

	private void initViews() {
		// With no product, only a log entry is written; the layout shows no data and no listener
		// is attached.
		if (FinanceUtils.isEmpty(product)) {
			Log.e("FinanceDetailActivity", "Finance Product is null!");
		} else {
			// 产品名称
			productNameView = (TextView)findViewById(R.id.textViewName);
			if (!FinanceUtils.isEmpty(product.getFundName())) {
				productNameView.setText(product.getFundName());
			} else {
				productNameView.setText("--");
			}

			// 币种
			currencyView = (TextView)findViewById(R.id.textViewCurrency);
			if (!FinanceUtils.isEmpty(product.getSubType())) {
				// The subtype code is shown as its currency name from
				// ProductDictionary.currencyNames.
				currencyView.setText(ProductDictionary.currencyNames.get(product.getSubType()));
			} else {
				currencyView.setText("--");
			}

			// 起购点
			minAmountView = (TextView)findViewById(R.id.textViewMinAmount);
			// The formatted amount is tested, not the raw number. Subtype "01" gets the "元" suffix
			// appended to the formatted value; every other subtype shows the bare number.
			if (!FinanceUtils.isEmpty(FinanceUtils.formatMoney(product.getStartAmount()))) {
				if (product.getSubType() != null && product.getSubType().equals("01")) {
					minAmountView.setText(FinanceUtils.formatMoney(product.getStartAmount()) + "元");
				} else {
					minAmountView.setText(FinanceUtils.formatMoney(product.getStartAmount()));
				}
			} else {
				minAmountView.setText("--");
			}

			// 递增金额
			stepAmountView = (TextView)findViewById(R.id.textViewStepAmount);
			// The step amount is taken from getFundCode and formatted with formatMoneyString, and
			// the same subtype "01" suffix rule applies.
			if (!FinanceUtils.isEmpty(FinanceUtils.formatMoneyString(product.getFundCode()))) {
				if (product.getSubType() != null && product.getSubType().equals("01")) {
					stepAmountView.setText(FinanceUtils.formatMoneyString(product.getFundCode()) + "元");
				} else {
					stepAmountView.setText(FinanceUtils.formatMoneyString(product.getFundCode()));
				}
			} else {
				stepAmountView.setText("--");
			}

			// 投资周期
			periodView = (TextView)findViewById(R.id.textViewPeriod);
			// A term of 0 counts as missing; a term of 90 shows "90天".
			if (!FinanceUtils.isEmpty(product.getTerm()) && product.getTerm() != 0) {
				periodView.setText(product.getTerm() + "天");
			} else {
				periodView.setText("--");
			}

			// TAB_NP and TAB_OSP show fees, yield, net value and the subscribe flow. Every other
			// tab shows a date range, an amount field and a reservation button.
			if ("TAB_NP".equals(tabType) || "TAB_OSP".equals(tabType)) {
				// 产品类型
				typeView = (TextView)findViewById(R.id.type_view);
				if (!FinanceUtils.isEmpty(product.getRiskTip())) {
					typeView.setText(ProductDictionary.productCategories.get(product.getRiskTip()));
				} else {
					typeView.setText("--");
				}

				// 申购费率
				buyFeeRateView = (TextView)findViewById(R.id.textViewBuyFeeRate);
				// Both fee rates are formatted and given "%" with no empty check, unlike the
				// fields around them.
				buyFeeRateView.setText(FinanceUtils.formatRatio(product.getNetAssetValue()) + "%");

				// 赎回费率
				saleFeeRateView = (TextView)findViewById(R.id.textViewSaleFeeRate);
				saleFeeRateView.setText(FinanceUtils.formatRatio(product.getAccumulatedValue()) + "%");

				// 参考收益率
				profitRateView = (TextView)findViewById(R.id.textViewProfitRate);
				// A yield of exactly 0 is treated as not published and shown as "--".
				if (product.getYieldRate() == 0)
					profitRateView.setText("--");
				else
					profitRateView.setText(FinanceUtils.formatRate(product.getYieldRate()) + "%");

				// 最新净值
				netValueView = (TextView)findViewById(R.id.textViewNetValue);
				// The net value is taken from getDailyYield. It shows "--" when the formatted text
				// is empty or the raw value is 0.
				if (FinanceUtils.isEmpty(FinanceUtils.formatRatio(product.getDailyYield()))
					|| product.getDailyYield() == 0)
					netValueView.setText("--");
				else
					netValueView.setText(FinanceUtils.formatRatio(product.getDailyYield()));

				// 最新净值日期
				netValueDateView = (TextView)findViewById(R.id.textViewNetValueDate);
				if (!FinanceUtils.isEmpty(product.getSellState())) {
					netValueDateView.setText(FinanceUtils.formatDate(product.getSellState()));
				} else {
					netValueDateView.setText("--");
				}

				// 认购数量
				quantumLayout = (LinearLayout)findViewById(R.id.buyquantumLayout);
				// The quantity row appears only once ProductDictionary.loaded is true. Its text is
				// filled only when getSaleChannel is non-empty, and then it comes from
				// getSubscribeFee.
				if (ProductDictionary.loaded) {
					quantumLayout.setVisibility(View.VISIBLE);
					buyQuantumView = (TextView)findViewById(R.id.textViewBuyQuantum);
					if (!FinanceUtils.isEmpty(product.getSaleChannel())) {
						quantumLayout = (LinearLayout)findViewById(R.id.buyquantumLayout);
						// 起购份额
						buyQuantumView.setText(product.getSubscribeFee());
					}
				} else {
					quantumLayout.setVisibility(View.GONE);
				}

				// 认购协议
				((RelativeLayout)findViewById(R.id.rl_right)).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						AnalyticsRouter.track(FinanceDetailActivity.this, "/cmccb/client/NEWUI/invest/financing/finacSubCusAgree.wml", null, null);
					}
				});
				// 客户权益说明
				((RelativeLayout)findViewById(R.id.rl_buyagree)).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						AnalyticsRouter.track(FinanceDetailActivity.this, "/cmccb/client/NEWUI/invest/financing/finacSubCusRight.wml", null, null);
					}
				});

				// 风险提示及产品说明书
				((RelativeLayout)findViewById(R.id.rl_riskagree)).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						// A non-empty getShortName is passed as the "url" extra to a web view
						// activity named explicitly by package and class. Otherwise a warning
						// dialog with one confirm button is shown, and that button only dismisses
						// it.
						if (!FinanceUtils.isEmpty(product.getShortName())) {
							intent.putExtra("url", product.getShortName());
							intent.setClassName("com.brinolin.main", "com.symetor.mobile_ccbwebview.CCBWebviewActivity");
							startActivity(intent);
						} else {
							// The dialog is anchored to
							// CcbApplication.jsonResults().currentActivity, not to this activity.
							DialogUtil.showDialog(CcbApplication.jsonResults().currentActivity, false, null, mContext
								.getResources().getDrawable(R.drawable.warning), "该产品没有示例金融有限公司理财产品风险揭示及说明书。", null, null, RequestHelper.getString(R.string.commen_confirm),
								new DialogUtil.DialogButtonListener() {
									@Override
									public void onDialogButtonClicked(Dialog dialog) {
										dialog.dismiss();
									}
								});
						}
					}
				});

				subscribeButton = (Button)findViewById(R.id.subscribeButton);
				TextView warmTipsView = (TextView)findViewById(R.id.warmTipsView);
				// The sale-channel value acts as the remaining quota and the fund-code value as
				// the minimum. For example, 3000 < 5000 hides the button and shows the low-quota
				// tip, while 8000 ≥ 5000 shows it with the risk-rating tip. If either value is
				// empty, or parsing fails and is logged, the button keeps its layout visibility
				// and the tip keeps its layout text.
				if (!FinanceUtils.isEmpty(product.getSaleChannel()) && !FinanceUtils.isEmpty(product.getFundCode())) {
					try {
						if (Double.parseDouble(product.getSaleChannel()) < Double.parseDouble(product.getFundCode())) {
							// INVISIBLE rather than GONE keeps the button's space, so the layout
							// does not shift.
							subscribeButton.setVisibility(View.INVISIBLE);
							warmTipsView.setText("温馨提示：该产品的剩余额度已少于最低投资额，请您选择其它产品。");
						} else {
							subscribeButton.setVisibility(View.VISIBLE);
							warmTipsView.setText("温馨提示 :请您仔细核对您的客户风险评级是否符合本产品的要求，首次购买理财产品风险评估须在我行网点进行，详情请咨询00000。 ");
						}
					} catch (Exception e) {
						Logger.error("产品剩余额度或递增金额解析出错！");
					}
				}

				// The listener is attached even when the button is hidden. TAB_NP sends Flag "2"
				// plus the collection dates; TAB_OSP sends Flag "3" without them.
				subscribeButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if ("TAB_NP".equals(tabType)) {
							HashMap<String, String> paramsMap = new HashMap<String, String>();
							paramsMap.put("TXCODE", "S39102");
							paramsMap.put("PrctCode", product.getAccountNo());
							paramsMap.put("Flag", "2");
							System.out.println("分行号：" + product.getOpenDate());
							paramsMap.put("provinceId", product.getOpenDate());
							paramsMap.put("collectBgnDate", product.getCategory());
							paramsMap.put("collectEndDate", product.getIssuer());
							paramsMap.put("buyQuantum", product.getSaleChannel());
							HashMap<String, String> logMap = new HashMap<String, String>();
							logMap.put("TITLENAME", "新产品");
							logMap.put("NLC_FLAG", "1");
							// fillProductParams writes into logMap and returns that same map, so
							// dmpMap carries the title and flag keys along with the product
							// fields.
							HashMap<String, String> dmpMap = fillProductParams(product, logMap);
							// The screen closes only when the router reports completion.
							// finish(null) is the base activity's own overload.
							AnalyticsRouter.trackWithCallback(FinanceDetailActivity.this, "/cmccb/servlet/ccbNewClient", paramsMap, dmpMap, new AnalyticsSink.CompletionCallback() {
								@Override
								public void onComplete() {
									FinanceDetailActivity.this.finish(null);
								}
							});
						} else if ("TAB_OSP".equals(tabType)) {
							HashMap<String, String> paramsMap = new HashMap<String, String>();
							paramsMap.put("TXCODE", "S39102");
							paramsMap.put("PrctCode", product.getAccountNo());
							paramsMap.put("Flag", "3");
							paramsMap.put("provinceId", product.getOpenDate());
							paramsMap.put("buyQuantum", product.getSaleChannel());
							HashMap<String, String> logMap = new HashMap<String, String>();
							logMap.put("TITLENAME", "在售产品");
							logMap.put("transFlag", "0");
							logMap.put("NLC_FLAG", "1");
							HashMap<String, String> dmpMap = fillProductParams(product, logMap);
							AnalyticsRouter.trackWithCallback(FinanceDetailActivity.this, "/cmccb/servlet/ccbNewClient", paramsMap, dmpMap, new AnalyticsSink.CompletionCallback() {
								@Override
								public void onComplete() {
									FinanceDetailActivity.this.finish(null);
								}
							});
						}
					}
				});

				// The OSP layout also has a sell button. It gets the same quota check and updates
				// the same warmTipsView, so the tip text reflects the later of the two checks.
				if ("TAB_OSP".equals(tabType)) {
					sellButton = (Button)findViewById(R.id.sellButton);
					if (!FinanceUtils.isEmpty(product.getSaleChannel()) && !FinanceUtils.isEmpty(product.getFundCode())) {
						try {
							if (Double.parseDouble(product.getSaleChannel()) < Double.parseDouble(product.getFundCode())) {
								sellButton.setVisibility(View.INVISIBLE);
								warmTipsView.setText("温馨提示：该产品的剩余额度已少于最低投资额，请您选择其它产品。");
							} else {
								sellButton.setVisibility(View.VISIBLE);
								warmTipsView.setText("温馨提示 :请您仔细核对您的客户风险评级是否符合本产品的要求，首次购买理财产品风险评估须在我行网点进行，详情请咨询00000。 ");
							}
						} catch (Exception e) {
							Logger.error("产品剩余额度或递增金额解析出错！");
						}
					}
					sellButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							HashMap<String, String> paramsMap = new HashMap<String, String>();
							paramsMap.put("TXCODE", "S39102");
							paramsMap.put("PrctCode", product.getAccountNo());
							paramsMap.put("Flag", "3");
							paramsMap.put("provinceId", product.getOpenDate());
							paramsMap.put("buyQuantum", product.getSaleChannel());
							HashMap<String, String> logMap = new HashMap<String, String>();
							logMap.put("TITLENAME", "在售产品");
							// The sell request matches the OSP subscribe request except for
							// transFlag, which is "1" here and "0" there.
							logMap.put("transFlag", "1");
							logMap.put("NLC_FLAG", "1");
							HashMap<String, String> dmpMap = fillProductParams(product, logMap);
							AnalyticsRouter.trackWithCallback(FinanceDetailActivity.this, "/cmccb/servlet/ccbNewClient", paramsMap, dmpMap, new AnalyticsSink.CompletionCallback() {
								@Override
								public void onComplete() {
									FinanceDetailActivity.this.finish(null);
								}
							});
						}
					});
				}
			} else {
				// 投资期限
				dateRangeView = (TextView)findViewById(R.id.textViewDateRange);
				// "--" appears only when both parts are empty. Otherwise both are joined with "-",
				// so "A" and "B" give "A-B".
				if (FinanceUtils.isEmpty(product.getPurchaseState()) && FinanceUtils.isEmpty(product.getFundType())) {
					dateRangeView.setText("--");
				} else {
					dateRangeView.setText(product.getPurchaseState() + "-" + product.getFundType());
				}
				amountEditText = (EditText)findViewById(R.id.editTextAmount);
				// 风险提示及产品说明书
				((LinearLayout)findViewById(R.id.rl_riskagree)).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						if (!FinanceUtils.isEmpty(product.getShortName())) {
							intent.putExtra("url", product.getShortName());
							intent.setClassName("com.brinolin.main", "com.symetor.mobile_ccbwebview.CCBWebviewActivity");
							startActivity(intent);
						} else {
			 				DialogUtil.showDialog(CcbApplication.jsonResults().currentActivity, false, null, mContext.getResources().getDrawable(R.drawable.warning), "该产品没有示例金融有限公司理财产品风险揭示及说明书。", null, null, RequestHelper.getString(R.string.commen_confirm), new DialogUtil.DialogButtonListener() {
								@Override
								public void onDialogButtonClicked(Dialog dialog) {
									dialog.dismiss();
								}
							});
						}
					}
				});
				// 预约
				reserveButton = (Button)findViewById(R.id.reserveButton);
				reserveButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Only emptiness is checked. A non-empty amount is sent exactly as typed
						// in bookNum.
						if (AppHelper.isNullOrEmpty(amountEditText.getText().toString())) {
							DialogUtil.showDialog(CcbApplication.jsonResults().currentActivity, false, null, mContext
								.getResources().getDrawable(R.drawable.warning), "预约金额不能为空。", null, null, RequestHelper.getString(R.string.commen_confirm),
								new DialogUtil.DialogButtonListener() {
									@Override
									public void onDialogButtonClicked(Dialog dialog) {
										dialog.dismiss();
									}
								});
							return;
						}

						// 预约接口
						HashMap<String, String> paramsMap = new HashMap<String, String>();
						paramsMap.put("bookNum", amountEditText.getText().toString());
						paramsMap.put("TXCODE", "SFPB02");
						// Concatenating the double gives text such as "50000.0" for 50000, not the
						// formatted money string.
						paramsMap.put("indiMinAmt", "" + product.getStartAmount());

						HashMap<String, String> logMap = new HashMap<String, String>();
						logMap.put("TITLENAME", "预约产品");
						logMap.put("NLC_FLAG", "1");
						HashMap<String, String> dmpMap = fillProductParams(product, logMap);
						AnalyticsRouter.trackWithCallback(FinanceDetailActivity.this, "/cmccb/servlet/ccbNewClient", paramsMap, dmpMap, new AnalyticsSink.CompletionCallback() {
							@Override
							public void onComplete() {
								FinanceDetailActivity.this.finish(null);
							}
						});
					}
				});
			}

			shareButton = (Button)findViewById(R.id.ib_top_custom_share);
			// Inside the idle window, the share settings come from the product fields. Outside it,
			// the button keeps its layout visibility and shares a fixed text message built from
			// the product.
			if (SessionManager.isWithinIdleTime()) {
				// 获取分享开关，"1"开，其他或者null，则关闭
				String shareFlag = product.getManagerName();
				// 获取分享类型：1是文字，2是图片，3是链接
				String shareType = product.getLaunchDate();
				 // 分享的默认文字
				String shareText = product.getStatus();
				 // 分享的默认链接
				String shareLink = product.getDescription();
				// The button shows only when the flag is exactly "1" and the share text is
				// non-empty.
				if (BtwapUtils.isEmpty(shareFlag) || !"1".equals(shareFlag) || BtwapUtils.isEmpty(shareText)) {
					// 分享开关未开启或分享文字为空时不显示分享
					shareButton.setVisibility(View.GONE);
				} else {// 显示“分享”按钮
					shareButton.setVisibility(View.VISIBLE);
					// 定义回调监听
					nt_share_ShareResultListener resultListener = new nt_share_ShareResultListener() {
						@Override
						public void onSuccess() {
							Logger.debug("分享成功");
						}

						@Override
						public void onFailed(String errorMsg) {
							Logger.debug("分享失败" + errorMsg);
						}

						@Override
						public void onError(String errorMsg) {
							Logger.debug("分享错误" + errorMsg);
						}

						@Override
						public void onConfirm() {
							Logger.debug("确认分享");
						}
					};
					// One parameters object is reused by every click. Texts and links are set only
					// when the type asks for them, so values from an earlier click stay on it.
					final nt_share_ShareParameters shareParams = new nt_share_ShareParameters();
					shareButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// 分享类型为纯文本:text
							Map<String, String> shareText2 = new HashMap<String, String>();
							// 分享类型为链接：link
							Map<String, String> shareLink2 = new HashMap<String, String>();

							if (!BtwapUtils.isEmpty(shareType)) {
								// contains tests single digits, so the type "13" sets both the
								// text and the link, and Integer.valueOf then passes 13 as the
								// share type.
								if (shareType.contains("1")) {// 1、要分享的纯文本;
									shareText2.put("t_1", shareText);
									shareParams.setTexts(shareText2);
								}
								if (shareType.contains("2")) {// 2、要分享的图片，不做处理;
								}
								if (shareType.contains("3")) {// 3、要分享的链接;
									shareLink2.put("l_1", shareLink);
									shareParams.setLinks(shareLink2);
								}
								// Integer.valueOf throws NumberFormatException unless shareType is
								// a plain integer string, so a combined value that is not one
								// number is logged and not shared.
								try {
									nt_share_ShareAPI.share(FinanceDetailActivity.this, Integer.valueOf(shareType), shareParams, resultListener);
								} catch (NumberFormatException e) {
									Logger.error("分享类型解析出错！" + shareType);
								}
							}
						}
					});
				}
			} else {
				shareButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Map<String, String> text2 = new HashMap<String, String>();
						StringBuffer buff = new StringBuffer();

						// The message joins the name, start amount, term and, except for TAB_PSP,
						// the yield with "--" when the yield is 0, then a download link.
						buff.append("#示例手机银行i分享#推荐示例理财产品“");
						buff.append(product.getFundName() + "”");
						// The cast truncates the amount: 50000.9 becomes 50000.
						buff.append("，起点金额" + (int)product.getStartAmount() + "元");
						buff.append("，投资期限" + product.getTerm() + "天");
						if ("TAB_PSP".equals(tabType)) {
							buff.append("！");
						} else {
							if (product.getYieldRate() != 0) {
								buff.append("，收益率" + FinanceUtils.formatRate(product.getYieldRate()) + "%！");
							} else {
								buff.append("，收益率--！");
							}
						}

						String shareUrl = "http://m.mobilebank.example/";
						buff.append("下载示例手机银行客户端即可购买，下载地址：" + shareUrl);
						text2.put("t_1", buff.toString());
						nt_share_ShareParameters shairParams = new nt_share_ShareParameters();
						shairParams.setTexts(text2);
						// Type 1 is passed because only a text entry is set. The result goes to
						// the shareListener field, not the local listener used in the idle-window
						// branch.
						nt_share_ShareAPI.share(FinanceDetailActivity.this, 1, shairParams, shareListener);
					}
				});
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logger.debug(this.getClass().getName() + "::onActivityResult::requestCode=" + requestCode + ",responseCode" + resultCode);
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK answer to request 700 does anything. It asks the application's
		// WapViewController, if one exists, to dispatch its pending action.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 700:
				WapViewController wapViewController = ((CcbApplication)mContext.getApplicationContext()).getWapViewController();
				if (wapViewController != null) {
					wapViewController.dispatchAction();
				}
				break;
			}
		}
	}

	/**
	 * 设置乱七八糟的参数
	 */
	private HashMap<String, String> fillProductParams(FundProduct product, HashMap<String, String> financeProductMap) {
		// Writes into the caller's map and returns that same map, replacing any value already
		// stored under the same key. prctCode and prctCde both carry the account number.
		financeProductMap.put("prctCode", product.getAccountNo());
		financeProductMap.put("prctCde", product.getAccountNo());
		financeProductMap.put("prctName", product.getFundName());
		financeProductMap.put("curFlag", product.getSubType());
		// Numbers become strings through concatenation: a term of 90 gives "90", and a yield of
		// 4.5 gives "4.5".
		financeProductMap.put("prctPrd", "" + product.getTerm());

		financeProductMap.put("indiMinAmt", "" + product.getStartAmount());
		financeProductMap.put("inStepAmt", product.getFundCode());
		financeProductMap.put("bnftRate", "" + product.getYieldRate());

		financeProductMap.put("buyFeeRate", "" + product.getNetAssetValue());
		financeProductMap.put("saleFeeRate", "" + product.getAccumulatedValue());
		financeProductMap.put("txFlag", product.getEndDate());
		financeProductMap.put("bnftBgnDt", product.getBuyState());

		// The fields that follow use the same pattern: the preferred field wins when it is
		// non-blank after trim, otherwise the fallback is used. For example, a purchase state of "
		// " falls back to the buy state.
		if (product.getPurchaseState() == null || product.getPurchaseState().trim().equals("")) {
			financeProductMap.put("bnftBgnDtfmt", product.getBuyState());
		} else {
			financeProductMap.put("bnftBgnDtfmt", product.getPurchaseState());
		}

		financeProductMap.put("enddate", product.getLockPeriod());
		financeProductMap.put("prctType", product.getRiskTip());
		System.out.println("分行号：" + product.getOpenDate());
		financeProductMap.put("provinceId", product.getOpenDate());
		financeProductMap.put("bayNetvalue", "" + product.getDailyYield());
		financeProductMap.put("netValueDate", product.getSellState());
		financeProductMap.put("prodQueId1", product.getNotice());
		financeProductMap.put("prodQueId2", product.getRule());
		financeProductMap.put("prctBookUrl", product.getShortName());
		financeProductMap.put("prctBltUrl", product.getUrl());

		// curDes and curDesc always receive the same value: the type name, or else the currency
		// name looked up from the dictionary.
		if (product.getTypeName() == null || product.getTypeName().trim().equals("")) {
			financeProductMap.put("curDes", ProductDictionary.currencyNames.get(product.getSubType()));
			financeProductMap.put("curDesc", ProductDictionary.currencyNames.get(product.getSubType()));
		} else {
			financeProductMap.put("curDes", product.getTypeName());
			financeProductMap.put("curDesc", product.getTypeName());
		}
		// A blank pinyin falls back to the category name looked up by the risk-tip code.
		if (product.getPinyin() == null || product.getPinyin().trim().equals("")) {
			financeProductMap.put("prctTypeDes", ProductDictionary.productCategories.get(product.getRiskTip()));
		} else {
			financeProductMap.put("prctTypeDes", product.getPinyin());
		}

		// A blank product code falls back to the start amount as formatted by formatMoney.
		if (product.getProductCode() == null || product.getProductCode().trim().equals("")) {
			financeProductMap.put("indiMinfmt", "" + FinanceUtils.formatMoney(product.getStartAmount()));
		} else {
			financeProductMap.put("indiMinfmt", product.getProductCode());
		}

		if (product.getFundCompany() == null || product.getFundCompany().trim().equals("")) {
			financeProductMap.put("inStepfmt", FinanceUtils.formatMoneyString(product.getFundCode()));
		} else {
			financeProductMap.put("inStepfmt", product.getFundCompany());
		}

		if (product.getRiskLevel() == null || product.getRiskLevel().trim().equals("")) {
			financeProductMap.put("netValueDateFmt", product.getSellState());
		} else {
			financeProductMap.put("netValueDateFmt", product.getRiskLevel());
		}
		financeProductMap.put("qryType", product.getUpdateDate());

		if (product.getFundType() == null || product.getFundType().trim().equals("")) {
			financeProductMap.put("enddatefmt", product.getLockPeriod());
		} else {
			financeProductMap.put("enddatefmt", product.getFundType());
		}
		financeProductMap.put("branchName", product.getTradeDate());
		financeProductMap.put("prodBrand", product.getCurrency());
		financeProductMap.put("systemId", product.getNetValueText());
		financeProductMap.put("allOrgFlag", product.getPurchaseMinimum());

		// These three keys match the ones the TAB_NP subscribe request also sends in its parameter
		// map.
		financeProductMap.put("buyQuantum", product.getSaleChannel());
		financeProductMap.put("collectBgnDate", product.getCategory());
		financeProductMap.put("collectEndDate", product.getIssuer());

		financeProductMap.put("strBnftRate", product.getRedeemFee());
		financeProductMap.put("buyQuantumDesc", product.getSubscribeFee());

		financeProductMap.put("strBnftRate", product.getRedeemFee());
		financeProductMap.put("strBnftRate", product.getRedeemFee());
		return financeProductMap;
	}

	@Override
	protected void onDestroy() {
		// After unregistering, the field is set to null so that a repeated onDestroy skips the
		// unregister call.
		if (broadReceiver != null) {
			unregisterReceiver(broadReceiver);
			broadReceiver = null;
		}
		super.onDestroy();
	}
	/**
	 * Finishes the activity on any broadcast it receives. It is registered only for the close
	 * action in onCreate.
	 */
	public class MyBroadReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			FinanceDetailActivity.this.finish(null);
		}
	} 
	
	/**
	 * Used only by the fixed-text share outside the idle window. Each outcome is just logged.
	 */
	private final nt_share_ShareResultListener shareListener = new nt_share_ShareResultListener() {
		@Override
		public void onSuccess() {
			Logger.info("share success");
		}

		@Override
		public void onFailed(String errorMsg) {
			Logger.info("share failed");
		}

		@Override
		public void onError(String errorMsg) {
			Logger.info("share error");
		}

		@Override
		public void onConfirm() {
			Logger.info("share confirm");
		}
	};
}
