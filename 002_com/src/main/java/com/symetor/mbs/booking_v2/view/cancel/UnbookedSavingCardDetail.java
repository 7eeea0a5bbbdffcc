/*
 * Shows a savings-card or passbook opening booking that has no queue number yet, held in a
 * TradeRecord, and routes its buttons. onCreate keeps the activity, binds the buttons and fills
 * the views from the record that onEvent stored. Cancel hands the record to the cancel page. Edit
 * calls BookingManager, loads the dictionary and opens the detail page with a BookingInfo from
 * buildBookingRequest. The queue-number button opens the branch map and builds a BookingRequest
 * from the branch the user picks.
 */
package com.symetor.mbs.booking_v2.view.cancel;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.symetor.mbs.booking_v2.BookingManager;
import com.symetor.mbs.booking_v2.BookingManager.BookingCallback;
import com.symetor.mbs.booking_v2.DictionaryManager;
import com.symetor.mbs.booking_v2.model.BookingInfo;
import com.symetor.mbs.booking_v2.model.BookingRequest;
import com.symetor.mbs.booking_v2.model.BookingResponse;
import com.symetor.mbs.booking_v2.model.TradeRecord;
import com.symetor.mbs.booking_v2.router.DetailNavigator;
import com.symetor.mbs.nt_branchmap_v2.component.callback.ActionCallback;
import com.symetor.mbs.nt_branchmap_v2.component.launcher.MapLauncher;
import com.symetor.mbs.nt_branchmap_v2.component.model.BranchDetail;
import com.solvodor.framework.bean.CodeName;
import com.solvodor.framework.exception.FrameworkException;
import com.solvodor.framework.util.AppContext;
import com.solvodor.framework.util.CardNoFormatter;
import com.solvodor.framework.util.Logger;
import com.solvodor.framework.util.ResourceUtil2;
import com.solvodor.framework.util.ToastUtil;
import com.solvodor.framework.view.BaseFragment;

/**
 * 我的预约/预约储蓄卡/对私存折（详情）状态：未取号
 *
 */
public class UnbookedSavingCardDetail extends BaseFragment implements OnClickListener {
	private TextView title;
	private TextView subtitle;
	private TextView accountType;
	private TextView phone;
	private TextView channel;
	private TextView validity;
	
	private TextView prompt;		//底部提示
	
	private Button cancelButton;
	private Button editButton;
	private Button bookingButton;	//预约取号
	
	private TradeRecord savingCardInfo;
	
	/**
	 * Kept from onCreate because MapLauncher.openWithFlag is given this activity, while the other
	 * navigations use AppContext's current activity.
	 */
	private Activity activity;

	public UnbookedSavingCardDetail(){
		setTag("我的预约");
		setLayoutName("nt_booking_v2_mybooking_detail_saving_card_unbooked");
	}

	@Override
	public void onCreate(Activity activity) {
		super.onCreate(activity);
		this.activity = activity;
		title = (TextView) activity.findViewById(ResourceUtil2.getId("tv_title1"));
		title.setText("预约新开户");
		subtitle = (TextView) activity.findViewById(ResourceUtil2.getId("tv_title2"));
		accountType = (TextView) activity.findViewById(ResourceUtil2.getId("tv_account_type"));
		phone = (TextView) activity.findViewById(ResourceUtil2.getId("phone_num"));
		channel = (TextView) activity.findViewById(ResourceUtil2.getId("channel"));
		validity = (TextView) activity.findViewById(ResourceUtil2.getId("validity_day"));
		prompt = (TextView) activity.findViewById(ResourceUtil2.getId("tv_prompt"));
		
		cancelButton = (Button) activity.findViewById(ResourceUtil2.getId("btn_cancel"));
		editButton = (Button) activity.findViewById(ResourceUtil2.getId("btn_edit"));
		bookingButton = (Button) activity.findViewById(ResourceUtil2.getId("btn_booking"));
		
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
		// Buttons are compared by identity with those found in onCreate; clicks from other views
		// do nothing.
		if(v.equals(cancelButton)){
			//点击“取消预约”
			DetailNavigator.getInstance().showCancelPage(AppContext.getInstance().getCurrentActivity(), savingCardInfo);
		}else if(v.equals(editButton)){
			//点击“修改预约”
			submitBooking();
		}else if(v.equals(bookingButton)){
			//点击“预约取号”
			MapLauncher.openWithFlag(activity, new ActionCallback() {
				@Override
				public void dispatch(BranchDetail branch, FrameworkException error, Context context) {
					// Runs when the map returns a branch. The chosen branch becomes the request
					// slot, the note, status and booking id come from the saved record, and the
					// form page opens in the context the map supplies, with false as its flag.
					BookingRequest request = new BookingRequest();
					request.setSlot(branch);
					request.setNote(savingCardInfo.getNote());
					request.setStatus(savingCardInfo.getStatus());
					request.setBookingId(savingCardInfo.getBookingId());
					
					DetailNavigator.getInstance().showFormPage(context, request, false);
				}  
			}, true);
		}
	}

