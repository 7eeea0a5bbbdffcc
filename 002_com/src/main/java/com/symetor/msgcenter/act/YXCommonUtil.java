/*
 * Resolves which template ID record applies to a message type and merges that record's button
 * settings into a message JSON. The lookup runs as a chain: statYXTemplateIdIndex reads a list of
 * parameter names, getCombineJsonObject turns each name into a parsed table,
 * getJsonObjectByMsgType picks the record for the message type, and getIDJSONObject picks the
 * versioned ID block inside it. dealMsgItem passes that block to changNewMSgJson, while isUseOld
 * reads its "old" flag and getDetailYXModelTable its "id". All callers share one instance and one
 * static context, and the context is used only to read the local text files that act as fallbacks.
 */
package com.symetor.msgcenter.act;

import android.content.Context;
import android.text.TextUtils;

import com.symetor.common.log.Logger;
import com.symetor.common.param.CommonParam;
import com.symetor.msgcenter.util.YXWebViewLocalTxUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 远信配置参数统一工具类
 */
public class YXCommonUtil {
    //YXCommomUtil新实例
    private static YXCommonUtil mInstance = null;
    //传进来的参数上下文
    private static Context mContext;

    /**
     * The context is stored only when the instance is first created. Later calls with a different
     * context keep the first one until release() runs and the next call creates a new instance.
     */
    public static YXCommonUtil getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new YXCommonUtil();
            mContext = context;
        }
        return mInstance;
    }

    //置空单例
    public static void release() {
        // Only the instance reference is cleared. mContext keeps its old value until the next
        // getInstance call replaces it.
        mInstance = null;
    }

    /**
     * 获取远信模板参数表，筛选Android模板参数
     */
    public JSONArray statYXTemplateIdIndex() {
        JSONArray tempJson = null;
        String ret = "";
        JSONObject YXTemplateIdIndex = null;
        // The downloaded parameter comes first. The local file YXTemplateIdIndex.txt is read only
        // when the parameter is missing or empty.
        ret = CommonParam.getParamValue("YXTemplateIdIndex");
        if (TextUtils.isEmpty(ret)) {
            ret = YXWebViewLocalTxUtil.getLocalTxStringByName(mContext, "YXTemplateIdIndex.txt");
        }
        if (TextUtils.isEmpty(ret)) {
        } else {
            // Unparseable text returns null at once, so callers cannot tell it apart from having
            // no index at all.
            try {
                YXTemplateIdIndex = new JSONObject(ret);
            } catch (JSONException e) {
                Logger.error(e.toString());
                return null;
            }
            if (YXTemplateIdIndex != null) {
                try {
                    // The "android" list wins. "all" is tried only when "android" is absent or
                    // empty. If "android" is empty and "all" is missing, the empty array is
                    // returned rather than null.
                    tempJson = YXTemplateIdIndex.getJSONArray("android");
                } catch (JSONException e) {
                    Logger.error(e.toString());
                }
                if (tempJson == null || tempJson.length() == 0) {
                    try {
                        tempJson = YXTemplateIdIndex.getJSONArray("all");
                    } catch (JSONException e) {
                        Logger.error(e.toString());
                    }
                }
            }
        }
        return tempJson;
    }

    /**
     * 以JSONArray中的每个字符串为key获取对应的参数内容，封装成JSONArray
     *
     * @param bigJsonArray 参数key数组
     */
    public JSONArray getCombineJsonObject(JSONArray bigJsonArray) {
        String ret = "";
        JSONArray combineJsArray = null;
        // A null or empty input returns null, not an empty array. Any non-empty input returns an
        // array, even if nothing is added to it.
        if (bigJsonArray == null || bigJsonArray.length() == 0) {
        } else {
            combineJsArray = new JSONArray();
            for (int i = 0; i < bigJsonArray.length(); i++) {
                try {
                    ret = bigJsonArray.getString(i);
                } catch (JSONException e) {
                    Logger.error(e.toString());
                    ret = "";
                }
                if (TextUtils.isEmpty(ret)) {
                    continue;
                } else {
                    // Each entry of the index is a parameter name, and that parameter's value is
                    // expected to be a JSON object. Blank names, missing parameters and
                    // unparseable values are skipped, so the result can be shorter than the input.
                    // For example, names [a, b, c] where b has no value give two tables.
                    ret = CommonParam.getParamValue(ret);
                    if (TextUtils.isEmpty(ret)) {
                        continue;
                    } else {
                        try {
                            combineJsArray.put(new JSONObject(ret));
                        } catch (JSONException e) {
                            Logger.error(e.toString());
                        }
                    }
                }
            }
        }
        return combineJsArray;

    }

    /**
     * 根据msgType 值在下载表中找到对应的记录，没有下载表时使用本地表
     *
     * @param combineJsArray 总的表
     * @param msgType        消息的MsgType
     */
    public JSONObject getJsonObjectByMsgType(JSONArray combineJsArray, String msgType) {
        JSONObject msgTypeJson = null;
        JSONObject modelTableJson = null;
        // The local YXTemplateIdTable.txt is used only when no downloaded tables exist. If
        // downloaded tables exist but none contains msgType, the result is null and the local file
        // is not consulted.
        if (combineJsArray == null || combineJsArray.length() == 0) {
            String ret = YXWebViewLocalTxUtil.getLocalTxStringByName(mContext, "YXTemplateIdTable.txt");
            if (TextUtils.isEmpty(ret)) {
            } else {
                try {
                    modelTableJson = new JSONObject(ret);
                } catch (JSONException e) {
                    Logger.error(e.toString());
                }
                if (modelTableJson != null) {
                    try {
                        // Returns null when the local table lacks msgType or its value is not an
                        // object.
                        msgTypeJson = modelTableJson.getJSONObject(msgType);
                    } catch (JSONException e) {
                        Logger.error(e.toString());
                    }
                }
            }
            return msgTypeJson;
            //通过msgType根据对应的匹配中找到表
        } else {
            for (int i = 0; i < combineJsArray.length(); i++) {
                try {
                    modelTableJson = combineJsArray.getJSONObject(i);
                } catch (JSONException e) {
                    Logger.error(e.toString());
                }
                // The first table holding msgType wins, so the order of names in the index decides
                // precedence when several tables define the same type.
                if (modelTableJson != null && modelTableJson.has(msgType)) {
                    try {
                        msgTypeJson = modelTableJson.getJSONObject(msgType);
                    } catch (JSONException e) {
                        Logger.error(e.toString());
                    }
                    break;
                } else {
                    continue;
                }
            }
        }
        return msgTypeJson;
    }

    /**
     * 根据版本从模板记录中取出对应的id配置
     *
     * @param modelTableJson msgType对应的模板记录
     */
    public JSONObject getIDJSONObject(JSONObject modelTableJson) {
        JSONObject idJson = null;
        String verson = "";
        Double curVersion;
        if (modelTableJson == null) {
        } else {
            // A block stored directly under the key "3.51003" takes priority over the
            // lastver/lastid/default scheme.
            if (modelTableJson.has("3.51003")) {
                try {
                    idJson = modelTableJson.getJSONObject("3.51003");
                } catch (JSONException e) {
                    Logger.error(e.toString());
                }
            } else {
                try {
                    verson = modelTableJson.getString("lastver");
                } catch (JSONException e) {
                    Logger.error(e.toString());
                    verson = "";
                }
                // A missing or empty lastver falls back to the "default" block.
                if (TextUtils.isEmpty(verson)) {
                    try {
                        idJson = modelTableJson.getJSONObject("default");
                    } catch (JSONException e) {
                        Logger.error(e.toString());
                    }
                } else {
                    Double verLast = 0.0;
                    Double verLocal = 0.0;
                    try {
                        // Both strings are compared as doubles. For example, lastver "3.5" gives
                        // 3.5 <= 3.51003, so "lastid" is chosen, while lastver "4.0" gives 4.0 >
                        // 3.51003, so "default" is chosen.
                        verLast = Double.parseDouble(verson);
                        verLocal = Double.parseDouble("3.51003");
                        curVersion = verLocal;
                        if (curVersion >= verLast) {
                            idJson = modelTableJson.getJSONObject("lastid");
                        } else {
                            try {
                                idJson = modelTableJson.getJSONObject("default");
                            } catch (JSONException e) {
                                Logger.error(e.toString());
                            }
                        }
                    } catch (Exception e) {
                        // Reached when lastver is not a number or "lastid" is missing or not an
                        // object, and the result becomes null.
                        Logger.error(e.toString());
                        idJson = null;
                    }
                }
            }
        }
        return idJson;
    }

    /**
     * 根据msgType找到对应的远信模板，判断是否使用旧模板
     */
    public boolean isUseOld(String msgType) {
        boolean isused = false;
        try {
            // Runs the same lookup chain as dealMsgItem, and the outer catch turns any failure in
            // it into false.
            JSONArray combineJsArray = getCombineJsonObject(statYXTemplateIdIndex());
            JSONObject msgTypeJson = getJsonObjectByMsgType(combineJsArray, msgType);
            JSONObject idJson = getIDJSONObject(msgTypeJson);
            if (idJson == null || !idJson.has("old")) {
            } else {
                String old = "";
                try {
                    old = idJson.getString("old");
                } catch (JSONException e) {
                    Logger.error(e.toString());
                }
                // Only the exact string "1" counts as true. A missing ID block, a missing "old"
                // key or any other value gives false.
                if ("1".equals(old)) {
                    isused = true;
                    return isused;
                } else {
                    isused = false;
                    return isused;
                }

            }
        } catch (Exception e) {
            Logger.error(e.toString());
        }
        return isused;
    }

    /**
     * @param idJson  旧的模板JSONObject
     * @param jsonobj 消息消息体的JSONObject
     * @return MSGJSONObject 旧话模板映射后的JSONObject，即消息体+新增了的模板内容
     */
    public JSONObject changNewMSgJson(JSONObject idJson, JSONObject jsonobj) {
        JSONArray reqBtnArr = null; //旧模板对应的按钮数组
        JSONArray rspBtnArr = null; //消息体对应的按钮数组

        JSONObject reqObj;//旧模板循环对应的按钮按钮对象

        JSONObject rspObj;//消息循环对应的按钮按钮对象

        String jptp = "";

        // Null inputs, or a template with no "btns", return the message unchanged, so the method
        // never creates a "btns" key in those cases.
        if (idJson == null || jsonobj == null) {
        } else {
            try {
                reqBtnArr = idJson.getJSONArray("btns");
            } catch (JSONException e) {
                Logger.error(e.toString());
            }
            if (reqBtnArr == null || reqBtnArr.length() == 0) {
            } else {

                try {
                    rspBtnArr = jsonobj.getJSONArray("btns");
                } catch (JSONException e) {
                    Logger.error(e.toString());
                }

                // When the message has no buttons of its own, the template buttons themselves are
                // placed into a new array. Each one first gains a "techpara" entry holding a copy
                // of its own contents, so the template objects are modified too.
                if (rspBtnArr == null || rspBtnArr.length() == 0) {
                    rspBtnArr = new JSONArray();
                    JSONObject tmpobj;

                    try {
                        for (int i = 0; i < reqBtnArr.length(); i++) {
                            tmpobj = new JSONObject();
                            tmpobj = reqBtnArr.getJSONObject(i);
                            if (tmpobj != null) {
                                tmpobj.put("techpara", new JSONObject(tmpobj.toString()));
                                rspBtnArr.put(i, tmpobj);
                            }
                        }
                    } catch (Exception e) {
                        Logger.error(e.toString());
                    }
                } else {
                    String btnnm = "";
                    for (int i = 0; i < reqBtnArr.length(); i++) {
                        // Template buttons past the end of the message's list are appended whole.
                        // For example, with three template buttons and one message button, index 0
                        // is merged and indices 1 and 2 are copied, each with a "techpara" copy.
                        if (i >= rspBtnArr.length()) {
                            try {
                                rspBtnArr.put(i, reqBtnArr.getJSONObject(i));
                            } catch (JSONException e) {
                                Logger.error(e.toString());
                            }
                            rspObj = null;
                            try {
                                rspObj = rspBtnArr.getJSONObject(i);
                                JSONObject tech = reqBtnArr.getJSONObject(i);
                                if (tech != null) {
                                    rspObj.put("techpara", new JSONObject(tech.toString()));
                                }
                            } catch (Exception e) {
                                Logger.error(e.toString());
                            }
                        } else {
                            // A missing template name becomes an empty string, so an empty message
                            // name may be replaced by an empty name.
                            String reqBtnnm = "";
                            try {
                                reqBtnnm = reqBtnArr.getJSONObject(i).getString("btnnm");
                            } catch (JSONException e) {
                                // 模板按钮没有名称时使用空名称
                            }
                            try {
                                rspObj = rspBtnArr.getJSONObject(i);
                            } catch (JSONException e) {
                                Logger.error(e.toString());

                                rspObj = null;
                            }
                            if (rspObj != null) {
                                try {
                                    btnnm = rspObj.getString("btnnm");
                                } catch (JSONException e) {
                                    Logger.error(e.toString());

                                    btnnm = "";
                                }
                                // The message's own button name is kept. The template name fills
                                // it only when it is missing or empty.
                                if (TextUtils.isEmpty(btnnm)) {
                                    try {
                                        rspObj.put("btnnm", reqBtnnm);
                                    } catch (JSONException e) {
                                        Logger.error(e.toString());
                                    }
                                }
                            } else {
                                // A message slot that is not an object is replaced by a new button
                                // that carries only the template's name, plus the techpara added
                                // below.
                                rspObj = new JSONObject();
                                try {
                                    rspObj.put("btnnm", reqBtnnm);
                                } catch (JSONException e) {
                                    Logger.error(e.toString());
                                }
                            }

                            try {
                                reqObj = reqBtnArr.getJSONObject(i);
                            } catch (JSONException e) {
                                Logger.error(e.toString());

                                reqObj = null;
                            }

                            if (reqObj == null) {
                            } else {
                                try {
                                    jptp = reqObj.getString("jptp");
                                } catch (JSONException e) {
                                    Logger.error(e.toString());

                                    jptp = "";
                                }
                                // Only template buttons with jptp "0" push their "para" jumpurl
                                // and urlnm into the message button. Each value is copied only
                                // when it is non-empty and the message button already has a "para"
                                // object.
                                if ("0".equals(jptp)) {
                                    JSONObject reqPara = null;
                                    try {
                                        reqPara = reqObj.getJSONObject("para");
                                    } catch (JSONException e) {
                                        Logger.error(e.toString());

                                        reqPara = null;
                                    }
                                    String urlStr = "";
                                    String urlNm = "";
                                    if (reqPara != null) {
                                        try {
                                            urlStr = reqPara.getString("jumpurl");
                                        } catch (JSONException e) {
                                            Logger.error(e.toString());
                                            urlStr = "";
                                        }
                                        try {
                                            urlNm = reqPara.getString("urlnm");
                                        } catch (JSONException e) {
                                            Logger.error(e.toString());
                                            urlNm = "";
                                        }
                                    }
                                    if (rspObj == null) {
                                    } else {
                                        JSONObject rspPara = null;
                                        try {
                                            rspPara = rspObj.getJSONObject("para");
                                        } catch (JSONException e) {
                                            Logger.error(e.toString());

                                            rspPara = null;
                                        }
                                        if (!TextUtils.isEmpty(urlStr) && rspPara != null) {
                                            try {
                                                rspPara.put("jumpurl", urlStr);
                                            } catch (JSONException e) {
                                                Logger.error(e.toString());
                                            }
                                        }
                                        if (!TextUtils.isEmpty(urlNm) && rspPara != null) {
                                            try {
                                                rspPara.put("urlnm", urlNm);
                                            } catch (JSONException e) {
                                                Logger.error(e.toString());
                                            }
                                        }
                                    }
                                }
                            }
                            // Unlike the appended case, "techpara" here is the template button
                            // object itself, not a copy.
                            try {
                                JSONObject tech = reqBtnArr.getJSONObject(i);
                                if (tech != null && rspObj != null) {
                                    rspObj.put("techpara", tech);
                                }

                            } catch (Exception e) {
                                Logger.error(e.toString());
                            }
                        }

                        // Writes the merged or newly created button back at the same index, so
                        // message buttons keep their positions.
                        try {
                            rspBtnArr.put(i, rspObj);
                        } catch (JSONException e) {
                            Logger.error(e.toString());
                        }
                    }
                }
                try {
                    // The message object is modified in place, and the same reference is returned
                    // to the caller.
                    jsonobj.put("btns", rspBtnArr);
                } catch (JSONException e) {
                    Logger.error(e.toString());
                }
            }

        }
        return jsonobj;
    }


    /**
     * 获取消息id表的id值数据
     *
     * @param msgidjson 消息id表
     */
    public String getDetailYXModelTable(JSONObject msgidjson) {
        // "000000" is returned for a null block or when "id" cannot be read.
        String detailType = "000000";
        if (msgidjson == null) {
        } else {
            try {
                detailType = msgidjson.getString("id");
            } catch (JSONException e) {
                Logger.error(e.toString());
                detailType = "000000";
            }
        }
        return detailType;
    }

    /**
     * 将消息适配新模板
     */
    public JSONObject dealMsgItem(JSONObject msgjson, String msgType) {
        // Each call re-reads the parameters and local files. The message passed in is changed in
        // place and also returned.
        JSONArray combineJsArray = getCombineJsonObject(statYXTemplateIdIndex());
        JSONObject msgTypeJson = getJsonObjectByMsgType(combineJsArray, msgType);
        JSONObject idJson = getIDJSONObject(msgTypeJson);
        msgjson = changNewMSgJson(idJson, msgjson);
        return msgjson;
    }
}
