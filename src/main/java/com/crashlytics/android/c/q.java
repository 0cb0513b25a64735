/*
 * Adapts an ai to the f_2 interface: each of the three methods forwards to the delegate's method
 * of the same name and returns its result unchanged.
 */
package com.crashlytics.android.c;

import java.io.InputStream;

/**
 * Delegates to an {@link ai}.
 */
final class q implements e.a.a.a.a.e.f_2 {
    private final ai delegate;

    public q(ai delegate) {
        this.delegate = delegate;
    }

    @Override
    public InputStream a() {
        return delegate.a();
    }


    @Override
    public String b() {
        return delegate.b();
    }


    @Override
    public String[] c() {
        return delegate.c();
    }

}
