package com.crashlytics.android.c;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import e.a.a.a.c_2;

/**
 * Holds report files belonging to a single Crash report.
 */
final class z implements ao {

    private final File[] a;
    private final Map<String, String> b;
    private final String c;

    public z(String reportId, File[] files) {
        this.a = files;
        // Keeps its own copy of ap.a, and e() only ever hands it out read-only.
        this.b = new HashMap<>(ap.a);
        this.c = reportId;
    }

    @Override
    public String a() {
        // Uses the first file's name, so the files array needs at least one entry or this throws.
        return a[0].getName();
    }

    @Override
    public String b() {
        return c;
    }

    @Override
    public File c() {
        return a[0];
    }

    @Override
    public File[] d() {
        return a;
    }

    @Override
    public Map<String, String> e() {
        return Collections.unmodifiableMap(b);
    }

    @Override
    public void f() {
        for (File file : a) {
            c_2.a().a("CrashlyticsCore", "Removing invalid report file at " + file.getPath());
            file.delete();
        }
    }

    @Override
    public int g() {
        return ao.a_2.a;
    }

}
