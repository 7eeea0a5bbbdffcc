/*
 * Shows a screen where the user picks an ID type and enters an ID number, checks them with the
 * server, and then moves on to OpenConfirmActivity. The form data collected so far arrives as a
 * ResultMap under "openMap". The ID types are fetched once with txCode NK0007, cached in
 * idTypeList and offered in OpenCredentialsListActivity, whose choice comes back through request
 * code 148. Submitting sends txCode NK0005 with the ID fields plus accPsw and eAccFlag from the
 * incoming map. A retValue of "0" forwards the updated map to the next screen.
 */
package com.symetor.openservice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.symetor.base.CcbApplication;
import com.symetor.base.CcbCommBaseAct;
import com.symetor.base.net.CommonOperation;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.base.net.RequestInfo;
import com.symetor.base.net.RequestQueue;
import com.symetor.btwapview.config.StringTable;
import com.symetor.btwapview.util.BtwapUtils;
import com.symetor.comm.ui.CommToast;
import com.symetor.comm.ui.EditTextHelper;
import com.symetor.common.ui.input.SecureKeyboard;
import com.symetor.login.HideKeyboardListener;
import com.symetor.utils.AppHelper;
import com.brinolin.main.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OpenInputCredentialsCodeActivity extends CcbCommBaseAct
{

    private ImageView backImage;
    private ImageView closeImage;
    private Button nextButton;
    private TextView titleText;
    private RelativeLayout idTypeLayout;
    private TextView idTypeText;
    private EditText idNumberInput;
    private Context context;
    private Context dialogContext;
    /**
     * ID types cached from the NK0007 response, with the type code as each entry's name and its
     * description as the value; null or empty means the next tap on the type row fetches them
     * again.
     */
    ArrayList<KeyValueParcel> idTypeList;
    private HashMap<String, Object> infoMap;
    /**
     * Read from the "openMap" extra; infoMap is taken from it and gains the ID fields on each
     * submit.
     */
    private ResultMap openHolder;
    /**
     * verifyRequest and idTypeRequest are single RequestInfo objects that are refilled with url,
     * handler, parser and a new body on every send, so each tap resubmits the same instance.
     */
    private RequestInfo verifyRequest = new RequestInfo();
    private RequestInfo idTypeRequest = new RequestInfo();
    /**
     * Set only from the picker result in onActivityResult; while it is null, submit sends nothing
     * and stops at the ID-type prompt.
     */
    private KeyValueParcel selectedCredential;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.open_service_input_credentials_code);
        context = this;
        // The application-wide context is passed as the second context to CommToast for every
        // prompt on this screen.
        dialogContext = CcbApplication.jsonResults().appContext;
        // The launching intent must carry a ResultMap under "openMap"; if it has no extras,
        // getExtras() returns null and this line throws.
        openHolder = (ResultMap) this.getIntent().getExtras().get("openMap");
        infoMap = openHolder.getValues();
        initViews();
    }

    /** 监听点击事件 */
    private View.OnClickListener submitListener = new View.OnClickListener()
    {

        @Override
        public void onClick(View v)
        {
            // Both values stay empty when nothing was picked, so the isEmpty check below catches a
            // missing selection.
            String idType = "";
            String idTypeDesc = "";
            if (selectedCredential != null)
            {
                idType = selectedCredential.getName();
                idTypeDesc = selectedCredential.getValue();
            }
            String idNumber = idNumberInput.getText().toString();

            // The ID type is checked before the number, so with both missing only the ID-type
            // prompt shows; each failed check returns without sending anything.
            if (BtwapUtils.isEmpty(idType))
            {
                CommToast.show(context, dialogContext, getResources().getString(R.string.btwap_cardtype));
                return;
            }
            else if (BtwapUtils.isEmpty(idNumber))
            {
                CommToast.show(context, dialogContext, getResources().getString(R.string.btwap_tips_idNumber));
                return;
            }
            // This is the same endpoint the ID-type lookup uses; the server transaction is chosen
            // by the txCode in the body.
            String reqUrl = StringTable.getAppKey() + StringTable.decode(StringTable.encodedTable3);
            verifyRequest.url = reqUrl;
            verifyRequest.context = context;
            verifyRequest.handler = verifyCallback;
            verifyRequest.parserClass = CommonOperation.class.getName();
            HashMap<String, String> requestMapVerify = new HashMap<String, String>();
            requestMapVerify.put("txCode", "NK0005");
            requestMapVerify.put("idNumber", idNumber);
            requestMapVerify.put("idType", idType);
            // accPsw and eAccFlag are expected in infoMap from earlier steps; a missing key sends
            // null, and a value stored as a non-String makes the cast throw.
            requestMapVerify.put("accPsw", (String) infoMap.get("accPsw"));
            requestMapVerify.put("eAccFlag", (String) infoMap.get("eAccFlag"));
            verifyRequest.body = requestMapVerify;
            RequestQueue.getInstance().submit((Object) verifyRequest);
            // The chosen ID fields are written into infoMap so that the success callback forwards
            // them to the confirm screen together with the earlier values.
            infoMap.put("idType", idType);
            infoMap.put("idNumber", idNumber);
            infoMap.put("idTypeDesc", idTypeDesc);

        }
    };
    private EbsBaseHandler verifyCallback = new EbsBaseHandler()
    {
        @Override
        protected void handleRightJson(JSONObject ebcipData) throws JSONException
        {
            String str = ebcipData.toString();
            // The whole serialized response is searched, so "errCode" anywhere in it, as a key or
            // as a value, sends it to handleDefaultErr and no field is read.
            if (str.contains("errCode"))
            {
                handleDefaultErr(ebcipData);
            }
            else
            {
                // The expected shape is {response:[{result:{retValue:...}}]}; only the first array
                // element is read, and a missing key throws JSONException.
                JSONArray jar = ebcipData.getJSONArray("response");
                JSONObject result = (JSONObject) jar.get(0);
                JSONObject resultOne = result.getJSONObject("result");
                // Only a retValue of exactly "0" moves on; any other value, such as "1", keeps the
                // user here with the ID-number error toast.
                if ("0".equals(resultOne.getString("retValue")))
                {
                    Intent intent = new Intent();
                    intent.setClass(OpenInputCredentialsCodeActivity.this, OpenConfirmActivity.class);
                    // infoMap is wrapped in a new ResultMap under the same "openMap" key this
                    // screen read. This activity is not finished, so going back returns to it.
                    ResultMap rs = new ResultMap();
                    rs.setValues(infoMap);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("openMap", rs);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    OpenInputCredentialsCodeActivity.this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                }
                else
                {
                    CommToast.show(context, dialogContext, getResources().getString(R.string.btwap_idNum_error));
                }

            }
        }

    };

    private void initViews()
    {
        backImage = (ImageView) findViewById(R.id.back_iv);
        closeImage = (ImageView) findViewById(R.id.home_iv);
        nextButton = (Button) findViewById(R.id.submit_btn);
        idTypeLayout = (RelativeLayout) findViewById(R.id.rl_cardType);
        idTypeText = (TextView) findViewById(R.id.tv_cardType);
        idTypeLayout.setOnClickListener(idTypeClickListener);
        titleText = (TextView) findViewById(R.id.tv_clear_num);
        idNumberInput = (EditText) findViewById(R.id.et_num);

        // The ID number field gets the secure keyboard and the shared EditTextHelper binding.
        SecureKeyboard.bind(idNumberInput, null, null);
        EditTextHelper.bind(idNumberInput, context);

        // Tapping this text calls AppHelper.enableFocus on the ID number field.
        titleText.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                AppHelper.enableFocus(idNumberInput);

            }
        });
        closeImage.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
                overridePendingTransition(R.anim.no_anim, R.anim.down_out);
            }
        });
        // Back goes through HideKeyboardListener, while close finishes the screen with the
        // downward animation.
        HideKeyboardListener listener = new HideKeyboardListener(OpenInputCredentialsCodeActivity.this);
        backImage.setOnClickListener(listener);
        nextButton.setOnClickListener(submitListener);
    }

    /** 监听点击事件 */
    private View.OnClickListener idTypeClickListener = new View.OnClickListener()
    {

        @Override
        public void onClick(View v)
        {

            // The list is loaded lazily: the first tap sends NK0007 and idTypeCallback then opens
            // the picker, while later taps reuse the cached list directly. An empty list counts as
            // not loaded and triggers another request.
            if (idTypeList == null || idTypeList.size() <= 0)
            {
                String reqUrl = StringTable.getAppKey() + StringTable.decode(StringTable.encodedTable3);
                idTypeRequest.url = reqUrl;
                idTypeRequest.context = context;
                idTypeRequest.handler = idTypeCallback;
                idTypeRequest.parserClass = CommonOperation.class.getName();
                HashMap<String, String> requestMapIdType = new HashMap<String, String>();
                idTypeRequest.body = requestMapIdType;
                requestMapIdType.put("txCode", "NK0007");
                RequestQueue.getInstance().submit((Object) idTypeRequest);
            }
            else
            {
                Intent intent = new Intent(context, OpenCredentialsListActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("idTypeList", idTypeList);
                intent.putExtras(bundle);
                // Request code 148 must match the code checked in onActivityResult.
                startActivityForResult(intent, 148);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }

        }

    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        // A result is used only for code 148 with RESULT_OK; cancelling the picker leaves the
        // previous selection and label unchanged.
        if (requestCode == 148 && resultCode == Activity.RESULT_OK)
        {
            // The picker returns its choice under "credentials". The label shows the choice's
            // description, while submit sends its name as the idType code.
            selectedCredential = (KeyValueParcel) intent.getSerializableExtra("credentials");
            if (selectedCredential != null)
            {
                idTypeText.setTextColor(getResources().getColor(R.color.black_1));
                // getDimension returns pixels, so the size is applied in pixel units to match the
                // dimen value.
                idTypeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.text_font_cccselect));
                idTypeText.setText(selectedCredential.getValue());
            }
        }
        // The superclass is called for every result, after this screen's own handling.
        super.onActivityResult(requestCode, resultCode, intent);
    }

    private EbsBaseHandler idTypeCallback = new EbsBaseHandler()
    {
        @Override
        protected void handleRightJson(JSONObject ebcipData) throws JSONException
        {
            String str = ebcipData.toString();
            if (str.contains("errCode"))
            {
                handleDefaultErr(ebcipData);
            }
            else
            {
                JSONArray jar = ebcipData.getJSONArray("response");
                JSONObject result = (JSONObject) jar.get(0);
                JSONObject resultOne = result.getJSONObject("result");
                // A new list replaces any cached one, so loading again never duplicates entries.
                idTypeList = new ArrayList<KeyValueParcel>();
                JSONArray jArr = resultOne.getJSONArray("idTypeList");
                int length = jArr.length();
                for (int i = 0; i < length; i++)
                {
                    // Each element's idType becomes the entry's name and its idTypeDesc its value;
                    // a missing key throws JSONException, which ends the loop, and the picker is
                    // not opened.
                    JSONObject value = (JSONObject) jArr.opt(i);
                    KeyValueParcel idTypeBean = new KeyValueParcel();
                    String idType = value.getString("idType");
                    String idTypeDesc = value.getString("idTypeDesc");
                    idTypeBean.setName(idType);
                    idTypeBean.setValue(idTypeDesc);
                    idTypeList.add(idTypeBean);
                }
                // The picker opens only after a full load, using the same request code 148 as the
                // cached path.
                Intent intent = new Intent(context, OpenCredentialsListActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("idTypeList", idTypeList);
                intent.putExtras(bundle);
                startActivityForResult(intent, 148);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        };

    };
}
