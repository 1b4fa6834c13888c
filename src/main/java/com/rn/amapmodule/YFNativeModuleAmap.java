/*
 * Exposes AMap one-shot location to JavaScript: each JS startLocation call passes its promise to
 * one shared YFAmapLocation, which resolves or rejects it.
 */
package com.rn.amapmodule;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class YFNativeModuleAmap extends ReactContextBaseJavaModule {

    private YFAmapLocation yfAmapLocation = null;
    public YFNativeModuleAmap(ReactApplicationContext reactContext) {
        super(reactContext);
        yfAmapLocation = new YFAmapLocation(reactContext.getApplicationContext());
    }
    @Override
    public String getName() {
        // JavaScript finds this module in NativeModules under this name.
        return "react_native_amap_yf";
    }

    @ReactMethod
    public void startLocation(Promise promise) {
        yfAmapLocation.startLocation(promise);
    }
}
