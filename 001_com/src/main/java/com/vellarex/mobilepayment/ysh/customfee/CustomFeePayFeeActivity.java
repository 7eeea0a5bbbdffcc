/*
 * Screen that fetches the user's custom fee items in the background through FeeService and adds
 * one tappable row per item. Tapping a row, or the automatic pick of the first item after loading,
 * stores it in selectedFee and rebuilds the summary panel. Confirm turns the selected item into a
 * ServiceItem and opens the matching payment screen; cancel closes this screen. The query needs
 * the server time from ServerTimeSync, which is why onCreate initialises it first.
 */
package com.vellarex.mobilepayment.ysh.customfee;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinolin.main.R;
import com.edog.ELibrary;
import com.symetor.common.billicon.ServiceItem;
import com.vellarex.accountpayment.pay.utils.JumpUtils;
import com.vellarex.mobilepayment.ysh.CommonPaymentActivity;
import com.vellarex.mobilepayment.ysh.PhoneRechargeActivity;
import com.vellarex.mobilepayment.ysh.ServerTimeSync;
import com.vellarex.mobilepayment.ysh.billing.FeeService;
import com.vellarex.mobilepayment.ysh.model.ProductInfo;
import com.vellarex.mobilepayment.ysh.model.ResponseResult;
import com.vellarex.mobilepayment.ysh.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class CustomFeePayFeeActivity
  extends BaseActivity
{
  /**
   * Set to this activity in onCreate and used to build the row and summary TextViews.
   */
  private Context context;
  private LinearLayout feeLayout;
  private LinearLayout feeSummaryLayout;
  private View confirmButton;
  private View cancelButton;
  /** 要缴的自定义缴费项目，默认第一项 */
  private ProductInfo selectedFee;
  
  static
  {
    ELibrary.getLibrary().i1("MjY4NDM4OTM5");
  }
  
  /**
   * 列出客户的自定义缴费项目，选中的一项在摘要中显示，“缴费”打开该项的缴费页面
   */
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.ebs_ysh_activity_custom_fee_payfee);
    context = this;
    // 由本页直接打开时生活服务尚未初始化
    if (ServerTimeSync.appContext == null) {
      ServerTimeSync.init(getApplicationContext());
    }
    initTitleBar("自定义缴费", null);
    // Must run before the AsyncTask starts so feeLayout and feeSummaryLayout are set when
    // onPostExecute fills them.
    initViews();
    new AsyncTask<Void, Void, List<ProductInfo>>() {
      @Override
      protected List<ProductInfo> doInBackground(Void... params) {
        // A null result means the query failed; an empty list means it succeeded with no items.
        return loadFees();
      }

      @Override
      protected void onPostExecute(List<ProductInfo> fees) {
        // On failure no rows are added and select is never called, so the summary stays blank and
        // selectedFee stays null.
        if (fees == null) {
          showMessageDialog("查询失败，请重试", true);
          return;
        }
        for (final ProductInfo fee : fees) {
          TextView row = new TextView(context);
          row.setPadding(0, 20, 0, 20);
          // For example, a description of "Water" and a contract number of "123" give the row text
          // "Water  123", separated by two spaces.
          row.setText(fee.getItemDesc() + "  " + fee.getContractNo());
          row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              // The final loop variable is captured per iteration, so each row selects its own
              // item.
              select(fee);
            }
          });
          feeLayout.addView(row);
        }
        // Preselects the first item; for an empty list select(null) shows the ysh_customfee_empty
        // string instead.
        select(fees.isEmpty() ? null : fees.get(0));
      }
    }.execute();
  }
  
  private void initViews() {
    feeLayout = (LinearLayout) findViewById(R.id.ysh_payfee_fees);
    feeSummaryLayout = (LinearLayout) findViewById(R.id.ysh_payfee_summary);
    confirmButton = findViewById(R.id.ysh_payfee_confirm);
    cancelButton = findViewById(R.id.ysh_payfee_cancel);
    // Both buttons route to this activity's onClick, which tells them apart by reference.
    confirmButton.setOnClickListener(this);
    cancelButton.setOnClickListener(this);
  }

  private void select(ProductInfo fee) {
    selectedFee = fee;
    // Clears the previous summary so only the current selection is shown.
    feeSummaryLayout.removeAllViews();
    TextView summary = new TextView(context);
    summary.setText(fee == null ? getString(R.string.ysh_customfee_empty)
        : "缴费项目：" + fee.getItemDesc() + "\n缴费号码：" + fee.getContractNo());
    feeSummaryLayout.addView(summary);
  }
  
  private List<ProductInfo> loadFees()
  {
    ArrayList<ProductInfo> fees = null;
    // Called only from doInBackground; queries with the current server time and the user id from
    // JumpUtils.
    ResponseResult result = FeeService.getInstance(getApplicationContext()).queryFeeList(ServerTimeSync.getServerTime(), JumpUtils.getUserId());
    // Returns null unless the result is present and successful; a successful result whose payload
    // is not a List yields an empty list, not null.
    if (result != null && result.isSuccess()) {
      fees = new ArrayList<ProductInfo>();
      if (result.getPayload() instanceof List) {
        for (Object fee : (List<?>) result.getPayload()) {
          // Each element is cast to ProductInfo, so a payload holding another type throws
          // ClassCastException on the background thread.
          fees.add((ProductInfo) fee);
        }
      }
    }
    return fees;
  }
  
  private List<ProductInfo> loadDiscounts()
  {
    return null;
  }
  
  public void onClick(View view) {
    if (view == cancelButton) {
      finish();
    } else if (view == confirmButton) {
      // Nothing is opened until an item has been selected.
      if (selectedFee == null) {
        return;
      }
      ServiceItem billType = new ServiceItem();
      billType.setCode(selectedFee.getBillItem());
      billType.setName(selectedFee.getItemDesc());
      // A bill item code of "01010" opens PhoneRechargeActivity; any other code, including null,
      // opens CommonPaymentActivity.
      Intent intent = new Intent(this, "01010".equals(selectedFee.getBillItem())
          ? PhoneRechargeActivity.class : CommonPaymentActivity.class);
      intent.putExtra("billtype", billType);
      // The target screen gets the ServiceItem under "billtype" and the whole selected ProductInfo
      // under "custom_fee".
      intent.putExtra("custom_fee", selectedFee);
      startActivity(intent);
    } else {
      // Any other clicked view falls through to BaseActivity's handling.
      super.onClick(view);
    }
  }
}
