/*
 * Shows one paper-gold product's detail screen: a header with buy and sell prices bound from a
 * SecurityDetail passed in the launching intent, a price chart for one of six periods, a favorite
 * star, and four action items that send transaction requests. Chart data is fetched on a worker
 * thread with HttpRequester, posted as a raw string to chartHandler, parsed on the main thread and
 * drawn by QuoteChartBuilder. Week-to-year responses are also written to a per-product file cache
 * that is reused only on the day it was written. The loadingInProgress, canShake and isShaking
 * flags are shared by the click handlers, the accelerometer callback and the loaders, so taps and
 * shakes do not start a chart load while one is running. Action items fill commonParams, then
 * sendTxRequest posts it and requestHandler prompts a login, shows an alert or opens
 * BTCBankActivity; login and favorite results return through onActivityResult, which retries the
 * matching request.
 */
package com.symetor.attention_products.GoldMarketKLineOldAct;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.biz.MainActivity;
import com.symetor.btwapview.config.LayoutConfig;
import com.symetor.btwapview.config.StringTable;
import com.symetor.btwapview.domain.BTCRequest;
import com.symetor.btwapview.domain.ElementNode;
import com.symetor.btwapview.domain.QueryResult;
import com.symetor.btwapview.http.HttpRequester;
import com.symetor.btwapview.navigation.WapViewController;
import com.symetor.btwapview.prefs.PageFileStore;
import com.symetor.btwapview.ui.BTCBankActivity;
import com.symetor.btwapview.ui.BTCElementFactory;
import com.symetor.btwapview.ui.FormDataResolver;
import com.symetor.btwapview.util.BtwapUtils;
import com.symetor.common.listener.DisplayUtils;
import com.symetor.common.log.Logger;
import com.symetor.common.prefs.PrefsReader;
import com.symetor.common.ui.DialogUtil;
import com.symetor.foreign.ForeignOrder;
import com.symetor.foreign.QuoteChartBuilder;
import com.symetor.foreign.ResponseParser;
import com.symetor.login.LoginLauncher;
import com.symetor.mpcnewtouch.model.SecurityDetail;
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;
import com.brinolin.main.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PaperGoldMarketOldAct extends CcbBaseAct implements SensorEventListener
{
/**
 * Product shown on this screen, read from the "paperGold" intent extra; its attr1 names the cache
 * folder and matches refreshed quotes, attr3 is the product code sent in requests, and attr17 is
 * the image code used for the chart request and the icon.
 */
private SecurityDetail product;
private ImageView productIcon;
private TextView productName;
private TextView buyPrice;
private ImageView buyArrow;
private TextView sellPrice;
private ImageView sellArrow;
private TextView changeText;
private TextView updateTime;
private Button btnClearData;
private LinearLayout chartContainer;
private ProgressBar progressBar;
/**
 * Holds the six period tabs in the order 0 to 5 (one day, week, month, three months, six months,
 * year); this order must match the indexes used by periodClickListener and highlightPeriod.
 */
private ArrayList<TextView> periodViews;
/**
 * Number of days for the current chart, one of the six constants below; it picks the request URL,
 * the cache file name and the date range.
 */
private int selectedDays;
/**
 * Bars parsed by chartHandler from the latest response; null or empty means the chart is not
 * drawn.
 */
private ArrayList<ForeignOrder> chartData = null;
private WapViewController wapViewController;
private Context context;
private PageFileStore pageFileStore;
private CcbApplication app;
/**
 * Shared request parameters: session values set in initWapViewController and refreshed in
 * sendTxRequest, plus the transaction fields written by actionClickListener.
 */
private HashMap<String, String> commonParams;
private HashMap<String, String> requestParams;
private BTCRequest quoteRequest;
private ArrayList<SecurityDetail> quoteList;
private PrefsReader prefsReader;
private ResponseParser responseParser;

/**
 * Index of the highlighted period tab; it starts at 0 to match the one-day chart loaded in
 * onCreate.
 */
private int selectedPeriodIndex = 0;

private final int oneDay = 1;
private final int oneWeek = 7;
private final int oneMonth = 30;
private final int threeMonths = 90;
private final int sixMonths = 180;
private final int oneYear = 365;

private SensorManager sensorManager;
private Vibrator vibrator;

/**
 * True from the start of loadKLineData until showChartView runs; it stops the clear-data button
 * from starting a second load.
 */
private boolean loadingInProgress = false;
/**
 * Gate for the shake gesture: cleared when a shake is accepted and set again when chart data
 * arrives, a chart result is shown or the alert button is pressed.
 */
private boolean canShake = true;
/**
 * Set when a shake is accepted and cleared at the end of the chart worker thread or in onResume;
 * while true, the back key is consumed.
 */
private boolean isShaking = false;

private ImageView favoriteIcon = null;
private EbsBaseHandler favoriteToggleHandler = null;
/**
 * Current follow state sent as "operation" by toggleFavorite: "0" when not followed and "1" when
 * followed, updated from each favorite response.
 */
private String favoriteStatus = "0";
/**
 * Transaction code sent by the buy, open and purchase action items; the inquiry item uses
 * txCodeAlert instead.
 */
private final String txCodeQuote = "SFC001";
private final String allBranches = "*";

private final String txCodeAlert = "SFC010";
private EbsBaseHandler favoriteStatusHandler = null;

private final String pwdKey = "pwd";
private final String titleNameKey = "TITLENAME";
private final String secCodeKey = "secCode";
private final String functionFlagKey = "FTIONFLAG";
private final String typeKey = "TYPE";

@Override
protected void onCreate(Bundle savedInstanceState)
{
super.onCreate(savedInstanceState);
// The layout must be set before any findViewById call below.
setContentView(R.layout.activity_papergoldmarket_old);
initTitle();

sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);

vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

context = this;

// Private preferences file that stores the date the chart cache was written ("papegoldSystemdate")
// and the latest quote summary ("refreshFlag").
prefsReader = new PrefsReader(context, "systeminfo_v2", Context.MODE_PRIVATE);
responseParser = new ResponseParser();
pageFileStore = new PageFileStore(context);

TextView tv_qmr_title = (TextView) findViewById(R.id.tv_qmr_title);
tv_qmr_title.setText("客户买入价：");
TextView tv_qmc_title = (TextView) findViewById(R.id.tv_qmc_title);
tv_qmc_title.setText("客户卖出价：");

productIcon = (ImageView) findViewById(R.id.product_icon);
productName = (TextView) findViewById(R.id.tv_product_name);
buyPrice = (TextView) findViewById(R.id.tv_product_qmr_value);
buyArrow = (ImageView) findViewById(R.id.iv_product_qmr_arrow);
sellPrice = (TextView) findViewById(R.id.tv_product_qmc_value);
sellArrow = (ImageView) findViewById(R.id.iv_product_qmc_arrow);
changeText = (TextView) findViewById(R.id.tv_product_zde_value);
updateTime = (TextView) findViewById(R.id.tv_product_time_value);
btnClearData = (Button) findViewById(R.id.btn_clean_data);

// The header is bound only when the extra is present; the chart request further down reads product
// fields without this check.
product = (SecurityDetail) getIntent().getSerializableExtra("paperGold");
if (product != null) {
bindProductData(product);
}

periodViews = new ArrayList<TextView>();

TextView tv6Hour = (TextView) findViewById(R.id.view_chart_6hour);
tv6Hour.setId(R.id.view_chart_6hour);
tv6Hour.setOnClickListener(periodClickListener);
periodViews.add(tv6Hour);

TextView tvWeek = (TextView) findViewById(R.id.view_chart_week);
tvWeek.setId(R.id.view_chart_week);
tvWeek.setOnClickListener(periodClickListener);
periodViews.add(tvWeek);

TextView tvMonth = (TextView) findViewById(R.id.view_chart_month);
tvMonth.setId(R.id.view_chart_month);
tvMonth.setOnClickListener(periodClickListener);
periodViews.add(tvMonth);

TextView tv3Month = (TextView) findViewById(R.id.view_chart_3month);
tv3Month.setId(R.id.view_chart_3month);
tv3Month.setOnClickListener(periodClickListener);
periodViews.add(tv3Month);

TextView tv6Month = (TextView) findViewById(R.id.view_chart_6month);
tv6Month.setId(R.id.view_chart_6month);
tv6Month.setOnClickListener(periodClickListener);
periodViews.add(tv6Month);

TextView tvYear = (TextView) findViewById(R.id.view_chart_year);
tvYear.setId(R.id.view_chart_year);
tvYear.setOnClickListener(periodClickListener);
periodViews.add(tvYear);

// Tabs start clickable, though loadKLineData below disables them until the first chart result is
// shown.
setPeriodsClickable(true);
highlightPeriod(selectedPeriodIndex);

LinearLayout itemOne = (LinearLayout) findViewById(R.id.buy_item);
// The inner button and label are made non-clickable so taps reach the parent LinearLayout, whose
// id actionClickListener tests; the same is done for the other three items.
findViewById(R.id.btn_bottom).setClickable(false);
findViewById(R.id.tv_bottom).setClickable(false);
itemOne.setOnClickListener(actionClickListener);

LinearLayout itemTwo = (LinearLayout) findViewById(R.id.open_item);
findViewById(R.id.btn_bottom1).setClickable(false);
findViewById(R.id.tv_bottom1).setClickable(false);
itemTwo.setOnClickListener(actionClickListener);

LinearLayout itemThree = (LinearLayout) findViewById(R.id.purchase_item);
findViewById(R.id.btn_bottom2).setClickable(false);
findViewById(R.id.tv_bottom2).setClickable(false);
itemThree.setOnClickListener(actionClickListener);

LinearLayout itemFour = (LinearLayout) findViewById(R.id.inquiry_item);
// The inquiry item is hidden, but it keeps its listener.
itemFour.setVisibility(View.GONE);
findViewById(R.id.btn_bottom3).setClickable(false);
findViewById(R.id.tv_bottom3).setClickable(false);
itemFour.setOnClickListener(actionClickListener);

progressBar = (ProgressBar) findViewById(R.id.view_chart_progress);
chartContainer = (LinearLayout) findViewById(R.id.view_kchart);
chartContainer.setBackgroundColor(Color.GRAY);

initWapViewController();

// The first chart is always the one-day chart for today's date and is never read from the file
// cache.
selectedDays = oneDay;
requestParams = new HashMap<String, String>();
requestParams.put("imgCode", product.getAttr17());
requestParams.put("bondType", "2");
String days = buildDateRange(selectedDays);
requestParams.put("days", days.replace(" ", ""));
loadKLineData(this, requestParams);
// The clear-data button shares the period listener; its case leaves index at -1, so it redraws the
// current period from the network.
btnClearData.setOnClickListener(periodClickListener);

favoriteIcon = (ImageView) findViewById(R.id.iv_product_favourite);
favoriteIcon.setOnClickListener(new View.OnClickListener() {
@Override
public void onClick(View v) {
toggleFavorite();
}
});
}

