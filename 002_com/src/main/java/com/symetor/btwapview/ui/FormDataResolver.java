/*
 * Turns page markup values into request data and shows the warning dialogs the form flow needs. A
 * value written as $(name) comes from a registered input control, then from the controller's
 * shared params map, then from the application's global values; ${name} comes from the page
 * variables reached through SessionProxy. buildRequest is the main path: in card mode it checks
 * minimum input lengths, copies every registered input into state.params, fills the var map,
 * splits the URL query into params and resolves each param value. Controls are looked up in the
 * session content view when one is set, otherwise in the current page view.
 */
package com.symetor.btwapview.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symetor.android.mif.R;
import com.symetor.base.CcbApplication;
import com.symetor.biz.MainActivity;
import com.symetor.btwapview.config.LayoutConfig;
import com.symetor.btwapview.config.StringTable;
import com.symetor.btwapview.navigation.WapViewController;
import com.symetor.btwapview.domain.BTCRequest;
import com.symetor.btwapview.util.SessionProxy;
import com.symetor.common.ui.edittext.CcbSafePasswordEditText;
import com.symetor.common.listener.DisplayUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 表单/请求数据解析器。
 *
 * <p>负责以下几项工作：
 * <ul>
 *   <li>{@link #resolvePlaceholders(String)} — 把字符串中的 <code>$(id)</code> / <code>${key}</code>
 *       占位符替换成实际值。</li>
 *   <li>{@link #fillFormValues(HashMap, String)} — 把页面控件输入的值回填到
 *       {@link WapViewController} 的参数区。</li>
 *   <li>{@link #buildRequest} / {@link #validateRequest} / {@link #validateInputLengths} —
 *       构造 BTCRequest 与最小长度校验。</li>
 *   <li>{@link #createDialogHolder} / {@link #showMessageDialog} — 提示对话框与
 *       纯文本弹窗的封装。</li>
 * </ul>
 */
public class FormDataResolver {
	/** 渲染模式：作为表单卡片，应进行输入校验并回填输入值 */
	public static String MODE_CARD = "card";
	/** 渲染模式：alert，不做输入校验 */
	public static String MODE_ALERT = "alert";

	/** draw 的动作类型：在页面中绑定点击处理 */
	public static int ACTION_NAVIGATE = 1;
	/** draw 的动作类型：在弹窗中绑定点击处理 */
	public static int ACTION_DIALOG = 2;

	/**
	 * Used as the widget and resource context and, when it is an Activity, as the start of the
	 * search for the dialog's parent window.
	 */
	private Context context;
	/**
	 * Shared controller whose params map receives resolved values and whose page stack supplies
	 * the view searched when no content view is set.
	 */
	private WapViewController state;

	public FormDataResolver(Context context, WapViewController state) {
		this.context = context;
		this.state = state;
	}

	/**
	 * 将字符串中的 <code>$(key)</code> / <code>${key}</code> 占位符替换为实际值，
	 * 并去掉制表符与换行。
	 */
	public String resolvePlaceholders(String src) {
		// Also serves as the result holder, so a null source yields an empty string.
		String key = "";
		if (src == null) {
			return key;
		}
		StringBuffer ret = new StringBuffer();
		if (src.contains("$")) {
			// a is the start of text not yet copied, y the index of the opening '$', b the index
			// of the latest closing bracket seen while a placeholder is open.
			int a = 0;
			int b = 0;
			int y = 0;
			boolean isKey = false;
			int length = src.length();
			for (int x = 0; x < length; x++) {
				char c = src.charAt(x);
				if (c == '$') {
					// A '$' not followed by '(' or '{' stays literal text; a second opening before
					// any closing bracket moves y and drops the earlier start.
					if (x + 1 < length && (src.charAt(x + 1) == '(' || src.charAt(x + 1) == '{')) {
						isKey = true;
						y = x;
					}
				} else if (c == ')' || c == '}') {
					if (isKey == true) {
						b = x;
					}
				}
				// b > y holds only once a closing bracket follows the current opening, since b
				// keeps its value from the previous placeholder. Example: for "a$(x)b", y = 1 and
				// b = 4, so "a" is copied, "$(x)" is resolved and a becomes 5, leaving "b" for the
				// tail copy.
				if (isKey == true && b > y) {
					isKey = false;
					ret.append(src.substring(a, y));
					key = src.substring(y, b + 1);
					key = resolveValue(key);
					ret.append(key);
					a = b + 1;
				}
			}
			// Copies the text after the last resolved placeholder, including an unclosed opening
			// as literal text.
			if (a < length) {
				ret.append(src.substring(a, length));
			}
		} else {
			ret.append(src);
		}
		// Tabs and newlines are removed from the whole result, resolved values included.
		key = ret.toString().replace("\t", "").replace("\n", "");
		return key;
	}

	/**
	 * 解析一个具体的占位符表达式，例如 <code>$(id)</code> 或 <code>${key}</code>。
	 * <code>${key}</code> 从页面信息取值；<code>$(key)</code> 先取 params，再取应用全局值；
	 * 其它表达式原样返回。
	 */
	private String resolveValue(String expr) {
		String key = "";
		// Brackets must match: a mixed form such as "$(x}" falls through to the last branch and is
		// returned unchanged.
		if (expr.startsWith("${") && expr.endsWith("}")) {
			key = expr.substring(2, expr.length() - 1);
			key = new SessionProxy(state).getPageInfo().getVariables().get(key);
			if (key == null || "".equals(key)) {
				key = "";
			}
		} else if (expr.startsWith("$(") && expr.endsWith(")")) {
			key = expr.substring(2, expr.length() - 1);
			// Request params win over application globals; whichever value is found is cast to
			// String.
			Object value = state.params.get(key);
			if (value == null) {
				value = ((CcbApplication) context.getApplicationContext()).getGlobalValue(key);
			}
			key = (String) value;
		} else {
			key = expr;
		}

		// Every missing value becomes an empty string, so callers never receive null.
		return (key != null) ? key : "";
	}

	/**
	 * 将 var 映射中形如 <code>$(id)</code> 或 <code>${key}</code> 的取值回填到
	 * WapViewController 的 params 中。
	 *
	 * <p>对 card 模式，<code>$(...)</code> 表达式会优先从当前元素的控件树里取输入值；
	 * 取不到再回退到 params 与应用全局值；对 <code>${...}</code> 表达式始终走 pageInfo。
	 */
	public void fillFormValues(HashMap<String, String> parames, String type) {
		String src = "";
		if (null != parames) {
			for (Map.Entry<String, String> entry : parames.entrySet()) {
				src = entry.getValue();
				// In card mode the live control value is tried first; an empty result falls back
				// to state.params and then to the application global under the same name, and the
				// final value, possibly null, is stored under the var name.
				if (src != null && src.startsWith("$(") && src.endsWith(")")) {
					String key = src.substring(2, src.length() - 1);
					String value = null;
					if (MODE_CARD.equals(type)) {
						value = findInputValue(key);
					}
					if (value == null || value.length() <= 0) {
						value = state.params.get(src.substring(2, src.length() - 1));
						if (value == null || value.length() <= 0) {
							value = ((CcbApplication) context.getApplicationContext()).getGlobalValue(src
									.substring(2, src.length() - 1));
						}
					}
					state.params.put(entry.getKey(), value);
					continue;
				}
				// Page variables that are missing or empty are stored as an empty string.
				if (src != null && src.startsWith("${") && src.endsWith("}")) {
					String name = src.substring(2, src.length() - 1);
					String nameValue = new SessionProxy(state).getPageInfo().getVariables().get(name);
					if (nameValue == null || "".equals(nameValue)) {
						nameValue = "";
					}
					state.params.put(entry.getKey(), nameValue);
					continue;
				}
				// Any other value, null included, is copied as a literal.
				state.params.put(entry.getKey(), src);
			}
		}
	}

	/**
	 * 构造 BTCRequest，包含：
	 * <ul>
	 *   <li>card 模式下的输入校验（最小长度等）；</li>
	 *   <li>将页面当前输入回填到 WapViewController；</li>
	 *   <li>把 url 中的 <code>?a=b&c=d</code> 拆到 params 中；</li>
	 *   <li>若 url 不以 http 开头，则加上 appkey 前缀；</li>
	 *   <li>把 params 里形如 <code>$(id)</code>/<code>${key}</code> 的取值解析成实际值。</li>
	 * </ul>
	 *
	 * @return 校验失败返回 null，调用方需要据此终止后续动作
	 */
	public BTCRequest buildRequest(BTCRequest src, String mode) {
		// Validation runs before anything is written, so a failed card check shows a dialog,
		// leaves state.params untouched and returns null.
		if (MODE_CARD.equals(mode) && !validateRequest(src)) {
			return null;
		}
		BTCRequest request = new BTCRequest();
		// All registered inputs are copied into state.params first, so the $(...) fallbacks below
		// see the values currently typed.
		collectInputs();
		// 处理变量
		fillFormValues(src.getVarMap(), mode);
		// 处理 params
		HashMap<String, String> map = src.getParams();
		if (null == map) {
			map = new HashMap<String, String>();
		}
		String url = src.getUrl();
		// 如果有请求参数，把请求参数去掉
		String[] arr = url.split("\\?");
		if (arr != null && arr.length > 1) {
			url = arr[0];
			arr = arr[1].split("\\&");
			for (int i = 0; i < arr.length; i++) {
				String[] newarr = arr[i].split("\\=");
				map.put(newarr[0], newarr.length > 1 ? newarr[1] : "");
			}
		}
		// Relative URLs get the application key prefix; any URL beginning with "http" is kept as
		// is.
		if (!url.startsWith("http") && !url.startsWith("https")) {
			request.setUrl(StringTable.getAppKey() + url);
		} else {
			request.setUrl(url);
		}
		// 处理 params 里的数据
		HashMap<String, String> realParams = new HashMap<String, String>();
		if (null != map && map.size() > 0) {
			for (Map.Entry<String, String> entry : map.entrySet()) {
				String src1 = entry.getValue();
				// Resolution order here is state.params, then application globals, then an empty
				// string; an empty name such as "$()" also maps to an empty string.
				if (src1 != null && src1.startsWith("$(") && src1.endsWith(")")) {
					String key = src1.substring(2, src1.length() - 1);
					// 给key赋值
					if (key != null && key.length() > 0) {
						key = state.params.get(key);
						if (key == null) {
							String name = src1.substring(2, src1.length() - 1);
							CcbApplication application = (CcbApplication) context.getApplicationContext();
							key = (application.getGlobalValue(name) == null) ? "" : application.getGlobalValue(name);
						}
					}
					realParams.put(entry.getKey(), key);
					continue;
				}
				if (src1 != null && src1.startsWith("${") && src1.endsWith("}")) {
					String name = src1.substring(2, src1.length() - 1);
					name = new SessionProxy(state).getPageInfo().getVariables().get(name);
					if (name == null || "".equals(name)) {
						name = "";
					}
					realParams.put(entry.getKey(), name);
					continue;
				}
				realParams.put(entry.getKey(), src1);
			}
		}
		// The new request carries only the resolved params, the final URL and the source method.
		request.setParams(realParams);
		request.setMethod(src.getMethod());
		return request;
	}

	/**
	 * 校验已登记输入控件的最小长度。
	 */
	public boolean validateInputLengths() {
		// Each value of the registered entries is a control id, and each int pair maps a control
		// id to its minimum length.
		SessionProxy sp = new SessionProxy(state);
		// 验证必输项
		Map<String, Integer> ids = sp.getIntEntries();
		for (Map.Entry<String, Integer> idE : ids.entrySet()) {
			int isMust = idE.getValue();
			HashMap<Integer, Integer> idlmp = sp.getIntPairs();
			if (idlmp == null) {
				continue;
			}
			for (Map.Entry<Integer, Integer> entry : idlmp.entrySet()) {
				int minLen = entry.getValue();
				int id = entry.getKey();
				// Only pairs whose id equals the current registered id are checked.
				if (isMust != id) {
					continue;
				}
				// 判断长度
				View v = null;
				// The content view is searched first and the current page view only when the
				// control is not found there.
				if (sp.getContentView() != null) {
					v = sp.getContentView().findViewById(id);
				}
				if (v == null) {
					v = state.pageStack.getCurrentView().findViewById(id);
				}
				// Only EditText controls are length-checked and other views pass. The first short
				// field shows one dialog and ends the check; a minimum of 1 is worded as an
				// empty-field message.
				if (v instanceof EditText) {
					EditText et = (EditText) v;
					if (et.getText().length() < minLen) {
						if (minLen == 1) {
							showMessageDialog("输入内容不能为空，请重新输入。");
						} else {
							showMessageDialog("输入内容最小长度为" + minLen + "位，请重新输入。");
						}
						return false;
					}
				}
			}
		}
		return true;
	}

	/**
	 * 检查请求参数里 <code>$(id)</code> 关联的输入控件是否满足最小长度。
	 */
	public boolean validateRequest(BTCRequest requ) {
		if (requ == null || requ.getParams() == null) {
			return true;
		}
		HashMap<String, String> parames = requ.getParams();
		for (Map.Entry<String, String> entry : parames.entrySet()) {
			String src = entry.getValue();
			if (src != null && src.startsWith("$(") && src.endsWith(")")) {
				// Control ids are the absolute hash code of the name inside $(...): for "id", 105
				// * 31 + 100 = 3355, so only a control registered with id 3355 is checked.
				int isKey = src.substring(2, src.length() - 1).hashCode();
				if (isKey < 0) {
					isKey = -isKey;
				}
				SessionProxy sp = new SessionProxy(state);
				HashMap<Integer, Integer> idlmp = sp.getIntPairs();
				if (idlmp == null) {
					continue;
				}
				for (Map.Entry<Integer, Integer> entry1 : idlmp.entrySet()) {
					int minLen = entry1.getValue();
					int id = entry1.getKey();
					if (isKey != id) {
						continue;
					}
					// 判断长度
					View v = null;
					if (sp.getContentView() != null) {
						v = sp.getContentView().findViewById(id);
					}
					if (v == null) {
						v = state.pageStack.getCurrentView().findViewById(id);
					}
					if (v instanceof EditText) {
						EditText et = (EditText) v;
						if (et.getText().length() < minLen) {
							if (minLen == 1) {
								showMessageDialog("输入内容不能为空，请重新输入。");
							} else {
								showMessageDialog("输入内容最小长度为" + minLen + "位，请重新输入。");
							}
							return false;
						}
					}
				}
			}
		}
		return true;
	}

	/**
	 * 根据渲染模式决定是否进行校验并把输入值填回 WapViewController。
	 *
	 * @return 校验不通过时返回 false，调用方需要终止后续动作
	 */
	public boolean collectInputsIfValid(String type) {
		// Alert mode skips the length check but still copies the inputs.
		if (MODE_CARD.equals(type) && !validateInputLengths()) {
			return false;
		}
		collectInputs();
		return true;
	}

	/** 把已登记的所有输入控件的值读出来写到 state.params */
	private void collectInputs() {
		// Keys of the registered entries become param names and their values are the control ids.
		SessionProxy pr = new SessionProxy(state);
		HashMap<String, Integer> ids = pr.getIntEntries();
		if (ids == null) {
			return;
		}
		for (Map.Entry<String, Integer> entry : ids.entrySet()) {
			String key = entry.getKey();
			int id = entry.getValue();
			View v = null;
			// Unlike the validation methods, the page view is used only when no content view is
			// set, not as a fallback after a miss.
			if (pr.getContentView() != null) {
				v = pr.getContentView().findViewById(id);
			} else {
				v = state.pageStack.getCurrentView().findViewById(id);
			}
			if (v == null) {
				// Controls absent from the searched view are skipped, leaving any earlier param
				// value in place.
				continue;
			}
			String value = null;
			if (v instanceof EditText) {
				EditText et = (EditText) v;
				value = et.getText().toString();
				// A safe password field in safe mode supplies the text from getVisibilitext
				// instead of its displayed text; non-text views supply their tag, cast to String.
				if (et instanceof CcbSafePasswordEditText && ((CcbSafePasswordEditText) et).isSafePassword()) {
					value = ((CcbSafePasswordEditText) et).getVisibilitext().toString();
				}
			} else {
				value = (String) v.getTag();
			}
			state.params.put(key, value);
		}
	}

	/**
	 * 在控件树中按 <code>$(id)</code> 的 id 找到对应输入控件并返回其当前值。
	 * 没有登记表或控件不存在时返回 null，未登记该 id 时返回空串。
	 */
	private String findInputValue(String key) {
		SessionProxy pr = new SessionProxy(state);
		HashMap<String, Integer> ids = pr.getIntEntries();
		if (ids == null) {
			return null;
		}
		// The same absolute hash code as in validateRequest links the name to a registered control
		// id.
		int isKey = key.hashCode();
		if (isKey < 0) {
			isKey = -isKey;
		}
		String value = "";
		for (Map.Entry<String, Integer> entry : ids.entrySet()) {
			int id = entry.getValue();
			if (isKey != id) {
				continue;
			}
			View v = null;
			if (pr.getContentView() != null) {
				v = pr.getContentView().findViewById(id);
			} else {
				v = state.pageStack.getCurrentView().findViewById(id);
			}
			if (v == null) {
				return null;
			}
			if (v instanceof EditText) {
				EditText et = (EditText) v;
				value = et.getText().toString();
				if (et instanceof CcbSafePasswordEditText && ((CcbSafePasswordEditText) et).isSafePassword()) {
					value = ((CcbSafePasswordEditText) et).getVisibilitext().toString();
				}
			} else {
				value = (String) v.getTag();
			}
			// Only the first matching entry is read.
			break;
		}
		return value;
	}

	/**
	 * Public alias that delegates to showMessageDialog.
	 */
	public void showMessage(String message) {
		showMessageDialog(message);
	}

	/**
	 * 显示一个自定义的提示弹窗。
	 */
	public void showMessageDialog(String message) {
		// Nothing is shown when the context is not an Activity.
		if (context instanceof Activity) {
			Context dialogContext = context;
			if (!(context instanceof MainActivity)) {
				Activity parent = (Activity) context;
				// Climbs to the root of the parent chain; when that root is MainActivity the
				// dialog is built on its instance so it opens in the top-level window.
				while (parent.getParent() != null) {
					parent = parent.getParent();
				}
				if (parent instanceof MainActivity) {
					dialogContext = MainActivity.getInstance();
				}
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(dialogContext);
			final Dialog dialog = builder.create();
			// The dialog is shown before its window content is set, because an AlertDialog
			// installs its own layout when first shown and the custom view must replace it.
			dialog.show();
			// 屏蔽原生alert dialog返回键取消功能
			dialog.setCancelable(false);
			LayoutInflater layoutInflater = LayoutInflater.from(dialogContext);
			View contentView = layoutInflater.inflate(R.layout.custom_alter_dialog, null);
			ImageView ivLogo = (ImageView) contentView.findViewById(R.id.custom_alter_dialog_icon);
			ivLogo.setPadding(0, 0, LayoutConfig.gapC, 0);
			ivLogo.setImageResource(R.drawable.warning);
			LinearLayout contentLayout = (LinearLayout) contentView.findViewById(R.id.custom_alter_dialog_content);
			TextView messageView = new TextView(context);
			messageView.setText(message);
			messageView.setTextColor(context.getResources().getColor(LayoutConfig.whiteColorId));
			messageView.setTextSize(DisplayUtils.scaleTextSize(context, LayoutConfig.summaryTextSize));

			contentLayout.addView(messageView, new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
			// 创建按钮
			LinearLayout buttonLayout = (LinearLayout) contentView.findViewById(com.symetor.common.R.id.buttonLayout);
			Button confirmButton = new Button(context);
			confirmButton.setText(R.string.txt_confirm);
			confirmButton.setBackgroundResource(LayoutConfig.primaryButtonDrawable);
			confirmButton.setTextColor(LayoutConfig.highlightColor);
			confirmButton.setTextSize(DisplayUtils.scaleTextSize(context, LayoutConfig.valueTextSize));
			buttonLayout.addView(confirmButton, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LayoutConfig.tabHeight));
			confirmButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
			Window window = dialog.getWindow();
			window.setContentView(contentView);
		}
	}

	/**
	 * 交易失败的应答 {errCode, errMessage}：关闭等待框（可为 null），提示错误信息。
	 */
	public void handleTPlusFailure(JSONObject result, Dialog waitDialog) {
		// The wait dialog is closed only when it exists and is showing.
		if (waitDialog != null && waitDialog.isShowing()) {
			waitDialog.dismiss();
		}
		// optString yields an empty string for a missing key, so errCode is shown only when
		// errMessage is absent or empty.
		String message = result.optString("errMessage");
		if (message.length() == 0) {
			message = result.optString("errCode");
		}
		showMessageDialog(message);
	}

	/**
	 * 交易成功的应答：提示应答中的信息，没有时提示交易成功。
	 */
	public void doAfterSuccess(JSONObject result) {
		String message = result.optString("message");
		showMessageDialog(message.length() == 0 ? "交易成功" : message);
	}

	/**
	 * 创建一个纯文本弹窗，返回 {dlg, textView}；context 不是 Activity 时返回 null。
	 */
	public HashMap<String, Object> createDialogHolder(String msg, boolean isShowDlg) {
		// Nothing is created when the context is not an Activity.
		if (!(context instanceof Activity)) {
			return null;
		}
		Context dialogContext = context;
		if (!(context instanceof MainActivity)) {
			Activity parent = (Activity) context;
			while (parent.getParent() != null) {
				parent = parent.getParent();
			}
			if (parent instanceof MainActivity) {
				dialogContext = MainActivity.getInstance();
			}
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(dialogContext);
		final Dialog dialog = builder.create();
		// The dialog is shown even when isShowDlg is false; then its window keeps the default
		// content and the label is returned without being displayed.
		dialog.show();
		// 屏蔽原生alert dialog返回键取消功能
		dialog.setCancelable(false);
		LayoutInflater layoutInflater = LayoutInflater.from(dialogContext);
		View contentView = layoutInflater.inflate(LayoutConfig.menuItemLayoutId, null);
		TextView textView = (TextView) (contentView.findViewById(R.id.menu_item_label));
		textView.setText(msg);
		textView.setTextColor(context.getResources().getColor(LayoutConfig.whiteColorId));
		textView.setTextSize(DisplayUtils.scaleTextSize(context, LayoutConfig.summaryTextSize));
		if (isShowDlg) {
			Window window = dialog.getWindow();
			window.setContentView(contentView);
		}
		HashMap<String, Object> dlgHm = new HashMap<String, Object>();
		dlgHm.put("dlg", dialog);
		dlgHm.put("textView", textView);
		return dlgHm;
	}
}
