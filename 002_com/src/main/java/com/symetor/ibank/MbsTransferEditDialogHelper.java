/*
 * Keeps one listener in a process-wide singleton and launches the input dialogs that report to it.
 * Each show method overwrites the stored listener, puts its arguments into intent extras and
 * starts MbsTransFerDialog or EbsSmsCodeDialog from the application context. The dialog then
 * fetches the listener through getDialogLisenter, so only the most recent caller gets the result.
 */
package com.symetor.ibank;

import android.content.Context;
import android.content.Intent;

import com.symetor.base.CcbApplication;

public class MbsTransferEditDialogHelper {

	private static MbsTransferEditDialogHelper instance = null;
	private Context context = null;
	private TransferEditDialogLisenter mDialogLisenter = null;

	private MbsTransferEditDialogHelper(){
	}

	/**
	 * Created on first use and reused for the rest of the process.
	 */
	public static MbsTransferEditDialogHelper getInstance(){
		if(instance == null){
			instance = new MbsTransferEditDialogHelper();
		}
		return instance;
	}

	TransferEditDialogLisenter getDialogLisenter(){
		return this.mDialogLisenter;
	}

	public void showTransferDialog(String title , boolean showPassword , TransferEditDialogLisenter lisenter){
		context = CcbApplication.jsonResults().context;
		// Replaces any earlier listener; a second show before the first dialog reads it would
		// redirect the first dialog's result.
		mDialogLisenter = lisenter;
		context.startActivity(new Intent(context , MbsTransFerDialog.class).putExtra("title", title).putExtra("showPassword", showPassword));
	}


	/**
	 * Same as the three-argument form, plus the extras that drive the tappable bottom-right info
	 * text and the dialog it opens.
	 */
	public void showTransferDialog(String title , boolean showPassword , boolean showBottomRightInfo , String bottomInfoTitle , String bottomInfoContent, TransferEditDialogLisenter lisenter){
		context = CcbApplication.jsonResults().context;
		mDialogLisenter = lisenter;
		context.startActivity(new Intent(context , MbsTransFerDialog.class).
				putExtra("title", title).
				putExtra("showPassword", showPassword).
				putExtra("showBottomRightInfo" ,showBottomRightInfo).
				putExtra("bottomInfoTitle" , bottomInfoTitle).
				putExtra("bottomInfoContent", bottomInfoContent));
	}
	/**
	 *
	 * @param title 标题
	 * @param txCode 接口调用
	 * @param lisenter 回调
	 */
	public void showEbsSmscodeDialog(String title , String txCode , TransferEditDialogLisenter lisenter){
		context = CcbApplication.jsonResults().context;
		mDialogLisenter = lisenter;
		// EbsSmsCodeDialog receives the title and txCode; the four-argument overload below also
		// adds smsTxCode.
		context.startActivity(
				new Intent(context , EbsSmsCodeDialog.class).
						putExtra("title", title).
						putExtra("txCode" , txCode));
	}

	/**
	 *
	 * @param title 标题
	 * @param txCode 接口调用
	 * @param lisenter 回调
	 * @param smsTxCode  重新获取验证码接口调用
	 */
	public void showEbsSmscodeDialog(String title , String txCode , TransferEditDialogLisenter lisenter , String smsTxCode){
		context = CcbApplication.jsonResults().context;
		mDialogLisenter = lisenter;
		context.startActivity(
				new Intent(context , EbsSmsCodeDialog.class).
						putExtra("title", title).
						putExtra("txCode" , txCode).
						putExtra("smsTxCode" ,smsTxCode));
	}

	/**
	 * Subclasses must implement only onConfirmResult; onCancleResult defaults to doing nothing.
	 */
	public static abstract class TransferEditDialogLisenter{

		/**
		 * 确认结果接口
		 * @param pwd 输入的密码
		 */
		public abstract void onConfirmResult(String pwd);

		/**
		 * 取消接口
		 * @param pwd 输入的密码
		 */
		public void onCancleResult(String pwd){

		}
	}
}
