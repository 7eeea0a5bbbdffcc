/*
 * Shows a live quote list for precious metals (type 1) or currency pairs (type 2). onCreate builds
 * the view, picks the title and price format from the type, installs a static handler for pushed
 * updates and then subscribes over the shared socket connection. Each subscribed name gets a
 * placeholder DataSnapshot row whose position is recorded in indexByCode. Pushed batches (message
 * 2) replace rows by instrument id, refresh the ListView adapter and pass updates for the
 * instrument last opened to the static detailPanel. Tapping a row opens KlineActivity, and
 * destroying the activity unsubscribes the stored request id.
 */
package com.symetor.mpcnewtouch.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.symetor.mpcnewtouch.adapter.MetalPriceAdapter;
import com.symetor.mpcnewtouch.listener.ResultCallback;
import com.symetor.mpcnewtouch.util.ConnectionManager;
import com.symetor.mpcnewtouch.model.DataSnapshot;
import com.symetor.mpcnewtouch.request.handler.SocketClient;
import com.symetor.mpcnewtouch.protocol.request.RequestRegistry;
import com.symetor.mpcnewtouch.protocol.request.SubscribeRequest;
import com.symetor.mpcnewtouch.protocol.request.UnsubscribeRequest;
import com.jalnerix.app.quote.R;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.ConcurrentHashMap;

@SuppressLint("HandlerLeak")  
public class MainListActivity extends MyBaseActivity {

	private LayoutInflater inflater;
	
	//数据源	
	private ListView listView ;
	/**
	 * Rows are kept in the same order as names, so list positions, name indexes and model indexes
	 * all line up.
	 */
	protected ArrayList<DataSnapshot> models = new ArrayList<DataSnapshot>();
	/**
	 * Maps an instrument id to its row position in models.
	 */
	private ConcurrentHashMap<String, Integer> indexByCode = new ConcurrentHashMap<String, Integer>();
	/**
	 * Two decimals by default; type 2 switches to three, so 1.23456 shows as 1.235.
	 */
	private DecimalFormat priceFormat = new DecimalFormat("0.00");
	
	@SuppressLint("SimpleDateFormat") 
	protected static SimpleDateFormat dateFormat2 = new SimpleDateFormat("MM-dd HH:mm");

	private int type = 1 ; 
	
	private String title ;
	/**
	 * Instrument id of the row last tapped; updates for it are passed on to detailPanel.
	 */
	private String currentCode = "";
	
	/**
	 * -1 means no active subscription; cancelSubscription only acts on positive ids.
	 */
	int requestId = -1;
	
	public static ResultCallback detailPanel;
	
