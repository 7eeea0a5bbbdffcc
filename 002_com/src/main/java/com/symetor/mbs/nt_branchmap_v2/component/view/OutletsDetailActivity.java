/*
 * Concrete branch-detail screen. setupLayout inflates the outlets-detail layout and caches its
 * text views, and showBranch, called afterwards by the base onCreate, fills them from a
 * BranchDetail. The bottom button has two modes. If the screen is selectable, it selects the
 * branch by dispatching it through MapSession and closing every map page. If the screen was opened
 * as not selectable, it becomes a back button that just finishes.
 */
package com.symetor.mbs.nt_branchmap_v2.component.view;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.symetor.mbs.nt_branchmap_v2.component.controller.MapController;
import com.symetor.mbs.nt_branchmap_v2.component.controller.MapSession;
import com.symetor.mbs.nt_branchmap_v2.component.model.BranchDetail;
import com.symetor.mbs.nt_branchmap_v2.component.model.BranchEntry;
import com.solvodor.framework.util.ResourceUtil2;

/***
 * 网点详情
 */
public class OutletsDetailActivity extends BranchDetailActivity {

	private TextView nameText = null;
	private TextView privateTimeText = null;
	private TextView holidayTimeText = null;
	private TextView publicTimeText = null;
	private TextView publicTimeAmText = null;
	private TextView publicTimePmText = null;
	private TextView phoneText = null;
	private TextView addressText = null;
	private TextView vipQueueText = null;
	private TextView normalQueueText = null;
	private TextView queueUpdateText = null;
	private Button queuingButton = null;

	// 网点信息
	private BranchDetail outlet = null;

	/**
	 * The branch from the intent must be a BranchDetail; the cast fails for any other BranchEntry.
	 */
	@Override
	protected void showBranch(BranchEntry branch) {

		// 转换网点类型
		outlet = (BranchDetail) branch;

		// 设置网点信息
		nameText.setText(outlet.getLabel());
		// Each line shows a different getter as it stands: title is the private weekday hours,
		// phone the holiday hours, and code and tag the public morning and afternoon hours.
		privateTimeText.setText(String.format("对私工作日营业时间：%s", outlet.getTitle()));
		holidayTimeText.setText(String.format("对私节假日营业时间：%s", outlet.getPhone()));
		publicTimeText.setText("对公工作日营业时间：");

		// 对公上午营业时间
		String publicAmInfo = outlet.getCode();
		// A null or empty half-day value hides its line rather than showing a blank row.
		if (publicAmInfo != null && publicAmInfo.length() > 0) {
			publicTimeAmText.setText(publicAmInfo);
		} else {
			publicTimeAmText.setVisibility(View.GONE);
		}

		String publicPMInfo = outlet.getTag();
		if (publicPMInfo != null && publicPMInfo.length() > 0) {
			publicTimePmText.setText(publicPMInfo);
		} else {
			publicTimePmText.setVisibility(View.GONE);
		}

		// This view has the branch_phone id that the base call button reads, so the number it
		// dials is whatever getCity returns.
		phoneText.setText(outlet.getCity());
		addressText.setText(outlet.getLocation().getAddress());
		// Both queue counts and their update time come from the TimeRange object; String.valueOf
		// renders the counts as plain digits.
		vipQueueText.setText(String.valueOf(outlet.getTimeRange().getVipCount()));
		normalQueueText.setText(String.valueOf(outlet.getTimeRange().getNormalCount()));
		queueUpdateText.setText(String.format("更新时间：%s", outlet.getTimeRange().getUpdateTime()));

		// 【选择按钮根据isSelectable判断是否显示】
		if (isSelectable) {
			// initBackButton here is this class's own private method, not the base class's, so it
			// only wires the select click.
			queuingButton.setVisibility(View.VISIBLE);
			initBackButton();
		} else {
			// In non-selectable mode the same button is relabelled and simply closes this screen.
			queuingButton.setText("返回");
			queuingButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}

	}

	@Override
	protected void setupLayout(Bundle savedInstanceState) {
		// Runs before showBranch, so every field used there must be assigned here.
		setContentView(ResourceUtil2.getLayout("nt_branchmap_v2_outlets_detail"));

		// 设置标题
		TextView titleText = (TextView) findView(ResourceUtil2
				.getId("textView_common_title"));
		titleText.setText("网点查询");

		nameText = (TextView) findView(ResourceUtil2.getId("outlets_name"));
		privateTimeText = (TextView) findView(ResourceUtil2
				.getId("outlets_private_time"));
		holidayTimeText = (TextView) findView(ResourceUtil2
				.getId("outlets_holiday_time"));
		publicTimeText = (TextView) findView(ResourceUtil2
				.getId("outlets_public_time"));
		publicTimeAmText = (TextView) findView(ResourceUtil2
				.getId("outlets_public_time_am"));
		publicTimePmText = (TextView) findView(ResourceUtil2
				.getId("outlets_public_time_pm"));
		phoneText = (TextView) findView(ResourceUtil2.getId("branch_phone"));
		addressText = (TextView) findView(ResourceUtil2
				.getId("outlets_address"));
		vipQueueText = (TextView) findView(ResourceUtil2
				.getId("queuing_vip"));
		normalQueueText = (TextView) findView(ResourceUtil2
				.getId("queuing_normal"));
		queueUpdateText = (TextView) findView(ResourceUtil2
				.getId("queuing_update_time"));
		queuingButton = (Button) this.findViewById(ResourceUtil2.getId("btn_queuing"));
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 选择网点按钮
	 */
	private void initBackButton() {

		// Dispatches the outlet stored by showBranch, then asks MapController to close all pages.
		queuingButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// 选择网点
				MapSession.getInstance().getBranch()
						.dispatch(outlet, null, MapSession.getInstance().getContext());
				MapController.getInstance().closeAllPages();
			}
		});
	}

	@Override
	protected View getContentView() {
		// The base onCreate passes this view to hideView once setup is done.
		return this.findView(ResourceUtil2.getId("layout_outlets_detail"));
	}
}
