/*
 * Renders a node according to its type attribute. The account type shows a picker dialog filled
 * from a local database query, date opens a calendar activity, and phone opens the contacts
 * picker. Any other type builds a request from the node's go child and sends it on a worker
 * thread. The title field holds the text of a textNode child and is reused later as a dialog
 * header, an activity extra or part of a message. In the request path, sendRequest posts the
 * outcome to the handler as message 200 with the result map, or 201 when the result is null. The
 * handler then parses the reply, finds a datatable and opens a cell list activity.
 */
package com.symetor.btwapview.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symetor.base.CcbApplication;
import com.symetor.biz.MainActivity;
import com.symetor.btwapview.config.LayoutConfig;
import com.symetor.btwapview.crypto.Decoder;
import com.symetor.btwapview.domain.BTCRequest;
import com.symetor.btwapview.domain.ElementNode;
import com.symetor.btwapview.domain.QueryResult;
import com.symetor.btwapview.navigation.WapViewController;
import com.symetor.btwapview.ui.widget.LinearLayoutForListView;
import com.symetor.btwapview.ui.widget.MapListAdapter;
import com.symetor.btwapview.util.SessionProxy;
import com.symetor.common.webview.StringUtils;
import com.symetor.common.R;
import com.symetor.common.log.Logger;
import com.symetor.common.ui.DialogUtil;
import com.symetor.common.listener.DisplayUtils;
import com.symetor.login.LoginLauncher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 按 type 属性渲染账号列表、日期选择、联系人选择或发送 go 请求
 */
public class ElementRenderer2 implements ElementRenderer {

	private Context context;

	private ElementNode node;

	private WapViewController connection;

	/**
	 * Page parsed from the reply inside the handler; it stays set after the message is handled.
	 */
	private QueryResult document;

	/**
	 * Set by drawChildren from the rendered go child; sendRequest does nothing while it is null.
	 */
	BTCRequest request = null;

	/**
	 * Text of the last textNode child seen; shown as the dialog header, passed as the cell
	 * activity title, and placed in the empty-list message.
	 */
	private String title;

	public ElementRenderer2(Context context, ElementNode node, WapViewController connection) {
		this.context = context;
		this.node = node;
		this.connection = connection;
	}

	/**
	 * Dispatches on the node's type attribute; a node without attributes takes the default request
	 * path. It always returns null, because results are delivered through dialogs, activities or
	 * the handler.
	 */
	@Override
	public Object draw(String accessKey, int accessOperate, View contentView,
			int groupId, Dialog alert) {
		if (node != null) {
			String inputcategory = null;
			if (node.getAttributes() != null) {
				inputcategory = node.getAttributes().get("type");
			}
			if ("account".equals(inputcategory))// 选择底层账号
			{
				drawAccountList(accessKey, accessOperate, contentView, groupId,
						alert);
			} else if ("date".equals(inputcategory))// 日期选择框
			{
				drawDatePicker(accessKey, accessOperate, contentView, groupId,
						alert);
			} else if ("phone".equals(inputcategory))// 手机号码选择
			{
				drawPhonePicker(accessKey, accessOperate, contentView, groupId,
						alert);
			} else// 其他情况，简单渲染go请求
			{
				drawChildren(accessKey, accessOperate, contentView, groupId,
						alert);
			}
		}
		return null;
	}

	/**
	 * Children are scanned in order, so for several go or textNode children the last one wins.
	 * sendRequest is called once after the scan even when no go child exists, and then it does
	 * nothing.
	 */
	private void drawChildren(String accessKey, int accessOperate,
			View contentView, int groupId, Dialog alert) {
		if (node.getChildren() != null) {
			for (ElementNode fcnode : node.getChildren()) {
				if (fcnode != null) {
					if ("go".equals(fcnode.getName()))// 程序内部请求
					{
						request = (BTCRequest) BTCElementFactory.create(
								context, fcnode, connection).draw(accessKey,
								accessOperate, contentView, groupId, alert);
					} else if ("textNode".equals(fcnode.getName())) {
						title = fcnode.getText();
					}
				}
			}

			sendRequest();
		}
	}

