/*
 * Keeps a collection's gallery-id list and each gallery item's collection list consistent in both
 * directions. Type 0 removes the given items from the collection, then strips the collection from
 * each item's own list, and posts the items to errorState. Type 1
 * adds every item to the collection and the collection to every item, and posts true to
 * messageState. The two constructors differ only in argument order, which is what sets the type,
 * and create keeps that choice when rebinding to a new continuation.
 */
package app.collection.ui;

import android.content.Context;


import com.caltabex.welnodor.model.CollectionData;
import com.caltabex.welnodor.model.GalleryData;
import com.caltabex.welnodor.room.WelnoDorDatabase;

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

public final class CollectionUpdateCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final CollectionData collection;
    public final Context context;
    public final List galleryItems;
    public final GalleryViewModel viewModel;
    /**
     * 0 means remove from the collection, any other value means add; it is fixed by which
     * constructor was used.
     */
    public final int type;

    public CollectionUpdateCoroutine(Context context, CollectionData collection, List list, GalleryViewModel viewModel, Continuation<?> continuation) {
        super(2, (Continuation<Object>) continuation);
        this.type = 0;
        this.context = context;
        this.collection = collection;
        this.galleryItems = list;
        this.viewModel = viewModel;
    }

    public CollectionUpdateCoroutine(Context context, List list, GalleryViewModel viewModel, CollectionData collection, Continuation<?> continuation) {
        super(2, (Continuation<Object>) continuation);
        this.type = 1;
        this.context = context;
        this.galleryItems = list;
        this.viewModel = viewModel;
        this.collection = collection;
    }

    @Override
    @SuppressWarnings("unchecked")
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        switch (this.type) {
            case 0:
                return (Continuation) new CollectionUpdateCoroutine(this.context, this.collection, this.galleryItems, this.viewModel, continuation);
            default:
                return (Continuation) new CollectionUpdateCoroutine(this.context, this.galleryItems, this.viewModel, this.collection, continuation);
        }
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.type) {
            case 0:
                return ((CollectionUpdateCoroutine) (Object) create((CoroutineScope) obj, (Continuation<?>) obj2)).invokeSuspend(Unit.INSTANCE);
            default:
                return ((CollectionUpdateCoroutine) (Object) create((CoroutineScope) obj, (Continuation<?>) obj2)).invokeSuspend(Unit.INSTANCE);
        }
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons suspendMarker = CoroutineSingletons.COROUTINE_SUSPENDED;
        Unit unitValue = Unit.INSTANCE;
        GalleryViewModel viewModel = this.viewModel;
        CollectionData collectionData = this.collection;
        List list = this.galleryItems;
        Context context = this.context;
        switch (this.type) {
            case 0:
                kotlin.ResultKt.throwOnFailure(obj);
                WelnoDorDatabase mAnimefilterdb = WelnoDorDatabase.getInstance(context);
                ResultDao settingsDao = mAnimefilterdb.getResultDao();
                // The collection's stored ids are read once, stripped of every id in the given
                // items, and written back in a single update; stored A, B, C with items B and D
                // leaves A, C, and D, being absent, changes nothing.
                ArrayList galleryList = ListConverter.toList(mAnimefilterdb.getCollectionDao().getListPhotoById(collectionData.getId()));
                Iterable<GalleryData> iterable = list;
                ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(iterable, 10));
                for (GalleryData galleryData : iterable) {
                    arrayList.add(galleryData.getId());
                }
                galleryList.removeAll(arrayList);

                mAnimefilterdb.getCollectionDao().updateListPhoto(ListConverter.fromList(galleryList), collectionData.getId());
                // The second pass works per item: each item's own collection list loses this
                // collection's id, and the list is written back even when it did not contain that
                // id.
                for (GalleryData galleryData2 : iterable) {
                    ArrayList listCollection = ListConverter.toList(settingsDao.getCollectionListById(galleryData2.getId()));
                    if (listCollection.contains(collectionData.getId())) {
                        listCollection.remove(collectionData.getId());
                    }
                    settingsDao.updateCollectionList(galleryData2.getId(), ListConverter.fromList(listCollection));
                }
                viewModel.getErrorState().postValue(list);
                return unitValue;
            default:
                kotlin.ResultKt.throwOnFailure(obj);
                WelnoDorDatabase mAnimefilterdb2 = WelnoDorDatabase.getInstance(context);
                for (GalleryData galleryData99 : (List<GalleryData>) list) {
                    // The collection's ids are re-read on every pass so the previous item's write
                    // is kept; the contains checks make repeats harmless, so stored A, B with
                    // items B and C ends as A, B, C.
                    ArrayList galleryList2 = ListConverter.toList(mAnimefilterdb2.getCollectionDao().getListPhotoById(collectionData.getId()));
                    if (!galleryList2.contains(galleryData99.getId())) {
                        galleryList2.add(galleryData99.getId());
                    }
                    mAnimefilterdb2.getCollectionDao().updateListPhoto(ListConverter.fromList(galleryList2), collectionData.getId());
                    // The reverse link: the collection id is added to the item's own list only
                    // when missing, and the list is then written back.
                    ArrayList arrayList2 = ListConverter.toList(mAnimefilterdb2.getResultDao().getCollectionListById(galleryData99.getId()));
                    if (!arrayList2.contains(collectionData.getId())) {
                        arrayList2.add(collectionData.getId());
                    }
                    mAnimefilterdb2.getResultDao().updateCollectionList(galleryData99.getId(), ListConverter.fromList(arrayList2));
                }
                viewModel.getMessageState().postValue(Boolean.TRUE);
                return unitValue;
        }
    }
}
