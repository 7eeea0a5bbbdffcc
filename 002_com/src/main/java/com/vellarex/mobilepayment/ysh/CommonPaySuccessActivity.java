/*
 * Payment-result screen. onCreate reads the payment request, several result models and plain
 * strings from intent extras, titles the screen from the request, and builds label/value rows from
 * whichever result model is present. It also adds itself to activityStack and prepares the lottery
 * popup. The right title button either unwinds the stack through onBackPressed or, when labelled
 * to save, sends a save-fee request through PaymentTask. That task writes payResult off the main
 * thread and then navigates on it. A draggable shake icon, shown only for a "shake" market result,
 * hands the award text to SessionManager when clicked.
 */
package com.vellarex.mobilepayment.ysh;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.symetor.base.CcbApplication;
import com.symetor.common.billicon.ServiceItem;
import com.symetor.common.listener.MapConsumer;
import com.symetor.common.listener.SessionManager;
import com.symetor.common.log.Logger;
import com.symetor.common.ui.DialogUtil;
import com.symetor.common.ui.region.City;
import com.solvodor.framework.ActivityManager2;
import com.vellarex.accountpayment.pay.utils.JumpUtils;
import com.vellarex.accountpayment.pay.utils.NetBankResult;
import com.vellarex.accountpayment.pay.utils.NetbankInterface;
import com.vellarex.mobilepayment.ysh.billing.FeeService;
import com.vellarex.mobilepayment.ysh.customfee.CustomFeeAddFeeSuccessActivity;
import com.vellarex.mobilepayment.ysh.model.BillItem2;
import com.vellarex.mobilepayment.ysh.model.OrderInfo;
import com.vellarex.mobilepayment.ysh.model.PaymentRequest;
import com.vellarex.mobilepayment.ysh.model.ResponseResult;
import com.vellarex.mobilepayment.ysh.util.DateUtil;
import com.vellarex.mobilepayment.ysh.util.StringMasker;
import com.vellarex.mobilepayment.ysh.view.CommonItemView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import com.brinolin.main.R;

public class CommonPaySuccessActivity extends  BaseActivity {

	private ImageView shakeIcon; 
	/**
	 * Set on ACTION_MOVE and cleared on ACTION_DOWN; together with press duration it decides
	 * whether ACTION_UP is consumed.
	 */
	private boolean dragging = false;
	/**
	 * Pixel size from display metrics, read in onCreate before the rows and popup are set up. It
	 * bounds dragging and offsets the popup, and is zero until then.
	 */
	private int screenHeight = 0;
	private int screenWidth = 0;

	private TextView titleView;
	/**
	 * Written by PaymentTask.doInBackground on a worker thread and read in navigateAfterPayment
	 * after onPostExecute. Null means the request gave no result.
	 */
	ResponseResult payResult;
	private Button backButton;
	private Button actionButton;
	private Dialog progressDialog;

	private PaymentRequest billDetail;     //账单详情
	
	private HashMap<String, String> requestParams;
	private PopupWindow popupWindow;
	private LinearLayout popupLayout;
	
	/**
	 * When present with marketCode "shake", the shake icon is shown and the popup is scheduled.
	 * Its news and awardMsg go to SessionManager on icon click.
	 */
	private NetBankResult.NY0008Model shakeResult; //缴费成功后摇奖接口
	
	private NetBankResult.A26336Model payDetail;
    private NetBankResult.A26308Model resultDetail;
    private NetBankResult.TransactionResult feeResult;
    private NetBankResult.TxStatusModel gameCardResult;
    private String ccbPara;

	/**
	 * Extra keys that senders must match exactly; each is read once in onCreate.
	 */
	public static String ny0008ModelExtra = "ny0008model";
	public static String a26336ModelExtra = "a26336model";
	public static String a26308ModelExtra = "a26308model";
    public static String a26108ModelExtra = "a26108model";
    public static String a26236ModelExtra = "a26236model";
    public static String ccbParaExtra = "ccbpara";
    public static String contractNoExtra = "contract_no";
	/**
	 * Replaced by getStringExtra in onCreate, so it is null if the sender did not put it.
	 */
	private String contractNo = "";
	/**
	 * Each result branch appends its rows here and then builds one table view from the whole list.
	 */
	private List<BillItem2> resultItems = new ArrayList<BillItem2>();

