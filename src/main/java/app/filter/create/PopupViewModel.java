/*
 * The create screen's three theme streams, each created on first use: lazyPrimary holds the styles
 * shipped with the app (favourites flagged), lazySecondary the halloween styles, lazyTertiary the
 * favourites kept in Room. The load methods run on a background thread and post their lists.
 */
package app.filter.create;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.db.FavoriteEntity;
import app.ui.ThemeDataListTypeTokenAlt;
import app.util.AppHelpers;

import com.caltabex.welnodor.R;
import com.caltabex.welnodor.model.ThemeData;
import com.caltabex.welnodor.room.WelnoDorDatabase;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class PopupViewModel extends ViewModel {
    public final Lazy<MutableLiveData<List<ThemeData>>> lazyPrimary = LazyKt.lazy(MutableLiveData::new);
    public final Lazy<MutableLiveData<List<ThemeData>>> lazySecondary = LazyKt.lazy(MutableLiveData::new);
    public final Lazy<MutableLiveData<List<ThemeData>>> lazyTertiary = LazyKt.lazy(MutableLiveData::new);

    public final void loadThemes(WelnoDorDatabase database, Context context) {
        List<ThemeData> themes = AppHelpers.loadFilterList(context);
        for (FavoriteEntity favorite : database.getFavoriteDao().getAllFavorites()) {
            for (ThemeData theme : themes) {
                if (theme.getName().equals(favorite.name) && theme.getFolder().equals(favorite.folder)) {
                    theme.setFavorite(true);
                }
            }
        }
        lazyPrimary.getValue().postValue(themes);
    }

    public final void loadHalloweenThemes(Context context) {
        String path = "data-" + context.getString(R.string.txt_lang) + "/theme_halloween.json";
        List<ThemeData> themes = new ArrayList<>();
        try (Reader reader = new InputStreamReader(context.getAssets().open(path))) {
            themes = new Gson().fromJson(reader, new ThemeDataListTypeTokenAlt().getType());
        } catch (IOException e) {
            e.printStackTrace();
        }
        lazySecondary.getValue().postValue(themes);
    }

    public final void loadFavoriteThemes(WelnoDorDatabase database) {
        List<ThemeData> favorites = new ArrayList<>();
        for (FavoriteEntity favorite : database.getFavoriteDao().getAllFavorites()) {
            ThemeData theme = new ThemeData(favorite.name, favorite.folder, favorite.before,
                    favorite.after, favorite.thumb, "", favorite.theme, favorite.color, true,
                    false, 0, false);
            favorites.add(theme);
        }
        lazyTertiary.getValue().postValue(favorites);
    }
}
