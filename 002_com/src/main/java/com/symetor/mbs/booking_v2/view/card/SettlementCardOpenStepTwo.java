/*
 * Shows the answers collected by SettlementCardOpenStepOne read-only and, on confirm, submits them
 * through BookingFacade.querySummaryAsync. onEvent stores the FormState and fillForm, run at the
 * end of onCreate, copies it into the labels, so the state must arrive before onCreate. The async
 * result is posted to mainHandler. A BusinessException starts an SSO login followed by a repeat
 * click on success, other errors are logged and shown, and a success builds a BookingRequest from
 * the returned map and opens the query page through PageRouter.openQuery.
 */
package com.symetor.mbs.booking_v2.view.card;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.symetor.mbs.booking_v2.impl.BookingFacade;
import com.symetor.mbs.booking_v2.model.BookingRequest;
import com.symetor.mbs.booking_v2.model.FormState;
import com.symetor.mbs.booking_v2.router.PageRouter;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.service.SsoController;
import com.solvodor.framework.exception.BusinessException;
import com.solvodor.framework.exception.FrameworkException;
import com.solvodor.framework.util.AppContext;
import com.solvodor.framework.util.CardNoFormatter;
import com.solvodor.framework.util.Logger;
import com.solvodor.framework.util.ResourceUtil2;
import com.solvodor.framework.util.ToastUtil;
import com.solvodor.framework.view.BaseFragment;

import java.util.HashMap;

public class SettlementCardOpenStepTwo extends BaseFragment implements View.OnClickListener {
	private TextView cardTypeView, marriageStatusView, degreeView, professionView,
			homeAddressView, homeZipcodeView, orgAddressView, orgZipcodeView,
			statementAddressView, validPeriodView, promptView;
	private Button okButton;
	/**
	 * Stays null until onEvent; with null, fillForm leaves every label at its layout default.
	 */
	private FormState settlementInfo;

	public SettlementCardOpenStepTwo() {
		this.setTag("申请结算通卡");
		this.setLayoutName("nt_booking_v2_settlement_card_open_02");
	}

	@Override
	public void onCreate(Activity activity) {
		super.onCreate(activity);

		cardTypeView = (TextView) activity.findViewById(ResourceUtil2.getId("tv_card_type"));
		marriageStatusView = (TextView) activity.findViewById(ResourceUtil2.getId("tv_marriage_status"));
		degreeView = (TextView) activity.findViewById(ResourceUtil2.getId("tv_degree"));
		professionView = (TextView) activity.findViewById(ResourceUtil2.getId("tv_profession"));
		homeAddressView = (TextView) activity.findViewById(ResourceUtil2.getId("tv_home_address"));
		homeZipcodeView = (TextView) activity.findViewById(ResourceUtil2.getId("tv_home_zipcode"));
		orgAddressView = (TextView) activity.findViewById(ResourceUtil2.getId("tv_organization_address"));
		orgZipcodeView = (TextView) activity.findViewById(ResourceUtil2.getId("tv_organization_zipcode"));
		statementAddressView = (TextView) activity.findViewById(ResourceUtil2.getId("tvStatementAccountAddress"));
		validPeriodView = (TextView) activity.findViewById(ResourceUtil2.getId("tv_valid_period"));
		promptView = (TextView) activity.findViewById(ResourceUtil2.getId("tv_prompt"));
		okButton = (Button) activity.findViewById(ResourceUtil2.getId("btn_ok"));
		okButton.setOnClickListener(this);

		onViewsBound();
		fillForm();
	}

	private void onViewsBound() {
	}

