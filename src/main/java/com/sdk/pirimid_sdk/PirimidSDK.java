package com.sdk.pirimid_sdk;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import org.jetbrains.annotations.NotNull;

public class PirimidSDK {
    /**
     * This is the entry point of PirimidSDK.Call this class method in an app.
     * Passes the given extras on to the SDK UI and registers the result callback.
     */
    public static void initializePirimidSDK(@NonNull Context context, @NonNull Intent intent, @NotNull ResponseData responseData) {
        Intent intentData = new Intent(context, AcquirePermissionsActivity.class);
        // Stored statically before launch so the activity can report back; a later call replaces
        // the earlier callback.
        AcquirePermissionsActivity.responseData = responseData;
        // All caller extras are copied as given.
        intentData.putExtras(intent);
        context.startActivity(intentData);
    }

}
