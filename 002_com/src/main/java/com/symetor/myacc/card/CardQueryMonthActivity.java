/*
 * Lets the user choose how to query a credit card's statement, either by a number of items or by
 * month, in a chosen currency, and then opens CardQueryIsOkActivity with that choice. onCreate
 * reads the card number, branch code and an optional preset currency from the Intent, then wires
 * the title, the month grid with its year button, and the currency, count and tab controls.
 * onStartConn sends request NB0008 for the card, and its handler fills the shared currency, count
 * and month lists and picks which panel to show from the returned flag. The year button opens a
 * wheel popup whose confirmed year is pushed into MonthAdapter. The confirm button turns the
 * current tab and selection into queryNum.
 */
package com.symetor.myacc.card;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CommonOperation;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.base.net.RequestInfo;
import com.symetor.base.net.RequestQueue;
import com.symetor.biz.transfer.TransferSelector;
import com.symetor.common.log.Logger;
import com.symetor.common.ui.calendar.wheel.OnWheelChangedListener;
import com.symetor.common.ui.calendar.wheel.OnWheelScrollListener;
import com.symetor.common.ui.calendar.wheel.WheelView;
import com.symetor.common.ui.calendar.wheel.adapters.NumericWheelAdapter;
import com.brinolin.main.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 信用卡月份查询
 *
 */
public class CardQueryMonthActivity extends CcbBaseAct{

    /**
     * Panel for month queries; shown on tab 0 when the server flag is "1", hidden for count
     * queries and on tab 1.
     */
    private RelativeLayout monthLayout;

    private String otherCurFlag;
    /**
     * Currency code sent to the next screen; stays null until a currency is matched, defaulted or
     * picked.
     */
    private String selectedCurType; // 币种编码
    private String selectedCurDesc; // 币种描述
    /**
     * Server flag from the NB0008 reply: "0" selects count queries and "1" selects month queries;
     * any other value leaves both panels as laid out.
     */
    private String queryFlag; // 查询方式
    /**
     * Intent extra; when "1" the page preselects the currency passed as curDesc instead of the
     * first currency returned.
     */
    private String isFlag;
    private String initCurDesc; // 币种描述
    /**
     * Year of the last returned month; stays 0 until a month reply arrives, and is compared with
     * startYear to size the year wheel.
     */
    private int endYear=0;
    /** 显示自选几笔 */
    private TextView numHintText;
    private RelativeLayout numLayout;
    private TextView numText;
    private String accBranchCode;
    /**
     * Year currently chosen on the wheel, as digits; the popup's confirm button reads it.
     */
    private String selectedYear;
    private TransferSelector curSelector;
    private String accNo; // 信用卡卡号
    /**
     * Value sent as queryNum; rebuilt on every confirm click from the current tab.
     */
    private String queryNum; // 查询笔数

    /**
     * curDescs and curTypes are filled in the same order by the reply handler, so a description's
     * index in curDescs gives its code at the same index in curTypes; both lists are handed to
     * curSelector.
     */
    private List<String> curDescs = new ArrayList<String>();
    private List<String> curTypes = new ArrayList<String>();
    /**
     * Count choices from numList, shown by the count selector and read by index 0 for the initial
     * count text.
     */
    private List<String> nums = new ArrayList<String>();

    /**
     * Each tab's remembered currency description; a selector pick writes both, and a tab switch
     * restores the one for the tab being entered.
     */
    private String numTabCurDesc; // 记住币种选择
    private String monthTabCurDesc;
    private ViewFlipper popupFlipper;
    private PopupWindow yearPopup; // 年份选择控件popupWindow
    private View popupView; // 年份选择控件View

