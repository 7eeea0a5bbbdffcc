/*
 * Fragment for the commemorative coin main menu, which has an add entry and a query entry. On
 * creation it marks the hosting NTActivity as an entrance, parses the "JiNianBi" CommonParam JSON
 * and reads the Show, Error and ErrorMessage strings for Menu_Add and Menu_Query. A menu whose
 * Show is exactly "false" is hidden together with the shared divider; otherwise its click
 * listener, built from this fragment and the activity, is attached. The static accessors expose
 * the error fields to same-package code.
 */
package com.solvodor.business.app.view;

import android.app.Activity;
import android.view.View;

import com.symetor.common.param.CommonParam;
import com.solvodor.business.coin.CoinBookingDictionary;
import com.solvodor.framework.NTActivity;
import com.solvodor.framework.util.Logger;
import com.solvodor.framework.view.BaseFragment;

import org.json.JSONObject;
import com.brinolin.main.R;

/**
 * 纪念币主菜单
 */
public class BookingMenuView extends BaseFragment {
    /**
     * These fields stay null unless the JSON parsing reaches them.
     */
    private String addMenuShow = null;

    private String queryMenuShow = null;

    private String addMenuError = null;

    private String queryMenuError = null;

    private String addMenuErrorMessage = null;

    private String queryMenuErrorMessage = null;

    /**
     * Package-level static accessors for the private error fields.
     */
    static String addMenuErrorOf(BookingMenuView view) {
        return view.addMenuError;
    }

    static String addMenuErrorMessageOf(BookingMenuView view) {
        return view.addMenuErrorMessage;
    }

    static String queryMenuErrorOf(BookingMenuView view) {
        return view.queryMenuError;
    }

    static String queryMenuErrorMessageOf(BookingMenuView view) {
        return view.queryMenuErrorMessage;
    }

    /**
     * The tag and layout are set here, before onCreate runs.
     */
    public BookingMenuView() {
        setTag(CoinBookingDictionary.coinLabel);
        setLayoutId(R.layout.nt_commemorative_coin_index);
    }

    @Override
    public void onCreate(Activity activity) {
        // The base onCreate runs first; the casts below assume the host is an NTActivity and throw
        // ClassCastException otherwise.
        super.onCreate(activity);
        ((NTActivity) activity).setEntrance(true);
        ((NTActivity) activity).setTag(BookingMenuView.class.getName());
        // 获取CommonParam
        String json = CommonParam.getParamValue("JiNianBi");
        // Any exception here, such as bad or absent JSON or a missing key, is logged and stops the
        // reading at that point, leaving later fields null.
        try {
            JSONObject jObject = new JSONObject(json);
            addMenuShow = jObject.getJSONObject("Menu_Add").getString("Show");
            addMenuError = jObject.getJSONObject("Menu_Add").getString("Error");
            addMenuErrorMessage = jObject.getJSONObject("Menu_Add").getString("ErrorMessage");

            queryMenuShow = jObject.getJSONObject("Menu_Query").getString("Show");
            queryMenuError = jObject.getJSONObject("Menu_Query").getString("Error");
            queryMenuErrorMessage = jObject.getJSONObject("Menu_Query").getString("ErrorMessage");
        } catch (Exception e) {
            Logger.error("", "", e);
        }
        // Only the exact string "false" hides a menu; null, "False" or any other value leaves it
        // shown with its listener.
        if ("false".equals(addMenuShow)) {
            activity.findViewById(R.id.booking_menu_add).setVisibility(View.GONE);
            // The divider is hidden when either menu is hidden, since both branches do it.
            activity.findViewById(R.id.booking_menu_divider).setVisibility(View.GONE);
        } else {
            activity.findViewById(R.id.booking_menu_add).setOnClickListener(new BookingAddMenuClickListener(this, activity));
        }
        if ("false".equals(queryMenuShow)) {
            activity.findViewById(R.id.booking_menu_query).setVisibility(View.GONE);
            activity.findViewById(R.id.booking_menu_divider).setVisibility(View.GONE);
        } else {
            // Each menu gets its own listener class, built from this fragment and the hosting
            // activity.
            activity.findViewById(R.id.booking_menu_query).setOnClickListener(new BookingQueryMenuClickListener(this, activity));
        }
    }
}
