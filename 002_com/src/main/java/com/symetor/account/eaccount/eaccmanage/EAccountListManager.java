/*
 * Builds a vertical list of account rows inside a container held by a ScrollView, one inflated row
 * per account JSON object, and keeps each row's state in parallel lists indexed by position
 * (expanded, firstShow, loaded, accDetails, bindAccounts) that stay aligned with accounts.
 * populateList must run after construction to create and bind the rows. Expanding a row for the
 * first time calls loadDetails, which sends an NP0013 details body and an NA0035 bound-account
 * body tagged with a request id. detailCallback maps that id back to the row and calls
 * onDetailsLoaded to rebind it. Cancelling goes through a confirmation dialog, a balance query
 * (checkAndCancel), the cancel request (cancelAccount) and an NAI001 notice, and ends with the row
 * animated out and removed by the handler.
 */
package com.symetor.account.eaccount.eaccmanage;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.symetor.annuity.login.AnnuityLoginListener;
import com.symetor.annuity.request.AnnuitySmsHelper;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CcbBaseHandler;
import com.symetor.base.net.CommonOperation;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.base.net.RequestInfo;
import com.symetor.base.net.RequestQueue;
import com.symetor.btwapview.config.StringTable;
import com.symetor.common.config.UrlConfig;
import com.symetor.common.http.HttpResult;
import com.symetor.common.listener.ConfigStore;
import com.symetor.common.log.Logger;
import com.symetor.common.ui.DialogUtil;
import com.symetor.common.ui.DialogUtil.DialogButtonListener;
import com.symetor.myacc.adapter.AutoLinefeedTextView;
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;
import com.brinolin.main.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLPeerUnverifiedException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账户列表管理，向容器中填充并维护账户条目
 */
public class EAccountListManager {
    /**  e账户列表 JSONObject数组*/
    private List<JSONObject> accounts = new ArrayList<JSONObject>();
    /**  账户详情 JSONObject数组*/
    private List<JSONObject> accDetails = new ArrayList<JSONObject>();
    /**  绑定e账户信息 JSONObject数组*/
    private List<JSONObject> bindAccounts = new ArrayList<JSONObject>();
    /**  expand标志位数组  true表示已expand false表示没有expand*/
    private List<Boolean> expanded = new ArrayList<Boolean>();
    /**  首次显示标志位    true表示第一次Inflate显示 false表示经过收起和展开后第二次显示*/
    private List<Boolean> firstShow = new ArrayList<Boolean>();
    /**  数据加载标志位数组    true表示加载过账户详情数据(但未必展开)，false表示未加载过账户详情数据*/
    private List<Boolean> loaded = new ArrayList<Boolean>();
    /**  第一个item是否为展开状态标志*/
    private boolean firstExpanded;
    /** 上下文*/
    private Context context;
    /** 布局渲染器*/
    private LayoutInflater inflater;
    /**  列表容器*/
    private ViewGroup listContainer;
    /**  滚动条容器*/
    private ScrollView scrollView;
    /**  默认动画时长*/
    private final int animDuration = 500;
    /**  请求id与所请求账户的对应关系*/
    private Map<Integer, JSONObject> pendingAccounts = new HashMap<Integer, JSONObject>();
    /**  下一个请求id*/
    private int nextReqId = 0;

