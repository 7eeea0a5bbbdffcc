/*
 * A single shared controller holds the state of one bill payment and turns it into a payment
 * screen. loadBills stores the bill type, merchant, city and payment request, then starts a detail
 * query whose PaymentCallback is given this controller and the same arguments. setBills stores the
 * bill lines. startPayment and showBankAccountList both total the stored bills and join their
 * names. The first hands a flat string map to PaymentActivity, and the second launches
 * BankAccountListActivity with the request and context objects as extras. Both read city,
 * billType, billMerchant and billInfo, which only loadBills sets, so it must run first.
 */
package com.vellarex.mbs.business.action;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.symetor.common.billicon.ServiceItem;
import com.symetor.common.log.Logger;
import com.symetor.common.ui.region.City;
import com.solvodor.framework.util.AppContext;
import com.solvodor.framework.util.CardNoFormatter;
import com.solvodor.framework.util.ToastUtil;
import com.vellarex.accountpayment.pay.PaymentActivity;
import com.vellarex.accountpayment.pay.utils.NetBankResult;
import com.vellarex.mbs.business.model.OptionalDetail;
import com.vellarex.mbs.business.service.OptionalService;
import com.vellarex.mobilepayment.ysh.BankAccountListActivity;
import com.vellarex.mobilepayment.ysh.PhoneRechargeActivity;
import com.vellarex.mobilepayment.ysh.model.OrderInfo;
import com.vellarex.mobilepayment.ysh.model.PaymentRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A controller for bill payment.
 */

public class BillPaymentController {
    /**
     * Created lazily by getInstance and kept for the life of the process, so the fields below
     * carry over from one call to the next.
     */
    private static BillPaymentController instance = null;

    private ServiceItem billType = null;
    private OrderInfo billMerchant = null;
    private PaymentRequest billInfo = null;
    private City city = null;
    /**
     * Bound to the main looper in the constructor, so anything posted to it runs on the UI thread;
     * classes in this package reach it through handlerOf.
     */
    private Handler handler = null;
    /**
     * Stays null until setBills runs. Both payment methods treat null or empty as no bills, which
     * gives amount 0, an empty name string and a count of 0.
     */
    private List<OptionalDetail> bills = null;

    static Handler handlerOf(BillPaymentController controller) {
        return controller.handler;
    }

    /**
     * Synchronized so that two threads calling this for the first time still create only one
     * instance.
     */
    public synchronized static BillPaymentController getInstance() {
        if (null == instance) {
            instance = new BillPaymentController();
        }
        return instance;
    }

    private BillPaymentController() {
        handler = new Handler(Looper.getMainLooper());
    }

