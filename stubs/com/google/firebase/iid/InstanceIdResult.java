// Stand-in for Firebase Instance ID: the id and token are made locally, one pair per process.
package com.google.firebase.iid;

/** The instance id and its messaging token. */
public interface InstanceIdResult {
    String getId();

    String getToken();
}
