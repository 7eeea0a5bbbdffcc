/*
 * Shows bank branches around a point of interest. Setup titles the screen with the controller's
 * city name plus a surrounding suffix, reveals the interest tip and the area bar, and runs the
 * query at once. doQuery takes its centre from the controller's branch filter, records that point
 * as the app's current position, marks the shared query condition as POI_SURROUNDING and hands off
 * to the base class. onResume switches the controller's region picker to POI_SURROUNDING. finish
 * clears the controller's selected branch so no selection outlives the screen.
 */
package com.symetor.mbs.nt_branchmap_v2.business.interest;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symetor.mbs.nt_branchmap_v2.business.BranchOverlayItem;
import com.symetor.mbs.nt_branchmap_v2.business.BusineseQueryActivity;
import com.symetor.mbs.nt_branchmap_v2.business.BusinessHistory;
import com.symetor.mbs.nt_branchmap_v2.business.map.NewBankBranchMapController;
import com.symetor.mbs.nt_branchmap_v2.component.MapEnums;
import com.symetor.mbs.nt_branchmap_v2.component.model.GeoLocation;
import com.solvodor.framework.map.PoiInfo;
import com.solvodor.framework.util.AppContext;
import com.solvodor.framework.util.ResourceUtil2;
import com.solvodor.framework.util.ToastUtil;

public class InterestBusinessActivity extends BusineseQueryActivity {

    @Override
    protected int getContentLayoutId() {
        return ResourceUtil2.getLayoutId("nt_branchmap_v2_new_main_queue");
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        TextView title = (TextView) findView(ResourceUtil2.getId("form_field_interest"));
        title.setVisibility(View.VISIBLE);
        // The city name is whatever was last stored through setCityName, and
        // HistroyActivity.searchKeyword stores the searched keyword there.
        title.setText(NewBankBranchMapController.getInstance().getCityName() + "-周边");

        TextView keywordTitle = (TextView) findView(ResourceUtil2.getId("form_field_key_word"));
        keywordTitle.setVisibility(View.GONE);

        interestTipLayout.setVisibility(View.VISIBLE);

        LinearLayout areaLayout = (LinearLayout) findView(ResourceUtil2.getId("area"));
        areaLayout.setVisibility(View.VISIBLE);
        // The button text doubles as the mode flag that switchMode tests, so it must start as the
        // list label (列表), which the first tap flips to the map label (地图).
        modeSwitchButton.setText("列表");
        TextView tipLocation = (TextView) findView(ResourceUtil2.getId("tip_location"));
        // An area exists only once one has been picked and saved; without it the tip keeps its
        // layout text.
        if (BusinessHistory.getInstance().getArea() != null) {
            tipLocation.setText(BusinessHistory.getInstance().getArea().getName());
        }
        doQuery();
    }

    @Override
    protected void onResume() {
        // Set before the base resume runs, so the surrounding mode is in place for it.
        NewBankBranchMapController.getInstance().setRegionPicker(MapEnums.SearchMode.POI_SURROUNDING);
        super.onResume();
    }

    @Override
    public void switchMode(View sender) {
        NewBankBranchMapController.getInstance().getTopLayout().setVisibility(View.GONE);
        // Any label other than the two known ones leaves the button and tip unchanged, but the
        // list binding below still runs.
        if (modeSwitchButton.getText().equals("列表")) {
            modeSwitchButton.setText("地图");
            interestTipLayout.setVisibility(View.GONE);
        } else if (modeSwitchButton.getText().equals("地图")) {
            modeSwitchButton.setText("列表");
            interestTipLayout.setVisibility(View.VISIBLE);
        }
        bindBackListButton();
    }

    @Override
    protected void doQuery() {
        ToastUtil.showLoading("正在通讯获取数据，请稍候...");
        // The branch filter must already hold a POI, since center is dereferenced with no null
        // check; its coordinates are copied into a new PoiInfo for AppContext.
        final GeoLocation center = NewBankBranchMapController.getInstance().getBranchFilter().getPoi();
        PoiInfo currPosition = new PoiInfo();
        currPosition.setLongitude(center.getLongitude());
        currPosition.setLatitude(center.getLatitude());
        AppContext.getInstance().setCurrentPosition(currPosition);
        queryCondition.setType(MapEnums.QueryType.POI_SURROUNDING);
        queryCondition.setCenter(center);
        super.doQuery();
    }

    @Override
    public void finish() {
        NewBankBranchMapController.getInstance().setSelectedBranch((BranchOverlayItem) null);
        super.finish();
    }

    @Override
    protected View getRootView() {
        return null;
    }
}
