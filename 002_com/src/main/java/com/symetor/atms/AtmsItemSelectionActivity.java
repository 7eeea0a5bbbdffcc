/*
 * Shows a grid of entries for a separately installed collection app, chosen by the user's
 * province. The province comes from a stored area code, else from cached location, else from a
 * live location request guarded by a 40-second timeout; both the location callback and the timeout
 * end in populateGrid. populateGrid shows the local entries plus an expand cell for the four
 * supported provinces, or every entry otherwise. A click expands the grid, offers an install or
 * update, or launches the app with an AES-encrypted parameter string. For logged-in users, account
 * numbers are first fetched and hashed into that string.
 */
package com.symetor.atms;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.symetor.base.CcbApplication;
import com.symetor.base.net.CommonOperation;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.base.net.RequestInfo;
import com.symetor.base.net.RequestQueue;
import com.symetor.biz.MainActivity;
import com.symetor.comm.ui.grid.CcbGridViewForAtms;
import com.symetor.common.location.LocationInfo;
import com.symetor.common.location.LocationManager2;
import com.symetor.common.log.Logger;
import com.symetor.common.ui.DialogUtil;
import com.symetor.mobilepay.appupdate.AppDetail;
import com.symetor.setting.ThemeBackgroundHelper;
import com.symetor.setting.ThemeManager;
import com.symetor.utils.AppHelper;
import com.brinolin.main.R;

import java.security.InvalidKeyException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 辅助收款应用Activity
 */
public class AtmsItemSelectionActivity extends Activity {
	
	/**
	 * This activity, or the main activity instance when this screen is hosted inside it; used for
	 * location, dialogs and the adapter.
	 */
	private Context context;
	// 城市定位管理器
	LocationManager2 cityLocationManager;
	// 定位客户端
	LocationClient locationClient; 
	// 定位状态保持框
	private Dialog loadingDialog;
	// 定位超时handler
	public Handler handler = new Handler();
	// 页面控件声明
	private CcbGridViewForAtms gridView;
	// atms功能项目适配器
	private AtmsItemAdapter adapter = null;
	// 屏幕信息
	private Display display;
	private Button backButton;
	private TextView provinceView;
	

	
	// 定位成功监听
	private final BDLocationListener locationListener = new BDLocationListener(){
		@Override
		public void onReceiveLocation(BDLocation location) {
			// Cancels the pending timeout first so timeoutTask does not call populateGrid a second
			// time.
			handler.removeCallbacks(timeoutTask);
			if(loadingDialog!=null&&loadingDialog.isShowing()){
				loadingDialog.dismiss();
			}
			locationClient.stop();
			Logger.e("=======receive model"+location.getLatitude()+"|"+location.getLongitude()+"|"+location.getProvince());
			// setProvince must run before populateGrid, which reads the areaCode it sets.
			setProvince(location.getProvince());
			// 定位回来修改省信息（显示于页面）
			if(!("").equals(province)&&province!=null){
				// 输出当前位置所在省份
				provinceView.setText(province);
			}
			populateGrid();
		}
		@Override
		public void onReceivePoi(BDLocation poiLocation) {
		}
	};
	
	// 定位超时监听
	public Runnable timeoutTask = new Runnable() {
		@Override
		public void run() {
			// Runs 40 seconds after the request when no location has arrived; populateGrid then
			// sees whatever areaCode holds, and a null code gives the full list.
			if(loadingDialog!=null&&loadingDialog.isShowing()){
				loadingDialog.dismiss();
			}
			locationClient.stop();
			populateGrid();
			handler.removeCallbacks(this);
		}
	};
	
