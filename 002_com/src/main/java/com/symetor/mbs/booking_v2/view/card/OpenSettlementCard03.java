/*
 * Shows the card type and validity period handed in through onEvent, a fixed prompt, and buttons
 * to go back or to book a branch visit. onEvent must supply the extras map before onCreate,
 * because refreshView copies the stored strings into the views there. Both back buttons and the
 * back key go to the menu when isModify is true and to the entrance otherwise. The booking button
 * opens the branch map; once a branch is returned, it stores the branch on the request and opens
 * the booking page.
 */
package com.symetor.mbs.booking_v2.view.card;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.symetor.mbs.booking_v2.model.BookingRequest;
import com.symetor.mbs.booking_v2.router.PageRouter;
import com.symetor.mbs.nt_branchmap_v2.component.callback.ActionCallback;
import com.symetor.mbs.nt_branchmap_v2.component.launcher.MapLauncher;
import com.symetor.mbs.nt_branchmap_v2.component.model.BranchDetail;
import com.solvodor.framework.ActivityManager2;
import com.solvodor.framework.exception.FrameworkException;
import com.solvodor.framework.util.Logger;
import com.solvodor.framework.util.ResourceUtil2;
import com.solvodor.framework.view.BaseFragment;

import java.util.HashMap;

public class OpenSettlementCard03 extends BaseFragment implements View.OnClickListener {

	private TextView m_tvAccountType;
	private TextView m_tvPeriodValidity;
	private TextView m_tvPrompt;
	private Button m_btnBack1;
	private Button m_btnTitleLeft;
	private Button m_btnBooking;
	private Activity m_activity;
	/**
	 * 需要打开的卡种
	 */
	private String m_cardType;
	/**
	 * 有效期
	 */
	private String m_validPeriod;

	/**
	 * 业务办理请求参数
	 */
	private BookingRequest form;

	/**
	 * 是否是变更页面
	 */
	private Boolean isModify;

	/**
	 * 构造函数
	 */
	public OpenSettlementCard03() {
		setTag("申请结算通卡");
		setLayoutName("nt_booking_v2_settlement_card_open_03");
	}

	@Override
	public void onCreate(Activity activity) {
		super.onCreate(activity);

		m_activity = activity;

		m_tvAccountType = (TextView) activity.findViewById(ResourceUtil2.getId("tv_account_type"));
		m_tvPeriodValidity = (TextView) activity.findViewById(ResourceUtil2.getId("tv_period_validity"));
		m_tvPrompt = (TextView) activity.findViewById(ResourceUtil2.getId("tv_prompt"));
		m_btnBack1 = (Button) activity.findViewById(ResourceUtil2.getId("btn_back1"));
		m_btnTitleLeft = (Button) activity.findViewById(ResourceUtil2.getId("btn_title_bar_left"));
		m_btnBooking = (Button) activity.findViewById(ResourceUtil2.getId("btn_booking"));

		bindClickListener();

		String string = "温馨提示：\n"
			+ "您可在有效期内持有效身份证件前往我行任一网点办理结算通卡申请业务，无需在网点填单；您也可以点击“预约取号”享受网点优先服务。";

		m_tvPrompt.setText(string);

		// Shows whatever onEvent stored; if onEvent has not run, both fields are still null.
		refreshView();

	}

	/**
	 * 刷新界面
	 */
	private void refreshView() {
		// 卡种
		m_tvAccountType.setText(m_cardType);
		// 有效期
		m_tvPeriodValidity.setText(m_validPeriod);
	}

	/**
	 * 绑定监听器
	 */
	private void bindClickListener() {
		m_btnBack1.setOnClickListener(this);
		m_btnTitleLeft.setOnClickListener(this);
		m_btnBooking.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		if (view.equals(m_btnBack1)) {
			if (isModify) {
				ActivityManager2.getInstance().backToMenu2();
			} else {
				ActivityManager2.getInstance().backToEntrance2();
			}
		} else if (view.equals(m_btnTitleLeft)) {
			if (isModify) {
				ActivityManager2.getInstance().backToMenu2();
			} else {
				ActivityManager2.getInstance().backToEntrance2();
			}
		} else if (view.equals(m_btnBooking)) {
			// 选择网点后跳转到预约页面
			MapLauncher.openWithFlag(m_activity, new ActionCallback() {
				@Override
				public void dispatch(BranchDetail data, FrameworkException error, Context context) {

					form.setSlot(data);

					PageRouter.getInstance().openPage(context, form, false);
				}
			}, true);
		}
	}

	@Override
	public boolean onBackKey(Activity activity) {
		if (isModify) {
			ActivityManager2.getInstance().backToMenu2();
		} else {
			ActivityManager2.getInstance().backToEntrance2();
		}
		// Returns true after navigating, in both branches.
		return true;
	}

	@Override
	public void onDestroy(Activity activity) {

	}

	@Override
	public void onEvent(Object data) {
		try {
			// The extras must be a HashMap with keys form, validPeriod, cardType and isModify; a
			// failed cast is logged, and fields assigned before it keep their new values.
			HashMap<String, Object> extra = (HashMap<String, Object>) data;
			form = (BookingRequest) extra.get("form");
			m_validPeriod = (String) (extra.get("validPeriod"));
			m_cardType = (String) (extra.get("cardType"));
			isModify = (Boolean) (extra.get("isModify"));
		} catch (Exception e) {
			Logger.error("OpenSettlementCard03", e.getMessage(), e);
		}
	}

}
