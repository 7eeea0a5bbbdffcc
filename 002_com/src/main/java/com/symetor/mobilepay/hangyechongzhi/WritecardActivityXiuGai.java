/*
 * Runs an NFC card top-up as a step-driven exchange between the card and a payment server.
 * onCreate reads the card, amount and app info from the intent, seeds the inherited scripts list
 * with the app's commands and starts tag reading through onNewIntent. When the card thread reports
 * message 2000, readTradeExtras acts on writeCardStep: 0 checks the replies and sends a BEGIN
 * request, 1 and 2 return command results and ask for more, 3 shows the result. Server replies
 * arrive through networkHandler and handleServerResponse, which load new server commands into
 * scripts and call onNewIntent again so they run on the card, closing the loop. A keep-alive
 * thread pings the card while the exchange runs.
 */
package com.symetor.mobilepay.hangyechongzhi;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.symetor.atms.mobilepay_forsd.R;
import com.symetor.helper.AmountFormat;
import com.symetor.helper.DialogHelper;
import com.symetor.helper.HexUtil;
import com.symetor.mobilepay.dependent.common.CardInfo;
import com.symetor.mobilepay.dependent.logging.Logger;
import com.symetor.mobilepay.hangyechongzhi.parser.CardDataParser;
import com.symetor.mobilepay.hangyechongzhi.parser.HangYeParserFactory;
import com.symetor.mobilepay.message.PosRequestSender;
import com.symetor.mobilepay.message.TransactionMessageBuilder;
import com.symetor.mobilepay.message.XmlResponseParser;
import com.symetor.nfc.NfcCardChannel;
import com.symetor.nfc.bean.HangYeAppInfo;
import com.symetor.nfc.bean.HangYeScript;
import com.symetor.nfc_activity.NFCBaseActivity;
import com.symetor.payment.PaymentSettings;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.HashMap;

import bytes.NfcTagHolder;

public class WritecardActivityXiuGai extends NFCBaseActivity
{

	/**
	 * Receives request outcomes: what 0 is a timeout, 1 carries the response body in obj, 2 is a
	 * service error; built in initNetworkHandler.
	 */
	Handler						networkHandler;

	private CardInfo			card				= null;
	/**
	 * Exchange state shared by readTradeExtras and handleServerResponse: 0 before the first
	 * request, 1 and 2 while the server keeps sending commands, 3 once the final data request has
	 * gone out.
	 */
	private int					writeCardStep		= 0;
	private TextView			noticeText			= null;

	HangYeAppInfo				appInfo				= null;
	private String				amount				= "";

	// charge output
	private String				balanceBefore		= "";
	/**
	 * Both stay null when the scanned list has no 805C command; jumpToResultActivity then decides
	 * by finalScriptsOk instead of comparing them.
	 */
	private String				balanceAfter		= "";
	private String				no					= "";

	// PBOC information exchange
	private String				cardType			= "";
	private String				brhNo				= "";
	/**
	 * Overwritten from each step 1–2 reply, so every later request carries the server's latest
	 * value.
	 */
	private String				txLogNo				= "";

	/**
	 * Set when a reply carries Result_Flag 1; makes the next step 1–2 pass send the final data
	 * request.
	 */
	boolean						bFinalReply			= false;
	String						strSubmitScript		= "";
	/**
	 * Used in both directions: outgoing Base64 payloads and, after decoding, the server's hex
	 * command string.
	 */
	private String				szBase64Scripts2	= null;
	/**
	 * Sequence token from Trade_IC_Seq; null until a step 1–2 reply arrives, and END ends the
	 * command loop just as bFinalReply does.
	 */
	private String				szICSeq				= null;

	/**
	 * Card number from the previous screen; when both it and the number read from the card are
	 * non-empty they must match.
	 */
	private String				szReqCardNo			= null;
	/**
	 * Set by NFC message 2997 so the final data request reports UNKNOWN and the result step shows
	 * an uncertain outcome; cleared on every resume.
	 */
	private boolean				badUnknown			= false;
	/**
	 * Set when the server sequence is FILBG; routes the result to HangYeBuDengOk and forces amount
	 * to 0.
	 */
	private boolean				bFIllPlug			= false;

