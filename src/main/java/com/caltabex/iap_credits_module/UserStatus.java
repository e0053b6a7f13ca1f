/*
 * Enumerates user states: not yet known, free, or paid version.
 */
package com.caltabex.iap_credits_module;

public enum UserStatus {
    UNKNOWN,
    FREE,
    PAID_VERSION
}
