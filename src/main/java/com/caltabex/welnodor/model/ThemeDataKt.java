/*
 * Builds a FilterData or a FavoriteEntity from a ThemeData.
 */
package com.caltabex.welnodor.model;

import a.c_2;

import app.db.FavoriteEntity;

import java.util.Calendar;

public final class ThemeDataKt {
    public static final FilterData convertToFilterData(ThemeData themeData) {
        c_2.h(themeData, "<this>");
        // Only the theme and the folder come from ThemeData; every other argument is a fixed
        // literal.
        return new FilterData(null, null, 0.0f, 0, 0, 0, 0, 0L, null, false, themeData.getTheme(), false, false, 0, null, themeData.getFolder(), 0, 97279, null);
    }

    public static final FavoriteEntity convertToFavoriteEntity(ThemeData themeData) {
        c_2.h(themeData, "<this>");
        // The id is the current time in milliseconds as text, so two favorites made in the same
        // millisecond get the same id.
        return new FavoriteEntity(String.valueOf(Calendar.getInstance().getTimeInMillis()), themeData.getName(), themeData.getFolder(), themeData.getBefore(), themeData.getAfter(), themeData.getThumb(), themeData.getTheme(), themeData.getColor());
    }
}
