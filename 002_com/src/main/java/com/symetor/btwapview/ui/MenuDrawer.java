/*
 * Renders a menu node's "menuitem" children as a tappable menu inside the given parent view. Each
 * child is rendered through the element factory into a RequestData, and those records drive either
 * a paged three-column image grid (type "full") or a list. Tapping a list row or a "menuitem" grid
 * cell hands its BTCRequest to a DomainActionHandler in card mode; grid cells whose subtitle is
 * "menufunction" open a trading screen chosen by their detail mark instead. The pages and
 * indicators fields are filled while the paged grid is built and are then read by the pager
 * adapter and the page listener, so those inner classes work only after showMenuPages has run its
 * handler.
 */
package com.symetor.btwapview.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.symetor.base.CcbApplication;
import com.symetor.btwapview.config.LayoutConfig;
import com.symetor.btwapview.domain.BTCRequest;
import com.symetor.btwapview.domain.ElementNode;
import com.symetor.btwapview.domain.RequestData;
import com.symetor.btwapview.image.GridItem;
import com.symetor.btwapview.image.ImageGridAdapter;
import com.symetor.btwapview.navigation.WapViewController;
import com.symetor.btwapview.ui.widget.LinearLayoutForListView;
import com.symetor.btwapview.ui.widget.MapListAdapter;
import com.symetor.btwapview.ui.widget.MyGridView;
import com.symetor.btwapview.util.BtwapUtils;
import com.symetor.foreign.ForeignTradingMarketActivity;
import com.symetor.foreign.PaperGoldTradingMarketActivity;
import com.brinolin.main.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The menu element node processing class
 */
public class MenuDrawer implements ElementRenderer {
	private Context context;
	private ElementNode element;
	private WapViewController actionContext;
	/**
	 * Grid views, one per page of up to nine items, built in showMenuPages and served by
	 * MenuPagerAdapter.
	 */
	private ArrayList<View> pages;
	/**
	 * One dot view per page; index 0 starts selected and PageChangeListener moves the selection.
	 */
	private ImageView[] indicators;
	/**
	 * Holds only the most recently created dot, since each page iteration replaces it.
	 */
	private ImageView currentIndicator;

	public MenuDrawer(Context context, ElementNode node, WapViewController actionContext) {
		this.context = context;
		element = node;
		this.actionContext = actionContext;
	}

	@Override
	public Object draw(String prefix, int deep , View parent, int fields, Dialog dialog) {
		// The return value is null in every case, because the menu adds its views to parent
		// directly.
		if(element != null) {
			HashMap<String, String> params = element.getParams();
			String showModel = null;
			if(params != null) {
				// Selects the layout: "full" gives the paged image grid, and anything else,
				// including a missing parameter map, gives the list.
				showModel = params.get("type");
			}

			List<ElementNode> children = element.getChildren();
			if(children != null) {
				final ArrayList<RequestData> items = new ArrayList<RequestData>();
				for(ElementNode child:children) {
					// Children of other types, and items whose renderer returns null, are dropped,
					// so positions in items count only accepted menu items.
					if(child != null && "menuitem".equals(child.getType())) {
						ElementRenderer renderer = BTCElementFactory.create(context, child, actionContext);
						RequestData item = (RequestData)renderer.draw(prefix, deep , parent, fields, dialog);
						if(item != null)
							items.add(item);
					}
				}

				// 图片形式显示菜单列表
				if("full".equals(showModel)) {
					showMenuPages(parent, items);
				}
				else {
					showMenuList(parent, items);
				}
			}
		}
		return null;
	}

