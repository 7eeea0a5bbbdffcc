/*
 * Turns a life-service start request into the screen that serves it. start keeps the caller's
 * context, or the application context when none is given, wraps the parameter map, and then
 * dispatch runs loadParams followed by routeRequest. loadParams hands the map to JumpUtils and
 * works out the sub-page code and the type code. routeRequest combines these with a bill-type
 * lookup to pick a special handler, a web page through openItem, or one of the payment activities.
 * The controller is one shared instance whose fields are rewritten on each start call, and start
 * is synchronized so two calls do not interleave that state.
 */
package com.symetor.lifeservice.controller;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.biz.MainActivity;
import com.symetor.biz.drawer.CategoryActivity;
import com.symetor.common.billicon.PaymentItemRepository;
import com.symetor.common.billicon.ServiceItem;
import com.symetor.common.log.Logger;
import com.symetor.common.safe.SafeHelper;
import com.symetor.common.ui.region.City;
import com.symetor.common.ui.region.Province;
import com.symetor.lifeservice.launch.LifeServiceLauncher.ServiceType;
import com.symetor.lifeservice.model.LifeServiceParams;
import com.symetor.nfc_activity.NFCReadCardBackgroundResultXiuGai;
import com.symetor.ysh.business.bindcard.BindCardView;
import com.solvodor.business.life.bankmedical.navigation.BankMedicalNavigator;
import com.solvodor.framework.ActivityManager2;
import com.solvodor.framework.util.AppContext;
import com.solvodor.framework.util.LogUtil;
import com.vellarex.accountpayment.pay.utils.ActivityStack;
import com.vellarex.accountpayment.pay.utils.EditTextHelper;
import com.vellarex.accountpayment.pay.utils.JumpUtils;
import com.vellarex.mbs.business.wuhantrafficfine.WuhanTrafficFineActivity;
import com.vellarex.mobilepayment.ysh.ServerTimeSync;
import com.vellarex.mobilepayment.ysh.CinemaTicketActivity;
import com.vellarex.mobilepayment.ysh.CommonPaymentActivity;
import com.vellarex.mobilepayment.ysh.LifeServiceActivity;
import com.vellarex.mobilepayment.ysh.PhoneRechargeActivity;
import com.vellarex.mobilepayment.ysh.storage.AppPaths;
import com.vellarex.mobilepayment.ysh.util.AppLogger;
import com.vellarex.mobilepayment.ysh.gcard.GCardActivity;
import com.vellarex.mobilepayment.ysh.insurance.InsurancePayActivity;
import com.vellarex.mobilepayment.ysh.qpay.QPayActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jsoup.internal.StringUtil;
import com.brinolin.main.R;

/**
 * 生活服务控制器
 */
public class LifeServiceController {
    // 生活服务实例
    private static LifeServiceController instance = null;
    /**
     * Context used by routeRequest to open the bill-type store and to launch screens; start
     * replaces it on every call.
     */
    private Context context = null;
    private LifeServiceParams params = null; // 生活服务启动参数
    /**
     * Sub-page code such as "t022", resolved in loadParams and matched against activityCodes in
     * routeRequest.
     */
    private String lifeAct; // 子页面
    private String typeCode; // 功能编号
    /**
     * Fallback from a type code to a sub-page code, consulted only when the parameters carry no
     * explicit sub-page. The launcher writes the ServiceType code as a decimal string, so SHJF
     * through GDFW arrive as "1" to "4" and all resolve to "t010".
     */
    private static final HashMap<String, String> typeCodeRoutes = new HashMap<String, String>() {
        // typecode到子页面的映射
        private static final long serialVersionUID = -677352689841484478L;

        {
            put("1", "t010"); // 缴费
            put("2", "t010");
            put("3", "t010");
            put("4", "t010"); // 更多
            put("01010", "t022"); // 电话充值
            put("p0004", "t023"); // 快捷支付，QPAY
            put("200020", "t024"); // 保险缴费
            put("02001", "t025"); // GCARD
            put("02002", "t026"); // 电影票订购，CINEMA
        }
    };
    private Province regionInfo;
    private City cityInfo;
    /**
     * Bill type chosen by routeRequest; its code and name are overwritten from the request
     * parameters.
     */
    private ServiceItem billType;

