/*
 * Runs one of three database loads, chosen by type, and publishes the result to a GalleryViewModel
 * value. Type 0 checks whether two queries return any rows and posts a boolean to loadingState.
 * Type 1 and any other type both load preset collection entities, map them to CollectionData and
 * post the list, to selectionModes and collections respectively. invoke builds a fresh copy
 * through create with the caller's continuation and runs invokeSuspend on it, so each run starts
 * from its own instance. No branch suspends; each returns the unit value when done.
 */
package app.collection.ui;

import android.content.Context;

import androidx.lifecycle.f0_2;

import com.caltabex.welnodor.model.CollectionData;
import com.caltabex.welnodor.room.WelnoDorDatabase;

import welnodor.data.CollectionEntity;
import welnodor.data.ResultDao;

import state.SuspendMarker;

import coroutines.SuspendBlock;

import app.util3.UnitValue;

import queries.QueryCallable;

import functions.CoroutineBody;

import dbutil.RoomUtils;

import dbaccess.AnimeFilterDatabaseProvider;

import convert.ListConverter;

import collections.IterableUtils;
import collections.ListUtils;

import scope.TaskScope;

import async.Continuation2;

import java.util.ArrayList;
import java.util.List;

public final class CollectionLoadCoroutine extends SuspendBlock implements CoroutineBody {
    public final Context context;
    public final GalleryViewModel viewModel;
    /**
     * Picks the branch in create, invoke and invokeSuspend; values other than 0 and 1 act as 2.
     */
    public final int type;

    public CollectionLoadCoroutine(Context context, GalleryViewModel viewModel, Continuation2 continuation, int i) {
        super(2, continuation);
        this.type = i;
        this.context = context;
        this.viewModel = viewModel;
    }

    @Override
    public final Continuation2 create(Object obj, Continuation2 continuation) {
        switch (this.type) {
            case 0:
                return new CollectionLoadCoroutine(this.context, this.viewModel, continuation, 0);
            case 1:
                return new CollectionLoadCoroutine(this.context, this.viewModel, continuation, 1);
            default:
                return new CollectionLoadCoroutine(this.context, this.viewModel, continuation, 2);
        }
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.type) {
            case 0:
                return ((CollectionLoadCoroutine) create((TaskScope) obj, (Continuation2) obj2)).invokeSuspend(UnitValue.instance);
            case 1:
                return ((CollectionLoadCoroutine) create((TaskScope) obj, (Continuation2) obj2)).invokeSuspend(UnitValue.instance);
            default:
                return ((CollectionLoadCoroutine) create((TaskScope) obj, (Continuation2) obj2)).invokeSuspend(UnitValue.instance);
        }
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultDao settingsDao;
        SuspendMarker suspendMarker = SuspendMarker.COROUTINE_SUSPENDED;
        int i = this.type;
        UnitValue unitValue = UnitValue.instance;
        GalleryViewModel galleryViewModel = this.viewModel;
        Context context = this.context;
        AnimeFilterDatabaseProvider welnoDorDatabaseProvider = WelnoDorDatabase.lock;
        switch (i) {
            case 0:
                com.bumptech.glide.d_2.r(obj);
                WelnoDorDatabase mAnimefilterdb = welnoDorDatabaseProvider.getDatabase(context);
                settingsDao = mAnimefilterdb.getSettingsDao();
                List loadAll = (List) RoomUtils.execute(settingsDao.database, true, false, new QueryCallable(8));
                // The loading state is true when either list has rows: 0 settings rows and 3
                // preset rows give true, and only two empty lists give false.
                List loadCollections2 = (List) RoomUtils.execute(mAnimefilterdb.getPresetDao().database, true, false, new QueryCallable(5));
                ((f0_2) galleryViewModel.loadingState.getValue()).k(Boolean.valueOf(!loadAll.isEmpty() || !loadCollections2.isEmpty()));
                return unitValue;
            case 1:
                com.bumptech.glide.d_2.r(obj);
                Iterable<CollectionEntity> iterable = (List) RoomUtils.execute(welnoDorDatabaseProvider.getDatabase(context).getPresetDao().database, true, false, new QueryCallable(6));
                // Sized from the entity iterable up front; each entity keeps its id, its name and
                // its parsed photo list, while the remaining CollectionData arguments are fixed
                // for every entry.
                ArrayList arrayList = new ArrayList(IterableUtils.sizeOrDefault(iterable));
                for (CollectionEntity collectionEntity : iterable) {
                    arrayList.add(new CollectionData(collectionEntity.collectionId, collectionEntity.collectionName, false, null, false, ListConverter.parseList(collectionEntity.listPhoto), 28, null));
                }
                // This branch differs from the default one only in which view-model value receives
                // the list.
                List<CollectionData> list = ListUtils.toMutableList(arrayList);
                ((f0_2) galleryViewModel.selectionModes.getValue()).k(list);
                return unitValue;
            default:
                com.bumptech.glide.d_2.r(obj);
                // Same query and mapping as type 1, but the result goes to collections instead of
                // selectionModes.
                Iterable<CollectionEntity> iterable2 = (List) RoomUtils.execute(welnoDorDatabaseProvider.getDatabase(context).getPresetDao().database, true, false, new QueryCallable(6));
                ArrayList arrayList2 = new ArrayList(IterableUtils.sizeOrDefault(iterable2));
                for (CollectionEntity collectionEntity2 : iterable2) {
                    arrayList2.add(new CollectionData(collectionEntity2.collectionId, collectionEntity2.collectionName, false, null, false, ListConverter.parseList(collectionEntity2.listPhoto), 28, null));
                }
                List<CollectionData> list2 = ListUtils.toMutableList(arrayList2);
                ((f0_2) galleryViewModel.collections.getValue()).k(list2);
                return unitValue;
        }
    }
}
