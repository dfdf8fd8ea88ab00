/*
 * Runs the patch flow of the DownloadManager that AppContext.init creates against a local
 * QmspServer, whose address reaches the SDK through the qmsp.server property. setUp gives each
 * test a fresh server and config, sends one request and waits for its reply, and leaves one target
 * file holding old and the other absent. item installs a single PatchItem naming both targets as
 * the manager's only item, and zip builds the matching archive. Tests either drive the manager
 * with changeState and poll until the item is done, or call its steps one by one in the flow's
 * order.
 */
package app.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import com.tencent.qmsp.sdk.cache.RemoteConfig;
import net.QmspServer;
import net.RequestSender;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import r4.AppContext;

@RunWith(RobolectricTestRunner.class)
public class PatchUpdateTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private QmspServer server;
    private DownloadManager manager;
    private File changed;
    private File added;

    @Before
    public void setUp() throws Exception {
        server = new QmspServer();
        System.setProperty("qmsp.server", server.url());
        // Cleared so that this test's config is built against this test's server.
        RemoteConfig.instance = null;
        AppContext.setMainProcess(true);
        AppContext.init(app, "model", "maker", "app1", "main");
        manager = AppContext.getUpdater();
        drainRequests();
        changed = new File(app.getFilesDir(), "lib/a.bin");
        changed.getParentFile().mkdirs();
        Files.write(changed.toPath(), "old".getBytes(StandardCharsets.UTF_8));
        added = new File(app.getFilesDir(), "lib/b.bin");
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("qmsp.server");
        RemoteConfig.instance = null;
        AppContext.release();
    }

    /**
     * Sends a type 9 request with an empty body and waits up to ten seconds for its callback; the
     * reply itself is ignored, only its arrival counts, and a timeout fails setUp.
     */
    private void drainRequests() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        RequestSender.getInstance().send(9, "", 0, null, (code, reply) -> done.countDown());
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    private PatchConfig.PatchItem item(String url) {
        PatchConfig.PatchItem item = new PatchConfig.PatchItem();
        item.name = item.archiveName = "p1";
        item.url = url;
        item.md5 = "feed";
        item.flag = 1;
        item.enabled = item.allowed = item.compatible = true;
        // Each target path is paired with the name of its zip entry: a.bin takes entry aaa and
        // b.bin takes entry bbb, as zip writes them.
        for (String[] f : new String[][]{{changed.getPath(), "aaa"}, {added.getPath(), "bbb"}}) {
            PatchConfig.PatchFile file = new PatchConfig.PatchFile();
            file.path = f[0];
            file.md5 = f[1];
            item.files.add(file);
        }
        // The list is replaced, so the manager holds only this item.
        manager.updateManager.items = new ArrayList<>();
        manager.updateManager.items.add(item);
        return item;
    }

    /**
     * Entry aaa holds new aaa and entry bbb holds new bbb; closing the stream finishes the archive
     * before the bytes are taken.
     */
    private static byte[] zip() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            for (String name : new String[]{"aaa", "bbb"}) {
                out.putNextEntry(new ZipEntry(name));
                out.write(("new " + name).getBytes(StandardCharsets.UTF_8));
            }
        }
        return bytes.toByteArray();
    }

    @Test
    public void checkStopsOnTheHiddenKeysAndTheDownloadedPatchFailsTheHiddenDigest() throws Exception {
        // The last-check time and the version share one hidden preference key: reading the version
        // as an int throws ClassCastException before the server is asked.
        assertFalse(server.requests.stream().anyMatch(r -> r.startsWith("POST /2 ")));
        PatchConfig.PatchItem item = item(server.publish("p1.zip", zip()));
        // State 5 starts work on the item; the loop polls every 100 ms for up to ten seconds.
        manager.changeState(5);
        for (int i = 0; i < 100 && !item.isDone(); i++) {
            Thread.sleep(100);
        }
        assertTrue(item.isDone());
        // Logged requests are the method and path followed by a space, so the trailing space is
        // part of the match.
        assertTrue(server.requests.contains("GET /files/p1.zip "));
        // FileHasher's algorithm name is hidden: no digest, so the zip fails its check (step 4) and is cleared.
        assertEquals(4, manager.state);
        // The failed archive is deleted and neither target was touched.
        assertFalse(new File(manager.getItemFile(item)).exists());
        assertEquals("old", new String(Files.readAllBytes(changed.toPath()), StandardCharsets.UTF_8));
        assertFalse(added.exists());
    }

    @Test
    public void aFailedDownloadIsTriedThreeTimesThenTheItemIsDropped() throws Exception {
        PatchConfig.PatchItem item = item(server.url() + "/files/missing.zip");
        manager.changeState(5);
        for (int i = 0; i < 100 && !item.isDone(); i++) {
            Thread.sleep(100);
        }
        assertTrue(item.isDone());
        // Three GETs for a path the server never published, after which state 3 and an empty task
        // list show the item was dropped.
        assertEquals(3, server.requests.stream().filter(r -> r.equals("GET /files/missing.zip ")).count());
        assertEquals(3, manager.state);
        assertTrue(manager.tasks.isEmpty());
    }

    @Test
    public void installsTheFilesAndRollsBackWhatFailsVerification() throws Exception {
        PatchConfig.PatchItem item = item("unused");
        Files.write(new File(manager.getItemFile(item)).toPath(), zip());
        // Set by hand because changeState(11) below works on currentItem and clears it once done.
        manager.currentItem = item;
        assertTrue(manager.collectFiles(item));
        // The steps run in the flow's order, backup before copy, and && stops at the first one
        // that fails.
        assertTrue(manager.unzipItem(item) && manager.copyCachedFiles(item) && manager.copyPendingFiles(item));
        assertEquals("new aaa", new String(Files.readAllBytes(changed.toPath()), StandardCharsets.UTF_8));
        assertEquals("new bbb", new String(Files.readAllBytes(added.toPath()), StandardCharsets.UTF_8));

        // The installed files fail verification, so state 8 is reached with a.bin restored to old
        // and the added b.bin deleted.
        manager.changeState(11);
        assertEquals(8, manager.state);
        assertEquals("old", new String(Files.readAllBytes(changed.toPath()), StandardCharsets.UTF_8));
        assertFalse(added.exists());
        assertTrue(item.isDone());
        assertNull(manager.currentItem);
    }

    @Test
    public void aCopyThatFailsIsNotCountedAsDone() throws Exception {
        PatchConfig.PatchItem item = item("unused");
        Files.write(new File(manager.getItemFile(item)).toPath(), zip());
        assertTrue(manager.collectFiles(item) && manager.unzipItem(item));
        // A file inside the backup directory of the first pending file blocks the backup copy.
        File inTheWay = new File(manager.getTempDir(item) + item.pendingFiles.get(0).localMd5, "leftover");
        inTheWay.getParentFile().mkdirs();
        assertTrue(inTheWay.createNewFile());
        assertFalse("the backup could not be written", manager.copyCachedFiles(item));

        // With that file removed the same steps succeed, so the earlier failure came only from it.
        assertTrue(inTheWay.delete());
        assertTrue(manager.copyCachedFiles(item) && manager.copyPendingFiles(item));
        // a.bin becomes a non-empty directory, so applyPatches cannot restore the file there.
        assertTrue(changed.delete() && new File(changed, "in-use").mkdirs());
        assertFalse("the changed file could not be restored", manager.applyPatches(item));
    }
}
