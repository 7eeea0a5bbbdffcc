/*
 * Collects the price, order type and validity period for a new pending order that runs opposite to
 * an existing one. It checks the price against the position price and passes everything to
 * AppendPositionConfirmActivity. initViews reads a CancelPositionInfo from the launching Intent,
 * derives the new open/close direction, fills the read-only summary and wires the listeners. The
 * radio group, the price field and the period picker each update fields (newType; priceValue and
 * totalMoneyValue; expDay and expDayName). The next button later reads, validates and forwards
 * these as Intent extras. showDetailDialog shows the original order in a dialog.
 */
package com.symetor.account_commodity.query;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.symetor.account_commodity.CommodityFormatter;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.biz.transfer.TransferSelector;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.common.R;
import com.symetor.common.log.Logger;
import com.symetor.common.ui.DialogLayoutParams;
import com.symetor.common.ui.input.SecureKeyboard;
import com.symetor.foreign.twowaytrade.DecimalInputWatcher;
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;

import java.util.ArrayList;
import java.util.List;

public class AppendPositionInputActivity extends CcbBaseAct{
	private CancelPositionInfo orderInfo;
	
	private TextView typeText;//价格类型
	private TextView estimateText;//估算总金额
	
	private Button detailButton;
	
	private TransferSelector dayPicker;
	
	private LinearLayout expDayLayout;
	
	private TextView expDayText;
	
	private Button nextButton;
	
	private RadioGroup directionGroup;
	
	private RadioButton priceRadio;
	
	private RadioButton stopRadio;
	
	private EditText priceInput;
	
	private TextView hintText;
	
	/**
	 * Starts as P, so the plan-order checks apply even if the user never touches the radio group.
	 * The group's listener only ever switches it between P and L.
	 */
	private String newType = "P";		//交易方式	"P"		|   "L"
	private String openCloseFlag;
	private String priceType;
	private String commodityCode;
	private String varietyCode;
	private String contractName;
	private String lsFlag;
	private String positionPrice;
	private String positionAmount;
	private String newDirection;
	/**
	 * These stay null until the price field changes; the price text watcher is the only place that
	 * sets them.
	 */
	private String priceValue;
	private String totalMoneyValue;
	/**
	 * The defaults match the first picker entry, so the period is valid without opening the
	 * picker.
	 */
	private String expDay = "1D";
	private String expDayName = "1天";
	
	private String limitLabel;
	private String stopLabel;
	private String remark;
	
