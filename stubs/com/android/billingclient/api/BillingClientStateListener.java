// Stand-in for Google Play Billing: told how connecting to the (absent) store went.
package com.android.billingclient.api;

public interface BillingClientStateListener {

    void onBillingSetupFinished(int responseCode);

    void onBillingServiceDisconnected();
}