	@Override
	public void onClick(final View v) {
		if (v.equals(okButton)) {
			// The progress indicator is shown before the async call and dismissed first in every
			// result branch.
			ToastUtil.showProgress("正在通讯");
			BookingFacade.getInstance().querySummaryAsync(settlementInfo,
					new FrameworkCallbacks.FieldListener() {
						@Override
						public void onResult(final Object data, final FrameworkException err) {
							// The result is posted to mainHandler, so the dismiss, the toasts and
							// the page change run on that handler's thread rather than on the one
							// that delivered the callback.
							mainHandler.post(new Runnable() {
								@Override
								public void run() {
									ToastUtil.dismissProgress();
									if (err != null) {
										//  出现异常
										if (err instanceof BusinessException) {
											BusinessException ce = (BusinessException) err;
											// Login is attempted with the error's code; the retry
											// happens only if the session is logged in afterwards.
											// performClick reruns this whole method, so progress
											// shows again and the same settlementInfo is resent.
											SsoController.getInstance()
													.login(ce.getCode(), new SsoController.LoginCallback() {
														@Override
														public void onComplete() {
															if (SsoController.getInstance()
																	.isLoggedIn()) {
																//  登录成功，重试
																okButton.performClick();
															}
														}
													});
										} else {
											Logger.error("OpenSettlementCard02", err.getMessage(), err);
											ToastUtil.show(err.getMessage());
										}
									} else {
										// Each entry read below is cast to String, so a value of
										// another type in the returned map throws
										// ClassCastException here.
										HashMap<String, Object> map = (HashMap<String, Object>) data;
										BookingRequest request = new BookingRequest();
										request.setCode((String)map.get("ECIFNumber"));
										request.setBookingId((String)map.get("BeforehandNumber"));
										request.setNote((String)map.get("BizCode"));
										request.setStatus((String)map.get("BizName"));
										request.setName((String)map.get("BusinessFlag"));
										
										// Besides the request, the next page gets the valid period
										// and card type from the form, and "isModify", which is
										// true only for a form SettlementCardOpenStepOne restored
										// from saved data.
										HashMap<String, Object> values = new HashMap<String, Object>();
										values.put("form", request);
										values.put("validPeriod", settlementInfo.getSubtitle());
										values.put("cardType", settlementInfo.getTitle());
										values.put("isModify", settlementInfo.getEnabled());
										
										PageRouter.getInstance().openQuery(AppContext.getInstance().getContext(), values);
									}
								}
							});
						}
					});
		}
	}

	@Override
	public void onResume(Activity activity) {
		super.onResume(activity);
	}

	@Override
	public void onDestroy(Activity activity) {
		super.onDestroy(activity);
	}

	@Override
	public void onEvent(Object data) {
		settlementInfo = (FormState) data;
	}

	private void fillForm() {
		if (settlementInfo != null) {
			cardTypeView.setText(settlementInfo.getTitle());
			if (settlementInfo.getTimeWatcher() != null) {
				marriageStatusView.setText(settlementInfo.getTimeWatcher().getName());
			}
			if (settlementInfo.getDateWatcher() != null) {
				degreeView.setText(settlementInfo.getDateWatcher().getName());
			}
			if (settlementInfo.getAmountWatcher() != null) {
				professionView.setText(settlementInfo.getAmountWatcher().getName());
			}
			if (settlementInfo.getWatcher() != null) {
				statementAddressView.setText(settlementInfo.getWatcher().getName());
			}
			// When the visible flag is set (home address edited on the previous page) the raw
			// caption is shown and the flag is reset; otherwise the caption goes through
			// CardNoFormatter.format as it did there. The home district slot must be non-null,
			// which the previous page's checks require.
			if (settlementInfo.getVisible()) {
				homeAddressView.setText(settlementInfo.getMoneyWatcher().getRemark() + settlementInfo.getCaption());
				settlementInfo.setVisible(false);
			} else {
				homeAddressView.setText(settlementInfo.getMoneyWatcher().getRemark() + CardNoFormatter.format(settlementInfo.getCaption()));
			}
			homeZipcodeView.setText(settlementInfo.getTip());
			// The work address is shown only when a work district exists; the checked flag plays
			// the same role as the visible flag above.
			if (settlementInfo.getDecimalWatcher() != null) {
				if (settlementInfo.getChecked()) {
					orgAddressView.setText(settlementInfo.getDecimalWatcher().getRemark() + settlementInfo.getHint());
					settlementInfo.setChecked(false);
				} else {
					orgAddressView.setText(settlementInfo.getDecimalWatcher().getRemark() + CardNoFormatter.format(settlementInfo.getHint()));
				}
			}
			// An empty work address or zipcode is shown as "-".
			if ("".equals(orgAddressView.getText().toString().trim())) {
				orgAddressView.setText("-");
			}
			orgZipcodeView.setText(settlementInfo.getRemark());
			if ("".equals(orgZipcodeView.getText().toString().trim())) {
				orgZipcodeView.setText("-");
			}
			validPeriodView.setText(settlementInfo.getSubtitle());
			promptView.setText("");
		}
	}
}
