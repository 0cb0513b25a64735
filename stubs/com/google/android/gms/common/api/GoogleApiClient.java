// Stand-in for Google Play services common API.
package com.google.android.gms.common.api;

import com.google.android.gms.common.ConnectionResult;

/** A client of Play services APIs. */
public class GoogleApiClient {
    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult connectionResult);
    }
}