	/**
	 * 9图布局全屏
	 */
	private void showMenuPages(final View parent, final ArrayList<RequestData> items) {
		// The layout work runs in handleMessage of a Handler on the calling thread's looper, so it
		// happens after the current message finishes rather than inside draw.
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if(items != null) {
					// pageCount becomes the index of the last page, not the number of pages. With
					// 9 items it is 1, then 0 because 9 divides evenly, so the plain grid is used.
					// With 10 items it is 1, giving two pages. With 18 it is 2, then 1, giving two
					// full pages. With 20 it is 2, giving three pages.
					int pageCount = items.size() / 9;
					if(pageCount > 0 && items.size() % 9 == 0)
						pageCount--;
					// 9图布局全屏
					if(pageCount > 0) {
						// With more than nine items, the paged layout is built only when the
						// context is an Activity and the application's tab bar layout exists;
						// otherwise nothing is added.
						if(context instanceof Activity) {
							// The application context is cast to CcbApplication, so the app must
							// run under that application class.
							CcbApplication application = (CcbApplication)context.getApplicationContext();
							LinearLayout lineTebBar = application.getTabBarLayout();
							if (lineTebBar != null) {
								lineTebBar.setVisibility(View.VISIBLE);

								indicators = new ImageView[pageCount + 1];
								pages = new ArrayList<View>();

								// 底部显示的小圆点布局
								LinearLayout indicatorsLayout = new LinearLayout(context);
								indicatorsLayout.setOrientation(LinearLayout.HORIZONTAL);
								indicatorsLayout.setGravity(Gravity.CENTER);
								// 获取屏幕的宽度
								DisplayMetrics dm = new DisplayMetrics();
								((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);
								// Dot size scales with screen width: a 1080 px wide screen gives
								// 36 px dots, and the dot strip is three times that tall.
								int lineHeight = dm.widthPixels / 30;
								// 创建每一页的排列
								for (int i = 0; i <= pageCount; i++) {
									// 每一页最多显示9张图片
									final ArrayList<GridItem> pageItems = new ArrayList<GridItem>();
									// 取出图片路径和识别名称
									for(int j = i * 9; j < items.size() && j < (i + 1) * 9 ; j++) {
										GridItem item = null;
										// Page i takes items i*9 through i*9+8, stopping at the
										// list end; with 20 items, page 1 takes 9 to 17. A
										// non-null dir (host) is prefixed to src to form the
										// title, and the flag passed to GridItem is true.
										if(items.get(j).getHost() != null) {
											String title = items.get(j).getHost() + items.get(j).getMethod();
											item = new GridItem(title, items.get(j).getUrl(), items.get(j).getConfig(), true, items.get(j).getPort(), items.get(j).getPath());
										}
										else {
											String title = items.get(j).getMethod();
											item = new GridItem(title, items.get(j).getUrl(), items.get(j).getConfig(), false, items.get(j).getPort(), items.get(j).getPath());
										}
										pageItems.add(item);
									}
									GridView grid = new GridView(context);
									grid.setNumColumns(3);
									grid.setPadding(0, 0, 0, 0);
									grid.setVerticalScrollBarEnabled(false);
									grid.setAdapter(new ImageGridAdapter((Activity) context, context, pageItems, grid));
									grid.setOnItemClickListener(new OnItemClickListener() {
										public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
											// arg2 indexes this page's own pageItems list, which
											// each listener captures for its page.
											final GridItem gridItem = pageItems.get(arg2);
											// Subtitle "menuitem" runs the attached request and
											// "menufunction" opens a market screen; any other
											// subtitle does nothing.
											if("menuitem".equals(gridItem.getSubtitle())) {
												BTCRequest request = gridItem.getRequest();
												if(request != null) {
													DomainActionHandler actionGoHandler = new DomainActionHandler(context, actionContext);
													actionGoHandler.handleAction(request, FormDataResolver.MODE_CARD);
												}
											} else if("menufunction".equals(gridItem.getSubtitle())) {
												openMarketFunction(gridItem);
											}
										}
									});
									pages.add(grid);

									currentIndicator = new ImageView(context);
									currentIndicator.setLayoutParams(new LayoutParams(lineHeight, lineHeight));
									indicators[i] = currentIndicator;
									// The first page starts selected, matching the pager's initial
									// page 0.
									if(i == 0)
										indicators[i].setBackgroundResource(R.drawable.radio_sel);
									else
										indicators[i].setBackgroundResource(R.drawable.radio);

									indicatorsLayout.addView(indicators[i], new LayoutParams(lineHeight, lineHeight));
								}

								MenuPagerAdapter menuPagerAdapter = new MenuPagerAdapter();
								ViewPager menuPager= new ViewPager(context);
								menuPager.setAdapter(menuPagerAdapter);
								// The listener keeps the dots in step with swipes between pages.
								menuPager.setOnPageChangeListener(new PageChangeListener());

								// The given parent is hidden, and the pager and dots go into the
								// tab bar layout instead.
								parent.setVisibility(View.INVISIBLE);
								// 图片菜单区参数
								LinearLayout.LayoutParams gridParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 2.0F);
								// Weights of 2 for the pager and 1 for the dot strip share the tab
								// bar's space.
								lineTebBar.addView(menuPager, gridParams);
								LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, lineHeight * 3, 1.0F);
								lineTebBar.addView(indicatorsLayout, layoutParams);
							}
						}
					}
					// 9图布局普通
					else {
						// Up to nine items use a single MyGridView added straight into parent,
						// with no paging or dots.
						MyGridView grid = new MyGridView(context);

						final ArrayList<GridItem> pageItems = new ArrayList<GridItem>();
						for(int i = 0; i < items.size(); i++) {
							GridItem item = null;
							if(items.get(i).getHost() != null) {
								String title = items.get(i).getHost() + items.get(i).getMethod();
								item = new GridItem(title, items.get(i).getUrl(), items.get(i).getConfig(), true, items.get(i).getPort(), items.get(i).getPath());
							}
							else {
								String title = items.get(i).getMethod();
								item = new GridItem(title, items.get(i).getUrl(), items.get(i).getConfig(), false, items.get(i).getPort(), items.get(i).getPath());
							}
							pageItems.add(item);
						}
						// The cast requires the context to be an Activity.
						grid.setAdapter(new ImageGridAdapter((Activity) context, context, pageItems, grid));
						grid.setNumColumns(3);
						grid.setPadding(0, 0, 0, 0);
						grid.setVerticalScrollBarEnabled(false);
						grid.setOnItemClickListener(new OnItemClickListener() {
							public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
								final GridItem gridItem = pageItems.get(position);
								if("menuitem".equals(gridItem.getSubtitle())) {
									BTCRequest request = gridItem.getRequest();
									if(request != null) {
										DomainActionHandler actionHandler = new DomainActionHandler(context, actionContext);
										actionHandler.handleAction(request, FormDataResolver.MODE_CARD);
									}
								} else if("menufunction".equals(gridItem.getSubtitle())) {
									openMarketFunction(gridItem);
								}
							}
						});

