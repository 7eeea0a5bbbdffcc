/*
 * Groups the data types used around mobile-bank service calls: response models named after
 * transaction codes, a device-info collector, a request-header builder, and Parcelable models for
 * passing data between Android components. Most response models extend BaseResponseModel, which
 * makes them Serializable and gives them errorCode, errorMsg and success. They expose only public
 * fields that callers fill and read directly. DeviceInfo.fromContext gathers package, device and
 * screen details, which MbsRequestHeader.buildHeader joins into a slash-separated string. The
 * Parcelable models with inline creators write strings in a fixed order and read them back in that
 * same order.
 */
package com.vellarex.accountpayment.pay.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Parcel;
import android.os.Parcelable;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.io.Serializable;
import java.util.List;

/**
 * Mobile Bank Service Result.
 * 
 */
public class NetBankResult {

    // Response Definition
    public static abstract class BaseResponseModel implements Serializable{

    	private static final long serialVersionUID = 1L;
    	
        /**
         * errorCode, errorMsg and success are inherited by every subclass, which is why the
         * subclasses' toString methods print them without declaring them.
         */
        public String errorCode;

        public String errorMsg;

        /**
         * A primitive boolean, so it reads false until the response handling sets it.
         */
        public boolean success;

    }

    public static class InfoResponseModel extends BaseResponseModel {

		private static final long serialVersionUID = 1L;

		public String code;

        public String name;

        public String type;

        public String remark;
    }

    /**
     * Same shape as InfoResponseModel plus value and status. ItemListModel nests a list of these
     * in its items field.
     */
    public static class ItemModel extends BaseResponseModel {

		private static final long serialVersionUID = 1L;

		public String code;

        public String name;

        public String type;

        public String value;

        public String status;

        public String remark;
    }

    public static class ItemListModel extends BaseResponseModel {

		private static final long serialVersionUID = 1L;

		public String code;

        public String name;

        public String type;

        public String value;

        public String status;

        public String remark;

        /**
         * Null until assigned; nothing in this class creates the list.
         */
        public List<ItemModel> items;
    }

    public static class MbsRequestHeader {
        /**
         * Joins a fixed prefix and seven DeviceInfo fields with slashes and ends with a trailing
         * slash. With osVersion Android 13, sdkVersion 3.51, versionCode 42, deviceId null and
         * screenSize 1080*2340, the middle reads /Android 13/3.51/42/null/<channel>/1080*2340/. A
         * null field appears as the text null.
         */
        public String buildHeader(DeviceInfo di) {
            StringBuilder shb = new StringBuilder();
            shb.append("MBCCCB/Android")
                    .append("/").append(di.osVersion).append("/").append(di.sdkVersion).append("/")
                    .append(di.versionCode).append("/").append(di.deviceId).append("/").append(di.appChannel).append("/")
                    .append(di.screenSize).append("/");
            return shb.toString();
        }

        /**
         * Starts empty, and nothing in this class assigns the result of buildHeader to it, so
         * callers set it themselves.
         */
        public String userAgent = "";// 初始为空

        public String userToken = "";// 用户令牌

        public String userInfo = "";// UserInfo信息

        @Override
        public String toString() {
            // The labels printed here differ from the field names.
            return "MbsRequestHeader [mMBS_User_Agent=" + userAgent + ", mUserToken="
                    + userToken + ", mMBC_User_Info=" + userInfo + "]";
        }
    }

    public static class DeviceInfo implements Serializable{
    	
    	private static final long serialVersionUID = 1L;
    	
        /**
         * Field initializers read Build values each time a DeviceInfo is created, so osVersion and
         * osVersionFull hold the same text, e.g. Android 13.
         */
        public String osVersion = "Android " + android.os.Build.VERSION.RELEASE;

        public String appName; // 当前应用名称

        public String versionCode;// 版本号

        public String appChannel = "brinolin";

        public String deviceId;// 设备ID

        /**
         * Model, SDK level and release joined by commas, e.g. <model>,33,13.
         */
        public String deviceModel = android.os.Build.MODEL + "," + android.os.Build.VERSION.SDK_INT + ","
                + android.os.Build.VERSION.RELEASE;

        public String screenSize;// 分辨率

        public String sdkVersion;// SDK版本

