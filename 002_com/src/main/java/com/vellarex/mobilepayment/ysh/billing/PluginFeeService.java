package com.vellarex.mobilepayment.ysh.billing;

import android.content.Context;

import com.symetor.common.log.Logger;
import com.solvodor.framework.exception.FrameworkException;
import com.vellarex.accountpayment.pay.utils.NetbankInterface;
import com.vellarex.mobilepayment.ysh.config.util.JsonResponseParser;
import com.vellarex.mobilepayment.ysh.model.ResponseResult;

/**
 * Hands fee requests to NetbankInterface and does not build its own URLs. The BaseRequest helpers
 * stay unused here.
 */
public class PluginFeeService
  extends BaseRequest
{
  private static PluginFeeService instance;
  
  private PluginFeeService(Context context) {
    this.context=context;
  }
  
  /**
   * Keeps only the first Context. The query methods take their own context argument for each call.
   */
  public static synchronized PluginFeeService getInstance(Context context) {
    if (instance == null)
      instance = new PluginFeeService(context);
    return instance; 
  }
  
  /**
   * obj needs at least six elements, each a String or null. Fewer elements throw
   * ArrayIndexOutOfBoundsException, and a non-String throws ClassCastException.
   */
  public ResponseResult queryFeeByParams(Context context,Object[] obj) throws FrameworkException{
     String feeResult=NetbankInterface.requestNYX001(context,(String)obj[0],(String)obj[1],(String)obj[2],(String)obj[3],(String)obj[4],(String)obj[5]);
     Logger.info("params[0]============="+(String)obj[0]); 
     Logger.info("params[1]============="+(String)obj[1]); 
     Logger.info("params[2]============="+(String)obj[2]);
     Logger.info("params[3]============="+(String)obj[3]);
     Logger.info("params[4]============="+(String)obj[4]); 
     Logger.info("params[5]============="+(String)obj[5]);
     // Any parse outcome is returned directly. No success flag is set here.
     ResponseResult regResult = JsonResponseParser.parseGameCards(feeResult);
     Logger.info("feeResult============="+feeResult);
     return regResult;
  }
  /**
   * 简洁版前台费用查询处理
   * @param context
   * @param mng_service_code	服务类型
   * @param mng_item_code	缴费项目
   * @param mdsValue	MDS加密串
   * @throws FrameworkException
   */
  public ResponseResult queryFeeSimple(Context context,String mng_service_code,String mng_item_code,String mdsValue) throws FrameworkException{
     // The MDS string is passed through unchanged, so the caller must supply it already encrypted.
     String extParam = NetbankInterface.requestNYX002(context,mng_service_code,mng_item_code,mdsValue);
     return JsonResponseParser.parseProducts(extParam);

 }
}
