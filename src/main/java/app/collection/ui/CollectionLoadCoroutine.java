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


import com.caltabex.welnodor.model.CollectionData;
import com.caltabex.welnodor.room.WelnoDorDatabase;

import app.db.CollectionEntity;
import app.db.ResultDao;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.Unit;


import kotlin.jvm.functions.Function2;



import converter.ListConverter;

import kotlin.collections.CollectionsKt;

import kotlinx.coroutines.CoroutineScope;

import kotlin.coroutines.Continuation;

import java.util.ArrayList;
import java.util.List;

public final class CollectionLoadCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Context context;
    public final GalleryViewModel viewModel;
    /**
     * Picks the branch in create, invoke and invokeSuspend; values other than 0 and 1 act as 2.
     */
    public final int type;

    public CollectionLoadCoroutine(Context context, GalleryViewModel viewModel, Continuation<?> continuation, int i) {
        super(2, (Continuation<Object>) continuation);
        this.type = i;
        this.context = context;
        this.viewModel = viewModel;
    }

    @Override
    @SuppressWarnings("unchecked")
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        switch (this.type) {
            case 0:
                return (Continuation) new CollectionLoadCoroutine(this.context, this.viewModel, continuation, 0);
            case 1:
                return (Continuation) new CollectionLoadCoroutine(this.context, this.viewModel, continuation, 1);
            default:
                return (Continuation) new CollectionLoadCoroutine(this.context, this.viewModel, continuation, 2);
        }
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.type) {
            case 0:
                return ((CollectionLoadCoroutine) (Object) create((CoroutineScope) obj, (Continuation<?>) obj2)).invokeSuspend(Unit.INSTANCE);
            case 1:
                return ((CollectionLoadCoroutine) (Object) create((CoroutineScope) obj, (Continuation<?>) obj2)).invokeSuspend(Unit.INSTANCE);
            default:
                return ((CollectionLoadCoroutine) (Object) create((CoroutineScope) obj, (Continuation<?>) obj2)).invokeSuspend(Unit.INSTANCE);
        }
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultDao settingsDao;
        CoroutineSingletons suspendMarker = CoroutineSingletons.COROUTINE_SUSPENDED;
        Unit unitValue = Unit.INSTANCE;
        GalleryViewModel galleryViewModel = this.viewModel;
        Context context = this.context;
        switch (this.type) {
            case 0:
                kotlin.ResultKt.throwOnFailure(obj);
                WelnoDorDatabase mAnimefilterdb = WelnoDorDatabase.getInstance(context);
                settingsDao = mAnimefilterdb.getResultDao();
                List loadAll = settingsDao.getAllResults();
                // The loading state is true when either list has rows: 0 settings rows and 3
                // preset rows give true, and only two empty lists give false.
                List loadCollections2 = mAnimefilterdb.getCollectionDao().getAllExcludingZero();
                galleryViewModel.getLoadingState().postValue(Boolean.valueOf(!loadAll.isEmpty() || !loadCollections2.isEmpty()));
                return unitValue;
            case 1:
                kotlin.ResultKt.throwOnFailure(obj);
                Iterable<CollectionEntity> iterable = WelnoDorDatabase.getInstance(context).getCollectionDao().getAll();
                // Sized from the entity iterable up front; each entity keeps its id, its name and
                // its parsed photo list, while the remaining CollectionData arguments are fixed
                // for every entry.
                ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(iterable, 10));
                for (CollectionEntity collectionEntity : iterable) {
                    arrayList.add(new CollectionData(collectionEntity.collectionId, collectionEntity.collectionName, false, "", false, ListConverter.toList(collectionEntity.listPhoto)));
                }
                // This branch differs from the default one only in which view-model value receives
                // the list.
                List<CollectionData> list = CollectionsKt.toMutableList((java.util.Collection<CollectionData>) arrayList);
                galleryViewModel.getSelectionModes().postValue(list);
                return unitValue;
            default:
                kotlin.ResultKt.throwOnFailure(obj);
                // Same query and mapping as type 1, but the result goes to collections instead of
                // selectionModes.
                Iterable<CollectionEntity> iterable2 = WelnoDorDatabase.getInstance(context).getCollectionDao().getAll();
                ArrayList arrayList2 = new ArrayList(CollectionsKt.collectionSizeOrDefault(iterable2, 10));
                for (CollectionEntity collectionEntity2 : iterable2) {
                    arrayList2.add(new CollectionData(collectionEntity2.collectionId, collectionEntity2.collectionName, false, "", false, ListConverter.toList(collectionEntity2.listPhoto)));
                }
                List<CollectionData> list2 = CollectionsKt.toMutableList((java.util.Collection<CollectionData>) arrayList2);
                galleryViewModel.getCollections().postValue(list2);
                return unitValue;
        }
    }
}
