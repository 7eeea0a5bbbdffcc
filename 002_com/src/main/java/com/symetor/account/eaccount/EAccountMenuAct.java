/*
 * Builds the electronic-account menu screen as two icon grids, one for account management and one
 * for investment. initData fills paired lists of label string ids and icon ids. onCreate builds
 * the investment grid once. onResume clears and rebuilds the management grid, adding the
 * set-password item only when the login token check fails. Every item shares one click listener,
 * which reads the label id from the view's tag and starts an activity, a named menu action or a
 * web page whose parameters come from pipe-separated key and value strings.
 */
package com.symetor.account.eaccount;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.symetor.account.eaccount.eaccmanage.EAccManagerAct;
import com.symetor.account.eaccount.open.EAccountOpenMainAct;
import com.symetor.account.eaccount.setpw.EAccountSetPwMainAct;
import com.symetor.account.eaccount.transfer.EAccountTransferMainAct;
import com.symetor.account.eaccount.uploadidcard.EAccountUpLoadIDCardAct;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.biz.drawer.CategoryActivity;
import com.symetor.biz.transfer.ParceableMap;
import com.symetor.btwapview.navigation.WapViewController;
import com.symetor.comm.ui.grid.CcbGridViewForEaccount;
import com.symetor.comm.ui.grid.EaccountGridMenuItem;
import com.symetor.common.log.Logger;
import com.symetor.menu.MenuAction;
import com.symetor.mobile.security.UserTokenChecker;
import com.symetor.myacc.MyAccountLauncher;
import com.brinolin.main.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 电子账户 主菜单页面
 *
 */
public class EAccountMenuAct extends CcbBaseAct {

	/**
	 * 管理菜单
	 */
	private List<Integer> menuIds;

	/**
	 * 菜单图标
	 */
	private List<Integer> menuIconIds;

	/**
	 * 理财投资 listitem
	 */
	private List<Integer> investMenuIds;

	/**
	 * 理财投资图标
	 */
	private List<Integer> investIconIds;
	
	/**
	 * manageGrid is cleared and refilled on every resume, while investGrid is filled once during
	 * onCreate.
	 */
	private CcbGridViewForEaccount manageGrid;
	private CcbGridViewForEaccount investGrid;