	// 省名称
	private String province;
	// 省代码
	private String areaCode;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置主题
		setTheme(ThemeManager.getInstance().getThemeStyleRes());
		setContentView(R.layout.atms_item_selection);
		context = AtmsItemSelectionActivity.this;
		// When hosted inside the main activity, that activity becomes the context used below.
		if (AppHelper.isInMainActivity(AtmsItemSelectionActivity.this)) {
			context = MainActivity.getInstance();
		}
		gridView = new CcbGridViewForAtms( context );
		// 获取当前屏幕信息
		WindowManager wm = this.getWindowManager();
		display = wm.getDefaultDisplay();
		initViews();
	}
	/**
	 * initViews()------初始化页面所需数据以及控件设置
	 */
	private void initViews(){
		backButton = (Button) this.findViewById(R.id.button_back);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		provinceView = (TextView) this.findViewById(R.id.province);
		gridView = (CcbGridViewForAtms) this.findViewById(R.id.gv_atms);
		// 加载功能项目
		loadItems();
	}
	
	/**
	 * loadItems——定位用户当前所在地，并依据地理位置加载对应的辅助收款应用
	 */
	private void loadItems(){
		// A stored area code skips location entirely and goes straight to populateGrid.
		areaCode = CcbApplication.jsonResults().getAreaCode();
		if(("").equals(areaCode)||areaCode==null){
			// 尝试先从已有定位信息中获取省份
			cityLocationManager = LocationManager2.getInstance(context);
			LocationInfo model = cityLocationManager.getLocationInfo();
			Logger.e("========model"+model);
			// A live location request starts only when the cached location also has no province.
			if(("").equals(model.getProvince())||model.getProvince()==null){
				// 定位客户端初始化
				locationClient = new LocationClient(context);
				locationClient.registerLocationListener(locationListener);
				LocationClientOption option = new LocationClientOption();
				option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
				option.setCoorType("bd09ll");
				// Asks for address data so the returned location can carry a province name for
				// setProvince.
				option.setIsNeedAddress(true);
				option.setNeedDeviceDirect(true);
				locationClient.setLocOption(option);
				locationClient.start();
				// 展示获取数据状态交互框
				loadingDialog =  DialogUtil.showLoadingDialog(context);
				// 40秒后按定位超时处理
				handler.postDelayed(timeoutTask, 40000);
				Logger.e("=======start located");
			}else{
				// The cached province is mapped to an area code the same way as a fresh location.
				setProvince(model.getProvince());
				Logger.e("=======initView：province="+province);
				// 输出当前位置所在省份
				if(!("").equals(province)&&province!=null){
					provinceView.setText(province);
				}
				populateGrid();
			}
		}else{
			populateGrid();
		}
	}
	
	/**
	 * setProvince(String province)---------计算对应省份
	 */
	private void setProvince(String province){
		Logger.e("model.getProvince="+province);
		this.province = province;
		// Only four province names map to codes; any other name leaves areaCode unchanged, still
		// null if nothing set it, which populateGrid treats as the full-list case. E.g. the Yunnan
		// name gives 530000000.
		if(!("").equals(this.province)&&this.province!=null){
			if(this.province.equals(getResources().getString(R.string.province_hunan))){
				// 湖南
				areaCode = "430000000";
			}else if(this.province.equals(getResources().getString(R.string.province_yunnan))){
				// 云南
				areaCode = "530000000";
			}else if(this.province.equals(getResources().getString(R.string.province_guizhou))){
				// 贵州
				areaCode = "520000000";
			}else if(this.province.equals(getResources().getString(R.string.province_xinjiang))){
				// 新疆
				areaCode = "650000000";
			}
		}
	}
	
	/**
	 * populateGrid------加载项目，初始化所需加载的项目
	 */
	private void populateGrid(){
		List<Map<String, Object>> moreList = new ArrayList<Map<String, Object>>();
		List<Map<String, Object>> allList = new ArrayList<Map<String, Object>>();
		// realList is captured by the click listener below, which swaps its contents when the
		// expand cell is tapped.
		List<Map<String, Object>> realList = new ArrayList<Map<String, Object>>();

		AtmsItemData itemData = new AtmsItemData();
		moreList.clear();
		allList.clear();
		realList.clear();
		
		if(!("").equals(areaCode)&&areaCode!=null){
			// Each supported code puts eCash and that province's card in moreList; allList is
			// moreList followed by the other three cards. E.g. 520000000 gives moreList [eCash,
			// hiTong] and allList [eCash, hiTong, city card, rail card, Hongshan card]. A stored
			// code that is not numeric would throw NumberFormatException here.
			switch (Integer.parseInt(areaCode)){
			case 430000000:
				moreList.addAll(itemData.getECashItems());
				moreList.addAll(itemData.getCityCardItems());
				allList.addAll(moreList);
				allList.addAll(itemData.getHiTongCardItems());
				allList.addAll(itemData.getGuidaoCardItems());
				allList.addAll(itemData.getHongshanCardItems());
				break;
			case 520000000:
				moreList.addAll(itemData.getECashItems());
				moreList.addAll(itemData.getHiTongCardItems());
				allList.addAll(moreList);
				allList.addAll(itemData.getCityCardItems());
				allList.addAll(itemData.getGuidaoCardItems());
				allList.addAll(itemData.getHongshanCardItems());
				break;
			case 530000000:
				moreList.addAll(itemData.getECashItems());
				moreList.addAll(itemData.getGuidaoCardItems());
				allList.addAll(moreList);
				allList.addAll(itemData.getCityCardItems());
				allList.addAll(itemData.getHiTongCardItems());
				allList.addAll(itemData.getHongshanCardItems());
				break;
			case 650000000:
				moreList.addAll(itemData.getECashItems());
				moreList.addAll(itemData.getHongshanCardItems());
				allList.addAll(moreList);
				allList.addAll(itemData.getCityCardItems());
				allList.addAll(itemData.getHiTongCardItems());
				allList.addAll(itemData.getGuidaoCardItems());
				break;
			default:
				allList.addAll(itemData.getAllItems());
				break;
			}
		}else{
			allList.addAll(itemData.getAllItems());
		}
		// Supported province: show moreList plus the expand cell, i.e. three cells; otherwise show
		// all five entries with no expand cell.
		if((!("").equals(areaCode) && areaCode!=null)&&isSupportedAreaCode(areaCode)){
			moreList.add(itemData.getMoreItem());
			realList.addAll(moreList);
		}else{
			realList.addAll(allList);
		}
		adapter = new AtmsItemAdapter(context, realList, display);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				PackageManager packageManager = getPackageManager();
				// Null when the companion app is not installed; checked after the expand-cell
				// test.
				Intent intent = packageManager.getLaunchIntentForPackage("com.symetor.atms.mobilepay_forsd");
				// The expand cell refills realList with allList and refreshes the same adapter
				// instead of creating a new one.
				if(getResources().getString(R.string.atos_more).equals(realList.get(position).get("title").toString())){
					AtmsItemAdapter itemAdapter = (AtmsItemAdapter) gridView.getAdapter();
					realList.clear();
					realList.addAll(allList);
					itemAdapter.setItems(realList);
					itemAdapter.notifyDataSetChanged();
				}else if(intent == null){
					// App not installed: AppUpdater checks which version to offer.
					AppUpdater appUp = new AppUpdater(context, display);
					appUp.checkVersion();
				}else{
					String versionName = null; 
					try {
						versionName = packageManager.getPackageInfo("com.symetor.atms.mobilepay_forsd", 0).versionName;
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}
					// Version strings shorter than five characters, e.g. "1.4", go straight to an
					// update prompt without comparison.
					if(versionName.length()<5){
						AppUpdater appUp = new AppUpdater(context, display);
						appUp.promptUpdate();
					}else{
						// AppDetail.compareVersion decides whether the installed version meets
						// 1.4.3; if not, an update is prompted.
						if(AppDetail.compareVersion(versionName, "1.4.3")){
							Bundle bundle = new Bundle();
							byte[] data = new byte[0];
							// Logged-in users go through queryAccountsAndLaunch, which builds its
							// own bundle; the bundle and data here are used only on the logged-out
							// path.
							if(CcbApplication.jsonResults().isLoginModule()){
								queryAccountsAndLaunch(realList.get(position).get("title").toString());
							}else{
								// Fields are joined with |, e.g.
								// source=<package>|isLogin=0|hangye=<title>, and the whole string
								// is encrypted.
								String paramsString = "source="+context.getPackageName()+"|"+"isLogin=0";
								String parameter = "";
								parameter = paramsString+"|hangye="+realList.get(position).get("title").toString();
								Logger.e("=======parameter:"+parameter);
								try {
									data = AesCipher.getInstance().encrypt(parameter);
								} catch (InvalidKeyException e) {
									e.printStackTrace();
								} catch (IllegalBlockSizeException e) {
									e.printStackTrace();
								} catch (BadPaddingException e) {
									e.printStackTrace();
								}
								bundle.putByteArray("parameter", data);
								// The entry's className picks the target activity inside the
								// companion app.
								intent.setClassName("com.symetor.atms.mobilepay_forsd", realList.get(position).get("className").toString());
								intent.putExtras(bundle);
								Logger.e("=======ATMS params:isLoginState="+CcbApplication.jsonResults().isLoginModule()+",hangye="+realList.get(position).get("title").toString()+",className="+realList.get(position).get("className").toString());
								startActivity(intent);
							}
						}else{
							AppUpdater appUp = new AppUpdater(context, display);
							appUp.promptUpdate();
						}
					}
				}
			}
		});
	}

	/**
	 * Sends request NP0001 with type 0 through the shared request queue; the handler below builds
	 * and launches the intent when the response arrives.
	 */
	private void queryAccountsAndLaunch(final String hangye){
		RequestInfo requestInfo = new RequestInfo();
		requestInfo.handler = new EbsBaseHandler(){
			@Override
			protected void handleRightJson(JSONObject result) throws JSONException {
				String resultStr = result.toString();
				// A response whose text contains errCode goes to default error handling, and
				// nothing is launched.
				if(resultStr.contains("errCode")){
					handleDefaultErr(result);
				}else{
					JSONObject responseData = (JSONObject) result.getJSONArray("response").get(0);
					JSONObject nodeResult = responseData.getJSONObject("result");
					// An empty result object launches nothing.
					if(nodeResult.length()!=0){
						// 解析账户列表并调用加密算法。 
						Logger.e("=======nodeResult.length != 0");
						String accountList = null;
						JSONArray accList = nodeResult.getJSONArray("accList");
						int tempLength = accList.length();
						for(int i = 0;i<tempLength;i++){
							JSONObject tempJson = (JSONObject) accList.get(i);
							// Each account number is MD5-hashed and the hashes are joined with &,
							// e.g. two accounts give hashA&hashB.
							String accMD5 = Md5Util.md5(tempJson.getString("accNo"));
							if(accountList==null){
								accountList = accMD5;
							}else{
								accountList = accountList +"&"+ accMD5;
							}
						}
						String paramsString = "source="+CcbApplication.jsonResults().appContext.getPackageName()+"|"+"isLogin=1";
						String parameter = "";
						// Adds accList between the login flag and hangye, e.g.
						// source=<package>|isLogin=1|accList=hashA&hashB|hangye=<title>.
						parameter = paramsString+"|accList="+accountList+"|hangye="+hangye;
						byte[] data = new byte[0];
						try {
							data = AesCipher.getInstance().encrypt(parameter);
						} catch (InvalidKeyException e) {
							e.printStackTrace();
						} catch (IllegalBlockSizeException e) {
							e.printStackTrace();
						} catch (BadPaddingException e) {
							e.printStackTrace();
						}
						
						Bundle bundle = new Bundle();
						bundle.putByteArray("parameter", data);
						Logger.e(new String(data));
						PackageManager packageManager = CcbApplication.jsonResults().appContext.getPackageManager();
						// No class name is set on this path, so the companion app opens at its
						// launch activity.
						Intent intent = packageManager.getLaunchIntentForPackage("com.symetor.atms.mobilepay_forsd");
						intent.putExtras(bundle);
						startActivity(intent);	
					}
				}
			}
		};
		requestInfo.parserClass = CommonOperation.class.getName();
		Map<String, String> body = new HashMap<String, String>();
		body.put("txCode", "NP0001");
		body.put("type", "0");
		requestInfo.body = body;
		RequestQueue.getInstance().submit( (Object) requestInfo );	
	}
	
	/**
	 * isSupportedAreaCode()---------判断当前省代码是否属于辅助收款应用支持的四个省
	 */
	private boolean isSupportedAreaCode(String areaCode){
		// Must list the same four codes as the switch cases in populateGrid, or the short list and
		// expand cell fall out of step.
		if("430000000".equals(areaCode)||"530000000".equals(areaCode)||"520000000".equals(areaCode)||"650000000".equals(areaCode)){
			return true;
		}else{
			return false;
		}
	}
	
	@Override
	protected void onDestroy() {
		// Removes the timeout and stops location so neither callback runs populateGrid after the
		// screen is gone.
		handler.removeCallbacks(timeoutTask);
		if(locationClient!=null){
			locationClient.stop();
		}
		if(loadingDialog!=null&&loadingDialog.isShowing()){
			loadingDialog.dismiss();
		}
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed() {
		Logger.e("=======onBackPressed");
		super.onBackPressed();
		finish();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// 动态换肤
		View container = getWindow().getDecorView().findViewById(android.R.id.content);
		// On every resume, the current theme background is applied to the first child of the
		// content view.
		if (container != null && container instanceof ViewGroup) {
			View root =((ViewGroup) container).getChildAt(0);
			ThemeBackgroundHelper.applyHomeBackground(root, context);
		}
	}
}
