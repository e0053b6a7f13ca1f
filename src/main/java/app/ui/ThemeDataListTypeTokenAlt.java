/*
 * Captures the same List of ThemeData subtypes type for Gson as ThemeDataListTypeToken does.
 */
package app.ui;

import com.google.gson.reflect.TypeToken;
import com.caltabex.welnodor.model.ThemeData;

import java.util.List;

public final class ThemeDataListTypeTokenAlt
        extends TypeToken<List<? extends ThemeData>> {
}
