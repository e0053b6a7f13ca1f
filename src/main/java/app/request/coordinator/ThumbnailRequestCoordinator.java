/*
 * Pairs a full image request with a thumbnail request and tracks a state for each, so the
 * thumbnail can show until the full result arrives. Both children report back through
 * onRequestSucceeded and onRequestFailed, and ask canSetImage and the related methods for
 * permission. Each answer also needs approval from the optional parent, and outcomes of the full
 * request are passed up to it. State is read and changed under the shared lock, except in
 * isEquivalentTo. Both child requests must be assigned before begin, pause, clear or a resource
 * query, since those use them without null checks.
 */
package app.request.coordinator;

import com.bumptech.glide.request.RequestCoordinator$RequestState;

public final class ThumbnailRequestCoordinator implements RequestCoordinator, Request {
    /**
     * May be null; this coordinator is then its own root, and permission checks stop at this
     * level.
     */
    public final RequestCoordinator parent;

    public volatile com.bumptech.glide.request.a fullRequest;

    public volatile Request thumbRequest;
    /**
     * Supplied by the caller and held while the child requests and the parent are called, so they
     * all run under the same lock.
     */
    public final Object lock;

    public RequestCoordinator$RequestState fullState;
    public RequestCoordinator$RequestState thumbState;

    /**
     * True only while begin runs. A clear() reached from thumbRequest.begin() on the same thread
     * re-enters the lock and resets it, which stops the full request from starting.
     */
    public boolean isBeginPending;

    public ThumbnailRequestCoordinator(Object obj, RequestCoordinator requestCoordinator) {
        RequestCoordinator$RequestState requestState = RequestCoordinator$RequestState.CLEARED;
        this.fullState = requestState;
        this.thumbState = requestState;
        this.lock = obj;
        this.parent = requestCoordinator;
    }

    @Override
    public boolean isAnyResourceSet() {
        boolean result;
        synchronized(this.lock) {
            result = this.thumbRequest.isAnyResourceSet() || this.fullRequest.isAnyResourceSet();
        }
        return result;
    }

    @Override
    public void onRequestFailed(Request request) {
        synchronized(this.lock) {
            // Only the full request's failure reaches the parent; a thumbnail failure is just
            // recorded.
            if (request.equals(this.fullRequest)) {
                this.fullState = RequestCoordinator$RequestState.FAILED;
                RequestCoordinator requestCoordinator = this.parent;
                if (requestCoordinator != null) {
                    requestCoordinator.onRequestFailed(this);
                }
            } else {
                this.thumbState = RequestCoordinator$RequestState.FAILED;
            }
        }
    }

    @Override
    public void onRequestSucceeded(Request request) {
        synchronized(this.lock) {
            // Any request other than the thumbnail counts as the full one.
            if (!request.equals(this.thumbRequest)) {
                this.fullState = RequestCoordinator$RequestState.SUCCESS;
                RequestCoordinator requestCoordinator = this.parent;
                if (requestCoordinator != null) {
                    requestCoordinator.onRequestSucceeded(this);
                }
                // The thumbnail is no longer needed once the full request is done.
                if (!this.thumbState.a) {
                    this.thumbRequest.clear();
                }
            } else {
                this.thumbState = RequestCoordinator$RequestState.SUCCESS;
            }
        }
    }

    @Override
    public void clear() {
        synchronized(this.lock) {
            this.isBeginPending = false;
            RequestCoordinator$RequestState requestState = RequestCoordinator$RequestState.CLEARED;
            this.thumbState = requestState;
            this.fullState = requestState;
            // Both states go to CLEARED before either child is cleared.
            this.thumbRequest.clear();
            this.fullRequest.clear();
        }
    }

