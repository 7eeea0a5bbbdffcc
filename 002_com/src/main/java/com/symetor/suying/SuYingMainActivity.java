/*
 * Shows one fund's holdings and a chart of its profit or rate points, and launches the buy, sell,
 * revoke, query and history transactions. onResume starts a detail query unless skipRefresh is
 * set. The query's callback posts to the main thread, stores the result in fundDetail and calls
 * showFundInfo, which fills the text views and then calls refreshChart. The refresh icon and the
 * title each re-query through FundQueryService, after which syncFundInfo copies the static
 * fundInfo into fundDetail and redraws. All view work from callbacks goes through uiHandler, and
 * every request shares the single loadingDialog field.
 */
package com.symetor.suying;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.common.R;
import com.symetor.common.listener.AnalyticsRouter;
import com.symetor.common.ui.DialogUtil;
import com.symetor.suying.model.FundInfo;
import com.symetor.suying.model.FundStore;
import com.symetor.suying.model.ProfitPoint;
import com.symetor.suying.service.FundQueryService;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.service.CcbClientProxy;
import com.solvodor.framework.service.SsoController;
import com.solvodor.framework.exception.FrameworkException;
import com.solvodor.framework.util.Logger;
import com.solvodor.framework.util.ResourceUtil2;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SuYingMainActivity extends CcbBaseAct {
	// ===========================================================
	// public static fields
	// ===========================================================
	/**
	 * 基金信息
	 */
	public static FundInfo fundInfo;
	public static FundStore fundStore;
	/**
	 * 标记从随影主界面跳转到用户其他界面再返回时，是否跳过刷新界面数据
	 */
	public static boolean skipRefresh = false;

	// ===========================================================
	// private fields
	// ===========================================================
	/**
	 * 基金编号：用于查询基金时传递
	 */
	private String fundCode;

	// --图表View
	private RadioButton profitRadio;// 万份收益
	private RadioButton rateRadio;// 七日年化
	private ImageView refreshIcon;// 刷新图标
	private RadioGroup periodGroup;// 显示最近时间
	private RelativeLayout chartContainer;// 图表容器
	// --查询基金界面View--begin
	private ImageView priceTrendIcon;// 净值增长趋势图标
	private ImageView incomeTrendIcon;// 日收益趋势图标
	private TextView fundTitle;// 股份名称编号
	private TextView incomeView;// 持有收益
	private TextView marketValueView;// 股份总额
	private TextView costView;// 股份成本
	private TextView canUseBalView;// 可用余额
	private TextView secBalView;// 基金金额
	private TextView dateView;// 最新交易日
	private TextView statusView;// 交易状态
	private TextView descriptionView;// 描述
	// --查询基金界面View---end
	private Button saleButton;// 卖出按钮
	private Button purchaseButton;// 买入按钮
	private Button revokeButton;// 撤消按钮
	private Button queryButton;// 查询按钮
	private View refreshArea;// 更新区域
	private View historyArea;// 回购历史
	/**
	 * Each request overwrites this field before it starts, and each callback dismisses whichever
	 * dialog the field holds when it runs.
	 */
	private Dialog loadingDialog;
	/**
	 * syncFundInfo updates this object in place rather than replacing it.
	 */
	private FundInfo fundDetail;
	/**
	 * Appended from the profit points each time showFundInfo runs, while the chart itself is built
	 * from fundDetail.
	 */
	private List<String> dateLabels;
	private List<Double> profitValues;
	private List<Double> incomeRates;
	/**
	 * Bound to the main looper, so runnables posted from request callbacks touch the views on the
	 * UI thread.
	 */
	private Handler uiHandler;// 子线程更新UI时使用;
	/** 区分签约标志 */
	private boolean isSubscribing;

	/**
	 * 查询基金回调
	 */
	private FrameworkCallbacks.FieldListener queryCallback;
	/**
	 * 回购历史回调
	 */
	private FrameworkCallbacks.FieldListener historyCallback;

	// ===========================================================
	// override methods
	// ===========================================================
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout must be set before initViews, because its findViewById calls search this
		// content view.
		setContentView(R.layout.suying_ta_fund_detail);
		initViews();
	}

	/**
	 * Looks up the views and installs every listener and callback, creating uiHandler and the
	 * lists before onResume can start the first query whose callback uses them.
	 */
	private void initViews() {
		chartContainer = (RelativeLayout) findViewById(R.id.kline);
		periodGroup = (RadioGroup) findViewById(R.id.period);

		fundTitle = (TextView) findViewById(R.id.fund_title);
		refreshArea = findViewById(R.id.refresh_area);
		refreshIcon = (ImageView) findViewById(R.id.refresh_icon);
		incomeView = (TextView) findViewById(R.id.income);
		marketValueView = (TextView) findViewById(R.id.market_value);
		costView = (TextView) findViewById(R.id.cost);
		canUseBalView = (TextView) findViewById(R.id.can_use_bal);
		secBalView = (TextView) findViewById(R.id.sec_bal);
		dateView = (TextView) findViewById(R.id.date);
		statusView = (TextView) findViewById(R.id.status);
		priceTrendIcon = (ImageView) findViewById(R.id.price_trend_icon);
		incomeTrendIcon = (ImageView) findViewById(R.id.income_trend_icon);
		historyArea = findViewById(R.id.history_area);
		profitRadio = (RadioButton) findViewById(R.id.profit);
		rateRadio = (RadioButton) findViewById(R.id.rate);
		purchaseButton = (Button) findViewById(R.id.button1);
		saleButton = (Button) findViewById(R.id.button2);
		revokeButton = (Button) findViewById(R.id.button3);
		queryButton = (Button) findViewById(R.id.button4);
		descriptionView = (TextView) findViewById(R.id.description);

		findViewById(R.id.bar_left).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.bar_right).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				CcbApplication ca = (CcbApplication) getApplication();
				ca.navigator.goHome();
			}
		});
		uiHandler = new Handler(this.getMainLooper());
		dateLabels = new ArrayList<String>();
		profitValues = new ArrayList<Double>();
		incomeRates = new ArrayList<Double>();
		// 查询基金回调
		queryCallback = new FrameworkCallbacks.FieldListener() {
			@Override
			public void onResult(final Object object,
					final FrameworkException exception) {

				// The error is logged on the callback's own thread, and only the dialog work is
				// posted.
				if (exception != null) {
					Logger.error("SuYingMainActivity", exception.getMessage(), exception);
					uiHandler.post(new Runnable() {
						@Override
						public void run() {
							loadingDialog.dismiss();
							DialogUtil.showMessage(getParent(), false, null, exception
									.getMessage());
						}
					});
					// Returning here keeps the success runnable from also running after an error.
					return;
				}

				uiHandler.post(new Runnable() {
					@Override
					public void run() {
						loadingDialog.dismiss();
						// fundDetail is first set here; the buy, sell, revoke, history and chart
						// handlers do nothing until this query has succeeded.
						fundDetail = (FundInfo) object;
						showFundInfo(fundDetail);

					}
				});

			}
		};

		// 回购历史
		historyCallback = new FrameworkCallbacks.FieldListener() {
			@Override
			public void onResult(final Object object,
					final FrameworkException exception) {
				// An error is reported; a successful page of funds opens the fund list.
				uiHandler.post(new Runnable() {
					@Override
					public void run() {
						// Dismissed before branching, so the spinner closes on both outcomes.
						loadingDialog.dismiss();
						if (exception != null) {
							DialogUtil.showMessage(getParent(), false, null,
									exception.getMessage());
						} else {
							// 列表页从 fundStore 取第一页；未登录时展示全部基金
							Intent intent = new Intent(SuYingMainActivity.this, SuYingListActivity.class);
							// This is true when the user was logged out at click time, because the
							// refreshArea handler sets isSubscribing before sending the query.
							intent.putExtra("isShowAllFund", isSubscribing);
							startActivity(intent);
						}
					}
				});

			}
		};

		// 切换时间调取图表信息
		periodGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// The checked id is ignored, and the chart is redrawn from fundDetail's
						// points using the current radio selection.
						refreshChart();
					}

				});

		// 刷新数据
		refreshIcon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Dialogs here are shown on the parent activity returned by getParent().
				loadingDialog = DialogUtil.showLoading(getParent());
				// 手动刷新基金列表
				FundQueryService.getInstance().refreshFundList(new FrameworkCallbacks.FieldListener() {
					@Override
					public void onResult(Object object,
							final FrameworkException exception) {
						// The dismissal, the error dialog and syncFundInfo are all posted to the
						// main thread.
						SuYingMainActivity.this.uiHandler.post(new Runnable() {
							@Override
							public void run() {
								loadingDialog.dismiss();
								if (exception != null) {
									DialogUtil.showMessage(getParent(), false, null, exception
											.getMessage());
									return;
								}

								// syncFundInfo copies the static fundInfo only when both it and
								// fundDetail are non-null.
								syncFundInfo();
							}
						});
					}

				});
			}
		});

		fundTitle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				loadingDialog = DialogUtil.showLoading(getParent());
				// Uses the code stored by the last showFundInfo, so it is still null before any
				// fund has been shown.
				FundQueryService.getInstance().queryFundByCode(fundCode, new FrameworkCallbacks.FieldListener() {
					@Override
					public void onResult(Object object,
							final FrameworkException exception) {
						SuYingMainActivity.this.uiHandler.post(new Runnable() {
							@Override
							public void run() {
								loadingDialog.dismiss();
								if (exception != null) {
									DialogUtil.showMessage(getParent(), false, null, exception
											.getMessage());
									return;
								}

								syncFundInfo();
							}
						});
					}

				});
			}
		});

		// 查询回购历史
		refreshArea.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				loadingDialog = DialogUtil.showLoading(getParent());

				// Login state picks which history query runs, and isSubscribing records the choice
				// so historyCallback can pass it to the list screen. Both queries take the same
				// three arguments.
				if (SsoController.getInstance().isLoggedIn()) {
					isSubscribing = false;
					FundQueryService.getInstance().queryHistory("0", "10", "", historyCallback);
				} else {
					isSubscribing = true;
					FundQueryService.getInstance().querySignHistory("0", "10", "", historyCallback);
				}
			}
		});

		// 申购
		purchaseButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				HashMap<String, String> params = new HashMap<String, String>();
				// doFlag 0 is purchase. Revoke and sale send the same five fund fields with doFlag
				// 2 and 1.
				params.put("TXCODE", "SHBSY1");
				params.put("doFlag", "0");// 申购
				// Checked after the fixed entries are put, so nothing is launched until a fund has
				// loaded.
				if (fundDetail == null) {
					return;
				}
				params.put("stockName", fundDetail.getStock().getStockName());// 证券名称
				params.put("marketType", fundDetail.getStock().getMarketType());// 市场
				params.put("stockCode", fundDetail.getStock().getStockCode());// 股份代码
				params.put("canUseBal", fundDetail.getCanUseBal());// 可用余额
				params.put("secBal", fundDetail.getSecBal());// 基金金额
				// Writes the whole parameter map to standard output.
				System.out.println("SuYingMainActivity购买基金参数："
						+ params.toString());

				CcbClientProxy.launch(getParent(),
						"/mobile/servlet/newClient", params,
						new HashMap<String, String>());
			}
		});

		// 撤消
		revokeButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("TXCODE", "SHBSY1");
				// Only doFlag differs from the purchase request.
				params.put("doFlag", "2");
				if (fundDetail == null) {
					return;
				}
				params.put("stockName", fundDetail.getStock().getStockName());// 证券名称
				params.put("marketType", fundDetail.getStock().getMarketType());// 市场
				params.put("stockCode", fundDetail.getStock().getStockCode());// 股份代码
				params.put("canUseBal", fundDetail.getCanUseBal());// 可用余额
				params.put("secBal", fundDetail.getSecBal());// 基金金额

				CcbClientProxy.launch(getParent(),
						"/mobile/servlet/newClient", params,
						new HashMap<String, String>());
			}
		});

		// 卖出
		saleButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("TXCODE", "SHBSY1");
				// showFundInfo makes this button unclickable whenever the fund is not sellable.
				params.put("doFlag", "1");
				if (fundDetail == null) {
					return;
				}
				params.put("stockName", fundDetail.getStock().getStockName());// 证券名称
				params.put("marketType", fundDetail.getStock().getMarketType());// 市场
				params.put("stockCode", fundDetail.getStock().getStockCode());// 股份代码
				params.put("canUseBal", fundDetail.getCanUseBal());// 可用余额
				params.put("secBal", fundDetail.getSecBal());// 基金金额
				CcbClientProxy.launch(getParent(),
						"/mobile/servlet/newClient", params,
						new HashMap<String, String>());
			}
		});

		// 查询按钮
		queryButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				HashMap<String, String> params = new HashMap<String, String>();
				// Needs no fund fields, so this works before the detail query finishes.
				params.put("TXCODE", "SHBCX1");
				CcbClientProxy.launch(getParent(),
						"/mobile/servlet/newClient", params,
						new HashMap<String, String>());
			}
		});

		historyArea.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("TXCODE", "SHBCX2");
				if (fundDetail == null) {
					return;
				}
				params.put("marketType", fundDetail.getStock().getMarketType());
				params.put("stockCode", fundDetail.getStock().getStockCode());

				// Unlike the buttons, this area goes through AnalyticsRouter.track with only the
				// market type and stock code. showFundInfo makes it clickable only for a sellable
				// fund.
				AnalyticsRouter.track(getParent(),
						"/mobile/servlet/newClient", params,
						new HashMap<String, String>());

			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The flag is consumed once, so only the next resume skips the query and later ones
		// reload.
		if (skipRefresh) {
			skipRefresh = false;
		} else {
			// Every other resume sends a fresh detail query, so coming back to the screen reloads
			// the figures.
			loadingDialog = DialogUtil.showLoading(getParent());
			FundQueryService.getInstance().queryFundDetail(this.queryCallback);
		}

	}

	/**
	 * 刷新图表界面
	 */
	private void refreshChart() {
		// Does nothing if the chart is refreshed before the first successful detail
		// query has set fundDetail.
		if (fundDetail == null) {
			return;
		}
		List<ProfitPoint> profitList = fundDetail.getProfitPoints();
		// A missing or empty point list clears the old chart and shows a warning instead of
		// drawing.
		if (null == profitList || profitList.size() == 0) {
			chartContainer.removeAllViews();
			DialogUtil.showDialog(
					getParent(),
					false,
					null,
					getResources().getDrawable(com.symetor.android.mif.R.drawable.warning),
					"获取数据错误", null,
					null, "确定",
					new DialogUtil.DialogButtonListener() {
						@Override
						public void onDialogButtonClicked(Dialog dialog) {
							dialog.dismiss();
						}

					});
			return;
		}
		List<Double> prices = new ArrayList<Double>();
		List<String> dates = new ArrayList<String>();
		for (int i = 0; i < profitList.size(); i++) {
			dates.add(profitList.get(i).getDate());
			// Exactly one of the two radios must be checked for prices to line up with dates. With
			// neither checked, prices stays empty while dates fills.
			if (profitRadio.isChecked()) {
				prices.add(profitList.get(i).getProfit());
			} else if (rateRadio.isChecked()) {
				prices.add(profitList.get(i).getRate());
			}
		}
		// A new builder for each redraw keeps its tick lists and flatRange from carrying over
		// between charts.
		ProfitChartBuilder builder = new ProfitChartBuilder();
		View chartView = builder.buildView(SuYingMainActivity.this, prices,
				dates);
		// The old chart is removed first, so the container only ever holds one chart.
		chartContainer.removeAllViews();
		chartContainer.addView(chartView);
	}

	/**
	 * 同步静态FundInfo，到动态FundDetail
	 */
	private void syncFundInfo() {
		// Copies field by field into the existing fundDetail, and does nothing while it is still
		// null, then redraws; the description is not copied.
		if (fundInfo != null && fundDetail != null) {
			fundDetail.getStock().setMarketType(fundInfo.getStock().getMarketType());
			fundDetail.getStock().setStockCode(fundInfo.getStock().getStockCode());
			fundDetail.getStock().setStockName(fundInfo.getStock().getStockName());
			fundDetail.getStock().setTradeDate(fundInfo.getStock().getTradeDate());
			fundDetail.getStock().setTradeStatus(fundInfo.getStock().getTradeStatus());
			fundDetail.setMarketValue(fundInfo.getMarketValue());
			fundDetail.setRefreshable(fundInfo.isRefreshable());
			fundDetail.setSellable(fundInfo.isSellable());
			fundDetail.setProfitPoints(fundInfo.getProfitPoints());
			fundDetail.setCost(fundInfo.getCost());
			fundDetail.setIncomeTrend(fundInfo.getIncomeTrend());
			fundDetail.setPriceTrend(fundInfo.getPriceTrend());
			fundDetail.setSecBal(fundInfo.getSecBal());
			fundDetail.setCanUseBal(fundInfo.getCanUseBal());
			fundDetail.getStock().setIncome(fundInfo.getStock().getIncome());
			showFundInfo(fundDetail);
		}

	}

	/**
	 * 显示基金的信息
	 * 
	 * @param fundDetail
	 *            基金请求详情
	 */
	private void showFundInfo(FundInfo fundDetail) {
		// Stored for the title tap, which queries by this code.
		fundCode = fundDetail.getStock().getStockCode();
		fundTitle.setText(fundDetail.getStock().getStockName() + "(" + fundCode + ")");
		// INVISIBLE rather than GONE keeps the area's space in the layout.
		if (fundDetail.isRefreshable()) {// 刷新标记
			refreshArea.setVisibility(View.VISIBLE);
		} else {
			refreshArea.setVisibility(View.INVISIBLE);
		}
		try {
			// Any value under 0.005, including a negative one, shows the placeholder. For example,
			// "0.004" shows 暂无收益, while "1.236" shows 1.24.
			if (Float.valueOf(Float.parseFloat(fundDetail.getStock().getIncome())) < 0.005) {// 不足一分，展示“暂无收益”
				incomeView.setText("暂无收益");
			} else {// 只保留两位小数
				incomeView.setText(formatMoneyText(fundDetail.getStock().getIncome()));
			}

		} catch (Exception e) {
			Logger.warn("SuYingMainActivity", e.getMessage(),
					new FrameworkException(e));
			// A null or unparsable income throws inside the try and also falls back to the
			// placeholder.
			incomeView.setText("暂无收益");
		}
		// formatMoneyText shows unparsable text as 0.00 instead of failing.
		marketValueView.setText(formatMoneyText(fundDetail.getMarketValue()));
		costView.setText(formatMoneyText(fundDetail.getCost()));
		canUseBalView.setText(formatMoneyText(fundDetail.getCanUseBal()));
		secBalView.setText(formatMoneyText(fundDetail.getSecBal()));
		dateView.setText(fundDetail.getStock().getTradeDate());
		statusView.setText(fundDetail.getStock().getTradeStatus());

		// 如果满足卖出条件，则使其可以点击
		if (fundDetail.isSellable()) {
			// Sellable state drives both the sale button's icon and clickability and whether the
			// history area responds to taps.
			historyArea.setClickable(true);
			Drawable drawable = getResources().getDrawable(
					com.brinolin.main.R.drawable.suying_option_btn_sale);
			// setCompoundDrawables draws only within bounds already set, so the drawable gets its
			// minimum size here.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable
					.getMinimumHeight());
			saleButton.setCompoundDrawables(null, drawable, null, null);
			saleButton.setClickable(true);
		}

		else {
			historyArea.setClickable(false);
			Drawable drawable = getResources().getDrawable(
					com.brinolin.main.R.drawable.suying_sell_disable);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable
					.getMinimumHeight());
			saleButton.setCompoundDrawables(null, drawable, null, null);
			saleButton.setClickable(false);
		}

		// "1" shows the red arrow and "-1" the green one. Any other value, including null, hides
		// the icon.
		if ("1".equals(fundDetail.getPriceTrend())) {
			priceTrendIcon.setVisibility(View.VISIBLE);
			priceTrendIcon.setImageResource(ResourceUtil2
					.getDrawableId("suying_arrow_red"));
		} else if ("-1".equals(fundDetail.getPriceTrend())) {
			priceTrendIcon.setVisibility(View.VISIBLE);
			priceTrendIcon.setImageResource(ResourceUtil2
					.getDrawableId("suying_arrow_green"));
		} else {
			priceTrendIcon.setVisibility(View.INVISIBLE);
		}
		if ("1".equals(fundDetail.getIncomeTrend())) {
			incomeTrendIcon.setVisibility(View.VISIBLE);
			incomeTrendIcon.setImageResource(ResourceUtil2
					.getDrawableId("suying_arrow_red"));
		} else if ("-1".equals(fundDetail.getIncomeTrend())) {
			incomeTrendIcon.setVisibility(View.VISIBLE);
			incomeTrendIcon.setImageResource(ResourceUtil2
					.getDrawableId("suying_arrow_green"));
		} else {
			incomeTrendIcon.setVisibility(View.INVISIBLE);
		}

		descriptionView.setText(fundDetail.getDescription());

		// The null check sits in the loop condition, so a null list just skips the loop.
		for (int i = 0; fundDetail.getProfitPoints() != null && i < fundDetail.getProfitPoints().size(); i++) {
			ProfitPoint point = fundDetail.getProfitPoints().get(i);
			dateLabels.add(point.getDate());
			profitValues.add(point.getProfit());
			incomeRates.add(point.getRate());
		}
		// Runs after every display, so the chart follows each detail query and each sync.
		refreshChart();

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 88 with RESULT_OK triggers a sync, and every result is still passed to
		// super.
		if (88 == requestCode) {
			if (resultCode == Activity.RESULT_OK) {
				syncFundInfo();
			}

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	// ===========================================================
	// helper methods
	// ===========================================================

	private String formatMoney(double money) {
		// Groups thousands and keeps two decimals, so 1234567.891 becomes 1,234,567.89.
		DecimalFormat df = new DecimalFormat("###,##0.00");
		return df.format(money);
	}

	private String formatMoneyText(String moneyText) {
		// Stays 0 when parsing fails, so null or bad text is logged and then shown as 0.00.
		double money = 0;
		try {
			money = Double.parseDouble(moneyText);
		} catch (Exception e) {
			FrameworkException fe = new FrameworkException(e);
			Logger.error("SuYingMainActivity", e.getMessage(), fe);
		}
		return formatMoney(money);
	}
}
