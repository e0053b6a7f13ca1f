/*
 * Builds two Gson JSON strings from a FilterData: a request body, and a payload that also carries
 * a time window. Both first prefix the prompt with a person count taken from getFaceDetect.
 */
package com.caltabex.welnodor.model;

import a.c_2;

import com.google.gson.Gson;

import java.util.Calendar;

public final class FilterDataKt {
    public static final String convertDataToJson(FilterData filterData) {
        c_2.h(filterData, "<this>");
        Gson gson = new Gson();
        int faceDetect = filterData.getFaceDetect();
        // A face count of 0 keeps the prompt bare, 1 gives "1 person, " and any other value N
        // gives "N people, ", so 3 with the prompt "beach" becomes "3 people, beach".
        String str = "1 person, " + filterData.getPrompt();
        if (faceDetect == 0) {
            str = filterData.getPrompt();
        } else if (faceDetect != 1) {
            str = filterData.getFaceDetect() + " people, " + filterData.getPrompt();
        }
        String json = gson.toJson(new AIArtRequestData(str, filterData.getNegativePrompt(), filterData.getModelName(), filterData.getSeed(), filterData.getStrength(), 0, 32, null));
        c_2.g(json, "gson.toJson(aiArtRequestData)");
        return json;
    }

    public static final String convertDataToPayload(FilterData filterData) {
        c_2.h(filterData, "<this>");
        Gson gson = new Gson();
        // The start is now in whole seconds minus 90, and the end adds 180 to that start, so the
        // window spans 90 seconds either side of now; at 1000 s it runs from 910 to 1090.
        long timeInMillis = (Calendar.getInstance().getTimeInMillis() / 1000) - 90;
        int faceDetect = filterData.getFaceDetect();
        String str = "1 person, " + filterData.getPrompt();
        if (faceDetect == 0) {
            str = filterData.getPrompt();
        } else if (faceDetect != 1) {
            str = filterData.getFaceDetect() + " people, " + filterData.getPrompt();
        }
        String json = gson.toJson(new Payload(str, filterData.getNegativePrompt(), filterData.getModelName(), filterData.getSeed(), filterData.getStrength(), 0, timeInMillis, 180 + timeInMillis, 32, null));
        c_2.g(json, "gson.toJson(payload)");
        return json;
    }
}
