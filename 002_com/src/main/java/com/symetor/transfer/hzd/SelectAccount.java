/*
 * Lets the user choose a fixed-term sub-account for setting up a notice deposit, then passes the
 * choice on to SuccessJump. onStartConn sends txCode NHZD09 with the branch codes and the incoming
 * account. When emptyFlag is "1", responseHandler builds a label and a JSONObject for each entry
 * in subAccList2 and loads them into a TransferSelector. Tapping the container opens the selector,
 * and a selection calls showSelectedAccount, which fills the text and stores curFlag, num037 and
 * num038. The Next button accepts only once that text is non-empty, then forwards everything
 * together with an extended id list.
 */
package com.symetor.transfer.hzd;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CommonOperation;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.base.net.RequestInfo;
import com.symetor.base.net.RequestQueue;
import com.symetor.biz.transfer.TransferSelector;
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.brinolin.main.R;

/**
 * 活期转定期选择定期子账户界面
 *
 */
public class SelectAccount extends CcbBaseAct {
	
	private TextView subAccountText;
	
	private TransferSelector subAccountSelector;

	private LinearLayout subAccountContainer;

	private String outAccNo;
	private String inAccNo;
	private String inName;
	private String inBank;
	private String curType;
	private String tagNext;
	private String accBranchCode;
	private String inAccBranchCode;
	private String inAccType;
	private String subAccCash;
	/**
	 * Received as "money" but forwarded under the key "amount".
	 */
	private String money;
	
	/**
	 * These three are set only by showSelectedAccount, so they stay null until a sub-account is
	 * chosen.
	 */
	private String curFlag;
	private String num037;
	private String num038;
	private String activity;
	/**
	 * The id chain received from the previous screen; it is forwarded only when it is present.
	 */
	private List<String> ids;
	
