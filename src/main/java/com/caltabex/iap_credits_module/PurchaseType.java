/*
 * Enumerates purchase kinds: none, one-time in-app purchase, or subscription.
 */
package com.caltabex.iap_credits_module;

public enum PurchaseType {
    NONE,
    IN_APP,
    SUBS
}
