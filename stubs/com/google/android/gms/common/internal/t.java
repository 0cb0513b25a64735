// Stand-in for Google Play services common API.
package com.google.android.gms.common.internal;

import com.google.android.gms.tasks.Task;

/** Turns a pending result into a task. */
public final class t {
    private t() {
    }

    public static Task<Void> a(Task<Void> pending) {
        return pending;
    }
}
