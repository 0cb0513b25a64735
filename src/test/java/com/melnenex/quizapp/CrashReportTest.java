/*
 * Exercises three report-file helper classes in a library package, reached by reflection: make()
 * builds each one and methods are called by name. The first step creates two files in the cache
 * directory and checks that calling f on a z built from them deletes both and logs the second
 * file's path. The second step reads named string settings through an x built by setting();
 * emptyStrings() gives it a context whose strings all read as empty. The last step wraps a dynamic
 * proxy of interface ai in a q and checks that each call returns the value the proxy gives.
 */
package com.melnenex.quizapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Proxy;

/**
 * J29: the crash-report helpers com.crashlytics.android.c.q, x and z (package-private, so reached by
 * reflection).
 */
@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {
    /**
     * The package prefix joined to the short class names passed to make() and Class.forName.
     */
    private static final String PKG = "com.crashlytics.android.c.";

    @Before
    public void setUp() throws Exception {
        TestSupport.server();
        TestSupport.freshDatabase();
    }

    @Test
    public void reportFilesSettingFallbackAndWrappedFile() throws Exception {
        // z removes every file of an invalid report and says so.
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        // Two files share the report name r1; the second has the _meta suffix.
        File[] files = {new File(dir, "r1.cls"), new File(dir, "r1_meta.cls")};
        // createNewFile returns false when the file already exists, so a file left over from an
        // earlier run fails the test here.
        for (File f : files) assertTrue(f.createNewFile());
        Object report = make("z", ClassParameter.from(String.class, "r1"), ClassParameter.from(File[].class, files));
        ReflectionHelpers.callInstanceMethod(report, "f");
        assertFalse(files[0].exists());
        assertFalse(files[1].exists());
        // Reads the second entry logged under CrashlyticsCore, index 1, and expects it to name the
        // _meta file.
        assertEquals("Removing invalid report file at " + files[1].getPath(),
                ShadowLog.getLogsForTag("CrashlyticsCore").get(1).msg);

        // x keeps a string resource that is there, and falls back for a missing or empty one.
        Context app = RuntimeEnvironment.getApplication();
        // app_name exists with the value "Quiz App", so that value is expected instead of the
        // fallback.
        assertEquals("Quiz App", setting(app, "app_name"));
        assertEquals("fallback", setting(app, "no_such_setting"));
        // Same name, but every string now reads as "", so the fallback is expected.
        assertEquals("fallback", setting(emptyStrings(app), "app_name"));

        // q hands each call on to the file it wraps.
        InputStream bytes = new ByteArrayInputStream(new byte[]{1});
        String[] names = {"r1.cls"};
        Class<?> ai = Class.forName(PKG + "ai");
        // The proxy answers by method name: a gives the byte stream, b the content type, and any
        // other method the name array.
        Object file = Proxy.newProxyInstance(ai.getClassLoader(), new Class<?>[]{ai}, (proxy, method, args) ->
                method.getName().equals("a") ? bytes : method.getName().equals("b") ? "application/octet-stream" : names);
        Object wrapped = make("q", ClassParameter.from(ai, file));
        // assertSame requires the very stream object, not an equal one.
        assertSame(bytes, ReflectionHelpers.callInstanceMethod(wrapped, "a"));
        assertEquals("application/octet-stream", ReflectionHelpers.callInstanceMethod(wrapped, "b"));
        assertArrayEquals(names, ReflectionHelpers.callInstanceMethod(wrapped, "c"));
    }

    private static String setting(Context context, String name) throws Exception {
        // x is built from the context under test and a new e.a.a.a.a.g.o; a is then called with
        // the setting name and "fallback".
        Object x = make("x", ClassParameter.from(Context.class, context),
                ClassParameter.from(e.a.a.a.a.g.o.class, new e.a.a.a.a.g.o()));
        return ReflectionHelpers.callInstanceMethod(x, "a",
                ClassParameter.from(String.class, name), ClassParameter.from(String.class, "fallback"));
    }

    /** The app's context, with every string resource read as "". */
    private static Context emptyStrings(Context app) {
        Resources real = app.getResources();
        // Subclasses Resources over the real assets, metrics and configuration, so only
        // getString(int) changes.
        Resources empty = new Resources(real.getAssets(), real.getDisplayMetrics(), real.getConfiguration()) {
            @Override
            public String getString(int id) {
                return "";
            }
        };
        // The wrapper sends getResources to the override and every other call to the app.
        return new ContextWrapper(app) {
            @Override
            public Resources getResources() {
                return empty;
            }
        };
    }

    private static Object make(String name, ClassParameter<?>... args) throws Exception {
        // callConstructor picks the constructor by the declared ClassParameter types, so those
        // types must match the constructor exactly.
        return ReflectionHelpers.callConstructor(Class.forName(PKG + name), args);
    }
}
