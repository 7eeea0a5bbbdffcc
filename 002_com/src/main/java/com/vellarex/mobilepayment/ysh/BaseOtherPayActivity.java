/*
 * Base activity for bill-payment screens that keeps the chosen service item, merchant, region and
 * payment request in protected fields shared with subclasses. onCreate fills each field with an
 * empty model object and obtains the query helper. Subclasses then fill those fields, call
 * queryPayResult to fetch bill detail, and call startConfirmActivity to hand the same fields to
 * the confirmation screen. Both helpers depend on onCreate having run first.
 */
package com.vellarex.mobilepayment.ysh;

import android.content.Intent;
import android.os.Bundle;

import com.symetor.common.billicon.ServiceItem;
import com.symetor.common.ui.region.City;
import com.symetor.common.ui.region.Province;
import com.vellarex.mobilepayment.ysh.billing.BillQueryService;
import com.vellarex.mobilepayment.ysh.model.BillInfo;
import com.vellarex.mobilepayment.ysh.model.OrderInfo;
import com.vellarex.mobilepayment.ysh.model.PaymentRequest;
import com.vellarex.mobilepayment.ysh.model.ResponseResult;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;

/**
 * 
 * 账单查询的基类（继承BaseActivity）
 * 
 */
public class BaseOtherPayActivity extends BaseActivity{

	/**
	 * Sent to the confirmation screen under the "billType" key; it is an empty item until a
	 * subclass replaces or fills it.
	 */
	protected ServiceItem billType;
	
	//商户.
	protected OrderInfo billMerchant;
	
	//城市.
	protected Province regionPicker;
	protected City city;
	
	//账单详情.
	protected PaymentRequest billDetail;

	private BillQueryService paymentHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		billMerchant = new OrderInfo();

		billType = new ServiceItem();
		regionPicker = new Province();
		city = new City();
		
		billDetail = new PaymentRequest();
		
		// Must be set before queryPayResult runs, because that method calls the helper directly.
		paymentHelper = BillQueryService.getInstance(this);
    }
	
    /**
     * Packs the four shared fields and the flag into the intent. "billBackShow" is added only for
     * a non-null billInfo, so the receiver finds no such extra otherwise.
     */
    protected void startConfirmActivity(int billFlag, BillInfo billInfo){
		Intent intent = new Intent(this, CommonPaymentInfoComfirmActivity.class);
		intent.putExtra("billType", billType);
		intent.putExtra("billMerchant", billMerchant);
		intent.putExtra("city", city);
		intent.putExtra(PhoneRechargeActivity.PAYMENT_INFO_EXTRA, billDetail);
		intent.putExtra("billFlag", billFlag);
		if(billInfo != null)
			intent.putExtra("billBackShow", billInfo);
		
		startActivity(intent);
    }
    
    /**
     * 查询账单
     * @param type
     * @param area
     * @param billMerchant2
     * @param jsessionid
     * @param arqcData
     * @param transactionID
     * @return 返回请求结果ResponseResult
     */
    protected ResponseResult queryPayResult(ServiceItem type, City area, OrderInfo billMerchant2, 
    		String jsessionid, String arqcData, String transactionID){
    	// Arguments are passed through unchanged, so the caller picks which merchant object is
    	// queried rather than the billMerchant field.
    	try {
			return paymentHelper.queryBillShowDetail(type, area, billMerchant2, jsessionid, arqcData, transactionID);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	
    	// Reached only after an encoding or JSON failure has been printed, so callers must treat
    	// null as a failed query.
    	return null;
    }
}
