/*
 * Checks the vendor identifier clients under Robolectric by registering fake services from
 * VendorIdServices for bind requests and collecting each client's answer in one shared three-slot
 * array. Every client reports through record, which stores the connected flag as text and two
 * strings and then releases a one-shot latch. The tests idle the main looper after starting a
 * client so that the bind and its callbacks run before the array is read.
 */
package app.identifier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.pm.PackageInfo;
import android.os.Looper;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.service.ServiceClient;
import app.service.ServiceProvider;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VendorIdClientsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Slot 0 holds the connected flag as "true" or "false", and slots 1 and 2 hold the two values
     * the client reports; JUnit makes a fresh instance for each test, so nothing carries over
     * between tests.
     */
    private final String[] result = new String[3];
    /**
     * Counted down once in record; the signed-in test waits on it for up to ten seconds before
     * reading the array.
     */
    private final CountDownLatch answered = new CountDownLatch(1);

    private void record(boolean connected, String first, String second) {
        result[0] = String.valueOf(connected);
        result[1] = first;
        result[2] = second;
        answered.countDown();
    }

    @Test
    public void identifierManagerReturnsTheServicesIds() {
        VendorIdServices.IdService service = new VendorIdServices.IdService();
        // Robolectric hands this binder to any bindService call for the component
        // vendor/IdService.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName("vendor", "IdService"), service);
        new IdentifierManager().start(app, this::record);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("true", result[0]);
        // The first value must be what VendorIdServices.idFor derives from the service id and this
        // app's package name, and the second the raw id.
        assertEquals(VendorIdServices.idFor(service.id, app.getPackageName()), result[1]);
        assertEquals(service.id, result[2]);
    }

    @Test
    public void serviceProviderReturnsTokenAndAccountIdOnceSignedIn() throws Exception {
        VendorIdServices.AccountService service = new VendorIdServices.AccountService();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName("vendor", "AccountService"), service);
        PackageInfo vendor = new PackageInfo();
        // The provider checks for this package before binding; installing a PackageInfo under
        // ServiceClient.packageName lets that check pass, and the last test leaves it out to get
        // the not-connected answer.
        vendor.packageName = ServiceClient.packageName;
        shadowOf(app.getPackageManager()).installPackage(vendor);
        ServiceProvider provider = new ServiceProvider();
        provider.init(app, this::record);
        provider.connect();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(answered.await(10, TimeUnit.SECONDS));
        assertEquals("true", result[0]);
        assertEquals(service.token, result[1]);
        assertEquals(service.accountId, result[2]);

        // Disconnect then connect must leave exactly one bound connection, so the earlier
        // ServiceConnection has to be unbound before the second bind.
        provider.disconnect();
        provider.connect();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("bound again after a disconnect", 1, shadowOf(app).getBoundServiceConnections().size());
    }

    @Test
    public void serviceProviderWithoutTheVendorPackageAnswersNotConnected() {
        ServiceProvider provider = new ServiceProvider();
        provider.init(app, this::record);
        provider.connect();
        // Without the package, connect answers at once, with no looper idle, and reports the
        // second value as an empty string.
        assertEquals("false", result[0]);
        assertEquals("", result[2]);
    }
}
