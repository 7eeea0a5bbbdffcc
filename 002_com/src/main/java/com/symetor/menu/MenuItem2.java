/*
 * Models one second-level menu entry. It carries the fields stored for the menu, builds and caches
 * a separate view for each place it can appear, and turns a click into an action chosen by
 * menuType. createView rebuilds a cached view only when asked for a different Context, so an item
 * keeps one view per location for each screen. The badge flag is read when a view is built and is
 * pushed into already built views by setBadgeVisible. Many accessors near the end are second names
 * over the same fields, so setting either name changes both; setSeq and setId, for example, both
 * write id.
 */
package com.symetor.menu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.symetor.comm.ui.drawer.UpdateData;
import com.symetor.common.log.Logger;
import com.symetor.database.favor.UserFavor;
import com.symetor.database.favor.UserFavorDao;
import com.symetor.ui.widget.pager.PagerHelper;
import com.symetor.utils.AppHelper;

import java.util.HashMap;
import java.util.Map;
import com.brinolin.main.R;

public class MenuItem2 extends MenuItem {
	/** 菜单id */
	private String id;
	/** 菜单代码 */
	private String menuCode;
	/** 菜单名字 */
	private String name;
	/** 菜单类型 */
	private int menuType;
	/** 跳转地址 */
	private String linkUrl;
	/** 第三方调用代码 */
	private String thirdPkg;
	private String extraParam;
	private int flagValue;
	/** 排序号 */
	private int sortOrder;
	/** visibility */
	private int visibility;
	private String requestId;
	/** 设置变量参数 */
	private String setvarPara;
	/** 设置变量值 */
	private String setvarValue;
	private String postPara;
	private String postValue;
	/** 抽屉栏和二级菜单页面中的图标名 */
	private String link;
	/** 子序号 */
	private int subIndex;
	/** 打开网页时传入的参数 */
	private String param;
	/** 我的最爱页面中的图标名 */
	private String iconKey;
	/** 为1时菜单总是显示 */
	private int flag;
	private int priority;
	private String iconUrl;
	/** 菜单子标题 */
	private String subtitle;

	private String extra;
	/** 根菜单 */
	private String root;
	/** 链接协议 */
	private String treaty;
	/** 状态，0 为停用 */
	private int status;
	/** 是否支持加入收藏 */
	private int addFavesFlag;
	/** 收藏标记 */
	private int favesFlag;
	/** 分行开关 */
	private String branchSwitch;
	/** 白名单 */
	private String dnWhiteList;
	/** 网页跳转时的标题 */
	private String webTitle;

	/**
	 * New-item badge state. Views built later read it, and views already built are updated by
	 * setBadgeVisible.
	 */
	private boolean badgeVisible;

	/** 取消新标记时同步更新 */
	private UpdateData updateData;

	/**
	 * Views cached per location by createView, each tied to the Context it was inflated with.
	 */
	private View drawerView;
	private View pageView;
	private View favorView;

	/**
	 * Repeated calls with one Context return the same View instance. Android lets a View have only
	 * one parent, so it must be detached before it is placed in another container.
	 */
	@SuppressLint("InflateParams")
	@Override
	public View createView(Context context, final ItemLocation loc) {
		View re = null;
		switch (loc) {
		case IN_FAVOR:
			if (favorView == null || context != favorView.getContext()) {
				initFavorView(context);
			}
			re = favorView;
			break;
		case IN_DRAWER:
			if (drawerView == null || context != drawerView.getContext()) {
				initDrawerView(context);
			}
			re = drawerView;
			break;
		case IN_PAGE:
			if (pageView == null || context != pageView.getContext()) {
				initPageView(context);
			}
			re = pageView;
			break;
		}

		return re;
	}

	/**
	 * When linkUrl is still null, the item's detail is loaded through AccountManager at the moment
	 * the listener is created, not on click. The listener casts the clicked view's Context to
	 * Activity, so the view must live in an Activity.
	 */
	@Override
	public OnClickListener getOnClickListener(final ItemLocation location) {
		if (linkUrl == null) {
			AccountManager.getInstance().loadMenuDetail(this);
		}
		return new OnClickListener() {
			@Override
			public void onClick(View v) {
				Activity act = (Activity)v.getContext();
				dispatchClick(act,location);
			}
		};
	}

	/**
	 * Always Mbank_lvl2, the source that AccountManager resolves against home menus and the
	 * second-level menu table.
	 */
	@Override
	public MenuSource getSource() {
		return MenuSource.Mbank_lvl2;
	}