    /**
     * 构造方法
     * @param context
     * @param accounts
     * @param listContainer
     * @param scrollView
     */
    public EAccountListManager(Context context, List<JSONObject> accounts, ViewGroup listContainer, ScrollView scrollView) {
        // The caller's accounts list is stored by reference. The loop gives every other per-row
        // list one entry per account, so later set(position, ...) calls and removals by index stay
        // aligned. accDetails and bindAccounts start as null placeholders, which bindItem treats
        // as not yet loaded.
        this.context = context;
        this.accounts = accounts;
        this.listContainer = listContainer;
        this.scrollView = scrollView;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        for (int i = 0; i < accounts.size(); i++) {
            this.firstShow.add(i, true);
            this.expanded.add(i, false);
            this.loaded.add(i, false);
            this.accDetails.add(null);
            this.bindAccounts.add(null);
        }
        // While this is false, the first bind of position 0 auto-expands that row and starts its
        // detail request.
        firstExpanded = false;
    }
    /**
     * 数据加载完成 显示
     * @param accDetails
     * @param reqCode
     */
    public void onDetailsLoaded(List<JSONObject> accDetails,List<JSONObject> bindAccounts, int reqCode) {
        // Every caller in this class passes the manager's own lists, so these assignments keep the
        // same references.
        this.accDetails=accDetails;
        this.bindAccounts=bindAccounts;
        // Setting loaded lets the first branch of bindItem swap the row from its waiting state to
        // the detail view.
        loaded.set(reqCode, true);
        // reqCode is used as a child index because populateList adds children in account order,
        // and the removal handler keeps them aligned.
        View view = listContainer.getChildAt(reqCode);
        if (view != null) {
            if (!accounts.isEmpty() && accounts.size() > 0) {
                bindItem(reqCode, view);
            }
        }
    }
    /**
     * 填充列表
     */
    public void populateList() {
        // Adds to the container without clearing it, so it is meant to run once per manager; each
        // row is bound right after it is added, so bindItem can read its tag.
        for (int i = 0; i < accounts.size(); i++) {
            View view = createItemView(i, listContainer, null);
            if (view != null) {
                listContainer.addView(view);
                bindItem(i, view);
            }
        }
    }
    /**
     * 创建Item
     * @param position
     * @param convertView
     * @param parent
     * @return
     */
    public View createItemView(final int position, View convertView, ViewGroup parent) {
        // convertView and parent are ignored and a fresh view is inflated each call. initHolder
        // attaches the ViewHolder tag that bindItem casts back.
        View v = inflater.inflate(R.layout.eacc_item, null);
        initHolder(v);
        return v;
    }
    /**
     * 绑定item以及数据加载和事件处理
     * @param position
     * @param view
     */
    @SuppressLint("InlinedApi")
	private void bindItem(final int position, final View view) {
        // Only views built by createItemView carry a ViewHolder tag; any other view would fail
        // this cast.
        final ViewHolder holder = (ViewHolder) view.getTag();
        // The tags hold the row's current position. refreshVisibleItems re-tags rows after a
        // removal, so click handlers that read tags see the shifted indexes.
        holder.extraPanel.setTag(position);
        holder.cancelButton.setTag(position);

        try {
        	// The text depends on expanded: collapsed rows show the type and alias, expanded rows
        	// show the type and account number.
        	bindAccountText(holder,position);

            // Both flags are set when details arrive for an open row. loaded is cleared so the
            // swap happens once per load. extraPanel is hidden, detailLayout is shown, and the
            // header that was disabled during the request is enabled again.
            if (expanded.get(position) && loaded.get(position)) {
                loaded.set(position, false);
                holder.extraPanel.setVisibility(View.GONE);
                holder.detailLayout.setVisibility(View.VISIBLE);
                holder.headerLayout.setEnabled(true);
            }
            // A null entry (never requested) or an empty object (failed NP0013) shows "--". A
            // missing accStatus field throws and jumps to the catch, which also skips the
            // bound-account text below.
            if(!accDetails.isEmpty()&& accDetails.size() > 0){
               if (accDetails.get(position) != null &&  accDetails.get(position).length()>0){
            	   holder.statusText.setText(accDetails.get(position).getString("accStatus"));
               }else{
            	   holder.statusText.setText("--");
               }
            }
            // An empty object comes from a failed NA0035 or from an account with no subAccList,
            // and shows "--" for both the account and the mobile text.
            if(!bindAccounts.isEmpty()&& bindAccounts.size() > 0){
            	if(bindAccounts.get(position) !=null && bindAccounts.get(position).length()>0){
            		holder.bindAccountText.setText(bindAccounts.get(position).getString("bindAcctFormat"));
            		holder.bindMobileText.setText(bindAccounts.get(position).getString("bindMobileFormat"));
            	}else{
            		holder.bindAccountText.setText("--");
            		holder.bindMobileText.setText("--");
            	}
            }
        } catch (JSONException e) {
        	// JSON errors are only logged. The row still receives its click listeners below.
        	Logger.error(e.toString());
        }
        // The header listener reads this tag to learn the row's position at click time rather than
        // at bind time.
        holder.headerLayout.setTag(position);

        // 首次进入页面
        if (!firstExpanded && position == 0 && firstShow.get(position)) {
            firstExpanded = true;
            expanded.set(position, true);
            firstShow.set(position, false);
            // Rebinding after expanded turns true switches the text from alias to account number.
            bindAccountText(holder,position);
            holder.toggleButton.setBackgroundResource(R.drawable.btn_up);
            holder.itemLayout.setBackgroundResource(R.drawable.eacc_layout_bg);
            holder.extraPanel.setVisibility(View.VISIBLE);

            // The tag was set to position just above, so the header is disabled here, which blocks
            // a second tap while details load.
            if (position == (Integer) holder.headerLayout.getTag()) {
                holder.headerLayout.setEnabled(false);
            }
            loadDetails(position);
        }
        // Each bind installs a new listener that replaces the old one. The captured position is
        // used for firstShow and loading, while sPostion comes from the tag.
        holder.headerLayout.setOnClickListener(new OnClickListener() {
            @SuppressLint("InlinedApi")
			@Override
            public void onClick(View v) {
                int sPostion = (Integer) holder.headerLayout.getTag();

                // Expanding sets the up-arrow and expanded background before choosing between a
                // first load and reuse of existing details.
                if (!expanded.get(sPostion)) {
                    expanded.set(sPostion, true);
                    holder.toggleButton.setBackgroundResource(R.drawable.btn_up);
                    holder.itemLayout.setBackgroundResource(R.drawable.eacc_layout_bg);
                    bindAccountText(holder,position);

                    // Only the first expansion of a row requests details and shows extraPanel as
                    // the waiting state. Later expansions show detailLayout directly with whatever
                    // was loaded.
                    if (firstShow.get(position)) {
                        holder.extraPanel.setVisibility(View.VISIBLE);

                        if (position == sPostion) {
                            holder.headerLayout.setEnabled(false);
                        }
                        loadDetails(position);
                        firstShow.set(position, false);
                        
                    } else {
                        holder.extraPanel.setVisibility(View.GONE);
                        holder.detailLayout.setVisibility(View.VISIBLE);
                    }
                    // Scrolls so the opened row's top is at the top of the ScrollView; collapsing
                    // does not scroll.
                    smoothScrollToItem(sPostion);
                } else {
                    // Collapsing only hides detailLayout. The details stay in accDetails, so
                    // reopening does not send a new request.
                    expanded.set(sPostion, false);
                    holder.toggleButton.setBackgroundResource(R.drawable.btn_dwn);
                    holder.itemLayout.setBackgroundResource(R.drawable.layout_hide_bg);
                    holder.detailLayout.setVisibility(View.GONE);
                    bindAccountText(holder,position);
                }
            }
        });

        holder.cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag gives the current position, so the account read here is the one at that
                // index after any earlier removals.
                int tagPosition = (Integer) holder.cancelButton.getTag();
                try {
                    final String accNo =accounts.get(tagPosition).getString("accNo");
                    String accTypeDesc =accounts.get(tagPosition).getString("accTypeDesc");
                // The prompt masks the account number with AppHelper.maskMiddleDigits. "取消" only
                // dismisses; "确定" goes on to the cancel flow.
                DialogUtil.showCustomDialog(CcbApplication.jsonResults().currentActivity, true, null, context.getResources().getDrawable(com.symetor.android.mif.R.drawable.warning), "确定要注销" + accTypeDesc+ AppHelper.maskMiddleDigits(accNo)+"吗？","取消", new DialogButtonListener() {

                            @Override
                            public void onDialogButtonClicked(Dialog dialog) {
                                dialog.dismiss();
                            }
                        },"确定", new DialogButtonListener() {

                            @Override
                            public void onDialogButtonClicked(Dialog dialog) {
                                dialog.dismiss();
                                // The balance check and cancel are wrapped in an
                                // AnnuityLoginListener handed to
                                // AnnuitySmsHelper.setPendingTransfer. checkAndCancel runs only
                                // when that listener's doTransfer is invoked.
                                AnnuitySmsHelper.setPendingTransfer(new AnnuityLoginListener(context) {

                                    @Override
                                    protected void doTransfer() {

                                        // 验证余额后注销账户
                                        checkAndCancel(accNo, holder.itemLayout,
                                                view, position);
                                    }
                                });
                            }
                        });
                } catch (JSONException e) {
                    Logger.error(e.toString());
                }
            }
        });

        // Opens SelectBindAccAct with the row's accNo as CRD_NO, using the position captured at
        // bind time.
        holder.selectButton.setTag(position);
        holder.selectButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {

                Intent intent = new Intent(context, SelectBindAccAct.class);
                try {
                    intent.putExtra("CRD_NO", accounts.get(position).getString("accNo"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                context.startActivity(intent);
            }
        });

        holder.bindButton.setTag(position);
        holder.bindButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // When bindAccounts has no entry, the empty JSONObject's getString throws. The
                // catch then lets the activity start with only CRD_NO set.
                Intent intent = new Intent(context, BindNoInputAct.class);
                try {
                    intent.putExtra("CRD_NO", accounts.get(position).getString("accNo"));
                    JSONObject bindAcct = bindAccounts.get(position);
                    intent.putExtra("ECRD_NO", (bindAcct != null ? bindAcct : new JSONObject()).getString("bindAcctFormat"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                context.startActivity(intent);
            }
        });

    }
    /**
     * msg.what is the position to remove. Removing that index from the container and from all six
     * per-row lists keeps them aligned. Then every remaining row is rebound. Example: removing 1
     * of 3 moves old row 2 to index 1, and the rebind gives it tag 1 and fresh listeners.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int position = msg.what;
            // 移除视图
            listContainer.removeViewAt(position);
            // 从数据源中移除对应的元素
            accounts.remove(position);
            accDetails.remove(position);
            bindAccounts.remove(position);
            expanded.remove(position);
            firstShow.remove(position);
			loaded.remove(position);
            // 此处需要重新对当前窗口的子view重新进行绑定
            refreshVisibleItems();
        }
    };

    /**
     * 刷新当前窗口的子item
     */
    private void refreshVisibleItems() {
        // Rebinds each child by index, relying on the child count matching accounts.size() after
        // the removal above.
        for (int i = 0; i < listContainer.getChildCount(); i++) {
        	// The list and child counts are logged at error level on every iteration.
        	Logger.error("=====listsize======="+accounts.size()+"==========");
        	Logger.error("=====listview======="+listContainer.getChildCount()+"==========");
            bindItem(i, listContainer.getChildAt(i));
        }
    }

    /**
     * 一个带动画效果的方法， 用来移除对应的数据，并刷新列表的显示
     * @param itemView
     * @param itemPos
     */
    private void removeItemAnimated(View itemView, final int itemPos) {
        // 利用动画形式移除对应的item
        slideView(itemView, new AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
            @Override
             public void onAnimationEnd(Animation animation) {
                // The removal message is sent at animation end, so data and views are removed only
                // after the collapse finishes. Height 0 tells slideView to use the measured
                // height, and false means collapse over animDuration (500 ms).
                handler.sendEmptyMessage(itemPos);
            }

        }, 0, false, animDuration);
    }

    /**
     * 用动画的方式显示或隐藏view
     * @param view    操作的view
     * @param listener    动画监听器
     * @param height    移动的高度
     * @param visiable    true为正向(正常显示)，false为逆向(隐藏)
     * @param duration    动画时长
     */
    public static void slideView(final View view, AnimationListener listener, final int height, final boolean visiable,
            int duration) {
        // A height of 0 means animate over the view's current measured height.
        int mheight = height == 0 ? view.getMeasuredHeight() : height;
        final int measuredHeight = mheight;
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // The final frame sets visibility instead of height, so a collapsed view ends as
                // GONE and an expanded one as VISIBLE.
                if (interpolatedTime == 1) {
                    view.setVisibility(visiable ? View.VISIBLE : View.GONE);
                } else {
                    // Example: measured height 300 and interpolatedTime 0.25 gives 75 when showing
                    // and 300 - 75 = 225 when hiding. requestLayout applies each step.
                    int newHeight = visiable ? (int) (measuredHeight * interpolatedTime) : measuredHeight
                            - (int) (measuredHeight * interpolatedTime);
                    view.getLayoutParams().height = newHeight;
                    view.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                // Returning true tells the framework that this animation changes the view's layout
                // bounds.
                return true;
            }
        };
        if (listener != null) {
            animation.setAnimationListener(listener);
        }
        animation.setDuration(duration);
        view.startAnimation(animation);
    }

    /**
     * 绑定控件
     * @param view
     */
    private void initHolder(View view) {
        // Caching the child views in a tag lets bindItem and refreshVisibleItems rebind a row
        // without repeated findViewById calls.
        ViewHolder holder = new ViewHolder();
        findViews(view, holder);
        view.setTag(holder);
    }
    /**
     * 绑定控件
     * @param v
     * @param holder
     */
    private void findViews(View v, ViewHolder holder) {
        // Each cast assumes the eacc_item layout declares these ids with these widget types.
        holder.accountText = (AutoLinefeedTextView) v.findViewById(R.id.valueTV);
        holder.statusText = (TextView) v.findViewById(R.id.statusTextView);
        holder.toggleButton = (Button) v.findViewById(R.id.toggleButton);
        holder.headerLayout = (LinearLayout) v.findViewById(R.id.accHeaderLayout);
        holder.detailLayout = (LinearLayout) v.findViewById(R.id.accDetailLayout);
        holder.cancelButton = (Button) v.findViewById(R.id.cancelBtn);
        holder.itemLayout = (LinearLayout) v.findViewById(R.id.itemLayout);
        holder.extraPanel = (RelativeLayout) v.findViewById(R.id.rlbind);
        holder.bindAccountText = (TextView) v.findViewById(R.id.bindAcctTextView);
        holder.selectButton = (Button) v.findViewById(R.id.selectBtn);
        holder.bindMobileText = (TextView) v.findViewById(R.id.mobileTextView);
        holder.bindButton = (Button) v.findViewById(R.id.bindBtn);
    }

    /**
     * 滚动至对应的位置
     * @param postion
     */
    private void smoothScrollToItem(int postion) {
        // Sums the heights of the rows above postion to get its top offset. Example: rows of 200
        // and 150 above position 2 give 350. post runs the scroll after pending layout work.
        int totalHeight = 0;
        for (int i = 0; i < postion; i++) {
            totalHeight += listContainer.getChildAt(i).getHeight();
        }
        final int scrollTo = totalHeight;
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.smoothScrollTo(0, scrollTo);
            }
        });
    }

    /**
     * 显示账户类型及别名（收起时）或账号（展开时）
     * @param holder 控件集
     * @param position 列表位置
     */
    private void bindAccountText(final ViewHolder holder,final int position) {
    	// The overflow callbacks re-read accounts.get(position) when they fire. When the text
    	// overflows, the double-space separator becomes a line break.
    	if(!expanded.get(position)){
        	try {
        		holder.accountText.setText(accounts.get(position).getString("accTypeDesc")
                        + "  "+accounts.get(position).getString("accAlias"));
        		holder.accountText.setCallback(new AutoLinefeedTextView.OverflowCallback() {
                    @Override
                    public void onOverflowChanged(boolean overflowed) {
                        if (overflowed) {
                        	try {
                        		holder.accountText.setText(accounts.get(position).getString("accTypeDesc")
                                        + "\n"+accounts.get(position).getString("accAlias"));
        		            	} catch (JSONException e) {
        		            		Logger.error(e.toString());
        		            	}
                        }
                    }
                });
        	} catch (JSONException e) {
            	Logger.error(e.toString());
        	}
        }else{
        	// An expanded row shows the full accNo, not the alias, with the same overflow
        	// handling.
        	try {
        		holder.accountText.setText(accounts.get(position).getString("accTypeDesc")
                        + "  "+accounts.get(position).getString("accNo"));
        		holder.accountText.setCallback(new AutoLinefeedTextView.OverflowCallback() {
                    @Override
                    public void onOverflowChanged(boolean overflowed) {
                        if (overflowed) {
                        	try {
        		            		holder.accountText.setText(accounts.get(position).getString("accTypeDesc")
        		                        + "\n"+accounts.get(position).getString("accNo"));
        		            	} catch (JSONException e) {
        		            		Logger.error(e.toString());
        		            	}
                        }
                    }
                });
        	} catch (JSONException e) {
            	Logger.error(e.toString());
        	}
        }
    }
    /**
     * 查询注销e账户账户余额
     * @param accNo
     * @param itemLayout
     * @param view
     * @param position
     */
    private void checkAndCancel(final String accNo, final LinearLayout itemLayout, final View view,
            final int position){

        // SUCCESS false goes to the inherited handleDefaultErr. Otherwise the trimmed CR_ACCT_BAL
        // decides between blocking and cancelling.
        CcbBaseHandler handler = new CcbBaseHandler() {
            @Override
            protected void handleRightJson(JSONObject json) throws JSONException {
                if(json.getBoolean("SUCCESS")){
                    // 验证账户余额
                    double balance = Double.parseDouble(json.getString("CR_ACCT_BAL").trim());
                    // Any positive balance blocks cancellation with a warning. Example: "0.00"
                    // parses to 0.0, so cancelAccount runs.
                    if(balance > 0){
                        DialogUtil.showCustomDialog(CcbApplication.jsonResults().currentActivity, true, null, context.getResources().getDrawable(com.symetor.android.mif.R.drawable.warning),
                                "请先将您e账户名下的投资理财产品卖出或账户余额转出后办理注销。", null, null, "确定", new DialogButtonListener() {

                                    @Override
                                    public void onDialogButtonClicked(Dialog dialog) {
                                        dialog.dismiss();
                                    }
                                });
                    }else{
                        // 注销账户
                        cancelAccount(accNo, itemLayout, view, position);
                    }
                }else{
                    handleDefaultErr(json);
                }
            }
        };
        // The lookup reads a field of the loaded details. The request in finally is sent only when
        // this lookup succeeds.
        boolean detailsOk = false;
        try {
        	// A null entry means this row's details were never loaded, so no balance query is
        	// sent.
        	JSONObject details = accDetails.get(position);
        	if (details == null) {
        		return;
        	}
        	// A missing currTypeDesc field makes getString throw, and the catch returns without a
        	// request.
        	details.getString("currTypeDesc");
        	detailsOk = true;
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        } finally {
            // finally also runs after the returns above; this flag is what keeps those paths from
            // sending the query.
            if (detailsOk) {
            /**
             * 查询账户余额
             */
            Map<String, String> tmpMap = new HashMap<String, String>();
            // SJE010 balance query for the card, with CURR_COD "01", CURR_IDEN "0" and an empty
            // STLM_DATE.
            tmpMap.put("TXCODE", "SJE010");
            tmpMap.put("CRD_NO", accNo);
            tmpMap.put("CURR_COD", "01");
            tmpMap.put("CURR_IDEN", "0");
            tmpMap.put("STLM_DATE", "");
            String urlString = UrlConfig.getIbsUrl() + StringTable.decode(StringTable.encodedTable1);
            // context must be a CcbBaseAct, or this cast throws.
            AnnuitySmsHelper.sendRequest((CcbBaseAct) context, handler, tmpMap, true, urlString);
            }
        }
}