	@Override
	public void onResume(Activity activity) {
		super.onResume(activity);
	}
	
	@Override
	public void onDestroy(Activity activity) {
	}
	
	@Override
	public void onEvent(Object event) {
		// Only a non-null event replaces the record, and the cast assumes a TradeRecord.
		if (event != null) {
			savingCardInfo = (TradeRecord) event;
		}
	}
	
	private void fillViews(){
		// Without a record the layout defaults stay; otherwise the phone number is shown through
		// formatPhone rather than raw.
		if (savingCardInfo!=null) {
			subtitle.setText("（未取号）");
			accountType.setText(savingCardInfo.getAccountType());
			phone.setText(CardNoFormatter.formatPhone(savingCardInfo.getPhoneNo()));
			channel.setText(savingCardInfo.getChannel());
			validity.setText(savingCardInfo.getValidity());
			prompt.setText("温馨提示：\n您可在有效期内持有效身份证件前往我行任一网点办理开立储蓄卡/存折业务，无需在网点填单；您也可以点击“预约取号”享受网点优先服务。");
		}
	}
	
	/**
	 * Maps the saved record onto a BookingInfo for the edit page. The account type becomes a
	 * CodeName with both code and name, and the booking id is stored as the booking number.
	 */
	private BookingInfo buildBookingRequest(){
		BookingInfo request = new BookingInfo();
		
		CodeName accountType = new CodeName();
		accountType.setCode(savingCardInfo.getAccountTypeCode());
		accountType.setName(savingCardInfo.getAccountType());
		request.setAccountType(accountType);
		
		request.setCardNo(savingCardInfo.getCardNo());
		request.setBranchName(savingCardInfo.getPhoneNo());
		request.setChannelCode(savingCardInfo.getChannelCode());
		request.setBookingNo(savingCardInfo.getBookingId());
		request.setSelected(savingCardInfo.getSelected());
		request.setBranchId(savingCardInfo.getBranchId());
		request.setServiceType(savingCardInfo.getServiceType());
		request.setPayMode(savingCardInfo.getPayMode());
		return request;
	}
	
	/**
	 * Any onSuccess result goes on to the dictionary load, since the result code is not checked
	 * here; only onError stops the flow before the detail page opens.
	 */
	private void submitBooking(){
		ToastUtil.showLoading("正在通讯");
		BookingManager.getInstance().load(mainHandler, new BookingCallback() {
			@Override
			public void onSuccess(BookingResponse result) {
				DictionaryManager.getInstance().load(mainHandler, new DictionaryManager.DictionaryLoadListener() {
					@Override
					public void onLoaded() {
						DetailNavigator.getInstance().showDetailPage(AppContext.getInstance().getCurrentActivity(), buildBookingRequest());
					}
				});
			}
			
			@Override
			public void onError(FrameworkException exception) {
				// The loading toast is dismissed first, then the error is logged and shown in an
				// alert whose button dismisses it.
				ToastUtil.dismiss();
				Logger.error("UnbookedSavingCardDetail", exception.getMessage(), exception);
				ToastUtil.showAlert(exception.getMessage(), new OnClickListener() {
					@Override
					public void onClick(View v) {
						ToastUtil.dismiss();
					}
				});
			}
		}, "0000000001");
	}
}
