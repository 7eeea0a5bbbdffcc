/*
 * Lets a user review quick-payment bindings for one account across two tabs. The left tab sends
 * ZFA002, and shopListCallback turns its ACCOUNT_GROUP array into ShopEntry rows, which
 * ShopListAdapter inflates into shopListContainer as single-choice radio rows. The right tab sends
 * ZFA005, and forbidCheckCallback shows the account-level status. The selected row's sign status
 * decides which action buttons are clickable; those buttons start UnbindingSuccess or
 * VisitorForbidQuickPayActivity with the account number, the chosen shop or "*", and the session
 * key. The first shop-list reply switches later shop-list queries from SMS credentials to the
 * returned SK.
 */
package com.symetor.unbinding;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CommonHandler;
import com.symetor.common.log.Logger;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.tran.PlatUrls;
import com.symetor.tran.TranSender;
import com.symetor.utils.AppHelper;
import com.brinolin.main.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VisitorSelectShopActivity extends CcbBaseAct {
   
   /**
    * Shop names longer than this many characters are cut to this length and given a "..." suffix
    * in bindItem.
    */
   private final int maxShopNameLength = 13;
   
   private Button tabLeftButton, tabRightButton;
   private RelativeLayout shopContainer;
   private TextView accountNoText, accountTypeText;
   private LinearLayout shopListContainer;
   private Button reopenShopButton, unbindShopButton;
   private TextView emptyHintText;
   private RelativeLayout forbidLayout;
   private Button forbidQuickPayButton, unbindAllButton;
   private ScrollView allowScrollView;
   private LinearLayout accountSelectLayout;
   private RadioButton accountRadio;
   private TextView shopNameText, accountTypeLabel, statusLabel, forbidHintText;
   
   private ShopListAdapter shopAdapter;
   /**
    * Rows for the left tab, replaced by shopListCallback or onResult. The same index serves as
    * list position, child index in shopListContainer and value of selectedIndex.
    */
   private List<ShopEntry> shopList;
   
   /**
    * True while the activity holds SMS_CODE and SMS_FLOWID instead of a session key;
    * shopListCallback clears it once a reply delivers SK.
    */
   private boolean isFirstLoginMode;
   private boolean sendBroadcastMode;
   /**
    * sessionKey starts from the SK extra and is overwritten by each ZFA002 reply. signStatus is
    * the account-level SIGN_STS from the last ZFA005 reply, or empty when that reply lists no
    * accounts; the unbind-all and forbid screens receive it.
    */
   private String accountNo, smsCode, smsFlowId, sessionKey, signStatus;
   /**
    * Stays empty until a non-empty shop list arrives, so the forbid screen gets an empty ACC_TYPE
    * if it is opened before that.
    */
   private String accountType = "";
   /**
    * -1 means no row is selected. bindItem sets it to 0 when it fills the first row, and selectRow
    * moves it when a row is tapped.
    */
   private int selectedIndex = -1;
   
   /**
    * One listener serves every button. The reopen and unbind-shop buttons both open the same
    * unbind screen; they differ only in which one updateButtonStates leaves clickable.
    */
   private View.OnClickListener clickListener = new View.OnClickListener() {
      public void onClick(View v) {
         int id = v.getId();
         if (id == R.id.btnLeft) {
            switchTab("left");
            // Clearing the flag here stops the reply to this manual refresh from broadcasting
            // UPDATE_VIEW in onFinished.
            sendBroadcastMode = false;
            queryShopList();
         } else if (id == R.id.btnRight) {
            switchTab("right");
            queryAccountStatus();
         } else if (id == R.id.btnOpenSignUnbindShop) {
            openUnbindShop();
         } else if (id == R.id.btnUnbindShop) {
            openUnbindShop();
         } else if (id == R.id.btnProhibitOpenSign) {
            openForbidQuickPay();
         } else if (id == R.id.btnUnbindAll) {
            openUnbindAll();
         }
      }
   };
   
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.shop_issuance);
      setupTitle();
      // Runs before bindViews and any query, because the queries depend on accountNo and the
      // credentials read here; it also creates the empty shopList.
      readIntentExtras();
      bindViews();
   }

   private void setupTitle() {
      super.useDefaultTitle("管理快捷支付", false, true);
   }

   private void readIntentExtras() {
      isFirstLoginMode = getIntent().getBooleanExtra("isFirstLoginMode", false);
      sendBroadcastMode = getIntent().getBooleanExtra("Send_BroadCast", false);
      accountNo = getIntent().getStringExtra("ACCNO");
      // Only one credential set is read. First-login mode reads the SMS code and flow id,
      // otherwise the session key is read, and the other set stays null.
      if (isFirstLoginMode) {
         smsCode = getIntent().getStringExtra("SMS_CODE");
         smsFlowId = getIntent().getStringExtra("SMS_FLOWID");
      } else {
         sessionKey = getIntent().getStringExtra("SK");
      }
      shopList = new ArrayList<ShopEntry>();
   }

   private void bindViews() {
      tabLeftButton = (Button) findViewById(R.id.btnLeft);
      tabRightButton = (Button) findViewById(R.id.btnRight);
      tabLeftButton.setOnClickListener(clickListener);
      tabRightButton.setOnClickListener(clickListener);
      
      shopContainer = (RelativeLayout) findViewById(R.id.layoutShopIf);
      accountNoText = (TextView) findViewById(R.id.BindingNoTextAcc);
      accountTypeText = (TextView) findViewById(R.id.BindingTypeTextAcc);
      shopListContainer = (LinearLayout) findViewById(R.id.shopEntryContainer);
      reopenShopButton = (Button) findViewById(R.id.btnOpenSignUnbindShop);
      unbindShopButton = (Button) findViewById(R.id.btnUnbindShop);
      emptyHintText = (TextView) findViewById(R.id.txtNotiBindingOrNot);
      reopenShopButton.setOnClickListener(clickListener);
      unbindShopButton.setOnClickListener(clickListener);
      
      forbidLayout = (RelativeLayout) findViewById(R.id.layoutUnBindAll);
      forbidQuickPayButton = (Button) findViewById(R.id.btnProhibitOpenSign);
      unbindAllButton = (Button) findViewById(R.id.btnUnbindAll);
      allowScrollView = (ScrollView) findViewById(R.id.allowTip);
      accountSelectLayout = (LinearLayout) findViewById(R.id.accountItem);
      accountRadio = (RadioButton) findViewById(R.id.choiceRadioBtn);
      shopNameText = (TextView) findViewById(R.id.shop_name_text);
      accountTypeLabel = (TextView) findViewById(R.id.accTypeRight);
      statusLabel = (TextView) findViewById(R.id.statusInfo);
      forbidHintText = (TextView) findViewById(R.id.forbidTip);
      forbidQuickPayButton.setOnClickListener(clickListener);
      unbindAllButton.setOnClickListener(clickListener);
      accountSelectLayout.setOnClickListener(clickListener);
   }
   
   private void openUnbindShop() {
      Logger.debug("unbind|||||check_index=======>" + selectedIndex);
      // Reads the row at selectedIndex, so a row must already be bound; bindItem selects row 0
      // whenever the list is non-empty.
      Intent intent = new Intent(this, UnbindingSuccess.class);
      intent.putExtra("ACCNO", accountNo);
      intent.putExtra("SHOP_NO", shopList.get(selectedIndex).getShopNo());
      intent.putExtra("SHOP_NAME", shopList.get(selectedIndex).getShopName());
      intent.putExtra("SIGN_STS", shopList.get(selectedIndex).getSignStatus());
      intent.putExtra("SK", sessionKey);
      startActivity(intent);
   }
   
   private void openUnbindAll() {
      Intent intent = new Intent(this, UnbindingSuccess.class);
      intent.putExtra("ACCNO", accountNo);
      // Passes "*" as SHOP_NO and an empty name instead of a selected row, together with the
      // account-level signStatus from ZFA005.
      intent.putExtra("SHOP_NO", "*");
      intent.putExtra("SHOP_NAME", "");
      intent.putExtra("SIGN_STS", signStatus);
      intent.putExtra("SK", sessionKey);
      startActivity(intent);
   }
   
   private void openForbidQuickPay() {
      Intent intent = new Intent(this, VisitorForbidQuickPayActivity.class);
      intent.putExtra("ACCNO", accountNo);
      intent.putExtra("SHOP_NO", "*");
      intent.putExtra("SHOP_NAME", "");
      intent.putExtra("SIGN_STS", signStatus);
      // Also forwards accountType, which only a non-empty ZFA002 reply fills in.
      intent.putExtra("ACC_TYPE", accountType);
      intent.putExtra("SK", sessionKey);
      startActivity(intent);
   }

   /**
    * Only the exact strings "left" and "right" change the look. The selected tab gets
    * myfavor_tab_02 with black text, the other gets myfavor_tab_03 with white text, and any other
    * value leaves both buttons unchanged.
    */
   private void switchTab(String tab) {
      if ("left".equals(tab)) {
         tabLeftButton.setBackgroundResource(R.drawable.myfavor_tab_02);
         tabLeftButton.setTextColor(Color.BLACK);
         tabRightButton.setBackgroundResource(R.drawable.myfavor_tab_03);
         tabRightButton.setTextColor(Color.WHITE);
      } else if ("right".equals(tab)) {
         tabLeftButton.setBackgroundResource(R.drawable.myfavor_tab_03);
         tabLeftButton.setTextColor(Color.WHITE);
         tabRightButton.setBackgroundResource(R.drawable.myfavor_tab_02);
         tabRightButton.setTextColor(Color.BLACK);
      }
   }

   /**
    * Starts the initial load by querying the shop list; the reply is handled by shopListCallback.
    */
   public void onStartConn() {
      queryShopList();
   }

   private void queryShopList() {
      HashMap<String, String> params = new HashMap<String, String>();
      params.put("TXCODE", "ZFA002");
      params.put("ACCNO", accountNo);
      // Before the first reply, only the SMS code and flow id authenticate the query. After it,
      // isFirstLoginMode is false and the returned SK is sent instead.
      if (isFirstLoginMode) {
         params.put("SMS_CODE", smsCode);
         params.put("SMS_FLOWID", smsFlowId);
      } else {
         params.put("SK", sessionKey);
      }
      TranSender.sendRequest(this, shopListCallback, params, true, PlatUrls.getTranUrl());
   }

   private void queryAccountStatus() {
      HashMap<String, String> params = new HashMap<String, String>();
      // Unlike queryShopList, this query always sends SK, names the account ACCOUNT rather than
      // ACCNO, and adds QUERY_TYPE 1. The reply goes to forbidCheckCallback.
      params.put("TXCODE", "ZFA005");
      params.put("ACCOUNT", accountNo);
      params.put("SK", sessionKey);
      params.put("QUERY_TYPE", "1");
      TranSender.sendRequest(this, forbidCheckCallback, params, true, PlatUrls.getTranUrl());
   }

   /**
    * Four named states switch between the shop panel, the empty hint and the account-level panel.
    * FORBIDE_ACC enables only the forbid button and ALLOW_ACC only unbind-all; in each pair, the
    * clickable button gets btn_bg and the other the gray background. An unknown state changes
    * nothing.
    */
   private void updateViewState(String state) {
      if ("SHOP_DATA_IS_EMPTY".equals(state)) {
         shopContainer.setVisibility(View.GONE);
         forbidLayout.setVisibility(View.GONE);
         emptyHintText.setVisibility(View.VISIBLE);
      } else if ("SHOP_DATA_IS_NORMAL".equals(state)) {
         shopContainer.setVisibility(View.VISIBLE);
         forbidLayout.setVisibility(View.GONE);
         emptyHintText.setVisibility(View.GONE);
      } else if ("FORBIDE_ACC".equals(state)) {
         allowScrollView.setVisibility(View.GONE);
         forbidHintText.setVisibility(View.VISIBLE);
         forbidQuickPayButton.setClickable(true);
         forbidQuickPayButton.setBackgroundResource(com.symetor.common.R.drawable.btn_bg);
         unbindAllButton.setClickable(false);
         unbindAllButton.setBackgroundResource(R.drawable.big_btn_bg_gray_normal);
         emptyHintText.setVisibility(View.GONE);
         shopContainer.setVisibility(View.GONE);
         forbidLayout.setVisibility(View.VISIBLE);
      } else if ("ALLOW_ACC".equals(state)) {
         allowScrollView.setVisibility(View.VISIBLE);
         forbidHintText.setVisibility(View.GONE);
         forbidQuickPayButton.setClickable(false);
         forbidQuickPayButton.setBackgroundResource(R.drawable.big_btn_bg_gray_normal);
         unbindAllButton.setClickable(true);
         unbindAllButton.setBackgroundResource(com.symetor.common.R.drawable.btn_bg);
         accountRadio.setChecked(true);
         emptyHintText.setVisibility(View.GONE);
         shopContainer.setVisibility(View.GONE);
         forbidLayout.setVisibility(View.VISIBLE);
      }
   }

   /**
    * Returning true marks the back key as handled once the activity is finished.
    */
   public boolean handleBack(String menuCode, int menuPosition, KeyEvent event) {
      super.finish(null);
      return true;
   }

   /**
    * Any non-list result, including null, shows the empty hint. A list is taken as ShopEntry rows:
    * it replaces shopList and the rows are rebuilt. In both cases the left tab is highlighted
    * before the base class receives the data.
    */
   public void onResult(Object data) {
      if (data == null || !(data instanceof ArrayList)) {
         updateViewState("SHOP_DATA_IS_EMPTY");
         switchTab("left");
      } else {
         shopList = (ArrayList<ShopEntry>) data;
         shopAdapter = new ShopListAdapter(this, shopList, shopListContainer);
         shopAdapter.fillShopViews();
         updateViewState("SHOP_DATA_IS_NORMAL");
         switchTab("left");
      }
      super.onResult(data);
   }

   /**
    * Works on the outer shopList and shopListContainer directly; the list and container passed to
    * the constructor are not kept.
    */
   class ShopListAdapter {
      private LayoutInflater inflater;

      public ShopListAdapter(Context context, List<ShopEntry> items, ViewGroup container) {
         this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      }

      public void fillShopViews() {
         // Clearing first keeps each child index equal to its list position, which selectRow
         // relies on when it looks up the previously checked row.
         shopListContainer.removeAllViews();
         for (int i = 0; i < shopList.size(); i++) {
            View child = createItemView(i, shopListContainer, null);
            if (child != null) {
               shopListContainer.addView(child);
               bindItem(i, child);
            }
         }
      }

      @SuppressLint("ViewHolder")
      public View createItemView(int position, View reused, ViewGroup parent) {
         // Always inflates a fresh row without a parent; the position, reused-view and parent
         // arguments are ignored.
         View root = inflater.inflate(R.layout.shop_and_account_item, null);
         TextAlignHelper.applyAlignment(root);
         attachHolder(root);
         return root;
      }

      private void attachHolder(View root) {
         // The holder is stored as the row's tag, and bindItem and selectRow read it back to reach
         // the row's widgets.
         ShopViewHolder holder = new ShopViewHolder(this);
         bindHolderViews(root, holder);
         root.setTag(holder);
      }

      private void bindHolderViews(View root, ShopViewHolder holder) {
         ShopViewHolder.setContainer(holder, (LinearLayout) root.findViewById(R.id.relationalView));
         ShopViewHolder.setRadioButton(holder, (RadioButton) root.findViewById(R.id.choiceRadioBtn));
         ShopViewHolder.setNameView(holder, (TextView) root.findViewById(R.id.shop_Name));
         ShopViewHolder.setSubtitleView(holder, (TextView) root.findViewById(R.id.shop_subtitle_text));
         ShopViewHolder.setItemView(holder, root.findViewById(R.id.itemDivider));
      }

      /**
       * Fills one row: truncated shop name, status text, radio state, row click handling,
       * and hides the divider on the last row.
       */
      private void bindItem(int pos, View root) {
         ShopViewHolder tags = (ShopViewHolder) root.getTag();
         
         String shopName = shopList.get(pos).getShopName();
         // Only names longer than 13 characters are cut. A 15-character name shows its first 13
         // characters plus "...", while a 13-character name is shown whole.
         if (maxShopNameLength < shopName.length()) {
            ShopViewHolder.getNameView(tags).setText(shopName.substring(0, maxShopNameLength) + "...");
         } else {
            ShopViewHolder.getNameView(tags).setText(shopName);
         }
         ShopViewHolder.getSubtitleView(tags).setText(shopList.get(pos).getStatusText());
         // The radio only displays state; selection is driven by the listener set on the row
         // container below.
         ShopViewHolder.getRadioButton(tags).setFocusable(false);
         ShopViewHolder.getRadioButton(tags).setFocusableInTouchMode(false);
         ShopViewHolder.getRadioButton(tags).setClickable(false);
         ShopViewHolder.getContainer(tags).setOnClickListener(new ShopRowClickListener(this, pos, tags));
         // Filling the rows always resets the selection to the first row and sets the action
         // buttons from that row's status.
         if (pos == 0) {
            selectedIndex = 0;
            ShopViewHolder.getRadioButton(tags).setChecked(true);
            updateButtonStates();
         } else {
            ShopViewHolder.getRadioButton(tags).setChecked(false);
         }
         // The last row hides its divider with INVISIBLE, so the divider still keeps its space in
         // the layout.
         if (pos == shopList.size() - 1) {
            ShopViewHolder.getItemView(tags).setVisibility(View.INVISIBLE);
         }
      }

      /** A tap on a row: the row before loses its check, this one is selected. */
      void selectRow(int pos, ShopViewHolder tags) {
         // The previous row is unchecked only when one exists and it differs from this row;
         // tapping the already checked row just checks it again. That row is found by child index,
         // which matches because fillShopViews adds rows in list order.
         if (selectedIndex != -1 && selectedIndex != pos) {
            View before = shopListContainer.getChildAt(selectedIndex);
            if (before != null) {
               ShopViewHolder.getRadioButton((ShopViewHolder) before.getTag()).setChecked(false);
            }
         }
         selectedIndex = pos;
         ShopViewHolder.getRadioButton(tags).setChecked(true);
         updateButtonStates();
      }

      private void updateButtonStates() {
         // Status 00 enables only unbind-shop, 01 only reopen, and 02 neither. Any other status
         // leaves both buttons as the previous selection set them.
         if ("00".equals(shopList.get(selectedIndex).getSignStatus())) {
            unbindShopButton.setClickable(true);
            unbindShopButton.setBackgroundResource(com.symetor.common.R.drawable.btn_bg);
            reopenShopButton.setClickable(false);
            reopenShopButton.setBackgroundResource(R.drawable.big_btn_bg_gray_normal);
         } else if ("01".equals(shopList.get(selectedIndex).getSignStatus())) {
            reopenShopButton.setClickable(true);
            reopenShopButton.setBackgroundResource(com.symetor.common.R.drawable.btn_bg);
            unbindShopButton.setClickable(false);
            unbindShopButton.setBackgroundResource(R.drawable.big_btn_bg_gray_normal);
         } else if ("02".equals(shopList.get(selectedIndex).getSignStatus())) {
            reopenShopButton.setClickable(false);
            reopenShopButton.setBackgroundResource(R.drawable.big_btn_bg_gray_normal);
            unbindShopButton.setClickable(false);
            unbindShopButton.setBackgroundResource(R.drawable.big_btn_bg_gray_normal);
         }
      }
   }

   private CommonHandler shopListCallback = new CommonHandler() {
      protected void handleRightJson(JSONObject json) throws JSONException {
         // ACCOUNT_GROUP arrives as a string holding a JSON array, so it is parsed a second time.
         // A missing key throws JSONException before any field is changed.
         JSONObject body = json.getJSONObject("DOCUMENT").getJSONObject("BODY");
         JSONArray groups = new JSONArray(body.getString("ACCOUNT_GROUP"));
         // Adopting the returned SK and leaving first-login mode makes later shop-list queries
         // send the session key.
         sessionKey = body.getString("SK");
         isFirstLoginMode = false;
         // The list is cleared in place, so the rows built afterwards contain only this reply's
         // entries.
         shopList.clear();
         for (int i = 0; i < groups.length(); i++) {
            Logger.info("=============================================\n");
            Logger.info("SHOP_NAME:" + groups.getJSONObject(i).getString("SHOP_NAME") + "\n"
                  + "SHOP_NO:" + groups.getJSONObject(i).getString("SHOP_NO") + "\n"
                  + "ACCT_NO:" + groups.getJSONObject(i).getString("ACCT_NO") + "\n"
                  + "SIGN_STS:" + groups.getJSONObject(i).getString("SIGN_STS") + "\n"
                  + "SIGN_TYPE:" + groups.getJSONObject(i).getString("SIGN_TYPE") + "\n");
            String shopName = groups.getJSONObject(i).getString("SHOP_NAME");
            String shopNo = groups.getJSONObject(i).getString("SHOP_NO");
            String signStatus = groups.getJSONObject(i).getString("SIGN_STS");
            // SIGN_STS 00 and 01 each get their own label; every other code, including 02 or an
            // empty one, gets the third label.
            String statusText = "00".equals(signStatus) ? "已开通" : "01".equals(signStatus) ? "已中止" : "已禁止";
            shopList.add(new ShopEntry(shopName, shopNo, signStatus, statusText));
         }
         if (shopList.isEmpty()) {
            updateViewState("SHOP_DATA_IS_EMPTY");
         } else {
            // The account type comes from the first entry only: SIGN_TYPE 04 gives the credit-card
            // label, and anything else gives the savings label.
            accountType = "04".equals(groups.getJSONObject(0).getString("SIGN_TYPE")) ? "信用卡账户" : "储蓄账户";
            accountTypeText.setText(accountType);
            accountNoText.setText(AppHelper.maskMiddleDigits(accountNo));
            shopAdapter = new ShopListAdapter(VisitorSelectShopActivity.this, shopList, shopListContainer);
            shopAdapter.fillShopViews();
            updateViewState("SHOP_DATA_IS_NORMAL");
         }
         switchTab("left");
         doAfter200(true);
      }

      @Override
      protected void onFinished() {
         // UPDATE_VIEW is broadcast only when the activity was opened with Send_BroadCast and the
         // left tab has not since cleared the flag.
         if (sendBroadcastMode) {
            Intent intent = new Intent();
            intent.setAction("UPDATE_VIEW");
            sendBroadcast(intent);
         } else {
            switchTab("Right");
         }
      }
   };

   private CommonHandler forbidCheckCallback = new CommonHandler() {
      protected void handleRightJson(JSONObject json) throws JSONException {
         JSONObject body = json.getJSONObject("DOCUMENT").getJSONObject("BODY");
         JSONArray groups = new JSONArray(body.getString("ACCOUNT_GROUP"));
         // A reply with no account entry clears signStatus and shows the panel with only the
         // forbid action enabled.
         if (groups.length() == 0) {
            signStatus = "";
            updateViewState("FORBIDE_ACC");
         } else {
            // Each entry overwrites the same three labels and signStatus, so with several entries
            // the last one is shown and forwarded.
            for (int i = 0; i < groups.length(); i++) {
               Logger.info("=============================================\n");
               Logger.info("ACCT_NO:" + groups.getJSONObject(i).getString("ACCT_NO") + "\n"
                     + "SIGN_STS:" + groups.getJSONObject(i).getString("SIGN_STS") + "\n"
                     + "SIGN_TYPE:" + groups.getJSONObject(i).getString("SIGN_TYPE") + "\n");
               String acctNo = groups.getJSONObject(i).getString("ACCT_NO");
               // SIGN_TYPE 04 gives the credit-card label, an empty type gives no label, and any
               // other value gives the savings label.
               String acctType = "04".equals(groups.getJSONObject(i).getString("SIGN_TYPE")) ? "信用卡账户"
                     : "".equals(groups.getJSONObject(i).getString("SIGN_TYPE")) ? "" : "储蓄账户";
               // Only SIGN_STS 02 produces a status text; any other status leaves the text after
               // the prefix empty.
               String acctStatus = "02".equals(groups.getJSONObject(i).getString("SIGN_STS")) ? "已禁止开通" : "";
               signStatus = groups.getJSONObject(i).getString("SIGN_STS");
               shopNameText.setText(AppHelper.maskMiddleDigits(acctNo));
               accountTypeLabel.setText("账户类型：" + acctType);
               statusLabel.setText("状态：" + acctStatus);
            }
            updateViewState("ALLOW_ACC");
         }
         switchTab("right");
         doAfter200(true);
      }

      @Override
      protected void onFinished() {
         switchTab("left");
      }
   };
}
