package com.symetor.common.location;

import android.content.Context;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import java.util.ArrayList;
import java.util.List;

/**
 * 位置管理类.
 * <p>
 */
public class LocationManager2 {

    /**
     * The singleton is created without synchronization, so it is meant to be created from one
     * thread only.
     */
    private static LocationManager2 instance = null;

    // 百度定位
    private static LocationClient client = null;

    /**
     * Options are static and shared; each configure call changes the same object and applies it
     * again.
     */
    private static LocationClientOption options = new LocationClientOption();

    private LocationInfo locationInfo = new LocationInfo();

    private List<LocationCallback> listeners = new ArrayList<>();

    private List<TextView> textViews = new ArrayList<>();

    /**
     * 构造函数.
     * <p>
     */
    private LocationManager2(Context context) {
        // The client is static but is replaced by every construction; getInstance builds only
        // once, so the first Context given is the one kept.
        client = new LocationClient(context);
        client.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceivePoi(BDLocation bdLocation) {

                if (bdLocation == null) {
                    // A null result stops the client, so start() must be called again before any
                    // further update arrives.
                    stop();

                } else {

                    String province = bdLocation.getProvince();
                    String city = bdLocation.getCity();
                    String district = bdLocation.getDistrict();
                    String address = bdLocation.getAddrStr();
                    float radius = bdLocation.getRadius();
                    float direction = bdLocation.getDerect();
                    double altitude = bdLocation.getAltitude();


                    locationInfo.setProvince(province);
                    locationInfo.setCity(city);
                    locationInfo.setDistrict(district);
                    locationInfo.setAddress(address);
                    locationInfo.setCityCode(bdLocation.getCityCode());
                    locationInfo.setRadius(radius);
                    locationInfo.setDirection(direction);
                    locationInfo.setAltitude(altitude);

                    double longitude = bdLocation.getLongitude();
                    double latitude = bdLocation.getLatitude();

                    // Coordinates are accepted only when both are positive, so a 0,0 fix or any
                    // western or southern position is dropped; the address fields above are still
                    // overwritten.
                    if (longitude > 0 && latitude > 0) {

                        locationInfo.setLongitude(longitude);
                        locationInfo.setLatitude(latitude);

                        // Bound text views receive the city name, which may be null if the result
                        // carried no address.
                        for (TextView textView : textViews) {
                            textView.setText(locationInfo.getCity());
                        }

                        // Every listener receives the same shared LocationInfo instance, which the
                        // next result changes in place.
                        for (LocationCallback callback : listeners) {
                            callback.onLocationReceived(locationInfo);
                        }
                    }
                    // Each result stops the client, so one start() call gives one delivery.
                    stop();
                }
            }

            @Override
            public void onReceiveLocation(BDLocation bdLocation) {

                if (bdLocation == null) {
                    stop();

                } else {

                    String province = bdLocation.getProvince();
                    String city = bdLocation.getCity();
                    String district = bdLocation.getDistrict();
                    String address = bdLocation.getAddrStr();

                    locationInfo.setProvince(province);
                    locationInfo.setCity(city);
                    locationInfo.setDistrict(district);
                    locationInfo.setAddress(address);
                    locationInfo.setCityCode(bdLocation.getCityCode());

                    double longitude = bdLocation.getLongitude();
                    double latitude = bdLocation.getLatitude();

                    if (longitude > 0 && latitude > 0) {

                        locationInfo.setLongitude(longitude);
                        locationInfo.setLatitude(latitude);

                        for (TextView textView : textViews) {
                            textView.setText(locationInfo.getCity());
                        }

                        for (LocationCallback callback : listeners) {
                            callback.onLocationReceived(locationInfo);
                        }
                    }
                    stop();
                }
            }

        });
    }

    /**
     * 获取单例.
     * <p>
     *
     * @param context
     * @return
     */
    public static LocationManager2 getInstance(Context context) {

        // Later calls ignore their context argument.
        if (instance == null) {

            instance = new LocationManager2(context);
        }

        return instance;
    }

    /**
     * 开始定位.
     * <p>
     */
    public void start() {

        client.start();
    }

    /**
     * 再次定位.
     */
    public void onResume() {
        start();
    }

    /**
     * 终止定位.
     * <p>
     */
    public void stop() {

        client.stop();
    }

    /**
     * 定位配置.
     * <p>
     *
     * @param type
     */
    public void configure(int type) {

        // 定位模式
        options.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);

        // 定位服务坐标类型：百度经纬度坐标
        options.setCoorType("bd09ll");

        // 地址信息
        options.setIsNeedAddress(true);

        // 返回手机朝向
        options.setNeedDeviceDirect(true);

        // The type argument is not used; every call applies the same high-accuracy, bd09ll,
        // address-and-direction settings.
        client.setLocOption(options);
    }

    /**
     * 添加监听器.
     * <p>
     *
     * @param callback
     */
    public void addListener(LocationCallback callback) {

        // Duplicates are not checked, so adding the same callback twice gives two calls for each
        // result.
        listeners.add(callback);
    }

    /**
     * 移除监听器.
     * <p>
     *
     * @param callback
     */
    public void removeListener(LocationCallback callback) {

        listeners.remove(callback);
    }

    /**
     * 获取位置信息.
     * <p>
     *
     * @return
     */
    public LocationInfo getLocationInfo() {

        // locationInfo is set when the object is built and never cleared, so this always returns
        // the same object, even before any fix.
        if (locationInfo == null) {

            return null;

        } else {

            return locationInfo;
        }
    }
}
