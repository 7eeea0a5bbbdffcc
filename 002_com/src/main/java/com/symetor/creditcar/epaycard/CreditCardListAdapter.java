/*
 * Builds one expandable row per payment card by hand, inflating an item view for each card
 * straight into a given container inside a ScrollView instead of serving rows to a list widget.
 * Per-card state sits in parallel lists that the constructor sizes from cardNumbers: expanded,
 * first-open flag, query done, query failed, details revealed, and the fetched card info. bindItem
 * reads those lists to set a row's texts, visibility and click listeners. Each user action
 * (opening a row, flipping the switch, editing the limit, picking the alert type, revealing the
 * security details) goes to a request method that builds a reply handler and a parameter map and
 * sends them through a pending-transfer listener. The handlers update the shared lists and rebind
 * the row found by container.getChildAt(position), so the container must hold exactly one child
 * per card, in card order, as rebuildList lays them out.
 */
package com.symetor.creditcar.epaycard;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.symetor.account.addaccount.AddCreditCardActivity;
import com.symetor.annuity.login.AnnuityLoginListener;
import com.symetor.annuity.request.AnnuitySmsHelper;
import com.symetor.annuity.request.AnnuityUrls;
import com.symetor.base.CcbApplication;
import com.symetor.base.net.CcbBaseHandler;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.biz.MainActivity;
import com.symetor.biz.transfer.TransferSelector;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.common.http.HttpResult;
import com.symetor.common.log.Logger;
import com.symetor.common.ui.DialogUtil;
import com.symetor.common.ui.input.SecureKeyboard;
import com.symetor.ibank.MbsTransferEditDialogHelper;
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;
import com.brinolin.main.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *E付卡列表Adapter
 */

public class CreditCardListAdapter {

    /**
     * Each handler field holds the latest handler for one kind of request. The request methods
     * assign it before queuing the send, and the queued doTransfer reads the field when it runs,
     * not a captured copy.
     */
    private EbsBaseHandler cardDetailTask;
    private EbsBaseHandler switchTask;
    private EbsBaseHandler queryTask;
    private EbsBaseHandler transferTask;
    private EbsBaseHandler smsFlagTask;
    /**
     * True until a row has been opened once. The first opening clears it and fires the card query;
     * later openings reuse the cached result.
     */
    private List<Boolean> initFlags = new ArrayList<>();
    /**
     * Set true by the query handler on every outcome. bindItem consumes it (resets it to false)
     * when the row is open, so the swap from loading area to detail area happens once per reply.
     */
    private List<Boolean> queryDone = new ArrayList<>();
    /**
     * Becomes true after the security-detail query succeeds. From then on the title shows the full
     * card number instead of the masked one.
     */
    private List<Boolean> detailShown = new ArrayList<>();
    /**
     * Null at each position until that card's query succeeds. The limit check in the header
     * listener and the request handlers dereference these entries.
     */
    private List<EPayCardInfo> cardInfos = new ArrayList<>();
    /**
     * The caller supplies cardNumbers, cardNames and expandable, and they are stored as given.
     * cardNames and expandable must have at least as many entries as cardNumbers, because every
     * position indexes all three.
     */
    private List<String> cardNumbers;
    private List<String> cardNames;
    private List<Boolean> expanded;
    private List<Boolean> expandable;
    private Context context;
    private LayoutInflater inflater;
    /**
     * A shared helper that shows the SMS-code dialogs. Each protected action goes through it
     * before its request is sent.
     */
    private MbsTransferEditDialogHelper dialogHelper;
    private ViewGroup container;
    private ScrollView scrollView;
    /**
     * One field shared by all rows. The switch listener sets it just before the dialog, and the
     * confirm callback reads it later.
     */
    private String switchFlag;
    private List<Boolean> queryFailed = new ArrayList<>(); //false：正常请求，true：请求失败

    private TransferSelector transferTypeSelector;  //单笔交易类型：0—大于等于500的消费交易　2—全部消费交易
    /**
     * Parallel to transferTypeCodes. The name at index i pairs with the code at index i.
     */
    private List<String> transferTypeNames;
    private List<String> transferTypeCodes;

    /**
     * Builds the per-position state so that every list has one entry per card number. For example,
     * three cards give three entries in each list, all false or null except initFlags, which
     * starts true. With zero cards every list is empty and rebuildList adds no rows.
     */
    public CreditCardListAdapter(Context context,
                                 List<String> cardNumbers,
                                 List<String> cardNames,
                                 List<Boolean> expandable,
                                 ViewGroup container,
                                 ScrollView scrollView) {
        this.cardNumbers = cardNumbers;
        this.cardNames = cardNames;
        this.expandable = expandable;
        this.context = context;
        this.container = container;
        this.scrollView = scrollView;
        // Every row view is inflated with this inflater.
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        expanded = new ArrayList<>();
        dialogHelper = MbsTransferEditDialogHelper.getInstance();
        // add(i, …) with i equal to the current size appends, so position i in each list matches
        // position i in cardNumbers.
        for (int i = 0; i < this.cardNumbers.size(); i++) {
            expanded.add(i, false);
            initFlags.add(i, true);
            queryDone.add(i, false);
            queryFailed.add(i, false);
            detailShown.add(i, false);
            cardInfos.add(i, null);
        }
        transferTypeSelector = new TransferSelector(false);
        transferTypeNames = new ArrayList<>();
        transferTypeCodes = new ArrayList<>();
        // Names and codes are added in matching order, so the selector returns code "2" for the
        // first label and "0" for the second. bindItem maps smsFlag back to the same two labels.
        transferTypeNames.add("\u6240\u6709\u6d88\u8d39\u7c7b\u4ea4\u6613"); //全部消费交易
        transferTypeNames.add("500\u5143(\u542b)\u4ee5\u4e0a"); //≥500的消费交易
        transferTypeCodes.add("2");
        transferTypeCodes.add("0");
        transferTypeSelector.setData(transferTypeNames, transferTypeCodes);
    }