/**
 * 注销账户
 * @param accNo
 * @param itemLayout
 * @param view
 * @param position
 */
private void cancelAccount(final String accNo, final LinearLayout itemLayout, final View view,
            final int position) {
        // On success the NAI001 notice is sent first and the success dialog shown after; the row
        // is removed only when the user confirms the dialog.
        CcbBaseHandler handler = new CcbBaseHandler() {
            @Override
            protected void handleRightJson(JSONObject json) throws JSONException {
                if (json.getBoolean("SUCCESS")) {
                    notifyAccountCancelled(accNo);
                    DialogUtil.showCustomDialog(CcbApplication.jsonResults().currentActivity, true, null, context
                            .getResources().getDrawable(R.drawable.dialog_success), "注销账户成功", null, null, "确定",
                            new DialogButtonListener() {

                                @Override
                                public void onDialogButtonClicked(Dialog dialog) {
                                    dialog.dismiss();

                                    // Two animations run together: the anim_eacc_list_delete
                                    // resource on itemLayout, and the slideView collapse of the
                                    // whole row, whose end triggers the data removal.
                                    Animation ani = AnimationUtils.loadAnimation(context, R.anim.anim_eacc_list_delete);
                                    itemLayout.startAnimation(ani);
                                    
                                    // When the last account is cancelled, the activity is also
                                    // finished, so context must be an EAccManagerAct here.
                                    if (1 ==accounts.size()) {
                                        removeItemAnimated(view, position);
                                        ((EAccManagerAct) context).finish(null);
                                    } else {
                                        removeItemAnimated(view, position);
                                    }
                                }
                            });
                }else{
                    handleDefaultErr(json);
                }
            }
        };
        /**
         * 注销账户
         */
        {
            // SJE011 cancel request; the card goes under PCRD_NO, two flags are "0", and the other
            // fields are sent empty.
            Map<String, String> tmpMap = new HashMap<String, String>();
            tmpMap.put("TXCODE", "SJE011");
            tmpMap.put("PCRD_NO", accNo);
            tmpMap.put("IC_CRD_FLG", "0");
            tmpMap.put("ISSUE_NETN_FLG", "0");
            tmpMap.put("ELECTRONIC_PASSBK", "");
            tmpMap.put("ELECTRONIC_PURSE", "");
            tmpMap.put("TX_COD", "");
            tmpMap.put("DOC_NO", "");
            tmpMap.put("DOC_TYP", "");
            tmpMap.put("COLA_ACCT_NO", "");
            tmpMap.put("COLABK_NO", "");
            tmpMap.put("ICC", "");
            tmpMap.put("ELEC_PURSE_OFLTXNO", "");
            tmpMap.put("TER_TXNO", "");
            tmpMap.put("TX_AMT1_4", "");
            tmpMap.put("MAC", "");
            tmpMap.put("PASSWORD_KEY_NO", "");
            String urlString = UrlConfig.getIbsUrl() + StringTable.decode(StringTable.encodedTable1);
            AnnuitySmsHelper.sendRequest((CcbBaseAct) context, handler, tmpMap, true, urlString);
        }
    }

