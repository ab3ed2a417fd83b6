// Stand-in for the outside service's login and consent screen, which no registry serves.
// The SDK only names this class; its answer arrives as AcquirePermissionsActivity's result.
package com.onemoney.android.commonsdk.activity;

import android.app.Activity;

/**
 * The body is empty, so this screen shows nothing and never sets a result. Tests inject the login
 * answer with receiveResult.
 */
public class OnemoneyLoginActivity extends Activity {
}
