/*
 * Hosts the quote screen. It reads an integer type from the launching intent and puts a single
 * MarketSelectFragment carrying that type into a ViewPager. When the base class triggers
 * sendQuoteRequest, it subscribes over the shared socket connection to a fixed instrument list
 * chosen by that type. Each request id sent is kept in a static list, and the static timer, when
 * set, is cancelled as the activity is destroyed.
 */
package com.symetor.mpcnewtouch.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;

import com.symetor.mpcnewtouch.adapter.FragmentPageAdapter;
import com.symetor.mpcnewtouch.fragment.MarketSelectFragment;
import com.symetor.mpcnewtouch.util.ConnectionManager;
import com.symetor.mpcnewtouch.request.handler.SocketClient;
import com.symetor.mpcnewtouch.protocol.request.RequestRegistry;
import com.symetor.mpcnewtouch.protocol.request.SubscribeRequest;
import com.jalnerix.app.quote.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 行情界面
 *
 */
public class MainActivity extends KlineBase {

	public static Context context;
	public static Timer timer;
	private   ViewPager viewPager;//页卡内容 
	private List<Fragment> fragments;// Tab页面列表 
	public static ProgressDialog progressDialog ;
	public static String currentTitle= "";
	public static String serverName = "";
	
	private MarketSelectFragment quoteFragment;
	private FragmentManager fragmentManager;
	
	private int type ;
	
	private static CopyOnWriteArrayList<Integer> activeRequestIds = new 
			CopyOnWriteArrayList<Integer>();
	
	public static int requestCountInFullMode = 0 ;
	public static int defaultType = 1 ;
	public static int lastRequestType = 0 ;
	public static int marketType;
	
	@Override
	@SuppressLint("HandlerLeak")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Defaults to 0 when the intent has no type; only 1 and 2 select an instrument list in
		// sendQuoteRequest, so other values leave both arrays null.
		type = getIntent().getIntExtra("type", 0);
		setContentView(R.layout.main);// 依附主布局文件
		// The application context is stored in the static field rather than the activity itself,
		// so the static reference does not hold this activity.
		context = this.getApplicationContext();
		fragmentManager = getSupportFragmentManager();
		// Runs after setContentView and after fragmentManager is set, because it looks up the
		// pager view and builds the adapter from the manager.
		buildFullDayTimes();

	}

	private void buildFullDayTimes() {
		
	    viewPager = (ViewPager) findViewById(R.id.vPager);//得到viewpager的引用 
	    
	    fragments  = new ArrayList<Fragment>();//new一个承载页面的容器 
	    
	    quoteFragment = new MarketSelectFragment();//new一个承载页面容器里面添加的fragment
		Bundle args = new Bundle();
		// The fragment receives the same type through its arguments, so it matches the
		// subscription chosen here.
		args.putInt("type", type);
		quoteFragment.setArguments(args);
		
	    fragments.add(quoteFragment);	   
	    viewPager.setAdapter(new FragmentPageAdapter(fragmentManager,fragments));   	
	    
		
	}


	@Override
	protected void sendQuoteRequest() {
		// The base class logic runs before the subscription is built.
		super.sendQuoteRequest();

		
		SocketClient socketClient = ConnectionManager.getInstance().getConnection();
		
		
		try {
			
			String[] names = null;
			short[] codes = null;
			
			// Type 1 selects the metal list and type 2 the currency list; the count sent is taken
			// from the names, not the codes.
			if(type == 1) { 
				codes = new short[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 19,
						33, 34};
				names = new String[]{"Ag(T+D)", "Au(T+D)", "mAu(T+D)", "Au100g", 
						"Au99.99", "Au99.95"};
			} else if (type == 2){
				codes = new short[]{1, 2, 3, 4, 5, 6, 7, 9, 19, 37};
				names = new String[]{"GBPUSD", "USDCHF", "USDJPY", "USDCAD", 
						"AUDUSD", "EURUSD", "USDHKD"};
			}
			
			//创建订阅请求，并发送
			int requestID = RequestRegistry.nextRequestId();

			// The id is recorded before sending, so it stays in the list even if send throws.
			activeRequestIds.add(requestID);
			
			// The count is names.length, for example 6 for type 1.
			SubscribeRequest request = new SubscribeRequest(requestID, (short)names.length,
					names, codes);
			
			// 发送请求
			socketClient.send(request);
			
		
		} catch (Exception e) {
			// Any failure while building or sending is printed and swallowed, and no subscription
			// is made.
			e.printStackTrace();
		}
		
	}
	
	
	
	@Override
	public void onDestroy() {
		// The timer is static and may never have been created, hence the null check.
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();

	}



	
}