/**
 * 注销成功后发送NAI001交易
 * @param accNo
 */
private void notifyAccountCancelled(String accNo) {
        // Sends NAI001 with the stored user id, the cancelled accNo and actionFlag "2";
        // unbindCallback receives the reply.
        String userId = ConfigStore.getValueWithFlag("USERID", true);
        HashMap map = new HashMap();
        map.put("txCode", "NAI001");
        map.put("userId", userId);
        map.put("accNo", accNo);
        map.put("actionFlag", "2");
        RequestHelper.sendRequest((CcbBaseAct) context, unbindCallback, map,
                false);
    }

/**
 * NAI001交易回调
 */
private EbsBaseHandler unbindCallback = new EbsBaseHandler() {
        @Override
        protected void handleRightJson(JSONObject json) throws JSONException {
            // An error is detected by the text "errCode" appearing anywhere in the serialized
            // reply, not by a specific field.
            boolean errJson = json.toString().contains("errCode");
            if (errJson) {
                this.handleDefaultErr(json);
            } else {
                final JSONArray result = json.getJSONArray("response");
                final JSONObject oj = (JSONObject) result.get(0);
                JSONObject wj = oj.getJSONObject("result");
                String errorFlag = wj.getString("errorFlag");
                String errorMsg = wj.getString("errorMsg");
                if ("1".equals(errorFlag)) {

                } else if ("0".equals(errorFlag)) {

                }
            }
            // Passes true only when the reply text held no errCode.
            this.doAfter200(!errJson);
        }

    };

