/*
 * Shows the user's favourite menus in an editable grid, combining default and recommended menus
 * from the account with favourites fetched from the server by an NP0018 request sent once in
 * onCreate. The reply handler parses the menu list, filters it against locally stored favourites
 * through syncFavorites, marks favourites as loaded and adds them to the grid. Each later onResume
 * outside edit mode clears and rebuilds the grid in a fixed order. updateEmptyView toggles the
 * empty tip from the grid's menu count, and the add button opens FavorAddMainAct when the grid is
 * not in edit mode.
 */
package com.symetor.biz.favor;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CommonUtils;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.base.net.RequestInfo;
import com.symetor.base.net.RequestQueue;
import com.symetor.btwapview.navigation.WapViewController;
import com.symetor.comm.ui.grid.CcbGridView;
import com.symetor.comm.ui.grid.MenuGridItem;
import com.symetor.common.R;
import com.symetor.common.log.Logger;
import com.symetor.database.favor.UserFavor;
import com.symetor.menu.AccountManager;
import com.symetor.menu.MenuItem;
import com.symetor.menu.MenuSync;
import com.symetor.myacc.MyAccountLauncher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavorMainActivity extends CcbBaseAct {

	private TextView finishButton;

	private CcbGridView gridView;

	private final boolean showFavorites=true;
	/**
	 * Becomes true only after a non-empty server menu list is parsed; until then addFavoriteItems
	 * adds nothing, and syncFavorites also records the fetched codes locally.
	 */
	private boolean favoritesLoaded=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.favor_main);
		initTitle();
		initViews();
		
		requestFavoriteMenus();
	}

	protected void onResume(){
		super.onResume();
		// Rebuilding is skipped while editing so an ongoing edit is not cleared; defaults and
		// recommended items are appended, then favourites are put in front, so favourites end up
		// first.
		if(!gridView.isInEditMode()){
			gridView.clearMenus();
			loadDefaultMenus();//加载默认菜单(菜单一)
			addRecommendedItems();//加载推荐菜单(菜单四)
			syncFavorites();
			addFavoriteItems();
			updateEmptyView();
		}
	}
	
	private List<MenuItem> defaultMenus;
	private List<? extends MenuItem> recommendedMenus;
	private List<MenuItem> favoriteMenus;
	private void loadDefaultMenus(){
		defaultMenus = AccountManager.getInstance().getDefaultMenus();
		if (defaultMenus == null) {
			Logger.info("null default menu");
		} else {
			if(defaultMenus.size()==0){
				Logger.info("default menu size = 0");
			}else{
				for (MenuItem item : defaultMenus) {
					MenuGridItem view = new MenuGridItem(
							item, true);
					gridView.addMenuItem(view, -1);// 最后添加
					updateEmptyView();
				}
			}
		}
	}
	
	private void addFavoriteItems(){
		if(favoritesLoaded){
			for (MenuItem item : favoriteMenus) {
				MenuGridItem view =new MenuGridItem(  item ,true);
				// Inserting each item at index 0 reverses the list: favourites [A, B, C] appear as
				// C, B, A ahead of the other menus.
				gridView.addMenuItem(view, 0);//开头添加
				updateEmptyView();
			}
		}
	}
	
	private void addRecommendedItems(){
		recommendedMenus=AccountManager.getInstance().getRecommendedMenus();
		if (recommendedMenus!=null && recommendedMenus.size() > 0) {
			for (MenuItem item : recommendedMenus) {
				// The item with code "20510" is shown only to a logged-in user whose platformFlag
				// is "0" and whose platformFlag2 and bindFlag are both "1"; otherwise it is
				// skipped.
				if("20510".equals(item.getCode())){// 智能推荐,要校验服务开通规则
					if(!CcbApplication.isLogin()||(!"0".equals(CcbApplication.getInstance().getUserValue("platformFlag"))||
							!"1".equals(CcbApplication.getInstance().getUserValue("platformFlag2")) || !"1".equals(CcbApplication.getInstance().getUserValue("bindFlag")))){
						continue;
					}
				}
				MenuGridItem view = new MenuGridItem(
						item, true);
				gridView.addMenuItem(view, -1);// 最后添加
				updateEmptyView();
			}
		}
	}
	
	private void requestFavoriteMenus(){
		RequestInfo request=new RequestInfo();
		request.handler=menuCallback;
		// No progress dialog is shown; the reply arrives later through menuCallback.
		request.showDialog=false;
		HashMap<String,Object> body=new HashMap<String,Object>();
		body.put("txCode", "NP0018");
		body.put("menuRoot", "ACT_MENU");
		request.body=body;
		RequestQueue.getInstance().submit((Object) request);
	}
	private EbsBaseHandler menuCallback=new EbsBaseHandler(){
		@Override
		protected void handleRightJson(JSONObject json)
				throws JSONException {
			Logger.info("handleNP0018＝＝开始");
			JSONArray arrayAnswers = json.getJSONArray("response");
			JSONObject temp=CommonUtils.findTransactionJson("NP0018", null, arrayAnswers);
			JSONArray arrayMenuList=null;
			boolean isEmpty=true;
			String tempString=temp.toString();
			// Any occurrence of "errCode" anywhere in the NP0018 entry's text sends the whole
			// reply to the default error handling.
			if(tempString.contains("errCode")){
				this.handleDefaultErr(json);
			}else{
				JSONObject result=temp.getJSONObject("result");
				if(result.has("menuList")){
					arrayMenuList=result.getJSONArray("menuList");
					isEmpty=arrayMenuList.length()==0;
				}
				// A missing or empty menuList leaves favoritesLoaded false, so no favourites are
				// shown; the empty tip is still refreshed below.
				if(!isEmpty){
					if(favoriteMenus == null){
						favoriteMenus=new ArrayList<MenuItem>();
					}
					int len=arrayMenuList.length();
					for(int i=0;i<len;i++){
						temp=arrayMenuList.getJSONObject(i);
						MenuItem userMenu = MenuSync.parseMbankMenu(temp);
						favoriteMenus.add(userMenu);
					}
					// syncFavorites runs before favoritesLoaded is set so the fetched codes are
					// saved locally first.
					syncFavorites();
					favoritesLoaded=true;
					addFavoriteItems();
				}
			}
			updateEmptyView();
		}
	};
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// -1 equals Activity.RESULT_OK; after request 700 succeeds and the user is logged in, the
		// web-view controller's pending action is dispatched.
		if (resultCode == -1 && requestCode == 700) {
			CcbApplication app = (CcbApplication) FavorMainActivity.this.getApplicationContext();
			if (CcbApplication.isLogin()) {
				WapViewController controller = app.getWapViewController();
				if (controller != null) {
					controller.dispatchAction();
				}
			}
		}

		if (resultCode == -1 && requestCode == 65284) {
			MyAccountLauncher.startMyAccount(this);
		}
	}
	
	@Override
	public boolean handleBack(String source, int actionTag,
			KeyEvent keyEvent) {
		Logger.info("收到返回键，from " + source + "，交给 " + _id + " 处理");
		finish(null, R.anim.translate_top_to_btm);
		// Returning true marks the back key as handled here.
		return true;
	}
	
	private View addButton;
	
	private View emptyView;
	
	private void initTitle() {
		super.useDefaultTitle("我的最爱", false, false);
		findViewById(R.id.ccb_title_left_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				handleBack("顶部返回键-手动调用", 0, null);
			}
		});
		ViewGroup _rightViewContainer = (ViewGroup) findViewById(R.id.title_right_view_container);
		_rightViewContainer.setVisibility(View.GONE);
	}
	
	private void initViews() {
		emptyView = findViewById(R.id.empty_favor_tips);
		
		
		View _text_btn1 = findViewById(R.id.favorhead_text_btn1);
		_text_btn1.setVisibility(View.INVISIBLE);
		
		addButton=findViewById(R.id.addBtn_layout);
		addButton.setOnClickListener(new openZygOnClickListener());
		
		finishButton=(TextView) findViewById(R.id.favorhead_text_btn2);
		finishButton.setText("完成");
		finishButton.setVisibility(View.INVISIBLE);
		finishButton.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				gridView.exitEditMode();
			}
		});
		
		gridView = (CcbGridView) findViewById(R.id.favor_menu_gridview);
		gridView.setOnModeChanged(new CcbGridView.ModeChangedListener() {
			@Override
			public void onModeChanged(boolean isEditMode) {
				// While editing, the Done button is shown and the add button stops taking clicks;
				// leaving edit mode reverses both.
				if (isEditMode) {
					finishButton.setVisibility(View.VISIBLE);
					addButton.setClickable(false);
				} else {
					finishButton.setVisibility(View.INVISIBLE);
					addButton.setClickable(true);
				}
			}
		});
		
		gridView.setOnLastChildDeletedListener(new CcbGridView.LastChildDeletedListener() {
			@Override
			public void onLastChildDeleted() {
				// Deleting the last grid item leaves edit mode and then shows the empty tip.
				gridView.exitEditMode();
				updateEmptyView();
			}
		});
	}
	
	private void updateEmptyView() {
		if (gridView.getMenuCount() == 0) {
			emptyView.setVisibility(View.VISIBLE);
		} else {
			emptyView.setVisibility(View.INVISIBLE);
		}
	}


	
	private final class openZygOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View arg0) {
			Intent intent = new Intent(mContext, FavorAddMainAct.class);
			startActivity(intent, R.anim.alpha_0_to_1);
		}
	}
	
	/**
	 * Before the first reply is shown, saves every favourite code locally; then keeps only menus whose code is in the local
	 * favourites, preserving server order; n menus against m stored favourites costs up to n·m
	 * comparisons.
	 */
	private void syncFavorites(){
		if(favoriteMenus != null){
			if(!favoritesLoaded){
				for(int i=0;i<favoriteMenus.size();i++){
					MenuItem cm=favoriteMenus.get(i);
					AccountManager.getInstance().addFavor(cm.getCode());
				}
			}
			List<UserFavor >userFavor=AccountManager.getInstance().getUserFavors();
			List<MenuItem > tempFavorMenus=new ArrayList<MenuItem>();
			for(int i=0;i<favoriteMenus.size();i++){
				MenuItem superMenu=favoriteMenus.get(i);
				for(int j=0;j<userFavor.size();j++){
					UserFavor favor=userFavor.get(j);
					if(superMenu.getCode().equals(favor.getMenuId())){
						tempFavorMenus.add(superMenu);
						break;
					}
				}
			}
			favoriteMenus=tempFavorMenus;
		}
	}
}
