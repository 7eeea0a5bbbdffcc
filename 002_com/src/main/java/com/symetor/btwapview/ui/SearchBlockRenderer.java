/*
 * Renders a search block. draw reads the hint and length cap from the node's params, prepares
 * searchable rows from either section children or cell children, and appends a read-only entry row
 * to the page. Tapping that row opens a full-screen dialog whose text field filters the prepared
 * rows by substring as the user types. Result rows act by their titles: "go" rows run the
 * element's request and close the dialog, "radio" rows record one action/target pair in the
 * controller's params, and other rows only display. The dialog widgets, the prepared cells or
 * sections and the two mode flags are instance state shared by draw and the listeners, so draw
 * must run before the entry row is tapped.
 */
package com.symetor.btwapview.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputFilter.LengthFilter;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.symetor.btwapview.config.LayoutConfig;
import com.symetor.btwapview.domain.BTCRequest;
import com.symetor.btwapview.domain.ElementGroup;
import com.symetor.btwapview.domain.PageElement;
import com.symetor.btwapview.ui.widget.LinearLayoutForListView;
import com.symetor.btwapview.ui.widget.MapListAdapter;
import com.symetor.btwapview.util.BtwapUtils;
import com.symetor.common.log.Logger;
import com.symetor.common.listener.DisplayUtils;
import com.brinolin.main.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchBlockRenderer implements ElementRenderer {
	/**
	 * Used for views, resources and assets; showSearchDialog casts it to Activity to get an
	 * inflater, so it must be an Activity for the dialog to open.
	 */
	private android.content.Context context;
	private com.symetor.btwapview.domain.ElementNode model;
	/**
	 * Passed to child renderers and action handlers; radio rows write their selection into its
	 * params map.
	 */
	private com.symetor.btwapview.navigation.WapViewController resultStore;
	/**
	 * Pick cells gathered by buildPickCells; null until that method or setCells assigns it, and
	 * filterCells then yields an empty list.
	 */
	private java.util.List<com.symetor.btwapview.domain.PageElement> cells;
	/**
	 * Groups gathered by buildSections; the source that filterSections narrows for each query.
	 */
	private java.util.List<com.symetor.btwapview.domain.ElementGroup> sections;

	/**
	 * Replaced by a new dialog each time the entry row is tapped; closed by the cancel button or a
	 * go row click.
	 */
	private android.app.Dialog searchDialog;
	/**
	 * Hint text from the node's "des" param, shown by both the entry row and the dialog field.
	 */
	private String hint = null;
	/**
	 * Character cap for both the entry row and the dialog field; 20 unless the "maxlength" param
	 * is set.
	 */
	private int maxlength = 20;
	/**
	 * Editable field inside the dialog; its text watcher drives filtering.
	 */
	private EditText editView;
	/**
	 * Read-only field on the page; tapping it opens the dialog.
	 */
	private TextView editText;
	private Button cancelButton;
	private Button clearButton;
	/**
	 * Result container inside the dialog; null until showSearchDialog inflates it, so the builders
	 * that draw calls receive null as parent.
	 */
	private LinearLayout searchResultLayout;
	private View contentView;
	/**
	 * Mode flags; each draw call sets at most one, from the first section or cell child in list
	 * order.
	 */
	private boolean haveSearchSection = false;
	private boolean haveSearchCell = false;
	/**
	 * Recreated for every section in renderSectionResults to resolve placeholders in section
	 * names; keeps the last one.
	 */
	private FormDataResolver stringMatchProcessor;

	public java.util.List<com.symetor.btwapview.domain.PageElement> getCells() {
		return cells;
	}

	public java.util.List<com.symetor.btwapview.domain.ElementGroup> getSections() {
		return sections;
	}

	public void setCells(java.util.List<com.symetor.btwapview.domain.PageElement> cells) {
		this.cells = cells;
	}

	public void setSections(java.util.List<com.symetor.btwapview.domain.ElementGroup> sections) {
		this.sections = sections;
	}

	/**
	 * Only stores its arguments; nothing is read from the node until draw.
	 */
	public SearchBlockRenderer(android.content.Context layoutCreatedContext, com.symetor.btwapview.domain.ElementNode modelForRender, com.symetor.btwapview.navigation.WapViewController modelResultProcessorForCallback) {
		super();
		this.context = layoutCreatedContext;
		this.model = modelForRender;
		this.resultStore = modelResultProcessorForCallback;
	}

	@Override
	public java.lang.Object draw(String formName, int itemIndex, android.view.View parent, int parentItemIndex,Dialog dialog) {
		// Returns null on every path; the block's output is the views it adds to parent.
		if (model == null || model.getChildren() == null) return null;
		// An empty child list adds nothing, not even the entry row.
		if (model.getChildren().size() > 0) {

			// Params are read before any view is built so the hint and cap reach the entry row
			// built below.
			if(model.getParams()!=null){
				HashMap<String, String> params=model.getParams();
				hint = params.get("des");
				String size=params.get("maxlength");
				if(!BtwapUtils.isEmpty(size)){
					// A non-numeric maxlength makes parseInt throw NumberFormatException out of
					// draw.
					maxlength=Integer.parseInt(size);
				}
			}

			// Both branches break, so only the first section or cell child decides the mode; e.g.
			// children [p, searchcell, searchsection] set only haveSearchCell.
			for (com.symetor.btwapview.domain.ElementNode m : model.getChildren()) {
				if (m == null){
					continue;
				}

				if ("searchsection".equals(m.getType())) {
					haveSearchSection = true;
					break;
				}
				if ("searchcell".equals(m.getType())) {
					haveSearchCell = true;
					break;
				}
			}
			// 加载模板分类（根据配置）
			if (haveSearchSection && !haveSearchCell){
				buildSections(formName, itemIndex, searchResultLayout, parentItemIndex,dialog);
			}else if (!haveSearchSection && haveSearchCell){
				buildSearchCells(formName, itemIndex, parent, parentItemIndex,dialog);
			}

			// Added in every non-empty case, after any link cells that buildSearchCells put into
			// parent, so the entry row follows them; parent must be a ViewGroup.
			LinearLayout layout = buildSearchEntry(formName, itemIndex, parent, parentItemIndex,dialog);
			((android.view.ViewGroup) parent).addView(layout);
		}
		return null;
	}

	/**
	 * Draws each searchsection child through a factory renderer and keeps each non-null
	 * ElementGroup it returns; sections is replaced even when none are found, leaving an empty
	 * list.
	 */
	private void buildSections(String formName, int itemIndex, View parent, int parentItemIndex,Dialog dialog) {
		com.symetor.btwapview.ui.ElementRenderer component;
		List<com.symetor.btwapview.domain.ElementGroup> sectionGroups = new java.util.ArrayList<com.symetor.btwapview.domain.ElementGroup>();
		for (com.symetor.btwapview.domain.ElementNode m : model.getChildren()) {
			if (m == null)
				continue;

			if ("searchsection".equals(m.getType())) {
				component = com.symetor.btwapview.ui.BTCElementFactory.create(context, m, resultStore);
				// The cast requires a searchsection renderer to return an ElementGroup or null.
				com.symetor.btwapview.domain.ElementGroup sectionGroup = (com.symetor.btwapview.domain.ElementGroup) component.draw(formName, itemIndex,parent, parentItemIndex,dialog);
				if (sectionGroup != null) {
					sectionGroups.add(sectionGroup);
				}
			}
		}
		this.setSections(sectionGroups);
	}

	/**
	 * Only the "type" param of the first searchcell child counts: "link" draws every cell inline
	 * on the page, anything else, including a missing type, builds the pick list. If that child's
	 * params are null, nothing is built.
	 */
	private void buildSearchCells(String formName, int itemIndex,View parent, int parentItemIndex,Dialog dialog) {
		java.util.Iterator<com.symetor.btwapview.domain.ElementNode> children = model.getChildren().iterator();
		HashMap<String, String> map = null;
		while (children.hasNext()) {
			com.symetor.btwapview.domain.ElementNode item = children.next();
			if (item != null) {
				if ("searchcell".equals(item.getType())) {
					map = item.getParams();
					break;
				}
			}
		}

		if (map != null) {
			String type = map.get("type");
			if ("link".equals(type)) {
				buildLinkCells(formName, itemIndex, parent, parentItemIndex,dialog);
			} else{
				buildPickCells(formName, itemIndex, searchResultLayout, parentItemIndex,dialog);
			}
		}
	}

	/**
	 * Draws each searchcell child into its own vertical row inside one bordered column added to
	 * parent; this path leaves cells unset, so the dialog gets no rows from link cells.
	 */
	private void buildLinkCells(String formName, int itemIndex, View parent, int parentItemIndex,Dialog dialog) {
		List<com.symetor.btwapview.domain.ElementNode> elements = model.getChildren();
		int size = elements.size();
		LinearLayout linearCellLayout = new LinearLayout(context);
		linearCellLayout.setOrientation(LinearLayout.VERTICAL);
		linearCellLayout.setBackgroundResource(R.drawable.preference_single_normal_bottom_solid);

		// Walks every index, including null and non-cell children, so the separator check below
		// sees every position.
		for (int i = 0; i < size; i++) {
			com.symetor.btwapview.domain.ElementNode m = elements.get(i);
			if (m != null && "searchcell".equals(m.getType())) {
				LinearLayout cell = new LinearLayout(context);
				cell.setOrientation(LinearLayout.VERTICAL);
				ElementRenderer component = com.symetor.btwapview.ui.BTCElementFactory.create(context, m, resultStore);
				component.draw(formName, itemIndex, cell,parentItemIndex,dialog);
				linearCellLayout.addView(cell, new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
			}
			// The 2px separator depends on the index, not the child type, so it follows every
			// child except the last; e.g. children [searchcell, p, searchcell] give cell, line,
			// line, cell.
			if (i != size - 1) {
				ImageView image = new ImageView(context);
				image.setBackgroundResource(R.drawable.bar_full_line);
				linearCellLayout.addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, 2));
			}
		}
		((ViewGroup) parent).addView(linearCellLayout);
	}

	/**
	 * Collects the PageElement each searchcell renderer returns into a new list, drops null
	 * returns, and replaces cells with the result.
	 */
	private void buildPickCells(String formName, int itemIndex, View parent, int parentItemIndex,Dialog dialog) {
		com.symetor.btwapview.ui.ElementRenderer component;
		List<com.symetor.btwapview.domain.PageElement> cellsList = new java.util.ArrayList<com.symetor.btwapview.domain.PageElement>();
		for (com.symetor.btwapview.domain.ElementNode m : model.getChildren()) {
			if (m == null)
				continue;

			if ("searchcell".equals(m.getType())) {
				component = com.symetor.btwapview.ui.BTCElementFactory.create(context, m, resultStore);
				com.symetor.btwapview.domain.PageElement cell = (com.symetor.btwapview.domain.PageElement) component.draw(formName,itemIndex, parent, parentItemIndex,dialog);
				if (cell != null) {
					cellsList.add(cell);
				}
			}
		}
		this.setCells(cellsList);
	}

	/**
	 * Turns elements into adapter rows and appends one list view to parent; a null or empty list
	 * shows the not-found row instead, and text is used only for that message.
	 */
	private void renderResults(final String formName, int itemIndex,final View parent, int parentItemIndex,Dialog dialog,
			final java.util.List<com.symetor.btwapview.domain.PageElement> elements, String text) {
		if (elements == null || elements.size() <= 0) {
			showEmptyResult(parent, text);
			return;
		}
		java.util.List<java.util.HashMap<String, Object>> data = new java.util.ArrayList<java.util.HashMap<String, Object>>();
		int size = elements.size();
		for (int i = 0; i < size; i++) {
			// Row keys take element fields: type is the shown text, style the description, title
			// the row kind tested below.
			java.util.HashMap<String, Object> item = new java.util.HashMap<String, Object>();
			item.put("display", elements.get(i).getType());
			item.put("des", elements.get(i).getStyle());
			item.put("onpick", elements.get(i).getTitle());
			// value names an asset file whose stream becomes the row image; if opening fails, src
			// is stored as null.
			if (elements.get(i).getValue() != null && elements.get(i).getValue().length() > 0) {
				java.io.InputStream in = null;
				try {
					in = this.context.getResources().getAssets().open(elements.get(i).getValue());
				} catch (java.io.IOException ex) {
					Logger.error(ex.toString());
				}
				item.put("src", in);
			}
			data.add(item);
		}

		//是否是go跳转连接列表，是否是radio点击列表
		boolean flag = false;
		boolean flagRadio = false;
		// The first element titled "go" or "radio" fixes the kind of the whole list, since either
		// match breaks; e.g. titles [plain, radio, go] give a radio list.
		for (PageElement oe : elements) {
			if ("go".equals(oe.getTitle())) {
				flag = true;
				break;
			}
			if ("radio".equals(oe.getTitle())) {
				flagRadio = true;
				break;
			}
		}
		// One element with a non-null style is enough to choose the layouts with a description
		// slot.
		boolean flagDes=false;
		for (PageElement oe : elements) {
			if (oe.getStyle()!=null) {
				flagDes = true;
				break;
			}
		}

		MapListAdapter mAdapter = null;
		// Go list first, else radio, else plain; each in a variant with or without descriptions,
		// built on its own LayoutConfig icon resource.
		if(flag){
			 mAdapter = createGoAdapter(data, flagDes);
		}else{
			if(!flag && flagRadio){
				 mAdapter = createRadioAdapter(data, flagDes);
			}else{
				 mAdapter = createPlainAdapter(data, flagDes);
			}
		}

		if (mAdapter != null) {
			LinearLayoutForListView mListView = new LinearLayoutForListView(
					this.context);
			mListView.setScrollContainer(false);
			mListView.setVerticalScrollBarEnabled(false);
			mListView.setDivider(R.drawable.bar_full_line, 0);
			mListView.setAdapter(mAdapter);

			// The clicked index picks the element; one without a request does nothing, otherwise
			// its request is handled in card mode and the search dialog closes.
			if (flag) {
				mListView
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							public void onItemClick(AdapterView<?> adapterView,
									View view, int which, long id) {
								BTCRequest request = elements.get(which)
										.getRequest();
								if (request != null) {
									DomainActionHandler handler = new DomainActionHandler(
											context, resultStore);

									handler.handleAction(request,FormDataResolver.MODE_CARD);
									// searchDialog is the dialog this renderer opened, not the
									// dialog argument.
									if (searchDialog.isShowing()) {
										searchDialog.dismiss();
									}
								}
							}
						});
			} else if (!flag && flagRadio) {
				final MapListAdapter radioAdapter = mAdapter;
				// The initial choice is the first element scripted "selected", else index 0; its
				// check is shown and its action/target pair is written to the controller params
				// before any click.
				int mIndex = 0;
				int length = elements.size();
				for (int i = 0;i<length; i++) {
					if ("selected".equals(elements.get(i).getScript())) {
						mIndex = i;
						break;
					}

				}

				ImageView imageview = (ImageView) radioAdapter.getCachedView(mIndex).findViewById(R.id.preference_selected_image_right);
				imageview.setVisibility(View.VISIBLE);
				this.resultStore.params.put(elements.get(mIndex).getAction(), elements.get(mIndex).getTarget());
				// The current choice is found again from the scripts, falling back to 0, and only
				// a different row changes state; e.g. with row 1 selected, tapping row 2 clears
				// row 1's script and check and marks row 2, while tapping row 1 does nothing.
				mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View view,int which, long id) {
						// 设置之前选中的为空
						int llength = elements.size();
						int lIndex = 0;
						for (int i = 0; i < llength; i++) {
							if("selected".equals(elements.get(i).getScript())){
								lIndex = i;
								break;
							}

						}

						for (int k = 0; k < llength; k++) {
							if (k != lIndex) {
								if (k == which) {
									// The script field holds the selection, so the next click and
									// a refreshed list built from the same elements start from it.
									elements.get(lIndex).setScript(null);
									ImageView imageview = (ImageView) radioAdapter.getCachedView(lIndex).findViewById(R.id.preference_selected_image_right);
									imageview.setVisibility(View.INVISIBLE);

									// 设置当前选中状态
									elements.get(which).setScript("selected");
									// The new row's check is shown and its pair stored; the old
									// pair stays in params unless the new row shares its action
									// key.
									imageview = (ImageView) radioAdapter.getCachedView(which).findViewById(R.id.preference_selected_image_right);
									imageview.setVisibility(View.VISIBLE);
									//修改之前选中
									resultStore.params.put(elements.get(which).getAction(), elements.get(which).getTarget());
									break;
								}
							}

						}
					}

				});
			}

			((android.view.ViewGroup) parent).addView(mListView);
		}

	}

	/**
	 * Go rows also bind the row kind to the right-hand image slot; the description slot is bound
	 * only when flagDes is set.
	 */
	private MapListAdapter createGoAdapter(
			List<HashMap<String, Object>> data, boolean flagDes) {
		if (flagDes) {
			return new MapListAdapter(context, data,
					LayoutConfig.iconResF,
					new String[] { "src", "display", "des", "onpick" },
					new int[] { R.id.preference_single_image,
							R.id.preference_single_title,
							R.id.preference_single_des, R.id.preference_selected_image_right });

		} else {
			return new MapListAdapter(context, data, LayoutConfig.iconResE,
					new String[] { "src", "display", "onpick" }, new int[] {
							R.id.preference_single_image,
							R.id.preference_single_title,
							R.id.preference_selected_image_right });

		}
	}

	/**
	 * Radio rows bind nothing to the right-hand check image; renderResults sets its visibility
	 * directly.
	 */
	private MapListAdapter createRadioAdapter(
			List<HashMap<String, Object>> data, boolean flagDes) {

		if (flagDes) {
			return new MapListAdapter(context, data, LayoutConfig.iconResJ,
					new String[] { "src", "display", "des" },
					new int[] { R.id.preference_single_image,
							R.id.preference_single_title,
							R.id.preference_single_des });
		} else {
			return new MapListAdapter(context, data, LayoutConfig.iconResK,
					new String[] { "src", "display" }, new int[] {
							R.id.preference_single_image,
							R.id.preference_single_title });

		}
	}

	/**
	 * Plain rows bind the image and text, plus the description when flagDes is set.
	 */
	private MapListAdapter createPlainAdapter(
			List<HashMap<String, Object>> data, boolean flagDes) {
		if (flagDes) {
			return new MapListAdapter(context, data, LayoutConfig.iconResC,
					new String[] { "src", "display", "des" },
					new int[] { R.id.preference_single_image,
							R.id.preference_single_title,
							R.id.preference_single_des });

		} else {

			return new MapListAdapter(context, data, LayoutConfig.iconResD,
					new String[] { "src", "display" }, new int[] {
							R.id.preference_single_image,
							R.id.preference_single_title });
		}
	}

	//Search Action of Showing Results
	private void showSearchDialog(final String formName, final int itemIndex,final View parent, final int parentItemIndex,final Dialog dialog, final boolean section, final boolean cell) {
		// The context must be an Activity for this cast; every call rebuilds the dialog views and
		// reassigns editView, searchResultLayout, clearButton and cancelButton.
		contentView = ((android.app.Activity) this.context).getLayoutInflater().inflate(R.layout.search_main, null);
		searchResultLayout = (LinearLayout) contentView.findViewById(R.id.searchResult);
		searchDialog = new android.app.Dialog(this.context,R.style.search_dialog_style);
		searchDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Not cancelable, so the back key does not close it; the cancel button and go rows close
		// it.
		searchDialog.setCancelable(false);

		ViewGroup.LayoutParams dialogParam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		// The content fills the dialog window in both directions.
		searchDialog.addContentView(contentView, dialogParam);
		// Shown before the search row is built; the row is attached to searchBody at the end.
		searchDialog.show();

		LinearLayout line = (LinearLayout) contentView.findViewById(R.id.searchBody);
		LinearLayout linearBody = new LinearLayout(this.context);
		linearBody.setOrientation(LinearLayout.VERTICAL);
		linearBody.setBackgroundColor(Color.GREEN);
		linearBody.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));

		LinearLayout linearSearch = new LinearLayout(this.context);
		linearSearch.setOrientation(LinearLayout.HORIZONTAL);
		linearSearch.setGravity(Gravity.CENTER);
		linearSearch.setBackgroundResource(R.drawable.search_bg);
		linearBody.addView(linearSearch, new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));

		LinearLayout bodyTop = new LinearLayout(this.context);
		bodyTop.setOrientation(LinearLayout.HORIZONTAL);
		bodyTop.setBackgroundResource(R.drawable.search_length);
		bodyTop.setGravity(Gravity.CENTER);
		linearSearch.addView(bodyTop, new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT,1));

		editView = new EditText(this.context);
		editView.setHint(hint);

		// The dialog field is capped at the configured maxlength.
		LengthFilter lengthFilter = new LengthFilter(maxlength);
		InputFilter[] filters = {lengthFilter};
		editView.setFilters(filters);
		editView.setSingleLine(true);
		//设置TextView的字体大小
		editView.setTextSize(DisplayUtils.getTextSize(this.context,LayoutConfig.footerTextSize ));
		//设置内边距
		editView.setPadding(LayoutConfig.listRowHeight,6,6,6);
		//设置垂直方向居中
		editView.setGravity(Gravity.CENTER_VERTICAL);
		//删除editText的背景
		editView.setBackgroundResource(0);
		editView.setFocusable(true);
		editView.setFocusableInTouchMode(true);

		dialogParam = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT, 1);
		bodyTop.addView(editView, dialogParam);

		// The focus and text listeners read clearButton and cancelButton when an event fires, not
		// when registered, so those fields can be created further down.
		editView.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if (hasFocus) {
					cancelButton.setVisibility( View.VISIBLE);
					// Gaining focus shows the full, unfiltered list.
					refreshResults(formName, itemIndex, searchResultLayout,parentItemIndex,dialog);
				} else {
					clearButton.setVisibility(View.GONE);
					cancelButton.setVisibility(View.GONE);
				}
			}

		});

		editView.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}

			@Override
			public void onTextChanged(CharSequence chars, int start , int before, int count) {

				// Non-empty text replaces the results with the filtered list; the mode comes from
				// the flags captured when the entry row was tapped.
				if (null != chars && !"".equals(chars)&& chars.length()>0) {
					clearButton.setVisibility(View.VISIBLE);
					if(searchResultLayout !=null){
						searchResultLayout.removeAllViews();
					}

					if (section && !cell) {
						 // Sections are filtered by element text; groups left with no match are
						 // dropped before rendering.
						 List<ElementGroup> elements = filterSections(getSections(), chars.toString());
						 renderSectionResults(formName, itemIndex, searchResultLayout, parentItemIndex,dialog,elements, chars.toString());
					} else if (!section && cell) {
						 List<PageElement> elements = filterCells(getCells(), chars.toString());
						 renderResults(formName, itemIndex, searchResultLayout, parentItemIndex,dialog,elements, chars.toString());
					}

				} else {
					// Empty text restores the full list.
					clearButton.setVisibility(View.GONE);
					refreshResults(formName, itemIndex, searchResultLayout,parentItemIndex,dialog);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// Starts hidden and appears once the field holds text.
		clearButton = new Button(this.context);
		clearButton.setVisibility(View.GONE);
		clearButton.setBackgroundResource(R.drawable.search_delete);
		clearButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Setting empty text fires the watcher, which hides this button and redraws the
				// full list.
				editView.setText("");
				editView.requestFocus();
				clearButton.setVisibility(View.GONE);
			}
		});
		clearButton.setPadding(0, 0, 50, 0);
		clearButton.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		LinearLayout.LayoutParams buttonLoginParam = new LinearLayout.LayoutParams(
				LayoutConfig.cellHeight, LayoutConfig.cellWidth);
		bodyTop.addView(clearButton, buttonLoginParam);

		cancelButton = new Button(this.context);
		cancelButton.setText(this.context.getResources().getString(R.string.cancel));
		cancelButton.setTextColor(this.context.getResources().getColor(LayoutConfig.buttonLayoutId));//设置取消按钮字体颜色
		cancelButton.setTextSize(DisplayUtils.getTextSize(this.context,LayoutConfig.footerTextSize ));
		// Stays hidden until the field gains focus.
		cancelButton.setVisibility(View.GONE);
		cancelButton.setBackgroundResource(R.drawable.search_cancel_style);
		cancelButton.requestFocus();
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Emptying the field first resets the results; the keyboard is then hidden after
				// the delay in toggleKeyboard.
				editView.setText("");
				if (searchDialog.isShowing()) {
					searchDialog.dismiss();
				}
				toggleKeyboard(false);
			}
		});
		LinearLayout.LayoutParams buttonCancelParam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 4);
		linearSearch.addView(cancelButton, buttonCancelParam);
		line.addView(linearBody);
	}

	/**
	 * Clears parent and redraws every prepared section or cell with empty text, so with nothing
	 * prepared the not-found row shows an empty quoted name.
	 */
	private void refreshResults(String formName, int itemIndex,View parent, int parentItemIndex,Dialog dialog) {
		if(parent!=null){
			((ViewGroup) parent).removeAllViews();
		}

		if (haveSearchSection && !haveSearchCell) {
			renderSectionResults(formName, itemIndex, parent, parentItemIndex, dialog,
					this.getSections(), "");
		} else if (!haveSearchSection && haveSearchCell) {
			renderResults(formName, itemIndex, parent, parentItemIndex, dialog,
					this.getCells(), "");
		}
	}

	/**
	 * For each group, adds a title resolved through FormDataResolver to parent, then its rows to
	 * searchResultLayout; in every call made here both are the same layout, so titles and row
	 * lists alternate.
	 */
	private void renderSectionResults(String formName, int itemIndex,View parent, int parentItemIndex,Dialog dialog, List<ElementGroup> sections, String text){
		if(sections !=null && sections.size()>0){
			int size = sections.size();
			for (int k = 0; k < size; k++) {
				ElementGroup group = sections.get(k);
				String sectionName = group.getName();
				// A new resolver for each section; the field keeps only the last.
				stringMatchProcessor = new FormDataResolver(context, resultStore);
				TextView viewTitle = new TextView(context);
				sectionName = stringMatchProcessor.resolvePlaceholders(sectionName);
				viewTitle.setText(sectionName);
				viewTitle.setTextColor(context.getResources().getColor(LayoutConfig.buttonLayoutId));//设置分组标题字体颜色
				viewTitle.setTextSize(DisplayUtils.getTextSize(context, LayoutConfig.captionTextSize));
				((ViewGroup) parent).addView(viewTitle);
				List<PageElement> elements = group.getElements();
				// A group with no elements reaches showEmptyResult, which clears
				// searchResultLayout and so also removes titles and rows added for earlier groups;
				// filterSections never passes such groups.
				renderResults(formName, itemIndex, searchResultLayout, parentItemIndex, dialog,elements, text);
			}
		} else {
			// With no groups at all, one not-found row with the query text is shown.
			showEmptyResult(searchResultLayout, text);
			return;
		}
	}

	/**
	 * Posts the change 500 ms later on the calling thread's looper; called here only with false,
	 * which hides the keyboard using editView's window token.
	 */
	private void toggleKeyboard(final boolean show) {
		 Handler mHandler = new Handler();
		mHandler.postDelayed(new Runnable() {
			public void run() {
				InputMethodManager manager = (InputMethodManager) SearchBlockRenderer.this.editView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				if(show){
					manager.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
				}else{
					manager.hideSoftInputFromWindow(SearchBlockRenderer.this.editView.getWindowToken(), 0);
				}
			}
		}, 500);
	}

	/**
	 * Builds the read-only entry row; its length filter uses maxlength, like the dialog field.
	 */
	private LinearLayout buildSearchEntry(final String formName, final int itemIndex,final View returnParent, final int parentItemIndex,final Dialog parent) {
		LinearLayout linearBody = new LinearLayout(this.context);
		linearBody.setOrientation(LinearLayout.VERTICAL);
		linearBody.setBackgroundColor(Color.GREEN);
		linearBody.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));

		LinearLayout linearSearch = new LinearLayout(this.context);
		linearSearch.setOrientation(LinearLayout.HORIZONTAL);
		linearSearch.setBackgroundResource(R.drawable.search_bg);
		linearSearch.setGravity(Gravity.CENTER);
		linearBody.addView(linearSearch, new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));

		LinearLayout bodyTop = new LinearLayout(this.context);
		bodyTop.setOrientation(LinearLayout.HORIZONTAL);
		bodyTop.setBackgroundResource(R.drawable.search_length);
		bodyTop.setGravity(Gravity.CENTER);
		linearSearch.addView(bodyTop, new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT,1));

		// A TextView rather than an EditText: nothing is typed on the page, and a tap only opens
		// the dialog.
		editText = new TextView(this.context);
		editText.setHint(hint);
		LengthFilter lengthfilter = new LengthFilter(maxlength);
		InputFilter[] filters = { lengthfilter };
		editText.setFilters(filters);
		editText.setSingleLine(true);
		editText.setClickable(true);
		editText.setTextSize(DisplayUtils.getTextSize(this.context,LayoutConfig.footerTextSize ));
		editText.setPadding(LayoutConfig.listRowHeight,6,6,6);
		editText.setGravity(Gravity.CENTER_VERTICAL);
		editText.setBackgroundResource(0);

		LayoutParams dialogParam = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT, 1);
		bodyTop.addView(editText, dialogParam);

		editText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flags are read at tap time, so the dialog filters in the mode draw chose.
				showSearchDialog(formName, itemIndex, returnParent, parentItemIndex, parent, haveSearchSection, haveSearchCell);
			}
		});
		return linearBody;
	}

	/**
	 * Keeps, in order, cells whose type text contains name, case-sensitively; e.g. types [Beijing,
	 * Shanghai] with "hai" keep only Shanghai. A null list gives an empty result.
	 */
	private List<PageElement> filterCells(List<PageElement> cells, String name) {
		List<PageElement> filteredcells = new ArrayList<PageElement>();
		if (null != cells) {
			int size = cells.size();
			PageElement cell;
			for (int i = 0; i < size; i++) {
				cell = cells.get(i);
				if (cell.getType().contains(name))
					filteredcells.add(cell);
			}
		}
		return filteredcells;
	}

	/**
	 * Builds new groups that copy the name and hold only matching elements, leaving the originals
	 * untouched and omitting groups with no match; e.g. "hai" over A[Shanghai, Beijing] and
	 * B[Hebei] gives only A[Shanghai].
	 */
	private List<ElementGroup> filterSections(List<ElementGroup> secs, String name) {
		List<ElementGroup> filteredsecs = new ArrayList<ElementGroup>();
		if (null != secs) {
			int size = secs.size();
			ElementGroup section = null;
			for (int k = 0; k < size; k++) {
				section = secs.get(k);
				ElementGroup sec = new ElementGroup();
				List<PageElement> cells = section.getElements();
				List<PageElement> cbcells = new ArrayList<PageElement>();
				if (null != cells) {
					int cbsize = cells.size();
					PageElement cbcell = null;
					for (int i = 0; i < cbsize; i++) {
						cbcell = cells.get(i);
						if (cbcell.getType().contains(name))
							cbcells.add(cbcell);
					}
				}
				if (null != cbcells && cbcells.size() > 0) {
					sec.setName(section.getName());
					sec.setElements(cbcells);
					filteredsecs.add(sec);
				}
			}
		}
		return filteredsecs;
	}


	/**
	 * Replaces everything in parent with a one-row list; the row has no "src" entry, only display
	 * text.
	 */
	private void showEmptyResult(View parent, String name) {
		java.util.List<java.util.HashMap<String, Object>> list = new java.util.ArrayList<java.util.HashMap<String, Object>>();
		java.util.HashMap<String, Object> map = new java.util.HashMap<String, Object>();
		// The message is the contact_search_empty string, the query in double quotes, then the
		// contact_none string.
		map.put("display", context.getResources().getString(R.string.contact_search_empty)+"\""+name+"\""+ context.getResources().getString(R.string.contact_none));
		list.add(map);
		LinearLayoutForListView listView = new LinearLayoutForListView(this.context);
		listView.setScrollContainer(false);
		listView.setVerticalScrollBarEnabled(false);
		MapListAdapter listAdapter = new MapListAdapter(this.context, list,LayoutConfig.iconResD,
				new String[] { "src", "display" },new int[] { R.id.preference_single_image, R.id.preference_single_title });
		listView.setDivider(R.drawable.bar_full_line, 0);
		listView.setAdapter(listAdapter);
		((ViewGroup) parent).removeAllViews();
		((ViewGroup) parent).addView(listView);

	}
}
