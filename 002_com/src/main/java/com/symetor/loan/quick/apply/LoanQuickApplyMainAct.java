/*
 * Runs the quick-loan home screen. On resume it checks the user's accounts with NP0001, then
 * requests the credit limit with SJD922. The limit reply either fills the limit panel and chains
 * the quota query (NP0009) and the per-branch product query (SJD990), or, during an application,
 * opens LoanQuickApplyInputAct. The apply buttons start a second path through the bind-flag check
 * and the eligibility query (SJD921), which either offers to sign an approved application or sets
 * continueFlow and reruns the account check so the same handlers continue into the application.
 * The flags needsRefresh, continueFlow, branchQueryPending and quotaQueryPending carry state
 * between these asynchronous callbacks, and sharedData gathers the response fields that each
 * launched screen receives.
 */
package com.symetor.loan.quick.apply;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.symetor.android.mif.R;
import com.symetor.annuity.login.AnnuityLoginListener;
import com.symetor.annuity.request.AnnuitySmsHelper;
import com.symetor.annuity.request.AnnuityUrls;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CcbBaseHandler;
import com.symetor.base.net.CommonOperation;
import com.symetor.base.net.CommonUtils;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.base.net.RequestInfo;
import com.symetor.base.net.RequestQueue;
import com.symetor.biz.drawer.CategoryActivity;
import com.symetor.biz.transfer.ParceableMap;
import com.symetor.common.log.Logger;
import com.symetor.common.ui.DialogUtil;
import com.symetor.common.ui.region.City;
import com.symetor.common.ui.region.Province;
import com.symetor.loan.mylimit.LoanDisplayHelper;
import com.symetor.loan.mylimit.LoanListActivity;
import com.symetor.loan.mylimit.LoanQuotaListActivity;
import com.symetor.loan.mylimit.LoanSettleAmountConfirmActivity;
import com.symetor.loan.pay.LoanPayActivity;
import com.symetor.loan.repay.LoanRepayActivity;
import com.symetor.login.setquestion.BindFlagQuery;
import com.symetor.login.setquestion.ResultCallback;
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;
import com.solvodor.framework.view.BranchListActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handlers are kept in fields and reused for every request, so replies update this instance's
 * views; requests start from onResume, the apply buttons and onResult.
 */
public class  LoanQuickApplyMainAct extends CcbBaseAct {

    /**
     * Static, so it survives between instances of this screen; onCreate sets it true, and
     * parseAccounts or a repeated 701/702 sets it false, so later resumes skip the account check.
     */
    public static boolean needsRefresh = true; // 每次进入界面时根据此标志决定是否更新数据
    /**
     * Static; when it is set and no refresh is due, onResume clears it and clicks applyButton,
     * replaying the apply flow once.
     */
    public static boolean pendingSetupClick = false; // 申请按钮待处理标志

    private ImageView warningIcon; // 风险提示
    private ViewPager viewPager; // 轮播视图
    /**
     * pageViews, pageDots and quotaList are filled together by renderQuotas, so position i in each
     * describes the same quota; QuotaPagerAdapter holds the pageViews list object itself.
     */
    private List<View> pageViews; // 轮播页面视图列表
    private List<ImageView> pageDots; // 轮播图小圆点
    private List<Map<String,String>> quotaList; // 额度列表

    private RelativeLayout loanListLayout;
    private ImageView branchIcon;
    private TextView branchNameText;
    private ViewGroup dotContainer;
    /**
     * Set from the region returned to onResult; its name is sent to the branch list and matched
     * against nodeName in the cached node list.
     */
    private Province selectedRegion;
    private City selectedCity;
    private TextView amountText;
    private TextView rateText;
    private TextView termText;
    private Button applyButton;
    private Button quotaListButton;
    private Button payButton;
    private Button repayButton;
    private RelativeLayout quotaResultLayout;
    private RelativeLayout emptyLayout;
    private Button applyNowButton;
    private ImageView explainIcon;

    /**
     * Lets handle701 and handle702 pass to the base handling once between them; the next
     * occurrence stops the refresh instead. Navigation actions reset it to 0 so a later resume can
     * retry.
     */
    private int retryCount = 0; // 重试计数器，防止无限递归调用
    /**
     * True while the apply flow reruns the account and limit queries: accountCheckCallback then
     * reports through doAfter200, and limitCallback opens the application screen instead of only
     * showing the limit. limitCallback clears it after each reply it handles without throwing.
     */
    private boolean continueFlow = false; // 申请流程继续标志

    // 弹窗文案模板
    private String loanConditionPrefix = "贷款条件：\n";
    /**
     * loanConditionPrefix, ageRangeSeparator and loanConditionsText are joined around the minimum
     * and maximum ages in loanConditionCallback, so the separator and the long text each end one
     * half of the age sentence.
     */
    private String ageRangeSeparator = "（含） - ";
    private String loanConditionsText = "岁（含）；\n信用状况良好；\n中国内地居民（不含港澳台）；\n持有建行个人金融资产（包括存款、理财产品等），或有未还清的建行个人住房贷款等的客户。\n办理流程：\n全流程线上办理；\n在线申请->实时获得审批结果->贷款消费支付->贷款归还。 \n支用方式：\n可在国内任意电商网站购物、商户POS刷卡消费，贷款不可提现或转入本人及他人账户。贷款可随时归还，按实际使用金额及天数计息。\n";

    /**
     * Shown unchanged by the explain icon's dialog.
     */
    private String introText = "        快贷是建设银行为个人客户量身打造的全流程线上自助贷款。无需提交任何纸质材料，只需动动手指，秒申、秒审、秒签， 3步3秒办完！\n        操作简单、使用灵活、随借随还、实惠省息！\n        点击屏幕下方的“立即申请”，按照提示操作即可轻松完成贷款办理。在最大额度内，您可自主决定每次想申请的贷款金额，剩余额度可再次申请。\n        成功办理后贷款即时可用，可网购支付、可刷卡支付，用时才起息，方便又实惠！\n        点击屏幕下方“我的”可查询贷款详情，点击“还款”可归还贷款。";

    // 数据列表
    private RequestInfo request = new RequestInfo(); // 账户查询请求对象
    /**
     * branchCodes and accountList are replaced on every NP0001 reply without errCode.
     */
    private List<String> branchCodes = null; // 账户分行码列表
    private List<Object> accountList = null; // 账户列表
    /**
     * Used as a set: key and value are the same branch code, so several accounts at one branch
     * collapse to one entry. parseAccounts adds to it without clearing, and queryLimits reads only
     * its keys.
     */
    private Map<String, String> branchCodeMap = new HashMap<>(); // 分行码映射
    /**
     * Index of the visible carousel page; renderQuotas resets it to 0 and onPageSelected updates
     * it. Page clicks use it to pick the productInfoList entry, which matches because both lists
     * are filled in the same order.
     */
    private int selectedIndex = 0; // 轮播图选中索引
    private String branchName = ""; // 分行名称
    /**
     * Raw SJD990 product objects, kept only for LOAN_TYPE values found in LoanDisplayHelper's loan
     * type map, in the same order as quotaList.
     */
    private List<JSONObject> productInfoList = new ArrayList<>(); // 产品信息列表
    /**
     * Sent as the flag of NP0009 by queryQuota; nothing in this class changes it from 0.
     */
    private String queryFlag = "0"; // 调用NP0009时的查询标志
    /**
     * Gathers branchCode and every field of the SJD921 and SJD922 replies; entries are
     * overwritten, not removed, and the whole map is handed to launched screens under
     * data_to_send.
     */
    private ParceableMap sharedData = new ParceableMap(); // 共享数据

