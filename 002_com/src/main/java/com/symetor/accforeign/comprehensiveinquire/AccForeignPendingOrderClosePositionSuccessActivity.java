/*
 * Shows the result screen after a pending-order amendment or a take-profit/stop-loss close request
 * is sent, and sends the user back to the right page afterwards. onCreate reads the prices, lot
 * count, date, the passed order JSON and two routing keys from the intent extras; jumpPage picks
 * the title, the request and the result layout. onStartConn sends the request for that jumpPage
 * through ForeignAccountService, and its handler fills the success screen from the response or the
 * entered values. The back button and handleBack both run returnToPrevious, which picks the target
 * page by jumpSource and then by jumpPage.
 */
package com.symetor.accforeign.comprehensiveinquire;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symetor.accforeign.AccForeignPendingOrderManageActivity;
import com.symetor.accforeign.ForeignAccountManager;
import com.symetor.accforeign.ForeignAccountService;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CcbBaseHandler;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.utils.AppHelper;

import org.json.JSONException;
import org.json.JSONObject;
import com.brinolin.main.R;

public class AccForeignPendingOrderClosePositionSuccessActivity extends CcbBaseAct{
	
	/**
	 * Holds the last created instance. It is cleared when that instance is destroyed.
	 */
	private static AccForeignPendingOrderClosePositionSuccessActivity instance;
	/**
	 * Sends both requests in onStartConn; each gets its own anonymous CcbBaseHandler that fills
	 * this screen.
	 */
	private ForeignAccountService orderService = new ForeignAccountService();
	
	/**
	 * 界面控件变量
	 */
	private TextView statusView;
	
	/**
	 * 数据变量
	 */
	private String orderNumber;
	
