package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import kotlin.jvm.internal.Intrinsics;

public final class EndpointPreferencesKt {
    /**
     * The activity's own private preferences file is used, so each Activity sees only the
     * endpoint it saved itself.
     */
    public static final String getEndpoint(Activity activity) {
        SharedPreferences preferences = activity.getPreferences(Context.MODE_PRIVATE);
        String str = preferences.getString("END_POINT", "");
        // A missing or null value comes back as an empty string, never null.
        return str == null ? "" : str;
    }

    public static final void saveEndpoint(Activity activity, String endpoint) {
        Intrinsics.checkNotNullParameter(activity, "<this>");
        Intrinsics.checkNotNullParameter(endpoint, "endpoint");
        SharedPreferences.Editor editor = activity.getPreferences(Context.MODE_PRIVATE).edit();
        editor.putString("END_POINT", endpoint);
        // apply writes to disk in the background, so the call returns before the value is stored.
        editor.apply();
    }
}
