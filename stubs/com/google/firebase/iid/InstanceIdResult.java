// Stand-in for Firebase Instance ID: the id and token are made locally, one pair per process.
package com.google.firebase.iid;

/** a() the instance id, b() the messaging token. */
public interface InstanceIdResult {
    String a();

    String b();
}
