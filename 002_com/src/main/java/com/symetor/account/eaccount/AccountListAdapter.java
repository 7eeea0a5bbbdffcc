/*
 * Builds one inflated row per account inside a caller-supplied container and fills each row from
 * three position-indexed JSON lists (accounts, balances, bank details) and three Boolean flag
 * lists. It also wires each row's buttons to account actions: rename, set default, loss report,
 * activation, details and removal. The lists, the container's child order and the position tag on
 * each button must stay aligned: populateList adds and binds rows in order, refreshItem swaps in
 * new balance and bank lists and rebinds one row, and removal deletes the same index from every
 * list before rebinding all rows. Actions submit RequestInfo objects to RequestQueue; their
 * response handlers either rewrite the JSON data and rebind, remove the row, or open another
 * activity. The context must be a MyACCActivity, because click handlers and dialogs cast it to
 * that type.
 */
package com.symetor.account.eaccount;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.symetor.base.CcbApplication;
import com.symetor.base.net.CommonOperation;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.base.net.RequestInfo;
import com.symetor.base.net.RequestQueue;
import com.symetor.biz.MainActivity;
import com.symetor.btwapview.domain.BTCRequest;
import com.symetor.btwapview.config.StringTable;
import com.symetor.btwapview.navigation.WapViewController;
import com.symetor.btwapview.ui.DomainActionHandler;
import com.symetor.btwapview.ui.FormDataResolver;
import com.symetor.btwapview.util.BtwapUtils;
import com.symetor.btwapview.util.WapCallbacks;
import com.symetor.common.listener.DisplayUtils;
import com.symetor.common.log.Logger;
import com.symetor.common.ui.DialogUtil;
import com.symetor.common.ui.DialogUtil.DialogButtonListener;
import com.symetor.myacc.activate.ActivateActivity;
import com.symetor.myacc.adapter.AutoLinefeedTextView;
import com.symetor.myacc.adapter.AutoLinefeedTextView.OverflowCallback;
import com.symetor.myacc.details.DetailsActivity;
import com.symetor.myacc.details.DetailsTwoActivity;
import com.symetor.myacc.fund.MyAccFundActivity;
import com.symetor.myacc.loss.LossActivity;
import com.symetor.utils.AppHelper;
import com.brinolin.main.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账户列表适配器
 * 负责账户列表的展示、账户管理操作及UI交互
 */