        public String packageName; // 包名

        public String signature; // 签名

        public String osVersionFull = "Android " + android.os.Build.VERSION.RELEASE;

        public static final DeviceInfo fromContext(Context context) {
            DeviceInfo di = new DeviceInfo();

            // Any exception in this block is printed and swallowed. Fields assigned before the
            // failure keep their values, and the rest stay null, so a caller can get a DeviceInfo
            // with a null signature or versionCode.
            try {
                PackageManager pm = context.getPackageManager();
                String packageName = context.getPackageName();
                PackageInfo packageInfo;
                // The GET_SIGNATURES flag is what fills packageInfo.signatures, which is read
                // below.
                packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
                di.appName = pm.getApplicationLabel(context.getApplicationInfo()).toString();
                di.packageName = packageName;
                // A fixed string set here, not read from the installed package.
                di.sdkVersion = "3.51";
                di.versionCode = String.valueOf(packageInfo.versionCode);
                // Only the first signature is kept, in its character-string form.
                di.signature = packageInfo.signatures[0].toCharsString();
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Runs outside the try block, so an exception from the telephony service reaches the
            // caller instead of being swallowed.
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            di.deviceId = tm.getDeviceId();

            DisplayMetrics dm = new DisplayMetrics();
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display d = wm.getDefaultDisplay();
            d.getMetrics(dm);
            // Pixel width and height joined by an asterisk, e.g. 1080*2340. buildHeader places
            // this value last.
            di.screenSize = dm.widthPixels + "*" + dm.heightPixels;

            return di;

        }

    }

    // NE0001
    public static class NE0001Model implements Parcelable {

        public NE0001Model(String data) {
            this.data = data;
        }

        /**
         * createFromParcel reads back the single string that writeToParcel writes. parseFromParcel
         * and newModelArray are helpers inside this anonymous creator only.
         */
        public static final Parcelable.Creator<NE0001Model> CREATOR = new Parcelable.Creator<NE0001Model>() {
            public NE0001Model createFromParcel(Parcel source) {
                return parseFromParcel(source);
            }

            public NE0001Model[] newArray(int size) {
                return newModelArray(size);
            }
            public NE0001Model parseFromParcel(Parcel in) {
                return new NE0001Model(in.readString());
            }

            public NE0001Model[] newModelArray(int size) {
                return new NE0001Model[size];
            }

        };

        /**
         * Leaves data null, which writeString can write and readString returns as null.
         */
        public NE0001Model() {
        }

        public String data;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(data);
        }
    }

    // NE0002
    public static class NE0002Model implements Parcelable {

        /**
         * Only code, name, type, title, summary, status and remark go through the parcel. These
         * SMS fields, and the others above code, come back null after the object is parceled and
         * rebuilt.
         */
        public String smsFlowNo;

        public String valFlag;

        public String maxTime;

        public String resentcount;

        public String msgindex;

        public String smsTitle;

        public String cstmerId;

        public String customerId;

        public String msgIndex;

        public String resentCount;
        public String code;

        public String name;

        public String type;

        public String title;

        public String summary;

        public String status;

        public String remark;

        /**
         * The parameter order matches the write order in writeToParcel, so parseFromParcel can
         * pass its seven reads straight in.
         */
        public NE0002Model(String code, String name, String type, String title, String summary, String status, String remark) {
            this.code = code;
            this.name = name;
            this.type = type;
            this.summary = summary;
            this.title = title;
            this.summary = summary;
            this.status = status;
            this.remark = remark;
        }

        public static final Parcelable.Creator<NE0002Model> CREATOR = new Parcelable.Creator<NE0002Model>() {
            public NE0002Model createFromParcel(Parcel source) {
                return parseFromParcel(source);
            }

            public NE0002Model[] newArray(int size) {
                return newModelArray(size);
            }

            public NE0002Model parseFromParcel(Parcel in) {
                // Java evaluates arguments left to right, so the seven reads fill code, name,
                // type, title, summary, status and remark in that order.
                return new NE0002Model(in.readString(), in.readString(), in.readString(), in.readString(), in.readString(), in.readString(), in.readString());
            }

            public NE0002Model[] newModelArray(int size) {
                return new NE0002Model[size];
            }

        };

