/*
 * Picks a Random implementation from the Android SDK level, which is read once by reflection when
 * SdkVersion is first loaded. Only a known level below 34 yields k4.b. A level of 34 or more, or
 * an unknown level, yields l4.a_2.
 */
package app.random;

import java.lang.reflect.Field;

import k4.b;

import kotlin.random.Random;

public class RandomProvider extends d4.a_2 {

    @Override
    public final Random b() {
        boolean boolen;
        Integer i = SdkVersion.sdkInt;
        // Example: sdkInt 33 gives k4.b, sdkInt 34 gives l4.a_2, and a null sdkInt also gives
        // l4.a_2.
        if (i != null && i < 34) {
            boolen = false;
        } else {
            boolen = true;
        }
        return boolen ? new l4.a_2() : new b();
    }

    public static final class SdkVersion {
        public static final Integer sdkInt;

        static {

            Integer none = null;
            Integer version;
            try {
                Class<?> versionClass = Class.forName("android.os.Build$VERSION");
                Field field = versionClass.getField("SDK_INT");
                Object value = field.get((Object) null);
                if (value instanceof Integer) {
                    version = (Integer) value;
                } else {
                    version = null;
                }
            } catch (Throwable e) {
                version = null;
            }

            // A reflection failure of any kind, a non-Integer value, or a value of zero or less
            // all leave sdkInt null, which b() treats like a new SDK.
            sdkInt = (version != null) && (version > 0) ? version : none;
        }

    }
}