	/**
	 * 点击菜单项
	 */
	private View.OnClickListener itemClickListener = new View.OnClickListener() {

		// These fields belong to the single listener instance, so they persist across clicks; each
		// web-page case reassigns all of them and builds fresh maps before use, so no earlier
		// click's entries carry over.
		String titleKey = "";// 标题参数Key
		String titleValue = "";// 标题参数Value
		String txCodeKey = "";// 交易码参数Key
		String txCodeValue = "";// 交易码参数Value
		String url = "";
		HashMap<String, String> titleParams = null;
		HashMap<String, String> txParams = null;

		@Override
		public void onClick(View v) {
			int menuId = -1;
			
			try
			{
				// The tag under this key is expected to hold the item's label string id as text; a
				// missing tag or a non-numeric value lands in the empty catch, leaves -1 and falls
				// through to default, so the click does nothing.
				menuId = Integer.parseInt(v.getTag(R.id.myacc_account_type_desc).toString());
			}
			catch(Exception e)
			{
			}
			
			// Case labels are the same string resource ids stored in menuIds and investMenuIds, so
			// a label id is both the item's text and its action key.
			switch (menuId) {
			// 开立电子账户
			case R.string.eaccemu_menu_item_open:
				UserTokenChecker checher = new UserTokenChecker(
						EAccountMenuAct.this);
				Intent intent = new Intent(mContext, EAccountOpenMainAct.class);
				// isTypeOther is true exactly when the login token is not valid.
				intent.putExtra("isTypeOther", checher.isLoginValid() ? false
						: true);
				startActivity(intent);
				break;
			case R.string.eaccemu_menu_item_query:
				MyAccountLauncher.startMyAccountWithBackTitle(
						EAccountMenuAct.this, true);
				break;
			case R.string.eaccemu_menu_item_manager:
				startActivity(new Intent(mContext, EAccManagerAct.class));
				break;
			case R.string.eaccemu_menu_item_setpw:
				 startActivity(new Intent(mContext,
				 EAccountSetPwMainAct.class));
				break;
			case R.string.eaccemu_menu_item_uploadIdCard:
				 startActivity(new Intent(mContext,EAccountUpLoadIDCardAct.class));
				break;
			case R.string.eaccemu_menu_item_transfer:
				Bundle bundle = new Bundle();
				ParceableMap map = new ParceableMap();
				// The bundle keeps a reference to map, so the modelId put in afterwards is still
				// sent when startActivity runs.
				bundle.putParcelable("data_to_send", map);
				Intent startIntent = new Intent(mContext,
						EAccountTransferMainAct.class);
				map.putValue("modelId", "addAccountDeposit");
				startIntent.putExtra("extra", bundle);
				Logger.info("传递数据:\n" + map.toString());
				startActivity(startIntent);

				break;
			// 投资
			case R.string.eaccemu_menu_item_syjj:
				MenuAction.startAction(EAccountMenuAct.this,
						"t_syjj", null);
				break;

			// 基金
			case R.string.eaccemu_menu_item_fund:
				// Traced through fillParams, this gives txParams {TXCODE=SFC010, NEXTPAGE=FSFC013}
				// and titleParams {TITLENAME=基金投资}.
				titleKey = "TITLENAME";
				titleValue = "基金投资";
				txCodeKey = "TXCODE|NEXTPAGE";
				txCodeValue = "SFC010|FSFC013";
				url = "/cmccb/servlet/ccbNewClient";
				// Both keys are literals set just above, so these guards always pass in this case.
				if (titleKey != null && !"".equals(titleKey)) {// 标题参数
					titleParams = new HashMap<String, String>();
					fillParams(titleKey, titleValue, titleParams);
				}
				if (txCodeKey != null && !"".equals(txCodeKey)) {// 交易码参数
					txParams = new HashMap<String, String>();
					fillParams(txCodeKey, txCodeValue, txParams);
				}
				MenuAction.openWebPage(EAccountMenuAct.this, url, txParams,
						titleParams);
				break;

			// 投资债券
			case R.string.eaccemu_menu_item_bond:
				titleKey = "TITLENAME";
				titleValue = "债券投资";
				// Three pairs here, so txParams gains TYPE=2 alongside TXCODE and NEXTPAGE.
				txCodeKey = "TXCODE|NEXTPAGE|TYPE";
				txCodeValue = "SFC010|FSFC012|2";
				url = "/cmccb/servlet/ccbNewClient";
				if (titleKey != null && !"".equals(titleKey)) {// 标题参数
					titleParams = new HashMap<String, String>();
					fillParams(titleKey, titleValue, titleParams);
				}
				if (txCodeKey != null && !"".equals(txCodeKey)) {// 交易码参数
					txParams = new HashMap<String, String>();
					fillParams(txCodeKey, txCodeValue, txParams);
				}
				MenuAction.openWebPage(EAccountMenuAct.this, url, txParams,
						titleParams);
				break;

			// 理财产品
			case R.string.eaccemu_menu_item_lccp:
				titleKey = "TITLENAME";
				titleValue = "理财产品";
				// A key with no pipe splits into one-element arrays, giving the single pair
				// TXCODE=SCF010.
				txCodeKey = "TXCODE";
				txCodeValue = "SCF010";
				url = "/cmccb/servlet/ccbNewClient";
				if (titleKey != null && !"".equals(titleKey)) {// 标题参数
					titleParams = new HashMap<String, String>();
					fillParams(titleKey, titleValue, titleParams);
				}
				if (txCodeKey != null && !"".equals(txCodeKey)) {// 交易码参数
					txParams = new HashMap<String, String>();
					fillParams(txCodeKey, txCodeValue, txParams);
				}
				MenuAction.openWebPage(EAccountMenuAct.this, url, txParams,
						titleParams);
				break;

			case R.string.eaccemu_menu_item_zhgjs:
				MenuAction.startAction(EAccountMenuAct.this,
						"t_zhgjs", null);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.eccb_account_menulist);

		initViews();
		// When hosted inside a CategoryActivity whose logBackStack returns true, a
		// close_slider_menu broadcast is sent.
		if (parent != null && parent instanceof CategoryActivity) {
			CategoryActivity activity = (CategoryActivity) parent;
			if (activity.logBackStack()) {// 关闭sliding menu
				Intent sliding = new Intent("close_slider_menu");
				mContext.sendBroadcast(sliding);
			}
		}
	}

	private void initViews() {
		useDefaultTitle(getResources().getString(R.string.page_title), false,
				true);
		// initData must run before either grid is filled, because both load methods read its
		// lists.
		initData();		
		manageGrid = (CcbGridViewForEaccount) findViewById(R.id.eaccount_manage_gridview);		
		manageGrid.setOnLongClickListener(null);
		
		investGrid = (CcbGridViewForEaccount) findViewById(R.id.eaccount_invest_gridview);		
		investGrid.setOnLongClickListener(null);	
		
		loadInvestGrid();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Without this clear, each resume would append a second copy of every management item.
		manageGrid.clearMenus();
		UserTokenChecker checker = new UserTokenChecker(this);
		// badShow is true when the token check fails, and that is the case in which the
		// set-password item is shown.
		boolean badShow = !checker.isLoginValid();
		updateSetPwItem(badShow);
		loadManageGrid();

	}

	/**
	 * Removal uses Integer.valueOf, so it removes by value; a plain int argument would remove by
	 * position instead. The contains checks keep repeated resumes from adding duplicates. For
	 * example, initData puts set-password last at index 5 of six items. Logging in removes it,
	 * leaving five. A later logged-out resume inserts it at index 4, ahead of upload-ID-card.
	 */
	void updateSetPwItem(boolean isAdd) {
		if (isAdd) {
			if (!menuIconIds.contains(R.drawable.eacc_setpw)) {
				menuIconIds.add(4, R.drawable.eacc_setpw);
			}
			if (!menuIds.contains(R.string.eaccemu_menu_item_setpw)) {
				menuIds.add(4, R.string.eaccemu_menu_item_setpw);
			}

		} else {
			menuIconIds.remove(Integer.valueOf(R.drawable.eacc_setpw));
			menuIds.remove(Integer.valueOf(R.string.eaccemu_menu_item_setpw));
		}
	}

	void loadManageGrid() {
		// menuIds is read at the same index as menuIconIds, so both lists must stay the same
		// length and stay aligned.
		for (int i = 0; i < menuIconIds.size(); i++) {
			AccountItemView view = new AccountItemView(menuIconIds.get(i),
					menuIds.get(i));
			view.setClickListener(itemClickListener);			
			EaccountGridMenuItem menuItem = new EaccountGridMenuItem(view, true);
			manageGrid.addMenuItem(menuItem, -1);
		}
	}

	void loadInvestGrid() {
		for (int i = 0; i < investIconIds.size(); i++) {
			AccountItemView view = new AccountItemView(investIconIds.get(i),
					investMenuIds.get(i));
			view.setClickListener(itemClickListener);
			
			EaccountGridMenuItem menuItem = new EaccountGridMenuItem(view, true);
			investGrid.addMenuItem(menuItem, -1);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			// The result is acted on only when it is RESULT_OK with request code 700 and
			// loginModule() returns true. Even then, dispatchAction runs only if the app has a wap
			// view controller. super is called in every case.
			if (requestCode == 700) {
				CcbApplication app = (CcbApplication) getApplicationContext();
				if (CcbApplication.loginModule()) {
					WapViewController wapViewController = app.getWapViewController();
					if(wapViewController != null) {
						wapViewController.dispatchAction();
					}
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 
	 * @param keyStr
	 *            key值列表,各值用 |分割
	 * @param valueStr
	 *            value值列表 各值用 |分割
	 * @param map
	 *            参数集合 必须不能为null
	 */
	private static void fillParams(String keyStr, String valueStr,
			HashMap<String, String> map) {
		// On null input the method returns and leaves the map untouched.
		if (keyStr == null || valueStr == null) {
			Logger.error("null keyStr or valueStr \nkeyStr=" + keyStr
					+ "\nvalueStr=" + valueStr);
			return;
		}
		String[] keyArray = keyStr.split("\\|");
		String[] valueArray = valueStr.split("\\|");
		Logger.verbose("keys len=" + keyArray.length + ",values len="
				+ valueArray.length);
		// A mismatch is only logged; len takes the shorter count. For example, keys "A|B|C" with
		// values "1|2" give len 2, and C is dropped. Note that split also discards trailing empty
		// fields.
		if (keyArray.length != valueArray.length)
			Logger.error("key value对 长度不匹配 \nkey=" + keyStr + "\nvalue="
					+ valueStr);

		int len = (keyArray.length >= valueArray.length) ? valueArray.length
				: keyArray.length;
		for (int i = 0; i < len; i++) {
			map.put(keyArray[i], valueArray[i]);
		}
	}

	/**
	 * Each label list is paired by index with its icon list; for example, index 3 pairs
	 * eaccemu_menu_item_transfer with eacc_transfer. Reordering one list without the other
	 * mismatches labels and icons.
	 */
	void initData() {
		menuIds = new ArrayList<Integer>();
		menuIds.add(R.string.eaccemu_menu_item_open);
		menuIds.add(R.string.eaccemu_menu_item_query);
		menuIds.add(R.string.eaccemu_menu_item_manager);		
		menuIds.add(R.string.eaccemu_menu_item_transfer);
		menuIds.add(R.string.eaccemu_menu_item_uploadIdCard);
		menuIds.add(R.string.eaccemu_menu_item_setpw);

		menuIconIds = new ArrayList<Integer>();
		menuIconIds.add(R.drawable.eacc_openacc);
		menuIconIds.add(R.drawable.eacc_query);
		menuIconIds.add(R.drawable.eacc_manager);		
		menuIconIds.add(R.drawable.eacc_transfer);
		menuIconIds.add(R.drawable.eacc_uploadidcard);
		menuIconIds.add(R.drawable.eacc_setpw);
		
		investMenuIds = new ArrayList<Integer>();
		investMenuIds.add(R.string.eaccemu_menu_item_syjj);
		investMenuIds.add(R.string.eaccemu_menu_item_fund);
		investMenuIds.add(R.string.eaccemu_menu_item_lccp);
		investMenuIds.add(R.string.eaccemu_menu_item_zhgjs);
		investMenuIds.add(R.string.eaccemu_menu_item_bond);
		
		investIconIds = new ArrayList<Integer>();
		investIconIds.add(R.drawable.big_blue_icon_invest_sy);
		investIconIds.add(R.drawable.big_blue_icon_invest_jjtz);
		investIconIds.add(R.drawable.big_blue_icon_invest_lccp);
		investIconIds.add(R.drawable.big_blue_icon_invest_zhgjs);
		investIconIds.add(R.drawable.big_blue_icon_invest_zqtz);
	}

	@Override
	public boolean handleBack(final String tag, int keyCode, KeyEvent event) {
		// Every back event is handled the same way, whatever the tag or key. It finishes with the
		// forward_out animation and returns true.
		finish(null, R.anim.forward_out);
		return true;
	}
}
