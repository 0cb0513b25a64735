// Stand-in for Google Play services tasks: a task that is already finished.
package com.google.android.gms.tasks;

public interface OnSuccessListener<T> {
    void onSuccess(T result);
}
