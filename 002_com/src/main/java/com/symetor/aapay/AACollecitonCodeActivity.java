package com.symetor.aapay;

import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.symetor.aapay.model.AaPayInfo;
import com.symetor.aapay.view.ConfirmDialog2;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.EbsBaseHandler;
import com.edog.ELibrary;

import java.util.ArrayList;

/**
 * Collection-code screen. It also listens for location updates; nested handlers reach its fields
 * through the access methods.
 */
public class AACollecitonCodeActivity extends CcbBaseAct implements LocationListener, View.OnClickListener {
    private TextView amountText;
    private Bitmap qrBitmap;
    private String token;
    private AACollecitonCodeActivity selfRef;
    private String address;
    private String shopName;
    private String phoneNo;
    private ConfirmDialog2 dialog;
    private String payMode;
    private TextView tipText;
    private String location;
    private String orderNo;
    private ImageView qrImage;
    private Button shareButton;
    private TextView statusText;
    private String merchantNo;
    private String merchantName;
    private TextView payeeText;
    ArrayList<String> cachedItems = new ArrayList<>();
    private AAPaySession paySession;
    private ArrayList<String> history;
    private TextView remarkText;
    private EbsBaseHandler queryHandler;
    private AAMenu settings;
    private String storeId;
    private EbsBaseHandler cancelHandler;
    private Button saveButton;
    private TextView timeText;
    private AaPayInfo payState;


    /**
     * Boxed Boolean, so it can hold null as well as true or false; it starts as true.
     */
    private Boolean locating = true;

    static {
        ELibrary.getLibrary().i1("MjY=");
    }

    static AACollecitonCodeActivity access$3900(AACollecitonCodeActivity activity) {
        return activity.selfRef;
    }

    /**
     * Stores the value and returns it, like the other setter-style access methods.
     */
    static Boolean access$5800(AACollecitonCodeActivity activity, Boolean locating) {
        activity.locating = locating;
        return locating;
    }

    static String access$5900(AACollecitonCodeActivity activity, String orderNo) {
        activity.orderNo = orderNo;
        return orderNo;
    }

    static String access$6000(AACollecitonCodeActivity activity, String token) {
        activity.token = token;
        return token;
    }

    /**
     * Lets nested handlers call the private refreshQrCode.
     */
    static void access$6100(AACollecitonCodeActivity activity) {
        activity.refreshQrCode();
    }

    static Boolean access$6200(AACollecitonCodeActivity activity) {
        return activity.locating;
    }

    static String access$6300(AACollecitonCodeActivity activity) {
        return activity.orderNo;
    }

    static TextView access$6400(AACollecitonCodeActivity activity) {
        return activity.amountText;
    }

    static TextView access$6500(AACollecitonCodeActivity activity) {
        return activity.payeeText;
    }

    static ImageView access$6600(AACollecitonCodeActivity activity) {
        return activity.qrImage;
    }

    static TextView access$6700(AACollecitonCodeActivity activity) {
        return activity.timeText;
    }

    static TextView access$6800(AACollecitonCodeActivity activity) {
        return activity.statusText;
    }

    @Override
    protected void onCreate(Bundle bundle) {

    }

    private void initView() {

    }

    @Override
    public void onStartConn() {

    }


    @Override
    protected void onPause() {

    }

    @Override
    public void onClick(View view) {

    }

    private void loadData() {

    }

    @Override
    public void onLocationChanged(Location location) {
    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {
    }

    @Override
    public void onProviderEnabled(String s) {
    }

    @Override
    public void onProviderDisabled(String s) {
    }

    /**
     * Returns false for every back key event.
     */
    @Override
    public boolean handleBack(String tag, int code, KeyEvent event) {
        return false;
    }

    private void refreshQrCode() {

    }

}
