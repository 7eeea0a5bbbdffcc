/*
 * Chooses a PaymentHandler for a bill item. Handlers live in two static tables keyed by item code.
 * resolve checks the first table, then a URL rule and a special code, then region-qualified and
 * plain lookups in the second table, and finally falls back to a shared handler for
 * CommonPaymentActivity. ActivityPaymentHandler starts a given activity with the bill item and
 * region as intent extras, while WebPaymentHandler stores a URL.
 */
package com.solvodor.business.life;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.symetor.common.billicon.ServiceItem;
import com.symetor.common.ui.region.RegionDialog;
import com.edog.ELibrary;
import com.solvodor.business.life.payment.view.PaymentListActivity;
import com.solvodor.framework.exception.FrameworkException;
import com.vellarex.mobilepayment.ysh.CinemaTicketActivity;
import com.vellarex.mobilepayment.ysh.CommonPaymentActivity;
import com.vellarex.mobilepayment.ysh.MyFavorPaymentActivity;
import com.vellarex.mobilepayment.ysh.PhoneRechargeActivity;
import com.vellarex.mobilepayment.ysh.customfee.CustomFeeActivity;
import com.vellarex.mobilepayment.ysh.gcard.GCardActivity;
import com.vellarex.mobilepayment.ysh.insurance.InsurancePayActivity;
import com.vellarex.mobilepayment.ysh.qpay.QPayActivity;

import java.util.HashMap;
import java.util.Map;

public class PaymentRouter {
    /**
     * Shared handler with a null URL, returned for items that carry their own URL but have no
     * webRoutes entry.
     */
    private static final WebPaymentHandler blankHandler = new WebPaymentHandler(null);
    /**
     * Default handler, returned when the region or item is null, and when no table entry matches
     * an item not tagged Y or Yes.
     */
    private static final ActivityPaymentHandler commonPayment = new ActivityPaymentHandler(CommonPaymentActivity.class);
    /**
     * Checked first, by plain item code; an entry here takes priority over the URL and activity
     * rules.
     */
    private static final Map<String, PaymentHandler> webRoutes = new HashMap<String, PaymentHandler>() {
        private static final long serialVersionUID = 1887804682071269276L;

        {
            put("02005", new WebPaymentHandler("http://mobile-bank.example/ticwap"));
            put("02004", new WebPaymentHandler("http://html5.51mcp.com/partner"));
            put("02002001", new PaymentHandler() {
                static {
                    ELibrary.getLibrary().i1("MjY4NDM4NDAx");
                }

                @Override
                public void pay(Context context, RegionDialog region, ServiceItem billItem, Map<String, Object> paymentParams) {
                }
            });
            put("02002002", new PaymentHandler() {
                static {
                    ELibrary.getLibrary().i1("MjY4NDM4NDAy");
                }

                @Override
                public void pay(Context context, RegionDialog region, ServiceItem billItem, Map<String, Object> paymentParams) {
                }
            });
            put("p0005", new WebPaymentHandler("http://ean.elong.com/?ref=partner"));
            put("p0006", new WebPaymentHandler("http://wap.szicity.com/cm/yiliao/wuxian/index.php?c=main&a=bank"));
        }
    };
    /**
     * Consulted only after webRoutes misses. resolve tries a "province_city_code" key here before
     * the plain item code.
     */
    private static final Map<String, PaymentHandler> activityRoutes = new HashMap<String, PaymentHandler>() {
        private static final long serialVersionUID = 1887804682071269276L;

        {
            put("01010", new ActivityPaymentHandler(PhoneRechargeActivity.class));// 手机充值
            put("02002", new ActivityPaymentHandler(CinemaTicketActivity.class));// 影院兑换券
            put("p0004", new ActivityPaymentHandler(QPayActivity.class));// Q币充值
            put("02001", new ActivityPaymentHandler(GCardActivity.class));
            put("200020", new ActivityPaymentHandler(InsurancePayActivity.class));
            put("W0001", new ActivityPaymentHandler(MyFavorPaymentActivity.class));
            put("W0002", new ActivityPaymentHandler(CustomFeeActivity.class));

            put("pq_001", new ActivityPaymentHandler(PaymentListActivity.class));

            put("pp_002", new PaymentHandler() {
                static {
                    ELibrary.getLibrary().i1("MjY4NDM4NDAz");
                }

                @Override
                public void pay(Context context, RegionDialog region, ServiceItem billItem, Map<String, Object> paymentParams) {
                }
            });
            put("pp_001", new PaymentHandler() {
                static {
                    ELibrary.getLibrary().i1("MjY4NDM4NDA0");
                }

                @Override
                public void pay(Context context, RegionDialog region, ServiceItem billItem, Map<String, Object> paymentParams) {
                }
            });
            put("p01011", new PaymentHandler() {
                static {
                    ELibrary.getLibrary().i1("MjY4NDM4NDA1");
                }

                @Override
                public void pay(Context context, RegionDialog region, ServiceItem billItem, Map<String, Object> paymentParams) {
                }
            });
            put("p020011", new PaymentHandler() {
                @Override
                public void pay(Context context, RegionDialog region, ServiceItem billItem, Map<String, Object> paymentParams) {
                }
            });
        }
    };

