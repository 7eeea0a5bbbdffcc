/*
 * Lets a customer pick an exchange-eligible account and one of two transaction types, then opens
 * TradeDetailSearchResultActivity with those choices. onCreate builds the views and defaults the
 * type to the first entry. onStartConn sends the account request, and its handler fills the
 * account collections, sets the shown account and picks the first account. showNext serves the
 * three clickable areas, and the picker listeners write selectedAccNo and selectedType, which the
 * query button reads. Before the result screen opens, loadCurrencyTypes must fill the shared
 * currency maps in ExchangeUtils.
 */
package com.symetor.invest.personalExchange.view.tradedetailsearch;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.symetor.android.mif.R;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.biz.MainActivity;
import com.symetor.biz.transfer.TransferSelector;
import com.symetor.common.log.Logger;
import com.symetor.common.param.CommonParam;
import com.symetor.common.ui.DialogUtil;
import com.symetor.invest.personalExchange.view.model.AccountInfo;
import com.symetor.invest.personalExchange.view.model.ExchangeUtils;
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *	交易明细查询首页
 */
public class TradeDetailSearchIndexActivity extends CcbBaseAct {

    private TextView accountText;
    private TextView typeText;
    private TransferSelector accountPicker;
    private TransferSelector currencyPicker;
    /**
     * Holds the values behind each type label; it is filled with the same strings as typeLabels,
     * so position 0 in either list gives the same text.
     */
    private List<String> typeValues;
    private List<String> typeLabels;
    /**
     * Starts as the first type and is replaced whenever the type picker reports a selection.
     */
    private String selectedType;
    /**
     * Stays null until the account response yields at least one account; the query button then
     * sends null as "accno".
     */
    private String selectedAccNo;

