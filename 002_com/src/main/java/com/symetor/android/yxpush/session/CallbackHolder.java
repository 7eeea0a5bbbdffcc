package com.symetor.android.yxpush.session;

/**
 * 回调器
 * @ClassName: CallbackHolder  
 */
public class CallbackHolder {
    
    /**
     * Never assigned in this class, and Listener declares no methods.
     */
    private static CallbackHolder instance = null;
    
    public interface Listener {

    }
}