	/**
	 * Read only in returnToPrevious, where "pendingOrderManage" takes precedence over jumpPage
	 * when choosing the page to return to.
	 */
	private String jumpSource;	// 跳转源
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_acc_foreign_amend_pending_order_success); 
        
        // Records the last created instance.
        instance = this;
        
        // 获取传值 
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();

        closePositionNum = bundle.getString("close_position_num");
        getProfitPrice = bundle.getString("get_profit_sell_price");
        stopLossPrice = bundle.getString("stop_loss_sell_price");
        closePositionDate = bundle.getString("close_position_indate");
        // Removes every slash so the date goes to the service as digits only, e.g. a "YYYY/MM/DD"
        // value becomes "YYYYMMDD"; closePositionDate keeps the slashes for display.
        compactDate = closePositionDate.replaceAll("/", "");
        jumpPage = bundle.getString("jumpP");
        jumpSource = bundle.getString("jump");
        orderJsonStr = bundle.getString("cgStr");
        
        // On a parse failure only the stack trace is printed and orderJson stays null; both the
        // amend request and the amend return path read it later.
        try {
			orderJson = new JSONObject(orderJsonStr);
		} catch (JSONException e) {
			e.printStackTrace();
		}
        
        // 设置标题
        this.setupTitle();
        // 设置监听器
        this.setupListeners();
	}

	@Override
	protected void onDestroy() {
		// A newer instance may already have replaced the static reference, so it is cleared only
		// when it still points at this one.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	/**
	 * Looks up the status view and sends the request for jumpPage; any jumpPage other than the two
	 * handled values sends nothing.
	 */
	@Override
	public void onStartConn() {
		// 初始化视图
        this.statusView = (TextView) findViewById(R.id.status_text);
		
		// The amend request takes direction, lot count, price and order ID from the passed order
		// JSON, the new profit/stop prices and the compacted date from the extras, and account,
		// pair and product from ForeignAccountManager's shared state.
		if (jumpPage.equals("amendPendingOrder")) {	// 修改挂单
			try {
				orderService.placeFxConditionalOrder(this, 
						CcbApplication.jsonResults().getSessionValue("CARD_ID"), 
						ForeignAccountManager.defaultMarginAccountId, 
						ForeignAccountManager.currencyPair, 
						orderJson.getString("BySlDrc_Cd"), 
						ForeignAccountManager.productCode, 
						getProfitPrice, 
						stopLossPrice, 
						"06", 
						orderJson.getString("Acc_FxTn_Insn_Itt_Lot"), 
						orderJson.getString("MDl_Prc"), 
						"", 
						"", 
						compactDate, 
						orderJson.getString("AccFxTnPdOrd_PdOrd_ID"), 
						new CcbBaseHandler() {

							@Override
							protected void handleRightJson(JSONObject object) throws JSONException {
								// When SUCCESS is false only handleDefaultErr runs and the result
								// views keep their layout defaults; doAfter200 below runs in both
								// cases with the same flag.
								boolean z = object.getBoolean("SUCCESS");
								
								if (!z) {
									handleDefaultErr(object);
								} else {
									((TextView)findViewById(R.id.succ_big_title)).setText(CcbApplication.jsonResults().getResources().getString(R.string.acc_foreign_amend_pending_order_txt_title));
									((TextView)findViewById(R.id.order_number)).setText(object.getString("AccFxTnPdOrd_PdOrd_ID"));
									((TextView)findViewById(R.id.account_number)).setText(AppHelper.maskMiddleDigits(ForeignAccountManager.defaultMarginAccountId));
									((TextView)findViewById(R.id.money_type)).setText((CharSequence) ForeignAccountManager.getCurrencyMap().getValue(ForeignAccountManager.currencyCode));
									((TextView)findViewById(R.id.product_code_number)).setText(ForeignAccountManager.nameToCodePair(ForeignAccountManager.currencyPair));
									
									// 根据买卖方向设置标签，未设置止盈/止损时隐藏对应行
									directionTitleView = (TextView)findViewById(R.id.direction_title);
									directionView = (TextView)findViewById(R.id.direction);
									getProfitRow = findViewById(R.id.get_profit_price_row);
									getProfitContainer = (LinearLayout)findViewById(R.id.get_profit_price_container);
									stopLossRow = findViewById(R.id.stop_loss_price_row);
									stopLossContainer = (LinearLayout)findViewById(R.id.stop_loss_price_container);
									try {
										// Here the direction code comes from the server response.
										// A label containing "买入" gets the one pair of string
										// resources and "卖出" the other; any other value leaves
										// both views unchanged.
										if (ForeignAccountManager.getDirectionMap().getValue(object.getString("BySlDrc_Cd")).contains("买入")) {
											directionTitleView.setText(CcbApplication.jsonResults().getResources().getString(R.string.acc_foreign_sell_price));
											directionView.setText(CcbApplication.jsonResults().getResources().getString(R.string.acc_foreign_financing_text));
										} else if (ForeignAccountManager.getDirectionMap().getValue(object.getString("BySlDrc_Cd")).contains("卖出")) {
											directionTitleView.setText(CcbApplication.jsonResults().getResources().getString(R.string.acc_foreign_buy_price));
											directionView.setText(CcbApplication.jsonResults().getResources().getString(R.string.acc_foreign_short_selling));
										}
										
										// An empty price means none was set, so both the row and
										// its container are hidden.
										if (getProfitPrice.equals("")) {
											getProfitRow.setVisibility(View.GONE);
											getProfitContainer.setVisibility(View.GONE);
										}
										if (stopLossPrice.equals("")) {
											stopLossRow.setVisibility(View.GONE);
											stopLossContainer.setVisibility(View.GONE);
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
									
									((TextView)findViewById(R.id.get_profit_price)).setText(object.getString("EntrstMxPrfClspos_Prc"));
									((TextView)findViewById(R.id.sell_price)).setText(object.getString("EntrstStplsClspos_Prc"));
									// Keeps the server-confirmed prices; returnToPrevious writes
									// them back into orderJson for the detail page.
									savedGetProfitPrice = object.getString("EntrstMxPrfClspos_Prc");
									savedStopLossPrice = object.getString("EntrstStplsClspos_Prc");
									((TextView)findViewById(R.id.transaction_num)).setText(object.getString("Acc_FxTn_Insn_Itt_Lot") + "手");
									((TextView)findViewById(R.id.effective_date)).setText(AppHelper.formatDateSlashes(object.getString("Clspos_Vld_Dt")));
									
									// 设置文字
									statusView.setText(CcbApplication.jsonResults().getResources().getString(R.string.acc_foreign_txt_commission));
								}
								
								// Runs after both branches, so it also runs when the request was
								// rejected.
								doAfter200(z);
							}
					
				  		});
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		} else if (jumpPage.equals("pendingOrderClosePosition")) {	// 止盈止损平仓
			// The close request uses the lot count and date from the extras and the customer name
			// from ForeignAccountManager; it does not read orderJson.
			orderService.placeFxCloseOrder(this, 
					CcbApplication.jsonResults().getSessionValue("CARD_ID"), 
					ForeignAccountManager.defaultMarginAccountId, 
					ForeignAccountManager.currencyPair, 
					ForeignAccountManager.productCode, 
					getProfitPrice, 
					stopLossPrice, 
					"06", 
					closePositionNum, 
					ForeignAccountManager.customerName, 
					compactDate, 
					new CcbBaseHandler() {

						@Override
						protected void handleRightJson(JSONObject object) throws JSONException {
							// Same success and failure handling as the amend handler, including
							// doAfter200 on both outcomes.
							boolean z = object.getBoolean("SUCCESS");
							
							if (!z) {
								handleDefaultErr(object);
							} else {
								((TextView)findViewById(R.id.succ_big_title)).setText(CcbApplication.jsonResults().getResources().getString(R.string.acc_foreign_close_position_txt_title));
								((TextView)findViewById(R.id.order_number)).setText(object.getString("FrClt_FnMkTn_AR_ID"));
								((TextView)findViewById(R.id.account_number)).setText(AppHelper.maskMiddleDigits(ForeignAccountManager.defaultMarginAccountId));
								((TextView)findViewById(R.id.money_type)).setText((CharSequence) ForeignAccountManager.getCurrencyMap().getValue(ForeignAccountManager.currencyCode));
								((TextView)findViewById(R.id.product_code_number)).setText(ForeignAccountManager.nameToCodePair(ForeignAccountManager.currencyPair));
								
								// 根据买卖方向设置标签，未设置止盈/止损时隐藏对应行
								directionTitleView = (TextView)findViewById(R.id.direction_title);
								directionView = (TextView)findViewById(R.id.direction);
								getProfitRow = findViewById(R.id.get_profit_price_row);
								getProfitContainer = (LinearLayout)findViewById(R.id.get_profit_price_container);
								stopLossRow = findViewById(R.id.stop_loss_price_row);
								stopLossContainer = (LinearLayout)findViewById(R.id.stop_loss_price_container);
								try {
									// Unlike the amend path, the direction code is read from the
									// passed orderJson, because the values shown here do not come
									// from the response.
									if (ForeignAccountManager.getDirectionMap().getValue(orderJson.getString("BySlDrc_Cd")).contains("买入")) {
										directionTitleView.setText(CcbApplication.jsonResults().getResources().getString(R.string.acc_foreign_sell_price));
										directionView.setText(CcbApplication.jsonResults().getResources().getString(R.string.acc_foreign_financing_text));
									} else if (ForeignAccountManager.getDirectionMap().getValue(orderJson.getString("BySlDrc_Cd")).contains("卖出")) {
										directionTitleView.setText(CcbApplication.jsonResults().getResources().getString(R.string.acc_foreign_buy_price));
										directionView.setText(CcbApplication.jsonResults().getResources().getString(R.string.acc_foreign_short_selling));
									}
									
									if (getProfitPrice.equals("")) {
										getProfitRow.setVisibility(View.GONE);
										getProfitContainer.setVisibility(View.GONE);
									}
									if (stopLossPrice.equals("")) {
										stopLossRow.setVisibility(View.GONE);
										stopLossContainer.setVisibility(View.GONE);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
								
								((TextView)findViewById(R.id.get_profit_price)).setText(getProfitPrice);	
								((TextView)findViewById(R.id.sell_price)).setText(stopLossPrice);		
								// Saved for symmetry with the amend path; returnToPrevious only
								// writes saved prices back when jumpPage is "amendPendingOrder".
								savedGetProfitPrice = getProfitPrice;
								savedStopLossPrice = stopLossPrice;
								((TextView)findViewById(R.id.transaction_num)).setText(closePositionNum + "手");
								((TextView)findViewById(R.id.effective_date)).setText(closePositionDate);
								
								// 设置文字
								statusView.setText(CcbApplication.jsonResults().getResources().getString(R.string.acc_foreign_close_position_txt));
							}
							
							doAfter200(z);
						}
				
			  		});
		}
	}
	
	/**
	 * Take-profit and stop-loss prices from the extras; an empty string means that price was not
	 * set, which hides its rows.
	 */
	private String getProfitPrice;
	private String stopLossPrice;
	private String closePositionNum;
	private String closePositionDate;
	private String compactDate;
	/**
	 * Routing key, either "amendPendingOrder" or "pendingOrderClosePosition"; it picks the title,
	 * the request and part of the return path.
	 */
	private String jumpPage;
	private String orderJsonStr;
	private JSONObject orderJson;
	
	/**
	 * These stay null until a successful response is handled; putOpt then leaves the matching
	 * orderJson keys untouched.
	 */
	private String savedGetProfitPrice;
	private String savedStopLossPrice;
	/**
	 * Looked up only inside a success handler, so they stay null if the request fails.
	 */
	private TextView directionTitleView;
	private TextView directionView;
	private View getProfitRow;
	private LinearLayout getProfitContainer;
	private View stopLossRow;
	private LinearLayout stopLossContainer;
	
	/**
     * 设置标题
     */
    private void setupTitle() {
    	// Any other jumpPage leaves the default title unset.
    	if (jumpPage.equals("amendPendingOrder")) {
    		super.useDefaultTitle(CcbApplication.jsonResults().getResources().getString(R.string.acc_foreign_amend_pending_order_success_title), false, true);
    	} else if (jumpPage.equals("pendingOrderClosePosition")) {
    		super.useDefaultTitle(CcbApplication.jsonResults().getResources().getString(R.string.acc_foreign_close_position_success_title), false, true);
    	}
    }
    
    /**
     * 设置监听器
     */
    private void setupListeners() {
    	// 设置对齐
    	TextAlignHelper.alignText(this);
    	
        // 返回按钮单击事件
    	TextView btn =  (TextView)findViewById(R.id.back_button);
    	// The on-screen back button and handleBack share returnToPrevious, so both leave the same
    	// way.
    	btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 返回上一页面
				returnToPrevious();
			}
    		
    	});
    }
    
    @Override
    public boolean handleBack(String btnTxt, int drawaleId, KeyEvent event) {
    	// Returns true only if returnToPrevious finishes; any exception is swallowed and false is
    	// returned.
    	boolean handle = false;
    	try {
    		// 点击返回按钮后
          	returnToPrevious();
    		handle = true;
    	} catch(Exception e) {
    		
    	}
   		return handle;
    }
    
    /**
     * 返回上一页面
     */
    private void returnToPrevious() {
		// Checked first, so a pending-order-manage source always returns to that list with the
		// refresh flag set, whatever jumpPage is.
		if (jumpSource.equals("pendingOrderManage")) {	// 返回【挂单管理页】
			CcbApplication.jsonResults().setRefreshFlag(true);
			Intent orderManageIntent = new Intent(mContext, AccForeignPendingOrderManageActivity.class);
			orderManageIntent.putExtra("flag", "SuccessReturn");
			orderManageIntent.putExtra("jump", jumpSource);
			startActivity(orderManageIntent);
		} else if (jumpPage.equals("amendPendingOrder")) {	// 返回【持仓详情页】
			// The detail return calls resetState instead of setting the refresh flag; the updated
			// prices travel in the extras instead.
			CcbApplication.jsonResults().resetState();
			Intent detailIntent = new Intent(mContext, AccForeignHoldPositionDetailActivity.class);
			try {
				// Copies the server-confirmed prices into the passed order so the detail page
				// reflects the amendment without reloading. Null values are skipped, so the
				// original prices are kept.
				orderJson.putOpt("EntrstMxPrfClspos_Prc", savedGetProfitPrice);
				orderJson.putOpt("EntrstStplsClspos_Prc", savedStopLossPrice);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Uses the same "cgStr" key this screen reads, carrying the order JSON with the
			// confirmed prices.
			detailIntent.putExtra("cgStr", orderJson.toString());
			detailIntent.putExtra("flag", "SuccessReturn");
			detailIntent.putExtra("jump", jumpSource);
			startActivity(detailIntent);
			
		} else if (jumpPage.equals("pendingOrderClosePosition")) {	// 返回【持仓列表页】
			// The close-position path returns to the holding list with the refresh flag set, so
			// the closed position can be reloaded.
			CcbApplication.jsonResults().setRefreshFlag(true);
			Intent holdPositionIntent = new Intent(mContext, AccForeignHoldPositionListActivity.class);
			holdPositionIntent.putExtra("flag", "SuccessReturn");
			holdPositionIntent.putExtra("jump", jumpSource);
			startActivity(holdPositionIntent);
		}
    }
}