    @Override
    public boolean isEquivalentTo(Request requestOther) {
        // Runs without the lock. Children are compared pairwise, and a null child matches only a
        // null child.
        if (!(requestOther instanceof ThumbnailRequestCoordinator)) {
            return false;
        }
        ThumbnailRequestCoordinator thumbnailRequestCoordinator = (ThumbnailRequestCoordinator) requestOther;
        com.bumptech.glide.request.a full = this.fullRequest;
        if (full == null ? thumbnailRequestCoordinator.fullRequest == null : full.isEquivalentTo(thumbnailRequestCoordinator.fullRequest)) {
            Request thumb = this.thumbRequest;
            if (thumb == null ? thumbnailRequestCoordinator.thumbRequest == null : thumb.isEquivalentTo(thumbnailRequestCoordinator.thumbRequest)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isCleared() {
        boolean result;
        synchronized(this.lock) {
            // Only the full request's state counts here, as in isComplete and isRunning.
            result = this.fullState == RequestCoordinator$RequestState.CLEARED;
        }
        return result;
    }

    @Override
    public boolean canSetImage(Request request) {
        boolean result;
        synchronized(this.lock) {
            RequestCoordinator requestCoordinator = this.parent;
            // The full request may always set its image. The thumbnail may set it only until the
            // full request succeeds.
            result = (requestCoordinator == null || requestCoordinator.canSetImage(this)) && (request.equals(this.fullRequest) || this.fullState != RequestCoordinator$RequestState.SUCCESS);
        }
        return result;
    }

    @Override
    public boolean canNotifyStatusChanged(Request request) {
        boolean result;
        synchronized(this.lock) {
            RequestCoordinator requestCoordinator = this.parent;
            // Only the full request may report status, and only while neither child has set a
            // resource. isAnyResourceSet takes the same lock again, which Java's reentrant
            // monitors allow.
            result = (requestCoordinator == null || requestCoordinator.canNotifyStatusChanged(this)) && request.equals(this.fullRequest) && !isAnyResourceSet();
        }
        return result;
    }

    @Override
    public RequestCoordinator getRoot() {
        RequestCoordinator root;
        synchronized(this.lock) {
            RequestCoordinator requestCoordinator = this.parent;
            // Climbs through the parents to the topmost coordinator, or returns this one when
            // there is no parent.
            root = requestCoordinator != null ? requestCoordinator.getRoot() : this;
        }
        return root;
    }

    @Override
    public boolean isComplete() {
        boolean result;
        synchronized(this.lock) {
            result = this.fullState == RequestCoordinator$RequestState.SUCCESS;
        }
        return result;
    }

    @Override
    public boolean canNotifyCleared(Request request) {
        boolean result;
        synchronized(this.lock) {
            RequestCoordinator requestCoordinator = this.parent;
            // Clear notices come only from the full request and are held back while it is PAUSED.
            result = (requestCoordinator == null || requestCoordinator.canNotifyCleared(this)) && request.equals(this.fullRequest) && this.fullState != RequestCoordinator$RequestState.PAUSED;
        }
        return result;
    }

    @Override
    public boolean isRunning() {
        boolean result;
        synchronized(this.lock) {
            result = this.fullState == RequestCoordinator$RequestState.RUNNING;
        }
        return result;
    }

    @Override
    public void begin() {
        synchronized(this.lock) {
            this.isBeginPending = true;
            try {
                // The thumbnail starts first unless the full request already succeeded. Example:
                // with fullState SUCCESS the thumbnail is skipped, yet the full request is still
                // set RUNNING and begun, since only RUNNING prevents a restart.
                if (this.fullState != RequestCoordinator$RequestState.SUCCESS) {
                    RequestCoordinator$RequestState currentThumbState = this.thumbState;
                    RequestCoordinator$RequestState running = RequestCoordinator$RequestState.RUNNING;
                    if (currentThumbState != running) {
                        this.thumbState = running;
                        this.thumbRequest.begin();
                    }
                }
                if (this.isBeginPending) {
                    RequestCoordinator$RequestState currentFullState = this.fullState;
                    RequestCoordinator$RequestState running = RequestCoordinator$RequestState.RUNNING;
                    if (currentFullState != running) {
                        this.fullState = running;
                        this.fullRequest.begin();
                    }
                }
            } finally {
                // Reset even if a child's begin throws.
                this.isBeginPending = false;
            }
        }
    }

    @Override
    public void pause() {
        synchronized(this.lock) {
            if (!this.thumbState.a) {
                this.thumbState = RequestCoordinator$RequestState.PAUSED;
                this.thumbRequest.pause();
            }
            if (!this.fullState.a) {
                this.fullState = RequestCoordinator$RequestState.PAUSED;
                this.fullRequest.pause();
            }
        }
    }
}