	@Override
	public String getId() {
		return id;
	}

	public String getMenuCode() {
		return menuCode;
	}

	/** 菜单动作：即 linkUrl（类型 1 时为 startAction 的 appId） */
	public String getAction() {
		return linkUrl;
	}

	/** postPara/postValue 按 "|" 拆成的键值对 */
	public Map<String, String> getParams() {
		Map<String, String> params = new HashMap<String, String>();
		if (postPara != null && postValue != null) {
			String[] keys = postPara.split("\\|");
			String[] values = postValue.split("\\|");
			// Pairs are made by position and stop at the shorter array, and String.split drops
			// trailing empty parts. Example: postPara "a|b|c" with postValue "1|2" gives {a=1,
			// b=2}. If either field is null, the map is empty.
			for (int i = 0; i < keys.length && i < values.length; i++) {
				params.put(keys[i], values[i]);
			}
		}
		return params;
	}

	/**
	 * menuType picks the action. Type 1 starts linkUrl as an app id and adds
	 * enable_next_same=false when clicked in the drawer. Type 2 opens the item itself, telling
	 * MenuAction whether the click came from the drawer. Type 3 opens linkUrl in the web view with
	 * param. Type 4 and unknown types only log describe().
	 */
	private void dispatchClick(Activity activity,ItemLocation loc) {
		switch (menuType) {
		case 1:
			Map<String, String> params = new HashMap<String, String>();
			if(loc==ItemLocation.IN_DRAWER){
				params.put("enable_next_same", "false");
			}
			MenuAction.startAction(activity, linkUrl, params);
			break;
		case 2:
			MenuAction.startMenuItem(activity, this, loc==ItemLocation.IN_DRAWER);
			break;
		case 3:
			MenuAction.openCcbWebView(activity, linkUrl, param);
			break;
		case 4: // 第三方应用
			Logger.error(" 第三方应用" + describe());
			break;
		default:
			Logger.error("菜单行为 不能辨别" + describe());
			break;
		}

	}

	/**
	 * The drawer shows the favorite mark when built only if the badge is on, and hides a second
	 * child; setBadgeVisible later updates the favorite mark.
	 */
	private void initDrawerView(Context context) {
		// Inflated without a parent, so the layout root's own layout params are not applied until
		// a container adds the view.
		drawerView = LayoutInflater.from(context).inflate(
				R.layout.gongyin_drawer_gridview_item, null);

		// The drawer and page icons are looked up by link, while the favorites view uses iconKey.
		int drawableId = ThemeIconMapping.getImgResIdByName(link);
		Drawable drawable = context.getResources().getDrawable(drawableId);
		drawerView.findViewById(R.id.menu_item_icon).setBackgroundDrawable(
				drawable);

		TextView nameView = (TextView) drawerView
				.findViewById(R.id.menu_item_name);
		nameView.setText(name);
		drawerView.findViewById(R.id.menu_item_fav).setVisibility(
				badgeVisible ? View.VISIBLE : View.GONE);
		drawerView.findViewById(R.id.menu_item_fav_divider).setVisibility(
				View.GONE);
	}

	/**
	 * Uses the badge state at the moment the view is built.
	 */
	private void initPageView(Context context) {
		pageView = LayoutInflater.from(context).inflate(
				R.layout.gongyin_main_option_item, null);
		View imgView = pageView
				.findViewById(R.id.gongyin_main_option_icon_iv_v2);
		TextView nameView = (TextView) pageView
				.findViewById(R.id.gongyin_main_option_name_tv_v2);

		int drawableId = ThemeIconMapping.getImgResIdByName(link);
		Drawable drawable = context.getResources().getDrawable(drawableId);
		imgView.setBackgroundDrawable(drawable);

		nameView.setText(name);
		if (badgeVisible) {
			pageView.findViewById(R.id.menu_item_fresh_new).setVisibility(
					View.VISIBLE);

			// With the badge on, an item named 理财产品 also opens the finance dialog each time this
			// view is built, and the context must be an Activity for the cast.
			if ("理财产品".equals(name)) {
				PagerHelper.showFinanceDialog((Activity) context);
			}
		} else {
			pageView.findViewById(R.id.menu_item_fresh_new).setVisibility(
					View.GONE);
		}
	}

