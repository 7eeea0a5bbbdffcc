/*
 * Map screen for a single branch. onCreate sets the map layout, hides the route info, progress and
 * error panels, and wires the close button. It then reads the branch from the intent, shows it on
 * the map, and fills a strip with its name, address and distance. The title-bar finish icon
 * selects this branch through MapSession and closes all map pages, the same way the detail
 * screen's select button does.
 */
package com.symetor.mbs.nt_branchmap_v2.component.view;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.symetor.base.R;
import com.symetor.mbs.nt_branchmap_v2.component.AbsctractMapActivity;
import com.symetor.mbs.nt_branchmap_v2.component.controller.MapController;
import com.symetor.mbs.nt_branchmap_v2.component.controller.MapSession;
import com.symetor.mbs.nt_branchmap_v2.component.model.BranchDetail;
import com.symetor.mbs.nt_branchmap_v2.component.model.BranchEntry;
import com.symetor.mbs.nt_branchmap_v2.component.surrounding.ResultMapView;
import com.solvodor.framework.util.DistanceUtil;
import com.solvodor.framework.util.Logger;
import com.solvodor.framework.util.ResourceUtil2;

/**
 * 单网点显示地图
 */
public class OutletsDetailMapActivity extends AbsctractMapActivity {

	private View routeInfoPanel;
	private View routeProgressPanel;
	private View routeErrorPanel;

	// 分支机构
	protected BranchEntry branch = null;

	private TextView nameText = null;
	private TextView addressText = null;
	private TextView distanceText = null;

	/**
	 * 绑定网点信息
	 */
	private void initBackButton() {

		// 网点信息
		branch = (BranchEntry)this.getIntent().getExtras().get("branch");
		Logger.debug("OutletsDetailMapActivity", "bind[" + branch + "]");
		if (branch != null) {
			mapView.show(branch);
		}
	}

	private void initBackListButton() {

		// 关闭按钮
		Button backListButton = (Button) findView(R.id.back_btn);
		if (backListButton != null) {

			backListButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}

			});
		}
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Layout and panel ids come from the shared R class, while the map and list-item ids are
		// looked up by name through ResourceUtil2.
		setContentView(R.layout.new_activity_result_map);

		mapView = (ResultMapView) findView(ResourceUtil2
				.getId("new_result_map"));

		// 隐藏各个子面板
		routeInfoPanel = findViewById(R.id.route_info_panel);
		routeProgressPanel = findViewById(R.id.route_progress_panel);
		routeErrorPanel = findViewById(R.id.route_error_panel);

		// All three route panels start hidden, because this screen shows only the branch, not a
		// route.
		routeInfoPanel.setVisibility(View.GONE);
		routeProgressPanel.setVisibility(View.GONE);
		routeErrorPanel.setVisibility(View.GONE);

		// 关闭按钮
		initBackListButton();

		// 绑定网点信息
		initBackButton();

		// 网点信息及选择按钮
		initHomeButton();

		this.hideView(this.getContentView());
	}

	/**
	 * 显示网点信息及选择按钮
	 */
	private void initHomeButton() {
		// Runs after initBackButton because it reads branch, so the intent's branch extra is
		// required here.
		nameText = (TextView) findViewById(ResourceUtil2.getId("list_item_name"));
		addressText = (TextView) findViewById(ResourceUtil2.getId("list_item_address"));
		distanceText = (TextView) findViewById(ResourceUtil2.getId("list_item_distance"));
		
		nameText.setText(branch.getLabel());
        addressText.setText(branch.getLocation().getAddress());
		// The int cast truncates the distance from DistanceUtil rather than rounding it, so 1234.8
		// shows as 1234米.
		distanceText.setText(((int)DistanceUtil.getDistance(branch.getLocation().getPoint())) + "米");
		
		findViewById(R.id.comm_common_title_img_finish).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The branch must be a BranchDetail for this cast to succeed.
				MapSession.getInstance().getBranch().dispatch((BranchDetail) branch, null, MapSession.getInstance().getContext());
				MapController.getInstance().closeAllPages();
			}
		});
	}

	@Override
	protected View getContentView() {
		return null;
	}

	@Override
	public void finish() {
		super.finish();
	}

    /**
     * Consumes the back event by closing the screen and returning true.
     */
    @Override
    public boolean handleBack(String eventName, int callbackId, KeyEvent event) {
        finish();
        return true;
    }
	
}
