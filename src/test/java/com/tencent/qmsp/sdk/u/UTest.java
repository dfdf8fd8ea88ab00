/*
 * Runs U's lifecycle in order under Robolectric. init must return 0 and leave U ready, and report
 * must deliver the device id given by the vendor service once the bind completes on the main
 * looper. getToken then throws UnsatisfiedLinkError, and release is called last.
 */
package com.tencent.qmsp.sdk.u;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import app.identifier.VendorIdServices;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UTest {

    @Test
    public void initThenReportGivesTheVendorIdWhileTheNativeTokenFails() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(0, U.init(app, "model", "maker", "app1", "main", false));
        assertTrue(U.isReady());
        VendorIdServices.IdService service = new VendorIdServices.IdService();
        // Binding to the vendor component is answered with this service instance, so the id that
        // is delivered is its id field.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName("vendor", "IdService"), service);
        String[] id = new String[1];
        U.report((connected, idForPackage, deviceId) -> id[0] = deviceId);
        // The report callback runs only once the main looper is idled, so id[0] is checked after
        // that.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(service.id, id[0]);
        try {
            U.getToken(app);
            fail();
        } catch (UnsatisfiedLinkError expected) {
            // the native library is not here
        }
        U.release();
    }
}
