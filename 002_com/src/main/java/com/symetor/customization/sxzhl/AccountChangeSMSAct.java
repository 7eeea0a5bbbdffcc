/*
 * Lets the user edit SMS account-change notification settings and returns the edited data to the
 * caller. initViews parses two JSON strings from the intent and fills the account title, three
 * phone fields with their checkboxes, a fee-account picker built from the shared
 * CustomizationHomeAct.accountList, and a charging-mode picker. doConfirm reads those views back,
 * writes the flags, numbers, fee account and charging mode into the same two JSON objects, and
 * returns them through finish(result). accountListCallback handles the reply to the request sent
 * in onStartConn: it filters the account list and replaces the shared list. smsJsonObject,
 * accountJsonObject, feeAccountNo and traceTypeChanged are shared between setup, the picker
 * listeners and confirm.
 */
package com.symetor.customization.sxzhl;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.brinolin.main.R;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.biz.transfer.TransferSelector;
import com.symetor.comm.ui.edittxt.CcbEditText;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.common.log.Logger;
import com.symetor.common.ui.DialogUtil;
import com.symetor.common.ui.DialogUtil.DialogButtonListener;
import com.symetor.common.ui.input.SecureKeyboard;
import com.symetor.customization.CustomizationHomeAct;
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountChangeSMSAct extends CcbBaseAct
{
	/**
	 * Settings record parsed from the _jsonObjectSJMS02 extra; initViews reads it, and doConfirm
	 * updates it and returns it as a string.
	 */
	private JSONObject smsJsonObject;
	/**
	 * Account record parsed from the _jsonObj extra; its ACCT_NO, MOB_FLAG and REC_CHANL drive
	 * setup, and doConfirm rewrites them.
	 */
	private JSONObject accountJsonObject;
	private TextView feeAccountView;
	private TextView traceTypeView;
	private TransferSelector feeAccountPicker;
	private TransferSelector traceTypePicker;
	/**
	 * Account number sent as FEE_ACCT_NO; setup sets it, and each selection reported by the fee
	 * picker replaces it.
	 */
	private String feeAccountNo;
	/** 是否需要上送收费方式 */
	private boolean traceTypeChanged = false;

	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		setContentView( R.layout.act_account_change_sms );
		super.useDefaultTitle( "账户变动通知", false, true );
		initViews();
	}

	private void initViews()
	{
		try
		{
			// Any missing extra or key throws here and lands in the catch below, which closes the
			// screen.
			smsJsonObject = new JSONObject( getIntent().getStringExtra( "_jsonObjectSJMS02" ) );
			accountJsonObject = new JSONObject( getIntent().getStringExtra( "_jsonObj" ) );
			// Looks up the account number in the shared list to show its type description; if no
			// entry matches, the title view is left unchanged.
			String accNo = accountJsonObject.getString( "ACCT_NO" );
			int len = CustomizationHomeAct.accountList.length();
			for( int i = 0; i < len; i++ )
			{
				JSONObject obj = CustomizationHomeAct.accountList.getJSONObject( i );
				if( accNo.equals( obj.getString( "accNo" ) ) )
				{
					TextView textView = (TextView) findViewById( R.id.civ_account_title );
					textView.setText( obj.getString( "accTypeDesc" ) + "：" );
					break;
				}
			}
			TextView txtView = (TextView) findViewById( R.id.act_AccountBalanceQueryActivity_textView_accountNoText );
			txtView.setText( AppHelper.maskMiddleDigits( accountJsonObject.getString( "ACCT_NO" ) ) );

			CheckBox cbNeedBalance = (CheckBox) findViewById( R.id.cb_need_balance );
			cbNeedBalance.setChecked( true );

			// MOB_FLAG holds one character per phone slot; the characters at index 1 and 2 decide
			// whether phones 2 and 3 start checked, so a flag shorter than three characters throws
			// and closes the screen. Phone 1 is always checked.
			String mobFlag = accountJsonObject.getString( "MOB_FLAG" );
			// 短信 手机1
			CheckBox cbPhone1 = (CheckBox) findViewById( R.id.checkbox1 );
			// Listeners are attached before setChecked so the initial states also run
			// checkedChangeListener; setChecked only calls the listener when the state actually
			// changes.
			cbPhone1.setOnCheckedChangeListener( checkedChangeListener );
			cbPhone1.setChecked( true );
			// 短信 电话2
			CheckBox cbPhone2 = (CheckBox) findViewById( R.id.checkbox2 );
			cbPhone2.setOnCheckedChangeListener( checkedChangeListener );
			if( "1".equals( mobFlag.substring( 1, 2 ) ) )
			{
				cbPhone2.setChecked( true );
			}
			else
			{
				cbPhone2.setChecked( false );
			}
			// 短信 手机3
			CheckBox cbPhone3 = (CheckBox) findViewById( R.id.checkbox3 );
			cbPhone3.setOnCheckedChangeListener( checkedChangeListener );
			if( "1".equals( mobFlag.substring( 2, 3 ) ) )
			{
				cbPhone3.setChecked( true );
			}
			else
			{
				cbPhone3.setChecked( false );
			}

			// 手机1的值
			CcbEditText phone1 = (CcbEditText) findViewById( R.id.phone1 );
			SecureKeyboard.attach( phone1, null, null );
			// Phone 1 cannot be edited, and doConfirm never sends its text as typed.
			phone1.setEnabled( false );
			String mobil1 = smsJsonObject.getString( "SMS_MOBIL_NO1" );
			// When no number is stored, the field falls back to the masked mobile number from
			// CcbApplication.jsonResults().
			if( !"".equals( mobil1 ) && mobil1 != null )
			{
				phone1.setText( AppHelper.maskMiddleDigits( mobil1 ) );
			}
			else// 默认为主页的手机号
			{
				phone1.setText( AppHelper.maskMiddleDigits( CcbApplication.jsonResults().getMobileNo() ) );
			}

			// 手机2的值
			CcbEditText phone2 = (CcbEditText) findViewById( R.id.phone2 );
			SecureKeyboard.attach( phone2, null, null );
			phone2.setEnabled( true );
			// When no number is stored, phones 2 and 3 are left empty so the user can type one.
			String mobil2 = smsJsonObject.getString( "SMS_MOBIL_NO2" );
			if( !"".equals( mobil2 ) && mobil2 != null )
			{
				phone2.setText( AppHelper.maskMiddleDigits( mobil2 ) );
			}

			CcbEditText phone3 = (CcbEditText) findViewById( R.id.phone3 );
			SecureKeyboard.attach( phone3, null, null );
			phone3.setEnabled( true );
			String mobil3 = smsJsonObject.getString( "SMS_MOBIL_NO3" );
			if( !"".equals( mobil3 ) && mobil3 != null )
			{
				phone3.setText( AppHelper.maskMiddleDigits( mobil3 ) );
			}

			CheckBox cb = (CheckBox) findViewById( R.id.act_AccountChangeListActivity_checkBox_readed );
			cb.setOnCheckedChangeListener( checkedChangeListener );
			feeAccountView = (TextView) findViewById( R.id.tv_fee_account_no );
			feeAccountPicker = new TransferSelector( false );
			ArrayList<String> texts = new ArrayList<String>();
			ArrayList<String> values = new ArrayList<String>();
			// Builds two parallel lists, display texts (the alias, or the masked number when the
			// alias is empty) and raw account numbers, so index i in texts always matches index i
			// in values.
			int len$ = CustomizationHomeAct.accountList.length();
			// 返回的扇出数据
			String feeAcctNo = smsJsonObject.getString( "FEE_ACCT_NO" );
			boolean hasAcctNo = false;
			boolean hasDefault = false;
			// Each match below overwrites feeAccountNo, the shown text and the picker position, so
			// when the default account and FEE_ACCT_NO match different entries, the one later in
			// the list ends up selected.
			for( int i = 0; i < len$; i++ )
			{
				JSONObject obj = CustomizationHomeAct.accountList.getJSONObject( i );
				String accAlias = obj.getString( "accAlias" );
				if( !TextUtils.isEmpty( accAlias ) )
				{
					texts.add( accAlias );

				}
				else
				{
					texts.add( AppHelper.maskMiddleDigits( obj.getString( "accNo" ) ) );

				}
				String accountNo = obj.getString( "accNo" );
				values.add( accountNo );
				// 设置默认账户
				if( !hasDefault )
				{
					hasDefault = "1".equals( obj.getString( "isDefaultAcc" ) );
					if( hasDefault )
					{
						feeAccountNo = accountNo;
						// The view shows the same text as the list entry.
						feeAccountView.setText( texts.get( i ) );
						feeAccountPicker.setPosition( i );
					}
				}
				// 设置默认的
				if( !TextUtils.isEmpty( feeAcctNo ) && !hasAcctNo )
				{
					hasAcctNo = accountNo.equals( feeAcctNo );
					if( hasAcctNo )
					{
						feeAccountNo = accountNo;
						feeAccountView.setText( texts.get( i ) );
						feeAccountPicker.setPosition( i );
					}
				}
			}
			// 既没有设置默认，也没有扇出数据，需要显示第一个账户为扇出账户，并将该账户作为默认账户
			if( !hasAcctNo && !hasDefault )
			{
				// An empty account list makes values.get(0) throw, which falls into the catch and
				// closes the screen.
				feeAccountNo = values.get( 0 );
				feeAccountView.setText( texts.get( 0 ) );
				feeAccountPicker.setPosition( 0 );
			}

			// 如果有扇出账户，但是不属于自己的卡，只能添加进来
			if( !TextUtils.isEmpty( feeAcctNo ) && !hasAcctNo )
			{
				// A FEE_ACCT_NO not found in the list is prepended to both lists, keeping them
				// aligned, and becomes the selection even over a default account; e.g. list
				// [A(default), B] with FEE_ACCT_NO C gives texts [masked C, A, B] and feeAccountNo
				// C.
				texts.add( 0, AppHelper.maskMiddleDigits( feeAcctNo ) );
				values.add( 0, feeAcctNo );
				feeAccountNo = values.get( 0 );
				feeAccountView.setText( texts.get( 0 ) );
				feeAccountPicker.setPosition( 0 );
			}
			// The positions set above already refer to these final lists, because a prepend also
			// resets the position to 0.
			feeAccountPicker.setData( texts, values );
			feeAccountPicker.setOnItemSelectedListener( new TransferSelector.ItemSelectedListener()
			{
				@Override
				public void onItemSelected( String selectedText, Object selectedValue )
				{
					feeAccountView.setText( selectedText );
					// The value is the raw account number from values, not the masked display
					// text.
					feeAccountNo = (String) selectedValue;
				}
			} );
			traceTypeView = (TextView) findViewById( R.id.sms_pay_way );
			traceTypePicker = new TransferSelector( false );
			ArrayList<String> type = new ArrayList<String>();
			type.add( "包月" );
			type.add( "包年" );
			// SMS_TRACE_TYPE "0" shows 包月 and any other non-empty value shows 包年; an empty value
			// shows 包月 and sets traceTypeChanged, so doConfirm sends "0" even if the user never
			// opens the picker.
			String traceType = smsJsonObject.getString( "SMS_TRACE_TYPE" );
			if( !"".equals( traceType ) && traceType != null )
			{
				if( "0".equals( traceType ) )
				{
					traceTypeView.setText( type.get( 0 ) );
				}
				else
				{
					traceTypeView.setText( type.get( 1 ) );
				}
			}
			else
			{
				traceTypeView.setText( type.get( 0 ) );
				traceTypeChanged = true;
			}
			// Texts and values are the same strings; doConfirm derives the code from the picker
			// position instead.
			traceTypePicker.setData( type, type );
			traceTypePicker.setPosition( 0 );
			traceTypePicker.setOnItemSelectedListener( new TransferSelector.ItemSelectedListener()
			{
				@Override
				public void onItemSelected( String text, Object value )
				{
					traceTypeView.setText( text );
					traceTypeChanged = true;
				}
			} );
		}
		catch( Exception e )
		{
			Logger.error( "消息服务定制　账户变动通知查询　返回数据有问题！" );
			finish();
		}
		// Runs even after a parse failure, because it sits outside the try.
		TextAlignHelper.apply( this, true );
	}

	/**
	 * The field initializer runs at construction, before onCreate, so the listener exists by the
	 * time initViews attaches it.
	 */
	private CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener()
	{

		@Override
		public void onCheckedChanged( CompoundButton buttonView, boolean isChecked )
		{
			switch( buttonView.getId() )
			{
			// 短信：手机2
			case R.id.checkbox2:
				CcbEditText phone2 = (CcbEditText) findViewById( R.id.phone2 );
				// Visibility is toggled only for an enabled field that holds text; an empty field
				// just gets the input hint. In both cases focusability follows the checkbox.
				if( phone2.isEnabled() && !TextUtils.isEmpty( phone2.getText().toString() ) )
				{
					phone2.setVisibility( isChecked ? View.VISIBLE : View.INVISIBLE );
				}
				else
				{
					phone2.setHint( "请输入境内11位手机号" );
				}
				phone2.setFocusable( isChecked );
				break;
			// 短信：手机3
			case R.id.checkbox3:
				CcbEditText phone3 = (CcbEditText) findViewById( R.id.phone3 );
				if( phone3.isEnabled() && !TextUtils.isEmpty( phone3.getText().toString() ) )
				{
					phone3.setVisibility( isChecked ? View.VISIBLE : View.INVISIBLE );
				}
				else
				{
					phone3.setHint( "请输入境内11位手机号" );
				}
				phone3.setFocusable( isChecked );
				break;
			case R.id.act_AccountChangeListActivity_checkBox_readed:
				// The open button is enabled only while the agreement checkbox is ticked.
				findViewById( R.id.act_AccountChangeSMSActivity_button_open ).setEnabled( isChecked );
				break;
			}
		}
	};
	/** 账户列表 */
	private EbsBaseHandler accountListCallback = new EbsBaseHandler()
	{
		// Expects response[0] to hold a status and a result object. Status "01" with a non-empty
		// result keeps only accounts whose accType is 11, 12, 13, 14, 16 or 61, replaces the
		// shared CustomizationHomeAct.accountList that initViews reads, and calls
		// doAfter200(true). An empty result shows a hint dialog, and any other status shows an
		// error dialog; both call doAfter200(false).
		@Override
		protected void handleRightJson( JSONObject json ) throws JSONException
		{
			if( json != null )
			{
				JSONArray array = json.getJSONArray( "response" );
				JSONObject jtem = array.getJSONObject( 0 );
				JSONObject body = jtem.getJSONObject( "result" );
				String status = jtem.getString( "status" );
				if( "01".equals( status ) )// 返回数据成功
				{
					// body.length() counts the result's keys, so a result whose accList is an
					// empty array still takes the else branch.
					int len = body.length();
					if( len == 0 )
					{
						RequestHelper.showMessageDialog( "", RequestHelper.getString2( R.string.txt_account_hint ) );
						doAfter200( false );
					}
					else
					{
						JSONArray accList = body.getJSONArray( "accList" );
						JSONArray newArray = new JSONArray();
						int len$ = accList.length();
						for( int i = 0; i < len$; i++ )
						{
							JSONObject obj = accList.getJSONObject( i );
							String accType = obj.getString( "accType" );
							if( "11".equals( accType ) || "12".equals( accType ) || "13".equals( accType ) || "14".equals( accType ) || "16".equals( accType ) || "61".equals( accType ) )
							{
								newArray.put( obj );
							}
						}
						CustomizationHomeAct.accountList = newArray;
						doAfter200( true );
					}
				}
				else
				// 数据失败
				{
					doAfter200( false );
					RequestHelper.showErrorDialog( body );
				}
			}
		};
	};

	/** 账户余额提醒，是否显示入账消息 */
	public void doShowBalance( View view )
	{
		// The dialog is attached to CcbApplication.jsonResults().activity rather than to this
		// activity; the View argument is not used.
		DialogUtil.showDialog( CcbApplication.jsonResults().activity, false, RequestHelper.getString2( R.string.txt_activity_title ), null, // 标题
				RequestHelper.getString2( R.string.txt_account_change_balance ), // 提示语
				null, null, "确定", new DialogButtonListener()
				{
					@Override
					public void onDialogButtonClicked( Dialog dialog )
					{
						dialog.dismiss();
					}
				} );
	}

	/** 提示手机号码1为主手机号码 */
	public void doShowMainPhone( View view )
	{
		DialogUtil.showDialog( CcbApplication.jsonResults().activity, false, RequestHelper.getString2( R.string.txt_activity_title ), null, // 标题
				"手机号码1为短信金融服务主手机号码。", // 提示语
				null, null, "确定", new DialogButtonListener()
				{
					@Override
					public void onDialogButtonClicked( Dialog dialog )
					{
						dialog.dismiss();
					}
				} );
	}

	/** 费用扣款账户选择 */
	public void doSelectPayAccount( View view )
	{
		// A pick goes to the listener set in initViews, which updates feeAccountView and
		// feeAccountNo.
		feeAccountPicker.show( this, feeAccountView );
	}

	/** 收费方式选择 */
	public void doSelectPayType( View view )
	{
		// A pick sets traceTypeChanged, so doConfirm then sends SMS_TRACE_TYPE.
		traceTypePicker.show( this, traceTypeView );
	}

	/** 标准说明 */
	public void doShowPayStandard( View view )
	{
		Intent intent = new Intent( this, AccountChangePayStandardAct.class );
		intent.putExtra( "justShow", true );
		startActivity( intent );
	}

	public void doOpenProtocol( View view )
	{
		// Passes the agreement's resource ids, file name, title and button label to the agreement
		// screen as extras.
		Intent intent = new Intent( this, AccountOpenServiceAgreementAct.class );
		intent.putExtra( "protocolResId", R.array.txt_account_change_protocol );
		intent.putExtra( "protocolTitleResId", R.array.txt_account_change_protocol_title );
		intent.putExtra( "protocolFileName", "OpenAccountProtocol.txt" );
		intent.putExtra( "title", "账户变动通知" );
		intent.putExtra( "btnStr", "继续开通" );
		intent.putExtra( "protocolName", "示例金融机构股份有限公司电子银行个人客户服务协议" );
		intent.putExtra( "protocolExtra",
				"为明确双方的权利和义务，规范双方业务行为，改善客户服务，本着平等互利的原则，"
				+ "电子银行个人客户服务申请人（以下简称“甲方”）与示例金融机构___分（支）行（以下）简称“乙方”）就示例金融机构电子银行服务的相关事宜达成协议，协议双方应予遵守。" );
		startActivity( intent );
	}

	/** 确定 */
	public void doConfirm( View view )
	{
		try
		{
			// Collects the extras returned through finish(result); the two JSON objects travel as
			// strings.
			Map<String, String> result = new HashMap<String, String>();
			// 微信标识
			CheckBox cbNeedBalance = (CheckBox) findViewById( R.id.cb_need_balance );
			if( cbNeedBalance.isChecked() )
			{
				// BALA_FLAG follows the balance checkbox: "1" when ticked, "0" otherwise.
				accountJsonObject.put( "BALA_FLAG", "1" );
			}
			else
			{
				accountJsonObject.put( "BALA_FLAG", "0" );
			}

			// 短信更新
			CcbEditText phone1 = (CcbEditText) findViewById( R.id.phone1 );
			// Phone 1 keeps the stored SMS_MOBIL_NO1 while its text still contains '*' and a
			// stored number exists; in every other case the mobile number from
			// CcbApplication.jsonResults() is used.
			String mobile1 = phone1.getText().toString();
			// 号码仍为掩码时沿用原号码，否则使用主手机号
			if( mobile1.contains( "*" ) && !TextUtils.isEmpty( smsJsonObject.getString( "SMS_MOBIL_NO1" ) ) )
			{
				mobile1 = smsJsonObject.getString( "SMS_MOBIL_NO1" );
			}
			else
			{
				mobile1 = CcbApplication.jsonResults().getMobileNo();
			}
			smsJsonObject.put( "SMS_MOBIL_NO1", mobile1 );
			CcbEditText phone2 = (CcbEditText) findViewById( R.id.phone2 );
			// A masked phone 2 or 3 reverts to its stored number; otherwise the typed text is sent
			// as entered, including an empty string.
			String mobile2 = phone2.getText().toString();
			if( mobile2.contains( "*" ) && !TextUtils.isEmpty( smsJsonObject.getString( "SMS_MOBIL_NO2" ) ) )
			{
				mobile2 = smsJsonObject.getString( "SMS_MOBIL_NO2" );
			}
			smsJsonObject.put( "SMS_MOBIL_NO2", mobile2 );
			CcbEditText phone3 = (CcbEditText) findViewById( R.id.phone3 );
			String mobile3 = phone3.getText().toString();
			if( mobile3.contains( "*" ) && !TextUtils.isEmpty( smsJsonObject.getString( "SMS_MOBIL_NO3" ) ) )
			{
				mobile3 = smsJsonObject.getString( "SMS_MOBIL_NO3" );
			}
			smsJsonObject.put( "SMS_MOBIL_NO3", mobile3 );
			// 消息发送标识
			// 1表示签约
			StringBuffer buffer = new StringBuffer();
			CheckBox cb1 = (CheckBox) findViewById( R.id.checkbox1 );
			if( cb1.isChecked() )
			{
				buffer.append( "1" );
			}
			else
			{
				buffer.append( "0" );
			}
			CheckBox cb2 = (CheckBox) findViewById( R.id.checkbox2 );
			if( cb2.isChecked() && !TextUtils.isEmpty( mobile2 ) )
			{
				buffer.append( "1" );
			}
			else
			{
				buffer.append( "0" );
			}
			CheckBox cb3 = (CheckBox) findViewById( R.id.checkbox3 );
			if( cb3.isChecked() && !TextUtils.isEmpty( mobile3 ) )
			{
				buffer.append( "1" );
			}
			else
			{
				buffer.append( "0" );
			}
			accountJsonObject.put( "MOB_FLAG", buffer.toString() );
			// 设置银行的扇出账户
			Logger.debug( "FEE_ACCT_NO -----> " + feeAccountNo );
			// Sent on every confirm, even when the user kept the initial selection.
			smsJsonObject.put( "FEE_ACCT_NO", feeAccountNo );

			// 只有changed 我们才要往上送
			if( traceTypeChanged )
			{
				// Position 0 (包月) maps to "0" and any other position to "1".
				if( traceTypePicker.getPosition() == 0 )
				{
					smsJsonObject.put( "SMS_TRACE_TYPE", "0" );
				}
				else
				{
					smsJsonObject.put( "SMS_TRACE_TYPE", "1" );
				}
			}

			String recChanl = accountJsonObject.getString( "REC_CHANL" );
			// Keeps the first two REC_CHANL characters, forces the third to "1" and drops anything
			// after it; e.g. "100" becomes "101". A value shorter than two characters throws.
			accountJsonObject.put( "REC_CHANL", recChanl.substring( 0, 2 ) + "1" );
			result.put( "SMS_SGN_STATUS", "1" );
			result.put( "sms", "sms" );
			result.put( "jsonObj", accountJsonObject.toString() );
			result.put( "_jsonObjectSJMS02", smsJsonObject.toString() );
			finish( result );
		}
		catch( Exception e )
		{
			// Failures are only logged; unlike initViews, the screen stays open and nothing is
			// returned.
			Logger.error( "消息服务定制　账户变动通知查询　返回数据有问题！" );
		}
	}

	@Override
	public void onStartConn()
	{
		// Requests the account list with txCode NP0001 and type 0; the reply goes to
		// accountListCallback.
		Map<String, String> dataMap = new HashMap<String, String>();
		dataMap.put( "txCode", "NP0001" );
		dataMap.put( "type", "0" );
		RequestHelper.sendRequest( this, accountListCallback, dataMap );
	}
}