	/**
	 * Static, so it is reachable without a reference to this activity; onDestroy sets it back to
	 * null.
	 */
	public static Handler dataHandler;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);
    	inflater = LayoutInflater.from(this);
        rootView = inflater.inflate(R.layout.activity_mainlist, null);  
        setContentView(rootView);
        // QuoteListManager receives the root view before any of the subscription state is handed
        // to it.
        QuoteListManager.getInstance().setRootView(rootView);
		
        // initTitleBar finds its views in rootView, so rootView must be set before this call.
        initTitleBar();
		// listView must exist before setListeners attaches the click listener.
		initListView();
		
		Bundle bun = getIntent().getExtras();
		if(bun != null){
			type = bun.getInt("type",0);
		}
		title = "贵金属行情";
		if(type == 2){
			title = "外汇行情";
			priceFormat = new DecimalFormat("0.000");
		}
		// setListeners replaces models with an empty list, so it must run before sendSubscribe
		// adds the placeholder rows.
		setListeners();
		initTitleBar2();
        
        dataHandler = new Handler(){
        	
        	public void handleMessage(Message msg) {
    			switch (msg.what) {  
    			// Message 0 signals a timeout: the dialog is dismissed and a network hint is
    			// shown.
    			case 0:
    				MainListActivity.this.progressDialog.dismiss() ;
    				Toast.makeText(MainListActivity.this, "连接超时，请检查网络连接", Toast.LENGTH_SHORT).show();
    				break;
    			case 2:
    				try{
    					//实时更新
    					ArrayList<DataSnapshot> list = (ArrayList<DataSnapshot>)msg.obj;
    					int size = list.size();
    					if(size > 0){
    						for(int i = 0; i < size && list!=null;i++){
    							DataSnapshot model = list.get(i);
    							// A null entry ends the batch early, but the rows already replaced
    							// are still refreshed below.
    							if(model==null) break;
    							double per = (model.getPrice() - model.getLastClose())/model.getLastClose();
    							// An id missing from the map makes the unboxing throw; the catch
    							// below prints it, skipping the rest of the batch and the refresh.
    							int index = indexByCode.get(model.getInstId());
    							models.set(index, model);
    							for (int j = 0; j < names.length; j++) {
    								if (names[j].equals(model.getInstId())) models.set(j, model);
    							}

    							// Only the instrument opened last is passed on to the detail
    							// panel.
    							if(model.getInstId().equals(currentCode)){
    								if(detailPanel!=null)
    									detailPanel.onResult(model);
    							}
    						}
    						// The list is refreshed once per batch, after all its rows are
    						// replaced.
    						refreshList();
    					}
    				}catch(Exception e){
    					e.printStackTrace();
    				}
    				break;
    			}  
    			super.handleMessage(msg);
    		}
        };
        // Runs after dataHandler is assigned, as the last step of onCreate.
        sendSubscribe();
	}
	
	/**
	 * Field codes sent with the subscription; names is also read by the update handler and
	 * refreshList.
	 */
	public short[] codes;

	public String[] names;

	private void sendSubscribe(){
		
		SocketClient socketClient = ConnectionManager.getInstance().getConnection();
		
		
		try {
			
			// Both arrays are reset, so a type other than 1 or 2 leaves them null.
			names = null;
			codes = null;
			
			if(type == 1) { 
				codes = new short[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 19,
						33, 34};
				names = new String[]{"Ag(T+D)", "Au(T+D)", "mAu(T+D)", "Au100g", 
						"Au99.99", "Au99.95", "Au100g", "iAu99.5", "Au(T+N1)", "Au(T+N2)", "Pt99.95"};
			} else if (type == 2){
				codes = new short[]{1, 2, 3, 4, 5, 6, 7, 9, 19, 37};
				names = new String[]{"GBPUSD", "USDCHF", "USDJPY", "USDCAD", 
						"AUDUSD", "EURUSD", "USDHKD", "XAUUSD","XAGUSD"};
			}
			
			// Each name gets a placeholder row and a map entry at the same position. "Au100g"
			// appears twice, so its map entry ends at 6; the update handler also fills every
			// row with the same name.
			for (int i = 0; i < names.length; i++) {
				DataSnapshot m = new DataSnapshot();
				m.setInstId(names[i]);
				models.add(m);
				indexByCode.put(names[i],i);
			}
			//创建订阅请求，并发送
			 requestId = RequestRegistry.nextRequestId();

			// The request id, symbols and field ids go to QuoteListManager before the request is
			// sent.
			QuoteListManager.getInstance().setPendingRequestId(requestId);
			QuoteListManager.getInstance().setSymbols(names);
			QuoteListManager.getInstance().setFieldIds(codes);
			
			// The count is names.length, for example 11 for type 1 and 9 for type 2.
			SubscribeRequest request = new SubscribeRequest(requestId, (short) names.length ,
					names, codes);
			
			// 发送请求
			socketClient.send(request);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	private void refreshList() {
		// A fresh copy of the names is taken on each refresh.
		ArrayList<String> rowNames = new ArrayList<String>(Arrays.asList(names));
		MetalPriceAdapter adapter = (MetalPriceAdapter) listView.getAdapter();
		// The first refresh creates the adapter with the chosen price format; later refreshes push
		// the new lists into the existing adapter and notify it.
		if (adapter == null) {
			listView.setAdapter(new MetalPriceAdapter(this, models, rowNames, priceFormat));
		} else {
			adapter.updateData(models, rowNames);
			adapter.notifyDataSetChanged();
		}
	}

	private void initListView(){
		listView = (ListView)rootView.findViewById(R.id.ListView);   
		// A cache color hint of 0 makes the list's scrolling cache transparent.
		listView.setCacheColorHint(0);
	}

	private void initTitleBar2() {
		titleView.setText(title);
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setImageResource(R.drawable.btn_back);	
	}
	
	private void setListeners(){
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				try{
					
					System.out.println("pos:"+pos);
					Intent intent = new Intent(MainListActivity.this, KlineActivity.class);
					// pos indexes models directly, which relies on the rows matching the models
					// order.
					DataSnapshot model = models.get(pos);
					QuoteListManager.getInstance().setSelectedItem(model);
					Bundle bundle = new Bundle();
					bundle.putInt("TYPE", type);
					intent.putExtra("MODEL",model);
					intent.putExtra("NAME",model.getName());
					intent.putExtra("CODE",model.getInstId());
					// Set before the detail screen starts, so updates for this instrument reach
					// detailPanel from then on.
					currentCode = model.getInstId();
					// The TYPE bundle is merged into the same intent's extras.
					intent.putExtras(bundle);
					startActivity(intent);
					
				}catch(Exception e){
					e.printStackTrace();
				}
				
			}
			
		});
		
		handler = new Handler() {   
			public void handleMessage(Message msg) {  
				// Every message except 1 first closes the dialog, so message 5 closes any open
				// dialog and then shows a new one.
				if (msg.what != 1) {
					MainListActivity.this.dismissLoading();
				}
				if (msg.what >= 0) {
					switch (msg.what) {
					case 5:// 加载
						MainListActivity.this.showLoading();
						break;
					case 1: // 成功加载
						// An empty models list gives a no-data toast instead of a refresh.
						if(models.isEmpty()){
							MainListActivity.this.dismissLoading() ;
							MainListActivity.this.showShortToast("暂无数据") ;
						}else{
							refreshList() ;//适配器刷新
        					MainListActivity.this.dismissLoading() ;
						}
						break;
					case 0: // 加载失败
						MainListActivity.this.showShortToast("数据请求失败");
						break;
					}
				} else {
					// Negative message codes mean no network.
					MainListActivity.this.showShortToast("当前网络不可用");
				}
			};
		};
		
		// Replaces the list the click listener and update handler read; sendSubscribe later fills
		// it.
		models = new ArrayList<DataSnapshot>();

	}

	private void cancelSubscription() {
		
		
		// Only a positive id, one set by sendSubscribe, is unsubscribed.
		if(requestId>0){
			SocketClient socketClient = ConnectionManager.getInstance().getConnection();
			
			int[] requests = new int[1];
			requests[0] = requestId;
			try {
				// A count of 1 with the single stored id.
				UnsubscribeRequest cancelRequest = new UnsubscribeRequest((short)1 , requests );
				socketClient.send(cancelRequest);  
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// The reset makes a second call send nothing.
		requestId  = -1;
	}

	@Override
	protected void onDestroy() {  
		super.onDestroy();
		cancelSubscription();
		// Cleared after unsubscribing, so the static field no longer points to this activity's
		// handler.
		dataHandler = null;
	}


}
