/*
 * Collects filter choices for a deal query and passes them to DealQueryResultActivity as intent
 * extras. The choices are account commodity, variety, entrust type, status and a date range.
 * Variety options come from the server: the handler built in onStartConn appends each VARIETY_CODE
 * and VARIETY_NAME pair from the Array_MCT507 array to the variety lists, and the same SJ8041
 * request is sent again whenever the commodity changes. Each dropdown is built on its first click
 * and writes its choice into a code field that is read at submit time. Dates are yyyyMMdd strings,
 * set by the period picker or by SelectDateAct results, and submitting is refused when the start
 * is later than the end.
 */
package com.symetor.account_commodity.query;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.symetor.account_commodity.CommodityCodes;
import com.symetor.account_commodity.CommodityFormatter;
import com.symetor.annuity.login.AnnuityLoginListener;
import com.symetor.annuity.request.AnnuitySmsHelper;
import com.symetor.annuity.request.AnnuityUrls;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CcbBaseHandler;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.biz.transfer.TransferSelector;
import com.symetor.biz.transfer.TransferSelector.ItemSelectedListener;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.common.R;
import com.symetor.common.log.Logger;
import com.symetor.foreign.twowaytrade.mixquery.SelectDateAct;
import com.symetor.golddeposit.GoldDepositDialogs;
import com.symetor.setting.RequestHelper;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 成交情况查询输入页面界面类
 */

public class DealQueryInputActivity extends CcbBaseAct {

	// 展示品种下拉和期限下拉的viewGroup
	private RelativeLayout commodityLayout, varietyLayout, statusLayout, periodLayout ,entrTypeLayout;
	// 时间选择栏样式控制
	private LinearLayout customDateLayout;
	// 展示品种和期限的textView
	private TextView commodityText, varietyText, statusText, periodText,startDateText,endDateText,entrTypeText;
	// 日期选择按钮
	private Button startDateButton, endDateButton;
	// 下拉
	private TransferSelector commodityPicker, varietyPicker, entrTypePicker, statusPicker,periodPicker;
	// 品种名称和编码
	private List<String> varietyNames, varietyCodes;
	private final int optionOne = 1, optionTwo = 2;
	
