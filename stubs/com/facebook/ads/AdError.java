// Stand-in for the Facebook Audience Network SDK: no ad ever loads.
package com.facebook.ads;

/** The error handed to a listener: here always "no fill" (no ad to show). */
public class AdError {
    static final int NO_FILL = 1001;

    private final int errorCode;

    AdError(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
