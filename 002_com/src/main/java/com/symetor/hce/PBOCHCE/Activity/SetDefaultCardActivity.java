/*
 * Lists the user's HCE cards and SD cards and lets one be chosen as the preferred payment card.
 * onResume rebuilds cardList from loadHceCards and loadSdCards and sorts selected items first.
 * Tapping an unselected item runs switchCard on a background thread, which changes the default
 * payment channel if needed, records the new card, moves it to the top through selectCard and
 * posts message 1016 for HCE or 1015 for SD. handler then refreshes the adapter, shows the last
 * four digits in a toast and dismisses the progress dialog. cardList is shared by the adapter, the
 * worker threads and handler.
 */
package com.symetor.hce.PBOCHCE.Activity;

import Sumavision.Library.SmartSDLib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.symetor.app.AppContext;
import com.symetor.cache.CardListCache;
import com.symetor.hce.PBOCHCE.BaseActivity.BaseActivity;
import com.symetor.hce.PBOCHCE.BaseActivity.HceManager;
import com.symetor.hce.PBOCHCE.adapter.SetDefaultCardAdapter;
import com.symetor.hce.PBOCHCE.keyupdate.KeyUpdater;
import com.symetor.hce.PBOCHCE.model.CardInfo2;
import com.symetor.hce.PBOCHCE.settings.Logger;
import com.symetor.hce.PBOCHCE.storage.CardRecord;
import com.symetor.hce.PBOCHCE.storage.LukRecord;
import com.symetor.mobilepay.dependent.a.a.c.pboc.PbocBsp;
import com.symetor.mobilepay.dependent.a.a.c.pboc.PbocBspFactory;
import com.symetor.model.AccountInfo;
import com.symetor.payment.CardEntry;
import com.symetor.payment.CardManager;
import com.symetor.payment.ChannelLabels;
import com.symetor.payment.PaymentSettings;
import com.brinolin.main.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class SetDefaultCardActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private List<CardItem> cardList;
	private SetDefaultCardAdapter adapter;
	private ListView listView;
	private Activity activity;
	/**
	 * Created without a Looper, so it binds to the thread that builds the activity, and messages
	 * from the worker threads are handled there.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			try{
				switch(msg.what){ 
				// SD卡切换完成
				case 1015:
					adapter.notifyDataSetChanged();
					
					// Takes the last four characters of the card number; a number shorter than
					// four throws, and that exception is caught below and only logged.
					String lastFour = ((String)msg.obj).substring(((String)msg.obj).length() - 4);
					showToast("已将尾号为" + lastFour + "的账户设为首选账户");
					dismissDialog();
					break;
				// HCE卡切换完成
				case 1016:
					dismissDialog();
					 lastFour = ((String)msg.obj).substring(((String)msg.obj).length() - 4);
					showToast("已将尾号为" + lastFour + "的账户设为首选账户");
					// The key update starts only when LukRecord.hasEnoughLuk returns true for this
					// card.
					if(LukRecord.hasEnoughLuk(activity, (String)msg.obj)){
						KeyUpdater.updateKey(activity, new HceManager.KeyUpdateHandler(activity, (String) msg.obj), (String) msg.obj);
					} 
					adapter.notifyDataSetChanged();
					break;
				} 
			}catch(Exception e){
				Logger.print("更新交易信息失败");
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.default_card_switch);
		activity = this;
		registerScreenReceiver(); 
	}
	private void registerScreenReceiver() {
		// 标题
		View layout = findViewById(R.id.titleLayout);
		layout.findViewById(R.id.settingsBtn).setVisibility(View.GONE);
		layout.findViewById(R.id.btnBack).setOnClickListener(this);
		layout.findViewById(R.id.btnClose).setVisibility(View.GONE);
		((TextView)layout.findViewById(R.id.titleTextView)).setText("设置首选卡");

		// 列表
		listView = (ListView) findViewById(android.R.id.list);
		// The adapter is given this same list object, so changing cardList and calling
		// notifyDataSetChanged updates the view.
		cardList = new ArrayList<CardItem>();
		adapter = new SetDefaultCardAdapter(this, cardList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// 重新取出HCE卡和SD卡
		unregisterScreenReceiver();
	}
	/**
	 * Reloads both card sources, HCE first and then SD; Collections.sort is stable, so within the
	 * selected and unselected groups HCE items stay ahead of SD items in load order.
	 */
	private void unregisterScreenReceiver() {
		cardList.clear();
		cardList.addAll(loadHceCards(this));
		cardList.addAll(loadSdCards(this));
		 
		Collections.sort(cardList);
		adapter.notifyDataSetChanged();
	}
	/**
	 * 取出本地的SD卡
	 */
	public static List<CardItem> loadSdCards(Context context){
		List<CardItem> resultList = new ArrayList<CardItem>();

		// 取出SD卡的Item列表
		ArrayList<AccountInfo> sdCardList = CardManager.getAccounts("3", context);
		 
		// 取SD卡的默认支付信息
		boolean sdDefaultFlag = "SD".equals(PaymentSettings.getDefaultPayment(context));

		// 返回所有的Item列表
		for(AccountInfo c : sdCardList){
			CardItem item = new CardItem();
			// Selected only when "SD" is the default payment and getCurrencyName() equals the
			// selected AID; that same value goes into item.cardNo, which switchCard later matches
			// against CardEntry.aid.
			item.selected = sdDefaultFlag && c.getCurrencyName().equals(CardManager.getSelectedAid());
			item.cardNo = c.getCurrencyName();// 银行卡号
			item.cardAlias = c.getCardNo();// 账号
			item.type = CardItem.CardType.Sdcard;
			item.typeLabel = c.cardTypeName(c.getAccountNo());
			item.currency = c.currencyTypeName(c.getCurrencyCode());
			item.autoRoll = 1;// 总是开启
			item.priority = 0;
			item.sdCard = c;

			resultList.add(item);
		}
		return resultList;
	}
	public static List<CardItem> loadHceCards(Context context){
		List<CardItem> resultList = new ArrayList<CardItem>();

		// 取出HCE卡
		List<CardRecord> hceRecordList = CardRecord.listAll(context);

		// 取HCE卡的默认支付信息
		boolean hceDefaultFlag = "HCE".equals(PaymentSettings.getDefaultPayment(context));

		// 返回所有的Item列表
		for(CardRecord r : hceRecordList){
			CardItem item = new CardItem();
			// Selected only when "HCE" is the default payment and this card number equals
			// HceManager's default pay number.
			item.selected = hceDefaultFlag && r.cardNo.equals(HceManager.instance.getDefaultPayNum());
			item.cardNo = r.cardNo;
			item.cardAlias = r.accNickName;
			item.type = CardItem.CardType.HCE;
			// "01" maps to debit and "02" to credit; any other cardKind is labeled VISA.
			item.typeLabel = r.cardKind.equals("01") ? "借记卡" : (r.cardKind.equals("02") ? "信用卡" : "VISA"); // "01"借记卡 "02"信用卡 
			item.currency = "人民币";
			// Only a ctq of exactly "1" turns autoRoll on; null or any other value gives 0.
			item.autoRoll = "1".equals(r.ctq) ? 1 : 0;
			item.priority = r.status;

			// Hint data.
			CardInfo2 hintData = new CardInfo2();
			hintData.setIssuerCode(r.maCardNo);
			hintData.setCardType(r.cardKind);
			String flag = r.ctq;
			if (!TextUtils.isEmpty(flag) && flag.equals("1")) {
				hintData.setEnabledFlag("1");
			} else {
				hintData.setEnabledFlag("0");
			}
			// TransHintActivity formats getCardRank() as the card's expiry, so expiryDate is
			// stored in this field.
			hintData.setCardRank(r.expiryDate);

			hintData.setCardNumber(r.cardNo);
			hintData.setCurrencyCode("1");
			hintData.setStatus(""+ r.status);
			hintData.setNickname(r.accNickName);
			hintData.setExpiryDate(r.accAmount);
			hintData.setBankName(r.processId);
			item.hintData = hintData;

			resultList.add(item);
		}

		return resultList;
	}
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		// position indexes cardList directly, which works because the adapter shows this same
		// list.
		CardItem item = cardList.get(position);
		switchCard(item);
	}
	private void switchCard(final CardItem item){ 
		// Tapping the card that is already preferred does nothing, and no dialog is shown.
		if(item.selected)return; 

		if(item.type == CardItem.CardType.HCE){
			showDialog("正在切换，请稍候...");
			new Thread(new Runnable() {
				@Override
				public void run() { 
					try{  
						// The channel changes only when the default payment is not already HCE;
						// when the SD card label is present, the SD card's RF is turned off before
						// HCE responses are enabled.
						if(!"HCE".equals(PaymentSettings.getDefaultPayment(activity))){
							PaymentSettings.setDefaultPayment(activity, "HCE");
							if(AppContext.keys.contains(ChannelLabels.sdCardLabel)){
								PbocBsp paymentManager = PbocBspFactory.create(PaymentSettings.cardChannel);
								paymentManager.startSdk();		
								Logger.print("关闭NFC");
								SmartSDLib.a().ZqRfoff();// 关闭NFC
								PaymentSettings.nfcEnabled = false;
								paymentManager.resetSdk(); 
							}
							HceManager.instance.setHceResponseEnabled(true);
						}
						hceManager.setDefaultPayNum(item.cardNo);
						// selectCard reorders cardList on this worker thread, and the adapter sees
						// the change only when handler calls notifyDataSetChanged.
						selectCard(item);  
						// 切换完成
						Message msg = new Message();
						msg.what = 1016;
						msg.obj = item.cardNo;
						handler.sendMessage(msg);  
					}catch(Exception e){ 
						e.printStackTrace();
					} 
				}
			}).start();
		}else{ 
			showDialog("正在切换，请稍候");
			new Thread(new Runnable() {
				@Override
				public void run() {
					try{ 
						// Mirrors the HCE branch: it turns the SD card's RF on and disables HCE
						// responses, but only when SD is not already the default.
						if(!"SD".equals(PaymentSettings.getDefaultPayment(activity))){
							PaymentSettings.setDefaultPayment(activity, "SD");
							if(AppContext.keys.contains(ChannelLabels.sdCardLabel)){
								PbocBsp paymentManager = PbocBspFactory.create(PaymentSettings.cardChannel);
								paymentManager.startSdk();	
								SmartSDLib.a().ZqRfon();// 开启NFC
								PaymentSettings.nfcEnabled = true;
								paymentManager.resetSdk(); 
								Logger.print("关闭NFC");
							} 
							HceManager.instance.setHceResponseEnabled(false);
						}  
						HashMap<String, CardEntry>  cardMap = CardListCache.primaryCache;
						// Spaces are removed before matching against each entry's aid; if no entry
						// matches, key stays "" and that is what setCachedCardAid receives.
						String selectedCard = item.cardNo.replaceAll(" ", "");
						Set<String> keys = cardMap.keySet();
						String key = "";
						for(String s : keys){
							CardEntry entry = cardMap.get(s);
							if(selectedCard.equals(entry.aid)){
								key = s;
								break;
							}
						} 
						PbocBsp paymentManager = PbocBspFactory.create(PaymentSettings.cardChannel);
						PaymentSettings.setCachedCardAid(key,paymentManager);// 设置缓存的卡信息，切换卡
						selectCard(item); 
						// 切换完成
						Message msg = new Message();
						msg.what = 1015;
						msg.obj = item.cardNo;
						handler.sendMessage(msg); 
					}catch(Exception e){
						// On failure only the dialog is dismissed, with no toast and no change to
						// the list.
						dismissDialog();
					}
				}
			}).start();
		} 
	}
	private void selectCard(CardItem item){
		// remove matches by identity, because CardItem does not override equals. For example,
		// selecting C in [A(selected), B, C] gives [C(selected), A, B].
		cardList.remove(item);
		int itemCount = cardList.size();
		for (int i = 0; i < itemCount; i++) {
			CardItem selectedItem = cardList.get(i);
			selectedItem.selected = false;
		}

		item.selected = true;
		cardList.add(0, item);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btnBack:
			this.finish();
			break;
		} 
	}
	/**
	 * 卡项
	 * @ClassName CardItem
	 */
	public static final  class CardItem implements Comparable{
		/**
		 * Set by the loaders from the current default card and changed by selectCard; compareTo
		 * sorts on it.
		 */
		public boolean selected;
		public String cardNo;// 卡号

		// HCE卡别名，SD卡账号
		public String cardAlias;

		// HCE/SDCard
		public CardType type;

		// 借记卡/信用卡/VISA
		public String typeLabel;

		// 币种
		public String currency;

		// 是否自动续费
		public int autoRoll;

		// HCE卡的优先级
		public int priority;

		// HCE卡详情
		public CardInfo2 hintData;

		public AccountInfo sdCard;

		/**
		 * toString returns the display label for each card source.
		 */
		public enum CardType{
			Sdcard,
			HCE;
			@Override
			public String toString() {
				String label = "";
				switch (this) { 
				case Sdcard:
					label = "龙卡SD卡";
					break;
				case HCE:
					label = "龙卡云闪付卡";
					break;
				}
				return label;
			}
		}
		// 已选中的卡排在前面
		@Override()
		public int compareTo(Object another) {
			// Selected items sort before unselected ones, and two items with the same flag compare
			// as 0, so a selected A against an unselected B gives -1. A non-CardItem argument also
			// gives 0.
			int result = 0;
			if (another instanceof CardItem){
				CardItem item = (CardItem)another;
				if (item.selected != selected){
					if (selected){
						result = -1;
					} else {
						result = 1;
					}
				}
			}
			return result;
		} 
	}
}
