/*
 * Keeps a collection's gallery-id list and each gallery item's collection list consistent in both
 * directions. Type 0 removes the given items from the collection, then strips the collection from
 * each item's own list, and posts the items to errorState. Type 1 clears the collection DAO, then
 * adds every item to the collection and the collection to every item, and posts true to
 * messageState. The two constructors differ only in argument order, which is what sets the type,
 * and create keeps that choice when rebinding to a new continuation.
 */
package app.collection.ui;

import android.content.Context;

import androidx.lifecycle.f0_2;

import com.caltabex.welnodor.model.CollectionData;
import com.caltabex.welnodor.model.GalleryData;
import com.caltabex.welnodor.room.WelnoDorDatabase;

import welnodor.data.ResultDao;

import state.SuspendMarker;

import coroutines.SuspendBlock;

import app.util3.UnitValue;

import functions.CoroutineBody;

import dbaccess.AnimeFilterDatabaseProvider;

import convert.ListConverter;

import collections.IterableUtils;

import scope.TaskScope;

import async.Continuation2;

import java.util.ArrayList;
import java.util.List;

public final class CollectionUpdateCoroutine extends SuspendBlock implements CoroutineBody {
    public final CollectionData collection;
    public final Context context;
    public final List galleryItems;
    public final GalleryViewModel viewModel;
    /**
     * 0 means remove from the collection, any other value means add; it is fixed by which
     * constructor was used.
     */
    public final int type;

    public CollectionUpdateCoroutine(Context context, CollectionData collection, List list, GalleryViewModel viewModel, Continuation2 continuation) {
        super(2, continuation);
        this.type = 0;
        this.context = context;
        this.collection = collection;
        this.galleryItems = list;
        this.viewModel = viewModel;
    }

    public CollectionUpdateCoroutine(Context context, List list, GalleryViewModel viewModel, CollectionData collection, Continuation2 continuation) {
        super(2, continuation);
        this.type = 1;
        this.context = context;
        this.galleryItems = list;
        this.viewModel = viewModel;
        this.collection = collection;
    }

    @Override
    public final Continuation2 create(Object obj, Continuation2 continuation) {
        switch (this.type) {
            case 0:
                return new CollectionUpdateCoroutine(this.context, this.collection, this.galleryItems, this.viewModel, continuation);
            default:
                return new CollectionUpdateCoroutine(this.context, this.galleryItems, this.viewModel, this.collection, continuation);
        }
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.type) {
            case 0:
                return ((CollectionUpdateCoroutine) create((TaskScope) obj, (Continuation2) obj2)).invokeSuspend(UnitValue.instance);
            default:
                return ((CollectionUpdateCoroutine) create((TaskScope) obj, (Continuation2) obj2)).invokeSuspend(UnitValue.instance);
        }
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        SuspendMarker suspendMarker = SuspendMarker.COROUTINE_SUSPENDED;
        int i = this.type;
        UnitValue unitValue = UnitValue.instance;
        GalleryViewModel viewModel = this.viewModel;
        CollectionData collectionData = this.collection;
        List list = this.galleryItems;
        Context context = this.context;
        AnimeFilterDatabaseProvider welnoDorDatabaseProvider = WelnoDorDatabase.lock;
        switch (i) {
            case 0:
                com.bumptech.glide.d_2.r(obj);
                WelnoDorDatabase mAnimefilterdb = welnoDorDatabaseProvider.getDatabase(context);
                ResultDao settingsDao = mAnimefilterdb.getSettingsDao();
                // The collection's stored ids are read once, stripped of every id in the given
                // items, and written back in a single update; stored A, B, C with items B and D
                // leaves A, C, and D, being absent, changes nothing.
                ArrayList galleryList = ListConverter.parseList(mAnimefilterdb.getPresetDao().loadGalleryIds(collectionData.getId()));
                Iterable<GalleryData> iterable = list;
                ArrayList arrayList = new ArrayList(IterableUtils.sizeOrDefault(iterable));
                for (GalleryData galleryData : iterable) {
                    arrayList.add(galleryData.getId());
                }
                galleryList.removeAll(arrayList);

                mAnimefilterdb.getPresetDao().updateGalleryIds(ListConverter.joinList(galleryList), collectionData.getId());
                // The second pass works per item: each item's own collection list loses this
                // collection's id, and the list is written back even when it did not contain that
                // id.
                for (GalleryData galleryData2 : iterable) {
                    ArrayList listCollection = ListConverter.parseList(settingsDao.loadListCollection(galleryData2.getId()));
                    if (listCollection.contains(collectionData.getId())) {
                        listCollection.remove(collectionData.getId());
                    }
                    settingsDao.updateListCollection(ListConverter.joinList(listCollection), galleryData2.getId());
                }
                ((f0_2) viewModel.errorState.getValue()).k(list);
                return unitValue;
            default:
                com.bumptech.glide.d_2.r(obj);
                WelnoDorDatabase mAnimefilterdb2 = welnoDorDatabaseProvider.getDatabase(context);
                // The collection DAO is cleared before any additions, and this happens even when
                // the item list is empty.
                mAnimefilterdb2.getCollectionDao().clearAll();
                for (GalleryData galleryData99 : (List<GalleryData>) list) {
                    // The collection's ids are re-read on every pass so the previous item's write
                    // is kept; the contains checks make repeats harmless, so stored A, B with
                    // items B and C ends as A, B, C.
                    ArrayList galleryList2 = ListConverter.parseList(mAnimefilterdb2.getPresetDao().loadGalleryIds(collectionData.getId()));
                    if (!galleryList2.contains(galleryData99.getId())) {
                        galleryList2.add(galleryData99.getId());
                    }
                    mAnimefilterdb2.getPresetDao().updateGalleryIds(ListConverter.joinList(galleryList2), collectionData.getId());
                    // The reverse link: the collection id is added to the item's own list only
                    // when missing, and the list is then written back.
                    ArrayList arrayList2 = ListConverter.parseList(mAnimefilterdb2.getSettingsDao().loadListCollection(galleryData99.getId()));
                    if (!arrayList2.contains(collectionData.getId())) {
                        arrayList2.add(collectionData.getId());
                    }
                    mAnimefilterdb2.getSettingsDao().updateListCollection(ListConverter.joinList(arrayList2), galleryData99.getId());
                }
                ((f0_2) viewModel.messageState.getValue()).k(Boolean.TRUE);
                return unitValue;
        }
    }
}