private void initTitle() {
super.useDefaultTitle("贵金属详情", false, true);
}

/**
 * Picks the icon by image code: the listed codes starting with "01" use foreign53, those starting
 * with "02" use foreign55 and those starting with "03" use foreign54; any other code leaves the
 * current background unchanged.
 */
private void setProductIcon(String code, ImageView view)
{
if ("019999".equals(code)) {
view.setBackgroundResource(R.drawable.foreign53);
}
else if ("020001".equals(code)) {
view.setBackgroundResource(R.drawable.foreign55);
}
else if ("030001".equals(code)) {
view.setBackgroundResource(R.drawable.foreign54);
}
else if ("019995".equals(code)) {
view.setBackgroundResource(R.drawable.foreign53);
}
else if ("010002".equals(code)) {
view.setBackgroundResource(R.drawable.foreign53);
}
else if ("010003".equals(code)) {
view.setBackgroundResource(R.drawable.foreign53);
}
else if ("020002".equals(code)) {
view.setBackgroundResource(R.drawable.foreign55);
}
else if ("020003".equals(code)) {
view.setBackgroundResource(R.drawable.foreign55);
}
else if ("030002".equals(code)) {
view.setBackgroundResource(R.drawable.foreign54);
}
else if ("030003".equals(code)) {
view.setBackgroundResource(R.drawable.foreign54);
}
}