    /**
     * Returns the handler for the region and item, and throws when an unmapped item is tagged as
     * needing a newer version; it never returns null. For example, code "01010" with no URL and no
     * webRoutes entry resolves to the phone recharge activity handler.
     */
    public static PaymentHandler resolve(RegionDialog regionAddress, ServiceItem billItem) throws FrameworkException {
        PaymentHandler handler;
        if (regionAddress != null && billItem != null) {
            // A webRoutes hit skips every later rule, even when the item also has a URL or an
            // activity entry.
            handler = webRoutes.get(billItem.getCode());
            // An item with code "X" and a non-empty URL that is absent from webRoutes gets
            // blankHandler. The URL test runs before the Y0001 test, so a Y0001 item with a URL
            // also gets blankHandler.
            if (handler == null && !TextUtils.isEmpty(billItem.getUrl())) {
                // 仅有网址的项目走网页
                handler = blankHandler;
            } else if (handler == null && "Y0001".equals(billItem.getCode())) {
                // Each Y0001 call without a URL makes a new anonymous handler rather than reusing
                // one.
                handler = new PaymentHandler() {
                    static {
                        ELibrary.getLibrary().i1("MjY4NDM4NDA2");
                    }

                    @Override
                    public void pay(Context context, RegionDialog region, ServiceItem item, Map<String, Object> paymentParams) {
                    }
                };
            } else {
                // 先按地区加编码查找，再按编码查找
                if (handler == null) {
                    // Region-qualified key: province code 32, city code 05 and item code 01010
                    // give "32_05_01010".
                    handler = activityRoutes.get(String.format("%s_%s_%s", regionAddress.getProvinceCode(), regionAddress.getCityCode(), billItem.getCode()));
                }
                if (handler == null) {
                    handler = activityRoutes.get(billItem.getCode());
                }
                if (handler == null) {
                    // The tag test ignores case, so "y", "YES" and "yes" all throw; any other tag,
                    // including null, falls back to commonPayment.
                    if ("Y".equalsIgnoreCase(billItem.getTag()) || "Yes".equalsIgnoreCase(billItem.getTag())) {
                        throw new FrameworkException("您选择的缴费项目尚未开通，请更新最新版本重试");
                    }
                    handler = commonPayment;
                }
            }
        } else {
            // With a null region or item, neither table is consulted.
            handler = commonPayment;
        }
        return handler;
    }

    /**
     * Starts the configured activity class with the bill item under PaymentUtils.KEY_BIZ and the
     * region under KEY_REGION; paymentParams are not passed on.
     */
    private static class ActivityPaymentHandler implements PaymentHandler {
        private Class<?> activityClass = null;

        static {
            ELibrary.getLibrary().i1("MjY4NDM4NDA3");
        }

        public ActivityPaymentHandler(Class<?> activityClass) {
            this.activityClass = activityClass;
        }

        @Override
        public void pay(Context context, RegionDialog region, ServiceItem billItem, Map<String, Object> paymentParams) {
            // An Activity context starts the screen in the caller's task. Any other context needs
            // FLAG_ACTIVITY_NEW_TASK, which Android requires when an activity is started from
            // outside an activity.
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                Intent intent = new Intent(activity, activityClass);
                intent.putExtra(PaymentUtils.KEY_BIZ, billItem);
                intent.putExtra(PaymentUtils.KEY_REGION, region);
                activity.startActivity(intent);
            } else {
                Intent intent = new Intent(context, activityClass);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra(PaymentUtils.KEY_BIZ, billItem);
                intent.putExtra(PaymentUtils.KEY_REGION, region);
                context.startActivity(intent);
            }
        }
    }

    /**
     * Holds the URL given at construction, which is null for blankHandler.
     */
    private static class WebPaymentHandler implements PaymentHandler {
        private String url;

        static {
            ELibrary.getLibrary().i1("MjY4NDM4NDA4");
        }

        public WebPaymentHandler(String url) {
            this.url = url;
        }

        @Override
        public void pay(Context context, RegionDialog region, ServiceItem billItem, Map<String, Object> paymentParams) {
        }
    }
}
