/*
 * Shows one discount-notice row whose button either subscribes to or cancels the bank discount
 * push. The constructor parses the XML response: SWTC_ST gives three one-character flags, and the
 * QUERYORDER/SWTC_NM values decide whether a row exists. The button tag routes a click to
 * submitSwtcStatus, with a confirmation dialog for cancelling only. That method sends a
 * Y13001Task, whose result reaches resultHandler. On success, the adapter updates its flags
 * locally and rebinds instead of parsing a new status.
 */
package com.symetor.customization;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.symetor.android.mif.R;
import com.symetor.android.yxpush.b.SessionStore;
import com.symetor.android.yxpush.session.XmlParser;
import com.symetor.base.CcbApplication;
import com.symetor.common.log.Logger;
import com.symetor.common.ui.DialogUtil.DialogButtonListener;
import com.symetor.common.ui.DialogUtil;
import com.symetor.msgcenter.requset.Y13001Task;
import com.symetor.utils.MessageUtil;

import java.util.ArrayList;
import java.util.List;

public class DiscountNoticeAdapter extends BaseAdapter {
	private Context context;
	/**
	 * The raw XML response is kept only to be returned by getItem.
	 */
	private String responseJson;
	/**
	 * The three flags come from SWTC_ST positions 0, 1 and 2. They stay null if SWTC_ST is empty
	 * or shorter than three characters.
	 */
	private String swtcFirst;
	private String swtcSecond;
	private String swtcThird;
	private List<String> orders = new ArrayList<String>();
	/**
	 * Records the last submitted action (1 subscribe, 0 cancel, -1 none) so handleSubmitResult
	 * knows which flags to apply; a later submission overwrites it.
	 */
	private int submittedWhat = -1;
	
	public DiscountNoticeAdapter(Context context, String responseJson) {
		this.context = context;
		this.responseJson = responseJson;
		// Parsing runs in the constructor, so flags and orders are ready before the first getView.
		loadSwtcStatus(responseJson);
	}
	
	@Override
	public int getCount() {
		// A null or empty orders list means no row; otherwise there is exactly one.
		if (orders == null || orders.size() == 0) {
			return 0;
		} else {
			return 1;
		}
	}