/**
 * Sets up the controller that later renders transaction responses in requestHandler and seeds
 * commonParams with the branch wildcard "*" and the session values taken from the application
 * object.
 */
private void initWapViewController()
{
this.wapViewController = new WapViewController(this.context);
this.wapViewController.setKeepHistory(true);
this.wapViewController.setLongTimeout(false);
this.wapViewController.setCacheEnabled(true);

this.app = ((CcbApplication)this.context.getApplicationContext());
this.commonParams = new HashMap<String, String>();
// Presets the controller's own parameters with an empty "pwd" and a title string.
this.wapViewController.params.put("pwd", "");
this.wapViewController.params.put("TITLENAME", this.context.getResources().getString(R.string.growup_title));

this.commonParams.put("BRANCHID", this.allBranches);
this.commonParams.put("SKEY", this.app.getSkey());
this.commonParams.put("MBSKEY", this.app.getMbsSkey());
this.commonParams.put("USERID", this.app.getLoginUserId());
}

/**
 * Maps a tapped tab to its period and cache file name, highlights it, disables the tabs, and then
 * either replays today's cached response or starts a network load.
 */
private final View.OnClickListener periodClickListener = new View.OnClickListener()
{
@Override
public void onClick(View v) {
int index = -1;
// Stays null for the one-day tab and the clear-data button, whose responses are never cached.
String pageNameByDays = null;

switch (v.getId())
{
case R.id.view_chart_6hour:
selectedDays = oneDay;
index = 0;
break;
case R.id.view_chart_week:
selectedDays = oneWeek;
pageNameByDays = product.getAttr1() + "/oneWeek";
index = 1;
break;
case R.id.view_chart_month:
index = 2;
selectedDays = oneMonth;
pageNameByDays = product.getAttr1() + "/oneMonth";
break;
case R.id.view_chart_3month:
index = 3;
selectedDays = threeMonths;
pageNameByDays = product.getAttr1() + "/threeMonth";
break;
case R.id.view_chart_6month:
index = 4;
selectedDays = sixMonths;
pageNameByDays = product.getAttr1() + "/sixMonth";
break;
case R.id.view_chart_year:
selectedDays = oneYear;
pageNameByDays = product.getAttr1() + "/oneYear";
index = 5;
break;
case R.id.btn_clean_data:
// Deletes every cached chart file and refreshes the header quotes, then falls through to reload
// the current period.
pageFileStore.deleteRecursive("/data/data/com.brinolin.main/files/papergoldTradingData");

requestMarketTrend();
}

if ((index >= 0) && (selectedPeriodIndex != index)) {
selectedPeriodIndex = index;
}

// Only the clear-data button can get here during a load, because loadKLineData makes the period
// tabs non-clickable.
if ((index == -1) && (loadingInProgress)){
return;
}

highlightPeriod(selectedPeriodIndex);

setPeriodsClickable(false);

chartContainer.removeAllViews();

String days = buildDateRange(selectedDays);
HashMap<String, String> url;
// The cache is tried only for the week-to-year tabs (index 1 to 5); the one-day tab and the clear
// button (index -1) always go to the network.
if ((selectedDays != oneDay) && (index > 0)) {
String systemdate = prefsReader.getString("papegoldSystemdate", null);
Calendar calendar = Calendar.getInstance();
SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
// Field 5 is Calendar.DATE; adding zero keeps today, so date is today's "yyyy-MM-dd" string,
// compared with the day the cache was last written.
calendar.add(5, 0);
String date = sdf.format(calendar.getTime());
// chart data cached today is reused; otherwise the cache is cleared
if ((systemdate != null) && (systemdate.equals(date)))
{
pageFileStore = new PageFileStore(context);
String strResult = pageFileStore.readGoldFile(pageNameByDays, context);
if (!BtwapUtils.isEmpty(strResult)) {
// Message 10 goes through the same parse-and-draw path as a fresh network response, but
// loadingInProgress and the progress bar are left unchanged.
Message msg = chartHandler.obtainMessage(10, strResult);
chartHandler.sendMessage(msg);
return;
}

}
else
{
// On a new day the whole cache folder is removed and today's date is saved, so files written from
// here on are reused only until the date changes.
pageFileStore.deleteRecursive("/data/data/com.brinolin.main/files/papergoldTradingData");

prefsReader.openEditor().putString("papegoldSystemdate", date).commit();
}

}

// A cache miss, or a period that is not cached, loads from the network with the product image
// code, bond type "2" and the date list.
url = new HashMap<String, String>();
url.put("imgCode", product.getAttr17());
url.put("bondType", "2");
url.put("days", days.replace(" ", ""));

loadKLineData(PaperGoldMarketOldAct.this, url);
}
};

