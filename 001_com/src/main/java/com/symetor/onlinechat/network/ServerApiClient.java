/*
 * Implements the backend calls on top of BaseClient using FrameworkRequest objects. Every method
 * builds a request for one transaction code at the servlet URL fixed in the constructor, adds its
 * parameters, sends it with sendRequest and maps the returned JSON object. Account queries are
 * mapped by hand into a ChatHistory, login goes through ReflectiveParser into an
 * ImageUploadRequest, the question lookup returns one string field, and the whitelist returns the
 * whole JSON text. The constructor fails when no base URL is configured.
 */
package com.symetor.onlinechat.network;

import com.symetor.common.config.UrlConfig;
import com.symetor.onlinechat.model.ChatHistory;
import com.symetor.onlinechat.model.ChatMessage2;
import com.symetor.onlinechat.model.ImageUploadRequest;
import com.symetor.onlinechat.model.KeyValue;
import com.edog.ELibrary;
import com.solvodor.framework.base.BaseClient;
import com.solvodor.framework.exception.FrameworkException;
import com.solvodor.framework.net.request.FrameworkRequest;
import com.solvodor.framework.util.AppContext;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerApiClient extends BaseClient
        implements ApiService {
    private String serverUrl = null;
    private final Map<String, String> headers = new HashMap();

    static {
        ELibrary.getLibrary().i1("MjY4NDM3MTky");
    }

    public ServerApiClient() {
        this.serverUrl = UrlConfig.getMobileCcbUrl();
        // A null base URL throws IllegalArgumentException, so no client exists without a servlet
        // URL.
        if (this.serverUrl == null) {
            throw new IllegalArgumentException("Server must be valid");
        }
        this.url = (this.serverUrl + "/cmccb/servlet/ccbNewClient");

        this.headers.put("MBC-User-Agent", AppContext.getInstance().getUserAgent());
    }

    @Override
    public String uploadFile(String path, byte[] data)
            throws FrameworkException {
        return null;
    }

    @Override
    public byte[] downloadFile(String path)
            throws FrameworkException {
        return null;
    }

    /**
     * 查询客户的客户经理（PP3014）：客户信息号与机构
     */
    @Override
    public ChatHistory queryAccount(KeyValue keyValue)
            throws FrameworkException {
        FrameworkRequest request = newRequest("PP3014");
        // The pair's key goes to ECIFCust_No and its value to Chnl_TpCd; a null keyValue throws
        // NullPointerException before anything is sent.
        request.addParam("ECIFCust_No", keyValue.getKey());
        request.addParam("Chnl_TpCd", keyValue.getValue());
        return parseAccount(sendRequest(request));
    }

    /**
     * 查询客户经理的资料和头像（PP3004）
     */
    @Override
    public ImageUploadRequest login(LoginRequest request)
            throws FrameworkException {
        FrameworkRequest frameworkRequest = newRequest(request.txCode);
        for (Field field : request.getClass().getFields()) {
            // Public fields with BaseRequest.Field2 are sent under their Java names; unlike
            // ApiRequest.send, the annotation's name and label are not used and null values are
            // not filtered.
            if (field.getAnnotation(BaseRequest.Field2.class) != null) {
                try {
                    frameworkRequest.addParam(field.getName(), field.get(request));
                } catch (IllegalAccessException e) {
                    // One unreadable field aborts the whole login, whereas ApiRequest.send only
                    // logs it and skips it.
                    throw new FrameworkException("系统错误，请联系客服！", e);
                }
            }
        }
        return new ResponseParser.ReflectiveParser<ImageUploadRequest>(ImageUploadRequest.class)
                .parse(sendRequest(frameworkRequest));
    }

    /**
     * 常见问题（PP3044）：无主题时为主题列表，有主题时为其热点问题，有问题（msgId）时为答案
     */
    @Override
    public String signRequest(ChatMessage2 request)
            throws FrameworkException {
        FrameworkRequest frameworkRequest = newRequest("PP3044");
        // A null topic or question is sent as an empty string, so both parameters are always
        // present.
        frameworkRequest.addParam("Topic", request.msgType == null ? "" : request.msgType);
        frameworkRequest.addParam("Question", request.msgId == null ? "" : request.msgId);
        // optString yields an empty string rather than null when Content is absent.
        return sendRequest(frameworkRequest).optString("Content");
    }

    /**
     * 客户经理白名单（PP3043），EMPID_GRP 为客户经理列表
     */
    @Override
    public String getToken()
            throws FrameworkException {
        // Returns the whole response object serialized back to JSON text, so callers parse
        // EMPID_GRP themselves.
        return sendRequest(newRequest("PP3043")).toString();
    }

    private FrameworkRequest newRequest(String txCode) {
        FrameworkRequest request = new FrameworkRequest();
        request.setUrl(this.url);
        request.setTxCode(txCode);
        return request;
    }

    /**
     * 客户的资产（IdCst_AUM_Bal）、级别（Stm_Evl_Cst_Grd_Cd）和客户经理（EMPID_GRP：姓名、编号）
     */
    private ChatHistory parseAccount(JSONObject json)
            throws FrameworkException {
        ChatHistory history = new ChatHistory();
        history.title = json.optString("IdCst_AUM_Bal");
        history.subtitle = json.optString("Stm_Evl_Cst_Grd_Cd");
        List<ChatHistory.Record> records = new ArrayList<ChatHistory.Record>();
        JSONArray managers = json.optJSONArray("EMPID_GRP");
        // A missing EMPID_GRP gives an empty record list rather than none.
        for (int i = 0; managers != null && i < managers.length(); i++) {
            JSONObject manager = managers.optJSONObject(i);
            // Record is an inner class of ChatHistory, so each record is created bound to this
            // history.
            ChatHistory.Record record = history.new Record();
            // The record fields carry manager data: time holds the name, content the id and note
            // the phone.
            record.setTime(manager.optString("managerName"));
            record.setContent(manager.optString("managerId"));
            record.setNote(manager.optString("phone"));
            records.add(record);
        }
        history.setRecords(records);
        return history;
    }

    public String buildHeader(String root, String value) {
        return null;
    }
}