    /**
     * Parallel to activityClasses: the sub-page code at index i opens the class at the same index,
     * so both arrays must keep the same length and order.
     */
    private static final String[] activityCodes = {"t010", "t021", "t022", "t023", "t024",
            "t025", "t026"};

    private static final Class<?>[] activityClasses = {LifeServiceActivity.class,
            CommonPaymentActivity.class, PhoneRechargeActivity.class, QPayActivity.class,
            InsurancePayActivity.class, GCardActivity.class, CinemaTicketActivity.class};

    /**
     * 私有构造函数
     */
    private LifeServiceController() {
    }

    /**
     * 获取控制器实例
     */
    public synchronized static LifeServiceController getInstance() {
        if (instance == null) {
            instance = new LifeServiceController();
            // Both initialisation calls run only on first creation, and they use the application
            // context rather than any caller context.
            SafeHelper.verify(AppContext.getInstance().getContext());
            ServerTimeSync.init(AppContext.getInstance().getContext());
        }
        return instance;
    }

    /**
     * 生活服务入口
     *
     * @param context 场景
     * @param type    生活服务类型
     * @param params  参数
     */
    public synchronized void start(Context context, ServiceType type, Map<String, String> params) {
        LogUtil.debug("LifeServiceController", String.format("start(%s, %s, %s)", context, type, params));
        // 没有上下文场景时使用Application作为场景
        this.context = context == null ? AppContext.getInstance().getContext() : context;
        // 清理上下文
        reset();

        // 生活服务参数
        this.params = new LifeServiceParams();
        this.params.setType(type);
        this.params.setParams(params);

        // 相应分发
        dispatch();
    }

    private void reset() {

    }

    /**
     * loadParams must run first, because routeRequest reads lifeAct, typeCode and the parameters
     * that loadParams stores in JumpUtils.
     */
    private void dispatch() {
        loadParams();
        routeRequest();
    }

    /**
     * 加载入口参数
     */
    private void loadParams() {
        // Storing the map first lets the following getLifeAct and getParam calls see this
        // request's values.
        JumpUtils.storeParams(params.getParams());

        lifeAct = JumpUtils.getLifeAct();

        typeCode = JumpUtils.getParam("typecode");

        // An explicit sub-page from the parameters wins; only without one is the type code looked
        // up, e.g. "01010" gives "t022".
        if (TextUtils.isEmpty(lifeAct)) {
            lifeAct = typeCodeRoutes.get(typeCode);
        }

        LogUtil.debug(
                "LifeServiceController",
                "params lifeact is " + lifeAct + " ,typecode is " + typeCode);

        // Last fallback when neither source gave a sub-page: an empty or one-character type code,
        // e.g. "7", becomes the general page "t010" with type code "1", while a longer unmapped
        // code such as "01006" goes to "t021".
        if (TextUtils.isEmpty(lifeAct)) {
            if (TextUtils.isEmpty(typeCode) || typeCode.length() <= 1) {
                lifeAct = "t010";
                typeCode = "1";
            } else {
                lifeAct = "t021";
            }
        }
    }