	protected FeeService paymentRequester;
	
	private ImageView popupCloseButton;
	private ImageView anchorView;
	private City city;
	protected OrderInfo billMerchant;
	private ServiceItem billType;
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_pay_success);
		
		anchorView = (ImageView) findViewById(R.id.pay_anchor_view);
		paymentRequester = FeeService.getInstance(this);
		
		//进入缴费成功界面 
		Logger.debug("CommonPaySuccessActivity");

		// billDetail.getRequestId throws if the payment request extra is missing. That skips
		// initResultViews, the activityStack registration and initPopup, and only a stack trace is
		// printed.
		try {
			billDetail = (PaymentRequest) this.getIntent().getSerializableExtra(PhoneRechargeActivity.PAYMENT_INFO_EXTRA);//获取账单详情
            shakeResult = (NetBankResult.NY0008Model) this.getIntent().getSerializableExtra(ny0008ModelExtra);
			//缴费返回信息
            payDetail = (NetBankResult.A26336Model) this.getIntent().getSerializableExtra(a26336ModelExtra);
            billMerchant = (OrderInfo) this.getIntent().getSerializableExtra("billMerchant");
    		resultDetail = (NetBankResult.A26308Model) getIntent().getSerializableExtra(a26308ModelExtra);
    		feeResult = (NetBankResult.TransactionResult) getIntent().getSerializableExtra(a26108ModelExtra);
    		gameCardResult = (NetBankResult.TxStatusModel) getIntent().getSerializableExtra(a26236ModelExtra);
            ccbPara = this.getIntent().getStringExtra(ccbParaExtra);
            contractNo = this.getIntent().getStringExtra(contractNoExtra);
			
			// Read before initResultViews because the drag limits and popup offset use these
			// sizes.
			screenHeight = this.getResources().getDisplayMetrics().heightPixels;
			screenWidth = this.getResources().getDisplayMetrics().widthPixels;
			Logger.debug("title----" + billDetail.getRequestId());

			initTitleBar(billDetail.getRequestId(), null);
			initResultViews();		

			//压栈保存当前这个activity
			activityStack.add(this);
			// initResultViews only posts show() with a 400 ms delay, so building the popup right
			// after it in the same call still happens before show runs.
			initPopup();
		} catch (Exception e) {
			e.printStackTrace();
		}
		

	}
	
	/**
	 * 摇奖显示
	 */
	private void show() {
		// Shows the popup at most once while the session flag stays set. For a 1920-pixel-high
		// screen it sits 384 pixels above the bottom edge.
		boolean flag = SessionManager.isSessionActive();
		if (flag == false) {
			popupWindow.showAtLocation(anchorView, Gravity.BOTTOM, 0, screenHeight/5);
			SessionManager.setSessionFlag(true);
		}
	}


	/**
	 * Returns null for a null or empty label. Every call in this class passes a literal or
	 * title+":", so a row is always built.
	 */
	private BillItem2 createResultItem(String name, String content, int flag, String extra) {
		if (name != null && (!name.equals(""))) {
			return new BillItem2(name, content, flag, extra);
		}

		return null; 
	}

	/**
	 * 初始化摇奖界面
	 */
	private void initPopup(){
		popupWindow = new PopupWindow(this);
		popupWindow.setWidth(LayoutParams.WRAP_CONTENT);
		popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
		
		LayoutInflater mLayoutInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		popupLayout = (LinearLayout)mLayoutInflater.inflate(R.layout.pay_success_popup, null);
		popupWindow.setContentView(popupLayout);
		// A background drawable combined with outside-touchable and focusable lets a touch outside
		// the popup, or the back key, dismiss it.
		popupWindow.setOutsideTouchable(true);
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		
		popupCloseButton = (ImageView)popupLayout.findViewById(R.id.pay_success_popup_close);
		popupCloseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
	}

	private void initResultViews(){
		backButton = (Button) this.findViewById(R.id.title_left_btn);
		// This activity is the listener, and onClick dispatches by view id.
		backButton.setOnClickListener(CommonPaySuccessActivity.this);
		
		actionButton = (Button) this.findViewById(R.id.title_btn_right);
		actionButton.setOnClickListener(CommonPaySuccessActivity.this);
		
		titleView = (TextView) this.findViewById(R.id.title_name);
		setBackEnabled(false);
		
		TextView contentText = (TextView) this.findViewById(R.id.new_common_pay_result_content);
		contentText.setText(billDetail.getRequestId() + "缴费成功");
		
		if(shakeResult != null && shakeResult.marketCode.equals("shake") ){
			this.findViewById(R.id.payment_shake_icon).setVisibility(View.VISIBLE);
			
			//延时弹出摇奖界面
			Handler handler = new Handler();
			handler.postDelayed(new Runnable(){
				@Override
				public void run() {
					show();					
				}
			}, 400);
		}else{
			this.findViewById(R.id.payment_shake_icon).setVisibility(View.GONE);
		}
												
		 // gameCardResult, resultDetail and feeResult are checked in that order, and the first
		 // non-null one decides the rows. The button text set here also decides onClick: text
		 // containing "返回" goes back, anything else submits.
		 if(gameCardResult != null){
				actionButton.setText("返回");

				  String mDrvLic_No = "";
				  Logger.debug("mCCBPARA_str----" + ccbPara);
				  if (!TextUtils.isEmpty(ccbPara)) {
						// ccbPara holds fields split by the literal "|@|"; the licence number is
						// the text after "=" in the field naming it. A field with nothing after
						// "=" gives an empty number.
						String[] part = ccbPara.split("\\|@\\|");
						// If several fields match, the last one wins. For example,
						// "A=1|@|Apt_Drv_Psn_Crdt_No=X9" gives "X9", and "Apt_Drv_Psn_Crdt_No=a=b"
						// gives only "a".
						for(int i = 0; i < part.length; i++){
							Logger.debug(i + "--" + part[i]);
							if(part[i].contains("Apt_Drv_Psn_Crdt_No=")){
								String[] LicNo = part[i].split("=", -1);
								mDrvLic_No = LicNo[1];
							}
						}
			}
				  Logger.debug("mDrvLic_No:" + mDrvLic_No);
			resultItems.add(createResultItem("处罚决定书号:", contractNo, 3843, null));
			resultItems.add(createResultItem("驾驶证号:", StringMasker.mask(mDrvLic_No), 3843, null));
			resultItems.add(createResultItem("付款账号:", StringMasker.mask(getIntent().getStringExtra("accNo")), 3843, null));
			resultItems.add(createResultItem("缴费金额:", getIntent().getStringExtra("amount"), 3843, null));
			resultItems.add(createResultItem("缴费时间:", DateUtil.format3(new Date()), 3843, null));
			View tableView = CommonItemView.buildDetailList(this, resultItems);
			LinearLayout container = (LinearLayout) findViewById(R.id.new_common_pay_result_linear_layout);
			container.addView(tableView);
		}else if(resultDetail != null){
			actionButton.setText("返回");
			if (resultDetail.group != null) {
				 // Entries whose title or content is blank after trimming are skipped. The "支付金额"
				 // row is passed "-1" as its extra, while the others pass null.
				 for(NetBankResult.SubA26308Model model : resultDetail.group){
                     if(!TextUtils.isEmpty(model.title.trim()) && !TextUtils.isEmpty(model.content.trim())){
                         if(model.title.equals("支付金额")){
 		    				resultItems.add(createResultItem(model.title + ":", model.content, 3843, "-1"));	
                         }else{
                        	 resultItems.add(createResultItem(model.title + ":", model.content, 3843, null));
                         }
                     }
                 }
			}
			View tableView = CommonItemView.buildDetailList(this, resultItems) ; 
			LinearLayout container = (LinearLayout) findViewById(R.id.new_common_pay_result_linear_layout);
			container.addView(tableView);            	
		}else if(feeResult != null){
                // Only the masked account and amount are shown. The button reads as a save action,
                // so pressing it calls submitPayment.
                actionButton.setText("保存我的缴费");

    			resultItems.add(createResultItem("付款账号:", StringMasker.mask(getIntent().getStringExtra("accNo")), 3843, null));
    			resultItems.add(createResultItem("缴费金额:", getIntent().getStringExtra("amount"), 3843, null));
    			View tableView = CommonItemView.buildDetailList(this, resultItems) ; 
    			LinearLayout container = (LinearLayout) findViewById(R.id.new_common_pay_result_linear_layout);
    			container.addView(tableView);
		}else{
		// isGameCard defaults to 0, so an absent flag takes this branch. isQCard equal to 1 turns
		// the button into a return action.
		if(payDetail != null && getIntent().getIntExtra("isGameCard", 0) == 0){
			if(getIntent().getIntExtra("isQCard",0) == 1){
				actionButton.setText("返回");
			}
			else{
				actionButton.setText("保存我的缴费");
			}

			resultItems.add(createResultItem("付款账号:", StringMasker.mask(getIntent().getStringExtra("accNo")), 3843, null));
			resultItems.add(createResultItem("缴费金额:", getIntent().getStringExtra("amount"), 3843, null));
			if (payDetail.group != null) {
                 for(NetBankResult.SubA26336Model model : payDetail.group){
                	 if(!TextUtils.isEmpty(model.minc.trim()) && !TextUtils.isEmpty(model.amount.trim())){
                		 if(model.minc.equals("支付金额")){
                			 resultItems.add(createResultItem(model.minc + ":", model.amount, 3843, "-1"));
                		 }else{
                            resultItems.add(createResultItem(model.minc + ":", model.amount, 3843, null));
                		 }
                      }
                  }
				}
				
			View tableView = CommonItemView.buildDetailList(this, resultItems) ; 
			LinearLayout container = (LinearLayout) findViewById(R.id.new_common_pay_result_linear_layout);
			container.addView(tableView);
		}

        // Runs only when none of the three earlier models is set and isGameCard is 1. In that case
        // the block above did not run, so the list holds just these four rows taken from the
        // request extras.
        if(payDetail != null && getIntent().getIntExtra("isGameCard", 0) == 1){//点卡充值
			
			actionButton.setText("返回");
			resultItems.add(createResultItem("点卡名称:", billDetail.getExtras().get("gameName"), 3843, null));
			resultItems.add(createResultItem("充值卡类型:", billDetail.getExtras().get("productName"), 3843, null));
			resultItems.add(createResultItem("充值卡面值:", billDetail.getExtras().get("productPrice"), 3843, null));
			resultItems.add(createResultItem("现价:", billDetail.getExtras().get("amount"), 3843, null));
			
			View tableView = CommonItemView.buildDetailList(this, resultItems) ; 
			LinearLayout container = (LinearLayout) findViewById(R.id.new_common_pay_result_linear_layout);
			container.addView(tableView);
			
		}
		}
		// Listeners are attached even when the icon is GONE. A gone view gets no clicks, so
		// shakeResult is non-null whenever its click runs.
		shakeIcon = (ImageView) findViewById(R.id.payment_shake_icon);
		shakeIcon.setOnClickListener(this);
		shakeIcon.setOnTouchListener(onTouchListener);
	}
	
	//手动滑动的实现
	int[] touchOffset = new int[]{0,0};
	/**
	 * Drags the icon by hand. On down, it stores the finger's x inside the view and raw y minus
	 * the view top. On move, it places the view at the raw point minus that offset. Left and top
	 * are clamped to at least 40, left to at most screenWidth − width − 40, and top to at most two
	 * thirds of screenHeight. For a 1080×1920 screen and a 100-pixel icon, left stays within
	 * 40..940 and top within 40..1280.
	 */
	private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			int action = event.getAction();
			int x = (int) event.getRawX();
			int y = (int) event.getRawY();
			int ex = (int) event.getX();
			int ey = (int) event.getY();
			int space = 40;
			switch (action) {
				//移动时触发
				case MotionEvent.ACTION_MOVE:
					dragging = true;
					int mLeft = x - touchOffset[0];
					int mTop = y - touchOffset[1];
					int mRight = x - touchOffset[0] + v.getWidth();
					int mBottom = y - touchOffset[1] + v.getHeight();

					if (mTop < space) {
						mTop = space;
						mBottom = v.getHeight() + space - 0;
					}

					if (mLeft < space) {
						mLeft = space;
						mRight = v.getWidth() + space - 0;
					}

					if (mLeft > screenWidth - v.getWidth() - space) {
						mLeft = screenWidth - v.getWidth() - space;
						mRight = mLeft + v.getWidth();
					}
					
					int height = screenHeight;
					if (mTop > ((height * 2) / 3)) {
						mTop = ((height * 2) / 3);
						mBottom = mTop + v.getHeight();
					}
					
					v.layout(mLeft, mTop, mRight, mBottom);
					v.postInvalidate();
					break;
				//按下时触发 
				case MotionEvent.ACTION_DOWN:
					touchDownTime = System.currentTimeMillis();
					dragging = false;
					touchOffset[0] = (int) event.getX();
					touchOffset[1] = y - v.getTop();
					break;
				//抬起时触发 
				case MotionEvent.ACTION_UP:
					// Consuming ACTION_UP after a drag of at least 150 ms stops the click from
					// firing. A shorter drag still falls through to onClick.
					touchUpTime = System.currentTimeMillis();// 鼠标up时的时间
					if (dragging && (touchUpTime - touchDownTime >= 150))
						return true;
			}
			return false;
		}
	};
	long touchDownTime;
	long touchUpTime;

	
	/**
	 * 提交缴费信息
	 */
	private void submitPayment() {
		// billtype and city are read from extras here, not in onCreate. contractNo comes from the
		// request headers when gameCardResult or resultDetail is set, and otherwise from the
		// "bill_name" extra.
		requestParams = new HashMap<String, String>();
		billType = (ServiceItem)this.getIntent().getSerializableExtra("billtype");
    	city = (City)this.getIntent().getSerializableExtra("city");
    	
    	String accNo = this.getIntent().getStringExtra("accNo");
	
		requestParams.put("branchCode", billMerchant.getPhone());
		requestParams.put("channel", "3");
		requestParams.put("billMerchant", billMerchant.getAmount());
		if(gameCardResult != null || resultDetail != null){
			requestParams.put("contractNo", billDetail.getHeaders().get("contract_no"));
		}else{
			requestParams.put("contractNo", billDetail.getExtras().get("bill_name"));
		}
		requestParams.put("billMerchantDesc", billMerchant.getDisplayName());
		requestParams.put("billItem", billMerchant.getOrderId());
		if(resultDetail != null){
			requestParams.put("itemDesc", billMerchant.getDisplayName());
		}else{
			requestParams.put("itemDesc", billType.getName());
		}
		requestParams.put("provCode", city.getAbbreviation());
		requestParams.put("cityCode", city.getId());
		requestParams.put("busnFlag", billMerchant.getStatus());
		requestParams.put("funcCode", billMerchant.getTitle());
		requestParams.put("amount", billDetail.getFormattedAmount());
		// Locale.US keeps the yyyy-MM-dd text in ASCII digits whatever the device locale.
		requestParams.put("billDate", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()));
		requestParams.put("accNo", accNo);
		requestParams.put("remark1Content", billMerchant.getChannel());
		requestParams.put("remark2Content", billMerchant.getCardNo());

		// requestParams is a field that doInBackground reads, so it must be filled before execute.
		// The single empty-string argument is never read.
		AsyncTask<String, Integer, String> task = new PaymentTask();
		String[] params = { "" };

        // 开始发送异步请求
        task.execute(params);
	}
    
	/**
	 * 根据不同结果跳转页面
	 */
	private void navigateAfterPayment() {
		// A null result and a failed result both show a dialog, the second with the server's
		// message or the fallback. Only success opens the add-fee success screen with addFee "1".
		if(payResult == null){
			showMessageDialog("请求失败，请重试", false);
		}else if (!payResult.isSuccess()) {
			showMessageDialog(this.pickMessage(payResult, "请求失败，请重试"), false);
		} else {
	        Intent intent = new Intent();
	        intent.putExtra("addFee", "1");
	        intent.setClass(mContext, CustomFeeAddFeeSuccessActivity.class);
	        startActivity(intent);
		}
	}

    /**
     * 与服务器通信的异步任务。
     */
    class PaymentTask extends AsyncTask<String, Integer, String> 
    {

    	/**
    	 * 请求完成后对结果进行处理。
    	 */
        @Override
        protected void onPostExecute(String result) {
            finishRequest(result);
        }
        
    	/**
    	 * 请求后对结果进行处理。
    	 */
        protected void finishRequest(String result) {
            super.onPostExecute(result);
            // onPreExecute only sets progressDialog, so this dismiss relies on that step having
            // run for the same task.
            progressDialog.dismiss();
            
            navigateAfterPayment();                                   		
        }
 
    	/**
    	 * 请求前的准备工作
    	 */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (null == progressDialog) {
            	// The dialog is created on the first request and reused afterwards, being shown
            	// again when it is not already visible.
            	progressDialog = DialogUtil.createProgressDialog(CcbApplication.jsonResults().activeContext);
            } else if (!progressDialog.isShowing()) {
            	progressDialog.show();
            }
        }
 
    	/**
    	 * 在后台进行的工作
    	 */
        @Override
        protected String doInBackground(String... params) {
    		// The user id serves as the session argument and the server time as the transaction
    		// id. The response goes into payResult, and the returned empty string carries nothing.
    		String jsessionid = JumpUtils.getUserId();
    		String transactionID = ServerTimeSync.getServerTime();
    		
    		payResult = paymentRequester.submitBill(transactionID, jsessionid, requestParams);
        	
            String resultType = "";

            return resultType;
        }
 
    }
    
	/**
	 * 重写该方法，用于设置点击物理返回键和界面顶部返回键时页面的跳转。
	 */
	@Override
	public void onBackPressed() {
		// 依次关闭栈中的Activity
		for (Activity activity : activityStack) {
			// Finishes every live activity registered in the flow, including this one, since
			// super.onBackPressed is never called.
			if (activity != null && !activity.isFinishing()) {
				activity.finish();
			}
		}
		// txFlag must be non-null. The three values differ, so at most one navigation runs, and
		// any other value only closes the stack.
		if(NetbankInterface.txFlag.equals("B")){
		   	ActivityManager2.getInstance().backToMenu2();
		}
		if(NetbankInterface.txFlag.equals("4")){
		   	ActivityManager2.getInstance().backTo2(2);
		}
		if(NetbankInterface.txFlag.equals("G")){
		   	ActivityManager2.getInstance().backToEntrance2();
		}
		overridePendingTransition(R.anim.zoomin, R.anim.hyperspace_out2);
		activityStack.clear();
	}
	
	/**
	 * 处理控件的点击事件
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		//返回按钮.
		if (v.getId() == R.id.title_left_btn) {
			
			onBackPressed();
		}
		//保存我的缴费.
		else if (v.getId() == R.id.title_btn_right) {
			// The label set in initResultViews chooses between returning and saving the fee.
			if(actionButton.getText().toString().contains("返回")){
				onBackPressed();
				activityStack.clear();
			}else{
			submitPayment();
			}
		} //摇奖事件.
		else if (v.getId() == R.id.payment_shake_icon) {
			// Hiding the icon first keeps it from being tapped again. The consumer passed to
			// SessionManager ignores the map it receives.
			this.findViewById(R.id.payment_shake_icon).setVisibility(View.GONE);
			final Map<String, String> params = new HashMap<String, String>();
			params.put("news", shakeResult.news);
			params.put("awardMsg", shakeResult.awardMsg);
			SessionManager.launchActivity(CcbApplication.jsonResults().activeContext, params, new MapConsumer() {
				@Override
				public void consume(Map<?, ?> map) {
				}
			});
		}
	}
}