/**
 * Enables or disables all six period tabs together; they are disabled while a chart loads.
 */
public void setPeriodsClickable(boolean clickable)
{
for (int i = 0; i < periodViews.size(); i++)
(periodViews.get(i)).setClickable(clickable);
}

/**
 * Gives the tab at index the selected background and black text and resets every other tab; an
 * index outside 0 to 5 clears all of them.
 */
public void highlightPeriod(int index)
{
for (int i = 0; i < periodViews.size(); i++) {
if (i == index) {
(periodViews.get(i)).setBackgroundResource(R.drawable.foreign34);
(periodViews.get(i)).setTextColor(Color.BLACK);
} else {
(periodViews.get(i)).setBackgroundColor(Color.TRANSPARENT);
(periodViews.get(i)).setTextColor(Color.WHITE);
}
}
}

/**
 * Builds the "days" request value. One day yields only today's date; for more days it lists the
 * past dates from yesterday back, joined by ";". For example, 7 gives seven dates, yesterday first
 * and seven days ago last, with no trailing separator.
 */
public String buildDateRange(int days)
{
StringBuffer result = new StringBuffer();
SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
if (days == 1) {
Calendar calendar = Calendar.getInstance();
calendar.add(5, 0);
result.append(sdf.format(calendar.getTime()));
} else {
for (int i = 1; i < days + 1; i++) {
Calendar calendar = Calendar.getInstance();
calendar.add(5, -i);
result.append(sdf.format(calendar.getTime()));
if (i != days) {
result.append(";");
}
}
}

return result.toString();
}

/**
 * Runs on the main thread and receives chart results from loadKLineData and the cache path: 1
 * means failure, 10 carries the raw response text.
 */
private Handler chartHandler = new Handler()
{
@Override
public void handleMessage(android.os.Message msg)
{
switch (msg.what) {
case 1:
showChartView(false);
break;
case 10:
String responseInfo = (String)msg.obj;
try {
// A parse error is logged and treated like an empty response, so the chart stays blank but the
// tabs are enabled again.
chartData = responseParser.parseHistoryBars(responseInfo);
} catch (Exception e) {
chartData = null;
Logger.error(e.toString());
}
canShake = true;
// An empty bar list is handled as a failure as well, so showChartView(false) re-enables the tabs
// without drawing.
if (chartData == null || chartData.size() == 0)
showChartView(false);
else
showChartView(true);
}
}
};

/**
 * Clears the chart, shows the progress bar, marks a load in progress and disables the tabs, then
 * posts the request on a new thread. The thread sends message 1 or 10 to chartHandler, which
 * finishes the load on the main thread.
 */
private void loadKLineData(final Context context, final HashMap<String, String> url)
{
chartContainer.removeAllViews();
progressBar.setVisibility(View.VISIBLE);
loadingInProgress = true;
setPeriodsClickable(false);

new Thread() {
@Override
public void run() {
try {
BTCRequest request = new BTCRequest();
// The one-day chart uses one endpoint and every longer period uses another; both are stored
// encoded in StringTable.
String requestUrl = StringTable.decode(selectedDays == oneDay ? StringTable.encodedTable10 : StringTable.encodedTable12);
request.setUrl(requestUrl);
request.setMethod("post");
request.setParams(url);
HttpRequester requester = new HttpRequester(context);
requester.setTimeout(45 * 1000);
requester.setMustParamEnabled(false);
Map rtnMap = requester.requestForString(request);
String value = (String)rtnMap.get("RESULT_VALUE");
// An empty response is reported as a failure and not cached; the finally block still hides the
// progress bar.
if (BtwapUtils.isEmpty(value)) {
chartHandler.sendMessage(chartHandler.obtainMessage(1, null));
return;
}
pageFileStore = new PageFileStore(context);
// Writes week-to-year responses under "attr1/period", the same names periodClickListener reads
// back; one-day responses are not written.
if (selectedDays == oneWeek) {
pageFileStore.writeGoldFile(product.getAttr1() + "/oneWeek", value, context);
} else if (selectedDays == oneMonth) {
pageFileStore.writeGoldFile(product.getAttr1() + "/oneMonth", value, context);
} else if (selectedDays == threeMonths)
pageFileStore.writeGoldFile(product.getAttr1() + "/threeMonth", value, context);
else if (selectedDays == sixMonths) {
pageFileStore.writeGoldFile(product.getAttr1() + "/sixMonth", value, context);
}
else if (selectedDays == oneYear) {
pageFileStore.writeGoldFile(product.getAttr1() + "/oneYear", value, context);
}

Message msg = chartHandler.obtainMessage(10, value);
chartHandler.sendMessage(msg);
} catch (Exception e) {
chartHandler.sendMessage(chartHandler.obtainMessage(1, null));
Logger.error(e.toString());
} finally {
// The progress bar is hidden on the UI thread whether the request succeeded, failed or returned
// empty.
runOnUiThread(new Runnable() {
@Override
public void run() {
progressBar.setVisibility(View.GONE);
}
});
}
// Reached after both success and failure, which re-enables the back key blocked during a shake
// reload.
isShaking = false;
}
}
.start();
}

/**
 * Draws the parsed bars when success is true and a chart view is built; in every case it ends the
 * load by re-enabling shakes and the tabs and clearing loadingInProgress.
 */
public void showChartView(boolean success)
{
if (success) {
QuoteChartBuilder builder = new QuoteChartBuilder(this);
View chartView = builder.createChartViewFromHistory(chartData, selectedDays);

if (chartView != null) {
progressBar.setVisibility(View.GONE);
chartContainer.removeAllViews();
chartContainer.addView(chartView);
}
}
canShake = true;
setPeriodsClickable(true);
loadingInProgress = false;
}