    // 加载layout，覆写父类方法
    @Override
	protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.append_position);
		TextAlignHelper.apply(this);
    	initTitle();
    	initViews();
    }
    
    private void initTitle(){
    	// 初始化title
		boolean showRight = true;
		super.useDefaultTitle(RequestHelper
				.getString2(R.string.commodity_append), false,showRight);
    }
    
    private void initViews(){
    	orderInfo = (CancelPositionInfo) getIntent().getBundleExtra("bundle").get("info");
    	
    	commodityCode = orderInfo.orderNo;
    	varietyCode = orderInfo.varietyCode;
    	contractName = orderInfo.contractName;
    	openCloseFlag = orderInfo.ocFlag;
    	lsFlag = orderInfo.lsFlag;
    	
    	priceType = orderInfo.plFlag;
    	positionPrice = orderInfo.positionPrice;
    	positionAmount = orderInfo.entrAmount;
    	
    	limitLabel = orderInfo.limitLabel;
    	stopLabel = orderInfo.stopLabel;
    	remark = orderInfo.remark;
    	// The new order takes the opposite open/close flag: O gives C, and any other value,
    	// including null, gives O.
    	newDirection = "O".equals(openCloseFlag)?"C":"O";
    	
    	TextView contractNameView = (TextView) findViewById(R.id.contractname_tv);
		TextView directionView = (TextView) findViewById(R.id.direction_tv);
		TextView orderTypeView = (TextView) findViewById(R.id.order_type_tv);
		TextView priceTypeView = (TextView) findViewById(R.id.price_type_tv);
		TextView positionPriceView = (TextView) findViewById(R.id.position_price_tv);
		TextView positionAmountView = (TextView) findViewById(R.id.position_amount_tv);
		
		TextView stopDirectionView = (TextView) findViewById(R.id.stop_direction_tv);
		detailButton = (Button) findViewById(R.id.btn_detail);
		directionGroup = (RadioGroup) findViewById(R.id.direction_rg);
		priceRadio = (RadioButton) findViewById(R.id.direction_rb0);
		stopRadio = (RadioButton) findViewById(R.id.direction_rb1);
		
		priceInput = (EditText) findViewById(R.id.input_price_et);
		expDayLayout = (LinearLayout) findViewById(R.id.goods_exp_day_layout);
		expDayText = (TextView) findViewById(R.id.goods_exp_day);
		hintText = (TextView) findViewById(R.id.goods_hint);
		
		typeText = (TextView) findViewById(R.id.order_type_input);
		estimateText = (TextView) findViewById(R.id.total_money_tv);
		nextButton = (Button) findViewById(R.id.next_btn);
		
		SecureKeyboard.attach(priceInput,null,null);
		
		priceInput.setHint(orderInfo.priceUnit+"/"+orderInfo.quantityUnit);
		
		// MTL varieties allow four decimal places and all others two. The same choice is repeated
		// in the text watcher, so priceValue is rounded the way the field is limited.
		String var_prefix = CommodityFormatter.getVarietyPrefix(orderInfo.varietyCode);
		if("MTL".equals(var_prefix)){
			priceInput.addTextChangedListener(new DecimalInputWatcher(
					priceInput, 4));
		}else{
			priceInput.addTextChangedListener(new DecimalInputWatcher(
					priceInput, 2));
		}
		
		if("P".equals(priceType)){
			priceTypeView.setText(R.string.order_plan_buy);
		}else{
			priceTypeView.setText(R.string.order_stop_loss_buy);
		}
		contractNameView.setText(contractName);
		directionView.setText(CommodityFormatter.getPositionDirectionText(lsFlag, openCloseFlag));
		orderTypeView.setText(CommodityFormatter.getProfitLossText(priceType));
		positionPriceView.setText(positionPrice+orderInfo.priceUnit+"/"+orderInfo.quantityUnit);
		positionAmountView.setText(positionAmount+orderInfo.quantityUnit);
		stopDirectionView.setText(CommodityFormatter.getPositionDirectionText(lsFlag, newDirection));
		String hint = "\n3、"+mContext.getString(R.string.stop_loss_dec_third);
		// A long position with new direction O, or a short one with new direction C, gets the
		// first hint. The other two pairs get the second. The third line is appended in every
		// case.
		if("L".equals(lsFlag)){
			//买入
			if("O".equals(newDirection)){
				hintText.setText(mContext.getString(R.string.stop_loss_dec_first)+hint);
			}else{
				hintText.setText(mContext.getString(R.string.stop_loss_dec_sec)+hint);
			}
		}else{
			//卖出
			if("O".equals(newDirection)){
				hintText.setText(mContext.getString(R.string.stop_loss_dec_sec)+hint);
			}else{
				hintText.setText(mContext.getString(R.string.stop_loss_dec_first)+hint);
			}
		}
		detailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This passes the context held by CcbApplication.jsonResults(). showDetailDialog
                // casts it to Activity.
                showDetailDialog(CcbApplication.jsonResults().context, null);
            }
        });
		directionGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup arg0, int arg1) {
				// arg1 is the id of the newly checked radio button; the label under the price
				// changes along with newType.
				if (arg1 == priceRadio.getId()) {
					newType = "P";
					typeText.setText(R.string.order_plan_buy);
				} else if (arg1 == stopRadio.getId()) {
					newType = "L";
					typeText.setText(R.string.order_stop_loss_buy);
				}
			}
		});
		priceInput.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				// This watcher runs alongside the DecimalInputWatcher added above. For example,
				// with input 12.5, positionAmount 3 and two decimals, priceValue becomes 12.5
				// formatted to two places and totalMoneyValue their product, 37.5.
				if(!AppHelper.isNullOrEmpty(arg0.toString())){
					String var_prefix = CommodityFormatter.getVarietyPrefix(orderInfo.varietyCode);
					if("MTL".equals(var_prefix)){
						priceValue = CommodityFormatter.formatDecimals(arg0.toString(), 4);
					}else{
						priceValue = CommodityFormatter.formatDecimals(arg0.toString(), 2);
					}
					if(!AppHelper.isNullOrEmpty(positionAmount)){
						try {
							totalMoneyValue = CommodityFormatter.multiplyValues(priceValue, positionAmount);
							estimateText.setText(CommodityFormatter.formatMoney(totalMoneyValue)+orderInfo.priceUnit);
						} catch (Exception e) {
							Logger.debug(e.toString());
						}
					}
				}else{
					priceValue = "";
					totalMoneyValue = "";
					estimateText.setText("--");
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				
			}
			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});
		
		expDayLayout.setClickable(true);
		expDayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// Codes 1D to 5D are built on every click but used only when the picker is first
            	// created. They pair by index with the labels from getExpDayOptions.
            	List<String> days = new ArrayList<String>();
            	for (int i = 1; i < 6; i++) {
            		days.add(i+"D");
				}
                // The picker is created once and reused, so a later click shows it with the same
                // data and listener.
                if (dayPicker == null) {
                    dayPicker = new TransferSelector(false);
                    dayPicker.setData(getExpDayOptions(), days);
                    dayPicker.setOnItemSelectedListener(new TransferSelector.ItemSelectedListener() {
                        @Override
                        public void onItemSelected(String name, Object value) {
                            expDayText.setText(name);
                            
                            // value is the period code sent onward (e.g. 3D) and name is the label
                            // shown (3天).
                            expDay = value.toString();
                            expDayName = name;
                        }
                    });
                }
                dayPicker.show(mContext, expDayLayout);
            }

        });
		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Both order types need a non-empty, non-zero price, then a side check against
				// positionPrice. For a plan order (P), the price may not exceed it for long-open
				// or short-close, and may not fall below it for long-close or short-open. A stop
				// order (L) reverses each rule. Example: a long position, new direction C,
				// positionPrice 100 and an entered 95. The plan order fails because 95 < 100, and
				// the stop order passes.
				if("P".equals(newType)){
					if(AppHelper.isNullOrEmpty(priceValue) || Double.valueOf(priceValue) == 0.0){
						CommodityFormatter.showErrorDialog(mContext.getString(R.string.window_input_right_price));
						return;
					}
					if("L".equals(lsFlag)){
						if("O".equals(newDirection)){
							if(Double.valueOf(priceValue) > Double.valueOf(positionPrice)){
								CommodityFormatter.showErrorDialog(mContext.getString(R.string.window_plan_buy_sm));
								return;
							}
						}else{
							if(Double.valueOf(priceValue) < Double.valueOf(positionPrice)){
								CommodityFormatter.showErrorDialog(mContext.getString(R.string.window_plan_buy_lg));
								return;
							}
						}
					}else{
						if("O".equals(newDirection)){
							if(Double.valueOf(priceValue) < Double.valueOf(positionPrice)){
								CommodityFormatter.showErrorDialog(mContext.getString(R.string.window_plan_buy_lg));
								return;
							}
						}else{
							if(Double.valueOf(priceValue) > Double.valueOf(positionPrice)){
								CommodityFormatter.showErrorDialog(mContext.getString(R.string.window_plan_buy_sm));
								return;
							}
						}
					}
				}else if("L".equals(newType)){
					if(AppHelper.isNullOrEmpty(priceValue) || Double.valueOf(priceValue) == 0.0){
						CommodityFormatter.showErrorDialog(mContext.getString(R.string.window_input_right_price));
						return;
					}
					if("L".equals(lsFlag)){
						if("O".equals(newDirection)){
							if(Double.valueOf(priceValue) < Double.valueOf(positionPrice)){
								CommodityFormatter.showErrorDialog(mContext.getString(R.string.window_stop_loss_buy_lg));
								return;
							}
						}else{
							if(Double.valueOf(priceValue) > Double.valueOf(positionPrice)){
								CommodityFormatter.showErrorDialog(mContext.getString(R.string.window_stop_loss_buy_sm));
								return;
							}
						}
					}else{
						if("O".equals(newDirection)){
							if(Double.valueOf(priceValue) > Double.valueOf(positionPrice)){
								CommodityFormatter.showErrorDialog(mContext.getString(R.string.window_stop_loss_buy_sm));
								return;
							}
						}else{
							if(Double.valueOf(priceValue) < Double.valueOf(positionPrice)){
								CommodityFormatter.showErrorDialog(mContext.getString(R.string.window_stop_loss_buy_lg));
								return;
							}
						}
					}
				}
				// Only reached when no check returned early. The extra keys are the ones
				// AppendPositionConfirmActivity reads.
				Bundle bundle=new Bundle();
				bundle.putSerializable("info", orderInfo);
				Intent intent=new Intent(mContext,AppendPositionConfirmActivity.class);
				intent.putExtra("bundle", bundle);
				
				intent.putExtra("new_order_direction",newDirection);
				intent.putExtra("newType",newType);
				intent.putExtra("price", priceValue);
				intent.putExtra("pending_total_money", totalMoneyValue);
				intent.putExtra("expDay",expDay);
				
				intent.putExtra("expDayName",expDayName);
				
				startActivity(intent);
			}
		});
    }
    
    /**
     * Returns null when context is null. Otherwise it shows the original order's contract,
     * direction, type, price, amount and both labels, and returns the dialog. context is cast to
     * Activity, so it must be one.
     */
    public Dialog showDetailDialog(final Context context, String title) {
        if (context == null)
            return null;

        final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        // The dialog is shown before its window content is set, because AlertDialog installs its
        // own layout when first shown and would replace a view set earlier.
        alertDialog.show();
        alertDialog.setCancelable(true);
        alertDialog.setCanceledOnTouchOutside(true);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
    			DialogLayoutParams.width);
  		layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        Rect frame = new Rect();
        ((Activity) context).getWindow().getDecorView()
                .getWindowVisibleDisplayFrame(frame);

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = null;
        view = inflater.inflate(R.layout.append_position_detail_info, null);
        
        TextView contractname_tv = (TextView) view.findViewById(R.id.contractname_tv);
        TextView direction_tv = (TextView) view.findViewById(R.id.direction_tv);
        TextView order_type_tv = (TextView) view.findViewById(R.id.order_type_tv);
        TextView position_price_tv = (TextView) view.findViewById(R.id.position_price_tv);
        TextView position_amount_tv = (TextView) view.findViewById(R.id.position_amount_tv);
        TextView limit_label_tv = (TextView) view.findViewById(R.id.limit_label_tv);
        TextView stop_label_tv = (TextView) view.findViewById(R.id.stop_label_tv);
        
        // A tap anywhere on the content closes the dialog, in addition to back and outside taps.
        view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
        
        contractname_tv.setText(contractName);
        // The original open/close flag is used here, not newDirection, because the dialog
        // describes the existing order.
        direction_tv.setText(CommodityFormatter.getPositionDirectionText(lsFlag, openCloseFlag));
        order_type_tv.setText(CommodityFormatter.getProfitLossText(priceType));
        position_price_tv.setText(AppHelper.formatMoneyInteger(positionPrice)+orderInfo.priceUnit+"/"+orderInfo.quantityUnit);
        position_amount_tv.setText(positionAmount+orderInfo.quantityUnit);
        limit_label_tv.setText(limitLabel);
        stop_label_tv.setText(stopLabel);
        
        alertDialog.getWindow().setContentView(view, layoutParams);

        return alertDialog;
    }
    
    /**
     * The labels are in the same order as the 1D to 5D codes built in the period click handler.
     * Both lists must keep equal length and order for the index pairing to hold.
     */
    public List<String> getExpDayOptions(){
    	List<String> expDays = new ArrayList<String>();
		expDays.add("1天");
		expDays.add("2天");
		expDays.add("3天");
		expDays.add("4天");
		expDays.add("5天");
		return expDays;
    }
    
 }
