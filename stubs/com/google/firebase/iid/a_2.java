// Stand-in for Firebase Instance ID: the id and token are made locally, one pair per process.
package com.google.firebase.iid;

/** The instance id and token of this app instance. */
public final class a_2 implements InstanceIdResult {
    private final String id;
    private final String token;

    a_2(String id, String token) {
        this.id = id;
        this.token = token;
    }

    @Override
    public String a() {
        return id;
    }

    @Override
    public String b() {
        return token;
    }
}
