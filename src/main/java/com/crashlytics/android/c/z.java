/*
 * Implements the report interface over an array of files that share one report id. The first file
 * in the array gives the report's name and main file. The custom headers start as a copy of ap.a
 * and are handed out read-only. f() logs and deletes every file.
 */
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

    private final File[] files;
    private final Map<String, String> customHeaders;
    private final String reportId;

    public z(String reportId, File[] files) {
        this.files = files;
        this.customHeaders = new HashMap<>(ap.a);
        this.reportId = reportId;
    }

    @Override
    public String a() {
        // The array must hold at least one file; an empty array makes this and c() throw.
        return files[0].getName();
    }

    @Override
    public String b() {
        return reportId;
    }

    @Override
    public File c() {
        return files[0];
    }

    @Override
    public File[] d() {
        return files;
    }

    @Override
    public Map<String, String> e() {
        return Collections.unmodifiableMap(customHeaders);
    }

    @Override
    public void f() {
        for (File file : files) {
            c_2.a().a("CrashlyticsCore", "Removing invalid report file at " + file.getPath());
            file.delete();
        }
    }

    @Override
    public int g() {
        return ao.a_2.a;
    }

}
