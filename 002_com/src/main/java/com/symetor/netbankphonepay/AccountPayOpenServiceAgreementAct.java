/*
 * Lists the seven article titles of the account-payment agreement and opens the detail of the one
 * tapped. The titles are a fixed array shown at once. The article bodies are parsed on a
 * background thread from the PayProtocol.txt asset into protocols. The item click listener is
 * bound only after that thread messages the handler, so taps before loading ends do nothing. If
 * loading throws, the list never becomes clickable. A tap passes the parsed entry at the same
 * position to the detail screen.
 */
package com.symetor.netbankphonepay;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.symetor.base.CcbBaseAct;
import com.symetor.common.R;
import com.vellarex.accountpayment.pay.bean.KeyValueBean;
import com.vellarex.accountpayment.pay.json.ProtocolParser;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.List;

public class AccountPayOpenServiceAgreementAct extends CcbBaseAct{
	
	private ListView protocolList;
	private PayAccountAdapter adapter;
	
	private List<KeyValueBean> protocols;
	/**
	 * Title i must match entry i of the parsed protocols list, since a tap on row i sends
	 * protocols.get(i).
	 */
	String[] protocolTitles = {"第一条/定义","第二条/\"账号支付\"业务开通及服务内容","第三条/甲方主要权利与义务","第四条/乙方主要权利与义务",
							   "第五条/协议的生效、变更、中止和终止","第六条/其他约定事项","第七条/协议的适用法律及争议解决方式"};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_payaccount_protocols);
		setupTitle();
		loadProtocols();
		
		initList();
	}
	
	private void setupTitle() {
		TextView vTitle = (TextView) findViewById(R.id.ccb_title_text);
		vTitle.setText(getResources().getString(R.string.title_payaccount_pro_set));
		findViewById(R.id.ccb_title_right_btn).setVisibility(View.GONE);
	}
	
	private void initList(){
		protocolList = (ListView) findViewById(R.id.protocol_list);
		adapter = new PayAccountAdapter(this, protocolTitles);
		protocolList.setAdapter(adapter);
	}
	
	private void bindItemClick(){
		protocolList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(AccountPayOpenServiceAgreementAct.this,
						AccountPayOpenServiceAgreementDetailAct.class);
				intent.putExtra("PayProtocol", (Serializable) protocols.get(position));
				startActivity(intent);
			}
		});
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ccb_title_left_btn:
		case R.id.protocol_back_btn:
			finish(null);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Lines are joined without separators, so the asset's line breaks are dropped before
	 * ProtocolParser.parse. Any exception is printed and the handler is never notified.
	 */
	private void loadProtocols(){
		new Thread(){
			@Override
			public void run() {
				try {
					InputStream is = getResources().getAssets().open("PayProtocol.txt");
					String strJson = "";
					BufferedReader reader = new BufferedReader(new InputStreamReader(is));
					String tempStr = null;
					while ((tempStr = reader.readLine()) != null) {
						strJson += tempStr;
					}
					protocols = ProtocolParser.parse(strJson);
					
					handler.sendEmptyMessage(0);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
	
	/**
	 * Created during activity construction on the main thread, so bindItemClick runs on the UI
	 * thread; the message content is ignored.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			bindItemClick();
		}
	};
}
