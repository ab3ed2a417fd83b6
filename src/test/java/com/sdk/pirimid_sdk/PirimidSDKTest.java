package com.sdk.pirimid_sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PirimidSDKTest {
    private final ArrayList<Intent> successes = new ArrayList<>();
    private final ArrayList<Intent> failures = new ArrayList<>();

    private Intent startFlow(Intent caller) {
        Activity host = Robolectric.setupActivity(Activity.class);
        PirimidSDK.initializePirimidSDK(host, caller, new ResponseData() {
            public void onSuccess(Intent intent) { successes.add(intent); }
            public void onFailure(Intent intent) { failures.add(intent); }
        });
        return shadowOf(host).getNextStartedActivity();
    }

    @Test
    public void startsAcquirePermissionsWithCallerExtras() {
        Intent caller = new Intent().putExtra("consent_id", "c-1")
                .putStringArrayListExtra("fipId", new ArrayList<>(Arrays.asList("F1", "F2")));
        Intent started = startFlow(caller);
        assertEquals(AcquirePermissionsActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("c-1", started.getStringExtra("consent_id"));
        assertEquals(Arrays.asList("F1", "F2"), started.getStringArrayListExtra("fipId"));
    }
}