        public NE0002Model() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // 写入顺序需与构造函数参数顺序一致
            dest.writeString(code);
            dest.writeString(name);
            dest.writeString(type);
            dest.writeString(title);
            dest.writeString(summary);
            dest.writeString(status);
            dest.writeString(remark);
        }
    }

    // A26100
    public static class A26100Model extends BaseResponseModel {

        public String flowNo;

        public String tranCode;

        public String tradeNo;

        /** 网银签名数据，同 ccbNetSignData */
        public String signData;

        public String period;

        /**
         * A separate field from the inherited errorMsg; toString prints only errorMsg.
         */
        public String errorMessage;

		private static final long serialVersionUID = 1L;
		
		public String ccbNetSignData;

        public String nsKey;

        @Override
        public String toString() {
            // Prints only ccbNetSignData, nsKey and the three inherited fields; flowNo, tradeNo
            // and the rest are left out.
            return "A26100Model [mCCBNETSIGNDATA=" + ccbNetSignData + ", mNSKEY=" + nsKey
                    + ", mERRORCODE=" + errorCode + ", mERRORMSG=" + errorMsg
                    + ", mSUCCESS=" + success + "]";
        }
    }

    // AC0015
    public static class AC0015Model extends BaseResponseModel {

		private static final long serialVersionUID = 1L;

		public String sasTokenCurCertTime;

        public String tokenApdInfo;

        public String tokenDscInfContent;

        @Override
        public String toString() {
            // Prints the three token fields only, with labels that differ from the field names.
            return "AC0015Model [mSAS_Tokn_Cur_Ctfn_Tm=" + sasTokenCurCertTime
                    + ", mTokn_Apd_Inf=" + tokenApdInfo + ", mTokn_Dsc_Inf_Cntnt="
                    + tokenDscInfContent + "]";
        }
    }

    // A26203
    public static class A26203Model extends BaseResponseModel {

        /**
         * 手机号后四位（短信验证码请求的 SUBMOBILE）
         */
        public String getSubMobile() {
            // A null mobile, or one of up to four characters, is returned unchanged, so 123 stays
            // 123. A longer value keeps its last four characters, so 0123456789 gives 6789.
            if (mobile == null || mobile.length() <= 4) {
                return mobile;
            }
            return mobile.substring(mobile.length() - 4);
        }

        /**
         * 已开通账户支付：OPEN_FLAG 为 1 或 3
         */
        public boolean isConfirmed() {
            // The literal is on the left, so a null openFlag gives false instead of throwing.
            // Values 0, 2 or null give false.
            return "1".equals(openFlag) || "3".equals(openFlag);
        }

        /**
         * 信用卡账户（ACCT_TYPE 30），付款时需带安全码
         */
        public boolean isPayFlag() {
            // Only 30 counts here, while isAcctTypeValid also accepts 36.
            return "30".equals(acctType);
        }

        public String businessNo;

        public String serialNo;

        public String transactionId;

        public String account;

        public String accountNo;

        public String accountType;

        public String customerName;

        public String netSignData;

        public String nsKey;

        public String payment;

        public String amount;

        public String payAmount;

        public String bankType;

        public String branchNo;

        public String cardType;

        public String cashFlag;

        public String certNo;

        public String currencyType;

        public String userId;

        public String userName;

        public String errorMessage;

		private static final long serialVersionUID = 1L;
		
		public String openFlag;

        public String mobile;

        public String acctNo;

        public String acctType;

        public String custName;

        public String certType;

        public String certId;

        public String signBranch;

        public String ccbNetSignData;

        public String signBran;

        public String reserved1;

        public String reserved2;

        public boolean isAcctTypeValid() {
            if (TextUtils.isEmpty(acctType)) {
                return false;
            }
            // True for exactly 30 or 36; a null or empty acctType has already returned false.
            return (acctType.equals("30") || acctType.equals("36"));
        }

        /**
         * Unlike getSubMobile, a short, null or empty mobile gives an empty string here. For
         * exactly four characters, both methods return the whole value.
         */
        public String getMobileLast4() {
            if (!TextUtils.isEmpty(mobile) && mobile.length() >= 4) {
                return mobile.substring(mobile.length() - 4);
            } else {
                return "";
            }
        }

        @Override
        public String toString() {
            return "A26203Model [mOPEN_FLAG=" + openFlag + ", mMOBILE=" + mobile + ", mACCT_NO="
                    + acctNo + ", mACCT_TYPE=" + acctType + ", mCUST_NAME=" + custName
                    + ", mCERT_TYPE=" + certType + ", mCERT_ID=" + certId + ", mSIGN_BRANCH="
                    + signBranch + ", mCCBNETSIGNDATA=" + ccbNetSignData + ", mSIGN_BRAN="
                    + signBran + ", mERRORCODE=" + errorCode + ", mERRORMSG=" + errorMsg
                    + ", mSUCCESS=" + success + "]";
        }

        /**
         * Only 1 gives true; 0, 3 or any other value gives false, whereas isConfirmed accepts 3. A
         * null or empty openFlag is set to 0 as a side effect, so later reads of openFlag see 0.
         */
        public boolean checkOpenFlag() {
            if (!TextUtils.isEmpty(openFlag)) {
                if (openFlag.equals("0")) {
                    return false;
                } else if (openFlag.equals("1")) {
                    return true;
                }
            } else {
                openFlag = "0";
                return false;
            }
            return false;
        }
    }

    // A26333
    public static class A26333Model extends BaseResponseModel {

        /**
         * Distinct from the inherited errorMsg; toString prints errorMsg only.
         */
        public String errorMessage;

		private static final long serialVersionUID = 1L;
		
		public String mobile;

        public String ccbNetSignData;

        @Override
        public String toString() {
            return "A26333Model [mMOBILE=" + mobile + ", mCCBNETSIGNDATA=" + ccbNetSignData + ", mERRORCODE=" + errorCode
                    + ", mERRORMSG=" + errorMsg + ", mSUCCESS=" + success + "]";
        }
    }

    // A26209
    public static class A26209Model extends BaseResponseModel {

        public String amt;

        public String flowNo;

        public String msg;

        /**
         * group and details are two separate lists of SubA26209Model; filling one does not fill
         * the other.
         */
        public List<SubA26209Model> group;

		private static final long serialVersionUID = 1L;
		
		public String code;

        public String name;

        public String total;

        public List<SubA26209Model> details;

        @Override
        public String toString() {
            // Prints only the inherited status fields; amt, flowNo, code, name, total and both
            // lists are left out.
            return "A26209Model [mERRORCODE=" + errorCode + ", mERRORMSG=" + errorMsg + ", mSUCCESS=" + success + "]";
        }
    }

    // A26210
    public static class A26210Model extends A26209Model {

        /**
         * This flowNo hides the inherited A26209Model.flowNo, so code that reads flowNo through an
         * A26209Model reference sees the other field.
         */
        public String flowNo;

		private static final long serialVersionUID = 1L;

		public String extra;

        public String urlStr;

        @Override
        public String toString() {
            // Adds urlStr to the inherited status fields, replacing the parent's toString.
            return "A26210Model [URLSTR=" + urlStr + ", mERRORCODE=" + errorCode + ", mERRORMSG=" + errorMsg + ", mSUCCESS=" + success + "]";
        }

    }

    // A26308
    public static class A26308Model extends BaseResponseModel {

        public String amt;

        public String flowNo;

        public String msg;

        /**
         * group and items are two separate lists of SubA26308Model.
         */
        public List<SubA26308Model> group;

		private static final long serialVersionUID = 1L;

		public String code;

        public String name;

        public String remark;

        public List<SubA26308Model> items;
    }

    // A26336
    public static class A26336Model extends BaseResponseModel {

        public String amt;

        public String flowNo;

        public String msg;

        /**
         * group and items are two separate lists of SubA26336Model.
         */
        public List<SubA26336Model> group;

		private static final long serialVersionUID = 1L;

		public String code;

        public String name;

        public String remark;

        public List<SubA26336Model> items;
    }

    // NY0008Model
    public static class NY0008Model extends BaseResponseModel {

		private static final long serialVersionUID = 1L;

		public String txCode;

        public String status;

        /**
         * Each new instance starts with 12 until it is overwritten.
         */
        public String marketCode = "12";

        public String news;

        public String awardMsg;

        @Override
        public String toString() {
            return "NY0008Model [mtxCode=" + txCode + ", mstatus=" + status + ", mmarketCode=" + marketCode + ", mnews=" + news + ", mawardMsg=" + awardMsg + "]";
        }
    }

    // NY0005
    public static class NY0005Model implements Parcelable {

        /**
         * Only code, name, type, value and remark go through the parcel. All the SMS and timing
         * fields declared here come back null after the object is parceled and rebuilt.
         */
        public String smsIndex;

        public String maxTime;

        public String smsFlowNo;

        public String resentcount;

        public String mobileNo;

        public String phoneNumber;

        public String sequenceNo;

        public String sessionId;

        public String checkKey;

        public String checkTime;

        public String smsSerialNo;

        public String countdown;

        public String seconds;

        public String timeoutSeconds;

        public String expireTime;

        public String maxCount;

        public String maxSendCount;

        public String remainderNo;

        public String resendTime;

        public String resentCount;

        public static final Parcelable.Creator<NY0005Model> CREATOR = new Parcelable.Creator<NY0005Model>() {
            public NY0005Model createFromParcel(Parcel source) {
                return parseFromParcel(source);
            }

            public NY0005Model[] newArray(int size) {
                return newModelArray(size);
            }

            public NY0005Model parseFromParcel(Parcel in) {
                // The five reads run left to right into the constructor's code, name, type, value
                // and remark, matching the write order below.
                return new NY0005Model(in.readString(), in.readString(), in.readString(), in.readString(), in.readString());
            }

            public NY0005Model[] newModelArray(int size) {
                return new NY0005Model[size];
            }
        };

        public NY0005Model(String code, String name, String type, String value, String remark) {
            this.code = code;
            this.name = name;
            this.type = type;
            this.value = value;
            this.remark = remark;
        }

        public NY0005Model() {
        }

        public String code;

        public String name;

        public String type;

        public String value;

        public String remark;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(code);
            dest.writeString(name);
            dest.writeString(type);
            dest.writeString(value);
            dest.writeString(remark);
        }
    }

    public static class NY0007Model implements Parcelable{

        public NY0007Model(String data) {
            // Calls the Object constructor, so this only stores data.
            super();
            this.data = data;
        }

        public NY0007Model() {
        }

        public String data;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The only value written, so it is the only value a creator can read back.
            dest.writeString(data);
        }

        /**
         * The reading side is NY0007ModelCreator. It must read the single string that
         * writeToParcel writes.
         */
        public static final Parcelable.Creator<NY0007Model> CREATOR = new NY0007ModelCreator();
    }

    // NY0001
    public static class NY0001Model implements Parcelable {

        /**
         * The fields before isDefaultAcc are not parceled and not printed by toString, so they
         * come back null after the object passes through a parcel.
         */
        public String accountNo;

        public String accountName;

        public String accountType;

        public String accountStatus;

        public String acctNo;

        public String acctType;

        public String acctAlias;

        public String branchId;

        public String branchCode;

        public String branchNo;

        public String bankCode;

        public String bankName;

        public String customerName;

        public String customerId;

        public String customerNo;

        public String custNo;

        public String certNo;

        public String certType;

        public String idNo;

        public String idType;

        public String displayName;

        public String label;

        public String bindAccount;

        public String bindNo;

        public String channelNo;

        public String currency;

        public String currencyCode;

        public String billLimit;

        public String isDefaultAcc;

        public String accTypeDesc;

        // N未签约，C已签约
        public String accSignStatus;

        public String accType;

        public String accAlias;

        public String accBranchCode;

        public String num;

        public String accNo;

        public String accStatus;

        public String accName;

        public String accCpwFlag;

        public String accBBranchCode;

        public String openDate;

        public String custName;

        public String custIdNum;

        public String custIdType;

        public static final Parcelable.Creator<NY0001Model> CREATOR = new Parcelable.Creator<NY0001Model>() {
            public NY0001Model createFromParcel(Parcel source) {
                return parseFromParcel(source);
            }

            public NY0001Model[] newArray(int size) {
                return newModelArray(size);
            }

            // Sixteen reads, evaluated left to right, fill the constructor in the same order
            // writeToParcel writes them. Adding a field means changing the constructor, this
            // method and writeToParcel together.
            public NY0001Model parseFromParcel(Parcel in) {
                return new NY0001Model(in.readString(), in.readString(), in.readString(), in.readString(), in.readString(), in.readString(),
                        in.readString(), in.readString(), in.readString(), in.readString(), in.readString(), in.readString(), in.readString(), in.readString(),
                        in.readString(), in.readString());
            }

            public NY0001Model[] newModelArray(int size) {
                return new NY0001Model[size];
            }

        };

        public NY0001Model(String isDefaultAcc, String accTypeDesc, String accSignStatus, String accType, String accAlias, String accBranchCode, String num,
                String accNo, String accStatus, String accName, String accCpwFlag, String accBBranchCode, String openDate, String custName, String custIdNum,
                String custIdType) {
            this.isDefaultAcc = isDefaultAcc;
            this.accTypeDesc = accTypeDesc;
            this.accSignStatus = accSignStatus;
            this.accType = accType;
            this.accAlias = accAlias;
            this.accBranchCode = accBranchCode;
            this.num = num;
            this.accNo = accNo;
            this.accStatus = accStatus;
            this.accName = accName;
            this.accCpwFlag = accCpwFlag;
            this.accBBranchCode = accBBranchCode;
            this.openDate = openDate;
            this.custName = custName;
            this.custIdNum = custIdNum;
            this.custIdType = custIdType;
        }

        public NY0001Model() {
        }

        /**
         * 信用卡账户（账户类型描述含“信用”）
         */
        public boolean isCreditCard() {
            // True when the type description contains the Chinese word for credit anywhere; a null
            // description gives false.
            return accTypeDesc != null && accTypeDesc.contains("信用");
        }

        /**
         * 免密账户：accCpwFlag 为 "0"
         */
        public boolean isPasswordFree() {
            // Only the exact string 0 counts; null, empty or 1 give false.
            return "0".equals(accCpwFlag);
        }

        /**
         * 与 isPasswordFree 相同：两处付款页以不同名称读取同一标志（为真时不输账户密码）
         */
        public boolean requiresPassword() {
            return isPasswordFree();
        }

        /**
         * 信用卡需要补录有效期和安全码
         */
        public boolean hasCardDetails() {
            return isCreditCard();
        }

        /**
         * 已签约
         */
        public boolean isVerified() {
            return isSigned();
        }

        public boolean isAccTypeValid() {
            if (TextUtils.isEmpty(accType)) {
                return false;
            }
            // Only 30 passes here, while A26203Model.isAcctTypeValid also accepts 36.
            return accType.equals("30");
        }

        public boolean isSigned() {
            boolean isSigned = false;
            // Only C gives true. N, any other value, null and empty all leave the result false.
            if (!TextUtils.isEmpty(accSignStatus)) {
                if ("C".equals(accSignStatus)) {
                    isSigned = true;
                } else if ("N".equals(accSignStatus)) {
                    isSigned = false;
                }
            }
            return isSigned;
        }

        @Override
        public String toString() {
            return "NY0001Model [isDefaultAcc=" + isDefaultAcc + ", accTypeDesc=" + accTypeDesc + ", accSignStatus=" + accSignStatus + ", accType=" + accType
                    + ", accAlias=" + accAlias + ", accBranchCode=" + accBranchCode + ", num=" + num + ", accNo=" + accNo + ", accStatus=" + accStatus
                    + ", accName=" + accName + ", accCpwFlag=" + accCpwFlag + ", accBBranchCode=" + accBBranchCode + ", openDate=" + openDate + ", custName="
                    + custName + ", custIdNum=" + custIdNum + ", custIdType=" + custIdType + "]";
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(isDefaultAcc);
            dest.writeString(accTypeDesc);
            dest.writeString(accSignStatus);
            dest.writeString(accType);
            dest.writeString(accAlias);
            dest.writeString(accBranchCode);
            dest.writeString(num);
            dest.writeString(accNo);
            dest.writeString(accStatus);
            dest.writeString(accName);
            dest.writeString(accCpwFlag);
            dest.writeString(accBBranchCode);
            dest.writeString(openDate);
            dest.writeString(custName);
            dest.writeString(custIdNum);
            dest.writeString(custIdType);
        }

    }

    // A26332
    public static class A26332Model extends BaseResponseModel {

		private static final long serialVersionUID = 1L;

		/**
		 * Paired with referer; toString prints both along with the inherited status fields.
		 */
		public String pubKey;

        public String referer;

        @Override
        public String toString() {
            return "A26332Model [mPUBKEY=" + pubKey + ", mREFERER=" + referer + ", mERRORCODE=" + errorCode + ", mERRORMSG=" + errorMsg + ", mSUCCESS=" + success
                    + "]";
        }
    }

    // A26334
    public static class A26334Model extends BaseResponseModel {

		private static final long serialVersionUID = 1L;

		/**
		 * The response content kept as a single string.
		 */
		public String data;
    }

    // A26335
    public static class A26335Model extends BaseResponseModel {

		private static final long serialVersionUID = 1L;

		@Override
        public String toString() {
            // This model adds no fields, so only the inherited status fields are printed.
            return "A26335Model [mERRORCODE=" + errorCode + ", mERRORMSG=" + errorMsg + ", mSUCCESS=" + success + "]";
        }
    }

    // A26306
    public static class A26306Model extends BaseResponseModel {

        public String amt;

        public String flowNo;

        public String msg;

        /**
         * group and details are two separate lists of SubA26306Model.
         */
        public List<SubA26306Model> group;

		private static final long serialVersionUID = 1L;

		public List<SubA26306Model> details;

        public String name;

        public String code;

        public String remark;

        @Override
        public String toString() {
            return "A26306Model [mERRORCODE=" + errorCode + ", mERRORMSG=" + errorMsg + ", mSUCCESS=" + success + "]";
        }
    }

    // sub model.
    public static class SubA26209Model extends BaseResponseModel {

		private static final long serialVersionUID = 1L;
		
		public String minc;

        public String amount;

        public String remark;

        @Override
        public String toString() {
            // Prints minc, amount and remark under the labels mMINC, mJINE and mBEIZ.
            return "Sub_A26209Model [mMINC=" + minc + ", mJINE=" + amount + ", mBEIZ=" + remark + "]";
        }
    }

    public static class SubA26336Model extends BaseResponseModel {

		private static final long serialVersionUID = 1L;

		public String minc;

        public String amount;

        public String remark;

        @Override
        public String toString() {
            return "Sub_A26336Model [mMINC=" + minc + ", mJINE=" + amount + ", mBEIZ=" + remark + "]";
        }
    }

    public static class SubA26308Model extends BaseResponseModel {

		private static final long serialVersionUID = 1L;

		public String title;

        public String content;

        @Override
        public String toString() {
            return "Sub_A26308Model [mTITLE=" + title + ", mCONTENT=" + content + "]";
        }
    }

    public static class SubA26306Model extends BaseResponseModel {

        public String title;

        public String content;

		private static final long serialVersionUID = 1L;

		public String minc;

        public String amount;

        @Override
        public String toString() {
            // Prints only minc and amount; title, content and the inherited status fields are left
            // out.
            return "Sub_A26306Model [mMINC=" + minc + ", mJINE=" + amount + "]";
        }
    }

    public static class TxStatusModel extends BaseResponseModel {

        private static final long serialVersionUID = 1L;

        /**
         * Like the other response models, carries the shared status fields through
         * BaseResponseModel.
         */
        public String flowNo;

        public String encInf;

        public String icCrdInd;

        public String payinWarrId;
    }

    /**
     * Implements Serializable directly instead of extending BaseResponseModel, so it has no
     * errorCode, errorMsg or success.
     */
    public static class TxDetailModel implements Serializable {

        private static final long serialVersionUID = 1L;

        public String content;

        public String flag;

        public String number;

        public String reason;

        public String remark1;

        public String remark2;
    }

    public static class TransactionResult extends BaseResponseModel {

        private static final long serialVersionUID = 1L;

        public String amt;

        public String contentFlag;

        public String flowNo;

        public String result;

        public String title;

        public String tran;

        /**
         * The detail rows of the result; each row has its own flag, number and reason but no
         * status fields.
         */
        public List<TxDetailModel> group;
    }

    public static class PlainResultModel extends BaseResponseModel {

        private static final long serialVersionUID = 1L;

        /**
         * curTime and time are kept as strings exactly as received.
         */
        public String curTime;

        public String time;
    }









}