    /**
     * 请求分发
     */
    private void routeRequest() {

        // Loads the bill types from the settings store so the requested code can be matched to a
        // configured item.
        PaymentItemRepository billTypeDB = new PaymentItemRepository(context,
                AppPaths.ccbSettingOne);
        billTypeDB.loadBillTypes(null, null);
        List<ServiceItem> billTypes = billTypeDB.getItems();
        if (billTypes != null) {
            // Takes the first child, in sorted order, whose code ends with the requested type
            // code; the labelled break leaves both loops on that match.
            outer: for (ServiceItem billType : billTypes) {
                for (ServiceItem child : billType.getSortedChildren()) {
                    if (child.getCode()
                            .endsWith(JumpUtils.getParam("typecode"))) {
                        this.billType = child;
                        break outer;
                    }
                }
            }
        }
        // With no match a blank item is used, and in both cases code and name are then set from
        // the request, so later checks see the requested code.
        if (this.billType == null) {
            this.billType = new ServiceItem();
        }
        this.billType.setCode(JumpUtils.getParam("typecode"));
        this.billType.setName(JumpUtils.getParam("typename"));

        // The two codes differ in case and equals is case-sensitive, so only "p01011" opens bank
        // medical and only "P01013" starts the NFC activity from the current activity with a
        // slide-in animation.
        if ("p01011".equals(billType.getCode())) {
            BankMedicalNavigator.getInstance().openBankMedical(context);
        } else if ("P01013".equals(billType.getCode())) {
            Intent intent = new Intent(CcbApplication.jsonResults().currentActivity,
                    NFCReadCardBackgroundResultXiuGai.class);
            CcbApplication.jsonResults().currentActivity.startActivity(intent);
            CcbApplication.jsonResults().currentActivity
                    .overridePendingTransition(R.anim.nt_right_in, R.anim.nt_no_anim);
        } else if (JumpUtils.getTypeCode().equals("020011")) {
            // 该类型打开绑卡界面
            if (billTypes != null) {
                // Type code "020011" opens the bind-card view instead of an activity, and does so
                // only when the store returned a list.
                BindCardView bindView = new BindCardView(billType);
                ActivityManager2.getInstance().startView(context, bindView);
            }
        } else {
            // The remaining cases build an Intent; two city and type-code pairs are handled before
            // the generic sub-page lookup.
            String cityCode = JumpUtils.getParam("citycode");
            Intent intent;
            // City "420100" with type code "01006" opens the traffic-fine screen with the bill
            // type attached, then goes on to the shared launch steps below.
            if (cityCode.equals("420100")
                    && JumpUtils.getTypeCode().equals("01006")) {
                // 武汉交通违章单独分支
                intent = new Intent(context, WuhanTrafficFineActivity.class);
                intent.putExtra("billtype", billType);
            } else if (cityCode.equals("210100")
                    && JumpUtils.getTypeCode().equals("U0001")) {
                // 该城市的U0001单独打开缴费主菜单
                openPaymentMenu();
                // Returns before the shared launch steps, so for city "210100" with type code
                // "U0001" the only effect is openPaymentMenu closing the stacked activities.
                return;
            } else {
                intent = new Intent();
                // Linear, case-insensitive scan of activityCodes for lifeAct; e.g. "t023" matches
                // index 3 and targets QPayActivity.
                for (int index = 0; index < activityCodes.length; index++) {
                    if (activityCodes[index].equalsIgnoreCase(lifeAct)) {
                        intent.setClass(CcbApplication.jsonResults(), activityClasses[index]);
                        Logger.verbose("YSH Redirect to " + activityClasses[index]);

                        // Index 0, the general page "t010", only needs the type code and skips the
                        // region, city and bill-type extras.
                        if (index == 0) {
                            intent.putExtra("typecode", typeCode);
                            break;
                        }
                        regionInfo = new Province();
                        cityInfo = new City();
                        regionInfo.setId(JumpUtils.getParam("regioncode"));
                        regionInfo.setName(JumpUtils.getParam("regionname"));
                        cityInfo.setId(JumpUtils.getParam("citycode"));
                        cityInfo.setName(JumpUtils.getParam("cityname"));
                        // The city's English name and abbreviation are filled from the region's
                        // name and id.
                        cityInfo.setEnglishName(regionInfo.getName());
                        cityInfo.setAbbreviation(regionInfo.getId());
                        String billTypeJson = JumpUtils.getParam("billtype");

                        LogUtil.info(
                                "LifeServiceController",
                                billType.toString() + "  billtype json:" + billTypeJson);

                        // A bill type passed as JSON replaces the looked-up one only when it has
                        // both a name and a code.
                        ServiceItem param = new ServiceItem(
                                billTypeJson);

                        if (param != null
                                && !TextUtils.isEmpty(param.getName())
                                && !TextUtils.isEmpty(param.getCode())) {
                            this.billType = param;
                        }
                        // openItem returning true means a web page or other handler was opened, so
                        // the method returns without starting the intent; otherwise region, city
                        // and bill type go on the intent.
                        if (!openItem(context, billType)) {
                            intent.putExtra("region", regionInfo);
                            intent.putExtra("city", cityInfo);
                            intent.putExtra("billtype", billType);
                            break;
                        }
                        return;
                    }
                }
            }

            // Every intent launched from here asks the target not to show the drawer.
            intent.putExtra("isShowDrawer", false);
            LogUtil.debug("LifeServiceController", String.format("startActivity->context[%s]", context));

            // A CcbBaseAct context launches directly; any other context hands the intent to
            // CategoryActivity.launchIntent and has MainActivity start CategoryActivity to host
            // it.
            if ((context instanceof CcbBaseAct)) {
                if (billType.getSortedChildren() != null
                        && !billType.getSortedChildren().isEmpty()) {
                    // When the bill type has children and each of them has a URL, the target is
                    // switched to CinemaTicketActivity, overriding the class chosen above; this
                    // check runs only on the direct-launch path.
                    boolean allHaveUrl = true;
                    for (ServiceItem child : billType.getSortedChildren()) {
                        if (!child.hasUrl()) {
                            allHaveUrl = false;
                            break;
                        }
                    }
                    if (allHaveUrl) {
                        intent.setClass(CcbApplication.jsonResults(), CinemaTicketActivity.class);
                    }
                }

                context.startActivity(intent);

            } else {
                CategoryActivity.launchIntent = intent;
                MainActivity.getInstance().startActivity(CategoryActivity.class);
            }
        }

    }

