// Stand-in for Google Play services tasks: a task that is already finished.
package com.google.android.gms.d;

/** Hears the result of a successful task (shrunk OnSuccessListener). */
public interface e_2<T> {
    void a(T result);
}
