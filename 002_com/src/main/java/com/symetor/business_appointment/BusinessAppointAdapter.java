/*
 * Backs the appointment menu list, where row i shows iconIds[i] and labels[i] and a click is
 * routed by the row's label text. The "预约兑换纪念币" row opens a native BookingMenuView without reading
 * any configuration. The other three rows first read the YuYueYuChuLi parameter as JSON, and for
 * each entry either start a native booking screen or open a web page through MenuAction with a
 * fixed servlet path and transaction parameters. refreshBtwPage lets the owning activity
 * re-dispatch the application's web view controller after a result returns.
 */
package com.symetor.business_appointment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.symetor.base.CcbApplication;
import com.symetor.btwapview.navigation.WapViewController;
import com.symetor.common.param.CommonParam;
import com.symetor.menu.MenuAction;
import com.symetor.mbs.booking_v2.entry.BookingLauncher;
import com.symetor.mbs.booking_v2.model.BookingSummary;
import com.symetor.mbs.booking_v2.router.BookingFlowController;
import com.symetor.mbs.booking_v2.router.MyBookingController;
import com.brinolin.main.R;
import com.solvodor.business.app.view.BookingMenuView;
import com.solvodor.framework.ActivityManager2;
import com.solvodor.framework.util.Logger;

import java.util.HashMap;

import org.json.JSONObject;

public class BusinessAppointAdapter extends BaseAdapter {

	private Context context = null;
	/**
	 * Parallel to labels, so both arrays must have the same length; getCount reads this one and
	 * getItem reads labels.
	 */
	private int[] iconIds = null;
	private String[] labels = null;
	/**
	 * The servlet path and both parameter maps are rebuilt on each click outside the coin-exchange
	 * branch, so no entries carry over from an earlier click.
	 */
	private String servletPath;
	private HashMap<String, String> requestParams = null;
	private HashMap<String, String> extraParams = null;


	public BusinessAppointAdapter(Context context, int[] iconIds, String[] labels ) {
		this.context = context;
		this.iconIds = iconIds;
		this.labels = labels;
	}

	@Override
	public int getCount() {
		return iconIds.length;
	}

