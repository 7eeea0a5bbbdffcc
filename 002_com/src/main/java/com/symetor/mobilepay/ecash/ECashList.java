/*
 * Shows the e-cash balance of the card chosen from a popup list. onCreate fills cardList through
 * CardManager and hands it to the popup; selecting an item, or resuming the screen after the first
 * time, queries the balance on a worker thread, which stores it in the balance field and posts
 * MSG_BALANCE so the main-thread handler hides the loading dialog and shows the formatted amount.
 * An empty card list leads to a dialog whose button finishes the activity.
 */
package com.symetor.mobilepay.ecash;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.symetor.cache.CardListCache;
import com.symetor.helper.AmountFormat;
import com.symetor.helper.DialogHelper;
import com.symetor.helper.LoadingDialog;
import com.symetor.mobilepay.BaseActivity;
import com.symetor.mobilepay.R;
import com.symetor.mobilepay.dependent.logging.Logger;
import com.symetor.mobilepay.ui.common.PopupwindowWithAuthorXiugai;
import com.symetor.payment.CardEntry;
import com.symetor.payment.CardManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class ECashList extends BaseActivity {
	/**
	 * True only until the first onResume, so the resume that directly follows onCreate does not
	 * start a second balance query.
	 */
	boolean flag = true;
	
	String balance = "";
	//定义的卡列表是总的卡列表
	private ArrayList<String> cardList = new ArrayList<String>();
	
	
	private PopupwindowWithAuthorXiugai popupWindow;
	
	private TextView balanceText;
	
	private Button confirmButton;
	

	private final int MSG_BALANCE = 8;
	
	/**
	 * Created during construction on the main thread, so messages posted from worker threads are
	 * handled on the main thread where views may be touched; posting the message after writing
	 * balance makes the new value visible to handleMessage.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_BALANCE:

				LoadingDialog.dismissLoading();
				balanceText.setText(AmountFormat.formatAmount(balance)+"元");
				
				break;

			default:
				
				break;
			}

		}
	};
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_ecash_list);
		initViews();
		
        titleView.setText(R.string.str_ec_claim);
		
		//查询卡列表并设置数据
		CardManager.fillAccountList(this, cardList, "3",safeManager,true);       
		

		
		popupWindow = (PopupwindowWithAuthorXiugai) this.findViewById(R.id.fragment_xianjin_cardlist);
		popupWindow.setItems(cardList, null, null);
		popupWindow.setFlowType(this, "dianzixianjin");
		popupWindow.setTitle(R.string.str_pop_title);
		
		balanceText = (TextView) this.findViewById(R.id.fragment_xianjin_balance_value);
		
		popupWindow.setSelectListener(true, new PopupwindowWithAuthorXiugai.OnItemSelectListener() {

			@Override
			public void onItemSelected(int index) {
				
				if(cardList != null && cardList.size() > 0){

					
					LoadingDialog.showDialog(ECashList.this, "正在处理，请稍候...", false);
					HashMap<String, CardEntry> cards = CardListCache.primaryCache;
					Set<String>  temp =  cards.keySet();
					for (String str : temp) {
						// Finds the cache entry whose aid equals the popup's current text and
						// labels the subtitle by its key pattern; the loop stops at the first
						// match, and no match leaves the subtitle unchanged.
						if(popupWindow.getText().equals(cards.get(str).aid)){
							if(str.contains("010101"))
								subtitleView.setText("借记卡");
							else if(str.contains("010102"))
								subtitleView.setText("信用卡");
							break;
						}
					}				
     		

		  		new Thread( new Runnable() {
					
					@Override
					public void run() {
						// Runs on the worker thread; the handler reads this value only after
						// MSG_BALANCE is posted below, and the loading dialog stays until then.
						balance = CardManager.queryCardSdInfo(ECashList.this,popupWindow.getText());
						
						try {
							pbocBsp.releaseSdk();
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						try {
							pbocBsp.releaseSdk();

						} catch (Exception e) {
							Logger.logInfo(e.toString());
						}

						handler.sendEmptyMessage(MSG_BALANCE);
					}
				}).start();	
					
				}else{
					DialogHelper.showWithCallback(ECashList.this, "无移动支付卡，请先申请",new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							ECashList.this.finish();
						}});
				}
				
				
			} 
			
		});
		
		confirmButton = (Button) this.findViewById(R.id.fragment_xianjin_confirm_button);

		confirmButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if(cardList == null || cardList.size() ==  0){
					DialogHelper.showWithCallback(ECashList.this, "无移动支付卡，请先申请",new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							ECashList.this.finish();
						}});
					return;
				}
				
				String cardName = cardList.get(popupWindow.getSelectedItemPosition());
		

			}
			
		});
		
		
	};
	
	@Override
	protected void onResume() {
		super.onResume();

		// Requeries only on later resumes and only if the card cache holds entries.
		if(!flag && CardListCache.primaryCache.size()>0) {
			LoadingDialog.showLoading(this, "正在处理，请稍候...");
			new Thread( new Runnable() {
				
				@Override
				public void run() {
					balance = CardManager.queryCardSdInfo( ECashList.this,popupWindow.getText());				
					try {
						pbocBsp.releaseSdk();
					} catch (Exception e) {
						e.printStackTrace();
					}
					handler.sendEmptyMessage(MSG_BALANCE);
				}
			}).start();	
		}
		flag = false; 
	}

	
	
	@Override
	protected void onDestroy() {
		
		// Dismissing here keeps a loading dialog from outliving the activity if a query is still
		// running.
		LoadingDialog.dismissLoading();
		
		super.onDestroy();
	}
	
	
}
