/*
 * Bridges the host app and the login screen. PirimidSDK stores the callback in the static
 * responseData before starting this activity. onCreate registers a result launcher, and on first
 * creation only it copies the caller's extras under the login screen's keys and launches that
 * screen. The result handler, or a back press, turns the outcome into one onSuccess or onFailure
 * call. It then clears responseData and finishes.
 */
package com.sdk.pirimid_sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.onemoney.android.commonsdk.activity.OnemoneyLoginActivity;

import java.util.ArrayList;

public class AcquirePermissionsActivity extends AppCompatActivity {
    /**
     * Set by PirimidSDK before this activity starts and cleared when the flow ends; after a
     * process restart it is null and no outcome is reported.
     */
    public static ResponseData responseData;

    private void initializePirimidSDK(@NonNull Intent intent, ActivityResultLauncher<Intent> authActivityResultLauncher) {

        String orgId = intent.getStringExtra("ORGANISATION_ID");
        String clientId = intent.getStringExtra("CLIENT_ID");
        String clientSecret = intent.getStringExtra("CLIENT_SECRET");
        String baseUrl = intent.getStringExtra("BASE_URL");
        String consentHandle = intent.getStringExtra("consent_id");
        String mobileNumber = intent.getStringExtra("party_identifier");
        ArrayList<String> fipId = intent.getStringArrayListExtra("fipId");
        ArrayList<String> fipList = new ArrayList<>();
        // The hasExtra guard is needed because addAll(null) would throw a NullPointerException
        // when the key is absent, so a missing fipId yields an empty FIP_IDS list.
        if (intent.hasExtra("fipId")) {
            fipList.addAll(fipId);
        }

        Intent loginIntent = new Intent(this, OnemoneyLoginActivity.class);
        loginIntent.putExtra("CONSENT_HANDLE", consentHandle);
        loginIntent.putExtra("MOBILE_NUMBER", mobileNumber);
        loginIntent.putExtra("ENV_CLIENTID", clientId);
        loginIntent.putExtra("ENV_CLIENTSECRET", clientSecret);
        loginIntent.putExtra("ENV_ORGANISATION", orgId);
        loginIntent.putExtra("ENV_BASEURL", baseUrl);
        // The remaining extras are fixed options the caller cannot change, such as a language
        // forced to English with multi-language off and a redirection delay of 3.
        loginIntent.putExtra("MULTI_BANK", true);
        loginIntent.putExtra("FIP_IDS", fipList);
        loginIntent.putExtra("APP_LANGUAGE", "ENGLISH");
        loginIntent.putExtra("MULTI_LANGUAGE", false);
        loginIntent.putExtra("MULTI_ACCOUNT", true);
        loginIntent.putExtra("CONSENT_VIEWMORE", true);
        loginIntent.putExtra("REDIRECTION_DELAY", 3);

        authActivityResultLauncher.launch(loginIntent);
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("consent_action_type", "INTERRUPTED");
        intent.putExtra("consent_status", "INTERRUPTED");
        intent.putExtra("MESSAGE", "Consent flow interrupted.");
        intent.putExtra("CODE", "503");
        // Clearing the field after the report means any later report in the same process is
        // skipped by this null check, so each flow is reported at most once.
        if (responseData != null) responseData.onFailure(intent);
        responseData = null;
        finish();
        super.onBackPressed();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // registerForActivityResult must run before the activity is started, so it runs on every
        // creation. That lets a result that arrives after recreation still reach this handler.
        ActivityResultLauncher<Intent> authActivityResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            if (result.getResultCode() == Activity.RESULT_OK) {
                if (result.getData() != null) {
                    // Both branches below report through onSuccess. If the returned intent has
                    // consent_action_type, status SUCCESS with code 200 is added; otherwise the
                    // same intent gets FAILURE, "Invalid Consent" and 503.
                    if (result.getData().getStringExtra("consent_action_type") != null) {
                        result.getData().putExtra("consent_status", "SUCCESS");
                        result.getData().putExtra("MESSAGE", "Consent updated");
                        result.getData().putExtra("CODE", "200");
                    } else {
                        result.getData().putExtra("consent_action_type", "FAILURE");
                        result.getData().putExtra("consent_status", "FAILURE");
                        result.getData().putExtra("MESSAGE", "Invalid Consent");
                        result.getData().putExtra("CODE", "503");
                    }
                    if (responseData != null) responseData.onSuccess(result.getData());

                } else {
                    Intent intent = new Intent();
                    intent.putExtra("consent_action_type", "INTERRUPTED");
                    intent.putExtra("consent_status", "INTERRUPTED");
                    intent.putExtra("MESSAGE", "Flow interrupted.");
                    intent.putExtra("CODE", "503");
                    if (responseData != null) responseData.onFailure(intent);
                }

            } else {
                Intent intent = new Intent();
                intent.putExtra("consent_action_type", "INTERRUPTED");
                intent.putExtra("consent_status", "INTERRUPTED");
                intent.putExtra("MESSAGE", "Flow interrupted.");
                intent.putExtra("CODE", "503");
                if (responseData != null) responseData.onFailure(intent);
            }
            // This runs after every branch, so the callback is released and the activity closes
            // whatever the outcome.
            responseData = null;
            finish();
        });
        // A non-null savedInstanceState means recreation, when the login screen was already
        // launched, so launching again would open a second one.
        if (savedInstanceState == null) initializePirimidSDK(getIntent(), authActivityResultLauncher);

    }

}
