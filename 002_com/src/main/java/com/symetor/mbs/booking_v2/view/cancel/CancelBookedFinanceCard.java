/*
 * Shows a finance-card booking, delivered as a BookingDetail through onEvent, so the user can
 * confirm cancelling it with a single OK button. fillViews copies the detail into the views once
 * during onCreate and shows the remarks row and its divider only when the detail is enabled.
 * Pressing OK calls MyBookingController.queryBookings with the booking id and handles the result
 * on mainHandler. Success opens the progress page. A BusinessException starts an SSO login and, if
 * the user ends up logged in, presses OK again. Any other error is logged and shown as a message.
 */
package com.symetor.mbs.booking_v2.view.cancel;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.symetor.mbs.booking_v2.DictionaryManager;
import com.symetor.mbs.booking_v2.model.BookingDetail;
import com.symetor.mbs.booking_v2.router.MyBookingController;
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

public class CancelBookedFinanceCard extends BaseFragment implements View.OnClickListener {

	private TextView businessTypeView; // 业务类别
	private TextView accountTypeView; // 开户类别
	private TextView cardTypeView; // 默认卡种
	private TextView remarksView; // 备注
	private RelativeLayout remarksLayout; // 备注
	private View remarksDivider; // 备注
	private TextView maritalStatusView; // 婚否
	private TextView degreeView; // 学历
	private TextView professionView; // 职业
	private TextView monthlyPayView; // 预期月均收入
	private TextView homeAddressView; // 住宅地址
	private TextView homeZipcodeView; // 住宅邮编
	private TextView organizationAddressView; // 单位地址
	private TextView organizationZipcodeView; // 单位邮编
	private TextView statementAddressView; // 对账单地址
	private TextView branchNameView; // 协议网点

	private TextView periodValidityView; // 有效期
	private TextView mybookingBranchNameView; // 网点名称
	private TextView dateView; // 日期
	private TextView timeView; // 时间
	private TextView numberView; // 取号凭证
	private TextView overdueView; // 过期提示
	private TextView mobileView; // 预留手机号码
	private Button okButton; // 确定
	/**
	 * Package-private. Unlike the other two pages, onEvent stores whatever arrives here, including
	 * null.
	 */
	BookingDetail detail;

	public CancelBookedFinanceCard() {
		setTag("我的预约");
		// The layout named here must contain every id looked up in onCreate, among them the
		// remarks row, its divider and the OK button.
		setLayoutName("nt_booking_v2_mybooking_cancel_finance_card01");
	}

	@Override
	public void onCreate(Activity activity) {
		super.onCreate(activity);

		businessTypeView = (TextView) activity.findViewById(ResourceUtil2.getId("tv_business_type"));
		accountTypeView = (TextView) activity.findViewById(ResourceUtil2.getId("tv_account_type"));
		cardTypeView = (TextView) activity.findViewById(ResourceUtil2.getId("tv_card_type"));
		remarksView = (TextView) activity.findViewById(ResourceUtil2.getId("tvRemarks"));
		remarksLayout = (RelativeLayout) activity.findViewById(ResourceUtil2.getId("rlytRemarks"));
		remarksDivider = activity.findViewById(ResourceUtil2.getId("vRemarks"));
		maritalStatusView = (TextView) activity.findViewById(ResourceUtil2.getId("tv_marriage_status"));
		degreeView = (TextView) activity.findViewById(ResourceUtil2.getId("tv_degree"));
		professionView = (TextView) activity.findViewById(ResourceUtil2.getId("tv_profession"));
		monthlyPayView = (TextView) activity.findViewById(ResourceUtil2.getId("tv_monthly_pay"));
		homeAddressView = (TextView) activity.findViewById(ResourceUtil2.getId("tv_home_address"));
		homeZipcodeView = (TextView) activity.findViewById(ResourceUtil2.getId("tv_home_zipcode"));
		organizationAddressView = (TextView) activity.findViewById(ResourceUtil2.getId("tv_organization_address"));
		organizationZipcodeView = (TextView) activity.findViewById(ResourceUtil2.getId("tv_organization_zipcode"));
		statementAddressView = (TextView) activity.findViewById(ResourceUtil2.getId("tvDuiZanDanDiZi"));
		branchNameView = (TextView) activity.findViewById(ResourceUtil2.getId("tv_branch_name"));

		periodValidityView = (TextView) activity.findViewById(ResourceUtil2.getId("tv_period_validity"));
		mybookingBranchNameView = (TextView) activity.findViewById(ResourceUtil2.getId("tv_mybooking_branch_name"));
		dateView = (TextView) activity.findViewById(ResourceUtil2.getId("tv_booking_date"));
		timeView = (TextView) activity.findViewById(ResourceUtil2.getId("tv_booking_time"));
		numberView = (TextView) activity.findViewById(ResourceUtil2.getId("tv_booking_number"));
		overdueView = (TextView) activity.findViewById(ResourceUtil2.getId("tv_overdue"));
        // The overdue hint is hidden on creation, and nothing in this class shows it again.
        overdueView.setVisibility(View.GONE);
		mobileView = (TextView) activity.findViewById(ResourceUtil2.getId("tv_mybooking_mobile_phone"));
		okButton = (Button) activity.findViewById(ResourceUtil2.getId("btn_ok"));

		bindClickListeners();
		// fillViews runs after the single listener is bound. When detail is null it fills nothing,
		// but OK still responds.
		fillViews();
	}

