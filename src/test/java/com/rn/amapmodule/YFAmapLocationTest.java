/*
 * Checks what startLocation hands its promise: a resolved map with coordinates and address strings
 * for a real fix, a rejection for a fix at 0,0, and rejections when a promise is replaced or a
 * null location arrives.
 */
package com.rn.amapmodule;

import static org.junit.Assert.assertEquals;
import static org.mockito.Mockito.*;

import com.facebook.react.bridge.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.ArgumentCaptor;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class YFAmapLocationTest {

    @Test
    public void fixResolvesItsCoordinatesAndAddressStrings() throws Exception {
        ArgumentCaptor<WritableMap> map = ArgumentCaptor.forClass(WritableMap.class);
        // verify expects exactly one resolve call, so a fix that never resolves within locate's
        // rounds fails here.
        verify(AmapExample.locate(31.2304, 121.4737)).resolve(map.capture());
        assertEquals(31.2304, map.getValue().getDouble("latitude"), 0.01);
        assertEquals(121.4737, map.getValue().getDouble("longitude"), 0.01);
        for (String key : new String[] {"country", "province", "city", "district", "adcode", "street"}) {
            assertEquals(key, ReadableType.String, map.getValue().getType(key));
        }
    }

    @Test
    public void fixAtZeroRejects() throws Exception {
        verify(AmapExample.locate(0, 0)).reject("-1006", "经纬度信息为0");
    }

    @Test
    public void nullLocationAndReplacedPromiseReject() {
        // Starting twice must reject the first promise with -1003, and a null location then
        // rejects only the second with -1002.
        Promise earlier = mock(Promise.class), promise = mock(Promise.class);
        YFAmapLocation location = new YFAmapLocation(RuntimeEnvironment.getApplication());
        location.startLocation(earlier);
        location.startLocation(promise);
        location.onLocationChanged(null);
        verify(earlier).reject(eq("-1003"), anyString());
        verify(promise).reject("-1002", "定位错误");
    }
}
