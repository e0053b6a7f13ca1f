/*
 * Enumerates preview categories, each with a string value equal to its constant name.
 */
package com.caltabex.welnodor.utils;

public enum PreviewType {
    FEATURE("FEATURE"),
    ALL_FILTER("ALL_FILTER"),
    FOR_YOU("FOR_YOU"),
    FAVORITE("FAVORITE");

    public final String value;

    private PreviewType(String value) {
        this.value = value;
    }
}
