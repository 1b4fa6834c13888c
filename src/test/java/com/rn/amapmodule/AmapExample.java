/*
 * Drives the module's startLocation end to end under Robolectric. It grants fine-location
 * permission and starts locating with a mock promise. It then feeds simulated GNSS status and GPS
 * fixes until the promise records a call or fifty rounds pass. YFAmapLocationTest reuses locate to
 * check the results.
 */
package com.rn.amapmodule;

import static org.mockito.Mockito.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.location.*;
import android.os.Looper;
import android.os.SystemClock;

import com.facebook.react.bridge.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.MockedStatic;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

import java.time.Duration;

/**
 * Stands in for React Native (JavaOnlyMap for its native map) and, through Robolectric, the GPS:
 * prints what startLocation's promise receives for a fix at -Dlat / -Dlon.
 */
@RunWith(RobolectricTestRunner.class)
public class AmapExample {

    @Test
    public void run() throws Exception {
        // Both properties must be set; a missing one makes parseDouble throw before anything
        // starts.
        Promise promise = locate(Double.parseDouble(System.getProperty("lat")), Double.parseDouble(System.getProperty("lon")));
        System.out.println(mockingDetails(promise).getInvocations());
    }

    static Promise locate(double lat, double lon) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Promise promise = mock(Promise.class);
        // The static mock lasts only for this block, so every createMap call made while fixes are
        // delivered returns a new JavaOnlyMap.
        try (MockedStatic<Arguments> arguments = mockStatic(Arguments.class)) {
            arguments.when(Arguments::createMap).thenAnswer(invocation -> new JavaOnlyMap());
            for (NativeModule module : new YFAmapPackage().createNativeModules(new BridgeReactContext(app))) {
                if ("react_native_amap_yf".equals(module.getName())) {
                    ((YFNativeModuleAmap) module).startLocation(promise);
                }
            }
            ShadowLocationManager gps = shadowOf(app.getSystemService(LocationManager.class));
            GnssStatus.Builder builder = new GnssStatus.Builder();
            for (int svid = 1; svid <= 8; svid++) {
                // Eight GPS satellites with signal 40, elevation 45 and azimuths 40 to 320
                // degrees, all marked as used in the fix.
                builder.addSatellite(GnssStatus.CONSTELLATION_GPS, svid, 40, 45, svid * 40, true, true, true, false, 0, false, 0);
            }
            GnssStatus satellites = builder.build();
            // The loop stops as soon as the promise has any call; otherwise it gives up after 50
            // rounds, about 5 s of real sleep.
            for (int round = 0; round < 50 && mockingDetails(promise).getInvocations().isEmpty(); round++) {
                gps.simulateGnssStatus(satellites);
                Location fix = new Location(LocationManager.GPS_PROVIDER);
                fix.setLatitude(lat);
                fix.setLongitude(lon);
                fix.setAccuracy(5);
                // Fresh timestamps each round keep the fix current on both the wall clock and the
                // elapsed-realtime clock.
                fix.setTime(System.currentTimeMillis());
                fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
                gps.simulateLocation(fix);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(100);
            }
        }
        return promise;
    }
}
