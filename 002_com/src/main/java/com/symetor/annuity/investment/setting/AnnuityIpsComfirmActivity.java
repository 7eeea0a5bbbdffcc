/*
 * Confirms an investment-program change before it is submitted. The screen takes a parcelable map
 * and a program list from the starting intent and shows the list read-only through
 * ConversionListAdapter. The confirm button can only be clicked once an SMS check code has been
 * typed. On confirm, it builds a request under transaction code SJYL14 with one portfolio-id/ratio
 * pair per item and sends it. A SUCCESS reply adds the returned serial number to the intent map
 * and opens the success screen.
 */
package com.symetor.annuity.investment.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.symetor.android.mif.R;
import com.symetor.annuity.investment.conversion.ConversionListAdapter;
import com.symetor.annuity.login.AnnuityLoginListener;
import com.symetor.annuity.model.InvestmentProgramModel;
import com.symetor.annuity.request.AnnuitySmsHelper;
import com.symetor.annuity.request.AnnuityUrls;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CcbBaseHandler;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.biz.transfer.ParceableMap;
import com.symetor.common.ui.MbsAnnuitySmsCodeLayout;
import com.symetor.setting.RequestHelper;
import com.symetor.ui.widget.NoscrollListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 投资方案设置确认页面
 */
public class AnnuityIpsComfirmActivity extends CcbBaseAct implements View.OnClickListener {

	private NoscrollListView listView=null;
	/**
	 * Received from the "intentlist" extra; its order is the order of entries in the request.
	 */
	private List<InvestmentProgramModel> programList=null;
	/**
	 * Required extra; it supplies the plan, enterprise and other ids and is passed on to the
	 * success screen.
	 */
	private ParceableMap intentData=null;
	private EbsBaseHandler requestHandler=null;
	private MbsAnnuitySmsCodeLayout smsCodeLayout=null;
	private EditText checkCodeEdit;
	private Button confirmButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before setupTitle and initViews look up their views.
		this.setContentView(R.layout.annuity_single_investment_ips_confirm_layout);
		TextView titleView = (TextView) findViewById(R.id.title_content);
		titleView.setText(getResources().getString(R.string.annuity_investment_program_update));
		setupTitle();
		initViews();
	}

	/**
	 * 设置标题
	 */
	private void setupTitle(){
		String title = RequestHelper.getString2(R.string.annuity_investment_program);
		super.useDefaultTitle(title, false, true);
	}
	
	/**
	 * 初始化View
	 */
	private void initViews(){
		RequestHelper.getString2(this.getId());
		
		// 列表组件
		listView = (NoscrollListView)findViewById(R.id.annuity_ips_confirm_list);
		// The list only displays data; taps on rows are turned off.
		listView.setEnabled(false); // 禁用列表事件和单击
		smsCodeLayout=(MbsAnnuitySmsCodeLayout) findViewById(R.id.sms_layout);
		// Uses the same code that the request later sends as TXCODE.
		AnnuitySmsHelper.bindSmsCodeLayout("SJYL14",smsCodeLayout ,this);
		// 数据集
		Intent it = this.getIntent();
		this.intentData = it.getParcelableExtra("intentdata");
		// A missing extra stops the screen at once instead of failing later on submit.
		if (intentData == null) {
			throw new NullPointerException("The intentdata is null");
		}
		this.programList = it.getParcelableArrayListExtra("intentlist");
		// An empty list is rejected as well as a null one.
		if (programList == null || programList.size() <= 0) {
			throw new NullPointerException("The list data is null");
		}
		ConversionListAdapter adapter = new ConversionListAdapter(this.programList, this);
		listView.setAdapter(adapter);
		
		// A false SUCCESS goes to the default error handling; a true one needs TxnSrlNo, and
		// getBoolean or getString throw JSONException if their key is absent.
		requestHandler = new CcbBaseHandler() {

			@Override
			protected void handleRightJson(JSONObject json) throws JSONException {
				boolean b = json.getBoolean("SUCCESS");
				if (!b) {
					handleDefaultErr(json);
				} else {
					String serial = json.getString("TxnSrlNo");
					AnnuityIpsComfirmActivity.this.intentData.putValue("TxnSrlNo", serial);
					Intent it = new Intent(AnnuityIpsComfirmActivity.this, AnnuityIpsSuccessActivity.class);
					it.putExtra("intentdata", AnnuityIpsComfirmActivity.this.intentData);
					AnnuityIpsComfirmActivity.this.startActivity(it);
				}
			}
		};
		
		confirmButton = (Button)this.findViewById(R.id.sms_btn);
		// Stays unclickable until a code is typed.
		confirmButton.setClickable(false);
		checkCodeEdit = (EditText)this.findViewById(R.id.et_checkcode);
		checkCodeEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
				
				
			}
			
		// Any non-empty text, even one digit, enables the button; clearing the text greys it out
		// again.
		@Override
		public void afterTextChanged(Editable s) {			
			if (s.length()>0) {
				confirmButton.setBackgroundResource(com.symetor.common.R.drawable.btn_bg);
				confirmButton.setClickable(true);
			} else {
				confirmButton.setBackgroundResource(com.brinolin.main.R.drawable.big_btn_bg_gray_normal);
				confirmButton.setClickable(false);
			}
			
		}
		});
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.sms_btn:
			// The map is built inside doTransfer, so the SMS code and list are read when the
			// listener runs it, not at click time.
			AnnuitySmsHelper.setPendingTransfer(new AnnuityLoginListener(this) {
				@Override
				protected void doTransfer() {
					Map map = new HashMap<String, String>();
					map.put("TXCODE", "SJYL14");
					// 客户号
					map.put("Acc_Cst_No", CcbApplication.jsonResults().getAccCstNo());
					map.put("BsPl_ID",
							AnnuitySmsHelper.getMapValue(AnnuityIpsComfirmActivity.this.intentData, "BsPl_ID"));
					map.put("Anuty_EpA_Pln_Nm",
							AnnuitySmsHelper.getMapValue(AnnuityIpsComfirmActivity.this.intentData,
									"Anuty_EpA_Pln_Nm"));
					// 单位/企业编码
					map.put("Entp_ECD",
							AnnuitySmsHelper.getMapValue(AnnuityIpsComfirmActivity.this.intentData, "Entp_ECD"));
					//验证码
					map.put("SMSCODE",AnnuityIpsComfirmActivity.this.smsCodeLayout.getCheckCodeText());
					// 投资方案转换
					List<HashMap<String, String>> ccbList = new ArrayList<HashMap<String,String>>();
					// Each program item becomes one map; for example, two items give two entries,
					// in list order.
					for (InvestmentProgramModel model : AnnuityIpsComfirmActivity.this.programList) {
						Map<String,String> itemMap = new HashMap<String,String>();
						itemMap.put("IvsPrf_ID", model.getPortfolioId()); // 投资组合ID
						itemMap.put("IvsPrf_Ivs_Pct", model.getTargetRatio()); // 方案比例
						ccbList.add((HashMap<String, String>)itemMap);
					}
					// The per-item maps are turned into a single string by buildQueryStringList
					// and sent as ccbParam.
					map.put("ccbParam", AnnuitySmsHelper.buildQueryStringList(ccbList));
					// 流程标志
					map.put("PROCESS_FLAG", "0");
					//回调handler
					AnnuitySmsHelper.sendRequest(AnnuityIpsComfirmActivity.this, AnnuityIpsComfirmActivity.this.requestHandler, map, true, AnnuityUrls.url);
				}
			});
			
			// Other view ids fall through with no action.
			break;
		default:
			break;
		}
	}

}