/**
 * e账户详情和绑定信息请求回调
 */
private EbsBaseHandler detailCallback = new EbsBaseHandler() {
        @Override
        protected void handleRightJson(JSONObject json) throws JSONException {
            // reqCode ends as the position of the last node processed. If neither txCode appears
            // it stays 0 and row 0 is rebound. If the last matched node's row was removed, it is
            // -1 and no rebind happens.
            int reqCode = 0;
            JSONArray response = json.getJSONArray("response");

            for (int i = 0; i < response.length(); i++) {
                JSONObject obj = (JSONObject) response.get(i);

                String id = obj.getString("id");
                String txCode = obj.getString("txCode");
                String status = obj.getString("status");

                if ("NP0013".equals(txCode)) {
                    // The NP0013 id is the request id that loadDetails sent, for example "3". It is
                    // mapped to the account's current position, and skipped if that row is gone.
                    reqCode = positionOf(Integer.valueOf(id));
                    if (reqCode < 0) {
                        continue;
                    }
                    // Status "01" is success, and the details object is stored for bindItem to
                    // read accStatus.
                    if ("01".equals(status)) {
                        
                        JSONObject result = obj.getJSONObject("result");
                        accDetails.set(reqCode, result);
                    } else {
                        // 返回码非成功时保存空结果，并提示错误信息
                        JSONObject value = new JSONObject();
                        accDetails.set(reqCode, value);
                        
                        // Stores an empty object so the row shows "--", then shows the error
                        // through the override below.
                        this.handleDefaultErr(json);
                    }
                }else if ("NA0035".equals(txCode)){
                	// The NA0035 id is "e" followed by the request id, so "e3" maps back to 3.
                	reqCode = positionOf(Integer.valueOf(id.replace("e", "")));
                	if (reqCode < 0) {
                	    continue;
                	}
                	if ("01".equals(status)) {
                        
                        JSONObject result = obj.getJSONObject("result");
                        // Only the first entry of subAccList is kept as the bound account; an
                        // e-account bound to no account yet gets an empty result.
                        JSONObject bindAcct = result.has("subAccList") ? result.getJSONArray("subAccList").optJSONObject(0) : null;
                        bindAccounts.set(reqCode, bindAcct != null ? bindAcct : new JSONObject());
                    } else {
                        // 如果正常返回但是报文体内容返回码非成功，则返回数据结果为空,并不显示请求详情失败，仅仅文字显示为空。
                    	JSONObject value = new JSONObject();
                    	bindAccounts.set(reqCode, value);
                    	
                    }
                }
            }
            // Only one rebind happens per reply, even though it carries two bodies for the same
            // request id.
            if (reqCode >= 0) {
                onDetailsLoaded(accDetails,bindAccounts, reqCode);
            }
        }

        @Override
        public void handleDefaultErr(JSONObject json) throws JSONException {
            // Takes the first node with status "00" as the error node and shows its errCode and
            // errMessage on two lines. A reply with no such node throws IllegalStateException.
            StringBuilder errString = new StringBuilder();
            JSONArray response = json.getJSONArray("response");
            int count = response.length();
            JSONObject errorNode = null;
            // 寻找失败节点
            for (int i = 0; i < count; i++) {
                JSONObject nodeObject = response.getJSONObject(i);
                String err = nodeObject.getString("status");
                if ("00".equals(err)) {
                    errorNode = nodeObject;
                    break;
                }
            }
            if (errorNode == null) {
                throw new IllegalStateException("BaseHandler::handleDefaultErr，无error节点");
            }
            // 获取错误节点中的错误编码,错误信息
            JSONObject errResultObject = errorNode.getJSONObject("result");
            String errCode = errResultObject.getString("errCode");
            String errMessage = errResultObject.getString("errMessage");
            // 拼成错误字符串
            if (errCode != null) {
                errString.append(errCode);
            }
            if (errMessage != null) {
                errString.append("\n" + errMessage);
            }

            AppHelper.showWarningDialog(currHandleCmd.context, errString.toString());
        }

        @Override
        protected void handleConnException(HttpResult result) {
            // The default message is conn_fail. An SSLHandshakeException whose text contains the
            // ssl_handshake_toast string, or any SSLPeerUnverifiedException, shows ccb_net_timeout
            // instead.
            Resources res = currHandleCmd.context.getResources();
            String message = res.getString(R.string.conn_fail);
            Exception exception = result.getException();
            if (exception instanceof SSLHandshakeException) {
                if (exception.toString().contains(res.getString(R.string.ssl_handshake_toast))) {
                    message = currHandleCmd.context.getResources().getString(R.string.ccb_net_timeout);
                }
            } else if (exception instanceof SSLPeerUnverifiedException) {
                message = currHandleCmd.context.getResources().getString(R.string.ccb_net_timeout);
            }
            AppHelper.showWarningDialog(currHandleCmd.context, message);
            destroyPendingAct();
            // currCmdId is the request id from msgWhat. Rebinding the row ends its waiting state
            // even though nothing was stored.
            int position = positionOf(currCmdId);
            if (position >= 0) {
                onDetailsLoaded(accDetails,bindAccounts, position); // 加载失败，清除Loading效果
            }
        }

        @Override
        protected void handle701() {
            // After the base 701 handling, the row is rebound the same way, so it does not stay in
            // its waiting state.
            super.handle701();
            int position = positionOf(currCmdId);
            if (position >= 0) {
                onDetailsLoaded(accDetails,bindAccounts, position);
            }
        }
    };

