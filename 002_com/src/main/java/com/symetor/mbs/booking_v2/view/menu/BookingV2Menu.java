/*
 * Builds the branch query and booking menu: onCreate inflates the layout, finds six entry panels
 * and the two header buttons, and registers this activity as the single click listener for all
 * eight. onClick then routes by comparing the clicked view with each stored field. Depending on
 * the view, it starts the branch map, queuing, booking flow or record screens, or shows a fragment
 * through ActivityManager2. The last step of onCreate reads a parameter switch that decides
 * whether the commemorative coin panel and its divider line are shown. That step must run after
 * the panel field is assigned, since it sets that panel's visibility.
 */
package com.symetor.mbs.booking_v2.view.menu;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.symetor.common.param.CommonParam;
import com.symetor.mbs.booking_v2.model.BookingSummary;
import com.symetor.mbs.booking_v2.router.BookingFlowController;
import com.symetor.mbs.booking_v2.router.MyBookingController;
import com.symetor.mbs.wandianditu.api.QueuingLauncher;
import com.symetor.mbs.wandianditu.mapquery.CCBBranchMapMainActivity;
import com.brinolin.main.R;
import com.solvodor.business.app.view.BookingMenuView;
import com.solvodor.framework.ActivityManager2;
import com.solvodor.framework.NTActivity;
import com.solvodor.framework.util.CardNoFormatter;
import com.solvodor.framework.util.Logger;

import org.json.JSONObject;

/**
 * 网点查询与预约主界面。
 *
 * 纪念币预约入口是否显示由参数开关控制。
 */
public class BookingV2Menu extends NTActivity implements View.OnClickListener {

    private Button backButton = null;
    private Button actionButton = null;
    private TextView titleView;
    private RelativeLayout branchMapLayout;
    private RelativeLayout queuingLayout;
    private RelativeLayout myBookingLayout;
    private RelativeLayout bookingFlowLayout;
    private RelativeLayout myBookingRecordLayout;
    private RelativeLayout jiNianBiLayout;
    /**
     * Written only by loadJiNianBiSwitch; it stays true unless the parameter parses and its key
     * says false.
     */
    private boolean jiNianBiEnabled;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.nt_booking_v2_menu);
        setMenu(true);

        titleView = (TextView) findViewById(R.id.com_title);
        titleView.setText("网点查询与预约");

        branchMapLayout = (RelativeLayout) findViewById(R.id.branch_map_layout);
        queuingLayout = (RelativeLayout) findViewById(R.id.queuing_layout);
        myBookingLayout = (RelativeLayout) findViewById(R.id.my_booking_layout);
        bookingFlowLayout = (RelativeLayout) findViewById(R.id.booking_flow_layout);
        jiNianBiLayout = (RelativeLayout) findViewById(R.id.jinianbi_layout);
        myBookingRecordLayout = (RelativeLayout) findViewById(R.id.my_booking_record_layout);

        backButton = (Button) findViewById(R.id.btn_prev);
        actionButton = (Button) findViewById(R.id.btn_main);

        branchMapLayout.setOnClickListener(this);
        queuingLayout.setOnClickListener(this);
        myBookingLayout.setOnClickListener(this);
        bookingFlowLayout.setOnClickListener(this);
        jiNianBiLayout.setOnClickListener(this);
        myBookingRecordLayout.setOnClickListener(this);

        backButton.setOnClickListener(this);
        actionButton.setOnClickListener(this);

        CardNoFormatter.apply(findViewById(R.id.header));
        loadJiNianBiSwitch();
    }

    /**
     * 读取纪念币预约开关配置。
     *
     * 控制纪念币预约功能模块是否显示，取值失败时默认显示
     * 参数名称：OnOff_JiNianBi_GE349
     */
    private void loadJiNianBiSwitch() {
        // Preset to true so that any failure below leaves the panel visible: a null parameter,
        // text that is not JSON, or a missing or non-boolean key.
        jiNianBiEnabled = true;
        String switchJson = CommonParam.getParamValue("JiNianBi");
        try {
            // Null is only logged here; the JSONObject constructor on the next step then throws,
            // and the catch keeps the default.
            if (switchJson != null) {
                Logger.debug("BookingV2Menu", switchJson);
            }else{
                Logger.debug("BookingV2Menu", "jsonStr==null");
            }
            JSONObject obj = new JSONObject(switchJson);
            // Assignment happens only if getBoolean succeeds; e.g. {"OnOff_JiNianBi_GE349":false}
            // hides the panel, while {} throws and keeps it shown.
            jiNianBiEnabled = obj.getBoolean("OnOff_JiNianBi_GE349");
            Logger.debug("BookingV2Menu", "赋值后isShowJiNianBi=" + jiNianBiEnabled);
        } catch (Exception e) {
            Logger.error("BookingV2Menu", "纪念币开关取值出错", e);
        }

        // The panel and the jinianbi_line divider are toggled together; GONE rather than INVISIBLE
        // also frees their space.
        if (jiNianBiEnabled) {
            jiNianBiLayout.setVisibility(View.VISIBLE);
            findViewById(R.id.jinianbi_line).setVisibility(View.VISIBLE);
        } else {
            jiNianBiLayout.setVisibility(View.GONE);
            findViewById(R.id.jinianbi_line).setVisibility(View.GONE);
        }
    }

    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View view) {
        // View does not override equals, so each test is a reference match against the fields set
        // in onCreate.
        if (view.equals(branchMapLayout)) {
            Intent branchIntent = new Intent(this, CCBBranchMapMainActivity.class);
            startActivity(branchIntent);
        } else if (view.equals(queuingLayout)) {
            QueuingLauncher.openQueuing(this);
        } else if (view.equals(myBookingLayout)) {
            MyBookingMenu myBookingMenu = new MyBookingMenu();
            ActivityManager2.getInstance().showFragment(this, myBookingMenu);
        } else if (view.equals(bookingFlowLayout)) {
            // Starts the booking flow with no prior BookingSummary.
            BookingFlowController.getInstance().start((Context) this, (BookingSummary) null);
        } else if (view.equals(jiNianBiLayout)) {
            BookingMenuView bookingMenuView = new BookingMenuView();
            ActivityManager2.getInstance().showFragment(this, bookingMenuView);
        } else if (view.equals(myBookingRecordLayout)) {
            MyBookingController.getInstance().showHome(this);
        } else if (view.equals(backButton)) {
            // Back finishes this activity and then also asks ActivityManager2 to remove it.
            finish(null);
            ActivityManager2.getInstance().removeActivity2(this);
        } else if (view.equals(actionButton)) {
            // The main header button runs the inherited logoutAndReturnHome.
            logoutAndReturnHome();
        }
    }
}
