/*
 * Turns JSON product lists into FundProduct objects for the finance screens. parseProductsByTab
 * first reads account branch codes from the local database through FinanceUtils.queryToJsonObject,
 * then keeps only products offered in one of those branches, whose trade flag allows the requested
 * tab and whose name lacks either of two marker phrases. parseProductList converts every entry of
 * productList without filtering. Both read values through private getters that log a JSONException
 * and fall back to an empty string, zero or null, so a missing key does not stop a product from
 * being built.
 */
package com.symetor.invest.finance.util;

import com.symetor.common.log.Logger;
import com.symetor.invest.finance.dictionary.FundProduct;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FinanceProductParser
{
  /**
   * Returns null when the "finance" array is missing, since getJsonArray then yields null.
   */
  public List<FundProduct> parseProductsByTab(JSONObject json, String tagName)
  {
    // Stays null if the query fails before the list is created, for example when queryToJsonObject
    // returns null and reading data throws; the province check below then uses its count rule.
    List branches = null;
    try {
    	// Account types 12, 14, 16 and 17 are selected; only BRANCH_CODE is read from each row.
    	JSONObject rsStr = FinanceUtils.queryToJsonObject
          ("select ACC_NO,ACC_TYPE,BRANCH_CODE from MBC_ACCOUNT WHERE (ACC_TYPE='12' OR ACC_TYPE = '14' OR ACC_TYPE = '16' OR ACC_TYPE = '17' )");
      JSONArray branchArray = rsStr.getJSONArray("data");
      
      System.out.println("------------获取一级分行号 begin----------");
      System.out.println(branchArray);
      System.out.println("------------获取一级分行号  end----------");
      
      branches = new ArrayList();
      
      // An exception partway through leaves the codes read so far in branches, and filtering then
      // uses that partial list.
      for (int i = 0; i < branchArray.length(); ++i) {
     	  JSONObject item = branchArray.getJSONObject(i);
     	  String branchCode = getString(item, "BRANCH_CODE");
     	  branches.add(branchCode);
      }
    }
    catch (Exception e) {
    	Logger.error(e.toString());
    }
    
    // products stays null until the finance array is found, which gives the documented null
    // return.
    ArrayList products = null;
    String currency = "";
    JSONArray jsonArr;
    
    try {
    	jsonArr = getJsonArray(json, "finance");
    	if (jsonArr == null) {
    		return products;
    	}
        products = new ArrayList();
        JSONObject item;
        
        for (int i = 0; i < jsonArr.length(); ++i)
        {
          item = jsonArr.getJSONObject(i);
          FundProduct lFundProduct = new FundProduct();
          
          // 产品适用的分行中是否包含用户账户所属的分行
          boolean flag = false;
          String provinceId = getString(item, "PROVINCE_ID");
          // With branch codes, a product is kept when any one branch appears as a whole entry of
          // PROVINCE_ID.
          if(branches != null && branches.size() > 0) {
        	  for(int j=0; j<branches.size(); j++) {
        		  // For PROVINCE_ID 01|05|11, branch 05 matches because |01|05|11| contains |05|,
        		  // while branch 1 does not, since |1| is absent.
        		  String branch = (String) branches.get(j);
        		  // Whole-entry match against the pipe-separated province list.
        		  if(("|" + provinceId + "|").contains("|" + branch + "|")) {
        			  flag = true;
        			  break;
        		  }
        	  }
          } else {
        	  // Without branch codes, only products listing at least 37 pipe-separated entries are
        	  // kept; a missing PROVINCE_ID reads as an empty string, splits into one entry and is
        	  // dropped.
        	  if(provinceId.split("\\|").length >= 37) {
        		  flag = true;
        	  }
          }
          if (!flag) {
        	  continue;
          }
          
          if ((provinceId != null) && (provinceId.trim().length() > 0)) {
        	  // The pipe list is stored comma-separated in the open-date field, e.g. 01|05 becomes
        	  // 01,05.
        	  String provinceId2 = provinceId.replace("|", ",");
        	  lFundProduct.setOpenDate(provinceId2);
          }

          // TRADE_FLAG is stored in the end-date field; the tab filter below reads characters 0 to
          // 2 of it, and a flag shorter than three characters is not used to skip the product.
          lFundProduct.setEndDate(getString(item, "TRADE_FLAG")); //认申购标志

          // 按页签跳过标志位为"0"的产品
          if ((lFundProduct.getEndDate().length() >= 3) && ((("TAB_NP".equals(tagName)) && ("0".equals(lFundProduct.getEndDate().substring(1, 2)))) || (
        		  ("TAB_OSP".equals(tagName)) &&("0".equals(lFundProduct.getEndDate().substring(2, 3)))) || (
        		  ("TAB_PSP".equals(tagName)) && ("0".equals(lFundProduct.getEndDate().substring(0, 1))))))
          {
        	  // TAB_PSP tests character 0, TAB_NP character 1 and TAB_OSP character 2; with flag
        	  // 101, TAB_NP skips the product while the other two tabs keep it, and any other tag
        	  // name never skips.
        	  continue;
          }

          String fundName = getString(item, "PRCT_NAME"); //产品名称

          // Products whose names contain either phrase are skipped for every tab.
          if ((fundName.contains("网银专享")) || (fundName.contains("私银专享"))) {
        	  continue;
          }
          lFundProduct.setFundName(fundName);

          // Several keys below are stored in FundProduct fields named for other data (collection
          // dates in category and issuer, fee rates in net and accumulated value);
          // parseProductList uses the same fields for its counterpart keys, so code reading
          // products must follow this mapping.
          lFundProduct.setLockPeriod(getString(item, "ATP_END_DT"));
          lFundProduct.setYieldRate(getDouble(item, "BNFT_RATE")); //收益率

          String dateRange = getString(item, "COLLECT_DT");
          // COLLECT_DT is read as begin-end: 20160323-20160419 gives begin 20160323 and end
          // 20160419, a value without a dash fills only the begin date, and an empty value leaves
          // both empty.
          String[] tempStrs = dateRange.split("-");
          String beginDate = "";
          String endDate = "";
          if (tempStrs.length > 0) {
        	  beginDate = tempStrs[0];
        	  if (tempStrs.length > 1)
        		  endDate = tempStrs[1];
          }
          
          lFundProduct.setCategory( beginDate );  // 募集期开始时间
          lFundProduct.setIssuer( endDate );  //	募集期结束时间

          currency = getString(item, "CURR_TYPE"); // 币种类型
          lFundProduct.setSubType(currency);
          
          lFundProduct.setStartAmount(getDouble(item, "INDI_MIN_AMT")); //起购金额
          
          lFundProduct.setFundCode(getString(item, "INDI_STEP_ATM")); // 申购步长
          
          lFundProduct.setShortName(getString(item, "PRCT_BOOK_URL")); // 产品说明书链接
          
          lFundProduct.setAccountNo(getString(item, "PRCT_CDE")); // 产品代码
          
          // A missing or non-numeric PRCT_PRD gives term 0, which sorts first under the ascending
          // period comparator.
          lFundProduct.setTerm( getInt(item, "PRCT_PRD")); // 产品期限
          
          lFundProduct.setExtraRemarks(getString(item, "PROD_FLAG"));
          
          lFundProduct.setRiskTip(getString(item, "PRCT_TYP")); // 产品类型
          
           lFundProduct.setNetAssetValue(getDouble(item, "BUY_FEE_RATE"));
           lFundProduct.setAccumulatedValue(getDouble(item, "SALE_FEE_RATE"));
       	   
           lFundProduct.setDailyYield(getDouble(item, "BUY_NETVALUE"));
           
           lFundProduct.setSellState(getString(item, "NETVALUE_DATE")); //净值公布日
           lFundProduct.setSaleChannel(getString(item, "BUY_QUANTUM")); // 申购份额
           
           products.add(lFundProduct);
        }
    } catch (JSONException e) {
    	// A JSONException here, such as an entry that is not an object, ends the loop, but the
    	// products built before it are still returned.
    	Logger.error(e.toString());
    }
    return products;
  }

  public List<FundProduct> parseProductList(JSONObject json, HashMap<String, String> params)
  {
    // Null is returned when productList is missing; otherwise every entry becomes a product, with
    // no branch, tab or name filtering.
    List products = null;
    try
    {
      JSONArray productArray = getJsonArray(json, "productList");
      if (productArray == null) {
        return products;
      }
      products = new ArrayList();
      for (int i = 0; i < productArray.length(); ++i)
      {
        JSONObject item = productArray.getJSONObject(i);
        FundProduct lFundProduct = new FundProduct();
        
        // Unlike parseProductsByTab, provinceId is stored as received, without turning pipes into
        // commas, and the collection period arrives as two separate keys.
        lFundProduct.setOpenDate(getString(item, "provinceId"));
        lFundProduct.setLockPeriod(getString(item, "enddate"));
        lFundProduct.setYieldRate(getDouble(item, "bnftRate"));
        lFundProduct.setSubType(getString(item, "curFlag"));
        
        lFundProduct.setStartAmount( getDouble(item, "indiMinAmt"));	//起购金额
	    lFundProduct.setFundCode( getString(item, "inStepAmt")); // 申购步长
	    lFundProduct.setShortName(getString(item, "prctBookUrl")); // 产品说明书链接
	    lFundProduct.setAccountNo(getString(item, "prctCode"));	//产品代码
	    lFundProduct.setFundName(getString(item, "prctName"));
	    lFundProduct.setTerm(getInt(item, "prctPrd"));		//产品期限
	    
	    lFundProduct.setEndDate(getString(item, "txFlag"));	//认申购标志
	    
	    lFundProduct.setRiskTip(getString(item, "prctType"));	
	    lFundProduct.setNetAssetValue(getDouble(item, "buyFeeRate"));
	    lFundProduct.setAccumulatedValue(getDouble(item, "saleFeeRate"));
	    lFundProduct.setDailyYield(getDouble(item, "bayNetvalue"));
        lFundProduct.setSellState(getString(item, "netValueDate")); //净值公布日
        lFundProduct.setSaleChannel(getString(item, "buyQuantum")); // 申购份额
        lFundProduct.setSubscribeFee(getString(item, "buyQuantumDesc")); // 申购份额描述
        
        lFundProduct.setCategory(getString(item, "collectBgnDate"));  // 募集期开始时间
        lFundProduct.setIssuer(getString(item, "collectEndDate"));  // 	募集期结束时间
        lFundProduct.setBuyState(getString(item, "bnftBgnDt")); // 起息日
        lFundProduct.setPurchaseState(getString(item, "bnftBgnDtfmt"));	//起息日描述
        lFundProduct.setNotice(getString(item, "prodQueId1"));
        lFundProduct.setRule(getString(item, "prodQueId2"));
        lFundProduct.setUrl(getString(item, "prctBltUrl"));
        lFundProduct.setTypeName(getString(item, "curDes"));
        lFundProduct.setPinyin(getString(item, "prctTypeDes"));
        // The formatted-text keys and the display keys after them go into fields named for other
        // data; of the two parsers, only this one fills them.
        lFundProduct.setProductCode(getString(item, "indiMinfmt"));
        lFundProduct.setFundCompany(getString(item, "inStepfmt"));
        lFundProduct.setRiskLevel(getString(item, "netValueDateFmt"));
        lFundProduct.setFundType(getString(item, "enddatefmt"));
        lFundProduct.setCurrency(getString(item, "prodBrand"));
        lFundProduct.setNetValueText(getString(item, "systemId"));
        lFundProduct.setManagerName(getString(item, "isShowIFX"));
        lFundProduct.setLaunchDate(getString(item, "shareType"));
        lFundProduct.setStatus(getString(item, "text"));
        lFundProduct.setDescription(getString(item, "link"));
        lFundProduct.setRemark(getString(item, "picture"));
        
        products.add(lFundProduct);
      }
    } catch (JSONException e) {
    	Logger.error(e.toString());
    }
    return products;
  }

  /**
   * A missing key or failed conversion is logged and the default returned: empty string here, 0.0
   * and 0 in the two getters below, null for arrays; a null json object gives the default without
   * logging.
   */
  private String getString(JSONObject json, String key) {
	  String result = "";
	  try{
		  if( json != null) {
			  result = json.getString(key);
		  }
	  }catch(JSONException e) {
		  Logger.error(e.toString());
	  }
	  return result;
	  
  }

  private double getDouble(JSONObject json, String key) {
	  double result = 0.0;
	  
	  try{
		  if( json != null) {
			  // A string value that parses as a number, such as 4.25 in quotes, is accepted by
			  // getDouble; text that does not parse gives 0.0.
			  result = json.getDouble(key);
		  }
	  }catch(JSONException e) {
		  Logger.error(e.toString());
	  }
	  return result;
  }

  private int getInt(JSONObject json, String key)
  {
    int result = 0;
    try {
      if (json != null) {
        result = json.getInt(key);
      }
    } catch (JSONException e) {
    	Logger.error(e.toString());
    }
    return result;
  }

  private JSONArray getJsonArray(JSONObject json, String key)
  {
    // Null here is how both parsers detect an absent list and return null themselves.
    JSONArray result = null;
    try {
      if (json != null) {
        result = json.getJSONArray(key);
      }
    } catch (JSONException e) {
    	Logger.error(e.toString());
    }
    return result;
  }
}
