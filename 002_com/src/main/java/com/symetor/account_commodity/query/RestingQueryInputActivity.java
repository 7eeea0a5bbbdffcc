/*
 * Collects the filters for a resting-order query and opens RestingQueryResultActivity with them as
 * extras. The filters are commodity, position type, product, status and date range. Each row opens
 * a TransferSelector whose listener stores the chosen code in a field and shows its name. The
 * product list starts with a "9"/"全部" entry seeded in onCreate. onStartConn builds responseHandler
 * and calls loadProducts, which sends an SJ8041 request; the handler appends each returned variety
 * to that list. Changing the commodity clears the list, reseeds it and reloads it. Submitting
 * checks that the start date is not after the end date before starting the result screen.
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
import com.symetor.setting.RequestHelper;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RestingQueryInputActivity extends CcbBaseAct {
	/**
	 * The result code onActivityResult accepts as a date picked in SelectDateAct; any other result
	 * code is ignored.
	 */
	private final int first = 0x01; // 返回值1

	private final int second = 0x02; // 返回值2

	private RelativeLayout layoutCommodity;// 选择账户类型

	private RelativeLayout layoutPositionType;// 选择仓位类型

	private RelativeLayout layoutProduct;

	private RelativeLayout layoutStatus;

	private RelativeLayout layoutDateRange;

	private LinearLayout layoutCustomDate;

	private TextView commodityText;

	private TextView positionTypeText;
	private TextView productText;

	private TextView statusText;

	private TextView dateRangeText;

	private TextView startDateText;

	private TextView endDateText;

	private Button startDateButton;

	private Button endDateButton;

	private TransferSelector commodityPicker;// 选择账户类型

	private TransferSelector positionTypePicker;// 仓位类型

	private TransferSelector productPicker;

	private TransferSelector statusPicker;

	private TransferSelector dateRangePicker;

	/**
	 * Parallel lists paired by index for the product picker. Index 0 is always the seeded "9"/"全部"
	 * entry, and server varieties are appended after it.
	 */
	private List<String> productCodes;
	private List<String> productNames;

	/**
	 * Each default is the first entry of its CommodityCodes array. The texts set in initViews
	 * ("账户原油", "全部", "全部", "当日") are the first names of the matching name lists.
	 */
	private String commodityCode = CommodityCodes.sectorCodes[0];
	private String positionTypeCode = CommodityCodes.marginStatusCodes[0];

	private String productCode = "9";
	private String productName = "";

	private String statusCode = CommodityCodes.txStatusCodes[0];
	/**
	 * applyDateRange feeds this code to Integer.parseInt, so the directionCodes entries must be
	 * decimal strings; only 0 to 4 change the dates.
	 */
	private String dateRangeCode = CommodityCodes.directionCodes[0];

	/**
	 * Both dates are held as yyyyMMdd strings, built by removing the hyphens from
	 * java.sql.Date.toString's yyyy-mm-dd text.
	 */
	private String startDate;

	private String endDate;

	/**
	 * Request code shared by both date buttons. onActivityResult does not check it and tells the
	 * two dates apart by the "flag" extra instead.
	 */
	private final byte flag = 0;

	/**
	 * These localized labels are sent to SelectDateAct as the "flag" extra, and the value it
	 * returns is compared with them.
	 */
	private String startDateFlag = null;

	private String endDateFlag = null;

	/**
	 * Built in onStartConn before loadProducts runs, since every request sent by loadProducts is
	 * handed this field.
	 */
	private EbsBaseHandler responseHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comm_query_input_account_comm);

		TextAlignHelper.apply(this);
		initTitle();

		productCodes = new ArrayList<String>();
		productNames = new ArrayList<String>();
		productCodes.add("9");
		productNames.add("全部");
		// Both dates start as today, which matches the initial "当日" range.
		endDate = new Date(new java.util.Date().getTime()).toString()
				.replaceAll("-", "");
		startDate = endDate;

		startDateFlag = getResources().getString(R.string.comm_query_start_date);
		endDateFlag = getResources().getString(R.string.comm_query_end_date);

		initViews();
	}

	@SuppressWarnings("deprecation")
	private void initTitle() {
		super.useDefaultTitle(
				RequestHelper.getString2(R.string.comm_query_resting_query),
				false, true);
	}

	@Override
	protected void onPageShow() {
		CcbApplication.jsonResults().notifyPageShow();
		super.onPageShow();
	}


	@Override
	public void onStartConn() {
		// Appends returned varieties to the product lists without clearing them; clearing is left
		// to the commodity listener before it reloads.
		responseHandler = new CcbBaseHandler() {
			@SuppressWarnings("unused")
			@Override
			protected void handleRightJson(JSONObject jsonObj)
					throws JSONException {
				boolean success = jsonObj.getBoolean("SUCCESS");
				if (!success) {
					// 处理错误
					handleDefaultErr(jsonObj);
				} else {
					// The server may send the literal string "null" in place of the array, so the
					// field is compared as a string before getJSONArray is called.
					if(!"null".equals(jsonObj.getString("Array_MCT507"))){
						JSONArray array = jsonObj.getJSONArray("Array_MCT507");
						if(array!=null&&array.length()>0){
							int num = array.length();
							JSONObject jobj;
							for(int i=0;i<num;i++){
								jobj = (JSONObject) array.get(i);
								productCodes.add(jobj.getString("VARIETY_CODE"));
								productNames.add(jobj.getString("VARIETY_NAME"));
							}
						}
					}
				}
				// Called after both the error and success branches, and passed the outcome.
				doAfter200(success);
			}
		};

		loadProducts();
	}

	private void loadProducts() {
		// The request body runs in doTransfer, so commodityCode is read when the transfer runs
		// rather than when loadProducts is called.
		AnnuitySmsHelper.setPendingTransfer(new AnnuityLoginListener(this) {
			@Override
			protected void doTransfer() {
				Map<String, String> map = new HashMap<String, String>();
				map.put("BRANCHID", CcbApplication.jsonResults().getBranchId());
				map.put("TXCODE", "SJ8041");
				map.put("MERCHANDISE_CODE", commodityCode);
				// The variety code is always the same "9" used by the all-products entry, whatever
				// product is currently selected.
				map.put("VARIETY_CODE", "9");
				
				AnnuitySmsHelper.sendRequest(RestingQueryInputActivity.this,
						responseHandler, map, true, AnnuityUrls.url);
			}
		});
	}

	private void initViews() {

		layoutCommodity = (RelativeLayout) findViewById(R.id.layoutCommodity);
		layoutPositionType = (RelativeLayout) findViewById(R.id.layoutPositionType);
		layoutProduct = (RelativeLayout) findViewById(R.id.layoutProduct);
		layoutStatus = (RelativeLayout) findViewById(R.id.layoutStatus);
		layoutDateRange = (RelativeLayout) findViewById(R.id.layoutDateRange);

		layoutCustomDate = (LinearLayout) findViewById(R.id.layoutCustomDate);
		// Hidden until applyDateRange handles the custom range, mode 4.
		layoutCustomDate.setVisibility(View.GONE);

		commodityText = (TextView) findViewById(R.id.commodityText);
		positionTypeText = (TextView) findViewById(R.id.positionTypeText);
		productText = (TextView) findViewById(R.id.productText);
		statusText = (TextView) findViewById(R.id.statusText);
		dateRangeText = (TextView) findViewById(R.id.dateRangeText);
		startDateText = (TextView) findViewById(R.id.startDateText);
		endDateText = (TextView) findViewById(R.id.endDateText);
		startDateText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.ccb_txt_size_small));
		endDateText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.ccb_txt_size_small));

		startDateButton = (Button) findViewById(R.id.startDateButton);
		endDateButton = (Button) findViewById(R.id.endDateButton);

		commodityText.setText("账户原油");
		commodityText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.ccb_txt_size_small));
		layoutCommodity.setClickable(true);
		layoutCommodity.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// Each picker is built on the first tap and reused afterwards, so its names and
				// codes are fixed at that time.
				if (commodityPicker == null) {
					commodityPicker = new TransferSelector(false);
					commodityPicker.setData(getCommodityNames(),
							getCommodityCodes());
					commodityPicker
							.setOnItemSelectedListener(new ItemSelectedListener() {
								@Override
								public void onItemSelected(String value,
										Object tag) {
    									// Picking the current commodity again changes nothing.
    									// Otherwise the product selection is reset to "9"/"全部",
    									// the list is reseeded and loadProducts fetches the new
    									// commodity's varieties.
    									if(!commodityCode.equals(tag.toString())){
    										commodityText.setText(value);
    										commodityCode = tag.toString();
    									
    										productCodes.clear();
    										productNames.clear();
    										productCodes.add("9");
    										productNames.add("全部");
    										productCode = "9";
    										productText.setText("全部");
    										loadProducts();
    									 		 // Replaces any product picker built earlier with one
    									 		 // over the reseeded lists. Its listener matches the
    									 		 // product row's, so the product row's null check
    									 		 // then reuses this picker.
    									 		 productPicker = new TransferSelector(false);
    									 		 productPicker.setData(productNames,productCodes);
    									 		 productPicker.setOnItemSelectedListener(new ItemSelectedListener(){
    									 		
    									 		 	@Override
    												public void onItemSelected(String value, Object tag) {
    									 		 		productCode = tag.toString();
    									 		 		productName = value;
    									 				productText.setText(value);
    									 			}
    									 	 	});
    									}
								}
							});
				}
				// The picker is shown anchored to the row that was tapped.
				commodityPicker.show(mContext, layoutCommodity);
			}
		});

		positionTypeText.setText("全部");
		positionTypeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.ccb_txt_size_small));
		layoutPositionType.setClickable(true);
		layoutPositionType.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (positionTypePicker == null) {
					positionTypePicker = new TransferSelector(false);
					positionTypePicker.setData(getPositionTypeNames(),
							getPositionTypeCodes());
					positionTypePicker
							.setOnItemSelectedListener(new ItemSelectedListener() {
								@Override
								public void onItemSelected(String value,
										Object tag) {
									positionTypeCode = tag.toString();
									positionTypeText.setText(value);

								}
							});
				}
				positionTypePicker.show(mContext, layoutPositionType);
			}
		});

		productText.setText("全部");
		productText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.ccb_txt_size_small));
		layoutProduct.setClickable(true);
		layoutProduct.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (productPicker == null) {
					productPicker = new TransferSelector(false);
					// Bound to the shared product lists, which the response handler fills after
					// onStartConn.
					productPicker.setData(productNames,productCodes);
					productPicker.setOnItemSelectedListener(new ItemSelectedListener(){

						@Override
						public void onItemSelected(String value, Object tag) {
							productCode = tag.toString();
							productName = value;
							productText.setText(value);
						}
					});
				}
				productPicker.show(mContext, layoutProduct);
			}
		});

		statusText.setText("全部");
		statusText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.ccb_txt_size_small));
		layoutStatus.setClickable(true);
		layoutStatus.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (statusPicker == null) {
					statusPicker = new TransferSelector(false);
					statusPicker.setData(getStatusNames(), getStatusCodes());
					statusPicker
							.setOnItemSelectedListener(new ItemSelectedListener() {
								@Override
								public void onItemSelected(String value,
										Object tag) {
									statusText.setText(value);
									statusCode = tag.toString();
								}
							});
				}
				statusPicker.show(mContext, layoutStatus);
			}
		});

		dateRangeText.setText("当日");
		dateRangeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.ccb_txt_size_small));
		layoutDateRange.setClickable(true);
		layoutDateRange.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (dateRangePicker == null) {
					dateRangePicker = new TransferSelector(false);
					dateRangePicker.setData(getDateRangeNames(),
							getDateRangeCodes());
					dateRangePicker
							.setOnItemSelectedListener(new ItemSelectedListener() {
								@Override
								public void onItemSelected(String value,
										Object tag) {
									dateRangeCode = tag.toString();
									dateRangeText.setText(value);
									// Recomputes startDate and endDate at once, so a later submit
									// sends the new range.
									applyDateRange(dateRangeCode);
								}
							});
				}
				dateRangePicker.show(mContext, layoutDateRange);
			}
		});

		startDateButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				intent.putExtra("flag", startDateFlag);
				intent.setClass(mContext, SelectDateAct.class);
				// The "flag" extra tells SelectDateAct whether it is picking the start date or the
				// end date.
				startActivityForResult(intent, flag);
			}
		});

		endDateButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				intent.putExtra("flag", endDateFlag);
				intent.setClass(mContext, SelectDateAct.class);
				startActivityForResult(intent, flag);
			}
		});

		Button btnSubmit = (Button) findViewById(R.id.btnSubmit);

		btnSubmit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Logger.debug("开始日期：" + startDate);
				Logger.debug("结束日期：" + endDate);

				// daysBetween returns end minus start in whole days. For example, a start one day
				// after the end gives -1, which shows the error and stops the submit; equal dates
				// give 0 and pass.
				if (daysBetween(startDate, endDate) < 0) {
					CommodityFormatter
							.showErrorDialog(mContext
									.getString(R.string.comm_query_start_day_cannot_be_later_than_the_end_day));
					return;
				} else{
					Intent intent = new Intent(mContext,
							RestingQueryResultActivity.class);
	
					// The "Index" keys carry the selected codes, not list positions; productName
					// is not passed.
					intent.putExtra("accCommodityIndex", commodityCode);
					intent.putExtra("positionTypeIndex", positionTypeCode);
					intent.putExtra("productIndex", productCode);
					
					intent.putExtra("statusIndex", statusCode);
					intent.putExtra("start_date", startDate);
					intent.putExtra("end_date", endDate);
					startActivity(intent);
				}
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// 选择时间
		if (first == resultCode) {
			// The picked date comes back as yyyy-mm-dd and is stored as yyyyMMdd, like the other
			// date strings.
			String selectTime = data.getStringExtra("selectTime").replaceAll("-", "");
			String flag = data.getStringExtra("flag");

			// An empty selection or a missing flag is ignored. A flag matching neither label
			// changes neither date.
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
	 * Resets endDate to today on every call, then sets startDate from the mode code and shows the
	 * custom date row only for mode 4.
	 */
	private void applyDateRange(String mode) {
		GregorianCalendar calendar = new GregorianCalendar();

		endDate = new Date(new java.util.Date().getTime()).toString().replaceAll(
				"-", "");
		
		switch (Integer.parseInt(mode)) {
			case 0: // 当日
				startDate = endDate;
				layoutCustomDate.setVisibility(View.GONE);
				break;
	
			case 1: // 七天
				// Start is today minus six days, so the range covers seven days including today.
				// GregorianCalendar is lenient by default, so on day 3 the day value -3 rolls back
				// into the previous month; with a 30-day previous month it becomes the 27th.
				calendar.set(calendar.get(Calendar.YEAR), calendar
						.get(Calendar.MONTH), calendar.get(Calendar.DATE) - 6);
				startDate = new Date(calendar.getTime().getTime()).toString().replaceAll(
						"-", "");
				layoutCustomDate.setVisibility(View.GONE);
				break;
	
			case 2: // 一个月
				calendar.set(calendar.get(Calendar.YEAR), calendar
						.get(Calendar.MONTH) - 1, calendar.get(Calendar.DATE));
				startDate = new Date(calendar.getTime().getTime()).toString().replaceAll(
						"-", "");
				layoutCustomDate.setVisibility(View.GONE);
				break;
	
			case 3: // 三个月
				calendar.set(calendar.get(Calendar.YEAR), calendar
						.get(Calendar.MONTH) - 3, calendar.get(Calendar.DATE));
				startDate = new Date(calendar.getTime().getTime()).toString().replaceAll(
						"-", "");
				layoutCustomDate.setVisibility(View.GONE);
				break;
	
			case 4: // 自定义
				// Subtracting DAY_OF_MONTH minus 1 moves to the 1st of the current month. For
				// example, day 17 plus -16 gives day 1, so the custom range opens as month start
				// to today.
				calendar.add(Calendar.DAY_OF_MONTH, -calendar
								.get(Calendar.DAY_OF_MONTH) + 1);
				startDate = new Date(calendar.getTime().getTime()).toString().replaceAll(
						"-", "");
	
				// The custom row shows the computed dates so the user can change either one
				// through SelectDateAct.
				startDateText.setText(startDate);
				endDateText.setText(endDate);
	
				layoutCustomDate.setVisibility(View.VISIBLE);
				break;
	
			// For any other code only endDate changes, to today; startDate keeps its earlier
			// value.
			default:
				break;
		}
	}


	/**
	 * The picker pairs names with codes by position, so this order must follow
	 * CommodityCodes.sectorCodes.
	 */
	public List<String> getCommodityNames() {
		List<String> names = new ArrayList<String>();
		names.add("账户原油");
		names.add("账户铜");
		names.add("账户大豆");
		return names;
	}

	/**
	 * Copies sectorCodes into a new list in array order.
	 */
	public List<String> getCommodityCodes() {
		List<String> codes = new ArrayList<String>();
		for (int i = 0; i < (CommodityCodes.sectorCodes.length); ++i) {
			codes.add(CommodityCodes.sectorCodes[i]);
		}
		return codes;
	}

	/**
	 * Paired by position with CommodityCodes.marginStatusCodes.
	 */
	public List<String> getPositionTypeNames() {
		List<String> names = new ArrayList<String>();
		names.add("全部");
		names.add("普通挂单");
		names.add("双向挂单");
		names.add("追加挂单");
		return names;
	}

	public List<String> getPositionTypeCodes() {
		List<String> codes = new ArrayList<String>();
		for (int i = 0; i < (CommodityCodes.marginStatusCodes.length); ++i) {
			codes.add(CommodityCodes.marginStatusCodes[i]);
		}
		return codes;
	}

	/**
	 * Paired by position with CommodityCodes.txStatusCodes.
	 */
	public List<String> getStatusNames() {
		List<String> names = new ArrayList<String>();
		names.add("全部");
		names.add("已委托");
		names.add("已成交");
		names.add("已撤销");
		names.add("追加待委托");
		names.add("过期失效");
		return names;
	}

	public List<String> getStatusCodes() {
		List<String> codes = new ArrayList<String>();
		for (int i = 0; i < (CommodityCodes.txStatusCodes.length); ++i) {
			codes.add(CommodityCodes.txStatusCodes[i]);
		}
		return codes;
	}

	/**
	 * Paired by position with directionCodes. applyDateRange treats codes 0 to 4 as today, seven
	 * days, one month, three months and custom.
	 */
	public List<String> getDateRangeNames() {
		List<String> names = new ArrayList<String>();
		names.add("当日");
		names.add("七天");
		names.add("一个月");
		names.add("三个月");
		names.add("自定义");
		return names;
	}

	public List<String> getDateRangeCodes() {
		List<String> codes = new ArrayList<String>();
		for (int i = 0; i < CommodityCodes.directionCodes.length; ++i) {
			codes.add(CommodityCodes.directionCodes[i]);
		}
		return codes;
	}

	/**
	 * 判断两个日期之间差几天
	 * 
	 * @param date1
	 *            日期 格式必须为（yyyymmdd两个日期，例如：20060512
	 * @param date2
	 *            日期 格式必须为（yyyymmdd）两个日期，例如：20061102
	 * @return date2 与 date1 相差的天数
	 */
	private int daysBetween(String date1, String date2) {
		// Both strings are parsed as yyyyMMdd into calendars set to local midnight.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");

		Calendar cal = Calendar.getInstance();
		try {
			// If a parse fails, the exception is printed and that calendar keeps the current time,
			// so the result still comes back as a number.
			cal.setTime(sdf.parse(date1));
		} catch (Exception e) {
			e.printStackTrace();
		}
		Calendar cal1 = Calendar.getInstance();
		try {
			cal1.setTime(sdf.parse(date2));
		} catch (Exception e) {
			e.printStackTrace();
		}
		long time1 = cal.getTimeInMillis();
		long time2 = cal1.getTimeInMillis();
		long diff = time2 - time1;
		// 1000*60*60*24 is 86,400,000 and fits in an int. The long division truncates toward zero,
		// so a gap of under one day counts as 0.
		Long days = diff / (1000 * 60 * 60 * 24);
		return days.intValue();
	}
}
