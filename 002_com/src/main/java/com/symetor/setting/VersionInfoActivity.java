/*
 * Settings screen that shows the app's version and asks the server for the latest one. onCreate
 * builds the title bar and a one-row list, then requestVersionInfo sends the SVENEW request on a
 * worker thread. The worker posts the result map to resultHandler with what 200. The handler cuts
 * out the XML, parses it through VersionChecker.parseVersionXml and passes the values to
 * updateVersionList, which rebuilds the row. With update flag 1 or 2, tapping the row opens the
 * download URL. Parsed values are kept in static fields, next to the static instance and
 * appContext references that onCreate resets each time.
 */
package com.symetor.setting;

import com.symetor.utils.ReceiverCompat;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.symetor.base.CcbBaseAct;
import com.symetor.btwapview.config.LayoutConfig;
import com.symetor.btwapview.config.StringTable;
import com.symetor.btwapview.domain.BTCRequest;
import com.symetor.btwapview.http.HttpRequester;
import com.symetor.btwapview.ui.FormDataResolver;
import com.symetor.btwapview.util.BtwapUtils;
import com.symetor.common.log.Logger;
import com.symetor.utils.Base64Codec;
import com.brinolin.main.R;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 类描述：软件版本显示
 */
public class VersionInfoActivity extends CcbBaseAct{
    private MyBroadReceiver mybroadreceiver=null;
    private SimpleAdapter adapter;
	private ListView listView;
	private TextView versionLabel;
	private static VersionInfoActivity instance;
	private static Context appContext;
	private static String versionText;
	private static String updateFlag;
	private static String encodeType;
	private static String downloadUrl;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_version_info);
		
		// Both are static and point at the most recently created screen. The handler and the
		// worker thread read appContext.
		appContext = this;
		instance = this;
		RelativeLayout relayGroup = (RelativeLayout) findViewById(R.id.title_relayout);
		relayGroup.setBackgroundResource(R.drawable.title_background);
		relayGroup.getLayoutParams().height = LayoutConfig.itemHeight; 
		relayGroup.setPadding(LayoutConfig.iconPadding, 
				LayoutConfig.basePadding, 
				LayoutConfig.contentPadding, 
				LayoutConfig.noMargin);
		TextView title = (TextView)findViewById(R.id.title_text_label);
		title.setText(appContext.getResources().getString(R.string.setting_version_info_label));
		title.setTextColor(LayoutConfig.activeColor);
		title.setTextSize(LayoutConfig.headerHeight);
		Button headerBack = new Button(VersionInfoActivity.this);
		headerBack.setText(R.string.setting_version_info_back_text);
		headerBack.setTextSize(LayoutConfig.titleTextSize);
		headerBack.setTextColor(LayoutConfig.accentColor);
		headerBack.setHeight(LayoutConfig.itemWidth);
		headerBack.setBackgroundResource(R.drawable.title_backbtn_style);
		headerBack.setGravity(Gravity.CENTER);
		headerBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish(null);
			}
		});
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, LayoutConfig.itemWidth);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		relayGroup.addView(headerBack, layoutParams);
		
		versionLabel = (TextView) findViewById(R.id.setting_version_info_version_label);
		// The current version shown is a fixed literal appended to the label, not read from the
		// installed package.
		versionLabel.setText(appContext.getResources().getString(R.string.setting_version_info_current_version) + "3.51");
		
		listView = (ListView) findViewById(R.id.setting_version_info_list_view);
		
		// This first row shows only the label. updateVersionList replaces it once the server
		// answers.
		List<HashMap<String, Object>> settingData = new ArrayList<HashMap<String, Object>>();
	    HashMap<String, Object> item = new HashMap<String, Object>();
		item.put("text", appContext.getResources().getString(R.string.setting_new_version));
		settingData.add(item);
		
		int iconRes = LayoutConfig.iconResD;
		DisplayMetrics dm = new DisplayMetrics();  
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		// The shorter screen side is used, so orientation does not matter. Example: 1080x1920 in
		// either orientation gives 1080 and selects setting_personal_item_new, while 720x1280
		// keeps LayoutConfig.iconResD.
		int measuredWidth = screenWidth > screenHeight? screenHeight : screenWidth;
		if (measuredWidth >= 1080) {
			iconRes = R.layout.setting_personal_item_new;
		}
		adapter = new SimpleAdapter(this,
				settingData,
				iconRes,
				new String[]{"text"},
				new int[]{R.id.setting_item_name_text});
		listView.setAdapter(adapter);
		listView.setBackgroundColor(Color.TRANSPARENT);
		listView.setDivider(getResources().getDrawable(R.drawable.tableview_divider));
		
		// Starts before the receiver is registered. The request itself runs on its own thread.
		requestVersionInfo(appContext);
		// The receiver is registered here and unregistered in finish() or, if the activity is
		// destroyed without finish(), in onDestroy().
		mybroadreceiver=new MyBroadReceiver();
		IntentFilter intentFilter=new IntentFilter("com.brinolin.main.CLOSE_CLENT");
		ReceiverCompat.registerLocal(this, mybroadreceiver, intentFilter);

	}
	/**
	 * Unregisters the close broadcast receiver before finishing. mybroadreceiver is null if
	 * onCreate has not reached registration or the receiver was already unregistered.
	 */
	public void finish() {
		if (mybroadreceiver!=null) {
			unregisterReceiver(mybroadreceiver);  //这里要注意动态注销广播
			mybroadreceiver=null;
		}
		super.finish();
	}
	@Override
	protected void onDestroy() {
		if (mybroadreceiver!=null) {
			unregisterReceiver(mybroadreceiver);
			mybroadreceiver=null;
		}
		super.onDestroy();
	}
	@Override
	protected void onResume() {
		super.onResume();
		
	}
	
	/**
	 * Created with Handler's no-arg constructor while the activity is constructed on the main
	 * thread, so it binds to the main looper. That lets handleMessage update the list even though
	 * the worker thread sends the message.
	 */
	private Handler resultHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
        	switch (msg.what) {
			case 200:
				Map<String,Object> map200 = (Map<String, Object>) msg.obj;
				// Success means exactly the string "200" under RESULT_CODE. A null map or any
				// other code falls through to the "no update" text.
				if(map200 != null && "200".equals(map200.get("RESULT_CODE"))) {
	                	String returnValue = (String) map200.get("RESULT_VALUE");
	                	if(BtwapUtils.isEmpty(returnValue)) {
                        	updateVersionList(appContext.getResources().getString(R.string.setting_new_version_dont_updatea_tip), 
                				null, null, null);
	                		return;
	                		
	                	}
	                	try {
                            // Anything before the XML declaration is dropped. Without a
                            // declaration the whole text is parsed as is.
                            int xmlIndex = returnValue.indexOf("<?xml");
                            if (xmlIndex > -1) {
                                returnValue = returnValue.substring(xmlIndex);
                            }
                            Logger.info("========VersionInfoActivity=======result===wml===\n" + returnValue);
                            
        					// Encoded as UTF-8 to match the charset parseVersionXml gives its
        					// parser.
        					ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(returnValue.getBytes("UTF-8"));
        					VersionChecker versionChecker = new VersionChecker(appContext);
        					// Besides returning values, this call rewrites the application's
        					// transaction codes and may store the switch setting.
        					VersionInfo versionInfo = versionChecker.parseVersionXml(byteArrayInputStream);
        					byteArrayInputStream.close();
        					versionText = versionInfo.getLatestVersion();
        					// An empty latest version shows the "no update" string in place of a
        					// number.
        					if(BtwapUtils.isEmpty(versionText)) {
        						versionText= appContext.getResources().getString(R.string.setting_new_version_dont_updatea_tip);
        					}
        					
        					// These fields are set to empty strings when empty, so
        					// updateVersionList gets no null from this path.
        					downloadUrl = versionInfo.getUrl();
        					if(BtwapUtils.isEmpty(downloadUrl)) {
        						downloadUrl = "";
        					}
        					updateFlag = versionInfo.getUpdateFlag();
        					if(BtwapUtils.isEmpty(updateFlag)) {
        						updateFlag = "";
        					}
        					encodeType = versionInfo.getEncodeType();
        					if(BtwapUtils.isEmpty(encodeType)) {
        						encodeType = "";
        					}
        					
        					updateVersionList(versionText, downloadUrl, updateFlag, encodeType);
                            
                        } catch (Exception e) {
                            // Any failure here, including an encoding or parsing error, ends in
                            // the same "no update" row.
                            Logger.error(e.toString());
                            updateVersionList(appContext.getResources().getString(R.string.setting_new_version_dont_updatea_tip), 
                            		null, null, null);
                        }
				}else {
	                	updateVersionList(appContext.getResources().getString(R.string.setting_new_version_dont_updatea_tip), 
	                			null, null, null);
				}
				break;

			default:
				break;
			}
        }
    };
    /**
     * 查询服务
     * @param context 
     */
    private void requestVersionInfo(Context context) {
		String dialogMsg = appContext.getResources().getString(R.string.ccb_waiting);
        FormDataResolver dataResolver = new FormDataResolver(appContext, null);
        // The loading dialog is taken from the holder's "dlg" entry. If the holder is null the
        // request still runs, with no dialog to close.
        final HashMap<String, Object> loadingDialogHolder = dataResolver.createDialogHolder(dialogMsg, true);
        final Dialog dialog = loadingDialogHolder != null ? (Dialog)loadingDialogHolder.get("dlg") : null;
		Thread reqThread = new Thread(new Runnable() {
			@Override
			public void run() {
				BTCRequest req = new BTCRequest();
                // The endpoint is StringTable's app key joined with a decoded table entry.
                String url = StringTable.getAppKey() + StringTable.decode(StringTable.encodedTable2);
                req.setUrl(url);
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("TXCODE", "SVENEW");//软件版本
                req.setParams(params);

                HttpRequester exec = new HttpRequester(appContext);
                // The timeout is in milliseconds: 45 * 1000 = 45000, or 45 seconds.
                exec.setTimeout(45 * 1000);
                exec.setMustParamEnabled(false);
                Map<String, Object> resultMap = exec.requestForString(req);

                // The map is sent even when the request failed or returned null, so the handler
                // always replaces the row.
                Message sucessMsg = resultHandler.obtainMessage(200, resultMap);
                resultHandler.sendMessage(sucessMsg);
                if ( null != dialog) {
                    dialog.dismiss();
                    dialog.cancel();
                }
                if(null != dialog) {
                    dialog.dismiss();
                    dialog.cancel();
                }
			}
		});
		
		reqThread.start();
	}
    /**
     * 显示服务端最新版本
     * @param newVersion
     */
    private void updateVersionList(String newVersion, 
    		String linkUrl, 
    		String updateFlag,
    		String encodeType) {
		// Decodes the link only when encodeType is exactly "Base64". If decoding throws, the
		// undecoded text is kept.
		if("Base64".equals(encodeType)) {
			try {
				byte[] urlBytes = Base64Codec.decode(linkUrl);
				linkUrl = new String(urlBytes);
				
			} catch (Exception e) {
				Logger.error(e.toString());
			}
		}
    	List<HashMap<String, Object>> settingData = new ArrayList<HashMap<String, Object>>();
	    HashMap<String, Object> item = new HashMap<String, Object>();
	    // Flags "1" and "2" append the update tip and make the row clickable. Any other flag,
	    // including empty or null, shows the version alone.
	    if("1".equals(updateFlag) || "2".equals(updateFlag)) {
	    	item.put("text", appContext.getResources().getString(R.string.setting_new_version) 
	    			+ newVersion 
	    			+ " " 
	    			+ appContext.getResources().getString(R.string.setting_new_version_update_tip));
	    }else {
			item.put("text", appContext.getResources().getString(R.string.setting_new_version) + newVersion);
	    }
		
		settingData.add(item);
		
		int iconRes = LayoutConfig.iconResD;
		DisplayMetrics dm = new DisplayMetrics();  
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		int measuredWidth = screenWidth > screenHeight? screenHeight : screenWidth;
		if (measuredWidth >= 1080) {
			iconRes = R.layout.setting_personal_item_new;
		}
		adapter = new SimpleAdapter(this,
				settingData,
				iconRes,
				new String[]{"text"},
				new int[]{R.id.setting_item_name_text});
		
		if("1".equals(updateFlag) || "2".equals(updateFlag)) {
			adapter = new SimpleAdapter(this,
					settingData,
					iconRes,
					new String[]{"text"},
					new int[]{R.id.setting_item_name_text});
			// Copied into a final local so the anonymous listener can capture the decoded link.
			final String targetUrl = linkUrl;
			// The listener is installed only in this branch. A call without an update flag does
			// not clear a listener set by an earlier call.
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Only position 0, the single row, reacts. A null or unusable link, or no
					// activity able to open it, throws inside the try and is logged rather than
					// shown.
					if(position  == 0) {
						try {
							Intent it = new Intent();
							it.setAction(Intent.ACTION_VIEW);
							Uri uri = Uri.parse(targetUrl);
							it.setData(uri);
							startActivity(it);
						} catch (Exception e) {
							Logger.error(e.toString());
						}
					}
				}
			});
		}
        // The new adapter replaces the row built in onCreate or by an earlier call.
        listView.setAdapter(adapter);
    }
    /**
     * Listens for the com.brinolin.main.CLOSE_CLENT action registered in onCreate and closes
     * this screen.
     */
    public class MyBroadReceiver extends BroadcastReceiver {
   	 
        @Override
        public void onReceive(Context context, Intent intent) {
            // Calls the overridden finish() above, so the receiver unregisters itself before the
            // screen closes.
            finish();
        }
    }
}
