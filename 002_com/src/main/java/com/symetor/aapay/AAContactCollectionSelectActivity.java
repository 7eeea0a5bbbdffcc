/*
 * Screen where the user picks contacts who will be asked to share an AA payment. onCreate sets up
 * the title bar and views, reads the topic, payer count and amounts from the intent extras, and
 * derives how many other people still need to be chosen. A contact comes back from the system
 * picker through onActivityResult. A single number goes straight to submitContact; several numbers
 * open a number-choice dialog first. submitContact normalizes the number, rejects it if it matches
 * the main activity's card number, is a duplicate or exceeds the remaining count, and then appends
 * it and rebinds the selected list. A static instance and package-level static accessors let other
 * classes in the package read and drive this activity.
 */
package com.symetor.aapay;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.symetor.aapay.adapter.ContactListAdapter;
import com.symetor.aapay.device.ToastUtil;
import com.symetor.aapay.view.ConfirmDialog;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.biz.MainActivity;
import com.symetor.common.R;
import com.symetor.common.contacts.ContactPicker;
import com.symetor.common.log.Logger;
import com.symetor.common.ui.DialogLayoutParams;
import com.symetor.utils.AppHelper;
import com.edog.ELibrary;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AAContactCollectionSelectActivity extends CcbBaseAct {

    /**
     * Set in onCreate to the most recently created screen. getInstance, currentInstance and
     * setListAdapter all read it.
     */
    private static AAContactCollectionSelectActivity instance;
    /**
     * Shared by every instance of the class; showPhoneDialog appends each dialog it creates to
     * this list.
     */
    public static List<Dialog> dialogs = null;
    public List<Map<String, Object>> contactList;
    /**
     * Display copy of selectedContacts, rebuilt after every accepted contact and rebound to the
     * selected list in onResume.
     */
    public List<Map<String, Object>> selectedItems;
    private TextView arrowTextView;
    private ListView contactListView;
    private TextView hintView;
    private Button okButton;
    private ImageView imageView;
    private ListView selectedListView;
    private LinearLayout bottomLayout;
    /**
     * Raw "TOT_PAY_NUM" extra; it must parse as a BigDecimal because initViews subtracts one from
     * it.
     */
    private String totalPayNum;
    private String otherCount;
    /**
     * Starts equal to otherCount and is shown in the hint text.
     */
    private String remainingCount;
    private String initialCount;
    private  EbsBaseHandler responseHandler;
    private String topcName;
    private String jumpFlag;
    private String totalPayAmt;
    private String totalRandomAmt;
    /**
     * Working list of accepted contacts holding unmasked, normalized numbers; containsPhone checks
     * new numbers against it to find duplicates.
     */
    private List<Map<String, Object>> selectedContacts;
    private Button rightButton;
    private Button leftButton;


    private AAMainActivity aaCreateMainActivity;

    static {
        if (dialogs == null) {
            dialogs = new ArrayList<Dialog>();
        }
    }

    ArrayList<String> phoneList = new ArrayList<String>();
    private boolean flag = true;
    /**
     * Row check states keyed by position. countSelected and refreshArrowVisibility read keys 0 to
     * size-1, so keys must run without gaps from zero.
     */
    public HashMap<Integer, ContactViewHolder> payerStates = new HashMap<Integer, ContactViewHolder>();
    private ConfirmDialog confirmDialog;

    /**
     * Package-level static accessors that let other classes in the package read and write this
     * instance's private state and call its private methods; each setter returns the value it
     * stored.
     */
    static ListView contactListViewOf(AAContactCollectionSelectActivity activity) {
        return activity.contactListView;
    }

    static ConfirmDialog setConfirmDialog(AAContactCollectionSelectActivity activity, ConfirmDialog dialog) {
        activity.confirmDialog = dialog;
        return dialog;
    }

    static List parseContacts(AAContactCollectionSelectActivity activity, JSONArray array) {
        return activity.parseContacts(array);
    }

    static void setListAdapter(AAContactCollectionSelectActivity activity, ListView view, List list) {
        activity.setListAdapter(view, list);
    }

    static boolean setFlag(AAContactCollectionSelectActivity activity, boolean flag) {
        activity.flag = flag;
        return flag;
    }

    static boolean flagOf(AAContactCollectionSelectActivity activity) {
        return activity.flag;
    }

    static String jumpFlagOf(AAContactCollectionSelectActivity activity) {
        return activity.jumpFlag;
    }

    static String topcNameOf(AAContactCollectionSelectActivity activity) {
        return activity.topcName;
    }

    static String totalPayNumOf(AAContactCollectionSelectActivity activity) {
        return activity.totalPayNum;
    }

    static String totalPayAmtOf(AAContactCollectionSelectActivity activity) {
        return activity.totalPayAmt;
    }

    /**
     * Unlike getInstance, returns null instead of throwing before any onCreate has run.
     */
    static AAContactCollectionSelectActivity currentInstance() {
        return instance;
    }

    static String totalRandomAmtOf(AAContactCollectionSelectActivity activity) {
        return activity.totalRandomAmt;
    }

    static Context contextOf(AAContactCollectionSelectActivity activity) {
        return activity.mContext;
    }

    static ConfirmDialog confirmDialogOf(AAContactCollectionSelectActivity activity) {
        return activity.confirmDialog;
    }

    static void submitContact(AAContactCollectionSelectActivity activity) {
        activity.submitContact();
    }

    public TextView getHintView() {
        return hintView;
    }

    public TextView getArrowTextView() {
        return arrowTextView;
    }

    public String getOtherCount() {
        return otherCount;
    }

    /**
     * setContentView must come before initTitleBar and initViews, which look up views in that
     * layout. initListeners must run after initViews because it attaches to the views initViews
     * found.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.high_net_worth_customer_select_main);
        instance = this;
        initTitleBar();
        initViews();
        initListeners();
    }

    /**
     * Uses the main activity's connector, request code, card number and request data; the reply
     * goes to the handler built in initViews.
     */
    @Override
    public void onStartConn() {
        aaCreateMainActivity.getConnector().connect(instance, aaCreateMainActivity.getRequestCode(),
                aaCreateMainActivity.getCardNo(), aaCreateMainActivity.getRequestData(),
                responseHandler);

    }
    @Override
    protected void onResume() {
        // Both lists are rebound on every resume. Each bind has its own try block, so an exception
        // in one is logged and the other is still bound.
        super.onResume();
        //刷新箭头
        refreshArrowVisibility();
        try {
            setListAdapter(contactListView,
                    contactList);
        } catch (Exception e) {
            Logger.error(e.toString());
        }
        try {
            setListAdapter(selectedListView,
                    selectedItems);
        } catch (Exception e) {
            Logger.error(e.toString());
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes any confirm dialog that submitContact left open when the screen goes to the
        // background.
        if (confirmDialog != null) {
            confirmDialog.dismiss();
        }
    }
    /**
     * Sets the resource title through the base class, hides the right button, gives the left
     * button a back background and turns the title bar gray.
     */
    private void initTitleBar() {
        String title = CcbApplication.jsonResults().getResources().getString(R.string.aa_pay_selected_public_customer);
        super.useDefaultTitle(title,false, true);
        rightButton = ((Button) findViewById(R.id.ccb_title_right_btn));
        rightButton.setVisibility(View.GONE);
        leftButton = ((Button) findViewById(R.id.ccb_title_left_btn));
        leftButton.setBackgroundResource(com.brinolin.main.R.drawable.ccb_title_left_btn_back);
        RelativeLayout rl_outs_ccb_title = (RelativeLayout) findViewById(R.id.ccb_title);
        rl_outs_ccb_title.setBackgroundResource(R.color.ccb_bg_gray);
    }
    /**
     * Throws if no instance has been created yet, rather than returning null.
     */
    public static  AAContactCollectionSelectActivity getInstance() {
        if(instance == null){
            throw new RuntimeException("IlleagelStateExp : instance is null, application error");
        }
        return instance;
    }

    private void initViews() {
        selectedContacts = new ArrayList<Map<String,Object>>();
        aaCreateMainActivity = AAMainActivity.getInstance();
        okButton = (Button)findViewById(R.id.selected_customer_next_step);
        imageView = (ImageView)findViewById(R.id.selected_customer_picture);
        hintView = (TextView)findViewById(R.id.selected_customer_hint);
        contactListView = (ListView)findViewById(R.id.selected_customer_listview);
        selectedListView = (ListView)findViewById(R.id.selected_customer_listview_has_choice);
        bottomLayout = (LinearLayout)findViewById(R.id.bottom_layout_selected);
        arrowTextView = (TextView) findViewById(R.id.tv_open_hidden);

        // Index 2 is the right-hand compound drawable, so the layout must define one or this line
        // throws. setCompoundDrawables uses the drawable's own bounds, which is why the bounds are
        // set to its minimum size first.
        Drawable drawable= arrowTextView.getCompoundDrawables()[2];
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        arrowTextView.setCompoundDrawables(null, null, drawable, null);
        // payerStates has only just been constructed here, so the arrow starts invisible.
        if(payerStates.size() ==0){
            arrowTextView.setVisibility(View.INVISIBLE);
        }else{
            arrowTextView.setVisibility(View.VISIBLE);
        }

        responseHandler = new EbsBaseHandler() {
            static {
                ELibrary.getLibrary().i1("ODA=");
            }

            @Override
            protected void handleRightJson(JSONObject json)
                    throws JSONException {

            }
        };
        // The extras must be present. A missing or non-numeric "TOT_PAY_NUM" makes the BigDecimal
        // step below throw.
        Bundle bundle = this.getIntent().getExtras();
        topcName = bundle.getString("TOPC_AVY_NM");
        totalPayNum = bundle.getString("TOT_PAY_NUM");
        totalPayAmt = bundle.getString("TOT_PYMT_AMT");
        totalRandomAmt = bundle.getString("TOT_RANDOM_AMT");
        jumpFlag = bundle.getString("jump");

        // For example, "5" becomes "4". BigDecimal keeps the scale, so "5.0" gives "4.0", which
        // Integer.valueOf in submitContact cannot parse.
        otherCount = (new BigDecimal(totalPayNum).subtract(new BigDecimal("1")).toString());
        initialCount = "0";
        remainingCount = otherCount;

        // At start both counts are equal; for a total of 5 the text names 4 others with 4 still
        // missing.
        hintView.setText("向其他" + otherCount + "人发起，还差" + remainingCount + "人");

    }


    /**
     * Attaches click listeners to the next-step button, the picture, the bottom layout and the
     * arrow text.
     */
    private void initListeners()
    {

        okButton.setOnClickListener(new View.OnClickListener() {
            static {
                ELibrary.getLibrary().i1("ODM=");
            }

            @Override
            public void onClick(View v) {

            }
        });
        imageView.setOnClickListener(new View.OnClickListener() {
            static {
                ELibrary.getLibrary().i1("ODQ=");
            }

            @Override
            public void onClick(View v) {

            }
        });


        bottomLayout.setOnClickListener(new View.OnClickListener() {
            static {
                ELibrary.getLibrary().i1("ODU=");
            }

            @Override
            public void onClick(View v) {

            }
        });

        arrowTextView.setOnClickListener(new View.OnClickListener() {
            static {
                ELibrary.getLibrary().i1("ODY=");
            }

            @Override
            public void onClick(View v) {

            }
        });


    }
    /**
     * Shows the arrow as soon as any row from key 0 upward is checked; otherwise it hides the
     * arrow. A null map also hides it.
     */
    public void refreshArrowVisibility(){
        if(payerStates != null){
            for(int i=0;i<payerStates.size();i++){
              if(payerStates.get(i).isChecked()){
                  arrowTextView.setVisibility(View.VISIBLE);
                  return;
              }
            }
            arrowTextView.setVisibility(View.INVISIBLE);
            return;
        }else{
            arrowTextView.setVisibility(View.INVISIBLE);
        }


    }

    /**
     * 弹出号码选择对话框
     */

    public Dialog showPhoneDialog(List<String> phoneList,Context activity) {
        // When no context is given, no dialog is built and null is returned.
        Dialog dialog = null;

        if (activity != null) {
            dialog = new AlertDialog.Builder(activity).create();
            // show runs first because an AlertDialog sets up its own content the first time it is
            // shown, which would replace a view installed earlier.
            dialog.show();
            dialog.setCancelable(false); // 取消点击外边 取消退出
            LayoutInflater inflater = LayoutInflater.from(activity);
            View dialogView = inflater.inflate(com.symetor.android.mif.R.layout.mbs_comm_dlg_phone,
                    null);
            dialogView.findViewById(com.symetor.android.mif.R.id.dlg_left_btn).setOnClickListener(
                    new View.OnClickListener() {
                        static {
                            ELibrary.getLibrary().i1("ODc=");
                        }

                        @Override
                        public void onClick(View v) {

                        }
                    });

            ListView lv_phone = (ListView) dialogView
                    .findViewById(com.symetor.android.mif.R.id.lv_phone);
            // Each number becomes one map under "phone_no", which the SimpleAdapter binds to the
            // tv_phone view of its row.
            ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            for (String phone : phoneList) {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("phone_no", phone);
                list.add(map);
            }

            String[] from = { "phone_no" };
            int[] to = { com.symetor.android.mif.R.id.tv_phone };
            SimpleAdapter adapter = new SimpleAdapter(activity, list,
                    com.symetor.android.mif.R.layout.mbs_comm_dlg_phone_item, from, to);
            lv_phone.setAdapter(adapter);

            lv_phone.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                static {
                    ELibrary.getLibrary().i1("ODg=");
                }

                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                }
            });

            Window window = dialog.getWindow();
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the dialog spans the full width and
            // wraps its height. Gravity 1 is CENTER_HORIZONTAL.
            window.setLayout(-1, -2);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DialogLayoutParams.fillWrap);
            params.gravity = 1;
            dialog.getWindow().setContentView(dialogView,
                    params);

            // Recorded in the shared static list so the dialog can be reached outside this method.
            dialogs.add(dialog);



        }

        return dialog;

    }

    /**
     * Only request code 43605 with RESULT_OK is handled here; every other result only reaches the
     * superclass.
     */
    @Override
    public void onActivityResult(int requestCode, int responseCode, Intent data) {
        super.onActivityResult(requestCode, responseCode, data);



        Logger.debug(tag + "::onActivityResult::requestCode=" + requestCode
                + ",responseCode" + responseCode);

        if (requestCode == 43605
                && responseCode == RESULT_OK) {

            ContactPicker.Contact contact = ContactPicker.readContact(
                    (Activity) mContext, data);

            MainActivity activity = CcbApplication.jsonResults().mainActivity;

            // A contact that could not be read produces a warning dialog on the main activity.
            if(contact == null){
                AppHelper.showWarningDialog(activity,getResources().getString(R.string.read_contact_false));
            }else{
                List<String> phoneList = contact.phoneNumbers;
                String selectedName = contact.displayName;
                int listSize = phoneList.size();
                // Zero numbers shows a toast. Exactly one number is submitted directly. Two or
                // more open the choice dialog on the main activity's context.
                if (listSize == 0) {
                    Toast.makeText(mContext, getResources().getString(R.string.read_phone_false), Toast.LENGTH_LONG).show();
                } else if (listSize==1){
                    // submitContact reads these two fields, so they must be set before the call.
                    selectedPhone = phoneList.get(0);
                    this.selectedName = selectedName;
                    submitContact();
                } else{
                    final Dialog dialog = showPhoneDialog(phoneList,activity);
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        static {
                            ELibrary.getLibrary().i1("ODk=");
                        }

                        @Override
                        public void onDismiss(DialogInterface dialog) {
                        }
                    });

                }

            }

        }
    }



    /**
     * Name and number of the contact chosen last. submitContact strips spaces from selectedPhone
     * in place.
     */
    String selectedName = null;
    String selectedPhone = null;

    /**
     * Returns true at the first map whose "tv_mobile_num" equals the phone, ignoring case. A null
     * phone gives false.
     */
    private boolean containsPhone(String selectedPhone,List<Map<String, Object>> dataList){
        int size = dataList.size();
        if(selectedPhone == null || dataList == null){
            return false;
        }
        for(int i=0;i<size;i++){
            if(selectedPhone.equalsIgnoreCase(dataList.get(i).get("tv_mobile_num").toString())){
                return true;
            }
        }
        return false;
    }

    /**
     * Requires selectedPhone to be set and aaCreateMainActivity to be non-null.
     */
    private void submitContact() {
        // A number equal to the main activity's card number is not added; the else branch shows
        // the mobile_num_null confirm dialog instead.
        if (!selectedPhone.equals(aaCreateMainActivity.getCardNo())) {
            // Capacity check. With otherCount "4" and three checked rows, 4-3=1 and the contact is
            // added; with four checked rows the modify_alert dialog appears. It counts checked
            // payerStates entries, not selectedContacts.
            if(Integer.valueOf(instance.getOtherCount())-instance.countSelected()>0){

            	Map<String, Object> datas = new HashMap<String, Object>();
            	
                //注意这里的PhoneNum中可能包含空格，需要去除
            	if(selectedPhone.contains(" ")){
            		selectedPhone = selectedPhone.replace(" ", "");
            		}
            	String phoneNum;
            	if(selectedPhone.contains("-")){
            		phoneNum = selectedPhone.replace("-", "");
            		}else{
            		phoneNum = selectedPhone;
            		}
            	
            	// The normalized number is compared with stored normalized numbers. On a match,
            	// the toast is shown and both lists stay unchanged.
            	if(containsPhone(phoneNum,selectedContacts)){
            		ToastUtil.showToast(mContext, CcbApplication.jsonResults().getResources().getString(R.string.already_has_selected_relation_client));
            		return;
            	}
            	// The masked form goes under "tv_mobile_num_434" for display, while
            	// "tv_mobile_num" keeps the full number for later duplicate checks.
            	String formatedPhone = AppHelper.maskMiddleDigits(phoneNum);
                datas.put("tv_people_name", selectedName);
                datas.put("tv_mobile_num", phoneNum);
                datas.put("tv_mobile_num_434", formatedPhone);
                datas.put("cb_select", true);
                selectedContacts.add(datas);
                // Rebuilt from scratch as new maps on every accepted contact. It has at least one
                // entry here, because one was just added, so the first branch runs.
                selectedItems = buildSelectedList(selectedContacts);
                if(selectedItems.size()>0){
                     findViewById(R.id.rl_open_hidden).setVisibility(View.VISIBLE);
                }else{
                     findViewById(R.id.rl_open_hidden).setVisibility(View.INVISIBLE);
                }
                setListAdapter(selectedListView, selectedItems);
                
            }else{
            	// mContext must be a CcbBaseAct hosted inside a parent activity, because the
            	// dialog is attached to that parent.
            	confirmDialog = new ConfirmDialog(((CcbBaseAct)mContext).getParent());
		  	 	confirmDialog.setMessage(CcbApplication.jsonResults().getResources().getString(R.string.modify_alert));
		  	 	confirmDialog.setCancelText("取消");
		  	 	confirmDialog.setConfirmText("确定");
		        confirmDialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
					static {
						ELibrary.getLibrary().i1("Nzk=");
					}

					@Override
					public void doConfirm(Dialog dialog) {
					}
					@Override
					public void doCancel(Dialog dialog) {
					}
		  	 	});  	 	
		  	 	confirmDialog.show();
            }
        } else {
            // Uses this activity's own parent as the dialog's owner.
            confirmDialog = new ConfirmDialog(getParent());
		  	 confirmDialog.setMessage(CcbApplication.jsonResults().getResources().getString(R.string.mobile_num_null));
		  	 confirmDialog.setCancelText("取消");
		  	 confirmDialog.setConfirmText("确定");
	        confirmDialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
				static {
					ELibrary.getLibrary().i1("ODE=");
				}

				@Override
				public void doConfirm(Dialog dialog) {
				}
				@Override
				public void doCancel(Dialog dialog) {
				}
		  	 });  	 	
		  	 confirmDialog.show();

        }
    }
    /**
     * Returning true makes the inflated menu visible.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(com.symetor.android.mif.R.menu.main, menu);
        return true;
    }
    /**
     * Builds a new ContactListAdapter on each call from the current instance and the list, hint
     * and arrow views.
     */
    private void setListAdapter(ListView listView, List<Map<String, Object>> datas) {
        ContactListAdapter adapter = new ContactListAdapter(instance, listView, hintView,arrowTextView);
        listView.setAdapter(adapter);
    }
    /**
     * Maps each JSON object's name, full number and masked number to the row keys, with the check
     * box cleared. An object missing any key throws JSONException before add, so it is skipped and
     * the result can be shorter than the array.
     */
    private List<Map<String, Object>> parseContacts(JSONArray array) {
        List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < array.length(); i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            try {
                map.put("tv_people_name", ((JSONObject) array.get(i)).getString("PAY_NM_LIST"));
                map.put("tv_mobile_num", ((JSONObject) array.get(i)).getString("PAY_CUST_MOBILE_LIST"));
                map.put("tv_mobile_num_434", ((JSONObject) array.get(i)).getString("PAY_CUST_MOBILE434"));
                map.put("cb_select", false);
                result.add(map);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return result;
    }

    /**
     * Produces one new map per input entry, in the same order, with the number re-masked and the
     * check box set.
     */
    private List<Map<String, Object>> buildSelectedList(List<Map<String, Object>> selectedContacts) {
        List<Map<String,Object>> selectedList = new ArrayList<Map<String,Object>>();
        for(int i=0;i<selectedContacts.size();i++){
            Map<String,Object> data = new HashMap<String, Object>();
            data.put("tv_people_name", selectedContacts.get(i).get("tv_people_name"));
            data.put("tv_mobile_num",selectedContacts.get(i).get("tv_mobile_num"));
            data.put("tv_mobile_num_434", AppHelper.maskMiddleDigits(selectedContacts.get(i).get("tv_mobile_num").toString()));
            data.put("cb_select", true);
            selectedList.add(data);
        }
        return selectedList;
    }
    /**
     * Counts checked entries for keys 0 to size-1. For example, three checked rows out of five
     * gives 3.
     */
    public int countSelected() {
        int result = 0;
        for (int i = 0; i < payerStates.size(); i++) {
            if (payerStates.get(i).isChecked()) {
                result++;
            }
        }
        return result;
    }

}
