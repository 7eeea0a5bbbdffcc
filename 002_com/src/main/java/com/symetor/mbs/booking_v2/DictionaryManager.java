/*
 * Loads the option dictionary once through BookingFacade's config call and keeps it in static maps
 * for picker lists and code-to-name lookups. load skips the fetch when groups already holds data;
 * otherwise the JSON result is handled on the Handler's thread. There a BusinessException leads to
 * an SSO login and a repeated load, and other failures are logged and shown. parseDictionary
 * stores each group as an ordered OptionItem list in groups and merges its pairs into the code map
 * for that group name. List getters read groups, and name getters read the code maps.
 */
package com.symetor.mbs.booking_v2;

import android.os.Handler;

import com.symetor.mbs.booking_v2.impl.BookingFacade;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.exception.BusinessException;
import com.solvodor.framework.exception.FrameworkException;
import com.solvodor.framework.model.OptionItem;
import com.solvodor.framework.service.SsoController;
import com.solvodor.framework.util.Logger;
import com.solvodor.framework.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络通讯返回字典类
 */
public class DictionaryManager {
    /**
     * Null or empty means not loaded. Keyed by JSON group name, it holds every group, including
     * those with no code map below.
     */
    private static HashMap<String, List<OptionItem>> groups = null;
    /**
     * Each code map is filled only by parseDictionary for one fixed group name, and putAll merges:
     * on a later parse a repeated code takes the new name, while codes absent from the new data
     * stay.
     */
    private static HashMap<String, String> natCodes;        //国籍
    private static HashMap<String, String> eduDegrees;        //学历
    private static HashMap<String, String> maritalStatuses;//婚姻
    private static HashMap<String, String> monthlyIncomes;    //月收入
    private static HashMap<String, String> occupations;    //职业
    private static HashMap<String, String> ethnicities;    //名族
    private static HashMap<String, String> cardBrands;        //卡产品
    private static HashMap<String, String> openAcctTypes;    //是否开立银行结算账户
    private static HashMap<String, String> statementMailFlags;//对账单地址标识
    private static HashMap<String, String> brands;            //产品代码
    private static HashMap<String, String> grades;            //等级代码

    /**
     * Runs once, when INSTANCE is created during class initialization, so the code maps exist
     * before any getter is called.
     */
    private DictionaryManager() {
        groups = null;
        natCodes = new HashMap<String, String>();        //国籍
        eduDegrees = new HashMap<String, String>();        //学历
        maritalStatuses = new HashMap<String, String>();//婚姻
        monthlyIncomes = new HashMap<String, String>();    //月收入
        occupations = new HashMap<String, String>();    //职业
        ethnicities = new HashMap<String, String>();    //名族
        cardBrands = new HashMap<String, String>();        //卡产品
        openAcctTypes = new HashMap<String, String>();    //是否开立银行结算账户
        statementMailFlags = new HashMap<String, String>();//对账单地址标识
        brands = new HashMap<String, String>();            //产品代码
        grades = new HashMap<String, String>();            //等级代码
    }

    private static DictionaryManager INSTANCE = new DictionaryManager();

    public static DictionaryManager getInstance() {
        return INSTANCE;
    }

