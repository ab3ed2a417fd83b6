package com.sdk.pirimid_sdk;

import android.content.Intent;

/**
 * Calling Application should implement below method
 */

public interface ResponseData {
    //success
    void onSuccess(Intent intent);

    //failure
    void onFailure(Intent intent);
}