/**
 * 按请求id查找所请求账户的当前位置，账户已移除时返回-1
 * @param reqId
 */
private int positionOf(int reqId) {
        // pendingAccounts keeps the account object a request was sent for, so indexOf finds its
        // current row after other rows were removed. A removed account gives -1. An unknown id
        // looks up null, and indexOf(null) is -1 when no entry is null.
        return accounts.indexOf(pendingAccounts.get(reqId));
    }

/**
 * 请求网络数据
 * @param reqCode
 */
@SuppressWarnings("unchecked")
public void loadDetails(int reqCode) {
        // Without this guard, accounts.get(reqCode) below would throw on an empty list.
        if (accounts.isEmpty()) {
            return;
        }
        // Each call takes a fresh id, so repeat requests get distinct ids. Example: expanding row
        // 0 uses id 0, then row 2 uses id 1.
        int reqId = nextReqId++;
        pendingAccounts.put(reqId, accounts.get(reqCode));
        RequestInfo requestInfo = new RequestInfo();
        // msgWhat carries the request id, so the failure paths can find the account's current row
        // through currCmdId.
        requestInfo.msgWhat = reqId;
        // No progress dialog is shown; the row's visible extraPanel serves as the waiting state.
        requestInfo.showDialog = false;
        requestInfo.handler = detailCallback;
        requestInfo.parserClass = CommonOperation.class.getName();
        ArrayList<Map<String, String>> requestBodys = new ArrayList<Map<String, String>>();
    	try {
    		// A missing field throws before either body is added. requestBodys then stays empty,
    		// and the else branch marks the row loaded and rebinds it without a request.
    		JSONObject accountJSONObject = accounts.get(reqCode);
        	String accNo = accountJSONObject.getString("accNo");
        	String accBBranchCode = accountJSONObject.getString("accBBranchCode");
        	String accBranchCode = accountJSONObject.getString("accBranchCode");
        	String accType = accountJSONObject.getString("accType");
        	String accTypeDesc = accountJSONObject.getString("accTypeDesc");
        	// 组织一个请求体
        	HashMap<String, String> accountInfoMap = new HashMap<String, String>();
        	accountInfoMap.put("txCode", "NP0013");
        	accountInfoMap.put("accNo", accNo);
        	accountInfoMap.put("accBranchCode", accBranchCode);
        	accountInfoMap.put("accBBranchCode", accBBranchCode);
        	accountInfoMap.put("accType", accType);
        	accountInfoMap.put("accTypeDesc", accTypeDesc);
        	// The two ids, reqId and "e"+reqId, let detailCallback map each result back to its
        	// account's current row.
        	accountInfoMap.put("id", reqId+"");
        	accountInfoMap.put("isRepalceNewUrl","isRepalceNewUrl");
        	HashMap<String, String> bindAccountInfoMap = new HashMap<String, String>();
        	bindAccountInfoMap.put("txCode", "NA0035");
        	bindAccountInfoMap.put("crdNo", accNo);
        	bindAccountInfoMap.put("flag", "0");
        	bindAccountInfoMap.put("id", "e"+reqId);

        	requestBodys.add(accountInfoMap);
        	requestBodys.add(bindAccountInfoMap);
    	    
    	} catch (JSONException e) {
    		Logger.error(e.toString());
    	}
        // Both bodies go out in one queued request, so one reply carries the NP0013 and NA0035
        // results.
        if (requestBodys.size() > 0) {
            requestInfo.body = requestBodys;
            RequestQueue.getInstance().submit((Object) requestInfo);
        }else{
        	onDetailsLoaded(accDetails,bindAccounts, reqCode);
        }
    }
/**
 * Holds one row's child views; initHolder stores an instance as the row's tag.
 */
private static class ViewHolder {
        /** 账户*/
        private AutoLinefeedTextView accountText;
        /** 账户状态*/
        private TextView statusText;
        /** 展开和收起按钮*/
        private Button toggleButton;
        /** 缩略账户信息部分控件*/
        private LinearLayout headerLayout;
        /** 账户详细信息控件*/
        private LinearLayout detailLayout;
        /** 注销按钮*/
        private Button cancelButton;
        /** 账户控件*/
        private LinearLayout itemLayout;
        /** 绑定e账户控件*/
    	private RelativeLayout extraPanel;
    	/** 绑定e账户信息文本*/
    	private TextView bindAccountText;
    	/** 绑定e账户选择按钮*/
    	private Button selectButton;
    	/** 绑定e账户预留手机号文本*/
    	private TextView bindMobileText;
    	/** 绑定e账户绑定按钮*/
    	private Button bindButton;
    }
}