	private void initFavorView(Context context) {
		favorView = LayoutInflater.from(context).inflate(
				R.layout.gongyin_favor_item, null);
		ImageView extraImg = (ImageView) favorView
				.findViewById(R.id.gongyin_favor_item_extra_img);
		// INVISIBLE keeps the extra image's space in the layout, unlike GONE.
		extraImg.setVisibility(View.INVISIBLE);
		TextView nameView = (TextView) favorView
				.findViewById(R.id.gongyin_favor_item_name_tv);
		// The name is wrapped by AppHelper with a limit of 7 before display.
		nameView.setText(AppHelper.wrapTextIntoLines(name, 7));

		ImageView itemImg = (ImageView) favorView
				.findViewById(R.id.gongyin_favor_item_img);
		// The favorites icon comes from iconKey, not link.
		int resId = ThemeIconMapping.getImgResIdByName(iconKey);
		itemImg.setBackgroundDrawable(context.getResources().getDrawable(resId));
	}

	/**
	 * Builds a one-line summary of the action fields, which dispatchClick logs for the types it
	 * does not run.
	 */
	public String describe() {
		StringBuffer sb = new StringBuffer();
		sb.append("MenuLvl2 ");
		sb.append("[menuType=");
		sb.append(menuType);
		sb.append(", linkUrl=");
		sb.append(linkUrl);
		sb.append(", thirdPkg=");
		sb.append(thirdPkg);
		sb.append(", setvarPara=");
		sb.append(setvarPara);
		sb.append(", setvarValue=");
		sb.append(setvarValue);
		sb.append(", postPara=");
		sb.append(postPara);
		sb.append(", postValue=");
		sb.append(postValue);
		sb.append("]");
		return sb.toString();
	}

	// ====================以下为geter&setter方法======================

	public String getCode() {
		return id;
	}

	public void setMenuCode(String menuCode) {
		this.menuCode = menuCode;
	}

	public String getIdValue() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getMenuType() {
		return menuType;
	}

	public void setMenuType(int menuType) {
		this.menuType = menuType;
	}

	public String getThirdPkg() {
		return thirdPkg;
	}

	public void setThirdPkg(String thirdPkg) {
		this.thirdPkg = thirdPkg;
	}

	public String getExtraParam() {
		return extraParam;
	}

	public void setExtraParam(String extraParam) {
		this.extraParam = extraParam;
	}

	public int getFlagValue() {
		return flagValue;
	}

	public void setFlagValue(int flagValue) {
		this.flagValue = flagValue;
	}

	public int getSortOrder() {
		return sortOrder;
	}

