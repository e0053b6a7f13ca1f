/*
 * Tracks a select's registration state in one volatile field that is updated only through
 * compare-and-set. trySelectInternal appends each element to a copy-on-write list held in that
 * state. It returns a code instead when the state is SelectKt.b, SelectKt.c or a
 * SelectDisposedState. dispose is reached directly or through invoke as a cancel handler, and it
 * swaps the state to SelectKt.c unless the state is already SelectKt.b. setResult writes the
 * result field without coordinating with the state.
 */
package app.coroutines.select;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

import kotlinx.coroutines.selects.SelectKt;

import kotlin.coroutines.CoroutineContext;

import common.DialogResult;
import concurrency.CancelHandler;
import concurrency.ListHead;
import concurrency.OpDescriptor;
import helpers.CoroutineHelper;
import segments.Segment;
import support.Intrinsics;
import symbols.Symbol;

public final class SelectBuilderImpl<R> extends ListHead implements SelectBuilder<R>, CancelHandler {

    private volatile Object state;

    /**
     * Built over the field named "state"; renaming that field makes newUpdater throw when the
     * class is initialized.
     */
    public static final AtomicReferenceFieldUpdater stateUpdater;
    public Object result;


    static {
        stateUpdater = AtomicReferenceFieldUpdater.newUpdater(SelectBuilderImpl.class, Object.class, "state");
    }

    public SelectBuilderImpl() {
    }

    @Override
    public boolean trySelect(Object element, Object argument) {
        // Only a code of 0 counts as selected; codes 1, 2 and 3 all yield false.
        return trySelectInternal(element) == 0;
    }

    public final int trySelectInternal(Object element) {
        while (true) {
            AtomicReferenceFieldUpdater updater = stateUpdater;
            Object oldState = updater.get(this);
            if (oldState instanceof OpDescriptor) {
                // Another operation's descriptor is installed, so the loop spins and re-reads
                // until it is replaced.
                continue;
            }
            if (Intrinsics.areEqual(oldState, SelectKt.b) || oldState instanceof SelectBuilderImpl.SelectDisposedState) {
                return 3;
            }
            if (Intrinsics.areEqual(oldState, SelectKt.c)) {
                return 2;
            }
            boolean isInitial = Intrinsics.areEqual(oldState, SelectKt.a);
            int swapped = 0;
            if (isInitial) {
                List list = CoroutineHelper.singletonList(element);
                do {
                    // The inner loop retries the swap only while the state still equals oldState;
                    // if another thread changed it, the outer loop re-reads and re-classifies it.
                    if (updater.compareAndSet(this, oldState, list)) {
                        swapped = 1;
                        break;
                    }
                } while (updater.get(this) == oldState);
                if (swapped != 0) {
                    return 1;
                }
                continue;
            }
            if (!(oldState instanceof List)) {
                throw new IllegalStateException(("Unexpected state: " + oldState).toString());
            }
            Collection collection = (Collection) oldState;
            Intrinsics.checkNotNullParameter(collection, "<this>");
            // A fresh list one element larger is built instead of changing the current one, so
            // threads still holding the old list never see it change; for a state of [x], the new
            // state is [x, element].
            List newList = new ArrayList(collection.size() + 1);
            newList.addAll(collection);
            newList.add(element);
            do {
                if (updater.compareAndSet(this, oldState, newList)) {
                    swapped = 1;
                    break;
                }
            } while (updater.get(this) == oldState);
            if (swapped != 0) {
                return 1;
            }
        }
    }

    @Override
    public final Object invoke(Object cause) {
        // The cancel cause must be a Throwable or null, otherwise this cast throws
        // ClassCastException.
        dispose((Throwable) cause);
        return DialogResult.INSTANCE;
    }

    @Override
    public void setResult(Object value) {
        result = value;
        return;
    }

    @Override
    public void dispose(Throwable cause) {
        AtomicReferenceFieldUpdater updater = stateUpdater;
        while (true) {
            Object curState = updater.get(this);
            // If the state is already SelectKt.b, disposing leaves it untouched.
            if (curState == SelectKt.b) {
                return;
            }
            Symbol newState = SelectKt.c;
            int DisposedState;
            while (true) {
                if (updater.compareAndSet(this, curState, newState)) {
                    DisposedState = 1;
                } else {
                    if (updater.get(this) == curState) {
                        continue;
                    }
                    DisposedState = 0;
                }
                if (DisposedState != 0) {
                    return;
                }
                break;
            }
        }

    }

    @Override
    public void onSlotCleaned(Segment<?> segment, int index) {
    }

    @Override
    public CoroutineContext getContext() {
        return null;
    }

    public final class SelectDisposedState {}

}