	/**
	 * 请求底层接口
	 * 
	 */
	public void sendRequest() {
		if (request != null) {
			// The controller gets this renderer as page listener and action type 1 before the form
			// data is resolved and the request goes out.
			this.connection.setPageListener(this);
			this.connection.setActionType(1);
			FormDataResolver formData = new FormDataResolver(this.context,
					this.connection);
			// The request is completed from form data in alert mode; it is held in a final local
			// so the worker thread below can read it.
			final BTCRequest built = formData.buildRequest(request, FormDataResolver.MODE_ALERT);
			
			// The loading dialog is shown on the calling thread before the worker starts, and the
			// worker dismisses it after posting its message.
			final Dialog loading = DialogUtil
					.showLoading(CcbApplication.jsonResults().loadingDialog);
			// 开一个线程开始请求
			new Thread(new Runnable() {

				@Override
				public void run() {
					// This blocking network call runs off the UI thread; the handler receives the
					// outcome on the looper of the thread that created this renderer.
					Map<String, Object> result = connection.sendRequest(built,
							context);
					Message msg;
					if (result == null) {
						// Code 201 marks a null result; the handler answers it with the
						// parse-failed message.
						msg = handler.obtainMessage(201, null);
						handler.sendMessage(msg);
					} else {
						msg = handler.obtainMessage(200, result);
						handler.sendMessage(msg);
					}
					if (loading != null) {
						loading.dismiss();
						loading.cancel();
					}
				}
			}).start();
		}
	}

	private void drawDatePicker(String accessKey, int accessOperate,
			View contentView, int groupId, Dialog alert) {
		// Attributes are non-null here, because draw only reaches this method when the type
		// attribute equals date.
		String valueformat = node.getAttributes().get("valueformat");
		String datestyle = node.getAttributes().get("datestyle");
		Intent intent = new Intent();

		// Only the datestyle value manydays selects the multi-day calendar; any other value,
		// including a missing one, gets the single-day calendar.
		if ("manydays".equals(datestyle)) {
			intent.setClass(context, BTCCalendarManyDaysAct.class);// 多选
		} else {
			intent.setClass(context, BTCCalendarActivity.class);// 单选默认
		}

		context.startActivity(intent);
	}

	/**
	 * 渲染底层账号列表
	 * 
	 */
	private void drawAccountList(String accessKey, int accessOperate,
			View contentView, int groupId, Dialog alert) {
		// Only the last textNode child's text is kept; it becomes the dialog header below.
		if (node.getChildren() != null) {
			for (ElementNode fcnode : node.getChildren()) {
				if (fcnode != null) {
					if ("textNode".equals(fcnode.getName())) {
						this.title = fcnode.getText();
					}
				}
			}
		}
		String sql = node.getAttributes().get("sql");

		// Without a non-empty sql attribute, no query runs and no dialog is shown.
		if (sql != null && !"".equals(sql)) {
			CcbApplication application = (CcbApplication) this.context
					.getApplicationContext();
			// The query runs on the calling thread through the application's database helper.
			Cursor cursor = application.getDbHelper().query(sql, this.context);
			final List<HashMap<String, String>> contents = new ArrayList<HashMap<String, String>>();

			// 将cursor中的数据，装载到list集合中
			// 遍历本地数据库查询结果，并进行数据解码
			if (cursor != null && cursor.moveToFirst()) {
				// Each row's first column is decoded, trimmed and stored under the key content. If
				// decoding fails, the error is logged and an empty map is still added, so list
				// positions keep matching cursor rows.
				do {
					HashMap<String, String> map = new HashMap<String, String>();
					Decoder decoder = application.getDecoder();
					try {

						map.put(		
								"content",
								decoder.decode(cursor.getString(0)).trim());
					} catch (Exception e) {
						Logger.error(e.toString());
					}
					contents.add(map);
				} while (cursor.moveToNext());
			}
			if (cursor != null) {
				cursor.close();
			}

			// Each row binds the content key of its map to the txt_value view.
			MapListAdapter adapter = new MapListAdapter(this.context,
					contents, LayoutConfig.iconResI, new String[] {
							"content" },
					new int[] { R.id.txt_value });

			// 列表视图
			LinearLayoutForListView lv = new LinearLayoutForListView(
					this.context);

			lv.setAdapter(adapter);
			lv.setVerticalScrollBarEnabled(false);
			
			// 点击条目时，将条目对应的值，设置到输入框中

			if (this.context instanceof Activity) {
				// The dialog is built on MainActivity when the top of the getParent chain is a
				// MainActivity; otherwise the current context is used. Example: a child activity
				// hosted in MainActivity gets MainActivity.getInstance() as parent.
				Context parent = this.context;
				if (!(this.context instanceof MainActivity)) {// 如果不是MainActivity
																// 子页面
					Activity activity = (Activity) this.context;
					while (activity.getParent() != null) {
						activity = activity.getParent();
					}
					if (activity instanceof MainActivity) {

						parent = MainActivity.getInstance();
					}
				}

				// The dialog is shown first; its custom layout is installed on the window at the
				// end of this method.
				final AlertDialog alertDialog = new AlertDialog.Builder(parent)
						.create();

				alertDialog.show();
				alertDialog.setCancelable(false);

				LayoutInflater inflater = LayoutInflater.from(parent);
				View myView = inflater.inflate(
						R.layout.btw_alert_dialog, null);

				LinearLayout content_layout = (LinearLayout) myView
						.findViewById(R.id.content);

				// A click writes the item's value into the view whose id is the session proxy's
				// status code. That view is looked up in the proxy's content view if there is one,
				// otherwise in the current page view. A null value is written as the empty string.
				lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Map<String, String> item = contents.get(position);
						String value = item.get("content");

						if (value == null) {
							value = "";
						}
						SessionProxy activity = new SessionProxy(
								connection);
						int staticId = activity.getStatusCode();
						View contentViewTemp;
						if (activity.getContentView() != null) {
							contentViewTemp = activity.getContentView()
									.findViewById(staticId);
						} else {
							contentViewTemp = connection.pageStack
									.getCurrentView().findViewById(staticId);
						}

						// Nothing is written when the found view is not an EditText, but the
						// dialog closes either way.
						if (contentViewTemp instanceof EditText) {
							((EditText) contentViewTemp).setText(value);
						}
						alertDialog.dismiss();
					}
				});

