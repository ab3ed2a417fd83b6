/*
 * Runs the consent flow once under Robolectric and prints what it produces. A bare host activity
 * passes connection, consent and FIP extras to PirimidSDK.initializePirimidSDK, with a callback
 * that prints whichever outcome arrives. The AcquirePermissionsActivity started from that intent
 * is then built, and the login intent it launches is printed. Finally an OK result with an ACCEPT
 * action is fed back, as the login screen would answer.
 */
package com.sdk.pirimid_sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A host app running the consent flow: mvn -q test -Dtest=Example */
@RunWith(RobolectricTestRunner.class)
public class Example {
    @Test
    public void run() {
        Activity host = Robolectric.setupActivity(Activity.class);
        Intent caller = new Intent()
                .putExtra("ORGANISATION_ID", "ORG01")
                .putExtra("CLIENT_ID", "client-7")
                .putExtra("CLIENT_SECRET", "s3cret")
                .putExtra("BASE_URL", "http://localhost:8080/")
                .putExtra("consent_id", "consent-42")
                .putExtra("party_identifier", "9876543210")
                .putStringArrayListExtra("fipId", new ArrayList<>(Arrays.asList("FIP-A", "FIP-B")));
        PirimidSDK.initializePirimidSDK(host, caller, new ResponseData() {
            public void onSuccess(Intent intent) { System.out.println("onSuccess " + intent.getExtras()); }
            public void onFailure(Intent intent) { System.out.println("onFailure " + intent.getExtras()); }
        });

        // Robolectric only records this start on the host, so the activity has to be built from
        // the recorded intent by hand.
        Intent started = shadowOf(host).getNextStartedActivity();
        AcquirePermissionsActivity activity =
                Robolectric.buildActivity(AcquirePermissionsActivity.class, started).setup().get();

        Intent login = shadowOf(activity).getNextStartedActivityForResult().intent;
        System.out.println("login screen: " + login.getComponent().getClassName() + " " + login.getExtras());

        Intent answer = new Intent().putExtra("consent_action_type", "ACCEPT");
        // receiveResult delivers the answer to the activity as if the login screen had finished
        // with RESULT_OK.
        shadowOf(activity).receiveResult(login, Activity.RESULT_OK, answer);
    }
}
