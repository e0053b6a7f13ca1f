/*
 * Captures the generic type List of ThemeData subtypes so Gson can deserialize JSON arrays into
 * it.
 */
package app.ui;

import com.google.gson.reflect.TypeToken;
import com.caltabex.welnodor.model.ThemeData;

import java.util.List;

public final class ThemeDataListTypeToken
        extends TypeToken<List<? extends ThemeData>> {
}
