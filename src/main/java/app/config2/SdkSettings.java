/*
 * Holds one shared instance and a global debug flag that starts as false.
 */
package app.config2;

import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class SdkSettings {
    public static final SdkSettings instance = new SdkSettings();
    public static boolean debugEnabled;
}