/**
 * Posts commonParams as a transaction request on a worker thread and hands the outcome to
 * requestHandler: 200 with the result map for codes 200, 701 and 702, and 201 for no result or any
 * other code.
 */
private void sendTxRequest()
{
quoteRequest = new BTCRequest();
String requestUrl = StringTable.getAppKey() + StringTable.decode(StringTable.encodedTable2);
quoteRequest.setUrl(requestUrl);
// Session values are read again on every send, so a login finished through request code 700 is
// used when the request is retried.
commonParams.put("SKEY", app.getSkey());
commonParams.put("MBSKEY", app.getMbsSkey());
commonParams.put("USERID", app.getLoginUserId());
// A copy is sent, so later edits of commonParams by actionClickListener do not change a request
// already in flight.
quoteRequest.setParams(new HashMap<String, String>(commonParams));
quoteRequest.setMethod("post");
final BTCRequest sentRequest = quoteRequest;
// The loading dialog is built on the activity stored in the application object and is dismissed by
// the worker thread once a response is handled.
final Dialog loadingDialog = DialogUtil.createDialog(CcbApplication.jsonResults().currentActivity);
new Thread(new Runnable() {
@Override
public void run() {
HttpRequester requester = new HttpRequester(context);
requester.setTimeout(45 * 1000);
requester.setMustParamEnabled(true);
Map result = requester.requestForString(sentRequest);
Message msg;
if (result == null) {
msg = requestHandler.obtainMessage(201, null);
requestHandler.sendMessage(msg);
}
else if (("200".equals(result.get("RESULT_CODE"))) || ("702".equals(result.get("RESULT_CODE"))) || ("701".equals(result.get("RESULT_CODE")))) {
msg = requestHandler.obtainMessage(200, result);
requestHandler.sendMessage(msg);
}
else {
msg = requestHandler.obtainMessage(201, null);
requestHandler.sendMessage(msg);
}
if (loadingDialog != null) {
loadingDialog.dismiss();
loadingDialog.cancel();
}
}
}).start();
}

/**
 * Handles transaction results on the main thread. 702 and 701 start a login with request code 700,
 * so a successful login re-sends the request through onActivityResult. 200 renders the XML and
 * shows its first "card" node, and 201 shows a request-error alert.
 */
private Handler requestHandler = new Handler()
{
@Override
public void handleMessage(android.os.Message msg)
{
switch (msg.what)
{
case 200:
Map resultMap = (Map)msg.obj;
if ("702".equals(resultMap.get("RESULT_CODE"))) {
LoginLauncher launcher = new LoginLauncher(context, 700);
launcher.promptLogin(PaperGoldMarketOldAct.this, false); return;
}
if ("701".equals(resultMap.get("RESULT_CODE"))) {
LoginLauncher launcher = new LoginLauncher(context, 700);
launcher.promptLogin(PaperGoldMarketOldAct.this, true);
break;
}
if (!"200".equals(resultMap.get("RESULT_CODE"))) break;
String responseXML = (String)resultMap.get("RESULT_VALUE");

if (responseXML == null) {
showAlertDialog(getResources().getString(R.string.ccb_query_error));
return;
}

// Drops any text before the XML declaration so the controller receives the document from "<?xml"
// on.
int orgIndex = responseXML.indexOf("<?xml");
if (orgIndex > -1)
responseXML = responseXML.substring(orgIndex);
QueryResult queryResult;
try
{
queryResult = wapViewController.loadAndRender(responseXML);
} catch (Exception e) {
Logger.error(e.toString());
queryResult = null;
}
// A render error and a null result both show the same query-error alert.
if (queryResult == null) {
showAlertDialog(getResources().getString(R.string.ccb_query_error));
return;
}
Iterator<ElementNode> rowIterator = queryResult.getRows().iterator();

// first non-null node of type "card"
ElementNode node = null;
while (rowIterator.hasNext()) {
ElementNode candidate = rowIterator.next();
if ((candidate != null) && ("card".equals(candidate.getType()))) {
node = candidate;
break;
}
}

// A response with no card node is ignored and nothing is shown.
if (node != null) {
// A card whose "type" parameter is "alert" is drawn as a dialog on this screen instead of opening
// a new page.
if ((node.getParams() != null) && ("alert".equals(node.getParams().get("type")))) {
BTCElementFactory.create(context, node, wapViewController).draw(FormDataResolver.MODE_ALERT, FormDataResolver.ACTION_DIALOG, null, 0, null);
break;
}
// The result and controller are stored in the application object before BTCBankActivity starts, so
// the new page can read them from there.
app.setQueryResult(queryResult);
app.setWapViewController(wapViewController);
BTCBankActivity activity = new BTCBankActivity();
Intent intent = new Intent();
intent.setClass(context, activity.getClass());
context.startActivity(intent); } break;
case 201:
String errorInfo = context.getResources().getString(R.string.ccb_request_error);
showAlertDialog(errorInfo);
}
}
};

/**
 * Shows a warning dialog with one confirm button; when this activity is nested inside a
 * MainActivity, the dialog is built on that instance.
 */