    /**
     * Inflates a new row on every call, with no root, and attaches its holder as the view's tag.
     * bindItem and queryCardDetail later recover the holder with getTag.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_list_epaycard, null);
        TextAlignHelper.applyTextAlign(view, true);
        createHolder(view);
        return view;
    }

    /**
     * Holder creation must come before bindItem, which casts getTag to CardViewHolder and
     * dereferences every field that bindViews filled.
     */
    private void createHolder(View view) {
        CardViewHolder holder = new CardViewHolder();
        bindViews(view, holder);
        view.setTag(holder);
    }

    /*绑定UI*/
    private void bindViews(View view, CardViewHolder holder) {
        // Each field maps to one widget id in the item layout. A missing id would leave a null
        // field, and bindItem would later fail on it.
        holder.headerLayout = view.findViewById(R.id.llay_epaycard_header);
        holder.toggleLayout = view.findViewById(R.id.llay_expand_item_title);
        holder.titleText = view.findViewById(R.id.tv_expandable_item_title);
        holder.expandButton = view.findViewById(R.id.btn_expand);
        holder.addCardButton = view.findViewById(R.id.btn_add_card);//新增按钮
        holder.detailLayout = view.findViewById(R.id.llay_epay_detail);
        holder.statusText = view.findViewById(R.id.tv_epay_status);
        holder.smsSwitch = view.findViewById(R.id.btn_epay_sms_switch);
        holder.smsSettingLayout = view.findViewById(R.id.rlay_epay_sms_setting);
        holder.singleAmountText = view.findViewById(R.id.tv_epay_single_amount);
        holder.limitLayout = view.findViewById(R.id.rlay_epay_limit);
        holder.limitText = view.findViewById(R.id.tv_epay_limit);
        holder.amountInput = view.findViewById(R.id.edt_epay_limit);
        holder.editAmountButton = view.findViewById(R.id.btn_smallpay_edit);
        holder.transferTypeText = view.findViewById(R.id.tv_epay_transfer_type);
        holder.cvvHideLayout = view.findViewById(R.id.rlay_epay_cvvhide);
        holder.showCvvText = view.findViewById(R.id.tv_epay_show);
        holder.cvvLayout = view.findViewById(R.id.rlay_epay_cvv);
        holder.cvvText = view.findViewById(R.id.tv_epay_cvv);
        holder.expiryLayout = view.findViewById(R.id.rlay_epay_expiry);
        holder.expiryText = view.findViewById(R.id.tv_epay_expiry);
        holder.amountLayout = view.findViewById(R.id.rlay_epay_amount);

        // The six error widgets are shown or hidden together, as a group, when a card query fails.
        holder.errorText = view.findViewById(R.id.tv_epay_error);
        holder.errorHintText = view.findViewById(R.id.tv_epay_error_hint);
        holder.errorActionText = view.findViewById(R.id.tv_epay_error_action);
        holder.errorDetailText = view.findViewById(R.id.tv_epay_error_detail);
        holder.errorFooterText = view.findViewById(R.id.tv_epay_error_footer);
        holder.errorRetryText = view.findViewById(R.id.btn_epay_error_retry);
    }

    /**
     * 添加单个布局item，重新生成列表
     */
    public void rebuildList() {
        // Clearing the container first keeps child index equal to card position, which the reply
        // handlers need for getChildAt(position). The state lists are not reset, so rebuilt rows
        // show their stored state again.
        container.removeAllViews();
        for (int i = 0; i < cardNumbers.size(); i++) {
            View v = getView(i, container, null);
            if (v != null) {
                // The view is added before bindItem because binding row 0 can start a query whose
                // handler later looks the row up in the container.
                container.addView(v);
                bindItem(i, v);
            }
        }
    }