				// With no rows, a text from btw_no_bank_text is shown in place of the list.
				if (contents.size() > 0) {
					content_layout.addView(lv);
				} else {
					TextView txtNoBank = new TextView(this.context);
					txtNoBank
							.setTextColor(context
									.getResources()
									.getColor(
											LayoutConfig.whiteColorId));
					txtNoBank
							.setTextSize(DisplayUtils.toPixels(
									this.context,
									LayoutConfig.summaryTextSize));
					txtNoBank
							.setText(this.context.getResources().getString(
									R.string.btw_no_bank_text));
					content_layout.addView(txtNoBank);
				}

				// 填充title内容
				FormDataResolver fdr = new FormDataResolver(
						this.context, this.connection);
				// Placeholders in the title are resolved first; the header label is made visible
				// only when the resolved text is not empty.
				String titleValue = fdr.resolvePlaceholders(this.title);

				if (!StringUtils.isEmpty(titleValue)) {
					TextView txtHint = (TextView) myView
							.findViewById(R.id.list_fulldialogcontent_label_0);
					txtHint.setVisibility(View.VISIBLE);
					txtHint.setText(titleValue);
					txtHint.setTextColor(LayoutConfig.lightBackgroundColor);
					txtHint.setTextSize(DisplayUtils.toPixels(
							this.context,
							LayoutConfig.hintGravity));
				}

				// 取消按钮
				LinearLayout buttonLayout = (LinearLayout) myView
						.findViewById(R.id.buttonLayout);

