// Stand-in for Google Play services common API.
package com.google.android.gms.common;

/** Why a Play services connection failed. */
public class ConnectionResult {
}