	private RequestInfo request = new RequestInfo();
	private EbsBaseHandler responseHandler = new EbsBaseHandler(request) {
		@Override
		protected void handleRightJson(JSONObject jo) throws JSONException {
			boolean hasErr = jo.toString().contains("errCode");
			if (hasErr) {
				handleDefaultErr(jo);
			} else {
				List<Object> dataValue = new ArrayList<Object>();
				List<String> subAccountData = new ArrayList<String>();

				JSONArray results = jo.getJSONArray("response");
				JSONObject result = ((JSONObject)results.get(0)).getJSONObject("result");

				//处理空串的情况
				String emptyFlag = result.getString("emptyFlag");
				if(emptyFlag!=null){
					if("1".equals(emptyFlag)){
						JSONArray subAccList2_JsonArray = result.getJSONArray("subAccList2");
						for (int i=0; i<subAccList2_JsonArray.length(); i++) {
							JSONObject subAccount = (JSONObject)subAccList2_JsonArray.get(i);
							// dataValue and subAccountData grow together, so label i always
							// belongs to JSONObject i when the selector reports a choice.
							dataValue.add(subAccount);

							String curDesc = subAccount.getString("curDesc");//币种
							String savingCodeDesc = subAccount.getString("savingCodeDesc");//期限
							String subUsableBalance = AppHelper.formatMoney(subAccount.getString("subUsableBalance"))+"元";
							String combined = curDesc+"，"+savingCodeDesc+"，"+subUsableBalance;
							subAccountData.add(combined);
						}
						// 设置可选子账户
						if (dataValue.size()>0) {
							subAccountSelector.setData(subAccountData, dataValue);
						}
					}else{
						RequestHelper.showMessageDialog("", "该账号无今日开户的通知存款子账户。通知存款设置仅支持当日开户的通知存款!");
						// This early return skips doAfter200 in the no-sub-account case.
						return ;//不往下继续了，直接返回，结束该方法。
					}
				}
			}
			
			doAfter200(!hasErr);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle b = getIntent().getExtras();
		if (b!=null) {
			// The extra keys "accBBranchCode" and "inAccBBranchCode" differ from the field names;
			// the request body uses the same keys.
			accBranchCode = b.getString("accBBranchCode");//转出账户的核心机构代码
			inAccBranchCode = b.getString("inAccBBranchCode");//转入账号的核心机构代码
			inAccType = b.getString("inAccType");//转入类型 
			subAccCash = b.getString("subAccCash");
			tagNext = b.getString("tag_next");//校验用字符串
			money = b.getString("money");
			outAccNo = b.getString("outAccNo");
			inAccNo = b.getString("inAccNo");
			inName = b.getString("inName");
			inBank = b.getString("inBank");
			curType = b.getString("curType");
			activity = b.getString("activity");
			ids = b.getStringArrayList("id");
		}
		setContentView(R.layout.account_zb);
		mContext = this;
		super.useDefaultTitle("通知存款设置", false, true);
		// 定期子账户编号text
		subAccountText = (TextView) findViewById(R.id.sub_account_text);
		// 选择器的初始化
		subAccountSelector = new TransferSelector(false);
		// 在选择完成后，显示所选择的定期子账户
		subAccountSelector.setOnItemSelectedListener(new TransferSelector.ItemSelectedListener() {

			@Override
			public void onItemSelected(String data, Object value) {
				JSONObject curSubAccount = (JSONObject)value;
				showSelectedAccount(curSubAccount);
			}
		});
	
		// 下一步按钮
		Button nextButton = (Button) findViewById(R.id.deposit_detail_inquire_submit_button);
		nextButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// In this class subAccountText is written only by showSelectedAccount, so
				// non-empty text stands for a completed selection.
				if(subAccountText.getText().toString().length() > 0){
					Intent intent = new Intent(mContext, SuccessJump.class);
					Bundle b = new Bundle();
					b.putString("curFlag", curFlag);//子账户的币种，传给下一页面校验
					b.putString("inAccNo", inAccNo);
					b.putString("num037", num037);
					b.putString("num038", num038);
					b.putString("subAccCash", subAccCash);
					b.putString("tag_next", tagNext);//校验串，从前面页面传送过来即可，无需改动
					b.putString("amount", money);
					b.putString("outAccNo", outAccNo);
					b.putString("inAccNo", inAccNo);
					b.putString("inName", inName);
					b.putString("inBank", inBank);//转入银行
					b.putString("curType", curType);
					// activity is forwarded only if it was received, so the next screen gets no
					// key rather than null.
					if(activity != null) {
						b.putString("activity", activity);
					}
					if(ids != null) {
						// Each tap passes on a copy of the list with this screen's id appended.
						ArrayList<String> nextIds = new ArrayList<String>(ids);
						// Copying first leaves the received ids unchanged, so repeated taps each
						// append only this screen's id once.
						nextIds.add(getId());
						b.putStringArrayList("id", nextIds);
					}
					intent.putExtras(b);
					startActivity(intent);
				}else {
					RequestHelper.showMessageDialog("", "请选择子账户！");
				}
				
			}
		});
		
		// 选择子账户
		subAccountContainer = (LinearLayout) findViewById(R.id.sub_account_container);
		subAccountContainer.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The selector is shown anchored to the tapped container.
				subAccountSelector.show(mContext, subAccountContainer);
			}
		});
	}

	
	@Override
	public void onStartConn() {
		request.parserClass = CommonOperation.class.getName();
		request.handler = responseHandler;

		HashMap bodyId02 = new HashMap<String, String>();
		bodyId02.put("txCode", "NHZD09");//接口号码
		bodyId02.put("accBBranchCode", accBranchCode);//转出账户所属分支行的核心机构代码
		bodyId02.put("inAccBBranchCode", inAccBranchCode);//转入账户所属分支行的核心机构代码
		bodyId02.put("inAccNo", inAccNo);//银行卡号
		bodyId02.put("inAccType", inAccType);//转入类型 
		// The request always sends the fixed id "id1".
		bodyId02.put("id", "id1");
		request.body = bodyId02;

		RequestQueue.getInstance().submit((Object) request);
	}
	
	/**
	 * 显示所选子账户
	 */
	private void showSelectedAccount(JSONObject account) {
		// The fields are read in order, and a missing one throws and is only printed. For example,
		// if num037 is absent, the text and curFlag are updated but num037 and num038 keep their
		// previous values.
		try {
			String curDesc = account.getString("curDesc");//币种
			String savingCodeDesc = account.getString("savingCodeDesc");//期限
			String subUsableBalance = AppHelper.formatMoney(account.getString("subUsableBalance"))+"元";
			String combined = curDesc+"，"+savingCodeDesc+"，"+subUsableBalance;
			subAccountText.setText(combined);
			AppHelper.applySmallTextStyle(subAccountText);
			curFlag = account.getString("curFlag");//保存下来的子账户币种，在最后一个页面校验要用
			num037 = account.getString("num037");
			num038 = account.getString("num038");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
