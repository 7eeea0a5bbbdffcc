package com.vellarex.mobilepayment.ysh.customfee;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.edog.ELibrary;
import com.vellarex.mobilepayment.ysh.model.ProductInfo;
import com.vellarex.mobilepayment.ysh.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity for paying custom fees. It keeps the fee and summary layouts and the confirm and cancel
 * buttons.
 */
public class CustomFeePayFeeActivity
  extends BaseActivity
{
  private Context context;
  private LinearLayout feeLayout;
  private LinearLayout feeSummaryLayout;
  private View confirmButton;
  private View cancelButton;
  
  static
  {
    ELibrary.getLibrary().i1("MjY4NDM4OTM5");
  }
  
  protected void onCreate(Bundle paramBundle)
  {
  }
  
  private void initViews() {}
  
  /**
   * Returns null, not an empty list, so callers must check before iterating.
   */
  private List<ProductInfo> loadFees()
  {
    ArrayList<ProductInfo> localArrayList = null;
    
    return localArrayList;
  }
  
  /**
   * Returns null, not an empty list, so callers must check before iterating.
   */
  private List<ProductInfo> loadDiscounts()
  {
    return null;
  }
  
  public void onClick(View paramView) {}
}