    /**
     * 加载Dictionary
     */
    public void load(final Handler handler, final DictionaryLoadListener listener) {
        // 如果还有数据则不加载
        if (null != groups && !groups.isEmpty()) {
            ToastUtil.hideProgress();
            // 有回调则回调
            if (null != listener) {
                // On this path the listener is called at once on the caller's thread, not posted
                // to the handler.
                listener.onLoaded();
            }
        } else {
            BookingFacade.getInstance().getConfigAsync(new FrameworkCallbacks.FieldListener() {
                @Override
                public void onResult(Object result, FrameworkException ex) {

                    final Object rst = result;
                    final FrameworkException ex2 = ex;
                    handler.post(new Runnable() {
                        public void run() {
                            // Runs before any branch, so progress is hidden even on the login
                            // path, and it is shown again only if a retry starts.
                            ToastUtil.hideProgress();
                            if (ex2 != null) {
                                if (ex2 instanceof BusinessException) {
                                    // SSO登录
                                    final BusinessException be = (BusinessException) ex2;
                                    SsoController.getInstance().login(be.getLoginParam(), new SsoController.LoginCallback() {
                                        @Override
                                        public void onComplete() {
                                            if (SsoController.getInstance().isLoggedIn()) {
                                                // 重新加载字典
                                                ToastUtil.showProgress("正在通讯");
                                                // Repeats the whole load with the same handler and
                                                // listener; a further BusinessException would go
                                                // through login again.
                                                load(handler, listener);
                                            }
                                        }
                                    });
                                } else {
                                    // Other failures are logged and shown as a message; the
                                    // listener is not called.
                                    Logger.error("DictionaryManager", ex2.getMessage(), ex2);
                                    ToastUtil.showMessage(ex2.getMessage());
                                }
                            } else {
                                // 数据加载完毕
                                try {
                                    // A JSON error can leave groups partly filled, so it is
                                    // cleared and the next load fetches the dictionary again.
                                    parseDictionary((JSONObject) rst);
                                    // 有回调则回调
                                    if (null != listener) {
                                        // Called only after every group has been parsed.
                                        listener.onLoaded();
                                    }
                                } catch (JSONException e) {
                                    groups = null;
                                    Logger.error("DictionaryManager", "解析字典出错！", e);
                                    ToastUtil.showMessage("解析字典出错！");
                                }
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * 解析Dictionary结果对象
     *
     * @throws JSONException
     */
    private void parseDictionary(JSONObject jobj) throws JSONException {
        // Group names come from the top-level keys. Each key must map to an array of objects with
        // Key and Value strings, or getJSONArray, getJSONObject or getString throws and ends the
        // parse part way.
        JSONArray names = jobj.names();
        // Created here on the first parse, and again after a parse error has set it back to null.
        if (null == groups) {
            groups = new HashMap<String, List<OptionItem>>();
        }
        for (int nIdx = 0; nIdx < names.length(); nIdx++) {
            String groupName = (String) names.get(nIdx);
            JSONArray groupJarr = jobj.getJSONArray(groupName);

            // The list keeps the server's order and every entry, while the map keeps only the last
            // Value per Key: [{Key:1,Value:A},{Key:1,Value:B}] gives two list items but maps 1 to
            // B.
            List<OptionItem> itemList = new ArrayList<OptionItem>(); //组成员
            HashMap<String, String> itemMap = new HashMap<String, String>();
            for (int mIdx = 0; mIdx < groupJarr.length(); mIdx++) {
                OptionItem item = new OptionItem();
                JSONObject itemJobj = groupJarr.getJSONObject(mIdx);
                item.setKey(itemJobj.getString("Key"));
                item.setValue(itemJobj.getString("Value"));
                itemList.add(item);
                itemMap.put(itemJobj.getString("Key"), itemJobj.getString("Value"));
            }
            // Replaces any list stored earlier under the same group name.
            groups.put(groupName, itemList);
            // Names are matched exactly and case-sensitively. A group such as Brand_Cd lands both
            // in groups and in brands, while an unmatched name is kept only in groups.
            if ("Nat_Cd".equals(groupName)) {
                natCodes.putAll(itemMap);
            } else if ("EdDgr_Cd".equals(groupName)) {
                eduDegrees.putAll(itemMap);
            } else if ("Mar_Sttn_Cd".equals(groupName)) {
                maritalStatuses.putAll(itemMap);
            } else if ("Mo_IncmAm".equals(groupName)) {
                monthlyIncomes.putAll(itemMap);
            } else if ("Ocp_Cd".equals(groupName)) {
                occupations.putAll(itemMap);
            } else if ("Ethnct_Cd".equals(groupName)) {
                ethnicities.putAll(itemMap);
            } else if ("CARDBRAND".equals(groupName)) {
                cardBrands.putAll(itemMap);
            } else if ("OPEN_ACCT_TYPE".equals(groupName)) {
                openAcctTypes.putAll(itemMap);
            } else if ("ASTMT_MAIL_FLG".equals(groupName)) {
                statementMailFlags.putAll(itemMap);
            } else if ("Brand_Cd".equals(groupName)) {
                brands.putAll(itemMap);
            } else if ("Grade_Cd".equals(groupName)) {
                grades.putAll(itemMap);
            }
        }
    }

    /**
     * 学历
     */
    public List<OptionItem> getEduDegrees() {
        // Returns the stored list itself, so changes made by a caller are seen by later callers.
        // Returns null before a load or when the group was absent.
        return groups == null ? null : groups.get("EdDgr_Cd");
    }

    /**
     * 婚姻状态
     */
    public List<OptionItem> getMaritalStatuses() {
        return groups == null ? null : groups.get("Mar_Sttn_Cd");
    }

    /**
     * 职业
     */
    public List<OptionItem> getOccupations() {
        return groups == null ? null : groups.get("Ocp_Cd");
    }

    /**
     * 产品代码
     */
    public List<OptionItem> getBrands() {
        return groups == null ? null : groups.get("Brand_Cd");
    }

    /**
     * 等级代码
     */
    public List<OptionItem> getGrades() {
        return groups == null ? null : groups.get("Grade_Cd");
    }

    /**
     * 是否开立结算账户
     */
    public List<OptionItem> getOpenAcctTypes() {
        return groups == null ? null : groups.get("OPEN_ACCT_TYPE");
    }

    /**
     * 对账单地址标识
     */
    public List<OptionItem> getStatementMailFlags() {
        return groups == null ? null : groups.get("ASTMT_MAIL_FLG");
    }

    /**
     * 学历值
     */
    public String getEduDegreeName(String code) {
        // Returns null for an unknown code, which includes every code before the first successful
        // parse, since the map is then empty.
        return eduDegrees == null ? null : eduDegrees.get(code);
    }

    /**
     * 婚姻值
     */
    public String getMaritalStatusName(String code) {
        return maritalStatuses == null ? null : maritalStatuses.get(code);
    }

    /**
     * 职业值
     */
    public String getOccupationName(String code) {
        return occupations == null ? null : occupations.get(code);
    }

    /**
     * 产品代码值
     */
    public String getBrandName(String code) {
        return brands == null ? null : brands.get(code);
    }

    /**
     * 等级代码值
     */
    public String getGradeName(String code) {
        return grades == null ? null : grades.get(code);
    }

    /**
     * 对账单地址标识值
     */
    public String getStatementMailFlagName(String code) {
        return statementMailFlags == null ? null : statementMailFlags.get(code);
    }

    /**
     * onLoaded runs on the handler's thread after a fetch, but on the caller's thread when the
     * data was already loaded.
     */
    public interface DictionaryLoadListener {
        void onLoaded();
    }

}