private void showAlertDialog(String content)
{
Context displayContext = context;
if (!(context instanceof MainActivity)) {
Activity activity = (Activity)context;
// Walks up to the top-level parent activity to see whether this screen is hosted by MainActivity.
while (activity.getParent() != null)
activity = activity.getParent();
if ((activity instanceof MainActivity)) {
displayContext = MainActivity.getInstance();
}
}
final Dialog alertDialog = new AlertDialog.Builder(displayContext).create();
// The dialog is shown before its window content is replaced, since an AlertDialog sets up its
// window when it is first shown.
alertDialog.show();
alertDialog.setCancelable(true);
View dialogView = LayoutInflater.from(displayContext).inflate(R.layout.dialog_view, null);
ImageView dialogIcon = (ImageView)dialogView.findViewById(R.id.iv_dialog_pic);
dialogIcon.setPadding(0, 0, LayoutConfig.gapC, 0);
dialogIcon.setImageResource(com.symetor.android.mif.R.drawable.warning);
LinearLayout dialogText = (LinearLayout)dialogView.findViewById(R.id.dialog_content);
TextView tvContent = new TextView(context);
tvContent.setText(content);
tvContent.setTextColor(context.getResources().getColor(LayoutConfig.whiteColorId));
tvContent.setTextSize(DisplayUtils.spToPx(this, LayoutConfig.summaryTextSize));
dialogText.addView(tvContent, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
LinearLayout buttonLayout = (LinearLayout)dialogView.findViewById(com.symetor.common.R.id.buttonLayout);
Button button = new Button(context);
button.setText(R.string.ccb_info_ensure);
button.setBackgroundResource(LayoutConfig.primaryButtonDrawable);
button.setTextColor(LayoutConfig.highlightColor);
button.setTextSize(DisplayUtils.spToPx(this, LayoutConfig.valueTextSize));
LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, LayoutConfig.tabHeight);
buttonLayout.addView(button, params);
button.setOnClickListener(new View.OnClickListener() {
@Override
public void onClick(View v) {
alertDialog.dismiss();
// Closing the alert allows shakes again, since a shake reload may have been blocked while the
// dialog was open.
canShake = true;
}
});
alertDialog.getWindow().setContentView(dialogView);
}

@Override
public void onActivityResult(int requestCode, int resultCode, Intent data)
{
super.onActivityResult(requestCode, resultCode, data);
// -1 is Activity.RESULT_OK. Request code 700 comes from LoginLauncher and re-sends the
// transaction; 100 and 200 match the codes passed to RequestHelper.sendRequest by toggleFavorite
// and queryFavoriteStatus.
if ((resultCode == -1) && (requestCode == 700)){
sendTxRequest();
} else if ((resultCode == -1) && (requestCode == 100)){
toggleFavorite();
} else if ((resultCode == -1) && (requestCode == 200)){
queryFavoriteStatus();
}
}

/**
 * Sends the current follow state as "operation" and updates the star and favoriteStatus from the
 * reply's opt_flag. "0" and "2" mean the product is now followed (newly or already), and "1" and
 * "3" mean it is not followed.
 */
private void toggleFavorite() {
favoriteToggleHandler = new EbsBaseHandler()
{
@Override
protected void handleRightJson(JSONObject json) throws JSONException
{
if (json != null) {
JSONObject response = json.getJSONArray("response").getJSONObject(0);

JSONObject body = response.getJSONObject("result");
// Status "01" is success; any other status shows the error in the result body, and doAfter200 runs
// in both cases.
if ("01".equals(response.getString("status")))
{ String opt_flag = body.getString("opt_flag");
if ("0".equals(opt_flag)) {
RequestHelper.showMessageDialog(null, "关注成功");
favoriteIcon.setImageDrawable(getResources().getDrawable(R.drawable.fivestar_yellow));
favoriteStatus = "1";
}
else if ("1".equals(opt_flag)) {
RequestHelper.showMessageDialog(null, "取消关注成功");
favoriteIcon.setImageDrawable(getResources().getDrawable(R.drawable.fivestar_gray));
favoriteStatus = "0";
}
else if ("2".equals(opt_flag)) {
RequestHelper.showMessageDialog(null, "该产品为已关注产品");
favoriteIcon.setImageDrawable(getResources().getDrawable(R.drawable.fivestar_yellow));
favoriteStatus = "1";
}
else if ("3".equals(opt_flag)) {
RequestHelper.showMessageDialog(null, "该产品已取消关注");
favoriteIcon.setImageDrawable(getResources().getDrawable(R.drawable.fivestar_gray));
favoriteStatus = "0";
}
} else {
RequestHelper.showErrorDialog(body);
}

doAfter200(true);
}
}
};
HashMap parameters = new HashMap();
parameters.put("txCode", "NFOC01");
parameters.put("product_code", product.getAttr3());
parameters.put("product_type", "2");
parameters.put("operation", favoriteStatus);
RequestHelper.sendRequest(this, favoriteToggleHandler, parameters, 100);
}

/**
 * When loginModule() is true the favorite state is queried on connect; otherwise the base class
 * handles it.
 */
@Override
public void onStartConn()
{
if (CcbApplication.loginModule())
queryFavoriteStatus();
else
super.onStartConn();
}

/**
 * Reads the follow state once: foc_status "1" shows the yellow star and sets favoriteStatus to
 * "1", and any other value shows the grey star and sets it to "0".
 */
private void queryFavoriteStatus()
{
favoriteStatusHandler = new EbsBaseHandler()
{
@Override
protected void handleRightJson(JSONObject json) throws JSONException
{
if (json != null) {
JSONObject response = json.getJSONArray("response").getJSONObject(0);

JSONObject body = response.getJSONObject("result");
if ("01".equals(response.getString("status")))
{ String foc_status = body.getString("foc_status");
if ("1".equals(foc_status)) {
favoriteIcon.setImageDrawable(getResources().getDrawable(R.drawable.fivestar_yellow));
favoriteStatus = "1";
}
else {
favoriteIcon.setImageDrawable(getResources().getDrawable(R.drawable.fivestar_gray));
favoriteStatus = "0";
}
} else {
RequestHelper.showErrorDialog(body);
}

doAfter200(true);
}
}
};
HashMap parameters = new HashMap();
parameters.put("txCode", "NFOC03");
parameters.put("product_code", product.getAttr3());
parameters.put("product_type", "2");
RequestHelper.sendRequest(this, favoriteStatusHandler, parameters, 200);
}

