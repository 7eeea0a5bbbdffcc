/*
 * Shows a second-level menu screen whose entries come from AccountManager for the root code mapped
 * from the intent's title. onCreate and onResume both call refreshMenu, which rebuilds the
 * sections only when the container is empty or DrawerManager reports a different token. For root
 * "205", buildMenu may drop item "20510" and append extra rows for security verification, the
 * whitelist, fingerprints and the private question, based on login-module and server flags. Back
 * navigation either closes the screen or first fetches the account list, stores it in the
 * application and broadcasts the update. Click handlers and callbacks use the static instance,
 * which is set in onCreate and onResume and cleared in onDestroy.
 */
package com.symetor.biz.transfer;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CommonOperation;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.base.net.RequestInfo;
import com.symetor.base.net.RequestQueue;
import com.symetor.comm.ui.ViewLayoutParams;
import com.symetor.comm.ui.section.SectionView;
import com.symetor.comm.ui.drawer.DrawerManager;
import com.symetor.common.log.Logger;
import com.symetor.common.prefs.PrefsReader;
import com.symetor.btwapview.config.StringTable;
import com.symetor.btwapview.navigation.WapViewController;
import com.symetor.menu.AccountManager;
import com.symetor.menu.MenuAction;
import com.symetor.menu.MenuItem2;
import com.symetor.menu.ThemeIconMapping;
import com.symetor.ibank.IbankUtil;
import com.symetor.login.setquestion.BindSetQuestionAct;
import com.symetor.login.setquestion.BindUpdateAnswerAct;
import com.symetor.setting.ThemeManager;
import com.symetor.smb.voiceprint.VoiceprintGate;
import com.symetor.touchID.TouchIDAndVoiceprintMenuActivity;
import com.symetor.touchID.fingerprintManager.FingerprintManagerMenuActivity;
import com.symetor.touchID.fingerprintManager.settings.FingerprintSupport;
import com.symetor.utils.ConfigManager;
import com.brinolin.main.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Lvl2MenuListActivity extends CcbBaseAct  {
	/**
	 * Holds the last created or resumed screen. It is cleared in onDestroy, so getInstance can return null.
	 */
	private static Lvl2MenuListActivity instance = null;

	public static Lvl2MenuListActivity getInstance() {
		return instance;
	}

	private String title;
	private ViewGroup menuContainer;
	/**
	 * Token from DrawerManager.getRandomTransId2 as of the last check; needsReload compares it
	 * with a fresh one to decide whether to rebuild.
	 */
	private String menuVersion = null;
	/** 是否显示返回键，为false则显示关闭键 */
	boolean showBack = false;
	/**
	 * Stays null when the title maps to no root, and buildMenu then returns without drawing
	 * anything.
	 */
	private String rootCode; // 一级菜单的root编码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before any menu is built, because click handlers created during buildMenu start
		// activities through this static reference.
		instance = this;
		setContentView(R.layout.pub_menu_list_act);
		menuContainer = (ViewGroup) findViewById(R.id.pub_container);
		initTitle();
		// The token is recorded before the first build, so an immediate onResume finds a filled
		// container and an unchanged token and skips rebuilding.
		menuVersion = DrawerManager.getRandomTransId2();
		refreshMenu();
	}

	private void initTitle() {
		Intent intent = getIntent();

		// The root code is looked up by the title text itself, so the title extra must match a
		// name known to ThemeIconMapping.
		title = intent.getStringExtra("title");
		rootCode = ThemeIconMapping.getRootByName(title);
		Logger.info("title=" + title);
		Logger.info("root=" + rootCode);
		// Left-bar default is the inverse of show_back: show_back=true passes false, and an absent
		// extra gives false, which passes true.
		boolean barLeftDefault = true;
		if (intent != null) {
			showBack = intent.getBooleanExtra("show_back", false);
			barLeftDefault = !showBack;
		}

		// For this one title both bar flags are false, whatever show_back says.
		if (title.equals("安全中心"))
			super.useDefaultTitle(title, false, false);

		else
			super.useDefaultTitle(title, barLeftDefault, true);
	}

	@Override
	protected void startGuide() {
		// Overridden to only log, so this screen does not start the base class guide.
		Logger.debug("-----------引导页拦截--------");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-assigned on resume so the static instance points at the screen that is now in front.
		instance = this;

		refreshMenu();
	}

	/**
	 * Skipping the rebuild keeps the existing views when nothing changed since the last build.
	 */
	private void refreshMenu() {
		if (needsReload())
			buildMenu();
	}

	/**
	 * An empty container always reloads. Otherwise the token is compared with != (object
	 * identity), so a different String object counts as a change and is stored for next time.
	 */
	private boolean needsReload() {
		boolean needReload = true;
		if (menuContainer.getChildCount() == 0) {
			Logger.info("首次加载菜单");
		} else {
			String id = DrawerManager.getRandomTransId2();
			if (menuVersion != id) {
				menuVersion = id;
				Logger.info("需要重新加载菜单");
			} else {
				needReload = false;
				Logger.info("无需刷新菜单");
			}
		}
		return needReload;
	}

	@SuppressLint("UseSparseArrays")
	public void buildMenu() {
		if (rootCode == null) {
			Logger.error("未找到一级菜单root: 名称= " + title);
			return;
		}

		final AccountManager accMgr = AccountManager.getInstance();
		// An empty or missing list returns before removeAllViews, so the views from an earlier
		// build stay on screen.
		List<MenuItem2> menuList = accMgr.getMenuList(rootCode);
		if (menuList == null || menuList.size() == 0) {
			Logger.error("无二级菜单:root=" + rootCode);
			return;
		}

		// For root "205", item "20510" stays only when the login module is on, platformFlag is
		// "0", platformFlag2 is "1" and bindFlag is "1". In every other case, including login
		// module off, the first item with that id is removed from the list returned by
		// getMenuList.
		if ("205".equals(rootCode)) {
			PrefsReader prefsReader = new PrefsReader(this, "login_integrated", 0);
			if (CcbApplication.loginModule()) {
				if("0".equals(CcbApplication.jsonResults().getValue("platformFlag")) && "1".equals(CcbApplication.jsonResults().getValue("platformFlag2"))) {
					if("1".equals(CcbApplication.jsonResults().getValue("bindFlag"))) {
						// 保留20510菜单项
					} else {
						// 移除20510菜单项
						Iterator<MenuItem2> iterator = menuList.iterator();
						while (iterator.hasNext()) {

							MenuItem2 xx = iterator.next();
							if(("20510").equals(xx.getMenuId())) {
								// The loop breaks right after remove, so the iterator is never
								// advanced past the change and only the first match is removed.
								menuList.remove(xx);
								break;
							}
						}
					}
				} else {
					// 移除20510菜单项
					Iterator<MenuItem2> iterator = menuList.iterator();
					while (iterator.hasNext()) {

						MenuItem2 xx = iterator.next();
						if(("20510").equals(xx.getMenuId())) {
							menuList.remove(xx);
							break;
						}
					}
				}
			} else {
				// 移除20510菜单项
				Iterator<MenuItem2> iterator = menuList.iterator();
				while (iterator.hasNext()) {

					MenuItem2 xx = iterator.next();
					if(("20510").equals(xx.getMenuId())) {
						menuList.remove(xx);
						break;
					}
				}
			}
		}

		// filteredMenuList maps section name to its items; sections maps 0, 1, 2 to names so the
		// order of first appearance can be replayed.
		Map<String, List<MenuItem2>> filteredMenuList = new HashMap<String, List<MenuItem2>>();
		Map<Integer, String> sections = new HashMap<Integer, String>();
		int len = menuList.size();
		for (int i = 0; i < len; ++i) {
			MenuItem2 node = menuList.get(i);
			String section = node.getSectionName();
			// Items with no section name share one group keyed by the empty string.
			if (section == null)
				section = "";
			List<MenuItem2> temp = filteredMenuList.get(section);
			if (temp == null) {
				temp = new ArrayList<MenuItem2>();
				filteredMenuList.put(section, temp);
			}
			temp.add(node);
			// A name gets the next ordinal only the first time: sections A, B, A give {0:A, 1:B},
			// and A's group holds two items.
			if (!sections.containsValue(section)) {
				sections.put(sections.size(), section);
			}
		}
		// The old views are removed only after the list checks passed, right before rebuilding.
		menuContainer.removeAllViews();
		int sLen = sections.size();
		for (int i = 0; i < sLen; ++i) {
			String sectionKey = sections.get(i);
			List<MenuItem2> menuItems = filteredMenuList.get(sectionKey);
			SectionView sectionView = new SectionView(sectionKey, menuItems, this);

			// For each section of root "205" with the login module on: whitelist enabled gives the
			// verification row (if voiceprint is allowed) plus the whitelist row; otherwise only
			// the verification row, if voiceprint is allowed. Exceptions are printed and building
			// goes on.
			if ("205".equals(rootCode)) {
				if (CcbApplication.loginModule() && CcbApplication.jsonResults().isWhiteListEnabled()) {
					try {
						View sectionContainerView = sectionView.buildView(mContext);
						addSecurityEntries(sectionContainerView);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					if (CcbApplication.loginModule() && (VoiceprintGate.isVoiceprintLoginAllowed() || VoiceprintGate.isVoiceprintAllowed())) {
						try {
							View sectionContainerView = sectionView.buildView(mContext);
							appendSecurityVerifyItem(sectionContainerView);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}

			// The fingerprint row depends only on FingerprintSupport.isMenuShown, not on the login
			// module.
			if("205".equals(rootCode)){
				if(FingerprintSupport.isMenuShown(mContext)){
					try {
						View sectionContainerView = sectionView.buildView(mContext);
						appendFingerprintItem(sectionContainerView);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			// Each branch adds the section to menuContainer once. Only the set-question path adds
			// the view returned by appendSetQuestionItem, and if that throws it adds a fresh
			// buildView result instead.
			if ("205".equals(rootCode) && CcbApplication.loginModule()) {
				if ("1".equals(CcbApplication.jsonResults().getSetQuestionFlag())) {
					if (ConfigManager.getInstance().getInt("whitelist_setprivatequestion") == 1) {
						try {
							View sectionContainerView = sectionView.buildView(mContext);
							sectionContainerView = appendSetQuestionItem(sectionContainerView);
							menuContainer.addView(sectionContainerView);
						} catch (Exception e) {
							e.printStackTrace();
							menuContainer.addView(sectionView.buildView(mContext));
						}
					} else {
						menuContainer.addView(sectionView.buildView(mContext));
					}
				} else {
					menuContainer.addView(sectionView.buildView(mContext));
				}
			} else {
				menuContainer.addView(sectionView.buildView(mContext));
			}
		}
	}


	/**
	 * The last existing row loses its rounded bottom, and rows are appended below it: divider,
	 * optional verification row, divider, whitelist row. The whitelist row keeps the rounded
	 * bottom, so it closes the group. The section body must already hold at least one row for
	 * getChildAt(len - 1) to return one.
	 */
	private View addSecurityEntries(View sectionContainerView) {
		ViewGroup viewGroup = (ViewGroup) sectionContainerView.findViewById(R.id.pub_section_body);
		int len = viewGroup.getChildCount();
		// 修改边框
		View child = viewGroup.getChildAt(len - 1);
		child.setBackgroundResource(R.drawable.shape_rect_round_none);
		ImageView divider = new ImageView(this);
		divider.setBackgroundResource(R.drawable.theme_list_divider);
		viewGroup.addView(divider, ViewLayoutParams.ROW_PARAMS);

		if (VoiceprintGate.isVoiceprintLoginAllowed() || VoiceprintGate.isVoiceprintAllowed()) {
			View verifyItem = createSecurityVerifyItem();
			// Its rounded-bottom background is replaced because the whitelist row follows it.
			verifyItem.setBackgroundResource(R.drawable.shape_rect_round_none);
			viewGroup.addView(verifyItem, ViewLayoutParams.ROW_PARAMS);

			divider = new ImageView(this);
			divider.setBackgroundResource(R.drawable.theme_list_divider);
			viewGroup.addView(divider, ViewLayoutParams.ROW_PARAMS);
		}

		// 白名单
		View item = createWhiteListItem();
		viewGroup.addView(item, ViewLayoutParams.ROW_PARAMS);
		return sectionContainerView;
	}

	/**
	 * Row with the settings icon; a tap opens the whitelist page through MenuAction.
	 */
	private View createWhiteListItem() {
		View entiryView = View.inflate(this, R.layout.pub_menu_node, null);
		View imgView = entiryView.findViewById(R.id.pub_img);
		TextView txtView = (TextView) entiryView.findViewById(R.id.pub_txt);
		imgView.setBackgroundDrawable(getResources().getDrawable(R.drawable.set_icon));
		txtView.setText("白名单管理");
		entiryView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the static instance, so the page opens from the screen most recently
				// created or resumed.
				MenuAction.openWebPage(Lvl2MenuListActivity.instance, "/cmccb/client/NEWUI/mobileWhite.wml", null, null);
			}
		});

		entiryView.setBackgroundResource(R.drawable.shape_rect_round_btm);
		return entiryView;
	}

	/**
	 * Same pattern as addSecurityEntries, but the verification row is last and keeps its rounded
	 * bottom.
	 */
	private View appendSecurityVerifyItem(View sectionContainerView) {
		ViewGroup viewGroup = (ViewGroup) sectionContainerView.findViewById(R.id.pub_section_body);
		int len = viewGroup.getChildCount();
		// 修改边框
		View child = viewGroup.getChildAt(len - 1);
		child.setBackgroundResource(R.drawable.shape_rect_round_none);
		ImageView divider = new ImageView(this);
		divider.setBackgroundResource(R.drawable.theme_list_divider);
		viewGroup.addView(divider, ViewLayoutParams.ROW_PARAMS);
		View verifyItem = createSecurityVerifyItem();
		viewGroup.addView(verifyItem, ViewLayoutParams.ROW_PARAMS);
		return sectionContainerView;
	}

	/**
	 * Row that opens TouchIDAndVoiceprintMenuActivity; it is built with a rounded bottom, and
	 * callers that place rows under it must override that.
	 */
	private View createSecurityVerifyItem() {
		View entiryView = View.inflate(this, R.layout.pub_menu_node, null);
		View imgView = entiryView.findViewById(R.id.pub_img);
		TextView txtView = (TextView) entiryView.findViewById(R.id.pub_txt);
		imgView.setBackgroundDrawable(getResources().getDrawable(R.drawable.voicprint_fingerprint_menu_img));
		txtView.setText("管理安全验证");
		entiryView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(instance, TouchIDAndVoiceprintMenuActivity.class));
			}
		});

		entiryView.setBackgroundResource(R.drawable.shape_rect_round_btm);
		return entiryView;
	}


	/**
	 * Adds a divider and the private-question row under the current last row, which loses its
	 * rounded bottom.
	 */
	private View appendSetQuestionItem(View sectionContainerView) {
		ViewGroup viewGroup = (ViewGroup) sectionContainerView.findViewById(R.id.pub_section_body);
		int len = viewGroup.getChildCount();
		// 修改边框
		View child = viewGroup.getChildAt(len - 1);
		child.setBackgroundResource(R.drawable.shape_rect_round_none);
		ImageView divider = new ImageView(this);
		divider.setBackgroundResource(R.drawable.theme_list_divider);
		viewGroup.addView(divider, ViewLayoutParams.ROW_PARAMS);
		View verifyItem = createSetQuestionItem();
		viewGroup.addView(verifyItem, ViewLayoutParams.ROW_PARAMS);
		return sectionContainerView;
	}

	private View createSetQuestionItem() {
		View entiryView = View.inflate(this, R.layout.pub_menu_node, null);
		View imgView = entiryView.findViewById(R.id.pub_img);
		TextView txtView = (TextView) entiryView.findViewById(R.id.pub_txt);
		// The icon comes from the theme attribute; -1 means it did not resolve, and the icon is
		// left without a background.
		int img_drawable = ThemeManager.getInstance().resolveAttrId(R.attr.homePageSet, this);
		if (img_drawable != -1) {
			imgView.setBackgroundResource(img_drawable);
		}
		txtView.setText("设置私密问题");
		entiryView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap queries the server first; questionCallback then picks which screen to
				// open.
				requestSetQuestion();
			}
		});
		entiryView.setBackgroundResource(R.drawable.shape_rect_round_btm);
		return entiryView;
	}

	/**
	 * 指纹登录设置
	 * @param sectionContainerView
	 *
	 */
	private View appendFingerprintItem(View sectionContainerView) {
		// Adds a divider and the fingerprint row, which opens FingerprintManagerMenuActivity,
		// under the last row, whose rounded bottom is removed.
		ViewGroup viewGroup = (ViewGroup) sectionContainerView.findViewById(R.id.pub_section_body);
		int len = viewGroup.getChildCount();
		// 修改边框
		View child = viewGroup.getChildAt(len - 1);
		child.setBackgroundResource(R.drawable.shape_rect_round_none);
		ImageView divider = new ImageView(this);
		divider.setBackgroundResource(R.drawable.theme_list_divider);
		viewGroup.addView(divider, ViewLayoutParams.ROW_PARAMS);

		View verifyItem = createFingerprintItem();
		viewGroup.addView(verifyItem, ViewLayoutParams.ROW_PARAMS);
		return sectionContainerView;
	}

	private View createFingerprintItem() {
		View entiryView = View.inflate(this, R.layout.pub_menu_node, null);
		View imgView = entiryView.findViewById(R.id.pub_img);
		TextView txtView = (TextView) entiryView.findViewById(R.id.pub_txt);
		imgView.setBackgroundDrawable(getResources().getDrawable(R.drawable.fingerprint_logo));
		txtView.setText("管理指纹");
		entiryView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(instance, FingerprintManagerMenuActivity.class));
			}
		});

		entiryView.setBackgroundResource(R.drawable.shape_rect_round_btm);
		return entiryView;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK with request code 700 or 800 acts, and only with the login module on. 700
		// makes the application's WapViewController dispatch its action if one exists; 800 opens
		// the key tool. super is called in every case.
		if (resultCode == RESULT_OK && requestCode == 700) {
			CcbApplication app = (CcbApplication) getApplicationContext();
			if (CcbApplication.loginModule()) {
				WapViewController mController = app.getWapViewController();
				if (mController != null) {
					mController.dispatchAction();
				}
			}
		} else if (resultCode == RESULT_OK && requestCode == 800) {
			CcbApplication app = (CcbApplication) getApplicationContext();
			if (CcbApplication.loginModule()) {
				IbankUtil.openKeyTool(this);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean handleBack(String tag, int what, KeyEvent e) {
		if (showBack && !getIntent().getBooleanExtra("doNotGetData", false)) {
			requestAccountList();
		} else {
			if (title.equals("安全中心"))
				finish(null, R.anim.pop_exit);
			else
				finish(null, R.anim.exit);
		}
		return true;
	}

	@Override
	public void onDestroy() {
		// Cleared only while it still points here, so a newer screen's reference is kept.
		super.onDestroy();
		if (instance == this)
			instance = null;
	}

	/**
	 * One RequestInfo is reused for every account request; it is also passed to the handler's
	 * constructor.
	 */
	private RequestInfo accountRequest = new RequestInfo();
	private EbsBaseHandler accountCallback = new EbsBaseHandler(accountRequest) {

		@Override
		protected void handleRightJson(JSONObject json) throws JSONException {
			// Any response whose text contains "errCode", as a key or inside a value, goes to the
			// default error handling and the screen stays open.
			if (json.toString().contains("errCode")) {
				handleDefaultErr(json);
			} else {
				List<JSONObject> accountList = new ArrayList<JSONObject>();

				JSONArray response = json.getJSONArray("response");
				// Only the first element of the response array is read, and its "result" object
				// holds the account list.
				JSONObject result0 = (JSONObject) response.get(0);
				JSONObject result = result0.getJSONObject("result");
				// Without accList nothing is stored, but the screen still closes.
				if (result.has("accList")) {
					JSONArray accJSONArray = result.getJSONArray("accList");
					for (int i = 0; i < accJSONArray.length(); i++) {
						accountList.add((JSONObject) accJSONArray.get(i));
					}

					((CcbApplication) Lvl2MenuListActivity.this.getApplicationContext()).setAccountList(accountList);
					// 广播通知账户列表已更新
					Intent intent = new Intent("com.symetor.backData");
					intent.putExtra("newly", "1");
					Lvl2MenuListActivity.this.mContext.sendBroadcast(intent);
				}
				Lvl2MenuListActivity.this.finish(null);
			}
		}
	};


	/**
	 * Fills the reused request with txCode NP0001, type "0" and id "id1"; the answer arrives in
	 * accountCallback.
	 */
	private void requestAccountList() {
		accountRequest.parserClass = CommonOperation.class.getName();
		accountRequest.handler = accountCallback;
		HashMap inBody = new HashMap();
		inBody.put("txCode", "NP0001");
		inBody.put("type", "0");
		inBody.put("id", "id1");
		accountRequest.body = inBody;
		RequestQueue.getInstance().submit(accountRequest);
	}

	private RequestInfo questionRequest = new RequestInfo();
	private EbsBaseHandler questionCallback = new EbsBaseHandler() {
		@Override
		protected void handleRightJson(JSONObject json) throws JSONException {
			// Same "errCode" text check as the account callback.
			if (json.toString().contains("errCode")) {
				handleDefaultErr(json);
			} else {
				JSONArray response = json.getJSONArray("response");
				JSONObject result0 = response.getJSONObject(0);
				JSONObject result = result0.getJSONObject("result");
				// getString throws JSONException if either key is missing, so neither screen
				// opens.
				String QUESTION_INFO = result.getString("QUESTION_INFO");
				String QUESTION_FLAG = result.getString("QUESTION_FLAG");
				// A QUESTION_FLAG of "1" opens the answer-update screen with the question text;
				// any other value opens the screen for setting a question.
				if ("1".equals(QUESTION_FLAG)) {
					Intent intent = new Intent(instance, BindUpdateAnswerAct.class);
					intent.putExtra("question_info", QUESTION_INFO);
					Lvl2MenuListActivity.this.startActivity(intent);
				} else {
					Intent intent = new Intent(instance, BindSetQuestionAct.class);
					Lvl2MenuListActivity.this.startActivity(intent);
				}
			}
		}
	};

	private void requestSetQuestion() {
		// The URL is the application key followed by a decoded StringTable entry; the request also
		// carries the logged-in user id and loginType 100.
		questionRequest.url = StringTable.getAppKey() + StringTable.decode(StringTable.encodedTable3);
		questionRequest.handler = questionCallback;
		questionRequest.parserClass = CommonOperation.class.getName();
		HashMap<String, String> inBody = new HashMap<String, String>();
		inBody.put("txCode", "NG0101");
		inBody.put("USERID", CcbApplication.jsonResults().getLoginUserId());
		inBody.put("QUERY_ENTRY", "1");
		questionRequest.body = inBody;
		questionRequest.loginType = 100;
		RequestQueue.getInstance().submit(questionRequest);
	}
}
