// Stand-in for Google Play services tasks: a task that is already finished.
package com.google.android.gms.tasks;

/** Hears that a task is complete, successful or not. */
public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}
