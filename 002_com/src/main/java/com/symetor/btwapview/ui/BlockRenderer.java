/*
 * Renders a block element node into Android views. draw picks a path by actionType. In dialog mode
 * each child is drawn straight into convertView through a renderer from BTCElementFactory.
 * Otherwise a vertical LinearLayout is built, styled from the node's params, filled with the
 * children and appended to convertView. Both paths call setPageHeight and setPageWidth on the
 * shared WapViewController before the children are drawn and reset them afterwards. A background
 * image named by "src" is loaded on a worker thread and handed back through renderHandler, which
 * sets it on container.
 */
package com.symetor.btwapview.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symetor.btwapview.config.LayoutConfig;
import com.symetor.btwapview.domain.BTCRequest;
import com.symetor.btwapview.domain.ElementNode;
import com.symetor.btwapview.http.HttpRequester;
import com.symetor.btwapview.navigation.WapViewController;
import com.symetor.btwapview.util.BtwapUtils;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.common.R;
import com.symetor.common.log.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BlockRenderer implements ElementRenderer {

	private Context context;
	private WapViewController pageContext;
	private ElementNode node;
	/**
	 * Created anew by each drawBlock call. renderHandler sets the loaded background on whichever
	 * container is current when its message arrives, so a second draw before the image arrives
	 * puts the image on the newer layout.
	 */
	private LinearLayout container;
	/**
	 * Set from the "styles" param in drawBlock and copied into each child's "toolbar_styles" param
	 * when the block is drawn in toolbar page mode.
	 */
	private String styles;

	public BlockRenderer(Context context, ElementNode node, WapViewController pageContext) {
		this.context = context;
		this.node = node;
		this.pageContext = pageContext;
	}

	@Override
	public Object draw(String templateType, int actionType, View convertView, int clickPosition,
			Dialog flipDialog) {

		// ACTION_DIALOG draws the children with no wrapping container; every other action type
		// goes through drawBlock.
		if (actionType == FormDataResolver.ACTION_DIALOG) {
			drawChildren(templateType, actionType, convertView, clickPosition, flipDialog);
		} else {
			drawBlock(templateType, actionType, convertView, clickPosition, flipDialog);
		}
		// Always returns null, so callers get neither a request nor a view back from a block.
		return null;
	}

	/**
	 * Draws each non-null child into the same convertView with no layout of its own. Before the
	 * loop setPageHeight gets summaryTextSize and setPageWidth gets the white color. After the
	 * loop they get captionTextSize and white, so whatever the children passed to them is replaced
	 * once the loop ends.
	 */
	private void drawChildren(String templateType, int actionType, View convertView,
			int clickPosition, Dialog flipDialog) {
		pageContext.setPageHeight(LayoutConfig.summaryTextSize);
		pageContext.setPageWidth(context.getResources().getColor(R.color.white));
		List<ElementNode> children = node.getChildren();
		if (children != null) {
			for (ElementNode child : children) {
				if (child == null) {
					continue;
				}
				ElementRenderer childRenderer = BTCElementFactory
						.create(context, child, pageContext);
				childRenderer.draw(templateType, actionType, convertView, clickPosition, flipDialog);
			}
		}
		pageContext.setPageHeight(LayoutConfig.captionTextSize);
		pageContext.setPageWidth(context.getResources().getColor(R.color.white));
	}

	/**
	 * Builds a vertical container, applies the params (padding, background, values on pageContext,
	 * margin, td_align), then walks the children and groups them. Adjacent anchors share a
	 * horizontal row, a "left" node sits beside a directly following "right" node, and adjacent
	 * font/textNode children are merged into one TextView with a color span and a size span for
	 * each segment. The container is added to convertView only once all children are drawn. The
	 * pageContext values are reset after that, and the texts are aligned last.
	 */
	private void drawBlock(String templateType, int actionType, View convertView,
			int clickPosition, Dialog flipDialog) {
		container = new LinearLayout(context);
		container.setOrientation(LinearLayout.VERTICAL);
		pageContext.setPageWidth(context.getResources().getColor(R.color.T_1));

		String td_attr = null; 
		HashMap<String, String> block_params = node.getParams();
		if (block_params != null) {
			String function_property = block_params.get("function");
			String textWidth_property = block_params.get("textWidth");
			// A tip block's left padding is its textWidth parsed as an integer, e.g. textWidth
			// "20" gives 20 px. Any margin param handled below replaces all four paddings and
			// drops this value.
			if ("tip".equals(function_property) && !BtwapUtils.isEmpty(textWidth_property)) {
				container.setPadding(Integer.valueOf(textWidth_property), 0, 0, 0);
			}
			String color_property = block_params.get("color");
			if (color_property != null && color_property.length() > 0) {
				// An unparsable color is only logged, and the block then has no background color.
				try {
					container.setBackgroundColor(Color.parseColor(color_property));
				} catch (IllegalArgumentException e) {
					Logger.error(e.toString());
				}
			}
			final String src_property = block_params.get("src");
			if (src_property != null && src_property.length() > 0) {
				// The image is fetched off the calling thread; the result reaches the view only
				// through renderHandler.
				new Thread(new Runnable() {

					@Override
					public void run() {
						InputStream is = null;

						// The src value is first tried as a path in the app's assets. If opening
						// fails, the stream stays null and the same value is then requested over
						// HTTP as a URL.
						try {
							is = context.getResources().getAssets().open(src_property);
						} catch (IOException e) {
							Logger.error(e.toString());
						}

						if (is == null) {
							BTCRequest request = new BTCRequest();
							request.setUrl(src_property);
							request.setMethod("get");
							request = new FormDataResolver(context, pageContext).buildRequest(
									request, FormDataResolver.MODE_CARD);
							HttpRequester httpRequester = new HttpRequester(context);

							// The long-timeout flag gives 60 s here and the normal case gives 45
							// s.
							if (pageContext.getLongTimeout()) {
								httpRequester.setTimeout(60000);
							} else {
								httpRequester.setTimeout(45000);
							}
							httpRequester.setMustParamEnabled(pageContext.getCacheEnabled());

							Map<String, Object> responseMap = httpRequester
									.requestForStream(request);
							// Only a "200" RESULT_CODE yields a stream; any other code or a null
							// map leaves is null, and no background is set.
							if (responseMap != null
									&& "200".equals(responseMap.get("RESULT_CODE"))) {
								is = (InputStream) responseMap.get("RESULT_VALUE");
							}
						}

						if (is != null) {
							// A stream that cannot be decoded gives a null drawable and no message
							// is sent; the stream is closed in either case.
							Drawable bg_drawable = Drawable.createFromStream(is, "src");
							if (bg_drawable != null) {
								// Message code 10 is the only one renderHandler acts on.
								Message msg = renderHandler.obtainMessage(10, bg_drawable);
								renderHandler.sendMessage(msg);
							}
							try {
								is.close();
							} catch (IOException e) {
								Logger.error(e.toString());
							}
						}
					}
				}).start();
			}
			String fontsize_property = block_params.get("fontsize");
			if (fontsize_property != null && fontsize_property.length() > 0) {
				// fontsize is passed to setPageHeight as an integer. A later fontstyle of "tip"
				// replaces it with lineSpacing, because that check runs after this one.
				pageContext.setPageHeight(Integer.parseInt(fontsize_property));
			}
			String fontstyle_property = block_params.get("fontstyle");
			if ("tip".equals(fontstyle_property)) {
				pageContext.setPageHeight(LayoutConfig.lineSpacing);
			}
			String fontcolor_property = block_params.get("fontcolor");
			if (fontcolor_property != null && fontcolor_property.length() > 0) {
				try {
					// fontcolor replaces the T_1 value passed to setPageWidth at the start of
					// drawBlock; an unparsable color is logged and T_1 stays.
					pageContext.setPageWidth(Color.parseColor(fontcolor_property));
				} catch (IllegalArgumentException e) {
					Logger.error(e.toString());
				}
			}
			styles = block_params.get("styles");
			String margin_property = block_params.get("margin");
			// Each margin value sets all four paddings, e.g. "top" gives (0, edgePaddingC, 0, 0),
			// so it discards the left padding of a tip block.
			if ("top".equals(margin_property)) {
				container.setPadding(0, LayoutConfig.edgePaddingC, 0, 0);
			} else if ("bottom".equals(margin_property)) {
				container.setPadding(0, 0, 0, LayoutConfig.edgePaddingD);
			} else if ("topbottom".equals(margin_property)) {
				container.setPadding(0, LayoutConfig.edgePaddingC, 0, LayoutConfig.edgePaddingD);
			}

			// td_align only affects the text views this block builds itself, and applyTdAlign acts
			// only on the value "center".
			td_attr = block_params.get("td_align");
		}


		// True while a run of consecutive anchors is being drawn into layoutAnchor.
		boolean flagAnchor = false;
		LinearLayout layoutAnchor = null;
		// 是否正在拼接连续的文字节点
		boolean flagSpan = false;
		// Holds the merged text of the current run; it is read only while flagSpan is true.
		SpannableStringBuilder spanbuff_text = null;
		List<ElementNode> children = node.getChildren();
		if (children != null) {
			int count = children.size();
			for (int i = 0; i < count; i++) {
				ElementNode child = children.get(i);
				if (child == null) {
					continue;
				}
				// A block with no params never takes the toolbar page style.
				if ("toolbar".equals(templateType) && block_params != null && "page".equals(block_params.get("toolbar_styles"))) {
					HashMap<String,String> childParams = child.getParams();
					if (childParams == null) {
						childParams = new HashMap<String,String>();
					}
					childParams.put("toolbar_styles", styles);
				}
				ElementRenderer childRenderer = BTCElementFactory
						.create(context, child, pageContext);
				// An anchor followed by another anchor opens a horizontal row, or continues one
				// already open. The last anchor of a run still goes into that row and closes it.
				// For anchor, anchor, text: the first anchor creates layoutAnchor, the second
				// lands in it and clears flagAnchor, and the text goes to container. A lone anchor
				// is drawn straight into container.
				if ("anchor".equals(child.getType())) {
					if (i + 1 < count) {
						if (children.get(i + 1) != null && "anchor".equals(children.get(i + 1).getType())) {
							if (!flagAnchor) {
								layoutAnchor = new LinearLayout(context);
								layoutAnchor.setOrientation(LinearLayout.HORIZONTAL);
								container.addView(layoutAnchor);
							}
							childRenderer.draw(templateType, actionType, layoutAnchor,
									clickPosition, flipDialog);
							flagAnchor = true;
						} else {
							if (flagAnchor) {
								childRenderer.draw(templateType, actionType, layoutAnchor,
										clickPosition, flipDialog);
							} else {
								childRenderer.draw(templateType, actionType, container,
										clickPosition, flipDialog);
							}
							flagAnchor = false;
						}
					} else {
						if (flagAnchor) {
							childRenderer.draw(templateType, actionType, layoutAnchor,
									clickPosition, flipDialog);
						} else {
							childRenderer.draw(templateType, actionType, container, clickPosition,
									flipDialog);
						}
					}
				} else if ("left".equals(child.getType())) {
					// A "left" node gets a horizontal row holding a wrap-content column for
					// itself. If the very next child is "right", that child is drawn into a
					// fill-parent column beside it with gapD left padding. The loop later skips
					// that "right" child when it reaches it.
					LinearLayout layoutLeft = new LinearLayout(context);
					layoutLeft.setOrientation(LinearLayout.HORIZONTAL);
					container.addView(layoutLeft);
					LinearLayout linearLeft = new LinearLayout(context);
					linearLeft.setOrientation(LinearLayout.VERTICAL);
					LinearLayout.LayoutParams llpLeft = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					layoutLeft.addView(linearLeft, llpLeft);
					/* 此处代码为“left”标签内容被解析 */
					childRenderer.draw(templateType, actionType, linearLeft, clickPosition,
							flipDialog);
					/* 判断是否需要显示“right”标签内容 */
					if (i + 1 < count) {
						ElementNode childRight = children.get(i + 1);
						if (childRight != null) {
							childRenderer = BTCElementFactory.create(context, childRight,
									pageContext);
							// A renderer is created for the next node before its type is checked,
							// but it draws only when the node is "right"; any other node is drawn
							// in its own iteration.
							if ("right".equals(childRight.getType())) {
								/* 创建右侧内容容器 */
								LinearLayout linearRight = new LinearLayout(context);
								linearRight.setOrientation(LinearLayout.VERTICAL);
								linearRight.setPadding(LayoutConfig.gapD, 0, 0, 0);
								LinearLayout.LayoutParams llpRight = new LinearLayout.LayoutParams(
										LinearLayout.LayoutParams.FILL_PARENT,
										LinearLayout.LayoutParams.WRAP_CONTENT);
								layoutLeft.addView(linearRight, llpRight);
								/* 此处代码为“right”标签内容被解析 */
								childRenderer.draw(templateType, actionType, linearRight,
										clickPosition, flipDialog);
							}
						}
					}
				} else {

					// A font or textNode whose next sibling is also text starts the run buffer or
					// extends it. The first following sibling that is not text, or the end of the
					// list, closes the run into one TextView. For textNode A, font B, anchor C: A
					// starts the buffer, B appends to it and emits a single TextView, and C is
					// drawn as an anchor.
					if ("font".equals(child.getType()) || "textNode".equals(child.getType())) {
						HashMap<String,String> childParams = child.getParams();
						// A font of type "setvar" draws itself directly and leaves any open run
						// untouched, so text after it still joins that run.
						if ("font".equals(child.getType()) && childParams != null && "setvar".equals(childParams.get("type"))) {
							childRenderer.draw(templateType, actionType, container, clickPosition,
									flipDialog);
						} else {
							TextView textView = null;
							if (i + 1 < count) {
								ElementNode nextNode = children.get(i + 1);
								// A null entry directly after a text node ends the run.
								if (nextNode != null && ("font".equals(nextNode.getType())
										|| "textNode".equals(nextNode.getType()))) {
									if (childRenderer instanceof TextNodeDrawer) {
										textView = ((TextNodeDrawer) childRenderer).createTextView(
												templateType, actionType, clickPosition, flipDialog);
									} else if (childRenderer instanceof TextNodeRenderer2) {
										textView = ((TextNodeRenderer2) childRenderer)
												.createTextView(templateType, actionType,
														clickPosition, flipDialog);
									}

									applyTdAlign(textView, td_attr);

									// The first segment starts a new buffer from the text of the
									// renderer's TextView, with that view's color and pixel text
									// size as spans. That TextView itself is never added to the
									// layout.
									if (!flagSpan) {
										spanbuff_text = new SpannableStringBuilder(
												textView.getText());
										spanbuff_text.setSpan(new ForegroundColorSpan(
												textView.getCurrentTextColor()), 0,
												spanbuff_text.length(),
												Spanned.SPAN_INCLUSIVE_INCLUSIVE);
										spanbuff_text.setSpan(new AbsoluteSizeSpan(
												(int) textView.getTextSize()), 0,
												spanbuff_text.length(),
												Spanned.SPAN_INCLUSIVE_INCLUSIVE);
										flagSpan = true;
									} else {
										// length is the old end of the buffer, so the new spans
										// cover only the appended text; appending "cd" to "ab"
										// spans characters 2 to 4.
										int length = spanbuff_text.length();
										spanbuff_text.append(textView.getText());
										spanbuff_text.setSpan(new ForegroundColorSpan(
												textView.getCurrentTextColor()), length,
												spanbuff_text.length(),
												Spanned.SPAN_INCLUSIVE_INCLUSIVE);
										spanbuff_text.setSpan(new AbsoluteSizeSpan(
												(int) textView.getTextSize()), length,
												spanbuff_text.length(),
												Spanned.SPAN_INCLUSIVE_INCLUSIVE);
									}
								} else {
									if (childRenderer instanceof TextNodeDrawer) {
										textView = ((TextNodeDrawer) childRenderer).createTextView(
												templateType, actionType, clickPosition, flipDialog);
									} else if (childRenderer instanceof TextNodeRenderer2) {
										textView = ((TextNodeRenderer2) childRenderer)
												.createTextView(templateType, actionType,
														clickPosition, flipDialog);
									}
									if (flagSpan) {
										int length = spanbuff_text.length();
										spanbuff_text.append(textView.getText());
										spanbuff_text.setSpan(new ForegroundColorSpan(
												textView.getCurrentTextColor()), length,
												spanbuff_text.length(),
												Spanned.SPAN_INCLUSIVE_INCLUSIVE);
										spanbuff_text.setSpan(new AbsoluteSizeSpan(
												(int) textView.getTextSize()), length,
												spanbuff_text.length(),
												Spanned.SPAN_INCLUSIVE_INCLUSIVE);

										// A closed run becomes one new TextView carrying the
										// combined spans, and td_align is applied to that view.
										TextView textMulti = new TextView(context);
										textMulti.setText(spanbuff_text);

										applyTdAlign(textMulti, td_attr);

										container.addView(textMulti);
									} else {
										// A text node with no text sibling on either side is added
										// as its own view.
										applyTdAlign(textView, td_attr);
										container.addView(textView);
									}
									flagSpan = false;
								}
							} else {
								// The last child has no successor, so it either closes an open run
								// or is added on its own.
								if (childRenderer instanceof TextNodeDrawer) {
									textView = ((TextNodeDrawer) childRenderer).createTextView(
											templateType, actionType, clickPosition, flipDialog);
								} else if (childRenderer instanceof TextNodeRenderer2) {
									textView = ((TextNodeRenderer2) childRenderer)
											.createTextView(templateType, actionType, clickPosition,
													flipDialog);
								}
								if (flagSpan) {
									int length = spanbuff_text.length();
									spanbuff_text.append(textView.getText());
									spanbuff_text.setSpan(new ForegroundColorSpan(
											textView.getCurrentTextColor()), length,
											spanbuff_text.length(),
											Spanned.SPAN_INCLUSIVE_INCLUSIVE);
									spanbuff_text.setSpan(
											new AbsoluteSizeSpan((int) textView.getTextSize()),
											length, spanbuff_text.length(),
											Spanned.SPAN_INCLUSIVE_INCLUSIVE);

									TextView textMulti = new TextView(context);
									textMulti.setText(spanbuff_text);

									applyTdAlign(textMulti, td_attr);
									container.addView(textMulti);
								} else {
									applyTdAlign(textView, td_attr);
									container.addView(textView);
								}
							}
						}
					} else {
						// "right" nodes are skipped here because a directly preceding "left"
						// already drew them; a "right" with no "left" just before it is never
						// drawn.
						if (!"right".equals(child.getType())) {
							childRenderer.draw(templateType, actionType, container, clickPosition,
									flipDialog);
						}
					}
				}
			}
		}
		((ViewGroup) convertView).addView(container);
		// Once the children are drawn, the values this block's fontsize, fontstyle and fontcolor
		// passed to pageContext are replaced by captionTextSize and T_1.
		pageContext.setPageHeight(LayoutConfig.captionTextSize);
		pageContext.setPageWidth(context.getResources().getColor(R.color.T_1));

		TextAlignHelper.alignTexts(container);
	}

	/**
	 * Only "center" changes the view: it gets centred gravity and fixed padding from LayoutConfig.
	 * Any other value, including null, leaves the view as it was built.
	 */
	private void applyTdAlign(TextView textView, String td_attr) {
		if ("center".equals(td_attr)) {
			textView.setGravity(Gravity.CENTER);
			textView.setPadding(LayoutConfig.edgePaddingE, LayoutConfig.gapA,
					LayoutConfig.edgePaddingF, LayoutConfig.gapB);
		}
	}

	/**
	 * Built with the no-argument Handler constructor while the renderer is being constructed, so
	 * it uses the looper of the constructing thread. handleMessage sets the background there, not
	 * on the loader thread.
	 */
	private Handler renderHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// Code 10 carries the decoded Drawable from the src loader; any other code is
				// ignored.
				case 10:
					Drawable background = (Drawable) msg.obj;
					container.setBackgroundDrawable(background);
					break;
				default:
					break;
			}
		}
	};
}
