/*
 * Binds the user's accounts to the 微信 financial service and returns the outcome to the caller.
 * doBind and back presses both call startBind, which queues an AnnuityLoginListener whose
 * doTransfer sends a request built from the user's profile. bindCallback turns the reply into a
 * two-character status, writes it into the shared CustomizationHomeAct.sjms01Response, and passes
 * a SettingItem to finish. doNobind and a failed reply both finish with null.
 */
package com.symetor.customization.sxzhl;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.brinolin.main.R;
import com.symetor.annuity.login.AnnuityLoginListener;
import com.symetor.annuity.request.AnnuitySmsHelper;
import com.symetor.annuity.request.AnnuityUrls;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CcbBaseHandler;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.customization.CustomizationHomeAct;
import com.symetor.customization.model.SettingItem;
import com.symetor.utils.AppHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账户变动微信通知账户绑定
 */
public class AccountChangeWeixinAct extends CcbBaseAct
{
	/**
	 * Read from the from extra; the value 1 enables the REC_CHANL update on recJsonObject after a
	 * successful bind.
	 */
	private int fromType;
	public static JSONObject cachedJsonObject = null;
	/**
	 * Public and static, so any code may set it before this screen opens; only its REC_CHANL is
	 * changed here, and only when it is non-null.
	 */
	public static JSONObject recJsonObject;

	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		setContentView( R.layout.account_change_weixi );
		super.useDefaultTitle( "账户变动通知", false, true );
		readFromIntent();
	}

	private void readFromIntent()
	{
		fromType = getIntent().getIntExtra( "from", 0 );
	}

	public void doBind( View view )
	{
		startBind();
	}

	public void doNobind( View view )
	{
		finish( null );
	}

	private void startBind()
	{
		// The request is deferred into the listener's doTransfer instead of being sent directly;
		// the user-info parameters are read only when doTransfer runs.
		AnnuitySmsHelper.setPendingTransfer( new AnnuityLoginListener( this )
		{
			@Override
			protected void doTransfer()
			{
				Map<String, String> param = new HashMap<String, String>();
				param.put( "TXCODE", "SJMS04" );
				param.put( "CHANL_CUST_NO", CcbApplication.jsonResults().getUserInfo( "USERID" ) );
				param.put( "CERT_ID", CcbApplication.jsonResults().getUserInfo( "CARD_ID" ) );
				param.put( "CERT_TYPE", CcbApplication.jsonResults().getUserInfo( "CARD_TYPE" ) );
				param.put( "CUST_NAME", CcbApplication.jsonResults().getUserInfo( "USERNAME" ) );
				param.put( "CHANL_NO", "02" );
				AnnuitySmsHelper.sendRequest( AccountChangeWeixinAct.this, bindCallback, param, true, AnnuityUrls.url );
			}
		} );
	}

	@Override
	public boolean handleBack( String ret, int mBackType, KeyEvent event )
	{
		startBind();
		// Back does not leave the screen directly: it starts the bind flow again and returns true.
		return true;
	}

	private EbsBaseHandler bindCallback = new CcbBaseHandler()
	{
		@Override
		protected void handleRightJson( JSONObject json ) throws JSONException
		{
			// A SUCCESS of false runs the default error handling and finishes with null, like
			// doNobind.
			if( !json.getBoolean( "SUCCESS" ) )
			{
				handleDefaultErr( json );
				AccountChangeWeixinAct.this.finish( null );
			}
			else
			{
				SettingItem weixinItem = new SettingItem();
				String msg = "";
				String microCustId = json.getString( "MICRO_CUST_ID" );
				String creditAcctNo = json.getString( "CREDIT_ACCT_NO" );
				String debitAcctNo = json.getString( "DEBIT_ACCT_NO" );
				// A bind counts only with a non-empty MICRO_CUST_ID and at least one account
				// number. The status puts the debit (储蓄卡) flag first and the credit flag second:
				// both cards give "11", credit only "01", debit only "10", no bind "00". The same
				// code is stored in sjms01Response and as the item's name.
				if( !TextUtils.isEmpty( microCustId ) && (!TextUtils.isEmpty( creditAcctNo ) || !TextUtils.isEmpty( debitAcctNo )) )
				{
					if( !TextUtils.isEmpty( creditAcctNo ) && !TextUtils.isEmpty( debitAcctNo ) )
					{
						msg = "您的储蓄卡" + AppHelper.maskMiddleDigits( debitAcctNo );
						msg = msg + "和您的信用卡已成功绑定微信金融服务";
						CustomizationHomeAct.sjms01Response.put( "SNS_SGN_STATUS", "11" );
						weixinItem.setName( "11" );
						// weixinBoundAcctNo is updated only when both cards are bound.
						CustomizationHomeAct.weixinBoundAcctNo = debitAcctNo;

					}
					else if( !TextUtils.isEmpty( creditAcctNo ) && TextUtils.isEmpty( debitAcctNo ) )
					{
						// 信用卡
						msg = "您的信用卡已成功绑定微信金融服务";
						CustomizationHomeAct.sjms01Response.put( "SNS_SGN_STATUS", "01" );
						weixinItem.setName( "01" );

					}
					else if( TextUtils.isEmpty( creditAcctNo ) && !TextUtils.isEmpty( debitAcctNo ) )
					{
						// 储蓄卡
						msg = "您的储蓄卡" + AppHelper.maskMiddleDigits( debitAcctNo );
						msg = msg + "已成功绑定微信金融服务";
						CustomizationHomeAct.sjms01Response.put( "SNS_SGN_STATUS", "10" );
						weixinItem.setName( "10" );
					}
					else
					{
						CustomizationHomeAct.sjms01Response.put( "SNS_SGN_STATUS", "00" );
						weixinItem.setName( "00" );
					}
					if( fromType == 1 && recJsonObject != null )
					{
						String recChanl = recJsonObject.getString( "REC_CHANL" );
						// Forces the second REC_CHANL character to "1", keeps the first and third,
						// and drops anything after; e.g. "100" becomes "110". The value needs at
						// least three characters.
						recJsonObject.put( "REC_CHANL", recChanl.substring( 0, 1 ) + "1" + recChanl.substring( 2, 3 ) );
					}
					// The item carries the debit number as its value, the credit number as its
					// status, and the message as its code.
					weixinItem.setValue( debitAcctNo );
					weixinItem.setStatus( creditAcctNo );
				}
				else
				{
					// 未绑定微信金融服务
					msg = "您尚未绑定微信金融服务";
					CustomizationHomeAct.sjms01Response.put( "SNS_SGN_STATUS", "00" );
					weixinItem.setName( "00" );
				}
				weixinItem.setCode( msg );
				// The caller receives the item through finish; an unbound reply also ends here,
				// with status "00".
				AccountChangeWeixinAct.this.finish( weixinItem );
			}
		}
	};
}
