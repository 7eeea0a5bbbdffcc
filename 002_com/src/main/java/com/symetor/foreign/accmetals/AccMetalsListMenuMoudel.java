/*
 * Holds the data for one menu row: a title, two integer slots, a flag string, two string maps, an
 * optional target Activity class, a page name and a sub-title. It implements Parcelable so it can
 * be put into a Parcel. writeToParcel and the private Parcel constructor must read and write the
 * fields in the same order, since a Parcel has no field names. The maps and the Class value are
 * stored with writeSerializable and read back with readSerializable.
 */
package com.symetor.foreign.accmetals;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

/**
 * 贵金属_菜单实体模型
 */
public class AccMetalsListMenuMoudel implements Parcelable{

    private String title;
    /**
     * In AccMetalsListAct this holds 1 for entries that open an Activity and 2 for entries that
     * carry request maps.
     */
    private int iconRes;
    /**
     * AccMetalsListAct stores a drawable resource id here.
     */
    private int type;
    private String flag;
    private HashMap<String, String> requestParams;
    private HashMap<String, String> extraParams;
    /**
     * Stays null for entries that carry request maps instead of a screen to open.
     */
    private Class<?> targetActivity;
    /**
     * AccMetalsListAct never sets this, so for its entries it is parcelled as a null string.
     */
    private String pageName;
    /**
     * AccMetalsListAct sets this to "0" or "1", the type values AccMetalsOrderQueryAct uses for
     * pending orders and trades.
     */
    private String subTitle;// 作为flag用，orderType挂单or成交

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public HashMap<String, String> getRequestParams() {
        return requestParams;
    }

    public void setRequestParams(HashMap<String, String> requestParams) {
        this.requestParams = requestParams;
    }

    public HashMap<String, String> getExtraParams() {
        return extraParams;
    }

    public void setExtraParams(HashMap<String, String> extraParams) {
        this.extraParams = extraParams;
    }

    public Class<?> getTargetActivity() {
        return targetActivity;
    }

    public void setTargetActivity(Class<?> targetActivity) {
        this.targetActivity = targetActivity;
    }

    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here is the wire format. Any field added or moved must change the Parcel
        // constructor the same way.
        dest.writeString(title);
        dest.writeInt(iconRes);
        dest.writeInt(type);
        dest.writeString(flag);
        // HashMap and Class are both Serializable, so they go through writeSerializable. A null
        // map or class is written as null and read back as null.
        dest.writeSerializable(requestParams);
        dest.writeSerializable(extraParams);
        dest.writeSerializable(targetActivity);
        dest.writeString(pageName);
        dest.writeString(subTitle);
    }

    /**
     * The Parcelable framework finds this static field by name to rebuild instances and arrays.
     */
    public static final Parcelable.Creator<AccMetalsListMenuMoudel> CREATOR = new Parcelable.Creator() {

        @Override

        public AccMetalsListMenuMoudel createFromParcel(Parcel in) {

            return new AccMetalsListMenuMoudel(in);

        }

        @Override

        public AccMetalsListMenuMoudel[] newArray(int size) {

            return new AccMetalsListMenuMoudel[size];

        }

    };

    /**
     * AccMetalsListAct uses this constructor and then fills only the fields each entry needs. The
     * others stay null or 0.
     */
    public AccMetalsListMenuMoudel() {
    }

    private AccMetalsListMenuMoudel(Parcel in) {
        title = in.readString();
        iconRes = in.readInt();
        type = in.readInt();
        flag = in.readString();
        // The casts trust that the writer put a HashMap<String, String> and a Class in these
        // positions. readSerializable gives back null where null was written.
        requestParams = (HashMap<String, String>) in.readSerializable();
        extraParams = (HashMap<String, String>) in.readSerializable();
        targetActivity = (Class<?>) in.readSerializable();
        pageName = in.readString();
        subTitle = in.readString();
    }

}
