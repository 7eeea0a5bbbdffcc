/*
 * Shows a drop-down with two lists of merchant categories: root categories on the left,
 * sub-categories of the tapped root on the right. Each show fills the root list the first time,
 * reading groups from MerchantCache or fetching them under key "00", wrapping each in a
 * MerchantOption and caching the options by group key. Tapping a root either reports it straight
 * away (key "00") or loads its children into the OptionListView, from the same cache or from the
 * service. A progress indicator is shown before each fetch. Each result is posted to the main
 * thread and saved to MerchantCache, then the load method runs again so it reads the stored
 * groups.
 */
package com.symetor.mbs.merchant.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.symetor.mbs.merchant.MerchantCache;
import com.symetor.mbs.merchant.OptionListView;
import com.symetor.mbs.merchant.model.MerchantGroup;
import com.symetor.mbs.merchant.model.MerchantOption;
import com.symetor.mbs.merchant.service.MerchantServiceDelegate;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.exception.FrameworkException;
import com.solvodor.framework.util.Logger;
import com.solvodor.framework.util.ResourceUtil2;
import com.solvodor.framework.util.ToastUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 商户网点大分类选择窗口.
 */
public class CategoryChooserWindow extends PopupWindow {

	/** UI线程Handler. */
	private static final Handler uiHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// What 1000 shows the progress indicator with msg.obj as its text, which is what
			// showMessage sends. What -1000 hides it, and any other code does nothing.
			switch (msg.what) {
			case -1000:
				ToastUtil.hideProgress();
				break;
			case 1000:
				ToastUtil.showProgress((String) msg.obj);
				break;
			default:
				break;
			}
		}
	};

	/** 父类分类列表控件. */
	private ListView parentList = null;
	/** 父类分类列表适配器. */
	private ParentCategoryAdapter parentAdapter = null;
	/** 子类分类列表控件. */
	private OptionListView childList = null;

	/** 选中项监听器. */
	private OptionListView.SelectionListener listener = null;

	/** 当前选中项. */
	private MerchantOption selectedItem = null;
	/** 分类缓存. */
	private final Map<String, Collection<MerchantOption>> categoryCache = new TreeMap<String, Collection<MerchantOption>>();

	/**
	 * The caller's listener receives the finally chosen option, either a child from the right list
	 * or a root item whose key is "00". The window closes first in both cases.
	 */
	public CategoryChooserWindow(Context context, final OptionListView.SelectionListener listener) {
		super(context);
		this.listener = listener;

		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// A fully transparent drawable, so only the inflated layout is visible.
		setBackgroundDrawable(new ColorDrawable(0x00000000));
		setFocusable(true);
		setOutsideTouchable(false);

		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout view = (LinearLayout) layoutInflater.inflate(ResourceUtil2.getLayoutId("nt_merchant_category_chooser_window"),
				null, false);
		setContentView(view);

		parentList = (ListView) view.findViewById(ResourceUtil2.getId("category_parents"));
		parentAdapter = new ParentCategoryAdapter(context, ResourceUtil2.getLayoutId("nt_merchant_parent_category_item"));
		parentList.setAdapter(parentAdapter);
		parentList.setDivider(null);

		childList = (OptionListView) view.findViewById(ResourceUtil2.getId("category_children"));
		// The window is dismissed before the caller is told, so the caller's handler runs with the
		// popup already closed.
		childList.setListener(new OptionListView.SelectionListener() {

			@Override
			public void onSelected(MerchantOption option) {
				dismiss();
				if (listener != null) {
					listener.onSelected(option);
				}
			}
		});

	}

	@Override
	public void showAsDropDown(View anchor) {
		// The popup is sized to the anchor's current width before it is shown, so it lines up
		// under the anchor; the root list is then filled.
		setWidth(anchor.getWidth());
		super.showAsDropDown(anchor);
		loadRootCategories();
	}

	@Override
	public void showAsDropDown(View anchor, int xOff, int yOff) {
		setWidth(anchor.getWidth());
		super.showAsDropDown(anchor, xOff, yOff);
		loadRootCategories();
	}

	/**
	 * Runs in up to two passes. If neither the local cache nor MerchantCache has root groups, it
	 * starts a fetch and returns. The callback stores the groups and calls this method again, and
	 * the second pass builds the options. When "00" is already cached, nothing is added, so
	 * showing again does not duplicate the adapter's rows.
	 */
	private void loadRootCategories() {
		synchronized (categoryCache) {
			Collection<MerchantOption> childOptions = categoryCache.get("00");
			if (childOptions == null || childOptions.isEmpty()) {
				Collection<MerchantGroup> groups = MerchantCache.getInstance().getGroups(null);
				if (groups == null || groups.isEmpty()) {
					showMessage("正在通讯");
					MerchantServiceDelegate
							.getInstance()
							.listMerchantsByGroup("00", new FrameworkCallbacks.FieldListener() {

								@Override
								public void onResult(final Object data, final FrameworkException error) {
									// uiHandler is bound to the main looper, so this Runnable runs
									// on the UI thread whichever thread delivers onResult. That
									// makes the adapter and toast calls below, including the
									// recursive load, UI-thread calls.
									uiHandler.post(new Runnable() {

										@Override
										public void run() {
											ToastUtil.hideProgress();

											// An error shows its message as a toast and an empty
											// or null result shows a fixed notice. Only non-empty
											// data is stored and leads to the recursive call, so
											// an empty answer cannot cause an endless fetch loop.
											if (error != null) {
												ToastUtil.showToast(error.getMessage());
											} else if (data == null || ((Collection<?>) data).isEmpty()) {
												ToastUtil.showToast("敬请期待");
											} else {
												// 将数据写入缓存
												MerchantCache.getInstance().putGroups(null,
														(Collection<MerchantGroup>) data);

												// 递归当前方法
												loadRootCategories();
											}
										}
									});
								}

							});
				} else {
					Collection<MerchantOption> options = new ArrayList<MerchantOption>();
					for (MerchantGroup group : groups) {
						options.add(new MerchantOption(group.getDescription(), group));
					}

					// The first root is pre-checked and remembered as the selection. The non-empty
					// check above guarantees next() has an element.
					selectedItem = options.iterator().next();
					selectedItem.setChecked(true);
					// Caching under "00" before adding to the adapter is what stops later shows
					// from adding the same rows again.
					categoryCache.put("00", options);

					parentAdapter.addAll(options);
					parentAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * Goes through the main-looper handler, so it can be called from any thread.
	 */
	protected void showMessage(final String message) {
		uiHandler.sendMessage(uiHandler.obtainMessage(1000, message));
	}

	/** 父类分类列表的适配器. */
	private class ParentCategoryAdapter extends ArrayAdapter<MerchantOption> {

		/** 布局加载器. */
		private final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);

		public ParentCategoryAdapter(Context context, int textViewResourceId) {
			super(context, textViewResourceId);
		}

		/**
		 * 加载子类分类信息.
		 * 
		 * @param group
		 *            父类
		 */
		private void loadChildCategories(final MerchantGroup group) {
			synchronized (categoryCache) {
				// Children are cached per parent key, so revisiting a root reuses the same option
				// list instead of fetching again.
				Collection<MerchantOption> childOptions = categoryCache.get(group.getKey());
				if (childOptions == null || childOptions.isEmpty()) {
					Collection<MerchantGroup> children = MerchantCache.getInstance().getGroups(group);
					Logger.debug("CCUUUUUUUUUUUUUUUUUUUUU", group.getKey()+"----------"+children);
					if (children == null || children.isEmpty()) {
						showMessage("正在通讯");
						MerchantServiceDelegate
								.getInstance()
								.listMerchantsByGroup(group.getKey(), new FrameworkCallbacks.FieldListener() {

									@Override
									public void onResult(final Object data, final FrameworkException error) {
										uiHandler.post(new Runnable() {

											@Override
											public void run() {
												ToastUtil.hideProgress();

												if (error != null) {
													ToastUtil.showToast(error.getMessage());
												} else if (data == null || ((Collection<?>) data).isEmpty()) {
													ToastUtil.showToast("敬请期待");
												} else {
													Logger.debug("2222222222222222222222222222", ""+((Collection<?>) data).size());
													// 将数据写入缓存
													MerchantCache.getInstance().putGroups(group,
															(Collection<MerchantGroup>) data);

													// 递归当前方法
													loadChildCategories(group);
												}
											}
										});
									}
								});
					} else {
						Collection<MerchantOption> options = new ArrayList<MerchantOption>();
						for (MerchantGroup child : children) {
							options.add(new MerchantOption(child.getDescription(), child));
						}
						categoryCache.put(group.getKey(), options);

						// The cast holds because options was built as an ArrayList just above.
						childList.setItems((List<MerchantOption>) options);
					}
				} else {
					// Both branches reach setItems with a List: cached entries are only ever
					// stored from the ArrayList branch.
					childList.setItems((List<MerchantOption>) childOptions);
				}
			}
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Each row is bound to its item's checked state and arrow visibility, and gets a fresh
			// click listener that captures this position's item and group.
			synchronized (ParentCategoryAdapter.this) {
				View view = convertView;
				if (view == null)
					view = inflater.inflate(ResourceUtil2.getLayoutId("nt_merchant_parent_category_item"), null);

				final MerchantOption item = getItem(position);

				TextView labelView = (TextView) view.findViewById(ResourceUtil2.getId("lbl_name"));
				labelView.setText(item.getLabel());

				if (item.isChecked()) {
					view.setBackgroundResource(ResourceUtil2.getDrawableId("nt_merchant_parent_category_item_bg_checked"));
				} else {
					view.setBackgroundResource(ResourceUtil2.getDrawableId("nt_merchant_parent_category_item_bg_normal"));
				}

				final MerchantGroup group = (MerchantGroup) item.getValue();
				// A "00" root has no sub-list, so its arrow is hidden; the else branch restores it
				// on a recycled row that previously showed a "00" item.
				if (group.getKey().equals("00")) {
					ImageView imgView = (ImageView) view.findViewById(ResourceUtil2.getId("img_right"));
					imgView.setVisibility(View.INVISIBLE);
				} else {
					((ImageView) view.findViewById(ResourceUtil2.getId("img_right"))).setVisibility(View.VISIBLE);
				}

				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Moves the single check mark: the old selection is unchecked before the
						// new one is checked, and the redraw repaints both rows.
						if (selectedItem != null) {
							selectedItem.setChecked(false);
						}
						item.setChecked(true);
						selectedItem = item;
						notifyDataSetChanged();

						// A "00" root is final. It is reported, the right list is cleared and the
						// window closes. Any other root instead fills the right list with its
						// children.
						if (group.getKey().equals("00")) {
							if (listener != null) {
								listener.onSelected(item);
							}
							childList.setItems(null);
							childList.invalidateViews();
							dismiss();
						} else {
							loadChildCategories(group);
						}
					}
				});

				return view;
			}
		}
	}
}
