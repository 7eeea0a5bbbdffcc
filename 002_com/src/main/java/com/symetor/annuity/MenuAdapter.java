/*
 * Feeds menu rows to a ListView and turns a tap into navigation. Each row carries its label as its
 * view tag; the click listener maps that label to a target activity and hands it to launchIntent.
 * That starts the screen at once when a stored account customer number exists. Otherwise it queues
 * a login-backed SJYL02 query whose response handler, kept in the shared callback field, either
 * saves the returned number and opens the screen, or offers the account-opening screen with the
 * original intent attached.
 */
package com.symetor.annuity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.symetor.android.mif.R;
import com.symetor.annuity.acc.trunout.AnnuityAccTurnOutMainActivity;
import com.symetor.annuity.add.AddAnnuityAccAct;
import com.symetor.annuity.apply.pay.PensionPayApplyMainActivity;
import com.symetor.annuity.apply.progressquery.PensionBusinessProgressQueryMainActivity;
import com.symetor.annuity.investment.conversion.AnnuityIcMainActivity;
import com.symetor.annuity.investment.setting.AnnuityIpsMainActivity;
import com.symetor.annuity.login.AnnuityLoginListener;
import com.symetor.annuity.msgquery.AnnuityPlanSelectAct;
import com.symetor.annuity.payment.AnnuityPaymentMainActivity;
import com.symetor.annuity.request.AnnuitySmsHelper;
import com.symetor.annuity.request.AnnuityUrls;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CcbBaseHandler;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.biz.MainActivity;
import com.symetor.common.ui.DialogUtil;
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MenuAdapter extends BaseAdapter {
    private Context context = null;
    private int[] imageIds = null;
    private String[] labels = null;
    /**
     * Response handler for the account query. It is replaced on every check and read by the queued
     * transfer only when that transfer runs, so the handler used is the one from the most recent
     * check.
     */
    private EbsBaseHandler callback = null;
    
    public MenuAdapter(Context context, int[] imageIds, String[] labels) {
        this.context = context;
        this.imageIds = imageIds;
        this.labels = labels;
    }
    
    @Override
    public int getCount() {
        // The row count comes from imageIds, while getView and getItem index labels, so labels
        // needs at least as many entries as imageIds.
        return imageIds.length;
    }

    @Override
    public Object getItem(int position) {
        return labels[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        convertView = LayoutInflater.from(context).inflate(R.layout.annuity_per_welfare_item, null);
        
        ImageView imageView = (ImageView) convertView.findViewById(R.id.annuity_per_welfare_item_image);
        imageView.setImageResource(imageIds[position]);
        
        TextView textView = (TextView) convertView.findViewById(R.id.annuity_per_welfare_item_text_view);
        textView.setText(labels[position]);
        // The tag holds the label, and ItemClickListener reads it to pick the destination, so the
        // displayed text and the dispatch key are the same string.
        convertView.setTag(labels[position]);
        convertView.setOnClickListener(new ItemClickListener());
        return convertView;
    }
    
    class ItemClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // A label with no matching branch falls through, and the tap does nothing.
            String text = (String) v.getTag();
            if ("信息查询".equals(text)) {
                Intent intent = new Intent(context, AnnuityPlanSelectAct.class);
                launchIntent(intent);
            } else if ("投资转换".equals(text)) {
                Intent intent = new Intent(context, AnnuityIcMainActivity.class);
                launchIntent(intent);
            } else if ("投资方案设置".equals(text)) {
                Intent intent = new Intent(context, AnnuityIpsMainActivity.class);
                launchIntent(intent);
            } else if ("账户转出".equals(text)) {
                Intent intent = new Intent(context, AnnuityAccTurnOutMainActivity.class);
                launchIntent(intent);
            } else if ("个人缴费".equals(text)) {
                Intent intent = new Intent(context, AnnuityPaymentMainActivity.class);
                launchIntent(intent);
            } else if ("支付申请".equals(text)) {
                Intent intent = new Intent(context, PensionPayApplyMainActivity.class);
                launchIntent(intent);
            } else if ("申请进度查询".equals(text)) {
                Intent intent = new Intent(context, PensionBusinessProgressQueryMainActivity.class);
                launchIntent(intent);
            }
        }
        
        private void launchIntent(final Intent intent) {
            // When the stored account customer number is non-empty the target opens at once; a
            // null or empty number goes through checkAccountThenLaunch first.
            if (! AppHelper.isNullOrEmpty(CcbApplication.jsonResults().getAccCstNo())) {
                context.startActivity(intent);
            } else {
                checkAccountThenLaunch(intent);
            }
        }
        
        private void checkAccountThenLaunch(final Intent jumpIntent) {
            callback = new CcbBaseHandler() {
                @Override
                protected void handleRightJson(JSONObject json)
                        throws JSONException {
                    // SUCCESS must be present: getBoolean throws JSONException when it is missing
                    // or not a boolean, and handleRightJson passes that exception on.
                    boolean success = json.getBoolean("SUCCESS");
                    if (success == false) { // 提示本行建养老金账户
                        // The dialog is anchored on MainActivity's instance, not on context. The
                        // cancel button only closes it; the other button closes it and opens
                        // AddAnnuityAccAct, carrying the original target under the extra key
                        // jumpIntent.
                        DialogUtil.showConfirmDialog(MainActivity.getInstance(), 
                                true, null, 
                                context.getResources().getDrawable(R.drawable.warning), 
                                RequestHelper.getString2(R.string.annuity_businessApplyInfoFail), 
                                RequestHelper.getString2(R.string.dialog_cancel), 
                                new DialogUtil.DialogButtonListener() {
                                    @Override
                                    public void onDialogButtonClicked(Dialog dlg) {
                                        dlg.dismiss();
                                    }
                                }, 
                                RequestHelper.getString2(R.string.annuity_accept_buildAnnuity1),
                                new DialogUtil.DialogButtonListener() {
                                    @Override
                                    public void onDialogButtonClicked(Dialog dlg) {
                                        dlg.dismiss();
                                        Intent intent = new Intent(context, AddAnnuityAccAct.class);
                                        intent.putExtra("jumpIntent", jumpIntent);
                                        context.startActivity(intent);
                                    }
                                });
                    } else {
                        // The returned number is stored through saveAccCstNo before the requested
                        // screen is started.
                        String accCstNo = json.getString("Acc_Cst_No");
                        CcbApplication.jsonResults().saveAccCstNo(accCstNo);
                        context.startActivity(jumpIntent);
                    }
                }
            };
            
            // No request is sent here. The listener is handed to
            // AnnuitySmsHelper.setPendingTransfer, and the query goes out only when its doTransfer
            // runs.
            AnnuityLoginListener listener = new AnnuityLoginListener(context) {
                @Override
                protected void doTransfer() {
                    String TC_URL = AnnuityUrls.url;
                    HashMap<String, String> biz = new HashMap<String, String>();
                    // Transaction SJYL02 with channel code 0006 (APP) identifies the customer by
                    // legal name, certificate number and certificate type, read from the stored
                    // values USERNAME, CARD_ID and CARD_TYPE.
                    biz.put("TXCODE", "SJYL02");
                    biz.put("Chnl_TpCd", "0006"); //渠道类型代码(APP:0006)
                    biz.put("Idv_Lgl_Nm", CcbApplication.jsonResults().getStoredValue("USERNAME")); //	个人法定名称
                    biz.put("Crdt_No", CcbApplication.jsonResults().getStoredValue("CARD_ID")); //证件号码
                    biz.put("Crdt_TpCd", CcbApplication.jsonResults().getStoredValue("CARD_TYPE")); //证件类型代码
                    
                    // The cast requires context to be a CcbBaseAct; AnnuityMenuAct and
                    // AnnuityBusinessApplyMenuAct both pass themselves, so they qualify. The
                    // callback field is read at this moment, not when the listener was built.
                    AnnuitySmsHelper.sendRequest((CcbBaseAct) context, callback, biz, true, TC_URL);
                }
            };
            AnnuitySmsHelper.setPendingTransfer(listener);
        }
    }
}
