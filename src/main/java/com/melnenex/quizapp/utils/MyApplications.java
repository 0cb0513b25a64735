/*
 * Application subclass that, at process start, initializes the Audience Network SDK and then
 * Flurry analytics, keyed by a unique id. The id and the Firebase token are cached in the
 * sharedpref file. When both are stored, Flurry starts at once. Otherwise the Firebase instance id
 * is fetched asynchronously and cached, and Flurry starts from the success callback.
 */
package com.melnenex.quizapp.utils;

import android.app.Application;
import android.content.SharedPreferences;

import com.melnenex.quizapp.R;
import com.facebook.ads.AudienceNetworkAds;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

public class MyApplications extends Application {

    private SharedPreferences prefs;
    private String firebaseToken, uniqueId;

    @Override
    public void onCreate() {

        super.onCreate();

        // initialize the Audience Network SDK unless running in its ads process
        if (!AudienceNetworkAds.isInAdsProcess(this)) {
            AudienceNetworkAds.initialize(this);
        }

        prefs = getSharedPreferences("sharedpref", MODE_PRIVATE);

        // The default none marks a missing value. The check below compares case-insensitively, so
        // a stored none in any letter case also counts as missing.
        uniqueId = prefs.getString("unique_id", "none");
        firebaseToken = prefs.getString("firebaseToken", "none");

        assert firebaseToken != null;
        assert uniqueId != null;
        if (!firebaseToken.equalsIgnoreCase("none") && !uniqueId.equalsIgnoreCase("none")) {
            initFlurry();
        } else {

            // Only success starts Flurry. If the fetch fails, nothing is stored and Flurry stays
            // uninitialized for this process; the next start tries again.
            FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(new OnSuccessListener<InstanceIdResult>() {
                @Override
                public void onSuccess(InstanceIdResult instanceIdResult) {
                    firebaseToken = instanceIdResult.getToken();
                    uniqueId = UrlEncoder.encode(instanceIdResult.getId());
                    prefs.edit().putString("unique_id", uniqueId).apply();
                    prefs.edit().putString("firebaseToken", firebaseToken).apply();
                    initFlurry();
                }
            });

        }
    }

    private void initFlurry() {
        // uniqueId here is either the stored value or the freshly fetched, encoded id, never the
        // none default; the version name is fixed at 11.
        FlurryAgent.setUserId(uniqueId);
        FlurryAgent.setVersionName("11");
        new FlurryAgent.Builder()
                .withCaptureUncaughtExceptions(true)
                .build(getApplicationContext(), getString(R.string.flurry_id));
    }
}
