/*
 * Shows a finance-card account-opening booking that has no queue number yet, and lets the user
 * cancel it, edit it or take a number. The BookingDetail arrives through onEvent into cardInfo;
 * onCreate finds the views, binds the buttons and calls fillViews to write the record to the
 * screen. Editing runs through submitBooking: a BookingManager call, then a dictionary load, then
 * buildBookingRequest turns cardInfo into a BookingForm for the detail form. The queue-number
 * button queries the branch and opens the summary view from the query callback.
 */
package com.symetor.mbs.booking_v2.view.cancel;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.symetor.mbs.booking_v2.BookingManager;
import com.symetor.mbs.booking_v2.BookingManager.BookingCallback;
import com.symetor.mbs.booking_v2.model.BookingDetail;
import com.symetor.mbs.booking_v2.model.BookingForm;
import com.symetor.mbs.booking_v2.model.BookingRequest;
import com.symetor.mbs.booking_v2.model.BookingResponse;
import com.symetor.mbs.booking_v2.router.BookingQueryController;
import com.symetor.mbs.booking_v2.router.BookingQueryController.Callback;
import com.symetor.mbs.booking_v2.router.FormNavigator;
import com.symetor.mbs.booking_v2.router.MyBookingController;
import com.symetor.mbs.booking_v2.DictionaryManager;
import com.symetor.mbs.nt_branchmap_v2.component.model.BranchDetail;
import com.solvodor.framework.bean.CodeName;
import com.solvodor.framework.exception.FrameworkException;
import com.solvodor.framework.util.AppContext;
import com.solvodor.framework.util.CardNoFormatter;
import com.solvodor.framework.util.Logger;
import com.solvodor.framework.util.ResourceUtil2;
import com.solvodor.framework.util.ToastUtil;
import com.solvodor.framework.view.BaseFragment;

import java.util.HashMap;

/**
 * 我的预约/预约理财卡（详情）状态：未取号
 *
 */
public class UnbookedFinanceCardDetail extends BaseFragment implements OnClickListener {
	private TextView title;
	private TextView subtitle;
	private TextView accountType;
	private TextView cardType;

	private TextView remarks;
	private RelativeLayout remarksLayout;
	private TextView maritalStatus;
	private TextView degree;
	private TextView profession;
	private TextView monthlyPay;

	private TextView homeAddress;
	private TextView homeZipcode;
	private TextView organizationAddress;
	private TextView organizationZipcode;
	private TextView statementAddress;

	private TextView branchName;

	private TextView validity; //证件有效期

	private TextView prompt;		//底部提示
	
	private Button cancelButton;
	private Button editButton;
	private Button bookingButton;	//预约取号
	
	/**
	 * Divider above the remarks row; fillViews shows or hides it together with remarksLayout.
	 */
	private View remarksView;//附加信息分界线
	
	/**
	 * Replaced on every onEvent, so a null event clears it. It is read by fillViews, by every
	 * click branch and by buildBookingRequest.
	 */
	private BookingDetail cardInfo;
	
	public UnbookedFinanceCardDetail(){
		setTag("我的预约");
		setLayoutName("nt_booking_v2_mybooking_detail_finance_card_unbooked");
	}

	@Override
	public void onCreate(Activity activity) {
		super.onCreate(activity);
		
		title = (TextView) activity.findViewById(ResourceUtil2.getId("tv_title1"));
		title.setText("预约新开户");
		subtitle = (TextView) activity.findViewById(ResourceUtil2.getId("tv_title2"));
		accountType = (TextView) activity.findViewById(ResourceUtil2.getId("tv_account_type"));
		cardType = (TextView) activity.findViewById(ResourceUtil2.getId("tv_card_type"));
		remarks = (TextView) activity.findViewById(ResourceUtil2.getId("tvRemarks"));
		remarksLayout = (RelativeLayout) activity.findViewById(ResourceUtil2.getId("rlytRemarks"));
		maritalStatus = (TextView) activity.findViewById(ResourceUtil2.getId("tv_marriage_status"));
		degree = (TextView) activity.findViewById(ResourceUtil2.getId("tv_degree"));
		profession = (TextView) activity.findViewById(ResourceUtil2.getId("tv_profession"));
		monthlyPay = (TextView) activity.findViewById(ResourceUtil2.getId("tv_monthly_pay"));
		
		homeAddress = (TextView) activity.findViewById(ResourceUtil2.getId("tv_home_address"));
		homeZipcode = (TextView) activity.findViewById(ResourceUtil2.getId("tv_home_zipcode"));
		organizationAddress = (TextView) activity.findViewById(ResourceUtil2.getId("tv_organization_address"));
		organizationZipcode = (TextView) activity.findViewById(ResourceUtil2.getId("tv_organization_zipcode"));
		statementAddress = (TextView) activity.findViewById(ResourceUtil2.getId("tvDuiZanDanDiZi"));
		
		branchName = (TextView) activity.findViewById(ResourceUtil2.getId("tv_branch_name"));
		validity = (TextView) activity.findViewById(ResourceUtil2.getId("tv_period_validity"));

		prompt = (TextView) activity.findViewById(ResourceUtil2.getId("tv_prompt"));
		
		cancelButton = (Button) activity.findViewById(ResourceUtil2.getId("btn_cancel"));
		editButton = (Button) activity.findViewById(ResourceUtil2.getId("btn_edit"));
		bookingButton = (Button) activity.findViewById(ResourceUtil2.getId("btn_booking"));
		
		remarksView = activity.findViewById(ResourceUtil2.getId("vRemarks"));
		
		// fillViews runs only from onCreate, so the record has to be delivered beforehand for the
		// screen to show it.
		bindClickListeners();
		
		//给控件填充数据
		fillViews();
	}