public class AccountListAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Account records in display order. Index i is the row at child index i of listContainer and
     * the key into every other list and flag list below. The constructor replaces this initial
     * list with the caller's own list object, so removals made here also change the caller's list.
     */
    private List<JSONObject> accounts = new ArrayList<JSONObject>(); // 账户信息列表
    /**
     * Balance result per position, empty until refreshItem supplies the caller's list. bindView
     * skips all balance drawing while it is empty; once it is non-empty it must hold an entry
     * (possibly null or empty) at every position being bound, because bindView reads get(position)
     * directly.
     */
    private List<JSONObject> balanceList = new ArrayList<JSONObject>(); // 账户余额列表
    /**
     * Bank and credit result per position, handled like balanceList: ignored while empty,
     * otherwise read directly by position in bindView, and trimmed by removeHandler together with
     * the other lists.
     */
    private List<JSONObject> bankList = new ArrayList<JSONObject>(); // 银行账户列表
    /**
     * True while a row is expanded. It is toggled by the row click and set for position 0 by the
     * one-time auto-expand, and updateTitle reads it to choose between the alias and the account
     * number.
     */
    private List<Boolean> expandedFlags = new ArrayList<Boolean>(); // 展开状态标志
    /**
     * True until the row's first expansion has called MyACCActivity.queryAccount. That first
     * expansion clears it, so later expansions show the detail layout directly without querying
     * again.
     */
    private List<Boolean> pendingFlags = new ArrayList<Boolean>(); // 待处理标志
    /**
     * Set by refreshItem to mark that new data arrived for a row. The next bindView of an expanded
     * row consumes it by hiding the action panel, showing the details and re-enabling the row.
     */
    private List<Boolean> loadingFlags = new ArrayList<Boolean>(); // 加载状态标志
    private ViewGroup listContainer; // 列表容器
    /**
     * When true, every bound row shows its clear (remove) button. It is changed through
     * setEditMode, which rebinds all rows.
     */
    private boolean editMode; // 编辑模式标志
    private ScrollView scrollView; // 滚动容器
    /**
     * Guards the one-time automatic expansion of row 0 in bindView, so rebinding row 0 later does
     * not query it again.
     */
    private boolean autoExpanded; // 是否已自动展开首项

    /**
     * Row waiting on a loss report or activation result; -1 means none. It starts at 0, so
     * refreshPendingItem or refreshClearedItem called before any setPendingPosition acts on the
     * first row.
     */
    private int pendingPosition = 0; // 待处理项位置
    /**
     * Duration in milliseconds of the height collapse played when a removed row is animated away.
     */
    private final int animationDuration = 500; // 动画时长

    /**
     * 构造函数
     * @param context 上下文
     * @param data 账户数据列表
     * @param container 列表容器
     * @param scroll 滚动容器
     */
    public AccountListAdapter(Context context, List<JSONObject> data, ViewGroup container, ScrollView scroll) {
        // Stores the caller's list, container and scroll view by reference. The balance and bank
        // lists stay empty until refreshItem supplies them.
        this.context = context;
        this.accounts = data;
        this.listContainer = container;
        this.scrollView = scroll;
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.autoExpanded = false;
        
        // 初始化标志列表
        for (int i = 0; i < data.size(); i++) {
            // Every account starts pending (not yet queried), collapsed and with no fresh data,
            // one entry per account, so the flags line up with accounts from index 0. Because each
            // list has size i at step i, add(i, ...) simply appends.
            pendingFlags.add(i, true);
            expandedFlags.add(i, false);
            loadingFlags.add(i, false);
        }
    }

    /**
     * 刷新列表项数据
     * @param balances 余额数据
     * @param banks 银行账户数据
     * @param position 刷新位置
     */
    public void refreshItem(List<JSONObject> balances, List<JSONObject> banks, int position) {
        // Replaces both data lists with the caller's lists, which must be indexed like accounts,
        // then flags the row as having fresh data and redraws only that row. For example,
        // refreshItem(b, k, 2) while row 2 is expanded rebinds row 2; the rebind sees
        // loadingFlags[2] true, hides the action panel and shows the detail layout.
        this.balanceList = balances;
        this.bankList = banks;
        loadingFlags.set(position, true);
        
        // getChildAt returns null for an index past the container's children. In that case only
        // the lists and the flag change, and the row picks them up on its next bind.
        View view = listContainer.getChildAt(position);
        if (view != null && !accounts.isEmpty() && accounts.size() > 0) {
            bindView(position, view);
        }
    }

    /**
     * 填充账户列表
     * 遍历所有账户数据，创建对应的列表项视图
     */
    public void populateList() {
        // Builds the rows in account order and adds each view before binding it, so the child
        // index matches the position; binding row 0 triggers the one-time auto-expand. A second
        // call appends another full set of rows after the existing ones.
        int count = accounts.size();
        for (int i = 0; i < count; i++) {
            View view = createView(i, listContainer, null);
            if (view != null) {
                listContainer.addView(view);
                bindView(i, view);
            }
        }
    }

    /**
     * 创建列表项视图
     * @param position 位置
     * @param convertView 复用视图
     * @param parent 父容器
     * @return 列表项视图
     */
    public View createView(int position, View convertView, ViewGroup parent) {
        // Always inflates a fresh row and attaches an AccountViewHolder as its tag; position,
        // convertView and parent are not used. With a null root the layout is not attached here,
        // so the caller adds it to the container.
        View view = inflater.inflate(R.layout.myacc_listitem, null);
        initHolder(view);
        return view;
    }

    /**
     * 绑定数据到视图
     * @param position 位置
     * @param view 列表项视图
     */
    private void bindView(final int position, final View view) {
        // Redraws one row from the data at position and reinstalls all its click listeners. It
        // runs on first display, after refreshItem, after server responses and from
        // refreshVisibleViews. Because it rereads everything from the lists, changing the JSON and
        // rebinding is how every change reaches the screen. The view's tag must be the holder set
        // by initHolder.
        final AccountViewHolder holder = (AccountViewHolder) view.getTag();
        
        // 设置按钮标签
        holder.actionPanel.setTag(position);
        // The position tags let listeners read the row's current index at click time.
        // refreshVisibleViews rewrites them after a removal so they match the shifted lists.
        holder.lossButton.setTag(position);
        holder.defaultButton.setTag(position);
        holder.aliasEditButton.setTag(position);
        holder.activateButton.setTag(position);
        
        // A missing JSON key stops the rest of this block and is only logged, so later fields keep
        // whatever the previous binding showed. The listeners below are still installed.
        try {
            // 设置标题
            updateTitle(holder, position);
            
            // 处理余额数据
            if (!balanceList.isEmpty() && balanceList.size() > 0) {
                // The row was expanded and waiting: the action panel was shown and the item
                // disabled by the click that called queryAccount. New data has now arrived, so
                // this wait state is cleared once and the details appear.
                if (expandedFlags.get(position) && loadingFlags.get(position)) {
                    loadingFlags.set(position, false);
                    holder.actionPanel.setVisibility(View.GONE);
                    holder.detailLayout.setVisibility(View.VISIBLE);
                    holder.itemLayout.setEnabled(true);
                }
                
                // A non-null, non-empty balance object counts as a successful query. Otherwise the
                // failure hint is shown, the amount is cleared and the currency reads '--'.
                if (balanceList.get(position) != null && balanceList.get(position).length() > 0) {
                    holder.balanceHintView.setVisibility(View.GONE);
                    
                    // Type "30" shows usableBalance, types "31" and "32" show no amount, and every
                    // other type shows balance. The currency description comes from the same
                    // balance object for all types.
                    if ("30".equals(accounts.get(position).getString("accType"))) {
                        holder.balanceText.setText(AppHelper.formatMoney(balanceList.get(position).getString("usableBalance")));
                        // Long amounts use the smaller font: a formatted text of 12 characters
                        // stays at 27sp, while one of 13 or more characters drops to 22sp.
                        if (holder.balanceText.getText().toString().length() < 13) {
                            holder.balanceText.setTextSize(DisplayUtils.spToPx(context, 27));
                        } else {
                            holder.balanceText.setTextSize(DisplayUtils.spToPx(context, 22));
                        }
                    } else if ("31".equals(accounts.get(position).getString("accType")) ||
                            "32".equals(accounts.get(position).getString("accType"))) {
                        // Types "31" and "32" still read currTypeDesc below, so their balance
                        // object needs that key even though no amount is shown.
                        holder.balanceText.setText("");
                    } else {
                        holder.balanceText.setText(AppHelper.formatMoney(balanceList.get(position).getString("balance")));
                        if (holder.balanceText.getText().toString().length() < 13) {
                            holder.balanceText.setTextSize(DisplayUtils.spToPx(context, 27));
                        } else {
                            holder.balanceText.setTextSize(DisplayUtils.spToPx(context, 22));
                        }
                    }
                    holder.currencyText.setText(balanceList.get(position).getString("currTypeDesc"));
                } else {
                    holder.balanceHintView.setVisibility(View.VISIBLE);
                    holder.balanceText.setText("");
                    holder.currencyText.setText("--");
                }
            }
            
            // 处理银行账户数据
            if (!bankList.isEmpty() && bankList.size() > 0) {
                // Bank data is present, so both credit action buttons are hidden and isPassAcc
                // decides the layout. With isPassAcc "0", only the bank-name block appears, and
                // only when netBankName differs from MyACCActivity.nullText. Any other isPassAcc
                // value shows all three credit rows with name, rank, amount and bank.
                if (bankList.get(position) != null && bankList.get(position).length() > 0) {
                    holder.creditSetButton.setVisibility(View.GONE);
                    holder.creditActionButton.setVisibility(View.GONE);
                    
                    if ("0".equals(accounts.get(position).getString("isPassAcc"))) {
                        if (!MyACCActivity.nullText.equals(bankList.get(position).getString("netBankName"))) {
                            holder.creditRow1.setVisibility(View.GONE);
                            holder.creditRow2.setVisibility(View.GONE);
                            holder.creditRow3.setVisibility(View.GONE);
                            holder.creditLayout.setVisibility(View.VISIBLE);
                            holder.bankNameText.setText(bankList.get(position).getString("netBankName"));
                        } else {
                            holder.creditRow1.setVisibility(View.GONE);
                            holder.creditRow2.setVisibility(View.GONE);
                            holder.creditRow3.setVisibility(View.GONE);
                            holder.creditLayout.setVisibility(View.GONE);
                        }
                    } else {
                        // Any isPassAcc other than "0" lands here, and the credit amount is drawn
                        // in red. The placeholder branch below sets grey again, because the same
                        // view can be rebound later without data.
                        holder.creditRow1.setVisibility(View.VISIBLE);
                        holder.creditRow2.setVisibility(View.VISIBLE);
                        holder.creditRow3.setVisibility(View.VISIBLE);
                        holder.creditLayout.setVisibility(View.VISIBLE);
                        holder.accNameText.setText(bankList.get(position).getString("accName"));
                        holder.rankText.setText(bankList.get(position).getString("cuatRank"));
                        holder.creditAmountText.setTextColor(Color.parseColor("#be0000"));
                        holder.creditAmountText.setText(bankList.get(position).getString("creditAmt"));
                        holder.bankNameText.setText(bankList.get(position).getString("netBankName"));
                    }
                } else {
                    // No bank data for this row. With isPassAcc "0", types "30", "31" and "32"
                    // hide the whole credit area, while other types show '--' and offer
                    // creditSetButton. Any other isPassAcc shows '--' placeholders in all three
                    // rows and offers creditActionButton.
                    if ("0".equals(accounts.get(position).getString("isPassAcc"))) {
                        if ("30".equals(accounts.get(position).getString("accType")) ||
                                "31".equals(accounts.get(position).getString("accType")) ||
                                "32".equals(accounts.get(position).getString("accType"))) {
                            holder.creditRow1.setVisibility(View.GONE);
                            holder.creditRow2.setVisibility(View.GONE);
                            holder.creditRow3.setVisibility(View.GONE);
                            holder.creditLayout.setVisibility(View.GONE);
                        } else {
                            holder.creditRow1.setVisibility(View.GONE);
                            holder.creditRow2.setVisibility(View.GONE);
                            holder.creditRow3.setVisibility(View.GONE);
                            holder.creditLayout.setVisibility(View.VISIBLE);
                            holder.bankNameText.setText("--");
                            holder.creditSetButton.setVisibility(View.VISIBLE);
                            // Both credit buttons re-enter the same wait state as a first
                            // expansion: they hide the details, show the action panel, disable the
                            // row and ask the activity to query again. The next refreshItem for
                            // this position ends that state, provided the row is still expanded.
                            holder.creditSetButton.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    holder.detailLayout.setVisibility(View.GONE);
                                    holder.actionPanel.setVisibility(View.VISIBLE);
                                    if (position == (Integer) holder.itemLayout.getTag()) {
                                        holder.itemLayout.setEnabled(false);
                                    }
                                    ((MyACCActivity) context).queryAccount(position);
                                }
                            });
                        }
                    } else {
                        holder.creditRow1.setVisibility(View.VISIBLE);
                        holder.creditRow2.setVisibility(View.VISIBLE);
                        holder.creditRow3.setVisibility(View.VISIBLE);
                        holder.creditLayout.setVisibility(View.VISIBLE);
                        holder.accNameText.setText("--");
                        holder.rankText.setText("--");
                        holder.creditAmountText.setText("--");
                        // Resets the red colour set in the data branch, since a reused row view
                        // may have been drawn with data before.
                        holder.creditAmountText.setTextColor(Color.parseColor("#555555"));
                        holder.bankNameText.setText("--");
                        holder.creditActionButton.setVisibility(View.VISIBLE);
                        holder.creditActionButton.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                holder.detailLayout.setVisibility(View.GONE);
                                holder.actionPanel.setVisibility(View.VISIBLE);
                                if (position == (Integer) holder.itemLayout.getTag()) {
                                    holder.itemLayout.setEnabled(false);
                                }
                                ((MyACCActivity) context).queryAccount(position);
                            }
                        });
                    }
                }
            }
            
            // 设置别名
            holder.aliasInput.setText(accounts.get(position).getString("accAlias"));
            // The input and the read-only label both start from the stored alias, so an unsaved
            // edit is discarded whenever the row is rebound.
            holder.aliasText.setText(accounts.get(position).getString("accAlias"));
            
            // 设置签约状态
            if ("N".equals(accounts.get(position).getString("accSignStatus"))) {
                // Sign status "N" never offers activation. Status "C" depends on accCpwFlag: "1"
                // shows the activate button only for types 11, 12, 13, 14, 61, 16 and 22; "0"
                // hides it; any other flag hides it only for type 17. Other sign statuses leave
                // the text and button as the previous binding set them.
                holder.signStatusText.setText(context.getResources().getString(R.string.acc_sign_status_unsigned));
                holder.activateButton.setVisibility(View.INVISIBLE);
            } else if ("C".equals(accounts.get(position).getString("accSignStatus"))) {
                holder.signStatusText.setText(context.getResources().getString(R.string.acc_sign_status_signed));
                if ("1".equals(accounts.get(position).getString("accCpwFlag"))) {
                    holder.activateButton.setVisibility(View.VISIBLE);
                    if ("11".equals(accounts.get(position).getString("accType")) ||
                            "12".equals(accounts.get(position).getString("accType")) ||
                            "13".equals(accounts.get(position).getString("accType")) ||
                            "14".equals(accounts.get(position).getString("accType")) ||
                            "61".equals(accounts.get(position).getString("accType")) ||
                            "16".equals(accounts.get(position).getString("accType")) ||
                            "22".equals(accounts.get(position).getString("accType"))) {
                        holder.activateButton.setVisibility(View.VISIBLE);
                    } else {
                        holder.activateButton.setVisibility(View.INVISIBLE);
                    }
                } else if ("0".equals(accounts.get(position).getString("accCpwFlag"))) {
                    holder.activateButton.setVisibility(View.INVISIBLE);
                } else if ("17".equals(accounts.get(position).getString("accType"))) {
                    holder.activateButton.setVisibility(View.INVISIBLE);
                }
            }
            
            // 设置首选标志
            if ("0".equals(accounts.get(position).getString("isDefaultAcc"))) {
                // isDefaultAcc "0" offers 'set as default' only for types 11, 12, 13, 14, 61, 17
                // and 16. A value of "1" hides the button and labels the row as the default.
                // setDefaultAccount rewrites this flag on every account, so after it runs only one
                // reads "1".
                holder.defaultButton.setVisibility(View.VISIBLE);
                holder.defaultLabel.setText(context.getResources().getString(R.string.acc_default_label_set_default));
                if ("11".equals(accounts.get(position).getString("accType")) ||
                        "12".equals(accounts.get(position).getString("accType")) ||
                        "13".equals(accounts.get(position).getString("accType")) ||
                        "14".equals(accounts.get(position).getString("accType")) ||
                        "61".equals(accounts.get(position).getString("accType")) ||
                        "17".equals(accounts.get(position).getString("accType")) ||
                        "16".equals(accounts.get(position).getString("accType"))) {
                    holder.defaultButton.setVisibility(View.VISIBLE);
                } else {
                    holder.defaultButton.setVisibility(View.INVISIBLE);
                }
            } else if ("1".equals(accounts.get(position).getString("isDefaultAcc"))) {
                holder.defaultButton.setVisibility(View.INVISIBLE);
                holder.defaultLabel.setText(context.getResources().getString(R.string.acc_default_label_is_default));
            }
            
            // 设置账户状态和挂失按钮
            if ("30".equals(accounts.get(position).getString("accType")) ||
                    "31".equals(accounts.get(position).getString("accType")) ||
                    "32".equals(accounts.get(position).getString("accType"))) {
                holder.statusText.setText(accounts.get(position).getString("accStatus"));
                if (context.getResources().getString(R.string.acc_status_normal)
                        .equals(accounts.get(position).getString("accStatus"))) {
                    holder.lossButton.setVisibility(View.VISIBLE);
                } else {
                    holder.lossButton.setVisibility(View.INVISIBLE);
                }
                if ("31".equals(accounts.get(position).getString("accType")) ||
                        "32".equals(accounts.get(position).getString("accType"))) {
                    holder.lossButton.setVisibility(View.INVISIBLE);
                }
            } else if ("17".equals(accounts.get(position).getString("accType"))) {
                // Type "17" never gets the loss button. Its status comes from the balance object,
                // or shows '--' when that entry is empty.
                holder.lossButton.setVisibility(View.INVISIBLE);
                if (!balanceList.isEmpty() && balanceList.size() > 0) {
                    if (balanceList.get(position) != null && balanceList.get(position).length() > 0) {
                        holder.statusText.setText(balanceList.get(position).getString("accStatus"));
                    } else {
                        holder.statusText.setText("--");
                    }
                }
            } else {
                // While the balance list is still empty, the status text and loss button of these
                // types keep their previous state.
                if (!balanceList.isEmpty() && balanceList.size() > 0) {
                    if (balanceList.get(position) != null && balanceList.get(position).length() > 0) {
                        holder.statusText.setText(balanceList.get(position).getString("accStatus"));
                        if (context.getResources().getString(R.string.acc_status_normal)
                                .equals(balanceList.get(position).getString("accStatus"))) {
                            holder.lossButton.setVisibility(View.VISIBLE);
                        } else {
                            holder.lossButton.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        holder.statusText.setText("--");
                    }
                }
            }
        } catch (JSONException e) {
            Logger.error(e.toString());
        }

        // Stores the row's current index; the row click listener and the auto-expand check read it
        // from here.
        holder.itemLayout.setTag(position);
        
        // 自动展开第一项
        if (!autoExpanded && position == 0 && pendingFlags.get(position)) {
            // Row 0 expands automatically the first time it is bound while still pending. It is
            // marked expanded and no longer pending, given the account-number title and expanded
            // style, put into the wait state and queried. autoExpanded stops this from happening
            // again, even after row 0 is removed and another account moves into index 0.
            autoExpanded = true;
            expandedFlags.set(position, true);
            pendingFlags.set(position, false);
            updateTitle(holder, position);
            holder.expandButton.setBackgroundResource(R.drawable.btn_up);
            updateItemStyle(holder, position);
            holder.actionPanel.setVisibility(View.VISIBLE);
            if (position == (Integer) holder.itemLayout.getTag()) {
                holder.itemLayout.setEnabled(false);
            }
            ((MyACCActivity) context).queryAccount(position);
        }
        
        // 设置列表项点击事件
        holder.itemLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the row. On expand, a pending row enters the wait state and queries the
                // account, while a row already queried shows its stored details; either way the
                // row is scrolled to the top. On collapse, only the detail layout is hidden, the
                // background reset and the title returned to the alias form; the action panel
                // keeps its current visibility.
                int clickedPosition = (Integer) holder.itemLayout.getTag();
                if (!expandedFlags.get(clickedPosition)) {
                    expandedFlags.set(clickedPosition, true);
                    holder.expandButton.setBackgroundResource(R.drawable.btn_up);
                    updateItemStyle(holder, position);
                    updateTitle(holder, position);
                    if (pendingFlags.get(position)) {
                        holder.actionPanel.setVisibility(View.VISIBLE);
                        if (position == clickedPosition) {
                            holder.itemLayout.setEnabled(false);
                        }
                        ((MyACCActivity) context).queryAccount(position);
                        pendingFlags.set(position, false);
                    } else {
                        // Already queried, so the stored details are shown at once and the action
                        // panel is hidden.
                        holder.actionPanel.setVisibility(View.GONE);
                        holder.detailLayout.setVisibility(View.VISIBLE);
                    }
                    scrollToPosition(clickedPosition);
                } else {
                    // pendingFlags stays false after a collapse, so the next expand skips the
                    // query.
                    expandedFlags.set(clickedPosition, false);
                    holder.expandButton.setBackgroundResource(R.drawable.btn_dwn);
                    holder.editLayout.setBackgroundResource(R.drawable.layout_hide_bg);
                    holder.detailLayout.setVisibility(View.GONE);
                    updateTitle(holder, position);
                }
            }
        });
        
        // 设置别名输入框
        holder.aliasInput.setTag(position);
        // setFilters replaces any filters from the layout with this single weighted-length filter,
        // so the alias is bounded by weighted length rather than plain character count.
        InputFilter[] filters = new InputFilter[1];
        filters[0] = new ChineseLengthFilter(20); // 加权长度上限20（中文字符计2）
        holder.aliasInput.setFilters(filters);
        holder.aliasInput.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the input of the last row first makes it non-focusable and scrolls. Only
                // after 500 ms does it make the field focusable again and request focus, which
                // gives the posted smooth scroll time to move first. On other rows a tap just
                // scrolls.
                int position = (Integer) holder.aliasInput.getTag();
                if (position == accounts.size() - 1) {
                    holder.aliasInput.setFocusable(false);
                    holder.aliasInput.setFocusableInTouchMode(false);
                    scrollToPosition((Integer) holder.aliasInput.getTag());
                    // Handler() binds to the current thread's looper, here the UI thread, so the
                    // refocus runs there after the delay.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            holder.aliasInput.setFocusable(true);
                            holder.aliasInput.setFocusableInTouchMode(true);
                            holder.aliasInput.requestFocus();
                        }
                    }, 500);
                } else {
                    scrollToPosition((Integer) holder.aliasInput.getTag());
                }
            }
        });
        
        // 设置别名编辑按钮事件
        holder.aliasEditButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Enters alias editing. The label and edit button are hidden, the input is shown
                // and focused, the soft keyboard is requested and the cursor is placed after the
                // last character. For the last row, performClick also runs the input's click
                // handler, which applies the delayed refocus above.
                sendRefreshBroadcast();
                int position = (Integer) holder.aliasEditButton.getTag();
                scrollToPosition(position);
                holder.aliasEditButton.setVisibility(View.GONE);
                holder.aliasText.setVisibility(View.GONE);
                holder.aliasInput.setVisibility(View.VISIBLE);
                
                if (position == accounts.size() - 1) {
                    holder.aliasInput.setFocusable(true);
                    holder.aliasInput.setFocusableInTouchMode(true);
                    holder.aliasInput.requestFocus();
                    final InputMethodManager imm = (InputMethodManager) holder.aliasInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(holder.aliasInput, 0);
                    int pos = holder.aliasInput.getText().length();
                    if (pos >= 0) {
                        holder.aliasInput.setSelection(pos);
                    }
                    holder.aliasInput.performClick();
                } else {
                    holder.aliasInput.setFocusable(true);
                    holder.aliasInput.setFocusableInTouchMode(true);
                    holder.aliasInput.requestFocus();
                    final InputMethodManager imm = (InputMethodManager) holder.aliasInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(holder.aliasInput, 0);
                    int pos = holder.aliasInput.getText().length();
                    if (pos >= 0) {
                        holder.aliasInput.setSelection(pos);
                    }
                }
            }
        });
        
        // 设置编辑布局点击事件
        holder.editLayout.setTag(position);
        holder.editLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the edit area commits only while editing is active, which is when the
                // edit button is hidden. It restores the read-only display first and then sends
                // the typed alias. The label keeps the old alias until the rename response rebinds
                // the row, and after an error response that rebind shows the old alias again.
                if (holder.aliasEditButton.getVisibility() != View.VISIBLE) {
                    int position = (Integer) holder.editLayout.getTag();
                    String alias = holder.aliasInput.getText().toString();
                    AppHelper.hideSoftKeyboard(context, holder.aliasInput);
                    holder.aliasInput.setFocusable(false);
                    holder.aliasInput.setFocusableInTouchMode(false);
                    holder.aliasEditButton.setVisibility(View.VISIBLE);
                    holder.editLayout.requestFocus();
                    holder.aliasText.setVisibility(View.VISIBLE);
                    holder.aliasInput.setVisibility(View.GONE);
                    try {
                        renameAccount(accounts.get(position).getString("accNo"),
                                accounts.get(position).getString("accBranchCode"),
                                alias, position, view);
                    } catch (JSONException e) {
                        Logger.error(e.toString());
                    }
                }
            }
        });
        
        // 设置清除和操作按钮
        holder.clearButton.setTag(position);
        if (editMode) {
            holder.clearButton.setVisibility(View.VISIBLE);
        } else {
            holder.clearButton.setVisibility(View.INVISIBLE);
        }
        
        holder.clearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the account at the tag's current index and asks for confirmation with a
                // type-specific message. On OK, types "31" and "32" are deleted directly; types
                // 11, 12, 13, 61 and 16 (second suffix) and all other types go through
                // checkLastAccount first. The OK handlers pass the position captured at bind time,
                // which each rebind sets together with the tag.
                int clickedPosition = (Integer) holder.clearButton.getTag();
                try {
                    final String accNo = accounts.get(clickedPosition).getString("accNo");
                    final String accBranchCode = accounts.get(clickedPosition).getString("accBranchCode");
                    final String accBBranchCode = accounts.get(clickedPosition).getString("accBBranchCode");
                    final String accType = accounts.get(clickedPosition).getString("accType");
                    final String accTypeDesc = accounts.get(clickedPosition).getString("accTypeDesc");
                    
                    if ("31".equals(accType) || "32".equals(accType)) {
                        DialogUtil.show(MainActivity.getInstance(), false, null,
                                context.getResources().getDrawable(R.drawable.jinggao),
                                context.getResources().getString(R.string.acc_remove_confirm_prefix)
                                        + accTypeDesc + accNo
                                        + context.getResources().getString(R.string.acc_remove_confirm_suffix),
                                context.getResources().getString(R.string.dialog_cancel),
                                new DialogButtonListener() {
                                    @Override
                                    public void onDialogButtonClicked(Dialog dialog) {
                                        dialog.dismiss();
                                    }
                                }, context.getResources().getString(R.string.dialog_ok),
                                new DialogButtonListener() {
                                    @Override
                                    public void onDialogButtonClicked(Dialog dialog) {
                                        dialog.dismiss();
                                        deleteFundAccount(accNo, accBranchCode, holder.clearButton, holder.editLayout, view, position);
                                    }
                                });
                    } else if ("11".equals(accType) || "12".equals(accType) || "13".equals(accType) || "61".equals(accType) || "16".equals(accType)) {
                        DialogUtil.show(MainActivity.getInstance(), false, null,
                                context.getResources().getDrawable(R.drawable.jinggao),
                                context.getResources().getString(R.string.acc_remove_confirm_prefix)
                                        + accTypeDesc + accNo
                                        + context.getResources().getString(R.string.acc_remove_confirm_suffix_2),
                                context.getResources().getString(R.string.dialog_cancel),
                                new DialogButtonListener() {
                                    @Override
                                    public void onDialogButtonClicked(Dialog dialog) {
                                        dialog.dismiss();
                                    }
                                }, context.getResources().getString(R.string.dialog_ok),
                                new DialogButtonListener() {
                                    @Override
                                    public void onDialogButtonClicked(Dialog dialog) {
                                        dialog.dismiss();
                                        checkLastAccount(accNo, accType, accBranchCode, accBBranchCode, holder.clearButton, holder.editLayout, view, position);
                                    }
                                });
                    } else {
                        DialogUtil.show(MainActivity.getInstance(), false, null,
                                context.getResources().getDrawable(R.drawable.jinggao),
                                context.getResources().getString(R.string.acc_remove_confirm_prefix)
                                        + accTypeDesc + accNo
                                        + context.getResources().getString(R.string.acc_remove_confirm_suffix),
                                context.getResources().getString(R.string.dialog_cancel),
                                new DialogButtonListener() {
                                    @Override
                                    public void onDialogButtonClicked(Dialog dialog) {
                                        dialog.dismiss();
                                    }
                                }, context.getResources().getString(R.string.dialog_ok),
                                new DialogButtonListener() {
                                    @Override
                                    public void onDialogButtonClicked(Dialog dialog) {
                                        dialog.dismiss();
                                        checkLastAccount(accNo, accType, accBranchCode, accBBranchCode, holder.clearButton, holder.editLayout, view, position);
                                    }
                                });
                    }
                } catch (JSONException e) {
                    Logger.error(e.toString());
                }
            }
        });
        
        // 设置首选按钮事件
        holder.defaultButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the refresh broadcast, then asks to confirm making this account number the
                // default. OK calls setDefaultAccount with the position read from the tag at click
                // time.
                sendRefreshBroadcast();
                final int position = (Integer) holder.defaultButton.getTag();
                try {
                    final String accNo = accounts.get(position).getString("accNo");
                    DialogUtil.show(MainActivity.getInstance(), false, null,
                            context.getResources().getDrawable(R.drawable.jinggao),
                            context.getResources().getString(R.string.acc_default_confirm_prefix)
                                    + accNo
                                    + context.getResources().getString(R.string.acc_default_confirm_suffix),
                            context.getResources().getString(R.string.dialog_cancel),
                            new DialogButtonListener() {
                                @Override
                                public void onDialogButtonClicked(Dialog dialog) {
                                    dialog.dismiss();
                                }
                            }, context.getResources().getString(R.string.dialog_ok),
                            new DialogButtonListener() {
                                @Override
                                public void onDialogButtonClicked(Dialog dialog) {
                                    dialog.dismiss();
                                    setDefaultAccount(accNo, position, view);
                                }
                            });
                } catch (JSONException e) {
                    Logger.error(e.toString());
                }
            }
        });
        
        // 设置挂失按钮事件
        holder.lossButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records this row as pending, so a later refreshPendingItem can mark it lost.
                // Type "30" runs the loss flow through a WAP view controller and waits for a
                // callback. Other types open LossActivity with the account number, type, type
                // description and alias.
                sendRefreshBroadcast();
                final int clickedPosition = (Integer) holder.lossButton.getTag();
                setPendingPosition(clickedPosition);
                try {
                    final String accNo = accounts.get(clickedPosition).getString("accNo");
                    final String accTypeDesc = accounts.get(clickedPosition).getString("accTypeDesc");
                    final String accAlias = accounts.get(clickedPosition).getString("accAlias");
                    final String accType = accounts.get(clickedPosition).getString("accType");
                    
                    if ("30".equals(accType)) {
                        WapCallbacks.setListener(new WapCallbacks.Listener() {
                            @Override
                            public void onEvent(Map<String, String> result) {
                                // Marks the row lost only when the callback map contains the entry
                                // result=suc. A null map, an empty map or any other result leaves
                                // the row unchanged.
                                if (result != null && result.size() > 0) {
                                    Iterator<Entry<String, String>> iterator = result.entrySet().iterator();
                                    while (iterator.hasNext()) {
                                        Map.Entry<String, String> entry = iterator.next();
                                        String key = entry.getKey();
                                        if (key != null && "result".equals(key) && "suc".equals(entry.getValue())) {
                                            setAccountStatus(position, view);
                                            break;
                                        }
                                    }
                                }
                            }
                        });
                        // A fresh controller with caching and history on and the long timeout off
                        // is registered on the application-wide results object. The request is
                        // then dispatched through DomainActionHandler in card mode.
                        WapViewController controller = new WapViewController(context);
                        controller.setCacheEnabled(true);
                        controller.setKeepHistory(true);
                        controller.setLongTimeout(false);
                        CcbApplication.jsonResults().setWapViewController(controller);
                        
                        BTCRequest request = new BTCRequest();
                        request.setUrl(StringTable.getAppKey() + StringTable.decode(StringTable.encodedTable2));
                        HashMap<String, String> params = new HashMap<String, String>();
                        // TXCODE and ACC_NO travel as request parameters, while ACC_TYPE is set on
                        // the controller itself.
                        params.put("TXCODE", "SCCL01");
                        params.put("ACC_NO", accNo);
                        controller.putParam("ACC_TYPE", accType);
                        request.setParams(params);
                        new DomainActionHandler(context, controller).handleResult(request, FormDataResolver.MODE_CARD);
                    } else {
                        // The row changes later only if refreshPendingItem is called while
                        // pendingPosition still holds this row.
                        Intent intent = new Intent(context, LossActivity.class);
                        intent.putExtra("accNo", accNo);
                        intent.putExtra("accTypeDesc", accTypeDesc);
                        intent.putExtra("accType", accType);
                        intent.putExtra("accAlias", accAlias);
                        context.startActivity(intent);
                    }
                } catch (JSONException e) {
                    Logger.error(e.toString());
                }
            }
        });
        
        // 设置激活按钮事件
        holder.activateButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                sendRefreshBroadcast();
                int position = (Integer) holder.activateButton.getTag();
                activateAccount(position);
            }
        });
        
        // 设置详情按钮事件
        holder.detailButton.setTag(position);
        holder.detailButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                sendRefreshBroadcast();
                // Opens the details screen that fits the type. Types "31" and "32" always open the
                // fund screen with the open date. Type "30" and all other types need a balance
                // entry first; without one they re-query the balance instead of navigating, and
                // the row is only redrawn, so the button has to be tapped again.
                int position = (Integer) holder.detailButton.getTag();
                try {
                    String accNo = accounts.get(position).getString("accNo");
                    String accBBranchCode = accounts.get(position).getString("accBBranchCode");
                    String accType = accounts.get(position).getString("accType");
                    String accTypeDesc = accounts.get(position).getString("accTypeDesc");
                    String accBranchCode = accounts.get(position).getString("accBranchCode");
                    String openDate = accounts.get(position).getString("openDate");
                    
                    if ("30".equals(accType)) {
                        // If balanceList has no entry at this position yet, the balance is
                        // queried again as well.
                        if (position < balanceList.size() && balanceList.get(position) != null &&
                                balanceList.get(position).length() > 0) {
                            Intent intent = new Intent(context, DetailsTwoActivity.class);
                            intent.putExtra("accNo", accNo);
                            intent.putExtra("accBranchCode", accBranchCode);
                            context.startActivity(intent);
                        } else {
                            retryBalanceQuery(accNo, accBBranchCode, accBranchCode, accType, accTypeDesc, position, view);
                        }
                    } else if ("31".equals(accType) || "32".equals(accType)) {
                        Intent intent = new Intent(context, MyAccFundActivity.class);
                        intent.putExtra("accNo", accNo);
                        intent.putExtra("accBranchCode", accBranchCode);
                        intent.putExtra("openDate", openDate);
                        context.startActivity(intent);
                    } else {
                        if (position < balanceList.size() && balanceList.get(position) != null &&
                                balanceList.get(position).length() > 0) {
                            Intent intent = new Intent(context, DetailsActivity.class);
                            intent.putExtra("accNo", accNo);
                            intent.putExtra("accBBranchCode", accBBranchCode);
                            intent.putExtra("accBranchCode", accBranchCode);
                            intent.putExtra("accType", accType);
                            intent.putExtra("accTypeDesc", accTypeDesc);
                            // The balance object is passed as its JSON string, so the details
                            // screen receives a snapshot rather than the live object.
                            intent.putExtra("NP0013_RESULT", balanceList.get(position).toString());
                            context.startActivity(intent);
                        } else {
                            retryBalanceQuery(accNo, accBBranchCode, accBranchCode, accType, accTypeDesc, position, view);
                        }
                    }
                } catch (JSONException e) {
                    Logger.error(e.toString());
                }
            }
        });
    }

    /**
     * 发送刷新广播
     */
    private void sendRefreshBroadcast() {
        // Broadcasts an intent with the extra change=1 through the context. The edit, default,
        // loss, activate and detail buttons send it before acting; the row, clear, edit-area and
        // credit clicks do not.
        Intent intent = new Intent("com.symetor.backData");
        intent.putExtra("change", "1");
        context.sendBroadcast(intent);
    }

    /**
     * 设置编辑模式
     * @param editable 是否可编辑
     */
    public void setEditMode(Boolean editable) {
        // Stores the flag and rebinds every row, so each clear button's visibility follows it at
        // once.
        editMode = editable;
        refreshVisibleViews();
    }
    
    /**
     * 刷新可见视图
     */
    private void refreshVisibleViews() {
        // Rebinds each child with its current index, which re-tags the buttons and reinstalls the
        // listeners after a removal shifts the rows. The child count must not exceed
        // accounts.size(), since each index is bound against the lists. It logs both sizes at
        // error level on every iteration.
        int visibleCount = listContainer.getChildCount();
        for (int i = 0; i < visibleCount; i++) {
            Logger.error("=====listsize=======" + accounts.size() + "==========");
            Logger.error("=====listview=======" + listContainer.getChildCount() + "==========");
            bindView(i, listContainer.getChildAt(i));
        }
    }
    
    /**
     * 处理项移除动画
     * @param view 视图
     * @param position 位置
     */
    private void animateRemoveItem(View view, final int position) {
        // Collapses the row's height to zero over animationDuration and then sends its index to
        // removeHandler. The view therefore stays attached while it shrinks, and the data and view
        // are removed only after the animation ends.
        animateHeight(view, new AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            
            @Override
            public void onAnimationRepeat(Animation animation) {  
            }
            
            @Override
            public void onAnimationEnd(Animation animation) {
                // The message carries the position captured when animateRemoveItem was called,
                // delivered as msg.what through the Handler created with the adapter.
                removeHandler.sendEmptyMessage(position);
            }
        }, 0, false, animationDuration);
    }
    
    /**
     * 动画移除处理器
     */
    private Handler removeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Removes index what from the container and from all six position-indexed lists
            // together, so each list must hold an entry at that index. The remaining rows are then
            // rebound so their tags and listeners use the new indices. For example, removing row 1
            // of 4 moves the old rows 2 and 3 to indices 1 and 2.
            int position = msg.what;
            listContainer.removeViewAt(position);
            accounts.remove(position);
            balanceList.remove(position);
            bankList.remove(position);
            expandedFlags.remove(position);
            pendingFlags.remove(position);
            loadingFlags.remove(position);
            refreshVisibleViews();
        }
    };
    
    /**
     * 高度动画
     * @param view 视图
     * @param listener 动画监听器
     * @param targetHeight 基准高度，为0时取视图测量高度
     * @param expand 是否展开
     * @param duration 动画时长
     */
    public static void animateHeight(final View view, AnimationListener listener, int targetHeight, final boolean expand, int duration) {
        // Animates the view's layout height between zero and a full height and fixes its
        // visibility at the end; a targetHeight of 0 means the currently measured height. Example:
        // collapsing from 300 at interpolated time 0.25 gives 300 - 75 = 225. At time 1 the view
        // is set GONE (or VISIBLE when expanding) instead of being resized. A non-null listener is
        // attached before the animation starts.
        if (0 == targetHeight) {
            targetHeight = view.getMeasuredHeight();
        }
        final int fullHeight = targetHeight;
        
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) {
                    view.setVisibility(expand ? View.VISIBLE : View.GONE);
                } else {
                    // Each frame's height is truncated to an int, so expanding to 300 at time 0.5
                    // gives 150, and collapsing at 0.5 gives 300 - 150 = 150.
                    int height = expand ?
                            (int) (fullHeight * interpolatedTime) :
                            fullHeight - (int) (fullHeight * interpolatedTime);
                    view.getLayoutParams().height = height;
                    view.requestLayout();
                }
            }
            
            @Override
            public boolean willChangeBounds() {
                // Tells the framework that the animation changes layout bounds, since it resizes
                // the view on each frame.
                return true;
            }
        };
        
        if (null != listener) {
            animation.setAnimationListener(listener);
        }
        
        animation.setDuration(duration);
        view.startAnimation(animation);
    }
    
    /**
     * 初始化视图持有者
     * @param view 视图
     */
    private void initHolder(View view) {
        // One holder per inflated row. bindView later reads it back from the tag instead of
        // searching the view tree again.
        AccountViewHolder holder = new AccountViewHolder();
        findViews(view, holder);
        view.setTag(holder);
    }
    
    /**
     * 查找视图控件
     * @param view 父视图
     * @param holder 视图持有者
     */
    private void findViews(View view, AccountViewHolder holder) {
        // Each cast must match the widget type used in the item layout, otherwise the lookup fails
        // with a ClassCastException when the row is created.
        holder.titleView = (AutoLinefeedTextView) view.findViewById(R.id.accTypeAliasTextView);
        holder.currencyText = (TextView) view.findViewById(R.id.currText);
        holder.defaultLabel = (TextView) view.findViewById(R.id.defaultLabel);
        holder.aliasInput = (EditText) view.findViewById(R.id.aliasEditText);
        holder.aliasText = (TextView) view.findViewById(R.id.aliasTextView);
        holder.statusText = (TextView) view.findViewById(R.id.accStatusTextView);
        holder.signStatusText = (TextView) view.findViewById(R.id.signText);
        holder.subtitleText = (TextView) view.findViewById(R.id.accSubtitleTextView);
        holder.balanceText = (TextView) view.findViewById(R.id.balanceText);
        holder.extraText = (TextView) view.findViewById(R.id.balanceExText);
        holder.balanceHintView = (TextView) view.findViewById(R.id.balanceFailText);
        holder.expandButton = (Button) view.findViewById(R.id.expandableDetailsButton);
        holder.itemLayout = (LinearLayout) view.findViewById(R.id.accountItemLayout);
        holder.detailLayout = (LinearLayout) view.findViewById(R.id.balanceLayout);
        holder.optionsLayout = (RelativeLayout) view.findViewById(R.id.moreOperateLayout);
        holder.creditRow1 = (RelativeLayout) view.findViewById(R.id.credit_rl01);
        holder.creditRow2 = (RelativeLayout) view.findViewById(R.id.credit_rl02);
        holder.creditRow3 = (RelativeLayout) view.findViewById(R.id.credit_rl03);
        holder.creditLayout = (LinearLayout) view.findViewById(R.id.creditLinearLayout);
        holder.accNameText = (TextView) view.findViewById(R.id.accNameText);
        holder.rankText = (TextView) view.findViewById(R.id.rankText);
        holder.creditAmountText = (TextView) view.findViewById(R.id.creditAmountText);
        holder.bankNameText = (TextView) view.findViewById(R.id.bankNameText);
        holder.defaultButton = (Button) view.findViewById(R.id.isDefaultButton);
        holder.aliasEditButton = (Button) view.findViewById(R.id.editReturnButton);
        holder.lossButton = (Button) view.findViewById(R.id.lossButton);
        holder.activateButton = (Button) view.findViewById(R.id.moreActivateButton);
        holder.editLayout = (LinearLayout) view.findViewById(R.id.expandableCommentLayout);
        holder.actionPanel = (RelativeLayout) view.findViewById(R.id.accAndBalanceLayout);
        holder.clearButton = (ImageButton) view.findViewById(R.id.cleanActionButton);
        holder.detailButton = (RelativeLayout) view.findViewById(R.id.checkDetailButton);
        holder.creditActionButton = (Button) view.findViewById(R.id.credit_query_btn);
        holder.creditSetButton = (Button) view.findViewById(R.id.credit_set_btn);
    }
    
    /**
     * 更新账户状态文字
     * @param position 位置
     * @param view 视图
     */
    public void setAccountStatus(int position, View view) {
        try {
            // Marks the row lost by writing the lost-status string where bindView reads the status
            // for its type: the account record for "30", "31" and "32", and the balance object
            // otherwise. It then rebinds the row and clears pendingPosition. For other types, the
            // balance list must hold an object at position.
            if ("30".equals(accounts.get(position).getString("accType")) ||
                    "31".equals(accounts.get(position).getString("accType")) ||
                    "32".equals(accounts.get(position).getString("accType"))) {
                accounts.get(position).put("accStatus", context.getResources().getString(R.string.acc_status_lost));
            } else {
                balanceList.get(position).put("accStatus", context.getResources().getString(R.string.acc_status_lost));
            }
            bindView(position, view);
            clearPendingPosition();
        } catch (JSONException e) {
            Logger.error(e.toString());
        }
    }
    
    /**
     * 刷新待处理项
     */
    public void refreshPendingItem() {
        // Applies the lost status to the row recorded by setPendingPosition, finding its view by
        // child index. It does nothing once pendingPosition is -1.
        if (-1 != pendingPosition) {
            View view = listContainer.getChildAt(pendingPosition);
            setAccountStatus(pendingPosition, view);
        }
    }
    
    /**
     * 将账户的accCpwFlag置为0
     * @param position 位置
     * @param view 视图
     */
    public void clearCpwFlag(int position, View view) {
        try {
            // Setting accCpwFlag to "0" makes the rebind hide the activate button; the pending
            // position is then cleared.
            accounts.get(position).put("accCpwFlag", "0");
            bindView(position, view);
            clearPendingPosition();
        } catch (JSONException e) {
            Logger.error(e.toString());
        }
    }
    
    /**
     * 刷新已清除项
     */
    public void refreshClearedItem() {
        // Applies clearCpwFlag to the row recorded by activateAccount, and does nothing when no
        // row is pending.
        if (-1 != pendingPosition) {
            View view = listContainer.getChildAt(pendingPosition);
            clearCpwFlag(pendingPosition, view);
        }
    }

    /**
     * 设置默认账户
     * @param accNo 账户号码
     * @param position 位置
     * @param view 视图
     */
    private void setDefaultAccount(final String accNo, final int position, final View view) {
        // Sends an NA0007 request for the account. transStatus chooses the message: "0" shows
        // failReason, "1" shows the user name and amount, "2" shows an in-progress note, and any
        // other value shows no dialog. Each dialog rebinds all rows on OK. Whatever the status,
        // the default flag then moves to this row.
        Logger.info(" ::首选账户");
        RequestInfo request = new RequestInfo();
        request.handler = new EbsBaseHandler() {
            @Override
            protected void handleRightJson(JSONObject response) throws JSONException {
                // The errCode check is a substring test on the whole serialized response, so the
                // key at any depth sends it to the base handler's handleDefaultErr.
                if (response.toString().contains("errCode")) {
                    handleDefaultErr(response);
                } else {
                    // The payload is the result object of the first element of the response array.
                    // A missing field throws JSONException, which propagates out of
                    // handleRightJson.
                    JSONObject result = ((JSONObject) response.getJSONArray("response").get(0)).getJSONObject("result");
                    if (result != null) {
                        String status = result.getString("transStatus");
                        String userName = result.getString("transUserName");
                        String amount = result.getString("amount");
                        String reason = result.getString("failReason");
                        
                        if ("0".equals(status)) {
                            showRefreshDialog(context.getResources().getString(R.string.acc_default_failed_prefix) + reason, view, position);
                        } else if ("1".equals(status)) {
                            showRefreshDialog(context.getResources().getString(R.string.acc_default_done_name_prefix) + userName + context.getResources().getString(R.string.acc_refresh_amount_prefix) + amount + context.getResources().getString(R.string.acc_refresh_amount_suffix), view, position);
                        } else if ("2".equals(status)) {
                            showRefreshDialog(context.getResources().getString(R.string.acc_default_in_progress), view, position);
                        }
                        
                        // After this loop only one account reads isDefaultAcc "1": with three rows
                        // and position 1, the values become "0", "1", "0". The rows redraw from
                        // these values when a dialog shown above triggers refreshVisibleViews on
                        // OK.
                        for (int i = 0; i < accounts.size(); i++) {
                            if (i == position) {
                                accounts.get(i).put("isDefaultAcc", "1");
                            } else {
                                accounts.get(i).put("isDefaultAcc", "0");
                            }
                        }
                    }
                }
            }
        };
        // Each request names CommonOperation as its parser class, carries the transaction code
        // under txCode in a string-map body and is submitted to RequestQueue.getInstance().
        request.parserClass = CommonOperation.class.getName();
        HashMap<String, String> body = new HashMap<String, String>();
        body.put("txCode", "NA0007");
        body.put("accNo", accNo);
        request.body = body;
        RequestQueue.getInstance().submit((Object) request);
    }

    /**
     * 重命名账户
     * @param accNo 账户号码
     * @param accBranchCode 账户分行代码
     * @param alias 别名
     * @param position 位置
     * @param view 视图
     */
    private void renameAccount(String accNo, String accBranchCode, String alias, final int position, final View view) {
        // Sends NA0003 with the account number, branch code, new alias and accOrder "0". On
        // success, the alias returned by the server rather than the typed text is stored, and the
        // URL in the result's sql field is opened through BtwapUtils. On an errCode response only
        // the error handler runs. The row is rebound in both cases.
        Logger.info(" ::修改别名");
        RequestInfo request = new RequestInfo();
        request.handler = new EbsBaseHandler() {
            @Override
            protected void handleRightJson(JSONObject response) throws JSONException {
                if (response.toString().contains("errCode")) {
                    handleDefaultErr(response);
                } else {
                    JSONObject result = ((JSONObject) response.getJSONArray("response").get(0)).getJSONObject("result");
                    String newAlias = result.getString("accAlias");
                    String url = result.getString("sql");
                    // The sql value is opened as a URL before the alias is stored, and both happen
                    // before the final rebind.
                    BtwapUtils.openUrl(url, context);
                    accounts.get(position).put("accAlias", newAlias);
                }
                bindView(position, view);
            }
        };
        request.parserClass = CommonOperation.class.getName();
        HashMap<String, String> body = new HashMap<String, String>();
        body.put("txCode", "NA0003");
        body.put("accNo", accNo);
        body.put("accBranchCode", accBranchCode);
        body.put("accAlias", alias);
        body.put("accOrder", "0");
        request.body = body;
        RequestQueue.getInstance().submit((Object) request);
    }

    /**
     * 删除公积金账户
     * @param accNo 账户号码
     * @param accBranchCode 账户分行代码
     * @param clearButton 清除按钮
     * @param editLayout 编辑布局
     * @param view 视图
     * @param position 位置
     */
    private void deleteFundAccount(String accNo, String accBranchCode, final ImageButton clearButton, final LinearLayout editLayout, final View view, final int position) {
        // Deletes a type "31" or "32" account with NA0005 and actionFlag "1". On success, the
        // clear button is hidden, the edit area plays the tween animation while the row collapses
        // and is removed, and a plain success dialog is shown. Its tag is "0", so it never logs
        // out.
        Logger.info(" ::删除公积金账号");
        RequestInfo request = new RequestInfo();
        request.handler = new EbsBaseHandler() {
            @Override
            protected void handleRightJson(JSONObject response) throws JSONException {
                if (response.toString().contains("errCode")) {
                    handleDefaultErr(response);
                } else {
                    clearButton.setVisibility(View.GONE);
                    final Animation animation = AnimationUtils.loadAnimation(context, R.anim.my_tween_anim_trans);
                    editLayout.startAnimation(animation);
                    // The list entries are removed only when the collapse ends, so the success
                    // dialog opens while the row is still shrinking.
                    animateRemoveItem(view, position);
                    showResultDialog("0", context.getResources().getString(R.string.acc_remove_success));
                }
            }
        };
        request.parserClass = CommonOperation.class.getName();
        HashMap<String, String> body = new HashMap<String, String>();
        body.put("txCode", "NA0005");
        body.put("accNo", accNo);
        body.put("accBranchCode", accBranchCode);
        body.put("actionFlag", "1");
        request.body = body;
        RequestQueue.getInstance().submit((Object) request);
    }

    /**
     * 检查是否为最后账户
     * @param accNo 账户号码
     * @param accType 账户类型
     * @param accBranchCode 账户分行代码
     * @param accBBranchCode 账户分行B码
     * @param clearButton 清除按钮
     * @param editLayout 编辑布局
     * @param view 视图
     * @param position 位置
     */
    private void checkLastAccount(final String accNo, final String accType, final String accBranchCode, final String accBBranchCode, final ImageButton clearButton, final LinearLayout editLayout, final View view, final int position) {
        // First step of removing the other account types: NA0006 returns isLastAcc and alterMsg.
        // "0" deletes at once without a prompt. "1" to "4" show alterMsg for confirmation and then
        // delete, with a success text chosen by the value. Any other value passes a null message
        // and a null success text on. For example, isLastAcc "1" leads to deleteCardAccount with
        // "1", whose success dialog then logs the user out.
        Logger.info(" ::删除储蓄卡、信用卡账户");
        RequestInfo request = new RequestInfo();
        request.handler = new EbsBaseHandler() {
            @Override
            protected void handleRightJson(JSONObject response) throws JSONException {
                if (response.toString().contains("errCode")) {
                    handleDefaultErr(response);
                } else {
                    JSONObject result = ((JSONObject) response.getJSONArray("response").get(0)).getJSONObject("result");
                    // Both isLastAcc and alterMsg must be present, or the handler stops with a
                    // JSONException before anything is shown.
                    final String isLastAcc = result.getString("isLastAcc");
                    String msg = result.getString("alterMsg");
                    String successMsg = null;
                    
                    if ("0".equals(isLastAcc)) {
                        msg = " ";
                        successMsg = context.getResources().getString(R.string.acc_remove_success);
                    } else if ("1".equals(isLastAcc)) {
                        successMsg = context.getResources().getString(R.string.acc_remove_success_last_account);
                    } else if ("2".equals(isLastAcc)) {
                        successMsg = context.getResources().getString(R.string.acc_remove_success);
                    } else if ("3".equals(isLastAcc)) {
                        successMsg = context.getResources().getString(R.string.acc_remove_success_last_of_type);
                    } else if ("4".equals(isLastAcc)) {
                        successMsg = context.getResources().getString(R.string.acc_remove_success_last_of_type);
                    } else {
                        // An unknown isLastAcc leaves both msg and successMsg null.
                        msg = null;
                    }
                    
                    // A single-space msg means "delete without asking". The "0" branch forces that
                    // value, and an alterMsg of exactly one space has the same effect.
                    if (" ".equals(msg)) {
                        deleteCardAccount(accNo, accType, accBranchCode, accBBranchCode, isLastAcc, clearButton, editLayout, view, position, successMsg);
                    } else {
                        // successMsg is reassigned above, so it is copied into a final local that
                        // the anonymous listener can capture.
                        final String finalSuccessMsg = successMsg;
                        DialogUtil.show(MainActivity.getInstance(), false, null,
                                context.getResources().getDrawable(R.drawable.jinggao),
                                msg,
                                context.getResources().getString(R.string.dialog_cancel),
                                new DialogButtonListener() {
                                    @Override
                                    public void onDialogButtonClicked(Dialog dialog) {
                                        dialog.dismiss();
                                    }
                                }, context.getResources().getString(R.string.dialog_ok),
                                new DialogButtonListener() {
                                    @Override
                                    public void onDialogButtonClicked(Dialog dialog) {
                                        dialog.dismiss();
                                        deleteCardAccount(accNo, accType, accBranchCode, accBBranchCode, isLastAcc, clearButton, editLayout, view, position, finalSuccessMsg);
                                    }
                                });
                    }
                }
            }
        };
        request.parserClass = CommonOperation.class.getName();
        HashMap<String, String> body = new HashMap<String, String>();
        body.put("txCode", "NA0006");
        body.put("accNo", accNo);
        request.body = body;
        RequestQueue.getInstance().submit((Object) request);
    }
    
    /**
     * 删除卡账户
     * @param accNo 账户号码
     * @param accType 账户类型
     * @param accBranchCode 账户分行代码
     * @param accBBranchCode 账户分行B码
     * @param isLastAcc 是否为最后账户
     * @param clearButton 清除按钮
     * @param editLayout 编辑布局
     * @param view 视图
     * @param position 位置
     * @param successMsg 成功消息
     */
    private void deleteCardAccount(String accNo, String accType, String accBranchCode, String accBBranchCode, final String isLastAcc, final ImageButton clearButton, final LinearLayout editLayout, final View view, final int position, final String successMsg) {
        // Sends NA0004 with the account details and the isLastAcc value from checkLastAccount. On
        // success it hides the clear button, animates and removes the row, shows the success
        // dialog keyed by isLastAcc and opens the URL from the result's sql field.
        Logger.info(" ::删除储蓄卡、信用卡账户");
        RequestInfo request = new RequestInfo();
        request.handler = new EbsBaseHandler() {
            @Override
            protected void handleRightJson(JSONObject response) throws JSONException {
                if (response.toString().contains("errCode")) {
                    handleDefaultErr(response);
                } else {
                    JSONObject result = (JSONObject) response.getJSONArray("response").get(0);
                    JSONObject resultData = result.getJSONObject("result");
                    String url = resultData.getString("sql");
                    clearButton.setVisibility(View.GONE);
                    final Animation animation = AnimationUtils.loadAnimation(context, R.anim.my_tween_anim_trans);
                    editLayout.startAnimation(animation);
                    animateRemoveItem(view, position);
                    // Because isLastAcc is passed as the tag, only "1" turns the dialog's OK into
                    // a logout.
                    showResultDialog(isLastAcc, successMsg);
                    BtwapUtils.openUrl(url, context);
                }
            }
        };
        request.parserClass = CommonOperation.class.getName();
        HashMap<String, String> body = new HashMap<String, String>();
        body.put("txCode", "NA0004");
        body.put("accNo", accNo);
        body.put("accType", accType);
        body.put("accBranchCode", accBranchCode);
        body.put("accBBranchCode", accBBranchCode);
        body.put("isLastAcc", isLastAcc);
        request.body = body;
        RequestQueue.getInstance().submit((Object) request);
    }

    /**
     * 激活账户
     * @param position 位置
     */
    private void activateAccount(final int position) {
        // Records the row as pending for refreshClearedItem, then sends NP0010 with modelId
        // addAccountDeposit; the request body has no account fields. The response values open
        // ActivateActivity together with this row's number, type description and alias, read at
        // response time. needFlag is passed under the key valFlag.
        Logger.info(" ::激活账号");
        setPendingPosition(position);
        RequestInfo request = new RequestInfo();
        request.handler = new EbsBaseHandler() {
            @Override
            protected void handleRightJson(JSONObject response) throws JSONException {
                if (response.toString().contains("errCode")) {
                    handleDefaultErr(response);
                } else {
                    JSONObject result = ((JSONObject) response.getJSONArray("response").get(0)).getJSONObject("result");
                    String msgIndex = result.getString("msgIndex");
                    String timeStr = result.getString("timeStr");
                    String num = result.getString("num");
                    String tip = result.getString("tip");
                    String needFlag = result.getString("needFlag");
                    String smsFlowNo = result.getString("smsFlowNo");
                    
                    String accNo = accounts.get(position).getString("accNo");
                    String accTypeDesc = accounts.get(position).getString("accTypeDesc");
                    String accAlias = accounts.get(position).getString("accAlias");
                    
                    Intent intent = new Intent(context, ActivateActivity.class);
                    intent.putExtra("msgIndex", msgIndex);
                    intent.putExtra("timeStr", timeStr);
                    intent.putExtra("num", num);
                    intent.putExtra("tip", tip);
                    intent.putExtra("valFlag", needFlag);
                    intent.putExtra("smsFlowNo", smsFlowNo);
                    intent.putExtra("accNo", accNo);
                    intent.putExtra("accTypeDesc", accTypeDesc);
                    intent.putExtra("accAlias", accAlias);
                    context.startActivity(intent);
                }
            }
        };
        request.parserClass = CommonOperation.class.getName();
        HashMap<String, String> body = new HashMap<String, String>();
        body.put("txCode", "NP0010");
        body.put("modelId", "addAccountDeposit");
        request.body = body;
        RequestQueue.getInstance().submit((Object) request);
    }

    /**
     * 重试余额查询
     * @param accNo 账户号码
     * @param accBBranchCode 账户分行B码
     * @param accBranchCode 账户分行代码
     * @param accType 账户类型
     * @param accTypeDesc 账户类型描述
     * @param position 位置
     * @param view 视图
     */
    private void retryBalanceQuery(String accNo, String accBBranchCode, String accBranchCode, String accType, String accTypeDesc, final int position, final View view) {
        // Repeats the balance query for one row: type "30" sends NA0024 with just the account
        // number, and other types send NP0013 with the full account fields. The response branch is
        // chosen by the txCode echoed in the response, not by the type. NA0024 results are rebuilt
        // into an object with currTypeDesc and usableBalance, the keys bindView reads for type
        // "30", while NP0013 results are stored as received.
        Logger.info(" ::重试请求  ->" + position);
        RequestInfo request = new RequestInfo();
        EbsBaseHandler handler = new EbsBaseHandler() {
            @Override
            protected void handleRightJson(JSONObject response) throws JSONException {
                if (response.toString().contains("errCode")) {
                    handleDefaultErr(response);
                } else {
                    JSONObject responseData = (JSONObject) response.getJSONArray("response").get(0);
                    String txCode = responseData.getString("txCode");
                    
                    if ("NA0024".equals(txCode)) {
                        JSONObject result = responseData.getJSONObject("result");
                        String currencyDesc = result.getString("curDesc");
                        String usableBalance = result.getString("subAccBalance");
                        JSONObject balance = new JSONObject();
                        balance.put("currTypeDesc", currencyDesc);
                        balance.put("usableBalance", usableBalance);
                        // The retry writes into the shared balance list at this position, if it
                        // already exists.
                        if (position < balanceList.size()) {
                            balanceList.set(position, balance);
                        }
                    } else if ("NP0013".equals(txCode)) {
                        JSONObject result = responseData.getJSONObject("result");
                        if (position < balanceList.size()) {
                            balanceList.set(position, result);
                        }
                    }
                    // The row is rebound even when the list was too short to store the result; in
                    // that case the row looks as it did before.
                    bindView(position, view);
                }
            }
        };
        
        // Both branches use the handler built above; only the request body differs.
        if ("30".equals(accType)) {
            request = new RequestInfo();
            request.handler = handler;
            request.parserClass = CommonOperation.class.getName();
            HashMap<String, String> body = new HashMap<String, String>();
            body.put("txCode", "NA0024");
            body.put("accNo", accNo);
            request.body = body;
            RequestQueue.getInstance().submit((Object) request);
        } else {
            request = new RequestInfo();
            request.handler = handler;
            request.parserClass = CommonOperation.class.getName();
            HashMap<String, String> body = new HashMap<String, String>();
            body.put("txCode", "NP0013");
            body.put("accNo", accNo);
            body.put("accBBranchCode", accBBranchCode);
            body.put("accBranchCode", accBranchCode);
            body.put("accType", accType);
            body.put("accTypeDesc", accTypeDesc);
            body.put("isRepalceNewUrl", "isRepalceNewUrl");
            request.body = body;
            RequestQueue.getInstance().submit((Object) request);
        }
    }
    
    /**
     * 显示结果对话框
     * @param tag 标签
     * @param message 消息
     */
    private void showResultDialog(String tag, String message) {
        // Shows a one-button success dialog. Tag "1" makes OK log out: the UserToken entry is
        // removed from the private keychain preferences, the session results are cleared, the
        // logout flag is set and the activity is finished. Any other tag just dismisses the
        // dialog.
        if ("1".equals(tag)) {
            DialogUtil.show(MainActivity.getInstance(), false, null,
                    context.getResources().getDrawable(R.drawable.isok),
                    message,
                    null, null,
                    context.getResources().getString(R.string.dialog_ok),
                    new DialogButtonListener() {
                        @Override
                        public void onDialogButtonClicked(Dialog dialog) {
                            dialog.dismiss();
                            MyACCActivity eAccActivity = (MyACCActivity) context;
                            SharedPreferences sp = eAccActivity.getSharedPreferences("keychain", Context.MODE_PRIVATE);
                            sp.edit().remove("UserToken").apply();
                            CcbApplication.jsonResults().clearSession();
                            CcbApplication.setLogoutFlag(true);
                            eAccActivity.finish(null);
                        }
                    });
        } else {
            DialogUtil.show(MainActivity.getInstance(), false, null,
                    context.getResources().getDrawable(R.drawable.isok),
                    message,
                    null, null,
                    context.getResources().getString(R.string.dialog_ok),
                    new DialogButtonListener() {
                        @Override
                        public void onDialogButtonClicked(Dialog dialog) {
                            dialog.dismiss();
                        }
                    });
        }
    }
    
    /**
     * 显示刷新对话框
     * @param message 消息
     * @param view 视图
     * @param position 位置
     */
    private void showRefreshDialog(final String message, final View view, final int position) {
        // Shows a one-button dialog whose OK rebinds every row, so data changed in the response
        // handler appears once the user acknowledges it.
        DialogUtil.show(MainActivity.getInstance(), false, null,
                context.getResources().getDrawable(R.drawable.isok),
                message,
                null, null,
                context.getResources().getString(R.string.dialog_ok),
                new DialogButtonListener() {
                    @Override
                    public void onDialogButtonClicked(Dialog dialog) {
                        dialog.dismiss();
                        refreshVisibleViews();
                    }
                });
    }
    
    /**
     * 设置待处理位置
     * @param position 位置
     */
    private void setPendingPosition(int position) {
        // Called by the loss button and by activateAccount before their flows start.
        pendingPosition = position;
    }
    
    /**
     * 清除待处理位置
     */
    private void clearPendingPosition() {
        // -1 is the "none" value checked by refreshPendingItem and refreshClearedItem.
        pendingPosition = -1;
    }
    
    /**
     * 滚动到指定位置
     * @param position 位置
     */
    private void scrollToPosition(int position) {
        // Scrolls so the row's top edge comes to the top of the scroll view, taking its offset
        // inside the container as the sum of the heights of all rows above it. For example, rows
        // of height 120 and 180 above row 2 give y = 300. The scroll is posted so it runs after
        // the current UI work, but the heights are read now.
        int scrollY = 0;
        for (int i = 0; i < position; i++) {
            // Only child indices below position are read, so position must not exceed the child
            // count; position 0 gives y = 0.
            scrollY += listContainer.getChildAt(i).getHeight();
        }
        final int y = scrollY;
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.smoothScrollTo(0, y);
            }
        });
    }
    
    /**
     * 更新项样式
     * @param holder 视图持有者
     * @param position 位置
     */
    private void updateItemStyle(final AccountViewHolder holder, final int position) {
        // Sets the look of an expanded row. With isPassAcc "0", types "30", "31" and "32" hide the
        // options area and use layout_bg, while other types show options with layout_show_1. Any
        // other isPassAcc shows options with layout_show_4. The row click resets the background to
        // layout_hide_bg on collapse.
        try {
            if ("0".equals(accounts.get(position).getString("isPassAcc"))) {
                if ("30".equals(accounts.get(position).getString("accType")) ||
                        "31".equals(accounts.get(position).getString("accType")) ||
                        "32".equals(accounts.get(position).getString("accType"))) {
                    holder.optionsLayout.setVisibility(View.GONE);
                    holder.editLayout.setBackgroundResource(R.drawable.layout_bg);
                } else {
                    holder.optionsLayout.setVisibility(View.VISIBLE);
                    holder.editLayout.setBackgroundResource(R.drawable.layout_show_1);
                }
            } else {
                holder.optionsLayout.setVisibility(View.VISIBLE);
                holder.editLayout.setBackgroundResource(R.drawable.layout_show_4);
            }
        } catch (JSONException e) {
            Logger.error(e.toString());
        }
    }
    
    /**
     * 更新标题
     * @param holder 视图持有者
     * @param position 位置
     */
    private void updateTitle(final AccountViewHolder holder, final int position) {
        // Collapsed rows show the type description and alias, and expanded rows show the type
        // description and account number, separated by two spaces. When the AutoLinefeedTextView
        // reports overflow, the same two parts are set again on two lines.
        if (!expandedFlags.get(position)) {
            try {
                holder.titleView.setText(this.accounts.get(position).getString("accTypeDesc") + "  " + this.accounts.get(position).getString("accAlias"));
                holder.titleView.setCallback(new OverflowCallback() {
                    @Override
                    public void onOverflowChanged(boolean overflow) {
                        if (overflow) {
                            try {
                                holder.titleView.setText(accounts.get(position).getString("accTypeDesc") + "\n" + accounts.get(position).getString("accAlias"));
                            } catch (JSONException e) {
                                Logger.error(e.toString());
                            }
                        }
                    }
                });
            } catch (JSONException e) {
                Logger.error(e.toString());
            }
        } else {
            try {
                holder.titleView.setText(this.accounts.get(position).getString("accTypeDesc") + "  " + this.accounts.get(position).getString("accNo"));
                holder.titleView.setCallback(new OverflowCallback() {
                    @Override
                    public void onOverflowChanged(boolean overflow) {
                        if (overflow) {
                            try {
                                holder.titleView.setText(accounts.get(position).getString("accTypeDesc") + "\n" + accounts.get(position).getString("accNo"));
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
     * 中文长度过滤器
     */
    private class ChineseLengthFilter implements InputFilter {
        /**
         * Matches ideographs in the range U+4E00 to U+9FA5. Each match adds one to the plain
         * length, so such a character weighs two in total.
         */
        String chineseRegex = "[\\u4e00-\\u9fa5]";
        /**
         * Maximum weighted length; the alias input uses 20.
         */
        int maxEnglishLength;
        
        /**
         * 构造函数
         * @param maxLength 最大长度
         */
        public ChineseLengthFilter(int maxLength) {
            this.maxEnglishLength = maxLength;
        }
        
        /**
         * Accepts an insertion only if the kept text plus the new text fit the limit, each
         * weighted as length plus ideograph count. Example with limit 20: kept text of nine
         * ideographs weighs 18, so typing one ASCII letter gives 19 and is accepted. Pasting two
         * ideographs (weight 4) gives 22, and the whole paste is rejected by returning an empty
         * string rather than being trimmed.
         */
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // The current text is counted without the range dstart..dend being replaced.
            String kept = dest.subSequence(0, dstart).toString() + dest.subSequence(dend, dest.length()).toString();
            int oldLength = kept.length() + countWeightedLength(kept);
            int newLength = source.toString().length() + countWeightedLength(source.toString());
            return (oldLength + newLength > maxEnglishLength) ? "" : source;
        }
        
        /**
         * 统计中文字符个数（与字符串长度相加即得中文计2个字符的长度）
         * @param input 输入字符串
         * @return 中文字符个数
         */
        private int countWeightedLength(String input) {
            // Returns the number of matches. The pattern has no groups, so groupCount() is 0 and
            // the inner loop adds exactly one per match. The pattern is compiled again on every
            // call.
            int length = 0;
            Pattern pattern = Pattern.compile(chineseRegex);
            Matcher matcher = pattern.matcher(input);
            
            while (matcher.find()) {
                for (int i = 0; i <= matcher.groupCount(); i++) {
                    length += 1;
                }
            }
            
            return length;
        }
    }
    
    /**
     * 账户视图持有者静态类
     */
    private static class AccountViewHolder {
        /**
         * Caches one row's child views so bindView need not look them up again. One instance
         * exists per row; findViews fills it and initHolder stores it as the row view's tag.
         */
        private ImageButton clearButton;
        private RelativeLayout actionPanel;
        private Button activateButton;
        private LinearLayout editLayout;
        private LinearLayout detailLayout;
        private RelativeLayout optionsLayout;
        private Button lossButton;
        private Button aliasEditButton;
        private Button defaultButton;
        private Button expandButton;
        private LinearLayout itemLayout;
        private RelativeLayout detailButton;
        private TextView currencyText;
        private TextView extraText;
        private TextView balanceText;
        private TextView balanceHintView;
        private TextView defaultLabel;
        private EditText aliasInput;
        private TextView aliasText;
        private TextView subtitleText;
        private TextView statusText;
        private TextView signStatusText;
        private AutoLinefeedTextView titleView;
        private RelativeLayout creditRow1;
        private RelativeLayout creditRow2;
        private RelativeLayout creditRow3;
        private LinearLayout creditLayout;
        private TextView accNameText;
        private TextView rankText;
        private TextView creditAmountText;
        private TextView bankNameText;
        private Button creditActionButton;
        private Button creditSetButton;
    }
}
