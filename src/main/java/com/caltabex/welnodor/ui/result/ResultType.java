/*
 * Three constants, each with a fixed title; BEFORE_AFTER's title is "Before/After".
 */
package com.caltabex.welnodor.ui.result;

public enum ResultType {
    RESULT("Result"),
    VIDEO("Video"),
    BEFORE_AFTER("Before/After");

    public final String title;

    ResultType(String title) {
        this.title = title;
    }
}