				Button btCancel = new Button(this.context);
				btCancel.setText(R.string.dialog_cancel);
				btCancel.setBackgroundResource(
						LayoutConfig.primaryButtonDrawable);
				btCancel.setTextColor(LayoutConfig.highlightColor);
				btCancel.setTextSize(DisplayUtils.toPixels(
						this.context, LayoutConfig.valueTextSize));
				// The cancel button fills the width with weight 1 and uses the configured tab
				// height.
				buttonLayout.addView(btCancel, new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LayoutConfig.tabHeight, 1));

				// 添加取消按钮的事件处理器
				btCancel.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						alertDialog.dismiss();
					}
				});

				// Replaces the window content of the already shown dialog with the inflated
				// layout.
				alertDialog.getWindow().setContentView(myView);
			}
		}
	}

	/**
	 * 手机号码选择器
	 * 
	 */
	@SuppressWarnings("unchecked")
	private void drawPhonePicker(String accessKey, int accessOperate,
			View contentView, int groupId, Dialog alert) {
		// Maps returned by every setinput child are merged into one; for a key that appears twice,
		// the later child's value wins.
		if (node.getChildren() != null) {
			// 获取并保存setinput 设置的变量
			HashMap<String, String> result = new HashMap<String, String>();

			for (ElementNode fcnode : node.getChildren()) {
				if (fcnode != null) {
					if ("textNode".equals(fcnode.getName())) {
						this.title = fcnode.getText();
					} else if ("setinput".equals(fcnode.getName())) {
						HashMap<String, String> tempSetInputRes = (HashMap) BTCElementFactory.create(
								context, fcnode, connection).draw(accessKey,
								accessOperate, contentView, groupId, alert);
						if (tempSetInputRes != null) {
							for (Map.Entry<String, String> entry : tempSetInputRes
									.entrySet()) {
								result.put(entry.getKey(), entry.getValue());
							}
						}
					}
				}
			}
			// Values are handed to the session proxy only when at least one entry was collected.
			if (result.size() > 0) {
				SessionProxy inputTargetHelper = new SessionProxy(this.connection);
				inputTargetHelper.setInputValues(result);
			}
		}
		// Opens the contacts list with request code 200; Android delivers the picked contact to
		// the activity's onActivityResult, since this class has none.
		if (this.context instanceof Activity) {
			Intent intent = new Intent(Intent.ACTION_PICK,
					ContactsContract.Contacts.CONTENT_URI);

			((Activity) this.context).startActivityForResult(intent, 200);
		}
	}

	/**
	 * Handles 200 with the result map from sendRequest and 201 when the request returned null.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			FormDataResolver formDataResolver = new FormDataResolver(
					ElementRenderer2.this.context,
					ElementRenderer2.this.connection);
			switch (msg.what) {
			case 200:
				Map<String, String> result = (Map<String, String>) msg.obj;
				// RESULT_CODE 200 means RESULT_VALUE holds a page to parse. 702 and 701 both
				// prompt login, passing false and true respectively. Any other code shows the
				// parse-failed message.
				if ("200".equals(result.get("RESULT_CODE"))) {

					String content = result.get("RESULT_VALUE");
					try {
						document = connection.loadAndRender(content);
						// A reply that does not load as a page ends handling with the parse-failed
						// message.
						if (document == null) {
							String strAlert = context.getResources().getString(
									R.string.btw_page_parse_failed);
							formDataResolver.showMessageDialog(strAlert);
							return;
						}
						ElementNode cellnode = null;
						// Only the first row is examined: if it is named xml, its first datatable
						// child becomes the cell node.
						List<ElementNode> fcnodes = document.getRows();
						if (fcnodes != null) {
							Iterator<ElementNode> iterator = fcnodes
									.iterator();
							if (iterator.hasNext()) {
								ElementNode tempNode = iterator.next();
								if (tempNode != null
										&& "xml".equals(tempNode.getName())) {
									List<ElementNode> temps = tempNode.getChildren();
									for (int i = 0; i < temps.size(); i++) {
										ElementNode child = temps.get(i);
										if (child != null
												&& "datatable"
														.equals(child.getName())) {
											cellnode = child;
											break;
										}
									}
								}
							}
						}
						if (cellnode == null) {
							formDataResolver.showMessageDialog(context
									.getResources().getString(
											R.string.btw_form_submit_failed));
						} else {
							// The datatable is rendered in card mode with the navigate action, and
							// the result is cast to a list of maps.
							Object object = BTCElementFactory.create(
									ElementRenderer2.this.context, cellnode,
									ElementRenderer2.this.connection).draw(
									FormDataResolver.MODE_CARD, FormDataResolver.ACTION_NAVIGATE, null, 0, null);
							@SuppressWarnings("unchecked")
							List<HashMap<String, String>> list = (ArrayList<HashMap<String, String>>) object;

							// A non-empty list goes to BTCDataCellActivity as a parcelable array
							// list, with the title as an extra only when it is not empty.
							if (list != null && list.size() > 0) {
								Intent intent = new Intent(
										ElementRenderer2.this.context,
										BTCDataCellActivity.class);
								if (!StringUtils.isEmpty(title)) {
									intent.putExtra("datacell_title", title);
								}
								Bundle bundle = new Bundle();
								bundle.putParcelableArrayList(
										"Serializable_CellData",
										(ArrayList) list);
								intent.putExtras(bundle);
								ElementRenderer2.this.context
										.startActivity(intent);
							} else {
								String strAlert = context
										.getResources().getString(
												R.string.btw_form_required_empty);
								// The message reads as the required-empty text, then the title,
								// then the required suffix.
								formDataResolver.showMessageDialog(strAlert
										+ title
										+ context.getResources().getString(
												R.string.btw_field_required_suffix));
							}
						}
					} catch (Exception e) {
						// Any exception while loading or rendering is logged and reported with the
						// query-failed message.
						Logger.error(e.toString());
						formDataResolver.showMessageDialog(context
								.getResources().getString(
										R.string.aa_pay_query_failed));
					}
				} else if ("702".equals(result.get("RESULT_CODE"))) {
					// Both login codes use request code 700; they differ only in the boolean
					// passed to promptLogin.
					LoginLauncher l = new LoginLauncher(
							ElementRenderer2.this.context, 700);
					l.promptLogin((Activity) ElementRenderer2.this.context, false);
				} else if ("701".equals(result.get("RESULT_CODE"))) {
					LoginLauncher l = new LoginLauncher(
							ElementRenderer2.this.context, 700);
					l.promptLogin((Activity) ElementRenderer2.this.context, true);
				} else {
					String strAlert = context.getResources().getString(
							R.string.btw_page_parse_failed);
					formDataResolver.showMessageDialog(strAlert);
				}
				break;

			case 201:
				String strAlert = context.getResources().getString(
						R.string.btw_page_parse_failed);
				formDataResolver.showMessageDialog(strAlert);
				break;
			}
		}
	};
}