	private void bindClickListeners() {
		cancelButton.setOnClickListener(this);
		editButton.setOnClickListener(this);
		bookingButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Each branch compares by identity against the buttons found in onCreate. Cancel passes
		// the whole BookingDetail to MyBookingController's detail view.
		if(v.equals(cancelButton)){
			//点击“取消预约”
			MyBookingController.getInstance().showDetailView(AppContext.getInstance().getCurrentActivity(), cardInfo);
		}else if(v.equals(editButton)){
			//点击“修改预约”
			submitBooking();
		}else if(v.equals(bookingButton)){
			//点击“预约取号”
			final BranchDetail branchDetail = new BranchDetail();
			branchDetail.setAddress(cardInfo.getBranchAddress());
			branchDetail.setBranchCode(cardInfo.getBranchCode());
			branchDetail.setNetName(cardInfo.getBranchName());
			// The date argument is an empty string here and the booking is identified by
			// getBookingNo. The request placed under "form" takes its booking id from getCode, and
			// the summary view receives the query result under "parameters".
			BookingQueryController.getInstance().query(mainHandler, branchDetail, "", cardInfo.getBookingNo(), new Callback() {
				@Override
				public void onResult(Object result) {
					HashMap<String, Object> parameter = new HashMap<String, Object>();
					parameter.put("parameters", result);
					
					BookingRequest request = new BookingRequest();
					request.setSlot(branchDetail);
					request.setNote(cardInfo.getNote());
					request.setStatus(cardInfo.getStatus());
					request.setBookingId(cardInfo.getCode());
					parameter.put("form", request);
					
					FormNavigator.getInstance().openSummaryView(AppContext.getInstance().getCurrentActivity(), parameter);
				}
			});
		}
	}
	
	/**
	 * Maps cardInfo onto a BookingForm for the edit form, wrapping each coded choice in a
	 * CodeName. Account type, card brand and statement-mail flag carry only a code with an empty
	 * name. Marital status, degree and profession carry both code and name, while monthly pay
	 * carries only the name. The branch gets a code and address but no name, and the booking
	 * number comes from getCode.
	 */
	private BookingForm buildBookingRequest(){
		BookingForm request = new BookingForm();
		
		CodeName accountType = new CodeName();
		accountType.setCode(cardInfo.getAccountTypeCode());
		accountType.setName("");
		request.setAccountType(accountType);
		
		CodeName cardType = new CodeName();
		cardType.setCode(cardInfo.getCardBrand());
		cardType.setName("");
		request.setCardType(cardType);
		
		BranchDetail branchDetail = new BranchDetail();
		branchDetail.setBranchCode(cardInfo.getBranchCode());
		branchDetail.setAddress(cardInfo.getBranchAddress());
		request.setBranch(branchDetail);
		
		CodeName marriageStatus = new CodeName();
		marriageStatus.setCode(cardInfo.getMarriageStatusCode());
		marriageStatus.setName(cardInfo.getMarriageStatus());
		request.setMarriageStatus(marriageStatus);
		
		CodeName degree = new CodeName();
		degree.setCode(cardInfo.getDegreeCode());
		degree.setName(cardInfo.getDegree());
		request.setDegree(degree);
		
		CodeName profession = new CodeName();
		profession.setCode(cardInfo.getProfessionCode());
		profession.setName(cardInfo.getProfession());
		request.setProfession(profession);
		
		CodeName monthlyPay = new CodeName();
		monthlyPay.setCode("");
		monthlyPay.setName(cardInfo.getMonthlyPay());
		request.setMonthlyPay(monthlyPay);
		request.setHomeAddress(cardInfo.getHomeAddress());
		request.setHomeZipcode(cardInfo.getHomeZipcode());
		request.setOrganizationAddress(cardInfo.getOrganizationAddress());
		request.setOrganizationZipcode(cardInfo.getOrganizationZipcode());
		
		request.setBookingNo(cardInfo.getCode());
		request.setEnabled(cardInfo.isEnabled());
		
		CodeName mailFlag = new CodeName();
		mailFlag.setCode(cardInfo.getStatementMailFlag());
		mailFlag.setName("");
		request.setStatementMailFlag(mailFlag);
		
		request.setSecondaryAccount(cardInfo.getSecondaryAccount());
		request.setPrimaryAccount(cardInfo.getPrimaryAccount());
		
		return request;
	}

