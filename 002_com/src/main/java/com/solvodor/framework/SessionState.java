/*
 * Holds per-screen state: context, activity, view, map controllers, title, timeout, category,
 * request code, module name and a UserSession. Activity, view and the two map controllers are read
 * and written under the instance lock, while the other fields are plain. The two card-info getters
 * refill a cached CustomerInfo on each call from values read through CcbClientProxy. They turn the
 * stored two-digit card type into a four-digit code with CertificateDictionary.shortToFullCodes.
 */
package com.solvodor.framework;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.solvodor.framework.map.PoiInfo;
import com.solvodor.framework.model.CustomerInfo;
import com.solvodor.framework.service.CcbClientProxy;
import com.solvodor.framework.service.SsoController;
import com.solvodor.framework.util.CardNoFormatter;

import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

public class SessionState {
    /**
     * Defaults to 160; setDensityDpi ignores 0, so this stays at the last non-zero value set.
     */
    private int densityDpi = 160;

    private String category;

    private int requestCode;

    private String moduleName;

    private UserSession serviceRequest;

    private Context context;
    private String title;
    private int timeout;// 超时时间
    private Activity activity;

    private View view;

    private CustomerInfo currentCardInfo;

    private CustomerInfo userCardInfo;

    /**
     * Stack of errors.
     */
    private final Stack<Exception> exceptionStack = new Stack<>();

    private String tag;

    public Context getContext() {
        return context;
    }

    public String getTitle() {
        return this.title;
    }

    /**
     * Synchronized accessors share the instance lock with their setters; getContext, getTitle and
     * the other plain accessors are not guarded.
     */
    public synchronized Activity getActivity() {
        return this.activity;
    }

    private PoiInfo mapController;

    private PoiInfo overlayMapController;

    public synchronized PoiInfo getMapController() {
        return this.mapController;
    }

    public synchronized PoiInfo getOverlayMapController() {
        return this.overlayMapController;
    }

    private Map<String, Object> extras = new HashMap<>();

    /**
     * Returns the logged-in user's card info, or null when no user is logged in.
     *
     * @return current card info
     */
    public CustomerInfo getCurrentCardInfo() {
        // When no user is logged in, the cached object is cleared, so the next call after a new
        // login builds a fresh one.
        if (!SsoController.getInstance().isLoggedIn()) {
            this.currentCardInfo = null;
        } else {
            // The same instance is reused and refilled on each call, so an object returned earlier
            // changes along with it.
            if (this.currentCardInfo == null) {
                currentCardInfo = new CustomerInfo();
            }
            currentCardInfo.setUserName(CcbClientProxy.convertTextWithFlag("USERNAME"));
            // Example: a stored "02" becomes "1022"; an unlisted or missing short code sets the id
            // type to null.
            currentCardInfo.setIdType(
                    CertificateDictionary.shortToFullCodes.get(CcbClientProxy.convertTextWithFlag("CARD_TYPE")));
            currentCardInfo.setCardId(CcbClientProxy.convertTextWithFlag("CARD_ID"));
            currentCardInfo.setMobileNo(CcbClientProxy.convertTextWithFlag("MOBILENO"));
        }
        return currentCardInfo;
    }

    public int getDensityDpi() {
        return this.densityDpi;
    }

    public String getCategory() {
        return this.category;
    }

    public int getRequestCode() {
        return this.requestCode;
    }

    public String getModuleName() {
        return this.moduleName;
    }

    public UserSession getServiceRequest() {
        return this.serviceRequest;
    }

    public int getTimeout() {
        return this.timeout;
    }

    public CustomerInfo getUserCardInfo() {
        // Unlike getCurrentCardInfo, this decides presence by the cached user id rather than the
        // login state, and a null result leaves the cached userCardInfo untouched.
        String userId = CcbClientProxy.getCachedValue("USERID");
        String[] values = {userId};
        CustomerInfo result;
        if (CardNoFormatter.isEmpty(values)) {
            result = null;
        } else {
            if (this.userCardInfo == null) {
                this.userCardInfo = new CustomerInfo();
            }
            this.userCardInfo.setUserName(CcbClientProxy.convertTextWithFlag("USERNAME"));
            this.userCardInfo
                    .setIdType(CertificateDictionary.shortToFullCodes.get(CcbClientProxy.convertTextWithFlag("CARD_TYPE")));
            // The name is looked up from the full code just set. For example, "01" gives "1010"
            // and then that code's name, and an unmapped short code gives null for both.
            this.userCardInfo.setIdTypeName(CertificateDictionary.certificateNames.get(this.userCardInfo.getIdType()));
            this.userCardInfo.setCardId(CcbClientProxy.convertTextWithFlag("CARD_ID"));
            this.userCardInfo.setMobileNo(CcbClientProxy.convertTextWithFlag("MOBILENO"));
            result = this.userCardInfo;
        }
        return result;
    }

    public synchronized View getView() {
        return view;
    }

    public String getTag() {
        return tag;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public synchronized void setActivity(Activity activity) {
        this.activity = activity;
    }

    public synchronized void setMapController(PoiInfo mapController) {
        this.mapController = mapController;
    }

    public synchronized void setOverlayMapController(PoiInfo overlayMapController) {
        this.overlayMapController = overlayMapController;
    }

    /**
     * 设置densityDpi, 0 is ignored.
     *
     * @param densityDpi densityDpi
     */
    public void setDensityDpi(int densityDpi) {
        // Zero is skipped, so passing 0 keeps the current value instead of resetting it.
        if (densityDpi != 0) {
            this.densityDpi = densityDpi;
        }
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public void setServiceRequest(UserSession serviceRequest) {
        this.serviceRequest = serviceRequest;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public synchronized void setView(View view) {
        this.view = view;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
