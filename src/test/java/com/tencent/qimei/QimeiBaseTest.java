package com.tencent.qimei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;

import com.tencent.qimei.dependency.ContextDependency;
import com.tencent.qimei.dependency.DependencyHolder;
import com.tencent.qimei.device.AppInfo;
import com.tencent.qimei.storage.FlushTask;
import com.tencent.qimei.storage.NamedPrefs;
import com.tencent.qimei.storage.XorSharedPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Qimei part 1: dependencies, storage, settings, device info. */
@RunWith(RobolectricTestRunner.class)
public class QimeiBaseTest {
    Context ctx;

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        DependencyHolder.register(new ContextDependency() {
            public Context getContext() { return ctx; }
            public String getStringK() { return "k"; }
            public String getSdkVersion() { return "1"; }
        });
    }

    @Test
    public void dependencyResolvesAndPrefsSurviveReopen() {
        assertSame(ctx, DependencyHolder.getInstance().getContext());

        NamedPrefs prefs = new NamedPrefs("app");
        prefs.init(ctx, "key");
        prefs.putString2("a", "v1");
        prefs.putLong2("b", 7L);
        AppInfo.refreshPackageState("app");
        NamedPrefs reopened = new NamedPrefs("app");
        reopened.init(ctx, "key");
        assertEquals("v1", reopened.getString("a"));
        assertEquals(7L, reopened.getLong("b"));

        XorSharedPrefs xor = new XorSharedPrefs();
        xor.editor.putString("x", "y");
        new FlushTask(xor).run();
        assertEquals("y", new XorSharedPrefs().getString("x", ""));
    }
}
