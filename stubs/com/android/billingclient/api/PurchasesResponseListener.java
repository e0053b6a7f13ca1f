/*
 * Stands in for Play Billing's PurchasesResponseListener (com.android.billingclient:billing). Java,
 * as Play's is, so that the app may take the list as List or MutableList.
 */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesResponseListener {
    void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases);
}
