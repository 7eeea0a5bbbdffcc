package com.symetor.utils;

import android.content.Context;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.NeighboringCellInfo;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.util.DisplayMetrics;

import com.symetor.base.CcbApplication;
import com.symetor.common.location.LocationInfo;
import com.symetor.common.location.LocationManager2;
import com.symetor.common.log.Logger;

import java.util.List;

public class DeviceInfo2
{
  /**
   * Application context taken when the class loads; the constructor reads preferences and location
   * through it.
   */
  private static Context appContext = CcbApplication.jsonResults();
  /**
   * Shared by all instances and rewritten by readCellId on each getDeviceInfo call.
   */
  private static String cellId = null;
  /**
   * This and telephonyManager both hold the "phone" service; readCellId uses this one, the device
   * id and neighbour lookups the other.
   */
  private static TelephonyManager phoneManager;
  private static TelephonyManager telephonyManager;
  private static WifiManager wifiManager;
  private static DisplayMetrics displayMetrics;
  /**
   * Set by initFields so the system services are fetched only on the first construction.
   */
  private static boolean initialized = false;
  /**
   * Latitude as text; in the output it comes after the longitude.
   */
  private String primaryId;
  private String secondaryId;
  private String userToken;

  public DeviceInfo2()
  {
    this.userToken = getUserToken(appContext);
    LocationManager2 locationManager = LocationManager2.getInstance(appContext);
    LocationInfo locationInfo = locationManager.getLocationInfo();
    this.primaryId = String.valueOf(locationInfo.getLatitude());
    this.secondaryId = String.valueOf(locationInfo.getLongitude());
    initFields();
  }

  private static void initFields()
  {
    if (!initialized)
    {
      Context context = CcbApplication.jsonResults();
      telephonyManager = (TelephonyManager)context.getSystemService("phone");
      wifiManager = (WifiManager)context.getSystemService("wifi");
      displayMetrics = DeviceInfo.getDisplayMetrics();
      phoneManager = (TelephonyManager)context.getSystemService("phone");
      initialized = true;
    }
  }

  public String getDeviceInfo()
  {
    // The cell id is read first so the shared field is current when it is appended below.
    readCellId();
    StringBuffer buffer = new StringBuffer();
    buffer.append("MBCCB").append("/*/");
    buffer.append(this.userToken == null ? "" : this.userToken).append("/*/");
    buffer.append(getDeviceId()).append("/*/");
    buffer.append("").append("/*/");
    buffer.append("Android").append("/*/");
    buffer.append(Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE).append("/*/");
    buffer.append(Build.MANUFACTURER == null ? "" : Build.MANUFACTURER).append(" ")
        .append(Build.MODEL == null ? "" : Build.MODEL).append("/*/");
    // A 1080 by 1920 pixel display gives the field 1080*1920.
    String screenSize = "" + displayMetrics.widthPixels + "*" + displayMetrics.heightPixels;
    buffer.append(screenSize == null ? "" : screenSize).append("/*/");
    buffer.append(getMacAddress2()).append("/*/");
    buffer.append(getNeighbourCellId()).append("/*/");
    buffer.append(cellId == null ? "" : cellId).append("/*/");
    // An empty coordinate becomes "0".
    buffer.append(AppHelper.isNullOrEmpty(this.secondaryId) ? "0" : this.secondaryId).append("/*/");
    buffer.append(AppHelper.isNullOrEmpty(this.primaryId) ? "0" : this.primaryId).append("/*/");
    // The GPS state ends the string with no trailing separator, giving 14 fields and 13
    // separators.
    buffer.append(getGpsState());
    return buffer.toString();
  }

  /**
   * "1" when the gps provider is enabled, "0" when it is off or the lookup throws.
   */
  private String getGpsState()
  {
    String state;
    try
    {
      LocationManager locationManager = (LocationManager)CcbApplication.jsonResults().context.getSystemService("location");
      state = locationManager.isProviderEnabled("gps") ? "1" : "0";
    }
    catch (Exception e)
    {
      Logger.error(e.toString());
      state = "0";
    }
    return state;
  }

  /**
   * Stores the GSM cell id as text. A non-GSM cell location fails the cast and a null one throws
   * at getCid, and both leave the field empty.
   */
  private void readCellId()
  {
    try
    {
      GsmCellLocation cellLocation = (GsmCellLocation)phoneManager.getCellLocation();
      int cid = cellLocation.getCid();
      cellId = String.valueOf(cid);
      return;
    }
    catch (Exception e)
    {
      cellId = "";
      Logger.error(e.toString());
    }
  }

  private String getUserToken(Context context)
  {
    // A missing key yields an empty string, not null.
    return context.getSharedPreferences("keychain", Context.MODE_PRIVATE).getString("UserToken", "");
  }

  /**
   * Uses only the first neighbouring cell; a null or empty list, or any exception, gives an empty
   * string.
   */
  private String getNeighbourCellId()
  {
    String cid;
    try
    {
      List cellInfos = telephonyManager.getNeighboringCellInfo();
      if ((cellInfos != null) && (cellInfos.size() > 0))
      {
        NeighboringCellInfo cellInfo = (NeighboringCellInfo)cellInfos.get(0);
        cid = "" + cellInfo.getCid();
      }
      else
      {
        cid = "";
      }
    }
    catch (Exception e)
    {
      Logger.error(e.toString());
      cid = "";
    }
    return cid == null ? "" : cid;
  }

  private String getMacAddress2()
  {
    // Starts at "0" so a failed lookup still returns "0"; a null or empty address also maps to
    // "0".
    String macAddress = "0";
    try
    {
      macAddress = wifiManager.getConnectionInfo().getMacAddress();
    }
    catch (Exception e)
    {
      Logger.error(e.toString());
    }
    return AppHelper.isNullOrEmpty(macAddress) ? "0" : macAddress;
  }

  private String getDeviceId()
  {
    // Falls back to fourteen zeros when the id is null or empty or the call throws.
    String deviceId = "";
    try
    {
      deviceId = telephonyManager.getDeviceId();
    }
    catch (Exception e)
    {
      Logger.error(e.toString());
    }
    return AppHelper.isNullOrEmpty(deviceId) ? "00000000000000" : deviceId;
  }
}