	@Override
	public void onEvent(Object event) {
		// The cast assumes a BookingDetail; another type throws ClassCastException.
		cardInfo = (BookingDetail) event;
	}
	
	private void fillViews(){
		if (cardInfo!=null) {
			subtitle.setText("（未取号）");
			accountType.setText(cardInfo.getAccountType());
			cardType.setText(cardInfo.getCardType());
			maritalStatus.setText(cardInfo.getMarriageStatus());
			degree.setText(cardInfo.getDegree());
			profession.setText(cardInfo.getProfession());
			monthlyPay.setText(cardInfo.getMonthlyPay());
			// The secondary account's name is put in front of the home address, and unlike the
			// organisation fields there is no "-" fallback.
			homeAddress.setText(cardInfo.getSecondaryAccount().getName()+CardNoFormatter.nullToEmpty(cardInfo.getHomeAddress()));
			homeZipcode.setText(cardInfo.getHomeZipcode());
			
			// Shows "-" when the primary account name and the organisation address are both blank
			// after trimming. For example, a name of " " and an address of "" join to "" and give
			// "-". Any non-blank result is shown untrimmed.
			if(TextUtils.isEmpty((cardInfo.getPrimaryAccount().getName().trim())+CardNoFormatter.nullToEmpty(cardInfo.getOrganizationAddress()).trim())){
				organizationAddress.setText("-");	
			}else{
				organizationAddress.setText(cardInfo.getPrimaryAccount().getName()+CardNoFormatter.nullToEmpty(cardInfo.getOrganizationAddress()));
			}
			// Same dash fallback for the organisation zipcode, where blank means empty after trim.
			if(TextUtils.isEmpty(cardInfo.getOrganizationZipcode().trim())){
				organizationZipcode.setText("-");
			}else{
				organizationZipcode.setText(cardInfo.getOrganizationZipcode());
			}
			// The record holds a mail-flag code, and the label shown is what DictionaryManager
			// returns for that code.
			String mailName = DictionaryManager.getInstance().getStatementMailFlagName(cardInfo.getStatementMailFlag());
			statementAddress.setText(mailName);
			branchName.setText(cardInfo.getBranchName());
			validity.setText(cardInfo.getValidity());

			prompt.setText("温馨提示：\n您可在有效期内持有效身份证件前往我行任一网点办理理财卡申请业务，无需在网点填单；您也可以点击“预约取号”享受网点优先服务。");
			
			// The remarks text and its divider appear only for enabled records; otherwise both are
			// set to GONE and take no space.
			if(cardInfo.isEnabled()){
				remarks.setText(cardInfo.getExtraInfo());
				remarksLayout.setVisibility(View.VISIBLE);
				remarksView.setVisibility(View.VISIBLE);
			}else{
				remarksLayout.setVisibility(View.GONE);
				remarksView.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Edit flow: it shows a loading toast, then calls BookingManager with a fixed code string.
	 * Only result "0" continues, and the detail form opens inside the dictionary listener, after
	 * the load completes, with the form from buildBookingRequest.
	 */
	private void submitBooking(){
		ToastUtil.showLoading("正在通讯");
		BookingManager.getInstance().load(mainHandler, new BookingCallback() {
			@Override
			public void onSuccess(BookingResponse result) {
				// Result "1", or any code other than "0", shows the server message and stops.
				if("1".equals(result.getResultCode())){
					ToastUtil.dismiss();
					ToastUtil.showMessage(result.getMessage());
				}else if("0".equals(result.getResultCode())){
					DictionaryManager.getInstance().load(mainHandler, new DictionaryManager.DictionaryLoadListener() {
						@Override
						public void onLoaded() {
							FormNavigator.getInstance().openDetailView(AppContext.getInstance().getCurrentActivity(), buildBookingRequest());
						}
					});
				}else{
					ToastUtil.dismiss();
					ToastUtil.showMessage(result.getMessage());
				}
			}
			
			@Override
			public void onError(FrameworkException exception) {
				// The error is logged and shown in an alert. The alert's button calls
				// ToastUtil.dismiss, the only dismissal on this path.
				Logger.error("UnbookedFinanceCardDetail", exception.getMessage(), exception);
				ToastUtil.showAlert(exception.getMessage(), new OnClickListener() {
						@Override
						public void onClick(View v) {
							ToastUtil.dismiss();
						}
					});
			}
		}, "0000000040");
	}
}