	private void bindClickListeners() {
		okButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// OK is the only view registered with this listener, so no other view reaches this
		// handler.
		if (view.equals(okButton)) { // 确认取消预约

			ToastUtil.showLoading("正在通讯");
			// The loading toast stays up until the callback runs. All UI work in the callback is
			// posted to mainHandler rather than done inline.
			MyBookingController.getInstance().queryBookings(detail.getBookingId(),
					new FrameworkCallbacks.FieldListener() {
						@Override
						public void onResult(Object object, final FrameworkException e) {
							mainHandler.post(new Runnable() {
								@Override
								public void run() {
									// The toast is dismissed first on every outcome: success,
									// business error or other error.
									ToastUtil.dismiss();
									if (e != null) {
										// Only a BusinessException leads to a login, and its error
										// code is passed to SsoController.login.
										if (e instanceof BusinessException) {
											BusinessException be = (BusinessException) e;
											// 登录后重新提交
											SsoController.getInstance().login(
													be.getErrorCode(),
													new SsoController.LoginCallback() {
														@Override
														public void onComplete() {
															// The retry calls performClick, which reruns this
															// whole handler, including a fresh loading toast and
															// query. If the user is still not logged in, nothing
															// more happens.
															if (SsoController.getInstance().isLoggedIn()) {
																okButton.performClick();
															}
														}
													});
										} else {
											// Any exception that is not a BusinessException is
											// logged and its message shown briefly, without a
											// retry.
											Logger.error("CancelBookedFinanceCard",
													e.getMessage(), e);
											ToastUtil.showMessage(e.getMessage());
										}
									} else {
										// On success the result object is not read. Only the
										// absence of an error decides this branch.
										MyBookingController.getInstance().showProgress(
												AppContext.getInstance().getCurrentActivity());
									}
								}
							});
						}
					});
		}
	}

	/**
	 * Lifecycle overrides here and in onDestroy only delegate to the base class.
	 */
	@Override
	public void onResume(Activity activity) {
		super.onResume(activity);
	}

	@Override
	public void onDestroy(Activity activity) {
		super.onDestroy(activity);
	}

	@Override
	public void onEvent(Object object) {
		// Replaces detail unconditionally, so a later null event clears it. A non-BookingDetail
		// object fails the cast.
		detail = (BookingDetail) object;
	}

	private void fillViews() {
		if (detail != null) {
			businessTypeView.setText(detail.getBusinessType());
			accountTypeView.setText(detail.getAccountType());
			cardTypeView.setText(detail.getCardType());
			maritalStatusView.setText(detail.getMarriageStatus());
			degreeView.setText(detail.getDegree());
			professionView.setText(detail.getProfession());
			monthlyPayView.setText(detail.getMonthlyPay());
			// The home address uses the secondary account's full name and the work address below
			// uses the primary account's. Both objects, and the work zipcode, must be non-null.
			homeAddressView.setText(detail.getSecondaryAccount().getFullName()
					+ CardNoFormatter.nullToEmpty(detail.getHomeAddressDetail()));
			homeZipcodeView.setText(detail.getHomeZipcode());

				/* 单位地址 && 单位邮编 */
			if (TextUtils.isEmpty(detail.getPrimaryAccount().getFullName().trim()
					+ CardNoFormatter.nullToEmpty(detail.getOrganizationAddressDetail()).trim())) { // 单位地址
				// The dash appears only when the trimmed full name and the trimmed detail are both
				// empty.
				organizationAddressView.setText("-");
			} else {
				organizationAddressView
						.setText(detail.getPrimaryAccount().getFullName()
								+ CardNoFormatter.nullToEmpty(detail.getOrganizationAddressDetail()));
			}
			// The zipcode is trimmed only for the test. Non-blank values are shown as received.
			if (TextUtils.isEmpty(detail.getOrganizationZipcode().trim())) { // 单位邮编
				organizationZipcodeView.setText("-");
			} else {
				organizationZipcodeView.setText(detail.getOrganizationZipcode());
			}

			// The statement address text is looked up by passing the detail's comment value to
			// getStatementMailFlagName.
			String sttFull = DictionaryManager.getInstance().getStatementMailFlagName(detail.getComment());
			statementAddressView.setText(sttFull);

			branchNameView.setText(detail.getBranchName());
			periodValidityView.setText(detail.getValidity());
			// The booking branch row shows the display branch name, kept separate from the
			// agreement branch name above. The date below uses hyphens (yyyy-MM-dd), unlike the
			// slashes on the other two pages.
			mybookingBranchNameView.setText(detail.getDisplayBranchName());
			// The date comes from getBookingDate(), and the time range runs from getStartTime() to
			// getEndTime(), each formatted as HH:mm.
			dateView.setText(CardNoFormatter.formatDate(detail.getBookingDate(), "yyyy-MM-dd"));
			timeView.setText(CardNoFormatter.formatDate(detail.getStartTime(), "HH:mm") + "-"
					+ CardNoFormatter.formatDate(detail.getEndTime(), "HH:mm"));
			// The number row shows the ticket number from the detail.
			numberView.setText(detail.getTicketNo());
			mobileView.setText(CardNoFormatter.formatPhone(detail.getMobilePhone()));
			// The enabled flag controls the remarks row and its divider together. When it is off,
			// remarksView keeps its layout text but is hidden.
			if (detail.isEnabled()) {
				remarksView.setText(detail.getExtraInfo());
				remarksLayout.setVisibility(View.VISIBLE);
				remarksDivider.setVisibility(View.VISIBLE);
			} else {
				remarksLayout.setVisibility(View.GONE);
				remarksDivider.setVisibility(View.GONE);
			}
		}
	}
}
