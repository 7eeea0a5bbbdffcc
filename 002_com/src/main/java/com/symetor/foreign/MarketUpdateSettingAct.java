/*
 * Lets the user pick a quote refresh interval and a skin for one of three quote sections chosen by
 * the type extra, and for type 0 switch SMS sending on or off after a signing check. onCreate
 * opens the noble_metal preferences and registers a receiver for signing_broadcast, then runs
 * initData, which fills both selectors from stored values and wires the SMS toggle. Selector picks
 * write back to the preference or SkinManager keys for the current type. Turning SMS on runs
 * checkSigningStatus, whose replies update the toggle, the SMS_SND_FLAG preference and the masked
 * mobile row, or show dialogs.
 */
package com.symetor.foreign;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.symetor.android.mif.R;
import com.symetor.annuity.login.AnnuityLoginListener;
import com.symetor.annuity.request.AnnuitySmsHelper;
import com.symetor.annuity.request.AnnuityUrls;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CcbBaseHandler;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.biz.transfer.TransferSelector;
import com.symetor.btwapview.util.BtwapUtils;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.common.listener.ConfigStore;
import com.symetor.common.prefs.PrefsReader;
import com.symetor.common.ui.DialogUtil;
import com.symetor.foreign.twowaytrade.NobleMetalSetAndHelpTimeDesAct;
import com.symetor.foreign.twowaytrade.SigningWarning;
import com.symetor.foreign.twowaytrade.TradeDictionary;
import com.symetor.foreign.twowaytrade.signing.NobleMetalSigningMainAct;
import com.symetor.mpcnewtouch.activity.QuoteListManager;
import com.symetor.mpcnewtouch.util.SkinManager;
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MarketUpdateSettingAct extends CcbBaseAct implements View.OnClickListener {

	/** 刷新间隔 */
	private TextView tv_interval = null;
	/** 刷新间隔选择器 */
	private TransferSelector selector_interval = null;
	/** 刷新间隔列表 */
	private List<String> mIntervalList = null;
	/** 刷新间隔取值列表 */
	private List<String> mIntervalValueList = null;
	/**
	 * Opened in onCreate before initData reads it; holds the interval values, selector positions
	 * and SMS_SND_FLAG.
	 */
	private PrefsReader mSp = null;

	/** 皮肤显示 */
	private TextView tv_skin_id = null;
	/** 皮肤id选择器 */
	private TransferSelector selector_skin = null;
	/** 皮肤名称列表 */
	private List<String> mSkinList = null;
	/** 皮肤id列表 */
	private List<Integer> mSkinIdList = null;

	/** 行情设置类型，由启动界面通过 "type" 传入 */
	private int type = 0;
	/**
	 * These SMS views are assigned only in initData when type is 0 and stay null for every other
	 * type, so code that touches them must run only for that type.
	 */
	private ToggleButton mToggleButton_sms = null;
	private View line_sms = null;
	private LinearLayout mLayout_sms = null;
	private TextView tv_mobile = null;

	/**
	 * Created and registered in onCreate, then unregistered and cleared in onDestroy.
	 */
	private MyBroadReceiver myReceiver = null;
	public class MyBroadReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null && type == 0) {
				// The SMS views are only looked up when type is 0, so a broadcast on any other type
				// is ignored.
				if (smsSndFlag) {
					mToggleButton_sms.setChecked(true);
					mSp.openEditor().putString("SMS_SND_FLAG", "1").commit();
				}

				// The mobile extra is masked before display, and the SMS row and divider are
				// revealed whatever the toggle state.
				String mobile = intent.getStringExtra("mobile");
				mLayout_sms.setVisibility(View.VISIBLE);
				line_sms.setVisibility(View.VISIBLE);
				tv_mobile.setText(AppHelper.maskMiddleDigits(mobile));
			}
		}

	}

	/**
	 * Holds the SMS on/off state the user last chose or that was stored. initData sets it true
	 * when the stored flag is "1", and each toggle tap updates it. The async handlers change the
	 * toggle only while it is true.
	 */
	private boolean smsSndFlag = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.kng_market_update_setting_act);
		initTitle();

		// Must exist before initData reads it and before the receiver can fire.
		mSp = new PrefsReader(mContext, "noble_metal", Context.MODE_PRIVATE);
		// Type selects the preference and skin keys. Values 1 and 2 have their own keys; any other
		// value, 0 included, shares the last branch.
		type = BtwapUtils.getIntExtra(this, "type");
		myReceiver = new MyBroadReceiver();
		IntentFilter signingFilter = new IntentFilter("signing_broadcast");
		// From Android 13 (TIRAMISU) the flag argument is passed, and RECEIVER_NOT_EXPORTED limits
		// delivery to broadcasts from this app.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(myReceiver, signingFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(myReceiver, signingFilter);
		}
		// Runs after type is read, because every branch in initData depends on it.
		initData();
	}

	private void initTitle() {

		String title = RequestHelper.getString(R.string.kng_metal_title);
		super.useDefaultTitle(title, false, true);
	}

	/** 初始化数据 */
	private void initData() {

		// 刷新间隔
		tv_interval = (TextView) findViewById(R.id.tv_interval);
		// Labels and stored values are parallel lists: position 0 pairs with "0", position 1 with
		// "0.5", and position 2 with "1".
		mIntervalList = new ArrayList<>();
		mIntervalList.add("实时");
		mIntervalList.add("30秒");
		mIntervalList.add("1分钟");

		mIntervalValueList = new ArrayList<>();
		mIntervalValueList.add("0");
		mIntervalValueList.add("0.5");
		mIntervalValueList.add("1");

		selector_interval = new TransferSelector(false);
		selector_interval.setData(mIntervalList, mIntervalValueList);
		mSp.getString("metal_zhgjs", "0");
		mSp.getInt("metal_zhgjs_position", 0);

		// These defaults cover a first run: value "0" and position 0, which is the first entry.
		String interval = "0";
		int whichInterval = 0;
		if (type == 1) {
			interval = mSp.getString("metal_zhgjs", "0");
			whichInterval = mSp.getInt("metal_zhgjs_position", 0);

		} else if (type == 2) {
			interval = mSp.getString("metal_dlgjs", "0");
			whichInterval = mSp.getInt("metal_dlgjs_position", 0);

		} else {
			interval = mSp.getString("metal_zhgjssxjy", "0");
			whichInterval = mSp.getInt("metal_zhgjssxjy_position", 0);
		}
		// The stored position, not the stored value, drives the selector, so both keys must be
		// written together, as the interval listener does.
		selector_interval.selectPosition(whichInterval);

		// The label is rebuilt from the value: "0" and "0.5" map to the first two labels, and any
		// other value gets the minute suffix, so "1" yields the third label.
		if ("0".equals(interval)) {
			tv_interval.setText("实时");

		} else if ("0.5".equals(interval)) {
			tv_interval.setText("30秒");

		} else {
			tv_interval.setText(interval + "分钟");

		}

		// Applies the stored interval at once so the quote list matches the screen on entry.
		applyRefreshInterval(interval);

		// 皮肤换肤
		tv_skin_id = (TextView) findViewById(R.id.tv_skin_id);
		selector_skin = new TransferSelector(false);
		// Skin names and ids are parallel too: index 0 pairs with id 0 and index 1 with id 1.
		mSkinList = new ArrayList<>();
		mSkinList.add(mContext.getResources().getString(R.string.kng_operator_skin_type_d));
		mSkinList.add(mContext.getResources().getString(R.string.kng_operator_skin_type_black));

		mSkinIdList = new ArrayList<>();
		mSkinIdList.add(0);
		mSkinIdList.add(1);

		selector_skin.setData(mSkinList, mSkinIdList);
		int skinId;

		// Each type reads its own skin key, and getInstance is called with this activity before
		// each static get.
		if (type == 1) {
			SkinManager.getInstance(MarketUpdateSettingAct.this);
			skinId = SkinManager.getSkinValue("zhgjs_skin");

		} else if (type == 2) {
			SkinManager.getInstance(MarketUpdateSettingAct.this);
			skinId = SkinManager.getSkinValue("dlgjs_skin");

		} else {
			SkinManager.getInstance(MarketUpdateSettingAct.this);
			skinId = SkinManager.getSkinValue("zhgjssxjy_skin");
		}

		// Only id 1 selects the black skin; any other stored id falls back to position 0.
		if (1 == skinId) {
			tv_skin_id.setText(R.string.kng_operator_skin_type_black);
			selector_skin.selectPosition(1);

		} else {
			tv_skin_id.setText(R.string.kng_operator_skin_type_d);
			selector_skin.selectPosition(0);
		}

		TextAlignHelper.apply(MarketUpdateSettingAct.this);

		// sms
		if (type == 0) {
			findViewById(R.id.ll_sms).setVisibility(View.VISIBLE);
			findViewById(R.id.line_1).setVisibility(View.VISIBLE);
			mToggleButton_sms = (ToggleButton) findViewById(R.id.sms_toggle_button);
			line_sms = findViewById(R.id.line_sms);
			mLayout_sms = (LinearLayout) findViewById(R.id.kng_layout_sms);
			tv_mobile = (TextView) findViewById(R.id.tv_mobile);
			mLayout_sms.setVisibility(View.GONE);
			line_sms.setVisibility(View.GONE);

			// An empty stored flag counts as first use and is saved as "0", so later reads find an
			// explicit off.
			String isSndFlag = mSp.getString("SMS_SND_FLAG", "");
			if (AppHelper.isNullOrEmpty(isSndFlag)) {
				mToggleButton_sms.setChecked(false);
				mSp.openEditor().putString("SMS_SND_FLAG", "0").commit();
			}

			if ("1".equals(isSndFlag)) {
				mToggleButton_sms.setChecked(true);
				smsSndFlag = true;

			} else {
				mToggleButton_sms.setChecked(false);
			}

			// A stored on state is checked again against the server each time the screen opens.
			if ("1".equals(isSndFlag)) {
				checkSigningStatus();
			}

			mToggleButton_sms.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// The toggle has already flipped when this runs, so isChecked gives the new
					// state.
					smsSndFlag = mToggleButton_sms.isChecked();
					if (mToggleButton_sms.isChecked()) {
						// Turning on while the mobile row is hidden undoes the flip and starts the
						// signing check. smsSndFlag stays true, so a successful signing reply or
						// broadcast turns the toggle back on.
						if (mLayout_sms.getVisibility() == View.GONE) {
							mToggleButton_sms.setChecked(!mToggleButton_sms.isChecked());
							checkSigningStatus();

						} else {
							mSp.openEditor().putString("SMS_SND_FLAG", "1").commit();
						}

					} else {
						// Turning off saves "0" and hides the mobile row, so the next turn-on goes
						// through the signing check again.
						mSp.openEditor().putString("SMS_SND_FLAG", "0").commit();
						mLayout_sms.setVisibility(View.GONE);
						line_sms.setVisibility(View.GONE);
					}
				}
			});
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		/** 刷新间隔帮助 */
		case R.id.ll_interval_tip:
			Intent intent = new Intent(mContext, NobleMetalSetAndHelpTimeDesAct.class);
			// Passes type on so the help screen gets the same section.
			intent.putExtra("type", type);
			startActivity(intent);
			break;

		/** 刷新间隔选取 */
		case R.id.ll_interval:
			selector_interval.show(MarketUpdateSettingAct.this, tv_interval);
			// The listener is set after show on every tap and replaces the earlier one. It stores
			// the value under the current type's key and the selector position under the matching
			// _position key, then applies the interval.
			selector_interval.setOnItemSelectedListener(new TransferSelector.ItemSelectedListener() {

				@Override
				public void onItemSelected(String text, Object obj) {

					tv_interval.setText(text);
					String interval = obj.toString();

					if (type == 1) {
						mSp.openEditor().putString("metal_zhgjs", interval).commit();
						mSp.openEditor().putInt("metal_zhgjs_position", selector_interval.getPosition()).commit();

					} else if (type == 2) {
						mSp.openEditor().putString("metal_dlgjs", interval).commit();
						mSp.openEditor().putInt("metal_dlgjs_position", selector_interval.getPosition()).commit();

					} else {
						mSp.openEditor().putString("metal_zhgjssxjy", interval).commit();
						mSp.openEditor().putInt("metal_zhgjssxjy_position", selector_interval.getPosition()).commit();
					}

					applyRefreshInterval(interval);
				}
			});
			break;

		/** 皮肤 */
		case R.id.ll_skin:
			selector_skin.show(MarketUpdateSettingAct.this, tv_interval);
			// Stores the picked id under the current type's skin key; obj is cast to Integer
			// because mSkinIdList holds Integers.
			selector_skin.setOnItemSelectedListener(new TransferSelector.ItemSelectedListener() {

				@Override
				public void onItemSelected(String text, Object obj) {

					tv_skin_id.setText(text);

					if (type == 1) {
						SkinManager.getInstance(MarketUpdateSettingAct.this);
						SkinManager.putSkinValue("zhgjs_skin", (Integer) obj);

					} else if (type == 2) {
						SkinManager.getInstance(MarketUpdateSettingAct.this);
						SkinManager.putSkinValue("dlgjs_skin", (Integer) obj);

					} else {
						SkinManager.getInstance(MarketUpdateSettingAct.this);
						SkinManager.putSkinValue("zhgjssxjy_skin", (Integer) obj);
					}
				}
			});
			break;

		default:
			break;
		}
	}

	/** 应用刷新间隔 */
	private void applyRefreshInterval(String interval) {

		// The interval is applied only when the launching Intent carries id 1; otherwise it is
		// only saved.
		int id = BtwapUtils.getIntExtra(this, "id");
		if (1 == id) {
			// Values become milliseconds: "0" gives 1000, "0.5" gives 30*1000 = 30000, and "1"
			// gives 1*60*1000 = 60000.
			if ("0".equals(interval)) {
				// 设置为实时
				QuoteListManager.getInstance().setRefreshInterval(1000);

			} else if ("0.5".equals(interval)) {
				// 设置为30秒
				QuoteListManager.getInstance().setRefreshInterval(30 * 1000);

			} else {
				// 设置分钟数
				QuoteListManager.getInstance().setRefreshInterval(Integer.parseInt(interval) * 60 * 1000);
			}
		}
	}

	/** 查询签约状态 */
	private void checkSigningStatus() {

		// When the sms sign flag is "1", the card check runs first and may chain into
		// querySigningStatus; otherwise the signing query runs directly.
		if ("1".equals(CcbApplication.jsonResults().getSmsSignFlag())) {
			checkCardCustomer();

		} else {
			querySigningStatus();
		}
	}

	private void checkCardCustomer() {

		// Goes on to the signing query only on a successful reply with a non-empty
		// stock_card_code. A failed reply goes to the default error handling, and an empty code
		// stops here.
		EbsBaseHandler hl = new CcbBaseHandler() {

			@Override
			protected void handleRightJson(JSONObject resultJson) throws JSONException {

				boolean transferSuccess = resultJson.getBoolean("SUCCESS");
				if (!transferSuccess) {
					handleDefaultErr(resultJson);

				} else {

					String stockCardCode = resultJson.getString("stock_card_code");
					resultJson.getString("branchCode");

					if (!AppHelper.isNullOrEmpty(stockCardCode)) {
						querySigningStatus();
					}
				}
			}
		};

		// The request runs as a pending transfer through AnnuityLoginListener, and SEND_ID_TYPE is
		// the stored CARD_TYPE mapped through TradeDictionary.shortCodeMap.
		AnnuitySmsHelper.setPendingTransfer(new AnnuityLoginListener(this) {

			@Override
			protected void doTransfer() {
				HashMap<String, String> param = new HashMap<String, String>();
				param.put("TXCODE", "SJ7048");
				param.put("SEND_ID_TYPE", TradeDictionary.shortCodeMap.get(ConfigStore.getValueWithFlag("CARD_TYPE", true)));
				param.put("SEND_ID_NUM", ConfigStore.getValueWithFlag("CARD_ID", true));
				AnnuitySmsHelper.sendRequest(MarketUpdateSettingAct.this, hl, param, true, AnnuityUrls.url);
			}
		});
	}

	/** 查询签约状态 */
	private void querySigningStatus() {

		EbsBaseHandler hl = new CcbBaseHandler() {

			@Override
			public void handleMessage(Message msg) {

				// Before the reply is dispatched, a toggle the user turned on is switched off
				// unless SMS_SND_FLAG is already "1"; the success branch turns it on again once
				// signing is confirmed.
				if (smsSndFlag) {
					if (!"1".equals(mSp.getString("SMS_SND_FLAG", ""))) {
						mToggleButton_sms.setChecked(false);
					}
				}
				super.handleMessage(msg);
			}

			@Override
			protected void handleRightJson(JSONObject resultJson) throws JSONException {

				boolean transferSuccess = resultJson.getBoolean("SUCCESS");
				if (!transferSuccess) {
					String errorCode = "";
					if (resultJson.has("ERRORCODE")) {
						errorCode = resultJson.getString("ERRORCODE");
					}

					// Error codes are routed: one offers signing through showSigningDialog, two
					// show fixed warning texts, and any other code goes to the default error
					// handling.
					if ("0450EPM00007".equals(errorCode)) {
						showSigningDialog(CcbApplication.jsonResults().getAccountNo(), ConfigStore.getValueWithFlag("MOBILENO", true));

					} else if ("0130Z110C041".equals(errorCode)) {
						String str = "您尚未开通或登记我行证券投资账户，请于示例银行网点或网上银行开通并登记证券投资账户后，再开通账户贵金属双向交易功能。";
						DialogUtil.showDialog(CcbApplication.jsonResults().activeContext, false, null, mContext.getResources().getDrawable(R.drawable.warning), str, null, null, RequestHelper.getString(R.string.kng_operator_main_sure),
								new DialogUtil.DialogButtonListener() {

									@Override
									public void onDialogButtonClicked(final Dialog dialog) {
										if (smsSndFlag) {
											mToggleButton_sms.setChecked(false);
										}
										dialog.dismiss();
									}
								});

					} else if ("0130Z1109213".equals(errorCode)) {
						String str = "您是我行证券卡客户，账户贵金属双向交易产品不支持证券卡账户操作，请持本人有效身份证件、证券卡、任一张龙卡通或理财卡前往我行柜台办理证券账户变更手续。如有疑问，请致电000-000-0000咨询。";
						DialogUtil.showDialog(CcbApplication.jsonResults().activeContext, false, null, mContext.getResources().getDrawable(R.drawable.warning), str, null, null, RequestHelper.getString(R.string.kng_operator_main_sure),
								new DialogUtil.DialogButtonListener() {

									@Override
									public void onDialogButtonClicked(final Dialog dialog) {
										dialog.dismiss();
									}
								});

					} else {
						handleDefaultErr(resultJson);
					}

				} else {
					String signStat = resultJson.getString("SIGN_STAT");
					String acctNo = resultJson.getString("ACCT_NO");
					String mobile = resultJson.getString("MOBILE");

					// Sign status "00" reveals the masked mobile row and, if the user wanted SMS,
					// turns the toggle on and saves "1"; any other status shows the signing
					// warning.
					if ("00".equals(signStat)) {
						mLayout_sms.setVisibility(View.VISIBLE);
						line_sms.setVisibility(View.VISIBLE);
						tv_mobile.setText(AppHelper.maskMiddleDigits(mobile));

						if (smsSndFlag) {
							mToggleButton_sms.setChecked(true);
							mSp.openEditor().putString("SMS_SND_FLAG", "1").commit();
						}

					} else {
						SigningWarning.showSigningWarning(mContext, acctNo, mobile);
					}
				}
			}
		};

		// 根据账户判断是否有签约关系
		AnnuitySmsHelper.setPendingTransfer(new AnnuityLoginListener(this) {

			@Override
			protected void doTransfer() {
				HashMap<String, String> param = new HashMap<String, String>();
				param.put("TXCODE", "SJ7003");
				// BRANCHID falls back to the default branch id when the account's branch id is
				// null or empty.
				if (!AppHelper.isNullOrEmpty(CcbApplication.jsonResults().getBranchId())) {
					param.put("BRANCHID", CcbApplication.jsonResults().getBranchId());

				} else {
					// 获取默认业务办理网点
					param.put("BRANCHID", CcbApplication.jsonResults().getDefaultBranchId());
				}
				AnnuitySmsHelper.sendDelayedRequest(MarketUpdateSettingAct.this, param, 600, hl, true, AnnuityUrls.url);
			}
		});
	}

	/** 显示签约对话框 */
	private void showSigningDialog(final String acctNo, final String mobile) {

		// Cancel switches the toggle off if the user had turned it on; the sign button opens
		// NobleMetalSigningMainAct with the account number and mobile.
		DialogUtil.showDialog(CcbApplication.jsonResults().activeContext, true, null, mContext.getResources().getDrawable(R.drawable.warning), RequestHelper.getString(R.string.notice),
				RequestHelper.getString(R.string.kng_operator_main_cancel), new DialogUtil.DialogButtonListener() {

					@Override
					public void onDialogButtonClicked(final Dialog dialog) {

						// 取消按钮
						if (smsSndFlag) {
							mToggleButton_sms.setChecked(false);
						}
						dialog.dismiss();
					}
				}, RequestHelper.getString(R.string.kng_operator_main_sign), new DialogUtil.DialogButtonListener() {

					@Override
					public void onDialogButtonClicked(final Dialog dialog) {

						// 签约按钮，跳转签约界面
						dialog.dismiss();
						Intent intMore = new Intent(mContext, NobleMetalSigningMainAct.class);
						intMore.putExtra("acctNo", acctNo);
						intMore.putExtra("mobile", mobile);
						startActivity(intMore);
					}
				});
	}

	@Override
	protected void onDestroy() {

		// The null check and clearing mean a repeated call does not unregister twice.
		if (myReceiver != null) {
			unregisterReceiver(myReceiver);
			myReceiver = null;
		}
		super.onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only an OK result with request code 600 reruns the signing check, so the SMS row
		// reflects a new signing.
		if (resultCode == Activity.RESULT_OK) {
			if (600 == requestCode) { // 签约成功
				checkSigningStatus();
			}
		}
	}
}