    /**
     * Kept so the reply handler can build MonthAdapter with this activity.
     */
    private Context context;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.acc_card_query_month);

        // 通过Intent取得所需数据
        isFlag = this.getIntent().getExtras().getString("isflag");
        // curDesc is read only for isflag "1"; otherwise initCurDesc stays null and the reply
        // handler falls back to the first currency.
        if("1".equals(isFlag)){
            initCurDesc = this.getIntent().getExtras().getString("curDesc");
        }
        accNo = this.getIntent().getExtras().getString("accNoCard");
        accBranchCode = this.getIntent().getExtras().getString("accBranchCode");

        // Assigned before any request is sent, because the NB0008 handler passes it to
        // MonthAdapter.
        context = this;
        // 初始化头部
        initTitle();
        // 初始化页面组件
        initViews();

        // 初始化组件
        initControls();
    }

    /**
     * Posts NB0008 with the card number through RequestQueue; the lists, flags and panel
     * visibility that depend on the server are set inside handleRightJson.
     */
    @Override
    public void onStartConn() {
        Logger.info(tag + " ::信用卡查询");

        RequestInfo info = new RequestInfo();
        info.handler = new EbsBaseHandler() {
            @Override
            protected void handleRightJson(JSONObject responseData)
                    throws JSONException {
                // The check is a text search of the whole reply, so "errCode" anywhere sends it to
                // handleDefaultErr, leaves the lists unchanged and passes false to doAfter200.
                boolean errString = responseData.toString().contains("errCode");// 返回json串,所有err开头的错误

                if (errString) {
                    handleDefaultErr(responseData);
                } else {
                    JSONArray respList = responseData.getJSONArray("response");// 取的response中的数组
                    // Only the first element of the response array is read; its result object
                    // carries flag, curList and either numList or monthList.
                    JSONObject jsonObject = ((JSONObject) respList.get(0)).getJSONObject("result");// 取的json的第一个值

                    otherCurFlag = jsonObject.getString("otherCurFlag");
                    queryFlag = jsonObject.getString("flag");
                    // 查询币种类型
                    JSONArray array = jsonObject.getJSONArray("curList");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = array.getJSONObject(i);
                        String curDesc = obj.getString("curDesc");
                        String curType = obj.getString("curType");
                        curDescs.add(curDesc);
                        curTypes.add(curType);
                        // With isflag "1", the returned currency whose description equals the
                        // Intent's curDesc becomes selectedCurType and is shown; if none matches,
                        // selectedCurType stays null.
                        if (null != curDesc && null != initCurDesc && initCurDesc.equals(curDesc) && "1".equals(isFlag)) {
                            selectedCurType = curType;
                            // 如果是自选币种就显示自选币种
                            curText.setText(initCurDesc);
                        }
                    }
                        // Without a preset, the first returned currency becomes the selection and
                        // both tab memories; with an empty curList nothing is set here.
                        if (!"1".equals(isFlag)) {
                            if (curDescs.size() > 0) {
                                // 初始进入为快捷查询
                                curText.setText(curDescs.get(0));
                                selectedCurType = curTypes.get(0);
                                selectedCurDesc = curDescs.get(0);
                                numTabCurDesc = selectedCurDesc;
                                monthTabCurDesc = selectedCurDesc;
                            }
                        }
                    // flag为1或0,1按月查询0默认为期数查询
                    if ("0".equals(queryFlag)) {
                        // Count mode: each numList entry's num string is collected, the first is
                        // shown, and the count row replaces the month panel.
                        JSONArray numList = jsonObject.getJSONArray("numList");
                        int lenthNum = numList.length();
                        for (int i = 0; i < lenthNum; i++) {
                            JSONObject jObject = (JSONObject) numList.get(i);
                            String num = jObject.getString("num");
                            nums.add(num);
                        }

                        // 给自选笔数赋值
                        numText.setText(nums.get(0).toString());
                        monthLayout.setVisibility(View.GONE);
                        numLayout.setVisibility(View.VISIBLE);
                        // 自选笔数说明
                        numHintText.setVisibility(View.VISIBLE);
                        // The currency row uses top_ed while the count row is shown; the month tab
                        // switches it to single_ed.
                        curLayout.setBackgroundResource(R.drawable.top_ed);
                    } else if ("1".equals(queryFlag)) {
                        // 按月查询
                        JSONArray monthList = jsonObject.getJSONArray("monthList");
                        int lenthNum = monthList.length();
                        // Month mode: each monthList entry's month string is collected in reply
                        // order and handed to a new MonthAdapter.
                        for (int i = 0; i < lenthNum; i++) {
                            JSONObject jObject = (JSONObject) monthList.get(i);
                            String month = jObject.getString("month");
                            months.add(month);
                        }
                        // 向适配器里传递月份
                        monthAdapter = new MonthAdapter(context, months);
                        monthGrid.setAdapter(monthAdapter);
                        monthLayout.setVisibility(View.VISIBLE);
                        // 自选笔数按钮
                        numLayout.setVisibility(View.GONE);
                        // 自选笔数说明
                        numHintText.setVisibility(View.GONE);

                        // Entries start with a four-digit year, so "202311" gives 2023; startYear
                        // comes from the first entry and endYear from the last, and MonthAdapter
                        // splits the same strings into year and month.
                        String mis = months.get(0);
                        String strMis = mis.substring(0, 4);
                        startYear = Integer.parseInt(strMis);
                        yearButton.setText(startYear + getResources().getString(R.string.year_long));

                        int lastyear = months.size() - 1;
                        String mis2 = months.get(lastyear);
                        String strMis2 = mis2.substring(0, 4);
                        endYear = Integer.parseInt(strMis2);

                    }
                }

                // Reports success to the base handler only when no errCode text was found.
                doAfter200(!errString);
            }
        };
        info.parserClass = CommonOperation.class.getName();

        // 请求报文头body
        HashMap<String, String> reqParams = new HashMap<String, String>();

        // txCode picks the server transaction; the card number is the only other parameter.
        reqParams.put("txCode", "NB0008");
        // 信用卡卡号
        reqParams.put("accNo", accNo);

        info.body = reqParams;

        // Sent asynchronously; the handler above runs when the reply arrives.
        RequestQueue.getInstance().submit((Object) info);
    }

    /**
     * 初始化标题组件
     */
    private void initTitle() {
        // The title's left button closes this screen through the base class's finish(null).
        super.useDefaultTitle(getResources().getString(R.string.acc_card_query_month_title),false, true);

        findViewById(R.id.ccb_title_left_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CardQueryMonthActivity.this.finish(null);
            }
        });
    }

    private GridView monthGrid;
    /**
     * Created only when a month reply arrives; the confirm button reaches it only after months is
     * filled, which happens in the same step.
     */
    private MonthAdapter monthAdapter;
    /**
     * Year of the first returned month; the year wheel uses it as its top year.
     */
    private int startYear;
    private Button yearButton;
    private Button confirmButton, monthTabButton, numTabButton;// 确定按钮

    /**
     * 初始化页面组件
     */
    private void initViews() {

        // A transparent selector stops the grid drawing its default highlight, so only the
        // adapter's own colours mark a selection.
        monthGrid = (GridView) this.findViewById(R.id.month_girdview);

        // 如果不设置空选择器，用黑色来表示选中的颜色
        monthGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));

        yearButton = (Button) this.findViewById(R.id.month_btn);
        // Each click builds a new popup. The wheel covers startYear−1 to startYear when the first
        // and last months differ in year, otherwise only startYear; for example startYear 2023 and
        // endYear 2022 give i 1 and a wheel of 2022–2023.
        yearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击时弹出选择年份的控件
                baseYear = startYear;
                int i = 1;
                if (endYear == startYear) {
                    i = 0;
                }
                createPopup();
                // 增加滚轮
                showWheel(i);
            }
        });
    }

    /**
     * Sets popupView and yearWheel, which showWheel uses, so it has to run before showWheel; the
     * window is as wide as the display.
     */
    private void createPopup() {// 创建PopupWindow
        popupFlipper = new ViewFlipper(mContext);
        LayoutInflater inflater = LayoutInflater.from(mContext);

        popupView = inflater.inflate(R.layout.ebs_dialog_wheel, null);
        popupFlipper.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        yearWheel = (WheelView) popupView.findViewById(R.id.app);
        popupFlipper.addView(popupView);

        yearPopup = new PopupWindow(popupFlipper, ((Activity) mContext).getWindowManager().getDefaultDisplay().getWidth() * 1, ViewGroup.LayoutParams.WRAP_CONTENT);
        yearPopup.setFocusable(true);
        yearPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_FROM_FOCUSABLE);
        yearPopup.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.ebs_layout_bg));
        // With a background drawable set, an outside touch dismisses the popup without changing
        // the year.
        yearPopup.setOutsideTouchable(true);
        yearPopup.update();
    }

    /**
     * Top year of the wheel, copied from startYear on each year-button click.
     */
    private int baseYear = 0;
    private NumericWheelAdapter yearAdapter;
    private WheelView yearWheel;

    /**
     * i is how many years below baseYear the wheel reaches, so the wheel has i+1 items.
     */
    public void showWheel(int i) {
        yearWheel.setVisibleItems(5); // Number of items
        // Drops the last character of the button text, the year suffix, so the wheel opens on the
        // year now shown.
        this.selectedYear = yearButton.getText().toString().substring(0, yearButton.getText().length() - 1);
        // 传入增加之后的新的年
        yearAdapter = new NumericWheelAdapter(mContext, baseYear - i, baseYear);

        yearWheel.setViewAdapter(yearAdapter);

        // Start item is the shown year minus the wheel's lowest year: button 2023, baseYear 2023,
        // i 1 gives 2023 − 2022 = 1, the second item.
        int m_int = ((Integer.valueOf(this.selectedYear)).intValue() - (baseYear - i)); // 0代表第一项
        yearWheel.setCurrentItem(m_int); // 设置当前项

        // Keeps selectedYear in step with the wheel while it turns, so confirm can read it without
        // querying the wheel.
        yearWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // 滑动后，此代码获得选择的值
                int number = newValue;
                selectedYear = yearAdapter.getItemText(number).toString();
            }

        });

        // Anchored to the first child of the activity's content view and placed at the bottom of
        // the screen.
        yearPopup.showAtLocation(((ViewGroup) ((Activity) mContext).findViewById(android.R.id.content)).getChildAt(0), Gravity.BOTTOM, 0, 0);

        // Confirm passes selectedYear to the adapter, which redraws only when the year changed,
        // and rewrites the button text that the next showWheel reads back.
        Button confirm = (Button) popupView.findViewById(R.id.ebs_confirm);

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                yearPopup.dismiss();
                int year = Integer.valueOf(CardQueryMonthActivity.this.selectedYear);

                // 将选择的年传递给适配器
                monthAdapter.setYear(year);

                // 更新年份按钮的文字
                yearButton.setText("" + year + getResources().getString(R.string.year_long));
            }

        });

        // Cancel only dismisses; a scrolled but unconfirmed year is replaced from the button text
        // on the next open.
        Button cancle = (Button) popupView.findViewById(R.id.ebs_cancle);
        cancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                yearPopup.dismiss();
            }
        });

        // 给控件设置一个滑动监听
        OnWheelScrollListener scrolledListener = new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
            }
        };
        yearWheel.addScrollingListener(scrolledListener);
    }

    private void initControls() {
        // ---------币种选择----------
        curLayout = (RelativeLayout) this.findViewById(R.id.layout_cardquery_selCur);
        curLayout.setClickable(true);
        curText = (TextView) findViewById(R.id.tv_cardquery_selCurMsg);
        // With a preset currency, both tab memories start at it; otherwise the text is cleared
        // until the reply picks the first currency.
        if ("1".equals(isFlag)) {
            selectedCurDesc = initCurDesc;
            numTabCurDesc = initCurDesc;
            monthTabCurDesc = initCurDesc;
        } else {
            curText.setText("");
        }
        // 接受币种选择结果
        // ----- 币种选择pop start -----
        curSelector = new TransferSelector(false);
        // A pick updates the shown text, the code sent onward and both tab memories.
        curSelector.setOnItemSelectedListener(new TransferSelector.ItemSelectedListener() {
            @Override
            public void onItemSelected(String message, Object value) {
                curText.setText(message);
                selectedCurDesc = message;
                selectedCurType = value.toString();
                numTabCurDesc = selectedCurDesc;
                monthTabCurDesc = selectedCurDesc;
            }

        });
        curSelector.setData(curDescs, curTypes);
        curLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Opens the list at the current description's index; indexOf gives −1 when nothing
                // is selected yet.
                curSelector.setPosition(curDescs.indexOf(selectedCurDesc));
                curSelector.show(mContext, curText);
            }
        });
        // ---------币种选择end----------
        // ---------查询笔数----------
        monthLayout = (RelativeLayout) this.findViewById(R.id.rl_cardquery_month);
        numLayout = (RelativeLayout) this.findViewById(R.id.layout_cardquery_selNum);
        numLayout.setClickable(true);
        numText = (TextView) this.findViewById(R.id.tv_cardquery_selNumMsg);
        numHintText = (TextView) this.findViewById(R.id.tv_cardquery_radioName);
        // 接受查询笔数选择结果
        // ----- 笔数选择pop start -----
        final TransferSelector numSelector = new TransferSelector(false);
        numSelector.setOnItemSelectedListener(new TransferSelector.ItemSelectedListener() {
            @Override
            public void onItemSelected(String message, Object value) {
                numText.setText(message);
            }

        });
        // No values are passed, so a pick only changes numText, which confirm reads as the count.
        numSelector.setData(nums, null);
        numLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                numSelector.show(mContext, numText);
            }
        });
        // ----- 笔数选择pop end -----
        confirmButton = (Button) this.findViewById(R.id.btn_cardquery_isOk);
        // On tab 0 with months loaded, queryNum is the one-based position in months of the
        // adapter's year+month string; the loop writes "0" after each mismatch and stops on a
        // match, so a match with months.get(2) leaves "3" and no match leaves "0". On tab 0
        // without months it is the count text; on tab 1 it is empty.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (queryTab == 0) {
                    if (months.size() > 0) {
                        String value = monthAdapter.getSelectedValue();
                        // 比较所传值与取值是否一样,得到选择了几月
                        for (int i = 0; i < months.size(); i++) {
                            if (value.equals(months.get(i))) {
                                queryNum = (i + 1) + "";
                                break;
                            }
                            queryNum = "0";
                        }

                    } else {
                        String inputNum = numText.getText().toString(); // 查询笔数
                        queryNum = inputNum;
                    }

                } else if (1 == queryTab) {
                    queryNum = "";
                }
                Intent intent = new Intent(CardQueryMonthActivity.this, CardQueryIsOkActivity.class);
                // 传递信用卡号
                intent.putExtra("accNoCard", accNo);
                // 传递币种
                intent.putExtra("curType", selectedCurType);
                // 传递查询的笔数
                intent.putExtra("queryNum", queryNum);
                // 传递币种描述
                intent.putExtra("curDesc", selectedCurDesc);
                // Tag carries queryTab as an int, 0 or 1.
                intent.putExtra("Tag", queryTab);
                intent.putExtra("accBranchCode", accBranchCode);

                startActivity(intent);
            }
        });
        // ---------按月---------
        monthTabButton = (Button) this.findViewById(R.id.btn_month);
        // Switches to tab 1. The month panel becomes INVISIBLE, keeping its space, and the count
        // row and hint are removed. Coming from tab 0, the currency is restored from
        // monthTabCurDesc, or set to the first currency when none is remembered.
        monthTabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                monthTabButton.setBackgroundResource(R.drawable.myfavor_tab_02);
                monthTabButton.setTextColor(getResources().getColor(R.color.gray_five));
                numTabButton.setBackgroundResource(R.drawable.myfavor_tab_03);
                numTabButton.setTextColor(getResources().getColor(R.color.white));

                monthLayout.setVisibility(View.INVISIBLE);
                // 自选笔数按钮
                numLayout.setVisibility(View.GONE);
                // 自选笔数说明
                numHintText.setVisibility(View.GONE);
                curLayout.setBackgroundResource(R.drawable.single_ed);
                // 判断按月点击，币种到底选的什么
                if (queryTab == 0 && curDescs.size()>0) {
                    if (null == monthTabCurDesc) {
                        curText.setText(curDescs.get(0));
                        selectedCurType = curTypes.get(0);
                        selectedCurDesc = curDescs.get(0);
                        monthTabCurDesc = selectedCurDesc;
                    } else {
                        curText.setText(monthTabCurDesc);
                        selectedCurDesc = monthTabCurDesc;
                        // The code is found by description, so monthTabCurDesc has to be one of
                        // the returned descriptions.
                        selectedCurType = curTypes.get(curDescs.indexOf(monthTabCurDesc));
                    }
                }
                queryTab = 1;
            }
        });
        // ---------自选笔数----------
        numTabButton = (Button) this.findViewById(R.id.btn_onenum);
        // Switches back to tab 0, shows the panel that matches queryFlag, and when leaving tab 1
        // restores the currency from numTabCurDesc or defaults to the first.
        numTabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                numTabButton.setBackgroundResource(R.drawable.myfavor_tab_02);
                numTabButton.setTextColor(getResources().getColor(R.color.gray_five));
                monthTabButton.setBackgroundResource(R.drawable.myfavor_tab_03);
                monthTabButton.setTextColor(getResources().getColor(R.color.white));

                // Shown first and then adjusted by queryFlag, so with a flag other than "0" or "1"
                // the month panel stays visible.
                monthLayout.setVisibility(View.VISIBLE);
                if ("0".equals(queryFlag)) {
                    monthLayout.setVisibility(View.GONE);
                    // 自选笔数按钮
                    numLayout.setVisibility(View.VISIBLE);
                    // 自选笔数说明
                    numHintText.setVisibility(View.VISIBLE);
                    curLayout.setBackgroundResource(R.drawable.top_ed);
                } else if ("1".equals(queryFlag)) {
                    monthLayout.setVisibility(View.VISIBLE);
                    // 自选笔数按钮
                    numLayout.setVisibility(View.GONE);
                    // 自选笔数说明
                    numHintText.setVisibility(View.GONE);

                }
                // 判断按期数点击，币种到底选的什么
                if (1 == queryTab && curDescs.size()>0) {
                    if (null == numTabCurDesc) {
                        curText.setText(curDescs.get(0));
                        selectedCurType = curTypes.get(0);
                        selectedCurDesc = curDescs.get(0);
                        numTabCurDesc = selectedCurDesc;
                    } else {
                        curText.setText(numTabCurDesc);
                        selectedCurDesc = numTabCurDesc;
                        selectedCurType = curTypes.get(curDescs.indexOf(numTabCurDesc));
                    }
                }
                queryTab = 0;
            }
        });

    }

    /**
     * 0 is the tab the screen opens on, showing the count or month panel; 1 is set by the month
     * tab button and hides both.
     */
    private int queryTab = 0; // 标记按笔数查询还是按月查询
    private List<String> months = new ArrayList<String>();
    private RelativeLayout curLayout;
    private TextView curText;
}
