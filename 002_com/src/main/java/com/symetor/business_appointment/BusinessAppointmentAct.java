/*
 * Shows the business-appointment screen. onCreate picks the current theme's four icon names from
 * themes/themes.json in assets and resolves each one by reflection to a drawable field. setupMenu
 * then decides which of the four rows to show from two server parameters and hands matching icon
 * and label arrays to BusinessAppointAdapter. The icon fields must be resolved before setupMenu
 * runs, because it reads them. An OK result for request code 700 asks the adapter to refresh its
 * web page.
 */
package com.symetor.business_appointment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ListView;

import com.symetor.base.net.CommonUtils;
import com.symetor.common.log.CcbLog;
import com.symetor.common.param.CommonParam;
import com.symetor.setting.ThemeManager;
import com.brinolin.main.R;
import com.solvodor.framework.NTActivity;
import com.solvodor.framework.util.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 业务预约
 */
public class BusinessAppointmentAct extends NTActivity
{
    private ListView menuList = null;
    private BusinessAppointAdapter menuAdapter = null;
    /**
     * Static drawable fields found by name in onCreate; any that are not reached because the theme
     * lookup failed stay null.
     */
    private Field openAccountIcon, withdrawIcon, coinExchangeIcon, myBookingIcon;
    private String openAccountIconName, withdrawIconName, coinExchangeIconName, myBookingIconName;
    /**
     * Holds the parsed theme file and is reassigned on every onCreate.
     */
    private static JSONObject themeConfig = null;
    /**
     * Keys into one theme entry, in the same order as the four icon names filled in onCreate.
     */
    private String [] themeKeys = {"yuyuexinkaihu", "yuyuequkuan", "jinianbi", "wodeyuyue"};
    private int themeIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.ccb_business_appointment);
        this.setEntrance(true);
        this.setMenu(true);
        super.useDefaultTitle("业务预约", false, true);
        // The theme id indexes directly into the themes array, so id 0 takes the first entry and
        // an id past the end throws into the catch below.
        themeIndex = ThemeManager.getInstance().getThemeId();
        themeConfig = readJsonFromAssets("themes/themes.json");
        try {
            JSONArray themes = themeConfig.getJSONArray("themes");
            openAccountIconName = themes.getJSONObject(themeIndex).getString(themeKeys[0]);
            withdrawIconName = themes.getJSONObject(themeIndex).getString(themeKeys[1]);
            coinExchangeIconName = themes.getJSONObject(themeIndex).getString(themeKeys[2]);
            myBookingIconName = themes.getJSONObject(themeIndex).getString(themeKeys[3]);
            // getField maps a drawable name to its generated R.drawable constant. A name with no
            // such field throws NoSuchFieldException, which leaves that icon field and the later
            // ones null.
            openAccountIcon = R.drawable.class.getField(openAccountIconName);
            withdrawIcon = R.drawable.class.getField(withdrawIconName);
            coinExchangeIcon = R.drawable.class.getField(coinExchangeIconName);
            myBookingIcon = R.drawable.class.getField(myBookingIconName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.setupMenu();
    }

    private void setupMenu(){
        String menuHotKey2 = CommonParam.getParamValue("JiNianBi");
        Logger.log("BusinessAppointmentAct", "预约记念币开关：" + menuHotKey2);
        // The coin row shows unless JiNianBi parses and its OnOff_JiNianBi_GE349 is false. An
        // empty value, invalid JSON, or a missing key (getBoolean throws) keeps it true.
        boolean menuHotKey2Status = true;
        if (!TextUtils.isEmpty(menuHotKey2)) {
            try {
                menuHotKey2Status = new JSONObject(menuHotKey2).getBoolean("OnOff_JiNianBi_GE349");
            } catch (JSONException e) {
                CcbLog.error(e.toString());
            }
        }
        boolean showYuYueXinKaiHu = true;
        boolean showYuYueQuKuan = true;
        boolean showMyYuYue = true;
        // Uses the same YuYueYuChuLi structure the adapter reads, but each entry's Show key
        // decides visibility. optBoolean gives false for a missing Show and hides that row, while
        // a missing entry object throws and leaves the remaining flags true.
        try {
            String paramValue = CommonParam.getParamValue("YuYueYuChuLi");
            Logger.log("BusinessAppointmentAct","预约预处理开关："+paramValue);
            JSONObject allMenu = new JSONObject(paramValue);
            /* 业务预约各菜单的显示开关 */
            JSONObject alienMenu = allMenu.optJSONObject("Menu_YeWuYuYue_20611");
            JSONObject myYuYue = alienMenu.optJSONObject("WoDeYuYue");
            JSONObject yuYueQuKuan = alienMenu.optJSONObject("YuYueQuKuan");
            JSONObject yuYueXinKaiHu = alienMenu.optJSONObject("YuYueXinKaiHu");
            showMyYuYue = myYuYue.optBoolean("Show");
            showYuYueQuKuan = yuYueQuKuan.optBoolean("Show");
            showYuYueXinKaiHu = yuYueXinKaiHu.optBoolean("Show");
        }catch (Exception e){
            Logger.error("BusinessAppointmentAct",e.getMessage(),e);
        }
        int[] iconIds;
        String[] labelStrs;
        try {
            // Icons and labels are appended together so index i matches in both lists, in the
            // fixed order new account, withdrawal, coin exchange, my bookings. Example: with
            // withdrawal hidden and the coin switch off, the arrays become [openAccountIcon,
            // myBookingIcon] with their two labels.
            ArrayList<Integer> icons = new ArrayList<Integer>();
            ArrayList<String> labels = new ArrayList<String>();
            //菜单的icon是从主题配置中获取的
            if (showYuYueXinKaiHu) {
                // getInt(null) reads the static int resource id, and a null Field left by a failed
                // theme lookup throws here.
                icons.add(openAccountIcon.getInt(null));
                labels.add("预约新开户");
            }
            if (showYuYueQuKuan) {
                icons.add(withdrawIcon.getInt(null));
                labels.add("预约取款");
            }
            if (menuHotKey2Status) {
                icons.add(coinExchangeIcon.getInt(null));
                labels.add("预约兑换纪念币");
            }
            if (showMyYuYue) {
                icons.add(myBookingIcon.getInt(null));
                labels.add("我的预约");
            }
            iconIds = new int[icons.size()];
            labelStrs = new String[labels.size()];
            for (int i = 0; i < labels.size(); i++) {
                iconIds[i] = icons.get(i);
                labelStrs[i] = labels.get(i);
            }
        } catch (Exception e) {
            // On failure the list never gets an adapter, so no menu rows appear.
            Logger.log("BusinessAppointmentAct", "初始化业务预约菜单出错", e);
            return;
        }
        this.menuList = (ListView) this.findViewById(R.id.app_menu);
        this.menuAdapter = new BusinessAppointAdapter(this, iconIds, labelStrs);
        this.menuList.setAdapter(menuAdapter);

    }


	@Override
	public void handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an OK result for request code 700 triggers the adapter's web-page refresh.
		if(resultCode == RESULT_OK && requestCode == 700) {
			menuAdapter.refreshBtwPage();
		}
	}

    /*
     * 从assets中拿配置文件
     *
     * */
    private static JSONObject readJsonFromAssets(String configPath) {
        // Returns null when the asset cannot be read or its text is not valid JSON. The stream is
        // closed in the read-failure branch, and after a successful read it is closed in the
        // finally block.
        JSONObject resultJson = null;
        InputStream inputStream = CommonUtils.openAsset(configPath);
        String jsonStr = null;
        try {
            jsonStr = CommonUtils.readStream(inputStream, null);
        } catch (IOException e) {
            jsonStr = null;
            CcbLog.error("--------" + configPath + " maybe is null?----------");
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ie) {
                    CcbLog.error(ie.toString());
                }
            }
        }
        if (jsonStr != null) {
            try {
                resultJson = new JSONObject(jsonStr.toString());
            } catch (JSONException e) {
                CcbLog.error("format json failed");
            } finally{
                try {
                    inputStream.close();
                } catch (IOException ie) {
                    CcbLog.error(ie.toString());
                }
            }
        }
        return resultJson;
    }
}