	@Override
	public Object getItem(int arg0) {
		return responseJson;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int arg0, View convertView, ViewGroup arg2) {
		DiscountViewHolder holder;
		if (convertView == null) {
			holder = new DiscountViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.portal_item_discount_notice, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.button = (Button) convertView.findViewById(R.id.btn_fix);
			holder.icon2 = (ImageView) convertView.findViewById(R.id.iv_bank);
			convertView.setTag(holder);
		} else {
			holder = (DiscountViewHolder) convertView.getTag();
		}
		
		// The title is set only with at least three SWTC_NM values; otherwise it keeps the layout
		// default or a recycled row's earlier state.
		if (orders != null && orders.size() >= 3) {
			holder.title.setText("优惠消息通知");
			holder.title.setVisibility(View.VISIBLE);
		}
		
		//银行卡优惠消息标志
		if ("1".equals(swtcFirst) && "1".equals(swtcThird)) {
			holder.icon2.setImageDrawable(context.getResources().getDrawable(com.brinolin.main.R.drawable.customization_bank));
			holder.button.setText("注销");
			holder.button.setTag(0);
		} else {
			holder.icon2.setImageDrawable(context.getResources().getDrawable(com.brinolin.main.R.drawable.customization_bank_gray));
			holder.button.setText("定制");
			holder.button.setTag(1);
		}

		holder.button.setOnClickListener(clickListener);
		
		return convertView;
	}
	
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The Integer tag is always set in getView before this listener is attached.
			int tag = (Integer) v.getTag();
			Logger.debug("===tagInt===" + tag);
			switch(tag) {
			case 0: 
				// Cancelling asks for confirmation first; only the confirm button submits 0, while
				// the cancel button just dismisses.
				DialogUtil.showDialog(CcbApplication.jsonResults().currentActivity, false, "", context.getResources().getDrawable(R.drawable.warning), 
						"确认注销优惠消息服务？", "取消", new DialogButtonListener() {
							
							@Override
							public void onDialogButtonClicked(Dialog arg0) {
								arg0.dismiss();
							}
						}, "确定", new DialogButtonListener() {
							
							@Override
							public void onDialogButtonClicked(Dialog arg0) {
								arg0.dismiss();
								submitSwtcStatus(0);
							}
						});
				break;
			case 1: 
				submitSwtcStatus(1);
				break;
			}
		}
	};
	
	/**
	 * 解析优惠消息服务状态
	 */
	private void loadSwtcStatus(String response) {
		XmlParser parser = new XmlParser(context);
		String swtcSt = parser.getFirstTagText(response, "SWTC_ST");
		Logger.debug("===swtcSt===" + swtcSt);
		// A too-short SWTC_ST leaves the flags unchanged from their previous values.
		if (!TextUtils.isEmpty(swtcSt) && swtcSt.length() >= 3) {
			// SWTC_ST 每一位为一个状态标志
			swtcFirst = swtcSt.substring(0, 1);
			swtcSecond = swtcSt.substring(1, 2);
			swtcThird = swtcSt.substring(2, 3);
		}
		
		orders = parser.parseTagValues(response, "QUERYORDER", "SWTC_NM");
		
		notifyDataSetChanged();
	}
	
	/**
	 * 提交设置状态
	 * @param what 0注销 1定制
	 */
	private void submitSwtcStatus(int what) {
		Logger.debug("===status===" + what);
		// Without a stored session id, nothing is sent and no message is shown.
		String mbshid = SessionStore.getInstance(context).getMbshidRaw();
		Logger.debug("===mbshid===" + mbshid);
		if (!TextUtils.isEmpty(mbshid)) {
			String swtcSt = "";
			if (1 == what) {//打开银行推送
				// Subscribe forces the first and third flags on and keeps the second, so flags
				// 0,1,0 send "111". Cancel keeps the first two and clears the third, so 1,1,1
				// sends "110".
				swtcSt = "1" + swtcSecond + "1";
			} else if (what == 0) {//关闭银行推送
				swtcSt = swtcFirst + swtcSecond + "0";
			}
			
			Y13001Task task = new Y13001Task(context);
			task.setCardNo("");
			task.setMbshid(mbshid);
			task.setChnlNo("02");// 渠道编号
			task.setSwtcSt(swtcSt);// 优惠消息服务状态码
			task.setFunCode("0");// 功能标识
			task.setHandler(resultHandler);
			// This is set before execute so the result handler knows which action was sent.
			submittedWhat = what;
			task.setDialog(DialogUtil.createLoadingDialog(CcbApplication.jsonResults().currentActivity));
			task.execute("");
		}
	}
	
	private Handler resultHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only messages with what 0 and arg1 0 are processed; any other message is ignored
			// without feedback.
			if (msg.what == 0) {
				String result = (String) msg.obj;
				int bizState = msg.arg1;
				if (bizState == 0) {
					handleSubmitResult(result);
				}
			}
		}
	};
	
	/**
	 * 处理提交请求结果
	 */
	private void handleSubmitResult(String response) {
		Logger.debug("===Y13001==="+response);
		if (TextUtils.isEmpty(response)) {
			MessageUtil.showMessage(CcbApplication.jsonResults().currentActivity, "您的网络环境不给力，请重试！");
		} else {
			XmlParser parser = new XmlParser(context);
			String returncode = parser.getFirstTagText(response, "RETURN_CODE");
			String returnmsg = parser.getFirstTagText(response,"RETURN_MSG");
			String success = parser.getFirstTagText(response, "SUCCESS");
			// Success needs both RETURN_CODE and RETURN_MSG empty and SUCCESS equal to "true",
			// ignoring case. If both are empty but SUCCESS is not true, nothing is shown or
			// changed.
			if (TextUtils.isEmpty(returncode) && TextUtils.isEmpty(returnmsg)) {
				// 返回成功
				if ("true".equalsIgnoreCase(success)) {
					
					// Applies the submitted flags locally instead of re-querying.
					if (submittedWhat == 1) {
						swtcFirst = "1";
						swtcThird = "1";
					} else if (submittedWhat == 0) {
						// Only the third flag is cleared, matching the "110" pattern sent, so
						// getView then falls back to gray and 定制.
						swtcThird = "0";
					}
					
					notifyDataSetChanged();
				}
			} else {
				// The code is placed on its own line above the message: code "E01" with message
				// "X" shows "E01\nX", and an empty code shows only the message.
				if (TextUtils.isEmpty(returncode)) {
					returncode = "";
				} else {
					returncode += "\n";
				}
				MessageUtil.showMessage(CcbApplication.jsonResults().currentActivity, returncode + returnmsg);
			}
		}
	}

	private class DiscountViewHolder {
		public ImageView icon;
		public TextView title;
		public Button button;
		public ImageView icon2;
	}
}