/**
 * Fills the header from a quote: attr7 is the customer buy price and attr5 the sell price, each
 * with a direction flag (attr12 and attr13). "1" shows arrow foreign31 in red, "-1" shows
 * foreign32 in green, and anything else hides the arrow and uses black text.
 */
private void bindProductData(SecurityDetail product) { setProductIcon(product.getAttr17(), productIcon);
productName.setText(product.getAttr4());
productName.getPaint().setFakeBoldText(true);
buyPrice.setText(AppHelper.formatMoney(product.getAttr7()));
if ("1".equals(product.getAttr12())) {
buyArrow.setVisibility(View.VISIBLE);
buyArrow.setBackgroundResource(R.drawable.foreign31);
buyPrice.setTextColor(getResources().getColor(R.color.red));
} else if ("-1".equals(product.getAttr12())) {
buyArrow.setVisibility(View.VISIBLE);
buyArrow.setBackgroundResource(R.drawable.foreign32);
buyPrice.setTextColor(getResources().getColor(R.color.green));
} else {
buyArrow.setVisibility(View.INVISIBLE);
buyPrice.setTextColor(getResources().getColor(R.color.black));
}

sellPrice.setText(AppHelper.formatMoney(product.getAttr5()));
if ("1".equals(product.getAttr13())) {
sellArrow.setVisibility(View.VISIBLE);
sellArrow.setBackgroundResource(R.drawable.foreign31);
sellPrice.setTextColor(getResources().getColor(R.color.red));
} else if ("-1".equals(product.getAttr13())) {
sellArrow.setVisibility(View.VISIBLE);
sellArrow.setBackgroundResource(R.drawable.foreign32);
sellPrice.setTextColor(getResources().getColor(R.color.green));
} else {
sellArrow.setVisibility(View.INVISIBLE);
sellPrice.setTextColor(getResources().getColor(R.color.black));
}

changeText.setText(product.getAttr9());
updateTime.setText(product.getAttr14()); }

/**
 * Fetches the market quote list on a worker thread and posts it to quoteHandler: 10 with the
 * response text, even when empty, or 1 after an exception, which quoteHandler ignores.
 */
public void requestMarketTrend() {
new Thread(new Runnable()
{
@Override
public void run() {
try {
BTCRequest request = new BTCRequest();
String requestUrl = "http://203.0.113.10:98/mbs/invest_metal_marketTrendList.do";
request.setUrl(requestUrl);
request.setMethod("post");

HashMap requestParams = new HashMap();
requestParams.put("bondType", "2");
request.setParams(requestParams);

HttpRequester requester = new HttpRequester(context);

requester.setTimeout(45 * 1000);
requester.setMustParamEnabled(false);

Map rtnMap = requester.requestForString(request);
String value = (String)rtnMap.get("RESULT_VALUE");
Message msg = quoteHandler.obtainMessage(10, value);
quoteHandler.sendMessage(msg);
} catch (Exception e) { Message msg = quoteHandler.obtainMessage(1, null);
quoteHandler.sendMessage(msg);
Logger.error(e.toString());
}
}
}).start();
}

/**
 * Parses refreshed quotes, saves the parser summary under "refreshFlag", and rebinds the header
 * from the quote whose attr1 equals the current product's attr1. The product field itself is not
 * replaced.
 */
private Handler quoteHandler = new Handler() {
@Override
public void handleMessage(android.os.Message msg) {
switch (msg.what) {
case 10:
String responseInfo = (String)msg.obj;
if (!BtwapUtils.isEmpty(responseInfo)) {
try {
quoteList = GoldMarketQuoteParser.parseRefreshQuotes(responseInfo);
prefsReader.openEditor().putString("refreshFlag", responseParser.getResponseInfo().getSummary()).commit();

// Nothing is rebound when the list is empty or the current product has no attr1 to match.
if ((quoteList.size() == 0) || (BtwapUtils.isEmpty(product.getAttr1())))
return;
SecurityDetail matchedProduct = null;
int size = quoteList.size();
for (int i = 0; i < size; i++) {
matchedProduct = quoteList.get(i);
if (product.getAttr1().equals(matchedProduct.getAttr1()))
break;
// Reset after each non-matching entry, so matchedProduct is non-null only when a match was found.
matchedProduct = null;
}

if (matchedProduct != null) bindProductData(matchedProduct);
}
catch (Exception e)
{
Logger.error(e.toString());
} } break; }
}
};

/**
 * Receives the delayed message from onSensorChanged and runs the reload on the main thread.
 */
private Handler shakeHandler = new Handler()
{
@Override
public void handleMessage(android.os.Message msg) {
reloadData();
}
};

/**
 * Highlights the tapped action item and resets the other three, then fills commonParams for that
 * action and calls sendTxRequest.
 */
