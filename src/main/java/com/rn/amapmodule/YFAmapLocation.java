/*
 * Wraps the AMap location client for React Native. The constructor sets up a one-shot,
 * high-accuracy, cache-free client and registers this object as its listener. startLocation stores
 * the caller's promise and starts the client. The SDK then calls onLocationChanged, which settles
 * that stored promise with either a map of coordinates and address fields or an error code. The
 * promise field is the only state shared between request and callback, so each result goes to
 * whichever promise was stored last.
 */
package com.rn.amapmodule;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.WritableMap;

public class YFAmapLocation implements AMapLocationListener {

    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;
    /**
     * Promise from the most recent startLocation call; it is not reset after being resolved or
     * rejected.
     */
    private Promise locationPromise = null;
    private static final String ERROR_2 = "-1002";
    private static final String ERROR_3 = "-1003";
    private static final String ERROR_6 = "-1006"; //获取的经纬度为0

    /**
     * With setOnceLocation(true), each startLocation yields one fix delivered to
     * onLocationChanged, and disabling the cache asks for a fresh fix rather than a stored one.
     */
    YFAmapLocation(Context context) {
        locationClient = new AMapLocationClient(context);
        locationOption = new AMapLocationClientOption();
        //定位模式
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //是否单次定位
        locationOption.setOnceLocation(true);
        //单次定位是否获取最新的地址
        locationOption.setOnceLocationLatest(true);
        //是否使用缓存
        locationOption.setLocationCacheEnable(false);
        //设置定位配置
        locationClient.setLocationOption(locationOption);
        //设置定位监听
        locationClient.setLocationListener(this);
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (amapLocation != null) {
            WritableMap map = Arguments.createMap();
            double longitude = amapLocation.getLongitude();
            double latitude = amapLocation.getLatitude();
            // A zero in either coordinate counts as a failed fix: latitude 31.2 with longitude 0
            // is rejected with -1006, and no map is sent.
            if (0 == latitude || 0 == longitude) {
                locationPromise.reject(ERROR_6, "经纬度信息为0");
                return;
            }
            map.putDouble("longitude", longitude);
            map.putDouble("latitude", latitude);
            // Missing address parts become empty strings, so the JS side receives every key as a
            // string.
            String country = (null == amapLocation.getCountry()) ? "" : amapLocation.getCountry(); //国家信息
            String province = (null == amapLocation.getProvince()) ?  "" : amapLocation.getProvince(); //省信息
            String city = (null == amapLocation.getCity()) ? "" : amapLocation.getCity(); //城市信息
            String district = (null == amapLocation.getDistrict()) ? "" : amapLocation.getDistrict(); //城区信息
            String adcode = (null == amapLocation.getAdCode()) ? "" : amapLocation.getAdCode(); //区域编码
            String street = (null == amapLocation.getStreet()) ? "" : amapLocation.getStreet(); //街道信息
            map.putString("country", country);
            map.putString("province", province);
            map.putString("city", city);
            map.putString("district", district);
            map.putString("adcode", adcode);
            map.putString("street", street);
            locationPromise.resolve(map);
        } else {
            // A null location is rejected with -1002.
            locationPromise.reject(ERROR_2, "定位错误");
        }
    }

    public void startLocation(Promise promise) {
        // Only the latest promise is kept: a pending earlier one is rejected (React Native
        // ignores this for a settled one).
        if (locationPromise != null) {
            locationPromise.reject(ERROR_3, "定位被新的请求取代");
        }
        locationPromise = promise;
        locationClient.startLocation();
    }

    public void startRegeocode(Promise promise) {

    }

    public void stopLocation(Promise promise) {
        // Only the client is stopped; the stored promise stays pending until a later startLocation
        // rejects it.
        locationClient.stopLocation();
    }

}
