/*
 * Checks the consent flow behind PirimidSDK under Robolectric. Each test starts from a bare host
 * activity and lets initializePirimidSDK start AcquirePermissionsActivity. It then builds that
 * activity from the recorded intent and inspects either the login intent the activity launches or
 * the outcome it reports. Callbacks land in the successes and failures lists, and JUnit makes a
 * fresh test instance for each test. Outcomes are compared through four extras: action type,
 * status, message and code.
 */
package com.sdk.pirimid_sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PirimidSDKTest {
    /**
     * These lists hold every intent given to onSuccess or onFailure, in order. answer reads index
     * 0, so the lists must be empty when a flow starts.
     */
    private final ArrayList<Intent> successes = new ArrayList<>();
    private final ArrayList<Intent> failures = new ArrayList<>();

    /**
     * This returns the intent that initializePirimidSDK recorded on the host; callers must build
     * the activity from it themselves.
     */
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

    /**
     * setup() runs create, start and resume, and the login screen is already started for a result
     * by then, so loginIntent can read it straight after.
     */
    private AcquirePermissionsActivity acquire(Intent caller) {
        return Robolectric.buildActivity(AcquirePermissionsActivity.class, startFlow(caller)).setup().get();
    }

    private static Intent loginIntent(Activity activity) {
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    @Test
    public void handsMappedExtrasToLogin() {
        Intent login = loginIntent(acquire(new Intent().putExtra("consent_id", "c-1")
                .putExtra("party_identifier", "98765").putExtra("CLIENT_ID", "id")
                .putExtra("CLIENT_SECRET", "secret").putExtra("ORGANISATION_ID", "org")
                .putExtra("BASE_URL", "http://localhost/")
                .putStringArrayListExtra("fipId", new ArrayList<>(Arrays.asList("F1", "F2")))));
        // The caller's extras reach the login screen under new keys: for example, consent_id c-1
        // becomes CONSENT_HANDLE c-1 and fipId becomes FIP_IDS. The flags checked below are not
        // taken from the caller at all.
        assertEquals("com.onemoney.android.commonsdk.activity.OnemoneyLoginActivity", login.getComponent().getClassName());
        assertEquals("c-1", login.getStringExtra("CONSENT_HANDLE"));
        assertEquals("98765", login.getStringExtra("MOBILE_NUMBER"));
        assertEquals("id", login.getStringExtra("ENV_CLIENTID"));
        assertEquals("secret", login.getStringExtra("ENV_CLIENTSECRET"));
        assertEquals("org", login.getStringExtra("ENV_ORGANISATION"));
        assertEquals("http://localhost/", login.getStringExtra("ENV_BASEURL"));
        assertEquals(Arrays.asList("F1", "F2"), login.getStringArrayListExtra("FIP_IDS"));
        assertTrue(login.getBooleanExtra("MULTI_BANK", false));
        assertEquals("ENGLISH", login.getStringExtra("APP_LANGUAGE"));
        assertEquals(false, login.getBooleanExtra("MULTI_LANGUAGE", true));
        assertTrue(login.getBooleanExtra("MULTI_ACCOUNT", false));
        assertTrue(login.getBooleanExtra("CONSENT_VIEWMORE", false));
        assertEquals(3, login.getIntExtra("REDIRECTION_DELAY", 0));

        // With no fipId on the caller, FIP_IDS is an empty list, not null.
        assertEquals(new ArrayList<String>(), loginIntent(acquire(new Intent())).getStringArrayListExtra("FIP_IDS"));
    }

    @Test
    public void recreatedScreenStartsNoSecondLogin() {
        ActivityController<AcquirePermissionsActivity> screen = Robolectric.buildActivity(AcquirePermissionsActivity.class, startFlow(new Intent())).setup();
        // This drains the first login start, so the null check after recreate sees only starts
        // made by the new instance.
        shadowOf(screen.get()).getNextStartedActivity();
        // A recreated screen must not launch the login a second time.
        assertNull(shadowOf(screen.recreate().get()).getNextStartedActivity());
    }

    private void assertOutcome(Intent outcome, String action, String status, String message, String code) {
        assertEquals(action, outcome.getStringExtra("consent_action_type"));
        assertEquals(status, outcome.getStringExtra("consent_status"));
        assertEquals(message, outcome.getStringExtra("MESSAGE"));
        assertEquals(code, outcome.getStringExtra("CODE"));
    }

    /**
     * Runs a fresh flow, feeds back one result, and checks that the activity finished and that
     * exactly one callback fired across both lists. reported names the list the outcome is
     * expected in; if it went to the other list, get(0) throws.
     */
    private Intent answer(int resultCode, Intent data, ArrayList<Intent> reported) {
        AcquirePermissionsActivity activity = acquire(new Intent());
        shadowOf(activity).receiveResult(loginIntent(activity), resultCode, data);
        assertTrue(activity.isFinishing());
        assertEquals(1, successes.size() + failures.size());
        return reported.get(0);
    }

    @Test
    public void okWithConsentActionIsSuccess() {
        Intent outcome = answer(Activity.RESULT_OK, new Intent().putExtra("consent_action_type", "ACCEPT"), successes);
        assertOutcome(outcome, "ACCEPT", "SUCCESS", "Consent updated", "200");
    }

    @Test
    public void okWithoutConsentActionIsInvalid() {
        // RESULT_OK whose data lacks consent_action_type still reaches onSuccess, but it carries
        // FAILURE values and code 503.
        assertOutcome(answer(Activity.RESULT_OK, new Intent(), successes), "FAILURE", "FAILURE", "Invalid Consent", "503");
    }

    @Test
    public void okWithoutDataOrCancelledIsInterrupted() {
        // A null data intent counts as interrupted even with RESULT_OK.
        assertOutcome(answer(Activity.RESULT_OK, null, failures), "INTERRUPTED", "INTERRUPTED", "Flow interrupted.", "503");
        // This clearing is needed because answer asserts exactly one callback in total before
        // reading index 0.
        failures.clear();
        assertOutcome(answer(Activity.RESULT_CANCELED, new Intent(), failures), "INTERRUPTED", "INTERRUPTED", "Flow interrupted.", "503");
    }

    @Test
    public void backPressIsInterrupted() {
        AcquirePermissionsActivity activity = acquire(new Intent());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(0, successes.size());
        // Back press reports its own message, "Consent flow interrupted.", not the result path's
        // "Flow interrupted.".
        assertOutcome(failures.get(0), "INTERRUPTED", "INTERRUPTED", "Consent flow interrupted.", "503");

        activity = acquire(new Intent());
        // With the static callback cleared, back press must still finish the activity without
        // anything to report to.
        AcquirePermissionsActivity.responseData = null;
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
