/*
 * Shows the result of a phone-to-phone transfer and offers the user follow-up steps. The steps are
 * sending an SMS, starting a new transfer, or sharing when the server allows it. The layout
 * follows the launch intent: "inMobileStatus" equal to "1" shows the balance and the SMS button,
 * and any other value shows a message and a back button. Each onResume sends an NP0014
 * share-configuration request through RequestQueue. shareCallback shows the share button only when
 * the reply allows it. initViews creates that callback during onCreate, so it is set before the
 * first onResume uses it.
 */
package com.symetor.transfer.phonetophone;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.symetor.base.CcbActGroup;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.base.net.CommonOperation;
import com.symetor.base.net.RequestInfo;
import com.symetor.base.net.RequestQueue;
import com.symetor.btwapview.config.StringTable;
import com.symetor.btwapview.util.BtwapUtils;
import com.symetor.common.R;
import com.symetor.common.log.Logger;
import com.symetor.mbs.i_share_core.nt.android.share.api.nt_share_ShareParameters;
import com.symetor.setting.RequestHelper;
import com.symetor.transfer.ordinary.TransferOrdinarySendSmsActivity;
import com.symetor.utils.AppHelper;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class TransferPhoneToPhoneSuccessActivity extends CcbBaseAct
{
  private Button shareButton = null;
  private EbsBaseHandler shareCallback = null;
  /**
   * A single RequestInfo is reused, and every onResume overwrites its fields before submitting it
   * again.
   */
  private RequestInfo shareRequest = new RequestInfo();
  private String showFlag;
  private String shareType;
  private String shareText;
  private String shareLink;
  private String sharePicture;
  private Intent launchIntent;
  private HashMap<String, String> intentData;
  private Button backButton = null;
  private Button sendSmsButton = null;

  /**
   * These package-level static accessors give other code in the package read access to the share
   * fields set by shareCallback.
   */
  static String shareTypeOf(TransferPhoneToPhoneSuccessActivity activity)
  {
    return activity.shareType;
  }

  static String shareLinkOf(TransferPhoneToPhoneSuccessActivity activity)
  {
    return activity.shareLink;
  }

  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.transfer_phonetophone_success_activity);

    this.launchIntent = getIntent();
    // The map is changed in place by the SMS button before it is forwarded.
    this.intentData = ((HashMap)this.launchIntent.getSerializableExtra("intentdata"));
    setupTitle();
    initViews();
    RequestHelper.getString2(getId());
  }

  private void setupTitle()
  {
    super.useDefaultTitle(RequestHelper.getString2(R.string.transfer_phonetophone_title), false, true);
  }

  protected void onResume()
  {
    // The request URL is the app key followed by a string that StringTable decodes.
    String url = StringTable.getAppKey() + StringTable.decode(StringTable.encodedTable3);

    this.shareRequest.url = (url);
    this.shareRequest.showDialog = false;
    this.shareRequest.context = CcbApplication.jsonResults().sessionInfo;
    this.shareRequest.handler = this.shareCallback;
    this.shareRequest.parserClass = CommonOperation.class.getName();

    // The body is fixed: txCode NP0014 with itemId "0003". It is resent on every resume, for
    // example after coming back from the SMS screen.
    HashMap params = new HashMap();
    params.put("txCode", "NP0014");
    params.put("itemId", "0003");
    this.shareRequest.body = params;
    RequestQueue.getInstance().submit((Object)this.shareRequest);
    super.onResume();
  }

  private void initViews()
  {
    this.sendSmsButton = ((Button)findViewById(R.id.transfer_sendsms_btn));
    this.sendSmsButton.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View arg0)
      {
        Intent intent = new Intent(TransferPhoneToPhoneSuccessActivity.this, TransferOrdinarySendSmsActivity.class);

        intent.putExtra("transfer_title", "transfer_phone_to_phone");
        // inName is copied under the key inAccName in the shared map itself, so the entry is still
        // there on later clicks.
        TransferPhoneToPhoneSuccessActivity.this.intentData.put("inAccName", TransferPhoneToPhoneSuccessActivity.this.intentData.get("inName"));
        intent.putExtra("intentdata", TransferPhoneToPhoneSuccessActivity.this.intentData);
        TransferPhoneToPhoneSuccessActivity.this.startActivity(intent);
      }
    });
    findViewById(R.id.ccb_title_left_btn).setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        // This title button only flushes pending tags and does not finish the screen.
        RequestHelper.flushPendingTags();
      }
    });
    this.shareButton = ((Button)findViewById(R.id.share_submit));
    // The button starts hidden and is shown only by a qualifying share response.
    this.shareButton.setVisibility(View.GONE);
    this.shareCallback = new EbsBaseHandler()
    {
      protected void handleRightJson(JSONObject json) throws JSONException
      {
        // A reply containing "errCode" anywhere in its text is only logged, and the share button
        // stays hidden.
        if (json.toString().contains("errCode"))
        {
          Logger.debug(RequestHelper.getString2(R.string.query_transferrecord_erro));
        }
        else
        {
          JSONObject response = (JSONObject)json.getJSONArray("response").get(0);

          JSONObject result = response.getJSONObject("result");

          // getString throws JSONException if any of these five keys is missing, which ends the
          // handler before the visibility check.
          TransferPhoneToPhoneSuccessActivity.this.showFlag = result.getString("showFlag");
          TransferPhoneToPhoneSuccessActivity.this.shareType = result.getString("shareType");
          TransferPhoneToPhoneSuccessActivity.this.shareText = result.getString("text");
          TransferPhoneToPhoneSuccessActivity.this.shareLink = result.getString("link");
          TransferPhoneToPhoneSuccessActivity.this.sharePicture = result.getString("picture");
          // The share button is shown only when showFlag is exactly "1" and the share text is not
          // empty. In every other case it stays gone.
          if (!BtwapUtils.isEmpty(TransferPhoneToPhoneSuccessActivity.this.showFlag))
            if (("1".equals(TransferPhoneToPhoneSuccessActivity.this.showFlag)) && (!BtwapUtils.isEmpty(TransferPhoneToPhoneSuccessActivity.this.shareText)))
            {
              TransferPhoneToPhoneSuccessActivity.this.shareButton.setVisibility(View.VISIBLE);

              ShareResultListener lis = new ShareResultListener(TransferPhoneToPhoneSuccessActivity.this);
              final nt_share_ShareParameters shareParamter = new nt_share_ShareParameters();

              // Each qualifying response, one per resume, replaces the click listener with a new
              // one built on fresh parameters and a new result listener.
              TransferPhoneToPhoneSuccessActivity.this.shareButton.setOnClickListener(new ShareClickListener(TransferPhoneToPhoneSuccessActivity.this, shareParamter, lis));
            }
        }
      }
    };
    ((Button)findViewById(R.id.finish_btn)).setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        // If the parent group can close, it is told to clear on next start; otherwise the sidebar
        // flag is reset. Both paths then open TransferPhoneToPhoneMainActivity.
        if (((CcbActGroup)TransferPhoneToPhoneSuccessActivity.this.parent).canClose())
        {
          Logger.info("侧边栏进入");
          ((CcbActGroup)TransferPhoneToPhoneSuccessActivity.this.parent).setClearOnNextStart();
        }
        else
        {
          Logger.info("非侧边栏进入");
          CcbApplication.jsonResults().setFromSidebar(false);
        }
        Intent intent = new Intent(TransferPhoneToPhoneSuccessActivity.this, TransferPhoneToPhoneMainActivity.class);
        TransferPhoneToPhoneSuccessActivity.this.startActivity(intent);
      }
    });
    this.backButton = ((Button)findViewById(R.id.next_transfer_btn));
    // The label set here in code takes the place of any text set in the layout.
    this.backButton.setText("返回");
    this.backButton.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        // This click only resets the sidebar flag; it does not navigate.
        CcbApplication.jsonResults().setFromSidebar(false);
      }
    });
    TextView mbps_tv_msg = (TextView)findViewById(R.id.mbps_tv_msg);
    TextView mbps_tv_content = (TextView)findViewById(R.id.mbps_tv_content);
    // The extra is read as a String, so a missing value or any value other than "1" gives the
    // message layout.
    if ("1".equals(this.launchIntent.getStringExtra("inMobileStatus")))
    {
      findViewById(R.id.ccb_tb_cost_amount).setVisibility(View.VISIBLE);
      mbps_tv_msg.setVisibility(View.GONE);
      // The formatted balance is shown with the currency unit appended.
      mbps_tv_content.setText(AppHelper.formatMoney(this.launchIntent.getStringExtra("accBalance")) + "元");
      this.sendSmsButton.setVisibility(View.VISIBLE);
      this.backButton.setVisibility(View.GONE);
    }
    else
    {
      mbps_tv_msg.setVisibility(View.VISIBLE);
      findViewById(R.id.ccb_tb_cost_amount).setVisibility(View.GONE);
      mbps_tv_msg.setText(this.launchIntent.getStringExtra("showMsg"));
      this.sendSmsButton.setVisibility(View.GONE);
      this.backButton.setVisibility(View.VISIBLE);
    }
  }

  public boolean handleBack(String id, int keyCode, KeyEvent event)
  {
    // Back behaves like the title's left button: it only flushes pending tags and returns false.
    RequestHelper.flushPendingTags();
    return false;
  }
}