    /**
     * 打开缴费主菜单
     */
    protected void openPaymentMenu() {
        //隐藏键盘
        EditTextHelper helper = new EditTextHelper();
        // Hides the keyboard before ActivityStack finishes every tracked activity.
        helper.hideKeyboard();
        //关闭所有界面
        ActivityStack.finishAll();
    }

    /**
     * 打开缴费项目，已处理时返回true
     *
     * @param billType
     */
    public static boolean openItem(Context context, ServiceItem billType) {
        // Returns true only when it opened something, and false for a null bill type. Named codes
        // are checked first, four of them with a built-in address used when the item's URL is
        // blank. Next comes any item with a non-empty URL, so "Y0001" is reached only when the URL
        // is empty. For example, code "02004" with a blank URL opens its built-in address, while
        // code "02002001" passes its own URL as is, blank or not.
        boolean doing = false;
        if (billType != null) {
            String code = billType.getCode();
            String name = billType.getName();
            String url = billType.getUrl();
            AppLogger.debug("LifeServiceController",
                    "code:" + code + " name:" + name + " " + url);
            if ("02005".equals(code)) {
                url = StringUtil.isBlank(url) ? "http://air-tickets.example/ticwap" : url;
                JumpUtils.openUrl(context, name, url);
                doing = true;
            } else if ("02004".equals(code)) {
                url = StringUtil.isBlank(url) ? "http://html5.51mcp.com/ccb" : url;
                JumpUtils.openUrl(context, name, url);
                doing = true;
            } else if ("02002001".equals(code)) {
                JumpUtils.openUrl(context, name, url);
                doing = true;
            } else if ("02002002".equals(code)) {
                JumpUtils.openUrl(context, name, url);
                doing = true;
            } else if ("p0005".equals(code)) {
                url = StringUtil.isBlank(url) ? "http://ean.elong.com/?ref=ccb" : url;
                JumpUtils.openUrl(context, name, url);
                doing = true;
            } else if ("p0006".equals(code)) {
                url = StringUtil.isBlank(url)
                        ? "http://wap.szicity.com/cm/yiliao/wuxian/index.php?c=main&a=bank" : url;
                JumpUtils.openUrl(context, name, url);
                doing = true;
            } else if (!TextUtils.isEmpty(url)) {
                JumpUtils.openUrl(context, name, url);
                doing = true;
            } else if ("Y0001".equals(code)) {
                JumpUtils.launchCupmpCircle(context);
                doing = true;
            } else {
                doing = false;
            }
        }
        return doing;
    }
}