    public boolean branchSelected = false; // 分行选择标志
    /**
     * Set by onResult just before a user-picked branch is queried; branchQueryCallback reads it to
     * choose the dialog path over the drawer and layout changes, and clears it in its finally
     * block.
     */
    public boolean branchQueryPending = false; // 分行查询进行中标志
    /**
     * Application-wide context taken when the activity object is constructed; the warning dialogs
     * and BindFlagQuery use it instead of this activity.
     */
    public Context context = CcbApplication.getInstance().context;
    /**
     * Desired slider menu state read by updateSliderMenu: true opens, false closes. Only a SJD990
     * reply with products sets it to false.
     */
    public boolean drawerOpen = true; // 侧边栏状态
    /**
     * Branch sent with carousel clicks; it starts as the application's branch code and is replaced
     * when quotaCallback or onResult picks a branch.
     */
    public String branchCode = CcbApplication.getInstance().getBranchCode();
    /**
     * Set by limitCallback when the limit is not approved and no apply flow runs; an empty quota
     * or product reply then swaps quotaResultLayout for emptyLayout. quotaCallback and
     * branchQueryCallback clear it.
     */
    public boolean quotaQueryPending = false; // 额度查询待处理状态

    /**
     * Registered in initViews and unregistered in onDestroy, one registration per activity
     * instance.
     */
    private SettleReceiver settleReceiver = null;