private final View.OnClickListener actionClickListener = new View.OnClickListener() {
@Override
public void onClick(View v) {
int id = v.getId();
if (id == R.id.buy_item) {
findViewById(R.id.btn_bottom).setBackgroundResource(R.drawable.foreign67);
((TextView)findViewById(R.id.tv_bottom)).setTextColor(-1);
((LinearLayout)findViewById(R.id.btn_bottom).getParent()).setBackgroundResource(R.drawable.foreignmarket_click_true);
}
else
{
findViewById(R.id.btn_bottom).setBackgroundResource(R.drawable.foreign66);
((TextView)findViewById(R.id.tv_bottom)).setTextColor(Color.parseColor("#555555"));
((LinearLayout)findViewById(R.id.btn_bottom).getParent()).setBackgroundColor(0);
}

if (id == R.id.open_item) {
findViewById(R.id.btn_bottom1).setBackgroundResource(R.drawable.foreign68);
((TextView)findViewById(R.id.tv_bottom1)).setTextColor(-1);
((LinearLayout)findViewById(R.id.btn_bottom1).getParent()).setBackgroundResource(R.drawable.foreignmarket_click_true);
}
else
{
findViewById(R.id.btn_bottom1).setBackgroundResource(R.drawable.foreign69);
((TextView)findViewById(R.id.tv_bottom1)).setTextColor(Color.parseColor("#555555"));
((LinearLayout)findViewById(R.id.btn_bottom1).getParent()).setBackgroundColor(0);
}

if (id == R.id.purchase_item) {
findViewById(R.id.btn_bottom2).setBackgroundResource(R.drawable.foreign70);
((TextView)findViewById(R.id.tv_bottom2)).setTextColor(-1);
((LinearLayout)findViewById(R.id.btn_bottom2).getParent()).setBackgroundResource(R.drawable.foreignmarket_click_true);
}
else
{
findViewById(R.id.btn_bottom2).setBackgroundResource(R.drawable.foreign71);
((TextView)findViewById(R.id.tv_bottom2)).setTextColor(Color.parseColor("#555555"));
((LinearLayout)findViewById(R.id.btn_bottom2).getParent()).setBackgroundColor(0);
}

if (id == R.id.inquiry_item) {
findViewById(R.id.btn_bottom3).setBackgroundResource(R.drawable.foreign_inquiry);
((TextView)findViewById(R.id.tv_bottom3)).setTextColor(-1);
((LinearLayout)findViewById(R.id.btn_bottom3).getParent()).setBackgroundResource(R.drawable.foreignmarket_click_true);
}
else
{
findViewById(R.id.btn_bottom3).setBackgroundResource(R.drawable.foreign_inquiry_selected);
((TextView)findViewById(R.id.tv_bottom3)).setTextColor(Color.parseColor("#555555"));
((LinearLayout)findViewById(R.id.btn_bottom3).getParent()).setBackgroundColor(0);
}

// Buy, open and purchase send txCodeQuote with the product code and FTIONFLAG 1, 2 or 3; the
// inquiry item sends txCodeAlert with TYPE "0". Keys are only added or overwritten, never removed,
// so entries from an earlier tap stay in the map.
switch (v.getId()) {
case R.id.buy_item:
commonParams.put("TXCODE", txCodeQuote);
commonParams.put("secCode", product.getAttr3());
commonParams.put("FTIONFLAG", "1");
break;
case R.id.open_item:
commonParams.put("TXCODE", txCodeQuote);
commonParams.put("secCode", product.getAttr3());
commonParams.put("FTIONFLAG", "2");
break;
case R.id.purchase_item:
commonParams.put("TXCODE", txCodeQuote);
commonParams.put("secCode", product.getAttr3());
commonParams.put("FTIONFLAG", "3");
break;
case R.id.inquiry_item:
commonParams.put("TXCODE", txCodeAlert);
commonParams.put("TYPE", "0");
}

sendTxRequest();
}
};

@Override
protected void onResume()
{
// Clears any shake state left from before the pause, since the worker that normally clears it may
// have finished while the screen was away.
isShaking = false;

// Sensor type 1 is the accelerometer and rate 3 is SENSOR_DELAY_NORMAL; the listener is removed
// again in onPause and onStop.
sensorManager.registerListener(this, 
sensorManager.getDefaultSensor(1), 3);
super.onResume();
}

@Override
public void onAccuracyChanged(Sensor sensor, int accuracy)
{
}

@Override
public void onSensorChanged(SensorEvent event) {
int sensorType = event.sensor.getType();
float[] values = event.values;

// a strong shake on any axis reloads the quotes and chart
if ((sensorType == 1) && (canShake) && ((Math.abs(values[0]) > 14.0F) || (Math.abs(values[1]) > 14.0F) || (Math.abs(values[2]) > 14.0F)))
{
isShaking = true;
canShake = false;
// Vibrates for 500 ms and starts the reload 600 ms later, after the vibration has ended.
vibrator.vibrate(500L);
Message msg = shakeHandler.obtainMessage();
shakeHandler.sendMessageDelayed(msg, 600L);
}
}

/**
 * Refreshes both the header quotes and the chart for the current period, always from the network
 * and never from the day's file cache.
 */
private void reloadData()
{
canShake = false;

requestMarketTrend();

requestParams = new HashMap<String, String>();
requestParams.put("imgCode", product.getAttr17());
requestParams.put("bondType", "2");
String days = buildDateRange(selectedDays);
requestParams.put("days", days.replace(" ", ""));
loadKLineData(this, requestParams);
}

@Override
public boolean onKeyDown(int keyCode, KeyEvent event)
{
if (keyCode == KeyEvent.KEYCODE_BACK)
{
// While a shake reload is running, the back key is consumed so the screen stays open until the
// chart thread ends.
if (isShaking) {
return true;
}
}
return super.onKeyDown(keyCode, event);
}

@Override
protected void onStop()
{
sensorManager.unregisterListener(this);
super.onStop();
}

@Override
protected void onPause()
{
sensorManager.unregisterListener(this);
super.onPause();
}

/**
 * Returning false after goBack has already finished the activity with its result intent.
 */
@Override
public boolean handleBack(String methodStr, int position, KeyEvent event)
{
goBack();
return false;
}

/**
 * Finishes with an intent carrying page "1", passed to the base class finish overload.
 */
public void goBack()
{
Intent mIntent = new Intent();
mIntent.putExtra("page", "1");
finish(mIntent);
}
}
