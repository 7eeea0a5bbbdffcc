/*
 * Shows one queue-capable branch on a detail screen and starts either branch selection or
 * queue-ticket booking from it. initLayout inflates the layout and caches each view, and
 * showBranchDetail later casts the entity to QueueBranch, fills those views and decides whether
 * the queue button appears. The button's behaviour and its label both depend on whether
 * MapStateHolder holds a listener. With a listener, the outlet is passed back to it. Without one,
 * the user is logged in through SsoController if needed before QueuingController loads queue info.
 */
package com.symetor.mbs.wandianditu.view;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.symetor.mbs.wandianditu.app.MapStateHolder;
import com.symetor.mbs.wandianditu.controller.QueuingController;
import com.symetor.mbs.wandianditu.model.BaseEntity2;
import com.symetor.mbs.wandianditu.model.QueueBranch;
import com.solvodor.framework.service.SsoController;
import com.solvodor.framework.util.ResourceUtil2;

/**
 * 网点详情
 */
public class OutletsDetailActivity extends BranchDetailActivity {
	/**
	 * Caches the detail views looked up in initLayout; showBranchDetail writes into them, so
	 * initLayout must run first or these stay null.
	 */
	private TextView nameView = null;
	private TextView privateTimeView = null;
	private TextView holidayTimeView = null;
	private TextView publicTimeView = null;
	private TextView publicTimeAmView = null;
	private TextView publicTimePmView = null;
	private TextView phoneView = null;
	private TextView addressView = null;
	private TextView vipQueueView = null;
	private TextView normalQueueView = null;
	private TextView queueUpdateTimeView = null;
	private Button queueButton = null;
	/**
	 * The branch currently displayed, set by showBranchDetail and read later by the click handler.
	 */
	private QueueBranch outlet = null;

	@Override
	protected void initLayout(Bundle savedInstanceState) {
		setContentView(ResourceUtil2.getLayoutId("nt_wangdianditu_outlets_detail"));
		((TextView)findView(ResourceUtil2.getResId("textView_common_title"))).setText("网点查询");
		
		nameView = (TextView) findView(ResourceUtil2.getResId("outlets_name"));
		privateTimeView = (TextView) findView(ResourceUtil2.getResId("outlets_private_time"));
		holidayTimeView = (TextView) findView(ResourceUtil2.getResId("outlets_holiday_time"));
		publicTimeView = (TextView) findView(ResourceUtil2.getResId("outlets_public_time"));
		publicTimeAmView = (TextView) findView(ResourceUtil2.getResId("outlets_public_time_am"));
		publicTimePmView = (TextView) findView(ResourceUtil2.getResId("outlets_public_time_pm"));
		phoneView = (TextView) findView(ResourceUtil2.getResId("branch_phone"));
		addressView = (TextView) findView(ResourceUtil2.getResId("outlets_address"));

		vipQueueView = (TextView) findView(ResourceUtil2.getResId("queuing_vip"));
		normalQueueView = (TextView) findView(ResourceUtil2.getResId("queuing_normal"));
		queueUpdateTimeView = (TextView) findView(ResourceUtil2.getResId("queuing_update_time"));
		
		queueButton = (Button)findViewById(ResourceUtil2.getResId("btn_queuing"));
	}

	@Override
	protected void showBranchDetail(BaseEntity2 entity) {
		// The cast assumes the caller only passes QueueBranch instances. The outlet is handed to
		// QueuingController here, before any click, so the controller already has it when
		// loadQueueInfo is called.
		outlet = (QueueBranch) entity;
		QueuingController.getInstance().setQueueInfo(outlet);
		nameView.setText(outlet.getLabel());
		privateTimeView.setText(String.format("对私工作日营业时间：%s", outlet.getBusinessType()));
		holidayTimeView.setText(String.format("对私节假日营业时间：%s", outlet.getBranchNo()));
		publicTimeView.setText("对公工作日营业时间：");
		String deskNo = outlet.getDeskNo();
		// An empty or null value hides the morning line instead of leaving a blank row; the
		// afternoon line below follows the same rule.
		if(deskNo != null && deskNo.length() > 0) {
			publicTimeAmView.setText(deskNo);
		}else {
			publicTimeAmView.setVisibility(View.GONE);
		}
		
		String counterNo = outlet.getCounterNo();
		if(counterNo != null && counterNo.length() > 0) {
			publicTimePmView.setText(counterNo);
		}else {
			publicTimePmView.setVisibility(View.GONE);
		}
		phoneView.setText(outlet.getQueueType());
		addressView.setText(outlet.getLocation().getName());

		vipQueueView.setText(String.valueOf(outlet.getDetail().getQueuedAhead()));
		normalQueueView.setText(String.valueOf(outlet.getDetail().getEstimatedWait()));
		queueUpdateTimeView.setText(String.format("更新时间：%s", outlet.getDetail().getStatusText()));
		
		// The button is hidden only when all three hold: closed, inactive and no selection
		// listener. Any one failing keeps it visible and binds its click handler.
		if(!outlet.isOpen() && !outlet.isActive() && MapStateHolder.getInstance().getListener() == null) {
			queueButton.setVisibility(View.GONE);
		}else {
			queueButton.setVisibility(View.VISIBLE);
			bindQueueButton();
		}
	
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The label follows the listener at each resume: with a listener the screen acts as a
		// branch picker, otherwise as the queue-ticket entry.
		if(MapStateHolder.getInstance().getListener() != null) {
			queueButton.setText("选择此网点");
		}else {
			queueButton.setText("排队取号");
		}
	}
	
	private void bindQueueButton() {
		queueButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(MapStateHolder.getInstance().getListener() != null) {
					MapStateHolder.getInstance().getListener().onMapReady(OutletsDetailActivity.this, outlet);
				}else {
					// When not logged in, login is started first. Queue info is loaded only if the
					// callback finds the user logged in afterwards, so a cancelled login does
					// nothing.
					if(!SsoController.getInstance().isLoggedIn()) {
						SsoController.getInstance().login(null,
								new SsoController.LoginCallback() {
									@Override
									public void onComplete() {
										if(SsoController.getInstance().isLoggedIn()) {
											QueuingController.getInstance().loadQueueInfo(OutletsDetailActivity.this);
										}
									}
						});
					}else {
						QueuingController.getInstance().loadQueueInfo(OutletsDetailActivity.this);
					}
				}
			}
		});
		
	}


	@Override
	protected View getContentView() {
		return findView(ResourceUtil2.getResId("layout_outlets_detail"));
	}

}
