/*
 * Detail page for a BranchDetail entry; it adds queue figures and a queue button to the base
 * detail page. bindData stores the outlet in QueuingController, fills hours, phone, address and
 * queue counts, and decides whether the queue button shows. onResume relabels the button based on
 * cached map data. A click hands the outlet to that cached object, or logs the user in if needed
 * and then asks QueuingController to load the queue status.
 */
package com.symetor.mbs.nt_branchmap_v2.business.view;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.symetor.mbs.nt_branchmap_v2.business.ManagerHolder;
import com.symetor.mbs.nt_branchmap_v2.business.QueuingController;
import com.symetor.mbs.nt_branchmap_v2.component.model.BranchDetail;
import com.symetor.mbs.nt_branchmap_v2.component.model.BranchEntry;
import com.solvodor.framework.service.SsoController;
import com.solvodor.framework.util.ResourceUtil2;

public class OutletsDetailActivity extends BranchDetailActivity {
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
	private TextView queueUpdateView = null;
	private Button queueButton = null;
	/**
	 * Set in bindData before the queue listener is attached, so it is non-null whenever that
	 * listener runs.
	 */
	private BranchDetail outlet = null;
	
	@Override
	protected void bindData(BranchEntry entry) {
		this.outlet  = (BranchDetail) entry;
		// Done first so that BusinessTypeSelectWindow, which reads getQueueState().getCustomers(),
		// sees this outlet.
		QueuingController.getInstance().setQueueState(outlet);

		nameView.setText(this.outlet.getLabel());
		privateTimeView.setText(String.format("对私工作日营业时间：%s", this.outlet.getTitle()));
		holidayTimeView.setText(String.format("对私节假日营业时间：%s", this.outlet.getPhone()));
		
		publicTimeView.setText("对公工作日营业时间：");
		// timePm first holds getCode for the AM view, then is reused for getTag. Each null or
		// empty value hides its view rather than leaving a blank line.
		String timePm = this.outlet.getCode();
		if (timePm != null && timePm.length() > 0) {
			publicTimeAmView.setText(timePm);
		} else {
			publicTimeAmView.setVisibility(View.GONE); 
		}
		timePm = this.outlet.getTag();
		if (timePm != null && timePm.length() > 0) {
			publicTimePmView.setText(timePm);
		} else {
			publicTimePmView.setVisibility(View.GONE); 
		}

		// getCity goes into branch_phone, the view that the base class's call button reads its
		// number from.
		phoneView.setText(this.outlet.getCity());
		addressView.setText(this.outlet.getLocation().getAddress());

		vipQueueView.setText(String.valueOf(this.outlet.getTimeRange().getVipCount()));
		normalQueueView.setText(String.valueOf(this.outlet.getTimeRange().getNormalCount()));
		queueUpdateView.setText(String.format("更新时间：%s", this.outlet.getTimeRange().getUpdateTime()));
		
		// 不支持取号并且也没有在排队，就不要显示排队按钮了
		if (!this.outlet.isOpen() 
				&& !this.outlet.isBooked()
				&& ManagerHolder.getManager().getCachedMapData() == null) {
			// For example, an outlet that is not open, not booked and has no cached map data hides
			// the button. If any one of these holds, the button shows and gets its listener.
			queueButton.setVisibility(View.GONE);
		} else {
			queueButton.setVisibility(View.VISIBLE);
			bindQueueButton();
		}
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(ResourceUtil2.getLayout("nt_branchmap_v2_outlets_detail_business"));
		
		TextView title = (TextView)findView(ResourceUtil2.getId("textView_common_title"));
		title.setText("网点查询");
		
		nameView   = (TextView) findView(ResourceUtil2.getId("outlets_name"));
		privateTimeView   = (TextView) findView(ResourceUtil2.getId("outlets_private_time"));
		holidayTimeView    = (TextView) findView(ResourceUtil2.getId("outlets_holiday_time"));
		publicTimeView = (TextView) findView(ResourceUtil2.getId("outlets_public_time"));
		publicTimeAmView = (TextView) findView(ResourceUtil2.getId("outlets_public_time_am"));
		publicTimePmView = (TextView) findView(ResourceUtil2.getId("outlets_public_time_pm"));
		phoneView  = (TextView) findView(ResourceUtil2.getId("branch_phone"));
		addressView = (TextView) findView(ResourceUtil2.getId("outlets_address"));
		vipQueueView = (TextView) findView(ResourceUtil2.getId("queuing_vip"));
		normalQueueView = (TextView) findView(ResourceUtil2.getId("queuing_normal"));
		queueUpdateView = (TextView) findView(ResourceUtil2.getId("queuing_update_time"));
		// bindData and onResume both use this button, so the layout must contain btn_queuing.
		queueButton 	= (Button) findViewById(ResourceUtil2.getId("btn_queuing"));
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs after onCreate has bound data and again on each return to the page, so the label
		// follows whether cached map data exists at that moment.
		if (ManagerHolder.getManager().getCachedMapData() != null) {
			queueButton.setText("选择此网点");
			// The cached object gets the page's root layout to bind into.
			ManagerHolder.getManager().getCachedMapData().bindView(findView(ResourceUtil2.getId("layout_outlets_detail")));
		} else {
			queueButton.setText("排队取号");
		}
	}
	
	private void bindQueueButton() {
		queueButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cached map data takes priority: the outlet goes to its onClick, and no login or
				// queue load happens.
				if (ManagerHolder.getManager().getCachedMapData() != null) {
					ManagerHolder.getManager().getCachedMapData().onClick(OutletsDetailActivity.this.outlet);
				} else if (!SsoController.getInstance().isLoggedIn()) {
					// After login, the callback loads queue status only if the user is now logged
					// in; otherwise the click ends there.
					SsoController.getInstance().login(null, new SsoController.LoginCallback() {
								@Override
								public void onComplete() {
									if (SsoController.getInstance().isLoggedIn()) {
										QueuingController.getInstance().loadQueueStatus(OutletsDetailActivity.this);
									}
								}
							});
				} else {
					QueuingController.getInstance().loadQueueStatus(OutletsDetailActivity.this);
				}
			}
		});
	}

	@Override
	protected View getRootView() {
		// The base onCreate passes this root to closeKeyboard, and onResume hands it to the cached
		// map data.
		return findView(ResourceUtil2.getId("layout_outlets_detail"));
	}
}