    /**
     * Only its context is read, by bindCheckCallback for the half-bound warning.
     */
    private RequestInfo bindRequest = new RequestInfo();

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        CcbApplication.getInstance().registerActivity("快贷", this); // 注册当前activity
        setContentView(R.layout.rongeper_loan_quick_main_act);
        this.mContext = this;
        setupTitle();
        // initViews must follow setContentView because it looks up views by id; it also registers
        // the settle receiver and renders an empty carousel so the pager has an adapter before
        // data arrives.
        initViews();
        // Forces the first onResume to run the account check even if an earlier instance cleared
        // the static flag.
        needsRefresh = true; // 进入界面时刷新数据
        retryCount = 0; // 重置重试次数
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The drawer state is only ever sent as a broadcast, so it is sent again on every resume.
        updateSliderMenu();
        Logger.debug("LoanQuickApplyMain Onresume");
        // A refresh takes precedence: when both flags are set, the pending click waits for a later
        // resume after parseAccounts has cleared needsRefresh.
        if (needsRefresh) {
            requestAccountCheck(); // 检查是否有建设银行账户
        } else if (pendingSetupClick) {
            pendingSetupClick = false;
            // Clicking runs the bind-flag check and then queryEligibility, exactly as a user tap
            // would.
            applyButton.performClick();
        }
    }

    private void setupTitle() {
        String title = "快贷";
        boolean menuFlag = true;
        boolean backFlag = true;
        super.useDefaultTitle(title, menuFlag, backFlag);
    }

    private void initViews() {

        // Any broadcast with this action opens the settle confirmation with the current
        // sharedData.
        IntentFilter filter = new IntentFilter("com.symetor.maintosettle");
        settleReceiver = new SettleReceiver();
        registerReceiver(settleReceiver, filter);

        warningIcon = (ImageView) findViewById(R.id.loan_risk_warning);
        loanListLayout = (RelativeLayout) findViewById(R.id.loan_quota_list_btn);
        branchIcon = (ImageView) findViewById(R.id.loan_branch_icon);
        branchIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoanQuickApplyMainAct.this, BranchListActivity.class);
                // Each name is added only when a selection exists, so the first visit sends
                // neither, only the background drawable.
                if (selectedCity!=null) {
                    intent.putExtra("cityname", selectedCity.getName());
                }
                if (selectedRegion!=null) {
                    intent.putExtra("province",selectedRegion.getName());
                }
                intent.putExtra("skinid", com.symetor.common.R.drawable.ebs_region_bg1_fyqq);
                startActivity(intent);
                retryCount = 0; // 重置重试次数
            }
        });
        branchNameText = (TextView) findViewById(R.id.loan_branch_name_text);
        viewPager = (ViewPager) findViewById(R.id.loan_main_content);
        dotContainer = (ViewGroup) findViewById(R.id.loan_quota_List_dot);
        pageViews = new ArrayList();
        pageDots = new ArrayList();
        quotaList = new ArrayList();
        // Rendering the empty list installs an adapter with no pages and hides the dot row before
        // any quota data arrives.
        renderQuotas(quotaList);

        explainIcon = (ImageView) findViewById(R.id.loan_quota_list_explain_icon);
        explainIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shown on the parent activity's window, with a single confirm button that only
                // dismisses it.
                DialogUtil.showDialog(getParent(), false,
                        "快贷说明", null,
                        introText,
                        null, null, "确定",
                        new DialogUtil.DialogButtonListener() {
                            @Override
                            public void onDialogButtonClicked(Dialog dialog) {
                                dialog.dismiss();
                            }
                        });

            }
        });

        quotaResultLayout = (RelativeLayout) findViewById(R.id.loan_pend);
        emptyLayout = (RelativeLayout) findViewById(R.id.loan_quota_list_isnull_btn);
        applyNowButton = (Button) findViewById(R.id.loan_quota_apply_btn);
        applyNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the onWarning outcome of the bind-flag check continues to queryEligibility;
                // onFailure shows the half-bound warning and onResult does nothing.
                BindFlagQuery.getInstance().queryBindFlag(context, new ResultCallback() {
                    @Override
                    public void onResult(Object result) {
                    }

                    @Override
                    public void onFailure(String errorMessage) {
                        AppHelper.showWarningDialog(context, "您目前的手机银行为半绑定状态，不能申请快贷。您可通过原设备或登录网银确认变更，将本设备提升为主绑设备后再做申请。");
                     }

                    @Override
                    public void onWarning(String warningMessage) {
                        queryEligibility();
                    }
                }, true, true);
            }
        });
        amountText = (TextView) findViewById(R.id.loan_pending_amount_value);
        rateText = (TextView) findViewById(R.id.loan_pending_rate_value);
        termText = (TextView) findViewById(R.id.loan_pending_span_value);
        applyButton = (Button) findViewById(com.symetor.common.R.id.button1);
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same bind-flag gate as applyNowButton; onResume also clicks this button when
                // pendingSetupClick is set.
                BindFlagQuery.getInstance().queryBindFlag(context, new ResultCallback() {
                    @Override
                    public void onResult(Object result) {
                    }

                    @Override
                    public void onFailure(String errorMessage) {
                        AppHelper.showWarningDialog(context, "您目前的手机银行为半绑定状态，不能申请快贷。您可通过原设备或登录网银确认变更，将本设备提升为主绑设备后再做申请。");
                    }

                    @Override
                    public void onWarning(String warningMessage) {
                        queryEligibility();
                    }
                }, true, true);
            }
        });
        quotaListButton = (Button) findViewById(com.symetor.common.R.id.button2);
        quotaListButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bundle carries a new, empty ParceableMap under data_to_send, so the quota
                // list screen gets no fields from this screen.
                Bundle loanbundle = new Bundle();
                ParceableMap loanQuotaListMap =new ParceableMap();
                loanbundle.putParcelable(
                        "data_to_send", loanQuotaListMap);
                Intent in = new Intent(mContext, LoanQuotaListActivity.class);
                in.putExtra("extra", loanbundle);
                Logger.info("传递数据:\n" + loanQuotaListMap.toString());
                startActivity(in);
                retryCount = 0; // 重置重试次数
            }
        });
        payButton= (Button) findViewById(R.id.loan_quota_pay_btn);
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pay, like repay below, launches with an empty map, unlike the carousel clicks
                // that send sharedData.
                Bundle bundle = new Bundle();
                ParceableMap quotamap=new ParceableMap();
                bundle.putParcelable("data_to_send", quotamap);
                Intent intent = new Intent(mContext, LoanPayActivity.class);
                intent.putExtra("extra", bundle);
                Logger.info("传递数据:\n" + quotamap.toString());
                startActivity(intent);
                retryCount = 0; // 重置重试次数
            }
        });
        repayButton= (Button) findViewById(R.id.loan_quota_repay_btn);
        repayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                ParceableMap quotamap=new ParceableMap();
                bundle.putParcelable("data_to_send", quotamap);
                Intent intent = new Intent(mContext, LoanRepayActivity.class);
                intent.putExtra("extra", bundle);
                Logger.info("传递数据:\n" + quotamap.toString());
                startActivity(intent);
                retryCount = 0; // 重置重试次数
            }
        });
    }

    /**********************************************轮播功能***************************************************/

    /** 轮播图片 **/
    public void renderQuotas(List<Map<String, String>> quotaList) {
        // 清空所有视图列表
        pageViews.clear();
        // Clearing views, dots and selection first lets a call with an empty list show an empty
        // pager; initViews uses that before data arrives and onResult before a new branch query.
        pageDots.clear();
        selectedIndex = 0;
        dotContainer.removeAllViews();
        Logger.debug("首页主额度数量：" + quotaList.size());
        // 遍历额度数据，创建轮播项
        for (int i = 0; i < quotaList.size(); i++) {
            // Each quotaItem holds the string keys quota, totalAmount, validDate and validDateOpen
            // that branchQueryCallback builds from one product.
            Map<String, String> quotaItem = (Map) quotaList.get(i);
            // 创建轮播项容器
            LinearLayout pageContainer = new LinearLayout(this.context);
            pageContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

            // 加载轮播项布局
            LayoutInflater inflater = LayoutInflater.from(this.context);
            LinearLayout quotaItemLayout = (LinearLayout) inflater.inflate(
                    R.layout.rongeper_loan_quick_pend_item, null);

            // 设置额度信息显示
            TextView availableLimit = (TextView) quotaItemLayout.findViewById(R.id.loan_quota_list_txt_useable);
            TextView totalLimit = (TextView) quotaItemLayout.findViewById(R.id.loan_quota_list_Total);
            TextView startDate = (TextView) quotaItemLayout.findViewById(R.id.loan_quota_list_date);
            TextView endDate = (TextView) quotaItemLayout.findViewById(R.id.loan_quota_list_end);

            // validDate is the end date and validDateOpen the start date, both already formatted
            // by LoanDisplayHelper.formatDate.
            endDate.setText((CharSequence) quotaItem.get("validDate"));
            startDate.setText((CharSequence) quotaItem.get("validDateOpen"));

            // 设置布局参数
            LinearLayout.LayoutParams paramsWithMargin = new LinearLayout.LayoutParams(
                    -1, -1);
            // -1 is MATCH_PARENT for width and height; the 30 pixel side margins inset the card
            // within its page.
            paramsWithMargin.setMargins(30, 0, 30, 0);
            quotaItemLayout.setLayoutParams(paramsWithMargin);

            // 设置点击整个轮播项的事件
            quotaItemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Logger.debug("view click");
                    Bundle bundle = new Bundle();
                    sharedData.put("branchCode", branchCode);
                    // The listener reads selectedIndex when clicked, not the loop index, so it
                    // opens the product of the visible page; branchCode and PRODINFO are written
                    // into sharedData before the whole map is sent.
                    sharedData.put("PRODINFO", productInfoList.get(selectedIndex).toString());
                    bundle.putParcelable("data_to_send", sharedData);
                    Intent intent = new Intent(mContext, LoanListActivity.class);
                    intent.putExtra("extra", bundle);
                    intent.putExtra("from", "main");
                    Logger.info("传递数据:\n" + sharedData.toString());
                    startActivity(intent);
                    retryCount = 0; // 重置重试次数
                }
            });

            // 设置结清额度按钮
            Button settleBtn = (Button) quotaItemLayout.findViewById(R.id.loan_quota_my_btn_settle);
            settleBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Logger.debug("btnSettleAmount click");
                    Bundle bundle = new Bundle();
                    sharedData.put("branchCode", branchCode);
                    // Sends the same data as the page click but opens the settle confirmation.
                    sharedData.put("PRODINFO", productInfoList.get(selectedIndex).toString());
                    bundle.putParcelable("data_to_send", sharedData);
                    Intent intent = new Intent(mContext,
                            LoanSettleAmountConfirmActivity.class);
                    intent.putExtra("extra", bundle);
                    Logger.info("传递数据:\n" + sharedData.toString());
                    startActivity(intent);
                    retryCount = 0; // 重置重试次数
                }
            });

            // 默认隐藏"结清额度"按钮
            settleBtn.setVisibility(View.INVISIBLE);

            // 可用额度等于总额度时显示"结清额度"按钮
            String availableAmount = (String) ((Map) quotaItem).get("quota");
            String totalAmountStr = (String) ((Map) quotaItem).get("totalAmount");
            if (!TextUtils.isEmpty(availableAmount) && !TextUtils.isEmpty(totalAmountStr)) {
                double availableValue = Double.parseDouble(availableAmount);
                double totalValue = Double.parseDouble(totalAmountStr);
                if (availableValue == totalValue) {
                    settleBtn.setVisibility(View.VISIBLE);
                }
            }

            // 格式化显示金额
            totalLimit.setText(AppHelper.formatMoney((String) ((Map) quotaItem).get("totalAmount")));
            availableLimit.setText(AppHelper.formatMoney((String) ((Map) quotaItem).get("quota")));

            // 将轮播项添加到容器并更新列表
            pageContainer.addView(quotaItemLayout);
            // The page is added in the same iteration as its dot and its quota, keeping pageViews,
            // pageDots and quotaList index-aligned.
            pageViews.add(pageContainer);

            // 创建并配置轮播小圆点
            ImageView dotIndicator = new ImageView(this);
            dotIndicator.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            dotIndicator.setPadding(20, 0, 20, 0);
            pageDots.add(dotIndicator);

            // 设置默认选中状态（第一个选中）
            if (i == 0) {
                // The first dot is highlighted to match selectedIndex of 0.
                pageDots.get(i).setBackgroundResource(com.brinolin.main.R.drawable.nt_confirm_pressed);
            } else {
                pageDots.get(i).setBackgroundResource(com.brinolin.main.R.drawable.nt_cancel_pressed);
            }
            dotContainer.addView(pageDots.get(i));
        }

        // 设置适配器和页面变化监听
        viewPager.setAdapter(new QuotaPagerAdapter(pageViews));
        // A new adapter and listener are set on every render; onPageSelected keeps selectedIndex
        // in step with the page the user swipes to.
        viewPager.setOnPageChangeListener(new PageChangeListener());
        viewPager.invalidate();
        dotContainer.invalidate();
        // The dots are built and kept updated by onPageSelected, but the row that holds them is
        // hidden here.
        dotContainer.setVisibility(View.GONE);
    }

    // 自定义ViewPager适配器类
    private class QuotaPagerAdapter extends PagerAdapter {

        /**
         * Same list object as pageViews, so renderQuotas clearing and refilling it is seen by this
         * adapter until a new adapter replaces it.
         */
        private List<View> views;

        /**
         * 构造函数
         * @param views 轮播图页面视图列表
         */
        public QuotaPagerAdapter(List<View> views) {
            this.views = views;
        }

        /**
         * 实例化页面项
         * @param container 容器视图
         * @param position 页面位置
         * @return 页面视图
         */
        @Override
        public Object instantiateItem(View container, int position) {
            ViewPager viewPager = (ViewPager) container;
            // Adds the prepared page to the pager and returns the view itself as the page key,
            // which isViewFromObject compares by identity.
            viewPager.addView(views.get(position));
            return views.get(position);
        }

        /**
         * 销毁页面项
         * @param container 容器视图
         * @param position 页面位置
         * @param object 页面对象
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        /**
         * 获取页面数量
         * @return 页面总数
         */
        @Override
        public int getCount() {
            // Page count follows pageViews; for example three products of known loan types give
            // three pages.
            return views.size();
        }

        /**
         * 判断页面视图是否来自对象
         * @param view 页面视图
         * @param object 页面对象
         * @return 是否来自对象
         */
        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity works because instantiateItem returns each page view as its own key.
            return view == object;
        }
    }

    /**
     * Only page selection matters here; the two scroll callbacks are empty.
     */
    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int position) {
            // Stores the page for later clicks, then re-adds every dot in order with only the one
            // at position highlighted; position 1 of 3 gives cancel, confirm, cancel backgrounds.
            selectedIndex = position;
            dotContainer.removeAllViews();
            for (int i = 0; i < pageDots.size(); i++) {
                if (position == i) {
                    pageDots.get(i).setBackgroundResource(com.brinolin.main.R.drawable.nt_confirm_pressed);
                    dotContainer.addView((View) pageDots.get(i));
                } else {
                    pageDots.get(i).setBackgroundResource(com.brinolin.main.R.drawable.nt_cancel_pressed);
                    dotContainer.addView((View) pageDots.get(i));
                }
            }
            dotContainer.invalidate();
        }
    }

    /**********************************************网络请求***************************************************/

    /** 检查是否有建设银行账户 **/
    public void requestAccountCheck() {
        // The single request object is reused each time, with accountCheckCallback as handler and
        // the NP0001 map with type 0 as body.
        request.handler = accountCheckCallback;
        request.parserClass = CommonOperation.class.getName();
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("txCode", "NP0001");
        map.put("id", "idNP0001");
        map.put("type", "0");
        request.body = map;
        RequestQueue.getInstance().submit(request);
    }

    /**
     * Handles NP0001 for both the home refresh and the apply flow; continueFlow tells them apart.
     */
    private EbsBaseHandler accountCheckCallback = new EbsBaseHandler() {

        @Override
        protected void handle701() {
            // The first 701 goes to the base handling and counts a retry; the next one stops the
            // refresh on resume and resets the counter.
            if (retryCount < 1) {
                super.handle701();
                retryCount++;
            } else {
                needsRefresh = false;
                retryCount = 0;
            }
        }
        @Override
        protected void handle702() {
            // Same one-retry rule as handle701 on the shared counter, so a 701 followed by a 702
            // also stops.
            if (retryCount < 1) {
                super.handle702();
                retryCount++;
            } else {
                needsRefresh = false;
                retryCount = 0;
            }
        }

        @Override
        protected void handleRightJson(JSONObject json)
                throws JSONException {
            // parseAccounts returns true whenever the NP0001 result has no errCode, even with zero
            // qualifying accounts, so the limit query still runs.
            boolean hasAccount= parseAccounts(json);
            if (hasAccount) {
                queryLimits();
            }
            // During the apply flow doAfter200 is told whether the account check passed.
            if (continueFlow) {
                doAfter200(hasAccount);
            }
        }
    };
    /**
     * Returns true when the NP0001 transaction has no errCode, after collecting qualifying
     * accounts and their branch codes; otherwise shows the default error and returns false.
     */
    private boolean parseAccounts(JSONObject json) throws JSONException {
        boolean isFind = false;
        Logger.info("handleNP0001＝＝开始");
        // Cleared before parsing, so even an error reply stops further automatic refreshes on
        // resume.
        needsRefresh = false;
        retryCount = 0;
        JSONObject resultJson= CommonUtils.findTransactionJson("NP0001", null, json.getJSONArray("response"));
        // The error test is a substring search over the whole transaction JSON, so any key or
        // value containing errCode takes this branch.
        if (resultJson.toString().contains("errCode")) {
            accountCheckCallback.handleDefaultErr(json);
        } else {
            resultJson= resultJson.getJSONObject("result");
            JSONArray accounts;
            boolean isEmpty;
            // A missing accList counts as empty; accounts stays null, but the loop bound of 0
            // keeps it from being read.
            if (!resultJson.has("accList")) {
                accounts= null;
                isEmpty= true;
            } else {
                accounts = resultJson.getJSONArray("accList");
                isEmpty = accounts.length() == 0;
            }
            branchCodes = new ArrayList();
            accountList = new ArrayList();
            // 无账户列表时不遍历
            int arrayLength = isEmpty ? 0 : accounts.length();
            for (int i= 0 ; i< arrayLength; i++) {
                JSONObject accountObj =  (JSONObject) accounts.get(i);
                // An account qualifies only when its number starts with neither 621082 nor 621083,
                // its accType is 12 or 16, and its accSignStatus is C; getString throws
                // JSONException if any of these keys is missing.
                if (!accountObj.getString("accNo").startsWith("621082")
                        && !accountObj.getString("accNo").startsWith("621083")
                        && ("12".equals(accountObj.getString("accType")) || "16".equals(accountObj.getString("accType")))
                        && "C".equals(accountObj.getString("accSignStatus"))) {
                    accountObj.getString("accNo");
                    branchCodes.add(accountObj.getString("accBranchCode"));
                    // Collects each qualifying branch once, for the branch list built in
                    // queryLimits.
                    branchCodeMap.put(accountObj.getString("accBranchCode"), accountObj.getString("accBranchCode"));
                    accountList.add(accountObj);
                }
            }
            isFind = true;
        }
        return isFind;
    }

    /** 查询额度 **/
    private void queryQuota() {
        // RequestHelper sends NP0009 with queryFlag; the reply goes to quotaCallback.
        HashMap map = new HashMap();
        map.put("txCode", "NP0009");
        map.put("flag", queryFlag);
        RequestHelper.sendRequest(this, quotaCallback,map);
    }

    /**
     * Handles NP0009: on status 01 with a non-empty result it resolves the branch name and chains
     * the SJD990 query for the application's branch.
     */
    private EbsBaseHandler quotaCallback = new EbsBaseHandler() {
        @Override
        protected void handleRightJson(JSONObject json) throws JSONException {
            if (json != null) {
                try {
                    JSONArray responseArray = json.getJSONArray("response");
                    // Only the first response element is read; a status other than 01 leaves the
                    // screen unchanged.
                    JSONObject response = responseArray.getJSONObject(0);
                    JSONObject result = response.getJSONObject("result");
                    String status = response.getString("status");
                    if ("01".equals(status)) {
                        // An empty result opens the drawer and swaps in emptyLayout only when a
                        // quota query is pending from limitCallback; otherwise nothing changes.
                        if (result.length() == 0) {
                            // 处理空额度情况
                            if (quotaQueryPending) {
                                quotaQueryPending = false;
                                drawerOpen = true;
                                updateSliderMenu();
                                quotaResultLayout.setVisibility(View.GONE);
                                emptyLayout.setVisibility(View.VISIBLE);
                            }
                            return;
                        }else {
                            // 处理有额度情况
                            if (LoanDisplayHelper.getDetailArray() == null) {
                                // The node list is cached in LoanDisplayHelper from the first
                                // reply and kept afterwards; onResult searches this cached list by
                                // name.
                                LoanDisplayHelper.setDetailArray(result.getJSONArray("nodeList"));
                            }

                            // 查找当前分行名称
                            for (int i = 0; i < LoanDisplayHelper.getDetailArray().length(); i++) {
                                JSONObject nodeObj = LoanDisplayHelper.getDetailArray().getJSONObject(i);
                                // The name shown is that of the node whose nodeCode equals the
                                // application's branch code; with several matches the last wins,
                                // and with none the text keeps its previous value.
                                if (nodeObj.getString("nodeCode")
                                        .equals(CcbApplication.getInstance().getBranchCode())) {
                                    branchName = nodeObj.getString("nodeName");
                                    branchNameText.setText(branchName);
                                }
                            }

                            // 查询分行额度
                            sharedData.put("branchCode", CcbApplication.getInstance().getBranchCode());
                            // sharedData must hold the branch before queryLoanByBranch, because
                            // doTransfer reads BRANCHID from it.
                            branchCode = sharedData.get("branchCode");
                            queryLoanByBranch(CcbApplication.getInstance().getBranchCode());
                        }
                    }
                } catch (Exception e) {
                    // Any exception while reading the reply, a missing key included, falls back to
                    // the empty-quota display when one is pending.
                    Logger.error(e.toString());
                    if (quotaQueryPending) {
                        quotaQueryPending = false;
                        drawerOpen = true;
                        updateSliderMenu();
                        quotaResultLayout.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    };
    /**
     * 根据分行编码查询
     */
    private void queryLoanByBranch(String branchCode) {
        // The SJD990 request is built in doTransfer of the listener handed to
        // AnnuitySmsHelper.setPendingTransfer, so its values, BRANCHID from sharedData included,
        // are read when doTransfer runs rather than when this method is called.
        AnnuityLoginListener callback = new AnnuityLoginListener(this) {
            @Override
            protected void doTransfer() {
                HashMap params = new HashMap();
                params.put("TXCODE", "SJD990");
                params.put("CUSTNAME", CcbApplication.getInstance().getUserInfo("USERNAME")); // 客户姓名
                params.put("ID_NUM", CcbApplication.getInstance().getUserInfo("CARD_ID")); // 证件号码
                params.put("CUST_NUM", CcbApplication.getInstance().getUserInfo("USERID"));
                params.put("BRANCH_CODE", branchCode); // 客户所选分行号
                params.put("SEACH_FLAG", "0");
                params.put("ID_TYPE_VALUE", "YYYYYY");
                // ID_TYPE_FLAG is sent as Y only for CARD_TYPE 01; for other types the key is
                // absent.
                if (CcbApplication.getInstance().getUserInfo("CARD_TYPE").equals("01")) {
                    params.put("ID_TYPE_FLAG", "Y");
                }
                params.put("BRANCHID", sharedData.get("branchCode")); // 分行号
                AnnuitySmsHelper.sendRequest(LoanQuickApplyMainAct.this,
                        branchQueryCallback, params, true, AnnuityUrls.url);
            }
        };
        AnnuitySmsHelper.setPendingTransfer(callback);

    }
    /**
     * Handles SJD990 for both the home load and a user-picked branch; branchQueryPending selects
     * between them and quotaQueryPending adds the empty-layout fallback.
     */
    private EbsBaseHandler branchQueryCallback = new CcbBaseHandler() {

        @Override
        protected void handleRightJson(JSONObject json) throws JSONException {
            try {
                if (json != null) {
                    // getBoolean throws if SUCCESS is missing, which lands in the catch below.
                    boolean success = json.getBoolean("SUCCESS");
                    if (!success) {
                        // After a branch pick, the two listed error codes get a dialog suggesting
                        // another branch and other codes get the default error; without that flag
                        // the reply changes layouts instead.
                        if (branchQueryPending) {
                            String errorCode = "";
                            if (json.has("ERRORCODE")) {
                                errorCode = json
                                        .getString("ERRORCODE");
                            }
                            if ("0380ZXXA2095".equals(errorCode)
                                    || "0380ZXXA9236".equals(errorCode)) {
                                Drawable icon = CcbApplication.getInstance().context
                                        .getResources().getDrawable(R.drawable.warning);
                                StringBuffer dig = new StringBuffer();
                                dig.append("未能查到您的快贷信息,\n换个分行试试？\n您也可以立即申请。");
                                DialogUtil.showDialog(CcbApplication.getInstance().context, false,
                                        null, icon, dig.toString(),
                                        null, null, "确定",
                                        new DialogUtil.DialogButtonListener() {

                                            @Override
                                            public void onDialogButtonClicked(
                                                    Dialog dialog) {
                                                dialog.dismiss();
                                            }
                                        });
                            } else {
                                handleDefaultErr(json);
                            }
                        } else if (quotaQueryPending) {
                            // 打开侧边栏
                            quotaQueryPending = false;
                            drawerOpen = true;
                            updateSliderMenu();
                            quotaResultLayout.setVisibility(View.GONE);
                            emptyLayout.setVisibility(View.VISIBLE);
                        }else {
                            String errorCode = "";
                            if (json.has("ERRORCODE")) {
                                errorCode = json
                                        .getString("ERRORCODE");
                            }
                            // On the home load these two codes open the drawer, show the apply-now
                            // button and hide the loan list; other codes change nothing.
                            if ("0380ZXXA2095".equals(errorCode)
                                    || "0380ZXXA9236".equals(errorCode)) {
                                drawerOpen = true;
                                updateSliderMenu();
                                applyNowButton.setVisibility(View.VISIBLE);
                                loanListLayout.setVisibility(View.GONE);
                            }
                        }
                    } else {

                        // Both lists are cleared before the product count is checked, so an empty
                        // reply also drops earlier quotas from them.
                        JSONArray prodInfos = json.getJSONArray("PRODINFO");
                        quotaList.clear();
                        productInfoList.clear();
                        if (prodInfos.length() == 0) {
                            // 无产品信息
                            if (!branchQueryPending) {
                                // 打开侧边栏
                                drawerOpen = true;
                                // Empty products on the home load open the drawer, show apply-now
                                // and hide the loan list, plus emptyLayout if a quota query was
                                // pending. After a branch pick, the cleared carousel that onResult
                                // already rendered stays.
                                updateSliderMenu();
                                applyNowButton.setVisibility(View.VISIBLE);
                                loanListLayout.setVisibility(View.GONE);
                                if (quotaQueryPending) {
                                    quotaQueryPending = false;
                                    drawerOpen = true;
                                    updateSliderMenu();
                                    quotaResultLayout.setVisibility(View.GONE);
                                    emptyLayout.setVisibility(View.VISIBLE);
                                    return;
                                }else {
                                    return;
                                }
                            }
                        } else {
                            // Products present close the drawer, hide apply-now and show the loan
                            // list.
                            drawerOpen = false;
                            updateSliderMenu();
                            applyNowButton.setVisibility(View.GONE);
                            loanListLayout.setVisibility(View.VISIBLE);
                            for (int i = 0; i < prodInfos.length(); i++) {
                                JSONObject obj = prodInfos
                                        .getJSONObject(i);
                                // Only products whose LOAN_TYPE is a key of LoanDisplayHelper's
                                // loan type map become pages: three products with one unknown type
                                // give two pages, and productInfoList gets the same two objects in
                                // the same order.
                                if (LoanDisplayHelper.getLoanTypeMap().containsKey(
                                        obj.getString("LOAN_TYPE"))) {
                                    Map<String, String> quota = new HashMap();
                                    // USE_FAC becomes the available quota and FACILITY the total;
                                    // their equality decides the settle button in renderQuotas.
                                    quota.put("quota",
                                            obj.getString("USE_FAC"));
                                    quota.put("validDate",
                                            LoanDisplayHelper.formatDate(obj
                                                    .getString("END_DATE")));
                                    quota.put("validDateOpen",
                                            LoanDisplayHelper.formatDate(obj
                                                    .getString("BEGIN_DATE")));
                                    quota.put("totalAmount",
                                            obj.getString("FACILITY"));
                                    quotaList.add(quota);
                                    productInfoList.add(obj);
                                }
                            }
                            // Rendering after the loop resets selectedIndex to 0 and rebuilds the
                            // pager from the new lists.
                            renderQuotas(quotaList);
                        }
                    }
                } else {
                    // A null reply after a branch pick is ignored; on the home load it gets the
                    // same fallback as an empty product list.
                    if (branchQueryPending) {
                        return;
                    } else {
                        // 打开侧边栏
                        drawerOpen = true;
                        updateSliderMenu();
                        applyNowButton.setVisibility(View.VISIBLE);
                        loanListLayout.setVisibility(View.GONE);
                        if (quotaQueryPending) {
                            quotaQueryPending = false;
                            drawerOpen = true;
                            updateSliderMenu();
                            quotaResultLayout.setVisibility(View.GONE);
                            emptyLayout.setVisibility(View.VISIBLE);
                            return;
                        }else {
                            return;
                        }
                    }
                }
            } catch (JSONException e) {
                Logger.error(e.getMessage());
                // A parse error after a branch pick is rethrown to the caller's handling;
                // otherwise the fallback is shown.
                if (branchQueryPending) {
                    throw e;
                }else {
                    // 打开侧边栏
                    drawerOpen = true;
                    updateSliderMenu();
                    applyNowButton.setVisibility(View.VISIBLE);
                    loanListLayout.setVisibility(View.GONE);
                    if (quotaQueryPending) {
                        quotaQueryPending = false;
                        drawerOpen = true;
                        updateSliderMenu();
                        quotaResultLayout.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                        return;
                    }else {
                        return;
                    }
                }
            } finally {
                // The finally block runs even after the early returns above, so every reply,
                // successful or not, clears both pending flags.
                branchQueryPending = false;
                quotaQueryPending = false;
            }
        }

    };

    /**********************************************快贷申请***************************************************/

    public void queryEligibility() {
        // SJD921 is sent from doTransfer of the pending-transfer listener, with credential type
        // 1010, fixed channel values and the user's card ID and name.
        AnnuityLoginListener callback = new AnnuityLoginListener(this) {
            @Override
            protected void doTransfer() {

                HashMap<String, Object> params = new HashMap<String, Object>();
                params.put("TXCODE", "SJD921");
                params.put("Crdt_TpCd", "1010");
                params.put("Crdt_No", CcbApplication.getInstance().getUserInfo("CARD_ID"));
                params.put("Cst_Nm", CcbApplication.getInstance().getUserInfo("USERNAME"));
                params.put("Chnl_ID", "080");
                params.put("TXN_ITT_CHNL_ID", "0006");
                params.put("TXN_ITT_CHNL_CGY", "11010300");
                AnnuitySmsHelper.sendAsyncRequest(LoanQuickApplyMainAct.this,
                        eligibilityCallback, params, true, AnnuityUrls.url);
            }
        };
        AnnuitySmsHelper.setPendingTransfer(callback);
    }

    /**
     * Handles SJD921, the first server step of the apply flow.
     */
    private EbsBaseHandler eligibilityCallback = new CcbBaseHandler() {

        @Override
        protected void handleRightJson(JSONObject json) throws JSONException {
            Logger.error(json.toString());
            boolean success = json.getBoolean("SUCCESS");
            // A failed reply shows the default error and reports false through doAfter200, ending
            // the apply flow.
            if (!success) {
                handleDefaultErr(json);
                doAfter200(success);
                return;
            }
            // An empty or missing CrG_TLmt_ID means no approved application is waiting:
            // continueFlow is set and NP0001 runs again, so accountCheckCallback and limitCallback
            // carry on into the application instead of refreshing the panel.
            if (TextUtils.isEmpty(json.optString("CrG_TLmt_ID", ""))) {
                // 无待签约申请，进行账户查询
                continueFlow = true;
                requestAccountCheck();
            }else {
                // 有已审批的申请，展示签约弹窗
                Iterator<String> keys = json.keys();
                // Every field of the reply is copied into sharedData as a string, for the signing
                // screen.
                while (keys.hasNext()) {
                    String key = keys.next();
                    sharedData.put(key,json.optString(key,""));
                }
                // The formatted amount loses a trailing .00: 10,000.00 shows as 10,000, while
                // 10,000.50 is kept as it is.
                String amountWithSeparator = AppHelper.formatMoney(sharedData.get("Loan_Amt"));
                String plainDigits = amountWithSeparator.endsWith(".00")
                        ? amountWithSeparator.substring(0,amountWithSeparator.length()-3) : amountWithSeparator;
                DialogUtil.showDialog(LoanQuickApplyMainAct.this.getParent(), false,
                        null, null,
                        "您有一笔金额为" + plainDigits + "元的" + sharedData.get("ASPD_Nm") + "已通过审批，您可选择“签约”以完成申请，也可通过个人网银放弃该笔申请。",
                        "返回", new DialogUtil.DialogButtonListener() {
                            @Override
                            public void onDialogButtonClicked(Dialog dialog) {
                                // Returning cancels the flow; it only clears continueFlow and
                                // closes the dialog.
                                continueFlow = false;
                                dialog.dismiss();
                            }},
                        "签约", new DialogUtil.DialogButtonListener() {
                            @Override
                            public void onDialogButtonClicked(Dialog dialog) {
                                Bundle bundle=new Bundle();
                                bundle.putParcelable("data_to_send", sharedData);
                                // IS_CONTINUE true marks signing an already approved application,
                                // as opposed to false, which limitCallback sets for a new
                                // application.
                                sharedData.put("IS_CONTINUE","true");
                                Intent intent = new Intent(mContext, LoanQuickApplyInputAct.class);
                                intent.putExtra("extra", bundle);
                                Logger.info("传递数据:\n" + sharedData.toString());
                                startActivity(intent);
                                dialog.dismiss();
                                retryCount = 0; // 重置重试次数
                            }});
            }
        }
    };

    private EbsBaseHandler loanConditionCallback = new CcbBaseHandler() {
        @Override
        protected void handleRightJson(JSONObject json) throws JSONException {
            Logger.error(json.toString());
            // On success the ages of the first PRODINFO entry fill the condition text; with 18 and
            // 60 it reads 贷款条件：, a line break, then 18（含） - 60岁（含）； followed by the rest. Missing
            // ages become empty strings, and doAfter200 gets the success value in both branches.
            boolean success = json.getBoolean("SUCCESS");
            if (!success) {
                handleDefaultErr(json);
            } else {
                JSONObject productInfo = json.getJSONArray("PRODINFO")
                        .getJSONObject(0);
                String MinAge = productInfo.optString("Idv_Age_LwrLmt_Val", "");
                String MaxAge = productInfo.optString("Idv_Age_UpLm_Val", "");
                DialogUtil.showDialog(LoanQuickApplyMainAct.this.getParent(), false,
                        "快贷说明", null,
                        loanConditionPrefix + MinAge + ageRangeSeparator + MaxAge + loanConditionsText,
                        null, null, "确定",
                        new DialogUtil.DialogButtonListener() {
                            @Override
                            public void onDialogButtonClicked(Dialog dialog) {
                                dialog.dismiss();
                            }
                        });
            }
            doAfter200(success);
        }
    };

    public void queryLimits() {
        AnnuityLoginListener caLoginListener = new AnnuityLoginListener(this) {
            @Override
            protected void doTransfer() {
                // 创建分行列表并添加当前分行
                List branchList = new ArrayList();
                // The list starts with the first three characters of the application's branch
                // code, remapping 441 to 440, 211 to 210 and any code beginning 420630000 to 422;
                // 441000000 gives 440. A code shorter than three characters would make substring
                // throw.
                String currentBranchCode = "";

                // 处理特殊分行码映射
                if ("441".equals(CcbApplication.getInstance().getBranchCode()
                        .substring(0, 3))) {
                    currentBranchCode = "440";
                } else if ("211".equals(CcbApplication.getInstance().getBranchCode()
                        .substring(0, 3))) {
                    currentBranchCode = "210";
                } else if (CcbApplication.getInstance().getBranchCode()
                        .startsWith("420630000")) {
                    currentBranchCode = "422";
                } else {
                    currentBranchCode = CcbApplication.getInstance().getBranchCode()
                            .substring(0, 3);
                }
                branchList.add(currentBranchCode);

                // 遍历其他分行码并添加到列表
                int branchCount = 1;
                // At most two more distinct codes from the account branches are appended with a
                // bar, three in all: with current 440 and account branches 441…, 110… and 320…,
                // the 441 maps to the existing 440 and is skipped, giving 440|110|320 or
                // 440|320|110 depending on HashMap order.
                String branchListStr = currentBranchCode;
                Iterator iterator = branchCodeMap.keySet().iterator();
                while (iterator.hasNext()) {
                    String branchCode = (String) iterator.next();
                    // Each account branch gets the same three-character mapping as the current
                    // branch before the duplicate check.
                    String processedBranch = branchCode.substring(0, 3);

                    if ("441".equals(processedBranch)) {
                        processedBranch = "440";
                    } else if ("211".equals(processedBranch)) {
                        processedBranch = "210";
                    } else if (branchCode.startsWith("420630000")) {
                        processedBranch = "422";
                    }

                    if (!branchList.contains(processedBranch) && branchCount < 3) {
                        branchList.add(processedBranch);
                        branchListStr = branchListStr + "|" + processedBranch;
                        branchCount++;
                    }
                }

                HashMap<String, Object> params = new HashMap<String, Object>();
                params.put("TXCODE", "SJD922");
                params.put("Crdt_TpCd", "1010");
                params.put("Crdt_No", CcbApplication.getInstance().getUserInfo("CARD_ID"));
                params.put("Cst_Nm", CcbApplication.getInstance().getUserInfo("USERNAME"));
                params.put("Chnl_ID", "080");
                // S_Branchid carries the full branch code, while Lv1_Br_No carries the shortened
                // list.
                params.put("S_Branchid", CcbApplication.getInstance().getBranchCode());
                params.put("Lv1_Br_No", branchListStr);
                params.put("TXN_ITT_CHNL_ID", "0006");
                params.put("TXN_ITT_CHNL_CGY", "11010300");
                // The reply goes to limitCallback.
                AnnuitySmsHelper.sendAsyncRequest(LoanQuickApplyMainAct.this,
                        limitCallback, params, true, AnnuityUrls.url);
            }
        };
        AnnuitySmsHelper.setPendingTransfer(caLoginListener);
    }

    /**
     * Handles SJD922 for both the home refresh and the apply flow, told apart by continueFlow.
     */
    private EbsBaseHandler limitCallback = new CcbBaseHandler() {
        @Override
        protected void handleRightJson(JSONObject json) throws JSONException {
            Logger.error(json.toString());
            boolean success = json.getBoolean("SUCCESS");
            if (!success) {
                String errorCode = "";
                if (json.has("ERRORCODE")) {
                    errorCode = json.getString("ERRORCODE");
                }
                String errorMsg = "";
                if (json.has("ERRORMSG")) {
                    errorMsg = json.getString("ERRORMSG");
                }
                // YBLA0201K001 shows its code and message in a dialog whose confirm also asks the
                // application to require a new login; this path does not report through
                // doAfter200.
                if ("YBLA0201K001".equals(errorCode)) {
                    Drawable drawable = context.getResources()
                            .getDrawable(R.drawable.warning);
                    StringBuffer buffer = new StringBuffer();
                    buffer.append(errorCode + "\n").append(errorMsg);
                    DialogUtil.showDialog(context,
                            false,
                            null,
                            drawable,
                            buffer.toString(),
                            null,
                            null,
                            "确定",
                            new DialogUtil.DialogButtonListener() {

                                @Override
                                public void onDialogButtonClicked(Dialog dialog) {
                                    dialog.dismiss();
                                    CcbApplication.getInstance().setNeedRelogin(true);
                                }
                            });
                } else {
                    handleDefaultErr(json);
                    // Other errors show the default error and, within the apply flow, report
                    // failure through doAfter200.
                    if (continueFlow) {
                        doAfter200(success);
                    }
                }
            } else {
                // Cst_ID_Id_Inf of 2 makes the risk warning icon visible.
                if ("2".equals(json.optString("Cst_ID_Id_Inf", ""))) {
                    warningIcon.setVisibility(View.VISIBLE);
                }
                // Aprv_StCd 1 copies all fields into sharedData, then either opens the application
                // screen during the apply flow or fills the limit panel and queries quotas; any
                // other status only fills the figures, then warns during the apply flow or marks
                // quotaQueryPending otherwise.
                if ("1".equals(json.getString("Aprv_StCd"))) {

                    Iterator<String> keys = json.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        sharedData.put(key,json.optString(key,""));
                    }
                    if (continueFlow) {
                        // 进入快贷申请界面
                        Bundle bundle=new Bundle();
                        bundle.putParcelable("data_to_send", sharedData);
                        sharedData.put("IS_CONTINUE","false");
                        Intent intent = new Intent(mContext, LoanQuickApplyInputAct.class);
                        intent.putExtra("extra", bundle);
                        Logger.info("传递数据:\n" + sharedData.toString());
                        startActivity(intent);
                        retryCount = 0; // 重置重试次数
                    } else {
                        // 显示额度并查询额度
                        String formattedPrice = AppHelper.formatMoneyWithPattern(String.valueOf(Float.valueOf(json.getString("CrGLn_Amt")).intValue()),"#,###");
                        amountText.setText(formattedPrice);
                        if (TextUtils.isEmpty(json.getString("Loan_Yr_IntRt"))) {
                            rateText.setText("-%");
                        } else {
                            rateText.setText(json.getString("Loan_Yr_IntRt") + "%");
                        }
                        // The term is a fixed 12, not read from the reply.
                        termText.setText("12");
                        quotaResultLayout.setVisibility(View.VISIBLE);
                        emptyLayout.setVisibility(View.GONE);
                        // quotaQueryPending is not set on this path, so an empty NP0009 or SJD990
                        // reply does not switch to emptyLayout.
                        queryQuota();
                    }
                } else {
                    String formattedPrice = AppHelper.formatMoneyWithPattern(String.valueOf(Float.valueOf(json.getString("CrGLn_Amt")).intValue()),"#,###");
                    amountText.setText(formattedPrice);
                    if (TextUtils.isEmpty(json.getString("Loan_Yr_IntRt"))) {
                        rateText.setText("-%");
                    } else {
                        rateText.setText(json.getString("Loan_Yr_IntRt") + "%");
                    }
                    termText.setText("12");
                    if (continueFlow) {
                        AppHelper.showWarningDialog(context, "暂无申请额度");
                    } else {
                        quotaResultLayout.setVisibility(View.VISIBLE);
                        emptyLayout.setVisibility(View.GONE);
                        // Set before the query so quotaCallback and branchQueryCallback show
                        // emptyLayout when nothing is found.
                        quotaQueryPending = true;
                        queryQuota();
                    }

                }
                continueFlow = false;
            }
            // Cleared after success and failure alike, so the next account or limit reply
            // refreshes the panel unless the apply flow sets it again.
            continueFlow = false;
        }
    };

    /*************************************************跳转转域**************************************************/

    private class SettleReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Uses sharedData as it stands when the broadcast arrives, without setting branchCode
            // or PRODINFO as the carousel's settle button does.
            Bundle bundle=new Bundle();
            bundle.putParcelable("data_to_send", sharedData);
            Intent loanintent = new Intent(mContext, LoanSettleAmountConfirmActivity.class);
            loanintent.putExtra("extra", bundle);
            Logger.info("传递数据:\n" + sharedData.toString());
            startActivity(loanintent);
        }
    }


    @Override
    public void onResult(Object resultObj) {
        // Only an Intent carrying a serializable region is acted on; other results change nothing.
        if (resultObj != null) {
            Intent dataIntent = (Intent) resultObj;
            if (dataIntent.getSerializableExtra("region") != null) {
                selectedRegion = ((Province) dataIntent
                        .getSerializableExtra("region"));
                branchNameText.setText(selectedRegion.getName());
                Logger.debug("当前选择" + selectedRegion.getName() + "分行");

                // The carousel is emptied first so the previous branch's quotas are not shown
                // while the new reply is pending.
                quotaList.clear(); // 先清空轮播图
                renderQuotas(quotaList);

                // The node list exists only after an NP0009 reply; without it, or when no nodeName
                // equals the region name, no branch query is sent.
                if (LoanDisplayHelper.getDetailArray() != null) {
                    for (int i = 0; i < LoanDisplayHelper.getDetailArray().length(); i++) {
                        JSONObject nodeObj = null;
                        try {
                            nodeObj = LoanDisplayHelper.getDetailArray().getJSONObject(i);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            if (nodeObj.getString("nodeName").equals(
                                    selectedRegion.getName())) {
                                // The flag is set before queryLoanByBranch so branchQueryCallback
                                // treats the reply as a user-picked branch; sharedData gets the
                                // code because doTransfer reads BRANCHID from it, and the first
                                // matching node ends the search.
                                branchQueryPending = true;
                                sharedData.put("branchCode", nodeObj.getString("nodeCode"));
                                branchCode = sharedData.get("branchCode");
                                queryLoanByBranch(nodeObj.getString("nodeCode"));
                                return;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

        }
    }

    /** 通过广播打开或关闭侧边栏 **/
    public void updateSliderMenu() {
        Intent intent;
        if (drawerOpen) {
            // A broadcast goes out only when the parent is a CategoryActivity whose logBackStack
            // returns true; otherwise drawerOpen has no effect.
            if (parent != null && parent instanceof CategoryActivity && ((CategoryActivity)parent).logBackStack()) {
                intent = new Intent("open_slider_menu");
                mContext.sendBroadcast(intent);
            }
        } else {
            if (parent != null && parent instanceof CategoryActivity && ((CategoryActivity)parent).logBackStack()) {
                intent = new Intent("close_slider_menu");
                mContext.sendBroadcast(intent);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Removes the receiver registered in initViews, keeping registration and removal paired
        // per instance.
        unregisterReceiver(settleReceiver);
        super.onDestroy();
    }

    /**
     * Handles an NBNFLG reply: BIND_FLAG 1 continues to queryEligibility, and any other or missing
     * flag shows the half-bound warning and reports failure through doAfter200.
     */
    private EbsBaseHandler bindCheckCallback = new EbsBaseHandler() {
        @Override
        protected void handleRightJson(JSONObject resultData)
                throws JSONException {
            Logger.info("handleNBNFLG＝＝开始");
            JSONArray apiResponses = resultData.getJSONArray("response");
            JSONObject bindResult = CommonUtils.findTransactionJson("NBNFLG", null, apiResponses);
            // errCode anywhere in the transaction JSON shows the default error and reports
            // failure.
            if (bindResult.toString().contains("errCode")) {
                bindCheckCallback.handleDefaultErr(resultData);
                doAfter200(false);
            }
            JSONObject bindResultData = bindResult.getJSONObject("result");
            if (!TextUtils.isEmpty(bindResultData.optString("BIND_FLAG", "")) && "1".equals(bindResultData.optString("BIND_FLAG", ""))) {
                queryEligibility();
            } else {
                AppHelper.showWarningDialog(bindRequest.context, "您目前的手机银行为半绑定状态，不能申请快贷。您可通过原设备或登录网银确认变更，将本设备提升为主绑设备后再做申请。");
                doAfter200(false);
            }
        }
    };
}