	public void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}

	public int getVisibility() {
		return visibility;
	}

	public void setVisibility(int visibility) {
		this.visibility = visibility;
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public int getSubIndex() {
		return subIndex;
	}

	public void setSubIndex(int subIndex) {
		this.subIndex = subIndex;
	}

	@Override
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}

	public String getRequestId() {
		return requestId;
	}

	public void setRequestId(String requestId) {
		this.requestId = requestId;
	}

	public String getSetvarPara() {
		return setvarPara;
	}

	public void setSetvarPara(String setvarPara) {
		this.setvarPara = setvarPara;
	}

	public String getSetvarValue() {
		return setvarValue;
	}

	public void setSetvarValue(String setvarValue) {
		this.setvarValue = setvarValue;
	}

	public String getPostPara() {
		return postPara;
	}

	public void setPostPara(String postPara) {
		this.postPara = postPara;
	}

	public String getPostValue() {
		return postValue;
	}

	public void setPostValue(String postValue) {
		this.postValue = postValue;
	}

	@Override
	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public String getIconKey() {
		return iconKey;
	}

	public void setIconKey(String iconKey) {
		this.iconKey = iconKey;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	// ===============覆写MenuItem方法
	@Override
	public boolean isEnabled() {
		// A default favor (isDefaultFavor comes from MenuItem) is always enabled. Otherwise the
		// result is whether the user favorites table reports it as favored, which builds a
		// UserFavor and queries on every call.
		return isDefaultFavor()? true: UserFavorDao.isFavored(new UserFavor(this));
	}

	public String getParam() {
		return param;
	}

	public void setParam(String param) {
		this.param = param;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public int getFlag() {
		return flag;
	}

	public boolean isBadgeVisible() {
		return badgeVisible;
	}

	/**
	 * Updates only views already built: the drawer's fav mark and the page's new mark follow the
	 * flag, and the favorites view has no badge. Clearing the badge also tells updateData to drop
	 * its fresh-new mark, while setting it leaves updateData alone.
	 */
	public void setBadgeVisible(boolean badgeVisible) {
		this.badgeVisible = badgeVisible;
		if (badgeVisible) {
			if (drawerView != null) {
				drawerView.findViewById(R.id.menu_item_fav).setVisibility(
						View.VISIBLE);
			}

			if (pageView != null) {
				pageView.findViewById(R.id.menu_item_fresh_new).setVisibility(
						View.VISIBLE);
			}
		} else {
			if (drawerView != null) {
				drawerView.findViewById(R.id.menu_item_fav).setVisibility(
						View.GONE);
			}
			if (pageView != null) {
				pageView.findViewById(R.id.menu_item_fresh_new).setVisibility(
						View.GONE);
			}

			if (updateData != null) {
				updateData.setFreshNew(false);
			}
		}
	}

	/**
	 * Held so that clearing the badge can be reported back.
	 */
	public void setUpdateData(UpdateData updateData) {
		this.updateData = updateData;
	}


	// 菜单库、默认菜单数据与抽屉栏使用的名称

	public String getSeq() {
		return id;
	}

	public void setSeq(String seq) {
		this.id = seq;
	}

	public String getMenuId() {
		return id;
	}

	/**
	 * Index is stored as sortOrder.
	 */
	public int getIndex() {
		return sortOrder;
	}

	public void setIndex(int index) {
		this.sortOrder = index;
	}

	/**
	 * Type is stored as menuType.
	 */
	public int getType() {
		return menuType;
	}

	public void setType(int type) {
		this.menuType = type;
	}

	/**
	 * Title and section name are both stored as subtitle.
	 */
	public String getTitle() {
		return subtitle;
	}

	public void setTitle(String title) {
		this.subtitle = title;
	}

	public String getPackageName() {
		return thirdPkg;
	}

	public void setPackageName(String packageName) {
		this.thirdPkg = packageName;
	}

	public String getSetVarPara() {
		return setvarPara;
	}

	public void setSetVarPara(String setVarPara) {
		this.setvarPara = setVarPara;
	}

	public String getSetVarValue() {
		return setvarValue;
	}

	public void setSetVarValue(String setVarValue) {
		this.setvarValue = setVarValue;
	}

	/** 图标名 */
	public String getPicName() {
		return link;
	}

	public void setPicName(String picName) {
		this.link = picName;
	}

	/**
	 * Returns link, the same value as getPicName and getLink.
	 */
	public String getIconName() {
		return link;
	}

	public String getPicUrl() {
		return iconUrl;
	}

	public void setPicUrl(String picUrl) {
		this.iconUrl = picUrl;
	}

	/** 我的最爱页面中的图标名 */
	public String getFavesPic() {
		return iconKey;
	}

	public void setFavesPic(String favesPic) {
		this.iconKey = favesPic;
	}

	/** 为1时在菜单列表中显示 */
	public int getMenuFlag() {
		return visibility;
	}

	public void setMenuFlag(int menuFlag) {
		this.visibility = menuFlag;
	}

	/** 默认显示：为1时菜单总是显示 */
	public int getDefaultDisplay() {
		// Same field as getFlag; AccountManager.getCachedMenus lists an item with value 1 without
		// comparing it to the drawer id.
		return flag;
	}

	public void setDefaultDisplay(int defaultDisplay) {
		this.flag = defaultDisplay;
	}

	public String getRoot() {
		return root;
	}

	public void setRoot(String root) {
		this.root = root;
	}

	public String getTreaty() {
		return treaty;
	}

	public void setTreaty(String treaty) {
		this.treaty = treaty;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getAddFavesFlag() {
		return addFavesFlag;
	}

	public void setAddFavesFlag(int addFavesFlag) {
		this.addFavesFlag = addFavesFlag;
	}

	public int getFavesFlag() {
		return favesFlag;
	}

	public void setFavesFlag(int favesFlag) {
		this.favesFlag = favesFlag;
	}

	public String getBranchSwitch() {
		return branchSwitch;
	}

	public void setBranchSwitch(String branchSwitch) {
		this.branchSwitch = branchSwitch;
	}

	public String getDnWhiteList() {
		return dnWhiteList;
	}

	public void setDnWhiteList(String dnWhiteList) {
		this.dnWhiteList = dnWhiteList;
	}

	public String getWebTitle() {
		return webTitle;
	}

	public void setWebTitle(String webTitle) {
		this.webTitle = webTitle;
	}

	/** 新标记（小红点） */
	public void setFlagged(boolean flagged) {
		// Same as setBadgeVisible, so cached views are updated too.
		setBadgeVisible(flagged);
	}

	/** 所属分组即根菜单 */
	public String getGroupId() {
		return root;
	}

	/** 二级菜单页面中按标题分段 */
	public String getSectionName() {
		return subtitle;
	}
}
