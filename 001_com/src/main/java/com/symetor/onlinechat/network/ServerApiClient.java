package com.symetor.onlinechat.network;

import com.symetor.common.config.UrlConfig;
import com.symetor.onlinechat.model.ChatHistory;
import com.symetor.onlinechat.model.ChatMessage2;
import com.symetor.onlinechat.model.ImageUploadRequest;
import com.symetor.onlinechat.model.KeyValue;
import com.edog.ELibrary;
import com.solvodor.framework.base.BaseClient;
import com.solvodor.framework.exception.FrameworkException;
import com.solvodor.framework.util.AppContext;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Client bound to the mobile server URL. It fails at construction if the URL is missing.
 */
public class ServerApiClient extends BaseClient
        implements ApiService {
    private String serverUrl = null;
    private final Map<String, String> headers = new HashMap();

    static {
        ELibrary.getLibrary().i1("MjY4NDM3MTky");
    }

    public ServerApiClient() {
        this.serverUrl = UrlConfig.getMobileCcbUrl();
        // Fails early so that no request is ever built against a "null/..." address.
        if (this.serverUrl == null) {
            throw new IllegalArgumentException("Server must be valid");
        }
        this.url = (this.serverUrl + "/cmccb/servlet/ccbNewClient");

        // The user agent is captured once, at construction, and is not refreshed for later calls.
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

    @Override
    public ChatHistory queryAccount(KeyValue keyValue)
            throws FrameworkException {
        return null;
    }

    @Override
    public ImageUploadRequest login(LoginRequest request)
            throws FrameworkException {
        return null;
    }

    @Override
    public String signRequest(ChatMessage2 request)
            throws FrameworkException {
        return null;
    }

    @Override
    public String getToken()
            throws FrameworkException {
        return null;
    }

    private ChatHistory parseAccount(JSONObject json)
            throws FrameworkException {
        return null;
    }

    public String buildHeader(String root, String value) {
        return null;
    }
}
