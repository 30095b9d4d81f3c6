// Stand-in for Google Play Billing: a product on offer. The stand-in offers none, so it never
// makes one.
package com.android.billingclient.api;

public class SkuDetails {

    private final String price;

    private SkuDetails(String price) {
        this.price = price;
    }

    public String getPrice() {
        return price;
    }
}
