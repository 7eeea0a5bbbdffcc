/*
 * Renders one anchor node from the page tree as a clickable widget and wires up what a click does.
 * The node's "type" attribute picks the widget: a plain button, a cancel button, a text link, or a
 * yes, no or edit card button. draw copies the node's attributes into fields and scans its
 * children: the first "textNode" gives the label, the first "go" child gives the request, and each
 * earlier "img" child is loaded on its own thread and posted back through imageHandler. It then
 * hands off to at most one drawX helper, which places the widget into contentView by scene and
 * action. The "yinpindun" path signs on a worker thread and resubmits the request through
 * signHandler.
 */
package com.symetor.btwapview.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symetor.UKey.CCBUKeyInterface;
import com.symetor.account.addaccount.AddAccountMainActivity;
import com.symetor.base.CcbApplication;
import com.symetor.btwapview.config.LayoutConfig;
import com.symetor.btwapview.domain.BTCRequest;
import com.symetor.btwapview.domain.ElementNode;
import com.symetor.btwapview.navigation.WapViewController;
import com.symetor.btwapview.util.BtwapUtils;
import com.symetor.btwapview.util.WapCallbacks;
import com.symetor.common.listener.DisplayUtils;
import com.symetor.common.log.Logger;
import com.symetor.foreign.accmetals.AccMetalsListAct;
import com.symetor.foreign.accmetals.AccMetalsOrderQueryAct;
import com.symetor.funds.register.RegisterInputAct;
import com.symetor.ibank.IbankUtil;
import com.symetor.invest.finance.questionnaire.QuestionnaireConfirmAct;
import com.symetor.mbs.wandianditu.api.Launcher;
import com.symetor.menu.MenuAction;
import com.symetor.myacc.MyAccountLauncher;
import com.brinolin.main.R;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BTCanchor implements ElementRenderer {

	/** 工具栏按钮 */
	Button button = null;

	/**
	 * Cancel button, created only for type "cancel"; drawCancel gives it its own click behaviour
	 * instead of using onClickListenerBtn.
	 */
	Button cancel = null;
	/** 正文超链接 */
	TextView textview = null;

	/**
	 * Centred wrapper with 2px padding around textview; the wrapper, not textview itself, is what
	 * gets added to the row or the dialog.
	 */
	LinearLayout textLayout = null;
	/** 卡片底部按钮 */
	private Button btnYes = null;

	/**
	 * Card-bottom negative button, created for type "no" and tagged with request.
	 */
	private Button btnNo = null;

	/**
	 * Edit button, created for type "edit"; drawBtnEdit picks its listener by action.
	 */
	private Button btnEdit = null;

	/**
	 * Set once by the constructor. Some click handlers cast mContext to Activity or
	 * BTCBankActivity, so those paths need an activity context.
	 */
	private Context mContext;
	private ElementNode element;
	private WapViewController controller;
	/**
	 * Request built from the first "go" child, or null when there is none; it becomes the widget's
	 * tag and is what signHandler submits.
	 */
	private BTCRequest request = null;
	/**
	 * Node attributes copied into fields by draw, because the click listeners read them later.
	 * plain, deviceId and random are the three "#"-separated parts of the decoded plaintext.
	 */
	private String status, error, tohome, plaintext, plain, deviceId, random,
			needbind, function, funcparam, result;
	/**
	 * When this is "small", drawBtnEdit shrinks the edit button in the card scene.
	 */
	private String manner = null;
	/**
	 * Rebuilt on every draw call; supplies the item-click and close listeners and submits the
	 * signed request.
	 */
	private DomainActionHandler btcListener;
	/**
	 * Rebuilt on every draw call; resolves label placeholders, validates and collects inputs, and
	 * shows message dialogs.
	 */
	private FormDataResolver uiUtil;
	/**
	 * Takes message 10 from the image threads, with a Drawable as its obj, and sets it as the
	 * background of button, textview or cancel, checked in that order. Yes, no and edit buttons
	 * never get the image. The no-argument Handler is tied to the looper of the thread that
	 * constructs this object.
	 */
	private Handler imageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Drawable drawable = null;
			switch (msg.what) {
			case 10:
				drawable = (Drawable) msg.obj;
				if (button != null) {
					button.setBackgroundDrawable(drawable);
				} else if (textview != null) {
					textview.setBackgroundDrawable(drawable);
				} else if (cancel != null) {
					cancel.setBackgroundDrawable(drawable);
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Takes message 10 from the signing callback, with the signature string as its obj. The string
	 * goes into controller.params under "_A_SIGN_R" before handleAction runs in card mode. When
	 * request is null, the value is stored and nothing is submitted.
	 */
	private Handler signHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10:
				String plainResult = (String) msg.obj;
				controller.params.put("_A_SIGN_R", plainResult);
				if (request != null) {
					btcListener.handleAction(request, FormDataResolver.MODE_CARD);
				}
				break;
			default:
				break;
			}
		}

	};

	/**
	 * Only stores its arguments; every widget and listener is created later in draw.
	 */
	public BTCanchor(Context context, ElementNode el,
			WapViewController controller) {
		this.mContext = context;
		this.element = el;
		this.controller = controller;

	}

	/**
	 * Builds the widget in a fixed order: fresh helpers, then the attributes, then the child scan,
	 * then the label, then the widget for the type, then the row, then the placement helper. The
	 * widget is attached to contentView as a side effect, and the method returns null.
	 */
	@Override
	public Object draw(final String scene, int action, View contentView,
			int count, final Dialog dialog) {

		btcListener = new DomainActionHandler(mContext, controller);
		uiUtil = new FormDataResolver(mContext, controller);

		HashMap<String, String> params = element.getParams();
		String position = params.get("position");
		String buttonType = null;
		// A missing type becomes "", which selects the text-link branch below; trimming lets "
		// button " match "button".
		if (params.get("type") != null) {
			buttonType = params.get("type").trim();
		} else {
			buttonType = "";
		}
		String btnbgColor = params.get("btnbg");
		String styles = params.get("styles");
		String margin = params.get("margin");
		String toolbarStyles = params.get("toolbar_styles");
		tohome = params.get("tohome");
		needbind = params.get("needbind");
		function = params.get("function");
		result = params.get("result");
		status = params.get("status");
		error = params.get("error");
		plaintext = params.get("plaintext");
		funcparam = params.get("funcparam");
		manner = params.get("manner");
		// URL-decodes plaintext, then splits it on "#". For example, "abc#A12#r9" gives plain
		// "abc", deviceId "A12" and random "r9", and any parts after the third are ignored. Fewer
		// than three parts sets all three to "". If decoding throws, the raw value is split
		// instead. An empty plaintext leaves the three fields unchanged.
		if (!BtwapUtils.isEmpty(plaintext)) {
			try {
				plaintext = URLDecoder.decode(plaintext, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				Logger.error(e.toString());
			}

			String[] strs = plaintext.split("#");
			if (strs != null && strs.length >= 3) {
				plain = strs[0];
				deviceId = strs[1];
				random = strs[2];
			} else {
				plain = "";
				deviceId = "";
				random = "";
			}
		}
		// Only the first non-null child of type "textNode" supplies the label; later text nodes
		// are ignored, and with none the label stays "".
		List<ElementNode> children = element.getChildren();
		String valueString = "";
		if (children != null) {
			Iterator<ElementNode> it = children.iterator();
			boolean flag = true;
			while (flag && it.hasNext()) {
				ElementNode txtnode = it.next();
				if (txtnode == null) {
					continue;
				}
				if ("textNode".equals(txtnode.getType())) {
					valueString = txtnode.getText();
					flag = false;
				}
			}

			// The loop stops at the first "go" child, so only "img" children that come before it
			// start an image thread.
			for (final ElementNode node : children) {
				if (node == null) {
					continue;
				}
				String type = node.getType();
				if ("go".equals(type)) {
					// The cast assumes the factory's renderer for a "go" node returns a BTCRequest
					// from draw; it gets the same scene, action and dialog as this anchor.
					request = (BTCRequest) BTCElementFactory.create(mContext,
							node, controller).draw(scene, action, contentView,
							count, dialog);
					break;
				}
				// 在子线程中获取图片并设置为背景
				else if ("img".equals(type)) {
					// Each img child gets its own thread that prepares a Looper, which quits once
					// the image is loaded. The drawable reaches the UI only through imageHandler.
					new Thread(new Runnable() {

						@Override
						public void run() {
							Looper.prepare();
							// The image renderer is called with the "card" scene, the navigate
							// action, no content view and count 0, and it returns the Drawable
							// directly.
							final Drawable drawable = (Drawable) BTCElementFactory
									.create(mContext, node, controller).draw(
											"card", FormDataResolver.ACTION_NAVIGATE,
											null, 0, null);
							if (drawable != null) {
								Message msg = imageHandler.obtainMessage(10,
										drawable);
								imageHandler.sendMessage(msg);
							}
							// The quit runnable goes onto this thread's own queue before loop()
							// starts, so the loop handles what is already queued and then ends,
							// which lets the thread finish.
							new Handler().post(new Runnable() {
								@Override
								public void run() {
									Looper.myLooper().quit();
								}
							});
							Looper.loop();
						}
					}).start();
				}

			}
		}
		// Placeholders are resolved once, before the label is copied onto whichever widget is
		// created below.
		valueString = uiUtil.resolvePlaceholders(valueString);

		// These six types share one plain button; they differ only in the listener that
		// onClickListenerBtn picks for each type.
		if ("button".equals(buttonType) || "close".equals(buttonType)
				|| "native".equals(buttonType) || "pop".equals(buttonType)
				|| "logic".equals(buttonType) || "yinpindun".equals(buttonType)) {
			// 初始化按钮
			button = new Button(mContext);
			button.setTag(request);
			button.setText(valueString);
			button.setTextSize(DisplayUtils.scaleTextSize(mContext,
					LayoutConfig.bodyTextSize));
			button.setTextColor(LayoutConfig.defaultBackgroundColor);
			button.setGravity(Gravity.CENTER);
			button.setFocusable(true);
			button.setVisibility(View.VISIBLE);
		} else if ("hidden".equals(buttonType)) {
			// 初始化隐藏按钮
			button = new Button(mContext);
			// INVISIBLE keeps the button's layout space. It still goes through drawButton and gets
			// the default listener for its type.
			button.setVisibility(View.INVISIBLE);
		} else if ("cancel".equals(buttonType)) {// 发起支付页面取消支付按钮
			cancel = new Button(mContext);
			cancel.setText(valueString);
			cancel.setTextSize(DisplayUtils.scaleTextSize(mContext,
					LayoutConfig.bodyTextSize));
			cancel.setTextColor(LayoutConfig.defaultBackgroundColor);
			cancel.setGravity(Gravity.CENTER);
			cancel.setFocusable(true);
			cancel.setVisibility(View.VISIBLE);
		} else if (buttonType == null || "".equals(buttonType)
				|| "link".equals(buttonType)) {
			// Reached only for "" or "link", since type was already turned into a non-null string
			// above.
			textview = new TextView(mContext);
			textLayout = new LinearLayout(mContext);
			textLayout.setGravity(Gravity.CENTER);
			textLayout.setPadding(2, 2, 2, 2);
			textview.setTag(request);
			textview.setPadding(2, 2, 2, 2);
			textview.setGravity(Gravity.CENTER);
			textview
					.setBackgroundResource(R.drawable.preference_single_normal_bottom_dotted);
			textview.setFocusable(true);
			textview.setTextSize(DisplayUtils.scaleTextSize(mContext,
					LayoutConfig.bodyTextSize));
			textview.setTextColor(mContext
					.getResources()
					.getColor(
							LayoutConfig.buttonLayoutId));
			textview.setText(valueString);
			textLayout.addView(textview);

		} else if ("yes".equals(buttonType)) {
			// The yes and no buttons have no text; their look comes only from the drawable
			// background.
			btnYes = new Button(mContext);
			btnYes.setTag(request);
			btnYes.setGravity(Gravity.CENTER);
			btnYes.setBackgroundResource(R.drawable.btn_yes);
		} else if ("no".equals(buttonType)) {
			btnNo = new Button(mContext);
			btnNo.setTag(request);
			btnNo.setGravity(Gravity.CENTER);
			btnNo.setBackgroundResource(R.drawable.btn_no);

		} else if ("edit".equals(buttonType)) {
			btnEdit = new Button(mContext);
			btnEdit.setTag(request);
			btnEdit.setGravity(Gravity.CENTER);
			btnEdit.setText(valueString);
			btnEdit.setTextSize(DisplayUtils.scaleTextSize(mContext,
					LayoutConfig.bodyTextSize));
			btnEdit.setTextColor(mContext.getResources().getColor(
					R.color.detail_content));
			btnEdit.setPadding(0, 0, 0, 0);
			btnEdit.setBackgroundResource(R.drawable.btw_edit_style);
		}

		// Row used by the navigate layouts. The dialog layouts add the widget straight to
		// contentView and leave this row unused.
		LinearLayout linearlayout = new LinearLayout(mContext);
		linearlayout.setOrientation(LinearLayout.HORIZONTAL);

		// Any position other than "center" or "right", including a missing one, aligns the row to
		// the left.
		if ("center".equals(position)) {
			linearlayout.setGravity(Gravity.CENTER_HORIZONTAL);
		} else if ("right".equals(position)) {
			linearlayout.setGravity(Gravity.RIGHT);
		} else {
			linearlayout.setGravity(Gravity.LEFT);
		}

		// "top" pads only the top and "bottom" pads only the bottom; any other value, including
		// null, pads both.
		if ("top".equals(margin)) {
			linearlayout.setPadding(0, LayoutConfig.edgePaddingA, 0, 0);
		} else if ("bottom".equals(margin)) {
			linearlayout.setPadding(0, 0, 0, LayoutConfig.edgePaddingB);
		} else {
			linearlayout.setPadding(0, LayoutConfig.edgePaddingA, 0,
					LayoutConfig.edgePaddingB);
		}
		// 添加button按钮
		if (button != null) {
			// The widget was created in an if/else chain, so at most one of these fields is
			// non-null; an unknown type creates none and nothing is placed.
			drawButton(scene, action, contentView, count, dialog, btnbgColor,
					linearlayout, buttonType, styles, toolbarStyles);
		} else if (textview != null) {
			// 添加textview按钮
			drawTextView(scene, action, contentView, count, dialog,
					linearlayout, styles);
		} else if (cancel != null) {
			drawCancel(scene, action, contentView, count, dialog, btnbgColor,
					linearlayout, styles, toolbarStyles);
		} else if (btnYes != null) {
			drawBtnYes(scene, action, contentView, count, linearlayout, styles);
		} else if (btnNo != null) {
			drawBtnNo(scene, action, contentView, count, linearlayout, styles);
		} else if (btnEdit != null) {
			drawBtnEdit(scene, action, contentView, count, dialog,
					linearlayout, styles);
		}

		return null;

	}

	/**
	 * 按钮背景色
	 * 
	 * @param btnbgColor
	 *            为grey时，背景色为灰色；否则为默认背景
	 */
	private void setButtonBg(Button button, String btnbgColor) {
		if ("grey".equals(btnbgColor)) {
			button.setBackgroundResource(LayoutConfig.bigButtonGreyDrawable);
		} else {
			button.setBackgroundResource(LayoutConfig.bigButtonDrawable);
		}
	}

	/**
	 * Sets the click behaviour of button by its type. closebtw is true only when drawButton places
	 * the button in a dialog. The custom branches call closeDialog on their normal paths, but the
	 * "yinpindun" early return does not.
	 */
	private void onClickListenerBtn(String buttonType, boolean closebtw,
			final Dialog dialog) {
		if ("close".equals(buttonType)) {
			button.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Finishes every page and clears session data before dismissing the dialog.
					// When needbind is "yes", bind info and the session cache are also cleared,
					// and when tohome is "yes", goHome runs. A pending MenuAction callback runs
					// once and is then cleared.
					controller.pageStack.finishAll();
					controller.clearSessionData();
					closeDialog(closebtw, dialog);
					CcbApplication ca = (CcbApplication) ((Activity) mContext)
							.getApplication();
					if ("yes".equals(needbind)) {
						ca.clearBindInfo();
						ca.clearSessionCache();
					}
					if ("yes".equals(tohome)) {
						ca.goHome();
					}
					if (MenuAction.getCallback() != null) {
						MenuAction.getCallback().onComplete();
						MenuAction.clearCallback();
					}
				}
			});
			// 直达本地功能
		} else if ("native".equals(buttonType)) {
			// Dispatches on the function attribute. An unrecognised function does nothing except
			// possibly close the dialog.
			button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					/**
					 * 余额或明细查询，跳转至我的账户页面
					 */
					if ("blance".equals(function)
							|| "detailquery".equals(function)) {
						// This cast needs the context to be a BTCBankActivity.
						MyAccountLauncher.startMyAccountWithBackTitle(
								(BTCBankActivity) mContext, true);
						/** 添加账户 **/
					} else if ("addaccount".equals(function)) {
						Intent intent = new Intent(mContext,
								AddAccountMainActivity.class);
						mContext.startActivity(intent);
					} else if ("map".equals(function)) {
						// A null funcparam is passed on as "". The map screen launches only when
						// collectInputsIfValid accepts the current card form.
						if (funcparam == null) {
							funcparam = "";
						}
						// 若当前表单数据合法，则进入地图相关页面。
						if (uiUtil
								.collectInputsIfValid(FormDataResolver.MODE_CARD)) {
							// 网点查询
							Launcher.launch(mContext, funcparam);
						}
					} else if ("questionnaire".equals(function)) {// 账户风险评估
						// Copies the request's var map into the form in card mode through a fresh
						// FormDataResolver before starting the activity; a null or empty map skips
						// the copy.
						if (null != request) {
							HashMap<String, String> varMap = request
									.getVarMap();
							if (null != varMap && varMap.size() > 0) {
								FormDataResolver uiUtil = new FormDataResolver(
										mContext, controller);
								uiUtil
										.fillFormValues(varMap,
												FormDataResolver.MODE_CARD);
							}
						}
						Intent intent = new Intent(mContext,
								QuestionnaireConfirmAct.class);
						mContext.startActivity(intent);
					} else if ("register".equals(function)) {
						if (null != request) {
							HashMap<String, String> varMap = request
									.getVarMap();
							if (null != varMap && varMap.size() > 0) {
								FormDataResolver uiUtil = new FormDataResolver(
										mContext, controller);
								uiUtil
										.fillFormValues(varMap,
												FormDataResolver.MODE_CARD);
							}
						}
						Intent intent = new Intent(mContext,
								RegisterInputAct.class);
						mContext.startActivity(intent);
					} else if ("query".equals(function)) {
						Intent intent = new Intent(mContext,
								AccMetalsListAct.class);
						mContext.startActivity(intent);
					} else if ("guadanquery".equals(function)) {
						if (null != request) {
							HashMap<String, String> varMap = request
									.getVarMap();
							if (null != varMap && varMap.size() > 0) {
								// FUNDID is read from the var map, its placeholders resolved, and
								// the result stored on the application before the order-query
								// screen starts with extra type "0".
								String fundId = uiUtil
										.resolvePlaceholders(varMap.get("FUNDID"));
								CcbApplication.getInstance().setFundId(
										fundId);
							}
						}
						Intent intent = new Intent(mContext,
								AccMetalsOrderQueryAct.class);
						intent.putExtra("type", "0");
						mContext.startActivity(intent);
					}
					closeDialog(closebtw, dialog);
				}
			});
		} else if ("pop".equals(buttonType)) {
			button.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Removes only the top page, unlike "close", which finishes every page and
					// clears the session.
					controller.pageStack.finishTop();
					closeDialog(closebtw, dialog);

				}
			});
		} else if ("logic".equals(buttonType)) {
			button.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					// Builds the event map from the request params, with var-map entries
					// overwriting them, and "result" written last. For example, params {a=1}, vars
					// {a=2, b=null} and result "ok" give {a=2, b="", result="ok"}. Null keys are
					// skipped. Without a request, null is dispatched.
					HashMap<String, String> raw = null;

					if (request != null) {
						// 以请求参数为基础
						raw = request.getParams();
						if (raw == null) {
							raw = new HashMap<String, String>();
						}
						// 再合并表单变量
						HashMap<String, String> varMap = request.getVarMap();

						if (null != varMap && varMap.size() > 0) {
							for (Map.Entry<String, String> entry : varMap
									.entrySet()) {
								String keyString = entry.getKey();
								if (keyString != null) {
									raw.put(
											keyString,
											entry.getValue() == null ? ""
													: entry.getValue());
								}
							}
						}

						raw.put("result", result);
					}

					// The event is dispatched before the session is cleared and the pages are
					// finished.
					WapCallbacks.dispatchEvent(raw);
					controller.clearSessionData();
					controller.pageStack.finishAll();

					closeDialog(closebtw, dialog);
				}
			});
		} else if ("yinpindun".equals(buttonType)) {
			button.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					// "failed" shows error only when error is non-empty. "suc" loads a vendor
					// library, then signs; any other status only closes the dialog.
					if ("failed".equals(status) && !BtwapUtils.isEmpty(error)) {
						uiUtil.showMessageDialog(error);
					} else if ("suc".equals(status)) {
						boolean bl = false;
						// The library is chosen by deviceId: one starting with "a" or "A" gives
						// "hdzb", and anything else, including null, gives "tdr".
						if (deviceId != null && deviceId.toLowerCase()
								.startsWith("a")) {
							bl = IbankUtil.loadVenderLibrary(CcbApplication
									.getInstance().currentActivity, "hdzb");
						} else {
							bl = IbankUtil.loadVenderLibrary(CcbApplication
									.getInstance().currentActivity, "tdr");
						}

						// While a signing is already running, the click returns at once and skips
						// closeDialog.
						if (bl) {
							if (IbankUtil.isSign)
								return;
							requestSign();
						} else {
							uiUtil.showMessageDialog("通用盾启动失败");
						}
					}
					closeDialog(closebtw, dialog);
				}
			});

		} else {
			// Only the "button" and "hidden" types get here. Inside a dialog they get a listener
			// that also closes it; elsewhere they get the shared item listener.
			if (closebtw) {
				button.setOnClickListener(btcListener
						.bindCloseListener(dialog));
			} else {
				button
						.setOnClickListener(btcListener
								.getItemClickListener());
			}
		}
	}

	/**
	 * Sets isSign on the calling thread before the worker starts, so a second tap that comes later
	 * sees it and returns. The worker calls CCBSign with plain, deviceId, random and fixed
	 * arguments.
	 */
	private void requestSign() {
		IbankUtil.isSign = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				CCBUKeyInterface instance = IbankUtil.keyInterface;
				Activity act = CcbApplication.getInstance().currentActivity;
				instance.CCBSign(act, plain, deviceId, random, 0, 0,
						0x0101, new CCBUKeyInterface.OnSafeCallback<String>() {

							@Override
							public void onResult(int retCode, String result) {
								handleSignResult(retCode, result);

							}

							public void handleSignResult(int retCode,
									String result) {
								// The flag is cleared for every return code, but only code 0 sends
								// the signature to signHandler; any other code only ends the
								// attempt.
								IbankUtil.isSign = false;
								if (retCode == 0) {
									Message msg = signHandler.obtainMessage(10,
											result);
									signHandler.sendMessage(msg);
								}

							}
						});
			}
		}).start();
	}

	/**
	 * Does nothing unless closebtw is true and a dialog exists.
	 */
	private void closeDialog(boolean closebtw, Dialog dialog) {
		if (closebtw && (dialog != null)) {
			dialog.dismiss();
		}
	}

	/**
	 * Applies the background first. For the navigate action, "card" wraps the button in the row
	 * and appends the row to contentView, and "toolbar" lays out by toolbarStyles and count. For
	 * the dialog action, the button is added directly at tabHeight with weight 1. The listener is
	 * set with closebtw false for navigate and true for dialog. Any other action adds nothing and
	 * sets no listener.
	 */
	private void drawButton(final String scene, int action, View contentView,
			int count, Dialog dialog, String btnbgColor,
			LinearLayout linearlayout, String buttonType, String styles,
			String toolbarStyles) {
		setButtonBg(button, btnbgColor);
		if (action == FormDataResolver.ACTION_NAVIGATE) {
			if ("card".equals(scene)) {
				LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(
						LayoutConfig.imageWidth, LayoutConfig.imageHeight);
				// "big" switches from the fixed imageWidth × imageHeight size to full width with
				// weight 1.
				if ("big".equals(styles)) {
					imageParams = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT,
							LayoutConfig.imageHeight, 1);
				}
				linearlayout.addView(button, imageParams);
				ViewGroup _layout = (ViewGroup) contentView;
				_layout.addView(linearlayout);
			} else if ("toolbar".equals(scene)) {
				if ("page".equals(toolbarStyles)) {
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
							0, LinearLayout.LayoutParams.WRAP_CONTENT, 2);
					ViewGroup _layout = (ViewGroup) contentView;
					_layout.addView(linearlayout, layoutParams);
					LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
							0, LayoutConfig.imageHeight, 2);
					// With count 1, an invisible placeholder of equal weight goes in first, so the
					// lone button takes the second half of the row.
					if (count == 1) {
						Button empty = new Button(mContext);
						empty.setVisibility(View.INVISIBLE);
						linearlayout.addView(empty, buttonParams);
					}
					linearlayout.addView(button, buttonParams);

				} else {
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT, 1);
					ViewGroup _layout = (ViewGroup) contentView;
					_layout.addView(linearlayout, layoutParams);
					LinearLayout.LayoutParams buttonParams = null;
					// Reads count as decimal digits. A first digit of 1 gives full width with
					// weight 1. Otherwise, remaining digits of 2 or less give zero width with
					// weight 2, and anything larger gives full width. For example, 13 gives full
					// width, 22 gives weight 2, and 25 gives full width.
					String buttontag = String.valueOf(count);
					if (Integer.parseInt(buttontag.substring(0, 1)) == 1) {
						buttonParams = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.FILL_PARENT,
								LayoutConfig.imageHeight, 1);
					} else if (Integer.parseInt(buttontag.substring(1,
							buttontag.length())) <= 2) {
						buttonParams = new LinearLayout.LayoutParams(
								0,
								LayoutConfig.imageHeight,
								2);
					} else {

						buttonParams = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.FILL_PARENT,
								LayoutConfig.imageHeight, 1);
					}

					linearlayout.addView(button, buttonParams);

				}

			}
			onClickListenerBtn(buttonType, false, dialog);
		} else if (action == FormDataResolver.ACTION_DIALOG) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LayoutConfig.tabHeight, 1);
			ViewGroup _layout = (ViewGroup) contentView;
			_layout.addView(button, params);
			onClickListenerBtn(buttonType, true, dialog);
		}
	}

	/**
	 * For the navigate action, the link uses the shared item listener and is placed by scene. For
	 * the dialog action, it uses a listener that closes the dialog and fills the dialog area. In
	 * the toolbar, the same zero-width, weight-2 params serve the placeholder, the link wrapper
	 * and the row.
	 */
	private void drawTextView(String scene, int action, View contentView,
			int count, final Dialog dialog, LinearLayout linearlayout,
			String styles) {
		// 文本超链接.页面内切换显示
		if (action == FormDataResolver.ACTION_NAVIGATE) {
			textview.setOnClickListener(btcListener.getItemClickListener());
			if ("card".equals(scene)) {
				LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				if ("big".equals(styles)) {
					textParams = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT, 1);
				}
				linearlayout.addView(textLayout, textParams);
				ViewGroup _layout = (ViewGroup) contentView;
				_layout.addView(linearlayout);
			} else if ("toolbar".equals(scene)) {
				LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
						0, LinearLayout.LayoutParams.WRAP_CONTENT, 2);
				if (count == 1) {
					Button empty = new Button(mContext);
					empty.setVisibility(View.INVISIBLE);
					linearlayout.addView(empty, textParams);
				}
				linearlayout.addView(textLayout, textParams);
				ViewGroup _layout = (ViewGroup) contentView;
				_layout.addView(linearlayout, textParams);
			}
		}
		// 文本超链接.对话框内显示，点击后关闭对话框
		else if (action == FormDataResolver.ACTION_DIALOG) {
			textview.setOnClickListener(btcListener.bindCloseListener(dialog));
			LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT, 1);
			ViewGroup _layout = (ViewGroup) contentView;
			_layout.addView(textLayout, textParams);
		}
	}

	/**
	 * The click listener is set for every action. Layout mirrors drawButton, with two differences:
	 * "big" in a card keeps a wrap-content height, and a dialog colours the text with
	 * highlightColor.
	 */
	private void drawCancel(final String scene, int action, View contentView,
			int count, final Dialog dialog, String btnbgColor,
			LinearLayout linearlayout, String styles, String toolbarStyles) {
		setButtonBg(cancel, btnbgColor);
		// Dismisses any dialog first, then removes params, finishes all pages and clears session
		// data before sending the broadcast.
		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				closeDialog(true, dialog);
				controller.removeParams((String[]) null);
				controller.pageStack.finishAll();
				controller.clearSessionData();

				/** 发送广播退出支付页面 */
				Intent intent = new Intent();
				intent.setAction("com.brinolin.pay.CANCEL_CCBPAY");
				mContext.sendBroadcast(intent);
			}
		});

		if (action == FormDataResolver.ACTION_NAVIGATE) {
			if ("card".equals(scene)) {
				LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(
						LayoutConfig.imageWidth, LayoutConfig.imageHeight);
				if ("big".equals(styles)) {
					imageParams = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT, 1);
				}
				linearlayout.addView(cancel, imageParams);
				ViewGroup _layout = (ViewGroup) contentView;
				_layout.addView(linearlayout);
			} else if ("toolbar".equals(scene)) {
				if ("page".equals(toolbarStyles)) {
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
							0, LinearLayout.LayoutParams.WRAP_CONTENT, 2);
					ViewGroup _layout = (ViewGroup) contentView;
					_layout.addView(linearlayout, layoutParams);
					LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
							0, LayoutConfig.imageHeight, 2);
					if (count == 1) {
						Button empty = new Button(mContext);
						empty.setVisibility(View.INVISIBLE);
						linearlayout.addView(empty, buttonParams);
					}
					linearlayout.addView(cancel, buttonParams);

				} else {

					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT, 1);
					ViewGroup _layout = (ViewGroup) contentView;
					_layout.addView(linearlayout, layoutParams);

					LinearLayout.LayoutParams buttonParams = null;
					String buttontag = String.valueOf(count);
					if (Integer.parseInt(buttontag.substring(0, 1)) == 1) {
						buttonParams = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.FILL_PARENT,
								LayoutConfig.imageHeight, 1);
					} else if (Integer.parseInt(buttontag.substring(1,
							buttontag.length())) <= 2) {
						buttonParams = new LinearLayout.LayoutParams(
								0,
								LayoutConfig.imageHeight,
								2);
					} else {

						buttonParams = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.FILL_PARENT,
								LayoutConfig.imageHeight, 1);
					}

					linearlayout.addView(cancel, buttonParams);

				}
			}
		} else if (action == FormDataResolver.ACTION_DIALOG) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LayoutConfig.tabHeight, 1);
			cancel.setTextColor(LayoutConfig.highlightColor);
			ViewGroup _layout = (ViewGroup) contentView;
			_layout.addView(cancel, params);
		}
	}

	/**
	 * Sets no click listener. In a card, the row is appended first, then the button is sized
	 * keyboardHeight × navBarHeight, or full width for "big". In a dialog, it is added at wrap
	 * width and navBarHeight. The toolbar reuses one param set for placeholder, button and row.
	 */
	private void drawBtnYes(String scene, int action, View contentView,
			int count, LinearLayout linearlayout, String styles) {
		// 卡片底部按钮
		if (action == FormDataResolver.ACTION_NAVIGATE) {

			if ("card".equals(scene)) {
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				ViewGroup _layout = (ViewGroup) contentView;
				_layout.addView(linearlayout, layoutParams);

				LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(
						LayoutConfig.keyboardHeight, LayoutConfig.navBarHeight);
				if ("big".equals(styles)) {
					btnParams = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT, 1);
				}
				linearlayout.addView(btnYes, btnParams);
			} else if ("toolbar".equals(scene)) {
				LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(
						0, LinearLayout.LayoutParams.WRAP_CONTENT, 2);
				if (count == 1) {
					Button empty = new Button(mContext);
					empty.setVisibility(View.INVISIBLE);
					linearlayout.addView(empty, btnParams);
				}
				linearlayout.addView(btnYes, btnParams);
				ViewGroup _layout = (ViewGroup) contentView;
				_layout.addView(linearlayout, btnParams);

			}

		} else if (action == FormDataResolver.ACTION_DIALOG) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LayoutConfig.navBarHeight);
			ViewGroup _layout = (ViewGroup) contentView;
			_layout.addView(btnYes, params);
		}
	}

	/**
	 * Same placement as drawBtnYes, except that in a dialog the button fills the width with weight
	 * 1.
	 */
	private void drawBtnNo(String scene, int action, View contentView,
			int count, LinearLayout linearlayout, String styles) {
		// 卡片底部按钮
		if (action == FormDataResolver.ACTION_NAVIGATE) {

			if ("card".equals(scene)) {
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				ViewGroup _layout = (ViewGroup) contentView;
				_layout.addView(linearlayout, layoutParams);

				LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(
						LayoutConfig.keyboardHeight, LayoutConfig.navBarHeight);
				if ("big".equals(styles)) {
					btnParams = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT, 1);
				}
				linearlayout.addView(btnNo, btnParams);
			} else if ("toolbar".equals(scene)) {

				LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(
						0, LinearLayout.LayoutParams.WRAP_CONTENT, 2);
				if (count == 1) {
					Button empty = new Button(mContext);
					empty.setVisibility(View.INVISIBLE);
					linearlayout.addView(empty, btnParams);
				}
				linearlayout.addView(btnNo, btnParams);
				ViewGroup _layout = (ViewGroup) contentView;
				_layout.addView(linearlayout, btnParams);

			}

		} else if (action == FormDataResolver.ACTION_DIALOG) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LayoutConfig.navBarHeight, 1);
			ViewGroup _layout = (ViewGroup) contentView;
			_layout.addView(btnNo, params);
		}

	}

	/**
	 * The listener depends on the action: the item listener for navigate, and a listener that
	 * closes the dialog for dialog. Card and toolbar placement follow drawBtnYes, and a dialog
	 * fills the width at navBarHeight.
	 */
	private void drawBtnEdit(String scene, int action, View contentView,
			int count, Dialog dialog, LinearLayout linearlayout, String styles) {
		// 卡片底部按钮
		if (action == FormDataResolver.ACTION_NAVIGATE) {
			btnEdit.setOnClickListener(btcListener.getItemClickListener());

			if ("card".equals(scene)) {
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				ViewGroup _layout = (ViewGroup) contentView;
				_layout.addView(linearlayout, layoutParams);

				LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(
						LayoutConfig.keyboardHeight, LayoutConfig.navBarHeight);

				if ("big".equals(styles)) {
					btnParams = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT, 1);
				}

				// Checked after "big", so "small" wins and sets both a smaller text size and the
				// fixed maxWidth × maxHeight size.
				if ("small".equals(manner)) {
					btnEdit.setTextSize(DisplayUtils.scaleTextSize(mContext,
							LayoutConfig.minPadding));
					btnEdit.setPadding(0, 0, 0, 0);
					btnParams = new LinearLayout.LayoutParams(
							LayoutConfig.maxWidth, LayoutConfig.maxHeight);// 单步操作里面编辑
																			// textview
																			// 缩小
				}
				linearlayout.addView(btnEdit, btnParams);
			} else if ("toolbar".equals(scene)) {
				LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(
						0, LinearLayout.LayoutParams.WRAP_CONTENT, 2);
				if (count == 1) {
					Button empty = new Button(mContext);
					empty.setVisibility(View.INVISIBLE);
					linearlayout.addView(empty, btnParams);
				}
				linearlayout.addView(btnEdit, btnParams);
				ViewGroup _layout = (ViewGroup) contentView;
				_layout.addView(linearlayout, btnParams);
			}
		} else if (action == FormDataResolver.ACTION_DIALOG) {
			btnEdit.setOnClickListener(btcListener.bindCloseListener(dialog));
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LayoutConfig.navBarHeight, 1);
			ViewGroup _layout = (ViewGroup) contentView;
			_layout.addView(btnEdit, params);
		}

	}
}
