/*
 * Sends personal-asset order transactions to the net-bank backend and maps the JSON replies onto
 * AssetDetail, AssetItem, ReceiptDetail and paged results. Order submit, order queries, order load
 * and receipt lookup build a NetBankRequestBuilder and go through send, which posts GBK data with
 * the shared header map and turns a reply whose SUCCESS is not "true" into an exception. The
 * default account lookup and account save go through the inherited sendRequest with a
 * TransactionRequest instead. The paged queries share parseOrderPage, so a reply-format change for
 * order lists only needs updating there.
 */
package com.symetor.mbs.personalassert.netbank;

import com.symetor.mbs.personalassert.model.AssetDetail;
import com.symetor.mbs.personalassert.model.AssetItem;
import com.symetor.mbs.personalassert.model.ReceiptDetail;
import com.symetor.mbs.personalassert.service.PersonalAssertApi;
import com.solvodor.framework.PagedResult;
import com.solvodor.framework.client.ClientProxy;
import com.solvodor.framework.service.JsonServiceBase;
import com.solvodor.framework.exception.BusinessException;
import com.solvodor.framework.exception.FrameworkException;
import com.solvodor.framework.net.request.TransactionRequest;
import com.solvodor.framework.util.AppContext;
import com.solvodor.framework.util.CardNoFormatter;
import com.solvodor.framework.util.HttpSender;
import com.solvodor.framework.util.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonalAssertNetBankServiceImpl extends JsonServiceBase implements PersonalAssertApi{



    /**通讯的header参数，只初始化一次*/
    private Map<String,String> headers4=null;
    private String sessionToken=null;
	/**
	 * The device id and user agent are read once here, so a value that changes later is not picked
	 * up by this instance.
	 */
	public PersonalAssertNetBankServiceImpl(){
		sessionToken = ClientProxy.getDeviceId();
        headers4 = new HashMap<String, String>();
        headers4.put("MBC-User-Agent",
                     AppContext.getInstance().getUserAgent());
    }
	@Override
	public AssetDetail saveDetail(AssetDetail detail)
			throws FrameworkException {
		// The receipt fields copied here go out under the parameter keys shown; getReceipt reads
		// the same keys back from its FESP_INFO entry, so both methods must change together.
		NetBankRequestBuilder builder = new NetBankRequestBuilder();
		 // A null detail, asset item or receipt anywhere in the chain surfaces as a
		 // NullPointerException, which the catch below turns into a FrameworkException before
		 // anything is sent.
		 try {
			 builder.appendParam("TXCODE", "593801");
			 builder.appendParam("Txn_AccNo", detail.getAssetItem().getName());
			 builder.appendParam("Ordr_ID", detail.getUserId());
			 builder.appendParam("Ordr_Exec_Amt", detail.getFee());
			 builder.appendParam("Ordr_Exec_Num", detail.getTotalAmount());
			 builder.appendParam("Ahn_StCd", detail.getReceipt().getAcctName());
			 // The local transaction time is taken at build time and formatted as yyyyMMddHHmmss,
			 // for example 20240105093000.
			 builder.appendParam("Lcl_Txn_Tm", CardNoFormatter.format(new Date(), "yyyyMMddHHmmss"));
			 builder.appendParam("SvPt_TxnSrlNo", detail.getReceipt().getCardNo());
			 builder.appendParam("CcyCd", detail.getReceipt().getIdNo());
			 builder.appendParam("MblPh_No", detail.getReceipt().getPhone());
			 builder.appendParam("Ctc_Tel", detail.getReceipt().getEmail());
			 builder.appendParam("Ctc_Adr_Dsc", detail.getReceipt().getAddress());
			 builder.appendParam("We_ZipECD", detail.getReceipt().getZipCode());
			 builder.appendParam("Email_Adr", detail.getReceipt().getOpenDate());
			 builder.appendParam("ICCMFeeCstGrd", detail.getReceipt().getStatus());
			 builder.appendParam("Ast_YldRto", detail.getReceipt().getType());
			 builder.appendParam("Pft_FltPt", detail.getReceipt().getCurrency());
			 builder.appendParam("restype", "jsp");
			 builder.withBranch(detail.getAssetItem().getCode());
		     builder.withBankInfo();
			} catch (NullPointerException e) {
				Logger.error("PersonalAssertsServiceNetBankImpl","",e);
				throw new com.solvodor.framework.exception.FrameworkException("缺少必需参数");
			}
		JSONObject root = this.send(builder);
		try {
			// getString throws a JSONException when Ordr_ID is absent, which the catch below
			// reports as a system error.
			String orderId = root.getString("Ordr_ID");
			// The reply must echo the same order id that was sent; otherwise the order is rejected
			// even though the call itself succeeded.
			if (!detail.getUserId().equals(orderId))
				throw new com.solvodor.framework.exception.FrameworkException("响应订单编号不一致");

			String orderStatue = root.getString("Ordr_StCd");
			// Only a status whose trimmed length is exactly two is accepted, so "02" or " 02 "
			// passes and "2" fails; the untrimmed value is what gets stored in branchId.
			if (orderStatue != null && orderStatue.trim().length() == 2)				detail.setBranchId(orderStatue);
			else
				throw new com.solvodor.framework.exception.FrameworkException("非法的订单状态");
			return detail;
		} catch (JSONException e) {
			Logger.error("PersonalAssertsServiceNetBankImpl", root.toString(), e);
			throw new com.solvodor.framework.exception.FrameworkException("系统错误，请联系客服！");
		}
	}

	@Override
	public AssetItem getDefaultAssetItem() throws FrameworkException {
		TransactionRequest request = new TransactionRequest();
		request.setTxCode("NZJZH1");
		request.addParam("doFlag", "1");
		request.addParam("idNumber", "");
		request.addParam("idType", "");
		request.addParam("NEXTPAGE", "FSFC013");
		JSONObject root = sendRequest(request);
		// optString yields "" for a missing FUNDID, so an absent field and an empty one both end
		// here with no signed account.
		if (root.optString("FUNDID").equals("")) {
			throw new com.solvodor.framework.exception.FrameworkException("没有可进行交易的签约账户！");
		}
		AssetItem item = new AssetItem();
		item.setName(root.optString("FUNDID"));
		item.setRemark(root.optString("BONDFLAG"));
		item.setCode(root.optString("BRANCHCODE"));
		return item;
	}


	 @Override
	public AssetItem saveAssetItem(AssetItem assetItem)
			throws FrameworkException {
		 // Only a null item is checked; null fields inside it are passed to addParam as they are.
		 if (assetItem == null)
				throw new com.solvodor.framework.exception.FrameworkException("账户不能为空");

			TransactionRequest request = new TransactionRequest();
			request.setTxCode("PP1012");
			request.addParam("accno", assetItem.getName());
			request.addParam("acctype", "01");
			request.addParam("apl_pd_tpcd", assetItem.getTitle());
			request.addParam("bbranchcode", assetItem.getCode());
			request.addParam("BondFlag", assetItem.getRemark());

			JSONObject root = sendRequest(request);
			// optDouble gives NaN when amount or cardAmount is missing, so callers may see NaN
			// rather than zero.
			assetItem.setRate(root.optDouble("amount"));
			assetItem.setBalance(root.optDouble("cardAmount"));
			// The remark sent as BondFlag is overwritten with the flag from the reply, so the
			// returned item no longer holds the input value.
			assetItem.setRemark(root.optString("flag"));

			return assetItem;
	}

	@Override
	public PagedResult<AssetDetail> queryDetails(Map<String, String> criteria, int start, int count)
			throws FrameworkException {
		NetBankRequestBuilder builder = new NetBankRequestBuilder();
		builder.appendParam("TXCODE", "593701");
		builder.appendParam("Mnplt_Tp_Ind", "2");
		builder.appendParam("Idv_Inf_Enqr_TpCd", "02");
		builder.appendParam("OnLn_Clrg_Mark", "3");
		builder.appendParam("Ordr_StCd", "");
		builder.withCustomerInfo();
		builder.withDefaultBranch();

		// criteria must not be null; a date bound is only sent when its key is present, so an
		// absent key leaves that side of the range open.
		String startDate = criteria.get("startDate");
		if (startDate != null)
			builder.appendParam("Exec_StDt", startDate);
		String endDate = criteria.get("endDate");
		if (endDate != null)
			builder.appendParam("Exec_EdDt", endDate);

		String type = criteria.get("transactionType");
		// A null or empty transactionType sends no type filter at all rather than an empty one.
		if (type != null && !type.equals(""))
			builder.appendParam("Ordr_Txn_TpCd", type);
		builder.appendParam("REC_IN_PAGE", count);
		builder.appendParam("PAGE_JUMP", start);
		// The current time in milliseconds is sent as a trace id, so two requests sent within the
		// same millisecond carry the same value.
		builder.appendParam("STS_TRACE_ID", System.currentTimeMillis());

		JSONObject root = send(builder);
		return parseOrderPage(root);
	}

	@Override
	public AssetDetail loadDetail(String id) throws FrameworkException {
		NetBankRequestBuilder builder = new NetBankRequestBuilder();
		builder.appendParam("TXCODE", "593710");
		builder.appendParam("Ordr_ID", id);
		builder.withDefaultBranch();

		JSONObject root = send(builder);
		AssetDetail detail = new AssetDetail();

		// Each field is read with opt methods, so a missing key leaves "" (or NaN and 0 for the
		// numeric ones) instead of failing.
		detail.setUserId(root.optString("Ordr_ID"));
		detail.setBranchId(root.optString("Ordr_StCd"));
		detail.setStatus(root.optString("DealW_Psn_Nm"));
		detail.setChannel(root.optString("Crdt_TpCd"));
		detail.setRemark(root.optString("Crdt_No"));
		detail.setOrderNo(root.optString("Cst_ID"));
		detail.setOperator(root.optString("Cst_Nm"));

		// Only the first product-group entry is read; if the array is missing or empty, body is
		// null and the load fails with a FrameworkException.
		JSONArray group = root.optJSONArray("ORDR_INFO_PD_GRP");
		JSONObject body = group != null ? group.optJSONObject(0) : null;
		if (body == null)
			throw new com.solvodor.framework.exception.FrameworkException("系统错误，请联系客服！");
		// String.format prints a missing opt value as "null"; with ASPD_Nm "Fund A" and ASPD_ECD
		// "001" the result is "Fund A（001）".
		detail.setProductName(String.format("%s（%s）", new Object[] { body.opt("ASPD_Nm"),body.opt("ASPD_ECD") }));
		detail.setCustomerName(body.optString("Ordr_Txn_TpCd"));
		detail.setAmount(body.optDouble("TxnAmt"));
		detail.setRate(body.optDouble("Txn_Lot"));
		detail.setCreateTime(body.optString("Ddln"));
		detail.setUpdateTime(body.optString("Expc_Ivs_YldRto"));


		AssetItem assetItem = new AssetItem();
		assetItem.setName(root.optString("Txn_AccNo"));
		assetItem.setTitle(body.optString("Apl_PD_TpCd"));
		detail.setAssetItem(assetItem);

		detail.setTerm(body.optInt("PdOrd_Itrv_Val"));
		detail.setStartDate(body.optString("Atch_Rte"));

		return detail;
	}

	@Override
	public PagedResult<AssetDetail> queryDetailPage(Map<String, String> criteria, int start, int count)
			throws FrameworkException {
		NetBankRequestBuilder builder = new NetBankRequestBuilder();
		builder.appendParam("TXCODE", "593701");
		builder.appendParam("Mnplt_Tp_Ind", "2");
		builder.appendParam("Idv_Inf_Enqr_TpCd", "02");
		// Unlike queryDetails, this passes OnLn_Clrg_Mark as an int, adds no date or type filters,
		// and sends two Ordr_StCd values where queryDetails sends an empty one.
		builder.appendParam("OnLn_Clrg_Mark", 3);
		builder.withCustomerInfo();
		builder.appendParam("Ordr_StCd", "02");
		builder.appendParam("Ordr_StCd", "03");
		builder.withDefaultBranch();
		builder.appendParam("REC_IN_PAGE", count);
		builder.appendParam("PAGE_JUMP", start);
		builder.appendParam("STS_TRACE_ID", System.currentTimeMillis());

		JSONObject root = send(builder);
		return parseOrderPage(root);
	}

	private PagedResult<AssetDetail> parseOrderPage(JSONObject root) throws com.solvodor.framework.exception.FrameworkException {
		PagedResult<AssetDetail> ret = new PagedResult<AssetDetail>();
		List<AssetDetail> list = new ArrayList<AssetDetail>();
		JSONArray pages = root.optJSONArray("Cst_Ordr_GRP");
		// A missing Cst_Ordr_GRP makes pages null, which yields an empty page.
		for (int i = 0; pages != null && i < pages.length(); i++) {
			JSONObject page = pages.optJSONObject(i);
			try {
				AssetDetail detail = new AssetDetail();
				detail.setUserId(page.optString("Ordr_ID"));
				detail.setProductName(String.format("%s（%s）", new Object[] { page.opt("ASPD_Nm"),page.opt("ASPD_ECD") }));
				detail.setCustomerName(page.optString("Ordr_Txn_TpCd"));
				detail.setEndDate(page.optString("Cst_Exec_Tm"));
				// Type "02" fills only rate from Txn_Lot and every other type fills only amount
				// from TxnAmt; for example type "02" with Txn_Lot " " gives rate 0.0 and leaves
				// amount unset.
				if(page.getString("Ordr_Txn_TpCd").equals("02")){
					if(page.getString("Txn_Lot").trim().equals("")){
						detail.setRate(0.0);
					}else{
						detail.setRate(page.getDouble("Txn_Lot"));
					}
				}else{
					if(page.getString("TxnAmt").trim().equals("")){
						detail.setAmount(0.0);
					}else{
						detail.setAmount(page.getDouble("TxnAmt"));
					}
				}

				// PdOrd_Itrv_Val is required and must parse as an int; any JSONException in an
				// entry aborts the whole page rather than skipping that entry.
				detail.setTerm(page.getInt("PdOrd_Itrv_Val"));

				detail.setBranchId(page.optString("Ordr_StCd"));

				detail.setProductCode(page.optString("Apl_PD_TpCd"));

				list.add(detail);
			} catch (JSONException e) {
				throw new com.solvodor.framework.exception.FrameworkException(e.getMessage(), e);
			}

		}
		ret.setItems(list);
		// Page number and total pages default to 0 when absent from the reply.
		ret.setPageNo(root.optInt("CURR_TOTAL_PAGE"));
		ret.setTotalPages(root.optInt("TOTAL_PAGE"));
		return ret;
	}



	 protected JSONObject send(NetBankRequestBuilder builder)
			    throws com.solvodor.framework.exception.FrameworkException
			  {
			    try
			    {
			      this.headers4.put("Accept-Charset", "GBK");
			      HttpSender.Request request = new HttpSender.Request();
			      // The request data comes from builder.build(), so the builder must be fully
			      // filled before send is called.
			      request.setData(builder.build());
			      request.setHeaders(this.headers4);
			      request.setCharset("GBK");
			      HttpSender.Response response = com.solvodor.framework.util.HttpSender.send(request);
			      String text = response.getText();
			      JSONObject root = new JSONObject(text);

			      // A reply without a SUCCESS key makes getString throw a JSONException, which the
			      // Throwable branch below reports as a system error.
			      if (!"true".equals(root.getString("SUCCESS"))) {
			        String code = root.optString("ERRORCODE");
			        StringBuilder msg = new StringBuilder();
			        // The message joins the error code and error text with a newline, for example
			        // "E1\nsome text".
			        msg.append(code).append("\n");
			        msg.append(root.optString("ERRORMSG"));

			        // These three error codes are raised as BusinessException with code "701", the
			        // same code as a 701 HTTP status below, so callers can treat both alike.
			        if (("0130Z1108006".equals(code)) || ("0130Z1108007".equals(code)) || ("0130Z1108912".equals(code))) {
			          throw new BusinessException("701", msg.toString(), null);
			        }

			        throw new com.solvodor.framework.exception.FrameworkException(code, msg.toString(), null);
			      }

			      return root;
			    } catch (IOException e) {
			      throw new com.solvodor.framework.exception.FrameworkException("您的网络环境不给力，请重试！", e);
			    } catch (HttpSender.StatusException e) {
			      String code = e.getCode();
			      // Status codes 701 and 702 keep their own code in a BusinessException; any other
			      // status becomes a generic system error.
			      if (("701".equals(code)) || ("702".equals(code))) {
			        throw new BusinessException(code, e.getMessage(), e);
			      }
			      throw new com.solvodor.framework.exception.FrameworkException("系统错误，请联系客服！", e);
			    } catch (FrameworkException e) {
			      throw e;
			    } catch (Throwable e) {
			      throw new com.solvodor.framework.exception.FrameworkException("系统错误，请联系客服！", e);
			    }
			  }

	/**
	 * 获取详细的回执单信息
	 */
	@Override
	public ReceiptDetail getReceipt(AssetDetail orderDetail)
			throws FrameworkException {
		// Sends the same account, order id, amount and count parameters as saveDetail but with
		// code 593802, and without the receipt fields.
		NetBankRequestBuilder builder = new NetBankRequestBuilder();
		builder.appendParam("TXCODE", "593802");
		builder.appendParam("Txn_AccNo", orderDetail.getAssetItem().getName());
		builder.appendParam("Ordr_ID", orderDetail.getUserId());
		builder.appendParam("Ordr_Exec_Amt", orderDetail.getFee());
		builder.appendParam("Ordr_Exec_Num", orderDetail.getTotalAmount());
		builder.withBranch(orderDetail.getAssetItem().getCode());
		builder.withBankInfo();

		JSONObject root = send(builder);
		ReceiptDetail detail = new ReceiptDetail();
		JSONObject footer;
		try {
			// Both FESP_INFO and CCBSS_INFO must be present with an object at index 0; otherwise
			// the JSONException becomes a FrameworkException.
			JSONArray array = root.getJSONArray("FESP_INFO");
			footer = array.getJSONObject(0);

			JSONObject checkInfo = root.getJSONArray("CCBSS_INFO").getJSONObject(0);

			// The check-result fields are read with getString, so each must be present; the footer
			// fields below use optString and default to "".
			detail.setBalance(checkInfo.getString("Ret_Verf_Rslt_Ind"));
			detail.setOccupation(checkInfo.getString("Prmpt_Inf_Dsc"));
			detail.setNationality(checkInfo.getString("Lmt_Rsk_Rtg_MthCd"));
		} catch (JSONException e) {
			throw new com.solvodor.framework.exception.FrameworkException(e.getMessage(), e);
		}

		// footer is always set at this point because the catch above always throws.
		detail.setMobile(footer.optString("PD_TstLib_ID_Cnfry"));
		detail.setAcctNo(footer.optString("Rsk_Cmpr_Rslt_Ind"));
		detail.setAcctName(footer.optString("Ahn_StCd"));
		detail.setCardNo(footer.optString("SvPt_TxnSrlNo"));
		detail.setIdNo(footer.optString("CcyCd"));
		detail.setPhone(footer.optString("MblPh_No"));
		detail.setEmail(footer.optString("Ctc_Tel"));
		detail.setAddress(footer.optString("Ctc_Adr_Dsc"));
		detail.setZipCode(footer.optString("We_ZipECD"));
		detail.setOpenDate(footer.optString("Email_Adr"));
		detail.setStatus(footer.optString("ICCMFeeCstGrd"));
		detail.setType(footer.optString("Ast_YldRto"));
		detail.setCurrency(footer.optString("Pft_FltPt"));
		detail.setBankName(footer.optString("Agnc_Psn_Nm"));
		detail.setBranchName(footer.optString("Agnc_Psn_Crdt_TpCd"));
		detail.setRemark(footer.optString("Agnc_Psn_Crdt_No"));

		return detail;
	}

}