    public void startPayment() {
        double amount = 0;
        StringBuffer sb = new StringBuffer();
        int codecount=0;
        // The bills are totalled and their names joined with "!|". For example, bills A at 12.5
        // and B at 30 give amount 42.5, names "A!|B" and codecount 2.
        if(bills!=null && bills.size()>0){
            for(OptionalDetail billobj:bills){
                codecount++;
            	amount+=billobj.getAmount();
            	// The separator goes before every name except the first, so a single bill yields
            	// just its name.
            	if(sb.toString().isEmpty()){
                	sb.append(billobj.getName());
            	}else{
            		sb.append("!|").append(billobj.getName());
            	}
            }
        }
        HashMap<String, String> bill = new HashMap<String, String>();
        bill.put("amount", CardNoFormatter.format(amount, "#0.00"));
        // The postal code replaces the city name whenever it is non-empty.
        String cityName = city.getName();
        if (!TextUtils.isEmpty(city.getPostalCode())) {
            cityName = city.getPostalCode();
        }
        bill.put("procity", city.getEnglishName() + " " + cityName);
        // procedure and billMerchant are the same object, so both names read the same merchant
        // data.
        OrderInfo procedure = billMerchant;
        bill.put("title", billType.getName());
        bill.put("txflag", "4");
        bill.put("levytype", "1");
        // branchid, merbranch and branchcode all carry the merchant's phone value.
        bill.put("branchid", billMerchant.getPhone());
        bill.put("busn_flag", procedure.getStatus());
        bill.put("func_code", billMerchant.getTitle());
        bill.put("ph_mer_flag", "2");
        bill.put("merbranch", billMerchant.getPhone());
        bill.put("merchantid", "");
        bill.put("orderid", "123456");
        bill.put("bill_item", procedure.getBillItem());
        bill.put("bill_code", procedure.getBillCode());
        bill.put("netuser_id", "");
        // contact_no is taken from the "bill_name" entry of the payment request's extras map.
        bill.put("contact_no",billInfo.getExtras().get("bill_name"));
        bill.put("remark1", procedure.getChannel());
        bill.put("remark2", procedure.getCardNo());

        bill.put("flowno","");
        bill.put("branchcode",billMerchant.getPhone());
        bill.put("unit",billMerchant.getDisplayName());
        // pay_count and countCode repeat the joined names and the bill count from the loop above.
        bill.put("pay_count",sb.toString());
        bill.put("countCode",String.valueOf(codecount));
        // The map is handed to PaymentActivity together with the activity that is currently in
        // front.
        PaymentActivity.getInstance(AppContext.getInstance().getCurrentActivity(), bill);
    }

    /**
     * The totals from the stored bills are written into the shared billInfo itself. Afterwards
     * billInfo keeps the new amount, a remark of "4" and the pay_count and countCode extras for
     * any later use.
     */
    public void showBankAccountList(ArrayList<NetBankResult.NY0001Model> mAccList) {
        Intent intent = new Intent(AppContext.getInstance().getCurrentActivity(), BankAccountListActivity.class);
        double amount = 0;
        StringBuffer sb = new StringBuffer();
        int codecount=0;
        if(bills!=null && bills.size()>0){
            for(OptionalDetail billobj:bills){
                codecount++;
            	amount+=billobj.getAmount();
            	if(sb.toString().isEmpty()){
                	sb.append(billobj.getName());
            	}else{
            		sb.append("!|").append(billobj.getName());
            	}
            }
        }
        billInfo.setAmount(CardNoFormatter.format(amount, "#0.00"));
        billInfo.setRemark("4");
        billInfo.getExtras().put("pay_count",sb.toString());
        billInfo.getExtras().put("countCode",String.valueOf(codecount));
        // The receiving screen gets the request along with the bill type, merchant, city and the
        // account list passed in, each under its own extra key.
        intent.putExtra(PhoneRechargeActivity.PAYMENT_INFO_EXTRA, billInfo);
        intent.putExtra("billtype", billType);
        Logger.debug("------------------"+billMerchant.getStatus());
        intent.putExtra("billMerchant",billMerchant);
        intent.putExtra("city",city);
        intent.putExtra("mAccList",mAccList);
        AppContext.getInstance().getCurrentActivity().startActivity(intent);
    }

    /**
     * Query billing detail
     */
    public void loadBills(final Context context, final ServiceItem type, final OrderInfo merchant,
                          City city, final PaymentRequest payment) {
        // The fields are stored before the query starts, so the callback and the later payment
        // methods see this bill's context.
        this.billType = type;
        this.billMerchant = merchant;
        this.city = city;
        this.billInfo = payment;

        //Show progress bar
        ToastUtil.showProgress();
        // A progress indicator is shown first; the request is then sent with this controller, the
        // same arguments and the context packed into a PaymentCallback.
        OptionalService service = OptionalService.getInstance();
        service.queryDetail(merchant, payment, city, 1, new PaymentCallback(BillPaymentController.this,
                type, merchant, payment, city, context));
    }

    /**
     * The list reference is stored as given; the totals are computed only when a payment method
     * runs.
     */
    public void setBills(List<OptionalDetail> bills) {
        this.bills = bills;
    }
}
