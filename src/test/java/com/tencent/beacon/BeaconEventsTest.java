/*
 * Starts the Beacon modules fresh before every test and reaches each one through
 * BeaconModule.modules by its ModuleName. The tests follow data through the SDK: structs written
 * and read back by the codec, strategy bytes feeding StatConfig and StrategyConfig, an event on
 * its way to the store and the request encoder, the device model in outgoing packages,
 * EventCounter's saved counts, SessionTracker's timing and the start's id fetch. Several tests
 * reach private members by reflection, so renaming stopTime, loadState, EventCounter's
 * two-argument constructor or Application's callback list breaks them.
 */
package com.tencent.beacon;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.Application;

import com.tencent.beacon.appinfo.ContextHolder;
import com.tencent.beacon.appinfo.HostInfo;
import com.tencent.beacon.dispatch.DispatchEvent;
import com.tencent.beacon.dispatch.EventDispatcher;
import com.tencent.qimei.settings.DataSource;
import com.tencent.beacon.base.net.NetManager;
import com.tencent.beacon.config.StatConfig;
import com.tencent.beacon.config.StrategyConfig;
import com.tencent.beacon.config.StrategyFetcher;
import com.tencent.beacon.event.EventBean;
import com.tencent.beacon.event.convert.BeanCodecFactory;
import com.tencent.beacon.event.convert.EventCounter;
import com.tencent.beacon.event.convert.EventUtils;
import com.tencent.beacon.event.open.BeaconEvent;
import com.tencent.beacon.event.open.EventType;
import com.tencent.beacon.event.store.EventStore;
import com.tencent.beacon.event.store.StoredEvent;
import com.tencent.beacon.module.BeaconModule;
import com.tencent.beacon.module.EventModule;
import com.tencent.beacon.module.ModuleName;
import com.tencent.beacon.module.StrategyModule;
import com.tencent.beacon.pack.CommonStrategy;
import com.tencent.beacon.pack.EventRecordV2;
import com.tencent.beacon.pack.ModuleStrategy;
import com.tencent.beacon.pack.PackageBuffer;
import com.tencent.beacon.pack.PackageInputStream;
import com.tencent.beacon.pack.RequestPackage;
import com.tencent.beacon.pack.RequestPackageV2;
import com.tencent.beacon.pack.ResponsePackage;
import com.tencent.beacon.session.SessionTracker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import loopback.QimeiIdServer;