	@Override
	public Object getItem(int position) {
		return labels[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call rather than reusing convertView.
		convertView = LayoutInflater.from(context).inflate(
				R.layout.ccb_menu_button, null);
		((ImageView) convertView.findViewById(R.id.app_menu_icon))
				.setImageResource(iconIds[position]);
		((TextView) convertView.findViewById(R.id.app_menu_lable))
				.setText(labels[position]);
		// The label is stored as the tag so MenuClickListener can tell rows apart by their exact
		// text.
		convertView.setTag(labels[position]);
		convertView.setOnClickListener(new MenuClickListener());
		return convertView;
	}

	/**
	 * 按钮点击监听器
	 * 
	 */
	class MenuClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The tag is the row label set in getView, and routing compares it to the literal
			// label strings, so a label that matches none of them does nothing.
			String tag = (String) v.getTag();
			if ("预约兑换纪念币".equals(tag)) {
				BookingMenuView menuView = new BookingMenuView();
				ActivityManager2.getInstance().open(context, menuView);
			}  else {
				/* 按配置开关区分调用本地代码或btw页面 */
				boolean bookingNewAccount = true;
				// Each flag defaults to true, which means native code, and keeps that value when
				// its switch cannot be read.
				boolean bookingWithdraws = true;
				boolean bookingMyBooking = true;
				try {
					String paramValue = CommonParam.getParamValue("YuYueYuChuLi");
					Logger.log("BusinessAppointAdapter","预约预处理开关："+paramValue);
					// optJSONObject returns null for a missing key, so the first optBoolean called
					// on a null object throws into the catch. Flags assigned before that keep
					// their read value and later ones stay true.
					JSONObject allMenu = new JSONObject(paramValue);
					JSONObject alienMenu = allMenu.optJSONObject("Menu_YeWuYuYue_20611");
					JSONObject myYuYue = alienMenu.optJSONObject("WoDeYuYue");
					JSONObject yuYueQuKuan = alienMenu.optJSONObject("YuYueQuKuan");
					JSONObject yuYueXinKaiHu = alienMenu.optJSONObject("YuYueXinKaiHu");
					// optBoolean yields false for a missing key, so an entry present without
					// 2_2native sends that row to the web page. Example: if YuYueQuKuan is absent,
					// bookingMyBooking is read, then the exception leaves bookingWithdraws and
					// bookingNewAccount true.
					bookingMyBooking = myYuYue.optBoolean("2_2native");
					bookingWithdraws = yuYueQuKuan.optBoolean("2_2native");
					bookingNewAccount = yuYueXinKaiHu.optBoolean("2_2native");
				}catch (Exception e){
					Logger.error("BusinessAppointAdapter",e.getMessage(),e);
				}
				servletPath = "/cmccb/servlet/ccbNewClient";
				requestParams = new HashMap<String, String>();
				extraParams = new HashMap<String, String>();
				if ("预约新开户".equals(tag)) {
					if (bookingNewAccount) {
						Logger.log("BusinessAppointAdapter","预约新开户调本地代码。。。");
						BookingLauncher.start(context);
					}else {
						Logger.log("BusinessAppointAdapter","预约新开户调btw代码。。。");
						extraParams.put("TITLENAME", "预约新开户");
						extraParams.put("backToPage", "bookMenu");
						// TXCODE selects the web transaction, while extraParams carry the page
						// title and the backToPage value.
						requestParams.put("TXCODE", "PY0100");
						requestParams.put("DataDic", "1");
						MenuAction.openWebPage(context, servletPath, requestParams, extraParams);
					}
				}else if ("预约取款".equals(tag)) {
					if (bookingWithdraws) {
						Logger.log("BusinessAppointAdapter","预约取款调本地代码。。。");
						// The cast picks the BookingSummary overload of start, and the flow begins
						// with no summary.
						BookingFlowController.getInstance().start(context, (BookingSummary) null);
					}else {
						Logger.log("BusinessAppointAdapter","预约取款调btw代码。。。");
						extraParams.put("TITLENAME", "预约取款");
						extraParams.put("backToPage", "bookMenu");
						extraParams.put("Orig_Chnl_ID", "020300");
						requestParams.put("TXCODE", "PY0200");
						requestParams.put("Orig_Chnl_ID", "020300");
						requestParams.put("PrdFlBil_Bsn_TpCd", "0000000009");
						requestParams.put("DataDic", "1");
						MenuAction.openWebPage(context, servletPath, requestParams, extraParams);
					}
				} else if ("我的预约".equals(tag)) {
					if (bookingMyBooking) {
						Logger.log("BusinessAppointAdapter","我的预约调本地代码。。。");
						MyBookingController.getInstance().showHome(context);
					}else {
						Logger.log("BusinessAppointAdapter","我的预约调btw代码。。。");
						extraParams.put("TITLENAME", "我的预约");
						extraParams.put("backToPage", "bookMenu");
						extraParams.put("Orig_Chnl_ID", "020300");
						// A page size of 10 is passed both in the extras and in the request.
						extraParams.put("REC_IN_PAGE", "10");
						extraParams.put("Cst_Id_MtdCd", "1");
						requestParams.put("TXCODE", "PY0500");
						requestParams.put("Fcn_Cd", "1");
						requestParams.put("Ppcs_StCd", "6");
						requestParams.put("Cst_Id_MtdCd", "1");
						requestParams.put("Orig_Chnl_ID", "020300");
						requestParams.put("PageFlag", "0");
						requestParams.put("PAGE_JUMP", "1");
						requestParams.put("REC_IN_PAGE", "10");
						requestParams.put("STS_TRACE_ID", "1");
						requestParams.put("DataDic", "1");
						MenuAction.openWebPage(context, servletPath, requestParams,extraParams);
					}
				}
			}
		}
	}

	/**
	 * Called from BusinessAppointmentAct.handleActivityResult. It acts only when loginModule() is
	 * true and the application holds a WapViewController. The application context must be a
	 * CcbApplication or the cast throws.
	 */
	public void refreshBtwPage() {
		CcbApplication application = (CcbApplication)context.getApplicationContext();
	    if(CcbApplication.loginModule()) {
	    	WapViewController wapViewController = application.getWapViewController();
	    	if(wapViewController != null) {
	    		wapViewController.dispatchAction();	
	    	}
	    }
	}

}