	/**
	 * Shared by onStartConn and requestVarietyList; requestVarietyList passes this field as it
	 * stands, so onStartConn must have set it before a commodity change sends a request.
	 */
	private EbsBaseHandler responseCallback;
	/**
	 * Starts as the first sector code, which getCommodityCodes pairs by position with "账户原油", the
	 * name initViews shows by default.
	 */
	private String commodityCode = CommodityCodes.sectorCodes[0];
	/**
	 * "9" is the code the variety lists pair with "全部", so a query sent without a variety choice
	 * carries this value.
	 */
	private String varietyCode = "9";
	private String varietyName = "";
	/**
	 * Stays "9" until the entrust-type picker replaces it with the selected index string.
	 */
	private String entrTypeCode = "9";
	private String statusCode = "9";
	/**
	 * Starts as the first period code, matching the "当日" label and the same-day range set in
	 * onCreate.
	 */
	private String periodCode = CommodityCodes.directionCodes[0];
	private final byte defaultFlag = 0;
	/**
	 * Both are yyyyMMdd strings; daysBetween parses them with that pattern.
	 */
	private String startDate, endDate;
	/**
	 * Resource strings sent to SelectDateAct and read back from its result to tell whether the
	 * start or the end date was picked.
	 */
	private String startDateFlag = null, endDateFlag = null;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_acc_commodity_deal_query);
		
		TextAlignHelper.apply(this);	
		initTitle();
		
		// The lists are seeded with the all-varieties entry so that "全部" is the first option,
		// ahead of anything the server response appends.
		varietyCodes = new ArrayList<String>();
		varietyNames = new ArrayList<String>();
		varietyCodes.add("9");
		varietyNames.add("全部");
		
		// java.sql.Date.toString gives yyyy-mm-dd, so removing the hyphens yields today as
		// yyyyMMdd.
		endDate = new Date(new java.util.Date().getTime()).toString().replaceAll("-", "");
		// A start equal to the end makes the default range today only, which matches the default
		// "当日" period.
		startDate = endDate;
		
		// Must be set before any date result arrives, because onActivityResult calls equals on
		// both flags.
		startDateFlag = getResources().getString(R.string.gold_deposit_history_start_date);
		endDateFlag = getResources().getString(R.string.gold_deposit_history_end_date);
		initViews();
	}
	
	/**
	 * 
	 * 功能描述：标题设置
	 * 
	 */
	private void initTitle() {
		super.useDefaultTitle(RequestHelper.getString2(R.string.acc_commodity_deal_query_activity_name),false,true);
	}

	@Override
	protected void onPageShow() {
		// Closes sibling activities and registers this activity under its page title with the
		// shared JSON results registry before the base class handles the page show.
		GoldDepositDialogs.closeSiblingActivities((DealQueryInputActivity.this));
		CcbApplication
		.jsonResults()
		.register(RequestHelper.getString2(R.string.acc_commodity_deal_query_activity_name),
				DealQueryInputActivity.this);
		super.onPageShow();
	}
	
	@Override
	public void onStartConn() {
        responseCallback = new CcbBaseHandler() {
			@Override
			protected void handleRightJson(JSONObject rightJson) throws JSONException {
				// When SUCCESS is false, the base class's default error handling runs and no
				// varieties are added.
				boolean success = rightJson.getBoolean("SUCCESS");
				if (!success) {
					super.handleDefaultErr(rightJson);
				} else {
					// The array is read only when its value is not the text "null", so a response
					// without varieties leaves the lists as they are.
					if(!"null".equals(rightJson.getString("Array_MCT507"))){
						JSONArray resultJsonArray=rightJson.getJSONArray("Array_MCT507");
						if (resultJsonArray!=null&&resultJsonArray.length()>0) {
							// 品种编号对应的品种名称
							int count = resultJsonArray.length();
							for (int i = 0; i < count; i++) {
								JSONObject varietySectorObject = (JSONObject) resultJsonArray.get(i);
								// Appends after the seeded "全部" entry, so index 0 stays the
								// all-varieties option while server varieties follow in response
								// order.
								varietyCodes.add(varietySectorObject.getString("VARIETY_CODE"));
								varietyNames.add(varietySectorObject.getString("VARIETY_NAME"));
							}
						}
					}				
				}
				//不管成功失败，都做返回200后的处理
				doAfter200(success);
			}			
        };
        // The form is built inside doTransfer, so commodityCode is read when the login listener
        // runs the transfer, not when this method is called.
        AnnuitySmsHelper.setPendingTransfer(new AnnuityLoginListener(DealQueryInputActivity.this) {
			@Override
			protected void doTransfer() {
				// 组装报文
				HashMap<String, String> form = new HashMap<String, String>();
				form.put("TXCODE", "SJ8041");
				// 账户代码
				form.put("MERCHANDISE_CODE", commodityCode);
				// The variety code is fixed at "9", the same code used for the all-varieties
				// entry.
				form.put("VARIETY_CODE", "9");
				// 发送
				AnnuitySmsHelper.sendRequest(
						DealQueryInputActivity.this,
						responseCallback,
						form, true,AnnuityUrls.url);
						
			}
		});	
	}
	
	//查询品种列表
	private void requestVarietyList() {
		// Sends the same SJ8041 form as onStartConn, for the commodity just selected, and relies
		// on responseCallback to append the results.
		AnnuitySmsHelper.setPendingTransfer(new AnnuityLoginListener(DealQueryInputActivity.this) {
			@Override
			protected void doTransfer() {
				// 组装报文
				HashMap<String, String> form = new HashMap<String, String>();
				form.put("TXCODE", "SJ8041");
				// 账户代码
				form.put("MERCHANDISE_CODE", commodityCode);
				form.put("VARIETY_CODE", "9");
				// 发送
				AnnuitySmsHelper.sendRequest(
						DealQueryInputActivity.this,
						responseCallback,
						form, true,AnnuityUrls.url);
						
			}
		});		
	}
	
	/**
	 * 
	 * 功能描述：初始化需要的View属性
	 * 
	 */
	private void initViews() {
		
		commodityLayout = (RelativeLayout)findViewById(R.id.deal_query_commodity_layout);
		varietyLayout = (RelativeLayout)findViewById(R.id.deal_query_variety_layout);
		entrTypeLayout = (RelativeLayout)findViewById(R.id.deal_query_entrtype_layout);
		statusLayout = (RelativeLayout)findViewById(R.id.deal_query_status_layout);
		periodLayout = (RelativeLayout)findViewById(R.id.deal_query_period_layout);
		// 隐藏日期选择的layout
		customDateLayout = (LinearLayout) findViewById(R.id.deal_query_date_picker);
		// Hidden at start because the default period is not custom; only period option 4 in
		// applyPeriod shows it again.
		customDateLayout.setVisibility(View.GONE);
		
		// 品种str和时间
		
		commodityText = (TextView) findViewById(R.id.deal_query_commodity_text);
		varietyText = (TextView) findViewById(R.id.deal_query_variety_text);
		entrTypeText = (TextView) findViewById(R.id.deal_query_entrtype_text);
		statusText = (TextView) findViewById(R.id.deal_query_status_text);
		periodText = (TextView) findViewById(R.id.deal_query_period_text);
		startDateText = (TextView) findViewById(R.id.deal_query_start_date_text);
		endDateText = (TextView) findViewById(R.id.deal_query_end_date_text);
		
		startDateText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(
				R.dimen.ccb_txt_size_small));
		endDateText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(
				R.dimen.ccb_txt_size_small));
		startDateButton = (Button) findViewById(R.id.deal_query_start_date_picker);
		endDateButton = (Button) findViewById(R.id.deal_query_end_date_picker);

		commodityText.setText("账户原油");
		commodityText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(
				R.dimen.ccb_txt_size_small));
		commodityLayout.setClickable(true);
		commodityLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The picker and its listener are created on the first click only; later clicks
				// reuse them.
				if (commodityPicker == null) {
					commodityPicker = new TransferSelector(false);
					commodityPicker.setData(getCommodityNames(), getCommodityCodes());
					commodityPicker.setOnItemSelectedListener(new ItemSelectedListener() {
						@Override
						public void onItemSelected(String text, Object value) {
							// Reselecting the current commodity is ignored, so the variety choice
							// is kept.
							if (!commodityCode.equals(value.toString())) {
								commodityText.setText(text);
								commodityCode = value.toString();
								// 删除原有品种 初始化
								varietyCodes.clear();
								varietyNames.clear();
								varietyCodes.add("9");
								varietyNames.add("全部");
								varietyCode = "9";
								varietyName = "";
								varietyText.setText("全部");
								//服务器请求品种
								requestVarietyList();
								// 重置品种
								varietyPicker = new TransferSelector(false);
								varietyPicker.setData(varietyNames, varietyCodes);
								varietyPicker.setOnItemSelectedListener(new ItemSelectedListener() {
									@Override
									public void onItemSelected(String text, Object value) {
										varietyCode = value.toString();
										varietyName = text;
										varietyText.setText(text);
									}
								});
							}
						}
					});
				}
				commodityPicker.show(mContext, commodityLayout);
			}
		});		
		
		varietyText.setText("全部");
		varietyText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(
				R.dimen.ccb_txt_size_small));
		varietyLayout.setClickable(true);
		varietyLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Covers the case where no commodity change has happened yet; the picker is given
				// the same lists that the response handler fills.
				if (varietyPicker == null) {
					varietyPicker = new TransferSelector(false);
					varietyPicker.setData(varietyNames, varietyCodes);
					varietyPicker.setOnItemSelectedListener(new ItemSelectedListener() {
						@Override
						public void onItemSelected(String text, Object value) {
							varietyCode = value.toString();
							varietyName =text;
							varietyText.setText(text);
						}
					});
				}
				varietyPicker.show(mContext, varietyLayout);
			}
		});
		entrTypeText.setText("全部");
		entrTypeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(
				R.dimen.ccb_txt_size_small));
		entrTypeLayout.setClickable(true);
		entrTypeLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				List<String> indexList = new ArrayList<String>();
                // Eight index strings, "0" to "7", are paired by position with the eight names
                // from getEntrTypeNames; choosing "实时交易", for example, sets entrTypeCode to "1".
                for (int i = 0; i < 8; i++) {
                	indexList.add(i + "");
                }
				if (entrTypePicker == null) {
					entrTypePicker = new TransferSelector(false);
					entrTypePicker.setData(getEntrTypeNames(), indexList);
					entrTypePicker.setOnItemSelectedListener(new ItemSelectedListener() {
						@Override
						public void onItemSelected(String text, Object value) {
							entrTypeText.setText(text);
							entrTypeCode = value.toString();
						}
					});
				}
				entrTypePicker.show(mContext, entrTypeLayout);
			}
		});				
		
		statusText.setText("全部");
		statusText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(
				R.dimen.ccb_txt_size_small));
		statusLayout.setClickable(true);
		statusLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				List<String> indexList = new ArrayList<String>();
                // Five index strings, "0" to "4", are paired with the five status names, so the
                // chosen status is sent as its position.
                for (int i = 0; i < 5; i++) {
                	indexList.add(i + "");
                }
				if (statusPicker == null) {
					statusPicker = new TransferSelector(false);
					statusPicker.setData(getStatusNames(), indexList);
					statusPicker.setOnItemSelectedListener(new ItemSelectedListener() {
						@Override
						public void onItemSelected(String text, Object value) {
							statusText.setText(text);
							statusCode = value.toString();
						}
					});
				}
				statusPicker.show(mContext, statusLayout);
			}
		});		
		periodText.setText("当日");
		periodText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(
				R.dimen.ccb_txt_size_small));
		periodLayout.setClickable(true);
		periodLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				List<String> indexList = new ArrayList<String>();
                for (int i = 0; i < 7; i++) {
            		indexList.add(i + "");
                }
				if (periodPicker == null) {
					periodPicker = new TransferSelector(false);
					// applyPeriod parses the selected code with Integer.parseInt, so each period
					// code must be an integer string; 0 to 4 choose a range, and any other integer
					// only resets endDate to today.
					periodPicker.setData(getPeriodNames(), getPeriodCodes());
					periodPicker.setOnItemSelectedListener(new ItemSelectedListener() {
						@Override
						public void onItemSelected(String text, Object value) {
							periodCode = value.toString();
							periodText.setText(text);
							// 根据选择来匹配开始结束日期
							applyPeriod(periodCode);
						}
					});
				}
				periodPicker.show(mContext, periodLayout);
			}
		});
		
		// 开始日期选择
		startDateButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 选择查看日期
				Intent it = new Intent();
				// Both buttons use request code 0, so the flag echoed back by SelectDateAct is the
				// only way onActivityResult can tell start from end.
				it.putExtra("flag", startDateFlag);
				it.setClass(mContext, SelectDateAct.class);
				startActivityForResult(it, 0);
			}
		});
		// 结束日期选择
		endDateButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 选择查看日期
				Intent it = new Intent();
				it.putExtra("flag", endDateFlag);
				it.setClass(mContext, SelectDateAct.class);
				startActivityForResult(it, 0);
			}
		});
		
		//点击去查询 跳转到查询结果
		Button gotoButton  = (Button) findViewById(R.id.deal_query_check_result_button);
		gotoButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Logger.debug("开始日期：" + startDate);
				Logger.debug("结束日期：" + endDate);
				
				// A negative day count means the start is after the end; for a start one day after
				// the end, daysBetween returns -1 and the error dialog is shown instead of the
				// query.
				int resultA = daysBetween(startDate,endDate);
				if(resultA < 0){
					CommodityFormatter.showErrorDialog(mContext.getString(R.string
							.acc_commodity_query_date_error));
					return;
				}
				
				// The extra keys and values here are what the result screen receives; varietyName
				// stays empty unless a variety was picked.
				Intent entrustQueryIntent = new Intent(mContext,DealQueryResultActivity.class);
				entrustQueryIntent.putExtra("accCommodityIndex", commodityCode);
				entrustQueryIntent.putExtra("productIndex", varietyCode);
				entrustQueryIntent.putExtra("productName", varietyName);
				entrustQueryIntent.putExtra("entrTypeIndex", entrTypeCode);
				entrustQueryIntent.putExtra("statusIndex",statusCode );
				entrustQueryIntent.putExtra("start_date", startDate);
				entrustQueryIntent.putExtra("end_date", endDate);
				startActivity(entrustQueryIntent);
			}
		});
				
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 获取选择后日期
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 1 is handled; any other result leaves both dates unchanged.
		if (1 == resultCode) {
			// Hyphens are stripped so the picked date has the same yyyyMMdd form as the other date
			// strings.
			String selectTime = data.getStringExtra("selectTime")
					.replaceAll("-", "");
			// 日期类型标识
			String flag = data.getStringExtra("flag");
			// An empty date or a missing flag is ignored; a flag that matches neither resource
			// string changes nothing.
			if (!"".equals(selectTime) && flag != null) {
				if (startDateFlag.equals(flag)) {
					startDate = selectTime;
					startDateText.setText(selectTime);
				} else if (endDateFlag.equals(flag)) {
					endDate = selectTime;
					endDateText.setText(selectTime);
				}
			}
		}
	}
	
	/**
	 * 
	 * 功能描述：根据选择周期设置自动设置开始 结束时间
	 * 
	 * @param offset
	 *            周期编码
	 */
	private void applyPeriod(String offset) {
		// 根据offset返回值设置开始和结束时间
		// 0/1/2/3/4当日/7天/1个月/3个月/自定义
		GregorianCalendar calendar = new GregorianCalendar();
		// endDate is reset to today on every call, so every range ends today, and a custom range
		// starts again from today.
		endDate = new Date(new java.util.Date().getTime()).toString().replaceAll("-", "");
		switch (Integer.parseInt(offset)) {
		// Cases 0 to 3 do not update the date texts; those texts sit in customDateLayout, which
		// these cases hide.
		case 0:
			// 当日
			startDate = endDate;
			customDateLayout.setVisibility(View.GONE);
			break;
		case 1:
			// 最近7天
			calendar.set(calendar.get(Calendar.YEAR),
					calendar.get(Calendar.MONTH),
					calendar.get(Calendar.DAY_OF_MONTH) - 6);
			startDate = new Date(calendar.getTime().getTime()).toString()
					.replaceAll("-", "");
			customDateLayout.setVisibility(View.GONE);
			break;
		case 2:
			// 最近一个月
			calendar.set(calendar.get(Calendar.YEAR),
					calendar.get(Calendar.MONTH) - 1,
					calendar.get(Calendar.DAY_OF_MONTH));
			startDate = new Date(calendar.getTime().getTime()).toString()
					.replaceAll("-", "");
			customDateLayout.setVisibility(View.GONE);
			break;
		case 3:
			// 最近三个月
			calendar.set(calendar.get(Calendar.YEAR),
					calendar.get(Calendar.MONTH) - 3, 
					calendar.get(Calendar.DAY_OF_MONTH));
			startDate = new Date(calendar.getTime().getTime()).toString()
					.replaceAll("-", "");
			customDateLayout.setVisibility(View.GONE);
			break;
		case 4:
			// 自定义 从本月第一天
			calendar.add(Calendar.DAY_OF_MONTH,
					-calendar.get(Calendar.DAY_OF_MONTH)+1);
			startDate = new Date(calendar.getTime().getTime()).toString()
					.replaceAll("-", "");
			startDateText.setText(startDate);
			endDateText.setText(endDate);
			// Only this case fills in the date texts and shows the layout with the two date
			// buttons.
			customDateLayout.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	/**
	 * Paired by position with getCommodityCodes in the commodity picker, so the order of these
	 * names must follow the order of the sector codes.
	 */
	public List<String> getCommodityNames() {
		List<String> commodityNames = new ArrayList<String>();
		commodityNames.add("账户原油");
		commodityNames.add("账户铜");
		commodityNames.add("账户大豆");
		return commodityNames;
	}
	
	//账户品种
	public List<String> getCommodityCodes() {
		List<String> commodityCodes = new ArrayList<String>();
        for (int i = 0; i < CommodityCodes.sectorCodes.length; i++) {
        	commodityCodes.add(CommodityCodes.sectorCodes[i]);
        }
		return commodityCodes;
	}	
	
	/**
	 * Eight names whose positions, "0" to "7", are the codes sent as entrTypeIndex.
	 */
	public List<String> getEntrTypeNames() {
		List<String> entrTypeNames = new ArrayList<String>();
		entrTypeNames.add("全部");
		entrTypeNames.add("实时交易");
		entrTypeNames.add("普通挂单");
		entrTypeNames.add("双向挂单");
		entrTypeNames.add("追加挂单");
		entrTypeNames.add("强平交易");
		entrTypeNames.add("转期交易");
		entrTypeNames.add("到期结算");		
		return entrTypeNames;
	}	
	
	/**
	 * Five names whose positions, "0" to "4", are the codes sent as statusIndex.
	 */
	public List<String> getStatusNames() {
		List<String> statusNames = new ArrayList<String>();
		statusNames.add("全部");
		statusNames.add("多头开仓");
		statusNames.add("多头平仓");
		statusNames.add("空头开仓");
		statusNames.add("空头平仓");
		return statusNames;
	}	
	
	/**
	 * Paired by position with getPeriodCodes; applyPeriod treats the code paired with "自定义" as
	 * case 4.
	 */
	public List<String> getPeriodNames() {
		// 当日/七天/一个月/三个月/自定义
		List<String> periodNames = new ArrayList<String>();
		periodNames.add("当日");
		periodNames.add("七天");
		periodNames.add("一个月");
		periodNames.add("三个月");
		periodNames.add("自定义");
		return periodNames;
	}

	public List<String> getPeriodCodes() {
		List<String> periodCodes = new ArrayList<String>();
        for (int i = 0; i < CommodityCodes.directionCodes.length; i++) {
        	periodCodes.add(CommodityCodes.directionCodes[i]);
        }
		return periodCodes;
	}
	
	/**
	 * 
	 * 功能描述：计算两个时间差
	 * 
	 * 使用说明：日期格式为yyyyMMdd
	 * 
	 * @param start 开始时间
	 * @param end 结束时间
	 * @return int 返回两个时间相差天数
	 */
	private int daysBetween(String start, String end) {
        // Both strings are parsed with the yyyyMMdd pattern, so a hyphenated date would fail to
        // parse.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        Calendar cal = Calendar.getInstance();
        
        try {
			// If parsing fails, the stack trace is printed and the calendar keeps the time it was
			// created with.
			cal.setTime(sdf.parse(start));
		} catch (Exception e) {
			e.printStackTrace();
		}
        
        long time1 = cal.getTimeInMillis();
        Calendar cal2 = Calendar.getInstance();
        
        try {
			cal2.setTime(sdf.parse(end));
		} catch (Exception e) {
			e.printStackTrace();
		}
        
        long time2 = cal2.getTimeInMillis();
        // The millisecond difference is divided by 86,400,000 ms per day; integer division
        // truncates toward zero, so equal dates give 0 and a start one day after the end gives -1.
        long between_days = (time2 - time1) / (1000 * 3600 * 24);

        return (int) between_days;
    }
	

}