						// 图片菜单区参数
						android.widget.LinearLayout.LayoutParams gridParams = new android.widget.LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
						((ViewGroup)parent).addView(grid, gridParams);
					}
				}
			}
		};
		// The empty message only triggers handleMessage; it carries no data.
		handler.sendMessage(handler.obtainMessage());
	}

	/**
	 * 列表布局
	 */
	private void showMenuList(View parent, List<RequestData> items) {
		// 列表区域
		LinearLayoutForListView linearLayout = new LinearLayoutForListView(context);
		linearLayout.setDivider(R.drawable.bar_dotted_line, 1);

		final List<RequestData> requestDatas = items;
		// The cast relies on the non-"full" branch of buildItems, which returns an ArrayList of
		// HashMap.
		List<HashMap<String, Object>> itemList = (ArrayList<HashMap<String, Object>>)buildItems(items, "list");
		// Row keys map to views: picture to the icon, and both display and fontcolor to the same
		// text view.
		MapListAdapter mapListAdapter = new MapListAdapter(context, itemList, LayoutConfig.iconResB, new String[] { "picture", "display", "fontcolor" }, new int[] { R.id.imgview_icon, R.id.text_display, R.id.text_display });

		LinearLayoutForListView linearLayoutForListView = linearLayout;
		linearLayoutForListView.setAdapter(mapListAdapter);
		linearLayoutForListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// arg2 is used as an index into the items passed in, so a tap on row n acts on
				// items.get(n).
				RequestData requestData = requestDatas.get(arg2);
				BTCRequest request = requestData.getConfig();
				// Items without a go request are shown but do nothing when tapped.
				if(request != null) {
					DomainActionHandler actionHandler = new DomainActionHandler(context, actionContext);
					actionHandler.handleAction(request, FormDataResolver.MODE_CARD);
				}
			}
		});
		((ViewGroup)parent).addView(linearLayout);
	}

	/**
	 * 创建显示项
	 */
	private Object buildItems(List<RequestData> list, String type) {
		// The "full" form keys the label as name; every other type, including "list", keys it as
		// display and also copies fontcolor.
		if("full".equals((type))) {
			ArrayList<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
			for (RequestData requestData : list) {
				// Records with a null url are skipped, so no row is built for them.
				if(requestData == null || requestData.getUrl() == null)
					continue;
				Map<String, Object> row = new HashMap<String, Object>();
				row.put("name", requestData.getUrl());
				String iconName = requestData.getMethod();
				if(!BtwapUtils.isEmpty(iconName)) {
					// 取图标名的头部
					int lastPointIndex = iconName.lastIndexOf(".");
					// The icon is looked up by src without its extension: "pay.png" looks up
					// drawable "pay", and if none exists (id 0) default_icon is used. A src with
					// no dot, or with an empty part before the dot, gets no picture at all.
					if(lastPointIndex != -1) {
						iconName = iconName.substring(0, lastPointIndex);
						if(!BtwapUtils.isEmpty(iconName)) {
							int midapId = BtwapUtils.getDrawableId(context, iconName);
							if(midapId != 0)
								row.put("picture", midapId);
							else
								row.put("picture", R.drawable.default_icon);
						}
					}
				}
				items.add(row);
			}
			return items;
		}
		else {
			ArrayList<HashMap<String, Object>> items = new ArrayList<HashMap<String, Object>>();
			// 架构中需要进行图片映射处理
			for (RequestData requestData : list) {
				if (requestData == null || requestData.getUrl() == null) {
					continue;
				}
				HashMap<String, Object> rowItem = new HashMap<String, Object>();
				// 设置菜单项名字
				rowItem.put("display", requestData.getUrl());

				String imageName = requestData.getMethod();
				if (!BtwapUtils.isEmpty(imageName)) {
					int dotAt = imageName.lastIndexOf(".");
					// Same extension stripping and default_icon fallback as the "full" branch.
					if (dotAt != -1) {
						imageName = imageName.substring(0, dotAt);
						if (!BtwapUtils.isEmpty(imageName)) {
							int midapId = BtwapUtils.getDrawableId(context, imageName);
							if (midapId != 0) {
								rowItem.put("picture", midapId);
							} else {
								rowItem.put("picture", R.drawable.default_icon);
							}
						}
					}
				}
				String fontcolor = requestData.getQuery();
				// fontcolor is put only when non-empty, so rows without it have no fontcolor key.
				if (!BtwapUtils.isEmpty(fontcolor)) {
					rowItem.put("fontcolor", fontcolor);
				}
				items.add(rowItem);
			}
			return items;
		}
	}

	/**
	 * Selecting a page marks its dot with radio_sel and resets every other dot to radio.
	 */
	class PageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			// indicators is filled in showMenuPages, the only place this listener is registered.
			for (int i = 0; i < indicators.length; i++) {
				indicators[arg0].setBackgroundResource(R.drawable.radio_sel);
				if(arg0 != i)
					indicators[i].setBackgroundResource(R.drawable.radio);
			}
		}
	}

	/**
	 * GridView适配器
	 */
	private class MenuPagerAdapter extends PagerAdapter {
		public int getCount() {
			// pages must already be built when the adapter is attached, which showMenuPages
			// ensures.
			return pages.size();  
		}
		
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the page view itself, so an identity comparison is enough.
			return arg0 == arg1;
		}
		
		public void finishUpdate(View arg0) {
		}
		
		/**
		 * Pages stay stored in pages; destroying one only detaches its view so it can be added
		 * again later.
		 */
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager)arg0).removeView(pages.get(arg1)); 
		}
		
		/**
		 * Adds the stored page to the pager and returns that same view as the page's key object.
		 */
		public Object instantiateItem(View arg0, int arg1) {
			((ViewPager)arg0).addView(pages.get(arg1) ,0);
			return pages.get(arg1);
		}
		
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}
		
		public Parcelable saveState() {
			// No pager state is saved or restored.
			return null;
		}
		
		public void startUpdate(View arg0) {
		}
	}
	
	/**
	 * 打开对应的理财功能
	 */
	private void openMarketFunction(GridItem gridItem){
		// The detail marks "WAI_HUI" and "ZHI_HUANGJIN" each open their own trading activity; any
		// other mark, or a null detail, does nothing.
		if (gridItem != null && gridItem.getDetail() != null){
			String mark = gridItem.getDetail();
			if ("WAI_HUI".equals(mark)){
				Intent intent = new Intent();
				// FLAG_ACTIVITY_NEW_TASK lets startActivity work even when the context is not an
				// Activity.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setClass(context, ForeignTradingMarketActivity.class);
				context.startActivity(intent);
			} else if ("ZHI_HUANGJIN".equals(mark)){
				Intent intent = new Intent();
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setClass(context, PaperGoldTradingMarketActivity.class);
				context.startActivity(intent);
			}
		}
	}
}
