/*
 * Converts FirebaseData to and from a string-keyed map using the keys id, refill-count and
 * credits, which both directions must share.
 */
package com.caltabex.welnodor.model;

import a.c_2;

import java.util.HashMap;
import java.util.Map;

import kotlin.Pair;
import kotlin.collections.MapsKt;

public final class FirebaseDataKt {
    public static final HashMap<String, Object> hasMap(FirebaseData firebaseData) {
        c_2.h(firebaseData, "<this>");
        return MapsKt.hashMapOf(new Pair("id", firebaseData.getId()), new Pair("refill-count", firebaseData.getRefillCount()), new Pair("credits", firebaseData.getCredits()));
    }

    public static final FirebaseData convertToFirebaseData(Map<String, ? extends Object> map) {
        c_2.h(map, "<this>");
        // Values go through toString, so numbers and numeric strings both work. An empty string
        // counts as 0 and a missing key gives 0, but any other non-numeric text makes parseInt
        // throw NumberFormatException.
        Object creditsValue = map.get("credits");
        String credits = creditsValue != null ? creditsValue.toString() : null;
        if (credits != null && credits.length() == 0) {
            credits = "0";
        }
        Object refillCountValue = map.get("refill-count");
        String refillCountText = refillCountValue != null ? refillCountValue.toString() : null;
        String str = (refillCountText != null && refillCountText.length() == 0) ? "0" : refillCountText;
        Object idValue = map.get("id");
        String id = idValue != null ? idValue.toString() : null;
        // A missing id becomes an empty string rather than null.
        if (id == null) {
            id = "";
        }
        return new FirebaseData(id, credits != null ? Integer.parseInt(credits) : 0, str != null ? Integer.parseInt(str) : 0);
    }
}
