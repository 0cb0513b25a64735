// Stand-in for Google Play services common API.
package com.google.android.gms.common.api;

/** A Play services call that failed. */
public class ApiException extends Exception {
    public ApiException(String message) {
        super(message);
    }
}