    /**
     * Holds every eligible account in response order, which can differ from the display order of
     * accountNames and accountNos because default accounts are moved to the front there.
     */
    List<AccountInfo> accounts = null;
    /**
     * Display labels, kept index-aligned with accountNos because every insert goes to the same
     * position in both lists.
     */
    List<String> accountNames = null;
    List<String> accountNos = null;
        //维护账号和别名的关系
    private HashMap<String, String > aliasByAccNo = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this screen with the application under the key read from the login_success
        // string resource.
        CcbApplication.getInstance().addActivity(RequestHelper.getString2(R.string.login_success), this);
        this.setContentView(R.layout.trade_detail_search_activity);
        this.initTitle();
        this.initViews();
    }

    public void initViews(){
        // The collections are created here before any request is sent, so the response handler can
        // clear and refill them without null checks.
        aliasByAccNo = new HashMap<String, String>();
        accounts = new ArrayList<AccountInfo>();
        accountNames = new ArrayList<String>();
        accountNos = new ArrayList<String>();

        accountText = (TextView)	this.findViewById(R.id.trade_detail_search_account);
        typeText=(TextView) this.findViewById(R.id.trade_detail_search_type_textview);

        accountPicker= new TransferSelector();
        currencyPicker=new TransferSelector();

        typeValues=new ArrayList<String>();
        typeLabels=new ArrayList<String>();
        typeLabels.add("人民币购汇");
        typeLabels.add("外币结汇");
        typeValues.add("人民币购汇");
        typeValues.add("外币结汇");

        // Labels and values are identical, so the type picker shows and returns the same strings.
        currencyPicker.setData(typeLabels, typeValues);
        selectedType=typeValues.get(0);
        typeText.setText(typeLabels.get(0));
        currencyPicker.setPosition(0);

        accountPicker.setTitle("");
        currencyPicker.setTitle("");
    }

    @Override
    public void onStartConn() {
        //账户信息
        this.loadAccounts();
    }

    /**
     * 查询结售汇账户
     */
    public void loadAccounts(){
        HashMap<String, String> paramMap = new HashMap<String, String>();
        // The request asks for the customer's accounts with txCode NP0001 and type 0; the response
        // is handled in handleRightJson below.
        paramMap.put("txCode", "NP0001");
        paramMap.put("type","0");
        RequestHelper.sendRequest(this, new EbsBaseHandler() {
            @Override
            protected void handleRightJson(JSONObject rootjson) throws JSONException {
                // Any occurrence of the text "errCode" anywhere in the serialized response, even
                // inside a field value, routes the whole reply to the default error handling.
                if(rootjson.toString().contains("errCode")){
                    this.handleDefaultErr(rootjson);
                }else{
                    // Accounts are read from the first element of "response", under
                    // result.accList; a missing key there throws JSONException out of this
                    // handler.
                    JSONArray accList = ((JSONObject)rootjson.getJSONArray("response").get(0))
                            .getJSONObject("result").getJSONArray("accList");
                    // All four collections are cleared together so a repeated load does not append
                    // to the previous result.
                    accounts.clear();
                    accountNames.clear();
                    accountNos.clear();
                    aliasByAccNo.clear();
                    for(int i = 0; i < accList.length(); i++){
                        JSONObject jacc = accList.getJSONObject(i);
                        jacc.getString("accSignStatus");
                        String accType=jacc.getString("accType");

                        // Only accounts whose accType passes ExchangeUtils.isSpecialType are kept;
                        // the rest are skipped without any message.
                        if(ExchangeUtils.isSpecialType(accType)){
                            //如果包含, 就添加到账户列表中
                            AccountInfo account = new AccountInfo();
                            account.setAccountNo(jacc.getString("accNo"));
                            account.setTypeCode(jacc.getString("accType"));
                            account.setProductCode(jacc.getString("accTypeDesc"));
                            account.setBankBookNo(jacc.getString("accBBranchCode"));
                            account.setBranchNo(jacc.getString("accBranchCode"));
                            String allaisName=jacc.getString("accAlias");
                            // The alias is stored through setCurrency and the default flag through
                            // setAmount, so readers of AccountInfo must use those getters for
                            // these values.
                            account.setCurrency(allaisName);
                            String isdefaulg = jacc.getString("isDefaultAcc");
                            account.setAmount(isdefaulg);
                            // Accounts without an alias are listed by their masked number, a
                            // default one first. Aliased accounts are also entered into aliasByAccNo.
                            if(TextUtils.isEmpty(jacc.getString("accAlias"))){
                                // Each default account is inserted at index 0, so if two entries
                                // are flagged "1" the one that comes later in the response ends up
                                // first.
                                if("1".equals(isdefaulg)){
                                    accountNames.add(0,AppHelper.maskMiddleDigits(jacc.getString("accNo")));
                                    accountNos.add(0,account.getAccountNo());
                                }else{
                                    accountNames.add(AppHelper.maskMiddleDigits(jacc.getString("accNo")));
                                    accountNos.add(account.getAccountNo());
                                }
                            }else{
                                if("1".equals(isdefaulg)){
                                    accountNames.add(0,jacc.getString("accAlias"));
                                    accountNos.add(0,account.getAccountNo());
                                }else{
                                    accountNames.add(jacc.getString("accAlias"));
                                    accountNos.add(account.getAccountNo());
                                }
                                // The key is the masked number, while the label added above is the
                                // alias itself, so later lookups with a label only hit this map
                                // when the label equals a masked number.
                                aliasByAccNo.put(AppHelper.maskMiddleDigits(jacc.getString("accNo")), allaisName);
                            }
                            accounts.add(account);
                        }
                    }
                    //如果不包含  拒绝
                    if(accounts.size() > 0){

                        try {
                            // The local table is read for three account types, and each row with
                            // CHANNEL "C" overwrites the bank book number of the account with the
                            // same number.
                            String sql2 = "select ACC_NO,ACC_ALIAS,ACC_TYPE,BRANCH_CODE ,BBRANCH_CODE_WD,CHANNEL " +
                                    "from MBC_ACCOUNT WHERE ACC_TYPE='14' OR ACC_TYPE = '12' OR ACC_TYPE = '16'";
                            JSONObject sqlResult2 = ExchangeUtils.queryAccountsAsJson(sql2);
                            JSONArray sqlResultArray2 = sqlResult2.getJSONArray("data");
                            for (int j = 0; j < sqlResultArray2.length(); j++) {
                                JSONObject json = sqlResultArray2.getJSONObject(j);
                                String  channel = json.getString("CHANNEL");
                                if (channel.equals("C")){
                                    //    查询活期储蓄产品，更新账户列表的开卡网点
                                    String mAcc_No = json.getString("ACC_NO");
                                    String openAcc_No = json.getString("BBRANCH_CODE_WD");
                                    // The scan goes through the whole list, so every account with
                                    // a matching number is updated, not just the first.
                                    for (int i = 0; i < accounts.size(); i++) {
                                        AccountInfo mAccountInfo = accounts.get(i);
                                        if (mAccountInfo.getAccountNo().equals(mAcc_No)){
                                            mAccountInfo.setBankBookNo(openAcc_No);
                                        }
                                    }
                                }
                            }

                            // Index 0 is the first default account when one exists; otherwise it
                            // is the first eligible account in response order.
                            String str = accountNames.get(0);

                            if(aliasByAccNo.get(str)==null){
                                accountText.setText(accountNames.get(0));
                            }else{
                                accountText.setText(aliasByAccNo.get(str));
                            }
                            // With a single account the drop-down marker is hidden and the picker
                            // is never given data, so the account stays fixed.
                            if(accountNames.size()==1){
                                findViewById(R.id.trade_detail_search_xiala).setVisibility(View.INVISIBLE);
                                selectedAccNo=accountNos.get(0);
                            }else{
                                findViewById(R.id.trade_detail_search_xiala).setVisibility(View.VISIBLE);
                                accountPicker.setData(accountNames, accountNos);
                                accountPicker.setPosition(0);
                                selectedAccNo=accountNos.get(0);
                            }

                            // Any exception in this block, including a failure of the local query,
                            // skips this call and shows the "not signed" warning, followed by
                            // doAfter200(false).
                            doAfter200(true);
                            Logger.info("sqlResult2======:"+sqlResult2.toString());
                        } catch (Exception e) {
                            showWarning("尊敬的客户，您名下没有已签约的龙卡通，理财卡，活期储蓄一折（卡）通，结算通（借记卡类型）账户，无法办理结售汇业务，由此带来的不便，敬请谅解。");
                            doAfter200(false);
                            e.printStackTrace();
                        }
                    }else{
                        showWarning("尊敬的客户，您名下没有龙卡通，理财卡，活期储蓄一折（卡）通，结算通（借记卡类型）账户，无法办理结售汇业务，由此带来的不便，敬请谅解。");
                        doAfter200(false);
                    }
                }
            }
        }, paramMap);
    }

    /**
     * Click handler chosen by view id; each click on a selector replaces its listener before the
     * picker is shown.
     */
    public void showNext(View v){
        switch(v.getId()){
            //选择账户
            case R.id.trade_detail_search_account_layout:
                accountPicker.setOnItemSelectedListener(new TransferSelector.ItemSelectedListener() {
                    @Override
                    public void onItemSelected(String label, Object value) {
                        if(aliasByAccNo.get(label)==null){
                            accountText.setText(label);
                        }else{
                            accountText.setText(aliasByAccNo.get(label));
                        }
                        // The account number comes from the picker position, which indexes
                        // accountNos in the same order as the labels passed to setData.
                        selectedAccNo =accountNos.get(accountPicker.getPosition());
                    }
                });
                accountPicker.show(mContext,accountText);
                break;
            //交易类型
            case R.id.trade_detail_search_type_layout:
                currencyPicker.setOnItemSelectedListener(new TransferSelector.ItemSelectedListener() {
                    @Override
                    public void onItemSelected(String label, Object value) {
                        typeText.setText(label);
                        // Reads typeLabels at the picker position; since labels equal values, this
                        // matches the value the picker returns.
                        selectedType=typeLabels.get(currencyPicker.getPosition());
                    }
                });
                currencyPicker.show(mContext,typeText);
                break;
            //查询
            case R.id.trade_detail_search_button_query:
                // loadCurrencyTypes returns false when parsing fails, and a warning is shown
                // instead of the result screen.
                if(!this.loadCurrencyTypes()){
                    this.showWarning("无法获取通用技术参数,请重启应用。。。");
                }else{
                    Intent intent=new Intent(this,TradeDetailSearchResultActivity.class);
                    intent.putExtra("accno",selectedAccNo);
                    intent.putExtra("type",selectedType);
                    // The branch number comes from the account whose number equals selectedAccNo;
                    // if several match, the last one wins, and if none match "accBNO" is left out
                    // of the intent.
                    for(int i=0;i<accounts.size();i++){
                        if(accounts.get(i).getAccountNo().equals(selectedAccNo)){
                            intent.putExtra("accBNO",accounts.get(i).getBranchNo());
                        }
                    }


                    startActivity(intent);
                }
                break;
        }
    }

    private void initTitle() {
        // Sets the default title from the sales_simple_enquiry string.
        super.useDefaultTitle(RequestHelper.getString2(R.string.sales_simple_enquiry),false,true);
    }

    public void showWarning(String error) {
        // The dialog is attached to MainActivity's instance and the application's dialogParent
        // rather than to this activity, and its single confirm button only closes it.
        DialogUtil.showDialog(
                MainActivity.getInstance(),
                CcbApplication.getInstance().dialogParent,
                true,
                null,
                this.getResources().getDrawable(R.drawable.warning),
                error,
                null,null,"确定",
                new DialogUtil.DialogButtonListener() {

                    @Override
                    public void onDialogButtonClicked(Dialog dg) {
                        dg.dismiss();
                    }
                }
        );
    }

    /**
     * Fills the shared static maps in ExchangeUtils from the "PersonalPurchasingCurrType"
     * parameter, or from the built-in list when the parameter is empty. Existing keys are
     * overwritten. A parse error part way through leaves the entries already added in place; it is
     * logged and the method returns false.
     */
    public Boolean loadCurrencyTypes () {
        // A non-empty parameter replaces the whole built-in list; it must be a JSON array of
        // objects that each have curDes, curType and curFlag.
        String curParam = CommonParam.getParamValue("PersonalPurchasingCurrType");
        boolean curResult = TextUtils.isEmpty(curParam);
        try {
            // 参数为空时使用内置的币种列表
            String curLst = curResult ? "[{\"curDes\":\"美元\",\"curType\":\"840\",\"curFlag\":\"14\"}," +
                    "{\"curDes\":\"港币\",\"curType\":\"344\",\"curFlag\":\"13\"}," +
                    "{\"curDes\":\"加拿大元\",\"curType\":\"124\",\"curFlag\":\"28\"}," +
                    "{\"curDes\":\"日元\",\"curType\":\"392\",\"curFlag\":\"27\"}," +
                    "{\"curDes\":\"澳大利亚元\",\"curType\":\"036\",\"curFlag\":\"29\"}," +
                    "{\"curDes\":\"瑞士法郎\",\"curType\":\"756\",\"curFlag\":\"15\"}," +
                    "{\"curDes\":\"英镑\",\"curType\":\"826\",\"curFlag\":\"12\"}," +
                    "{\"curDes\":\"新加坡元\",\"curType\":\"702\",\"curFlag\":\"18\"}," +
                    "{\"curDes\":\"新西兰元\",\"curType\":\"554\",\"curFlag\":\"87\"}," +
                    "{\"curDes\":\"澳门元\",\"curType\":\"446\",\"curFlag\":\"81\"}," +
                    "{\"curDes\":\"韩元\",\"curType\":\"410\",\"curFlag\":\"72\"}," +
                    "{\"curDes\":\"欧元\",\"curType\":\"978\",\"curFlag\":\"33\"}," +
                    "{\"curDes\":\"人民币\",\"curType\":\"156\",\"curFlag\":\"01\"}]" : curParam;
            // A value that is not a valid JSON array throws here, before any map is touched, and
            // the method returns false.
            JSONArray curList = new JSONArray(curLst);
            for (int i = 0; i < curList.length(); i++) {
                JSONObject curObj = (JSONObject) curList.get(i);
                String curDes = curObj.getString("curDes");
                String curType = curObj.getString("curType");
                String curFlag = curObj.getString("curFlag");
                // The entry {curDes 美元, curType 840, curFlag 14} adds 840 to 美元, 美元 to 840, and 14
                // to 美元 in the three maps; a repeated description or code replaces the earlier
                // mapping.
                ExchangeUtils.currencyNameByCode.put(curType, curDes);
                ExchangeUtils.currencyCodeByName.put(curDes, curType);
                ExchangeUtils.cashCurrencyNameByCode.put(curFlag, curDes);
            }
        } catch (Exception e) {
            Logger.info("获取币种异常=" + e.toString());
            // The Boolean result is autoboxed, and the caller only checks whether it is false.
            return false;
        }
        return true;
    }

}