/** Beacon: the entry, events, the wire format, strategy and sessions. */
@RunWith(RobolectricTestRunner.class)
public class BeaconEventsTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Clearing first makes start register new module instances instead of keeping the previous
        // test's, all under the key appkey0001.
        BeaconModule.modules.clear();
        BeaconModule.start(app, "appkey0001");
    }

    @Test
    public void codecReadsBackEachStructItWrites() {
        // A plain struct is written with toByteArray, read into a fresh object through
        // PackageInputStream and compared field by field.
        RequestPackage req = new RequestPackage();
        req.model = "m";
        req.platformId = 1;
        req.cmd = 100;
        req.sBuffer = new byte[] {1, 2, 3};
        RequestPackage req2 = new RequestPackage();
        req2.readFrom(new PackageInputStream(req.toByteArray()));
        assertEquals("m", req2.model);
        assertEquals(1, req2.platformId);
        assertEquals(100, req2.cmd);
        assertArrayEquals(new byte[] {1, 2, 3}, req2.sBuffer);

        // Inside the named envelope, as the JCE codec sends it.
        ResponsePackage resp = new ResponsePackage();
        resp.cmd = 101;
        resp.serverTime = 42L;
        resp.srcGatewayIp = "10.0.0.1";
        PackageBuffer out = new PackageBuffer();
        // The envelope stores each struct under a name; the reading buffer takes the bytes through
        // wrap and fetches by that name into the object passed in.
        out.setVersion(1);
        out.put("resp", resp);
        PackageBuffer in = new PackageBuffer();
        in.wrap(out.toByteArray());
        ResponsePackage resp2 = in.get("resp", new ResponsePackage());
        assertEquals(101, resp2.cmd);
        assertEquals(42L, resp2.serverTime);
        assertEquals("10.0.0.1", resp2.srcGatewayIp);
        // A name never stored gives null, not the empty struct that was passed in.
        assertNull(in.get("other", new ResponsePackage()));

        EventRecordV2 record = new EventRecordV2();
        record.eventCode = "code";
        record.mapValue = new HashMap<>();
        record.mapValue.put("k", "v");
        record.eventTime = 7L;
        record.eventResult = true;
        RequestPackageV2 upload = new RequestPackageV2();
        // A second record left at its defaults still comes back as an entry, so the list reads
        // two.
        upload.events = new ArrayList<>(Arrays.asList(record, new EventRecordV2()));
        upload.mainAppKey = "main";
        RequestPackageV2 upload2 = new RequestPackageV2();
        upload2.readFrom(new PackageInputStream(upload.toByteArray()));
        assertEquals("main", upload2.mainAppKey);
        assertEquals(2, upload2.events.size());
        assertEquals("v", upload2.events.get(0).mapValue.get("k"));
        assertTrue(upload2.events.get(0).eventResult);
        assertEquals(7L, upload2.events.get(0).eventTime);
        // common was never set and reads back as null.
        assertNull(upload2.common);

        // A stored event row holds the event encoded as its upload record.
        EventBean bean = new EventBean();
        bean.setAppKey("appkey0001");
        bean.setEventCode("code");
        bean.setEventType(1);
        bean.setEventTime(9L);
        bean.setEventValue(record.mapValue);
        // The encoder makes a storable row from the bean; the row id is set by hand here and comes
        // back through the decoder as the bean's cid.
        StoredEvent row = BeanCodecFactory.getInstance().getEncoder().convert(bean);
        row.id = 5;
        EventBean back = BeanCodecFactory.getInstance().getDecoder().convert(row);
        assertEquals(5, back.getCid());
        assertEquals("code", back.getEventCode());
        assertEquals(1, back.getEventType());
        assertEquals("v", back.getEventValue().get("k"));
    }

    @Test
    public void readerKeepsDefaultsForMissingFieldsAndRefusesWrongTypes() {
        ModuleStrategy empty = new ModuleStrategy();
        // An empty stream leaves every field at its default: url stays empty and detail stays
        // null.
        empty.readFrom(new PackageInputStream(new byte[0]));
        assertEquals("", empty.url);
        assertNull(empty.detail);
        // A wrong type surfaces as IllegalStateException; the fail call catches the case where
        // nothing is thrown.
        try {
            // Tag 0 of a ModuleStrategy is a byte; an int under it is refused.
            new ModuleStrategy().readFrom(new PackageInputStream(new byte[] {0, 1, 0, 0, 0, 5}));
            fail();
        } catch (IllegalStateException expected) {
        }
    }

    @Test
    public void strategyChangesTheConfigs() {
        // The instance setUp registered, so the strategy change lands on the registered module.
        StrategyModule module = (StrategyModule) BeaconModule.modules.get(ModuleName.STRATEGY);
        CommonStrategy strategy = new CommonStrategy();
        strategy.queryInterval = 30;
        strategy.cloudParas = new HashMap<>();
        strategy.cloudParas.put("p", "1");
        ModuleStrategy events = new ModuleStrategy();
        // The entry names the strategy module by its own id, so its onOff of 0 switches that
        // module off.
        events.mId = (byte) module.getModuleConfig().getModuleId();
        events.onOff = 0;
        events.preventEventCode = new ArrayList<>(Arrays.asList("blocked_event"));
        strategy.moduleList = new ArrayList<>(Arrays.asList(events));

        // Applied from its serialized bytes, as a fetched reply would be; the query interval of 30
        // then shows in StatConfig.
        new StrategyFetcher(module).applyStrategy(strategy.toByteArray(), true);
        assertEquals(30, StatConfig.getInstance().getQueryInterval());
        assertFalse(module.getModuleConfig().isEnabled());
        StrategyConfig config = StrategyConfig.getInstance();
        // The code listed in preventEventCode is reported by isWhitelisted afterwards.
        assertTrue(config.isWhitelisted("blocked_event"));
    }

    @Test
    public void recordedEventRunsToTheHiddenSqlAndTheUploadToTheHiddenCipher() {
        EventModule events = (EventModule) BeaconModule.modules.get(ModuleName.EVENT);
        Map<String, String> params = new HashMap<>();
        params.put("a", "b");
        // report answers false for the event, and building the store directly throws SQLException.
        assertFalse(events.report(new BeaconEvent("appkey0001", "test_event", EventType.NORMAL, true, params, null)));
        try {
            EventStore.getInstance();
            fail("the insert statements are hidden strings");
        } catch (android.database.SQLException expected) {
        }
        // Packing works; the AES step needs a hidden algorithm name, so no body comes out.
        EventBean bean = new EventBean();
        bean.setEventCode("test_event");
        bean.setEventValue(params);
        assertNotNull(EventUtils.buildPackage(bean).toByteArray());
        assertNull(NetManager.getInstance().eventConverters.getRequestEncoder()
                .convert(EventUtils.buildPackage(bean)));
    }

    @Test
    public void uploadAndStrategyPackagesCarryTheDeviceModel() {
        // The model lives on the shared DeviceProfile, so finally puts it back to empty for the
        // other tests.
        com.tencent.beacon.appinfo.DeviceProfile.getInstance().setModel("Pixel 8");
        try {
            // An empty event list is enough to build the upload package; both builders take the
            // model from DeviceProfile.
            assertEquals("Pixel 8", EventUtils.buildPackage(new ArrayList<EventBean>()).model);
            assertEquals("Pixel 8", com.tencent.beacon.base.net.connectivity.NetUtils
                    .buildRequestPackage(100, new byte[0], new HashMap<>(), "appkey0001").model);
        } finally {
            com.tencent.beacon.appinfo.DeviceProfile.getInstance().setModel("");
        }
    }

    /** The counter's saved immediate count is read back at a restart, as the other counts are. */
    @Test
    public void eventCounterReloadsItsImmediateCountAfterARestart() throws Exception {
        EventCounter counter = EventCounter.getInstance(app, "counted");
        // Two IMMEDIATE_MSF records make the immediate count 2.
        counter.recordEvent("e", EventType.IMMEDIATE_MSF);
        counter.recordEvent("e", EventType.IMMEDIATE_MSF);
        android.content.SharedPreferences prefs = counter.getPreferences(app);
        long deadline = System.currentTimeMillis() + 5000;
        // The count is saved in the background, so the loop polls for up to five seconds until a
        // stored long 2 appears.
        while (!prefs.getAll().containsValue(2L) && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        java.lang.reflect.Constructor<EventCounter> restart =
                EventCounter.class.getDeclaredConstructor(android.content.Context.class, String.class);
        restart.setAccessible(true);
        // A second object from the private constructor over the same name plays the counter after
        // a restart; the private loadState is invoked by hand to read the saved counts, and the
        // immediate count must come back as 2.
        EventCounter restarted = restart.newInstance(app, "counted");
        java.lang.reflect.Method loadState = EventCounter.class.getDeclaredMethod("loadState");
        loadState.setAccessible(true);
        loadState.invoke(restarted);
        assertEquals(2L, restarted.getImmediateCounter().get());
    }

    @Test
    public void sessionStartsAfterALongStayInTheBackground() throws Exception {
        // The callbacks as the framework calls them on the tracker that StatModule registered.
        SessionTracker tracker = registeredTracker();
        EventModule events = (EventModule) BeaconModule.modules.get(ModuleName.EVENT);
        // A real activity from Robolectric is handed to the callbacks directly; no lifecycle is
        // driven for the tracker.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        tracker.onActivityResumed(activity);
        String first = events.getSessionId("appkey0001");

        Thread.sleep(850);
        // Stopped and resumed back to back, so the time spent in the background is close to zero
        // and the session id stays.
        tracker.onActivityStopped(activity);
        tracker.onActivityResumed(activity);
        assertEquals("a short stay in the background keeps the session", first, events.getSessionId("appkey0001"));

        Thread.sleep(850);
        tracker.onActivityStopped(activity);
        Field stopTime = SessionTracker.class.getDeclaredField("stopTime");
        stopTime.setAccessible(true);
        // Moving stopTime 25 seconds into the past makes the resume see a long background stay
        // without the test waiting for it.
        stopTime.setLong(tracker, stopTime.getLong(tracker) - 25000L);
        tracker.onActivityResumed(activity);
        assertNotEquals("back after the timeout: a new session", first, events.getSessionId("appkey0001"));
    }

    /**
     * Reads Application's private list of lifecycle callbacks by reflection and returns the first
     * SessionTracker in it, failing the test when there is none.
     */
    private SessionTracker registeredTracker() throws Exception {
        Field field = Application.class.getDeclaredField("mActivityLifecycleCallbacks");
        field.setAccessible(true);
        List<?> callbacks = (List<?>) field.get(app);
        for (Object callback : callbacks) {
            if (callback instanceof SessionTracker) {
                return (SessionTracker) callback;
            }
        }
        throw new AssertionError("StatModule registers no SessionTracker");
    }

    /** The start's device-id fetch hands the id SDK's answer on to the event bus as event 1. */
    @Test
    public void deviceIdFetchReachesTheEventBus() throws Exception {
        QimeiIdServer idServer = new QimeiIdServer();
        // The local id server's URL reaches the id SDK through this property; finally clears it
        // and stops the server.
        System.setProperty(DataSource.ID_SERVER_PROPERTY, idServer.url());
        try {
            BlockingQueue<DispatchEvent> events = new ArrayBlockingQueue<>(4);
            // The listener is added before the fetch so event 1 cannot be missed; the poll waits
            // up to ten seconds.
            EventDispatcher.getInstance().addListener(1, events::add);
            HostInfo.fetchQimei(app, "beaconkey");
            assertNotNull(events.poll(10, TimeUnit.SECONDS));
            // The first request the server saw carries the key passed to fetchQimei.
            assertTrue(idServer.requests.get(0).contains("beaconkey"));
        } finally {
            System.clearProperty(DataSource.ID_SERVER_PROPERTY);
            idServer.stop();
        }
    }
}
