/*
 * Draws an element that has an href as a button, an invisible button or a red text link and adds
 * it to the parent view passed to draw. The href becomes a BTCRequest stored as the view's tag,
 * and a DomainActionHandler listener either handles the click for a page or closes the given
 * dialog. Label text is the last text child with placeholders resolved through FormDataResolver;
 * image children are drawn on a worker thread and posted back through uiHandler to become the
 * background. draw returns null in every path.
 */
package com.symetor.btwapview.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symetor.btwapview.config.LayoutConfig;
import com.symetor.btwapview.navigation.WapViewController;
import com.symetor.btwapview.domain.BTCRequest;
import com.symetor.btwapview.domain.ElementNode;
import com.symetor.common.listener.DisplayUtils;

import java.util.HashMap;
import java.util.List;

public class LinkRenderer implements ElementRenderer {
	private Context context;
	private ElementNode node;
	private WapViewController state;
	/**
	 * Set by draw and read later by uiHandler, which prefers the button when both exist.
	 */
	Button actionButton = null;
	TextView linkView = null;
	private DomainActionHandler clickHandler;
	private FormDataResolver formResolver;

	public LinkRenderer(Context context, ElementNode node, WapViewController state) {
		this.context = context;
		this.node = node;
		this.state = state;
	}

	/**
	 * BTCListItem must be a ViewGroup when a view is attached; row11 matters only in toolbar
	 * position and dlg only for ACTION_DIALOG.
	 */
	@Override
	public Object draw(String position, int action, View BTCListItem, int row11, Dialog dlg) {
		HashMap<String, String> map = node.getAttributes();
		if (map == null || map.get("href") == null) {
			return null;
		}
		// Handlers are created on each draw, and only for nodes that have an href.
		this.clickHandler = new DomainActionHandler(context, state);
		this.formResolver = new FormDataResolver(context, state);

		String url = map.get("href");
		String strpos = map.get("position");
		String type = map.get("type");
		String color = map.get("btnbg");
		String margin = map.get("margin");
		BTCRequest request = new BTCRequest();
		request.setUrl(url);
		String txt = "";
		List<ElementNode> children = node.getChildren();
		if (children != null) {
			// A later text child overwrites the label, so the last one wins.
			for (final ElementNode child : children) {
				if (child != null) {
					if ("textNode".equals(child.getType())) {
						txt = child.getText();
					} else if ("img".equals(child.getType())) {
						// 在后台线程中加载图片，完成后交给 uiHandler 设置为背景
						new Thread(new Runnable() {
							@Override
							public void run() {
								// The worker thread prepares a Looper before drawing the image;
								// quitSafely before loop() makes loop() return once no due
								// messages remain, so the thread ends.
								Looper.prepare();

								ElementRenderer et = BTCElementFactory.create(context, child, state);
								Object obj = et.draw("card", FormDataResolver.ACTION_NAVIGATE, null, 0, null);
								Drawable abb = null;
								abb = (Drawable) obj;
								if (abb != null) {
									// Message 10 carries the drawable to uiHandler; a null result
									// sends nothing.
									Message msg = uiHandler.obtainMessage(10, abb);
									uiHandler.sendMessage(msg);
								}
								Looper.myLooper().quitSafely();
								Looper.loop();
							}
						}).start();
					}
				}
			}
		}
		txt = formResolver.resolvePlaceholders(txt);
		if ("button".equals(type)) {
			actionButton = new Button(context);
			actionButton.setTag(request);
			actionButton.setText(txt);
			actionButton.setTextColor(LayoutConfig.defaultBackgroundColor);
			actionButton.setTextSize(DisplayUtils.scaleTextSize(context, LayoutConfig.bodyTextSize));
			actionButton.setGravity(Gravity.CENTER);
			actionButton.setFocusable(true);
			if ("grey".equals(color)) {
				actionButton.setBackgroundResource(LayoutConfig.bigButtonGreyDrawable);
			} else {
				actionButton.setBackgroundResource(LayoutConfig.bigButtonDrawable);
			}
			actionButton.setVisibility(View.VISIBLE);
		} else if ("hidden".equals(type)) {
			actionButton = new Button(context);
			actionButton.setVisibility(View.INVISIBLE);
		} else if (null == map.get(type) || "".equals(type) || "link".equals(type)) {
			linkView = new TextView(context);
			linkView.setTag(request);
			linkView.setPadding(2, 2, 2, 2);
			linkView.setFocusable(true);
			linkView.setText(txt);
			linkView.setTextColor(Color.RED);
			linkView.setTextSize(DisplayUtils.scaleTextSize(context, LayoutConfig.bodyTextSize));
		}

		LinearLayout lly = new LinearLayout(context);
		lly.setOrientation(LinearLayout.HORIZONTAL);

		// A missing or unknown position aligns left; margin adds top and/or bottom padding, and
		// other values add none.
		if ("center".equals(strpos)) {
			lly.setGravity(Gravity.CENTER_HORIZONTAL);
		} else if ("right".equals(strpos)) {
			lly.setGravity(Gravity.RIGHT);
		} else {
			lly.setGravity(Gravity.LEFT);
		}
		if ("top".equals(margin)) {
			lly.setPadding(0, LayoutConfig.edgePaddingA, 0, 0);
		} else if ("bottom".equals(margin)) {
			lly.setPadding(0, 0, 0, LayoutConfig.edgePaddingB);
		} else if ("topbottom".equals(margin)) {
			lly.setPadding(0, LayoutConfig.edgePaddingA, 0, LayoutConfig.edgePaddingB);
		}
		if (actionButton != null) {
			// Page action: in card position the view fills the width inside the aligned row; in
			// toolbar position it takes weight 2, after an invisible spacer of the same weight
			// when row11 is 1. Any other position leaves the view unattached.
			if (action == FormDataResolver.ACTION_NAVIGATE) {
				actionButton.setOnClickListener(clickHandler.getItemClickListener());
				if ("card".equals(position)) {
					LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					lly.addView(actionButton, llp);
					((ViewGroup) BTCListItem).addView(lly, llp);
				} else if ("toolbar".equals(position)) {
					LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.MATCH_PARENT, 2);
					if (row11 == 1) {
						Button btn = new Button(context);
						btn.setVisibility(View.INVISIBLE);
						lly.addView(btn, llp);
					}
					lly.addView(actionButton, llp);
					((ViewGroup) BTCListItem).addView(lly, llp);
				}
			} else if (action == FormDataResolver.ACTION_DIALOG) {
				actionButton.setOnClickListener(clickHandler.bindCloseListener(dlg));
				LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT, 1);
				((ViewGroup) BTCListItem).addView(actionButton, llp);
			}
		} else if (linkView != null) {
			if (action == FormDataResolver.ACTION_NAVIGATE) {
				linkView.setOnClickListener(clickHandler.getItemClickListener());
				if ("card".equals(position)) {
					LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					lly.addView(linkView, llp);
					((ViewGroup) BTCListItem).addView(lly, llp);
				} else if ("toolbar".equals(position)) {
					LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.MATCH_PARENT, 2);
					if (row11 == 1) {
						Button btn = new Button(context);
						btn.setVisibility(View.INVISIBLE);
						lly.addView(btn, llp);
					}
					lly.addView(linkView, llp);
					((ViewGroup) BTCListItem).addView(lly, llp);
				}
			} else if (action == FormDataResolver.ACTION_DIALOG) {
				linkView.setOnClickListener(clickHandler.bindCloseListener(dlg));
				LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT, 1);
				((ViewGroup) BTCListItem).addView(linkView, llp);
			}
		}
		return null;
	}

	/**
	 * Created with the no-argument constructor, so it runs on the Looper of the thread that
	 * constructs this renderer, and the background is set there rather than on the worker thread.
	 */
	private Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10:
				Drawable abb = (Drawable) msg.obj;
				if (actionButton != null) {
					actionButton.setBackgroundDrawable(abb);
				} else if (linkView != null) {
					linkView.setBackgroundDrawable(abb);
				}
				break;

			default:
				break;
			}
		}

	};
}