    /**
     * 绑定视图Holder
     * @param position item位置
     * @param view 每个子项的视图
     */
    private void bindItem(int position, View view) {
        final int index = position;
        final CardViewHolder holder = (CardViewHolder) view.getTag();
        // Every clickable widget carries its position as a tag. The toggle listener compares this
        // tag with the captured index before disabling itself.
        holder.amountLayout.setTag(index);
        holder.toggleLayout.setTag(index);
        holder.smsSwitch.setTag(index);
        holder.editAmountButton.setTag(index);
        holder.transferTypeText.setTag(index);

        holder.showCvvText.setTag(index);
        holder.errorRetryText.setTag(index);//重试按钮
        /*
         *根据item所携带的position信息绑定不同的状态
         */
        try {
            //尚未展开过时显示卡名或掩码卡号
            if (initFlags.get(index)) {
                // An empty card name falls back to the masked number. Otherwise the name is shown
                // until the row is first opened.
                holder.titleText.setText("".equals(cardNames.get(index)) ?
                        AppHelper.maskMiddleDigits(cardNumbers.get(index)) :
                        cardNames.get(index));
            }

            // 网络请求失败  查询失败视图展示
            if ( queryFailed.get(index) ) {
                holder.errorText.setVisibility(View.VISIBLE);
                holder.errorHintText.setVisibility(View.VISIBLE);
                holder.errorActionText.setVisibility(View.VISIBLE);
                holder.errorDetailText.setVisibility(View.VISIBLE);
                holder.errorFooterText.setVisibility(View.VISIBLE);
                holder.errorRetryText.setVisibility(View.VISIBLE);

                holder.statusText.setVisibility(View.GONE);
                holder.smsSwitch.setVisibility(View.GONE);
                holder.singleAmountText.setVisibility(View.GONE);
                holder.limitText.setVisibility(View.GONE);
                holder.editAmountButton.setVisibility(View.GONE);
                holder.transferTypeText.setVisibility(View.GONE);
            } else {
                holder.errorText.setVisibility(View.GONE);
                holder.errorHintText.setVisibility(View.GONE);
                holder.errorActionText.setVisibility(View.GONE);
                holder.errorDetailText.setVisibility(View.GONE);
                holder.errorFooterText.setVisibility(View.GONE);
                holder.errorRetryText.setVisibility(View.GONE);

                holder.statusText.setVisibility(View.VISIBLE);
                holder.smsSwitch.setVisibility(View.VISIBLE);
                holder.singleAmountText.setVisibility(View.VISIBLE);
                holder.limitText.setVisibility(View.VISIBLE);
                holder.editAmountButton.setVisibility(View.VISIBLE);
                holder.transferTypeText.setVisibility(View.VISIBLE);
            }

            // 第一张卡可展开时默认自动展开
            if (0 == index && initFlags.get(index) && expandable.get(index)) {
                expanded.set(index, true);
                initFlags.set(index, false);
                holder.expandButton.setBackgroundResource(R.drawable.btn_up); //向上箭头图片
                holder.headerLayout.setBackgroundResource(R.drawable.layout_epay_bg);
                holder.amountLayout.setVisibility(View.VISIBLE);
                holder.titleText.setText(AppHelper.maskMiddleDigits(cardNumbers.get(index)));
                // The tag was set to index just above, so this check passes here and the toggle
                // stays disabled until the reply rebinds the row.
                if ( index == (Integer) holder.toggleLayout.getTag()) {
                    holder.toggleLayout.setEnabled(false); //查询返回前禁用点击
                }
                // The query runs without a progress dialog. Its handler sets queryDone and
                // rebinds, and the next block then swaps the loading area for the detail area.
                queryCardInfo(index, false);
            }

            // 不可展开的卡显示新增按钮
            if ( !expandable.get(index) ) {
                holder.expandButton.setVisibility(View.GONE);
                holder.addCardButton.setVisibility(View.VISIBLE);
            }

            // E付卡查询请求返回
            if ( expanded.get(index) && queryDone.get(index) ) {
                queryDone.set(index, false);
                holder.amountLayout.setVisibility(View.GONE);
                holder.detailLayout.setVisibility(View.VISIBLE);
                holder.toggleLayout.setEnabled(true);
            }

            // 填充信用卡信息
            if ( !cardInfos.isEmpty() && cardInfos.get(index) != null ) {
                EPayCardInfo cardInfo = cardInfos.get(index);
                holder.statusText.setText(cardNames.get(index));
                // Shows the credit limit as cached, which the query handler has already turned
                // into an integer string when possible.
                holder.singleAmountText.setText(cardInfo.getCreditLimit() + "\u5143");
                if ( "0".equals(cardInfo.getSingleAmount()) ) { //为零则显示'无'
                    holder.limitText.setText("\u65e0");
                } else {
                    holder.limitText.setText(cardInfo.getSingleAmount() + "\u5143");
                }
                // Only codes "0" and "2" have labels. Any other value leaves the text as the
                // freshly inflated layout has it.
                if ("0".equals(cardInfo.getSmsFlag())) {
                    holder.transferTypeText.setText("500\u5143(\u542b)\u4ee5\u4e0a"); //≥500的消费交易
                } else if ("2".equals(cardInfo.getSmsFlag())) {
                    holder.transferTypeText.setText("\u6240\u6709\u6d88\u8d39\u7c7b\u4ea4\u6613"); //全部消费交易
                }

                // Only the exact value "Y" shows the alert and limit settings and checks the
                // switch. Anything else, including null, hides them and unchecks it.
                if ( "Y".equals(cardInfo.getTranSwitch()) ) {
                    holder.smsSettingLayout.setVisibility(View.VISIBLE);
                    holder.limitLayout.setVisibility(View.VISIBLE);
                    holder.smsSwitch.setChecked(true);
                } else {
                    holder.smsSettingLayout.setVisibility(View.GONE);
                    holder.limitLayout.setVisibility(View.GONE);
                    holder.smsSwitch.setChecked(false);
                }
            }

            // 按钮监听
            holder.toggleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int tagPosition = (int) holder.toggleLayout.getTag();
                    if ( !expandable.get(index) ) {
                        return;
                    }
                    // 点击展开
                    if ( !expanded.get(index) ) {
                        expanded.set(index, true);
                        holder.expandButton.setBackgroundResource(R.drawable.btn_up); //向上箭头图片
                        holder.headerLayout.setBackgroundResource(R.drawable.layout_epay_bg);

                        // The first opening shows the loading area, locks the toggle and queries.
                        // Later openings show the detail area built from cached data without a new
                        // request.
                        if ( initFlags.get(index) ) {
                            holder.amountLayout.setVisibility(View.VISIBLE);
                            if ( index == tagPosition ) {
                                holder.toggleLayout.setEnabled(false); //查询返回前禁用点击
                            }
                            queryCardInfo(index, false);
                            initFlags.set(index, false);
                        } else {
                            holder.amountLayout.setVisibility(View.GONE);
                            holder.detailLayout.setVisibility(View.VISIBLE);
                        }
                        // Once the security details have been revealed, the open title shows the
                        // full number. Otherwise it shows the masked number.
                        if ( detailShown.get(index) ) {
                            holder.titleText.setText(cardNumbers.get(index));
                        } else {
                            holder.titleText.setText(AppHelper.maskMiddleDigits(cardNumbers.get(index)));
                        }
                        scrollToItem(index);
                    } else {
                        // 点击隐藏
                        holder.expandButton.setBackgroundResource(R.drawable.btn_dwn); //向下箭头图片
                        // Closing hides the detail area but leaves amountLayout as it was, so a
                        // row closed while its query is pending still has the loading area set
                        // visible.
                        holder.headerLayout.setBackgroundResource(R.drawable.layout_hide_bg);
                        holder.detailLayout.setVisibility(View.GONE);
                        // A closed title shows the name when there is one. Otherwise it shows the
                        // full or masked number, depending on whether details were revealed.
                        if ( detailShown.get(index) ) {
                            holder.titleText.setText("".equals(cardNames.get(index)) ?
                                    cardNumbers.get(index) : cardNames.get(index));
                        } else {
                            holder.titleText.setText("".equals(cardNames.get(index)) ?
                                    AppHelper.maskMiddleDigits(cardNumbers.get(index)) : cardNames.get(index));
                        }
                        expanded.set(index, false);
                        scrollToItem(index);
                    }
                }
            });

            // isChecked already holds the state after the click. Turning the switch on asks for an
            // SMS code and cancelling unchecks it again. Turning it off asks for confirmation
            // without a code, and cancelling re-checks it.
            holder.smsSwitch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ( holder.smsSwitch.isChecked() ) {
                        switchFlag = "Y"; //打开就是允许支付
                        // The dialog gets the same transaction code that setSwitch sends, plus a
                        // second code that is passed through unchanged.
                        dialogHelper.showEbsSmscodeDialog("\u8bf7\u8f93\u5165\u77ed\u4fe1\u9a8c\u8bc1\u7801", "SJEF02",
                                new MbsTransferEditDialogHelper.TransferEditDialogLisenter() {
                                    @Override
                                    public void onConfirmResult(String smsCode) {
                                        // switchFlag is read when the code is confirmed, so it
                                        // carries the value from the most recent switch click on
                                        // any row.
                                        setSwitch(index, switchFlag, smsCode);
                                    }

                                    @Override
                                    public void onCancleResult(String smsCode) {
                                        holder.smsSwitch.setChecked(false);
                                    }
                                }, "SJ5005");
                    } else {
                        // The confirmation dialog is attached to the MainActivity instance rather
                        // than to the context held here.
                        DialogUtil.showConfirmDialog(MainActivity.getInstance(), true,
                                null,
                                context.getResources().getDrawable(com.symetor.android.mif.R.drawable.warning),
                                "\u60a8\u662f\u5426\u786e\u5b9a\u5173\u95edE\u4ed8\u5361\u4ea4\u6613\u529f\u80fd\uff1f",
                                context.getResources().getString(R.string.cancel),
                                new DialogUtil.DialogButtonListener() {
                                    @Override
                                    public void onDialogButtonClicked(Dialog dialog) {
                                        dialog.dismiss();
                                        holder.smsSwitch.setChecked(true);
                                    }
                                },
                                context.getResources().getString(R.string.confirm),
                                new DialogUtil.DialogButtonListener() {
                                    @Override
                                    public void onDialogButtonClicked(Dialog dialog) {
                                        dialog.dismiss();
                                        switchFlag = "N";
                                        // Passing null makes setSwitch leave SMS_CODE out of the
                                        // request.
                                        setSwitch(index, switchFlag, null);
                                    }
                                });
                    }
                }
            });

            // Switches the row into edit mode: it hides the limit text and edit button and shows
            // an empty, focused input with the secure keyboard. The amount is submitted only when
            // the header is clicked later.
            holder.editAmountButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.editAmountButton.setVisibility(View.GONE);
                    holder.limitText.setVisibility(View.GONE);
                    holder.amountInput.setVisibility(View.VISIBLE);
                    holder.amountInput.setText("");
                    holder.amountInput.setFocusable(true);
                    holder.amountInput.setFocusableInTouchMode(true);
                    holder.amountInput.requestFocus();
                    SecureKeyboard.attach(holder.amountInput, null, null);
                }
            });

            // Revealing the security details needs an SMS code. The transaction code given to the
            // dialog is the same one queryCardDetail sends.
            holder.showCvvText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogHelper.showEbsSmscodeDialog("\u8bf7\u8f93\u5165\u77ed\u4fe1\u9a8c\u8bc1\u7801", "SJEF01",
                            new MbsTransferEditDialogHelper.TransferEditDialogLisenter() {
                                @Override
                                public void onConfirmResult(String smsCode) {
                                    queryCardDetail(index, smsCode);
                                }
                            }, "SJ5005");
                }
            });

            // Header clicks act as the commit for limit editing. Edit mode is detected by the edit
            // button being hidden.
            holder.headerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //处于可修改模式下（编辑按钮消失）才处理输入的限额, 错误界面时不处理
                    if ( holder.editAmountButton.getVisibility() == View.VISIBLE || queryFailed.get(index)) {
                        return;
                    }
                    // The text is read before the input is hidden and the view is restored, so the
                    // typed value survives leaving edit mode.
                    final String amountStr = holder.amountInput.getText().toString().trim();
                    //隐藏输入键盘，恢复界面其他控件
                    AppHelper.hideSoftKeyboard(context, holder.amountInput);
                    holder.amountInput.setFocusable(false);
                    holder.amountInput.setFocusableInTouchMode(false);
                    holder.headerLayout.requestFocus();
                    holder.amountInput.setVisibility(View.GONE);
                    holder.limitText.setVisibility(View.VISIBLE);
                    holder.editAmountButton.setVisibility(View.VISIBLE);

                    if ("".equals(amountStr)) {
                        return; //如果用户未输入E付卡限额，则不提交
                    }
                    //输入的限额大于0且不超过信用额度时才允许提交
                    try {
                        // Both values are compared as doubles. For example, input "300" with limit
                        // "5000" opens the SMS dialog, "6000" shows the over-limit message, and
                        // "0" shows the other message. Non-numeric input such as "abc", or a card
                        // with no cached info, throws and lands in the catch below.
                        if ( Double.valueOf(amountStr) > 0 ) {
                            if ( Double.valueOf(amountStr) <= Double.valueOf(cardInfos.get(index).getCreditLimit()) ) {
                                dialogHelper.showEbsSmscodeDialog("\u8bf7\u8f93\u5165\u77ed\u4fe1\u9a8c\u8bc1\u7801", "SJEF05",
                                        new MbsTransferEditDialogHelper.TransferEditDialogLisenter() {
                                            @Override
                                            public void onConfirmResult(String smsCode) {
                                                // The trimmed text is sent exactly as typed, for
                                                // example "300" or "300.5".
                                                submitTransfer(index, amountStr, smsCode);
                                            }
                                        }, "SJ5005");
                            } else {
                                RequestHelper.showMessageDialog("", "\u4ea4\u6613\u9650\u989d\u4e0d\u80fd\u8d85\u8fc7\u4fe1\u7528\u989d\u5ea6\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165\u3002");
                            }
                        } else {
                            RequestHelper.showMessageDialog("", "\u8bf7\u8f93\u5165\u5927\u4e8e0\u7684\u6574\u6570\u3002");
                        }
                    } catch (Exception e) {
                        RequestHelper.showMessageDialog("", "\u4ea4\u6613\u9650\u989d\u4e0d\u80fd\u8d85\u8fc7\u4fe1\u7528\u989d\u5ea6\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165\u3002");
                    }
                }
            });

            // One selector is shared by all rows, so its listener is replaced on each click to
            // target this row. The label changes right away, and on failure setSmsFlag rebinds the
            // row to restore the label from the stored flag.
            holder.transferTypeText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    transferTypeSelector.setOnItemSelectedListener(new TransferSelector.ItemSelectedListener() {
                        @Override
                        public void onItemSelected(String selectName, Object selectCode) {
                            holder.transferTypeText.setText(selectName);
                            setSmsFlag(index, (String) selectCode);
                        }
                    });
                    transferTypeSelector.show(context, holder.transferTypeText);
                }
            });
            //新增卡监听
            holder.addCardButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //跳转添加信用卡页面
                    Intent intent=new Intent(context,AddCreditCardActivity.class);
                    // The target screen gets a boolean marker and this row's card number as
                    // extras.
                    intent.putExtra("FLAG_FROM_EPAYCARD",  true); //判断是否从E付卡页面跳转
                    intent.putExtra("CARD_NO_FROM_EPAYCARD", cardNumbers.get(index)); //卡号
                    context.startActivity(intent);
                }
            });
            //重试按钮监听
            holder.errorRetryText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //重新执行网络请求,执行完返回真时自动渲染UI
                    queryCardInfo(index, true);
                }
            });

        } catch (Exception e) {
        }
    }

    /**
     * E付卡查询  注意主动发起请求
     *
     * @param position item的位置
     * @param showProgress 是否显示ProgressDialog
     */
    private void queryCardInfo(final int position, final boolean showProgress) {
        // Only the handler is built here. The request itself is deferred through
        // setPendingTransfer, and doTransfer reads the queryTask field when it runs. Success
        // caches the seven reply fields (getString throws if one is missing), failure sets
        // queryFailed, and both paths mark queryDone and rebind the row.
        queryTask = new CcbBaseHandler() {
            @Override
            protected void handleRightJson(JSONObject jResultjson) throws JSONException {
                // getBoolean throws JSONException when SUCCESS is missing, so nothing below runs
                // and the row stays in its loading state.
                boolean success = jResultjson.getBoolean("SUCCESS");
                if ( !success ) {
                    handleDefaultErr(jResultjson);
                    queryFailed.set(position, true);
                } else {
                    String bankCode = jResultjson.getString("ORG"); //银行代码
                    String holderNum = jResultjson.getString("CARDHOLDER"); //卡号
                    String limit = jResultjson.getString("CRLIMIT"); //信用额度
                    String singleAmount = jResultjson.getString("ELONG-SINGLE-AMT"); //交易单笔限额
                    String tranSwitch = jResultjson.getString("ELONG-TRAN-SWITCH"); //允许交易标识
                    String transferType = jResultjson.getString("CARD-TYPE-CATEGORY");
                    String smsFlag = jResultjson.getString("SMS-FLAG");
                    // The credit limit is reformatted through Integer.valueOf, so "005000" is
                    // stored as "5000"; a decimal or blank value is kept as received.
                    try {
                        limit = "" + Integer.valueOf(limit); //信用额度转为整数字符串
                    } catch (NumberFormatException e) {
                    }
                    EPayCardInfo cardInfo = new EPayCardInfo(bankCode, holderNum, limit, singleAmount,
                            tranSwitch, transferType, smsFlag);
                    // From here on bindItem fills the row's texts, and the edit, switch and
                    // alert-type handlers can use this entry.
                    cardInfos.set(position, cardInfo);

                    queryFailed.set(position, false);
                }
                // Set on both outcomes so that bindItem re-enables the toggle and opens the detail
                // area either way.
                queryDone.set(position, true);

                // The lookup by index assumes the container still holds one child per card in
                // order. A container changed in between would rebind the wrong view.
                View childView = container.getChildAt(position);
                bindItem(position, childView);//刷新这一个item

                doAfter200(success);
            }

            @Override
            protected void handleConnException(HttpResult httpResult) {
                // The base handling runs first, then this row is marked failed so its retry button
                // appears.
                super.handleConnException(httpResult);
                Logger.debug("DEV------>\u67e5\u8be2\u5361\u7247\u8d44\u6599\uff1a\u7f51\u7edc\u8fde\u63a5\u95ee\u9898");
                queryFailed.set(position, true);
                // On a connection error the toggle is released the same way as on a reply, and the
                // row's failure flag makes it show retry.
                queryDone.set(position, true);
                View childView = container.getChildAt(position);
                bindItem(position, childView); //刷新这一个item
            }
        };

        AnnuitySmsHelper.setPendingTransfer(new AnnuityLoginListener(context) {
            @Override
            protected void doTransfer() {
                HashMap paramsMap1 = new HashMap<>();
                // The query needs only the transaction code and the card number; no SMS code is
                // sent.
                paramsMap1.put("TXCODE", "SJEF03");
                paramsMap1.put("CARDHOLDER", cardNumbers.get(position));
                AnnuitySmsHelper.sendRequest((EPayCardMainActivity) context, queryTask, paramsMap1,
                        showProgress, AnnuityUrls.url);
            }
        });
    }

    /**
     * 滚动到指定位置
     *
     * @param index 点击item的位置索引
     */
    private void scrollToItem(int index) {
        // The target offset is the sum of the heights of all rows above. For example, rows of 120
        // and 80 pixels give 200 for index 2. Rows not yet laid out have height 0.
        int v = 0;  //将要被点击的item在屏幕中滚动的目标位置
        for (int i = 0; i < index; i++) {
            v += container.getChildAt(i).getHeight();
        }
        final int target = v;
        // Posting runs the scroll after the changes to this row's visibility have been queued on
        // the UI thread, instead of scrolling mid-click.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.smoothScrollTo(0, target);
            }
        });
    }

    /**
     * 修改单笔交易限额
     * @param position 点击item的位置索引
     * @param amountStr 限额金额
     * @param smsCodeStr 短信验证码
     */
    private void submitTransfer(final int position, final String amountStr, final String smsCodeStr) {
        // On success the new amount goes into the cached card info and the row is rebound, so the
        // limit text shows it. On failure the row stays in view mode, still showing the old limit.
        transferTask = new CcbBaseHandler() {
            @Override
            protected void handleRightJson(JSONObject jResultjson) throws JSONException {
                boolean success = jResultjson.getBoolean("SUCCESS");
                if ( !success ) {
                    handleDefaultErr(jResultjson);
                } else {
                    EPayCardInfo cardInfo = cardInfos.get(position);
                    cardInfo.setSingleAmount(amountStr);
                    View childView = container.getChildAt(position);
                    bindItem(position, childView);//刷新这一个item
                }
                doAfter200(success);
            }
        };
        AnnuitySmsHelper.setPendingTransfer(new AnnuityLoginListener(context) {
            @Override
            protected void doTransfer() {
                HashMap paramsMap = new HashMap<>();
                // This transaction code is also used by setSwitch and setSmsFlag. Each request
                // sends only its own field plus the matching -FLAG entry set to "Y".
                paramsMap.put("TXCODE", "SJEF05");
                paramsMap.put("CARDHOLDER", cardNumbers.get(position));
                paramsMap.put("SINGLE-AMT", amountStr);
                paramsMap.put("SINGLE-AMT-FLAG", "Y");
                paramsMap.put("SMS_CODE", smsCodeStr);
                AnnuitySmsHelper.sendRequest((EPayCardMainActivity) context, transferTask, paramsMap,
                        true, AnnuityUrls.url);
            }
        });
    }

    /**
     *  交易允许标识（设置是否允许支付）
     * @param position 点击item的位置
     * @param tranSwitch 交易允许标识
     * @param smsCodeStr 短信验证码，可为null
     */
    private void setSwitch(final int position, final String tranSwitch, final String smsCodeStr) {
        // The row is rebound whether the reply succeeds or fails. On failure the cached tranSwitch
        // is unchanged, so the switch and settings go back to the stored state.
        switchTask = new CcbBaseHandler() {
            @Override
            protected void handleRightJson(JSONObject jResultjson) throws JSONException {
                boolean success = jResultjson.getBoolean("SUCCESS");
                if ( !success ) {
                    handleDefaultErr(jResultjson);
                } else {
                    EPayCardInfo cardInfo = cardInfos.get(position);
                    cardInfo.setTranSwitch(tranSwitch);
                }
                View childView = container.getChildAt(position);
                bindItem(position, childView);//刷新这一个item
            }

            @Override
            protected void handleConnException(HttpResult httpResult) {
                // A connection error rebinds the row too, so the optimistic switch state from the
                // click is replaced by the cached value.
                super.handleConnException(httpResult);
                Logger.debug("DEV------>\u8bbe\u7f6e\u662f\u5426\u5141\u8bb8\u652f\u4ed8\uff1a\u7f51\u7edc\u8fde\u63a5\u95ee\u9898");
                View childView = container.getChildAt(position);
                bindItem(position, childView);//刷新这一个item
            }
        };
        AnnuitySmsHelper.setPendingTransfer(new AnnuityLoginListener(context) {
            @Override
            protected void doTransfer() {
                HashMap paramsMap = new HashMap<>();
                paramsMap.put("TXCODE", "SJEF02");
                paramsMap.put("CARDHOLDER", cardNumbers.get(position));
                paramsMap.put("TRAN-SWITCH", tranSwitch);
                paramsMap.put("TRAN-SWITCH-FLAG", "Y");
                // SMS_CODE is sent only when the caller has one, which means when the switch is
                // being turned on.
                if ( smsCodeStr != null ) {
                    paramsMap.put("SMS_CODE", smsCodeStr);
                }
                AnnuitySmsHelper.sendRequest((EPayCardMainActivity) context, switchTask, paramsMap,
                        true, AnnuityUrls.url);
            }
        });
    }

    /**
     * 设置短信提醒
     * @param position 点击item的位置
     * @param txFlag 所选交易类型代码
     */
    private void setSmsFlag(final int position, final String txFlag) {
        // Success stores the chosen code without rebinding, because the listener already set the
        // label. Failure rebinds to restore the label from the old code.
        smsFlagTask = new CcbBaseHandler() {
            @Override
            protected void handleRightJson(JSONObject jResultjson) throws JSONException {
                boolean success = jResultjson.getBoolean("SUCCESS");
                if ( !success ) {
                    handleDefaultErr(jResultjson);
                    View childView = container.getChildAt(position);
                    bindItem(position, childView);//刷新这一个item
                } else {
                    EPayCardInfo cardInfo = cardInfos.get(position);
                    cardInfo.setSmsFlag(txFlag);
                }
            }

            @Override
            protected void handleConnException(HttpResult httpResult) {
                // A connection error rebinds the row, restoring the label from the unchanged
                // cached code.
                super.handleConnException(httpResult);
                Logger.debug("DEV------>\u8bbe\u7f6e\u77ed\u4fe1\u63d0\u9192\uff1a\u7f51\u7edc\u8fde\u63a5\u95ee\u9898");
                View childView = container.getChildAt(position);
                bindItem(position, childView);//刷新这一个item
            }
        };
        AnnuitySmsHelper.setPendingTransfer(new AnnuityLoginListener(context) {
            @Override
            protected void doTransfer() {
                HashMap paramsMap = new HashMap<>();
                paramsMap.put("TXCODE", "SJEF02");
                paramsMap.put("CARDHOLDER",  cardNumbers.get(position));
                paramsMap.put("SMS-FLAG", txFlag);
                paramsMap.put("SMS-FLAG-FLAG", "Y");
                AnnuitySmsHelper.sendRequest((EPayCardMainActivity) context, smsFlagTask, paramsMap,
                        true, AnnuityUrls.url);
            }
        });
    }
    /**
     * 查询CVV2-CVC2、有效期
     * @param position 点击item的位置
     * @param smsCodeStr 短信验证码
     */
    private void queryCardDetail(final int position, final String smsCodeStr) {
        // On success the hidden placeholder is replaced by the security code and expiry, and the
        // title shows the full number. detailShown is set so later title updates keep the full
        // number.
        cardDetailTask = new CcbBaseHandler() {
            @Override
            protected void handleRightJson(JSONObject jResultjson) throws JSONException {
                boolean success = jResultjson.getBoolean("SUCCESS");
                if ( !success ) {
                    handleDefaultErr(jResultjson);
                } else {
                    View childView = container.getChildAt(position);
                    // The holder is reached through the container child's tag, the same way
                    // bindItem does.
                    CardViewHolder holder = (CardViewHolder) childView.getTag();
                    holder.cvvHideLayout.setVisibility(View.GONE);
                    holder.cvvLayout.setVisibility(View.VISIBLE);
                    holder.expiryLayout.setVisibility(View.VISIBLE);
                    holder.titleText.setText(cardNumbers.get(position));
                    holder.cvvText.setText(jResultjson.getString("CVV2-CVC2")); //卡后三位校验码
                    // The expiry is rearranged by formatExpiry, followed by a suffix naming the
                    // order of its parts.
                    holder.expiryText.setText(formatExpiry(jResultjson.getString("EXP-DATE")) + "(\u6708/\u5e74)");
                    detailShown.set(position, true);
                }
                doAfter200(success);
            }
        };
        AnnuitySmsHelper.setPendingTransfer(new AnnuityLoginListener(context) {
            @Override
            protected void doTransfer() {
                HashMap paramsMap = new HashMap<>();
                paramsMap.put("TXCODE", "SJEF01");
                paramsMap.put("CARDHOLDER", cardNumbers.get(position));
                paramsMap.put("TRANS-FLAG", "3");
                // The customer id and mobile number come from the application's stored results,
                // not from this row.
                paramsMap.put("CUSTOMER-ID",
                        CcbApplication.jsonResults().getString("CARD_ID"));
                paramsMap.put("MOBILE",
                        (CcbApplication.jsonResults().getMobile())); //手机号
                paramsMap.put("SMS_CODE", smsCodeStr); //短信验证码
                AnnuitySmsHelper.sendRequest((EPayCardMainActivity) context, cardDetailTask, paramsMap,
                        true, AnnuityUrls.url);
            }
        });
    }

    /**
     * 将有效期日期月份后置
     * @param unFormatExpiry  未格式化的有效期   2118
     * @return 格式化后的有效期  18/21
     */
    private String formatExpiry(String unFormatExpiry) {
        // Moves the first two characters after a slash, so "0927" becomes "27/09". The input must
        // have at least two characters, or substring throws.
        return unFormatExpiry.substring(2, unFormatExpiry.length()) + "/" + unFormatExpiry.substring(0, 2);
    }

    /**
     * 视图类
     */
    private static class CardViewHolder {
        private LinearLayout headerLayout;
        private LinearLayout toggleLayout; //"点击展开/隐藏"区域
        private TextView titleText;
        private TextView statusText;
        private ToggleButton smsSwitch;
        private RelativeLayout smsSettingLayout;
        private TextView singleAmountText;
        private RelativeLayout limitLayout;
        private TextView limitText;
        private EditText amountInput;
        private Button editAmountButton;
        private TextView transferTypeText;
        private LinearLayout detailLayout;
        /**
         * A placeholder with a reveal link. It is hidden once the security-detail query succeeds.
         */
        private RelativeLayout cvvHideLayout;
        private TextView showCvvText;
        private Button expandButton;      //展开/隐藏箭头按钮
        private Button addCardButton;      //新增按钮
        private RelativeLayout cvvLayout;
        private TextView cvvText;
        private RelativeLayout expiryLayout;
        private TextView expiryText;
        /**
         * The loading area, shown when a row is first opened and replaced by detailLayout when the
         * query reply rebinds the row.
         */
        private RelativeLayout amountLayout;
        private TextView errorText;
        private TextView errorHintText;
        private TextView errorActionText;
        private TextView errorDetailText;
        private TextView errorFooterText;
        private TextView errorRetryText;        //错误界面“重试”按钮
    }


}