	/**
	 * Server AMT value; shown as the amount only when it parses above zero, so the initial 0 keeps
	 * the intent amount.
	 */
	private String				amountTemp			= null;
	/**
	 * Whether every non-805C command of the final batch ended in 9000; decides the outcome when a
	 * balance is missing.
	 */
	private boolean				finalScriptsOk		= false;

	private CardDataParser		parser				= null;

	/**
	 * Static, so shared by every instance: bReadRuning keeps the keep-alive loop going, and
	 * bReadStart is set by the thread once it runs and is checked before starting it.
	 */
	private static boolean		bReadRuning			= false;
	private static boolean		bReadStart			= false;
	protected static Thread	mReadingThread3;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.writecard);
		bindViews();

		TextView titleView = (TextView) findViewById(R.id.moneytitiletxt);
		titleView.setText("NFC读卡");

		noticeText = (TextView) findViewById(R.id.writecardtxt);

		tradeType = 0;

		// Any non-empty title names the card in the prompt; otherwise a bank-card prompt is shown.
		String titleText = getIntent().getStringExtra("title");
		if (!"".equals(titleText) && titleText != null)
		{
			String str = "请将" + titleText + "贴在手机背面";
			str = AmountFormat.toHalfWidth(str);

			((TextView) findViewById(R.id.writecardtxt)).setText(str);
		}
		else
		{
			String str = "请将银行卡贴在手机背面";
			str = AmountFormat.toHalfWidth(str);

			((TextView) findViewById(R.id.writecardtxt)).setText(str);
		}
		card = getIntent().getParcelableExtra("cardinfo");

		amount = getIntent().getStringExtra("amount");
		appInfo = getIntent().getParcelableExtra("hangyeinfo");

		cardType = getIntent().getStringExtra("CARD_TYPE");
		brhNo = getIntent().getStringExtra("BRH_NO");
		txLogNo = getIntent().getStringExtra("TX_LOG_NO");
		szReqCardNo = getIntent().getStringExtra("hangyecardno");

		// image3 is looked up by name among the drawables of the fixed package; an id of 0 means
		// no such resource, so the layout's image stays.
		if (null != appInfo.image3 && !appInfo.image3.isEmpty() && !"".equals(appInfo.image3))
		{
			ImageView image = (ImageView) findViewById(R.id.imageHangye);
			int id = getResources().getIdentifier(appInfo.image3, "drawable",
					"com.symetor.atms.mobilepay_forsd");
			if (id != 0)
			{
				@SuppressWarnings("deprecation")
				Drawable draImage = getResources().getDrawable(id);

				image.setImageDrawable(draImage);
			}
		}
		bFIllPlug = false;
		// Chosen by app name; extractCardNumber and extractBalance delegate reply parsing to it.
		parser = HangYeParserFactory.create(appInfo.hangyeName);

		initNfcHandler();
		initNetworkHandler();

		// 预处理指令
		prepareScripts(appInfo);

		// Created but not started here; readTradeExtras starts it on its first call.
		mReadingThread3 = new KeepAliveThread();

		writeCardStep = 0;
		amountTemp = "0";
		Logger.logInfo("ReadingCard on create");
		// Hands the launching intent to onNewIntent so the initial commands run on the tag it
		// carries, or on the last held tag.
		onNewIntent(getIntent());
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		badUnknown = false;
	}

	/**
	 * Rebuilds scripts as the optional idx2 command tagged 00 followed by the commands resolved
	 * from idx1; the idx2 entry is later skipped, by matching its script text, when results are
	 * checked and packed.
	 */
	private void prepareScripts(HangYeAppInfo appinfo)
	{
		String index1 = appinfo.idx1;
		String index2 = appinfo.idx2;
		scripts.clear();

		if (null != index2 && !index2.isEmpty())
		{
			scripts.add(new HangYeScript("00", index2));
		}
		scripts.addAll(HangYeScript.resolveScript(index1));
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		try
		{
			// Clearing bReadRuning ends the keep-alive loop after its current sleep; both flags
			// are static, so this also resets them for the next instance.
			bReadRuning = false;
			bReadStart = false;
			NfcCardChannel.getInstance().close();
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	private void initNetworkHandler()
	{
		networkHandler = new Handler()
		{
			public void handleMessage(android.os.Message msg)
			{
				super.handleMessage(msg);
				String result = null;

				switch (msg.what)
				{
				case 0:// Error
					result = "网络连接超时，请稍后再试！";
					break;

				case 1:// ok
				{

					// A null or empty body ends handling with no dialog here; otherwise the body
					// is Base64 text that decodes to the XML reply.
					String text = PosRequestSender.parseResponseWithDialog(
							WritecardActivityXiuGai.this, (String) msg.obj);
					if (text == null || text.isEmpty())
					{
						return;
					}

					text = new String(Base64.decode(text, Base64.NO_WRAP)).trim();
					Logger.logInfo(text);

					// A non-null result is an error text shown in a dialog whose button closes the
					// activity.
					result = handleServerResponse(text);

					// After the data request at step 3, a reply without an error goes straight to
					// the result handling.
					if (writeCardStep == 3 && result == null)
					{
						readTradeExtras();
					}
				}
					break;
				case 2:
					result = "服务异常，请稍后再试!";
					break;
				}

				if (result != null)
				{
					DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int i)
						{
							dialog.dismiss();
							WritecardActivityXiuGai.this.finish();
						}
					};

					DialogHelper.showWithCallback(WritecardActivityXiuGai.this, result, clickListener);
				}
			}
		};
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		Logger.logInfo("trade_type = " + tradeType);
		Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);

		// Without a tag in the intent, the last held tag is reused and readCancelled is set.
		if (tag == null)
		{
			tag = NfcTagHolder.tag;
			readCancelled = true;
		}

		NfcTagHolder.tag = tag;

		// The inherited tag thread runs the current scripts on the card; its handler messages,
		// such as 2000, lead back to readTradeExtras.
		startTagThread(tag);

		readThread.start();

	}

	private void initNfcHandler()
	{
		handler = new Handler()
		{

			public void handleMessage(android.os.Message msg)
			{
				super.handleMessage(msg);
				// Messages from the card thread: 1001 card found, 39321 card removed, 9997
				// connection failure that closes the activity, 2000 commands done, 2997 commands
				// done with an unknown outcome.
				switch (msg.what)
				{
				case 1001:
					noticeText.setText("发现卡片，请勿移动卡片！");
					break;
				case 39321:
				{
					noticeText.setText("卡已离开，请将卡移走后重新贴在手机背面");
					Toast.makeText(WritecardActivityXiuGai.this, "卡已离开！", Toast.LENGTH_LONG).show();
				}
					break;
				case 9997:
				{
					DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int i)
						{
							dialog.dismiss();
							WritecardActivityXiuGai.this.finish();
						}
					};
					DialogHelper.showWithCallback(WritecardActivityXiuGai.this,
							"NFC连接异常，可能您的设备不支持此类卡的充值", clickListener);
				}
					break;
				case 2000:
				{
					noticeText.setText("正在充值，请去勿移开卡片...");
					readTradeExtras();
					break;
				}
				case 2997:// 交易未知结果
				{
					badUnknown = true;
					readTradeExtras();
					break;
				}
				default:
					break;
				}
			}
		};
	}

	/**
	 * Each call acts on writeCardStep and moves it forward; steps 0 to 2 end by sending a request
	 * whose reply returns through networkHandler, and step 3 ends the activity.
	 */
	protected void readTradeExtras()
	{
		// Keeps the keep-alive loop running; the thread is started only while bReadStart is still
		// false.
		bReadRuning = true;
		if (!bReadStart)
		{
			mReadingThread3.start();
		}

		switch (writeCardStep)
		{
		case 0:
		{
			// Moved to 1 before sending, so the BEGIN reply is handled as a step 1 reply.
			writeCardStep = 1;
			Logger.logError("BEGIN");
			if (allScriptsSucceeded(this.scripts))
			{
				noticeText.setText("正在验证" + appInfo.hangyeName + "信息，请勿移开" + appInfo.hangyeName
						+ "");

				no = extractCardNumber(scripts);
				// The comparison runs only when both numbers are non-empty; a missing number on
				// either side skips it.
				if (!(null == no || no.isEmpty() || null == szReqCardNo || szReqCardNo.isEmpty()))
				{
					if (!no.equals(szReqCardNo))//比较读出的卡包银行卡号 与前一页输入的是否一致
					{
						DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int i)
							{
								dialog.dismiss();
								WritecardActivityXiuGai.this.finish();
							}
						};

						DialogHelper.showWithCallback(WritecardActivityXiuGai.this, "卡片不一致，请重试", clickListener);
						return;
					}
				}

				balanceBefore = extractBalance(scripts);

				/* 拼装第一次通信指令 */
				szBase64Scripts2 = buildScriptPayload(scripts);

				/* 清除上次的指令记录 */
				scripts.clear();

				// The BEGIN keyword marks the first request and carries the packed results of the
				// initial commands.
				String strPayload = TransactionMessageBuilder
						.buildIcTradeRequest("", PaymentSettings.generateTraceNo(),
								appInfo.areaCode, appInfo.type, "08",
								PaymentSettings.merchantId, card.cardNo, amount, brhNo, txLogNo,
								"BEGIN", szBase64Scripts2);
				PosRequestSender.sendPosRequest(WritecardActivityXiuGai.this,
						PaymentSettings.generateTraceNo(), PaymentSettings.merchantId, strPayload,
						networkHandler);

			}
			else
			{
				// The prompt asks for the top-up card; writeCardStep returns to 0 so the next 2000
				// message starts over.
				noticeText.setText(AmountFormat.toHalfWidth("请您将付款卡移开，放入充值的" + appInfo.hangyeName));
				writeCardStep = 0;
			}
		}
			break;
		case 1:
		case 2:
		{
			noticeText.setText("正在充值" + appInfo.hangyeName + ",请勿移开" + appInfo.hangyeName);
			String strPayload = "";
			// szICSeq comes only from a step 1–2 reply, so null here means the server gave no
			// sequence.
			if (null == szICSeq)
			{
				DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int i)
					{
						dialog.dismiss();
						WritecardActivityXiuGai.this.finish();
					}
				};

				DialogHelper.showWithCallback(WritecardActivityXiuGai.this, "交易失败异常，请您稍候再试！",
						clickListener);
				return;
			}

			// 拼装命令

			if (!bFinalReply && !szICSeq.equalsIgnoreCase("END"))
			{

				// More commands remain: their results go back with szICSeq as the sequence field
				// and the step becomes 2.
				szBase64Scripts2 = buildScriptPayload(scripts);
				strPayload = szICSeq;
				/* 清除上次的指令记录 */
				scripts.clear();
				writeCardStep = 2;
				strPayload = TransactionMessageBuilder.buildIcTradeRequest("",
						PaymentSettings.generateTraceNo(), appInfo.areaCode, appInfo.type,
						"08", PaymentSettings.merchantId, card.cardNo,
						amount, brhNo, txLogNo, strPayload, szBase64Scripts2);

			}
			else
			{
				// Final pass: the balance after the last commands is kept and the results go out
				// in a data request; with badUnknown the payload is the Base64 of UNKNOWN instead.
				balanceAfter = extractBalance(scripts);
				szBase64Scripts2 = buildScriptPayload(scripts);
				if (badUnknown)
				{
					String origin = "UNKNOWN";
					szBase64Scripts2 = new String(Base64.encode(origin.getBytes(), Base64.NO_WRAP));
				}
				finalScriptsOk = balanceCommandSucceeded(scripts);
				scripts.clear();
				// Step 3 makes networkHandler call back here after a clean reply, which shows the
				// result.
				writeCardStep = 3;
				strPayload = TransactionMessageBuilder.buildIcDataRequest("",
						PaymentSettings.generateTraceNo(), appInfo.areaCode, appInfo.type,
						"08", PaymentSettings.merchantId, card.cardNo,
						amount, txLogNo, szBase64Scripts2);
			}
			PosRequestSender.sendPosRequest(WritecardActivityXiuGai.this,
					PaymentSettings.generateTraceNo(), PaymentSettings.merchantId, strPayload,
					networkHandler);
		}
			break;
		case 3:
		{
			DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int i)
				{
					dialog.dismiss();
					WritecardActivityXiuGai.this.finish();
				}
			};

			try
			{

				// An uncertain outcome only asks the user to check the balance and skips the
				// result screens.
				if (badUnknown)
				{
					DialogHelper.showWithCallback(
							WritecardActivityXiuGai.this,
							"对不起，您的" + appInfo.hangyeName + "充值结果不确定，请您查询"
									+ appInfo.hangyeName + "余额", clickListener);

					return;
				}
				else if (bFIllPlug)
				{
					Logger.logInfo("跳转至补登界面");
					jumpToResultActivity(clickListener,
							com.symetor.mobilepay.hangyechongzhi.HangYeBuDengOk.class);
				}
				else
				{
					Logger.logInfo("跳转至充值成功界面");
					jumpToResultActivity(clickListener,
							com.symetor.mobilepay.hangyechongzhi.HangYeChongZhiOk.class);
				}

			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				// The channel is closed whichever branch ran, even after an exception.
				try
				{
					NfcCardChannel.getInstance().close();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}

				Logger.logInfo("END");
			}
		}
			break;
		}
	}

	/**
	 * Example: amount 50.00 with amountTemp 0 shows 50.00, while amountTemp 20.00 shows 20.00; a
	 * non-numeric amountTemp throws NumberFormatException, which the caller's catch absorbs.
	 */
	private void jumpToResultActivity(DialogInterface.OnClickListener clickListener,
			@SuppressWarnings("rawtypes") Class classes)
	{
		String cardAmount = this.amount;
		if (amountTemp != null)
		{
			if (Double.parseDouble(amountTemp) > 0)
			{
				cardAmount = amountTemp;
			}
		}

		// Without both balances, success depends only on finalScriptsOk and the result screen gets
		// an empty balance.
		if (balanceAfter == null || balanceBefore == null)
		{
			if (!finalScriptsOk)
			{
				DialogHelper.showWithCallback(WritecardActivityXiuGai.this, "对不起，您的"
						+ appInfo.hangyeName + "充值没有成功", clickListener);
			}
			else
			{
				Intent intent = new Intent(this, classes);
				Bundle bundle = new Bundle();
				bundle.putString("title", appInfo.hangyeName);
				bundle.putString("no", no);
				bundle.putString("jine", cardAmount);
				bundle.putString("balance", "");
				bundle.putParcelable("hangyeinfo", appInfo);
				intent.putExtras(bundle);
				startActivity(intent);
				WritecardActivityXiuGai.this.finish();
			}
		}
		else if (balanceAfter.equalsIgnoreCase(balanceBefore))
		{
			DialogHelper.showWithCallback(WritecardActivityXiuGai.this, "对不起，您的"
					+ appInfo.hangyeName + "充值没有成功", clickListener);
		}
		else
		{
			Intent intent = new Intent(this, classes);
			Bundle bundle = new Bundle();
			bundle.putString("title", appInfo.hangyeName);
			bundle.putString("no", no);
			bundle.putString("jine", cardAmount);
			// balanceAfter is hex text and is converted for display.
			bundle.putString("balance", AmountFormat.hexToAmount(balanceAfter));
			bundle.putParcelable("hangyeinfo", appInfo);
			intent.putExtras(bundle);
			startActivity(intent);
			WritecardActivityXiuGai.this.finish();
		}

	}

	/**
	 * True when every command except the idx2 one has a reply ending in 9000; a null or empty list
	 * also counts as success.
	 */
	private boolean allScriptsSucceeded(ArrayList<HangYeScript> lst)
	{
		if (null == lst)
		{
			return true;
		}
		boolean noError = true;

		for (int i = 0; i < lst.size(); i++)
		{

			String strScr = lst.get(i).script;
			if (strScr.equalsIgnoreCase(appInfo.idx2))
			{
				continue;
			}

			String strResult = lst.get(i).scriptResult;

			if (!strResult.endsWith("9000"))
			{
				noError = false;
				break;
			}
		}

		return noError;
	}

	/**
	 * Scans for commands starting 00B0 and parses their reply; the last match wins, and null means
	 * none was found.
	 */
	private String extractCardNumber(ArrayList<HangYeScript> lst)
	{
		String result = null;

		for (int i = 0; i < lst.size(); i++)
		{
			String scriptTag = lst.get(i).script.toUpperCase();

			String strScr = lst.get(i).scriptResult.toUpperCase();
			if (scriptTag.startsWith("00B0"))
			{
				result = parser.parseCardNo(strScr);
			}
		}
		return result;
	}

	/**
	 * Same scan for commands starting 805C; the last match wins, and null means none was found.
	 */
	private String extractBalance(ArrayList<HangYeScript> lst)
	{
		String result = null;

		for (int i = 0; i < lst.size(); i++)
		{
			String scriptTag = lst.get(i).script.toUpperCase();

			String strScr = lst.get(i).scriptResult.toUpperCase();
			if (scriptTag.startsWith("805C"))
			{
				result = parser.parseBalance(strScr);
			}
		}
		return result;
	}

	/**
	 * Like allScriptsSucceeded, but exempts commands starting 805C instead of idx2 and compares in
	 * upper case; an empty list counts as success.
	 */
	private boolean balanceCommandSucceeded(ArrayList<HangYeScript> lst)
	{
		boolean noError = true;

		for (int i = 0; i < lst.size(); i++)
		{

			String strScr = lst.get(i).script.toUpperCase();
			String strResult = lst.get(i).scriptResult.toUpperCase();

			if (!strScr.startsWith("805C"))
			{
				if (!strResult.endsWith("9000"))
				{
					noError = false;
					break;
				}
			}
		}

		return noError;
	}

	/**
	 * Returns null when the reply is accepted and its step data stored, or an error text for the
	 * dialog; any exception, such as malformed XML, yields the generic failure text.
	 */
	private String handleServerResponse(String xmlDocument)
	{
		String message = null;

		try
		{
			XmlResponseParser responseParser = new XmlResponseParser();
			ByteArrayInputStream is = new ByteArrayInputStream(xmlDocument.getBytes());

			HashMap<String, String> nodes = responseParser.parse2(is);

			String transtion = nodes.get("transaction_re");
			message = nodes.get("transction_reInfo");
			String responseCode = nodes.get("RESP_CODE");
			String errorCode = nodes.get("RETURN_CODE");
			String errorMessage = nodes.get("RETURN_MSG");

			// Success is either transaction_re of twelve zeros or RESP_CODE 00; otherwise the
			// first non-empty of transction_reInfo and RESP_RSP is returned, falling back to a
			// generic failure text.
			if ((transtion != null && transtion.equals("000000000000"))
					|| (responseCode != null && responseCode.equals("00")))
			{
			}
			else if (message != null && !message.isEmpty())
			{
				return message;
			}
			else if (!"00".equals(responseCode))
			{
				message = nodes.get("RESP_RSP");
				if (message != null && !message.isEmpty())
				{
					return message;
				}
				else
				{
					return "交易失败，请您稍候再试！";
				}
			}
			else
			{
				if (errorCode != null && !errorCode.equals("0"))
				{
					if (errorMessage != null && !errorMessage.isEmpty())
					{

					}

					return "交易失败，请您稍候再试！";
				}
			}

			switch (writeCardStep)
			{

			case 0:
			{
				cardType = nodes.get("CARD_TYPE");
				brhNo = nodes.get("BRH_NO");
				txLogNo = nodes.get("TX_LOG_NO");
			}
				break;
			case 1:
			case 2:
				txLogNo = nodes.get("TX_LOG_NO");
				/* 提取服务器给出的附加命令 */
				szICSeq = nodes.get("Trade_IC_Seq");
				// A begin sequence sends the next pass back to step 1; otherwise the step set by
				// readTradeExtras stands.
				if (szICSeq != null && szICSeq.equals("begin"))
				{
					writeCardStep = 1;
				}

				// Base64 decodes to raw bytes, bytesToHex renders them as a hex string, and
				// resolveScript splits that string into the next command list, which replaces
				// scripts.
				szBase64Scripts2 = nodes.get("Trade_IC_Data");
				if (szBase64Scripts2 != null && !szBase64Scripts2.isEmpty())
				{
					szBase64Scripts2 = HexUtil.bytesToHex(Base64.decode(szBase64Scripts2,
							Base64.NO_WRAP));
					Logger.logInfo("收到指令转base64: " + szBase64Scripts2);
					scripts = HangYeScript.resolveScript(szBase64Scripts2);
				}
				else
				{
					// A step 1–2 reply without commands fails the exchange.
					return "充值处理失败，请您稍候再试！";
				}

				String BankResult = nodes.get("Result_Flag");
				if (BankResult != null && BankResult.equals("1"))
				{
					bFinalReply = true;
				}

				// AMT is taken only for a FILBG sequence; other replies leave amountTemp at its
				// previous value.
				if (process_result_flag(nodes))
				{
					amountTemp = nodes.get("AMT");
				}

				// Runs the new commands on the card by re-entering onNewIntent with the activity's
				// intent; completion comes back through the NFC handler.
				onNewIntent(getIntent());
				break;
			}
			message = null;
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			message = "交易失败，请您稍候再试！";
		}
		return message;
	}

	/**
	 * Packs command results as a four-hex-digit total length, then flag 00 or 01 (01 if any reply
	 * lacks 9000), then per command its tag, the four-hex-digit length of its reply string and the
	 * reply; the whole text is Base64 encoded, and an empty list gives null. Example: tag 01 with
	 * reply 12349000 gives 01000812349000, finalData 0001000812349000 of 16 characters, so the
	 * text is 00100001000812349000.
	 */
	private String buildScriptPayload(ArrayList<HangYeScript> listScripts)
	{
		String cmds = null;
		if (listScripts == null || listScripts.size() == 0)
		{
			return cmds;
		}

		String scriptAndResults = "";

		String interrupt = "00";

		// 最终执行指令和结果。
		for (int i = 0; i < listScripts.size(); i++)
		{
			if (listScripts.get(i).script.equals(appInfo.idx2))
			{ // 最前面的命令 不要 老一代标准不要
				continue;
			}
			scriptAndResults += listScripts.get(i).tag;
			if (listScripts.get(i).script.equalsIgnoreCase("00A40000023F00")
					|| listScripts.get(i).script.equalsIgnoreCase("00A40000021001"))
			{
				// Replies of these two select commands are overwritten with 9000 in the list
				// itself before packing, so they never set the flag to 01.
				listScripts.get(i).scriptResult = "9000";
			}
			// 指令长度
			String l = String.format("%04x", listScripts.get(i).scriptResult.length());

			scriptAndResults += l;
			// 指令内容
			scriptAndResults += listScripts.get(i).scriptResult;

			if (!listScripts.get(i).scriptResult.endsWith("9000"))
			{
				// 出现指令异常坐标
				interrupt = "01";
			}

		}

		// 打包
		String finalData = interrupt + scriptAndResults;

		// 最终数据的长度。 4位
		String szLen = String.format("%04x", finalData.length());
		cmds = szLen + finalData;
		Logger.logInfo("拼装指令" + cmds);

		cmds = new String(Base64.encode(cmds.getBytes(), Base64.NO_WRAP));

		return cmds;
	}

	/**
	 * Only the FILBG sequence returns true; it also switches to the follow-up flow by setting
	 * bFIllPlug and zeroing amount.
	 */
	private boolean process_result_flag(HashMap<String, String> nodes)
	{

		if (null == szICSeq)
		{
			return false;
		}
		else if (szICSeq.equalsIgnoreCase("FILBG"))
		{
			bFIllPlug = true;
			amount = "0";
			return true;
		}

		return false;
	}

	/**
	 * Sends 00A60000 to the card every 150 ms while bReadRuning is true; an exception from the
	 * channel or the sleep ends the loop.
	 */
	class KeepAliveThread extends Thread
	{
		public void run()
		{
			super.run();
			super.run();

			bReadStart = true;
			NfcCardChannel nfcCardChannel = NfcCardChannel.getInstance();
			Logger.logInfo("NFC read card keep alive thread starts ok!");
			try
			{
				while (bReadRuning)
				{
					nfcCardChannel.transmitHex("00A60000");
					Logger.logInfo("keepAlive for nfc");
					Thread.sleep(150);
				}
			}catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	}

}
